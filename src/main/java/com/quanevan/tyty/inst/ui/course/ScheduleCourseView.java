/*
 * Drives the screen that schedules a course for a class. It collects the main and assistant
 * teacher, the start date, the lesson counts, the time slots and the live-room options, and sends
 * them as one SCourseArrangeArgu. The layout is chosen statically before construction, and
 * initViews then wires every view using the lecture count and group data stored by
 * setUserAssignment or setGroupAssignment. Weekly or daily slots flow through timePicker into the
 * index-aligned lists selectedTimeTexts and weeklyArrangeTimes, which back the grid; calendar
 * courses gather dated ArrangeTime entries through dialogs into calendarArrangeTimes. submit
 * validates, doArrange builds the argument, and the request is sent directly by arrangeCourse or
 * after onGroupCreated creates a group and adds students one at a time.
 */
package com.quanevan.tyty.inst.ui.course;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.SystemUtils;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.app.eLan;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.GetGroupResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.ArrangeTime;
import com.quanevan.service.social.model.course.ArrangedCourseResponse;
import com.quanevan.service.social.model.course.SCourseArrangeArgu;
import com.quanevan.service.social.model.course.eArrangeTimeType;
import com.quanevan.service.social.model.course.eAssignType;
import com.quanevan.service.social.model.course.eClassColorType;
import com.quanevan.service.social.model.course.eClassLayoutType;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.course.eScheduleCouseType;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.social.model.offlineCourse.CourseBookListResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.CommonDialog2.ButtonClickListener;
import com.quanevan.tyty.common.customView.LayoutRadioButton.TagRadioGroup;
import com.quanevan.tyty.common.customView.SimpleConfirmDialog;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.CornerRadiusUtils;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.SpanHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.FixEndCourseTimeCell;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.NumberInputUtils;
import com.quanevan.tyty.inst.customView.ImageTextContainer;
import com.quanevan.tyty.inst.customView.pickerView.DatePickerDialog;
import com.quanevan.tyty.inst.customView.pickerView.DatePickerListeners;
import com.quanevan.tyty.inst.customView.pickerView.OptionsPickerView;
import com.quanevan.tyty.inst.customView.pickerView.OptionsPickerListeners;
import com.quanevan.tyty.inst.customView.pickerView.model.PickerItem;
import com.quanevan.tyty.inst.ui.course.dialog.ArrangeTimeListDialog;
import com.quanevan.tyty.inst.ui.course.dialog.PickScheduleCourseTime;
import com.quanevan.tyty.inst.ui.course.dialog.ScheduleCourseCalendarDialog;
import com.quanevan.tyty.inst.ui.course.dialog.ScheduleTimePickerDialog;
import com.quanevan.tyty.inst.ui.group.addUser.AddTeachersActivity;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * Serves as both the data requester and the cell factory handed to the grid controller, so the
 * grid's items are exactly the strings in selectedTimeTexts and its cells are built and bound by
 * the methods below.
 */
public class ScheduleCourseView extends LayoutSubview implements DataRequester<String>, CellFactory<String> {

    private TextView assistantTeacherNameTv, courseNameTv, teacherNameTv, startDateTv,
            selectCourseTv, lookCourseTv,classNameTv,classNameDescTv;
    private ImageTextContainer addButton;
    private AutoRelativeLayout calendarTimeLayout;
    private AutoRelativeLayout pullRefreshContainer;
    private EditText lessonPerEt, lessonTotalEt;
    /**
     * Whether lessons are recorded: set to true in the constructor, changed by the allow/deny
     * radio group in initViews, and copied into the request by doArrange.
     */
    private boolean needRecord;
    /**
     * Colour and layout are seeded from AppGlobals.kidsSetting and written back there and saved
     * whenever the user picks a new value, so the last choice carries over to the next course
     * scheduled.
     */
    private eClassColorType classColorType;
    private eClassLayoutType classLayoutType;
    private String courseId;
    private String courseName;
    private String groupId, groupTitle;
    /**
     * ignoreGroupId makes both teacher pickers receive a null group id; isGroupAssign switches
     * doArrange to sending group ids or an institution-wide assignment; isInstAssign chooses
     * institution-wide over the groups listed in groupInfos.
     */
    private boolean ignoreGroupId, isGroupAssign, isInstAssign;
    private List<SUser> students;
    private List<SGroupInfo> groupInfos;
    /**
     * Existing lecture count held as a decimal string and parsed with Integer.parseInt in
     * initViews and submit, so one of the assignment setters must have stored it before either
     * runs; updateLessonCountText later overwrites it with the number of picked lessons.
     */
    private String lectureCount;
    PullToRefreshGridView gridView;
    private PullListController<String, GridView> gridAdapter;
    private SUser mainTeacher;
    private SUser assistantTeacher;
    /**
     * Start times run from startHour to endHour in steps of timeInterval minutes: 4*60 = 240 up to
     * 23.5*60 = 1410, which gives (1410-240)/5+1 = 235 slots.
     */
    private int startHour = 4;
    private double endHour = 23.5;
    private int timeInterval = 5;
    private OptionsPickerView<Integer, PickScheduleCourseTime> timePicker;
    /**
     * Filled by initTimePicker; selectTimeSlotByNow searches it by each slot's minute value.
     */
    private ArrayList<PickScheduleCourseTime> timeSlots;
    private String startDate;
    private String number;
    private String classPeriod;
    /**
     * Display strings for the weekly slots, index-aligned with weeklyArrangeTimes: addTimeSlot
     * appends to both and confirmDeleteTime removes the same position from both, so any new add or
     * remove path must update both lists together.
     */
    private final ArrayList<String> selectedTimeTexts = new ArrayList<>();
    private List<ArrangeTime> weeklyArrangeTimes = new ArrayList<>();
    /**
     * Students whose group-status request did not succeed during addStudentsToGroup; if it is
     * non-empty, arrangeCourse adds a partial-success toast.
     */
    private List<SUser> failedStudents = new ArrayList<>();
    private eScheduleCouseType courseType;
    /**
     * Fixed at construction: selects the per-week layout for calendar courses, enables lesson
     * picking for offline lectures, makes submit read the typed total for calendar courses, and
     * sends lectureIds in doArrange.
     */
    private boolean weekly;
    private ScheduleCourseCalendarDialog weekdayDialog;
    private ArrangeTimeListDialog arrangedTimeDialog;
    private ScheduleTimePickerDialog arrangeTimeDialog;
    /**
     * Dated slots for calendar courses: the time picker dialog appends to this list, while the
     * arranged-list dialog replaces the reference with the list it returns.
     */
    private List<ArrangeTime> calendarArrangeTimes = new ArrayList<>();
    /**
     * Whether students may add material, driven by the not-allow/allow radio group; it stays false
     * until the user makes a choice.
     */
    private boolean editCourse;
    private ImageView selectLessonIv;
    private RadioButton allowAddBooksRb,notAllowAddBooksRb;

    public ScheduleCourseView(BaseActivity activity,
                              String courseId,
                              String courseName,
                              eLectureType lectureType,
                              eScheduleCouseType courseType,
                              boolean weekly) {
        // The layout id has to be passed to the superclass before any field can be assigned, which
        // is why layoutIdFor is static and receives its inputs as parameters.
        super(activity, layoutIdFor(lectureType,
                courseType,weekly));
        this.courseType = courseType;
        this.courseId = courseId;
        this.courseName = courseName;
        this.lectureType = lectureType;
        this.weekly = weekly;
        this.needRecord = true;
        classColorType = AppGlobals.kidsSetting.classColorType;
        // When no layout has been stored yet, a default is written into the shared setting itself:
        // top when the subject config opens the whiteboard by default, video otherwise.
        if (AppGlobals.kidsSetting.classLayoutType == null) {
            AppGlobals.kidsSetting.classLayoutType = AppGlobals.subjectConfig.isLiveOpenWhiteboardByDefault() ? eClassLayoutType.top : eClassLayoutType.video;
        }
        classLayoutType = AppGlobals.kidsSetting.classLayoutType;
    }

    /**
     * One-to-one live lectures get an o2o layout in every course type, using the calendar variant
     * for calendar courses. Only calendar courses that are weekly and not one-to-one live get the
     * per-week layout. Everything else, including course types other than Regular and Calendar,
     * uses the standard layout.
     */
    private static int layoutIdFor(eLectureType lectureType,
                                   eScheduleCouseType courseType,
                                   boolean weekly) {
        if (courseType == eScheduleCouseType.Regular) {
            if (lectureType == eLectureType.one_to_one_live) {
                return R.layout.activity_schedule_course_to_class_o2o;
            }
            return R.layout.activity_schedule_course_to_class;
        }
        if (courseType == eScheduleCouseType.Calendar) {
            if (lectureType == eLectureType.one_to_one_live) {
                return R.layout.activity_schedule_course_to_class_calendar_o2o;
            }
            if(weekly){
                return R.layout.activity_schedule_course_to_class_opw;
            }
            return R.layout.activity_schedule_course_to_class;
        }
        if (lectureType == eLectureType.one_to_one_live) {
            return R.layout.activity_schedule_course_to_class_o2o;
        }
        return R.layout.activity_schedule_course_to_class;
    }

    /**
     * Binds every view and listener. It reads lectureCount, groupInfos, groupTitle and the
     * assignment flags, so the assignment setters must have run before this method.
     */
    @Override
    protected void initViews() {
        assistantTeacherNameTv = (TextView) findView(R.id.schedule_assistant_teacher_name);
        courseNameTv = (TextView) findView(R.id.schedule_course_name);
        classNameTv = (TextView) findView(R.id.schedule_class_name);
        teacherNameTv = (TextView) findView(R.id.schedule_course_teacher_name);
        startDateTv = (TextView) findView(R.id.schedule_course_start_date_tv);
        lessonTotalEt = (EditText) findView(R.id.schedule_course_lesson_total);
        lessonPerEt = (EditText) findView(R.id.schedule_course_lesson_per);
        //日历选排课时间
        calendarTimeLayout = (AutoRelativeLayout) findView(R.id.schedule_calendar_time);
        //已选择表格
        pullRefreshContainer = (AutoRelativeLayout) findView(R.id.pulltorefresh_container);
        //添加按钮
        addButton = (ImageTextContainer) findView(R.id.btn_add);
        //已选择多少课
        selectCourseTv = (TextView) findView(R.id.tv_select_course);
        //查看
        lookCourseTv = (TextView) findView(R.id.tv_look_course);
        //允许学生上传资料
        View stuLayout = (View)findView(R.id.schedule_class_stu_permission_container);
        // The student-material row is shown only when the subject config enables that control; the
        // radio buttons are wired in either case.
        stuLayout.setVisibility(AppGlobals.subjectConfig.hasStuUpMaterialControl ? View.VISIBLE:View.GONE);
        notAllowAddBooksRb = (RadioButton)findView(R.id.schedule_class_not_allow_stu_addbooks);
        allowAddBooksRb = (RadioButton)findView(R.id.schedule_class_allow_stu_addbooks);

        CornerRadiusUtils.setRadioButtonDrawables(notAllowAddBooksRb, R.drawable.ls_alone_select_n, R.drawable.ls_alone_select_p);
        CornerRadiusUtils.setRadioButtonDrawables(allowAddBooksRb, R.drawable.ls_alone_select_n, R.drawable.ls_alone_select_p);
        // Each button is tagged with a boolean, so the selection listener passes false for
        // not-allow and true for allow into setEditCourse.
        TagRadioGroup<Boolean> groupRb = new TagRadioGroup<>();
        groupRb.addButton(notAllowAddBooksRb, false);
        groupRb.addButton(allowAddBooksRb, true);
        groupRb.setSelectionListener(this::setEditCourse);


        // A stored count of 0 pre-fills 1; this is always the case for non-weekly calendar courses
        // because the setters force 0. A positive count is shown as it is, and a negative one
        // leaves the field untouched.
        if(Integer.parseInt(lectureCount) == 0){
            lessonTotalEt.setText("1");
        }else if(Integer.parseInt(lectureCount) > 0){
            lessonTotalEt.setText(lectureCount);
        }
        // Only weekly offline lectures pick lessons from the course book, after which the total
        // comes from that selection instead of typing.
        if (lectureType.isOffline() && weekly) {
            setupLessonSelect();
        }
        // Calendar courses collect dated slots through dialogs and hide the weekly slot grid;
        // every other course type hides the calendar block and shows the grid.
        if (courseType == eScheduleCouseType.Calendar) {
            calendarTimeLayout.setVisibility(View.VISIBLE);
            pullRefreshContainer.setVisibility(View.GONE);
            // Non-weekly calendar courses that are not one-to-one live hide the date and count
            // row, because submit takes their total from the number of picked slots.
            if(lectureType != eLectureType.one_to_one_live && !weekly){
                View dateCountLayout = (View) findView(R.id.schedule_date_count_layout);
                dateCountLayout.setVisibility(View.GONE);
            }

            // 选择时间
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both dialogs are created lazily on the first tap and then reused. As a
                    // result, the time dialog's finish callback is registered only once, and every
                    // later save appends to calendarArrangeTimes.
                    if(weekdayDialog == null){
                        weekdayDialog = new ScheduleCourseCalendarDialog(getActivity());
                        weekdayDialog.setListener(new ScheduleCourseCalendarDialog.CalendarDialogListener() {
                            @Override
                            public void onSave(HashSet<String> dates) {
                                weekdayDialog.dismiss();
                                if(arrangeTimeDialog == null){
                                    arrangeTimeDialog = new ScheduleTimePickerDialog(getActivity(), SkinFacade.getSkinString(R.string.title_xzsksj));
                                    arrangeTimeDialog.setFinishCallback(new FinishListener() {
                                        @Override
                                        public void onFinish(Object result) {
                                            // The result is cast to a list of ArrangeTime; a
                                            // result of any other type would fail here with a
                                            // ClassCastException.
                                            addTimes((List<ArrangeTime>)result);
                                        }
                                        private void addTimes(List<ArrangeTime> times){
                                            calendarArrangeTimes.addAll(times);
                                            refreshSelectedCount();
                                        }
                                    });
                                }
                                // The dates picked in the calendar are handed over after show on
                                // every save, so the reused dialog always receives the latest set.
                                arrangeTimeDialog.show();
                                arrangeTimeDialog.setSelectedDates(dates);
                            }

                            @Override
                            public void onClose() {

                            }
                        });
                    }
                    weekdayDialog.show();
                }
            });

            // 查看
            lookCourseTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list dialog receives a fresh finish callback each time it opens and is
                    // then given the current list. Its result replaces calendarArrangeTimes rather
                    // than adding to it, so removals made in that dialog take effect.
                    if(arrangedTimeDialog == null){
                        arrangedTimeDialog = new ArrangeTimeListDialog(getActivity());
                    }
                    arrangedTimeDialog.show();
                    arrangedTimeDialog.setFinishCallback(new FinishListener() {
                        @Override
                        public void onFinish(Object result) {
                            replaceTimes((List<ArrangeTime>)result);
                        }
                        private void replaceTimes(List<ArrangeTime> times){
                            calendarArrangeTimes = times;
                            refreshSelectedCount();
                        }
                    });
                    arrangedTimeDialog.setArrangeTimes(calendarArrangeTimes);
                }
            });

            // Draws the initial count, which also hides the view link while nothing is selected.
            refreshSelectedCount();
        } else {
            calendarTimeLayout.setVisibility(View.GONE);
            pullRefreshContainer.setVisibility(View.VISIBLE);
        }

        // Passes a ceiling of 1000 for the total-lessons field and 10000 for the per-lesson field;
        // the per-lesson field also gets the default decimal filters.
        NumberInputUtils.watchMaxNumberSimple(getActivity(), lessonTotalEt, 1000, false);
        NumberInputUtils.watchMaxNumberSimple(getActivity(), lessonPerEt, 10000, true);
        lessonPerEt.setFilters(NumberInputUtils.createDefaultDecimalFilters(getActivity()));

        // 班级
        if (isGroupAssign) {
            if (isInstAssign) {
                classNameTv.setText(SkinFacade.getSkinString(R.string.description_yxzqxsyr));
            } else {
                if (groupInfos != null && groupInfos.size() > 0) {
                    String desc = String.format(SkinFacade.getSkinString(R.string.button_has_classes_learn_course_enq_s), groupInfos.get(0).title, groupInfos.size());
                    CharSequence sequence = SpanHelper.colorAllFirst(desc, SkinFacade.getSkinColorId(R.color.text_stress_color), groupInfos.get(0).title, String.valueOf(groupInfos.size()));
                    classNameTv.setText(groupInfos.size() == 1 ? groupInfos.get(0).title : sequence);
                } else {
                    classNameTv.setText(!TextUtils.isEmpty(groupTitle) ? groupTitle : "");
                }
            }
        }else{
            classNameTv.setText(!TextUtils.isEmpty(groupTitle) ? groupTitle : "");
        }

        //课程名称
        courseNameTv.setText(!TextUtils.isEmpty(courseName) ? courseName : "");

        updateTextSizes();

        gridView = (PullToRefreshGridView) findView(R.id.gridview_fbr);
        // The controller uses this object as both requester and cell factory. Refresh is disabled
        // and the first page is loaded at once; onRequesterData always returns the whole
        // selectedTimeTexts list.
        gridAdapter = new PullListController<>(getActivity(), this, this, gridView, -1);
        gridAdapter.disableRefresh();
        gridAdapter.loadNextPage();
        gridAdapter.attachCellsAndRefresh(new FixEndCourseTimeCell(), new ItemClickListener<Object>() {
            @Override
            public boolean onClickItem(int position, Object data) {
                // With no slots yet, the picker is preset from the current time and start date;
                // otherwise it opens with whatever options it last held.
                if (gridAdapter.getCount() == 0) {
                    selectTimeSlotByNow();
                } else {
                    timePicker.show();
                }
                return false;
            }
        });

        // 选择老师
        ColorFiltButton btn = (ColorFiltButton) findView(R.id.schedule_course_select_teacher_iv);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickMainTeacher();
            }
        });

        teacherNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickMainTeacher();
            }
        });

        // The main teacher defaults to the signed-in user until pickMainTeacher returns someone
        // else.
        mainTeacher = AppGlobals.userSession.profile.toSUser();
        teacherNameTv.setText(mainTeacher.nickname);


        // One-to-one live lectures have no assistant-teacher row, so those views are looked up and
        // wired only for other lecture types.
        if (lectureType != eLectureType.one_to_one_live) {
            // 选择助教老师
            ColorFiltButton btn2 = (ColorFiltButton) findView(R.id.schedule_select_assistant_teacher_iv);
            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAssistantTeacherClick();
                }
            });

            assistantTeacherNameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAssistantTeacherClick();
                }
            });

            ColorFiltImageView assistantTeacherIcon = (ColorFiltImageView) findView(R.id.schdule_assistant_teacher_help);
            assistantTeacherIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonDialog2.showDialogWithGravity(getActivity(),
                            SkinFacade.getSkinString(R.string.title_t_shi),
                            SkinFacade.getSkinString(R.string.message_assist_teacher_help_desc),
                            SkinFacade.getSkinString(R.string.button_q_ding),
                            new ButtonClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            }, 3);
                }
            });
        }

        btn = (ColorFiltButton) findView(R.id.schedule_course_select_start_date_iv);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        startDateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        ColorFiltImageView totalLessonHelp = (ColorFiltImageView) findView(R.id.schdule_course_total_lesson_help);
        totalLessonHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialog2.showDialogWithGravity(getActivity(),
                        SkinFacade.getSkinString(R.string.title_t_shi),
                        SkinFacade.getSkinString(R.string.message_ke_jie_desc),
                        SkinFacade.getSkinString(R.string.button_q_ding),
                        new ButtonClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }, 3);
            }
        });

        ColorFiltImageView oneLessonMinutesHelp = (ColorFiltImageView) findView(R.id.schdule_course_use_lesson_help);
        oneLessonMinutesHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialog2.showDialogWithGravity(getActivity(),
                        SkinFacade.getSkinString(R.string.title_t_shi),
                        SkinFacade.getSkinString(R.string.message_ke_shi_desc),
                        SkinFacade.getSkinString(R.string.button_q_ding),
                        new ButtonClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }, 3);
            }
        });

        AutoLinearLayout videoLayout = (AutoLinearLayout) findView(R.id.schedule_course_record_video_container);
        // The recording row is visible only for live types; for other types it is INVISIBLE, not
        // GONE, so it still takes its space.
        videoLayout.setVisibility(isLiveType() ? View.VISIBLE : View.INVISIBLE);

        RadioButton allowVideoRb = (RadioButton) findView(R.id.schedule_lesson_detail_allow_video);
        RadioButton noAllowVideoRb = (RadioButton) findView(R.id.schedule_lesson_detail_no_allow_video);
        CornerRadiusUtils.setRadioButtonDrawables(allowVideoRb, R.drawable.ls_alone_select_n, R.drawable.ls_alone_select_p);
        CornerRadiusUtils.setRadioButtonDrawables(noAllowVideoRb, R.drawable.ls_alone_select_n, R.drawable.ls_alone_select_p);

        TagRadioGroup<Boolean> group = new TagRadioGroup<>();
        group.addButton(allowVideoRb, true);
        group.addButton(noAllowVideoRb, false);
        // Preselects the button tagged with needRecord, which the constructor set to true.
        group.select(needRecord);
        group.setSelectionListener(new TagRadioGroup.OnSelectionChangedListener<Boolean>() {
            @Override
            public void onCheckedChanged(Boolean tag) {
                setNeedRecord(tag);
            }

            public void setNeedRecord(Boolean needRecord) {
                ScheduleCourseView.this.needRecord = needRecord;
            }
        });

        AutoLinearLayout colorLayout = (AutoLinearLayout) findView(R.id.schedule_course_class_color_container);
        colorLayout.setVisibility(isLiveType() ? View.VISIBLE : View.INVISIBLE);
        TextView colorTypeName = (TextView) findView(R.id.schedule_lesson_room_color_tv);
        colorTypeName.setText(SkinFacade.getSkinString(LectureHelper.getColorTypeNameRes(classColorType)));
        AutoLinearLayout colorParent = (AutoLinearLayout) findView(R.id.schedule_course_class_color_parent);
        colorParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickClassColor(colorTypeName);
            }
        });
        btn = (ColorFiltButton) findView(R.id.schedule_lesson_room_color_iv);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickClassColor(colorTypeName);
            }
        });
        ColorFiltImageView colorHelp = (ColorFiltImageView) findView(R.id.schedule_lesson_room_color_help);
        colorHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Room layout applies only to live types, and among them the layout row is visible only
        // for one-to-many live. This matches doArrange, which sends classLayoutType only for that
        // type. Non-live lectures hide the room style block entirely.
        if (lectureType != eLectureType.one_to_one_live) {
            AutoLinearLayout layoutLayout = (AutoLinearLayout) findView(R.id.schedule_course_room_layout_container);
            if (isLiveType()) {
                layoutLayout.setVisibility(lectureType == eLectureType.one_to_many_live ? View.VISIBLE : View.INVISIBLE);
                TextView layoutTypeName = (TextView) findView(R.id.schedule_lesson_room_model);
                layoutTypeName.setText(SkinFacade.getSkinString(LectureHelper.getLayoutTypeNameRes(classLayoutType)));
                AutoLinearLayout layoutParent = (AutoLinearLayout) findView(R.id.schedule_course_room_layout_parent);
                layoutParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickClassLayout(layoutTypeName);
                    }
                });
                btn = (ColorFiltButton) findView(R.id.schedule_lesson_room_model_iv);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickClassLayout(layoutTypeName);
                    }
                });
                ColorFiltImageView layoutHelp = (ColorFiltImageView) findView(R.id.schedule_lesson_room_model_help);
                layoutHelp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else {
                AutoLinearLayout roomLayout = (AutoLinearLayout) findView(R.id.schedule_room_style_layout);
                roomLayout.setVisibility(View.GONE);
                layoutLayout.setVisibility(View.INVISIBLE);
            }
        }

        // The time picker is built last; the grid's click handler uses timePicker and timeSlots,
        // and both are ready once this method returns.
        initTimePicker();
    }

    // 权限
    private void setEditCourse(Boolean editCourse) {
        this.editCourse = editCourse;
    }

    /**
     *  刷新已选课程数量
     */
    private void refreshSelectedCount(){
        int digits = SystemUtils.digitCount(calendarArrangeTimes.size());

        SpannableString spanStr = new SpannableString(
                String.format(SkinFacade.getSkinString(R.string.description_course_selected_count),calendarArrangeTimes.size()));
        spanStr.setSpan(new ForegroundColorSpan(SkinFacade.getSkinColorId(R.color.ls_color_theme)),
                2, digits + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        selectCourseTv.setText(spanStr);

        lookCourseTv.setVisibility(calendarArrangeTimes.size() <= 0 ? View.GONE : View.VISIBLE);
    }

    // lesson select
    private String[] lectureIds;
    /**
     * Cached course book response, kept so later taps open the picker without reloading.
     */
    private CourseBookListResponse courseBook;

    /**
     * Stops the total field from taking focus by touch and shows the lesson-picker icon; the total
     * is then filled by updateLessonCountText.
     */
    private void setupLessonSelect() {
        lessonTotalEt.setFocusableInTouchMode(false);
        selectLessonIv = (ImageView) findView(R.id.iv_select_lesson);
        selectLessonIv.setVisibility(View.VISIBLE);
        selectLessonIv.setOnClickListener(view -> onLessonSelectClick(view));
    }

    /**
     * The course book is loaded only on first use; later taps reuse the cached response.
     */
    private void onLessonSelectClick(View view) {
        if (courseBook == null) {
            loadLessonBook(loaded -> onBookLoaded(loaded));
        } else {
            openLessonPicker();
        }
    }

    /**
     * Only called after a successful load, so courseBook is already set; the flag itself is not
     * read.
     */
    private void onBookLoaded(boolean loaded) {
        openLessonPicker();
    }

    /**
     * Passes the book and the current lectureIds, which hold every lesson after the first load, so
     * the picker starts from the previous selection.
     */
    private void openLessonPicker() {
        ArrangeByLessonActivity.UnitsParam param = new ArrangeByLessonActivity.UnitsParam();
        param.response = courseBook;
        param.lectureIds = lectureIds;
        ArrangeByLessonActivity.start(getActivity(), param, (resultCode, data) -> onLessonPicked(resultCode, data));
    }

    private void onLessonPicked(int resultCode, Intent data) {
        // The picked ids replace lectureIds and the total follows them.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The activity must return the picked ids as a string array list under the key
            // lectureIds.
            ArrayList<String> selected = data.getStringArrayListExtra("lectureIds");
            lectureIds = selected.toArray(new String[selected.size()]);
            refreshLessonCount();
        }
    }

    /**
     * Shows loading and requests the course book for courseId with both numeric arguments set to
     * 0; the listener runs only if the response passes the error check.
     */
    private void loadLessonBook(BooleanFinishListener finishListener) {
        getActivity().showLoadingImmediately();
        Services.socialActivityService.getCourseBookList(courseId, 0, 0, (response, error) -> onLessonBookLoaded(finishListener, response, error));
    }

    /**
     * Loading is dismissed first in every case. On success, the book is cached and every lesson of
     * every unit is flattened into lectureIds in book order, so the initial selection is all
     * lessons. On failure, a prompt is shown and the listener is never called, so nothing that
     * waits on it continues.
     */
    private void onLessonBookLoaded(BooleanFinishListener finishListener, CourseBookListResponse response, Exception error) {
        getActivity().dismissLoading();
        if(ErrorToaster.handleResultWithPrompt(getActivity(), response, error)){
            courseBook = response;
            List<String> list = new ArrayList<>();
            for (CourseBookListResponse.UnitsBean unit : courseBook.getUnits()) {
                for (CourseBookListResponse.UnitsBean.CourseLessonsBean lesson : unit.getCourseLessons())
                    list.add(lesson.getId());
            }
            lectureIds = list.toArray(new String[list.size()]);
            finishListener.onFinish(true);
        }
    }

    /**
     * Posts the update to the UI thread, so it is safe to call from a result or network callback.
     */
    public void refreshLessonCount() {
        getActivity().runOnUiThread(() -> updateLessonCountText());
    }

    /**
     * Sets both the field and lectureCount to the number of picked ids; for example, 12 ids give
     * "12". Because both take the same value, submit's shrink warning does not fire for a total
     * set this way.
     */
    private void updateLessonCountText() {
        if (lessonTotalEt != null) {
            lessonTotalEt.setText(String.valueOf(lectureIds.length));
            lectureCount = String.valueOf(lectureIds.length);
        }
    }

    /**
     * Opens the colour chooser. Any returned data, whatever the result code, updates the field,
     * the shared setting (saved immediately) and the label; a null intent leaves everything
     * unchanged.
     */
    private void pickClassColor(final TextView colorTypeName) {
        SelectRoomLayoutActivity.startForColor(getActivity(), classColorType,
                new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {
                        if (data != null) {
                            classColorType = (eClassColorType) data.getSerializableExtra(SelectRoomLayoutActivity.COLOR_TYPE_EXTRA);
                            AppGlobals.kidsSetting.classColorType = classColorType;
                            AppGlobals.kidsSetting.save();
                            colorTypeName.setText(SkinFacade.getSkinString(LectureHelper.getColorTypeNameRes(classColorType)));
                        }
                    }
                });
    }

    /**
     * Same flow as pickClassColor for the room layout: returned data updates the field, the saved
     * shared setting and the label.
     */
    private void pickClassLayout(final TextView layoutTypeName) {
        SelectRoomLayoutActivity.startForLayout(getActivity(), classLayoutType,
                new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {
                        if (data != null) {
                            classLayoutType = (eClassLayoutType) data.getSerializableExtra(SelectRoomLayoutActivity.LAYOUT_TYPE_EXTRA);
                            AppGlobals.kidsSetting.classLayoutType = classLayoutType;
                            AppGlobals.kidsSetting.save();
                            layoutTypeName.setText(SkinFacade.getSkinString(LectureHelper.getLayoutTypeNameRes(classLayoutType)));
                        }
                    }
                });
    }

    /**
     * Presets the picker to the first slot starting after now. At 09:07, minutes is 547, and the
     * first slot above it is 550 at index (550-240)/5 = 62. At or after the last start time, the
     * last index, 234, is used. The weekday column follows the start date, or today when none is
     * set, and the duration column is index 5, which is 30 minutes.
     */
    private void selectTimeSlotByNow() {
        int minutes = DateTimeUtils.currentHour() * 60 + DateTimeUtils.currentMinute();
        int timePosition = 0;
        for (int i = 0; i < timeSlots.size(); i++) {
            if (i == (timeSlots.size() - 1)) {
                // select last
                timePosition = timeSlots.size() - 1;
            } else {
                if (minutes < timeSlots.get(i).getValue()) {
                    timePosition = i;
                    break;
                }
            }
        }

        // when start date has not set, using today as default;
        int weekday = -1;
        // Today's date stands in when no start date is picked. weekday stays -1 only if both are
        // empty, and mapWeekday then turns -1 into position 0, the every-day entry.
        String dateString = !TextUtils.isEmpty(startDate) ? startDate : DateTimeUtils.dayFormatter.formatNow();
        if (!TextUtils.isEmpty(dateString)) {
            weekday = DateTimeUtils.weekdayIndexOf(DateTimeUtils.dayFormatter.parseDate(dateString));
        }
        timePicker.setSelectOptions(mapWeekday(weekday), timePosition, 5);
        timePicker.show();
    }

    /**
     * Checks in order: main teacher, total count, then calendar slots or start date and weekly
     * slots, then whether the count shrank. Each failed check shows a message and returns without
     * sending anything. considerGroup is passed through unchanged to doArrange.
     */
    public void submit(final boolean considerGroup) {
        if (mainTeacher == null) {
            ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_please_add_main_teacher), Toast.LENGTH_SHORT).show();
            return;
        }

        // The per-lesson value is read here as typed; an empty value becomes 0 later in doArrange.
        classPeriod = lessonPerEt.getText().toString();

        if (courseType == eScheduleCouseType.Regular || (courseType == eScheduleCouseType.Calendar && weekly)) {
            // Regular 必须输入总课节数

            number = lessonTotalEt.getText().toString();
            if (TextUtils.isEmpty(number) || "0".equals(number)) {
                ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_total_lessons_limit), Toast.LENGTH_SHORT).show();
                return;
            }
        }else{
            // Every case other than Regular and weekly Calendar takes the number of calendar slots
            // as the total.
            number = String.valueOf(calendarArrangeTimes.size());
        }

        if (eScheduleCouseType.Calendar == courseType) {
            // Calendar 必须至少选一个时间阶段
            if (calendarArrangeTimes == null || calendarArrangeTimes.size() == 0) {
                ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_please_select_lesson_start_time), Toast.LENGTH_SHORT).show();
                return;
            }

            // For non-weekly calendar courses, number was just set from this same size. So this
            // dialog can appear only for weekly calendar courses whose typed total differs from
            // the number of picked slots. It offers only an acknowledge button, and submission
            // stops.
            if(!(String.valueOf(calendarArrangeTimes.size())).equals(number)){
                CommonDialog2 dialog = new CommonDialog2(getActivity());
                dialog.setTitle(R.string.title_t_shi);
                dialog.setMessageRes(R.string.message_tst_can_submit_smartclassroom);
                dialog.setMessageGravity(Gravity.CENTER);
                dialog.addButtonByRes(R.string.button_zdl);
                dialog.show();
                return;
            }
        } else {
            //排课必须选择日期
            if (TextUtils.isEmpty(startDate)) {
                ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_please_select_start_date), Toast.LENGTH_SHORT).show();
                return;
            }

            //排课必须选择上课时间
            if (weeklyArrangeTimes == null || weeklyArrangeTimes.size() == 0) {
                ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_please_select_lesson_start_time), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // When the new total is below the stored lectureCount, the user must confirm; confirming
        // calls doArrange directly, without the lesson-book load further down. Example:
        // lectureCount 10 with a typed total of 8 gives 2 > 0 and shows the warning. The setters
        // force 0 for non-weekly calendar courses, so it never fires there.
        if (Integer.parseInt(lectureCount) - Integer.parseInt(number) > 0) {
            CommonDialog2 dialog = new CommonDialog2(getActivity());
            dialog.setMessageText(String.format(SkinFacade.getSkinString(R.string.description_changed_lecture_count_warning),
                    lectureCount, String.valueOf(lessonTotalEt.getText())));
            dialog.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
            dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new ButtonClickListener() {
                @Override
                public void onClick(View view) {
                    doArrange(considerGroup);
                }
            });
            dialog.show();
            return;
        }

        // Weekly schedules that never opened the lesson picker load the course book first, which
        // fills lectureIds with all lessons; doArrange then runs only if that load succeeded.
        if (weekly && lectureIds == null) {
            loadLessonBook(loaded -> submitWithConfirm(considerGroup, loaded));
        } else {
            doArrange(considerGroup);
        }
    }

    /**
     * The load flag is ignored here, because this is reached only after a successful load.
     */
    private void submitWithConfirm(boolean considerGroup, boolean loaded) {
        doArrange(considerGroup);
    }

    /**
     * Builds the request from the collected state, rejects an assistant who is the same user as
     * the main teacher, and then passes the request either to group creation or directly to
     * arrangeCourse.
     */
    private void doArrange(final boolean considerGroup) {
        final SCourseArrangeArgu argu = new SCourseArrangeArgu();
        argu.teacherId = mainTeacher.userId;
        if (assistantTeacher != null) {
            argu.assistantId = assistantTeacher.userId;
            // Compares user ids, so picking the same person for both roles is caught; mainTeacher
            // is non-null here because submit returns early without one.
            if(argu.assistantId.equals(argu.teacherId)){
                ToastUtils.showToast(getActivity(),
                        SkinFacade.getSkinString(R.string.message_teacher_assistant_can_not_be_one), Toast.LENGTH_SHORT);
                return;
            }
        }

        if (courseType == eScheduleCouseType.Calendar) {
            argu.arrangeTimeType = eArrangeTimeType.calendar;
            argu.arrangeTimes = calendarArrangeTimes.toArray(new ArrangeTime[0]);

        } else {
            argu.startDate = startDate;
            // everyDay stays true only when every weekly slot has weekday -7, the picker's
            // every-day entry; an empty list also leaves it true.
            boolean everyDay = true;
            // 查看是否跳天
            for (ArrangeTime time : weeklyArrangeTimes) {
                if (time.weekday != -7) {
                    everyDay = false;
                }
            }

            // When every-day entries are mixed with specific weekdays, each every-day slot is
            // expanded into seven slots for weekdays 1 to 7 and the whole set is sent as
            // cycle_week. If every entry is every-day, the entries are sent unchanged as
            // cycle_day. Example: an every-day 08:00 slot plus a weekday-3 10:00 slot becomes 8
            // entries.
            List<ArrangeTime> weekTimeList = new ArrayList<>();
            for (int i = 0; i < weeklyArrangeTimes.size(); i++) {
                if (!everyDay && weeklyArrangeTimes.get(i).weekday == -7) {
                    for (int j = 0; j < 7; j++) {
                        weekTimeList.add(new ArrangeTime(j + 1,
                                weeklyArrangeTimes.get(i).startTime,
                                weeklyArrangeTimes.get(i).endTime,
                                weeklyArrangeTimes.get(i).duration));
                    }
                } else {
                    weekTimeList.add(weeklyArrangeTimes.get(i));
                }
            }
            //上课日期
            argu.arrangeTimes = new ArrangeTime[weekTimeList.size()];
            weekTimeList.toArray(argu.arrangeTimes);

            argu.arrangeTimeType = everyDay ? eArrangeTimeType.cycle_day : eArrangeTimeType.cycle_week;
        }

        // Lesson ids are attached only for weekly schedules.
        if (weekly) {
            argu.lectureIds = lectureIds;
        }

        if(TextUtils.isEmpty(classPeriod)){
            classPeriod = "0";
        }

        // Colour is sent for every live type and layout only for one-to-many live; for other
        // lectures both fields stay unset.
        if (isLiveType()) {
            argu.classColorType = classColorType;
            if (lectureType == eLectureType.one_to_many_live) {
                argu.classLayoutType = classLayoutType;
            }
        }
        argu.hasEditCourse = editCourse;
        argu.needRecord = needRecord;
        argu.number = number;
        argu.classPeriod = classPeriod;
        // Defaults to group assignment; the branches below may switch it to institution-wide.
        argu.assignType = eAssignType.group;
        argu.courseId = courseId;

        // With considerGroup set, a group named groupTitle is first created in the user's
        // institution, and the request continues in onGroupCreated. The other path uses the
        // existing groups or groupId.
        if (considerGroup) {
            final ScheduleCourseView self = this;
            showLoadingDialog();
            Services.socialMemberService.createGroupWithCampus(groupTitle, groupTitle, AppGlobals.userSession.institution.code,
                    null, (response, error) -> {
                        self.onGroupCreated(argu, response, error);
                    });
        } else {
            // Group assignment sends the ids from groupInfos (none for institution-wide) and
            // clears groupId, so destId is null. Otherwise destId is the single groupId stored by
            // setUserAssignment.
            if (isGroupAssign) {
                groupId = null;
                if (!isInstAssign) {
                    List<String> groupIds = new ArrayList<>();
                    for (SGroupInfo info : groupInfos) {
                        groupIds.add(info.id);
                    }
                    argu.groupIds = new String[groupIds.size()];
                    groupIds.toArray(argu.groupIds);
                }
                argu.assignType = isInstAssign ? eAssignType.inst : eAssignType.group;
            }
            argu.destId = groupId;
            arrangeCourse(argu, true);
        }
    }

    /**
     * On success, stores the new group's id and title, places the id in groupIds or destId by the
     * same rule as doArrange, and adds the students one by one before arranging. On failure, shows
     * the arrange-failed toast and sends no request.
     */
    private void onGroupCreated(final SCourseArrangeArgu argu, GetGroupResponse response, Exception error) {
        this.hideLoadingDialog();
        if (ErrorToaster.handleResult(getActivity(), response, error, SkinFacade.getSkinString(R.string.message_tst_create_class))) {
            AppGlobals.appState.messageDispatcher.send(38, (Object) null);
            this.groupId = response.groupId;
            if (isGroupAssign) {
                argu.groupIds = new String[]{response.groupId};
                argu.assignType = isInstAssign ? eAssignType.inst : eAssignType.group;
            } else {
                argu.destId = response.groupId;
            }

            this.groupTitle = response.group.title;
            // Iterates over a new list built from students, so the recursive chain walks that
            // snapshot rather than the stored list.
            Iterator<SUser> iterator = new ArrayList<>(students).iterator();
            addStudentsToGroup(response.groupId, iterator, new ArrangeCallback() {
                @Override
                public void onUserAdded(boolean success, SUser user) {
                    if (!success) {
                        failedStudents.add(user);
                    }
                }

                @Override
                public void onAllAdded(boolean all) {
                    // addStudentsToGroup always reports true once the iterator is exhausted, so
                    // the course is arranged after the last student even if some additions failed;
                    // those students are collected in failedStudents.
                    if (all) {
                        arrangeCourse(argu, false);
                    }
                }
            });
        } else {
            ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_arrange_course_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the request. On success, sets result code 171, finishes the activity, schedules
     * message 40 after 1000 ms through the http client, and shows a partial-success toast if any
     * student failed. The fifth argument to handleResult is false whenever students failed.
     */
    public void arrangeCourse(SCourseArrangeArgu argu, boolean success) {
        final ScheduleCourseView self = this;
        showLoadingDialog();
        Services.socialActivityService.arrangeCourse(argu, new ResponseCallback<ArrangedCourseResponse>() {
            @Override
            public void onFinish(ArrangedCourseResponse response, Exception error) {
                // Evaluated when the response arrives, by which time onGroupCreated's student
                // chain has finished collecting failures.
                boolean hasFailedStudents = (self.failedStudents != null) && self.failedStudents.size() > 0;

                self.hideLoadingDialog();
                if (ErrorToaster.handleResult(getActivity(), response, error, SkinFacade.getSkinString(R.string.message_tst_schedule_course), !hasFailedStudents, true)) {
                    getActivity().setResult(171);
                    getActivity().finish();
                    AppGlobals.runtimeConfig.httpClient.sendDelayed(40, null, 1000);
                    if (hasFailedStudents) {
                        ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_arrange_course_class_success_add_student_fail), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Walks the iterator recursively: each student gets one status request, and the next request
     * starts only from the previous callback, so the calls run strictly one after another. A null
     * or unsuccessful response counts as a failure for that user, and the chain continues. An
     * empty iterator calls onAllAdded immediately.
     */
    public void addStudentsToGroup(final String groupId, final Iterator<SUser> iterator, final ArrangeCallback callback) {
        boolean hasNext = iterator.hasNext();
        if (hasNext) {
            AppGlobals.appState.loadingIndicator.onShow();
            final SUser user = iterator.next();
            Services.socialMemberService.getUserGroupStatus(groupId, user.userId, new ResponseCallback<BaseResponse>() {
                @Override
                public void onFinish(BaseResponse response, Exception error) {
                    AppGlobals.appState.loadingIndicator.onHide();
                    callback.onUserAdded(response != null && response.isSucess(), user);
                    addStudentsToGroup(groupId, iterator, callback);
                }
            });
        } else {
            // hasNext is false in this branch, so the argument is always true.
            callback.onAllAdded(!hasNext);
        }
    }

    // 选择老师
    private void pickMainTeacher() {
        Intent intent = new Intent(getActivity().getSelf(), AddTeachersActivity.class);
        // When groupId is empty and exactly one group info exists, that group's id is used;
        // ignoreGroupId sends null instead. show_all_teacher is true when there is no group id or
        // the user's role is not group teacher.
        String finalGroupId = (TextUtils.isEmpty(groupId) && groupInfos != null && groupInfos.size() == 1) ? groupInfos.get(0).id : groupId;
        intent.putExtra("groupId", ignoreGroupId ? null : finalGroupId);
        intent.putExtra("show_all_teacher", finalGroupId == null || AppGlobals.userSession.profile.role != eGroupRole.groupTeacher);
        getActivity().startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                // Only result code 161 with data replaces the main teacher; the label then
                // switches from the placeholder style to the gray colour.
                if (resultCode == 161 && data != null) {
                    mainTeacher = AppHelper.getExtraObject(data, SUser.class);
                    teacherNameTv.setText(mainTeacher.nickname);
                    teacherNameTv.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_gray));
                }
            }
        });
    }

    // 选择辅导老师
    private void pickAssistantTeacher() {
        Intent intent = new Intent(getActivity().getSelf(), AddTeachersActivity.class);
        // Same group-id and show_all_teacher rules as pickMainTeacher, so both pickers list
        // teachers from the same scope.
        String finalGroupId = (TextUtils.isEmpty(groupId) && groupInfos != null && groupInfos.size() == 1) ? groupInfos.get(0).id : groupId;
        intent.putExtra("groupId", ignoreGroupId ? null : finalGroupId);
        intent.putExtra("show_all_teacher", finalGroupId == null || AppGlobals.userSession.profile.role != eGroupRole.groupTeacher);
        getActivity().startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                if (resultCode == 161 && data != null) {
                    assistantTeacher = AppHelper.getExtraObject(data, SUser.class);
                    assistantTeacherNameTv.setText(assistantTeacher.nickname);
                }
            }
        });
    }

    /**
     * An empty name means no assistant is set, so the picker opens directly. Otherwise a dialog
     * offers to delete the assistant, which clears both the field and the label, or to pick a
     * replacement.
     */
    private void onAssistantTeacherClick() {
        if (TextUtils.isEmpty(assistantTeacherNameTv.getText())) {
            pickAssistantTeacher();
        } else {
            final SimpleConfirmDialog dialog = new SimpleConfirmDialog(getActivity());
            dialog.setMessage(SkinFacade.getSkinString(R.string.message_please_select_operation));

            dialog.setLeftTextResId(R.string.button_delete_assistant);
            dialog.setRightTextResId(R.string.button_modify_assistant);

            dialog.setTextSizeRes(ViewUtils.getResourceSizePx(getActivity(), com.quanevan.tyty.common.R.dimen.font_text_t5));

            dialog.setLeftClickListener(new com.quanevan.tyty.common.customView.CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View view) {
                    assistantTeacher = null;
                    assistantTeacherNameTv.setText("");
                    dialog.dismiss();
                }
            });

            dialog.setRightClickListener(new com.quanevan.tyty.common.customView.CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View view) {
                    pickAssistantTeacher();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Records a picked weekday, start time and duration. The label reads day then start-end,
     * startTime and endTime come from formatClock of minute values, and duration is the difference
     * of the clamped end and start values. Example: the 540-minute start with a 45-minute duration
     * gives an end value of 585.
     */
    private void addTimeSlot(PickScheduleCourseTime day, PickScheduleCourseTime timeSlot, PickScheduleCourseTime duration) {
        int value = timeSlot.getValue() + duration.getValue();
        String name = String.format("%s %s-%s", day.getText(), timeSlot.getText(), PickScheduleCourseTime.formatStartTime(value));
        //添加文本
        selectedTimeTexts.add(name);
        //添加上课日期
        ArrangeTime arrangeTime = new ArrangeTime();
        arrangeTime.weekday =  day.getValue();
        arrangeTime.startTime = PickScheduleCourseTime.formatClock(timeSlot.getValue());
        arrangeTime.endTime = PickScheduleCourseTime.formatClock(timeSlot.getValue() + duration.getValue());
        arrangeTime.duration = String.valueOf(PickScheduleCourseTime.clampToMax(timeSlot.getValue() + duration.getValue()) - PickScheduleCourseTime.clampToMax(timeSlot.getValue()));
        weeklyArrangeTimes.add(arrangeTime);

        // Reloads the grid from selectedTimeTexts so the new label appears.
        gridAdapter.refreshFromStart();

        // At 8 or more slots the grid leaves cell mode; confirmDeleteTime switches it back on when
        // the count drops.
        if(gridAdapter.getCount() >= 8){
            gridAdapter.setCellMode(false);
        }
    }

    /**
     * Builds the three-column picker of weekday, start time and duration; a confirmed selection
     * appends a slot through addTimeSlot. The initial options 0, 0 and 5 mean every day, the first
     * start time and the sixth duration, which is 30 minutes.
     */
    private void initTimePicker() {

        OptionsPickerView.Builder builder = new OptionsPickerView.Builder<>(getActivity(), new OptionsPickerListeners.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(PickerItem pickerData0, PickerItem pickerData1, PickerItem pickerData2, View v) {
                onSelected((PickScheduleCourseTime) pickerData0, (PickScheduleCourseTime) pickerData1, (PickScheduleCourseTime) pickerData2, v);
            }

            public void onSelected(PickScheduleCourseTime day, PickScheduleCourseTime timeSlot, PickScheduleCourseTime duration, View v) {
                addTimeSlot(day, timeSlot, duration);
            }
        })
                .setOutsideCancelable(false)
                .setContentTextSize(ViewUtils.getResourceSizePx(getActivity(), R.dimen.text_content_normal_font))
                .setButtonTextSize(R.dimen.text_button_normal_font)
                .setButtonTextColor(ViewUtils.getColor(getActivity(), R.color.ls_color_black))
                .setTitleText(SkinFacade.getSkinString(R.string.title_xzsj) + DateTimeUtils.timezoneLabel());
        timePicker = builder.setSelectOptions(0, 0, 5).build();

        // date
        ArrayList<PickScheduleCourseTime> weekdays = new ArrayList<>();

        // Weekday column order: position 0 is the every-day entry with value -7, and positions 1
        // to 7 hold values 7 down to 1. mapWeekday depends on this order.
        String mt_tian =SkinFacade.getSkinString(R.string.description_mt_tian);
        weekdays.add(PickScheduleCourseTime.ofCycle(-7, mt_tian ));

        String mzr =SkinFacade.getSkinString(R.string.description_mzr);
        weekdays.add(PickScheduleCourseTime.ofCycle(7, mzr));

        String mzl =SkinFacade.getSkinString(R.string.description_mzl);
        weekdays.add(PickScheduleCourseTime.ofCycle(6, mzl));

        String mzw = SkinFacade.getSkinString(R.string.description_mzw);
        weekdays.add(PickScheduleCourseTime.ofCycle(5, mzw));

        String mzs = SkinFacade.getSkinString(R.string.description_mz_si);
        weekdays.add(PickScheduleCourseTime.ofCycle(4, mzs));

        String mzsa =SkinFacade.getSkinString(R.string.description_mz_san);
        weekdays.add(PickScheduleCourseTime.ofCycle(3, mzsa));

        String mze =SkinFacade.getSkinString(R.string.description_mze);
        weekdays.add(PickScheduleCourseTime.ofCycle(2, mze));

        String mzy =SkinFacade.getSkinString(R.string.description_mzy);
        weekdays.add(PickScheduleCourseTime.ofCycle(1, mzy));

        // time slots
        timeSlots = new ArrayList<>();
        // Values are minutes since midnight; comparing against endHour as a double keeps the half
        // hour, so 1410 is the last start included.
        for (int i = (startHour * 60); i <= endHour * 60.0; i += timeInterval) {
            timeSlots.add(PickScheduleCourseTime.ofStartTime(i));
        }

        // durations
        ArrayList<PickScheduleCourseTime> durations = new ArrayList<>();
        // Builds 36 durations from 5 to 180 minutes in 5-minute steps, so index 5 is 30 minutes.
        for (int i = 5; i <= 180; i += 5) {
            durations.add(PickScheduleCourseTime.ofDuration(i));
        }

        timePicker.setPicker(weekdays, timeSlots, durations);
    }

    /**
     * Stores the chosen date as yyyy-MM-dd for the request and displays it as yyyy/MM/dd with the
     * weekday name, switching the text from the grey placeholder colour to black.
     */
    private void showDatePicker() {
        DatePickerDialog.show(getActivity(),
                SkinFacade.getSkinString(R.string.title_xzkkrq) + DateTimeUtils.timezoneLabel(),
                new DatePickerListeners.OnDateSetListener() {
                    @Override
                    public void onDateSet(Date date, View v) {
                        startDate = DateTimeUtils.dayFormatter.formatWithPattern(date, "yyyy-MM-dd");
                        startDateTv.setText(DateTimeUtils.dayFormatter.formatWithPattern(date, "yyyy/MM/dd") + " (" + DateTimeUtils.weekdayNameOf(date) + ")");
                        startDateTv.setTextColor(getActivity().getResources().getColor(R.color.ls_color_black));
                    }
                });
    }

    /**
     * Binds only views whose tag is a ClassTimeRangeHolder. The delete listener captures the
     * position, which indexes both parallel lists because the grid reloads from the start after
     * every change.
     */
    @Override
    public void bindView(final int position, View convertView, String item) {
        if (convertView.getTag() instanceof ClassTimeRangeHolder) {
            ClassTimeRangeHolder holder = (ClassTimeRangeHolder) convertView.getTag();
            holder.bind(position, item, false);
            holder.rangeTv.setText(item);
            holder.deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDeleteTime(position);
                }
            });
        }
    }

    @Override
    public void onRequesterData(int start, int count, ArrayReceiver<String> receiver) {
        receiver.receiveArray(selectedTimeTexts, null);
    }

    @Override
    public View createView2(ViewGroup parent) {
        return ClassTimeRangeHolder.inflateView(getInflater(), parent);
    }

    @Override
    public Class<?> getCellClass() {
        return ClassTimeRangeHolder.class;
    }

    @Override
    public void updateSelection(View itemView, boolean selected) {
    }

    /**
     * Asks before deleting. Confirming removes the same index from weeklyArrangeTimes and
     * selectedTimeTexts, keeping them aligned. The count that decides cell mode is read before
     * refreshFromStart reloads the grid.
     */
    private void confirmDeleteTime(final int position) {
        new CommonDialog2(getActivity())
                .setTitleText(SkinFacade.getSkinString(R.string.title_t_shi))
                .setMessageText(String.format(SkinFacade.getSkinString(R.string.message_dig_delete_enq_s), selectedTimeTexts.get(position)))
                .addButtonByRes(R.string.button_q_xiao)
                .addButtonRes(R.string.button_q_ding, new ButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        weeklyArrangeTimes.remove(position);
                        selectedTimeTexts.remove(position);

                        if(gridAdapter.getCount() <= 8){
                            gridAdapter.setCellMode(true);
                        }
                        gridAdapter.refreshFromStart();

                    }
                }).show();
    }

    /**
     * Chinese UI uses the title font size for every label and value here, and other languages use
     * the smaller content font; placeholder and label texts are applied through applyTextSkin.
     */
    private void updateTextSizes() {
        courseNameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(getActivity(), AppGlobals.kidsSetting.language == eLan.ch ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));
        classNameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(getActivity(), AppGlobals.kidsSetting.language == eLan.ch ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));

        TextView courseNameDesc = (TextView) findView(R.id.schedule_course_name_desc);
        applyTextSkin(courseNameDesc, R.string.description_kcmc_sub);
        courseNameDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(getActivity(), AppGlobals.kidsSetting.language == eLan.ch ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));

        classNameDescTv = (TextView)findView(R.id.schedule_class_name_desc);
        int descId;
        // The class label reads as a scope description for institution-wide assignment or more
        // than one group, and as a class name otherwise, matching the text that initViews sets for
        // the class.
        if(isInstAssign || (groupInfos != null && groupInfos.size() > 1)){
            descId = R.string.description_skfw_sub;
        }else{
            descId = R.string.description_bjmc_sub;
        }
        applyTextSkin(classNameDescTv, descId);
        classNameDescTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(getActivity(), AppGlobals.kidsSetting.language == eLan.ch ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));

        TextView teacherNameDesc = (TextView) findView(R.id.schedule_course_teacher_desc);
        applyTextSkin(teacherNameDesc, R.string.description_zjls_sub);
        teacherNameDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(getActivity(), AppGlobals.kidsSetting.language == eLan.ch ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));
        applyTextSkin(teacherNameTv, R.string.title_bx_qxzls);
        teacherNameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(getActivity(), AppGlobals.kidsSetting.language == eLan.ch ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));

        TextView startDateDesc = (TextView) findView(R.id.schedule_course_date_desc);
        applyTextSkin(startDateDesc, R.string.description_kkrq_sub);
        startDateDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(getActivity(), AppGlobals.kidsSetting.language == eLan.ch ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));

        TextView oneLessonMinutesDesc = (TextView) findView(R.id.schedule_lesson_per_desc);
        applyTextSkin(oneLessonMinutesDesc, R.string.descriptin_mjkk_sub);
        oneLessonMinutesDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(getActivity(), AppGlobals.kidsSetting.language == eLan.ch ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));

        TextView oneLessonMinutesName = (TextView) findView(R.id.schedule_lesson_hour);
        applyTextSkin(oneLessonMinutesName, R.string.description_k_shi);
        oneLessonMinutesName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(getActivity(), AppGlobals.kidsSetting.language == eLan.ch ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));

        TextView totalLessonDesc = (TextView) (findView(R.id.schedule_course_lesson_total_desc));
        // Weekly schedules use a different label for the total than other schedules.
        applyTextSkin(totalLessonDesc, weekly?R.string.description_xzkj_sub : R.string.description_zkjs_sub);
        totalLessonDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(getActivity(), AppGlobals.kidsSetting.language == eLan.ch ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));

        TextView startTimeDesc = (TextView) (findView(R.id.schedule_course_start_time_desc));
        applyTextSkin(startTimeDesc, R.string.description_sksj_sub);
        startTimeDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(getActivity(), AppGlobals.kidsSetting.language == eLan.ch ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));
        // Calendar layouts add top padding of 10 units scaled by AutoUtils' percent height.
        if (courseType == eScheduleCouseType.Calendar) {
            startTimeDesc.setPadding(0, AutoUtils.getPercentHeightSize(10), 0, 0);
        }

        // The start date begins as a placeholder in the grey colorTextG2; showDatePicker replaces
        // both the text and the colour.
        applyTextSkin(startDateTv, R.string.title_bx_qxzkkrq);
        startDateTv.setTextColor(getActivity().getResources().getColor(R.color.colorTextG2));

        startDateTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(getActivity(), AppGlobals.kidsSetting.language == eLan.ch ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));

        TextView lessonNumDesc = (TextView) (findView(R.id.schedule_lesson_num_desc));
        applyTextSkin(lessonNumDesc, R.string.description_jie);
        lessonNumDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(getActivity(), AppGlobals.kidsSetting.language == eLan.ch ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));

        if (lectureType != eLectureType.one_to_one_live) {
            TextView assistantTeacherDesc = (TextView) (findView(R.id.schedule_assistant_teacher_desc));
            applyTextSkin(assistantTeacherDesc, R.string.description_assistteacher_sub);
            assistantTeacherDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(getActivity(), AppGlobals.kidsSetting.language == eLan.ch ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));

            assistantTeacherNameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(getActivity(), AppGlobals.kidsSetting.language == eLan.ch ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));
        }

        TextView recordVideoDesc = (TextView) findView(R.id.schedule_lesson_video_desc);
        applyTextSkin(recordVideoDesc, R.string.description_lzhf_sub);
        recordVideoDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(getActivity(), AppGlobals.kidsSetting.language == eLan.ch ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));

    }

    /**
     * Drops the picker, grid controller and grid after the superclass release, so handlers that
     * use them must not run afterwards.
     */
    @Override
    public void release() {
        super.release();
        timePicker = null;
        gridAdapter = null;
        gridView = null;
    }

    /**
     * Converts a weekday index from DateTimeUtils.weekdayIndexOf into a picker position. Indexes 1
     * to 6 land on the entry whose value equals the index, at position 8 minus the index. Index 0
     * lands on position 1, whose value is 7. Anything else, such as -1, gives 0, the every-day
     * entry.
     */
    private int mapWeekday(int weekday) {
        int w = 0;
        switch (weekday) {
            case 0:
                w = 1;
                break;
            case 1:
                w = 7;
                break;
            case 2:
                w = 6;
                break;
            case 3:
                w = 5;
                break;
            case 4:
                w = 4;
                break;
            case 5:
                w = 3;
                break;
            case 6:
                w = 2;
                break;
        }
        return w;
    }

    /**
     * True for the four live kinds, and false for null. It decides the visibility of the
     * recording, colour and room rows and which room fields doArrange sends.
     */
    public boolean isLiveType() {
        return lectureType != null &&
                (lectureType == eLectureType.live ||
                        lectureType == eLectureType.public_course ||
                        lectureType == eLectureType.one_to_one_live ||
                        lectureType == eLectureType.one_to_many_live);
    }

    /**
     * Progress callbacks for addStudentsToGroup: onUserAdded fires once per student with that
     * student's outcome, then onAllAdded fires once after the last.
     */
    public interface ArrangeCallback {
        void onAllAdded(boolean all);

        void onUserAdded(boolean success, SUser user);
    }

    /**
     * Stores a student-based assignment. Non-weekly calendar courses force the count to 0, since
     * submit takes their total from the picked slots. It leaves isInstAssign and groupInfos
     * untouched and must run before initViews.
     */
    public void setUserAssignment(String groupId,String groupTitle,boolean ignoreGroupId, List<SUser> students ,int lectureCount, boolean isGroupAssign){
        if(eScheduleCouseType.Calendar == courseType && !weekly){
            lectureCount = 0;
        }
        this.groupId = groupId;
        this.groupTitle = groupTitle;
        this.students = students;
        this.ignoreGroupId = ignoreGroupId;
        this.isGroupAssign = isGroupAssign;
        this.lectureCount = String.valueOf(lectureCount);
    }
    /**
     * Stores a group-based assignment and always sets isGroupAssign. groupInfos then feeds the
     * labels, the teacher pickers and groupIds, and the same zero rule applies to non-weekly
     * calendar courses.
     */
    public void setGroupAssignment(boolean isInstAssign, List<SGroupInfo> groupInfos, int lectureCount) {
        if(eScheduleCouseType.Calendar == courseType && !weekly){
            lectureCount = 0;
        }
        this.isInstAssign = isInstAssign;
        this.groupInfos = groupInfos;
        this.isGroupAssign = true;
        this.lectureCount =String.valueOf(lectureCount);
    }

    /**
     * Assigned once in the constructor and read for visibility, room options and lesson picking;
     * layoutIdFor receives it as a parameter instead.
     */
    private eLectureType lectureType;

}
