/*
 * Shows a full-screen dialog in which the user pages through guide images loaded from a list of
 * URLs, with this class acting as the page factory for PagerHelper. With more than one page it
 * draws one white dot per page and slides a separate highlight dot by changing its left margin as
 * the pager scrolls, and the finish button appears only on the last page. Opening the dialog
 * records a version for the book. Leaving it by the button or the back key deletes the book's
 * guide package and reports true to the listener.
 */
package com.quanevan.tyty.inst.ui.books;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ActivityDialog;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.base.PageViewFactory;
import com.quanevan.tyty.common.ui.base.PagerHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.app.InstAppBootstrap;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.List;

public class BookGuideDialog extends ActivityDialog implements PageViewFactory{

    public static void showGuide(BaseActivity activity, String bookId, List<String> list, BooleanFinishListener listener){
        BookGuideDialog dialog=new BookGuideDialog(activity,bookId, list,listener);
        dialog.show();
    }

    private ViewPager pager;
    private Button finishButton;
    private AutoLinearLayout indicatorLayout;
    private ImageView lightDots;
    private boolean onLastPage;
    /**
     * Pixel distance between neighbouring dots, measured once after layout; until then it is 0 and
     * the highlight dot stays at the left edge.
     */
    private int dotSpacing;
    private List<String> pageUrls;
    private BooleanFinishListener finishListener;
    private String bookId;
    private AutoRelativeLayout dotsContainer;

    public BookGuideDialog(BaseActivity activity,String bookId, List<String> list,BooleanFinishListener finishListener) {
        super(activity);
        this.pageUrls=list;
        this.bookId=bookId;
        this.finishListener=finishListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreen(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_guide);
        ViewUtils.setDialogMatchParent(this);
        ViewUtils.applyTypefaceToActivity(this);
        pager= (ViewPager) findViewById(R.id.book_guide_viewpager);
        // PagerHelper builds one page per URL through createView and bindView below.
        PagerHelper<String> helper=new PagerHelper<>(pager.getContext(),this,pager);
        helper.setData(pageUrls);
        dotsContainer= (AutoRelativeLayout) findView(R.id.rl_dots);
        finishButton= (Button) findView(R.id.book_guide_finish_btn);
        indicatorLayout= (AutoLinearLayout) findView(R.id.in_ll);
        lightDots= (ImageView) findView(R.id.iv_light_dots);
        // Spacing is measured between the first two dots, so dots need at least two pages; a null,
        // empty or single-item list shows the finish button at once and hides the dot row.
        if(pageUrls!=null && pageUrls.size()>1){
            addDots(pageUrls);
            bindPageListeners(pageUrls.size()-1);
        }
        else{
            finishButton.setVisibility(View.VISIBLE);
            dotsContainer.setVisibility(View.GONE);
        }
        // Runs each time the dialog opens, storing the prompt value configured for this book under
        // its id.
        InstAppBootstrap.toolsHelper.saveVersion(bookId, InstAppBootstrap.promptConfig.getPrompt(bookId));
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so the button also deletes the guide package and
                // notifies the listener.
                onBackPressed();
            }
        });
    }

    /**
     * One dot per URL, each 16 by 16 with an 8-unit margin on either side, scaled to the screen,
     * all sharing one LayoutParams object.
     */
    private void addDots(List<String> pageUrls) {
        AutoLinearLayout.LayoutParams params=new AutoLinearLayout.LayoutParams(AppGlobals.runtimeConfig.screenLayout.scaleX(16),AppGlobals.runtimeConfig.screenLayout.scaleY(16));
        params.setMargins(AppGlobals.runtimeConfig.screenLayout.scaleX(8),0,AppGlobals.runtimeConfig.screenLayout.scaleX(8),0);
        for(int i=0;i<pageUrls.size();i++){
            ImageView colorDot=new ImageView(getContext());
            colorDot.setImageResource(R.drawable.bg_dot_white);
            indicatorLayout.addView(colorDot,params);
        }
    }

    private void bindPageListeners(final int lastPageIndex) {
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener =new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Neighbouring dots are one dot width plus both margins apart, which is the step
                // the highlight moves per page; the listener removes itself so this runs only
                // once.
                dotSpacing=indicatorLayout.getChildAt(1).getLeft()-indicatorLayout.getChildAt(0).getLeft();
                lightDots.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        };
        lightDots.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Example: with a spacing of 32 px, halfway from page 1 to page 2 (position 1,
                // offset 0.5) gives a left margin of 48 px, keeping the highlight between the two
                // dots during a swipe.
                float movePosition=dotSpacing*(position+positionOffset);
                AutoRelativeLayout.LayoutParams params= (AutoRelativeLayout.LayoutParams) lightDots.getLayoutParams();
                params.leftMargin= (int) movePosition;
                lightDots.setLayoutParams(params);
            }

            @Override
            public void onPageSelected(int position) {
                // Snaps the highlight onto the selected dot; the finish button shows only on the
                // last page, e.g. index 4 of five URLs.
                onLastPage=position==lastPageIndex;
                finishButton.setVisibility(onLastPage?View.VISIBLE:View.GONE);
                float toPosition=dotSpacing*position;
                AutoRelativeLayout.LayoutParams params= (AutoRelativeLayout.LayoutParams) lightDots.getLayoutParams();
                params.leftMargin= (int) toPosition;
                lightDots.setLayoutParams(params);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Off the last page the button is already hidden by onPageSelected, so only swipes
                // on the last page toggle it: hidden while dragging, shown again when settling or
                // idle.
                if(!onLastPage){
                    return;
                }
                switch (state){
                    case ViewPager.SCROLL_STATE_IDLE:
                        finishButton.setVisibility(View.VISIBLE);
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        finishButton.setVisibility(View.GONE);
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        finishButton.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After the parent's back handling, the book's guide package is deleted and the listener,
        // if any, gets true.
        super.onBackPressed();

        InstAppBootstrap.toolsHelper.deleteGuidePackage(bookId);
        if(finishListener!=null){
            finishListener.onFinish(true);
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parentView) {
        return inflater.inflate(R.layout.cell_book_guide,parentView,false);
    }

    @Override
    public void bindView(int pos, View view, Object item) {
        ImageView imageView= (ImageView) view.findViewById(R.id.book_guide_iv);
        // The item is cast to String, so the pager must be fed the URL list; tapping the image
        // moves to the next page.
        String url= (String) item;
        AppGlobals.contentObserver.displayImage(url,imageView,true);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNextPage();
            }
        });
    }

    @Override
    public void recycleView(int pos, View view) {

    }

    private void goToNextPage(){
        // Advances only when not on the last page, so tapping the final image does nothing and the
        // finish button must be used.
        if(pager.getCurrentItem()<pager.getAdapter().getCount()-1){
            pager.setCurrentItem(pager.getCurrentItem()+1);
        }
    }

}
