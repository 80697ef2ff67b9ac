package app.download.manager;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import androidx.appcompat.widget.ZoeUtils;
import text.codec.core.StringDecoder;

public class DownloadDirs {
    public static String findMainAsset(Context context) {
        String[] suffixes = new String[]{StringDecoder.decode("Wg=="), StringDecoder.decode("Ww=="), StringDecoder.decode("WA=="), StringDecoder.decode("WQ=="), StringDecoder.decode("Xg=="), StringDecoder.decode("Xw=="), StringDecoder.decode("XA=="), StringDecoder.decode("XQ=="), StringDecoder.decode("Ug=="), StringDecoder.decode("Uw==")};
        return readAssetContent(context, suffixes);
    }

    private static String readAssetContent(Context context, String[] suffixes) {
        AssetManager assetManager = context.getAssets();
        String fileName = findAssetName(assetManager, suffixes);
        if (!TextUtils.isEmpty(fileName)) {
            return ZoeUtils.readAsset(assetManager, fileName);
        }
        return "";
    }

    // Returns the first root asset whose name passes the filters and ends with one of the suffixes.
    private static String findAssetName(AssetManager assetManager, String[] suffixes) {
        try {
            String[] files = assetManager.list("");
            if (files != null && files.length > 0) {
                for (String file : files) {
                    if (!TextUtils.isEmpty(file) && !file.contains(StringDecoder.decode("RA=="))
                            && file.contains(StringDecoder.decode("Rw==")) && file.contains(StringDecoder.decode("NQ=="))) {
                        for (String suffix : suffixes) {
                            if (file.endsWith(suffix)) {
                                return file;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String findAssetKeyOne(Context context) {
        String[] suffixes = new String[]{StringDecoder.decode("CQI=")};
        return readAssetContent(context, suffixes);
    }

    public static String findAssetKeyTwo(Context context) {
        String[] suffixes = new String[]{StringDecoder.decode("Bgs=")};
        return readAssetContent(context, suffixes);
    }

    public static String findAssetKeyThree(Context context) {
        String[] suffixes = new String[]{StringDecoder.decode("Bxw=")};
        return readAssetContent(context, suffixes);
    }

    public static String findAssetKeyFour(Context context) {
        String[] suffixes = new String[]{StringDecoder.decode("Hh4=")};
        return readAssetContent(context, suffixes);
    }
}
