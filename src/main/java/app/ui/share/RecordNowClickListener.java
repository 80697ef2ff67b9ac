/*
 * Handles taps on the dialog's record-now view by opening a URI through a RecordNowLabel, whose
 * base URL is the callback's url.
 */
package app.ui.share;

import android.view.View;

import text.codec.core.StringDecoder;

class RecordNowClickListener implements View.OnClickListener {
    final TipsViewCallback tipsViewCallback;

    RecordNowClickListener(TipsViewCallback tipsViewCallback) {
        this.tipsViewCallback = tipsViewCallback;
    }

    @Override
    public void onClick(View v) {

        final RecordNowLabel intentRouter = new RecordNowLabel(this);
        intentRouter.openUri(this.tipsViewCallback.activity, StringDecoder.decode(""));
    }
}
