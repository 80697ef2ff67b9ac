/*
 * Abstract RecyclerView adapter that lists ringtone items with inline playback, expandable rows
 * and set-as actions. The Context must be an Activity implementing RingtoneActionListener, since
 * the constructor casts it to both. The adapter itself handles every click, dispatching on view id
 * and reading the item, position, holder and image views from tags set in onBindViewHolder.
 * Playback goes through a RingtonePlayer that reports back via onTrackChanged; each play click
 * first loads a data source from a local file or an asset. Expanded rows are tracked by position,
 * and favourite toggles flip RtItem.downloaded and are reported to subclasses through
 * onItemChanged.
 */
package android.supprot.design.widget.ringtone.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.net.Uri;
import android.supprot.design.widget.AdManager;
import android.supprot.design.widget.ColorResources;
import android.supprot.design.widget.DesignWidgetIds;
import android.supprot.design.widget.DrawableResources;
import android.supprot.design.widget.LayoutIds;
import android.supprot.design.widget.RingtoneMainActivity;
import android.supprot.design.widget.StringResources;
import android.supprot.design.widget.ringtone.RingtoneActionListener;
import android.supprot.design.widget.ringtone.RingtonePlayer;
import android.supprot.design.widget.ringtone.model.RtItem;
import android.supprot.design.widget.util.AssetUrls;
import android.supprot.design.widget.util.FormatUtils;
import android.supprot.design.widget.util.IoUtils;
import android.supprot.design.widget.util.RingtoneDirs;
import android.supprot.design.widget.util.RingtoneHelper;
import android.supprot.design.widget.util.ToastUtils;
import android.supprot.design.widget.analytics.EventLogger;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;

public abstract class PopularMusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, RingtonePlayer.TrackChangeListener {
    /**
     * Id of the last tapped item; bound rows compare it, ignoring case, to stay expanded.
     */
    private String playingTitle;
    protected List<RtItem> musicList;
    private RingtoneActionListener listener;
    protected Context context;
    private RingtonePlayer player;
    protected LayoutInflater inflater;
    private Activity activity;
    /**
     * Kept in step with drawn rows by bind and arrow clicks; the favourite toggle reads it to pick
     * the white icon variant.
     */
    private HashSet<Integer> expandedPositions = new HashSet<>();
    /**
     * Index 0 is the collapsed colour and index 1 the expanded one; -1 is opaque white as an ARGB
     * int.
     */
    private int[] titleColors;
    private int[] subtitleColors;

    public PopularMusicAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.activity = (Activity) context;
        Context context2 = this.context;
        // Throws ClassCastException if the context is not a RingtoneActionListener.
        this.listener = (RingtoneActionListener) context2;
        this.player = new RingtonePlayer(this);
        Resources resources = context2.getResources();
        this.titleColors = new int[]{resources.getColor(ColorResources.transparent_74_black_color), -1};
        this.subtitleColors = new int[]{resources.getColor(ColorResources.transparent_37_000000_color), resources.getColor(ColorResources.transparent_60_white_color)};
    }

    private SpannableString createLinkText(String str, final String str2) {
        // Returns null for empty text; otherwise the underline and click spans cover all of it.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new UnderlineSpan(), 0, str.length(), 33);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                try {
                    Uri uri = Uri.parse(str2);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PopularMusicAdapter.this.context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, str.length(), 33);
        return spannableString;
    }

    /**
     * z means expanded. A favourite always shows the selected icon; otherwise the white variant
     * suits the expanded background. The photo is left alone while this track plays so the
     * player's icon stays; collapsed rows cycle play icons by position, so with n icons, row i
     * uses index i % n.
     */
    private void updateItemState(ItemHolder itemHolder, boolean z, int i, RtItem rtItem) {
        int favoriteIcon;
        itemHolder.optionGroup.setVisibility(z ? View.VISIBLE : View.GONE);
        itemHolder.expandBackground.setVisibility(z ? View.VISIBLE : View.GONE);
        itemHolder.arrow.setRotation(z ? 180 : 0);
        itemHolder.name.setTextColor(this.titleColors[z ? 1 : 0]);
        itemHolder.description.setTextColor(this.subtitleColors[z ? 1 : 0]);
        itemHolder.arrow.setImageResource(z ? DrawableResources.ic_popular_drop_down_white : DrawableResources.ic_popular_drop_down);
        if (rtItem.downloaded) {
            favoriteIcon = DrawableResources.ic_popular_favorite_selected;
        } else if (z) {
            favoriteIcon = DrawableResources.ic_popular_favorite_unselected_white;
        } else {
            favoriteIcon = DrawableResources.ic_popular_favorite_unselected;
        }
        itemHolder.favorite.setImageResource(favoriteIcon);
        if (!this.player.isTrackPlaying(rtItem)) {
            itemHolder.photo.setImageResource(z ? DrawableResources.ic_play0 : AssetUrls.playIcons[i % AssetUrls.playIcons.length]);
        }
    }

    // Number of items.
    @Override
    public int getItemCount() {
        return this.musicList.size();
    }

    protected void onItemChanged(RtItem rtItem) {
    }

    @Override
    public void onTrackChanged(RtItem old, RtItem rtItem) {
        // Redraws only when the track that stopped belongs to this list.
        if (old != null && indexOfTitle(old.id) != -1) {
            notifyDataSetChanged();
        }
    }

    public void setItems(List<RtItem> list) {
        this.musicList = list;
    }

    /**
     * Position of the first item whose id matches ignoring case, or -1 for null or no match.
     */
    private int indexOfTitle(String str) {
        if (str != null) {
            int nIndex = -1;
            for (RtItem item : this.musicList) {
                nIndex++;
                if (str.equalsIgnoreCase(item.id)) {
                    return nIndex;
                }
            }
            return -1;
        }
        return -1;
    }

    private void showInfoDialog(RtItem rtItem) {
        if (rtItem == null) {
            return;
        }
        View inflate = LayoutInflater.from(this.activity).inflate(LayoutIds.layout_property_popular_item, null, false);
        TextView textView = (TextView) inflate.findViewById(DesignWidgetIds.value_author);
        TextView textView2 = (TextView) inflate.findViewById(DesignWidgetIds.value_license);
        // Plain text goes in first and is replaced by a link only when a link target is present;
        // the same holds for artist and url below.
        textView.setText(rtItem.fileName);
        if (!TextUtils.isEmpty(rtItem.title)) {
            textView.setText(createLinkText(rtItem.fileName, rtItem.title));
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        textView2.setText(rtItem.artist);
        if (!TextUtils.isEmpty(rtItem.url)) {
            textView2.setText(createLinkText(rtItem.artist, rtItem.url));
            textView2.setMovementMethod(LinkMovementMethod.getInstance());
        }
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.activity);
        builder.setTitle(StringResources.ringtone_info);
        builder.setView(inflate);
        builder.setPositiveButton(StringResources.ringtone_ok, (DialogInterface.OnClickListener) null);
        builder.show();
    }

    // Creates the row view holder.
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ItemHolder(this.inflater.inflate(LayoutIds.item_popular_music, viewGroup, false));
    }

    protected void setPlayingTitle(RtItem rtItem) {
        // The whole list is rebound even when the id is unchanged, so the tapped row expands.
        if (!rtItem.id.equalsIgnoreCase(this.playingTitle)) {
            this.playingTitle = rtItem.id;
        }
        notifyDataSetChanged();
    }

    // Binds the item at the given position to its row.
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        RtItem rtItem = this.musicList.get(i);
        ItemHolder itemHolder = (ItemHolder) holder;
        itemHolder.name.setText(rtItem.id);
        // Reads like "fileName | formatted size" using FormatUtils.formatDuration.
        itemHolder.description.setText(rtItem.fileName);
        itemHolder.description.append(" | ");
        itemHolder.description.append(FormatUtils.formatDuration(rtItem.size));
        itemHolder.description.setVisibility(View.VISIBLE);
        // The unkeyed tag holds the item; keyed tags hold the position and progress view, and
        // onClick reads them back.
        itemHolder.photo.setTag(rtItem);
        itemHolder.photo.setTag(DesignWidgetIds.tagID_position, i);
        itemHolder.photo.setTag(DesignWidgetIds.tagID_seekBar, itemHolder.progressView);
        itemHolder.photo.setOnClickListener(this);
        // A row is expanded if it was tapped last or the player is playing it; binding the photo
        // lets the player update it.
        if (rtItem.id.equalsIgnoreCase(this.playingTitle) || this.player.isTrackPlaying(rtItem)) {
            updateItemState(itemHolder, true, i, rtItem);
            this.player.bindView(itemHolder.photo, rtItem);
            itemHolder.progressView.setVisibility(View.VISIBLE);
            this.expandedPositions.add(Integer.valueOf(i));
        } else {
            updateItemState(itemHolder, false, i, rtItem);
            // Collapsed rows reset their progress view, since recycled holders may carry another
            // row's progress.
            itemHolder.progressView.setCurrentProgress(0.0f);
            itemHolder.progressView.reset();
            itemHolder.progressView.setVisibility(View.GONE);
            this.expandedPositions.remove(Integer.valueOf(i));
        }
        itemHolder.arrow.setOnClickListener(this);
        itemHolder.favorite.setOnClickListener(this);
        itemHolder.infoLayout.setOnClickListener(this);
        itemHolder.infoLayout.setTag(rtItem);
        itemHolder.infoLayout.setTag(DesignWidgetIds.tagID_position, i);
        itemHolder.arrow.setTag(DesignWidgetIds.tagID_obj, itemHolder);
        itemHolder.arrow.setTag(DesignWidgetIds.tagID_position, i);
        itemHolder.arrow.setTag(rtItem);
        itemHolder.ringtoneLayout.setTag(rtItem);
        itemHolder.alarmLayout.setTag(rtItem);
        itemHolder.notificationLayout.setTag(rtItem);
        itemHolder.favorite.setTag(rtItem);
        itemHolder.itemView.setTag(rtItem);
        itemHolder.itemView.setTag(DesignWidgetIds.tagID_imageView, itemHolder.photo);
        itemHolder.itemView.setTag(DesignWidgetIds.tagID_position, i);
        itemHolder.itemView.setOnClickListener(this);
        itemHolder.optionGroup.setOnClickListener(this);
        itemHolder.ringtoneLayout.setOnClickListener(this);
        itemHolder.alarmLayout.setOnClickListener(this);
        itemHolder.notificationLayout.setOnClickListener(this);
    }

    private boolean prepareSource(RtItem rtItem) {
        try {
            // An existing local file is used whole; otherwise the asset named by md5 supplies its
            // own offset and length within the APK. Both descriptors are closed after
            // setDataSource, and any IOException returns false so no playback starts.
            if (RingtoneDirs.isExistingPath(rtItem.path)) {
                File file = new File(rtItem.path);
                FileInputStream fis = new FileInputStream(rtItem.path);
                try {
                    FileDescriptor fd = fis.getFD();
                    this.player.setDataSource(fd, 0L, file.length());
                } finally {
                    fis.close();
                }
            } else {
                AssetFileDescriptor fd2 = this.context.getAssets().openFd(rtItem.md5);
                try {
                    this.player.setDataSource(fd2.getFileDescriptor(), fd2.getStartOffset(), fd2.getLength());
                } finally {
                    fd2.close();
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public String resolveLocalPath(RtItem rtItem) {
        // Returns "" when there is no md5 or the ringtones directory cannot be created; otherwise
        // it returns the path named by md5.
        if (TextUtils.isEmpty(rtItem.md5)) {
            return "";
        }
        String str = RingtoneDirs.getRingtonesDir(this.context) + "/" + rtItem.md5;
        // A path accepted by IoUtils.pathMatchesType is returned as is, without copying.
        if (IoUtils.pathMatchesType(str, false)) {
            return str;
        }
        File file = new File(str);
        File parentFile = file.getParentFile();
        if (!parentFile.exists() && !parentFile.mkdirs()) {
            return "";
        }
        // Free items come from the bundled assets and others from rtItem.path, then the new file
        // is passed to the media scanner.
        if (rtItem.free) {
            IoUtils.copyAsset(this.context.getAssets(), file, rtItem.md5);
        } else {
            File file2 = new File(rtItem.path);
            IoUtils.copyFile(file2, file);
        }
        RingtoneHelper.scanMediaFile(this.context, str);
        return str;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public HashSet<Integer> getExpandedPositions() {
        return this.expandedPositions;
    }

    public void resume() {
        RingtonePlayer ringtonePlayer = this.player;
        if (ringtonePlayer != null) {
            // Pauses current playback; the null check covers calls after release.
            ringtonePlayer.pauseIfPlaying();
        }
    }

    public void release() {
        RingtonePlayer ringtonePlayer = this.player;
        if (ringtonePlayer == null) {
            return;
        }
        ringtonePlayer.release();
        // Dropping the player makes resume a no-op from now on.
        this.player = null;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == DesignWidgetIds.iv_photo) {
            ImageView imageView = (ImageView) view;
            RtItem rtItem = (RtItem) imageView.getTag();
            if (rtItem == null) {
                return;
            }
            // The row is marked first so the rebind expands it, then playback starts only if a
            // source could be set.
            setPlayingTitle(rtItem);
            if (prepareSource(rtItem)) {
                this.player.onClick(imageView);
            }
            EventLogger.logEvent("InternalMusicPage", "LocalMusicListPlay");
        } else if (id == DesignWidgetIds.ll_ringtone) {
            RtItem rtItem2 = (RtItem) view.getTag();
            if (rtItem2 == null) {
                return;
            }
            EventLogger.logEvent("InternalMusicPage", "Ringtone");
            this.listener.setAsRingtone(rtItem2, 1);
        } else if (id == DesignWidgetIds.ll_alarm) {
            RtItem rtItem3 = (RtItem) view.getTag();
            if (rtItem3 == null) {
                return;
            }
            EventLogger.logEvent("InternalMusicPage", "Alarm");
            this.listener.setAsAlarm(rtItem3, 1);
        } else if (id == DesignWidgetIds.ll_notification) {
            RtItem rtItem4 = (RtItem) view.getTag();
            if (rtItem4 == null) {
                return;
            }
            EventLogger.logEvent("InternalMusicPage", "Notification");
            this.listener.setAsNotification(rtItem4, 1);
        } else if (id == DesignWidgetIds.ll_info) {
            showInfoDialog((RtItem) view.getTag());
        } else if (id == DesignWidgetIds.btn_arrow) {
            // A 180-degree arrow marks an expanded row (set in updateItemState); collapsing also
            // pauses this item if it is playing.
            int intValue = ((Integer) view.getTag(DesignWidgetIds.tagID_position)).intValue();
            ItemHolder itemHolder = (ItemHolder) view.getTag(DesignWidgetIds.tagID_obj);
            RtItem rtItem5 = (RtItem) view.getTag();
            if (view.getRotation() == 180.0f) {
                if (this.player.isTrackPlaying(rtItem5)) {
                    this.player.pause();
                }
                updateItemState(itemHolder, false, intValue, rtItem5);
                this.expandedPositions.remove(Integer.valueOf(intValue));
                return;
            }
            updateItemState(itemHolder, true, intValue, rtItem5);
            this.expandedPositions.add(Integer.valueOf(intValue));
        } else if (id == DesignWidgetIds.iv_favorite) {
            RtItem rtItem6 = (RtItem) view.getTag();
            if (rtItem6 == null) {
                return;
            }
            // The unselected icon is chosen by whether the item's list index is in
            // expandedPositions, and onItemChanged lets a subclass persist the change.
            if (rtItem6.downloaded) {
                rtItem6.downloaded = false;
                ((ImageView)view).setImageResource(this.expandedPositions.contains(Integer.valueOf(this.musicList.indexOf(rtItem6))) ? DrawableResources.ic_popular_favorite_unselected_white : DrawableResources.ic_popular_favorite_unselected);
                ToastUtils.showToastRes(this.context, StringResources.ringtone_remove_favorite);
            } else {
                rtItem6.downloaded = true;
                ((ImageView)view).setImageResource(DrawableResources.ic_popular_favorite_selected);
                ToastUtils.showToastRes(this.context, StringResources.ringtone_add_favorite);
                AdManager.logEvent(this.context, "添加到Favourite", rtItem6.id);
            }
            onItemChanged(rtItem6);
        } else {
            // Fallback for row and option-group clicks; onBindViewHolder sets no tag on
            // optionGroup, so its clicks stop at the null check. Row clicks play through the photo
            // stored under tagID_imageView.
            RtItem rtItem7 = (RtItem) view.getTag();
            if (rtItem7 == null) {
                return;
            }
            setPlayingTitle(rtItem7);
            if (prepareSource(rtItem7)) {
                this.player.onClick((ImageView) view.getTag(DesignWidgetIds.tagID_imageView));
            }
            EventLogger.logEvent("InternalMusicPage", "LocalMusicListPlay");
            Activity activity = this.activity;
            // The extra event is logged only when the host is RingtoneMainActivity showing page 1.
            if ((activity instanceof RingtoneMainActivity) && ((RingtoneMainActivity) activity).getCurrentPage() == 1) {
                AdManager.logEvent(this.context, "模块点击_Popular", rtItem7.id);
            }
        }
    }
}
