// Stand-in for Firebase Storage's StorageReference: a path in a bucket that this build does not have.
package com.google.firebase.storage;

import java.io.File;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String name) {
        return new StorageReference(path.isEmpty() ? name : path + "/" + name);
    }

    public String getPath() {
        return path;
    }

    /** Without a bucket the download fails at once: the listeners hear the failure, the file stays as it was. */
    public FileDownloadTask getFile(File destination) {
        return new FileDownloadTask(new java.io.IOException("no storage bucket in this build: " + path));
    }
}
