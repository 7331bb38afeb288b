/*
 * Turns the chapters loaded by LessonListActivity into category buttons, one per chapter in list
 * order. Each button opens a MineLessonPage for the activity's groupId and that chapter's id.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.os.Bundle;

import com.quanevan.service.media.model.SChapter;
import com.quanevan.tyty.common.customView.CategoryHolder;

import java.util.List;

public class HelpLessonsActivity extends LessonListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void showChapters(List<SChapter> chapters) {
        // groupId was read in the base onCreate before loading began, so it is set by the time
        // this runs.
        for (SChapter chapter : chapters) {
            CategoryHolder categoryView = (CategoryHolder) scrollButtons.addSingleCategoryButton(getSelf());
            setButtonLabel(categoryView, chapter.title,
                    new MineLessonPage(getSelf(), groupId, chapter.chapterId));
        }
    }

}
