/*
 * Drives the ViewPager that shows loaded opw pages, creating one Step per page on demand from the
 * page's open type and caching it by page object. setData must be called first: it stores the
 * pages and the picture-step map and binds a PagerHelper whose callbacks create and bind views
 * through getStep. Bound positions are tracked in visibleSteps and dropped on recycle. The volume
 * controller, audio player, whiteboard helper, callback and presenter come from the ProcedureHost
 * in the constructor and are shared by every step. Pausing acts on bound pages, stopping on the
 * current page, and releasing or destroying on every cached step.
 */
package com.quanevan.tyty.inst.ui.opw.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.offlineCourse.eCourseOpenType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.audioplayer.PlaybackListener;
import com.quanevan.tyty.common.ui.base.PagerHelper;
import com.quanevan.tyty.common.ui.base.TypedPageViewFactory;
import com.quanevan.tyty.inst.ui.opw.beans.OpwPage;
import com.quanevan.tyty.inst.ui.opw.whiteboard.WhiteboardSessionManager;
import com.quanevan.tyty.inst.ui.opw.ui.step.AgcPicAudio;
import com.quanevan.tyty.inst.ui.opw.ui.step.AudioStep;
import com.quanevan.tyty.inst.ui.opw.ui.step.Judgeable;
import com.quanevan.tyty.inst.ui.opw.ui.step.PhotoShowStep;
import com.quanevan.tyty.inst.ui.opw.ui.step.PicAudioStep;
import com.quanevan.tyty.inst.ui.opw.ui.step.PicStep;
import com.quanevan.tyty.inst.ui.opw.ui.step.PptStep;
import com.quanevan.tyty.inst.ui.opw.ui.step.Step;
import com.quanevan.tyty.inst.ui.opw.ui.step.StepCallback;
import com.quanevan.tyty.inst.ui.opw.ui.step.VideoStep;
import com.quanevan.tyty.inst.ui.opw.ui.step.VolumeController;
import com.quanevan.tyty.inst.ui.opw.ui.step.WebStep;
import com.quanevan.tyty.inst.ui.opw.ui.step.WhiteboardStep;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpwStepManager {
    private ViewPager viewPager;
    private PagerHelper<OpwPage> adapter;
    private VolumeController audioHolder;
    private PlaybackListener audioPlayer;//单曲播放器
    private WhiteboardSessionManager whiteBoardHelper;
    private StepCallback stepCallback;
    private Judgeable picHelper;
    private ProcedureHost stepFactory;

    /**
     * Keys are pager positions of currently bound pages; pauseAll and pauseStep work only on
     * these.
     */
    private HashMap<Integer, Step> visibleSteps = new HashMap<>();
    /**
     * Keyed by the page object, so lookup relies on OpwPage equality: pages that compare equal
     * share one Step.
     */
    private Map<OpwPage, Step> stepCache = new HashMap<>();

    private BaseActivity activity;
    private List<OpwPage> lessons;
    /**
     * Supplied by the caller and keyed by each page's data name; PicStep wraps the matching entry,
     * and destroy clears the map.
     */
    private Map<String, PhotoShowStep> pictureSteps;

    OpwStepManager(BaseActivity activity, ViewPager pager, ProcedureHost stepFactory) {
        this.activity = activity;
        this.viewPager = pager;
        this.stepFactory = stepFactory;

        // One volume controller is shared by every audio and video step; the app maximum is set to
        // 100.
        audioHolder = new VolumeController(activity);
        audioHolder.setAppMaxVolume(100);

        // The host's collaborators are read once here, so steps created later still get these
        // instances.
        whiteBoardHelper = stepFactory.getBoardCallback();
        stepCallback = stepFactory.getStepController();
        picHelper = stepFactory.getStepPresenter();
        audioPlayer = stepFactory.getAudioPlayer();
    }

    public void setData(List<OpwPage> lessons, Map<String, PhotoShowStep> pictureSteps) {
        this.lessons = lessons;
        this.pictureSteps = pictureSteps;
        bindAdapter(lessons);
    }

    /**
     * # 生成适配器
     */
    void bindAdapter(List<OpwPage> list) {
        adapter = new PagerHelper<>(activity, new TypedPageViewFactory<OpwPage>() {
            @Override
            public int getViewType(int position) {
                // The view type is the ordinal of the page's open type, so pages of the same open
                // type share a view type.
                return list.get(position).getOpenType().ordinal();
            }

            @Override
            public View createViewOfType(int position, LayoutInflater inflater, ViewGroup parent) {
                // Asking for a view creates the step for that position if it is not cached yet.
                return getStep(position).createView(inflater, parent);
            }

            @Override
            public void bindView(int position, View view, OpwPage item) {
                Step step = getStep(position);
                step.bindView(view, position, item, whiteBoardHelper);
                // Binding records the step as visible; recycling calls onPageChanged first and
                // then removes the position.
                visibleSteps.put(position, step);
            }

            @Override
            public void recycleView(int position, View view) {
                getStep(position).onPageChanged(position, view);
                visibleSteps.remove(position);
            }

            @Override
            public View createView(LayoutInflater inflater, ViewGroup parent) {
                return null;
            }
        }, viewPager);

        adapter.setTypedData(list);
    }

    /**
     * # 按需生成步骤
     *
     * @param i 步骤
     */
    public Step getStep(int i) {
        // Returns null until setData has run; otherwise it returns the cached step for the page at
        // i or creates one by open type.
        if (lessons == null) {
            return null;
        }
        if (i < lessons.size() && stepCache.get(lessons.get(i)) != null) {
            return stepCache.get(lessons.get(i));
        }

        // 查看课程类型:提供不同的展示
        eCourseOpenType type = lessons.get(i).getOpenType();
        // Example: a photosAndRadio page whose data is named X gets a PicStep wrapping
        // pictureSteps.get(X), which may be null when the map has no such entry.
        if (type == eCourseOpenType.photosAndRadio) {
            PhotoShowStep step = null;
            if (pictureSteps != null) {
                step = pictureSteps.get(lessons.get(i).getPageData().getName());
            }
            PicStep page = new PicStep(step, picHelper, stepCallback);

            stepCache.put(lessons.get(i), page);
        } else if (type == eCourseOpenType.radio) {
            // Audio and video steps receive their own position and the pager.
            AudioStep page = new AudioStep(i, viewPager, audioPlayer, audioHolder, stepCallback);
            stepCache.put(lessons.get(i), page);
        } else if (type == eCourseOpenType.video) {
            VideoStep videoStep = new VideoStep(i, viewPager, audioHolder, stepCallback);
            stepCache.put(lessons.get(i), videoStep);
        } else if (type == eCourseOpenType.exam
                || type == eCourseOpenType.wordGame
                || type == eCourseOpenType.wordPass) {
            // Exam, word-game and word-pass pages are all shown by a WebStep.
            WebStep webStep = new WebStep(activity, stepCallback);
            stepCache.put(lessons.get(i), webStep);
        } else {
            // ppt pages need the whiteboard helper's board controller; every remaining open type
            // gets a plain WhiteboardStep.
            if (type == eCourseOpenType.ppt) {
                if (whiteBoardHelper == null) {
                    LSLogUtils.smartClassroom("\u767d\u677f\u521d\u59cb\u5316\u5931\u8d25 TXWhiteBoardHelper==null ");
                }
                PptStep step = new PptStep(activity, whiteBoardHelper.getBoardController(), stepCallback);
                stepCache.put(lessons.get(i), step);
            } else {
                WhiteboardStep step = new WhiteboardStep(stepCallback);
                stepCache.put(lessons.get(i), step);
            }
        }
        return stepCache.get(lessons.get(i));
    }

    /**
     * Returns the current page's inner page only when its step is a PicStep wrapping a
     * PicAudioStep, otherwise null.
     */
    public PicAudioStep getPicAudioStep() {
        if (getStep(viewPager.getCurrentItem()) instanceof PicStep) {
            if (((PicStep)getStep(viewPager.getCurrentItem())).getPage() instanceof PicAudioStep) {
                return ((PicAudioStep)((PicStep)getStep(viewPager.getCurrentItem())).getPage());
            }
        }
        return null;
    }

    /**
     * Same check as getPicAudioStep, for pages wrapping an AgcPicAudio.
     */
    public AgcPicAudio getAgcPicAudio() {
        if (getStep(viewPager.getCurrentItem()) instanceof PicStep) {
            if (((PicStep)getStep(viewPager.getCurrentItem())).getPage() instanceof AgcPicAudio) {
                return ((AgcPicAudio)((PicStep)getStep(viewPager.getCurrentItem())).getPage());
            }
        }
        return null;
    }

    /**
     * # 获取当前页面的步骤
     */
    public Step getCurrentStep() {
        return getStep(viewPager.getCurrentItem());
    }

    public void stopCurrent() {
        // Reads the cache directly, so no step is created here; a PicStep's zoom is reset, and its
        // audio is also stopped when it wraps a PicAudioStep.
        Step step = stepCache.get(lessons.get(viewPager.getCurrentItem()));
        if (step instanceof PicStep) {
            Object page = ((PicStep) step).getPage();
            if (page instanceof PicAudioStep) {
                ((PicAudioStep) page).stopAudio();
            }
            ((PicStep) step).resetScale();
        }
    }

    /**
     * # 暂停所有步骤的播放器
     */
    public void pauseAll() {
        // Only bound pages are refreshed; cached steps for pages that are off screen are left
        // alone.
        for (int index : visibleSteps.keySet()) {
            if (visibleSteps.get(index) != null) {
                visibleSteps.get(index).refresh();
            }
        }
    }

    public void pauseStep(int index) {
        if (visibleSteps.get(index) != null) {
            visibleSteps.get(index).refresh();
        }
    }

    /**
     * # 释放各个步骤的资源
     */
    public void releaseSteps() {
        // Pauses the picture steps and then every cached step, bound or not, but keeps them all
        // for later reuse.
        if (pictureSteps != null) {
            for (PhotoShowStep step : pictureSteps.values()) {
                if (step != null) {
                    step.onStepPause();
                }
            }
        }
        for (Step step : stepCache.values()) {
            if (step != null) {
                step.onPause();
            }
        }
    }

    public void destroy() {
        // Teardown order: the volume controller, then the picture steps (released and the map
        // cleared), then the cached steps if data was ever set, and finally the app-wide audio
        // player.
        audioHolder.release();
        if (pictureSteps != null) {
            for (PhotoShowStep step : pictureSteps.values()) {
                if (step != null) {
                    step.onStepRelease();
                }
            }
            pictureSteps.clear();
        }
        if (lessons != null) {
            for (Step step : stepCache.values()) {
                if (step != null) {
                    step.onDestroy2();
                }
            }
        }
        AppGlobals.audioPlayer.stop();
    }

}
