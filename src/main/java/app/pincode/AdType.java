/*
 * Runs the PIN recovery step as a fragment. newInstance puts the type and PIN into the arguments,
 * onCreate reads them back, onCreateView hides the PIN-again field for type 0, and onClick checks
 * the input and writes AppSettings. For type 0, a non-empty e-mail that matches the stored
 * recovery info (ignoring case) opens PinFragment. For any other type, the typed PIN must equal
 * the passed one and the e-mail must be non-empty before both are saved. After saving, how the
 * screen is left depends on the launch intent's lockVideo flag and then on the type.
 */
package app.pincode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.download.task.AppSettings;
import app.download.task.ToastUtils;

import com.lantelor.snaptube.R;
import com.twitter.sdk.android.core.identity.TwitterPsdActivity;

/**
 * The PIN's recovery step. Type 1 (a new PIN) and type 2 (a changed PIN with no recovery info
 * yet) take the PIN again and a recovery e-mail, then save both; type 0 (forgot PIN) takes the
 * recovery e-mail and, when it matches, lets a new PIN be set.
 */
public class AdType extends BaseFragment implements View.OnClickListener {
    /**
     * 0 selects the recovery-check branch and any other value selects the save branch; 2 changes
     * only how the screen is left after saving.
     */
    private int type;
    private String pin;
    private EditText pinAgain;
    private EditText recoveryInfo;

    /**
     * The values travel in the arguments Bundle, which survives fragment re-creation, rather than
     * being set straight on the fields.
     */
    public static AdType newInstance(int type, String pin) {
        AdType fragment = new AdType();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("pin", pin);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is non-null only for instances built through newInstance; any other
        // instance would throw a NullPointerException here.
        type = getArguments().getInt("type");
        pin = getArguments().getString("pin");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pin_recovery, container, false);
        pinAgain = view.findViewById(R.id.pin_again);
        recoveryInfo = view.findViewById(R.id.recovery_info);
        pinAgain.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.recovery_ok).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity = getActivity();
        AppSettings settings = AppSettings.getInstance(activity);
        String info = recoveryInfo.getText().toString().trim();
        FragmentManager manager = activity.getSupportFragmentManager();
        if (type == 0) {
            if (!TextUtils.isEmpty(info) && info.equalsIgnoreCase(settings.getRecoveryInfo())) {
                TwitterPsdActivity.showFragment(manager, PinFragment.newInstance(2), true);
            } else {
                ToastUtils.showToast(activity, R.string.recovery_wrong);
            }
            return;
        }
        // The PIN is compared untrimmed, so "1234 " does not equal "1234". This check runs before
        // the e-mail check, so a mismatch shows the PIN error first.
        if (!TextUtils.equals(pinAgain.getText().toString(), pin)) {
            ToastUtils.showToast(activity, R.string.modify_pin_error);
            return;
        }
        if (TextUtils.isEmpty(info)) {
            ToastUtils.showToast(activity, R.string.recovery_hint);
            return;
        }
        // Both setters run before save(activity), so the save call sees the new PIN and recovery
        // info together.
        settings.setPin(pin);
        settings.setRecoveryInfo(info);
        settings.save(activity);
        Intent intent = activity.getIntent();
        // The flag and recordId come from the intent that launched the activity. recordId is
        // handed back as -1 when it is absent.
        if (intent.getBooleanExtra("lockVideo", false)) {
            // The records waiting to be locked are locked by the caller once the PIN is set.
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("recordId", intent.getLongExtra("recordId", -1L)));
            activity.finish();
        } else if (type == 2) {
            ToastUtils.showToast(activity, R.string.modify_pin_success);
            // Two back-stack entries are popped, so the screen returns two steps back.
            manager.popBackStack();
            manager.popBackStack();
        } else {
            // Popping with a null name and POP_BACK_STACK_INCLUSIVE empties the whole back stack,
            // so the private list opens with no PIN steps beneath it.
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            TwitterPsdActivity.showFragment(manager, PrivateVideoListFragment.newInstance(0), true);
        }
    }
}
