package android.supprot.design.widget.util;

import app.download.task.ImageLoader;

/** The dp-to-pixel conversion, under the name these callers use: it is ImageLoader's. */
public class DensityUtils extends ImageLoader {
}
