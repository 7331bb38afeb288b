/*
 * Pairs the callbacks a lecture-book screen receives (content count and page changes) with the
 * actions the presenter offers the card adapter it creates: open, add, replace, delete, show
 * detail and toggle student visibility.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

import com.quanevan.service.social.model.Paper;

public interface LectureBookContract {

    interface LectureBookViewListener {
        void showCount(int count, int pageCount);

        void onPageChanged(int defPosition, boolean dataUpdate);
    }

    interface LectureBookActions {
        int getCount();

        void onItemClick(int index);

        void onAdd();

        boolean canEdit();

        void onReplace(int index);

        void onDelete(int index);

        void onPaperClick(Paper paper);

        void onShowDetail(int index);

        void onToggleVisibility(int index);
    }
}
