/*
 * Screen for picking lessons from one book, shown as one page per chapter with a button list on
 * the left. onCreate reads the intent extras, including the required listener creator. It calls
 * create with resultDispatcher to get the listener that receives picks, then calls loadChapters.
 * When the chapter list arrives, one LessonSelectPage and one button are built per chapter. Every
 * page shares the same listeners and uses this activity as its PagingGuard, so selection checks
 * cover all chapters together.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.ChaptersResponse;
import com.quanevan.service.media.model.SChapter;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.customView.DualButtonHolder;
import com.quanevan.tyty.common.customView.ScrollButtonsView;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.select.media.iListener.LessonSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectCallback;
import com.quanevan.tyty.inst.ui.select.media.iListener.eShowSelectType;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

/*
方便用户从任意电子书中选择需要的课程
 */

public class SelectLessonsActivity extends SubviewSplitActivity implements LessonSelectPage.PagingGuard {

    private ScrollButtonsView scrollButtons;
    /**
     * Holds one page per chapter, in the order the server returned them, which matches the button
     * order. The list stays empty until the chapter request succeeds.
     */
    private List<LessonSelectPage> chapterLoaders;
    private eShowSelectType showSelectType;
    private eActiveOrigin activeOrigin;
    /**
     * Filled only if the created object implements LessonSelectListener; the same object may also
     * fill lessonGroupListener.
     */
    public LessonSelectListener lessonListener;
    public ShareSelectCallback lessonGroupListener;
    /**
     * When true, closing the screen sets result code 110 before finishing.
     */
    private boolean backToSelect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateLeftLayout(R.layout.view_left_button_list);
        scrollButtons = (ScrollButtonsView) findView(R.id.scrollview);

        chapterLoaders = new ArrayList<LessonSelectPage>();
        backToSelect = getIntent().getBooleanExtra("kBackToSelect", false);

        activeOrigin = (eActiveOrigin) getIntent().getSerializableExtra("kActiveOrigin");
        // A missing origin extra falls back to eActiveOrigin.other, so pages never receive null
        // here.
        if (activeOrigin == null) {
            activeOrigin = eActiveOrigin.other;
        }


        new RightBaseView(getSelf()).attachToSplitActivity(this);

        // The extra must be present, because create is called on it without a null check.
        iActivityListenerCreator listenerCreator = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator");
        Object temp = listenerCreator.create(resultDispatcher);
        if (temp != null) {
            if (temp instanceof LessonSelectListener)
                lessonListener = (LessonSelectListener) temp;
            if (temp instanceof ShareSelectCallback)
                lessonGroupListener = (ShareSelectCallback) temp;
        }


        eTaskType taskType = null;
        // Homework creators also supply the task type passed to every page. In serial auto mode
        // with no lessonId set, only a toast is shown and loading still goes ahead.
        if (listenerCreator instanceof SelectBookCreateHomework.Parameter) {

            SelectBookCreateHomework.Parameter homeworkListenerCreator = (SelectBookCreateHomework.Parameter) listenerCreator;
            taskType = homeworkListenerCreator.taskSetting.taskType;


            if (homeworkListenerCreator.workCellType == eWorkcellType.serial) {

                if (homeworkListenerCreator.IsAuto) {
                    if (TextUtils.isEmpty(homeworkListenerCreator.taskSetting.lessonId)) {
                        ToastUtils.showShortToastRes(self, R.string.message_tst_select_start_book);


                    }
                }
            }

        }

        String mediaId = getIntent().getStringExtra("mediaId");

        String strBookType = getIntent().getStringExtra("bookType");
        eBookType bookType = null;
        if (!TextUtils.isEmpty(strBookType)) {
            // Enum.valueOf throws IllegalArgumentException for a name eBookType lacks, and unlike
            // the select-type parse below it is not caught.
            bookType = Enum.valueOf(eBookType.class, strBookType);
        }


        String voiceAssessTypeStr = getIntent().getStringExtra("kVoiceAssessType");

        String showSelectTypesStr = getIntent().getStringExtra("kShowSelectTypes");
        if (showSelectTypesStr != null) {
            // An unknown name is swallowed, which leaves showSelectType null.
            try {
                showSelectType = eShowSelectType.valueOf(showSelectTypesStr);
            } catch (Exception e) {
            }
        }

        // A missing voice-assess extra becomes eVoiceAssessType.none. This call comes last because
        // the response callback reads showSelectType, activeOrigin and both listeners from fields
        // set above.
        loadChapters(mediaId, bookType, voiceAssessTypeStr != null ? eVoiceAssessType.valueOf(voiceAssessTypeStr) : eVoiceAssessType.none, taskType);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backToSelect)
                    setResult(110);
                finish();
            }
        });
    }

    private void loadChapters(String mediaId, eBookType bookType, eVoiceAssessType voiceAssess, eTaskType taskType) {
        // Requests chapters with paging arguments 0 and 100 and builds pages in the callback.
        Services.mediaPlaylistService.loadChapters(mediaId, 0, 100, new ResponseCallback<ChaptersResponse>() {
            @Override
            public void onFinish(ChaptersResponse chaptersResponse, Exception e) {
                handleChaptersResponse(chaptersResponse, e);
            }

            private void handleChaptersResponse(ChaptersResponse chaptersResponse, Exception e) {
                // No page or button is made when ErrorToaster.handleResult rejects the result or
                // the chapter list is null or empty.
                if (ErrorToaster.handleResult(getSelf(), chaptersResponse, e, SkinFacade.getSkinString(R.string.message_tst_hqnrzjlb))
                        && chaptersResponse.chapters != null && chaptersResponse.chapters.size() != 0) {

                    // startIndex is the running total of the earlier chapters' lessonCount, so
                    // each page knows the position of its first lesson in the whole book. For
                    // chapters with 5, 3 and 4 lessons, the start indexes are 0, 5 and 8.
                    for (int i = 0, startIndex = 0; i < chaptersResponse.chapters.size(); i++) {
                        SChapter chapter = chaptersResponse.chapters.get(i);
                        if (i > 0) {
                            startIndex += chaptersResponse.chapters.get(i - 1).lessonCount;
                        }

                        LessonSelectPage loader = new LessonSelectPage(getSelf(), bookType, chapter.chapterId,
                                startIndex,
                                voiceAssess, showSelectType, activeOrigin, lessonListener, lessonGroupListener, taskType);
                        // This activity is every page's PagingGuard, so hasSelectedLessons and clearSelectedLessons can
                        // see the selection on all chapters.
                        loader.setPageCallback(SelectLessonsActivity.this);

                        chapterLoaders.add(loader);

                        DualButtonHolder btn = scrollButtons.addPlainButton(getSelf());
                        setButtonLabel(btn, chapter.title, loader);
                    }

                    // Called once every button exists, passing index 0, the first chapter's
                    // button.
                    setButtonsMode(0);
                }
            }
        });
    }

    @Override
    public boolean hasSelectedLessons() {
        boolean isSelected = false;
        for (LessonSelectPage page : chapterLoaders) {
            if (!page.isSelectionEmpty()) {
                isSelected = true;
                break;
            }
        }
        return isSelected;
    }

    @Override
    public void clearSelectedLessons() {
        for (LessonSelectPage page : chapterLoaders) {
            if (!page.isSelectionEmpty()) {
                page.clearSelection();

            }
        }
    }


}
