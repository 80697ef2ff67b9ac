/*
 * Turns file names and extensions into numeric type codes using six extension lists filled in the
 * constructor: 4 image, 2 apk, 3 document, 5 audio, 6 compressed, 7 video, and 100 when none
 * match. The plain is* methods test whether a list entry ends with the given text, ignoring case,
 * while the *Url methods test whether the url ends with a list entry. typeCodeOf checks the lists
 * in a fixed order, and typeCodeOfUrl cuts a url down to its last part before classifying it.
 * extensionForType maps a code back to an extension.
 */
package app.download.manager;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.ArrayList;

import text.codec.core.StringDecoder;

public class FileTypeMatcher {

    /**
     * Each list holds decoded entries. Within this class they are read only by typeCodeOf's
     * helpers and the *Url methods.
     */
    private ArrayList<String> apkExtensions;
    private ArrayList<String> imageExtensions;
    private ArrayList<String> documentExtensions;
    private ArrayList<String> audioExtensions;
    private ArrayList<String> compressedExtensions;
    private ArrayList<String> videoExtensions;

    /**
     * Creates every list before filling it. The null checks in the init methods only matter when
     * an init method is called on its own.
     */
    public FileTypeMatcher() {
        this.apkExtensions = new ArrayList<>();
        this.imageExtensions = new ArrayList<>();
        this.documentExtensions = new ArrayList<>();
        this.audioExtensions = new ArrayList<>();
        this.compressedExtensions = new ArrayList<>();
        this.videoExtensions = new ArrayList<>();

        initImageList();
        initApkList();
        initDocumentList();
        initAudioList();
        initCompressedList();
        initVideoList();
    }

    private static FileTypeMatcher instance;

    /**
     * Builds the matcher on the first call; each later call returns that same matcher.
     */
    public static FileTypeMatcher getInstance() {
        if (instance == null) {
            instance = new FileTypeMatcher();
        }
        return instance;
    }

    /**
     * Fills the list only while it is empty, so a second call adds nothing. Unlike the other init
     * methods, a null list stays null here.
     */
    private void initAudioList() {
        if (audioExtensions == null) {
            return;
        }
        if (audioExtensions.size() == 0) {
            audioExtensions.add(StringDecoder.decode(""));
        }
    }

    private void initCompressedList() {
        if (compressedExtensions == null) {
            compressedExtensions = new ArrayList<>();
        }
        if (compressedExtensions.size() == 0) {
            compressedExtensions.add(StringDecoder.decode(""));
            compressedExtensions.add(StringDecoder.decode(""));
        }
    }

    /**
     * Image entries serve both isImage and isImageUrl, and typeCodeOf checks them before any other
     * list.
     */
    private void initImageList() {
        if (imageExtensions == null) {
            imageExtensions = new ArrayList<>();
        }
        if (imageExtensions.size() == 0) {
            imageExtensions.add(StringDecoder.decode(""));
            imageExtensions.add(StringDecoder.decode(""));
            imageExtensions.add(StringDecoder.decode(""));
            imageExtensions.add(StringDecoder.decode(""));
            imageExtensions.add(StringDecoder.decode(""));
            imageExtensions.add(StringDecoder.decode(""));
            imageExtensions.add(StringDecoder.decode(""));
            imageExtensions.add(StringDecoder.decode(""));
            imageExtensions.add(StringDecoder.decode(""));
            imageExtensions.add(StringDecoder.decode(""));
            imageExtensions.add(StringDecoder.decode(""));

            imageExtensions.add(StringDecoder.decode(""));
            imageExtensions.add(StringDecoder.decode(""));
        }
    }

    private void initVideoList() {
        if (videoExtensions == null) {
            videoExtensions = new ArrayList<>();
        }
        if (videoExtensions.size() == 0) {
            videoExtensions.add(StringDecoder.decode(""));
            videoExtensions.add(StringDecoder.decode(""));
            videoExtensions.add(StringDecoder.decode(""));
            videoExtensions.add(StringDecoder.decode(""));
            videoExtensions.add(StringDecoder.decode(""));
            videoExtensions.add(StringDecoder.decode(""));
            videoExtensions.add(StringDecoder.decode(""));
            videoExtensions.add(StringDecoder.decode(""));
            videoExtensions.add(StringDecoder.decode(""));
            videoExtensions.add(StringDecoder.decode(""));

            videoExtensions.add(StringDecoder.decode(""));
        }
    }

    private void initDocumentList() {
        if (documentExtensions == null) {
            documentExtensions = new ArrayList<>();
        }
        if (documentExtensions.size() == 0) {
            documentExtensions.add(StringDecoder.decode(""));
            documentExtensions.add(StringDecoder.decode(""));
            documentExtensions.add(StringDecoder.decode(""));
            documentExtensions.add(StringDecoder.decode(""));
            documentExtensions.add(StringDecoder.decode(""));
            documentExtensions.add(StringDecoder.decode(""));

        }
    }

    private void initApkList() {
        if (apkExtensions == null) {
            apkExtensions = new ArrayList<>();
        }
        if (apkExtensions.size() == 0) {
            apkExtensions.add(StringDecoder.decode(""));
            apkExtensions.add(StringDecoder.decode(""));
            apkExtensions.add(StringDecoder.decode(""));
            apkExtensions.add(StringDecoder.decode(""));
            apkExtensions.add(StringDecoder.decode(""));
            apkExtensions.add(StringDecoder.decode(""));
            apkExtensions.add(StringDecoder.decode(""));
            apkExtensions.add(StringDecoder.decode(""));
            apkExtensions.add(StringDecoder.decode(""));
            apkExtensions.add(StringDecoder.decode(""));

            apkExtensions.add(StringDecoder.decode(""));
        }
    }

    /**
     * Checks the lists in the order image, apk, document, audio, compressed, video and returns the
     * code of the first match. An entry present in several lists therefore gets the earliest code,
     * and 100 means no list matched. A list entry matches when it ends with the input, so an input
     * shorter than an entry can still match that entry.
     */
    public int typeCodeOf(String filename) {
        return isImage(filename) ?
                4 :
                (isApk(filename)) ? 2 : (isDocument(filename)) ? 3 : (isAudio(filename)) ? 5 : (isCompressed(filename)) ? 6 : (isVideo(filename)) ? 7 : 100;
    }

    /**
     * Maps a type code back to a decoded extension; a code outside the listed cases keeps the
     * initial decoded default. For documents, a given and known MIME type yields MimeTypeMap's
     * extension joined to a decoded prefix, with a decoded fallback otherwise.
     */
    public String extensionForType(int fileType, String mimeType) {
        String extension = StringDecoder.decode("");
        switch (fileType) {
            case 100:
                extension = StringDecoder.decode("");
                break;
            case 4:
                extension = StringDecoder.decode("");
                break;
            case 2:
                extension = StringDecoder.decode("");
                break;
            case 5:
                extension = StringDecoder.decode("");
                break;
            case 6:
                extension = StringDecoder.decode("");
                break;
            case 3:
                if (TextUtils.isEmpty(mimeType)) {
                    extension = StringDecoder.decode("");
                    break;
                }
                // derived from the given MIME type
                String detected = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);

                extension = (TextUtils.isEmpty(detected)) ? StringDecoder.decode("") : (StringDecoder.decode("") + detected);
                break;
            case 7:
                extension = StringDecoder.decode("");
                break;
        }
        return extension;
    }

    /**
     * Takes the text after the last occurrence of the marker and classifies it with typeCodeOf. An
     * empty url, a url without the marker, or an exception while cutting gives 100.
     */
    public int typeCodeOfUrl(String fullUrl) {
        int type = 100;
        try {
            if (!TextUtils.isEmpty(fullUrl) && fullUrl.contains(StringDecoder.decode(""))) {
                String filename = fullUrl.substring(fullUrl.lastIndexOf(StringDecoder.decode("")) + 1);
                type = typeCodeOf(filename);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    /**
     * True when some audio entry ends with the given text, ignoring case. A null argument throws a
     * NullPointerException from toLowerCase.
     */
    public boolean isAudio(String extension) {
        for (String audioExt : audioExtensions) {
            if (audioExt.toLowerCase().endsWith(extension.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same suffix rule as isAudio, applied to the compressed entries.
     */
    public boolean isCompressed(String extension) {
        for (String compressedExt : compressedExtensions) {
            if (compressedExt.toLowerCase().endsWith(extension.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public boolean isImage(String extension) {
        for (String imageExt : imageExtensions) {
            if (imageExt.toLowerCase().endsWith(extension.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reverses the test in isImage: true when the url itself ends with an image entry, ignoring
     * case. Any text after the extension, such as a query string, prevents a match.
     */
    public boolean isImageUrl(String url) {
        for (String imageExt : imageExtensions) {
            if (url.toLowerCase().endsWith(imageExt.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same suffix rule as isAudio, applied to the video entries.
     */
    public boolean isVideo(String extension) {
        for (String videoExt : videoExtensions) {
            if (videoExt.toLowerCase().endsWith(extension.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same suffix rule as isAudio, applied to the document entries.
     */
    public boolean isDocument(String extension) {
        for (String documentExt : documentExtensions) {
            if (documentExt.toLowerCase().endsWith(extension.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Performs the url-side check of isImageUrl over the document entries.
     */
    public boolean isDocumentUrl(String url) {
        for (String documentExt : documentExtensions) {
            if (url.toLowerCase().endsWith(documentExt.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same suffix rule as isAudio, applied to the apk entries.
     */
    public boolean isApk(String extension) {
        for (String apkExt : apkExtensions) {
            if (apkExt.toLowerCase().endsWith(extension.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Performs the url-side check of isImageUrl over the apk entries.
     */
    public boolean isApkUrl(String url) {
        for (String apkExt : apkExtensions) {
            if (url.toLowerCase().endsWith(apkExt.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
