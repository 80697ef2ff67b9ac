/*
 * Describes one stored item, mainly a downloadable file, with its name, origin URL, target
 * directory, encoded content and a set of counters and flags. toJson and loadFromJson write and
 * read the same fifteen fields under decoded key names, and getKey/setKey expose that JSON as one
 * string. resolveFile uses the saved directory when it is writable and otherwise the app's
 * download directory, caching a positive check until setDirPath changes the path. Many of the last
 * accessors are aliases for other fields, so one stored value can appear under several names.
 */
package android.supprot.design.widgit.vo;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import app.download.task.DownloadDirs;
import core.content.text.codec.ContentDecoder;
import text.codec.core.StringDecoder;

import java.io.File;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Record implements Serializable {

    private boolean hidden;
    private boolean flagged;
    private int status;
    private int count;
    private int level;
    private long createTime;
    private String category;
    private boolean enabled;
    private int rank;
    private long recordId;
    private int version;
    private String content;
    private String name;
    /**
     * An empty value means no chosen directory, and resolveFile then uses the download directory.
     */
    private String dirPath;
    private String author;
    private String fileName;
    private String summary ;
    private long updateTime;
    private String description;
    private int sortOrder;
    private long fileSize;
    private String displayName;
    /**
     * Starts as "" and getOriginUrl maps a later null back to "", so readers never see null.
     */
    private String originUrl="";
    private boolean starred;
    private int priority;
    /**
     * Caches a positive writability check of dirPath; once true it stays true until setDirPath
     * resets it to false.
     */
    private boolean dirWritable;
    private long timestamp;
    /**
     * downloading and finished are read together, and only by isDownloaded.
     */
    private boolean downloading;
    private boolean finished;

    /**
     * Text fields start as "" so their getters return empty strings; content, category and author
     * are not preset and stay null.
     */
    public Record(){
        fileName = "";
        description = "";
        summary = "";
        dirPath = "";
        name = "";
        displayName = "";
    }


    public boolean isStarred() {
        return starred;
    }

    /**
     * True only for a non-empty originUrl that begins with one of two decoded prefixes; startsWith
     * compares exact characters, so the test is case-sensitive.
     */
    public boolean isWebUrl(){
        return !TextUtils.isEmpty(originUrl) &&
                (originUrl.startsWith(StringDecoder.decode(""))
                        || originUrl.startsWith(StringDecoder.decode("")));
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isEnabled(){
        return enabled;
    }

    /**
     * Returns dirPath/fileName when dirPath is set and writable, and downloadDir/fileName
     * otherwise. For example, a dirPath naming a missing folder fails exists(), dirWritable stays
     * false, and the file is placed in the download directory. A null file name becomes "" through
     * getFileName, so the result is then the directory itself.
     */
    public File resolveFile(Context context){
        if (TextUtils.isEmpty(dirPath)){
            return new File(DownloadDirs.getDownloadDirPath(context),getFileName());
        }else{
            File directory = new File(dirPath);
            // The OR keeps an earlier positive result, so after one successful check the disk is
            // not queried again for this path.
            dirWritable = dirWritable || (directory.exists() && directory.canWrite());

            if (dirWritable){
                return new File(dirPath,getFileName());
            }else{
                return new File(DownloadDirs.getDownloadDirPath(context),getFileName());
            }
        }
    }

    public String getContent() {
        return content;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Goes through resolveFile, so it can also set the writability cache.
     */
    public String resolveFilePath(Context context) {
        return resolveFile(context).getAbsolutePath();
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * updateTime is written and read under this object's lock; no other field here is guarded that
     * way, and setTotalSize and getTotalSize share it.
     */
    synchronized public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    /**
     * Maps null to "" so callers can use string methods without a null check.
     */
    public String getOriginUrl() {
        return (originUrl == null ? "" : originUrl);
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public int getLevel() {
        return level;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The cache is cleared before the new path is stored, so the next resolveFile checks the new
     * directory instead of reusing the result for the old one.
     */
    public void setDirPath(String dirPath) {
        this.dirWritable = false;
        this.dirPath = dirPath;
    }

    public String getDirPath() {
        return dirPath;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Maps null to "" so resolveFile never passes a null child name to File.
     */
    public String getFileName() {
        return fileName == null ? "" : fileName;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    /**
     * A null or empty string leaves the record untouched. Only the JSONObject constructor can
     * throw here, since the opt calls return the given fallback for missing or unconvertible keys.
     * A parse failure is printed and every field keeps its old value, while a parsed object with
     * missing keys resets those fields to their fallbacks.
     */
    public void loadFromJson(String output) {
        try{
            if (!TextUtils.isEmpty(output)){
                JSONObject jsonObject = new JSONObject(output);
                setCreateTime(jsonObject.optLong(StringDecoder.decode(""), 0));
                setCategory(jsonObject.optString(StringDecoder.decode(""),""));
                // Going through setDirPath also clears the cached writability flag.
                setDirPath(jsonObject.optString(StringDecoder.decode(""),""));
                setDescription(jsonObject.optString(StringDecoder.decode(""),""));
                setSummary(jsonObject.optString(StringDecoder.decode(""),""));
                setUpdateTime(jsonObject.optLong(StringDecoder.decode(""), 0));
                setEnabled(jsonObject.optBoolean(StringDecoder.decode(""), false));
                setContent(jsonObject.optString(StringDecoder.decode(""),""));
                setRank(jsonObject.optInt(StringDecoder.decode(""),0));
                setVersion(jsonObject.optInt(StringDecoder.decode(""),0));
                // Unlike enabled, starred falls back to true when its key is absent.
                setStarred(jsonObject.optBoolean(StringDecoder.decode(""), true));
                setDisplayName(jsonObject.optString(StringDecoder.decode(""),""));
                setCount(jsonObject.optInt(StringDecoder.decode(""),0));
                setStatus(jsonObject.optInt(StringDecoder.decode(""),0));
                setPriority(jsonObject.optInt(StringDecoder.decode(""),0));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public long getRecordId() {
        return recordId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAuthor() {
        return author;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Values come from the getters, so the JSON carries derived values: getDisplayName falls back
     * to name, and getCategory may clear the category first. Android's JSONObject.put drops a key
     * whose value is null, such as unset content, so loadFromJson later reads the fallback for it.
     * On a JSONException the method returns "".
     */
    public String toJson() {
        JSONObject output = null;
        try {
            output = new JSONObject();
            output.put(StringDecoder.decode(""), getCreateTime());
            output.put(StringDecoder.decode(""), getCategory());
            output.put(StringDecoder.decode(""), getDirPath());
            output.put(StringDecoder.decode(""), getDescription());
            output.put(StringDecoder.decode(""), getSummary());
            output.put(StringDecoder.decode(""), getUpdateTime());
            output.put(StringDecoder.decode(""), isEnabled());
            output.put(StringDecoder.decode(""), getContent());
            output.put(StringDecoder.decode(""), getRank());
            output.put(StringDecoder.decode(""), getVersion());
            output.put(StringDecoder.decode(""), isStarred());
            output.put(StringDecoder.decode(""), getDisplayName());
            output.put(StringDecoder.decode(""), getCount());
            output.put(StringDecoder.decode(""), getStatus());
            output.put(StringDecoder.decode(""), getPriority());
            return  output.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Prefers the decoded content with HTML markup stripped by Html.fromHtml. Empty decoded
     * content falls back to the decoded file name, and a failure while stripping returns the
     * decoded content with its markup. Each call decodes the content again, up to three times.
     */
    public String getPlainText() {
        if (TextUtils.isEmpty(getDecodedContent())) {
            return getDecodedFileName();
        } else {
            try {
                return Html.fromHtml(getDecodedContent()).toString();
            }catch(Exception e){
                e.printStackTrace();
            }catch(Error error){
                error.printStackTrace();
            }
            return getDecodedContent();
        }
    }

    /**
     * Both null and "" count as empty, so an unset displayName yields name, which may itself be
     * empty.
     */
    public String getDisplayName() {
        return TextUtils.isEmpty(displayName) ? name : displayName;
    }

    public int getVersion() {
        return version;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Blank content, including whitespace only, yields "". If ContentDecoder throws, the stored
     * text is returned undecoded.
     */
    public String getDecodedContent() {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            return "";
        } else {
            try{
                return ContentDecoder.decode(content);
            }catch(Exception e){
                e.printStackTrace();
            }catch(Error e){
                e.printStackTrace();
            }
            return content;
        }
    }

    /**
     * Same fallback as getDecodedContent, but the name is not trimmed, so a whitespace-only name
     * still goes to the decoder.
     */
    public String getDecodedFileName() {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        } else {
            try{
                return ContentDecoder.decode(fileName);
            }catch(Exception e){
                e.printStackTrace();
            }catch(Error e){
                e.printStackTrace();
            }
            return fileName;
        }
    }

    /**
     * Reads under the same lock as setUpdateTime.
     */
    synchronized public long getUpdateTime() {
        return updateTime;
    }

    public int getCount() {
        return count;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getSummary() {
        return summary;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getRank() {
        return rank;
    }

    public String getCategory() {
        // A non-empty category whose lowercased form does not begin with a decoded prefix is
        // replaced by "" in the field itself, so the change lasts and toJson writes "". A null
        // category is returned as null.
        if (!TextUtils.isEmpty(category) && !(category.toLowerCase().startsWith(StringDecoder.decode("")))){
            category = "";
        }
        return category;
    }

    public boolean isFlagged() {
        return flagged;
    }

    // The record store and the browser's draw view name the same fields otherwise.
    public long getId() {
        return getRecordId();
    }

    public void setId(long id) {
        setRecordId(id);
    }

    /**
     * Shares originUrl, so the URL read here is never null.
     */
    public String getUrl() {
        return getOriginUrl();
    }

    public void setUrl(String url) {
        setOriginUrl(url);
    }

    /**
     * getSourceUrl and getReferer both read name, the field that setSourceUrl writes.
     */
    public String getSourceUrl() {
        return getName();
    }

    public void setSourceUrl(String sourceUrl) {
        setName(sourceUrl);
    }

    public String getReferer() {
        return getName();
    }

    /**
     * Writes displayName, which getDisplayName prefers over name.
     */
    public void setSourceName(String sourceName) {
        setDisplayName(sourceName);
    }

    /**
     * The timestamp is kept apart from createTime and updateTime and is not part of the JSON form.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Type and file type are both kept in sortOrder, so setType also changes getFileType.
     */
    public int getType() {
        return getSortOrder();
    }

    public void setType(int type) {
        setSortOrder(type);
    }

    public int getFileType() {
        return getSortOrder();
    }

    /**
     * Quality is read from rank, which the JSON form also carries.
     */
    public int getQuality() {
        return getRank();
    }

    /**
     * The key is the whole JSON form from toJson, so it changes whenever any of the fifteen
     * serialized fields changes; setKey parses it back through loadFromJson.
     */
    public String getKey() {
        return toJson();
    }

    public void setKey(String key) {
        loadFromJson(key);
    }

    public String getDetail() {
        return getAuthor();
    }

    public String getPath(Context context) {
        return resolveFilePath(context);
    }

    /**
     * Total size shares the updateTime field, so setting one overwrites the other, and the value
     * is written to JSON under the update-time key.
     */
    public long getTotalSize() {
        return getUpdateTime();
    }

    public void setTotalSize(long totalSize) {
        setUpdateTime(totalSize);
    }

    /**
     * Selection is kept in the hidden flag, so isHidden and isSelected always agree.
     */
    public boolean isSelected() {
        return isHidden();
    }

    public void setSelected(boolean selected) {
        setHidden(selected);
    }

    /**
     * True while a download runs or after it has finished; either flag alone is enough.
     */
    public boolean isDownloaded() {
        return downloading || finished;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
