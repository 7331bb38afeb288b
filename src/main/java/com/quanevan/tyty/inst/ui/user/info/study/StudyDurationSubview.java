/*
 * Shows a user's study time as a two-part table: a fixed left column of period labels and a
 * horizontally scrollable right grid with one row of durations per period, under a separately
 * scrolling header of per-activity column titles. initViews builds both lists with
 * RecyclerListController. The left list is fed straight from the titles array. The right list uses
 * this class as its DataRequester, which fetches usage stats and always delivers seven rows in the
 * same order as titles. Scroll listeners tie the header and the grid together, and a posted layout
 * pass widens the columns once real widths are known. Tapping a row opens the detail screen for
 * that period or, for the last row, may show a dialog instead.
 */
package com.quanevan.tyty.inst.ui.user.info.study;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.UsageStatsResponse;
import com.quanevan.service.social.model.eQueryUsageParam;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.RecyclerListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.user.info.UserInfoBaseSubview;
import com.quanevan.tyty.inst.ui.user.info.UserProvider;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;
import com.zhy.autolayout.utils.AutoUtils;

public class StudyDurationSubview extends UserInfoBaseSubview implements DataRequester<StudyDuration> {

    private StudyDurationLeftRvItem leftItem;
    private RecyclerListController leftAdapter;

    private StudyDurationRightRvItem rightItem;
    private RecyclerListController rightAdapter;

    /**
     * Row labels in display order. The index of each entry is the row position used by
     * onRequesterData and openUsageDetail, so reordering here must be matched in both. Index 5 is
     * an empty label whose row always carries a null duration.
     */
    private String[] titles = {
            SkinFacade.getSkinString(R.string.description_j_ri),
            SkinFacade.getSkinString(R.string.description_b_zhou),
            SkinFacade.getSkinString(R.string.description_s_zhou),
            SkinFacade.getSkinString(R.string.title_b_yue),
            SkinFacade.getSkinString(R.string.description_s_yue),
            "",
            SkinFacade.getSkinString(R.string.title_z_ji)};

    private AutoLinearLayout parentLayout;
    private MyHorizontalScrollView titleScrollView;
    private AutoLinearLayout studyContainer;
    private AutoLinearLayout studyViewContainer;
    private AutoLinearLayout leftContainer;
    private MyHorizontalScrollView rightScrollView;
    private RecyclerView rightRecycler;

    private RecyclerView leftRecycler;
    private TextView studyTimeTv;
    private ImageView rightIv;
    private TextView listenTv;
    private TextView readTv;
    private TextView recordTv;
    private TextView exerciseTv;
    private TextView practiseTv;
    private TextView exampaperTv;
    private TextView videoRecordTv;
    private TextView wordbookTv;

    public StudyDurationSubview(BaseActivity activity, UserProvider userProvider) {
        super(activity, userProvider);
    }

    @Override
    protected void initViews() {
        super.initViews();
        inflateContainerStub(R.layout.scroll_subview_study_duration);
        initViews4();
    }

    /**
     * Must run after inflateContainerStub, since every findView call here looks up views inside
     * that inflated layout.
     */
    private void initViews4() {
        parentLayout = (AutoLinearLayout) findView(R.id.parent);
        titleScrollView = (MyHorizontalScrollView) findView(R.id.title_scrollview);
        studyContainer = (AutoLinearLayout) findView(R.id.study_container);
        studyViewContainer = (AutoLinearLayout) findView(R.id.study_view_container);
        View listTitleDivider = (View) findView(R.id.study_list_divider);
        listTitleDivider.setVisibility(View.GONE);
        leftContainer = (AutoLinearLayout) findView(R.id.left_container_linear);
        studyTimeTv = (TextView) findView(R.id.study_time_tv);
        listenTv = (TextView) findView(R.id.study_listen_tv);
        readTv = (TextView) findView(R.id.study_read_tv);
        recordTv = (TextView) findView(R.id.study_record_tv);
        exerciseTv = (TextView) findView(R.id.study_exercise_tv);
        practiseTv = (TextView) findView(R.id.study_practise_tv);
        exampaperTv = (TextView) findView(R.id.study_exampaper_tv);
        videoRecordTv = (TextView) findView(R.id.study_video_recoed_tv);
        wordbookTv = (TextView) findView(R.id.study_wordbook_tv);
        rightIv = (ImageView) findView(R.id.study_right_iv);
        studyContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AutoUtils.getPercentHeightSize(80)));
        listenTv.setText(SkinFacade.getSkinString(R.string.description_ting));
        readTv.setText(SkinFacade.getSkinString(R.string.description_y_du));
        recordTv.setText(SkinFacade.getSkinString(R.string.description_l_yin));
        exerciseTv.setText(SkinFacade.getSkinString(R.string.description_x_ti));
        practiseTv.setText(SkinFacade.getSkinString(R.string.title_l_xi));
        exampaperTv.setText(SkinFacade.getSkinString(R.string.description_exampaper));
        videoRecordTv.setText(SkinFacade.getSkinString(R.string.description_sppy));
        wordbookTv.setText(SkinFacade.getSkinString(R.string.title_memory_word));
        rightIv.setVisibility(View.INVISIBLE);
        // Each activity column header is shown or hidden by the subject configuration. readTv and
        // studyTimeTv are never hidden here, so the width pass below can measure readTv.
        listenTv.setVisibility(AppGlobals.subjectConfig.hasListenMusic ? View.VISIBLE : View.GONE);
        recordTv.setVisibility(AppGlobals.subjectConfig.hasRecordingWork ? View.VISIBLE : View.GONE);
        exerciseTv.setVisibility(AppGlobals.subjectConfig.hasQuiz ? View.VISIBLE : View.GONE);
        practiseTv.setVisibility(AppGlobals.subjectConfig.hasPractice && AppGlobals.subjectConfig.hasPersonPracticeShow ? View.VISIBLE : View.GONE);
        exampaperTv.setVisibility(AppGlobals.subjectConfig.hasExaminationPaper() ? View.VISIBLE : View.GONE);
        videoRecordTv.setVisibility(AppGlobals.subjectConfig.hasDubbing() ? View.VISIBLE : View.GONE);
        wordbookTv.setVisibility(AppGlobals.subjectConfig.hasReciteWords && AppGlobals.userSession.institution.supportRememberWord ? View.VISIBLE : View.GONE);
        rightScrollView = (MyHorizontalScrollView) findView(R.id.right_container_scrollview);
        leftRecycler = (RecyclerView) findView(R.id.left_recycler);
        leftAdapter = new RecyclerListController(getActivity(), leftRecycler, null, 2, 1);
        leftItem = new StudyDurationLeftRvItem();
        // The left list ignores the paging arguments and hands over the whole titles array at
        // once, giving the same seven rows as the right list.
        leftAdapter.bindAdapter(new DataRequester<String>() {
            @Override
            public void onRequesterData(int pageindex, int pagesize, ArrayReceiver<String> arrayReceiver) {
                arrayReceiver.receiveArray(Arrays.asList(titles), null);
            }
        }, leftItem, -1);
        leftAdapter.loadNextPage();

        rightRecycler = (RecyclerView) findView(R.id.right_recycler);
        rightRecycler.setNestedScrollingEnabled(false);
        rightAdapter = new RecyclerListController(getActivity(), rightRecycler, null, 2, 1);
        // True only when the user has an active date and dayFormatter places it before a fixed
        // cutoff date; a null activeDate gives false. The value is passed to the right row item
        // and also gates the dialog on the last row.
        final boolean showWeeklyTotal = getProvidedUser().activeDate != null && DateTimeUtils.dayFormatter.isBefore(getProvidedUser().activeDate, "2017-03-05");
        rightItem = new StudyDurationRightRvItem(0, showWeeklyTotal, getActivity());
        rightAdapter.bindAdapter(this, rightItem, -1);
        rightAdapter.setItemClickListener(new RecyclerAdapterBase.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int pos, Object on) {
                // Every tap goes to openUsageDetail, which ignores the last row. The last row
                // additionally shows the total-duration dialog when showWeeklyTotal holds, so pos
                // 6 with showWeeklyTotal false does nothing.
                openUsageDetail(pos);
                if (pos == titles.length - 1 && showWeeklyTotal) {
                    showTotalDurationDialog();
                }
            }
        });
        rightAdapter.loadNextPage();
        // Keep the title row in step and pin the arrow icons to the visible right edge
        rightScrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrolled(MyHorizontalScrollView myHorizontalScrollView, int x, int y, int oldX, int oldY) {
                titleScrollView.scrollTo(x, y);
                // Walks only the children the layout manager currently has attached; rows bound
                // later get their icon placed on the next scroll event.
                for (int i = 0; i < rightRecycler.getLayoutManager().getChildCount(); i++) {
                    View imageView = rightRecycler.getLayoutManager().getChildAt(i).findViewById(R.id.study_right_iv);
                    // offset is computed once from the first icon seen and cached in the field,
                    // then added to the scroll x so the icon keeps the same on-screen spot. With a
                    // view 600 wide and an icon 40 wide with 10 right padding, offset is 550, and
                    // at x = 100 the icon is set to 650.
                    if (offset == 0) {
                        offset = rightScrollView.getWidth() - imageView.getWidth() - imageView.getPaddingRight();
                    }
                    imageView.setX(offset + x);
                }
            }
        });
        titleScrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrolled(MyHorizontalScrollView myHorizontalScrollView, int x, int y, int oldX, int oldY) {
                rightScrollView.scrollTo(x, y);
            }
        });
        // Counted once, after the visibility rules above, so later visibility changes are not
        // reflected in visibleCount.
        for (int i = 0; i < studyViewContainer.getChildCount(); i++) {
            if (studyViewContainer.getChildAt(i).getVisibility() == View.VISIBLE) {
                visibleCount++;
            }
        }
        // Spread the columns evenly over the row when they would otherwise be narrower
        parentLayout.post(new Runnable() {
            @Override
            public void run() {
                // Runs in a posted Runnable so widths are measured after layout. The +1 adds a
                // column for the period label. Example: parent 1000, icon 40 and five visible
                // activity columns give (1000 - 40) / 6 = 160; integer division drops any
                // remainder.
                int targetWidth = (parentLayout.getWidth() - rightIv.getWidth()) / (visibleCount + 1);
                // Columns are only widened, never narrowed: if readTv is already at least
                // targetWidth, the natural widths are kept.
                if (readTv.getWidth() < targetWidth) {
                    for (int i = 0; i < studyViewContainer.getChildCount(); i++) {
                        if (studyViewContainer.getChildAt(i).getVisibility() == View.VISIBLE) {
                            studyViewContainer.getChildAt(i).setLayoutParams(new AutoLinearLayout.LayoutParams(targetWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                        }
                    }
                    studyTimeTv.setLayoutParams(new AutoLinearLayout.LayoutParams(targetWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                    leftContainer.setLayoutParams(new AutoLinearLayout.LayoutParams(targetWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                    // Both adapters are refreshed so rows rebind with the new widths; rightItem
                    // receives the width through setMarginWidth before its refresh.
                    leftAdapter.notifyDataChanged();
                    rightItem.setMarginWidth(targetWidth);
                    rightAdapter.notifyDataChanged();
                }
            }
        });
    }

    /**
     * Reused across requests: cleared at the start of each callback, and the same list instance is
     * passed to the receiver each time.
     */
    private List<StudyDuration> usages = new ArrayList<>();

    private int visibleCount = 0;
    /**
     * Zero means not yet computed; the right scroll listener fills it on first use.
     */
    private float offset = 0;

    @Override
    public void onRequesterData(int pageindex, int pagesize, final ArrayReceiver<StudyDuration> arrayReceiver) {
        Services.socialPostService.getUsageStats(getProvidedUser().userId, new ResponseCallback<UsageStatsResponse>() {
            @Override
            public void onFinish(UsageStatsResponse response, Exception e) {
                // Cleared before handling the result so a repeated load never appends to the
                // previous seven rows.
                usages.clear();

                // When handleResult reports success, the rows take the response fields in title
                // order. Otherwise seven rows with null durations are still delivered, so the
                // table keeps its shape.
                if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.description_hqxytjxx))) {
                    usages.add(new StudyDuration(titles[0], response.today));
                    usages.add(new StudyDuration(titles[1], response.thisWeek));
                    usages.add(new StudyDuration(titles[2], response.lastWeek));
                    usages.add(new StudyDuration(titles[3], response.thisMonth));
                    usages.add(new StudyDuration(titles[4], response.lastMonth));
                    usages.add(new StudyDuration(titles[5], null));
                    usages.add(new StudyDuration(titles[6], response.total));

                } else {
                    usages.add(new StudyDuration(titles[0], null));
                    usages.add(new StudyDuration(titles[1], null));
                    usages.add(new StudyDuration(titles[2], null));
                    usages.add(new StudyDuration(titles[3], null));
                    usages.add(new StudyDuration(titles[4], null));
                    usages.add(new StudyDuration(titles[5], null));
                    usages.add(new StudyDuration(titles[6], null));
                }

                // Marks the last row, index 6, as selected in the right row item.
                rightItem.setSelectedPosition(usages.size() - 1);
                arrayReceiver.receiveArray(usages, null);
                // Posted so the scroll runs after the newly delivered rows are laid out; it moves
                // the grid to x = 1.
                rightScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        rightScrollView.scrollTo(1, 0);
                    }
                });

            }
        });
    }

    private void openUsageDetail(int pos) {
        // The last row has no detail screen. Positions 0 to 4 map to specific query params;
        // position 5, the empty-label row, falls to default and opens with eQueryUsageParam.all.
        if (pos < titles.length - 1) {
            eQueryUsageParam param;
            switch (pos) {
                case 0:
                    param = eQueryUsageParam.day;
                    break;
                case 1:
                    param = eQueryUsageParam.week;
                    break;
                case 2:
                    param = eQueryUsageParam.clientLastWeek;
                    break;
                case 3:
                    param = eQueryUsageParam.month;
                    break;
                case 4:
                    param = eQueryUsageParam.clientLastMonth;
                    break;
                default:
                    param = eQueryUsageParam.all;
                    break;
            }

            StudyDetailActivity.start(getActivity(), getProvidedUser().userId, param);
        }
    }

    /**
     * 显示总时长信息对话框
     */
    private void showTotalDurationDialog() {
        // A message dialog with a single button, added with a null listener.
        CommonDialog2 dialog = new CommonDialog2(getActivity());
        dialog.setMessageText(SkinFacade.getSkinString(R.string.message_dia_total_learn_duration));
        dialog.addButton(SkinFacade.getSkinString(R.string.button_zdl), null);
        dialog.show();
    }
}
