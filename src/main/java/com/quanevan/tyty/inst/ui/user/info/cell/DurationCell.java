/*
 * Turns a duration in seconds into the text of a TextView, choosing one of four forms by size: a
 * dash for zero, a seconds count, minutes and seconds, or hours, minutes and optionally seconds.
 * The adapter-cell methods here do nothing and inflate returns null, so subclasses such as
 * StudyDetailCell supply the view and the binding and call setDurationText from their own bind.
 */
package com.quanevan.tyty.inst.ui.user.info.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinFacade;

public class DurationCell implements AdapterCell {

    public void setDurationText(TextView view, int duration, String usageType) {
        // Zero shows a dash, while negative values fall into the below-60 branch and print as a
        // negative count followed by the description_miao_ab string.
        if (duration == 0) {
            view.setText("—");
        } else {
            if (duration < 60) {
                view.setText(duration + SkinFacade.getSkinString(R.string.description_miao_ab));
            } else if (duration < 3600) {
                // Only values from 60 to 3599 reach here, so formatMinutesSeconds never takes its
                // own fallback from this call; 150 gives 2, the description_minute string, 30,
                // then description_miao_ab.
                view.setText(formatMinutesSeconds(duration));
            } else {
                view.setText(formatHoursMinutesSeconds(duration, usageType));
            }
        }
    }

    @Override
    public void bind(int position, Object object, boolean isSelected) {

    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    @Override
    public void setSelected(boolean isSelected) {

    }

    protected String formatHoursMinutesSeconds(int timeInSeconds, String usageType) {
        // Splits the total into whole hours, leftover minutes and leftover seconds; 3725 gives 1,
        // 2 and 5.
        int hours = timeInSeconds / 3600;
        int minutes = (timeInSeconds % 3600) / 60;
        int secs = timeInSeconds - (hours * 3600) - (minutes * 60);
        // A usageType equal to the title_z_ji skin string drops the seconds part, while null, as
        // StudyDetailCell passes, always keeps it.
        if (usageType != null && usageType.equals(SkinFacade.getSkinString(R.string.title_z_ji))) {
            return new String(hours + SkinFacade.getSkinString(R.string.description_x_shi_ab) + minutes + SkinFacade.getSkinString(R.string.description_minute));
        } else {
            return new String(hours + SkinFacade.getSkinString(R.string.description_x_shi_ab) + minutes + SkinFacade.getSkinString(R.string.description_minute) + secs + SkinFacade.getSkinString(R.string.description_miao_ab));
        }
    }

    protected String formatMinutesSeconds(int timeInSeconds) {
        if (timeInSeconds < 3600) {
            int minutes = timeInSeconds / 60;
            int seconds = timeInSeconds % 60;
            return String.valueOf(minutes + SkinFacade.getSkinString(R.string.description_minute) + seconds + SkinFacade.getSkinString(R.string.description_miao_ab));
        } else {
            return SkinFacade.getSkinString(R.string.description_dyyxs);
        }
    }
}
