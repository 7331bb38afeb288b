/*
 * Shows one date's lectures for the signed-in user as a recycler list, with header buttons for
 * filtering, tips, downloads and the full timetable, and per-row buttons to join a live class,
 * open a lesson or replay a recording. The RecyclerListController calls onRequesterData, which
 * pings the user service and then fetches lectures for currentDate and lectureType, then builds
 * and binds rows through onCreateViewHolder2 and onBindViewHolder2. Binding records some rows in
 * visibleItems, and a one-second CountDownTimer re-renders those rows' status and button. A
 * 30-second Timer and two message subscriptions reload the list, and the timers are started and
 * stopped with resume, pause and release.
 */
package com.quanevan.tyty.inst.ui.course.timetable;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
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
import com.quanevan.tyty.common.activity.callback.PlayerCallback;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.ConfirmDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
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
import com.quanevan.tyty.inst.activity.MyCourseDetailAcivity;
import com.quanevan.tyty.inst.app.InstAppBootstrap;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.course.CourseLessonDetailActivity;
import com.quanevan.tyty.inst.ui.course.LectureHelper;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.ShowBooksParameter;
import com.quanevan.tyty.inst.ui.live_v2.publick.PublicRTCActivity;
import com.quanevan.tyty.inst.ui.live_v2.tutorial.LiteRTCActivity;
import com.quanevan.tyty.inst.ui.live_v2.view.PcLiveLinkDialog;
import com.quanevan.tyty.inst.ui.opw.beans.LessonContent;
import com.quanevan.tyty.inst.ui.opw.items.LessonOpener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 课程表页面
 */
public class StuTimetableFragment extends RightBaseView implements DataRequester<SLecture>, RecyclerCellFactory<SLecture, StuTimetableViewHolder> {
    /**
     * Set in initViews and nulled in release; the countdown tick looks up row holders in it by
     * adapter position.
     */
    protected RecyclerView timetableRc;
    /**
     * Date string sent with every lecture request; it starts as today, is reset to today on the
     * first response and is replaced by changeDate.
     */
    protected String currentDate = DateTimeUtils.nowDate();
    /**
     * Rows the per-second tick re-renders, one entry per lecture id, each holding its adapter
     * position. bindLecture fills it, reloads clear it, and release sets it to null.
     */
    protected List<StuTimetableView.TimetableItem> visibleItems = new ArrayList<>();
    /**
     * True until the first ping response, which then resets currentDate to the current date.
     */
    protected boolean firstLoad = true;
    /**
     * Footer placed in the recycler's parent; it shows the empty-day image and text, and its
     * loading flag follows whether the last response had lectures.
     */
    protected GridListDefaultView loadingFooter;
    /**
     * Only feeds the third argument of ShowBooksParameter.edit, together with a non-empty groupId.
     */
    protected boolean editable = true;

    /**
     * Drives paging and reloads; it calls back into onRequesterData, onCreateViewHolder2 and
     * onBindViewHolder2. It is set to null in release, which is why callbacks check it.
     */
    private RecyclerListController<SLecture, StuTimetableViewHolder> timetableAdapter;
    /**
     * At most one countdown runs, because startCountdownRefresh cancels the old one before
     * creating a new one.
     */
    private CountDownTimer countDownTimer;
    /**
     * Periodic reload timer, replaced on each startReloadTimer call and cancelled on pause and
     * release.
     */
    private Timer reloadTimer;
    /**
     * Stays null for student and parent accounts, because the filter menu is only built for other
     * accounts.
     */
    public SheetMenuControllerView filterMenu;
    /**
     * Default filter; it matches the menu title set in initViews, so the first request and the
     * visible label agree.
     */
    public eLiveLectureType lectureType = eLiveLectureType.teacherLecture;

    public StuTimetableFragment(BaseActivity context) {
        super(context);
    }

    /**
     * Builds the header, the list and its footer, then starts the first page load. It also
     * subscribes to reload events, starts the reload timer and shows the tip dialog unless the
     * user opted out. The adapter is created before loadNextPage, and loadNextPage runs before the
     * reload timer, so every reload path finds timetableAdapter set.
     */
    @Override
    protected void initViews() {
        super.initViews();

        TitleHeaderBar titleHeaderBar = new TitleHeaderBar(R.string.title_jrkc);
        setHeaderLayout(titleHeaderBar);

        // Student and parent accounts get no lecture-type filter, so they always request with the
        // default teacherLecture type.
        if (!AppGlobals.userSession.isStudentAccount() && !AppGlobals.userSession.isParentAccount()) {
            filterMenu = titleHeaderBar.addMenuController(ViewUtils.getResourcePixelOffset(getActivity(),R.dimen.spinner_4_length_w));
            filterMenu.setTextSize(AppGlobals.kidsSetting.language == eLan.ch ? R.dimen.font_text_t4 : R.dimen.font_text_t5);

            // Each of the three options sets lectureType and reloads, so the next onRequesterData
            // call uses the new filter. The menu title is kept fixed as the first option's text,
            // and each click rewrites the anchor label.
            SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();
            builder.addItemWithCheck(SkinFacade.getSkinString(R.string.button_course_s_ke), false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterMenu.setText(SkinFacade.getSkinString(R.string.button_course_s_ke));
                    lectureType = eLiveLectureType.teacherLecture;
                    timetableAdapter.reloadData();
                }
            }).addItemWithCheck(SkinFacade.getSkinString(R.string.button_course_x_ke), false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterMenu.setText(SkinFacade.getSkinString(R.string.button_course_x_ke));
                    lectureType = eLiveLectureType.patrolLecture;
                    timetableAdapter.reloadData();
                }
            }).addItemWithCheck(SkinFacade.getSkinString(R.string.button_course_q_bu), false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterMenu.setText(SkinFacade.getSkinString(R.string.button_course_q_bu));
                    lectureType = eLiveLectureType.all;
                    timetableAdapter.reloadData();
                }
            }).setOffset(AppGlobals.runtimeConfig.screenLayout.scaleX(5)).setTitle(SkinFacade.getSkinString(R.string.button_course_s_ke)).setKeepTitle(true).setAnchor(getActivity(), filterMenu).showAsOption();
        }

        // Each of the three text buttons scales its font by screen width and picks a larger dimen
        // for Chinese than for other languages.
        TextView lookTipsTv = titleHeaderBar.addButton(SkinFacade.getSkinString(R.string.description_how_jsbj));
        lookTipsTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                AppGlobals.runtimeConfig.screenLayout.scaleX(
                        dimenToPx(AppGlobals.kidsSetting.language == eLan.ch ? R.dimen.font_text_t4 : R.dimen.font_text_t7)
                )
        );
        lookTipsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipDialog();
            }
        });

        TextView downloadTv = titleHeaderBar.addButton(SkinFacade.getSkinString(R.string.button_dld));
        downloadTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                AppGlobals.runtimeConfig.screenLayout.scaleX(
                        dimenToPx(AppGlobals.kidsSetting.language == eLan.ch ? R.dimen.font_text_t4 : R.dimen.font_text_t7)
                )
        );
        downloadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PcLiveLinkDialog dialog = new PcLiveLinkDialog(getActivity());
                dialog.show();
            }
        });

        ColorFiltButton curriculumTB = titleHeaderBar.addButton(SkinFacade.getSkinString(R.string.button_k_biao));
        curriculumTB.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                AppGlobals.runtimeConfig.screenLayout.scaleX(
                        dimenToPx(AppGlobals.kidsSetting.language == eLan.ch ? R.dimen.font_text_t4 : R.dimen.font_text_t7)
                )
        );
        curriculumTB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whatever result comes back from the full timetable screen, the list jumps back
                // to today through changeDate.
                AllMyTimetableActivity.launch(getActivity().getResultDispatcher(), new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {
                        changeDate(DateTimeUtils.nowDate());
                    }
                });

                // The per-second tick is stopped when leaving for the full timetable, so it does
                // not run against rows while that screen is on top.
                cancelCountdownRefresh();
            }
        });
        // Here any non-staff account counts as a student, so parents also get the my-course
        // button.
        boolean isStudent = !AppGlobals.userSession.isStaffAccount();
        if (isStudent) {
            TextView myCourseTB = titleHeaderBar.addButton(SkinFacade.getSkinString(R.string.button_wdkc));
            myCourseTB.setPadding(0, 0, 0, 0);
            myCourseTB.setEllipsize(TextUtils.TruncateAt.END);
            myCourseTB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyCourseDetailAcivity.start(getActivity());
                }
            });
        }

        ViewGroup layoutBody = getFrameContainer();
        setDefaultBackground(layoutBody);

        getInflater().inflate(R.layout.subview_stu_timetable, layoutBody, true);

        InstAppBootstrap.mediaHelper.applyMediaSetting(getActivity(), true);

        timetableRc = (RecyclerView) findView(R.id.stu_timetable_rc);
        // A larger view cache keeps more bound rows around, which lets
        // findViewHolderForAdapterPosition in the tick find them without rebinding.
        timetableRc.setItemViewCacheSize(20);
        timetableRc.setDrawingCacheEnabled(true);
        timetableRc.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        timetableAdapter = new RecyclerListController<>(getActivity(), timetableRc, null, 1, 1);
        // This view is both the data source and the cell factory, so the controller calls back
        // into onRequesterData and onBindViewHolder2.
        timetableAdapter.bindAdapter(this, this, -1);
        timetableAdapter.setItemClickListener(new RecyclerAdapterBase.OnItemClickListener<SLecture, StuTimetableViewHolder>() {
            @Override
            public void onItemClick(StuTimetableViewHolder view, int position, SLecture item) {
                enterLecture(item);
            }
        });
        loadingFooter = new GridListDefaultView(getActivity(), true);
        // The footer is inserted into the recycler's parent rather than into the list, so it stays
        // put while rows scroll.
        loadingFooter.inflateInto((ViewGroup) timetableRc.getParent());
        loadingFooter.setLoading(false);
        // Triggers the first onRequesterData call; without it the list stays empty until a reload
        // event arrives.
        timetableAdapter.loadNextPage();

        // Preloads the empty-day image and text; whether they show is left to the footer's loading
        // flag, which is set after each response.
        showFooterMessage(R.drawable.ls_default_teaching_material_icon, SkinFacade.getSkinString(R.string.nodata_message_header_no_course_today), "");

        // Both event 41 here and event 76 below only reload the list. Event 41 is registered on
        // the activity, while event 76 goes through this view's own subscription.
        getActivity().addCancelable(41, new MessageListener() {
            @Override
            public void onNotifyMessage(int event, Object value) {
                if (timetableAdapter != null) {
                    timetableAdapter.reloadData();
                }
            }
        });

        // Started here as well as in onResume; startReloadTimer cancels any existing timer first,
        // so calling it twice still leaves one timer running.
        startReloadTimer();
        addSubscription(76, new MessageListener() {
            @Override
            public void onNotifyMessage(int event, Object value) {
                timetableAdapter.reloadData();
            }
        });

        // The dialog appears on entry unless the stored flag is true; a missing key is treated by
        // getBooleanValueByKey.
        boolean doNotShowTips = AppGlobals.kidsSetting.getBooleanValueByKey("doNotShowAgain");
        if (!doNotShowTips) {
            showTipDialog();
        }
    }

    /**
     * Resolves a dimension resource to whole pixels using getDimensionPixelOffset, which
     * truncates; the callers then scale the result by screen width.
     */
    public int dimenToPx(@DimenRes int resources) {
        return getActivity().getResources().getDimensionPixelOffset(resources);
    }

    /**
     * Shows the layout tip with a "do not show again" checkbox whose state is stored under the
     * same key that initViews checks.
     */
    private void showTipDialog() {
        ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setMessage(SkinFacade.getSkinString(R.string.message_layout_tip_show));
        dialog.setButtonText(SkinFacade.getSkinString(R.string.button_zdl));
        dialog.setGravity(Gravity.LEFT);
        dialog.setConfirmListener(new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setShowCheckBox(true);
        dialog.show();

        // The stored value is applied before the listener is attached, so setting the initial
        // state does not write back. Every later toggle saves at once, even if the dialog is
        // dismissed without confirming.
        dialog.setChecked(AppGlobals.kidsSetting.getBooleanValueByKey("doNotShowAgain"));
        dialog.setCheckedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checkState) {
                AppGlobals.kidsSetting.saveByKey("doNotShowAgain", checkState);
            }
        });

    }

    /**
     * Opens the lecture's book editor only if the account may edit lectures or the lecture has
     * editable content; otherwise the tap does nothing.
     */
    private void editLectureBooks(SLecture lecture) {
        if (AppGlobals.userSession.canEditLecture() || lecture.hasEditContent) {
            // The fourth argument is false for series courses even when editing is allowed, while
            // the third needs both a groupId and the editable field.
            ShowBooksParameter.edit(getActivity(), lecture, (!TextUtil.isEmpty(lecture.groupId) && editable), (AppGlobals.userSession.canEditLecture() || lecture.hasEditContent) && lecture.getOpenType() != eCourseOpenType.seriesCourses);

        }
    }

    /**
     * Re-renders the tracked rows once per second; cancelling first guarantees that only one
     * countdown ticks.
     */
    protected void startCountdownRefresh() {
        cancelCountdownRefresh();

        // 24 * 60 * 60 * 1000 is 86,400,000 ms, so the tick runs at most 86,400 times before
        // onFinish clears the field.
        countDownTimer = new CountDownTimer(24 * 60 * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (visibleItems == null || visibleItems.size() <= 0) {
                    return;
                }
                for (int i = 0; i < visibleItems.size(); i++) {
                    // Rows that are off screen have no holder, so they are skipped; they get
                    // refreshed when bindLecture runs for them again.
                    RecyclerView.ViewHolder viewHolder = timetableRc.findViewHolderForAdapterPosition(visibleItems.get(i).position);
                    if (viewHolder != null) {
                        StuTimetableViewHolder stuTimetableViewHolder = (StuTimetableViewHolder) viewHolder;
                        // The lecture is read again from the adapter at the stored position rather
                        // than from the tracked item's lecture.
                        updateLectureButtons(timetableAdapter.getItem(visibleItems.get(i).position), stuTimetableViewHolder.countDownTimeText,
                                stuTimetableViewHolder.joinClassButton,
                                stuTimetableViewHolder.countDownAnimationLayout,
                                stuTimetableViewHolder.classingAnimationContainer);
                    }
                }
            }

            @Override
            public void onFinish() {
                cancelCountdownRefresh();
            }
        };
        countDownTimer.start();
    }

    public void cancelCountdownRefresh() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Does nothing before the footer exists or after release. The args are passed through to the
     * footer's content text.
     */
    private void showFooterMessage(int imageId, String message, String additionalMessage, String... args) {
        if (loadingFooter != null) {
            loadingFooter.setImage(imageId);
            loadingFooter.setHeaderText(message);
            loadingFooter.setContentText(true, additionalMessage, args);
        }
    }

    /**
     * The loading dialog is shown, hidden and shown again around the ping, and hidden once more
     * after the lecture response. The lecture request goes out whatever the ping returns, because
     * neither its response nor its error is checked.
     */
    @Override
    public void onRequesterData(int offset, int rows, final ArrayReceiver<SLecture> receiver) {
        showLoadingDialog();

        Services.userService.pingUserInner(new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception error) {
                StuTimetableFragment.this.hideLoadingDialog();
                // The date is only reset on the first response, so a date chosen later through
                // changeDate is kept on reloads.
                if (firstLoad) {
                    currentDate = DateTimeUtils.nowDate();
                    firstLoad = false;
                }

                StuTimetableFragment.this.showLoadingDialog();

                // When DateTimeUtils.isEarlierDate(currentDate, nowDate()) is false, tracking is
                // dropped before the request. The tick and visibleItems are only rebuilt on the
                // opposite result, in bindLecture and after the response below.
                if (!DateTimeUtils.isEarlierDate(currentDate, DateTimeUtils.nowDate())) {
                    cancelCountdownRefresh();

                    visibleItems.clear();
                }

                Services.socialActivityService.getUserLectures(AppGlobals.userSession.profile.userId, lectureType, currentDate, new ResponseCallback<LecturesResponse>() {

                    @Override
                    public void onFinish(LecturesResponse lecturesResponse, Exception e) {
                        // ErrorToaster.handleResult decides success and shows its own message on
                        // failure; only a success delivers the list to the receiver.
                        if (ErrorToaster.handleResult(getActivity(), lecturesResponse, e, SkinFacade.getSkinString(R.string.description_hqsj))) {

                            receiver.receiveArray(lecturesResponse.lectures, null);
                            // A null or empty list sets the footer's loading flag to false; any
                            // non-empty list sets it to true.
                            if (lecturesResponse.lectures == null || (lecturesResponse.lectures != null && lecturesResponse.lectures.size() == 0)) {
                                loadingFooter.setLoading(false);
                            } else {
                                loadingFooter.setLoading(true);
                            }
                            // This uses the same condition as the isPastDate branch in
                            // bindLecture, so the tick only runs when rows were tracked for it.
                            if (DateTimeUtils.isEarlierDate(currentDate, DateTimeUtils.nowDate())) {
                                startCountdownRefresh();
                            }
                        } else {
                            // Failure passes a ServiceResult with the error instead of data, so
                            // the controller can show its error state.
                            receiver.receiveArray(null, new ServiceResult(e));
                            loadingFooter.setLoading(false);
                        }
                        StuTimetableFragment.this.hideLoadingDialog();
                    }
                });
            }
        });
    }

    /**
     * Public entry used by the full timetable result; setting the date and reloading starts a new
     * request for that date.
     */
    public void changeDate(String date) {
        currentDate = date;
        timetableAdapter.reloadData();
    }

    /**
     * Routes through the public createLectureViewHolder, which a subclass can override to supply
     * its own holder.
     */
    @Override
    public StuTimetableViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        return createLectureViewHolder(parent, viewType);
    }

    public StuTimetableViewHolder createLectureViewHolder(ViewGroup parent, int viewType) {
        return new StuTimetableViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder2(final StuTimetableViewHolder holder, int index, SLecture item) {
        bindLecture(holder, index, item);
    }

    /**
     * Fills one row from the lecture. It resets the action button on every bind, because holders
     * are reused. When isPastDate holds, it records the row for the per-second tick; otherwise it
     * sets the button once from the status and times.
     */
    public void bindLecture(StuTimetableViewHolder holder2, int index, SLecture item) {
        final StuTimetableViewHolder holder = holder2;
        // Reads the lecture from the controller by index; the item parameter is only used for the
        // open-type and teacher checks.
        final SLecture data = timetableAdapter.getItem(index);

        boolean isPastDate = DateTimeUtils.isEarlierDate(currentDate, DateTimeUtils.nowDate());
        // Series courses always show both lines, the lecture title on top and the course title
        // below. Other courses put the course title on top, and show the lecture title below only
        // when it is non-empty and differs.
        if (item.getOpenType() == eCourseOpenType.seriesCourses) {
            holder.titleText.setVisibility(View.VISIBLE);
            holder.subTitleText.setVisibility(View.VISIBLE);
            holder.titleText.setText(data.title);
            holder.subTitleText.setText(data.courseTitle);
        } else {
            holder.titleText.setVisibility(TextUtils.isEmpty(data.courseTitle) ? View.GONE : View.VISIBLE);
            holder.subTitleText.setVisibility(!TextUtils.isEmpty(data.title) && !data.title.equals(data.courseTitle) ? View.VISIBLE : View.GONE);
            holder.titleText.setText(data.courseTitle);
            holder.subTitleText.setText(data.title);
        }

        if (data.getOpenType() == eCourseOpenType.seriesCourses) {
            AppGlobals.contentObserver.showBigRes(data.snapshotUrl, holder.coverMaskImage, R.drawable.img_opw_book_error);
            SkinFacade.setViewBackground((View) holder.coverMaskImage, R.drawable.ls_course_opw_course_bg_cover_phone);
            holder.coverMaskImage.setVisibility(View.VISIBLE);
            holder.coverImage.setVisibility(View.INVISIBLE);
        } else {
            holder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.coverImage.setBackground(null);
            AppGlobals.contentObserver.showBigRes(data.snapshotUrl, holder.coverImage, R.drawable.ls_course_default_bg);
            holder.coverMaskImage.setVisibility(View.INVISIBLE);
            holder.coverImage.setVisibility(View.VISIBLE);
        }

        // With no teacher, an empty URL is passed, so the default head image is shown.
        AppGlobals.contentObserver.showBigRes(data.teacher != null ? data.teacher.photourl : "", holder.teacherImage, R.drawable.ls_head);
        holder.periodText.setText(String.format(getString2(R.string.description_count_down), DateTimeUtils.getTodayText(), LectureHelper.formatStartTime(data.startTime), LectureHelper.formatEndTime(data.endTime)));

        // The foreign teacher's name is used only for offline foreign-teacher lectures that have
        // one; otherwise the main teacher's name is shown.
        String  teacherName = UserNameHelper.getDisplayName(item.lectureType == eLectureType.foreign_teacher_offline && item.foreignTeacher != null ? data.foreignTeacher : data.teacher);
        holder.teacherText.setText(teacherName);

        holder.classText.setText(String.format("%s：%s", SkinFacade.getSkinString(R.string.description_b_ji_ban), data.groupName));

        // An assistant teacher takes the subtitle's place, hiding it even if the title logic above
        // made it visible.
        if (data.assistant != null) {
            holder.subTitleText.setVisibility(View.GONE);
            holder.assistantTeacherText.setVisibility(View.VISIBLE);
            holder.assistantTeacherText.setText(String.format("%s：%s", SkinFacade.getSkinString(R.string.title_assistant_teacher), UserNameHelper.getDisplayName(data.assistant)));
        } else {
            holder.assistantTeacherText.setVisibility(View.GONE);
        }

        holder.lessonFlagText.setVisibility(View.VISIBLE);
        // English online lectures use the t6 font, and every other case uses the small content
        // font, so longer English labels fit.
        holder.lessonFlagText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ViewUtils.getResourceSizePxCompat(holder.lessonFlagText.getContext(), AppGlobals.kidsSetting.language == eLan.en && data.isOnline() ? R.dimen.font_text_t6 : R.dimen.text_content_small_font));

        holder.lessonFlagText.setText(AppHelper.getLectureTypeName(data.lectureType));
        SkinFacade.setTextViewText(holder.detailButton, R.string.button_x_qing);
        holder.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Edit mode in the detail screen needs edit rights and more than ten whole minutes
                // until start. For example, 660,000 ms gives 11 and allows editing, while 659,999
                // ms gives 10 and does not.
                long offsetMills =  DateTimeUtils.millisUntil(data.startTime);
                CourseLessonDetailActivity.start(getActivity().getResultDispatcher(), data, AppGlobals.userSession.canEditLecture() && (offsetMills / 60000) > 10, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {
                        if (timetableAdapter != null) {
                            timetableAdapter.reloadData();
                        }
                    }
                });
            }
        });
        holder.joinClassButton.setOnClickListener(view -> onLectureAction(data, holder, view));

        // The button and its container are hidden first, because a reused holder may still show
        // the previous lecture's state. Each branch below reveals them only when needed.
        holder.joinClassButton.setVisibility(View.GONE);
        holder.classingAnimationContainer.setVisibility(View.GONE);
        // isPastDate is the result of isEarlierDate(currentDate, nowDate()), and in this branch
        // the buttons are driven by updateLectureButtons and the tick.
        if (isPastDate) {

            holder.joinClassButton.setText(SkinFacade.getSkinString(data.isPatrolTeacher() ? R.string.button_course_x_ke : R.string.button_gotoclass));

            updateLectureButtons(data, holder.countDownTimeText, holder.joinClassButton, holder.countDownAnimationLayout, holder.classingAnimationContainer);

            // The tracked item keeps this row's views and adapter position so the tick can find
            // the holder again.
            StuTimetableView.TimetableItem timetableItem = new StuTimetableView.TimetableItem();
            timetableItem.lecture = data;
            timetableItem.statusView = holder.countDownTimeText;
            timetableItem.statusLayout = holder.countDownAnimationLayout;
            timetableItem.actionButton = holder.joinClassButton;
            timetableItem.buttonLayout = holder.classingAnimationContainer;
            timetableItem.position = index;

            // Lectures are matched by id, so rebinding the same lecture on scroll does not add a
            // second entry. The first entry's position is the one that is kept.
            boolean has = false;
            for (int i = 0; i < visibleItems.size(); i++) {
                if (data.id == visibleItems.get(i).lecture.id) {
                    has = true;
                }
            }
            if (!has) {
                visibleItems.add(timetableItem);
            }
        } else {
            // A lecture counts as ended if it is marked done, or if it has left not_start and its
            // end time is before the server time.
            boolean hasEnd = (data.lectureStatus == eLectureStatus.done || (data.lectureStatus != eLectureStatus.not_start
                    && DateTimeUtils.dateTimeFormatter.isBefore(data.endTime, getServerDate())));
            // Ended online lectures offer playback. The button is dimmed without a recording and
            // hidden when the lecture has been filtered.
            if (data.isOnline() && hasEnd) {
                holder.joinClassButton.setText(SkinFacade.getSkinString(R.string.button_gkhf));

                ViewUtils.setAlphaOnly(holder.joinClassButton, data.hasRecordVideo());
                holder.joinClassButton.setVisibility(data.hasFiltered() ? View.GONE : View.VISIBLE);
            }
            // Offline lectures always get a visible, full-opacity enter button, even if they have
            // ended.
            if(data.isOffline() ){
                holder.joinClassButton.setText(SkinFacade.getSkinString(data.isPatrolTeacher() ? R.string.button_course_x_ke : R.string.button_gotoclass));
                ViewUtils.setAlphaOnly(holder.joinClassButton, true);
                holder.joinClassButton.setVisibility( View.VISIBLE);
            }
        }
    }

    /**
     * Offline lectures open their content or book editor, and online ones go to live or playback
     * through startLecture.
     */
    private void onLectureAction(SLecture data, StuTimetableViewHolder holder, View view) {
        if(data.isOffline()){
            enterLecture(data);
        }else{
            startLecture(data, holder.joinClassButton);
        }
    }

    /**
     * Series courses open their lesson first and navigate to the teach-flow route only if
     * LessonOpener returns content. Other lectures go to the book editor, which is itself gated by
     * edit rights.
     */
    private void enterLecture(SLecture data) {
        if (data.getOpenType() == eCourseOpenType.seriesCourses) {
            LessonOpener.getInstance().openLessonOfCourse(getActivity(), String.valueOf(data.courseId), String.valueOf(data.lessonIndex), new FinishListener() {
                @Override
                public void onFinish(Object lessonContent) {
                    LessonContent content = (LessonContent) lessonContent;

                    // A null result means the lesson could not be opened, so no navigation
                    // happens.
                    if (content == null) {
                        return;
                    }

                    ARouter.getInstance().build("/course/teachflow")
                            .withString("id", String.valueOf(data.id))
                            .withString("lectureId", String.valueOf(data.courseId))
                            .withString("lessonIndex", String.valueOf(data.lessonIndex))
                            .withTransition(0, 0)
                            .navigation(getActivity());

                }
            });
        } else {
            editLectureBooks(data);
        }
    }

    /**
     * Sets the status text, the colour and the action button from the lecture's status and its
     * times compared with the server clock. It is called at bind time and on every tick.
     */
    private void updateLectureButtons(SLecture lecture, TextView statusText, Button actionButton, LinearLayout statusLayout, LinearLayout buttonLayout) {
        String serverTime = getServerDate();
        // The button is re-enabled on each call, so earlier state on a reused holder does not
        // carry over.
        ViewUtils.setEnabledWithAlpha(actionButton, true);
        if (lecture.isOnline() && lecture.lectureStatus == eLectureStatus.doing) {

            // While doing, the lecture is treated as ended once isLectureSoon returns false. Then
            // the status layout hides, the text turns yellow, and the button switches to playback.
            boolean shouldShowLessonEnd = !isLectureSoon(lecture.endTime);

            statusLayout.setVisibility(shouldShowLessonEnd ? View.GONE : View.VISIBLE);
            statusText.setText(SkinFacade.getSkinString(shouldShowLessonEnd ? R.string.description_yjs : R.string.description_zzsk));
            statusText.setTextColor(SkinFacade.getSkinColorId(shouldShowLessonEnd ? R.color.ls_color_yellow : R.color.ls_color_white));
            if (shouldShowLessonEnd) {
                actionButton.setVisibility(lecture.isOnline() && !lecture.hasFiltered() ? View.VISIBLE : View.GONE);
                actionButton.setText(SkinFacade.getSkinString(R.string.button_gkhf));
                ViewUtils.setAlphaOnly(actionButton, lecture.hasRecordVideo());
            } else {
                actionButton.setText(SkinFacade.getSkinString(lecture.isPatrolTeacher() ? R.string.button_course_x_ke : R.string.button_gotoclass));
                actionButton.setVisibility(View.VISIBLE);
            }
            buttonLayout.setVisibility(View.VISIBLE);
        } else if (lecture.isOnline() && lecture.lectureStatus == eLectureStatus.done) {
            // Done online lectures always show ended and offer playback, whatever the clock says.
            statusLayout.setVisibility(View.GONE);
            statusText.setText(SkinFacade.getSkinString(R.string.description_yjs));
            statusText.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_yellow));
            actionButton.setText(SkinFacade.getSkinString(R.string.button_gkhf));
            actionButton.setVisibility(lecture.isOnline() && !lecture.hasFiltered() ? View.VISIBLE : View.GONE);
            ViewUtils.setAlphaOnly(actionButton, lecture.hasRecordVideo());
            buttonLayout.setVisibility(View.VISIBLE);

        } else {
            // Reached for online lectures that are neither doing nor done, and for every offline
            // lecture.
            statusLayout.setVisibility(View.GONE);
            actionButton.setText(SkinFacade.getSkinString(lecture.isPatrolTeacher() ? R.string.button_course_x_ke : R.string.button_gotoclass));

            // Past the end time by the server clock, the row shows ended. The playback button
            // appears only for online lectures that have left not_start and are not filtered.
            if (DateTimeUtils.dateTimeFormatter.isBefore(lecture.endTime, serverTime)) {
                statusText.setText(SkinFacade.getSkinString(R.string.description_yjs));
                statusText.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_yellow));
                actionButton.setText(SkinFacade.getSkinString(R.string.button_gkhf));
                ViewUtils.setAlphaOnly(actionButton, lecture.hasRecordVideo());
                actionButton.setVisibility(lecture.isOnline() && lecture.lectureStatus != eLectureStatus.not_start && !lecture.hasFiltered() ? View.VISIBLE : View.GONE);
                buttonLayout.setVisibility(View.VISIBLE);
            } else if (lecture.isOnline()) {
                // Before the start, the text counts down to startTime, and the join button appears
                // only within 86,400,000 ms (one day) of it. After the start, a zero duration is
                // shown and the button is always visible.
                if (DateTimeUtils.dateTimeFormatter.isBefore(serverTime, lecture.startTime)) {
                    CharSequence lessonStart = DateTimeUtils.formatDurationSpan(getActivity(), DateTimeUtils.millisUntil(lecture.startTime));
                    statusText.setText(lessonStart);

                    actionButton.setVisibility(DateTimeUtils.millisUntil(lecture.startTime) < 24 * 60 * 60 * 1000 ? View.VISIBLE : View.GONE);
                } else {
                    CharSequence lessonStart = DateTimeUtils.formatDurationSpan(getActivity(), 0);
                    statusText.setText(lessonStart);
                    actionButton.setVisibility(View.VISIBLE);
                }

                buttonLayout.setVisibility(View.VISIBLE);
            } else {
                // An offline lecture that has not ended hides the container here, but the block
                // below still makes the button itself visible.
                buttonLayout.setVisibility(View.GONE);
            }
            // This runs after the branches above, so an offline lecture whose end time has passed
            // has its playback label replaced by the enter label.
            if(lecture.isOffline() ){
                actionButton.setText(SkinFacade.getSkinString(lecture.isPatrolTeacher() ? R.string.button_course_x_ke : R.string.button_gotoclass));
                ViewUtils.setAlphaOnly(actionButton, true);
                actionButton.setVisibility( View.VISIBLE);
            }
        }
    }

    /**
     * Whole minutes between server time and end time, rounded toward zero, compared with 30. For
     * example, 1,800,000 ms gives 30 and returns false, while 1,799,999 ms gives 29 and returns
     * true.
     */
    private boolean isLectureSoon(String endTimeStr) {
        long msOff = DateTimeUtils.diffMillis(getServerDate(), endTimeStr);//计算相差毫秒数

        return (msOff / 60000) < 30;
    }

    /**
     * Either plays a recording or opens a live room. A lecture that is done, or doing with
     * isLectureSoon false, goes to playback; every other status goes to live.
     */
    private void startLecture(SLecture lecture, View anchorView) {
        // When isWifiOnly is false, a toast is shown and nothing else happens, for both playback
        // and live.
        if (!AppGlobals.runtimeConfig.isWifiOnly) {
            showToastRes(R.string.message_tst_current_device_not_support_live);
            return;
        }

        boolean shouldEnd = false;

        if (lecture != null) {
            if (lecture.lectureStatus == eLectureStatus.done) {
                shouldEnd = true;
            } else if (lecture.lectureStatus == eLectureStatus.doing) {
                shouldEnd = !isLectureSoon(lecture.endTime);
            }
        }

        if (shouldEnd) {
            // Without a recording, a dialog is shown instead of the player.
            if (!lecture.hasRecordVideo()) {
                CommonDialog2 dialog = new CommonDialog2(getActivity());
                dialog.setTitleText(SkinFacade.getSkinString(R.string.title_t_shi));
                dialog.setMessageText(SkinFacade.getSkinString(R.string.message_dig_course_playback_is_generate_or_delete_canot_play));
                dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                // A single recording plays at once; with more, a menu lists them.
                if (lecture.records.size() == 1) {
                    playVideo(lecture.records.get(0).videoUrl);
                } else {
                    SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();
                    List<String> titles = new ArrayList<>();
                    // Labels are the video string plus a number starting at 1, so three recordings
                    // give suffixes 1, 2 and 3. The tapped position indexes straight into records.
                    for (int i = 0; i < lecture.records.size(); i++) {
                        String text = SkinFacade.getSkinString(R.string.button_video) + (i + 1);
                        titles.add(text);
                    }
                    builder.addItems(titles, false, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            playVideo(lecture.records.get(position).videoUrl);
                        }
                    });
                    builder.setAnchor(getActivity(), anchorView).setWidthById(180).setOffset(AppGlobals.runtimeConfig.screenLayout.scaleX(10)).setStyle(LSSheetMenu.Style.itemStyle).showWithListener(1, AppGlobals.runtimeConfig.screenLayout.scaleX(265));
                }
            }
        } else {

            if (!AppGlobals.runtimeConfig.isWifiOnly) {
                showToastRes(R.string.message_tst_current_device_not_support_live);
                return;
            }
            // The institution's live ban blocks only the live path; playback above is still
            // allowed.
            if (AppGlobals.userSession.institution.hasProhibitLive) {
                showToastRes(R.string.description_xxdzbgnygt);
                return;
            }
            // One-to-one and one-to-many live lectures use the lite room. Every other type uses
            // the public room, and the flag marks public courses. Both reload the list when they
            // return.
            if (lecture.lectureType == eLectureType.one_to_one_live || lecture.lectureType == eLectureType.one_to_many_live) {
                LiteRTCActivity.open(getActivity(), lecture, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {
                        if (timetableAdapter != null) {
                            timetableAdapter.reloadData();
                        }
                    }
                });
            } else
                PublicRTCActivity.start(getActivity(), lecture, lecture.lectureType == eLectureType.public_course, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {
                        if (timetableAdapter != null) {
                            timetableAdapter.reloadData();
                        }
                    }
                });
        }
    }

    /**
     * Opens the video player for one recording URL with an empty title.
     */
    private void playVideo(String videoUrl) {
        TxVideoPLayerActivity.start(getActivity(), videoUrl, "", new PlayerCallback() {
            @Override
            public void onStart() {
                super.onStart();

            }
        });
    }
    /**
     * Status and time comparisons use the server clock string, not the device clock, so a wrong
     * device time does not change the buttons.
     */
    public String getServerDate() {
        return AppGlobals.appState.serverClock.getServerTimeString();
    }

    /**
     * The reload timer runs only while the view is resumed; onPause cancels it and this restarts
     * it.
     */
    @Override
    public void onResume() {
        super.onResume();
        startReloadTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelReloadTimer();
    }

    /**
     * Stops both timers before dropping the views and list they touch, so no tick or reload
     * reaches a nulled field. The timers are stopped before super.release.
     */
    @Override
    public void release() {
        cancelReloadTimer();
        timetableRc = null;

        if (loadingFooter != null) {
            loadingFooter.release();
            loadingFooter = null;
        }

        cancelCountdownRefresh();

        if (visibleItems != null) {
            visibleItems.clear();
            visibleItems = null;
        }

        if (timetableAdapter != null) {
            timetableAdapter = null;
        }
        super.release();
    }

    /**
     * Reloads every 30 s, first after 30 s. Cancelling first keeps a single timer even though both
     * initViews and onResume call this.
     */
    void startReloadTimer() {
        cancelReloadTimer();
        reloadTimer = new Timer();
        reloadTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The Timer fires on its own thread, first after 30 s and then every 30 s; the
                // work is posted to the UI thread, where the tick reads the same list and
                // release() nulls it.
                runOnUiThread2(() -> {
                    if (timetableAdapter != null) {
                        // Tracked rows are cleared and the tick is stopped before reloading, so
                        // no tick reads an old position against the new list.
                        visibleItems.clear();
                        cancelCountdownRefresh();
                        timetableAdapter.reloadData();
                    }
                });
            }
        }, 30 * 1000, 30 * 1000);
    }

    /**
     * Safe to call repeatedly: the field is nulled after cancel, so a second call does nothing.
     */
    void cancelReloadTimer() {
        if (reloadTimer != null) {
            reloadTimer.cancel();
            reloadTimer = null;
        }
    }

}
