package app.media.core.extract.sites;

import android.content.Context;

import java.util.ArrayList;

import app.model.DownloadTask;
import app.search.parser.BaseStreamParser;
import app.search.parser.VideoParser;

/** A video page of its site rule: the media of its source elements, as BaseStreamParser reads them. */
public class PageVideoParser extends BaseStreamParser implements VideoParser {
    @Override
    public ArrayList<DownloadTask> parse(Context context, String title, String pageUrl, String body) {
        return parseDocument(pageUrl, body, title, 0, "");
    }
}
