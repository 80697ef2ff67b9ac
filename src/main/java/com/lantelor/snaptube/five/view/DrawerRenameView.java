/*
 * A rename row used in the download drawer, built on BaseRenameView. init inflates the drawer
 * layout and binds the base class's view fields, which setTypeIcon and the base class then use.
 * Rename clicks go to the base rename(), and the overridden getters supply its localized strings.
 */
package com.lantelor.snaptube.five.view;

import app.download.task.SettingsManager;

import android.content.Context;
import android.graphics.Color;
import android.supprot.design.widgit.view.BaseRenameView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.lantelor.snaptube.R;

public class DrawerRenameView extends BaseRenameView {
    public DrawerRenameView(Context context) {
        super(context);
    }

    public DrawerRenameView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public DrawerRenameView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }

    @Override
    public void setTypeIcon(int type, boolean hideRecordType) {
        // Type codes map to icons as follows: 2 movie, 4 audio, 3 image, 5 android, 6 archive and
        // 7 description. Type 100 and any unlisted code fall back to the help icon.
        int resId;
        switch (type) {
            case 2:
                resId = R.drawable.ic_movie_black_24dp;
                break;
            case 4:
                resId = R.drawable.ic_audiotrack_black_24dp;
                break;
            case 3:
                resId = R.drawable.ic_image_black_24dp;
                break;
            case 5:
                resId = R.drawable.ic_android_black_24dp;
                break;
            case 6:
                resId = R.drawable.ic_archive_black_24dp;
                break;
            case 7:
                resId = R.drawable.ic_description_black_24dp;
                break;
            case 100:
            default:
                resId = R.drawable.ic_help_black_24dp;
                break;
        }
        flagView.setImageResource(resId);
        // When hideRecordType is true, the record type view's visibility is left as it was rather
        // than being hidden here.
        if (!hideRecordType) {
            recordTypeView.setVisibility(VISIBLE);
            recordTypeView.setImageResource(resId);
            // Mutating before tinting gives this drawable its own state, so the hint colour does
            // not spread to other uses of the same icon resource.
            recordTypeView.getDrawable().mutate();
            DrawableCompat.setTint(recordTypeView.getDrawable(), ContextCompat.getColor(context, R.color.hint_text));
        }
    }

    @Override
    public void init(AttributeSet attributeSet) {
        if (null != getContext()) {
            // Inflates into this view itself, so every findViewById below searches the drawer
            // rename layout.
            LinearLayout.inflate(getContext(), R.layout.download_drawer_rename, this);
            iconLayout = findViewById(R.id.icon_layout);
            logoView = (ImageView) findViewById(R.id.iv_logo);
            flagView = (ImageView) findViewById(R.id.flag);
            lengthView = (TextView) findViewById(R.id.tv_length);
            sizeView = (TextView) findViewById(R.id.tv_size);
            nameView = (TextView) findViewById(R.id.tv_name);
            recordTypeView = (ImageView) findViewById(R.id.record_type);
            renameView = findViewById(R.id.tv_rename);
            renameView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    rename();
                }
            });
            // Without ads, the thumbnail area gets its own background colour and the length label
            // a semi-transparent black backing.
            if (!SettingsManager.isShowAds(getContext())) {
                iconLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.thumb_backg_color));
                lengthView.setBackgroundColor(Color.parseColor("#88000000"));
            }
        }
    }

    @Override
    protected String getInUseStr() {
        return context.getString(R.string.already_in_use);
    }

    @Override
    protected String getRenameStr() {
        return context.getString(R.string.action_rename);
    }

    @Override
    protected String getLoadingStr() {
        return context.getString(R.string.loading);
    }
}
