/*
 * Gates opening of locked champion-book content behind an optional dialog that points the user to
 * redeeming an exchange code. Each open method builds a click listener and passes it to
 * showExchangeDialog. That method either shows the dialog and runs the listener only when its
 * confirm button is pressed, or, when no dialog is wanted, runs the listener at once with a null
 * view. The listeners then either launch ExchangeCodeActivity with a Paper describing the content,
 * or open the paid book through BookOpener, passing the caller's callback along.
 */
package com.quanevan.tyty.inst.ui.ngbook;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.model.eBindType;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eOpenType;
import com.quanevan.service.social.model.ePaidBookType;
import com.quanevan.tyty.common.activity.ExchangeCodeActivity;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.model.playback.BookOpener;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ChampionBookExchange {


    /**
     * The dialog appears only when the task is locked and exchange is requested; otherwise the
     * listener runs directly. An unlocked task then does nothing, while a locked one with exchange
     * false goes straight to the exchange-code screen.
     */
    public static void openTask(final BaseActivity activity, final TaskElement currentTask, final eActiveOrigin origin, boolean exchange, final BooleanFinishListener callback) {
        showExchangeDialog(activity, currentTask.isLock && exchange, new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View view) {
                if (currentTask.isLock) {
                    // Builds the Paper from the task's media id with a fixed EduBook content type
                    // and open_2 open type.
                    Paper paper = new Paper();
                    paper.contentType = eContentType.EduBook;
                    paper.openType = eOpenType.open_2;
                    paper.contentId = currentTask.mediaId;

                    ExchangeCodeActivity.launch(activity, paper, origin, callback);
                }
            }
        });
    }

    public static void openShareLocked(final BaseActivity activity,final SShare currentShare,boolean exchange,final eActiveOrigin origin, final BooleanFinishListener callback) {
        // Unlike openTask, the lock check wraps the whole call, so an unlocked share produces no
        // dialog, no navigation and no callback.
        if (currentShare.isLock) {
            showExchangeDialog(activity, exchange, new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the paid book with the share's own paidBookType, starting at 0 with no
                    // record loading; the caller's callback is wrapped so it may be null.
                    BookOpener.openPaidBook(activity, currentShare.mediaId, 0, eLoadStoryType.noRecord, null, null, true, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (callback != null) callback.onFinish(success);
                        }
                    },currentShare.paidBookType,eBindType.Champion_Book);
                }
            });
        }

    }
    public static void openBookViewLocked(final com.quanevan.common.UI.activity.BaseActivity activity, final BookViewItem item, boolean exchange, eActiveOrigin origin, final BooleanFinishListener callback) {
        if (item.isLocked()) {
            showExchangeDialog(activity, exchange, new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View view) {
                    // Same as the share path, but the paid book type is fixed to Champion_Book
                    // instead of being read from the item.
                    BookOpener.openPaidBook(activity, item.getMediaId(), 0, eLoadStoryType.noRecord, null, null, true, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (callback != null) callback.onFinish(success);
                        }
                    }, ePaidBookType.Champion_Book, eBindType.Champion_Book);
                }
            });
        }
    }

    /**
     * With exchange true, shows a dialog whose first button only dismisses and whose second runs
     * the listener. With exchange false it calls the listener synchronously with a null view, so
     * listeners passed here must not use the view argument.
     */
    public static void showExchangeDialog(com.quanevan.common.UI.activity.BaseActivity activity, boolean exchange, CommonDialog2.ButtonClickListener listener) {
        if (exchange) {
            new CommonDialog2(activity)
                    .setTitleText(SkinFacade.getSkinString(R.string.title_champion_book_dig_exchange_code_tip))
                    .setMessageText(SkinFacade.getSkinString(R.string.message_champion_book_dig_exchange_context))
                .addButtonByRes(R.string.button_q_xiao)
                    .addButtonRes(R.string.message_dig_exchange_code,listener)
                    .show();
        }else {
            listener.onClick(null);
        }
    }


    public static void openPaper(final com.quanevan.common.UI.activity.BaseActivity activity, final Paper paper, final eActiveOrigin origin, boolean exchange, final BooleanFinishListener callback){
        // Same gating as openTask, but the caller's Paper goes to ExchangeCodeActivity as it is.
        showExchangeDialog(activity, paper.isLock && exchange, new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View view) {
                if(paper.isLock) {
                    ExchangeCodeActivity.launch(activity,paper,origin,callback);
                }
            }
        });
    }

    public static void openSimpleLesson(final com.quanevan.common.UI.activity.BaseActivity activity, final SSimpleLesson simpleLesson, final eActiveOrigin origin, boolean exchange, final BooleanFinishListener callback){
        showExchangeDialog(activity, simpleLesson.isLock && exchange, new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View view) {
                if(simpleLesson.isLock) {
                    // Converts the lesson to a Paper, then sets its content and open types to the
                    // same values openTask uses.
                    Paper paper = simpleLesson.toSimplePaper();
                    paper.contentType = eContentType.EduBook;
                    paper.openType = eOpenType.open_2;
                    ExchangeCodeActivity.launch(activity,paper,origin,callback);
                }
            }
        });
    }
}
