/*
 * Holds one mutable path; isEmpty is true only while the path is null.
 */
package com.lantelor.snaptube.activity;

public class PathHolder {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isEmpty() {
        return path == null;
    }
}
