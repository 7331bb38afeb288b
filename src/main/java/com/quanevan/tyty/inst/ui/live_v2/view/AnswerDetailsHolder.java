/*
 * Renders one row of a per-user answer table. inflate creates the row view, caches its five text
 * views in public fields and tags the view with this holder. bind then fills those fields from an
 * SUserAnswer. Durations in seconds show as a dash for zero, as seconds alone under a minute, as
 * minutes plus seconds under an hour, and as one fixed skin string from an hour up.
 */
package com.quanevan.tyty.inst.ui.live_v2.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.social.model.answercard.SUserAnswer;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live_v2.answercard.AnswerCardUtils;
import solid.ren.skinlibrary.apply.SkinFacade;

public class AnswerDetailsHolder implements AdapterCell {
    public TextView indexText, nicknameText, answerText, durationText, flowersText;

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.dialog_answer_details_item, parent, false);

        indexText = (TextView) v.findViewById(R.id.tv_xh);
        nicknameText = (TextView) v.findViewById(R.id.tv_xync);
        answerText = (TextView) v.findViewById(R.id.tv_xx);
        durationText = (TextView) v.findViewById(R.id.tv_ys);
        flowersText = (TextView) v.findViewById(R.id.tv_jl);

        // The holder is stored as the view's tag so a later lookup can get the cached text views
        // back from the row view.
        v.setTag(this);
        return v;
    }

    @Override
    public void bind(int position, Object obj, boolean highlight) {
        // Objects that are not an SUserAnswer are ignored, leaving the row's previous text in
        // place.
        if (obj instanceof SUserAnswer) {
            SUserAnswer userAnswer = (SUserAnswer) obj;
            // The position is zero-based, so row 0 shows "1".
            indexText.setText(String.valueOf(position + 1));
            nicknameText.setText(userAnswer.nickname);
            answerText.setText(AnswerCardUtils.joinSortedMarks(userAnswer.userAnswer));
            // The duration arrives as a string and must hold a decimal integer; anything else
            // makes Integer.parseInt throw a NumberFormatException.
            setDurationText(durationText, Integer.parseInt(userAnswer.duration));


            // Zero or a negative flower count shows a dash instead of the formatted text.
            if (userAnswer.flowers > 0) {
                String description = String.format(SkinFacade.getSkinString(R.string.description_add_flower_enq_s), userAnswer.flowers);
                flowersText.setText(description);
            } else {
                flowersText.setText("—");
            }
        }
    }


    @Override
    public void setSelected(boolean state) {

    }


    public void setDurationText(TextView durationText, int livePlayTime) {
        // Zero gives a dash. A negative value falls into the under-sixty branch and prints as a
        // negative number of seconds.
        if (livePlayTime == 0) {
            durationText.setText("—");
        } else if (livePlayTime < 60) {
            durationText.setText(String.format("%d%s", livePlayTime, SkinFacade.getSkinString(R.string.description_miao_ab)));
        } else {
            durationText.setText(formatDuration(livePlayTime));
        }
    }

    protected String formatDuration(int durationSeconds) {
        if (durationSeconds < 3600) {
            // The integer quotient is joined to the unit strings by concatenation; for example 125
            // gives 2, the minute string, 5 and the seconds string.
            return String.valueOf(durationSeconds / 60 + SkinFacade.getSkinString(R.string.description_minute)
                    + durationSeconds % 60 + SkinFacade.getSkinString(R.string.description_miao_ab));
        }
        // From 3600 seconds up, the exact time is dropped and one fixed string is shown.
        return SkinFacade.getSkinString(R.string.description_dyyxs);
    }
}
