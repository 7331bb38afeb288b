/*
 * A full-screen calendar screen that links a WeekView with a ViewPager of fragments. onCreate
 * sizes the window to the display and then, 200 ms later, runs initViews, which finds the views,
 * builds the pager from the fragments a subclass adds in initFragments, and wires the buttons.
 * Choosing a date in the WeekView updates the date text, moves the pager and calls the
 * onDateSelected hook. Selecting a pager page calls weekView.setPosition, so the two move
 * together. Delayed posts still pending are dropped in onDestroy.
 */
package com.quanevan.tyty.inst.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.CalendarView.WeekView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

public class CalendarBaseActivity extends BaseActivity {

    protected ViewPager viewPager;

    protected WeekView weekView;

    /**
     * Page list that initFragments fills; its order is the page order. The adapter keeps this same
     * list object, not a copy.
     */
    protected LinkedList<Fragment> fragments = new LinkedList<>();

    protected FragmentLinkedPagerAdapter pagerAdapter;

    protected TextView dateTextView;
    protected Button preButton;
    protected Button nextButton;
    protected Button todayButton;

    protected ColorFiltImageView closeButton;

    /**
     * Created with the activity and used to post the delayed initViews.
     */
    protected Handler handler = new Handler();

    String currentDate = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_base);


        // The window is resized before any view setup runs.
        adjustWindowSize();

        // View fields stay null until this runs 200 ms after onCreate, so subclasses must not
        // touch them before initViews.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        }, 200);
    }

    private void adjustWindowSize(){
        Display dis = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.height = dis.getHeight(); //这句是设置窗口的高度
        wl.width = dis.getWidth(); //这句设置窗体的宽度
        getWindow().setAttributes(wl);
    }

    protected void initViews(){
        Date CurrentDate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yy/MM/dd");
        // This "yy/MM/dd" value does not last: setupDateText overwrites currentDate with a
        // "yyyy-MM-dd" string on the next line.
        this.currentDate = dateFormat.format(CurrentDate);
        // The date text is set up before the week view because the week view's listener writes to
        // dateTextView. The week view comes before the pager because the pager's listener calls
        // weekView.
        setupDateText();
        setupWeekView();
        setupViewPager();
        setupPreButton();
        setupNextButton();
        setupTodayButton();
        setupCloseButton();
        // A value of -1 means the week view reports no selection, so the pager falls back to its
        // first page; otherwise the selection is applied again.
        int pos = weekView.getSelectedPosition();
        if (pos != -1) {
            weekView.setPosition(pos);
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    protected void setupWeekView(){
        weekView = (WeekView) findViewById(R.id.weekview);
        weekView.setOnGetDateListener(new WeekView.DateSelectListener() {
            @Override
            public void onDateSelected(int pos, int yearOfSelectDate, int month, int day) {
                // Month and day are padded to two digits, so month 3 and day 12 give "03" and "12"
                // in the year-MM-dd text.
                String monthStr = month>=10?month+"":"0"+month;
                String dayStr = day>=10?day+"":"0"+day;
                String date = yearOfSelectDate + "-" + monthStr + "-" + dayStr;
                dateTextView.setText(yearOfSelectDate + "-" + monthStr + "-" + dayStr);
                // Scrolls smoothly to the page for the chosen date. If the page changes,
                // PageChangeListener passes the same index back to weekView.
                viewPager.setCurrentItem(pos, true);
                // Subclass hook that receives the page index and the formatted date.
                CalendarBaseActivity.this.onDateSelected(pos,date);
            }
        });
    }

    protected void setupCloseButton(){

        closeButton = (ColorFiltImageView) findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void setupViewPager(){
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(new PageChangeListener());

        // initFragments must fill the list before the adapter is built, because getCount reads its
        // size.
        initFragments();

        pagerAdapter = new FragmentLinkedPagerAdapter(getSupportFragmentManager(),
                fragments);
        viewPager.setAdapter(pagerAdapter);
    }

    protected void setupDateText(){
        dateTextView = (TextView) findViewById(R.id.date_tv);
        Date CurrentDate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        this.currentDate = dateFormat.format(CurrentDate);
        dateTextView.setText(currentDate);
    }

    protected void setupPreButton(){
        preButton = (Button) findViewById(R.id.calendar_pre_btn);
        preButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weekView.showPreviousWeek(0);
            }
        });
    }

    protected void setupNextButton(){
        nextButton = (Button) findViewById(R.id.calendar_next_btn);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weekView.showNextWeek(0);
            }
        });
    }

    protected void setupTodayButton(){
        todayButton = (Button) findViewById(R.id.calendar_today_btn);
        todayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weekView.applyPendingShift();
            }
        });
    }

    /**
     * Only page selection is handled. The selected index is passed to weekView, so a swipe moves
     * the week view's position.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int index) {
            weekView.setPosition(index);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }

    @Override
    protected void onDestroy() {
        // Clears every pending post, including initViews if the activity is destroyed within 200
        // ms of onCreate.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Subclass hook for adding pages. Left empty, the pager has zero pages.
     */
    protected void initFragments() {
    }

    protected void onDateSelected(int pos,String date){

    }

}
