/*
 * Builds the error dialogs shown when a page yields no downloadable video. showAfterAd is the
 * entry point: it lets DownloadErrorDialog decide when to call back, and the callback shows the
 * no-resource dialog. showNoTwitterDialog is shown directly. Both dialogs offer a dismiss button
 * and an underlined feedback link that routes through openSupportWebsite, and both catch and
 * report failures from DialogUtils.showDialog.
 */
package q.a.a.h.dialogs;

import app.download.manager2.FeedbackSender;
import app.download.task.AppUtils;
import app.download.task.DialogUtils;
import app.download.task.StatsReporter;
import app.share.dialog.DownloadErrorDialog;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.FragmentActivity;

import app.report.ErrorReporter;

import com.lantelor.snaptube.R;

public class NoSupportDialog {

    private void showNoResourceDialog(final Context context, final String url) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_no_res, null);
        TextView noResTipView = (TextView) view.findViewById(R.id.no_res_tip);
        // The app name is formatted into the no_video_resource string, which is then rendered as
        // HTML so that markup in the translation shows as styling.
        String tips = context.getString(R.string.no_video_resource, context.getString(R.string.app_name));
        noResTipView.setText(Html.fromHtml(tips));
        View gotItView = view.findViewById(R.id.got_it);
        gotItView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView feedbackView = (TextView) view.findViewById(R.id.feedback_title);
        // Underlining the text marks it as a clickable link.
        feedbackView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openSupportWebsite(context, url);
            }
        });
        dialog.setView(view);
        // A failure to show is printed and reported instead of propagating, and the stats event
        // below still fires afterwards.
        try {
            DialogUtils.showDialog(context, dialog);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }

        StatsReporter.sendEvent(context, "show_no_support", url);
    }

    private void openSupportWebsite(Context context, String url) {
        // Only the host of the URL is reported. The feedback itself goes through
        // FeedbackSender.onResult with code 4 and an empty string.
        StatsReporter.sendEvent(context, "no_support_website", AppUtils.getHost2(url));
        FeedbackSender feedbackSender = new FeedbackSender();
        feedbackSender.onResult(context, 4, "");
    }

	public void showNoTwitterDialog(final Context context, final String url, boolean insta) {
		final AlertDialog dialog = new AlertDialog.Builder(context)
                .create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_no_twitter, null);
		View gotIt = view.findViewById(R.id.got_it);
        gotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
		TextView titleView = (TextView) view.findViewById(R.id.tv_title);
		// When insta is true, the title is swapped for the Instagram-specific text. Otherwise the
		// layout's own title stays.
		if(insta)titleView.setText(context.getString(R.string.no_instagram_video_found));
		TextView reportView = (TextView) view.findViewById(R.id.report_to_us);
        reportView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openSupportWebsite(context, url);
            }
        });
		
        dialog.setView(view);

        try {
            DialogUtils.showDialog(context, dialog);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
    }

    public void showAfterAd(final FragmentActivity context, final String url) {
        // The no-resource dialog is deferred until DownloadErrorDialog invokes show on this
        // callback.
        DownloadErrorDialog.ShowCallback callback = new DownloadErrorDialog.ShowCallback() {
            @Override
            public void show() {
                showNoResourceDialog(context, url);
            }
        };
        DownloadErrorDialog dialog = new DownloadErrorDialog();
        dialog.showDownloadError(context, url, callback);
    }
}
