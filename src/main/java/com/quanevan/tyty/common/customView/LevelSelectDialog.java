/*
 * Lets the user pick a level on a seek bar and saves a changed choice through Services.aiService.
 * onCreate inflates the layout and wires the confirm and close controls. It then loads the current
 * level asynchronously; when that arrives, alignTag posts a step that moves the thumb there and
 * places a marker tag under it. Server levels are one-based and seek bar progress is zero-based,
 * so the code subtracts 1 on load and adds 1 on save.
 */
package com.quanevan.tyty.common.customView;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.ai.model.LevelResponse;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.zhy.autolayout.AutoLinearLayout;
import solid.ren.skinlibrary.apply.SkinFacade;

public class LevelSelectDialog extends CommonDialog {

    private SeekBar seekBar;
    private ColorFiltButton confirmButton;
    private AutoLinearLayout currentTag;
    private int maxProgress;
    /**
     * Zero-based level from the server. It stays 0 until loadLevel succeeds, so confirming earlier
     * compares against 0.
     */
    private int currentLevel;
    private BaseActivity activity;

    public LevelSelectDialog(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_real_diffculty);
        // 设置窗口的宽度
        ViewUtils.setDialogMatchParent(this);

        seekBar = findView(R.id.seek_bar);
        confirmButton = findView(R.id.confirm_btn);
        currentTag = findView(R.id.cur_default_tag);
        SkinFacade.setViewBackgroundDrawable(findView(R.id.mdialog_title_tv), R.drawable.ls_dialog_words_title_bg);


        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int progress = seekBar.getProgress();
                // Example: loaded level "3" gives currentLevel 2. Leaving the thumb at 2 just
                // dismisses; moving it to 4 sends "5".
                if (progress != currentLevel){
                    Services.aiService.updateLevel(String.valueOf(progress + 1), new ResponseCallback<BaseResponse>() {
                        @Override
                        public void onFinish(BaseResponse resp, Exception error) {
                            // The dialog is dismissed only when handleResult reports success; on
                            // failure it stays open.
                            if (ErrorToaster.handleResult(activity, resp, error, "", false, true)) {
                                Log.d("zx", "update level  =" + progress);
                                dismiss();
                            }
                        }
                    });
                }else {
                    dismiss();
                }
            }
        });

        maxProgress = seekBar.getMax();
        seekBar.setProgressDrawable(SkinFacade.getSkinDrawable(R.drawable.ls_img_rainbow) );

        findView(R.id.tv_down_link_close).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Services.aiService.loadLevel(new ResponseCallback<LevelResponse>() {
            @Override
            public void onFinish(LevelResponse resp, Exception error) {
                // On failure the thumb and the marker tag are left as laid out, and the tag stays
                // hidden.
                if (error != null || resp == null) {
                    return;
                }
                currentLevel = Integer.parseInt(resp.level) - 1;
                Log.d("zx", "currentProgress  =" + currentLevel);

                alignTag();
            }
        });

    }

    private void alignTag() {
        // Posted so it runs after layout, when the seek bar and tag widths are known.
        seekBar.post(new Runnable() {
            @Override
            public void run() {
                seekBar.measure(0,0);
                currentTag.measure(0, 0);
                // Example: width 700 and thumb width 40 give 700/14 − 20 = 30, so the thumb offset
                // becomes −30.
                int offset = seekBar.getWidth()/14 - seekBar.getThumb().getMinimumWidth() / 2;
                Log.d("zx", "offset"+offset+ "thumb width"+   seekBar.getThumb().getMinimumWidth() +
                        "seekbar width 14" +  seekBar.getWidth() / 14  );
                seekBar.setThumbOffset(-offset);
                seekBar.setProgress(currentLevel);

                float x = seekBar.getX();
                int seekBarLength = 8;
                // The integer part is computed before adding x. With width 700 and level 2, 1400/8
                // = 175, so a bar at x 40 puts the tag at 215.
                int curProTagx = (int) (x + seekBar.getWidth() * currentLevel / seekBarLength);
                int curProTagxOffset = currentTag.getWidth() / 2;
                currentTag.setX(curProTagx);
                Log.d("zx", "curProTagx = " + curProTagx + "seekbar  getx : =" + seekBar.getX());
                // The tag becomes visible only after it has been positioned.
                currentTag.setVisibility(View.VISIBLE);
            }
        });

    }
}
