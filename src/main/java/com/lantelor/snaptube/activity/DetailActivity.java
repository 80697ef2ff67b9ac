package com.lantelor.snaptube.activity;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

/** A detail screen that the component gives the application; nothing starts it yet. */
public class DetailActivity extends AppCompatActivity {
    Application context;
}
