/*
 * Lets the user pick one of their classes from a grid fragment. Intent extras for a work item,
 * media, lesson and work-cell type are copied onto the fragment before it is shown. A
 * GroupSelectListener is wired to both the activity and the fragment. When a workcellId is given,
 * a date range running from today to six days ahead is also passed.
 */
package com.quanevan.tyty.common.ui.select.group;

import android.os.Bundle;

import com.quanevan.common.activity.ActivityProvider;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.activity.AppBaseActivity;

import java.util.Calendar;

public class SelectMyClassActivity extends AppBaseActivity {

    private String workcellId = null;
    private String mediaId = null;
    private String mediaTitle = null;
    private String lessonId = null;
    private eWorkcellType workcellType = eWorkcellType.plan;
    private String startDate, endDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.fragment_single_pulltorefresh_grid);
        setBackgroundImage(R.drawable.ls_select_class);

        // Set here, before any fragment or listener is created.
        activityProvider = new ActivityProvider(this);


        MyClassFragment myClassFragment = new MyClassFragment(this);

        GroupSelectListener groupListener = new GroupSelectListener();

        // Extras must be read before fillParameter, which copies the fields onto the fragment as
        // plain values.
        readIntentExtras();

        fillParameter(myClassFragment);

        setFragment(myClassFragment);
        setListener(groupListener);

        groupListener.setFragment(myClassFragment);
    }

    private void fillParameter(MyClassFragment myClassfragment) {
        myClassfragment.workcellId = workcellId;
        myClassfragment.mediaId = mediaId;
        myClassfragment.mediaTitle = mediaTitle;
        myClassfragment.lessonId = lessonId;
        myClassfragment.workcellType = workcellType;
        myClassfragment.startDate = startDate;
        myClassfragment.endDate = endDate;
    }

    /**
     * Returns today shifted by date days, as year-month-day; only the day is zero-padded, so day 7
     * of month index 2 gives a month part of 3 and a day part of 07.
     */
    private String formatDate(int date) {
        Calendar calendar = Calendar.getInstance();
        if (date != 0) {
            calendar.add(Calendar.DATE, date);

        }

        String day = calendar.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + calendar.get(Calendar.DAY_OF_MONTH) : "" + calendar.get(Calendar.DAY_OF_MONTH);
        return calendar.get(Calendar.YEAR) + "-" +
                (calendar.get(Calendar.MONTH) + 1) + "-" + day;
    }

    private void readIntentExtras() {
        workcellId = getIntent().getStringExtra("workcellId");
        mediaId = getIntent().getStringExtra("mediaId");
        mediaTitle = getIntent().getStringExtra("mediaTitle");
        lessonId = getIntent().getStringExtra("lessonId");
        String typestr = getIntent().getStringExtra("workcellType");
        if (typestr != null) {
            // valueOf throws IllegalArgumentException if typestr names no constant; without the
            // extra, the plan default stays.
            workcellType = eWorkcellType.valueOf(eWorkcellType.class, typestr);
        }
        if (lessonId != null) {
            // A lesson id, when given, takes the place of mediaId for the fragment.
            mediaId = lessonId;
        }

        if (workcellId != null) {
            // Offsets 0 and 6 give a seven-day span counted inclusively; without a workcellId both
            // dates stay null.
            startDate = formatDate(0);
            endDate = formatDate(6);
        }
    }
}
