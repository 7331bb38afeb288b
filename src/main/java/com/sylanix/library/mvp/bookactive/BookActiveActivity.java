/*
 * Shows one book's activity screen. It loads the book's data, offers a download-and-unzip of the
 * book package, and opens three step screens whose results update the star counts. initData finds
 * views, reads the bookId/cid/sid extras, binds listeners and asks the presenter to load. Data
 * arriving in onDataChanged with code 10102 is stored in bookData and drawn by showBookData, which
 * also sets zipUrl. The download path runs from onDownloadClicked to startDownload to unzipBook,
 * guarded by the downloading flag. That flag also decides whether teardown cancels the transfer.
 * Step screens return through onActivityResult, which raises star counts and republishes bookData
 * to the StepPanel.
 */
package com.sylanix.library.mvp.bookactive;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanix.businesslib.analytics.AnalyticsHub;
import com.sylanix.businesslib.base.MvpActivity;
import com.sylanix.businesslib.data.AppDataStore;
import com.sylanix.businesslib.data.UserEntity;
import com.sylanix.businesslib.dialog.NetworkErrorDialog;
import com.sylanix.businesslib.dialog.TwoButtonDialog;
import com.sylanix.businesslib.navigation.ActivityNavigator;
import com.sylanix.lib.widget.toast.ToastUtils;
import com.sylanix.lib_common.base.BaseDialog;
import com.sylanix.lib_common.base.BasePresenter;
import com.sylanix.lib_common.log.RecordLog;
import com.sylanix.lib_common.network.exception.ApiException;
import com.sylanix.lib_common.base.click.ClickUtils;
import com.sylanix.lib_common.utils.DownloadManager;
import com.sylanix.lib_common.utils.FileUtils;
import com.alvanex.core.Logger2;
import com.sylanix.lib_common.utils.NetworkUtils;
import com.sylanix.lib_common.utils.zip.ZipUtils;
import com.sylanix.lib_common.utils.display.DensityUtils;
import com.sylanix.library.R;
import com.sylanix.library.mvp.ReadRecordManager;
import com.sylanix.library.mvp.bookactive.contract.ActiveContract;
import com.sylanix.library.mvp.bookactive.data.BookActiveData;
import com.sylanix.library.mvp.bookactive.presenter.BookActivePresenter;
import com.sylanix.library.mvp.bookactive.view.StepPanel;
import com.sylanix.library.mvp.bookpreview.BookPreviewActivity;
import com.sylanix.library.mvp.quiz.activity.QuizActivity;
import com.sylanix.library.mvp.wordcard.WordCardActivity;
import com.sylanix.native_lib.AbcSignPwd;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BookActiveActivity extends MvpActivity implements ActiveContract.ActivePresenter {

    /**
     * Request codes passed to startForResult, so onActivityResult can tell which step screen
     * returned.
     */
    private final int quizRequestCode = 101;
    private final int readRequestCode = 102;
    private final int wordsRequestCode = 103;
    private final int extraRequestCode = 104;
    private StepPanel centerLayout;

    private String bookId;
    private String zipUrl;
    private String sid;

    private TextView readNumText;
    private TextView bookTitleText;
    private View rightTitleLayout;
    private DownloadProgress progressBar;

    private BookActiveData bookData;
    private TextView downloadButton;

    private DownloadManager downloader;
    /**
     * True from the start of a download until the unzip succeeds or fails. It blocks repeat taps
     * on the download button and tells teardown whether a cancel is needed.
     */
    private boolean downloading;

    private ScaleAnimation pulseAnimation;
    private AnimationHolder pendingCallback;
    private String cid;
    /**
     * Makes the log upload on the logo button run at most once per screen instance.
     */
    private boolean logoClicked;

    @Override
    protected BasePresenter createPresenter() {
        return ensureLoadingDialog();
    }

    /**
     * Builds the presenter handed to the base class; the rest of the activity casts presenter back
     * to BookActivePresenter.
     */
    protected BookActivePresenter ensureLoadingDialog() {
        return new BookActivePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_active;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Order matters: readIntentExtras changes the visibility of views that findViews must have
        // looked up already.
        findViews();
        readIntentExtras();
        bindListeners();

        // Without a bookId nothing is loaded, so bookData and zipUrl stay null.
        if (bookId != null) {
            ((BookActivePresenter) presenter).loadBookActive(bookId);
        }
        pendingCallback = new AnimationHolder();

        logoClicked=false;


    }

    private void findViews() {
        progressBar = findViewById(R.id.progress_download);
        downloadButton = findViewById(R.id.btn_download);
        readNumText = findViewById(R.id.tv_doneNum);

        bookTitleText = findViewById(R.id.tv_bookTitle);
        rightTitleLayout = findViewById(R.id.layout_right_title);

        centerLayout = new StepPanel();
        centerLayout.bind(findViewById(R.id.layout_center));
    }

    private void readIntentExtras() {
        try {
            bookId = getIntent().getStringExtra("bookId");
            cid = getIntent().getStringExtra("cid");
            sid = getIntent().getStringExtra("sid");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null bookId becomes the string "null" here. If the book is already extracted on disk,
        // the read is recorded and the download UI is hidden.
        if (FileUtils.isUnzipped(this, String.valueOf(bookId))) {
            markReadIfNeeded();

            downloadButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else {
            startPulse(downloadButton);
        }
    }

    private void bindListeners() {
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A running download ignores further taps; isFastClick also debounces quick double
                // taps.
                if (downloading) {
                    return;
                }
                if (ClickUtils.isFastClick()) {
                    return;
                }
                onDownloadClicked();
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches simply close the screen.
                if (bookData == null) {
                    finish();
                } else {
                    finish();
                }
            }
        });

        if (centerLayout != null) {
            centerLayout.setListener(new StepPanel.StepClickListener() {
                @Override
                public void onStepClick(int index) {
                    // Step indices are 1-based: 1 opens word cards, 2 the preview, 3 the quiz. Any
                    // other index is ignored.
                    switch (index) {
                        case 1:
                            openWordCard();
                            break;
                        case 2:
                            openBookPreview();
                            break;
                        case 3:
                            openQuiz();
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        findViewById(R.id.btn_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early unless ClickUtils.isRepeatClick() reports true; logoClicked then
                // limits the upload to once.
                if(!ClickUtils.isRepeatClick()){
                    return;
                }
                if(logoClicked){
                    return;
                }
                logoClicked=true;
                ((BookActivePresenter)presenter).uploadLogs();
            }
        });
    }

    private void onDownloadClicked() {
        // On Wi-Fi the download starts at once. Otherwise the package size is fetched first so the
        // user can confirm mobile-data use.
        if (NetworkUtils.isWifi()) {
            startDownload();
        } else {
            DownloadManager.getInstance().fetchSize(zipUrl, new DownloadManager.DownloadSizeListener() {
                @Override
                public void onSizeReceived(final int size) {
                    // The size can arrive after the screen has started closing. Nothing is shown
                    // in that case.
                    if (isFinishing()) {
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A size of -1 (unknown) downloads without asking, and 0 or another
                            // negative value also downloads directly. A positive size is shown in
                            // whole MB, truncated: 5,242,880 bytes gives "5MB", 1.5 MB gives
                            // "1MB", and anything under 1 MB gives "0MB".
                            if (size == -1) {
                                startDownload();
                            } else if (size > 0) {
                                String hintMsg = String.format("当前绘本大小为%s\n当前为非Wi-Fi环境，是否使用流量下载此绘本?", (int) (1.0f * size / (1024 * 1024)) + "MB");
                                // Not cancelable, so the user must pick a button. The cancel
                                // button has no listener, so choosing it starts nothing.
                                new TwoButtonDialog().setCancelable(false)
                                        .createDialog(activity, hintMsg, "立即下载", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                startDownload();
                                            }
                                        }, "取消下载", null)
                                        .show();
                            } else {
                                startDownload();
                            }
                        }
                    });
                }
            });
        }
    }

    private void openWordCard() {
        if (!NetworkUtils.isNetworkAvailable()) {
            // Each step screen needs the network; without it an error dialog is shown and nothing
            // opens.
            BaseDialog.showDialog(NetworkErrorDialog.class.getName(), activity);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        AnalyticsHub.trackEvent("open_wordcard", params);

        try {
            ActivityNavigator.builder(WordCardActivity.class)
                    .putString("bookId", bookId)
                    .putString("cid", cid)
                    .startForResult(BookActiveActivity.this, wordsRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void openBookPreview() {
        if (!NetworkUtils.isNetworkAvailable()) {
            BaseDialog.showDialog(NetworkErrorDialog.class.getName(), activity);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        AnalyticsHub.trackEvent("open_read_info", params);

        // The preview needs goldStars and the quiz flag from bookData. Before data loads, a tap
        // only sends the analytics event.
        if (bookData != null) {
            try {
                ActivityNavigator.builder(BookPreviewActivity.class)
                        .putString("bookId", bookId)
                        .putInt("goldStar", bookData.goldStars)
                        .putBoolean("hasQuiz", bookData.quiz == 1)
                        .startForResult(activity, readRequestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void openQuiz() {
        if (!NetworkUtils.isNetworkAvailable()) {
            BaseDialog.showDialog(NetworkErrorDialog.class.getName(), activity);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        AnalyticsHub.trackEvent("open_quiz", params);

        try {
            ActivityNavigator.builder(QuizActivity.class)
                    .putString("bookId", bookId)
                    .putString("bookCid", cid)
                    .startForResult(this, quizRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startDownload() {
        // Checked again because this is also reached from the size callback and the confirm
        // dialog.
        if (!NetworkUtils.isNetworkAvailable()) {
            showError("网络开小差，请检查网络设置");
            return;
        }
        // zipUrl is set only by showBookData, so it is empty until book data has arrived.
        if (TextUtils.isEmpty(zipUrl)) {
            ToastUtils.show(BookActiveActivity.this, "文件地址错误");
            new RecordLog("downloadUrl is empty").flush();
            return;
        }
        downloadButton.clearAnimation();
        downloadButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        new RecordLog("downloadUrl = " + zipUrl).flush();
        // Set before the transfer starts so button taps during it are ignored.
        downloading = true;
        //下载并解压
        final String fileName = FileUtils.getFileName(zipUrl);
        // The reference is kept so teardown can cancel this transfer.
        DownloadManager downloadManager = (downloader = DownloadManager.getInstance());
        downloadManager.download(zipUrl, FileUtils.getDownloadDir(this).getAbsolutePath(), fileName, new DownloadManager.DownloadListener() {
            @Override
            public void onSuccess() {
                Logger2.info(fileName + "end");
                new RecordLog(zipUrl + " download success").flush();
                // Unzipping runs on whichever thread delivers onSuccess; unzipBook posts its UI
                // changes with runOnUiThread.
                unzipBook(fileName);
            }

            @Override
            public void onProgress(final int progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A progress value of 0 is skipped, so the bar only moves once data
                        // arrives.
                        if (progress != 0) {
                            Logger2.info("process==" + progress);
                            if (progressBar != null) {
                                progressBar.setProgress(progress);
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(final Throwable throwable) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is reset before the isFinishing check so a failed transfer
                        // never leaves it set.
                        downloading = false;
                        if (isFinishing()) {
                            return;
                        }
                        if (!NetworkUtils.isNetworkAvailable()) {
                            showError("网络开小差，请检查网络设置");
                        } else {
                            showError("绘本下载失败");
                        }

                        showRetryButton();


                        new RecordLog(zipUrl + " download fail -> " + throwable.getMessage()).flush();
                    }
                });
            }
        });
    }

    private void showRetryButton() {
        downloadButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        startPulse(downloadButton);
    }

    //解压文件
    private void unzipBook(final String fileName) {
        // The archive password comes from the native library. If it is empty, extraction is
        // skipped and the retry button is shown.
        String pwd = AbcSignPwd.getZipPassword(this);
        if (TextUtils.isEmpty(pwd)) {
            new RecordLog("unzip pwd invalid").flush();
            downloading = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showError("解压文件失败");
                    showRetryButton();
                }
            });
            return;
        }

        // If the screen is closing, extraction is skipped entirely.
        if (isFinishing()) {
            return;
        }
        // ZipUtils.unzip returns an error message; an empty result means success.
        final String errorMsg = ZipUtils.unzip(FileUtils.getZipFile(this, fileName),
                FileUtils.getUnzipDir(this, bookId), pwd);
        downloading = false;
        Logger2.debug("BookPriviewActivity unZipFile ");
        // Called with the archive file name after every extraction attempt, whether it succeeded
        // or failed.
        deleteUnzipDir(fileName);
        if (TextUtils.isEmpty(errorMsg)) {
            new RecordLog("unzip success").flush();
            // If the screen closed during extraction, the extracted folder is removed. isUnzipped
            // then stays false and the next visit downloads again.
            if (isFinishing()) {
                Logger2.debug("BookActiveActivity unZipFile no UI");
                FileUtils.deleteDir(new File(FileUtils.getUnzipDir(BookActiveActivity.this, bookId)));
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadButton.clearAnimation();
                        downloadButton.setVisibility(View.GONE);
                        progressBar.reset();
                        progressBar.setVisibility(View.INVISIBLE);
                        // showBookData re-reads isUnzipped, now true, and hides the button;
                        // recordRead then counts the book as read.
                        showBookData(bookData);
                        recordRead();
                    }
                });
            }
        } else {
            new RecordLog("unzip task error: " + errorMsg).flush();
            Logger2.info("zip task error " + errorMsg);
            // Partial output is deleted so a retry starts from an empty folder.
            FileUtils.deleteDir(new File(FileUtils.getUnzipDir(BookActiveActivity.this, bookId)));
            if (isFinishing()) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showError(errorMsg);
                    showRetryButton();
                }
            });
        }
    }

    private void markReadIfNeeded() {
        UserEntity user = AppDataStore.getUser();
        if (user == null) {
            return;
        }
        // Only a user with an existing list is checked. A null list records nothing here.
        if (user.readRecList != null) {
            if (!user.readRecList.contains(bookId)) {
                recordRead();
            }
        }
    }

    private void recordRead() {
        ((BookActivePresenter) presenter).uploadLog(cid, "[" + bookId + "]");
        ReadRecordManager.getInstance().addReadRecord(bookId);
    }

    private void deleteUnzipDir(String fileName) {
        FileUtils.removeUnzipDir(BookActiveActivity.this, fileName);
    }

    @Override
    public void onDataChanged(int requestCode, Object data) {
        // Code 10102 carries the BookActiveData; other codes are ignored.
        if (requestCode == 10102) {
            bookData = (BookActiveData) data;
            showBookData(bookData);
        }
    }

    private void showBookData(BookActiveData data) {
        //绘本文件
        zipUrl = data.zipfile;

        //已读人数
        String readNum = data.read_num;
        readNumText.setText(readNum);
        //设置右侧布局的margin
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightTitleLayout.getLayoutParams();
        // The right margin shrinks as the read count grows longer. "1234" gives -45dp, "123456"
        // gives -30dp, "12345678" gives -15dp, and nine or more characters give 0.
        if (readNum.length() <= 4) {
            layoutParams.rightMargin = -DensityUtils.dp2px(activity, 45.0f);
        } else if (readNum.length() <= 6) {
            layoutParams.rightMargin = -DensityUtils.dp2px(activity, 30.0f);
        } else if (readNum.length() <= 8) {
            layoutParams.rightMargin = -DensityUtils.dp2px(activity, 15.0f);
        } else {
            layoutParams.rightMargin = 0;
        }

        if (data.book_name != null) {
            bookTitleText.setText(data.book_name);
        }

        // hasUnZip is refreshed from disk on every call, so the button always matches what has
        // been extracted.
        data.hasUnZip = FileUtils.isUnzipped(BookActiveActivity.this, String.valueOf(bookId));
        if (data.hasUnZip) {
            downloadButton.setVisibility(View.GONE);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
            startPulse(downloadButton);
        }
        if (centerLayout != null) {
            centerLayout.publishData(data);
        }
    }

    @Override
    public void onDataLoaded(int code, ApiException apiException) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // A missing star extra reads as 0, which leaves every step flag and star count unchanged.
        int star = data.getIntExtra("star", 0);
        if (bookData != null && star != 0) {
            switch (requestCode) {
                case quizRequestCode:
                    bookData.isQuiz = 1;
                    // Keeps the higher value: stored 2 with 3 returned becomes 3, and stored 3
                    // with 2 returned stays 3.
                    bookData.quizStars = bookData.quizStars >= star ? bookData.quizStars : star;
                    break;
                case wordsRequestCode:
                    bookData.isWords = 1;
                    bookData.previewStars = bookData.previewStars >= star ? bookData.previewStars : star;
                    // Result code 100 chains into the next step: word cards lead to the preview,
                    // and the preview leads to the quiz.
                    if (resultCode == 100) {
                        openBookPreview();
                    }
                    break;
                case readRequestCode:
                    Logger2.info("test_BookActiveActivity" + System.currentTimeMillis());
                    bookData.isRead = 1;
                    bookData.readStars = bookData.readStars >= star ? bookData.readStars : star;
                    if (resultCode == 100) {
                        openQuiz();
                    }
                    break;
            }
        }
        // The panel is republished even when no star came back.
        if (bookData != null && centerLayout != null) {
            centerLayout.publishData(bookData);
        }
    }

    private void startPulse(View view) {
        // Scales from 1.0 to 1.07 around the view's centre, 700 ms each way, reversing forever.
        // Each call replaces the stored animation.
        pulseAnimation = new ScaleAnimation(1.0f, 1.07f, 1.0f, 1.07f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulseAnimation.setDuration(700);
        pulseAnimation.setRepeatMode(Animation.REVERSE);
        pulseAnimation.setRepeatCount(Animation.INFINITE);
        view.startAnimation(pulseAnimation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (centerLayout != null) {
            centerLayout.unbind();
        }
        if (pendingCallback != null) {
            pendingCallback.release();
        }
        // Only an unfinished transfer is cancelled; after unzip completes, downloading is already
        // false.
        if (downloader != null && downloading) {
            Logger2.debug("BookActiveActivity on preDestroy ");
            if (!TextUtils.isEmpty(zipUrl)) {
                downloader.cancel(zipUrl);
            }
            downloader = null;
        }
    }

    /**
     * Repeats the onDestroy teardown and also stops the pulse. downloader is nulled on the first
     * pass, so the transfer cancel runs at most once.
     */
    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (centerLayout != null) {
            centerLayout.unbind();
        }
        if (pendingCallback != null) {
            pendingCallback.release();
        }
        if (downloader != null && downloading) {
            Logger2.debug("BookActiveActivity on preDestroy ");
            if (!TextUtils.isEmpty(zipUrl)) {
                downloader.cancel(zipUrl);
            }
            downloader = null;
        }
        if (pulseAnimation != null) {
            pulseAnimation.cancel();
        }
    }
}
