package android.supprot.design.widget.ringtone.adapter;

import android.supprot.design.widget.DesignWidgetIds;
import android.supprot.design.widget.utils.widget.ProgressView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Caches the row's child views once so binding does not repeat findViewById lookups. Each field is
 * null if the inflated layout has no view with that id.
 */
public class ItemHolder extends RecyclerView.ViewHolder {

    public final ImageView photoView;
    public final TextView descriptionView;
    public final TextView nameView;
    public final View infoLayout;
    public final ImageView arrowButton;
    public final ImageView favoriteView;
    public final View optionGroup;
    public final ProgressView progressView;
    public final View ringtoneLayout;
    public final View alarmLayout;
    public final View notificationLayout;
    public final View expandBackground;

    public ItemHolder(View itemView) {
        super(itemView);
        photoView = itemView.findViewById(DesignWidgetIds.iv_photo);
        descriptionView = itemView.findViewById(DesignWidgetIds.tv_description);
        nameView = itemView.findViewById(DesignWidgetIds.tv_name);
        CheckBox cb = itemView.findViewById(DesignWidgetIds.checkbox);
        infoLayout = itemView.findViewById(DesignWidgetIds.ll_info);
        arrowButton = itemView.findViewById(DesignWidgetIds.btn_arrow);
        favoriteView = itemView.findViewById(DesignWidgetIds.iv_favorite);
        progressView = itemView.findViewById(DesignWidgetIds.progress_view);
        ringtoneLayout = itemView.findViewById(DesignWidgetIds.ll_ringtone);
        alarmLayout = itemView.findViewById(DesignWidgetIds.ll_alarm);
        notificationLayout = itemView.findViewById(DesignWidgetIds.ll_notification);
        optionGroup = itemView.findViewById(DesignWidgetIds.option_group);
        expandBackground = itemView.findViewById(DesignWidgetIds.expand_bg);
    }
}
