package com.lantelor.snaptube.activity;

import androidx.appcompat.app.AppCompatActivity;

import app.preference.BrowserPreferences;

/** A web screen that the component gives the browser preferences; nothing starts it yet. */
public class WebActivity extends AppCompatActivity {
    BrowserPreferences preferences;
}
