package com.quanevan.tyty.common.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.model.TextInfo;
import com.quanevan.tyty.inst.activity.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The friend-request list (a List adapter): each row's agree/refuse segments answer the request that row shows.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseItemAdapterTest {

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void aRecycledRowAnswersTheRequestItNowShows() throws Exception {
        AppRun.startBackend(seed -> {
        });
        Activity activity = AppRun.loginScreen();
        List<TextInfo> requests = new ArrayList<>();
        for (String name : new String[]{"Tom", "Lily"}) {
            TextInfo request = new TextInfo();
            request.label = "";
            request.content = name + " asks to be your friend";
            requests.add(request);
        }
        // Only getCount and getItem are supplied; the rows come from BaseItemAdapter's own
        // getView.
        BaseItemAdapter adapter = new BaseItemAdapter(activity, BaseItemAdapter.AdapterType.List) {
            @Override
            public int getCount() {
                return requests.size();
            }

            @Override
            public Object getItem(int position) {
                return requests.get(position);
            }
        };
        // The -1 values stay in place if the listener never fires, which makes both assertions
        // fail.
        int[] answered = {-1, -1};
        adapter.segmentListener = (position, sel) -> {
            answered[0] = position;
            answered[1] = sel;
        };
        ListView list = new ListView(activity);
        // The row made for Tom's request is scrolled out and shows Lily's.
        View row = adapter.getView(0, null, list);
        // Passing the row back as convertView makes the adapter rebind it instead of inflating a
        // new one.
        row = adapter.getView(1, row, list);
        View segments = row.findViewById(R.id.segment_control);
        // UNSPECIFIED lets the control take its natural size, and the layout at the origin puts
        // the touch point (1, 1) inside its leftmost segment.
        segments.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        segments.layout(0, 0, segments.getMeasuredWidth(), segments.getMeasuredHeight());
        // A tap on the first segment (agree).
        long now = SystemClock.uptimeMillis();
        segments.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        segments.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Position 1 shows that the callback follows the row's latest binding, not the 0 it was
        // made for.
        assertEquals("the request answered", 1, answered[0]);
        assertEquals("the segment tapped", 0, answered[1]);
    }
}
