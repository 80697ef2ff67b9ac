/*
 * Single-method callback interface that receives a source file and a target file.
 */
package app.callbacks;

import java.io.File;

public interface FileMoveCallback {
    void onMoved(File source, File target);
}
