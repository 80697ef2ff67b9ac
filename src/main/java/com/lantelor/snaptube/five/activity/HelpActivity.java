package com.lantelor.snaptube.five.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lantelor.snaptube.R;

/** "How to download": the steps to save a video from a page. */
public class HelpActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_download);
    }
}
