/*
 * A horizontal compound view that pairs a SeekBar with start-time and total-time labels, all
 * inflated from one layout. The constructor inflates the layout, finds the children, and styles
 * the bar with a skinned progress drawable and a scaled thumb bitmap. Callers then set text and
 * progress through the setters, or reach the children through the getters. SimpleSeekBarListener
 * lets callers implement only the callbacks they need.
 */
package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;
import solid.ren.skinlibrary.apply.SkinFacade;

public class TimeSeekBar extends AutoLinearLayout {

    private TextView startTimeTv;
    private TextView totalTimeTv;
    private SeekBar seekbar;

    public TimeSeekBar(Context context) {
        this(context, null);
    }

    public TimeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Inflates straight into this layout, so the findViewById calls below find the children
        // inside this view.
        LayoutInflater.from(context).inflate(R.layout.layout_time_seekbar,this);

        startTimeTv = (TextView) findViewById(R.id.start_time_tv);
        totalTimeTv = (TextView) findViewById(R.id.total_time_tv);
        seekbar = (SeekBar) findViewById(R.id.seek_bar);
        seekbar.setProgressDrawable(SkinFacade.getSkinDrawable(R.drawable.page_turning_point_seekbar_style));
        seekbar.setProgress(0);
        // Keeps the screen awake while this bar is shown in a visible window.
        seekbar.setKeepScreenOn(true);
        // The thumb is scaled to a square, with both sides taken from pxToDp(80).
        seekbar.setThumb(createThumbDrawable(context, R.drawable.bar_read_music, ViewUtils.pxToDp(80), ViewUtils.pxToDp(80)));

    }

    /**
     * Decodes the resource, scales it to exactly dstWidth by dstHeight with filtering, and wraps
     * it in a drawable. The aspect ratio is not kept, so a 120x60 source scaled to 80x80 is
     * stretched.
     */
    public BitmapDrawable createThumbDrawable(Context context,int id,int dstWidth,int dstHeight){

        Resources r = context.getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(r,id);
        bitmap = Bitmap.createScaledBitmap(bitmap,dstWidth,dstHeight,true);
        BitmapDrawable bd = new BitmapDrawable(bitmap);
        // Only when the bitmap reports no density is the drawable's target density tied to the
        // display metrics; otherwise the bitmap keeps its own density.
        if(bd.getBitmap().getDensity() == Bitmap.DENSITY_NONE) {
            bd.setTargetDensity(r.getDisplayMetrics());
        }

        return bd;
    }

    /**
     * The getters return the live child views, so changes made by callers show directly in this
     * bar.
     */
    public TextView getStartTimeTv() {
        return startTimeTv;
    }

    public TextView getTotalTimeTv() {
        return totalTimeTv;
    }

    public SeekBar getSeekbar() {
        return seekbar;
    }

    public void setStartTime(String time){
        startTimeTv.setText(time);
    }

    public void setTotalTime(String time){
        totalTimeTv.setText(time);
    }

    public void setSeekbar(int progress, int max) {
        // The new max is set before the progress, so the progress is not clamped to the old max.
        // Progress above max is clamped: progress 120 with max 100 sets 100.
        seekbar.setMax(max);
        seekbar.setProgress(progress > max ? max:progress);
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener){
        seekbar.setOnSeekBarChangeListener(listener);
    }

    /**
     * Abstract with empty bodies, so a subclass overrides only what it needs, for example just
     * onStopTrackingTouch to seek on release.
     */
    public abstract static class SimpleSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

}
