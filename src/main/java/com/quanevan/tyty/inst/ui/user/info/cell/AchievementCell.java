/*
 * Builds and fills one row of the achievement table: createView inflates the layout, caches the
 * four text views, the margin stub and the container on a new cell kept as the view's tag, and
 * bind later turns the row into either a spacer or a row of counts. An AchievementItem with an
 * empty title becomes the spacer; otherwise its title and its star, flower and thumb counts are
 * shown, as zeros when stats is null.
 */
package com.quanevan.tyty.inst.ui.user.info.cell;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.inst.R;

public class AchievementCell implements AdapterCell {

    public TextView timeView, starView, flowerView, medalView;

    public View marginStub;
    public LinearLayout container;

    /**
     * Static so AchievementPage.createView2 can call it directly; the returned view carries its
     * cell as the tag, which bindView reads back with getTag.
     */
    public static View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.cell_achivement, null);
        AchievementCell cell = new AchievementCell();

        cell.marginStub = view.findViewById(R.id.achivement_margin_stub);
        cell.marginStub.setBackground(new ColorDrawable(Color.TRANSPARENT));
        cell.container = (LinearLayout) view.findViewById(R.id.achivement_contaienr);
        cell.timeView = (TextView) view.findViewById(R.id.achivement_time_tv);
        cell.starView = (TextView) view.findViewById(R.id.achivement_star_tv);
        cell.flowerView = (TextView) view.findViewById(R.id.achivement_flower_tv);
        cell.medalView = (TextView) view.findViewById(R.id.achivement_medal_tv);

        ViewUtils.applyTypeface(inflater.getContext(), cell.timeView, cell.starView, cell.flowerView, cell.medalView);

        view.setTag(cell);
        return view;
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        return createView(inflater, parent);
    }

    @Override
    public void bind(int position, Object data, boolean isNewEntity) {

        // Any other data type leaves the views as they were.
        if (data instanceof AchievementItem) {
            AchievementItem item = (AchievementItem) data;
            // An empty or null title shows only the stub, so the row acts as a gap.
            if (TextUtils.isEmpty(item.title)) {
                marginStub.setVisibility(View.VISIBLE);
                container.setVisibility(View.GONE);
            } else {
                marginStub.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);

                timeView.setText(String.valueOf(item.title));
                if (item.stats == null) {
                    starView.setText(String.valueOf(0));
                    flowerView.setText(String.valueOf(0));
                    medalView.setText(String.valueOf(0));
                } else {
                    starView.setText(String.valueOf(item.stats.star));
                    flowerView.setText(String.valueOf(item.stats.flower));
                    // medalView shows the thumb count.
                    medalView.setText(String.valueOf(item.stats.thumb));
                }
            }
        }

    }

    @Override
    public void setSelected(boolean isSelected) {

    }
}
