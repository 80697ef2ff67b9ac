/*
 * Shared contract: turn a fetched page body into the download tasks found in it.
 */
package app.search.parser;

import android.content.Context;

import java.util.ArrayList;

import app.model.DownloadTask;

public interface VideoParser {
    ArrayList<DownloadTask> parse(Context context, String title, String pageUrl, String body);
}
