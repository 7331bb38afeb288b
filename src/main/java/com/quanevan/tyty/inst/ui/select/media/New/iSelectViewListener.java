/*
 * Callback contracts for the select view. The outer interface has five boolean entry points, one
 * per source: class lessons and all, favorite, own or class books. iSelectBookListener receives a
 * picked medium or class story along with a BooleanFinishListener. iSelectLessonListener handles
 * single or batch lesson picks and reports whether multiple selection is allowed. Each interface
 * is Serializable.
 */
package com.quanevan.tyty.inst.ui.select.media.New;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SLesson;

import java.io.Serializable;
import java.util.List;

public interface iSelectViewListener extends Serializable {
    boolean selectClassLesson();

    boolean selectAllBooks();

    boolean selectFavBooks();

    boolean selectMyBooks();

    boolean selectClassBooks();

    public  interface  iSelectBookListener extends Serializable {

        public void onSelectMedia(String title, String mediaId, eContentType contentType, BooleanFinishListener finishListener);

        public void onSelectClassStory( String title, String mediaId, BooleanFinishListener finishListener );
    }

    public interface iSelectLessonListener extends Serializable {
        boolean mutiableSelect();
        // 选单个
        void onSelectLesson(SLesson lessonInfo, BooleanFinishListener finishlistener);
        // 批量选
        void batchSelect(List<String> lessonIds, BooleanFinishListener finishlistener);
    }
}
