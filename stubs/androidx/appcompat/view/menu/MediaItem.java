// Stand-in for the player module's media item (not served; it sits in an androidx
// package): title, URL and positions, handed to the player as a Parcelable.
package androidx.appcompat.view.menu;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaItem implements Parcelable {
    /** URL. */
    public String url;
    public long l;
    /** Title. */
    public String title;
    public long o;
    public String q;

    public MediaItem() {
    }

    protected MediaItem(Parcel in) {
        url = in.readString();
        l = in.readLong();
        title = in.readString();
        o = in.readLong();
        q = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeLong(l);
        dest.writeString(title);
        dest.writeLong(o);
        dest.writeString(q);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
