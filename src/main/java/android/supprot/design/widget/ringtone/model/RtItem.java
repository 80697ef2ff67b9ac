package android.supprot.design.widget.ringtone.model;

import com.google.gson.annotations.SerializedName;

public class RtItem {

    /**
     * One-letter keys must match the server JSON; path and downloaded below have no key.
     */
    @SerializedName("a")
    public String id;

    @SerializedName("b")
    public String title;

    @SerializedName("c")
    public String artist;

    @SerializedName("d")
    public String fileName;

    @SerializedName("e")
    public String md5;

    @SerializedName("f")
    public String description;

    @SerializedName("g")
    public boolean free;

    @SerializedName("h")
    public long size;

    public String path;

    public boolean downloaded;

    // License link, read by the info dialog; the data names it by this field name.
    public String url;
}
