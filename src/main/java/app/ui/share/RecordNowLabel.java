/*
 * IntentRouter whose base URL is the url given to ShareDialog.show, reached through the click
 * listener's TipsViewCallback.
 */
package app.ui.share;

import app.download.task.IntentRouter;

import android.content.Context;

class RecordNowLabel extends IntentRouter {
    final RecordNowClickListener clickListener;

    RecordNowLabel(final RecordNowClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public String getBaseUrl(Context context) {
        return clickListener.tipsViewCallback.url;
    }
}
