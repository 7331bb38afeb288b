/*
 * Previews a song against its page images and lets the user confirm a work name. The launch method
 * packs the song, audio, image path JSON and dialog texts into the intent, and initViews unpacks
 * them, builds the pager from the decoded paths and, when a song is present, wires a player to the
 * page-turning seek bar. Break points from the audio give the start time of each page after the
 * first, so seek-bar drags, page swipes and playback progress each move the other two, with
 * suppressPageSelect marking page changes made by code. Saving returns the chosen name as the
 * activity result.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SAgcAudio;
import com.quanevan.service.user.model.SongModel;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.HackyViewPager;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.model.audioplayer.PlayerCallback;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.model.photoshow.PhotoAudioPlayer;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.TimeFormatter;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.base.PageViewFactory;
import com.quanevan.tyty.common.ui.base.PagerHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.PageTurningPointSeekbar;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class PageTurningPointPreviewActivity extends ViewBaseActivity implements View.OnClickListener, PlayerCallback, PageViewFactory<String> {

    /**
     * Extras use the same keys initViews reads; the song and audio are stored as objects only when
     * non-null and are read back by their class. The result of the started activity is routed to
     * resultCallback.
     */
    public static void launch(BaseActivity activity, SongModel songModel, String IsstrimagePathList, SAgcAudio audio, String textTitle, String formatHint, boolean finishImmediate, ActivityResultDispatcher.ResultCallback resultCallback) {
        Intent intent = new Intent(activity, PageTurningPointPreviewActivity.class);
        if (songModel != null) {
            AppHelper.putExtraObject(intent, songModel);
        }
        if (audio != null) {
            AppHelper.putExtraObject(intent, audio);
        }
        intent.putExtra("KImagePathList",IsstrimagePathList );
        intent.putExtra("KTextTitle", textTitle);
        intent.putExtra("KFormatHintStr", formatHint);
        intent.putExtra("KFinishImmediate", finishImmediate);
        activity.startActivityForResult(intent, resultCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_turning_point_preview);
        initViews();
    }

    private ColorFiltImageView backButton;
    private PageTurningPointSeekbar seekBar;
    private HackyViewPager viewPager;
    private TextView pageNumText;
    /**
     * Pager adapter that calls back into this activity, as its PageViewFactory, to create and bind
     * one page view per image path.
     */
    private PagerHelper<String> pagerAdapter;
    /**
     * Image paths, one per page; page 0 plays from time zero and page i from breakPoints[i - 1].
     */
    private List<String> pageList;
    private SongModel songModel;
    private SAgcAudio audio;

    private void updatePageNum(){

        // One-based page number over the total, so the second of five pages reads 2/5.
        pageNumText.setText((viewPager.getCurrentItem()+1) +"/" +pageList.size());
    }
    private void initViews() {
        backButton = (ColorFiltImageView) findView(R.id.back);
        seekBar = (PageTurningPointSeekbar) findView(R.id.page_turning_seekbar);
        viewPager = (HackyViewPager) findView(R.id.view_pager);
        saveButton = (ColorFiltButton) findViewById(R.id.save_setting);
        pageNumText =(TextView)findView(R.id.show_num);
        songModel = AppHelper.getExtraObject(getIntent(), SongModel.class);
        audio = AppHelper.getExtraObject(getIntent(), SAgcAudio.class);
        breakPointJson = getIntent().getStringExtra("KBreakPoint");
        imagePathJson = getIntent().getStringExtra("KImagePathList");
        textTitle = getIntent().getStringExtra("KTextTitle");
        formatHint = getIntent().getStringExtra("KFormatHintStr");
        finishImmediately = getIntent().getBooleanExtra("KFinishImmediate", false);
        // Break points come from the audio's breakpoint field through AppHelper.parseTimeline, not
        // from the KBreakPoint extra read above.
        breakPoints = parseBreakPoints(audio);
        // The image list arrives as a JSON array of strings decoded by Gson; when the extra is
        // empty, pageList is left unset.
        if (!TextUtils.isEmpty(imagePathJson)) {
            Gson gson = new Gson();
            pageList = gson.fromJson(imagePathJson, new TypeToken<List<String>>() {
            }.getType());
        }
        backButton.setOnClickListener(this);
        pagerAdapter = new PagerHelper<String>(this, this, viewPager);
        pagerAdapter.setData(pageList);
        pageNumText.setText((viewPager.getCurrentItem()+1) + "/" +pageList.size());
        // Player and seek-bar wiring happen only when a song was passed; the seek bar runs from
        // zero to the song duration, in the milliseconds that TimeFormatter.formatMillis formats.
        if (songModel != null) {
            audioPlayer = new PhotoAudioPlayer(songModel.getFileUrl(), new int[]{songModel.getDuration()}, 0);
            audioPlayer.setPlaybackListener(this);
            seekBar.setTotalTime(TimeFormatter.formatMillis(songModel.getDuration()));
            seekBar.setSeekbar(0, songModel.getDuration());
            seekBar.getmPlayBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the player reports playing, auto-play is switched off and the play icon
                    // is shown; otherwise pause2 is called and the suspended icon is shown.
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.setAutoPlay(false);
                        seekBar.getmPlayBtn().setImageResource(R.drawable.progress_bar_icon_play);
                    } else {
                        audioPlayer.pause2();
                        seekBar.getmPlayBtn().setImageResource(R.drawable.progress_bar_icon_suspended);
                    }
                }
            });
            seekBar.getSeekbar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Only the final drag position is applied: the player start moves there, the
                    // elapsed-time label follows, and the pager jumps to the page holding that
                    // time.
                    audioPlayer.setStartPage(seekBar.getProgress());
                    PageTurningPointPreviewActivity.this.seekBar.setStartTime(TimeFormatter.formatMillis(seekBar.getProgress()));
                    if(seekBar.getProgress() == 0){
                        viewPager.setCurrentItem(0);
                    }
                    int page = findPageIndex(seekBar.getProgress());
                    // Set before the page change so that onPageSelected keeps the dragged position
                    // instead of seeking to the page start; with break points {5000, 12000},
                    // dropping at 7000 selects page 1 and playback stays at 7000 rather than 5000.
                    suppressPageSelect = true;
                    viewPager.setCurrentItem(page);
                }
            });
            audioPlayer.pause2();

        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Only a swipe seeks: the seek bar and player jump to the start of the new page, 0
                // for page 0 and otherwise breakPoints[position - 1], so page 2 with {5000, 12000}
                // starts at 12000.
                if (!suppressPageSelect) {
                    if (position == 0) {
                        seekBar.getSeekbar().setProgress(0);
                        audioPlayer.seekWithinPage(0);
                    } else {
                        seekBar.getSeekbar().setProgress(breakPoints[position - 1]);
                        audioPlayer.seekWithinPage(breakPoints[position - 1]);
                    }
                }
                // Cleared after every selection, so only the single page change made by code is
                // skipped.
                suppressPageSelect = false;
                updatePageNum();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ViewUtils.setAlphaOnly(saveButton, true);
        saveButton.setOnClickListener(this);
    }


    private ColorFiltButton saveButton;
    private String textTitle = "";
    private String formatHint;
    private String breakPointJson;
    private PhotoAudioPlayer audioPlayer;
    private String imagePathJson;

    private boolean finishImmediately;
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == saveButton) {
            if (!finishImmediately) {
                String prompt1;
                // With name formatting enabled, the prompt is filled with the format hint (or a
                // default string when none was passed) and the same 50-character limit that is set
                // on the dialog below.
                if (AppGlobals.userSession.isNameFormatEnabled()) {
                    prompt1 = String.format(SkinFacade.getSkinString(R.string.description_pls_input_name), formatHint == null ? SkinFacade.getSkinString(R.string.description_k_jian) : formatHint, 50);
                } else {
                    prompt1 = SkinFacade.getSkinString(R.string.description_set_work_name_num_limit);
                }
                new InputDialog(getSelf(), textTitle, prompt1, new InputDialog.InputAcceptListener() {
                    @Override
                    public void OnAcceptClick(String str) {
                        // An empty entry returns nothing, so the activity stays open.
                        if (!TextUtils.isEmpty(str)) {
                            returnResult(str);
                        }
                    }
                }).setMaxLength(50).setEmptyError(SkinFacade.getSkinString(R.string.description_zpmcgcqkzz)).show();
            } else {
                returnResult("");
            }
        }
    }

    /**
     * Hands the name back under the same KTextTitle key used for the title extra, marks the result
     * OK and closes.
     */
    private void returnResult(String sample){
        Intent intent = new Intent();
        intent.putExtra("KTextTitle", sample);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
    /**
     * Page start times, compared directly against seek-bar and player positions; findPageIndex and
     * onStatusChanged treat them as ascending.
     */
    private int[] breakPoints;
    /**
     * True while a page change made by code is pending, so that onPageSelected skips its seek.
     */
    private boolean suppressPageSelect;

    private int[] parseBreakPoints(SAgcAudio audio) {
        return AppHelper.parseTimeline(audio.breakpoint);
    }

    // Page whose time range holds the given position; past the last break point is the last page, -1 when there are none.
    private int findPageIndex(int time) {
        // With {5000, 12000}, a time of 3000 returns 0 and 7000 returns 1, while 15000 passes both
        // checks and, at the last index, returns 2.
        for (int i = 0; i < breakPoints.length; i++) {
            if (time < breakPoints[i]) {
                return i;
            } else {
                if (i == breakPoints.length - 1) {
                    return i + 1;
                }
            }
        }
        return -1;
    }

    @Override
    public View createView(LayoutInflater inflate, ViewGroup viewGroup) {
        return inflate.inflate(R.layout.cell_page_turning_point, viewGroup, false);
    }

    @Override
    public void bindView(int position, View view, String data) {
        ImageView pageTurnImageView = (ImageView) view.findViewById(R.id.page_turning_iv);
        // Loads the page image from its path into the cell, passing default_image along with it.
        AppGlobals.contentObserver.displayImage(data, pageTurnImageView, R.drawable.default_image);
    }

    @Override
    public void recycleView(int position, View itemView) {

    }

    @Override
    public String nextPath() {
        return null;
    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onStatusChanged(int position, ePlayerStatus status) {
        if (status == ePlayerStatus.Playing) {
            seekBar.getSeekbar().setProgress(position);
            seekBar.setStartTime(TimeFormatter.formatMillis(position));
            int item = viewPager.getCurrentItem();
            if (item < breakPoints.length && position >= breakPoints[item]) {
                // Marks the turn as made by code, so onPageSelected does not seek back to the page
                // start while playback continues.
                suppressPageSelect = true;
                viewPager.setCurrentItem(item + 1);
            }
            seekBar.getmPlayBtn().setImageResource(R.drawable.progress_bar_icon_suspended);
        } else if (status == ePlayerStatus.Stop) {
            seekBar.getmPlayBtn().setImageResource(R.drawable.progress_bar_icon_play);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // audioPlayer exists only when a song was passed, hence the null check.
        if (audioPlayer != null) {
            audioPlayer.play2();
        }
    }
}
