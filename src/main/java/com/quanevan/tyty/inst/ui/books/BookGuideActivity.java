/*
 * Shows a swipeable pager of images whose paths arrive in a Paramter intent extra, with one dot
 * per image and a highlighted dot that slides along the row as the pages scroll. PagerHelper
 * builds the pages through this class as its PageViewFactory: createView inflates an empty cell,
 * and bindView loads one path into it and makes a tap advance to the next page. The dot spacing is
 * measured once, after the first layout, and the page listener multiplies it by the scroll
 * position to place the highlight. The finish button is made visible only when the last page is
 * selected.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.base.PageViewFactory;
import com.quanevan.tyty.common.ui.base.PagerHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.Serializable;
import java.util.List;

@Deprecated
public class BookGuideActivity extends ViewBaseActivity implements PageViewFactory {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_book_guide);
        viewPager = (ViewPager) findViewById(R.id.book_guide_viewpager);

        Context context = viewPager.getContext();
        PagerHelper pagerHelper = new PagerHelper(context, this, viewPager);

        // The intent must carry a Paramter extra with a non-null list, because its size is read
        // below to build the dots and the last index.
        parameter = AppHelper.getExtraObject(getIntent(), Paramter.class);
        imagePaths = parameter.list;
        pagerHelper.setData(imagePaths);

        finishButton = (Button) findView(R.id.book_guide_finish_btn);

        dotsLayout = (AutoLinearLayout) findView(R.id.in_ll);
        lightDots = (ImageView) findView(R.id.iv_light_dots);
        // Dots are added before the listeners are set up, so the layout pass that the global
        // layout listener waits for already holds every dot.
        addDots(imagePaths);
        initPageListeners(imagePaths.size() - 1);
    }

    private ViewPager viewPager;
    private AutoLinearLayout dotsLayout;
    private ImageView lightDots;
    /**
     * Pixel distance between the left edges of the first two dots. It stays 0 until the first
     * layout, and for good with fewer than two dots, so the highlight then sits at the far left.
     */
    private int dotSpacing;

    private Button finishButton;

    private List<String> imagePaths;

    private void addDots(List<String> imagePaths) {
        // One params object is shared by every dot: each dot is a scaled 16 by 16 with a scaled 8
        // margin on the left and on the right.
        AutoLinearLayout.LayoutParams params =
                new AutoLinearLayout.LayoutParams(AppGlobals.runtimeConfig.screenLayout.scaleX(16), AppGlobals.runtimeConfig.screenLayout.scaleY(16));
        params.setMargins(AppGlobals.runtimeConfig.screenLayout.scaleX(8), 0, AppGlobals.runtimeConfig.screenLayout.scaleX(8), 0);
        for (int i = 0; i < imagePaths.size(); i++) {
            ImageView view = new ImageView(this);

            view.setImageResource(R.drawable.bg_dot_white);

            dotsLayout.addView(view, params);
        }
    }

    private void initPageListeners(final int lastIndex) {
        lightDots.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Spacing needs two dots to measure; with a single image the guard leaves it at 0.
                if (dotsLayout.getChildCount() > 1) {
                    dotSpacing = dotsLayout.getChildAt(1).getLeft() - dotsLayout.getChildAt(0).getLeft();
                }
                // The listener removes itself after the first call, so spacing is measured once
                // and the layouts caused later by moving the highlight do not run it again.
                lightDots.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Follows the finger between dots: with spacing 40, position 1 and offset 0.5, the
                // margin is 40 * 1.5 = 60 px, halfway between the second and third dots.
                float leftMargin = dotSpacing * (position + positionOffset);
                AutoRelativeLayout.LayoutParams params = (AutoRelativeLayout.LayoutParams) lightDots.getLayoutParams();
                params.leftMargin = (int) leftMargin;
                lightDots.setLayoutParams(params);
            }

            @Override
            public void onPageSelected(int position) {
                // lastIndex is size - 1, so with 4 images the button shows only on page 3.
                findView(R.id.book_guide_finish_btn).setVisibility(position == lastIndex ? View.VISIBLE : View.GONE);
                // Snaps to a whole dot once a page is selected, dropping any fractional offset
                // left over from scrolling.
                float leftMargin = dotSpacing * position;
                AutoRelativeLayout.LayoutParams params = (AutoRelativeLayout.LayoutParams) lightDots.getLayoutParams();
                params.leftMargin = (int) leftMargin;
                lightDots.setLayoutParams(params);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // Inflated without attaching; the page is bound to its path later in bindView.
        return inflater.inflate(R.layout.cell_book_guide, parent, false);
    }

    @Override
    public void bindView(int position, View contentView, Object data) {
        // data is one entry of the list given to pagerHelper.setData, so it is cast to a path
        // string.
        ImageView imageView = (ImageView) contentView.findViewById(R.id.book_guide_iv);
        String path = (String) data;
        AppGlobals.contentObserver.loadImage(path, imageView, true);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextPage();
            }
        });
    }

    private void showNextPage() {
        // Does nothing on the last page, so tapping the final image does not wrap around.
        if (viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    @Override
    public void recycleView(int position, View view) {
    }

    private Paramter parameter;

    /**
     * Serializable so the list of paths can travel in the intent that opens this screen; the
     * constructor keeps the given list itself.
     */
    public static class Paramter implements Serializable {
        public List<String> list;

        public Paramter(List<String> pic_url_list) {
            list = pic_url_list;
        }
    }
}
