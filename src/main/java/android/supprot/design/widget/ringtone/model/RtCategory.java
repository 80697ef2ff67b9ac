package android.supprot.design.widget.ringtone.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * 铃声分类, 对应于一个服务器端的 zip 文件
 */
public class RtCategory {

    /**
     * Gson reads these fields by their one-letter keys; changing a key stops them matching the
     * server data.
     */
    @SerializedName("a")
    public String id;
    @SerializedName("b")
    public String fileName;
    @SerializedName("c")
    public int count;
    @SerializedName("d")
    public long size;
    @SerializedName("e")
    public String name;
    @SerializedName("f")
    public String description;
    @SerializedName("g")
    public Map<String, String> extras;

    public boolean selected;
    public String label;
    public String summary;
    public List<RtItem> items;
    // Read as the title, the cover asset path and the remote cover file name; the data names them
    // by these field names.
    public String coverUrl;
    public String url;
    public String md5;
}
