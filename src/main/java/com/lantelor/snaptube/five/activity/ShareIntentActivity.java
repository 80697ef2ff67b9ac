/*
 * Entry point for content shared or opened from other apps. Any http link found in EXTRA_TEXT is
 * attached to a MainTabsActivity intent. If the intent also carries a stream or data URI, a
 * one-item MediaItem list is built from it and PlayerActivity is launched on top of the main
 * screen. A stats event records whether a text link was found, and the screen finishes either way.
 */
package com.lantelor.snaptube.five.activity;

import app.download.task.StatsReporter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.view.menu.MediaItem;

import com.lantelor.snaptube.activity.MainTabsActivity;

import java.util.ArrayList;

import app.report.ErrorReporter;
import tv.danmaku.ijk.media.PlayerActivity;

public class ShareIntentActivity extends PermissionBaseActivity {

    /**
     * ACTION_SEND reads the EXTRA_STREAM parcelable, while ACTION_VIEW and ACTION_EDIT read the
     * intent data. Any other action, a null intent or a missing URI yields "".
     */
    public String extractSharedUrl(Intent intent) {
        String url = "";
        if (intent == null) {
            return url;
        }

        Uri uri = null;

        String action = intent.getAction();
        if (Intent.ACTION_SEND.equals(action)) {
            Bundle extras = intent.getExtras();
            if (extras != null && extras.containsKey(Intent.EXTRA_STREAM)) {
                uri = extras.getParcelable(Intent.EXTRA_STREAM);
            }
        } else if (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_EDIT.equals(action)) {
            uri = intent.getData();
        }

        if (uri != null) {
            url = uri.toString();
        }

        return url;

    }


    /**
     * The file name is taken between the last "/" and the last ".". For example, "/dir/song.mp3"
     * gives begin 4 and end 9, so the result is "song". A slash at index 0, a missing slash, or a
     * dot before the last slash all give "".
     */
    public String extractFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int end = url.lastIndexOf(".");
        int begin = url.lastIndexOf("/");
        if (begin > 0) {
            if (end > begin) {
                return url.substring(begin + 1, end);
            }
        }
        return "";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String data = "";
        if (intent != null && intent.hasExtra(Intent.EXTRA_TEXT)) {
            data = intent.getStringExtra(Intent.EXTRA_TEXT);
        }

        Intent newIntent = new Intent(this, MainTabsActivity.class);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);


        String label = "handle no intent";
        // The match on "http" can fall anywhere in the text. For example, "hi httpABC def" gives
        // index 3, and splitting on whitespace keeps "httpABC".
        if (!TextUtils.isEmpty(data) && data.contains("http")) {
            try {
                int linkStart = data.indexOf("http");
                String realUrl = data.substring(linkStart).split("\\s+")[0];
                newIntent.setData(Uri.parse(realUrl));
            } catch (Exception e) {
                ErrorReporter.getInstance().report(this, e);
                e.printStackTrace();
            }
            // The label is set even when parsing threw, so it reflects that a link-like text was
            // present.
            label = "handle intent";
        }
        StatsReporter.sendEvent(this, "share intent", label);

        String url = extractSharedUrl(getIntent());
        if (!TextUtils.isEmpty(url)) {
            ArrayList<MediaItem> ytbList = new ArrayList<>();
            MediaItem ytbData = new MediaItem();
            ytbData.title = extractFileName(url);
            ytbData.url = url;
            ytbData.l = 0L;
            ytbData.q = "";
            ytbData.o = -1L;
            ytbList.add(ytbData);
            Intent intent2 = new Intent(this, PlayerActivity.class);
            intent2.putExtra("nfm4Tugj", "");
            intent2.putParcelableArrayListExtra("hyfaY85R", ytbList);
            intent2.putExtra("usk31vfX", 0);

            // startActivities stacks the intents in order, so the player appears with
            // MainTabsActivity beneath it.
            startActivities(new Intent[]{newIntent, intent2});
        } else {
            startActivity(newIntent);
        }
        finish();
    }

}
