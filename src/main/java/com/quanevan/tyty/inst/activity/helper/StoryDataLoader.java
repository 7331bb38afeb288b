/*
 * Loads a story from the story cache, then loads the content it was built from, and reports
 * through one of two callbacks chosen by the story's source type. Stories of type Agc with a
 * non-empty source id go to agcCache and agcCallback. All other stories go to lessonCache and
 * lessonCallback. When the story itself fails to load, both callbacks are called, so neither may
 * be null.
 */
package com.quanevan.tyty.inst.activity.helper;

import android.text.TextUtils;

import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.common.cache.lesson.LessonLoader;
import com.quanevan.service.media.model.SLesson;
import com.quanevan.service.media.model.SStoryFull;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class StoryDataLoader {

    public void loadStory(final String contentId, String contentVersion,
                          final PairResultListener<SStoryFull, SLesson> lessonCallback,
                          final PairResultListener<SStoryFull, SAgcContent> agcCallback) {

        ServiceLocator.storyCache.load(contentId, contentVersion, null, new FinishListener<SStoryFull>() {
            @Override
            public void onFinish(SStoryFull oStory) {
                if (oStory != null) {
                    // An Agc story with an empty source id falls through to the lesson branch.
                    if (oStory.sourceContentType == eContentType.Agc && !TextUtils.isEmpty(oStory.sourceContentId)) {
                        /** ### 这段代码重复 ### **/
                        ServiceLocator.agcCache.load(oStory.sourceContentId, SkinFacade.getSkinString(R.string.message_tst_get_data), null, new FinishListener<SAgcContent>() {
                            @Override
                            public void onFinish(SAgcContent oLesson) {
                                // A missing AGC record still reports the story with null as the
                                // second value, so the caller can tell a missing source from a
                                // missing story.
                                if (oLesson != null) {
                                    agcCallback.onResult(oStory, oLesson);//agc课程数据
                                } else {
                                    agcCallback.onResult(oStory, null);
                                }
                            }
                        });
                    } else {
                        // The lesson key combines the source id with the story's lessonVersion
                        // through LessonLoader.buildKey; the message passed to each load is
                        // resolved from the current skin.
                        ServiceLocator.lessonCache.load(LessonLoader.buildKey(oStory.sourceContentId, oStory.lessonVersion),
                                SkinFacade.getSkinString(R.string.message_tst_get_source_record), null, new FinishListener<SLesson>() {
                                    @Override
                                    public void onFinish(SLesson oLesson) {
                                        if (oLesson != null) {
                                            lessonCallback.onResult(oStory, oLesson);//lesson数据
                                        } else {
                                            lessonCallback.onResult(oStory, null);
                                        }
                                    }
                                });
                    }
                } else {
                    // With no story the source type is unknown, so both callbacks get (null,
                    // null), the AGC one first.
                    agcCallback.onResult(null, null);
                    lessonCallback.onResult(null, null);
                }
            }
        });
    }
}
