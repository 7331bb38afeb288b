/*
 * Drives a LoadingDialogView. showDelayed shows it unless hide is called within 100 ms, and hide
 * closes it only if it was shown. Download totals gathered by a TrafficMeter are forwarded to the
 * view's onProgress. Message strings may be passed directly or as resource ids.
 */
package com.quanevan.tyty.common.customView.LoadingDialog;

import android.content.Context;
import android.os.Handler;

import com.quanevan.common.progress.TrafficMeter;
import com.quanevan.common.progress.TotalProgressListener;
import com.quanevan.common.progress.KeyedProgressListener;
import solid.ren.skinlibrary.apply.SkinFacade;

public class LoadingDialogController {
    private Context context;
    private LoadingDialogView view;
    private Handler handler;
    /**
     * showPending covers the gap between showDelayed and the delayed show; showing is true only
     * while this controller has the view open.
     */
    private boolean showPending=false, showing=false;
    private TrafficMeter downloader;

    public LoadingDialogController(Context context, LoadingDialogView view){
        this.context = context;
        this.view = view;

        // forward download progress to the dialog view
        downloader = new TrafficMeter();
        downloader.setListener(new TotalProgressListener() {
            @Override
            public void onTotalChanged(long progress, long total) {
                LoadingDialogController.this.view.onProgress(progress, total);
            }
        });

        handler = new Handler();
    }

    /**
     * Hand this to loaders so their progress reaches the dialog through the listener set in the
     * constructor.
     */
    public KeyedProgressListener getDownloader(){
        return downloader;
    }

    public void showDelayed(){
        showPending = true;

        // show loading UI after 100 milliseconds. cancel loading UI if data is ready before that
        // in that case we show nothing but a smooth transition.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(showPending) {
                    view.show();
                    showing = true;
                    showPending = false;
                }
            }
        }, 100);
    }

    public void setMessage(String message, String message2){
        view.setMessage(message, message2);
    }
    public void setMessageRes(int messageRes, int message2Res){
        String message = null;
        // A resource id of 0 yields an empty string instead of a lookup; the same holds for the
        // second id.
        if(messageRes != 0){
            message = SkinFacade.getSkinString(messageRes);
        }
        else{
            message = "";
        }

        String message2 = null;
        if(message2Res != 0){
            message2 = SkinFacade.getSkinString(message2Res);
        }
        else{
            message2 = "";
        }

        view.setMessage(message, message2);
    }

    public void hide(){
        // Clearing the flag first cancels a show still waiting out its 100 ms delay.
        showPending = false;
        if(showing)
            view.dismiss();
        showing = false;
    }
}
