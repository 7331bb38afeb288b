/*
 * Runs a listening quiz for one book: each BookTest becomes a ViewPager page of tappable options,
 * with a numbered tab strip, question and option audio, and a toggle between two title texts.
 * initViews wires the views and listeners, then initData reads bookId and bookCid from the intent
 * and asks the presenter for tests, which arrive in onDataChanged and are built into pages.
 * Picking an option records correctness on the BookTest and counts answered pages; the last answer
 * submits a per-question score map with elapsed seconds. The presenter replies through
 * onStarSelected, which opens the result screen or returns the star count to the caller.
 */
package com.sylanix.library.mvp.quiz.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sylanix.businesslib.dialog.TwoButtonDialog;
import com.sylanix.businesslib.base.MvpActivity;
import com.sylanix.businesslib.data.AppDataStore;
import com.sylanix.businesslib.navigation.ActivityNavigator;
import com.sylanix.lib_common.base.BasePresenter;
import com.sylanix.lib_common.base.baseadapter.CommonAdapter;
import com.sylanix.lib_common.base.baseadapter.base.ViewHolder;
import com.sylanix.lib_common.network.exception.ApiException;
import com.sylanix.lib_common.utils.FileUtils;
import com.sylanix.lib_common.utils.NetworkUtils;
import com.sylanix.lib_common.utils.VibrateManager;
import com.sylanix.lib_common.utils.audio.AudioPlayer;
import com.sylanix.lib_common.utils.audio.AudioPlayerManager;
import com.sylanix.lib_common.utils.font.FontUtils;
import com.sylanix.library.R;
import com.sylanix.library.mvp.quiz.QuizViewPagerAdapter;
import com.sylanix.library.mvp.quiz.StarDataBean;
import com.sylanix.library.mvp.quiz.TabIndicator;
import com.sylanix.library.mvp.quiz.callback.QuizCallbacks;
import com.sylanix.library.mvp.quiz.data.BookTest;
import com.sylanix.library.mvp.quiz.presenter.QuizPresenter;
import com.sylanix.library.mvp.quiz.result.view.QuizResultActivity;
import com.sylanix.library.mvp.quiz.view.QuizRecyclerView;
import com.sylanix.library.mvp.wordcard.customview.CardExitDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QuizActivity extends MvpActivity implements QuizCallbacks.StarSelectListener {
    private String bookId;
    private String bookCid;

    /**
     * Letters shown beside options by their index, so indices 0 to 10 map to A through K.
     */
    private String[] optionLetters = {"A", "B", "C", "D", "E", "F", "G", "H","I","J","K"};

    private ArrayList<BookTest> bookTests;
    private QuizViewPagerAdapter viewPagerAdapter;
    private List<View> pageViews = new ArrayList<>();
    private ViewPager viewPager;
    private TabIndicator tabIndicator;
    private ImageView questionButton;
    private ImageView backButton;
    private ImageView leftButton;
    private ImageView rightButton;
    private ImageView languageButton;
    private TextView topicText;
    private View maskView;
    /**
     * Number of pages answered so far; reaching bookTests.size() triggers submission and changes
     * how the back button and onStarSelected behave.
     */
    private int answeredCount;

    /**
     * Index of the page currently selected, kept in step by the page listener and used for titles,
     * question audio and auto-advance.
     */
    private int currentPosition = 0;
    private String audioBasePath;
    private AudioPlayer audioPlayer;
    private Handler handler = new Handler();
    /**
     * True while the import_title is shown; the language button passes this to switchLanguage, so
     * each click flips between the two titles.
     */
    private boolean showingChinese = true;
    /**
     * Epoch milliseconds taken when the screen is built; submitAnswers subtracts it to get the
     * time spent.
     */
    private Long startTime;

    /**
     * Returns a fresh QuizPresenter; the casts to QuizPresenter in this class rely on
     * createPresenter using it.
     */
    protected QuizPresenter ensureLoadingDialog() {
        return new QuizPresenter();
    }
    @Override
    protected BasePresenter createPresenter() {
        return ensureLoadingDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.abc_reading_activity_quiz;
    }

    /**
     * Tabs are labelled 1-based (page 0 shows "1") and selecting a tab moves the pager, so tabs
     * and pages must stay index-aligned.
     */
    private void initTabIndicator() {
        tabIndicator.setTabDataBind(new TabIndicator.TabBinder() {
            @Override
            public void bind(TabIndicator.CircleTextView t, int pos) {
                t.setText(String.valueOf(pos + 1));
                t.setGravity(Gravity.CENTER_HORIZONTAL
                        | Gravity.CENTER_VERTICAL);
                t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);

                FontUtils.applyTypeface(t, "fzruisyjw_da");
                t.setTextColor(0xFFFFF9ED);
            }
        });
        tabIndicator
                .addSelectionListener(new TabIndicator.TabSelectionListener() {

                    @Override
                    public void onTabUnselected(int unselectedPosition) {

                    }

                    @Override
                    public void onTabSelected(int pos) {
                        viewPager.setCurrentItem(pos);
                    }
                });
        tabIndicator.setupViewPager(viewPager);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Recorded before anything else so the elapsed time covers loading as well as answering.
        this.startTime = new Date().getTime();
        // Must run before the listeners below, which dereference these views.
        findViews();

        backButton = findViewById(R.id.btn_nav_bar_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once every page is answered the back button does nothing, so leaving waits for
                // the submission result.
                if (answeredCount < pageViews.size()) {
                    showExitDialog();
                }
            }
        });
        FontUtils.applyTypefaceToAll("fzruisyjw_zhun", topicText
        );
        viewPagerAdapter = new QuizViewPagerAdapter();
        viewPager.setAdapter(viewPagerAdapter);
        questionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playCurrentAudio();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
            }
        });
        languageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchLanguage(showingChinese);
            }
        });

        // Order matters: the tab indicator and page listener need viewPager from findViews, and
        // playCurrentAudio needs the audioPlayer created in initData, here playing question 0.
        initTabIndicator();
        setupPageListener();
        initData();
        playCurrentAudio();
    }

    /**
     * When chose is true it shows translate_title, stops audio and shows the English icon; when
     * false it restores import_title and replays the question audio. Nothing happens before tests
     * load.
     */
    public void switchLanguage(boolean chose) {
        if (bookTests == null)
            return;
        if (chose) {
            topicText.setText(bookTests.get(currentPosition).translate_title);
            showingChinese = false;
            languageButton.setBackgroundResource(R.mipmap.abc_reading_ic_english);
            audioPlayer.stop();
        } else {
            topicText.setText(bookTests.get(currentPosition).import_title);
            showingChinese = true;
            languageButton.setBackgroundResource(R.mipmap.abc_reading_ic_chinese);
            playCurrentAudio();
        }
    }

    /**
     * A reason of 1001 comes from the exit dialog and 1002 from completion or a retry; without a
     * network the exit path just closes while the other path offers a retry dialog.
     */
    private void submitAnswers(int reason) {

        if (!NetworkUtils.isConnected()) {
            if (reason == 1001) {
                finish();
            } else {
                showNetErrorDialog();
            }

            return;
        }

        // Builds a JSON object keyed by question index, e.g. three tests with isRight true, false,
        // true give {"0":1,"1":0,"2":1}; only the first entry lacks a leading comma.
        StringBuilder quizResultBuilder = new StringBuilder("{");
        for (int i = 0; i < bookTests.size(); i++) {
            if (i != 0) {
                quizResultBuilder.append(",\"");
                quizResultBuilder.append(i);
                quizResultBuilder.append("\"");
                quizResultBuilder.append(":");
                quizResultBuilder.append(String.valueOf(bookTests.get(i).isRight ? 1 : 0));
            } else {
                quizResultBuilder.append("\"");
                quizResultBuilder.append(i);
                quizResultBuilder.append("\"");
                quizResultBuilder.append(":");
                quizResultBuilder.append(String.valueOf(bookTests.get(i).isRight ? 1 : 0));

            }

        }
        quizResultBuilder.append("}");
        Long endTime = new Date().getTime();
        Long l = endTime - startTime;
        // l / 1000 is long division, so the elapsed time is whole seconds, e.g. 65432 ms gives 65.
        float time = l / 1000;


        ((QuizPresenter) presenter).loadStarData(bookId, quizResultBuilder.toString(), (int) time, bookCid);
    }

    private void showExitDialog() {
        new CardExitDialog().createDialog(QuizActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming the exit submits whatever has been answered, with unanswered
                // questions counting as 0.
                submitAnswers(1001);
            }
        }, "再坚持一下就可以完成了哦～", "继续答题").show();
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();

        // Releases the player, drops page views, detaches pager and tab children and cancels any
        // pending auto-advance so no delayed runnable touches released views.
        if (null != audioPlayer) {
            audioPlayer.release();
        }
        pageViews.clear();
        if (null != viewPager) {
            viewPager.removeAllViews();
        }
        if (null != tabIndicator) {
            tabIndicator.removeAllViews();
        }
        handler.removeCallbacksAndMessages(null);
    }


    private void findViews() {
        viewPager = (ViewPager) findView(R.id.vp_topicoption);
        leftButton = (ImageView) findView(R.id.btn_left);
        rightButton = (ImageView) findView(R.id.btn_right);
        topicText = (TextView) findView(R.id.tv_topic);
        questionButton = (ImageView) findView(R.id.iv_question_btn);
        tabIndicator = (TabIndicator) findView(R.id.add_ll);
        maskView = findView(R.id.v_quiz_mask);
        languageButton = (ImageView) findView(R.id.iv_changeLanguage);
    }

    public void initData() {
        // The player is created here, so audio calls are only valid after initData has run.
        audioPlayer = AudioPlayerManager.getInstance().createPlayer();

        Bundle extras = getIntent().getExtras();
        // Without extras no tests are requested and bookId stays null, so the "" + bookId
        // concatenation gives the text "null" as the directory name.
        if (null != extras) {
            bookId = extras.getString("bookId");
            bookCid = extras.getString("bookCid");
            ((QuizPresenter) presenter).loadBookTests(bookId);
        }

        audioBasePath = FileUtils.getBookDir(this, "" + bookId);
    }

    /**
     * 创建页面视图
     *
     * @param options  测试题数据
     * @param position 页码
     */
    private RecyclerView createPageView(final List<BookTest.TdataBean> options, final int position, final BookTest bookTest) {
        // QuizRecyclerView carries the answered flag that locks a page after its first choice and
        // drives getOptionBackground.
        final QuizRecyclerView recyclerView = new QuizRecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setMotionEventSplittingEnabled(false);

        CommonAdapter adapter = new CommonAdapter<BookTest.TdataBean>(this,
                R.layout.abc_reading_quiz_option_item, options) {
            @Override
            protected void convert(ViewHolder holder, final BookTest.TdataBean data, final int dataPosition) {
                holder.setText(R.id.quiz_option_item_content, data.title);
                holder.setText(R.id.quiz_option_item_option,
                        optionLetters[dataPosition]);

                holder.setTypeface(FontUtils.getSansSerif(this.context, "fzruisyjw_cu"),
                        R.id.quiz_option_item_content, R.id.quiz_option_item_option);

                ImageView playback = (ImageView) (holder.getView(R.id.quiz_option_item_play));
                String questionAudioPath = getQuestionAudioPath(position);
                boolean questionAudioExist = FileUtils.exists(questionAudioPath);
                // A missing question file only switches the question button to the silver image;
                // playCurrentAudio still tries to play it.
                if (!questionAudioExist) {
                    questionButton.setImageResource(R.mipmap.abc_reading_button_tigan_sliver);
                }
                String optionAudioPath = getOptionAudioPath(position, dataPosition);
                boolean optionAudioExist = FileUtils.exists(optionAudioPath);
                // Options without an audio file get the alternate icon and no click listener, so
                // tapping their play icon does nothing.
                if (!optionAudioExist) {
                    holder.setImageResource(R.id.quiz_option_item_play, R.mipmap.abc_reading_button_h_icon);
                } else {
                    playback.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            audioPlayer.stop();
                            audioPlayer.play(getOptionAudioPath(position, dataPosition));
                        }
                    });
                }

                // The chosen background also decides the flag: wrong and right backgrounds show
                // their icon and white text, any other hides the flag.
                int background = getOptionBackground(recyclerView, data);
                holder.setBackgroundRes(R.id.quiz_option_item_content_background,
                        background);
                holder.setVisible(R.id.quiz_option_item_content_flag,
                        true);
                if (R.mipmap.abc_reading_xuanxiang_wrong == background) {
                    holder.setBackgroundRes(
                            R.id.quiz_option_item_content_flag,
                            R.mipmap.abc_reading_wrong_icon);
                    holder.setTextColor(R.id.quiz_option_item_content,
                            Color.WHITE);
                } else if (R.mipmap.abc_reading_xuanxiang_right == background) {
                    holder.setBackgroundRes(
                            R.id.quiz_option_item_content_flag,
                            R.mipmap.abc_reading_right_icon);
                    holder.setTextColor(R.id.quiz_option_item_content,
                            Color.WHITE);
                } else {
                    holder.setVisible(
                            R.id.quiz_option_item_content_flag,
                            false);
                }
                ((holder
                        .getView(R.id.quiz_option_item_content_parent)))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectOption(dataPosition);
                            }
                        });
            }

            // hasSeleted is set on every tap, but only the first tap per page records an answer.
            // State becomes 1 for a correct option and 2 for a wrong one; vibration uses pattern 2
            // or 3 unless silent mode is on.
            void selectOption(int id) {
                bookTests.get(position).hasSeleted = true;
                // each page accepts only one answer
                if (!recyclerView.answered) {
                    answeredCount++;
                    recyclerView.answered = true;
                    BookTest.TdataBean t = options.get(id);
                    t.state = t.is_answer ? 1 : 2;
                    audioPlayer.stop();
                    if (!AppDataStore.isSilent()) {
                        VibrateManager.getInstance().vibrate(
                                t.state == 1 ? 2
                                        : 3);
                    }
                    if (null != bookTest) {
                        bookTest.isRight = t.is_answer ? true : false;
                    }
                    // Redraws every option so that, with answered now true, the correct option
                    // turns green and a wrong pick turns red.
                    notifyDataSetChanged();
                    tabIndicator.setTabState(viewPager
                            .getCurrentItem(), t.state);

                    maskView.setVisibility(View.VISIBLE);
                    // Submission starts right away on the last answer, while the delayed step
                    // below only hides the mask and does not advance.
                    if (answeredCount == bookTests.size()) {
                        submitQuiz();
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            maskView.setVisibility(View.GONE);
                            if (answeredCount != bookTests.size()) {
                                // currentPosition is read when the runnable fires after 1200 ms,
                                // so it advances from whatever page is showing then.
                                viewPager.setCurrentItem(currentPosition + 1);
                            }
                        }
                    }, 1200L);
                }


            }
        };
        // Visibility is decided from the first test only, on each page build; onPageSelected later
        // sets it per page.
        String t = bookTests.get(0).translate_title;
        if (TextUtils.isEmpty(t)) {
            languageButton.setVisibility(View.INVISIBLE);

        }

        recyclerView.setAdapter(adapter);

        return recyclerView;
    }

    /**
     * After answering, correct options show right and a chosen wrong option (state 2) shows wrong;
     * before answering, the option's own state decides, and state 0 keeps the normal background.
     */
    private int getOptionBackground(QuizRecyclerView recyclerView,
                                    BookTest.TdataBean t) {
        int backgroundColor = R.mipmap.abc_reading_xuanxiang_nol;
        if (recyclerView.answered) {
            if (t.is_answer) {
                backgroundColor = R.mipmap.abc_reading_xuanxiang_right;
            } else if (t.state != 0) {
                if (2 == t.state) {
                    backgroundColor = R.mipmap.abc_reading_xuanxiang_wrong;
                }
            }
        } else {
            if (1 == t.state) {
                backgroundColor = R.mipmap.abc_reading_xuanxiang_right;
            } else if (2 == t.state) {
                backgroundColor = R.mipmap.abc_reading_xuanxiang_wrong;
            }
        }
        return backgroundColor;
    }

    /**
     * 获取选项的语音文件路径
     */
    public String getOptionAudioPath(int postion, int dataPostion) {
        // Example: page 2, option 1 gives base/quiz/q2_1.mp3.
        return String.format("%s/quiz/q%s_%s.mp3", audioBasePath,
                String.valueOf(postion), String.valueOf(dataPostion));
    }

    /**
     * 获取问题的语音文件路径
     */
    public String getQuestionAudioPath(int currentPosition) {

        // Example: page 2 gives base/quiz/q2.mp3.
        return String.format("%s/quiz/q%s.mp3", audioBasePath,
                String.valueOf(currentPosition));
    }

    public void submitQuiz() {
        submitAnswers(1002);
    }

    private void setupPageListener() {
        viewPager
                .addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int currtPosition) {
                        // Each page change resets to import_title; switchLanguage(false) also
                        // replays that page's question audio and restores the Chinese icon.
                        QuizActivity.this.currentPosition = currtPosition;
                        topicText.setText(bookTests.get(currentPosition)
                                .import_title);
                        // Hides the answer mask early if the user moves before the 1200 ms delay
                        // ends.
                        maskView.setVisibility(View.GONE);
                        if (TextUtils.isEmpty(bookTests.get(currentPosition).translate_title)) {
                            languageButton.setVisibility(View.INVISIBLE);
                        } else {
                            switchLanguage(false);
                            languageButton.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }
                });
    }

    /**
     * Stopping first keeps option and question audio from overlapping.
     */
    private void playCurrentAudio() {
        audioPlayer.stop();
        audioPlayer.play(getQuestionAudioPath(currentPosition));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        audioPlayer.release();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback when the screen leaves the foreground; the player is kept for resume.
        audioPlayer.stop();
    }

    @Override
    public void onDataChanged(int tag, Object data) {
        // A null payload keeps the previous list and rebuilds pages from it.
        if (null != data) {
            bookTests = (ArrayList<BookTest>) data;
        }
        pageViews.clear();

        // Page i is built from test i, so page, tab and bookTests indices all match.
        for (int i = 0; i < bookTests.size(); i++) {
            BookTest t = bookTests.get(i);
            pageViews.add(createPageView(t.tdata, i, t));

            if (i == 0) {
                topicText.setText(t.import_title);
                languageButton.setBackgroundResource(R.mipmap.abc_reading_ic_chinese);
            }
        }

        viewPagerAdapter.addPages(pageViews);
        // Called again after adding pages so the tab count matches the loaded tests.
        tabIndicator.setupViewPager(viewPager);
    }

    @Override
    public void onDataLoaded(int tag, ApiException e) {
        // Tag 1001 closes the screen; tag 1002 offers a retry through the upload error dialog.
        if (1001 == tag) {
            finish();
        } else if (1002 == tag) {
            showUploadErrorDialog();
        }
    }

    /**
     * Neither the dialog nor its inner dialog can be cancelled, so the user must retry with reason
     * 1002 or finish.
     */
    private void showUploadErrorDialog() {
        TwoButtonDialog dialog = new TwoButtonDialog();
        if (activity == null) {
            return;
        }
        dialog.setCancelable(false);
        dialog.createDialog(activity, getString(R.string.dilog_upload_content), getString(R.string.dilog_upload_try), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAnswers(1002);
            }
        }, getString(R.string.dilog_upload_cancle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, false);
        dialog.getContentDialog().setCancelable(false);
        dialog.show();
    }

    /**
     * Same retry or finish choice as the upload dialog, shown when no network is available on a
     * non-exit submission.
     */
    private void showNetErrorDialog() {
        TwoButtonDialog dialog = new TwoButtonDialog();
        if (activity == null) {
            return;
        }
        dialog.setCancelable(false);
        dialog.createDialog(activity, getString(R.string.dilog_net_error_submit_content), getString(R.string.dilog_upload_try), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAnswers(1002);
            }
        }, getString(R.string.dilog_upload_cancle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, false);
        dialog.getContentDialog().setCancelable(false);
        dialog.show();
    }


    @Override
    public void onStarSelected(int reason, StarDataBean data) {
        if (data != null) {
            // A fully answered quiz opens the result screen with request code 1 and frees audio
            // and views; a partial one returns the star count with result code 80 and closes.
            if (bookTests != null && answeredCount == bookTests.size()) {
                ActivityNavigator.builder(QuizResultActivity.class)
                        .putParcelableArrayList("quizInfo", bookTests)
                        .putString("bookId", bookId)
                        .putString("bookCid", bookCid)
                        .putInt("star", data.star)
                        .startForResult(QuizActivity.this, 1);
                releaseResources();
            } else {
                Intent i = new Intent();
                i.putExtra("star", data.star);
                setResult(80, i);
                finish();
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result screen's code and data straight back to this screen's caller, then
        // closes.
        if (1 == requestCode) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through the back button, so the exit dialog and the
        // all-answered rule apply to it too.
        backButton.performClick();
    }
}
