/*
 * Sends four kinds of content records (share, simple lesson, task, paper) to a book opener chosen
 * by their open type and paid book type. For open_2 records, NationalGeographic goes to
 * NGBookLauncher, Hmketang_Book goes to BookOpenHelper and every other paid type goes to
 * ChampionBookExchange or its exchange dialog. Records with any other open type mostly play as a
 * lesson through playLesson, which hands off to BookOpener. The origin, the fail-as-lesson flag
 * and the finish listener are passed through to whichever handler is chosen, so the caller's
 * listener is the one that hears the outcome.
 */
package com.quanevan.tyty.inst.model.playback;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eOpenType;
import com.quanevan.service.social.model.ePaidBookType;
import com.quanevan.tyty.common.activity.ExchangeCodeActivity;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.inst.ui.books.BookOpenHelper;
import com.quanevan.tyty.inst.ui.ngbook.ChampionBookExchange;
import com.quanevan.tyty.inst.ui.ngbook.NGBookLauncher;

public class BookLauncher
{
    /**
     * Only open_2 shares are routed by paid book type; every other open type plays as a lesson
     * with the share's lessonCount.
     */
    public static void openShare(final BaseActivity activity, final SShare share, final eActiveOrigin origin, final boolean share_fail_as_lesson, final BooleanFinishListener listener)
    {
        if (share.openType == eOpenType.open_2)
        {
            if (share.paidBookType == ePaidBookType.NationalGeographic)
            {
                NGBookLauncher.openShare(activity, share, origin, share_fail_as_lesson, listener);
            }
            else if (share.paidBookType == ePaidBookType.Hmketang_Book)
            {
                BookOpenHelper.openShareBook(activity, share, origin, share_fail_as_lesson, listener);
            }
            else
            {
                // Other paid types are not opened directly. The exchange dialog appears, and its
                // button builds a Paper from the share's mediaId, marked EduBook with the share's
                // openType. It then launches ExchangeCodeActivity with the group origin rather
                // than the origin argument.
                ChampionBookExchange.showExchangeDialog(activity, true, new CommonDialog2.ButtonClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        Paper paper = new Paper();
                        paper.contentId = share.mediaId;
                        paper.contentType = eContentType.EduBook;
                        paper.openType = share.openType;

                        ExchangeCodeActivity.launch(activity, paper, eActiveOrigin.group, listener);
                    }
                });
            }
        }
        else // default open lesson
        {
            playLesson(activity, share.mediaId, share.lessonCount, listener);
        }
    }

    /**
     * The branches are reversed from openShare here: unknown paid types go to
     * ChampionBookExchange.openSimpleLesson, and a non-open_2 lesson gets the exchange dialog
     * instead of lesson playback.
     */
    public static void openSimpleLesson(final BaseActivity activity, final SSimpleLesson lesson, final eActiveOrigin origin, final boolean simple_fail_as_lesson, final BooleanFinishListener listener)
    {
        if (lesson.openType == eOpenType.open_2)
        {
            if (lesson.paidBookType == ePaidBookType.NationalGeographic)
            {
                NGBookLauncher.openSimpleLesson(activity, lesson, origin, simple_fail_as_lesson, listener);
            }
            else if (lesson.paidBookType == ePaidBookType.Hmketang_Book)
            {
                BookOpenHelper.openSimpleLessonBook(activity, lesson, origin, simple_fail_as_lesson, listener);
            }
            else
            {
                ChampionBookExchange.openSimpleLesson(activity, lesson, origin, simple_fail_as_lesson, listener);
            }
        }
        else
        {
            ChampionBookExchange.showExchangeDialog(activity, true, new CommonDialog2.ButtonClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The paper comes from the lesson itself, and only its content type is forced
                    // to EduBook before the exchange screen opens, this time with the caller's
                    // origin.
                    Paper paper = lesson.toSimplePaper();
                    paper.contentType = eContentType.EduBook;

                    ExchangeCodeActivity.launch(activity, paper, origin, listener);
                }
            });
        }
    }

    /**
     * Same routing as openPaper, but a task has no lesson count, so the lesson fallback passes 0.
     */
    public static void openTask(final BaseActivity activity, final TaskElement task, final eActiveOrigin origin, final boolean task_fail_as_lesson, final BooleanFinishListener listener)
    {
        if (task.openType == eOpenType.open_2)
        {
            if (task.paidBookType == ePaidBookType.NationalGeographic)
            {
                NGBookLauncher.openTask(activity, task, origin, task_fail_as_lesson, listener);
            }
            else if (task.paidBookType == ePaidBookType.Hmketang_Book)
            {
                BookOpenHelper.openTaskBook(activity, task, origin, task_fail_as_lesson, listener);
            }
            else
            {
                ChampionBookExchange.openTask(activity, task, origin, task_fail_as_lesson, listener);
            }

        }
        else // default open lesson
        {
            playLesson(activity, task.mediaId, 0, listener);
        }
    }

    /**
     * Routes a paper by paid book type when it is open_2; otherwise it plays its mediaId with the
     * paper's own lessonCount.
     */
    public static void openPaper(final BaseActivity activity, final Paper paper, final eActiveOrigin origin, final boolean paper_fail_as_lesson, final BooleanFinishListener listener)
    {
        if (paper.openType == eOpenType.open_2)
        {
            if (paper.paidBookType == ePaidBookType.NationalGeographic)
            {
                NGBookLauncher.openPaper(activity, paper, origin, paper_fail_as_lesson, listener);
            }
            else if (paper.paidBookType == ePaidBookType.Hmketang_Book)
            {
                BookOpenHelper.openPaperBook(activity, paper, origin, paper_fail_as_lesson, listener);
            }
            else
            {
                ChampionBookExchange.openPaper(activity, paper, origin, paper_fail_as_lesson, listener);
            }
        }
        else // default open lesson
        {
            playLesson(activity, paper.mediaId, paper.lessonCount, listener);
        }
    }

    /**
     * Group variant of openShare: it calls the locked or checked handlers with a fixed true flag
     * and the group origin, and has no fail-as-lesson argument to pass on.
     */
    public static void openShareForGroup(final BaseActivity activity, final SShare share, final BooleanFinishListener listener)
    {
        if (share.openType == eOpenType.open_2)
        {
            if (share.paidBookType == ePaidBookType.NationalGeographic)
            {
                NGBookLauncher.openShareLocked(activity, share, true, eActiveOrigin.group, listener);
            }
            else if (share.paidBookType == ePaidBookType.Hmketang_Book)
            {
                BookOpenHelper.openShareBookChecked(activity, share, true, eActiveOrigin.group, listener);
            }
            else
            {
                ChampionBookExchange.openShareLocked(activity, share, true, eActiveOrigin.group, listener);
            }
        }
        else
        {
            playLesson(activity, share.mediaId, share.lessonCount, listener);
        }
    }

    /**
     * Shared lesson fallback: it opens the media with story-record loading in play mode. The
     * bookview eOpenType is written fully qualified because the social eOpenType is imported under
     * the same simple name.
     */
    public static void playLesson(final BaseActivity activity, final String mediaId, final int lessonCount, final BooleanFinishListener listener)
    {
        BookOpener.openBook(activity, mediaId, lessonCount, eLoadStoryType.storyRecord, eBVShowType.Play, com.quanevan.tyty.common.model.bookview.eOpenType.play, listener);
    }
}
