/*
 * Shows one day's lectures for the signed-in user as cards in a recycler list, with buttons to
 * enter a live class, watch recordings, open details or open lesson material. The list controller
 * pages through onRequesterData, which pings the user service and then fetches the lectures for
 * currentDate and liveLectureType. onBindViewHolder2 fills each card and, when the shown date is
 * today, records it in visibleItems. A one-second CountDownTimer walks visibleItems to refresh
 * each card's status and button, and a 30-second Timer clears that list and reloads. Both timers
 * share visibleItems and listController with release(), which stops them before dropping those
 * references.
 */
package com.quanevan.tyty.inst.ui.course.timetable;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.message.MessageListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.course.LecturesResponse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.course.eLiveLectureType;
import com.quanevan.tyty.common.activity.TxVideoPLayerActivity;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.TextUtil;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.base.GridListDefaultView;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.RecyclerCellFactory;
import com.quanevan.tyty.common.ui.base.RecyclerListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.app.InstAppBootstrap;
import com.quanevan.tyty.inst.ui.course.CourseLessonDetailActivity;
import com.quanevan.tyty.inst.ui.course.LectureHelper;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.ShowBooksParameter;
import com.quanevan.tyty.inst.ui.live_v2.publick.PublicRTCActivity;
import com.quanevan.tyty.inst.ui.live_v2.tutorial.LiteRTCActivity;
import com.quanevan.tyty.inst.ui.opw.beans.LessonContent;
import com.quanevan.tyty.inst.ui.opw.items.LessonOpener;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Acts as both the data requester and the cell factory for its own list controller, so paging and
 * binding both run through this class.
 */
public class StuTimetableView extends LayoutSubview implements DataRequester<SLecture>, RecyclerCellFactory<SLecture, StuTimetableViewHolder> {

    protected RecyclerView recyclerView;
    /**
     * The selected day in dayFormatter's format, sent with each lecture request and compared with
     * today to decide whether cards get live countdowns.
     */
    protected String currentDate = DateTimeUtils.dayFormatter.formatNow();
    protected GridListDefaultView emptyView;
    /**
     * Cards bound while the shown date is today, one per lecture id, read on every countdown tick.
     * Cleared on each refresh, on a date change and in release().
     */
    protected List<TimetableItem> visibleItems = new ArrayList();
    protected boolean isFirstLoad = true;//是否首次加载
    /**
     * When false, openBookEditor passes false as the editable flag whatever the lecture's groupId
     * is.
     */
    protected boolean canEditBooks = true;

    private RecyclerListController<SLecture, StuTimetableViewHolder> listController;
    /**
     * Sent with every lecture request. setLectureType changes it and reloads.
     */
    public eLiveLectureType liveLectureType = eLiveLectureType.teacherLecture;


    /**
     * Holds at most one running countdown, so stopCountDown can cancel it before a new one starts
     * or on release.
     */
    private CountDownTimer countDownTimer;

    public StuTimetableView(BaseActivity activity) {
        super(activity, R.layout.subview_stu_timetable);
    }

    @Override
    protected void initViews() {

        InstAppBootstrap.mediaHelper.applyMediaSetting(activity, true);

        recyclerView = (RecyclerView) findView(R.id.stu_timetable_rc);

        AutoRelativeLayout layout = (AutoRelativeLayout) findView(R.id.table_container);
        layout.setBackgroundResource(R.drawable.bg_rec_half_circle_white);


        //列表项在内存中的缓存数量
        recyclerView.setItemViewCacheSize(20);
        //开启drawing缓存
        recyclerView.setDrawingCacheEnabled(true);
        //设置缓存级别为high,更耗内存
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        listController = new RecyclerListController<>(getActivity(), recyclerView, null, 1, 1);
        // Registers this view as both requester and cell factory, so paging calls onRequesterData
        // and binding calls onCreateViewHolder2 and onBindViewHolder2.
        listController.bindAdapter(this, this, -1);
        listController.setItemClickListener(new RecyclerAdapterBase.OnItemClickListener<SLecture, StuTimetableViewHolder>() {
            @Override
            public void onItemClick(StuTimetableViewHolder holder, int position, SLecture tModel) {
                // Tapping the card body takes the same path as the enter button on an offline
                // lecture.
                StuTimetableView.this.openLecture(tModel);
            }
        });
        emptyView = new GridListDefaultView(activity, true);
        // Inflated into the recycler's parent so it sits beside the list instead of inside the
        // adapter.
        emptyView.inflateInto((ViewGroup) recyclerView.getParent());
        emptyView.setLoading(false);
        // The request is asynchronous, so the no-course message set on the next line is already in
        // place when the response arrives.
        listController.loadNextPage();
        showEmptyMessage(R.drawable.ls_default_teaching_material_icon, SkinFacade.getSkinString(R.string.nodata_message_header_no_course_today), "");

        // 更新 item
        getActivity().addCancelable(41, new MessageListener() {
            @Override
            public void onNotifyMessage(int what, Object value) {

                // release() sets listController to null while this listener can still be
                // registered, so the check keeps a late message from dereferencing null.
                if (listController != null) {
                    listController.reloadData();
                }
            }
        });

        // Starts the 30-second reload cycle. onReload restarts it and onStop stops it.
        startRefreshTimer();

        // A second message that also reloads the cards. Unlike message 41, it reloads without
        // checking listController.
        addSubscription(76, new MessageListener() {
            @Override
            public void onNotifyMessage(int what, Object object) {
                // 更新课程卡片
                listController.reloadData();
            }
        });

    }

    /**
     * Must be called after initViews, because listController is created there. The new type takes
     * effect on the reload triggered here.
     */
    public void setLectureType(eLiveLectureType liveLectureType) {
        this.liveLectureType = liveLectureType;
        this.listController.reloadData();
    }

    private void openBookEditor(SLecture lecture) {
        // The editable flag is true only when the lecture has a non-empty groupId and canEditBooks
        // is true. The last argument is true for teachers or when the lecture has hasEditContent
        // set.
        ShowBooksParameter.edit(getActivity(), lecture, TextUtil.isEmpty(lecture.groupId) || !canEditBooks ? false : true, AppGlobals.userSession.isTeacher() || lecture.hasEditContent);

    }

    protected void startCountDown() {
        // Cancels any running countdown first, so repeated calls from successive reloads never
        // leave two timers ticking.
        stopCountDown();

        // Runs for at most 86,400,000 ms (24 hours) in 1,000 ms ticks. Each tick rebuilds status
        // and buttons for every tracked card from the current server time.
        countDownTimer = new CountDownTimer(86400000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (visibleItems != null && visibleItems.size() > 0) {
                    for (int i = 0; i < visibleItems.size(); i++) {
                        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(visibleItems.get(i).position);
                        // A null holder means the tracked position is off screen or not laid out.
                        // Such entries are skipped but kept, so they update again once visible.
                        if (holder == null || getActivity() == null || !getActivity().isActivityAlive()) {
                            continue;
                        }
                        StuTimetableViewHolder courseHolder = (StuTimetableViewHolder) holder;
                        // 数据加载中拖出，数据已空
                        if (visibleItems.get(i).position < listController.getCount()) {
                            updateLectureButtons(listController.getItem(visibleItems.get(i).position), courseHolder.countDownTimeText, courseHolder.joinClassButton, courseHolder.countDownAnimationLayout, courseHolder.classingAnimationContainer);
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                // After 24 hours the finished timer is cleared, so the next startCountDown creates
                // a fresh one.
                stopCountDown();
            }
        }.start();

    }

    public void stopCountDown() {
        // Does nothing when no countdown exists, so release() and reload paths can call it
        // unconditionally.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void showEmptyMessage(int picId, String message, String content, String... contentArgs) {
        // Does nothing once release() has set emptyView to null.
        if (emptyView != null) {
            emptyView.setImage(picId);
            emptyView.setHeaderText(message);
            emptyView.setContentText(true, content, contentArgs);
        }
    }

    @Override
    public void onRequesterData(int startIndex, int pageSize, final ArrayReceiver<SLecture> receiver) {
        showLoadingDialog();

        Services.userService.pingUserInner(new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse data, Exception e) {
                hideLoadingDialog();
                // 首次加载，记录当天日期
                if (isFirstLoad) {
                    // The first completed ping overwrites currentDate with today, so a date set
                    // through setCurrentDate before this point is replaced.
                    currentDate = DateTimeUtils.dayFormatter.formatNow();
                    isFirstLoad = false;
                }
                showLoadingDialog();
                // 日期改变，清空列表数据
                if (!DateTimeUtils.dayFormatter.isSameDate(currentDate, DateTimeUtils.dayFormatter.formatNow())) {
                    stopCountDown();
                    visibleItems.clear();
                }

                // Fetches by the signed-in user's id, the current liveLectureType and the selected
                // day.
                Services.socialActivityService.getUserLectures(AppGlobals.userSession.profile.userId, liveLectureType, currentDate, new ResponseCallback<LecturesResponse>() {
                    @Override
                    public void onFinish(LecturesResponse lecturesResponse, Exception exception) {
                        // On an accepted response the lecture list goes to the receiver as is,
                        // possibly null. Otherwise the receiver gets null together with a
                        // ServiceResult built from the exception.
                        if (ErrorToaster.handleResult(getActivity(), lecturesResponse, exception, SkinFacade.getSkinString(R.string.description_hqsj))) {
                            receiver.receiveArray(lecturesResponse.lectures, null);
                            // The emptyView loading flag is set false when the day has no lectures
                            // and true when it has some.
                            if (lecturesResponse.lectures == null || (lecturesResponse.lectures != null && lecturesResponse.lectures.size() == 0)) {
                                if (emptyView != null) {
                                    emptyView.setLoading(false);
                                }
                            } else {
                                if (emptyView != null) {
                                    emptyView.setLoading(true);
                                }
                            }

                            // 只有在是在当天的状态下才启动倒计时
                            if (DateTimeUtils.dayFormatter.isSameDate(currentDate, DateTimeUtils.dayFormatter.formatNow())) {
                                startCountDown();
                            }
                        } else {
                            receiver.receiveArray(null, new ServiceResult(exception));
                            if (emptyView != null) {
                                emptyView.setLoading(false);
                            }
                        }
                        hideLoadingDialog();
                    }
                });
            }

        });
    }

    public void setCurrentDate(String currentDate) {
        // The string must use dayFormatter's format, because it is sent to the server and compared
        // with dayFormatter.formatNow().
        this.currentDate = currentDate;
        this.listController.reloadData();
    }

    @Override
    public StuTimetableViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        return new StuTimetableViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder2(StuTimetableViewHolder holder, int position, SLecture model) {
        // Reads the same position from the controller as the model argument. Most of the method
        // uses item, and a few checks use model.
        final SLecture item = listController.getItem(position);

        //选中日期是否为当天
        boolean isExpired = DateTimeUtils.dayFormatter.isSameDate(currentDate, DateTimeUtils.dayFormatter.formatNow());

        // 系列课程
        if (model.getOpenType() == eCourseOpenType.seriesCourses) {
            // Series courses show the lecture title over the course title. Other types show the
            // course title first and hide the subtitle when the lecture title is empty or matches
            // the course title.
            holder.titleText.setVisibility(View.VISIBLE);
            holder.subTitleText.setVisibility(View.VISIBLE);
            holder.titleText.setText(item.title);
            holder.subTitleText.setText(item.courseTitle);
        } else {
            holder.titleText.setVisibility(TextUtils.isEmpty(item.courseTitle) ? View.GONE : View.VISIBLE);
            holder.subTitleText.setVisibility(TextUtils.isEmpty(item.title) || item.title.equals(item.courseTitle) ? View.GONE : View.VISIBLE);
            holder.titleText.setText(item.courseTitle);
            holder.subTitleText.setText(item.title);
        }
        if (item.getOpenType() == eCourseOpenType.seriesCourses) {
            // Series courses show the snapshot in the mask image over a skinned cover background
            // and hide the plain cover. Other types show it cropped in coverImage with no
            // background.
            AppGlobals.contentObserver.displayImage(item.snapshotUrl, holder.coverMaskImage, R.drawable.img_opw_book_error);
            SkinFacade.setViewBackground((View) holder.coverMaskImage, R.drawable.ls_course_opw_course_bg_cover_phone);
            holder.coverMaskImage.setVisibility(View.VISIBLE);
            holder.coverImage.setVisibility(View.INVISIBLE);
        } else {
            AppGlobals.contentObserver.displayImage(item.snapshotUrl, holder.coverImage, R.drawable.ls_course_default_bg);
            holder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.coverImage.setBackground(null);
            holder.coverMaskImage.setVisibility(View.INVISIBLE);
            holder.coverImage.setVisibility(View.VISIBLE);
        }

        // coverImage receives the snapshot for every type, including series courses, where it
        // stays invisible.
        AppGlobals.contentObserver.displayImage(item.snapshotUrl, holder.coverImage, R.drawable.ls_course_default_bg);

        // With no teacher, an empty URL is passed and ls_head is given as the fallback drawable.
        String photourl = item.teacher != null ? item.teacher.photourl : "";

        AppGlobals.contentObserver.displayImage(photourl, holder.teacherImage, R.drawable.ls_head);
        // Fills the description_count_down format with the timezone label, the formatted start
        // time and the formatted end time, in that order.
        String countStr = String.format(getString2(R.string.description_count_down), DateTimeUtils.timezoneLabel(), LectureHelper.formatStartTime(item.startTime), LectureHelper.formatEndTime(item.endTime));

        holder.periodText.setText(countStr);

        // Uses the foreign teacher's name only for foreign_teacher_offline lectures that have one.
        // Otherwise the regular teacher's name is used.
        String name = UserNameHelper.getDisplayName(model.lectureType == eLectureType.foreign_teacher_offline && model.foreignTeacher != null ? item.foreignTeacher : item.teacher);
        holder.teacherText.setText(name);
        holder.classText.setText(String.format("%s：%s", SkinFacade.getSkinString(R.string.description_b_ji_ban), item.groupName));

        //有助教时显示助教
        if (item.assistant != null) {
            // An assistant hides the subtitle even when the title logic above made it visible.
            holder.subTitleText.setVisibility(View.GONE);
            holder.assistantTeacherText.setVisibility(View.VISIBLE);
            holder.assistantTeacherText.setText(String.format("%s：%s", SkinFacade.getSkinString(R.string.title_assistant_teacher), UserNameHelper.getDisplayName(item.assistant)));
        } else {
            holder.assistantTeacherText.setVisibility(View.GONE);
        }

        holder.lessonFlagText.setVisibility(View.VISIBLE);
        // The English UI with an online lecture uses font_text_t6 for the type label. Every other
        // case uses text_content_small_font.
        int size = AppGlobals.kidsSetting.language == eLan.en && item.isOnline() ?
                R.dimen.font_text_t6 :
                R.dimen.text_content_small_font;
        holder.lessonFlagText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePxCompat(holder.lessonFlagText.getContext(), size));
        holder.lessonFlagText.setText(AppHelper.getLectureTypeName(item.lectureType));


        SkinFacade.setTextViewText(holder.detailButton, R.string.button_x_qing);
        holder.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long startTimeLong;
                startTimeLong = DateTimeUtils.millisUntil(item.startTime);
                // The flag is true only for teachers with more than 10 whole minutes before start.
                // For example, 660,000 ms gives 11 and true, while 630,000 ms gives 10 and false.
                // Returning from the detail screen reloads the list.
                CourseLessonDetailActivity.start(getActivity().getResultDispatcher(), item, AppGlobals.userSession.isTeacher() && startTimeLong / 60000 > 10, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {
                        if (listController != null) {
                            listController.reloadData();
                        }
                    }
                });
            }
        });


        holder.joinClassButton.setOnClickListener(v -> StuTimetableView.this.onEnterClick(item, holder, v));
        // Holders are recycled, so the button and animation container are hidden first, and each
        // branch below turns on only what its case needs.
        holder.joinClassButton.setVisibility(View.GONE);
        holder.classingAnimationContainer.setVisibility(View.GONE);
        if (isExpired) {
            holder.joinClassButton.setText(SkinFacade.getSkinString(item.isPatrolTeacher() ? R.string.button_course_x_ke : R.string.button_gotoclass));
            // Uses the same status computation as each countdown tick, so the card is correct
            // before the first tick fires.
            updateLectureButtons(item, holder.countDownTimeText, holder.joinClassButton, holder.countDownAnimationLayout, holder.classingAnimationContainer);

            // 记录显示的item
            TimetableItem timetableItem = new TimetableItem();
            timetableItem.lecture = item;
            timetableItem.statusView = holder.countDownTimeText;
            timetableItem.statusLayout = holder.countDownAnimationLayout;
            timetableItem.actionButton = holder.joinClassButton;
            timetableItem.buttonLayout = holder.classingAnimationContainer;
            timetableItem.position = position;
            // Tracking is keyed on lecture id. If a lecture is rebound at a new position, the
            // older entry and its old position are kept.
            boolean isExist = false;
            for (int i = 0; i < visibleItems.size(); i++) {
                if (item.id == visibleItems.get(i).lecture.id) {
                    isExist = true;
                }
            }
            if (!isExist) {
                visibleItems.add(timetableItem);
            }

        } else {
            //是否已上完课
            boolean isAfterClass = item.lectureStatus == eLectureStatus.done || (item.lectureStatus != eLectureStatus.not_start && DateTimeUtils.dateTimeFormatter.isNotAfter(item.endTime, getCurrentDate()));
            //是否有回放
            if (item.isOnline() && isAfterClass) {
                // For another day, an online lecture counts as finished when it is done, or when
                // it has started and its end time is not after server time. Such a lecture shows
                // the replay button, with alpha set from hasRecordVideo and the button hidden when
                // hasFiltered is true.
                holder.joinClassButton.setText(SkinFacade.getSkinString(R.string.button_gkhf));
                //查看回放按钮
                ViewUtils.setAlphaOnly(holder.joinClassButton, item.hasRecordVideo());
                holder.joinClassButton.setVisibility(item.hasFiltered() ? View.GONE : View.VISIBLE);
            }
            // Offline lectures on another day always get a fully opaque, visible enter or patrol
            // button.
            if (item.isOffline()) {
                holder.joinClassButton.setText(SkinFacade.getSkinString(item.isPatrolTeacher() ? R.string.button_course_x_ke : R.string.button_gotoclass));
                ViewUtils.setAlphaOnly(holder.joinClassButton, true);
                holder.joinClassButton.setVisibility(View.VISIBLE);
            }
        }

    }

    //进入课堂点击
    private void onEnterClick(SLecture lecture, StuTimetableViewHolder holder, View view) {
        // Offline lectures open the same way as a card tap. Online ones try to join or replay,
        // using the join button as the anchor for any recording menu.
        boolean offline = lecture.isOffline();
        if (offline) {
            openLecture(lecture);
        } else {
            enterLecture(lecture, holder.joinClassButton);
        }
    }

    private void openLecture(SLecture lecture) {
        // Only teachers viewing a series course go through LessonOpener. Everyone else gets the
        // book editor.
        if (lecture.getOpenType() == eCourseOpenType.seriesCourses && AppGlobals.userSession.isTeacher()) {
            LessonOpener.getInstance().openLessonOfCourse(getActivity(), String.valueOf(lecture.courseId), String.valueOf(lecture.lessonIndex), new FinishListener<LessonContent>() {
                @Override
                public void onFinish(LessonContent lessonContent) {
                    // A null result stops here without navigating.
                    if (lessonContent == null) {
                        return;
                    }
                    // The teach-flow route gets the lecture id as id and the course id as
                    // lectureId, with no transition animation.
                    ARouter.getInstance()
                            .build("/course/teachflow")
                            .withString("id", String.valueOf(lecture.id))
                            .withString("lectureId", String.valueOf(lecture.courseId))
                            .withString("lessonIndex", String.valueOf(lecture.lessonIndex))
                            .withTransition(0, 0)
                            .navigation(getActivity());
                }
            });
        } else {
            openBookEditor(lecture);
        }
    }

    private boolean isEndingSoon(String endTime) {
        // Truncates the millisecond difference to whole minutes and tests it against 30. For
        // example, 1,790,000 ms gives 29 and true, 1,800,000 ms gives 30 and false, and any
        // negative difference gives true.
        long endLong = DateTimeUtils.diffMillis(getCurrentDate(), endTime);
        return endLong / 60000 < 30;
    }

    /**
     * Sets a card's status text, colour, action button and animation containers from the lecture
     * state and server time. It is called at bind time and on every tick with the same holder
     * views.
     */
    private void updateLectureButtons(SLecture model, TextView status, Button action, LinearLayout statusLayout, LinearLayout layout) {

        // Server time, not the selected day held in the field of the same name. All comparisons in
        // this method use it.
        String currentDate = getCurrentDate();

        // Re-enables the action on each call, since the same views are reused across lectures.
        ViewUtils.setEnabledWithAlpha(action, true);

        if (model.isOnline() && model.lectureStatus == eLectureStatus.doing) {
            // A lecture in progress with 30 or more minutes left gets the description_yjs status
            // in yellow and the replay button. Within the last 30 minutes it gets description_zzsk
            // in white and the enter or patrol button.
            boolean isPreLearningStage = !isEndingSoon(model.endTime);

            statusLayout.setVisibility(isPreLearningStage ? View.GONE : View.VISIBLE);
            status.setText(SkinFacade.getSkinString(isPreLearningStage ? R.string.description_yjs : R.string.description_zzsk));
            status.setTextColor(SkinFacade.getSkinColorId(isPreLearningStage ? R.color.ls_color_yellow : R.color.ls_color_white));

            if (isPreLearningStage) {
                action.setVisibility(model.isOnline() && !model.hasFiltered() ? View.VISIBLE : View.GONE);
                action.setText(SkinFacade.getSkinString(R.string.button_gkhf));
                ViewUtils.setAlphaOnly(action, model.hasRecordVideo());
            } else {
                action.setText(SkinFacade.getSkinString(model.isPatrolTeacher() ? R.string.button_course_x_ke : R.string.button_gotoclass));
                action.setVisibility(View.VISIBLE);
            }
            layout.setVisibility(View.VISIBLE);
        } else if (model.isOnline() && model.lectureStatus == eLectureStatus.done) {
            // A finished online lecture gets the same yellow description_yjs status and replay
            // button as the early stage above.
            statusLayout.setVisibility(View.GONE);
            status.setText(SkinFacade.getSkinString(R.string.description_yjs));
            status.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_yellow));
            action.setText(SkinFacade.getSkinString(R.string.button_gkhf));
            action.setVisibility(model.isOnline() && !model.hasFiltered() ? View.VISIBLE : View.GONE);
            //查看回放按钮
            ViewUtils.setAlphaOnly(action, model.hasRecordVideo());
            layout.setVisibility(View.VISIBLE);
        } else {
            statusLayout.setVisibility(View.GONE);
            action.setText(SkinFacade.getSkinString(model.isPatrolTeacher() ? R.string.button_course_x_ke : R.string.button_gotoclass));
            //已过结束时间则显示查看回放
            if ((DateTimeUtils.dateTimeFormatter.isBefore(model.endTime, currentDate))) {
                status.setText(SkinFacade.getSkinString(R.string.description_yjs));
                status.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_yellow));
                action.setText(SkinFacade.getSkinString(R.string.button_gkhf));
                ViewUtils.setAlphaOnly(action, model.hasRecordVideo());
                action.setVisibility(model.isOnline() && model.lectureStatus != eLectureStatus.not_start && !model.hasFiltered() ? View.VISIBLE : View.GONE);
                layout.setVisibility(View.VISIBLE);
            } else {
                if (model.isOnline()) {
                    //未开课则显示开课倒计时
                    if (DateTimeUtils.dateTimeFormatter.isBefore(currentDate, model.startTime)) {
                        // Before start, the status shows the time left. Teachers see the button
                        // when less than 86,400,000 ms (24 hours) remain. Others see it only below
                        // 10 whole minutes, so 599,999 ms shows it and 600,000 ms does not.
                        status.setText(DateTimeUtils.formatDurationSpan(activity, DateTimeUtils.millisUntil(model.startTime)));
                        long millis = DateTimeUtils.millisUntil(model.startTime);

                        if (AppGlobals.userSession.isTeacher()) {
                            action.setVisibility(millis < 24 * 60 * 60 * 1000 ? View.VISIBLE : View.GONE);
                        } else {
                            int imRemindTime = 10;
                            if (millis / 60000 < imRemindTime) action.setVisibility(View.VISIBLE);
                            else action.setVisibility(View.GONE);
                        }
                    } else {
                        // Between start and end without a doing or done status, the countdown
                        // shows zero and the button is shown.
                        status.setText(DateTimeUtils.formatDurationSpan(activity, 0));
                        action.setVisibility(View.VISIBLE);
                    }
                    layout.setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.GONE);
                }
            }
            // Offline lectures end with a visible, fully opaque enter or patrol button, whatever
            // was set above.
            if (model.isOffline()) {
                action.setText(SkinFacade.getSkinString(model.isPatrolTeacher() ? R.string.button_course_x_ke : R.string.button_gotoclass));
                ViewUtils.setAlphaOnly(action, true);
                action.setVisibility(View.VISIBLE);
            }
        }
    }

    private void enterLecture(SLecture model, View view) {
        // Entry requires runtimeConfig.isWifiOnly to be true. Otherwise the not-supported toast is
        // shown and nothing opens.
        if (!AppGlobals.runtimeConfig.isWifiOnly) {
            showToastRes(R.string.message_tst_current_device_not_support_live);
            return;
        }
        //是否处于回放阶段
        boolean isRecordStage = model != null && (model.lectureStatus == eLectureStatus.done || (model.lectureStatus == eLectureStatus.doing && !isEndingSoon(model.endTime)));


        //查看回放
        if (isRecordStage) {

            // Replay applies when the lecture is done, or in progress with 30 or more minutes
            // left, the same rule updateLectureButtons uses to show the replay label. Without a
            // recording, a dialog is shown instead.
            if (!model.hasRecordVideo()) {
                final CommonDialog2 dialog = new CommonDialog2(getActivity());
                dialog.setTitle(SkinFacade.getSkinString(R.string.title_t_shi));
                dialog.setMessageText(SkinFacade.getSkinString(R.string.message_dig_course_playback_is_generate_or_delete_canot_play));
                dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                    @Override
                    public void onClick(View dlgView) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return;
            }
            // A single recording plays directly. Several recordings give a sheet menu labelled
            // with the video string plus a 1-based index, where the tapped position selects the
            // record.
            if (model.records.size() == 1) {
                playVideo(model.records.get(0).videoUrl);
            } else {
                SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();
                List<String> list = new ArrayList<>();
                for (int i = 0; i < model.records.size(); i++) {
                    list.add(SkinFacade.getSkinString(R.string.button_video) + (i + 1));
                }
                builder.addItems(list, false, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        playVideo(model.records.get(position).videoUrl);
                    }
                });
                // The menu is anchored to the tapped button, with its offset and size scaled to
                // the screen layout.
                builder.setAnchor(getActivity(), view)
                        .setWidth(180)
                        .setOffset(AppGlobals.runtimeConfig.screenLayout.scaleX(10))
                        .setStyle(LSSheetMenu.Style.itemStyle)
                        .showWithListener(1, AppGlobals.runtimeConfig.screenLayout.scaleX(265));
            }
            //进入课堂
        } else if (AppGlobals.runtimeConfig.isWifiOnly) {
            // An institution with hasProhibitLive set blocks every live entry with a toast.
            if (AppGlobals.userSession.institution.hasProhibitLive) {
                showToastRes(R.string.description_xxdzbgnygt);
            } else if (model.lectureType == eLectureType.one_to_one_live || model.lectureType == eLectureType.one_to_many_live) {
                LiteRTCActivity.open(getActivity(), model, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {
                        if (StuTimetableView.this.listController != null) {
                            StuTimetableView.this.listController.reloadData();
                        }
                    }
                });
            } else {
                PublicRTCActivity.start(getActivity(), model, model.lectureType == eLectureType.public_course, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {
                        if (listController != null) {
                            listController.reloadData();
                        }
                    }
                });
            }
        } else {
            showToastRes(R.string.message_tst_current_device_not_support_live);
        }
    }

    private void playVideo(String playUrl) {

        // Plays the URL with an empty second argument. The stop callback only calls its super
        // implementation.
        TxVideoPLayerActivity.start(getActivity(), playUrl, "", new com.quanevan.tyty.common.activity.callback.PlayerCallback() {
            @Override
            public void onStop() {
                super.onStop();
            }
        });
    }

    public String getCurrentDate() {
        // Server clock time, used for start and end comparisons. The selected day lives in the
        // currentDate field instead.
        return AppGlobals.appState.serverClock.getServerTimeString();
    }

    /**
     * Only one refresh timer exists at a time. startRefreshTimer cancels the previous one before
     * creating a new one.
     */
    private Timer refreshTimer;

    @Override
    public void onReload() {
        super.onReload();
        // Resumes periodic reloads that onStop cancelled.
        startRefreshTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopRefreshTimer();
    }

    @Override
    public void release() {
        // Both timers are stopped before fields are nulled, so pending ticks do not run against
        // released views.
        stopRefreshTimer();
        recyclerView = null;

        if (emptyView != null) {
            emptyView.release();
            emptyView = null;
        }

        stopCountDown();

        // Set to null after clearing, so nothing tracks cards once released.
        if (visibleItems != null) {
            visibleItems.clear();
            visibleItems = null;
        }
        if (listController != null) {
            listController = null;
        }

        super.release();
    }

    /**
     * The first run comes 30 seconds after start, then every 30 seconds. run executes on the
     * Timer's own thread and posts the reload to the UI thread, where the countdown reads the same
     * list and release() nulls it.
     */
    void startRefreshTimer() {
        // Replaces any existing timer, so calling this from both initViews and onReload never
        // stacks two schedules.
        stopRefreshTimer();

        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread2(() -> {
                    // listController is null after release(), which makes a reload already posted
                    // to the UI thread a no-op.
                    if (listController != null) {
                        // Tracking is cleared and the countdown stopped before the reload.
                        // Rebinding then refills visibleItems, and the response restarts the
                        // countdown if the day is still today.
                        visibleItems.clear();
                        stopCountDown();
                        listController.reloadData();
                    }
                });
            }

        }, 30 * 1000, 30 * 1000);
    }

    void stopRefreshTimer() {
        // Does nothing when no timer exists, so onStop and release() can both call it.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * One tracked card. position is the adapter position at bind time and is used by each tick to
     * find the holder. The tick reads views from that holder rather than from the stored view
     * fields.
     */
    public static class TimetableItem {
        public SLecture lecture;
        public TextView statusView;
        public Button actionButton;
        public LinearLayout statusLayout;
        public LinearLayout buttonLayout;
        public int position;
    }

}
