package com.sylanix.library.mvp.bookactive;

import com.airbnb.lottie.LottieAnimationView;

public class AnimationHolder {

    private LottieAnimationView animationView;

    /**
     * The reference is cleared after removeAllUpdateListeners(), so a second release does nothing.
     */
    public void release(){
        if(animationView != null){
            animationView.removeAllUpdateListeners();
            animationView = null;
        }
    }
}
