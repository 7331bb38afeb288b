package com.quanevan.tyty.inst.ui.select.media.iListener;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.tyty.common.ui.base.IntentHandler;

import java.util.Map;

public interface LessonSelectListener extends IntentHandler {

    void selectLesson(SSimpleLesson selectInfo, int selectTag);

    void selectLessonAsync(SSimpleLesson selectInfo, int selectTag, BooleanFinishListener finish);

    /**
     * The default does nothing and never calls finish. A caller waiting on finish needs an
     * implementation that overrides it.
     */
    default void selectLessonByType(SSimpleLesson selectInfo, SelectType type, int singleItemIndex, int scanItemCount, BooleanFinishListener finish){};

    /**
     * The default ignores the map.
     */
    default void setLessonSelection(Map<String, Integer[]> selects) {}

    void setMultiSelect( boolean isSelect );

    void deselectLesson( SSimpleLesson selectInfo, int selectTag );

    boolean isLessonMode();

    boolean isMultiSelect();

    boolean canSelect();

    boolean isSelectAll();

    boolean isSelected();

    void clearSelection();

    /**
     * Quick select skips the paging choice and the confirm button. The default is off.
     */
    default boolean isQuickSelect() { return false; }

    /**
     * The default ignores the paging mode the page chose.
     */
    default void setPaging(boolean isPaging) {}

    /**
     * Whether a lesson with several content types offers the type choice. The default is no.
     */
    default boolean canChooseType() { return false; }
}
