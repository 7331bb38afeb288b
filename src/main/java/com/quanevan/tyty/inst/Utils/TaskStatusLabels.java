package com.quanevan.tyty.inst.Utils;

import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.eTaskStatus;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Holds only static methods and no state of its own, but several methods also read the role from
 * AppGlobals.userSession, so their output depends on who is logged in as well as on the arguments.
 */
public class TaskStatusLabels {

    /**
     * Gives the status label for the element as seen on day sDate. The mark is one of "none",
     * "no_start", "done", "check", "review" or "redo". bForTeacher changes the wording only for
     * the no_start and done states in the today case.
     */
    public static String[] getDailyTaskStatus(SElement element, String sDate, boolean bForTeacher, boolean isSelectForString) {
        String[] result = new String[2];

        String strType;
        // These defaults survive when nothing matches, for example a past day whose status is not
        // no_start and whose task has neither a valid redo date nor a valid done date.
        String strDone = "-";
        String doneMark="none";
        // This first classification only matters when neither override below fires. In that case
        // isNotAfterToday(sDate) held, so both branches here leave "today".
        if (DateTimeUtils.dayFormatter.isSameDate(element.task.startDate, element.task.endDate)) {
            DateTimeUtils.dayFormatter.isSameDate(element.task.startDate, sDate);
            if (DateTimeUtils.dayFormatter.isNotAfterToday(sDate))
                strType = "today";
            else
                strType = "future";
        } else {
            strType = "today";
        }

        // Overrides the value above by comparing sDate alone with today, so a past sDate becomes
        // "past" even for a one-day task.
        if (DateTimeUtils.dayFormatter.isBeforeToday(sDate))
            strType = "past";
        else if (!DateTimeUtils.dayFormatter.isNotAfterToday(sDate))
            strType = "future";

        // Past days: the later blocks overwrite the no_start label, giving the priority redo over
        // review over check over done.
        if (strType.equals("past")) {
            // 过去
            if (element.taskStatus == eTaskStatus.no_start) {
                strDone = SkinFacade.getSkinString(R.string.description_wwc);
                doneMark = "no_start";
            }
            // A valid redo date is checked first, and the else-if means the done date is ignored
            // while a redo date is valid.
            if (element.task.dateRedoValid()) {
                // On the redo day itself the label says the work was done that day. Unlike the
                // other three date sub-branches, this one has no redo step, so a redo element
                // shows at most "review" here.
                if (DateTimeUtils.dayFormatter.isSameDate(sDate, element.task.dateRedo)) {
                    strDone = SkinFacade.getSkinString(R.string.description_this_day_work_done);
                    doneMark = "done";
                    if (element.isCheck()) {
                        strDone = SkinFacade.getSkinString(R.string.description_yjc);
                        doneMark = "check";
                    }
                    if (element.canReview() && element.hasReview()) {
                        strDone = SkinFacade.getSkinString(R.string.description_ydp);
                        doneMark = "review";
                    }
                } else {
                    // Any other past day, when a redo date exists, gets the generic completed
                    // label.
                    strDone = SkinFacade.getSkinString(R.string.description_ywc);
                    doneMark = "done";
                    if (element.isCheck()) {
                        strDone = SkinFacade.getSkinString(R.string.description_yjc);
                        doneMark = "check";
                    }
                    if (element.canReview() && element.hasReview()) {
                        strDone = SkinFacade.getSkinString(R.string.description_ydp);
                        doneMark = "review";
                    }
                    // Placed last so it beats review. For example, canReview, hasReview and isRedo
                    // all true give ydp first and then dcz with mark "redo".
                    if (element.canReview() && element.isRedo()) {
                        strDone = SkinFacade.getSkinString(R.string.description_dcz);
                        doneMark = "redo";
                    }
                }
            } else if (element.task.dateDoneValid()) {
                // Done-date path: the same four steps as the redo-date path, with the "this day"
                // label only when sDate matches dateDone.
                if (DateTimeUtils.dayFormatter.isSameDate(sDate, element.task.dateDone)) {
                    strDone = SkinFacade.getSkinString(R.string.description_this_day_work_done);
                    doneMark = "done";
                    if (element.isCheck()) {
                        strDone = SkinFacade.getSkinString(R.string.description_yjc);
                        doneMark = "check";
                    }
                    if (element.canReview() && element.hasReview()) {
                        strDone = SkinFacade.getSkinString(R.string.description_ydp);
                        doneMark = "review";
                    }
                    if (element.canReview() && element.isRedo()) {
                        strDone = SkinFacade.getSkinString(R.string.description_dcz);
                        doneMark = "redo";
                    }
                } else {
                    strDone = SkinFacade.getSkinString(R.string.description_ywc);
                    doneMark = "done";
                    if (element.isCheck()) {
                        strDone = SkinFacade.getSkinString(R.string.description_yjc);
                        doneMark = "check";
                    }
                    if (element.canReview() && element.hasReview()) {
                        strDone = SkinFacade.getSkinString(R.string.description_ydp);
                        doneMark = "review";
                    }
                    if (element.canReview() && element.isRedo()) {
                        strDone = SkinFacade.getSkinString(R.string.description_dcz);
                        doneMark = "redo";
                    }
                }

            }
        } else if (strType.equals("today")) {
            // 当前显示
            if (element.taskStatus == eTaskStatus.no_start) {
                // Today: a not-started task reads as not submitted for a teacher and as not
                // completed otherwise.
                strDone = SkinFacade.getSkinString(bForTeacher ? R.string.description_wtj : R.string.description_wwc);
                doneMark = "no_start";
            }
            if (element.taskStatus == eTaskStatus.done) {
                strDone = SkinFacade.getSkinString(bForTeacher ? R.string.description_djc : R.string.description_ywc);
                doneMark = "done";
            }
            if (element.isCheck()) {
                strDone = SkinFacade.getSkinString(R.string.description_yjc);
                doneMark = "check";
            }
            // Both review steps need canReview. isRedo is tested after hasReview, so a redone
            // element shows "redo" even if it also has a review.
            if (element.canReview()) {
                if (element.hasReview()) {
                    strDone = SkinFacade.getSkinString(R.string.description_ydp);
                    doneMark = "review";
                }
                if (element.isRedo()) {
                    strDone = SkinFacade.getSkinString(R.string.description_dcz);
                    doneMark = "redo";
                }
            }
        } else {
            // Only reached for "future", and the future block below replaces both values anyway.
            doneMark = "none";

        }

        // A future sDate always ends as not completed with mark "no_start", whatever the element's
        // flags are.
        if (strType.equals("future")) {
            strDone = SkinFacade.getSkinString(R.string.description_wwc);
            doneMark = "no_start";
        }

        result[0] = strDone;
        result[1] = doneMark;
        return result;
    }

    public static String[] getDailyTaskButtonStatus(SElement element, String sDate, boolean bForTeacher) {
        String[] result = new String[2];

        String strType;
        String strDone = "-";
        String doneMark = "none";
        if (DateTimeUtils.dayFormatter.isSameDate(element.task.startDate, element.task.endDate)) {
            DateTimeUtils.dayFormatter.isSameDate(element.task.startDate, sDate);
            if (DateTimeUtils.dayFormatter.isNotAfterToday(sDate))
                strType = "today";
            else
                strType = "future";
        } else {
            strType = "today";
        }

        if (DateTimeUtils.dayFormatter.isBeforeToday(sDate))
            strType = "past";
        else if (!DateTimeUtils.dayFormatter.isNotAfterToday(sDate))
            strType = "future";

        if (strType.equals("past")) {
            // 过去

            if (element.taskStatus == eTaskStatus.no_start) {
                // A past, not-started task shows the expired text only for a teacher. The mark
                // stays "none".
                strDone = bForTeacher ? SkinFacade.getSkinString(R.string.description_ygq) : "-";
            }
            if (element.task.dateRedoValid()) {
                if (DateTimeUtils.dayFormatter.isSameDate(sDate, element.task.dateRedo)) {
                    // The view button needs canReview. Without it the label is "-" and the mark is
                    // "none".
                    strDone = element.canReview() ? SkinFacade.getSkinString(R.string.button_c_kan) : "-";
                    doneMark = element.canReview() ? "check" : "none";
                    if (element.isCheck()) {
                        strDone = element.canReview() ? SkinFacade.getSkinString(R.string.button_c_kan) : "-";
                        // A checked element that cannot be reviewed keeps the "-" label but gets
                        // mark "done".
                        doneMark = element.canReview() ? "check" : "done";
                    }
                    if (element.canReview()) {
                        if (element.hasReview()) {
                            strDone = SkinFacade.getSkinString(R.string.button_c_kan);
                            doneMark = "check";
                        }

                        if (element.isRedo()) {
                            strDone = SkinFacade.getSkinString((AppGlobals.userSession.isStudent()) ? R.string.button_q_zuo : R.string.button_c_kan);
                            doneMark = (AppGlobals.userSession.isStudent()) ? "todo" : "check";
                            // The redo action is withdrawn outside the task window: a task whose
                            // end date has passed shows expired text, and one whose start date is
                            // after today shows not-started text, both with mark "none".
                            if (DateTimeUtils.dayFormatter.isBeforeToday(element.task.endDate)) {
                                strDone = bForTeacher ? SkinFacade.getSkinString(R.string.description_ygq) : "-";
                                doneMark = "none";
                            } else if (!DateTimeUtils.dayFormatter.isNotAfterToday(element.task.startDate)) {
                                strDone = bForTeacher ? SkinFacade.getSkinString(R.string.description_wks) : "-";
                                doneMark = "none";
                            }
                        }
                    }
                } else {
                    // sDate differs from the redo date, but the steps match the branch above
                    // exactly, so both redo-date sub-branches give the same result.
                    strDone = element.canReview() ? SkinFacade.getSkinString(R.string.button_c_kan) : "-";
                    doneMark = element.canReview() ? "check" : "none";
                    if (element.isCheck()) {
                        strDone = element.canReview() ? SkinFacade.getSkinString(R.string.button_c_kan) : "-";
                        doneMark = element.canReview() ? "check" : "done";
                    }
                    if (element.canReview()) {
                        if (element.hasReview()) {
                            strDone = SkinFacade.getSkinString(R.string.button_c_kan);
                            doneMark = "check";
                        }

                        if (element.isRedo()) {
                            strDone = SkinFacade.getSkinString((AppGlobals.userSession.isStudent()) ? R.string.button_q_zuo : R.string.button_c_kan);
                            doneMark = (AppGlobals.userSession.isStudent()) ? "todo" : "check";
                            if (DateTimeUtils.dayFormatter.isBeforeToday(element.task.endDate)) {
                                strDone = bForTeacher ? SkinFacade.getSkinString(R.string.description_ygq) : "-";
                                doneMark = "none";
                            } else if (!DateTimeUtils.dayFormatter.isNotAfterToday(element.task.startDate)) {
                                strDone = bForTeacher ? SkinFacade.getSkinString(R.string.description_wks) : "-";
                                doneMark = "none";
                            }
                        }
                    }
                }
            } else if (element.task.dateDoneValid()) {
                if (DateTimeUtils.dayFormatter.isSameDate(sDate, element.task.dateDone)) {
                    strDone = element.canReview() ? SkinFacade.getSkinString(R.string.button_c_kan) : "-";
                    doneMark = element.canReview() ? "check" : "none";
                    // A student's listen or read task is marked "past_done", and this mark stays
                    // only if no later step fires. For example, a student listen task with isCheck
                    // false, canReview false, hasReview false and isRedo false ends as "-" with
                    // "past_done".
                    if (AppGlobals.userSession.isStudent() && (element.task.taskType == eTaskType.listen || element.task.taskType == eTaskType.read))
                        doneMark = "past_done";
                    if (element.isCheck()) {
                        strDone = element.canReview() ? SkinFacade.getSkinString(R.string.button_c_kan) : "-";
                        doneMark = element.canReview() ? "check" : "done";
                    }
                    if (element.canReview()) {
                        if (element.hasReview()) {
                            strDone = SkinFacade.getSkinString(R.string.button_c_kan);
                            doneMark = "check";
                        }

                        if (element.isRedo()) {
                            strDone = SkinFacade.getSkinString((AppGlobals.userSession.isStudent()) ? R.string.button_q_zuo : R.string.button_c_kan);
                            doneMark = (AppGlobals.userSession.isStudent()) ? "todo" : "check";
                            // In the done-date path an expired redo still gives a teacher the view
                            // button with mark "check", where the redo-date path gives expired
                            // text with "none".
                            if (DateTimeUtils.dayFormatter.isBeforeToday(element.task.endDate)) {
                                strDone = bForTeacher ? SkinFacade.getSkinString(R.string.button_c_kan) : "-";
                                doneMark = "check";
                            } else if (!DateTimeUtils.dayFormatter.isNotAfterToday(element.task.startDate)) {
                                strDone = bForTeacher ? SkinFacade.getSkinString(R.string.description_wks) : "-";
                                doneMark = "none";
                            }
                        }
                    }
                } else {
                    strDone = element.canReview() ? SkinFacade.getSkinString(R.string.button_c_kan) : "-";
                    doneMark = element.canReview() ? "check" : "none";
                    if (AppGlobals.userSession.isStudent() && (element.task.taskType == eTaskType.listen || element.task.taskType == eTaskType.read))
                        doneMark = "past_done";
                    if (element.isCheck()) {
                        strDone = element.canReview() ? SkinFacade.getSkinString(R.string.button_c_kan) : "-";
                        doneMark = element.canReview() ? "check" : "done";
                    }

                    if (element.canReview()) {
                        if (element.hasReview()) {
                            strDone = SkinFacade.getSkinString(R.string.button_c_kan);
                            doneMark = "check";
                        }

                        if (element.isRedo()) {
                            strDone = SkinFacade.getSkinString((AppGlobals.userSession.isStudent()) ? R.string.button_q_zuo : R.string.button_c_kan);
                            doneMark = (AppGlobals.userSession.isStudent()) ? "todo" : "check";
                            if (DateTimeUtils.dayFormatter.isBeforeToday(element.task.endDate)) {
                                strDone = bForTeacher ? SkinFacade.getSkinString(R.string.button_c_kan) : "-";
                                doneMark = "check";
                            } else if (!DateTimeUtils.dayFormatter.isNotAfterToday(element.task.startDate)) {
                                strDone = bForTeacher ? SkinFacade.getSkinString(R.string.description_wks) : "-";
                                doneMark = "none";
                            }
                        }
                    }
                }

            }
        } else if (strType.equals("today")) {
            // 当前显示
            if (element.taskStatus == eTaskStatus.no_start) {
                strDone = AppGlobals.userSession.isStudent() ? SkinFacade.getSkinString(R.string.button_q_zuo) : "-";
                doneMark = AppGlobals.userSession.isStudent()?"todo":"none";
                // The same task-window check as for redo, applied to a not-started task.
                if (DateTimeUtils.dayFormatter.isBeforeToday(element.task.endDate)) {
                    strDone = bForTeacher ? SkinFacade.getSkinString(R.string.description_ygq) : "-";
                    doneMark = "none";
                } else if (!DateTimeUtils.dayFormatter.isNotAfterToday(element.task.startDate)) {
                    strDone = bForTeacher ? SkinFacade.getSkinString(R.string.description_wks) : "-";
                    doneMark = "none";
                }
            }
            if (element.taskStatus == eTaskStatus.done) {
                strDone = element.canReview() ? SkinFacade.getSkinString(R.string.button_c_kan) : "-";
                doneMark = element.canReview() ? "check" : "none";
                // A student's finished listen or read task gets mark "done" in place of "check" or
                // "none". The label set just above stays.
                if (AppGlobals.userSession.isStudent() && (element.task.taskType == eTaskType.listen || element.task.taskType == eTaskType.read))
                    doneMark = "done";
            }
            if (element.isCheck()) {
                strDone = element.canReview() ? SkinFacade.getSkinString(R.string.button_c_kan) : "-";
                doneMark = element.canReview() ? "check" : "done";
            }
            if (element.canReview()) {
                if (element.hasReview()) {
                    strDone = SkinFacade.getSkinString(R.string.button_c_kan);
                    doneMark = "check";
                }
                if (element.isRedo()) {
                    strDone = SkinFacade.getSkinString(AppGlobals.userSession.isStudent() ? R.string.button_q_zuo : R.string.button_c_kan);
                    doneMark = (AppGlobals.userSession.isStudent()) ? "todo" : "check";
                    if (DateTimeUtils.dayFormatter.isBeforeToday(element.task.endDate)) {
                        strDone = bForTeacher ? SkinFacade.getSkinString(R.string.description_ygq) : "-";
                        doneMark = "none";
                    } else if (!DateTimeUtils.dayFormatter.isNotAfterToday(element.task.startDate)) {
                        strDone = bForTeacher ? SkinFacade.getSkinString(R.string.description_wks) : "-";
                        doneMark = "none";
                    }
                }
            }
        } else {
            // The only remaining case is "future", which the final block overwrites anyway.
            strDone = "-";
            doneMark = "none";

        }
        // Deleted-answer override: applies only when the element is done, can be reviewed and its
        // answer content id is not valid, and it runs after all the date-based steps.
        if (element.isDone()) {
            if (element.canReview()){
                if (!element.isAnswerContentIdValid()) {
                    if (element.canReview()) {
                        if (element.task.dateRedoValid()) {
                            // A "-" label stays "-". Otherwise the label becomes work-deleted. The
                            // mark is derived from the new label, so "-" gives "none" and anything
                            // else gives "delete". For example, a past redo whose task end date
                            // has passed, with bForTeacher false, arrives as "-" and leaves as "-"
                            // with "none".
                            strDone = strDone.equals("-")?"-":SkinFacade.getSkinString(R.string.description_work_deleted);
                            doneMark = strDone.equals("-")?"none":"delete";
                        } else if (element.task.dateDoneValid()) {
                            strDone = strDone.equals("-")?"-":SkinFacade.getSkinString(R.string.description_work_deleted);
                            doneMark = strDone.equals("-")?"none":"delete";
                        }
                        if (strType.equals("today") && !DateTimeUtils.dayFormatter.isBefore(element.task.endDate, sDate)) {
                            strDone = SkinFacade.getSkinString(AppGlobals.userSession.isStudent() ? R.string.button_q_zuo : R.string.description_work_deleted);
                            doneMark = AppGlobals.userSession.isStudent() ? "todo" : "delete";
                        }
                    }
                }
            }
        }

        // A future sDate always ends with not-started text for a teacher or "-", with mark "none",
        // even after the deleted-answer override.
        if (strType.equals("future")) {
            strDone = bForTeacher ? SkinFacade.getSkinString(R.string.description_wks) : "-";
            doneMark = "none";
        }

        result[0] = strDone;
        result[1] = doneMark;
        return result;
    }

    /**
     * Gives the status label from the element's current state, with no day. The role comes from
     * the session and not from bForTeacher. Marks follow the priority redo over review over check
     * over done over no_start.
     */
    public static String[] getTaskButtonStatus(SElement element, boolean bForTeacher) {
        String[] result = new String[2];
        String strDone= "-";
        String doneMark= "none";

        if (element.taskStatus == eTaskStatus.no_start) {
            strDone = SkinFacade.getSkinString(AppGlobals.userSession.isStudent() ? R.string.description_wwc : R.string.description_wtj);
            doneMark = "no_start";
        }

        if (element.taskStatus == eTaskStatus.done) {
            strDone = SkinFacade.getSkinString(AppGlobals.userSession.isStudent() ? R.string.description_ywc : R.string.description_djc);
            doneMark = "done";
        }
        if (element.isCheck()) {
            strDone = SkinFacade.getSkinString(R.string.description_yjc);
            doneMark = "check";
        }
        if (element.canReview()) {
            if (element.hasReview()) {
                strDone = SkinFacade.getSkinString(R.string.description_ydp);
                doneMark = "review";
            }
            if (element.isRedo()) {
                strDone = SkinFacade.getSkinString(R.string.description_dcz);
                doneMark = "redo";
            }
        }

        result[0] = strDone;
        result[1] = doneMark;
        return result;
    }

    public static String[] getTaskActionStatus(SElement element, boolean bForTeacher) {
        String[] result = new String[2];
        String strAction = "-";
        String actionMark = "none";

        if (element.taskStatus == eTaskStatus.no_start && AppGlobals.userSession.isStudent()) {
            // 学生端 未完成
            if (bForTeacher) {
                strAction = SkinFacade.getSkinString(R.string.button_q_zuo);
            }
            actionMark = AppGlobals.userSession.isStudent() ? "todo" : "none";
        }

        if (element.taskStatus == eTaskStatus.done) {
            strAction = SkinFacade.getSkinString(AppGlobals.userSession.isStudent() ? R.string.button_c_kan : R.string.button_j_cha);
            // Both roles get mark "check". Students see the view button and others see the check
            // button.
            actionMark = AppGlobals.userSession.isStudent() ? "check" : "check";
        }
        if (element.isCheck()) {
            // Once checked, a student can only view, while others get the comment button with mark
            // "review".
            strAction = SkinFacade.getSkinString(AppGlobals.userSession.isStudent() ? R.string.button_c_kan : R.string.button_d_ping);
            actionMark = AppGlobals.userSession.isStudent() ? "check" : "review";
        }
        if (element.canReview()) {
            if (element.hasReview()) {
                strAction = SkinFacade.getSkinString(R.string.button_c_kan);
                actionMark = AppGlobals.userSession.isStudent() ? "check" : "review";
            }
            if (element.isRedo()) {
                // The do button needs a student session and bForTeacher together. Every other
                // combination shows the view button, while the mark follows the role alone.
                strAction = SkinFacade.getSkinString((AppGlobals.userSession.isStudent() && bForTeacher) ? R.string.button_q_zuo : R.string.button_c_kan);
                actionMark = (AppGlobals.userSession.isStudent()) ? "todo" : "check";
            }
        }
        if (element.isDone()) {
            if (element.canReview()){
                if (!element.isAnswerContentIdValid()) {
                    if (element.canReview()) {
                        if (element.task.dateRedoValid()) {
                            // With no day argument, today's formatted date is compared with the
                            // redo date, so the deleted label appears only on the day of the redo.
                            if (DateTimeUtils.dayFormatter.isSameDate(DateTimeUtils.dayFormatter.formatNow(), element.task.dateRedo)) {
                                strAction = SkinFacade.getSkinString(R.string.description_work_deleted);
                                actionMark = "delete";
                            }
                        } else if (element.task.dateDoneValid()) {
                            // If no redo date is valid, the done date is compared with today in
                            // the same way.
                            if (DateTimeUtils.dayFormatter.isSameDate(DateTimeUtils.dayFormatter.formatNow(), element.task.dateDone)) {
                                strAction = SkinFacade.getSkinString(R.string.description_work_deleted);
                                actionMark = "delete";
                            }
                        }

                        // While the task end date is not before today, this step replaces the
                        // result above with the do button for a student with bForTeacher, or the
                        // deleted label otherwise. The mark follows the role alone.
                        if (!DateTimeUtils.dayFormatter.isBefore(element.task.endDate, DateTimeUtils.dayFormatter.formatNow())) {
                            strAction = SkinFacade.getSkinString(AppGlobals.userSession.isStudent() && bForTeacher ? R.string.button_q_zuo : R.string.description_work_deleted);
                            actionMark = AppGlobals.userSession.isStudent() ? "todo" : "delete";
                        }
                    }

                }
            }
        }

        result[0] = strAction;
        result[1] = actionMark;
        return result;
    }

    /**
     * Gives the same status labels and marks as getTaskButtonStatus, but the teacher or student
     * wording is chosen by bForTeacher and not by the session.
     */
    public static String[] getTaskBriefStatus(SElement element, boolean bForTeacher) {
        String[] result = new String[2];
        String strBrief= "-";
        String briefMark= "none";


        if (element.taskStatus == eTaskStatus.no_start) {
            strBrief = SkinFacade.getSkinString(bForTeacher ? R.string.description_wtj : R.string.description_wwc);
            briefMark = "no_start";
        }

        if (element.taskStatus == eTaskStatus.done) {
            strBrief = SkinFacade.getSkinString(bForTeacher ? R.string.description_djc : R.string.description_ywc);
            briefMark = "done";
        }
        if (element.isCheck()) {
            strBrief = SkinFacade.getSkinString(R.string.description_yjc);
            briefMark = "check";
        }
        if (element.canReview()) {
            if (element.hasReview()) {
                strBrief = SkinFacade.getSkinString(R.string.description_ydp);
                briefMark = "review";
            }
            if (element.isRedo()) {
                strBrief = SkinFacade.getSkinString(R.string.description_dcz);
                briefMark = "redo";
            }
        }

        result[0] = strBrief;
        result[1] = briefMark;
        return result;
    }

    /**
     * Gives the view button only when canReview is true and at least one of done, checked,
     * reviewed or redo holds. The result is then the view label with "check", and in every other
     * case it is "-" with "none".
     */
    public static String[] getTaskStatus(SElement task) {
        String[] result = new String[2];

        String briefMark = "none";
        String strBrief = "-";
        if (task.taskStatus==eTaskStatus.no_start) {

        }

        if (task.taskStatus==eTaskStatus.done) {
            // Done, checked, reviewed and redo all collapse to the same view button, so the order
            // of these steps does not change the result.
            strBrief = task.canReview() ? SkinFacade.getSkinString(R.string.button_c_kan) : "-";
            briefMark = task.canReview() ? "check" : "none";

        }
        if (task.isCheck()) {
            strBrief = task.canReview() ? SkinFacade.getSkinString(R.string.button_c_kan) : "-";
            briefMark = task.canReview() ? "check" : "none";
        }
        if (task.canReview()) {
            if (task.hasReview()) {
                strBrief = SkinFacade.getSkinString(R.string.button_c_kan);
                briefMark = "check";
            }
            if (task.isRedo()) {
                strBrief = SkinFacade.getSkinString(R.string.button_c_kan);
                briefMark = "check";

            }
        }

        // Same layout as the other methods: label at index 0, mark at index 1.
        result[0] = strBrief;
        result[1] = briefMark;
        return result;
    }


}
