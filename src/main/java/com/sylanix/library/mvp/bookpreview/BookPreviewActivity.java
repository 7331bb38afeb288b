package com.sylanix.library.mvp.bookpreview;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylanix.businesslib.analytics.AnalyticsHub;
import com.sylanix.businesslib.base.MvpActivity;
import com.sylanix.businesslib.dialog.TextDialog;
import com.sylanix.businesslib.navigation.ActivityNavigator;
import com.sylanix.lib.image.ImageLoader2;
import com.sylanix.lib_common.base.BasePresenter;
import com.sylanix.lib_common.network.exception.ApiException;
import com.sylanix.lib_common.base.click.ClickUtils;
import com.sylanix.lib_common.utils.font.FontUtils;
import com.sylanix.library.R;
import com.sylanix.library.mvp.ReadRecordManager;
import com.sylanix.library.mvp.bookpreview.contract.BookPreviewContract;
import com.sylanix.library.mvp.bookpreview.presenter.BookPreviewPresenter;
import com.sylanix.library.mvp.bookpreview.data.BookInfo;
import com.sylanix.library.mvp.bookreadfollow.BookReadFollowActivity;
import com.sylanix.library.mvp.bookreadfollow.manager.SpeedManager;

import java.util.HashMap;
import java.util.Map;

public class BookPreviewActivity extends MvpActivity implements BookPreviewContract.BookPreviewView {

    /**
     * Request code for the follow screen; onActivityResult acts only on results that carry it.
     */
    private static final int REQUEST_FOLLOW = 1002;
    private View backButton;
    private ImageView coverView;
    private TextView bookNameView;
    private TextView copyrightView;
    private TextView levelView;
    private TextView themeView;
    private TextView wordsView;
    private TextView timeView;
    private TextView bestScoreView;
    private TextView currentPosView;
    private TextView bestView;
    private TextView bookInfoView;
    private TextView readNumView;
    private TextView downloadView;
    private View downloadLayout;
    private ProgressTextView progressView;
    private View rankingLayout;
    private String bookId;
    private BookInfo bookInfo;
    /**
     * Read from the intent with a default of false and passed on to the follow screen as a
     * primitive boolean.
     */
    private Boolean hasQuiz;

    @Override
    protected BasePresenter createPresenter() {
        // The presenter comes from ensureLoadingDialog, which builds a BookPreviewPresenter;
        // initData casts presenter back to that type to start the load.
        return ensureLoadingDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.abc_reading_activity_preview;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            bookId = intent.getStringExtra("bookId");
            hasQuiz =   intent.getBooleanExtra("hasQuiz",false);
        }
        // Views must be bound before listeners are attached and before the load starts, since
        // bindListeners and showBookInfo use these fields.
        bindViews();
        bindListeners();
        ((BookPreviewPresenter) presenter).loadBookInfo(bookId);
        // SpeedManager is reset each time a preview opens; releaseResources() drops it again when the
        // screen is released.
        SpeedManager.getInstance().resetSpeed();
    }

    private void bindViews() {
        backButton = findViewById(R.id.btn_back);
        coverView = findViewById(R.id.iv_preview_cover);
        bookNameView = findViewById(R.id.tv_book_name);
        copyrightView = findViewById(R.id.iv_copyright);
        bookInfoView = findViewById(R.id.tv_book_info);

        levelView = findViewById(R.id.tv_level_name);
        themeView = findViewById(R.id.tv_theme_name);
        wordsView = findViewById(R.id.tv_words_num);
        timeView = findViewById(R.id.tv_time);

        downloadLayout = findViewById(R.id.layout_download);
        readNumView = findViewById(R.id.tv_read_num);
        downloadView = findViewById(R.id.tv_download);

        rankingLayout = findViewById(R.id.layout_ranking);
        bestView = findViewById(R.id.tv_best);
        bestScoreView = findViewById(R.id.tv_best_score);
        currentPosView = findViewById(R.id.tv_current_pos);

        progressView = findView(R.id.down_progress_bar);
    }

    private void showBookInfo() {
        // Nothing is filled in until onDataLoaded has stored a BookInfo.
        if (bookInfo == null) {return;}

        ImageLoader2.getInstance().loadImage(bookInfo.pic, 0, coverView);
        bookNameView.setText(bookInfo.book_name);
        // Each label is built with String.format around the raw field; for example, cat_name A
        // gives Level: A.
        levelView.setText(String.format("Level: %s", bookInfo.cat_name));
        themeView.setText(String.format("Theme: %s", bookInfo.scene));
        wordsView.setText(String.format("Words: %s", bookInfo.words_num));
        timeView.setText(String.format("Time: %s min", bookInfo.read_time));

        if (!TextUtils.isEmpty(bookInfo.photo_credit)) {
            copyrightView.setVisibility(View.VISIBLE);
            copyrightView.setText("\u00a9Learning A-Z");
            copyrightView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            copyrightView.getPaint().setAntiAlias(true);
        }
        bookInfoView.setText("Powered by Example Books");

        // showScore reads bookInfo without its own check and is called only from here, after the
        // null check above.
        showScore();


        FontUtils.applyTypefaceToAll("fzruisyjw_cu", bookNameView,
                bookInfoView, levelView, themeView, wordsView,
                timeView, bestScoreView, currentPosView, bestView);

        // Enables the start button, labels it Start and hides the circular progress view.
        setDownloadState(true, "Start", View.GONE);
    }

    private void showScore() {
        // A best score of zero or less hides the ranking block. Otherwise the score and rank are
        // shown; for example, a score of 85 with rank 3 shows 85 and a rank label built from 3.
        if (bookInfo.read_score_max > 0) {
            rankingLayout.setVisibility(View.VISIBLE);

            bestScoreView.setText(String.valueOf(bookInfo.read_score_max));
            currentPosView.setText(String.format("\u7b2c%s\u540d", bookInfo.rank_num));
        } else {
            rankingLayout.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the superclass onBackPressed directly, so any override of it in this class
                // is bypassed.
                BookPreviewActivity.super.onBackPressed();
            }
        });

        copyrightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCopyright();
            }
        });

        downloadLayout.setOnClickListener(new View.OnClickListener() {//点击开始按钮
            @Override
            public void onClick(View v) {
                if (null == bookInfo) {
                    return;
                }
                Map<String, String> properties = new HashMap<>();
                properties.put("bookId", bookId);
                // The analytics event is sent before startFollow, so it is logged even when the
                // fast-click check there stops the launch.
                AnalyticsHub.trackEvent("read_info_click_start", properties);
                startFollow();//点击开始就进入跟读
            }
        });
    }

    @Override
    public void showError(String error) {
        // Posts to the UI thread so errors can be reported from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BookPreviewActivity.super.showError(error);
            }
        });
    }

    private void setDownloadState(boolean enable, String text, int visible) {
        downloadLayout.setEnabled(enable);
        downloadView.setText(text);
        progressView.setVisibility(visible);
    }

    private void openCopyright() {
        if (null == bookInfo) {
            return;
        }
        new TextDialog(bookInfo.photo_credit)
                .createDialog(context)
                .show();
    }

    private void startFollow() {
        // A tap that ClickUtils.isFastClick flags launches nothing and also skips trackBook, so no
        // read record is added.
        if (ClickUtils.isFastClick()) {
            return;
        }
        ActivityNavigator.builder(BookReadFollowActivity.class)
                .putSerializable("bookInfo", bookInfo)
                .putString("mode", "follow")
                .putBoolean("hasQuiz",hasQuiz.booleanValue())
                .startForResult(this, REQUEST_FOLLOW);
        // The read record is added right after the launch request, whether or not the follow
        // screen later finishes.
        trackBook(bookId);//开始跟读就添加数据
    }


    private void trackBook(String bookId) {
        ReadRecordManager.getInstance().addReadRecord(bookId);

    }

    @Override
    public void onDataLoaded(int what, Object data) {
        // Casts without checking what, so every payload delivered here must be a BookInfo.
        bookInfo = (BookInfo) data;
        showBookInfo();

    }

    protected BookPreviewPresenter ensureLoadingDialog() {
        return new BookPreviewPresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FOLLOW) {//跟读界面返回100时带结果关闭本界面，返回80时只传递结果
            if (resultCode == 100) {
                setResult(100, data);
                finish();
            } else if (resultCode == 80) {
                // With 80 this screen stays open; the result is only passed on once this screen
                // later finishes.
                setResult(80, data);
            }
        }
    }


    @Override
    protected void releaseResources() {
        // bookInfo and progressView are cleared before the superclass releases its own resources.
        bookInfo = null;
        progressView = null;

        super.releaseResources();
        SpeedManager.release();
    }

    @Override
    public void onError(int what, ApiException exception) {

    }
}
