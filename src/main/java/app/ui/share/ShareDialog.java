package app.ui.share;

import app.res.AdLayoutIds;

import android.view.View;

import b.l.a.f_2;

import j.b.a.b_2;

import app.report.ErrorReporter;

public class ShareDialog {

    b_2 dialog;

    View.OnClickListener noopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    View.OnClickListener dismissClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (dialog != null) {
                dialog.p0();
            }
        }
    };

    public void show(final f_2 activity, final Class<?> targetActivity, final String title, final boolean recordEnabled, final String url) {
        this.dialog = b_2.c(activity.getSupportFragmentManager());
        this.dialog.f(AdLayoutIds.common_youtube_tips);
        this.dialog.a(0.4F);
        this.dialog.a(new TipsViewCallback(this, recordEnabled, activity, url, title, targetActivity));
        try {
            this.dialog.x0();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(activity, e);
        }
    }
}
