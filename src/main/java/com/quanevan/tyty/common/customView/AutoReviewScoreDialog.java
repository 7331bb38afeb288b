/*
 * Full-width progress dialog on a transparent window that plays a frame animation and shows a
 * percentage as total-progress reports arrive. onTotalChanged keeps the highest percent seen and
 * posts a text update through the main handler only when that maximum rises, so the figure never
 * goes backwards. Back presses and outside touches do not close it.
 */
package com.quanevan.tyty.common.customView;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.progress.TotalProgressListener;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.ViewUtils;
import solid.ren.skinlibrary.apply.SkinFacade;

public class AutoReviewScoreDialog extends ActivityDialog implements TotalProgressListener {

    private TextView scoreText;
    /**
     * Highest percent shown so far; it starts at 0, so a 0% report never posts an update.
     */
    private int maxPercent = 0;

    public AutoReviewScoreDialog(BaseActivity context) {
        super(context);
    }

    public AutoReviewScoreDialog(BaseActivity context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinCancelable(true);
        super.onCreate(savedInstanceState);
        ViewUtils.setDialogMatchParent(this);
        //去掉白色背景
        getWindow().setBackgroundDrawableResource(R.drawable.ls_trans);
        setContentView(R.layout.layout_auto_review_score_dialog);

        scoreText = (TextView) findViewById(R.id.auto_score_scoring_tv);
        //获取drawable文件
        ImageView appLoadingImg = (ImageView) findViewById(R.id.auto_get_score_animation);
        // The image's drawable must be an AnimationDrawable, or this cast throws.
        AnimationDrawable animationDrawable = (AnimationDrawable) appLoadingImg.getDrawable();
        //启动动画效果
        animationDrawable.start();

        this.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onTotalChanged(long transferredSize, long totalSize) {
        // Reports that arrive before onCreate find scoreText null and are dropped without raising
        // maxPercent.
        if (scoreText != null){
            int percent = 0;
            if (totalSize != 0) {
                // Long arithmetic, multiplying before dividing: 37 of 50 gives 3700 / 50 = 74. A
                // zero total leaves percent at 0.
                percent = (int) ((100 * transferredSize) / totalSize);
            }
            if (percent > maxPercent) {
                maxPercent = percent;
                final int percentValue = percent;
                AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        scoreText.setText(String.format(SkinFacade.getSkinString(R.string.description_xtdfz_enq_s), percentValue));
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }
}
