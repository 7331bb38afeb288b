/*
 * Routes requests to open shared items, lessons, papers, tasks and book views to one of three
 * screens: NGMainActivity for locked or whole-book content, NGLessonActivity for a single unlocked
 * lesson, or ExchangeCodeActivity to redeem a code. Nearly every path goes through
 * showExchangeDialog, which either shows a confirmation dialog whose exchange-code button runs the
 * chosen action, or runs that action at once with a null View. The flag passed to it, usually the
 * item's lock flag combined with checkSelf, decides whether the user is asked first. Book-type
 * shares skip the dialog entirely.
 */
package com.quanevan.tyty.inst.ui.ngbook;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eOpenType;
import com.quanevan.tyty.common.activity.ExchangeCodeActivity;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class NGBookLauncher {

    /**
     * Shares of type EduBookURL or EduBook open the main book screen at once, keeping their own
     * content type and no lesson id. Other shares ask for confirmation only when they are locked
     * and checkSelf is true. On confirmation, a locked share opens the main screen as EduBook at
     * its lesson, and an unlocked share opens the lesson screen with its own type.
     */
    public static void openShare(final BaseActivity activity, final SShare share, final eActiveOrigin origin, boolean checkSelf, final BooleanFinishListener callback) {
        if (share.contentType == eContentType.EduBookURL || share.contentType == eContentType.EduBook) {
            NGMainActivity.launchForContent(activity, share.mediaId, share.contentType, null, origin, callback);
        } else {
            showExchangeDialog(activity, share.isLock && checkSelf, new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View button) {
                    if (share.isLock) {
                        NGMainActivity.launchForContent(activity, share.mediaId, eContentType.EduBook, share.lessonId, origin, callback);
                    } else {
                        NGLessonActivity.start(activity, share.mediaId, share.contentType, share.lessonId);
                    }
                }
            });
        }
    }

    public static void openSimpleLesson(final BaseActivity activity, final SSimpleLesson lesson, final eActiveOrigin origin, boolean checkSelf, final BooleanFinishListener callback) {
        // The dialog appears only when checkSelf is true and either lock flag is set. Confirming
        // always leads to the exchange-code screen, whether or not the lesson is locked.
        showExchangeDialog(activity, checkSelf && (lesson.isRelatedLock || lesson.isLock), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View button) {
                // The paper built from the lesson is forced to EduBook with open_2 before it is
                // handed to ExchangeCodeActivity.
                Paper paper = lesson.toSimplePaper();
                paper.contentType = eContentType.EduBook;
                paper.openType = eOpenType.open_2;
                ExchangeCodeActivity.launch(activity, paper, origin, callback);
            }
        });
    }

    public static void openPaper(final BaseActivity activity, final Paper paper, final eActiveOrigin origin, boolean checkSelf, final BooleanFinishListener callback) {
        // Follows the same pattern as the non-book branch of openShare, but always uses EduBook as
        // the content type.
        showExchangeDialog(activity, paper.isLock && checkSelf, new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View button) {
                if (paper.isLock) {
                    NGMainActivity.launchForContent(activity, paper.mediaId, eContentType.EduBook, paper.lessonId, origin, callback);
                } else {
                    NGLessonActivity.start(activity, paper.mediaId, eContentType.EduBook, paper.lessonId);
                }
            }
        });
    }

    public static void openTask(final BaseActivity activity, final TaskElement task, final eActiveOrigin origin, boolean checkSelf, final BooleanFinishListener callback) {
        showExchangeDialog(activity, task.isLock && checkSelf, new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View button) {
                if (task.isLock) {
                    // The lesson id comes from the nested task object, while the media id is read
                    // from the element itself.
                    NGMainActivity.launchForContent(activity, task.mediaId, eContentType.EduBook, task.task.lessonId, origin, callback);
                } else {
                    NGLessonActivity.start(activity, task.mediaId, eContentType.EduBook, task.task.lessonId);
                }
            }
        });
    }

    /**
     * Unlike openShare, book-type shares are passed as EduBook rather than their own type. An
     * unlocked non-book share opens its lesson directly with no dialog. A locked one asks only
     * when checkSelf is true.
     */
    public static void openShareLocked(BaseActivity activity, final SShare share, boolean checkSelf, final eActiveOrigin origin, final BooleanFinishListener callback) {
        if (share.contentType == eContentType.EduBookURL || share.contentType == eContentType.EduBook) {
            NGMainActivity.launchForContent(activity, share.mediaId, eContentType.EduBook, null, origin, callback);
        } else {
            if (share.isLock) {
                showExchangeDialog(activity, checkSelf, new CommonDialog2.ButtonClickListener() {
                    @Override
                    public void onClick(View button) {
                        NGMainActivity.launchForContent(activity, share.mediaId, eContentType.EduBook, share.lessonId, origin, callback);
                    }
                });
            } else {
                NGLessonActivity.start(activity, share.mediaId, share.contentType, share.lessonId);
            }
        }
    }

    public static void openBookView(BaseActivity activity, final BookViewItem item, boolean checkSelf, final eActiveOrigin origin, final BooleanFinishListener callback) {
        // Whether the dialog appears depends on checkSelf alone, and the item always opens in the
        // main book screen.
        showExchangeDialog(activity, checkSelf, new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View button) {
                NGMainActivity.launchForContent(activity, item.getMediaId(), eContentType.EduBook, item.getLessonId(), origin, callback);
            }
        });
    }

    public static void openBookViewOrExchange(final BaseActivity activity, final BookViewItem item, boolean checkSelf,
                                              final eActiveOrigin origin, boolean checkExchange, final BooleanFinishListener callback) {
        // When checkExchange is true, confirming leads to code redemption instead of opening the
        // book. When it is false, the call is passed to openBookView with the same checkSelf.
        if (checkExchange) {
            showExchangeDialog(activity, checkSelf, new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View button) {
                    // This Paper is newly made and only has contentId, contentType and openType
                    // set. Its mediaId and lessonId stay at their defaults.
                    Paper paper = new Paper();
                    paper.contentId = item.getMediaId();
                    paper.contentType = eContentType.EduBook;
                    paper.openType = eOpenType.open_2;
                    ExchangeCodeActivity.launch(activity, paper, origin, callback);
                }
            });
        } else {
            openBookView(activity, item, checkSelf, origin, callback);
        }
    }

    public static void openPaperOrExchange(final BaseActivity activity, final Paper paper, final eActiveOrigin origin, boolean checkExchange, final BooleanFinishListener callback) {
        if (checkExchange) {
            // The dialog is always shown here, because checkSelf is fixed to true. Both branches
            // end in the same exchange screen and differ only in asking first.
            showExchangeDialog(activity, true, new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View button) {
                    ExchangeCodeActivity.launch(activity, paper, origin, callback);
                }
            });
        } else {
            ExchangeCodeActivity.launch(activity, paper, origin, callback);
        }
    }

    /**
     * When checkSelf is false, the listener runs synchronously with a null View, so listeners must
     * not use their button argument. The dialog has a cancel button with no listener and an
     * exchange-code button that runs clickOkListener.
     */
    public static void showExchangeDialog(BaseActivity activity, boolean checkSelf, CommonDialog2.ButtonClickListener clickOkListener) {
        if (checkSelf) {
            new CommonDialog2(activity)
                    .setTitleText(SkinFacade.getSkinString(R.string.title_dig_exchange_code_tip))
                    .setMessageText(SkinFacade.getSkinString(R.string.message_dig_exchange_context))
                    .addButtonByRes(R.string.button_q_xiao)
                    .addButtonRes(R.string.message_dig_exchange_code, clickOkListener)
                    .show();
        } else {
            clickOkListener.onClick(null);
        }
    }
}
