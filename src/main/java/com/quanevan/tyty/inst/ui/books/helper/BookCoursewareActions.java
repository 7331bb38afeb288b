/*
 * Runs courseware and paper actions for an activity: copying or moving coursewares into a picked
 * group, adding papers or share options in bulk, deleting papers in bulk, and single-item
 * confirm-then-request flows plus a category update. Bulk actions walk an iterator one request at
 * a time, each step started from the previous response callback. Failures go into per-instance
 * lists, and the final callback compares their size with the input size to choose a full-success,
 * partial-failure or full-failure toast. Group moves first fetch the user's groups, drop the
 * source group, then open a destination dialog whose pick calls shareCoursewares. Outcomes reach
 * the caller through an optional BooleanFinishListener.
 */
package com.quanevan.tyty.inst.ui.books.helper;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.social.model.CoursewareGroupsListResponse;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SCoursewareGroup;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.eCategoryType;
import com.quanevan.service.social.model.eReviewType;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.CommonDialog2.ButtonClickListener;
import com.quanevan.tyty.common.tools.share.ShareOptionCallback;
import com.quanevan.tyty.common.tools.share.ShareParamCallback;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.common.tools.share.dialog.ShareDestinationDialog;
import com.quanevan.tyty.common.tools.share.dialog.ShareDestinationDialog.Destination;
import com.quanevan.tyty.common.tools.share.dialog.ShareDestinationDialog.DestinationListener;
import com.quanevan.tyty.common.tools.share.dialog.ShareDestinationDialog.DestinationPickListener;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Holds no state besides the three failure lists, so one instance can run several actions. The
 * shown code only ever adds to those lists, so a later bulk call on the same instance is judged
 * together with failures from earlier calls.
 */
public class BookCoursewareActions {

    /**
     * Destinations made from papers whose removeShare request did not report success.
     * deletePapers' per-item callback fills it, and its size is compared with the paper count.
     */
    private List<Destination> failedPapers = new ArrayList<>();
    /**
     * Share options whose shareMedia request did not succeed; addOptions compares its size with
     * the option count.
     */
    private List<ShareOption> failedOptions = new ArrayList<>();
    /**
     * Parameters whose addToCoursePublic request did not succeed; addPapers compares its size with
     * the paper count.
     */
    private List<ShareParamter> failedParamters = new ArrayList<>();

    public BookCoursewareActions() {
    }

    /**
     * Sends coursewares to the group id orgCoursewareId, as a copy through addCoursewares when
     * copy is true or as a move through moveCoursewares otherwise. Both callbacks let
     * ErrorToaster.handleResult decide success from the response and exception, with groupName as
     * its message text, then report that boolean to the listener if one was given.
     */
    public void shareCoursewares(final BaseActivity activity, String orgCoursewareId, final List<SCoursewares> coursewares, final String groupName, boolean copy, final BooleanFinishListener listener) {

        if (copy) {
            Services.socialFeedService.addCoursewares(orgCoursewareId, coursewares, new ResponseCallback() {
                @Override
                public void onFinish(Object o, Exception e) {
                    // The raw result is cast to BaseResponse; a null result passes through the
                    // cast as null and is handed on to handleResult unchanged.
                    handleResponse((BaseResponse) o, e);
                }

                public void handleResponse(BaseResponse response, Exception e) {
                    if (ErrorToaster.handleResult(activity, response, e, groupName, true, true)) {
                        if (listener != null) {
                            listener.onFinish(true);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFinish(false);
                        }
                    }
                }
            });
        } else {
            Services.socialFeedService.moveCoursewares(orgCoursewareId, coursewares, new ResponseCallback() {
                @Override
                public void onFinish(Object o, Exception e) {
                    handleResponse((BaseResponse) o, e);
                }

                public void handleResponse(BaseResponse response, Exception e) {
                    if (ErrorToaster.handleResult(activity, response, e, groupName, true, true)) {
                        if (listener != null) {
                            listener.onFinish(true);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFinish(false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Turns each paper into a ShareParamter carrying the shared categoryType plus the paper's
     * content id and type, then submits them through addToCoursePublic one at a time via
     * addParamtersInOrder. The per-item callback records failures, and the final callback picks
     * the toast and listener value from how many failed.
     */
    public void addPapers(final BaseActivity activity, final eCategoryType categoryType, final List<Paper> papers, final BooleanFinishListener listener) {

        List<ShareParamter> paramterList = new ArrayList<>();
        for (Paper paper : papers) {
            ShareParamter option = new ShareParamter();
            option.categoryType = categoryType;
            option.mContentId = paper.contentId;
            option.mContentType = paper.contentType;
            paramterList.add(option);
        }

        addParamtersInOrder(activity, paramterList.iterator(), new ShareParamCallback() {
            @Override
            public void onShareResult(boolean success, ShareParamter option) {
                // A failed item is stored on the instance list, not a local one, so the count
                // below also includes failures left from earlier calls on this object.
                if (!success) {
                    failedParamters.add(option);
                }
            }

            @Override
            public void onShareResult(boolean success) {
                // Example with three papers: three failures give the all-failed toast and false,
                // one failure gives the partial toast and false, and none gives true followed by
                // the success toast. With an empty paper list no request runs and 0 equals 0, so
                // the all-failed toast and false are shown.
                if (failedParamters.size() == papers.size()) {
                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_add_failed), Toast.LENGTH_SHORT).show();
                    if (listener != null) {
                        listener.onFinish(false);
                    }
                } else if (failedParamters.size() > 0) {
                    String range = "";
                    // Every category, music_inst_all or any other, yields the same range text,
                    // which fills the slot of the partial-failure format string.
                    switch (categoryType) {
                        case music_inst_all:
                            // 音乐
                            range = SkinFacade.getSkinString(R.string.button_music);
                            break;
                        default:
                            // 音乐
                            range = SkinFacade.getSkinString(R.string.button_music);
                            break;
                    }
                    ToastUtils.makeToast(activity, String.format(SkinFacade.getSkinString(R.string.message_tst_add_part_fail), range), Toast.LENGTH_SHORT).show();
                    if (listener != null) {
                        listener.onFinish(false);
                    }
                } else {
                    // On full success the listener is told before the success toast is made.
                    if (listener != null) {
                        listener.onFinish(true);
                    }
                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_add_success), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the next parameter from the iterator and recurses from inside the response callback,
     * so requests run strictly one after another and the iterator advances only after each reply.
     * The loading indicator is shown before each request and hidden when its reply arrives. When
     * the iterator is exhausted, the final onShareResult is called once, with true, since hasNext
     * is false on that branch.
     */
    public void addParamtersInOrder(final BaseActivity activity,
                                    final Iterator<ShareParamter> iterator,
                                    final ShareParamCallback callback) {
        boolean hasNext = iterator.hasNext();
        if (hasNext) {
            AppGlobals.appState.loadingIndicator.onShow();

            final ShareParamter option = iterator.next();
            // Uses the session's institution id and profile user id, so userSession, its
            // institution and its profile must be set before this runs.
            Services.socialFeedService.addToCoursePublic(AppGlobals.userSession.institution.id,
                    AppGlobals.userSession.profile.userId, option.mContentType, option.mContentId, option.categoryType, new ResponseCallback() {
                        @Override
                        public void onFinish(Object o, Exception e) {
                            handleResponse((BaseResponse) o, e);
                        }

                        public void handleResponse(BaseResponse response, Exception e) {
                            AppGlobals.appState.loadingIndicator.onHide();

                            // A null response counts as a failure; the exception itself is not
                            // examined, only the response's success flag.
                            callback.onShareResult(response != null && response.isSucess(), option);
                            // Recursing only after reporting keeps each per-item callback ahead of
                            // the next request and, at the end, ahead of the final summary.
                            addParamtersInOrder(activity, iterator, callback);
                        }
                    });
        } else {
            callback.onShareResult(!hasNext);
        }
    }

    /**
     * Same sequential pattern as addPapers, but for ShareOption items posted through
     * shareService.shareMedia, with failures kept in failedOptions.
     */
    public void addOptions(final BaseActivity activity, final List<ShareOption> options, final BooleanFinishListener listener) {
        addOptionsInOrder(options.iterator(), new ShareOptionCallback() {
            @Override
            public void onOptionResult(boolean success, ShareOption option) {
                if (!success) {
                    failedOptions.add(option);
                }
            }

            @Override
            public void onOptionResult(boolean success) {
                // addOptionsInOrder only calls this with true, so the branch always runs and the
                // outcome is set by the failure count alone.
                if (success) {
                    // With five options and two failures, the partial-failure toast uses the
                    // courseware range text and the listener gets false. An empty option list
                    // reaches this with 0 equal to 0 and shows the all-failed toast.
                    if (failedOptions.size() == options.size()) {
                        ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_add_failed), Toast.LENGTH_SHORT).show();
                        if (listener != null) {
                            listener.onFinish(false);
                        }
                    } else if (failedOptions.size() > 0) {
                        String range = "";
                        range = SkinFacade.getSkinString(R.string.message_tst_courseware);
                        ToastUtils.makeToast(activity, String.format(SkinFacade.getSkinString(R.string.message_tst_add_part_fail), range), Toast.LENGTH_SHORT).show();
                        if (listener != null) {
                            listener.onFinish(false);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFinish(true);
                        }
                        ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_add_success), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Recursive walker for share options: one shareMedia request at a time with the loading
     * indicator around it, the per-option result reported before the next step, and a single final
     * callback once the iterator has no more items.
     */
    private void addOptionsInOrder(final Iterator<ShareOption> iterator, final ShareOptionCallback callback) {
        boolean hasNext = iterator.hasNext();
        if (hasNext) {
            AppGlobals.appState.loadingIndicator.onShow();

            final ShareOption option = iterator.next();
            Services.shareService.shareMedia(option, new ResponseCallback() {
                @Override
                public void onFinish(Object o, Exception e) {
                    handleResponse((BaseResponse) o, e);
                }

                public void handleResponse(BaseResponse response, Exception e) {
                    AppGlobals.appState.loadingIndicator.onHide();

                    // Success needs a non-null response whose isSucess flag is set; the walk
                    // continues either way.
                    callback.onOptionResult(response != null && response.isSucess(), option);
                    addOptionsInOrder(iterator, callback);
                }
            });
        } else {
            callback.onOptionResult(!hasNext);
        }
    }

    /**
     * Checks that coursewares were selected, then fetches the user's courseware groups with no
     * category and offers every group except baseGroupId as a destination. The empty-selection
     * path and the two fetch-failure paths only show a toast and never call the listener.
     */
    public void chooseGroupForCoursewares(final BaseActivity activity, final String baseGroupId, final List<SCoursewares> coursewares, final boolean showDefault, final boolean copy, final BooleanFinishListener listener) {

        // Null and empty selections are both rejected with the same toast, before any request is
        // sent.
        if (coursewares == null || coursewares.size() == 0) {
            Toast.makeText(activity, SkinFacade.getSkinString(R.string.message_tst_pls_select_courseware), Toast.LENGTH_SHORT).show();
            return;
        }

        // No category is passed here, unlike fetchGroupsAndShow, which uses
        // listMineCoursewareGroupsV2 filtered by categoryType.
        Services.socialFeedService.listMineCoursewareGroups(0, 500, null, new ResponseCallback() {
            @Override
            public void onFinish(Object o, Exception e) {
                handleResponse((CoursewareGroupsListResponse) o, e);
            }

            public void handleResponse(CoursewareGroupsListResponse response, Exception e) {
                // A null or unsuccessful response and an empty group list get separate toasts, and
                // no dialog opens in either case.
                if (response == null || !response.isSucess()) {
                    Toast.makeText(activity, SkinFacade.getSkinString(R.string.message_tst_get_coursewaregroup), Toast.LENGTH_SHORT).show();
                } else if (response.coursewareGroups == null || response.coursewareGroups.size() == 0) {
                    Toast.makeText(activity, SkinFacade.getSkinString(R.string.message_tst_has_no_coursewaregroup), Toast.LENGTH_SHORT).show();
                } else {
                    List<Destination> destinations = new ArrayList<>();
                    for (SCoursewareGroup group : response.coursewareGroups) {
                        // The group the coursewares are in is not offered as a target. If it was
                        // the only group, destinations ends up empty, and showMoveDialog still
                        // opens when baseGroupId is non-empty.
                        if (!group.id.equals(baseGroupId)) {
                            destinations.add(Destination.fromGroup(group));
                        }
                    }

                    // Passing null title and tips makes showMoveDialog build its default
                    // courseware title.
                    showMoveDialog(activity, coursewares, showDefault, destinations, listener, baseGroupId, null, null, copy);
                }
            }
        });
    }

    /**
     * Category-aware version of chooseGroupForCoursewares: the empty-selection toast names music
     * or course content for the two known categories, falling back to the generic text otherwise.
     * The group list is fetched through listMineCoursewareGroupsV2 filtered by categoryType, and
     * the reply goes to showGroupPicker.
     */
    public void fetchGroupsAndShow(final BaseActivity activity, final String baseGroupId,
                                   final List<SCoursewares> coursewares, final boolean showDefault,
                                   final BooleanFinishListener listener, final eCategoryType categoryType, final boolean copy) {

        if (coursewares == null || coursewares.size() == 0) {
            String tips = "";
            switch (categoryType) {
                case music_inst_all:
                    tips = String.format(SkinFacade.getSkinString(R.string.message_tst_pls_select_fit_content), SkinFacade.getSkinString(R.string.description_music));
                    break;
                case courseware_inst_all:
                    // 课件
                    tips = String.format(SkinFacade.getSkinString(R.string.message_tst_pls_select_fit_content), SkinFacade.getSkinString(R.string.description_course));
                    break;
                default:
                    tips = SkinFacade.getSkinString(R.string.message_tst_pls_select_courseware);
                    break;
            }
            Toast.makeText(activity, tips, Toast.LENGTH_SHORT).show();
            return;
        }

        // Both branches send the same request. copy only travels on to showGroupPicker, where it
        // picks the dialog title and whether a pick copies or moves.
        if (copy) {
            Services.socialFeedService.listMineCoursewareGroupsV2(0, 500, null, categoryType, new ResponseCallback() {
                @Override
                public void onFinish(Object o, Exception e) {
                    handleResponse((CoursewareGroupsListResponse) o, e);
                }

                // The response is not checked here; showGroupPicker handles null or failed
                // replies.
                public void handleResponse(CoursewareGroupsListResponse response, Exception e) {
                    showGroupPicker(response, categoryType, activity, baseGroupId, coursewares, showDefault, listener, copy);
                }
            });
        } else {
            Services.socialFeedService.listMineCoursewareGroupsV2(0, 500, null, categoryType, new ResponseCallback() {
                @Override
                public void onFinish(Object o, Exception e) {
                    handleResponse((CoursewareGroupsListResponse) o, e);
                }

                public void handleResponse(CoursewareGroupsListResponse response, Exception e) {
                    showGroupPicker(response, categoryType, activity, baseGroupId, coursewares, showDefault, listener, copy);
                }
            });
        }
    }

    /**
     * Builds category-specific texts first, then either toasts a fetch error, toasts that no group
     * exists, or opens the move dialog with every group except baseGroupId. For music_inst_all and
     * courseware_inst_all, the title comes from a button string when copying and a school-common
     * title when moving. For other categories, title and tips stay null, so showMoveDialog uses
     * its default title.
     */
    public void showGroupPicker(CoursewareGroupsListResponse response, eCategoryType categoryType, final BaseActivity activity, String baseGroupId, List<SCoursewares> coursewares, boolean showDefault, BooleanFinishListener listener, boolean copy) {
        String getGroupTips = "";
        String nullTips = "";
        String dialogTitle = null;
        String tips = null;
        switch (categoryType) {
            case music_inst_all:
                getGroupTips = String.format(SkinFacade.getSkinString(R.string.message_tst_get_fit_coursewaregroup_fail), SkinFacade.getSkinString(R.string.description_music));
                nullTips = String.format(SkinFacade.getSkinString(R.string.message_tst_has_no_fit_coursewaregroup), SkinFacade.getSkinString(R.string.description_music));
                dialogTitle = SkinFacade.getSkinString((copy ? R.string.button_music : R.string.title_school_common_music));
                tips = String.format(SkinFacade.getSkinString(R.string.description_move_out_fit_map), SkinFacade.getSkinString(R.string.description_music));
                // The parenthesised string is both appended to the title and passed on as the part
                // to highlight, so the two always match.
                tips = "(" + tips + ")";
                break;
            case courseware_inst_all:
                getGroupTips = String.format(SkinFacade.getSkinString(R.string.message_tst_get_fit_coursewaregroup_fail), SkinFacade.getSkinString(R.string.description_course));
                nullTips = String.format(SkinFacade.getSkinString(R.string.message_tst_has_no_fit_coursewaregroup), SkinFacade.getSkinString(R.string.description_course));
                dialogTitle = SkinFacade.getSkinString((copy ? R.string.button_course : R.string.title_school_common_course));
                tips = String.format(SkinFacade.getSkinString(R.string.description_move_out_fit_map), SkinFacade.getSkinString(R.string.description_course));
                tips = "(" + tips + ")";
                break;
            default:
                getGroupTips = SkinFacade.getSkinString(R.string.message_tst_get_coursewaregroup);
                nullTips = SkinFacade.getSkinString(R.string.message_tst_has_no_coursewaregroup);
                break;
        }
        // The checks run after the switch, so the right texts exist on each path; the response
        // arrives here unchecked from fetchGroupsAndShow.
        if (response == null || !response.isSucess()) {
            Toast.makeText(activity, getGroupTips, Toast.LENGTH_SHORT).show();
        } else if (response.coursewareGroups == null || response.coursewareGroups.size() == 0) {
            Toast.makeText(activity, nullTips, Toast.LENGTH_SHORT).show();
        } else {
            List<Destination> destinations = new ArrayList<>();
            for (SCoursewareGroup group : response.coursewareGroups) {
                // String.equals with a null baseGroupId matches no group, so in that case every
                // group is offered.
                if (!group.id.equals(baseGroupId)) {
                    destinations.add(Destination.fromGroup(group));
                }
            }
            showMoveDialog(activity, coursewares, showDefault, destinations, listener, baseGroupId, dialogTitle, tips, copy);
        }
    }

    /**
     * Opens a ShareDestinationDialog listing the destinations, with showDefault handed to the
     * dialog. It returns without showing anything only when there are no destinations and
     * baseGroupId is empty; a non-empty baseGroupId opens the dialog even with an empty list.
     */
    private void showMoveDialog(final BaseActivity activity, final List<SCoursewares> coursewares,
                                boolean showDefault, List<Destination> destinations,
                                final BooleanFinishListener listener,
                                final String baseGroupId, String dialogTitle, String tips, boolean copy) {
        if ((destinations == null || destinations.size() == 0) && TextUtils.isEmpty(baseGroupId)) {
            return;
        }

        final ShareDestinationDialog dialog = new ShareDestinationDialog(activity, destinations, showDefault);

        // The default title is the creation-courseware text followed by the catalog text, and the
        // catalog text is passed as the highlighted part.
        if (dialogTitle == null) {
            String titleTemlet = "%s%s";
            String courseware = SkinFacade.getSkinString(R.string.description_creation_courseware);
            String tmp = SkinFacade.getSkinString(R.string.desciption_catalog_parentheses);
            String title = String.format(titleTemlet, courseware, tmp);

            dialog.setHighlightedTitle(title, tmp);
        } else {
            // When showGroupPicker supplied a title, tips is appended and passed as the
            // highlighted part; there, tips is non-null whenever dialogTitle is.
            String title = String.format("%s%s", dialogTitle, tips);
            dialog.setHighlightedTitle(title, tips);
        }

        // 点击事件回调
        dialog.setDestinationPickListener(new DestinationPickListener() {
            // The picked destination's id becomes the target group for shareCoursewares. The move
            // button text serves as the message label for both copy and move, and the caller's
            // listener receives that request's result.
            @Override
            public void onDestinationPicked(final Destination destination) {
                // 移动或复制课件到所选目录
                shareCoursewares(activity, destination.id, coursewares, SkinFacade.getSkinString(R.string.button_move), copy, listener);
            }
        });
        // 显示
        dialog.show();
    }

    /**
     * Removes each paper's share one at a time through deletePapersInOrder. Null or empty input
     * returns at once without calling the listener. The listener is called only when every removal
     * succeeds; full or partial failure shows a toast and leaves the listener uncalled.
     */
    public void deletePapers(final BaseActivity activity,
                             final List<Paper> papers,
                             final BooleanFinishListener listener) {
        if (papers == null || papers.size() == 0) {
            return;
        }

        deletePapersInOrder(papers.iterator(), new DestinationListener() {
            @Override
            public void onItemChecked(boolean success, Destination destination) {
                if (!success) {
                    // Stored in failedPapers, whose size the final check compares with
                    // papers.size().
                    failedPapers.add(destination);
                }
            }

            @Override
            public void onDefaultChecked(boolean success) {
                // deletePapersInOrder only calls this with true, so the branch always runs.
                // Example: four papers with four failures give the delete-failed toast, and one
                // failure gives the partial toast naming courseware.
                if (success) {
                    if (failedPapers.size() == papers.size()) {
                        String fail = SkinFacade.getSkinString(R.string.message_tst_delete_fail);
                        ToastUtils.makeToast(activity, fail, Toast.LENGTH_SHORT).show();
                    } else if (failedPapers.size() > 0) {
                        String range = SkinFacade.getSkinString(R.string.message_tst_courseware);
                        String delet = String.format(SkinFacade.getSkinString(R.string.message_tst_delete_part_fail), range);
                        ToastUtils.makeToast(activity, delet, Toast.LENGTH_SHORT).show();
                    } else {
                        if (listener != null) {
                            listener.onFinish(true);
                        }
                        String delet = SkinFacade.getSkinString(R.string.message_tst_successfully_deleted);
                        ToastUtils.makeToast(activity, delet, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Converts each paper to a Destination with Destination.fromPaper and sends removeShare for
     * its id. It recurses from the reply so requests run in order, and calls onDefaultChecked once
     * when the iterator is empty.
     */
    private void deletePapersInOrder(final Iterator<Paper> iterator,
                                     final DestinationListener callback) {
        boolean hasNext = iterator.hasNext();
        if (hasNext) {
            AppGlobals.appState.loadingIndicator.onShow();

            final Destination destination = Destination.fromPaper(iterator.next());
            Services.shareService.removeShare(destination.id, new ResponseCallback() {
                @Override
                public void onFinish(Object o, Exception e) {
                    handleResponse((BaseResponse) o, e);
                }

                public void handleResponse(BaseResponse response, Exception e) {
                    AppGlobals.appState.loadingIndicator.onHide();

                    // A null response or a false isSucess flag marks the item as failed, and the
                    // next paper is still processed.
                    callback.onItemChecked(response != null && response.isSucess(), destination);
                    deletePapersInOrder(iterator, callback);
                }
            });
        } else {
            callback.onDefaultChecked(!hasNext);
        }
    }

    /**
     * Asks for confirmation in a two-button dialog whose message holds the opus title. The cancel
     * button has no action; the confirm button sends mediaPlayerCore.getContent for the opus id
     * and content type. ErrorToaster.handleResult with the delete message decides the boolean
     * passed to the listener.
     */
    public void deleteOpus(final BaseActivity activity, final SOpus opus, final BooleanFinishListener listener) {
        String enhence = SkinFacade.getSkinString(R.string.message_dig_delete_enq_s);
        // Homework items get the homework-specific question, but only for users who are not
        // institution users; everyone else sees the generic one.
        if (!AppGlobals.userSession.isInstitutionUser() && opus.isHomework()) {
            enhence = SkinFacade.getSkinString(R.string.message_tst_delete_work_from_homework_enq_s);
        }
        String format = String.format(enhence, opus.title);
        final CommonDialog2 dialog = new CommonDialog2(activity);
        dialog.setMessageText(format);
        dialog.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
        // Nothing is sent until this confirm button is pressed; the request starts inside its
        // click handler.
        dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new ButtonClickListener() {

            @Override
            public void onClick(View v) {

                Services.mediaPlayerCore.getContent(opus.id, opus.contentType, new ResponseCallback() {
                    @Override
                    public void onFinish(Object o, Exception e) {
                        handleResponse((BaseResponse) o, e);
                    }

                    public void handleResponse(BaseResponse response, Exception e) {
                        String message = SkinFacade.getSkinString(R.string.message_tst_delete);
                        if (ErrorToaster.handleResult(activity, response, e, message)) {
                            // After a successful delete, the reviews of an opus that has one are
                            // marked seen in the works' review marks before the listener is told.
                            if (opus.hasReview()) {
                                AppGlobals.runtimeConfig.imageLoader.productReview.markViewed(opus.audioReviewId, eReviewType.audio);
                                AppGlobals.runtimeConfig.imageLoader.productReview.markViewed(opus.textReviewId, eReviewType.text);
                            }

                            if (listener != null) {
                                listener.onFinish(true);
                            }
                        } else {
                            if (listener != null) {
                                listener.onFinish(false);
                            }
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Same confirmation flow as deleteOpus. A paper that is a courseware group goes to
     * deleteCoursewareGroup with its content id, while other papers go through
     * mediaPlayerCore.getContent with content id and type. No review marks are touched here.
     */
    public void deletePaper(final BaseActivity activity, final Paper paper, final BooleanFinishListener listener) {
        String enhence = SkinFacade.getSkinString(R.string.message_dig_delete_enq_s);
        if (!AppGlobals.userSession.isInstitutionUser() && paper.isHomework()) {
            enhence = SkinFacade.getSkinString(R.string.message_tst_delete_work_from_homework_enq_s);
        }
        String format = String.format(enhence, paper.title);
        final CommonDialog2 dialog = new CommonDialog2(activity);
        dialog.setMessageText(format);
        dialog.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
        dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new ButtonClickListener() {

            @Override
            public void onClick(View v) {

                // The group check decides which service call runs; both report through
                // ErrorToaster with the delete message and then the optional listener.
                if (paper.isCoursewareGroup()) {
                    Services.socialFeedService.deleteCoursewareGroup(paper.contentId, new ResponseCallback() {
                        @Override
                        public void onFinish(Object o, Exception e) {
                            handleResponse((BaseResponse) o, e);
                        }

                        public void handleResponse(BaseResponse response, Exception e) {
                            String message = SkinFacade.getSkinString(R.string.message_tst_delete);
                            if (ErrorToaster.handleResult(activity, response, e, message)) {
                                if (listener != null) {
                                    listener.onFinish(true);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onFinish(false);
                                }
                            }
                        }
                    });
                } else {
                    Services.mediaPlayerCore.getContent(paper.contentId, paper.contentType, new ResponseCallback() {
                        @Override
                        public void onFinish(Object o, Exception e) {
                            handleResponse((BaseResponse) o, e);
                        }

                        public void handleResponse(BaseResponse response, Exception e) {
                            String message = SkinFacade.getSkinString(R.string.message_tst_delete);
                            if (ErrorToaster.handleResult(activity, response, e, message)) {
                                if (listener != null) {
                                    listener.onFinish(true);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onFinish(false);
                                }
                            }
                        }
                    });
                }
            }
        });
        dialog.show();
    }

    /**
     * Sends updateContentCategory with the session's institution and user ids and the paper's
     * content type and id, without a confirmation dialog. handleResult's verdict goes to the
     * listener. userSession must have an institution and a profile.
     */
    public void updatePaperCategory(final BaseActivity activity, final Paper paper, final int categoryId, final BooleanFinishListener listener) {
        Services.socialFeedService.updateContentCategory(AppGlobals.userSession.institution.id,
                AppGlobals.userSession.profile.userId, paper.contentType, paper.contentId, categoryId, new ResponseCallback() {
                    @Override
                    public void onFinish(Object o, Exception e) {
                        handleResponse((BaseResponse) o, e);
                    }

                    public void handleResponse(BaseResponse response, Exception e) {
                        String message = SkinFacade.getSkinString(R.string.message_tst_delete);
                        if (ErrorToaster.handleResult(activity, response, e, message)) {
                            if (listener != null) {
                                listener.onFinish(true);
                            }
                        } else {
                            if (listener != null) {
                                listener.onFinish(false);
                            }
                        }
                    }
                });
    }

     /**
      * Confirm-then-request flow for one courseware, like deletePaper but always using the generic
      * confirmation text, since no homework or user-type check is made. Groups go through
      * deleteCoursewareGroup, and other items through mediaPlayerCore.getContent.
      */
     public void deleteCourseware(final BaseActivity activity, final SCoursewares courseware, final BooleanFinishListener listener) {
        String enhence = SkinFacade.getSkinString(R.string.message_dig_delete_enq_s);
        String format = String.format(enhence, courseware.title);
        CommonDialog2 dialog = new CommonDialog2(activity);
        dialog.setMessageText(format);
        dialog.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
        dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new ButtonClickListener() {

            @Override
            public void onClick(View v) {

                if (courseware.isCoursewareGroup()) {
                    Services.socialFeedService.deleteCoursewareGroup(courseware.contentId, new ResponseCallback() {
                        @Override
                        public void onFinish(Object o, Exception e) {
                            handleResponse((BaseResponse) o, e);
                        }

                        public void handleResponse(BaseResponse response, Exception e) {
                            String message = SkinFacade.getSkinString(R.string.message_tst_delete);
                            if (ErrorToaster.handleResult(activity, response, e, message)) {
                                if (listener != null) {
                                    listener.onFinish(true);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onFinish(false);
                                }
                            }
                        }
                    });
                } else {
                    Services.mediaPlayerCore.getContent(courseware.contentId, courseware.contentType, new ResponseCallback() {
                        @Override
                        public void onFinish(Object o, Exception e) {
                            handleResponse((BaseResponse) o, e);
                        }

                        public void handleResponse(BaseResponse response, Exception e) {
                            String message = SkinFacade.getSkinString(R.string.message_tst_delete);
                            if (ErrorToaster.handleResult(activity, response, e, message)) {
                                if (listener != null) {
                                    listener.onFinish(true);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onFinish(false);
                                }
                            }
                        }
                    });
                }
            }
        });
        // Showing the dialog returns at once; the request and the listener call happen later, only
        // if the confirm button is pressed.
        dialog.show();
    }
}
