/*
 * Full-screen pager that lets the user flip through a list of lesson assets, toggle a checked flag
 * on each one, and hand the whole list back to the caller. The list and a start index arrive as
 * serializable extras, and the activity builds one page per asset through its PageViewFactory
 * callbacks. It keeps currentIndex in step with the pager and redraws the check icon and label
 * whenever the page or the flag changes. Both the hardware back key and the on-screen back arrow
 * return the list, with its updated flags, as a RESULT_OK extra under the key it was sent with.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.LessonAssets;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.ui.base.PageViewFactory;
import com.quanevan.tyty.common.ui.base.PagerHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.OrientationHandler;

import java.io.Serializable;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class PagesPreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener, PageViewFactory<LessonAssets> {

    private ViewPager viewPager;
    private List<LessonAssets> assetsList;
    private PagerHelper<LessonAssets> pagerAdapter;
    private ColorFiltImageView backView;
    private TextView currentNumView,totalNumView, selectView;
    private ImageView checkedView;
    /**
     * Zero-based position of the visible page; the counter shows it plus one, and the check toggle
     * writes to the asset at this position.
     */
    private int currentIndex = 0;
    /**
     * Created in onResume and stopped in onPause, so it is only listening between those two
     * callbacks.
     */
    private OrientationHandler mediaSelector;
    private OrientationHandler.OrientationListener orientationListener;

    /**
     * Launches the preview for a result. index is the zero-based page to open first and must lie
     * inside the list, because initViews reads that asset at once. The list is cast to
     * Serializable, so the caller must pass a list type that implements it, such as ArrayList.
     */
    public static void start(BaseActivity activity, List<LessonAssets> listName, int index, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, PagesPreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("lessonAssetsList", (Serializable) listName);
        bundle.putInt("mCurrentItemNum",index);
        intent.putExtras(bundle);
        activity.getResultDispatcher().launch(intent, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pages_preview);

        // Extras are expected here; start always supplies both keys, and the view setup below
        // needs the list.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            currentIndex = bundle.getInt("mCurrentItemNum");
            assetsList = (List<LessonAssets>) bundle.getSerializable("lessonAssetsList");
        }

        // initViews reads assetsList and currentIndex, so it has to run after the extras are
        // unpacked.
        initViews();
        // Every orientation callback requests sensor-driven rotation, so the screen follows the
        // device whichever way it turns; the listener only takes effect once onResume hands it to
        // the handler.
        orientationListener = new OrientationHandler.OrientationListener() {
            @Override
            public void onLandscape() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }

            @Override
            public void onReverseLandscape() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }

            @Override
            public void onPortrait() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        };
    }

    private void initViews() {

        viewPager = findViewById(R.id.pages_preview_view_page);
        backView = findViewById(R.id.iv_back);
        currentNumView = findViewById(R.id.tv_num);
        totalNumView = findViewById(R.id.tv_total);
        checkedView = findViewById(R.id.iv_checked);
        selectView = findViewById(R.id.tv_select);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult();
            }
        });

        // The helper adapter calls back into createView and bindView on this activity to build
        // each page.
        pagerAdapter = new PagerHelper<>(getSelf(), this, viewPager);
        pagerAdapter.setData(assetsList);
        // The page-change listener is not attached yet when the pager jumps to the start page, so
        // the check state and the counter for that page are set by hand below.
        viewPager.setCurrentItem(currentIndex);
        viewPager.addOnPageChangeListener(this);
        updateCheckedState(assetsList.get(currentIndex).isChecked());
        // Flips the flag on the asset under currentIndex in place, so the change is carried in the
        // same list that returnResult sends back.
        checkedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LessonAssets lessonAssets = assetsList.get(currentIndex);
                assetsList.get(currentIndex).setChecked(!lessonAssets.isChecked());
                lessonAssets.setChecked(lessonAssets.isChecked());
                updateCheckedState(lessonAssets.isChecked());
            }
        });
        // The counter is one-based: a start index of 0 shows 1 against a total equal to the list
        // size.
        currentNumView.setText(String.valueOf(1 + currentIndex));
        totalNumView.setText(String.valueOf(assetsList.size()));
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.cell_page_preview, container, false);
    }

    @Override
    public void bindView(int position, View convertView, LessonAssets dataEntry) {
        ImageView imageView = convertView.findViewById(R.id.iv_photo_preview);
        String url = dataEntry.getContentUtil().getPhotoUrl();
        if (!TextUtils.isEmpty(url)) {
            AppGlobals.contentObserver.displayImage(url, imageView, R.drawable.ls_book_default);
        } else {
            AppGlobals.contentObserver.showResource(imageView, R.drawable.ls_book_default,false);
        }
    }

    @Override
    public void recycleView(int position, View itemView) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps currentIndex in step with swiping, so the check toggle always acts on the asset that
     * is on screen.
     */
    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        currentNumView.setText(String.valueOf(1 + position));
        updateCheckedState(assetsList.get(position).isChecked());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * A checked asset shows the send icon with the checked label, any other shows the unfilled
     * icon with the alternative label; both are taken from the current skin.
     */
    private void updateCheckedState(boolean isChecked) {
        checkedView.setBackground(SkinFacade.getSkinDrawable(isChecked ? R.drawable.ls_icon_send:R.drawable.ls_icon_send_n));
        selectView.setText(SkinFacade.getSkinString(isChecked ? R.string.description_checked : R.string.description_x_ze));
    }

    /**
     * Back is consumed here, so leaving with the back key delivers the list as a result instead of
     * falling through to the default back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Puts the list, including every flag the user changed, under the same key that start used, so
     * the caller reads it back the same way.
     */
    private void returnResult() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("lessonAssetsList",(Serializable) assetsList);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onResume() {
        mediaSelector = new OrientationHandler(this, orientationListener);
        super.onResume();
    }

    @Override
    protected void onPause() {
        mediaSelector.stopListening();
        super.onPause();
    }
}
