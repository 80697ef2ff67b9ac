package app.search.parser;

import android.content.Context;

import java.util.ArrayList;

import app.model.DownloadTask;

/** A page of its site rule: the media of its source elements, as BaseStreamParser reads them. */
public class RegexPageSource extends BaseStreamParser implements VideoParser {
    @Override
    public ArrayList<DownloadTask> parse(Context context, String title, String pageUrl, String body) {
        return parseDocument(pageUrl, body, title, 0, "");
    }
}
