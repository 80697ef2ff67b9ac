package android.supprot.design.widget;

/** The StyleResources table, under the name its callers use. */
public class DownloadDirs extends StyleResources {
}
