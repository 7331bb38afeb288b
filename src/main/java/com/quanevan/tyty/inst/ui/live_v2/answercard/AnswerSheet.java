/*
 * A self-positioning overlay that holds the option list and submit button of an answer card. It
 * measures itself once with unspecified size and caches the height. showAnchored adds it to the
 * activity content view and sizes and places it so its bottom edge lines up with the bottom of an
 * anchor view. showRequested records whether the sheet should be shown, separately from its actual
 * visibility. This lets callers hide it temporarily and restore it later, while hide() clears the
 * request. The sheet consumes every touch so that taps do not reach the views beneath it.
 */
package com.quanevan.tyty.inst.ui.live_v2.answercard;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live_v2.view.AnswerOptionAdapter;

public class AnswerSheet extends FrameLayout {

    private RecyclerView recyclerView;
    protected AnswerOptionAdapter controller;
    public TextView submitButton;

    private int userMeasureHeight;
    private boolean showRequested;
    /**
     * Starts true and is never cleared here, so showOnAnchor only makes the sheet visible.
     * Placement is done by showAnchored.
     */
    private boolean laidOut = true;

    public AnswerSheet(Context context) {
        this(context, null);
    }

    public AnswerSheet(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnswerSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_live_answer_sheet, this);
        recyclerView = findViewById(R.id.live_answer_sheet_rcv);
        submitButton = findViewById(R.id.live_answer_sheet_submit);
        // The adapter fills the recycler view and is exposed to callers, who set the question type
        // and divider size on it.
        controller = new AnswerOptionAdapter(getContext(), recyclerView);
        controller.enableCompact();
    }

    /**
     * Zero means not yet measured. A layout that measures to zero is therefore measured again on
     * every call.
     */
    public int getUserMeasureHeight() {
        if (userMeasureHeight == 0) {
            // UNSPECIFIED on both axes lets the inflated content report its natural height, with
            // no limit from a parent.
            measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            userMeasureHeight = getMeasuredHeight();
        }
        return userMeasureHeight;
    }


    public void showOnAnchor(Activity activity, View anchor) {
        this.showRequested = true;

        if (!laidOut) {
            ViewGroup parent = activity.findViewById(android.R.id.content);
            parent.addView(this);

            int[] location = new int[2];
            anchor.getLocationInWindow(location);

            getUserMeasureHeight();

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(anchor.getWidth(), userMeasureHeight);
            layoutParams.leftMargin = location[0];

            setLayoutParams(layoutParams);

            // Places the sheet's bottom on the anchor's bottom. For example, an anchor at y 200
            // and 600 tall with a 250-tall sheet gives y 550, so the sheet ends at 800.
            setY((int) anchor.getY() + anchor.getHeight() - userMeasureHeight);

            this.laidOut = true;
        } else {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch, so taps on empty parts of the sheet never reach the
        // views behind it.
        return true;
    }

    public void showAnchored(Activity activity, View anchor, boolean onVideo) {
        // Clears the cached height so it is measured again for the new anchor and layout.
        this.userMeasureHeight = 0;
        ViewGroup parent = activity.findViewById(android.R.id.content);
        // Removing and then re-adding puts the sheet on top of the content view's children.
        // Removing a view that is not a child does nothing.
        parent.removeView(this);
        parent.addView(this);

        int[] location = new int[2];
        anchor.getLocationInWindow(location);

        getUserMeasureHeight();

        // Reuses existing parameters when present. The cast expects the parent to be a
        // FrameLayout, which android.R.id.content provides.
        FrameLayout.LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        if (onVideo) {
            // Insets both sides so the sheet covers a centered region whose width is 4/3 of the
            // anchor's height. For a 1920×1080 anchor, diff is 960 − 720 = 240, giving a width of
            // 1440 with 240 margins on each side.
            int diff = (anchor.getMeasuredWidth() / 2 - anchor.getMeasuredHeight() * 2 / 3);
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(anchor.getWidth() - diff*2, userMeasureHeight);
            } else {
                layoutParams.width = anchor.getWidth() - diff*2;
                layoutParams.height = userMeasureHeight;
            }
            layoutParams.leftMargin = diff;
            layoutParams.rightMargin = diff;
            setLayoutParams(layoutParams);

            setY((int) anchor.getY() + anchor.getHeight() - userMeasureHeight);
        } else {
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(anchor.getWidth(), userMeasureHeight);
            } else {
                layoutParams.width = anchor.getWidth();
                layoutParams.height = userMeasureHeight;
            }
            // Uses the anchor's horizontal position in the window as the left offset and clears
            // any margin left from the video layout.
            layoutParams.leftMargin = location[0];
            layoutParams.rightMargin = 0;
            setLayoutParams(layoutParams);

            setY((int) anchor.getY() + anchor.getHeight() - userMeasureHeight);
        }

        // Re-placing the sheet reveals it only if a show is still pending. hide() prevents it from
        // reappearing after a layout change.
        if (laidOut && showRequested) {
            setVisibility(VISIBLE);
        }
    }

    public void hide() {
        this.showRequested = false;
        setVisibility(GONE);
    }

    public boolean isSheetVisible() {
        return getVisibility() == VISIBLE;
    }

    public boolean isShowRequested() {
        return showRequested;
    }
}
