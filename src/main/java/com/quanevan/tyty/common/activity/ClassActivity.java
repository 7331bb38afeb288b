/*
 * Shows a full-screen list of classes and, when one is picked, asks the user to confirm publishing
 * or sharing a piece of content to that class. onCreate sizes the window, then readIntentExtras
 * copies the launch extras into fields, and initView binds a BackgroundView to ClassListAdapter
 * with reload and item-click listeners built from this activity. The package-visible methods
 * dispatchPublish and showShareDialog open the matching dialog for a chosen SGroupInfo. They read
 * the fields set earlier, so they depend on readIntentExtras having run. The publish dialog is
 * picked by workcellType, and the share content type by whether lessonId is set.
 */
package com.quanevan.tyty.common.activity;

import com.quanevan.common.UI.activity.BaseActivity;
import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.adapter.ClassListAdapter;
import com.quanevan.tyty.common.customView.BackgroundView;
import com.quanevan.tyty.common.customView.ConfirmDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.ReloadDataListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ClassActivity extends BaseActivity {
    Activity activity = this;
    BackgroundView classView;

    ConfirmDialog confirmDialog;
    /**
     * Set from the launch extras; when present, readIntentExtras also computes the start and end
     * dates below.
     */
    String workcellId = null;

    String startDate;
    String endDate;


    /**
     * Taken from the intent, but replaced by lessonId whenever that extra is given.
     */
    String mediaId = null;
    private String mediaTitle = null;
    private String lessonId = null;
    /**
     * Stays plan when the launch intent carries no workcellType string.
     */
    private eWorkcellType workcellType = eWorkcellType.plan;
    /**
     * Shared by the serial and share dialogs; each call builds a new dialog and overwrites this
     * reference.
     */
    private MessageDialog actionDialog;

    /**
     * Builds today's date shifted by n days as year-month-day, zero-padding only the day: a
     * shifted day of 7 in the third month gives the year followed by -3-07. Calendar.MONTH is
     * zero-based, hence the +1, and Calendar.add rolls over month and year ends, so n = 6 near a
     * month's end lands in the next month.
     */
    private String formatDate(int n) {
        Calendar today = Calendar.getInstance();
        if (n != 0) {
            today.add(Calendar.DATE, n);
        }
        String day = today.get(Calendar.DATE) < 10 ? "0" + today.get(Calendar.DATE) : today.get(Calendar.DATE) + "";
        String date = today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + day;
        return date;
    }

    /**
     * Sets the window's layout width and height to the display's pixel size so the activity covers
     * the whole screen.
     */
    private void fitWindowToScreen() {
        WindowManager wm = this.getWindowManager();
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        params.width = metrics.widthPixels;
        params.height = metrics.heightPixels;
        this.getWindow().setAttributes(params);

    }

    /**
     * The text shows the group title and the start and end dates, which readIntentExtras fills
     * only when workcellId was supplied; otherwise both stay null.
     */
    private void showPlanDialog(final SGroupInfo group) {
        confirmDialog = new ConfirmDialog(this, "是否布置作业到班级：" + group.title + "?", "", "起始时间：" + startDate, "截止时间：" + endDate,
                new PlanConfirmCallback(this, group));
        confirmDialog.show();

    }

    /**
     * Returns true only when src falls strictly before des at day precision; equal dates, or a
     * string that fails to parse, both give false. Not private, so other classes in this package
     * can call it.
     */
    final boolean isBeforeDate(String src, String des) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date before = sdf.parse(src);
            Date after = sdf.parse(des);
            if (before.before(after)) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();

        }
        return false;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_class);

        // Runs after setContentView because initView looks up views by id in the inflated layout.
        fitWindowToScreen();
        readIntentExtras();
        initView();
    }

    private void readIntentExtras() {
        workcellId = getIntent().getStringExtra("workcellId");
        mediaId = getIntent().getStringExtra("mediaId");
        mediaTitle = getIntent().getStringExtra("mediaTitle");
        lessonId = getIntent().getStringExtra("lessonId");
        String workcellTypeStr = getIntent().getStringExtra("workcellType");
        if (workcellTypeStr != null) {
            // Enum.valueOf throws IllegalArgumentException if the string names no eWorkcellType
            // constant.
            workcellType = Enum.valueOf(eWorkcellType.class, workcellTypeStr);
        }
        // A lesson id takes precedence, so every later use of mediaId refers to the lesson.
        if (lessonId != null) {
            mediaId = lessonId;
        }

        if (workcellId != null) {
            //publish lesson plan to class, start date is today, end date is six days from today
            startDate = formatDate(0);
            endDate = formatDate(6);
        }

    }

    private void showSerialDialog(final SGroupInfo group) {

        actionDialog = new MessageDialog(this);
        actionDialog.title("布置系列作业").message("是否布置系列作业到班级：" + group.title);
        actionDialog.positiveButton("是", R.drawable.background_blue, new SerialConfirmListener(this, group)
        );
        actionDialog.negativeButton("否", R.drawable.background_cyan, null);
        actionDialog.show();

    }

    private void initView() {
        classView = (BackgroundView) findViewById(R.id.class_view);
        // The adapter is handed over by class name rather than as an instance.
        classView.setAdapter(ClassListAdapter.class.getName(), false);
        classView.setReloadDataListener(reloadListener);
        classView.setClickItemListener(itemClickListener);
    }


    /**
     * Field initializers run during construction, before onCreate, so this listener and
     * itemClickListener already exist when initView attaches them.
     */
    private ReloadDataListener reloadListener = new ClassReloadListener(this);

    /**
     * Any workcellType other than plan or serial leaves this method doing nothing.
     */
    final void dispatchPublish(final SGroupInfo group) {
        if (workcellType == eWorkcellType.plan) {//plan  work
            showPlanDialog(group);
        } else if (workcellType == eWorkcellType.serial) {//serial  work
            showSerialDialog(group);
        }
    }

    /**
     * Packs today's date into one integer as year*10000 + month*100 + day; month 3, day 7 adds
     * 307. Later dates therefore always give larger numbers.
     */
    final int getTodayDateNumber() {
        Calendar todaydate = Calendar.getInstance();
        int year = todaydate.get(Calendar.YEAR);
        int month = todaydate.get(Calendar.MONTH) + 1;
        int day = todaydate.get(Calendar.DATE);
        int dateNumber = year * 10000 + month * 100 + day;
        return dateNumber;

    }

    /**
     * Without a lessonId the content is shared as a book URL with the tip 绘本; with one it is
     * shared as a lesson with the tip 故事. The chosen type is passed to ShareConfirmListener
     * together with the group.
     */
    final void showShareDialog(final SGroupInfo item) {
        actionDialog = new MessageDialog(ClassActivity.this);
        final eContentType contentType;
        String tip;
        if (lessonId == null) {
            contentType = eContentType.EduBookURL;
            tip = "绘本";
        } else {
            tip = "故事";
            contentType = eContentType.EduLesson;
        }
        actionDialog.title("分享绘本");
        actionDialog.message("是否分享" + tip + "《" + mediaTitle + "》到班级" + item.title);
        actionDialog.positiveButton("是", R.drawable.background_blue, new ShareConfirmListener(this, item, contentType)
        );
        actionDialog.negativeButton("否", R.drawable.background_red, null);
        actionDialog.show();
    }


    //////////////////////////////////////////////listener///////////////////////////////////////////

    private AdapterView.OnItemClickListener itemClickListener = new ClassItemClickListener(this);


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the view reference once the activity is destroyed.
        classView = null;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }


}
