/*
 * Binds a video page to an AliPlayerView. It shows a cover image while the player is hidden, then
 * routes the big play button, the bottom-bar button, double taps and the seek bar to one player.
 * The play and pause visuals stay in step with each other. A ViewPager listener, registered in the
 * constructor, collapses the bottom bar while the pager scrolls and pauses playback when another
 * page is selected. bindView must run before the listener's pause path and the click handlers can
 * act, because it assigns the player and the buttons. onDestroy2 removes the listener and releases
 * the player.
 */
package com.quanevan.tyty.inst.ui.opw.ui.step;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.aliyun.player.IPlayer;
import com.aliyun.player.source.UrlSource;
import com.aliyun.vodplayerview.view.control.LSSeekBar;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.imageloader.LoadCallback;
import com.quanevan.tyty.common.ui.TimeFormatter;
import com.quanevan.tyty.common.ui.common.ThumbnailLoader;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.opw.beans.OpwPage;
import com.quanevan.tyty.inst.ui.opw.whiteboard.WhiteboardSessionManager;

import java.io.File;
import solid.ren.skinlibrary.apply.SkinFacade;

public class VideoStep extends DoodleStep {

    private ImageView bigPlayButton;
    private ImageView barPlayButton;
    private View bottomBar;

    private ThumbnailLoader imageLoader = new ThumbnailLoader();

    private VolumeController stepController;

    private AliPlayerView player;
    private UrlSource urlSource;
    private ViewPager pager;

    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Slides the bottom bar in and out; bindView points it at the media bottom bar.
     */
    private SlideToggler playbackHelper;

    /**
     * index is this step's own pager position, which onPageSelected compares against the newly
     * selected page.
     */
    public VideoStep(final int index, ViewPager pager, VolumeController controller, StepCallback stepCallback) {
        super(stepCallback);
        this.pager = pager;
        this.stepController = controller;
        this.playbackHelper = new SlideToggler(stepCallback);

        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Collapses the bar as soon as any scroll starts, so it is not left open on a page
                // that is sliding away.
                if (playbackHelper.isExpanded()) {
                    playbackHelper.collapse();
                }
            }

            @Override
            public void onPageSelected(int i) {
                // Pauses through the big button's click handler, so the button visibility and the
                // bar icon change together with the player. The isPlaying check matters: on a
                // paused player the same click would resume it.
                if (index != i && player != null && player.isPlaying()) {
                    bigPlayButton.callOnClick();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };
        // The listener stays attached to the shared pager until onDestroy2 removes it.
        pager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.course_show_video, parent, false);
    }

    @Override
    public void bindView(View view, int index, OpwPage page, WhiteboardSessionManager session) {
        super.bindView(view, index, page, session);
        ImageView coverImg = (ImageView) view.findViewById(R.id.video_cover_img);
        // Starts from the transparent default, so no earlier image shows while the cover loads.
        coverImg.setImageResource(R.drawable.default_transparent_bg);
        coverImg.setVisibility(View.VISIBLE);
        player = ((AliPlayerView) view.findViewById(R.id.video_player));
        // The player stays hidden until the cover is in place. Without page data or a thumbnail,
        // the cover comes from the video content and the player is shown at once. Otherwise the
        // player is shown when the image load reports back, whether it succeeded or failed.
        player.setVisibility(View.INVISIBLE);
        if (page.getPageData() == null || TextUtils.isEmpty(page.getThumbnail())) {
            loadCover(coverImg, page);
            player.setVisibility(View.VISIBLE);
        } else {
            AppGlobals.contentObserver.showBigResCallback(page.getImageUrl(), coverImg, 0, new LoadCallback() {
                @Override
                public void onResult(boolean b) {
                    player.setVisibility(View.VISIBLE);
                }
            });
        }

        bigPlayButton = (ImageView) view.findViewById(R.id.play_video_btn);
        //底部bar
        barPlayButton = view.findViewById(R.id.bar_play_media_btn);
        bottomBar = view.findViewById(R.id.media_bottom_bar);
        playbackHelper.setTarget(bottomBar);

        VolumeController.bindVolumeControls(view, stepController);
        View volumeBar = view.findViewById(R.id.media_volume_bar);

        bigPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the player even if the cover callback has not fired yet.
                player.setVisibility(View.VISIBLE);
                // Pausing brings back the big button and the ls_course_bigplay bar icon. Resuming
                // hides both the big button and the cover and switches the bar to
                // ls_course_play_icon.
                if (player.isPlaying()) {
                    player.pause();
                    bigPlayButton.setVisibility(View.VISIBLE);
                    VideoStep.this.barPlayButton.setImageResource(R.drawable.ls_course_bigplay);
                } else {
                    player.resume();
                    bigPlayButton.setVisibility(View.GONE);
                    coverImg.setVisibility(View.GONE);
                    VideoStep.this.barPlayButton.setImageResource(R.drawable.ls_course_play_icon);
                }
            }
        });
        barPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the big button so both buttons share one toggle path.
                bigPlayButton.callOnClick();
            }
        });
        // The page content string is the player's source URI; it is also the path loadCover tries
        // for the cover.
        urlSource = new UrlSource();
        urlSource.setUri(page.getContent());
        player.setLocalSource(urlSource);

        // A double tap toggles playback like the play button. A single tap hides the volume bar
        // and toggles the bottom bar.
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDoubleClick(View v) {
                bigPlayButton.callOnClick();
            }

            @Override
            public void onSingleClick(View v) {
                volumeBar.setVisibility(View.GONE);
                playbackHelper.toggle();
            }
        });
        // At the end of the video, the bar collapses and the play affordances return. The cover
        // stays hidden.
        player.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                if (playbackHelper.isExpanded()) {
                    playbackHelper.collapse();
                }
                bigPlayButton.setVisibility(View.VISIBLE);
                VideoStep.this.barPlayButton.setImageResource(R.drawable.ls_course_bigplay);
            }
        });

        final LSSeekBar bar = view.findViewById(R.id.bar_media_seekbar);
        bar.setProgressColor(SkinFacade.getSkinColorId(R.color.ls_color_audio_player_title));
        bar.setProgressLineColor(SkinFacade.getSkinColorId(R.color.ls_color_3_5_alpha_white));
        final TextView playedTimeText = view.findViewById(R.id.bar_media_played_time);
        final TextView totalTimeText = view.findViewById(R.id.media_total_time);

        player.setOnSeekCallabck(new AliPlayerView.SeekCallback() {
            @Override
            public void onProgress(int progress, int totalTime) {
                bar.setProgress(progress);
                // The time label reads the player's current position rather than the callback's
                // progress value.
                playedTimeText.setText(TimeFormatter.formatMillis((int) player.getCurrentPosition()));
            }
        });
        player.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // The bar's maximum is the duration, so bar progress and seek positions share the
                // player's unit. Labels format them as milliseconds.
                bar.setMax((int) player.getDuration());
                totalTimeText.setText(TimeFormatter.formatMillis((int) player.getDuration()));
            }
        });

        bar.setOnClickProgressListener(new LSSeekBar.OnClickProgressListener() {
            @Override
            public void onClickProgress(int progress) {
                //点击拖动进度
                player.seek(progress);
                // While paused, the bar and label jump straight to the clicked value. While
                // playing, the label reads the player's position and the seek callback moves the
                // bar.
                if (!player.isPlaying()) {
                    bar.setProgress(progress);
                    playedTimeText.setText(TimeFormatter.formatMillis(progress));
                } else {
                    playedTimeText.setText(TimeFormatter.formatMillis((int) player.getCurrentPosition()));
                }
            }
        });

        bar.setOnSeekBarChangeListener(new LSSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(LSSeekBar seekBar, int progress, boolean fromUser) {
                playedTimeText.setText(TimeFormatter.formatMillis(seekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(LSSeekBar seekBar) {
                // Stops progress updates during the drag, so the seek callback does not overwrite
                // the thumb position the user is moving.
                player.stopProgressUpdates();
            }

            @Override
            public void onStopTrackingTouch(LSSeekBar seekBar) {
                // The seek goes to wherever the thumb was released, and the label matches that
                // value immediately.
                player.seek(seekBar.getProgress());
                playedTimeText.setText(TimeFormatter.formatMillis(seekBar.getProgress()));
                if (player.isPlaying()) {
                    player.resume();
                }
            }
        });
    }

    @Override
    public void refresh() {
        // Rebinds only the base DoodleStep part with the stored fields. The video views and
        // listeners set up in bindView are not rebuilt.
        super.bindView(rootView, position, stepData, params);
    }

    /**
     * Uses the content as a file path when that file exists; otherwise it asks loaderManager for a
     * local path. Empty content, or an empty resolved path, leaves the transparent default in
     * place. A successful thumbnail is displayed from the returned result; a failure clears the
     * bitmap.
     */
    private void loadCover(final ImageView coverImg, OpwPage page) {
        if (!TextUtils.isEmpty(page.getContent())) {
            File file = new File(page.getContent());
            String path = null;
            if (file.exists()) {
                path = page.getContent();
            } else {
                path = AppGlobals.loaderManager.getLocalPath(page.getContent());
            }
            if (!TextUtils.isEmpty(path)) {
                imageLoader.displayThumbnail(coverImg, path, R.drawable.transparent, new PairResultListener<Boolean, String>() {

                    @Override
                    public void onResult(Boolean success, String result) {
                        if (success) {
                            AppGlobals.contentObserver.displayImage(result, coverImg, false);
                        } else {
                            coverImg.setImageBitmap(null);

                        }
                    }
                });
            }
        }
    }

    @Override
    public void onPause() {
        resetControls();
    }
    /**
     * The null checks let this run before bindView has assigned the player and buttons.
     */
    public void resetControls() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        if (bigPlayButton != null) {
            bigPlayButton.setVisibility(View.VISIBLE);
        }
        if (barPlayButton != null) {
            barPlayButton.setImageResource(R.drawable.ls_course_bigplay);
        }
    }

    @Override
    public void onDestroy2() {
        super.onDestroy2();
        pager.removeOnPageChangeListener(pageChangeListener);

        if (player != null) {
            player.release();
        }
    }
}
