/*
 * Hosts a week calendar above a ViewPager of seven SerialHomeworkFragment pages, all built for the
 * shareId from the intent. It also has previous, next, back-to-today and close buttons. onCreate
 * sets the layout, sizes the window to the display and reads shareId, then posts view setup 200 ms
 * later through the handler. onDestroy drops that post if it has not yet run. Each listener is a
 * separate class that holds the activity.
 */
package com.quanevan.tyty.common.ui.group.homework;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.CalendarView.WeekView;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

public class GroupSerialHomeworkActivity extends FragmentActivity {

    /**
     * Ends up holding the display text from initDateText, which runs after the dash format is
     * written.
     */
    String today = null;

    TextView dateText;
    WeekView weekView;
    ViewPager viewPager;
    LinkedList<Fragment> fragments = new LinkedList<Fragment>();
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private HomeworkPagerAdapter pagerAdapter;
    private ColorFiltButton leftButton;
    private ColorFiltButton rightButton;
    private ColorFiltButton backTodayButton;
    private ColorFiltImageView closeButton;
    private Handler handler = new Handler();
    private String shareId = null;

    final void initViews() {
        // Order matters: the pager and week view must exist before the selected position is
        // applied below.
        Date today = new Date();
        SimpleDateFormat dateFormatArabic = new SimpleDateFormat("yyyy-MM-dd");
        this.today = dateFormatArabic.format(today);
        initDateText();
        initWeekView();
        initViewPager();
        initLeftButton();
        initRightButton();
        initBackTodayButton();
        initCloseButton();
        // -1 means the week view has no selection, so the pager shows its first page; otherwise
        // the week view is moved to its selection.
        int index = weekView.getSelectedPosition();
        if (index != -1) {
            weekView.setPosition(index);
        } else {
            viewPager.setCurrentItem(0);
        }
    }


    /**
     * 适应窗口大小
     */
    private void adjustWindow() {
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Width and height are set to the full default display size.
        p.height = display.getHeight();
        p.width = display.getWidth();
        getWindow().setAttributes(p);

    }

    /**
     * 初始化周拨轮控件
     */
    private void initWeekView() {
        weekView = (WeekView) findViewById(R.id.weekview);
        weekView.setOnGetDateListener(new SerialDateListener(this));
    }

    private void initCloseButton() {
        closeButton = (ColorFiltImageView) findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new SerialCloseClickListener(this));
    }

    /**
     * 初始控件
     */
    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Seven pages, each given the same shareId; onCreate reads shareId before posting setup,
        // so it is set here.
        for (int i = 0; i < 7; i++) {
            SerialHomeworkFragment fragment = new SerialHomeworkFragment(shareId);
            fragments.add(fragment);
        }
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        pagerAdapter = new HomeworkPagerAdapter(
                this,
                getSupportFragmentManager(),
                fragments

        );

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new SerialPageChangeListener(this));
    }

    private void initDateText() {
        dateText = (TextView) findViewById(R.id.date_tv);
        Date today = new Date();
        SimpleDateFormat dateFormatArabic = new SimpleDateFormat("yyyy年MM月dd日");
        this.today = dateFormatArabic.format(today);
        dateText.setText(this.today);
    }

    private void initLeftButton() {
        leftButton = (ColorFiltButton) findViewById(R.id.left_btn);
        leftButton.setOnClickListener(new SerialPrevClickListener(this));
    }

    private void initRightButton() {
        rightButton = (ColorFiltButton) findViewById(R.id.right_btn);
        rightButton.setOnClickListener(new SerialNextClickListener(this));
    }

    private void initBackTodayButton() {
        backTodayButton = (ColorFiltButton) findViewById(R.id.back_today_btn);
        backTodayButton.setOnClickListener(new SerialTodayClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serial_homework);
        adjustWindow();
        shareId = getIntent().getStringExtra("shareId");
        // initViews runs through the handler 200 ms after onCreate, not inline.
        handler.postDelayed(new SerialInitRunnable(this), 200);

    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending post, so setup cannot run once the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
