/*
 * A horizontally scrolling strip of category tabs, built on a single inner horizontal row that
 * holds every tab view. Selecting a tab gives its button the "pitched on" background, gives every
 * other tab's button the normal one, and then reports the selected button and index to the
 * registered listener. Click handlers are attached only to tabs that already exist when the
 * listener is set, so tabs must be added before setOnItemClickListener is called.
 */
package com.quanevan.tyty.inst.ui.select.media.subview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;

public class CategoryTabMenuContainer extends HorizontalScrollView {

    /**
     * Inner row that holds the tabs. It is the scroll view's only direct child, because
     * HorizontalScrollView accepts just one.
     */
    private AutoLinearLayout tabLayout;
    private OnItemClickListener itemClickListener;

    public CategoryTabMenuContainer(Context context) {
        this(context, null);
    }

    public CategoryTabMenuContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoryTabMenuContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        tabLayout = new AutoLinearLayout(getContext());
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        tabLayout.setGravity(Gravity.CENTER_VERTICAL);

        AutoFrameLayout.LayoutParams params = new AutoFrameLayout.LayoutParams(
                AutoLinearLayout.LayoutParams.MATCH_PARENT,
                AutoLinearLayout.LayoutParams.MATCH_PARENT);
        tabLayout.setLayoutParams(params);
        addView(tabLayout);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        // Only the children present right now get a click handler. Tabs added later stay inert
        // until this method is called again.
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            final int index = i;
            tabLayout.getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
    }

    /**
     * Every tab child must contain a Button with id category_tab_menu_btn. With four tabs and
     * index 2, child 2 gets ls_classify_pitch_on, children 0, 1 and 3 get ls_classify_n, and the
     * listener receives child 2's button. An index outside the range leaves every tab unselected
     * and passes a null view.
     */
    public void selectTab(int index){
        Button lastSelectedBtn = null;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            Button btn = (Button) tabLayout.getChildAt(i).findViewById(R.id.category_tab_menu_btn);
            if (index == i) {
                btn.setBackgroundResource(R.drawable.ls_classify_pitch_on);
                lastSelectedBtn = btn;
            } else {
                btn.setBackgroundResource(R.drawable.ls_classify_n);
            }

        }

        // The listener fires on every call, including programmatic ones, not only on taps.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(lastSelectedBtn, index);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
