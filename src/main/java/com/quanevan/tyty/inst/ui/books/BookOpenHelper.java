/*
 * Routes every request to open a book through one gate. Each open method works out a lock flag and
 * hands showExchangeCodeDialog a click action. When the flag is true, the user sees a two-button
 * dialog, and the action runs only when the second button is pressed. When the flag is false, the
 * action runs at once with a null view. The actions either open the book in HaiMaBookActivity by
 * media id or by paper, or build a Paper and launch ExchangeCodeActivity. The class holds no
 * state.
 */
package com.quanevan.tyty.inst.ui.books;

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

public class BookOpenHelper {

    /**
     * The dialog appears only when the share is locked and isBought is true. For example, isLock
     * true with isBought false gives lock false, so the book opens immediately. Confirming the
     * dialog opens the book directly instead of going through ExchangeCodeActivity.
     */
    public static void openShareBook(final BaseActivity activity, final SShare share, final eActiveOrigin eActiveOrigin, boolean isBought, final BooleanFinishListener onFinishListener) {
        boolean lock = share.isLock && isBought;
        showExchangeCodeDialog(activity, lock, new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View v) {
                HaiMaBookActivity.startByMediaId(activity, share.mediaId, share.contentType, eActiveOrigin, onFinishListener);
            }
        });
    }

    public static void openSimpleLessonBook(final BaseActivity activity, final SSimpleLesson lesson, final eActiveOrigin eActiveOrigin, boolean isBought, final BooleanFinishListener onFinishListener) {

        // Fixed to true, so the dialog is shown on every call.
        boolean lock = true;

        showExchangeCodeDialog(activity, lock, new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View v) {
                // The lesson is turned into a Paper and marked as EduBook with open_2 before it is
                // passed to the exchange screen.
                Paper paper = lesson.toSimplePaper();
                paper.contentType = eContentType.EduBook;
                paper.openType = eOpenType.open_2;
                ExchangeCodeActivity.launch(activity, paper, eActiveOrigin, onFinishListener);
            }
        });
    }


    public static void openPaperBook(final BaseActivity activity, final Paper paper, final eActiveOrigin eActiveOrigin, boolean isBought, final BooleanFinishListener onFinishListener) {
        // Same rule as openShareBook: the dialog shows only when the paper is locked and isBought
        // is true. Otherwise HaiMaBookActivity starts at once with the whole Paper.
        boolean lock = paper.isLock && isBought;
        showExchangeCodeDialog(activity, lock, new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View v) {
                HaiMaBookActivity.start(activity, paper, eActiveOrigin, onFinishListener);
            }
        });
    }


    public static void openTaskBook(final BaseActivity activity, final TaskElement task, final eActiveOrigin eActiveOrigin, boolean isBought, final BooleanFinishListener onFinishListener) {
        // Always shows the dialog. On confirm, the task's media id is opened as EduBook content.
        boolean lock = true;

        showExchangeCodeDialog(activity, lock, new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View v) {
                HaiMaBookActivity.startByMediaId(activity, task.mediaId, eContentType.EduBook, eActiveOrigin, onFinishListener);
            }
        });
    }


    /**
     * Once the share is locked, isBought alone decides the dialog: locked and bought shows it, and
     * locked and not bought opens the book straight away. An unlocked share skips the gate
     * entirely. Note the parameter order, with isBought before eActiveOrigin.
     */
    public static void openShareBookChecked(final BaseActivity activity, final SShare share, boolean isBought, final eActiveOrigin eActiveOrigin, final BooleanFinishListener onFinishListener) {
        if (share.isLock) {
            showExchangeCodeDialog(activity, isBought, new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View v) {
                    HaiMaBookActivity.startByMediaId(activity, share.mediaId, share.contentType, eActiveOrigin, onFinishListener);
                }
            });
        } else {
            HaiMaBookActivity.startByMediaId(activity, share.mediaId, share.contentType, eActiveOrigin, onFinishListener);
        }
    }

    /**
     * isBought is passed as the lock flag, so the dialog shows when it is true. The book opens by
     * the item's media id as EduBook.
     */
    public static void openBookViewItem(final BaseActivity activity, final BookViewItem bookViewItem, boolean isBought, final eActiveOrigin eActiveOrigin, final BooleanFinishListener onFinishListener) {

        showExchangeCodeDialog(activity, isBought, new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View v) {
                HaiMaBookActivity.startByMediaId(activity, bookViewItem.getMediaId(), eContentType.EduBook, eActiveOrigin, onFinishListener);
            }
        });
    }

    /**
     * With useExchange set, confirming builds a fresh Paper holding only the media id as
     * contentId, plus EduBook and open_2, and launches ExchangeCodeActivity. Without it, the call
     * falls back to openBookViewItem with the same arguments.
     */
    public static void openBookViewItemWithExchange(final BaseActivity activity, final BookViewItem bookViewItem, boolean isBought, final eActiveOrigin eActiveOrigin, final boolean useExchange, final BooleanFinishListener onFinishListener) {
        if (useExchange) {
            showExchangeCodeDialog(activity, isBought, new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View v) {
                    Paper paper = new Paper();
                    paper.contentId = bookViewItem.getMediaId();
                    paper.contentType = eContentType.EduBook;
                    paper.openType = eOpenType.open_2;
                    ExchangeCodeActivity.launch(activity, paper, eActiveOrigin, onFinishListener);
                }
            });
        } else {
            openBookViewItem(activity, bookViewItem, isBought, eActiveOrigin, onFinishListener);
        }
    }

    /**
     * The button_q_xiao button is added without a listener, and only the second button runs
     * clickListener. So pressing the first button opens nothing.
     */
    public static void showExchangeCodeDialog(BaseActivity activity, boolean lock, CommonDialog2.ButtonClickListener clickListener) {
        if (lock) {
            new CommonDialog2(activity)
                    .setTitleText(SkinFacade.getSkinString(R.string.title_dig_exchange_code_tip))
                    .setMessageText(SkinFacade.getSkinString(R.string.message_dig_exchange_context))
                    .addButtonByRes(R.string.button_q_xiao)
                    .addButtonRes(R.string.message_dig_exchange_code, clickListener)
                    .show();
        } else {
            // Runs the action synchronously with a null view, so listeners passed here must not
            // use their View argument.
            clickListener.onClick(null);
        }
    }
}
