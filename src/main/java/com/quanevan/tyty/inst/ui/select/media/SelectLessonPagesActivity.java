/*
 * Screen for choosing pages within lessons. It creates one LessonPagesSelectPage per lesson, each
 * with a button in the left list. start opens it for an SLessonMapExpress through the result
 * dispatcher, and startForTask opens it for one STaskSetting with request code 9999. The pages
 * call back through PagesSelectionHost. In task mode applyCheckedIndexes writes the indexes into
 * the task setting and returns it as "updatePages". Closing or pressing back asks for confirmation
 * only outside task mode, and only when some page has checked items.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.SLessonMapExpress;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.ScrollButtonsView;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import solid.ren.skinlibrary.apply.SkinFacade;

public class SelectLessonPagesActivity extends SubviewSplitActivity implements LessonPagesSelectPage.PagesSelectionHost {

    private List<LessonPagesSelectPage> lessonItems;
    private ScrollButtonsView scrollButtons;

    /**
     * Set only in task mode; applyCheckedIndexes relies on it being present.
     */
    private STaskSetting taskSetting;
    private boolean fromTask;

    public static void start(BaseActivity activity, SLessonMapExpress map, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, SelectLessonPagesActivity.class);

        intent.putExtra("selectMap", map);

        activity.getResultDispatcher().launch(intent, callback);
    }

    /**
     * A true fromType puts the screen in task mode. The result returns through onActivityResult
     * with request code 9999.
     */
    public static void startForTask(Activity activity, STaskSetting map, boolean fromType) {

        Intent intent = new Intent(activity, SelectLessonPagesActivity.class);

        intent.putExtra("updateTaskSetting", map);
        intent.putExtra("fromType", fromType);
        activity.startActivityForResult(intent, 9999);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateLeftLayout(R.layout.view_left_button_list);
        initView();
    }

    private void initView() {
        lessonItems = new ArrayList<>();
        scrollButtons = (ScrollButtonsView) findView(R.id.scrollview);
        // The close button goes through the same confirmation as back.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });

        Intent intent = getIntent();
        if (intent != null){

            fromTask = intent.getBooleanExtra("fromType", false);
            if (fromTask){
                addTaskLesson((STaskSetting) intent.getSerializableExtra("updateTaskSetting"),true);
            }else{
                // Outside task mode the "selectMap" extra must be present, because getMap is
                // called on it without a check.
                SLessonMapExpress map = (SLessonMapExpress) intent.getSerializableExtra("selectMap");
                LinkedHashMap<String, SSimpleLesson> mapLesson = map.getMap();
                addLessons(mapLesson);
            }
        }else{
            finish();
        }
    }

    /**
     * The LinkedHashMap's insertion order sets the order of pages and buttons. setButtonsMode(0)
     * runs once, after every button has been added.
     */
    private void addLessons(LinkedHashMap<String, SSimpleLesson> map) {
        Set<Map.Entry<String, SSimpleLesson>> entries = map.entrySet();

        for (Map.Entry<String, SSimpleLesson> entry : entries) {
            SSimpleLesson lesson = entry.getValue();
            LessonPagesSelectPage lessonItem = new LessonPagesSelectPage(getSelf(), lesson,this);
            lessonItems.add(lessonItem);

            setButtonLabel(scrollButtons.addPlainButton(getSelf()), lesson.title, lessonItem);
        }
        setButtonsMode(0);
    }
    private void addTaskLesson(STaskSetting taskSetting, boolean fromType) {
        this.taskSetting = taskSetting;
        // This constructor also receives the lesson's existing contentIndexs, so earlier page
        // choices are passed into the page.
        LessonPagesSelectPage lessonItem = new LessonPagesSelectPage(getSelf(),
                taskSetting.lessonId,taskSetting.lessonTitle, taskSetting.contentIndexs,fromType,this);

        lessonItems.add(lessonItem);
        setButtonLabel(scrollButtons.addPlainButton(getSelf()), taskSetting.taskTitle, lessonItem);

        setButtonsMode(0);
    }

    /**
     * Example: outside task mode with one page checked, a dialog appears and finish runs only from
     * its click listener. With nothing checked, or in task mode, the screen finishes at once
     * without returning a result.
     */
    private void confirmExit(){
        boolean selectedPaged = false;
        for (LessonPagesSelectPage lessonItem : lessonItems) {
            if (lessonItem.hasCheckedItems()) {
                selectedPaged = true;
                break;
            }
        }

        if (selectedPaged && !fromTask) {
            CommonDialog2.showDialogWithAddition(getSelf(),
                    SkinFacade.getSkinString(R.string.title_t_shi),
                    SkinFacade.getSkinString(R.string.on_page_finish_message),
                    SkinFacade.getSkinString(R.string.button_q_xiao),
                    SkinFacade.getSkinString(R.string.button_q_ding),
                    new CommonDialog2.ButtonClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
        }else{
            finish();
        }
    }
    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public List<String> getSelectedTitles() {
        // Collects non-empty fallback titles in page order, skipping null or empty ones.
        List<String> titles = new ArrayList<>();
        for (LessonPagesSelectPage lessonItem : lessonItems) {
            String title = lessonItem.getFallbackTitle();
            if (!TextUtils.isEmpty(title)) {
                titles.add(title);
            }
        }
        return titles;
    }

    @Override
    public Map<String, Integer[]> getCheckedPagesMap() {
        // Every page adds an entry keyed by lessonId; pages sharing a lessonId overwrite each
        // other, and HashMap order is not page order.
        Map<String, Integer[]> map = new HashMap<>();
        for (LessonPagesSelectPage lessonItem : lessonItems) {
            Integer[] pageIndexes = lessonItem.getCheckedIndexArray();
            String lessonId = lessonItem.lessonId;

            map.put(lessonId, pageIndexes);
        }
        return map;
    }

    @Override
    public void applyCheckedIndexes(Integer[] indexes) {
        Intent intent = new Intent();
        // The chosen indexes overwrite the task setting's contentIndexs in place before it is
        // returned as the "updatePages" extra.
        taskSetting.contentIndexs = indexes;
        intent.putExtra("updatePages",taskSetting);
        if (getSelf() != null) {
            getSelf().setResult(Activity.RESULT_OK, intent);
            getSelf().finish();
        }
    }
}
