/*
 * Shows one book's lessons and lets the user open a lesson, play a related video, or activate
 * content by exchange code. A launch with a contentId enters Group mode with a Paper built
 * locally; otherwise, in Main mode, NGLevelDelegate fills a level strip whose picks replace the
 * Paper. launchForContent first asks the usage record service for a lesson to resume, then starts
 * the activity. loadBook stores the Paper and has NGBookPresenter load it; a result is dropped if
 * a newer Paper replaced it meanwhile. Otherwise the result refills the shared list, updates the
 * date labels and scrolls to the target lesson. A successful activation sets result 200 and
 * reloads without cache.
 */
package com.quanevan.tyty.inst.ui.ngbook;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.SmoothScrollLayoutManager;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.RelatedLesson;
import com.quanevan.service.media.model.RelatedLessonResponse;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.UserRecordResponse;
import com.quanevan.service.social.model.eOpenType;
import com.quanevan.tyty.common.activity.AliyunVideoPlayerActivity;
import com.quanevan.tyty.common.activity.ExchangeCodeActivity;
import com.quanevan.tyty.common.activity.callback.PlayerCallback;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.BookItem;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.tools.share.ShareParamListShare;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.common.ui.SpanHelper;
import com.quanevan.tyty.common.ui.TextUtil;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.ngbook.model.NGBookItem;
import com.quanevan.tyty.inst.ui.ngbook.parameter.NgLessonParameter;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class NGMainActivity extends BaseActivity {
    private RecyclerView bookRecycler;
    private TextView endDateView;
    private TextView videoEndDateView;
    private NGBookPresenter bookLoader;
    private NGBookAdapter bookAdapter;
    /**
     * The adapter is built over this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<NGBookItem> books = new ArrayList<>();
    /**
     * Current Paper; loadBook replaces it, and its identity decides whether a finished load is
     * still wanted.
     */
    private Paper paper;
    /**
     * The caller's chosen lesson; when set, it takes priority over continueLessonId for scrolling.
     * onCreate may overwrite it with null.
     */
    private String selectLessonId = "";
    /**
     * The lesson to resume, from the usage record or the caller; it also marks the playing lesson
     * in the adapter.
     */
    private String continueLessonId = "";
    private EntranceType entranceType;
    private eActiveOrigin activeOrigin;
    private TextView titleView;

    /**
     * Group when a contentId extra is present, Main otherwise; this decides whether the level
     * strip or the title is shown.
     */
    private enum EntranceType {
        Main, Group
    }

    /**
     * Shows loading until the usage record returns, then always starts the activity. A failed
     * lookup only leaves out the resume lesson id. The listener gets true only for result code
     * 200.
     */
    public static void launchForContent(BaseActivity context, String contentId, eContentType contentType, String selectLessonId, eActiveOrigin activeOrigin, BooleanFinishListener finishListener) {
        Intent intent = new Intent(context.getSelf(), NGMainActivity.class);
        intent.putExtra("kSelectLessonId", selectLessonId);
        intent.putExtra("kContentId", contentId);
        intent.putExtra("kContentType", contentType);
        intent.putExtra("kActiveOrigin", activeOrigin);
        context.showLoadingImmediately();
        // The record is queried as EduBook whatever contentType was passed in.
        Services.socialPostService.getUserUsageRecord(AppGlobals.userSession.profile.userId,contentId, eContentType.EduBook, new ResponseCallback<UserRecordResponse>() {
            @Override
            public void onFinish(UserRecordResponse response, Exception e) {
                context.dismissLoading();
                if (ErrorToaster.handleResult(context, response, e, SkinFacade.getSkinString(R.string.description_hqkwxh), false, false)) {
                    // The first record's lessonId becomes the resume point.
                    if (response != null && response.records != null && response.records.size() > 0) {
                        String continueLessonId = response.records.get(0).lessonId;
                        intent.putExtra("kContinueLessonId", continueLessonId);
                    }
                }
                context.startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {
                        if (finishListener == null) {
                            return;
                        }
                        if (resultCode == 200) {
                            finishListener.onFinish(true);
                        } else {
                            finishListener.onFinish(false);
                        }
                    }
                });
            }
        });
    }

    /**
     * Starts at once without a usage lookup and reports true on return whatever the result code
     * is.
     */
    public static void launchForPaper(BaseActivity activity, String paperId, String continueLessonId, eActiveOrigin activeOrigin, BooleanFinishListener finishListener) {
        Intent intent = new Intent(activity, NGMainActivity.class);
        intent.putExtra("kCurrentPaperId", paperId);
        intent.putExtra("kContinueLessonId", continueLessonId);
        intent.putExtra("kActiveOrigin", activeOrigin);
        activity.startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                if (finishListener != null) {
                    finishListener.onFinish(true);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ng_main);
        // launchForPaper sets neither kContentId nor kContentType, so those launches take the Main
        // branch.
        activeOrigin = (eActiveOrigin) getIntent().getSerializableExtra("kActiveOrigin");
        eContentType contentType = (eContentType) getIntent().getSerializableExtra("kContentType");
        String contentId = getIntent().getStringExtra("kContentId");
        selectLessonId = getIntent().getStringExtra("kSelectLessonId");
        continueLessonId = getIntent().getStringExtra("kContinueLessonId");
        // Group mode builds a minimal Paper whose mediaId equals contentId; setSkinCallback fills
        // the rest after loading.
        if (!TextUtil.isEmpty(contentId)) {
            paper = new Paper();
            paper.contentId = contentId;
            paper.mediaId = contentId;
            paper.contentType = contentType;
            paper.openType = eOpenType.open_2;
            entranceType = EntranceType.Group;
        } else {
            entranceType = EntranceType.Main;
        }
        initViews();
    }

    private void initViews() {
        ((ColorFiltButton) findView(R.id.active_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openExchangeCode();
            }
        });
        ((ColorFiltButton) findView(R.id.back_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ColorFiltButton sharBtn = (ColorFiltButton) findView(R.id.share_btn);
        // Hidden, though its click handler is still attached.
        sharBtn.setVisibility(View.GONE);
        sharBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareBook();
            }
        });

        titleView = (TextView) findView(R.id.ng_book_title);
        endDateView = (TextView) findView(R.id.ng_end_date);
        videoEndDateView = (TextView) findView(R.id.ng_video_end_date);
        RecyclerView levelRecycler = (RecyclerView) findView(R.id.ng_level_rv);
        bookRecycler = (RecyclerView) findView(R.id.ng_book_rv);

        bookRecycler.setLayoutManager(new SmoothScrollLayoutManager(getSelf()));
        bookAdapter = new NGBookAdapter(self, books);
        // The selected lesson and the playing lesson are tracked separately; a tap on a book moves
        // only the playing marker.
        bookAdapter.setSelectedLessonId(selectLessonId);
        bookAdapter.setPlayingLessonId(continueLessonId);

        // 添加header view
        bookAdapter.addHeaderView(getSelf().getLayoutInflater().inflate(R.layout.layout_header_views, null));
        bookAdapter.setOnBookClickListener(new NGBookAdapter.BookClickListener() {
            @Override
            public void onBookClick(BookViewItem item) {
                AppGlobals.uiManager.playClick();
                // Only BVStoryBook items react; a locked one opens the exchange code page instead
                // of the lesson.
                if (item instanceof BVStoryBook) {
                    BVStoryBook bv = (BVStoryBook) item;
                    if (bv.isLocked()) {
                        openExchangeCode();
                        return;
                    }
                    bookAdapter.setPlayingLessonId(item.getLessonId());
                    bookAdapter.notifyDataSetChanged();
                    openLesson(bv.getMediaId(), bv.getContentType(), bv.getLessonId(), bv.hasRelated(), bv.isRelatedLock());
                }
            }

            @Override
            public void onRelatedClick(BookViewItem item) {
                if (item instanceof BVStoryBook) {
                    BVStoryBook bv = (BVStoryBook) item;
                    if (bv.isRelatedLock()) {
                        openExchangeCode();
                        return;
                    }
                    // A locked related video also leads to the exchange code page.
                    playRelatedVideo(bv.getLessonId());
                }
            }
        });
        bookRecycler.setAdapter(bookAdapter);
        bookLoader = new NGBookPresenter(self);

        // In Main mode the level strip replaces the title, and the first Paper arrives through the
        // init listener.
        if (entranceType == EntranceType.Main) {
            levelRecycler.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            NGLevelDelegate delegate = new NGLevelDelegate(self, levelRecycler, new NGLevelDelegate.PaperSelectListener() {
                @Override
                public void onPaperSelected(Paper paper) {
                    loadBook(paper);
                }
            });
            // Preselects the level whose mediaId equals the kCurrentPaperId extra.
            delegate.setCurrentMediaId(getIntent().getStringExtra("kCurrentPaperId"));
            delegate.refresh();
            // The delegate reads this listener only inside its response callback, so registering
            // it after refresh still takes effect there.
            delegate.setInitListener(new NGLevelDelegate.InitPaperListener() {
                @Override
                public void onInitPaper(Paper paper) {
                    loadBook(paper);
                }
            });
        } else if (entranceType == EntranceType.Group) {
            levelRecycler.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            // Group mode loads the locally built Paper directly.
            loadBook(paper);
        }
    }

    private void openLesson(String mediaId, eContentType contentType, String lessonId, boolean hasRelated, boolean relatedLock) {
        // Passes the current Paper along so the lesson page sees its activation state.
        NgLessonParameter param = new NgLessonParameter(mediaId, contentType, lessonId, paper, hasRelated, relatedLock);
        NGLessonActivity.start(self, param);
    }

    // 播放视频
    private void playRelatedVideo(String lessonId) {
        // Plays only the first related lesson's video; an empty or missing list does nothing.
        Services.mediaPlayerCore.getRelatedLessons(lessonId, new ResponseCallback<RelatedLessonResponse>() {
            @Override
            public void onFinish(RelatedLessonResponse response, Exception e) {
                if (ErrorToaster.handleResult(getSelf(), response, e, SkinFacade.getSkinString(R.string.message_tst_hqkwxx))) {
                    if (response.lessons == null || response.lessons.size() == 0) {
                        return;
                    }
                    RelatedLesson relatedLesson = response.lessons.get(0);
                    AliyunVideoPlayerActivity.startWithVid(self, null, relatedLesson.videoUrl, null, null, new PlayerCallback() {
                        @Override
                        public void onStart() {
                            super.onStart();
                        }
                    }, paper.contentType);
                }
            }
        });
    }

    private void setTitleText(String text) {
        titleView.setText(text);
    }

    /**
     * Copies title, activation and validity fields from the loaded book onto the current Paper and
     * sets useCache so later loads may use the cache; it does nothing when no Paper is set.
     */
    private void setSkinCallback(BookItem bookItem) {
        if (paper != null) {
            paper.title = bookItem.getTitle();
            paper.isActive = bookItem.getBookRow().isActive;
            paper.openType = bookItem.getBookRow().openType;
            paper.validDate = bookItem.getBookRow().validDate;
            paper.isRelatedActive = bookItem.getBookRow().isRelatedActive;
            paper.relatedValidDate = bookItem.getBookRow().relatedValidDate;
            paper.useCache = true;
        }
    }

    // 定位书
    private void scrollBookTo(int pos) {
        if (bookRecycler != null) {
            // Jumps without animation; pos already includes the header count.
            bookRecycler.scrollToPosition(pos);
        }
    }

    // 分享
    private void shareBook() {
        // Shares the current Paper as a single-item parameter list; without a Paper nothing
        // happens.
        if (paper != null) {
            ShareParamter shareParamter = new ShareParamter(paper.toShare());
            List<ShareParamter> parameters = new ArrayList<>();
            parameters.add(shareParamter);
            ShareParamListShare share = new ShareParamListShare(null, null, parameters, false);
            ShareHelper.shareParamList(self, share);
        }
    }

    private void openExchangeCode() {
        // 打开兑换码页面
        if (paper != null) {
            // On activation, result 200 lets launchForContent's listener report true. useCache is
            // cleared so the reload fetches fresh unlock state.
            ExchangeCodeActivity.launch(self, paper, activeOrigin, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean active) {
                    if (active) {
                        setResult(200);
                        // 清空缓存
                        paper.useCache = false;
                        loadBook(paper);
                    }
                }
            });
        }
    }

    /**
     * Each label is shown only when its date is non-empty and its part is active, and hidden
     * otherwise while keeping its layout space.
     */
    private void refreshDateLabels() {
        if (paper != null) {
            // 是否开放过期

            if (!TextUtils.isEmpty(paper.validDate) && paper.isActive) {
                // 检查是否过期
                endDateView.setVisibility(View.VISIBLE);
                // Adds one to daysBetween's result, so a daysBetween of 0 shows 1 day.
                int day = DateTimeUtils.dayFormatter.daysBetween(DateTimeUtils.nowDate(), paper.validDate) + 1;
                String formatText = String.format(SkinFacade.getSkinString(R.string.description_ng_book_end_date), day);
                // Colors the first occurrence of the day number in orange.
                SpannableString spanText = SpanHelper.colorFirst(formatText, String.valueOf(day), SkinFacade.getSkinColorId(R.color.ls_color_orange));
                endDateView.setText(spanText);
            } else {
                endDateView.setVisibility(View.INVISIBLE);
            }

            if (!TextUtils.isEmpty(paper.relatedValidDate) && paper.isRelatedActive) {
                // 检查是否过期
                videoEndDateView.setVisibility(View.VISIBLE);
                // The same count as above, but for the related-video validity date.
                int day = DateTimeUtils.dayFormatter.daysBetween(DateTimeUtils.nowDate(), paper.relatedValidDate) + 1;
                String formatText = String.format(SkinFacade.getSkinString(R.string.description_ng_book_essential_end_date), day);
                SpannableString spanText = SpanHelper.colorFirst(formatText, String.valueOf(day), SkinFacade.getSkinColorId(R.color.ls_color_orange));
                videoEndDateView.setText(spanText);
            } else {
                videoEndDateView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The callback compares against the parameter captured here, so a load finishing after another
     * loadBook call changes nothing.
     */
    private void loadBook(Paper paper) {
        this.paper = paper;

        bookLoader.loadBook(paper, new DownloadCallback2<BookItem>() {
            @Override
            public void onFinish(boolean success, BookItem bookItem) {
                // A later level selection has replaced the Paper; this result is no longer shown.
                if (NGMainActivity.this.paper != paper) {
                    return;
                }
                if (success) {
                    // 更新UI
                    setSkinCallback(bookItem);
                    // Only Group mode shows the title; in Main mode the level strip stands in for
                    // it.
                    if (entranceType == EntranceType.Group) {
                        setTitleText(bookItem.getTitle());
                    }

                    if (books.size() > 0) {
                        books.clear();
                    }
                    // Refills the shared list in place and redraws, then updates the dates and
                    // scroll position from the new data.
                    books.addAll(bookLoader.buildPageItems(bookItem));
                    bookAdapter.notifyDataSetChanged();
                    refreshDateLabels();
                    int pos = findScrollPosition();
                    scrollBookTo(pos);
                } else {
                    // 显示错误
                    ToastUtils.makeToast(self, SkinFacade.getSkinString(R.string.message_tst_download_book_fail_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Picks selectLessonId when set, else continueLessonId, else position 0. The result is the
     * matching book's index plus the adapter's header count, so with one header and a match in
     * book index 2 it returns 3.
     */
    private int findScrollPosition() {
        String targetLessonId = "";
        if (!TextUtils.isEmpty(continueLessonId)) {
            targetLessonId = continueLessonId;
        }
        if (!TextUtils.isEmpty(selectLessonId)) {
            targetLessonId = selectLessonId;
        }
        if (TextUtil.isEmpty(targetLessonId)) {
            return 0;
        }
        if (books.size() > 0) {
            for (NGBookItem book : books) {
                if (book.pages != null) {
                    for (int i = 0; i < book.pages.size(); i++) {
                        if (book.pages.get(i).getLessonId().equals(targetLessonId)) {
                            // When only resuming, with no explicit selection, and the lesson is
                            // locked, the list stays at the top instead.
                            if (TextUtils.isEmpty(selectLessonId) && book.pages.get(i).isLocked()) {
                                // 从头开始播放,而且未解锁视频,播放未解锁封页
                                return 0;
                            }
                            return book.index + bookAdapter.getHeaderLayoutCount();
                        }
                    }
                }
            }
        }
        // No page has the target lesson, so the list stays at the top.
        return 0;
    }
}
