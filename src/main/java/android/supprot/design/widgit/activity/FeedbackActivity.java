/*
 * Shows a feedback screen for a failed download and lets the user send a problem report. The
 * launching intent supplies an error code, a URL, a source and a doc id, and the screen closes
 * itself unless both source and doc id are present. These values go into a DownloadErrorViewModel,
 * which supplies the list shown in the RecyclerView and receives every edit of the message box
 * through setCode. The view model's canConfirm flag shows or hides the send button, and pressing
 * send calls shareErrors. The stored language is applied on create and again whenever the
 * orientation changes.
 */
package android.supprot.design.widgit.activity;

import app.download.task.AppSettings;
import app.download.task.AppUtils;
import app.download.task.LocaleHelper;
import app.ads.feedback.FeedbackAdapter;
import app.dialogs.DownloadErrorViewModel;
import lib.support.base.common.AdColorIds;
import app.res.AdLayoutIds;
import app.res.AdResourceIds;
import app.res.AppInfo;
import app.res.LicenseChecker;

import app.report.ErrorReporter;

import text.codec.core.StringDecoder;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FeedbackActivity extends AppCompatActivity {

    private DownloadErrorViewModel viewModel;
    private Button sendButton;
    /**
     * Starts as portrait, so the first turn to landscape reapplies the locale, while configuration
     * changes that keep the same orientation skip it.
     */
    int lastOrientation = Configuration.ORIENTATION_PORTRAIT;
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(newConfig.orientation != lastOrientation){
            lastOrientation = newConfig.orientation;
            // Because the activity handles this change itself instead of being recreated, the
            // stored language is set again here to keep it in force after rotation.
            LocaleHelper.setLocale(this, AppSettings.getInstance(this).getLanguage());

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so that views inflated below pick up the stored language.
        LocaleHelper.setLocale(this, AppSettings.getInstance(this).getLanguage());

        // A failure while choosing the theme is printed and sent to ErrorReporter, and the layout
        // is still inflated afterwards.
        try {
            if (AppUtils.isSyncEnabled(this) == true) {
                setTheme(LicenseChecker.CommonFeedbackThemeDark);
            } else {
                setTheme(LicenseChecker.CommonFeedbackTheme);
                // The light status bar flag needs API 23, so older devices keep only the light
                // theme without the status bar changes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().setStatusBarColor(
                            ContextCompat.getColor(this, AdColorIds.feedback_backg_color));
                    getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(this, e);
        }

        setContentView(AdLayoutIds.activity_feedback);

        Intent intent = getIntent();
        int errorCode = intent.getIntExtra(StringDecoder.decode(""), 0);

        String url = intent.getStringExtra(StringDecoder.decode(""));

        String source = intent.getStringExtra(StringDecoder.decode(""));

        String docId = intent.getStringExtra(StringDecoder.decode(""));

        // Source and doc id are required, and the screen finishes before any view model exists if
        // either is missing. The error code falls back to 0 and the URL may be null.
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(docId)) {
            finish();
            return;
        }

        viewModel = ViewModelProviders.of(this).get(DownloadErrorViewModel.class);

        // The four intent values are passed before the adapter is built from getErrorItems below.
        viewModel.setDownloadInfo(errorCode, source, docId, url);

        Toolbar toolbar = findViewById(AdResourceIds.toolbar);
        toolbar.setTitle(AppInfo.feedback);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        View inputPrompt = findViewById(AdResourceIds.message);

        ((EditText) inputPrompt).setHint(getString(AppInfo.type_your_problem, StringDecoder.decode("")));

        RecyclerView imageRecyclerView = findViewById(AdResourceIds.recycle_view);

        LinearLayoutManager layout = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        imageRecyclerView.setLayoutManager(layout);

        FeedbackAdapter adapter = new FeedbackAdapter(this,
                viewModel.getErrorItems()
        );

        imageRecyclerView.setAdapter(adapter);

        sendButton = findViewById(AdResourceIds.send);
        // Stays hidden until the canConfirm observer reports true.
        sendButton.setVisibility(View.GONE);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewModel.shareErrors(FeedbackActivity.this);
            }
        });

        ((EditText) inputPrompt).addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Each keystroke passes the whole current text, not just the change, and the view
                // model decides from it whether sending is allowed.
                viewModel.setCode(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Bound to this activity's lifecycle, so button updates arrive only while the screen is
        // active.
        viewModel.getCanConfirm().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean canConfirm) {

                sendButton.setVisibility(canConfirm ? View.VISIBLE : View.GONE);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is handled exactly like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
