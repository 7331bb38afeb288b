/*
 * The player panel is built in code as three parts: a title row, a collapsible details block and a
 * button row. Tapping the title hides or shows the details. The seek bar's max holds the item's
 * duration in milliseconds and its progress holds the position, and the time line reads both. The
 * playing flag and the play/pause icon change together through showPlaying. setPlaying and
 * onPlayPaused also start or stop the cover animation. Button taps do nothing until setCallBack
 * supplies the controls.
 */
package com.quanevan.tyty.inst.customView.MusicPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quanevan.common.UI.SubviewBase;
import com.quanevan.tyty.common.model.audioplayer.offline.Playlist;
import com.quanevan.tyty.common.model.audioplayer.offline.PlaylistItem;
import com.quanevan.tyty.inst.R;

/**
 * The player's control panel: title, status line, progress bar with times, sleep-timer time left
 * and the previous / play-pause / next / list buttons, which go to the MusicControls callback.
 */
public class MusicPlayView extends LinearLayout {

    private TextView titleText;
    private TextView lyricText;
    private TextView timeText;
    private TextView remainTimeText;
    private SeekBar seekBar;
    private ImageButton playButton;
    /**
     * The block that setCollapsed hides: subtitle text, seek bar, time line and remaining-time
     * text.
     */
    private View detailsView;

    private MusicControls controls;
    private CoverAnimationListener coverListener;
    private SubviewBase host;
    /**
     * The last state shown on the button, not a value read from the player.
     */
    private boolean playing;
    /**
     * Remaining time can only be shown when this is true. See setLimitTimeVisible.
     */
    private boolean hasLimit;

    public MusicPlayView(Context context) {
        this(context, null);
    }

    public MusicPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        titleText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visible details collapse and hidden details expand.
                setCollapsed(detailsView.getVisibility() == VISIBLE);
            }
        });
        addView(titleText);

        LinearLayout details = new LinearLayout(context);
        details.setOrientation(VERTICAL);
        detailsView = details;
        lyricText = new TextView(context);
        lyricText.setGravity(Gravity.CENTER);
        details.addView(lyricText);
        seekBar = new SeekBar(context);
        details.addView(seekBar);
        timeText = new TextView(context);
        details.addView(timeText);
        remainTimeText = new TextView(context);
        // Stays hidden until setLimitTimeVisible(true) is called while hasLimit is set.
        remainTimeText.setVisibility(GONE);
        details.addView(remainTimeText);
        addView(details);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        // The subview's playNext() steps the playlist back and playPrevious() steps it forward, so
        // each button calls the method that moves in the button's direction.
        buttons.addView(createButton(android.R.drawable.ic_media_previous, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controls != null) controls.playNext();
            }
        }));
        playButton = createButton(android.R.drawable.ic_media_play, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controls != null) controls.togglePlay();
            }
        });
        buttons.addView(playButton);
        buttons.addView(createButton(android.R.drawable.ic_media_next, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controls != null) controls.playPrevious();
            }
        }));
        buttons.addView(createButton(android.R.drawable.ic_menu_sort_by_size, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fourth button calls toggleShuffle.
                if (controls != null) controls.toggleShuffle();
            }
        }));
        addView(buttons);
        // A plain background until setMarkLanguage supplies a host, which applyBackground then
        // uses.
        setBackgroundResource(R.color.ti_music_panel_bg);
    }

    private ImageButton createButton(int iconRes, OnClickListener listener) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(iconRes);
        button.setOnClickListener(listener);
        return button;
    }

    public void setMarkLanguage(SubviewBase host) {
        this.host = host;
        // The host's skin colours are applied as soon as the host is set.
        applyBackground();
    }

    public void setHolderViewlistener(CoverAnimationListener listener) {
        this.coverListener = listener;
    }

    public void setCallBack(MusicControls controls) {
        this.controls = controls;
    }

    public void setmCanSeek(boolean canSeek) {
        // Turning off the bar also stops the user from dragging it.
        seekBar.setEnabled(canSeek);
    }

    public void setmOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        seekBar.setOnSeekBarChangeListener(listener);
    }

    /**
     * Re-applies the panel colours through the host's skin binding (after a language or skin
     * switch).
     */
    public void applyBackground() {
        if (host != null) {
            host.applySkinBackground(this, R.color.ti_music_panel_bg);
            host.applySkinTextColor(titleText, R.color.ti_media_text);
            host.applySkinTextColor(lyricText, R.color.ti_media_text);
        } else {
            setBackgroundResource(R.color.ti_music_panel_bg);
        }
    }

    public void setMusicTitle(Playlist playlist) {
        // A null playlist or description keeps the current title.
        if (playlist != null && playlist.getDescription() != null) {
            titleText.setText(playlist.getDescription());
        }
    }

    public TextView getLyricTV() {
        return lyricText;
    }

    public void setCollapsed(boolean collapsed) {
        detailsView.setVisibility(collapsed ? GONE : VISIBLE);
    }

    public void setRemainTime(int millis) {
        remainTimeText.setText(PlaylistItem.formatTime(millis));
    }

    public void setIsHasLimit(boolean hasLimit) {
        this.hasLimit = hasLimit;
    }

    public void setLimitTimeVisible(boolean visible) {
        // Both conditions must hold. For example, visible true with hasLimit false keeps the text
        // hidden.
        remainTimeText.setVisibility(visible && hasLimit ? VISIBLE : GONE);
    }

    /**
     * position is in milliseconds; while the user drags, the bar already shows it.
     */
    public void updatePlaying(boolean playing, int position, boolean fromUser) {
        showPlaying(playing);
        // While the user drags, writing the progress would fight the thumb, so only the time text
        // is updated.
        if (!fromUser) {
            seekBar.setProgress(position);
        }
        // The total comes from the seek bar's max, so setPlayItem must have set the duration
        // first, or the total reads as zero.
        timeText.setText(PlaylistItem.formatTime(position) + " / " + PlaylistItem.formatTime(seekBar.getMax()));
    }

    public void setPlaying(boolean playing, int position) {
        updatePlaying(playing, position, false);
        if (coverListener != null) {
            // The cover animation follows the new state here. updatePlaying on its own leaves the
            // animation alone.
            if (playing) coverListener.startCoverAnimation();
            else coverListener.stopCoverAnimation();
        }
    }

    /**
     * duration in milliseconds; number is the item's 1-based place in the list (0: no item).
     */
    public void setPlayItem(String title, String subtitle, int duration, int number) {
        // For example, number 3 with title "Song" shows "3. Song". Number 0 shows only the title.
        titleText.setText(number > 0 ? number + ". " + title : title);
        lyricText.setText(subtitle);
        seekBar.setMax(duration);
        // A new item always starts with the bar at zero.
        seekBar.setProgress(0);
        timeText.setText(PlaylistItem.formatTime(0) + " / " + PlaylistItem.formatTime(duration));
    }

    public void reset() {
        titleText.setText("");
        lyricText.setText("");
        seekBar.setProgress(0);
        seekBar.setMax(0);
        timeText.setText("");
        // This also rewrites the time line as zero over zero, sets the play icon and stops the
        // cover animation.
        setPlaying(false, 0);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void onPlayPaused() {
        showPlaying(false);
        // Unlike setPlaying, this leaves the progress and time text alone.
        if (coverListener != null) coverListener.stopCoverAnimation();
    }

    public void showPauseIcon() {
        // Sets the playing flag and the pause icon but does not start the cover animation.
        showPlaying(true);
    }

    private void showPlaying(boolean playing) {
        // The only place the flag is written, so it always matches the icon.
        this.playing = playing;
        playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }
}
