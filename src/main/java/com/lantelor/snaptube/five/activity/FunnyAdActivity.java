package com.lantelor.snaptube.five.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import ads.NativeAdLoader;

/** The downloads screens' "funny ad" page: one native ad on an empty screen. */
public class FunnyAdActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        setContentView(layout);
        NativeAdLoader.getInstance().showAdInto(this, layout);
    }
}
