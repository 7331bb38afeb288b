/*
 * Wraps a BaseActivity to run book actions: opening shared books through BookOpener with a toast
 * on failure, deleting a textbook from a folder, moving a book to a new order number typed into a
 * dialog, and adding an EduBook to the collection after the user confirms. The static methods open
 * a story book for a course lesson. They first turn an empty or "0" lesson id into the course's
 * first lesson and store it on the book. Then they either open the practise review for an existing
 * AGC or start CreateAgcActivity to create one. Every server call is asynchronous and reports back
 * through a listener or callback.
 */
package com.quanevan.tyty.inst.ui.books;

import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.CreateMediaResponse;
import com.quanevan.service.media.model.LessonResponse;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eOpenType;
import com.quanevan.tyty.common.provider.table.UserLessonExtra;
import com.quanevan.tyty.common.tools.CommonUtils2;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.model.playback.BookOpener;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CreateAgcActivity;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 书籍相关操作
 */
public class BookActionHelper {

    /**
     * Context for every dialog, toast, error report and book opening started by the instance
     * methods; the static methods take their activity as an argument instead.
     */
    private BaseActivity activity;

    public BookActionHelper(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * 打开书籍
     */
    public void openBook(SShare book) {
        // Passes null show and open types, the same as openBookMode with play false, so
        // BookOpener's normal logic picks the mode.
        openStory(book, null, null);
    }

    /**
     * @param play true 直接播放 false 两者都可以，看正常逻辑
     */
    public void openBookMode(SShare book, boolean play) {
        // true forces the Play show type and the play open type; false passes nulls and lets the
        // normal opening logic decide.
        if (play) {
            openStoryDirect(book, eBVShowType.Play, eOpenType.play);
        } else {
            openStoryDirect(book, null, null);
        }
    }

    /**
     * 打开故事
     */
    public void openStory(SShare book, eBVShowType showType, eOpenType openType) {
        // Loads with the noRecord type, unlike openLessonRecord which uses lessonRecord; only a
        // false result is handled, with a short download-failure toast.
        BookOpener.openShare(activity, book, eLoadStoryType.noRecord, showType, openType, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean ok) {
                if (!ok) {
                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_download_book_fail), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * 打开课程录音
     */
    public void openLessonRecord(SShare book, eBVShowType showType, eOpenType openType) {
        // Same flow as openStory but with the lessonRecord load type; the caller's show and open
        // types pass through unchanged.
        BookOpener.openShare(activity, book, eLoadStoryType.lessonRecord, showType, openType, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean ok) {
                if (!ok) {
                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_download_book_fail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 打开故事
     */
    public void openStoryDirect(SShare book, eBVShowType showType, eOpenType openType) {
        // Unlike openStory, uses openShare.
        BookOpener.openShare(activity, book, eLoadStoryType.noRecord, showType, openType, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean ok) {
                // A false result gets the same download-failure toast as openStory; true needs no
                // action here.
                if (!ok) {
                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_download_book_fail), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * 删除教材
     */
    public void deleteTextbook(String folderId, final SShare book, final Callback callback) {
        // Removes the share from the given folder by the book's shareId; callback receives exactly
        // the boolean that ErrorToaster.handleResult returns for this response and exception.
        Services.shareService.deleteCategoryShare(folderId, book.shareId, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse editResponse, Exception e) {
                if (ErrorToaster.handleResult(activity, editResponse, e, SkinFacade.getSkinString(R.string.message_tst_delete_textbook))) {
                    callback.onResult(true);
                } else {
                    callback.onResult(false);
                }
            }

        });
    }

    /**
     * 设置书籍次序
     */
    public void renumberBook(final String group, final String folderId, final int position, final Callback callback) {
        // The prompt shows the current order as a 1-based number, so position 0 is shown as 1; the
        // typed number is turned back into a 0-based value before it is sent.
        new InputDialog(activity, "",
                String.format(SkinFacade.getSkinString(R.string.message_dia_show_current_num_input_book_new_num_enq_d), (position + 1)),
                new InputDialog.InputAcceptListener() {
                    @Override
                    public void OnAcceptClick(String input) {
                        // Rejects null input, input that is not all digits after trimming, and
                        // numbers that are zero or fail to parse; parseBookNum gives -1 for a
                        // digit string too large for int, e.g. "99999999999", so the <= 0 test
                        // also catches overflow, and the handler returns after the toast.
                        if (input == null || !CommonUtils2.isDigitsOnly(input.trim()) || parseBookNum(input) <= 0) {
                            ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_input_right_book_num), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Example: the user types " 3 ", which is trimmed and parsed to 3, so
                        // newPosition is 2 and is sent as the string "2".
                        int newPosition = parseBookNum(input) - 1;
                        Services.shareService.shareCategorySort(group, folderId, String.valueOf(newPosition), new ResponseCallback<BaseResponse>() {
                            @Override
                            public void onFinish(BaseResponse editResponse, Exception e) {
                                // callback is called only with true; when the sort fails it is not
                                // called at all, so callers get no false result from this method.
                                if (ErrorToaster.handleResult(activity, editResponse, e, SkinFacade.getSkinString(R.string.description_kbpx))) {
                                    callback.onResult(true);
                                }
                            }
                        });
                    }
                }).show();
    }

    /**
     * Trims before parsing and turns any NumberFormatException, overflow included, into -1, so
     * callers can treat every bad value as not positive.
     */
    private static int parseBookNum(String input) {
        try {
            return Integer.parseInt(input.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * 加入到收藏夹
     */
    public void addToCollection(final SShare book, final BooleanFinishListener finishListener) {
        // Only EduBook and EduBookURL content can be collected; any other type gets a toast, and
        // finishListener is not called.
        if (book.contentType != eContentType.EduBook && book.contentType != eContentType.EduBookURL) {
            ToastUtils.showShortToastRes(activity, R.string.message_tst_creation_not_support_collection);
            return;
        }

        // The cancel button has no action, so finishListener fires only after the user confirms
        // and the transfer request finishes.
        CommonDialog2 dialog = new CommonDialog2(activity);
        dialog.setTitleText(SkinFacade.getSkinString(R.string.title_sckb_shou));
        dialog.setMessageText(String.format(SkinFacade.getSkinString(R.string.message_dia_put_book_in_collect_enq_s), book.title));
        dialog.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
        dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View button) {
                // 加入到收藏夹
                Services.mediaPlayerCore.transferMedia(book.mediaId, "0", new ResponseCallback<CreateMediaResponse>() {
                    @Override
                    public void onFinish(CreateMediaResponse editResponse, Exception e) {
                        // finishListener receives handleResult's verdict on the transfer of the
                        // book's mediaId, whether true or false.
                        boolean ok = ErrorToaster.handleResult(activity, editResponse, e, SkinFacade.getSkinString(R.string.message_tst_collect), true);
                        finishListener.onFinish(ok);
                    }
                });
            }
        });
        dialog.show();
    }

    private static void resolveLessonId(final String courseId, final String lessonId, final FinishListener<String> finishListener) {
        // null is tested first so equals and trim never run on a null id; "0", an empty id and a
        // whitespace-only id all count as unspecified.
        if (lessonId == null || lessonId.equals("0") || lessonId.trim().equals("")) {
            // 未指定课时时取课程的第一课，取不到则为 "0"
            Services.mediaPlaylistService.loadLesson(courseId, null, new ResponseCallback<LessonResponse>() {
                @Override
                public void onFinish(LessonResponse response, Exception e) {
                    // An exception, a null response, a null list or an empty list all fall back to
                    // "0", so both outcomes of the request call finishListener once.
                    if (e == null && response != null && response.lessons != null && response.lessons.size() > 0) {
                        finishListener.onFinish(response.lessons.get(0).lessonId);
                    } else {
                        finishListener.onFinish("0");
                    }
                }
            });
        } else {
            // A given id is passed straight through, with no request.
            finishListener.onFinish(lessonId);
        }
    }

    /**
     * Chooses between reviewing an existing practise and creating a new AGC: launchForPractise
     * runs only when the AGC fetched by the stored agcId comes back with content, and every other
     * outcome, including a missing lesson extra, falls back to createAgc, so each path ends in one
     * of the two launches.
     */
    public static void openStoryWithReview(final BaseActivity activity, final BVStoryBook book, final String courseId, final String lessonId, boolean canReview, final boolean recordMode, final ActivityResultDispatcher.ResultCallback callback) {
        // Record mode, or a book that may not be reviewed, goes through the locally stored lesson
        // extra after loading the course. The extra is read whether or not loadScores reported ok.
        if (!canReview || recordMode) {
            AppGlobals.downloadManager.loadScores(courseId, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean ok) {
                    UserLessonExtra localLessonExtra = AppGlobals.accountManager.getUserLessonExtra(lessonId);
                    // This branch relies on the locally stored isPractised flag, while the review
                    // branch below checks book.isPractised() first.
                    if (localLessonExtra != null && localLessonExtra.isPractised) {         // 打开练习
                        String agcId = localLessonExtra.getAgcId();
                        Services.socialReplyService.getContentByType(eContentType.Agc, agcId, new ResponseCallback<AgcResponse>() {
                            @Override
                            public void onFinish(AgcResponse agcResponse, Exception e) {
                                // Here any non-null content is enough to launch the practise; the
                                // deleted flag is tested only in the review branch.
                                if (ErrorToaster.handleResult(activity, agcResponse, e, "", false, false) && agcResponse != null && agcResponse.content != null) {
                                    CustomeHomeworkReviewActivity.launchForPractise(activity, lessonId, agcId, book.getTitle(), callback);
                                } else {
                                    createAgc(activity, book, callback);
                                }
                            }
                        });
                    } else {         // 先创建agcID
                        createAgc(activity, book, callback);
                    }
                }
            });
        } else {
            if (!book.isPractised()) {        // 先创建agcID
                createAgc(activity, book, callback);
            } else {         // 打开练习
                UserLessonExtra lessonExtra = AppGlobals.accountManager.getUserLessonExtra(lessonId);
                // A practised book with no local lesson extra has no agcId to look up, so a new
                // AGC is created instead.
                if (lessonExtra == null) {
                    createAgc(activity, book, callback);
                    return;
                }
                final String agcId = lessonExtra.getAgcId();
                Services.socialReplyService.getContentByType(eContentType.Agc, agcId, new ResponseCallback<AgcResponse>() {
                    @Override
                    public void onFinish(AgcResponse agcResponse, Exception e) {
                        // Launching needs content that is not marked deleted; a deleted AGC leads
                        // to creating a new one.
                        if (ErrorToaster.handleResult(activity, agcResponse, e, "", false, false) && agcResponse != null && agcResponse.content != null && !agcResponse.content.deleted) {
                            CustomeHomeworkReviewActivity.launchForPractise(activity, lessonId, agcId, book.getTitle(), callback);
                        } else {
                            createAgc(activity, book, callback);
                        }
                    }
                });
            }
        }
    }

    /**
     * Resolves the lesson id first because openStoryWithReview looks up the lesson extra by that
     * id and the book must carry it; with recordMode false, books that can be reviewed take the
     * isPractised branch.
     */
    public static void openStoryLesson(final BaseActivity activity, final BVStoryBook book, final String courseId, String lessonId, final boolean canReview, final ActivityResultDispatcher.ResultCallback callback) {
        resolveLessonId(courseId, lessonId, new FinishListener<String>() {
            @Override
            public void onFinish(String resolvedLessonId) {
                book.setLessonId(resolvedLessonId);
                openStoryWithReview(activity, book, courseId, resolvedLessonId, canReview, false, callback);
            }
        });
    }

    /**
     * Same as openStoryLesson but with recordMode true, which always takes the loadScores branch
     * whatever canReview is.
     */
    public static void openStoryRecord(final BaseActivity activity, final BVStoryBook book, final String courseId, String lessonId, final boolean canReview, final ActivityResultDispatcher.ResultCallback callback) {
        resolveLessonId(courseId, lessonId, new FinishListener<String>() {
            @Override
            public void onFinish(String resolvedLessonId) {
                book.setLessonId(resolvedLessonId);
                openStoryWithReview(activity, book, courseId, resolvedLessonId, canReview, true, callback);
            }
        });
    }

    /**
     * Single entry to CreateAgcActivity, so every fallback in openStoryWithReview starts it the
     * same way, with the caller's result callback.
     */
    private static void createAgc(BaseActivity activity, BVStoryBook book, ActivityResultDispatcher.ResultCallback callback) {
        CreateAgcActivity.startFromStoryBook(activity, book, callback);
    }

    /**
     * Result of deleteTextbook and renumberBook; renumberBook only ever reports true.
     */
    public interface Callback {
        public void onResult(boolean result);
    }
}
