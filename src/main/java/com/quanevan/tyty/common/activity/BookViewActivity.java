/*
 * Book browsing screen with a row of category tabs, a cover flow of the selected category's
 * stories and action buttons for the selected story. bookData comes from a lesson book looked up
 * by the "mediaId" extra, or, without that extra, from a DailyTask passed as "BVbook".
 * currentCategory and currentIndex pick the story that currentLesson, the action methods and
 * updateControls work on. onDestroy detaches the cover flow, clears the tabs, stops the shared
 * player and releases the audio controller if one was made.
 */
package com.quanevan.tyty.common.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevan.tyty.common.R$anim;
import com.quanevan.tyty.common.R$drawable;
import com.quanevan.tyty.common.R$id;
import com.quanevan.tyty.common.R$layout;
import com.quanevan.tyty.common.app.AppContext;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.CoverFlowView;
import com.quanevan.tyty.common.customView.LoadingDialog.LoadingCompletionWrapper;
import com.quanevan.tyty.common.model.EventSubscription;
import com.quanevan.tyty.common.model.ModelEvents;
import com.quanevan.tyty.common.model.bookview.BookCategory;
import com.quanevan.tyty.common.model.bookview.BookCategoryList;
import com.quanevan.tyty.common.model.bookview.StoryModel;
import com.quanevan.tyty.common.model.bookview.book.BookSource;
import com.quanevan.tyty.common.model.bookview.book.LessonBookCategoryList;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.tasks.DailyTaskCategoryList;
import com.quanevan.tyty.common.model.bookview.tasks.StoryAudioController;
import com.quanevan.tyty.common.model.image.ImageLoader;
import com.quanevan.tyty.common.model.task.DailyTask;
import com.quanevan.tyty.common.tools.CommonTools;
import com.quanevan.tyty.common.tools.ScreenTools;

import java.util.ArrayList;

public class BookViewActivity extends BaseActivity {

    private CoverFlowView coverFlow;
    /**
     * Index of the selected story within the current category; it starts at 0 and updateControls
     * shows it 1-based.
     */
    int currentIndex;
    RelativeLayout categoryGroup;
    private HorizontalScrollView categoryScroll;
    private TextView lessonNumText;
    private LinearLayout lessonButtons;
    private ImageView finishFlag;

    private ColorFiltImageView playButton;
    private ColorFiltImageView videoButton;
    private ColorFiltImageView recordButton;
    private StoryAudioController audioController;
    private EventSubscription dataRequest;
    private int screenWidth = 0;
    private int itemWidth = 0;


    /**
     * Chosen in onCreate; every story lookup goes through getCategory(currentCategory).
     */
    BookCategoryList bookData;

    /**
     * Index of the selected tab; tabs get view ids 0 to count-1 that match this index.
     */
    int currentCategory = 0;

    /**
     * Called when the activity is first created.
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R$layout.activity_lessonlist);

        CommonTools.setBackgroundImage(this, R$id.layout_bookview_backgroud, R$drawable.main_bg);

        String mediaId = getIntent().getStringExtra("mediaId");
        // A mediaId selects a lesson book; otherwise the intent needs a DailyTask under "BVbook".
        if (mediaId != null){
            BookSource bookSource = AppContext.bookManager.getBook(mediaId);
            bookData = new LessonBookCategoryList(bookSource);
        }
        else {
            DailyTask task = (DailyTask) getIntent().getSerializableExtra("BVbook");
            bookData = new DailyTaskCategoryList(task);
        }

        // Views are built only after bookData exists, because each setup step reads it.
        initViews();
    }

    private void initViews() {
        initBackButton();
        setupCategories();
        setupCoverFlow();
        // Runs last because its updateControls(true) call uses the buttons found there and the
        // story at the current indices.
        bindLessonButtons();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        coverFlow.setAdapter(null);
        coverFlow = null;

        // clear items in hs
        categoryGroup.removeAllViews();
        categoryGroup = null;

        // Stops the app-wide player so playback does not outlive this screen.
        AppContext.core.player.stop();

        // The controller only exists if listenLesson has run.
        if (audioController != null){
            audioController.release();
        }
    }

    private void bindLessonButtons() {
        lessonNumText = (TextView) findViewById(R$id.lessonlist_curr_num);
        lessonButtons = (LinearLayout) findViewById(R$id.lessonlist_lesson_btns);
        finishFlag = (ImageView)findViewById(R$id.lessonlist_finish_flag);

        playButton = (ColorFiltImageView)findViewById(R$id.lessonlist_play_btn);
        videoButton = (ColorFiltImageView)findViewById(R$id.lessonlist_video_btn);
        recordButton = (ColorFiltImageView)findViewById(R$id.lessonlist_recording_btn);

        playButton.setOnClickListener(new PlayClickListener(this));
        videoButton.setOnClickListener(new VideoClickListener(this));
        recordButton.setOnClickListener(new RecordClickListener(this));

        // Shows the controls for the starting story, category 0 and index 0.
        updateControls(true);
    }

    /**
     * Callers must keep currentIndex below the current category's story count.
     */
    final StoryModel currentLesson(){
        return bookData.getCategory(currentCategory).getStory(currentIndex);
    }

    private void initBackButton() {
        View backButton = (ColorFiltImageView) findViewById(R$id.lessonlist_back_btn);
        backButton.setOnClickListener(new BackClickListener(this));
    }

    final void onLessonAction(){
        StoryModel lesson = currentLesson();
        // Listen plays audio here, Play and Record first load the story through a loading wrapper,
        // and other actions do nothing.
        switch (lesson.getAction()){
            case Listen:
                listenLesson();
                break;
            case Play:
                playLesson(lesson);
                break;
            case Record:
                recordLesson(lesson);
                break;
            default:
                break;
        }
    }

    final void listenLesson(){
        // Created on first use with the current category as its playlist, then reused on later
        // calls.
        if (audioController == null){
            audioController = new StoryAudioController(this);
            audioController.setPlaylist(bookData.getCategory(currentCategory), true);
        }

        audioController.play(currentIndex);
    }

    final void recordLesson(StoryModel lessonModel){
        // RecordCallback runs once the story has loaded, through the loading wrapper.
        lessonModel.load(LoadingCompletionWrapper.create(this, new RecordCallback(this)));
    }

    private void playLesson(StoryModel lessonModel) {
        lessonModel.load(LoadingCompletionWrapper.create(this, new PlayCallback(this)));
    }

    final void openCurrentLesson() {
        // The story itself decides how to open, given this activity.
        bookData.getCategory(currentCategory).getStory(currentIndex).open(this);
    }

    final void openPhotoShow(StoryModel storyModel, eBVShowType type){
        Intent photoShow = new Intent(BookViewActivity.this, PhotoShowActivity.class);
        // The story data and the show type's enum name go under PhotoShowActivity's two keys.
        photoShow.putExtra(PhotoShowActivity.BV_STORY_KEY, storyModel.getStoryData());
        photoShow.putExtra(PhotoShowActivity.SHOW_TYPE_KEY, type.toString());

        startActivity(photoShow);
        // Follows startActivity so the slide transition applies to this launch.
        overridePendingTransition(R$anim.slide_in_right, R$anim.slide_out_left);
    }

    private void setupCategories() {

        screenWidth = ScreenTools.getScreenWidth(this);

        categoryScroll = (HorizontalScrollView) findViewById(R$id.lessonlist_hscroll);
        categoryGroup = (RelativeLayout) findViewById(R$id.lessonlist_category_group);
        // Clears any views already in the group before the tabs are added.
        categoryGroup.removeAllViews();

        // The strip is 4/5 of the screen wide and 1/6 as tall as it is wide; e.g. a width of 1080
        // gives 864 by 144.
        int acWidth = (screenWidth / 5) * 4;
        int acHeight = acWidth/6;

        LinearLayout.LayoutParams ctrp = (LinearLayout.LayoutParams) categoryScroll
                .getLayoutParams();
        ctrp.width = acWidth;
        ctrp.height = acHeight;

        categoryScroll.setLayoutParams(ctrp);
        // Minimum width is the strip width less 40dp.
        categoryGroup.setMinimumWidth(acWidth - ScreenTools.dpToPx(this, 40.0F));

        int count = bookData.getCategoryCount();
        // Each tab is the strip width over 5.3, truncated; e.g. 864 / 5.3 ≈ 163.02 gives 163.
        itemWidth = (int) (acWidth / 5.3);
        for (int i = 0; i < count; i++) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(itemWidth, RelativeLayout.LayoutParams.MATCH_PARENT);

            // Tabs sit in a RelativeLayout, so each is placed by its left margin: tab i starts at
            // i*(itemWidth/4) + i*itemWidth. With 163 that is 40 + 163 per step, so tab 2 starts
            // at 406. Tab 0 needs no margin.
            if (i != 0) {
                lp.setMargins((itemWidth/4)*i + itemWidth*i, 0, 0, 0);
            }

            TextView t = new TextView(this);
            t.setGravity(Gravity.CENTER);
            // The id equals the category index i, so a handler given the view can map it back to a
            // category.
            t.setId(i);
            t.setText(bookData.getCategory(i).getTitle());
            t.setTextSize(17);
            t.setTextColor(Color.rgb(74, 74, 74));
            t.setLines(1);
            t.setEllipsize(TextUtils.TruncateAt.END);
            t.setBackgroundResource(R$drawable.category_bg);
            if (currentCategory == i)
                t.setSelected(true);
            t.setOnClickListener(new CategoryClickListener(this));
            // Added at position i, keeping the children in category order.
            categoryGroup.addView(t, i, lp);
        }

    }

    /**
     * false hides the number, buttons and finish flag; true shows them and sets each button from
     * the current story's state.
     */
    private void updateControls(boolean visible) {

        // Set even when the controls are hidden; e.g. index 0 displays "1".
        lessonNumText.setText(""+(currentIndex+1));

        if (visible) {
            lessonNumText.setVisibility(View.VISIBLE);
            lessonButtons.setVisibility(View.VISIBLE);

            StoryModel lesson = bookData.getCategory(currentCategory).getStory(currentIndex);

            if (lesson.hasVideo()) {
                videoButton.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the button's space, so the other buttons do not shift.
                videoButton.setVisibility(View.INVISIBLE);
            }

            if (lesson.canRecord()) {
                recordButton.setVisibility(View.VISIBLE);
                //录过音的书显示不同的按钮
                if (lesson.isRecorded())
                    recordButton.setImageResource(R$drawable.ls_microphone_recorded);
                else
                    recordButton.setImageResource(R$drawable.ls_microphone);
            } else {
                recordButton.setVisibility(View.INVISIBLE);
            }

            // Either reading or listening switches the play button to its already-read image.
            if (lesson.isRead() || lesson.isListened()) {
                playButton.setImageResource(R$drawable.ls_play_readed_btn);
            } else {
                playButton.setImageResource(R$drawable.ls_play_btn);
            }

            if (lesson.isFinished()){
                finishFlag.setVisibility(View.VISIBLE);
            }else {
                // Unlike the buttons, the flag uses GONE and takes no space when hidden.
                finishFlag.setVisibility(View.GONE);
            }
        } else {
            lessonButtons.setVisibility(View.INVISIBLE);
            lessonNumText.setVisibility(View.INVISIBLE);
            finishFlag.setVisibility(View.GONE);
        }

    }

    final void setupCoverFlow() {
        coverFlow = (CoverFlowView) findViewById(R$id.lessonlist_coverflow);

        ArrayList pics = new ArrayList<>();

        BookCategory bt = bookData.getCategory(currentCategory);

        for (int i = 0; i < bt.getStoryCount(); i++) {
            StoryModel model = bt.getStory(i);
            // One cover per story, in story order, so cover position i matches story index i.
            pics.add(ImageLoader.load(model.getCoverPath()));
        }
        coverFlow.setCoverFlowListener(new CoverFlowListener(this));
        CoverFlowAdapter coverFlowAdapter = new CoverFlowAdapter(this, pics);
        coverFlow.setAdapter(coverFlowAdapter);

        // Subscribes to storyChanged; the returned subscription is kept in dataRequest.
        dataRequest = AppContext.core.eventCenter.subscribe(ModelEvents.storyChanged, new ModelEventsCallback(this));

    }

}
