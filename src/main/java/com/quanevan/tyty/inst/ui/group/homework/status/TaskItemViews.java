/*
 * Public fields let row binding code reach the thumbnail, title, time, status and score views
 * directly.
 */
package com.quanevan.tyty.inst.ui.group.homework.status;

import android.view.View;
import android.widget.TextView;

import com.quanevan.tyty.inst.customView.DisguiseImageView;

/**
 * Holds the views of one task row.
 */
public class TaskItemViews {
    public View rootView;
    public DisguiseImageView thumbnailView;
    public TextView titleView;
    public TextView timeView;
    public TextView statusView;
    public TextView scoreView;
}
