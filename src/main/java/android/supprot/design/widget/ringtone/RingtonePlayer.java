/*
 * Plays song previews with two MediaPlayer slots. pending holds a source given by setDataSource
 * and becomes player only when onClick hits a row that is not the current track. A click on the
 * current track toggles pause and play and throws pending away. While playing, progressTask
 * reposts itself on the main looper every 100 ms to push position over duration into the
 * ProgressView; pause, completion and stop remove it. view and progressView follow whichever row
 * last bound or clicked the current track. release frees both players.
 */
package android.supprot.design.widget.ringtone;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.supprot.design.widget.DesignWidgetIds;
import android.supprot.design.widget.DrawableResources;
import android.supprot.design.widget.ringtone.model.RtItem;
import android.supprot.design.widget.utils.widget.ProgressView;
import android.widget.ImageView;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * Plays one song preview at a time. The row's photo view carries the RtItem as its tag and its
 * ProgressView under tagID_seekBar; it shows the pause icon while the track plays.
 * setDataSource readies the next track, and onClick either toggles the current track or starts
 * the readied one.
 */
public class RingtonePlayer implements MediaPlayer.OnCompletionListener {

    /**
     * Called after a new track has started, with the previous track, which is null when there was
     * none.
     */
    public interface TrackChangeListener {
        void onTrackChanged(RtItem old, RtItem now);
    }

    private final TrackChangeListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    /**
     * A player whose source is set but not yet prepared; setDataSource replaces it, and clicking
     * the current track releases it.
     */
    private MediaPlayer pending;
    private RtItem track;
    /**
     * Set by play and cleared by pause, completion and stop; isTrackPlaying and the icon both
     * depend on it.
     */
    private boolean playing;
    private ImageView view;
    private ProgressView progressView;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // The duration check avoids dividing by zero. For example, 1500 ms into a 6000 ms
            // track gives a progress of 0.25.
            if (player != null && progressView != null && player.getDuration() > 0) {
                progressView.setCurrentProgress(player.getCurrentPosition() / (float) player.getDuration());
            }
            // The task stops rescheduling itself once playing is false.
            if (playing) {
                handler.postDelayed(this, 100);
            }
        }
    };

    public RingtonePlayer(TrackChangeListener listener) {
        this.listener = listener;
    }

    private boolean isTrack(RtItem item) {
        // Ids are compared ignoring case, and a null id on either side never matches.
        return track != null && item != null && track.id != null && track.id.equalsIgnoreCase(item.id);
    }

    public boolean isTrackPlaying(RtItem item) {
        return playing && isTrack(item);
    }

    /**
     * Moves the icon and progress of the current track to a freshly bound row.
     */
    public void bindView(ImageView imageView, RtItem item) {
        // Rows of other songs are left untouched, so a recycled row does not pick up the playing
        // icon.
        if (!isTrack(item)) {
            return;
        }
        view = imageView;
        progressView = (ProgressView) imageView.getTag(DesignWidgetIds.tagID_seekBar);
        showState();
    }

    public void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
        // The previous pending player is released first, so at most one unprepared player exists.
        releasePending();
        pending = new MediaPlayer();
        pending.setDataSource(fd, offset, length);
    }

    public void onClick(ImageView imageView) {
        RtItem item = (RtItem) imageView.getTag();
        if (item == null) {
            return;
        }
        // Same track with a live player: toggle it and discard pending, so a source set just
        // before this click is not used.
        if (isTrack(item) && player != null) {
            releasePending();
            if (playing) {
                pause();
            } else {
                view = imageView;
                progressView = (ProgressView) imageView.getTag(DesignWidgetIds.tagID_seekBar);
                play();
            }
            return;
        }
        RtItem old = track;
        // The current track is stopped before pending is checked, so clicking another row with no
        // source set stops playback and starts nothing.
        stop();
        if (pending == null) {
            return;
        }
        player = pending;
        pending = null;
        try {
            player.setOnCompletionListener(this);
            // prepare runs synchronously. If it fails, the new player is released and track stays
            // null; the old track is already stopped and the listener is not told.
            player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            player.release();
            player = null;
            return;
        }
        // track changes only after a successful prepare.
        track = item;
        view = imageView;
        progressView = (ProgressView) imageView.getTag(DesignWidgetIds.tagID_seekBar);
        play();
        listener.onTrackChanged(old, item);
    }

    private void play() {
        player.start();
        playing = true;
        showState();
        if (progressView != null) {
            progressView.start();
        }
        // The callback is removed before it is posted, so resuming never leaves two copies of the
        // task running.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    private void showState() {
        if (view != null) {
            view.setImageResource(playing ? DrawableResources.ic_pause_music : DrawableResources.ic_play0);
        }
    }

    public void pause() {
        // Does nothing when there is no player or the track is already paused.
        if (player == null || !playing) {
            return;
        }
        player.pause();
        playing = false;
        handler.removeCallbacks(progressTask);
        showState();
        if (progressView != null) {
            progressView.stop();
        }
    }

    public void pauseIfPlaying() {
        if (playing) {
            pause();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The player is kept, not released, so clicking the same row again calls start, which
        // replays from the beginning.
        playing = false;
        handler.removeCallbacks(progressTask);
        showState();
        if (progressView != null) {
            progressView.setCurrentProgress(0f);
            progressView.reset();
        }
    }

    private void stop() {
        // Pausing first cancels progressTask and resets the icon while view is still set.
        pause();
        if (player != null) {
            player.release();
            player = null;
        }
        if (progressView != null) {
            progressView.setCurrentProgress(0f);
            progressView.reset();
        }
        // With track cleared, isTrack is false for every row until the next successful onClick.
        track = null;
        view = null;
        progressView = null;
    }

    private void releasePending() {
        if (pending != null) {
            pending.release();
            pending = null;
        }
    }

    /**
     * Frees both players. Afterwards onClick does nothing until setDataSource supplies a new
     * source.
     */
    public void release() {
        stop();
        releasePending();
    }
}
