/*
 * Bottom-anchored quit confirmation dialog that embeds an ad when one is available. The
 * constructor inflates the layout, binds views, fills the ad container and installs this object as
 * key and dismiss listener. The confirmed flag links the exit paths: the quit button or a quick
 * back press set it and call onConfirm. Any other dismissal calls the listener's dismiss instead.
 */
package q.a.a.h.dialogs;

import ads.TemplateAdLoader;

import android.app.Activity;
import android.content.DialogInterface;
import android.supprot.design.widgit.activity.CommonAdActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.lantelor.snaptube.R;

import q.a.a.h.ads.ExitAppAdProvider;
import q.a.a.h.ads.MainPageAdProvider;

public class QuitAdDialog extends AlertDialog  implements View.OnClickListener, DialogInterface.OnDismissListener, DialogInterface.OnKeyListener {
    private ViewGroup adContainer;
    private TextView quitView;
    private QuitListener listener;
    /**
     * -1 marks no back press as pending. A stray release then computes a very large cost and does
     * not confirm.
     */
    private long lastBackTime = -1;
    private boolean confirmed;

    public QuitAdDialog(Activity activity, QuitListener l) {
        super(activity);
        listener = l;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_quit_ads, null);
        // Views must be bound before loadAd, which sets a listener on quitView and fills
        // adContainer.
        bindViews(view);
        loadAd(activity);
        setView(view);
        setOnKeyListener(this);
        setOnDismissListener(this);
    }

    private void loadAd(Activity activity) {
        quitView.setOnClickListener(this);
        TemplateAdLoader adProvider = null;
        // The exit-app provider wins when both providers have an ad. With neither, the container
        // is left empty, though the quit button is already wired before the early return.
        if (ExitAppAdProvider.getInstance().hasAd()) {
            adProvider = ExitAppAdProvider.getInstance();
        } else  if (MainPageAdProvider.getInstance().hasAd()){
            adProvider = MainPageAdProvider.getInstance();
        } else {
            return;
        }
        adProvider.showAdInto(CommonAdActivity.getActivityOrLaunch(activity), adContainer);
    }

    private void bindViews(View view) {
        quitView = (TextView) view.findViewById(R.id.tv_quit);
        adContainer = (ViewGroup) view.findViewById(R.id.ly_card_ad);
    }

    @Override
    public void onClick(View view) {
        // confirmed is set before dismiss so that onDismiss does not also call the listener's
        // dismiss.
        confirmed = true;
        dismiss();
        if (listener != null) {
            listener.onConfirm();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (!confirmed && listener != null) {
            listener.dismiss();
        }
        // Detaches this listener after the first dismissal.
        setOnDismissListener(null);
    }

    // a back press released within 300 ms of pressing it confirms quitting
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                lastBackTime = System.currentTimeMillis();
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                long cost = System.currentTimeMillis() - lastBackTime;
                // For example, a release 120 ms after the press confirms. At 450 ms the pending
                // time is reset and the key is still consumed, so a slow back press does nothing.
                if (cost <= 300) {
                    confirmed = true;
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onConfirm();
                    }
                    return true;
                }
                lastBackTime = -1;
            }
            return true;
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full width and content height.
            window.setLayout(-1, -2);
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.color.no_color));
        }
    }

    public interface QuitListener {
        void dismiss();
        void onConfirm();
    }
}
