// Stand-in for the player module's screen (not served): it plays nothing and shows the title and
// URL of the first item it was handed ("hyfaY85R").
package tv.danmaku.ijk.media;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.view.menu.MediaItem;

import java.util.ArrayList;

public class PlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        ArrayList<MediaItem> items = getIntent().getParcelableArrayListExtra("hyfaY85R");
        if (items != null && !items.isEmpty()) {
            text.setText(items.get(0).title + "\n" + items.get(0).url);
        }
        setContentView(text);
    }
}
