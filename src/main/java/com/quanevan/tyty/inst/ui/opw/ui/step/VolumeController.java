/*
 * Translates between an app-level volume scale and the music stream's volume index, and wires a
 * page's volume button and seekbar to it. The seekbar set up in bindVolumeControls runs from 0 to
 * 100 and sets the stream only when a drag ends or the bar is tapped.
 */
package com.quanevan.tyty.inst.ui.opw.ui.step;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;

import com.aliyun.vodplayerview.view.control.LSSeekBar;
import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinFacade;

public class VolumeController {
    public AudioManager audioManager;
    /**
     * Largest music stream index, read once in the constructor; stays 0 when no AudioManager was
     * obtained.
     */
    public int systemMaxVolume;
    private int initialVolume;
    /**
     * Top of the app scale, set only through setAppMaxVolume; the results match the 0 to 100
     * seekbar in bindVolumeControls only when it is 100.
     */
    private int appMaxVolume;

    /**
     * 返回当前是否有效
     */
    public boolean isAvailable() {
        // release makes this false.
        return audioManager != null;
    }

    public void setAppMaxVolume(int volume) {
        this.appMaxVolume = volume;
    }

    public void setVolumeProgress(int progress) {
        // Scales linearly, then truncates: with appMaxVolume 100 and a stream maximum of 15,
        // progress 50 gives 7.5 and sets index 7; flag 0 shows no system volume panel.
        float value = (progress * 1.0f / appMaxVolume) * this.systemMaxVolume;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) value, 0);
    }

    public int getVolumeProgress() {
        // Inverse scaling, also truncated, so values do not round-trip: index 7 of 15 reads back
        // as 46, not 50.
        float v = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 1.0f / systemMaxVolume * appMaxVolume;
        return (int) v;
    }

    public VolumeController(Activity activity) {
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (isAvailable()) {
            systemMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
    }

    public void release() {
        // Drops the AudioManager; after this isAvailable returns false, and the volume getter and
        // setter have no manager to call.
        audioManager = null;
    }

    static void bindVolumeControls(View view, final VolumeController vc) {
        //音量控制
        final View volumeBar = view.findViewById(R.id.media_volume_bar);
        ImageView volumeBtn = (ImageView) view.findViewById(R.id.media_volume_btn);
        //显示音量栏
        volumeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INVISIBLE keeps the bar's layout space; AudioStep's page tap hides it with GONE
                // instead.
                if (volumeBar.getVisibility() == View.VISIBLE) {
                    volumeBar.setVisibility(View.INVISIBLE);
                } else {
                    volumeBar.setVisibility(View.VISIBLE);
                }
            }
        });
        //音量进度条控制
        final LSSeekBar volumeSeekBar = ((LSSeekBar) view.findViewById(R.id.video_volume_seekbar));
        volumeSeekBar.setProgressColor(SkinFacade.getSkinColorId(R.color.ls_color_audio_player_title));
        volumeSeekBar.setProgressLineColor(SkinFacade.getSkinColorId(R.color.ls_color_3_5_alpha_white));
        volumeSeekBar.setMax(100);
        // Starts at the current stream volume converted to the app scale.
        volumeSeekBar.setProgress(vc.getVolumeProgress());
        volumeSeekBar.setOnSeekBarChangeListener(new LSSeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(LSSeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(LSSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(LSSeekBar seekBar) {
                // The volume changes when the drag is released, not at every step of it.
                vc.setVolumeProgress(seekBar.getProgress());
            }
        });
        volumeSeekBar.setOnClickProgressListener(new LSSeekBar.OnClickProgressListener() {
            @Override
            public void onClickProgress(int progress) {
                vc.setVolumeProgress(progress);
            }
        });


    }

}
