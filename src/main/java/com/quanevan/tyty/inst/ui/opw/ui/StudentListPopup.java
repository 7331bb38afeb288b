/*
 * Right-aligned popup that lists a lecture's students with attendance counts. Each row has buttons
 * to mark a student absent, mark them present, or, once present, share the lecture and show a
 * flower dialog. The constructor builds the window and starts loading at once through a
 * RecyclerListController, whose page loader calls LectureApi.fetchLectureUsers. Each response
 * moves to the UI thread, updates the three counters and the attend-all button, feeds the list,
 * then reports success or failure to the caller's BooleanFinishListener. Every successful action
 * reloads the list through that same path. show dims the activity window, and any dismissal
 * restores full alpha.
 */
package com.quanevan.tyty.inst.ui.opw.ui;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.course.LectureUsersResponse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.SLectureLeaveArgu;
import com.quanevan.service.social.model.course.SUserLecture;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.ui.SoundEffectPlayer;
import com.quanevan.tyty.common.ui.base.RecyclerCellFactory;
import com.quanevan.tyty.common.ui.base.RecyclerListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live_v2.view.LiveGotFlowerDialog;
import com.quanevan.tyty.inst.ui.opw.items.LectureApi;
import com.quanevan.tyty.inst.ui.opw.items.StudentViewHolder;
import com.zhy.autolayout.utils.AutoUtils;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.List;

/**
 * 课堂学生列表
 */
public class StudentListPopup {

    private BaseActivity activity;

    private PopupWindow popupWindow;

    private RecyclerView studentList;
    private RecyclerListController<SUserLecture, StudentViewHolder> studentAdapter;

    private TextView totalText;
    private TextView attendText;
    private TextView notAttendText;

    private Button attendAllButton;

    /**
     * Parsed with Long.parseLong when attendance records are built, so a non-numeric id throws
     * NumberFormatException on those clicks.
     */
    private String lectureId;

    /**
     * The listener is captured by the page loader, so it hears the outcome of the first load and
     * of every later reload.
     */
    public StudentListPopup(BaseActivity at, String lectureId, BooleanFinishListener listener) {
        this.activity = at;
        this.lectureId = lectureId;

        initPopup();

        loadStudents(listener);
    }

    /**
     * Guarded so the window is built only once. A transparent background is set because
     * PopupWindow needs one on older Android for outside touches to dismiss it; the dismiss
     * listener undims on every dismissal path.
     */
    private void initPopup() {
        if (popupWindow != null) {
            return;
        }

        View container = LayoutInflater.from(activity).inflate(R.layout.popup_window_course_student, null);

        int width = AutoUtils.getPercentWidthSize(674);
        popupWindow = new PopupWindow(activity);
        popupWindow.setContentView(container);
        popupWindow.setWidth(width);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(android.R.color.transparent));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(StudentListPopup.this::restoreAlpha);

        bindViews(container);
    }

    private void restoreAlpha() {
        setWindowAlpha(1);
    }

    /**
     * Dims the activity to 0.7 before showing the popup against the right edge.
     */
    public void show(View parent) {
        setWindowAlpha(0.7f);
        popupWindow.showAtLocation(parent, Gravity.RIGHT, 0, 0);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Changes the alpha of the activity's own window; FLAG_DIM_BEHIND is added on every call,
     * including when alpha is restored to 1.
     */
    private void setWindowAlpha(float v) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = v;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);
    }

    public void bindViews(View container) {
        studentList = container.findViewById(R.id.rv_student_list);

        ImageView backView = container.findViewById(R.id.iv_course_students_back);
        backView.setOnClickListener(this::onBackClick);

        totalText = container.findViewById(R.id.tv_total_value);
        attendText = container.findViewById(R.id.tv_student_attend);
        notAttendText = container.findViewById(R.id.tv_student_not_attend);

        attendAllButton = container.findViewById(R.id.btn_attend_all);
        attendAllButton.setOnClickListener(StudentListPopup.this::onAttendAllClick);
    }

    private void onBackClick(View v) {
        dismiss();
    }

    /**
     * On a successful callback the list is reloaded on the UI thread; a failure leaves the popup
     * unchanged.
     */
    private void onAttendAllClick(View v) {
        LectureApi.fetchLectureStatus(lectureId, StudentListPopup.this::onAttendAllDone);
    }

    private void onAttendAllDone(boolean suc) {
        if (suc) {
            activity.runOnUiThread(StudentListPopup.this::reloadStudents);
        }
    }

    /**
     * The button is disabled up front; updateCounts turns it back on if the reloaded list still
     * has anyone not marked done.
     */
    private void reloadStudents() {
        setAttendAllEnabled(false);

        studentAdapter.reloadData();
    }

    private void setAttendAllEnabled(boolean enabled) {
        int resId;
        if (enabled) {
            resId = R.drawable.img_course_students_allattendance;
        } else {
            resId = R.drawable.img_course_students_allattendanceunselectd;
        }
        attendAllButton.setBackground(SkinFacade.getSkinDrawable(resId));
        attendAllButton.setEnabled(enabled);
    }

    /**
     * Guarded so the controller is bound only once. loadNextPage triggers the first
     * fetchLectureUsers call.
     */
    private void loadStudents(BooleanFinishListener listener) {
        if (studentAdapter != null) {
            return;
        }

        studentAdapter = new RecyclerListController<>(activity, studentList, null, 2, 3);
        studentAdapter.bindAdapter(
                (page, size, dataListener) -> StudentListPopup.this.fetchLectureUsers(listener, page, size, dataListener),
                new RecyclerCellFactory<SUserLecture, StudentViewHolder>() {
                    @Override
                    public StudentViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
                        return new StudentViewHolder(parent, viewType);
                    }

                    @Override
                    public void onBindViewHolder2(StudentViewHolder holder, int position, SUserLecture entity) {
                        SUser user = entity.getUser();

                        holder.bindAvatar(user.photourl);
                        holder.setNameText(user.getShowName());

                        bindStudentStatus(holder, entity);

                        holder.getAttendView().setOnClickListener(v -> onLeaveClick(entity, v));
                        holder.getRewardView().setOnClickListener(v -> onStatusClick(entity, user, v));
                    }

                    // Records the student as absent for this lecture, with classPeriod "0".
                    private void onLeaveClick(SUserLecture entity, View v) {
                        SLectureLeaveArgu argu = new SLectureLeaveArgu();
                        argu.userId = entity.getUser().userId;
                        argu.id = Long.parseLong(lectureId);
                        argu.classPeriod = "0";
                        argu.status = eLectureStatus.absent;

                        LectureApi.submitLeaveArgu(argu, this::onLeaveDone);
                    }

                    private void onLeaveDone(boolean suc) {
                        if (suc) {
                            activity.runOnUiThread(() -> studentAdapter.reloadData());
                        }
                    }

                    // A student already marked done gets the lecture shared to them; anyone else
                    // is marked done with the same record shape as the absent case.
                    private void onStatusClick(SUserLecture entity, SUser user, View v) {
                        if (entity.getLectureStatus() == eLectureStatus.done) {
                            LectureApi.shareLecture(String.valueOf(lectureId), user.userId,
                                    dwo -> onStatusDone(entity, dwo));
                        } else {
                            SLectureLeaveArgu argu = new SLectureLeaveArgu();
                            argu.userId = entity.getUser().userId;
                            argu.id = Long.parseLong(lectureId);
                            argu.classPeriod = "0";
                            argu.status = eLectureStatus.done;

                            LectureApi.submitLeaveArgu(argu, this::onAttendDone);
                        }
                    }

                    // On success, shows the flower dialog with the student's name, plays the
                    // flower sound and reloads, all on the UI thread.
                    private void onStatusDone(SUserLecture entity, boolean suc) {
                        if (suc) {
                            activity.runOnUiThread(() -> {
                                new LiveGotFlowerDialog(activity).showGotFlowers(entity.getUser().getShowName());
                                SoundEffectPlayer.getInstance(activity).playLiveFlower();

                                studentAdapter.reloadData();
                            });
                        }
                    }

                    private void onAttendDone(boolean suc) {
                        if (suc) {
                            activity.runOnUiThread(() -> studentAdapter.reloadData());
                        }
                    }
                },
                -1);

        studentAdapter.loadNextPage();
    }

    /**
     * Passes 0, 0 to the API whatever page and size the controller asks for.
     */
    private void fetchLectureUsers(BooleanFinishListener listener, int page, int size, ArrayReceiver dataListener) {
        LectureApi.fetchLectureUsers(lectureId, 0, 0,
                userLectureList -> StudentListPopup.this.dispatchUsers(dataListener, listener, userLectureList));
    }

    private void dispatchUsers(ArrayReceiver dataListener, BooleanFinishListener listener, LectureUsersResponse response) {
        activity.runOnUiThread(() -> handleUsers(response, dataListener, listener));
    }

    /**
     * A null response or a null user list reports false and leaves the counters and list
     * untouched.
     */
    private void handleUsers(LectureUsersResponse response, ArrayReceiver dataListener, BooleanFinishListener listener) {
        if (response != null && response.lectureUsers != null) {
            updateCounts(response.lecture, response.lectureUsers);

            dataListener.receiveArray(response.lectureUsers, null);
            listener.onFinish(true);
        } else {
            listener.onFinish(false);
        }
    }

    /**
     * Reads response.lecture without a null check. Not attended is total minus attended, for
     * example 30 and 27 give 3. Attend-all is enabled when any student in this response is not
     * done, so an empty list disables it.
     */
    private void updateCounts(SLecture lecture, List<SUserLecture> userList) {
        totalText.setText(String.valueOf(lecture.sdutentNumber));
        attendText.setText(String.valueOf(lecture.attendanceNumber));

        int diff = lecture.sdutentNumber - lecture.attendanceNumber;
        notAttendText.setText(String.valueOf(diff));

        boolean enabled = false;
        for (SUserLecture entity : userList) {
            if (entity.getLectureStatus() != eLectureStatus.done) {
                enabled = true;
                break;
            }
        }
        setAttendAllEnabled(enabled);
    }

    /**
     * Done students show the attended label, the reward label and their flower count with the flag
     * true; others show an empty attend label, the other reward label and the flag false.
     */
    private void bindStudentStatus(StudentViewHolder holder, SUserLecture entity) {
        if (entity.getLectureStatus() == eLectureStatus.done) {
            holder.setAttendText(SkinFacade.getSkinString(R.string.button_course_have_attendance));
            holder.setRewardText(SkinFacade.getSkinString(com.quanevan.service.R.string.button_shh));
            holder.setFlowerCount(entity.getUser().flower, true);
        } else {
            holder.setAttendText("");
            holder.setRewardText(SkinFacade.getSkinString(com.quanevan.service.R.string.description_c_qin));
            holder.setFlowerCount(entity.getUser().flower, false);
        }
    }
}
