/*
 * Builds one tappable LevelItem per gate for a level list. The icon shows the gate's crown count,
 * or for an unpassed gate whether it is open or locked, and the label is the gate's 1-based
 * number. Taps are forwarded to an optional OnGateClickListener, while the current and highest
 * indexes stay fixed from construction.
 */
package com.quanevan.tyty.inst.ui.word.view;

import android.content.Context;
import android.view.View;

import com.quanevan.service.media.model.SGate;
import com.quanevan.tyty.inst.R;

import java.util.List;

public class GateLevelAdapter implements LevelAdapter {

    private int curIndex;
    private int highestIndex;
    private List<SGate> gates;

    private OnGateClickListener listener;

    public GateLevelAdapter(List<SGate> gates, int curIndex, int highestIndex) {
        this.gates = gates;
        this.curIndex = curIndex;
        this.highestIndex = highestIndex;
    }

    public void setOnGateClickListener(OnGateClickListener listener) {
        this.listener = listener;
    }

    public int getCount() {
        return this.gates.size();
    }

    public int getCurIndex() {
        return curIndex;
    }

    public View getView(Context context, final int position) {
        LevelItem levelItem = new LevelItem(context);

        SGate gate = this.gates.get(position);

        // Crown counts 1 to 3 take priority over the pass flag; a passed gate with any other crown
        // count gets no image set here.
        if (gate.crowns == 1) {
            levelItem.setImageResource(R.drawable.ele_level_number_1_phone);
        } else if (gate.crowns == 2) {
            levelItem.setImageResource(R.drawable.ele_level_number_2_phone);
        } else if (gate.crowns == 3) {
            levelItem.setImageResource(R.drawable.ele_level_number_3_phone);
        } else if (!gate.pass) {
            // An unpassed gate shows the open zero-crown image only if it is the current or
            // highest reachable gate. With curIndex 2 and highestIndex 4, an unpassed gate at
            // position 3 shows as locked.
            if (highestIndex == position || curIndex == position) {
                levelItem.setImageResource(R.drawable.ele_level_number_0_phone);
            } else {
                levelItem.setImageResource(R.drawable.ele_level_number_locked_phone);
            }
        }

        levelItem.setText(String.valueOf(position + 1));
        levelItem.setGateClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The listener is read at click time, so one set after getView still receives the
                // tap.
                if (GateLevelAdapter.this.listener != null)
                    GateLevelAdapter.this.listener.onGateSelected(v, position);
            }
        });

        return levelItem;
    }

    public interface OnGateClickListener {
        void onGateSelected(View view, int position);
    }
}
