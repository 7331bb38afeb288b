/*
 * Shows a lecture's per-student achievement statistics in a dialog, with one layout for teachers
 * and one for students. The teacher layout has a ranked list, attendance counts, per-row share and
 * comment actions, and batch comments. The student layout has the student's own report card, which
 * can switch to the class ranking. onCreate picks the layout from the session role and inflates
 * the view stubs first. initViews then wires the shared views and starts the PullListController,
 * which pages rows through onRequesterData and draws them through createView2 and bindView.
 * Students also load a first page through requestAchieves to fill their own report, unless a
 * response is already cached. Sharing and commenting first fetch any existing review so the share
 * card or comment dialog is prefilled, and a finished comment dialog reloads the list and clears
 * every check.
 */
package com.quanevan.tyty.inst.ui.live_v2.view;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.app.eLan;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SReview;
import com.quanevan.service.social.model.course.LectureUserAchieve;
import com.quanevan.service.social.model.course.LectureUserAchieveResponse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.AutoFitView.AutofitTextView;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.CustomRatingBar;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.SpanHelper;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.CommentDialog;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import solid.ren.skinlibrary.apply.SkinFacade;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The dialog is its own click listener, list data source and cell factory for the
 * PullListController built in initViews.
 */
public class LiveStatisticsDialog extends CommonDialog implements View.OnClickListener,DataRequester<LectureUserAchieve>,CellFactory<LectureUserAchieve> {
    /**
     * Student-only cache of an achievement response. It is set by onRequesterData and
     * onAchieveResponse, and loadAchieveData reuses it instead of requesting again.
     */
    private LectureUserAchieveResponse cachedResponse;
    private eLectureStatus lectureStatus;
    private SLecture lecture;
    private boolean preview;
    /**
     * When true the student sees the class list instead of their own report. The switch button
     * toggles it, except in one-to-one lectures.
     */
    private boolean showMine = false;

    /**
     * Shown only to teachers while the lecture is in progress. It is read once in initViews, so
     * setOnlineCount only takes effect if called before the dialog is first shown.
     */
    private int onlineCount;
    /**
     * Class-wide correct-answer percentage from the latest non-empty page. shareAchieve copies it
     * into the shared item.
     */
    private int totalRightRate;
    /**
     * Total row count reported by the server. It is used as the attendance figure while the
     * lecture runs, or after it ends when no attendance number was recorded.
     */
    private int totalCount;

    // -------------------------student only
    private LectureUserAchieve myAchieve;

    private LinearLayout switchLayout;
    private TextView switchText, reportTitleText;
    private AutofitTextView stuStarText;
    private ViewStub selfViewStub,classViewStub;
    private ColorFiltImageView stuShareButton, stuCloseButton;
    private AutoRelativeLayout stuContainer;
    private AutoLinearLayout stuParentLayout;

    // ----------------------------teacher only
    private TextView realityCountView;
    private CheckBox checkAllBox;
    private Button batchCommentButton;
    private View batchContainer;
    /**
     * Drives list loading and paging for both roles. Teachers see it as their main list, and
     * students see it in the class stub.
     */
    private PullListController<LectureUserAchieve, ListView> achieveListAdapter;
    private AutoLinearLayout noDataLayout;
    private ViewStub teaViewStub;
    private AutoRelativeLayout teaContainer;

    /**
     * Only stores the arguments; no views exist until onCreate runs on first show.
     */
    public LiveStatisticsDialog(BaseActivity context, SLecture lecture, eLectureStatus lectureStatus) {
        super(context);
        this.lecture = lecture;
        this.lectureStatus = lectureStatus;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    /**
     * Read only in initStudentView: when true, a finished lecture still shows the in-progress star
     * text. It must be set before the dialog is first shown.
     */
    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_course_statistical);

        // initViews runs last, so the role-specific layouts are already inflated when it looks up
        // views and starts loading.
        if (AppGlobals.userSession.isStudent()) {
            initStudentView();
        } else {
            initTeacherView();
        }
        initViews();
    }

    /**
     * Student path only: fetches page 0 with 10 rows while blocking the activity with a loading
     * view. It reports the response only when it holds at least one row. An error or an empty list
     * is reported as null, so the caller shows the no-data state.
     */
    private void requestAchieves(final FinishListener<LectureUserAchieveResponse> fetched) {
        getBaseActivity().showLoadingImmediately();
        Services.socialActivityService.getLectureUserAchieves(String.valueOf(lecture.id), 0, 10, (result, e) -> {
            // Loading is dismissed before any branch, so a failed call does not leave the activity
            // blocked.
            getBaseActivity().dismissLoading();

            if (ErrorToaster.handleResultInActivity(result, e, SkinFacade.getSkinString(R.string.message_tst_get_repore_info))) {
                if (result.lectureUserAchieves != null && result.lectureUserAchieves.size() > 0) {
                    fetched.onFinish(result);
                } else {
                    fetched.onFinish(null);
                }
            } else {
                fetched.onFinish(null);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both close buttons just dismiss. The student share button goes through shareMineAchieve
        // to find the student's own row first.
        if (v.getId() == R.id.course_teacher_close) {
            dismiss();
        } else if (v.getId() == R.id.course_dialog_stu_close) {
            dismiss();
        } else if (v.getId() == R.id.course_dialog_stu_share) {
            shareMineAchieve();
        } else if (v.getId() == R.id.ll_switch_mine_or_class) {
            // One-to-one lectures have no class view, so the switch always returns to the self
            // report and never toggles showMine.
            if (lecture.lectureType == eLectureType.one_to_one_live) {
                switchReportView(false);
            } else {
                showMine = !showMine;
                switchReportView(showMine);
            }
        } else if (v.getId() == R.id.btn_batch_comments) {
            reportChecked();
        }
    }

    /**
     * Called by the PullListController for each page. On success it hands the rows to the
     * receiver, records the total and, for non-empty pages, the class right rate. On failure it
     * passes the error wrapped in a ServiceResult.
     */
    @Override
    public void onRequesterData(int pageIndex, int pageSize, ArrayReceiver<LectureUserAchieve> onReceiver) {
        Services.socialActivityService.getLectureUserAchieves(String.valueOf(lecture.id), pageIndex, pageSize, (result, e) -> {
            if (ErrorToaster.handleResultInActivity(result, e, SkinFacade.getSkinString(R.string.message_tst_get_repore_info))) {
                if (result.lectureUserAchieves != null && result.lectureUserAchieves.size() > 0) {
                    // An empty page keeps the previously stored rate, so a trailing empty page
                    // does not overwrite it.
                    totalRightRate = result.totalAnswerRightRate;
                }
                onReceiver.receiveArray(result.lectureUserAchieves, null);
                if(AppGlobals.userSession.isStudent()){
                    // Students cache the page so a later loadAchieveData can reuse it; teachers
                    // never read the cache.
                    cachedResponse = result;
                }
                totalCount = result.total;

                // While the lecture runs, the attendance text follows the server total. After it
                // ends, the attendanceNumber set in initViews is kept unless it is 0; for example,
                // a finished lecture with attendanceNumber 0 and a total of 12 shows 12.
                if (lectureStatus == eLectureStatus.doing || (lectureStatus == eLectureStatus.done && lecture.attendanceNumber == 0)) {
                    setRealityCount(totalCount);
                }

            } else {
                onReceiver.receiveArray(null, new ServiceResult(e));
            }
            // noDataLayout is assigned in initViews before the first page is requested. These
            // checks run after receiveArray, so getCount already includes this page.
            if (noDataLayout != null) {
                noDataLayout.setVisibility(achieveListAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
                //一对一直播就隐藏 批量点评界面
                boolean isVisible = lecture.lectureType == eLectureType.one_to_one_live || achieveListAdapter.getCount() == 0 || AppGlobals.userSession.isStudent();
                // setBatchVisible hides the bar when given true. The batch comment bar therefore
                // appears only for non-students in a group lecture whose list has at least one
                // row.
                setBatchVisible(isVisible);
            }
        });
    }

    @Override
    public Class<?> getCellClass() {
        // The controller is given this holder type as the cell class; createView2 builds a fresh
        // holder per cell.
        return StatisticItemViewHolder.class;
    }

    @Override
    public View createView2(ViewGroup parent) {
        StatisticItemViewHolder holder = new StatisticItemViewHolder();
        return holder.inflate(LayoutInflater.from(getContext()), parent);
    }

    @Override
    public void bindView(int rowIndex, View cellView, LectureUserAchieve item) {
        // A cell whose tag is not a StatisticItemViewHolder is left unbound.
        if (cellView.getTag() instanceof StatisticItemViewHolder) {
            StatisticItemViewHolder vh = (StatisticItemViewHolder) cellView.getTag();
            // A row without a user shows an empty photo URL and an empty name.
            AppGlobals.contentObserver.showOriginalPlain(item.user != null ? item.user.photourl : "", vh.photoImage);
            vh.nameText.setText(item.user != null ? UserNameHelper.getDisplayName(item.user) : "");
            vh.flowerText.setText(String.valueOf(item.flower));
            vh.correctText.setText(item.answerRightRate + "%");
            vh.timeNumText.setText(String.format("%d%s", item.studyMinute, SkinFacade.getSkinString(R.string.description_live_statistics_min)));
            if (lecture.lectureType != eLectureType.one_to_one_live) {
                vh.orderText.setText(String.valueOf(item.ranking));
                // The numeric rank is shown only from 4 upward; ranks 1 to 3 get a crown image
                // instead, set below.
                vh.orderText.setVisibility(item.ranking > 3 ? View.VISIBLE : View.GONE);
                vh.speakNumText.setText(String.valueOf(item.speakCount));

                vh.speakNumText.setVisibility(View.VISIBLE);
                vh.orderLayout.setVisibility(View.VISIBLE);
            } else {
                vh.orderText.setVisibility(View.GONE);
                vh.orderLayout.setVisibility(View.GONE);
                vh.speakNumText.setVisibility(View.GONE);
            }
            vh.crownImage.setVisibility(View.VISIBLE);
            // Ranks 1, 2 and 3 each get their own crown and ring background. Any other rank hides
            // the crown and resets the ring colour through getSkinColorId(0), so recycled cells
            // lose an earlier crown.
            if (item.ranking == 1) {
                SkinFacade.setImageViewSrc(vh.crownImage, R.drawable.ls_live_statistical_no_1);
                vh.photoLayout.setBackground(SkinFacade.getSkinDrawable(R.drawable.circle_first_bg));
            } else if (item.ranking == 2) {
                SkinFacade.setImageViewSrc(vh.crownImage, R.drawable.ls_live_statistical_no_2);
                vh.photoLayout.setBackground(SkinFacade.getSkinDrawable(R.drawable.circle_second_bg));
            } else if (item.ranking == 3) {
                SkinFacade.setImageViewSrc(vh.crownImage, R.drawable.ls_live_statistical_no_3);
                vh.photoLayout.setBackground(SkinFacade.getSkinDrawable(R.drawable.circle_third_bg));
            } else {
                vh.crownImage.setVisibility(View.GONE);
                vh.photoLayout.setBackgroundColor(SkinFacade.getSkinColorId(0));
            }

            // Share, comment and check controls appear only to teachers, and only once the lecture
            // is done.
            boolean showActions = AppGlobals.userSession.isTeacher() && lectureStatus == eLectureStatus.done;
            bindItemActions((StatisticItemViewHolder) cellView.getTag(), showActions, item);

            // The current user's own row gets the selection background; every other row is reset.
            vh.itemView.setBackgroundColor(AppGlobals.userSession.isCurrentUser(item.user) ? SkinFacade.getSkinColorId(R.color.ls_live_statistics_sel_back) : SkinFacade.getSkinColorId(0));
        }
    }

    /**
     * Shows or hides the row's action controls. When they are visible, it rebinds the listeners to
     * this item so a recycled cell never acts on an earlier row.
     */
    private void bindItemActions(StatisticItemViewHolder holder, boolean visible, LectureUserAchieve item) {
        holder.shareView.setVisibility(visible ? View.VISIBLE : View.GONE);
        holder.commentView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The check box never shows for one-to-one lectures, which matches the hidden check column
        // in the header.
        holder.checkedView.setVisibility(visible && lecture.lectureType != eLectureType.one_to_one_live ? View.VISIBLE : View.GONE);
        holder.setCommentRemarked(!TextUtils.isEmpty(item.reviewId));

        if (visible) {
            // With check-all on, rows bound later, such as those from a newly loaded page, are
            // marked checked too.
            if (checkAllBox.isChecked()) {
                item.isChecked = true;
            }
            holder.shareIcon.setOnClickListener(v -> onItemShare(item, v));
            holder.commentIcon.setOnClickListener(v -> onItemReport(item, v));
            // The listener is attached before setChecked. Restoring a recycled box whose state
            // differs therefore calls onItemChecked for this item with its own stored value.
            holder.checkBox.setOnCheckedChangeListener((v, checked) -> onItemChecked(item, v, checked));
            holder.checkBox.setChecked(item.isChecked);
        }
    }

    private void onItemShare(LectureUserAchieve item, View v) {
        shareAchieve(item);
    }

    private void onItemReport(LectureUserAchieve item, View v) {
        reportAchieve(item);
    }

    /**
     * Unchecking any row clears check-all. Check-all reacts only to clicks, so this programmatic
     * setChecked does not uncheck the other rows.
     */
    private void onItemChecked(LectureUserAchieve item, CompoundButton buttonView, boolean isChecked) {
        item.isChecked = isChecked;
        if (!isChecked) {
            checkAllBox.setChecked(false);
        }
        // refresh re-runs bindView so every row's check state is drawn again.
        achieveListAdapter.refresh();
    }

    /**
     * Applies the state to every loaded item. Rows loaded later pick it up from checkAllBox in
     * bindItemActions.
     */
    private void setAllChecked(boolean isChecked) {
        for (LectureUserAchieve item : achieveListAdapter.getItems()) {
            item.isChecked = isChecked;
        }
        achieveListAdapter.refresh();
    }

    /**
     * Searches only rows already loaded into the list, and the last match wins because the loop
     * does not stop early. A toast is shown when the student's own row is not among them.
     */
    private void shareMineAchieve() {
        LectureUserAchieve achieve = null;
        if (achieveListAdapter.getItems() != null && achieveListAdapter.getItems().size() > 0) {
            for (LectureUserAchieve a : achieveListAdapter.getItems()) {
                if (AppGlobals.userSession.isCurrentUser(a.user)) {
                    achieve = a;
                }
            }
        }
        if (achieve != null) {
            shareAchieve(achieve);
        } else {
            ToastUtils.makeToast(getContext(), SkinFacade.getSkinString(R.string.message_no_share_mine_living_statistics_context), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Comments on a single student. If the row already has a review, it is fetched first so the
     * dialog opens with its score and text; otherwise the dialog opens blank with score 0.
     */
    private void reportAchieve(LectureUserAchieve a) {
        List<String> idList = new ArrayList<>();
        idList.add(a.user.userId);
        if (!TextUtils.isEmpty(a.reviewId)) {
            requestReview(a.reviewId, a.user.userId, r -> reportWithReview(idList, r));
        } else {
            showReportDialog(false, idList, 0, "");
        }
    }

    private void reportWithReview(List<String> idList, SReview r) {
        // A failed review fetch arrives as null, and no dialog is shown.
        if (r == null) {
            return;
        }
        showReportDialog(false, idList, r.scoreTeacher, r.comment);
    }

    /**
     * Reloads the list and clears check-all. setChecked on checkAllBox does not trigger
     * onCheckAllClick, so setAllChecked clears each loaded item explicitly.
     */
    private void resetChecks() {
        achieveListAdapter.reloadKeepingCount();
        checkAllBox.setChecked(false);
        setAllChecked(false);
    }

    /**
     * Fetches one review by id and owner while a loading view is shown. Errors are handled
     * silently and reported as null, so every caller treats null as nothing to show.
     */
    private void requestReview(String id, String ownerId, final FinishListener<SReview> fetched) {
        getBaseActivity().showLoadingImmediately();
        Services.socialFriendService.getReviewsByUser(id, ownerId, (result, e) -> {
            getBaseActivity().dismissLoading();
            if (ErrorToaster.handleResultSilently(getBaseActivity(), result, e)) {
                fetched.onFinish(result.review);
            } else {
                fetched.onFinish(null);
            }
        });
    }

    /**
     * With check-all set, the id list stays empty and the selectAll flag tells the comment dialog
     * to cover everyone. Otherwise the checked loaded rows are collected, and if none is checked a
     * toast appears instead of a dialog.
     */
    private void reportChecked() {
        boolean selectAll = checkAllBox.isChecked();
        List<String> idList = new ArrayList<>();
        if (!selectAll) {
            for (LectureUserAchieve a : achieveListAdapter.getItems()) {
                if (a.isChecked) {
                    idList.add(a.user.userId);
                }
            }
        }

        if (!selectAll && idList.size() == 0) {
            ToastUtils.showLongToast(getBaseActivity(), SkinFacade.getSkinString(R.string.description_report_qxzxydpdxy));
            return;
        }

        showReportDialog(selectAll, idList, 0, "");
    }

    private void showReportDialog(boolean selectAll, List<String> idList, int score, String comment) {
        // The comment targets this lecture through its id and the Lecture content type. Any
        // earlier comment text is placed as the review text.
        CommentDialog.CommentArgs args = new CommentDialog.CommentArgs(idList, SkinFacade.getSkinString(R.string.title_report_dpxy), score, selectAll, String.valueOf(lecture.id), eContentType.Lecture);
        args.reviewText = comment;
        CommentDialog.show(getBaseActivity().getResultDispatcher(), args, this::onReportDone);
    }

    private void onReportDone(boolean result) {
        // Runs whatever result the dialog reports, reloading the list and clearing every check.
        resetChecks();
    }

    /**
     * Copies the lecture's title, type and times, plus the latest class right rate, into the item
     * passed to the share dialog. These fields stay set on the list item afterwards. If a review
     * exists, it is fetched first so the card carries the teacher's comment and score.
     */
    private void shareAchieve(LectureUserAchieve item) {
        item.lectureTitle = lecture.title;
        item.lectureType = lecture.lectureType;
        item.startTime = lecture.startTime;
        item.endTime = lecture.endTime;
        item.totalAnswerRightRate = totalRightRate;
        if (TextUtils.isEmpty(item.reviewId)) {
            showShareDialog(item);
        } else {
            requestReview(item.reviewId, item.user.userId, r -> applyReview(item, r));
        }
    }

    private void applyReview(LectureUserAchieve item, SReview r) {
        // A null review, meaning the fetch failed, cancels the share.
        if (r == null) {
            return;
        }
        item.commentText = r.comment;
        item.scoreTeacher = r.scoreTeacher;
        showShareDialog(item);
    }

    private void showShareDialog(LectureUserAchieve item) {
        // The spinner is shown here and handed to the share dialog together with the item.
        SpinnerLoadingDialog loadingDialog = new SpinnerLoadingDialog(getBaseActivity());
        loadingDialog.show();
        LiveStatisticsShareDialog dialog = new LiveStatisticsShareDialog(getBaseActivity(), item, loadingDialog);
        dialog.show();
    }

    // ---------------------------------------------------------- views init methods

    private void initViews() {
        TextView title = (TextView) findView(R.id.course_title);

        checkAllBox = (CheckBox) findViewById(R.id.cb_check_all);
        batchCommentButton = (Button) findView(R.id.btn_batch_comments);
        batchContainer = findView(R.id.rl_batch_comments_container);

        AutoLinearLayout statisticalLayout = (AutoLinearLayout) findView(R.id.course_statistical_container);
        AutoLinearLayout headerContainer = (AutoLinearLayout) findView(R.id.list_header_parent);
        TextView headerOrderText = (TextView) findView(R.id.list_header_order);

        // The header rank text uses the t5 size for Chinese and t9 for every other language.
        headerOrderText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ViewUtils.getResourceSizePx(getContext(), AppGlobals.kidsSetting.language == eLan.ch ? R.dimen.font_text_t5 : R.dimen.font_text_t9));

        // Teachers get the title, the attendance block and a highlighted header. Students hide
        // these, and realityCountView stays null for them, so setRealityCount does nothing.
        if (AppGlobals.userSession.isTeacher()) {
            title.setVisibility(View.VISIBLE);
            statisticalLayout.setVisibility(View.VISIBLE);
            headerContainer.setBackgroundColor(SkinFacade.getSkinColorId(R.color.ls_live_statistics_sel_back));

            TextView onlineText = (TextView) findView(R.id.course_online_count);
            realityCountView = (TextView) findView(R.id.course_reality_count);
            TextView shouldBeText = (TextView) findView(R.id.course_should_be_count);
            // The expected attendance comes from lecture.sdutentNumber, formatted after the label.
            shouldBeText.setText(String.format("%s%d", SkinFacade.getSkinString(R.string.description_live_should_to), lecture.sdutentNumber));
            TextView shareText = (TextView) findView(R.id.list_header_share);
            TextView commentText = (TextView) findView(R.id.list_header_comment);
            TextView checkText = (TextView) findView(R.id.list_header_checked);
            // While the lecture runs, the online count shows and the share, comment and check
            // columns are hidden, because bindView adds row actions only once it is done.
            // totalCount is normally still 0 here; onRequesterData rewrites the text as pages
            // arrive.
            if (lectureStatus == eLectureStatus.doing) {
                onlineText.setText(String.format("%s%d", SkinFacade.getSkinString(R.string.description_live_on_line), onlineCount));
                onlineText.setVisibility(View.VISIBLE);
                shareText.setVisibility(View.GONE);
                commentText.setVisibility(View.GONE);
                checkText.setVisibility(View.GONE);
                setRealityCount(totalCount);
            } else {
                onlineText.setVisibility(View.GONE);
                shareText.setVisibility(View.VISIBLE);
                commentText.setVisibility(View.VISIBLE);
                // A one-to-one lecture never shows the check column.
                checkText.setVisibility(lecture.lectureType == eLectureType.one_to_one_live ? View.GONE : View.VISIBLE);
                // After the lecture, the recorded attendance number is shown first;
                // onRequesterData replaces it only when that number is 0.
                setRealityCount(lecture.attendanceNumber);
            }
        } else {
            title.setVisibility(View.GONE);
            statisticalLayout.setVisibility(View.GONE);
            headerContainer.setBackground(null);
        }

        // Check-all listens for clicks rather than state changes, so code can call setChecked on
        // it without changing every row.
        checkAllBox.setOnClickListener(v -> onCheckAllClick(v));
        batchCommentButton.setOnClickListener(this);
        AutoRelativeLayout backBtn = (AutoRelativeLayout) findView(R.id.course_teacher_close);
        backBtn.setOnClickListener(this);

        TextView speakNumText = (TextView) findView(R.id.list_header_speak_num);
        // 1v1直播隐藏排名
        if (lecture.lectureType == eLectureType.one_to_one_live) {
            findView(R.id.list_header_order).setVisibility(View.GONE);
            speakNumText.setVisibility(View.GONE);
        }

        noDataLayout = (AutoLinearLayout) findView(R.id.no_date_view);
        // The empty-state view starts visible, and onRequesterData hides it once the list has
        // rows.
        noDataLayout.setVisibility(View.VISIBLE);

        PullToRefreshListView listView = (PullToRefreshListView) findView(R.id.course_live_detail);
        listView.getRefreshableView().setDividerHeight(0);

        // The dialog acts as both the data requester and the cell factory. Prefetch is turned off,
        // and loadNextPage issues the first onRequesterData call.
        achieveListAdapter = new PullListController<>(getBaseActivity(), this, this, listView, 40);
        achieveListAdapter.setPrefetch(false);
        achieveListAdapter.loadNextPage();
    }

    private void onCheckAllClick(View v) {
        setAllChecked(checkAllBox.isChecked());
    }

    /**
     * Inverted flag: true hides the batch bar and false shows it.
     */
    private void setBatchVisible(boolean isVisible) {
        batchContainer.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }

    /**
     * Does nothing while realityCountView is null, which is the case for students.
     */
    private void setRealityCount(int count) {
        if (realityCountView != null) {
            realityCountView.setText(String.format("%s%d", SkinFacade.getSkinString(R.string.description_live_true_to), count));
        }
    }

    // ------------------------teacher only
    // 初始化教师页面
    private void initTeacherView() {
        // The teacher stub inflates the shared list layout, and its container is then revealed.
        teaViewStub = (ViewStub)findView(R.id.course_dialog_tea_view_stub);
        teaViewStub.setLayoutResource(R.layout.course_statistical_list);
        teaViewStub.inflate();
        teaContainer = (AutoRelativeLayout) findView(R.id.course_dialog_for_tea_container);
        teaContainer.setVisibility(View.VISIBLE);

        findViewById(R.id.ll_course_report_list_parent)
                .setBackground(SkinFacade.getSkinDrawable(R.drawable.drawable_ls_white_gb));
    }

    //---------------------------student only
    private void initStudentView() {
        // Both student stubs are inflated up front, with the self report visible and the class
        // list hidden. switchReportView can then toggle them without inflating again.
        inflateSelfStub();
        inflateClassStub();

        stuContainer = (AutoRelativeLayout) findView(R.id.course_dialog_for_stu_container);
        switchLayout = (LinearLayout) findViewById(R.id.ll_switch_mine_or_class);
        reportTitleText = (TextView) findViewById(R.id.tv_course_report_title);
        switchText = (TextView) findViewById(R.id.tv_switch_text);
        stuStarText = (AutofitTextView) findView(R.id.course_dialog_stu_star);
        // The star text autofits between 12 and 30 dp, converted to pixels.
        stuStarText.setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.dpToPx(30));
        stuStarText.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.dpToPx(12));
        stuCloseButton = (ColorFiltImageView) findView(R.id.course_dialog_stu_close);
        stuShareButton = (ColorFiltImageView) findViewById(R.id.course_dialog_stu_share);

        stuParentLayout = (AutoLinearLayout) findView(R.id.course_dialog_for_stu_parent);
        stuContainer.setVisibility(View.VISIBLE);

        stuCloseButton.setOnClickListener(this);
        stuShareButton.setOnClickListener(this);
        switchLayout.setOnClickListener(this);

        findViewById(R.id.ll_course_report_list_parent)
                .setBackground(SkinFacade.getSkinDrawable(R.drawable.shape_blue_stroke_white_bg));
        // The switch text names the view that a click would show next.
        switchText.setText(SkinFacade.getSkinString(showMine ? R.string.button_report_ckwdbg : R.string.button_report_ckbjbg));
        switchLayout.setVisibility(lecture.lectureType == eLectureType.one_to_one_live ? View.GONE : View.VISIBLE);
        // Only a finished, non-preview lecture gets the formatted class-over text, with the
        // literal "30" inserted and coloured. Every other case shows a fixed string.
        if (lectureStatus == eLectureStatus.done && !preview) {
            String starStr = String.format(SkinFacade.getSkinString(R.string.description_living_statistics_class_over_s), "30");
            SpannableString content = SpanHelper.colorAllFirst(starStr, SkinFacade.getSkinColorId(R.color.ls_live_statistics_share_btn), "30");
            stuStarText.setText(content);
        } else {
            stuStarText.setText(SkinFacade.getSkinString(R.string.description_live_statistics_kknskdcgb));
        }
        // Runs before initViews creates the list controller, so during onCreate it uses
        // requestAchieves unless a response is already cached.
        loadAchieveData();
    }

    private void loadAchieveData() {
        if (cachedResponse == null) {
            requestAchieves(this::onAchieveResponse);
        } else {
            fillAchieveList(cachedResponse);
        }
    }

    /**
     * Caches the result, including null, before rendering it.
     */
    private void onAchieveResponse(final LectureUserAchieveResponse result) {
        cachedResponse = result;
        fillAchieveList(result);
    }

    /**
     * Picks the current user's entry from the response and gives it the class right rate, so the
     * self report can draw both bars. It then renders on the UI thread; a null or empty response
     * renders the no-data state.
     */
    private void fillAchieveList(final LectureUserAchieveResponse result) {
        if (result == null || result.lectureUserAchieves.size() == 0) {
            // runOnUiThread runs the action immediately when already on the UI thread and posts it
            // otherwise.
            getBaseActivity().runOnUiThread(this::showNoData);
        } else {
            List<LectureUserAchieve> achieves = result.lectureUserAchieves;
            for (int i = 0, size = achieves.size(); i < size; i++) {
                // Stops at the first row that belongs to the current user.
                if (AppGlobals.userSession.isCurrentUser(achieves.get(i).user)) {
                    myAchieve = achieves.get(i);
                    myAchieve.totalAnswerRightRate = result.totalAnswerRightRate;
                    break;
                }
            }
            getBaseActivity().runOnUiThread(this::showSelfData);
        }
    }

    /**
     * Both render paths call fillSelfReport with myAchieve. When no row matched, myAchieve is null
     * and the no-data view is shown.
     */
    private void showNoData() {
        fillSelfReport(myAchieve);
    }

    private void showSelfData() {
        fillSelfReport(myAchieve);
    }

    /**
     * Forces a single line and sets the autofit range from dp values converted to pixels.
     */
    private void setAutoFitText(AutofitTextView view, int maxSize, int minSize) {
        view.setLines(1);
        view.setMaxLines(1);
        view.setSingleLine();
        view.setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.dpToPx(maxSize));
        view.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.dpToPx(minSize));
    }

    /**
     * Fills the self report from one achievement. A null achievement only shows the no-data view
     * and leaves the rest of the report untouched.
     */
    private void fillSelfReport(LectureUserAchieve myAchieve) {
        if (myAchieve == null) {
            findViewById(R.id.ll_no_date_view).setVisibility(View.VISIBLE);
            return;
        }
        findViewById(R.id.ll_no_date_view).setVisibility(View.GONE);

        LinearLayout ratioGroup = (LinearLayout) findView(R.id.ll_ratio_group);
        LinearLayout iconGroup = (LinearLayout) findView(R.id.ll_icon_group);
        ImageView mineReportView = (ImageView) findViewById(R.id.iv_dialog_mine_report);
        TextView mineReportText = (TextView) findView(R.id.tv_dialog_mine_report);
        ImageView classReportView = (ImageView) findViewById(R.id.iv_dialog_class_report);
        TextView classReportText = (TextView) findViewById(R.id.tv_dialog_class_report);
        TextView orderText = (TextView) findViewById(R.id.dialog_order_tv);
        TextView starText = (TextView) findView(R.id.tv_star_text);
        TextView flowerText = (TextView) findView(R.id.tv_flower_text);
        LinearLayout microphoneLayout = (LinearLayout) findViewById(R.id.ll_microphone_contain);
        AutofitTextView microphoneText = (AutofitTextView) findView(R.id.tv_microphone_text);
        setAutoFitText(microphoneText, 26, 6);
        AutofitTextView clockText = (AutofitTextView) findView(R.id.tv_clock_text);
        setAutoFitText(clockText, 26, 6);

        setAutoFitText((AutofitTextView) findViewById(R.id.tv_course_report_tag), 26, 12);
        setAutoFitText((AutofitTextView) findViewById(R.id.tv_tea_comment_tag), 26, 12);
        setAutoFitText((AutofitTextView) findViewById(R.id.tv_correct_answer_rate), 24, 12);
        setAutoFitText((AutofitTextView) findViewById(R.id.tv_class_correct_answer_rate), 24, 12);

        orderText.setText(String.valueOf(myAchieve.ranking));
        flowerText.setText(SpanHelper.colorFirst(String.format(SkinFacade.getSkinString(R.string.description_report_flower_num), myAchieve.flower), String.valueOf(myAchieve.flower), SkinFacade.getSkinColorId(R.color.ls_color_theme_blue)));
        // The star line inserts and colours the literal "30", not a field of the achievement.
        starText.setText(SpanHelper.colorFirst(String.format(SkinFacade.getSkinString(R.string.description_report_star_num), "30"), "30", SkinFacade.getSkinColorId(R.color.ls_color_theme_blue)));
        microphoneText.setText(SpanHelper.colorFirst(String.format(SkinFacade.getSkinString(R.string.description_report_speak_num), myAchieve.speakCount), String.valueOf(myAchieve.speakCount), SkinFacade.getSkinColorId(R.color.ls_color_theme_blue)));
        microphoneLayout.setVisibility(lecture.lectureType == eLectureType.one_to_one_live ? View.GONE : View.VISIBLE);

        clockText.setText(SpanHelper.colorFirst(String.format(SkinFacade.getSkinString(R.string.description_report_time), myAchieve.studyMinute), String.valueOf(myAchieve.studyMinute), SkinFacade.getSkinColorId(R.color.ls_color_theme_blue)));
        // Each bar scales a base width by a percentage, multiplying before dividing so integer
        // division keeps the value. With a base of 450 px and 60 percent, 450*60/100 gives 270 px,
        // while 60/100 first would give 0.
        int mineReportWidth = AutoUtils.getPercentWidthSize(225) * myAchieve.answerRightRate / 100;
        mineReportView.setLayoutParams(new AutoRelativeLayout.LayoutParams(mineReportWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        mineReportText.setText(myAchieve.answerRightRate + "%");
        int classReportWidth = AutoUtils.getPercentWidthSize(225) * myAchieve.totalAnswerRightRate / 100;
        classReportView.setLayoutParams(new AutoRelativeLayout.LayoutParams(classReportWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        classReportText.setText(myAchieve.totalAnswerRightRate + "%");
        // With a class rate of 0, the comparison bars are hidden and the icon row moves from the
        // bottom to the vertical centre. The value 0 removes the ALIGN_PARENT_BOTTOM rule, and a
        // non-zero value enables CENTER_VERTICAL.
        ratioGroup.setVisibility(myAchieve.totalAnswerRightRate == 0 ? View.GONE : View.VISIBLE);
        if (myAchieve.totalAnswerRightRate == 0) {
            RelativeLayout.LayoutParams iconGroupParams = (RelativeLayout.LayoutParams) iconGroup.getLayoutParams();
            iconGroupParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            iconGroupParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
            iconGroup.setLayoutParams(iconGroupParams);
        }

        LinearLayout teacherCommentLayout = (LinearLayout) findViewById(R.id.ll_teacher_comment_contain);
        CustomRatingBar teacherStarBar = (CustomRatingBar) findView(R.id.crb_comment_star);
        TextView teacherCommentText = (TextView) findViewById(R.id.tv_teacher_s_comments);

        // Without a review, the comment block is hidden and the view is switched at once. With
        // one, the switch waits for showTeacherComment, so a failed fetch leaves the stub
        // visibility as it was.
        if (TextUtils.isEmpty(myAchieve.reviewId)) {
            teacherCommentLayout.setVisibility(View.GONE);
            teacherCommentText.setVisibility(View.GONE);
            switchReportView(showMine);
        } else {
            teacherCommentLayout.setVisibility(View.VISIBLE);
            teacherCommentText.setVisibility(View.VISIBLE);
            requestReview(myAchieve.reviewId, myAchieve.user.userId, r -> showTeacherComment(teacherStarBar, teacherCommentText, r));
        }
    }

    /**
     * Sets the star score and the URL-decoded comment. If decoding throws, including when the
     * comment is null, the raw value is kept, and an empty result hides the text.
     */
    private void showTeacherComment(CustomRatingBar bar, TextView textView, SReview result) {
        if (result == null) {
            return;
        }
        bar.setStar(result.scoreTeacher, false);
        String comment = result.comment;
        try {
            // URL decoding also turns each '+' into a space.
            comment = URLDecoder.decode(comment, "UTF-8");
        }catch (Exception e){
            e.printStackTrace();
        }
        textView.setText(TextUtils.isEmpty(comment) ? "" : comment);
        textView.setVisibility(TextUtils.isEmpty(comment) ? View.GONE : View.VISIBLE);
        switchReportView(showMine);
    }

    /**
     * After inflation, ViewStub.setVisibility is forwarded to the inflated layout, which is how
     * switchReportView shows and hides the two reports.
     */
    private void inflateSelfStub() {
        selfViewStub = (ViewStub) findView(R.id.course_dialog_stu_self_stub);
        selfViewStub.setLayoutResource(R.layout.course_statistical_mine_detail);
        selfViewStub.inflate();
        selfViewStub.setVisibility(View.VISIBLE);
    }

    private void inflateClassStub() {
        classViewStub = (ViewStub) findView(R.id.course_dialog_stu_class_stub);
        classViewStub.setLayoutResource(R.layout.course_statistical_list);
        classViewStub.inflate();
        classViewStub.setVisibility(View.GONE);
    }

    /**
     * Shows either the class list or the self report, updating the switch and title texts and
     * hiding the share button and star text for the class view. One-to-one lectures also hide the
     * switch and resize the student container and its margins through AutoUtils scaling, with
     * different sizes for each view.
     */
    private void switchReportView(boolean classVisible) {
        classViewStub.setVisibility(classVisible ? View.VISIBLE : View.GONE);
        selfViewStub.setVisibility(classVisible ? View.GONE : View.VISIBLE);
        switchText.setText(SkinFacade.getSkinString(classVisible ? R.string.button_report_ckwdbg : R.string.button_report_ckbjbg));
        reportTitleText.setText(SkinFacade.getSkinString(classVisible ? R.string.title_report_bjktbg : R.string.title_report_wdktbg));
        stuShareButton.setVisibility(classVisible ? View.GONE : View.VISIBLE);
        stuStarText.setVisibility(classVisible ? View.GONE : View.VISIBLE);

        if (lecture.lectureType == eLectureType.one_to_one_live) {
            switchLayout.setVisibility(View.GONE);
            AutoRelativeLayout.LayoutParams params = new AutoRelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (classVisible) {
                stuContainer.setLayoutParams(new AutoRelativeLayout.LayoutParams(AutoUtils.getPercentWidthSize(920), AutoUtils.getPercentWidthSize(560)));
                params.topMargin = AutoUtils.getPercentWidthSize(200);
            } else {
                stuContainer.setLayoutParams(new AutoRelativeLayout.LayoutParams(AutoUtils.getPercentWidthSize(920), AutoUtils.getPercentWidthSize(620)));
                params.topMargin = AutoUtils.getPercentWidthSize(170);
            }
            params.leftMargin = AutoUtils.getPercentWidthSize(20);
            params.rightMargin = AutoUtils.getPercentWidthSize(20);
            params.bottomMargin = AutoUtils.getPercentWidthSize(20);

            stuParentLayout.setLayoutParams(params);
        } else {
            switchLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The factory does not draw selection; row checks are bound in bindItemActions instead.
     */
    @Override
    public void updateSelection(View cellView, boolean selected) {
    }
}
