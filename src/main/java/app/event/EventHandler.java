package app.event;

import app.preference.BrowserPreferences;

/** An event handler that the component gives the browser preferences; nothing creates one yet. */
public class EventHandler {
    BrowserPreferences preferences;
}
