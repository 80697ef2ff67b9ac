/*
 * Caches the child views of one ringtone list row by looking each up once by id in the
 * constructor, so binding code reads public fields instead of calling findViewById again. The
 * fields are final, so they are set only here. Any id that is absent from the row layout leaves
 * its field null.
 */
package android.supprot.design.widget.ringtone.adapter;

import android.supprot.design.widget.DesignWidgetIds;
import android.supprot.design.widget.utils.widget.ProgressView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ItemHolder extends RecyclerView.ViewHolder {

    public final ImageView photo;
    public final TextView description;
    public final TextView name;
    public final View infoLayout;
    public final ImageView arrow;
    public final ImageView favorite;
    public final View optionGroup;
    public final ProgressView progressView;
    public final View ringtoneLayout;
    public final View alarmLayout;
    public final View notificationLayout;
    public final View expandBackground;

    /**
     * Runs once for each created row view. RecyclerView then reuses the holder for other
     * positions, so these cached references stay valid while only their contents change.
     */
    public ItemHolder(View itemView) {
        super(itemView);
        photo = itemView.findViewById(DesignWidgetIds.iv_photo);
        description = itemView.findViewById(DesignWidgetIds.tv_description);
        name = itemView.findViewById(DesignWidgetIds.tv_name);
        CheckBox cb = itemView.findViewById(DesignWidgetIds.checkbox);
        infoLayout = itemView.findViewById(DesignWidgetIds.ll_info);
        arrow = itemView.findViewById(DesignWidgetIds.btn_arrow);
        favorite = itemView.findViewById(DesignWidgetIds.iv_favorite);
        progressView = itemView.findViewById(DesignWidgetIds.progress_view);
        ringtoneLayout = itemView.findViewById(DesignWidgetIds.ll_ringtone);
        alarmLayout = itemView.findViewById(DesignWidgetIds.ll_alarm);
        notificationLayout = itemView.findViewById(DesignWidgetIds.ll_notification);
        optionGroup = itemView.findViewById(DesignWidgetIds.option_group);
        expandBackground = itemView.findViewById(DesignWidgetIds.expand_bg);
    }
}
