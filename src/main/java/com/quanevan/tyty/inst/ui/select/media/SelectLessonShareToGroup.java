/*
 * Routes picks from the lesson and media selection screens into sharing with one group.
 * createCreator builds a Parameter holding the group id and name. SelectLessonsActivity reads it
 * from the "kActivityLisstenerCreator" extra and calls create, which builds a listener bound to
 * that screen's activity. Lessons and shares are handed to addToGroup and sent to the group at
 * once. Media picks and deselectShare go through handleRequest: a non-book item is shared
 * directly, while a book opens SelectLessonsActivity with the same Parameter, so lessons picked
 * there reach the same group.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.app.Activity;
import android.content.Intent;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.ActivityResultDispatcher.ResultCallback;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.model.bookview.BookViewUtils;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.ui.select.media.iListener.LessonSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.MediaSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectItemInfo;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectType;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.eShowSelectType;

import java.util.Map;

public class SelectLessonShareToGroup implements ShareSelectListener,
        LessonSelectListener,
        MediaSelectListener {
    /**
     * Host for the BookViewUtils share calls and for startActivityForResult; it is the
     * dispatcher's activity, cast in Parameter.create.
     */
    BaseActivity activity;
    /**
     * Source of groupId and groupName for every share, and the object written back into intents so
     * the next screen targets the same group.
     */
    private Parameter listenerCreator;

    @Override
    public void handleIntent(Intent intent) {
        // Writes the same Parameter into the given intent with AppHelper.putExtraObject; no other
        // state is added.
        AppHelper.putExtraObject(intent, listenerCreator);
    }

    public static iActivityListenerCreator<LessonSelectListener> createCreator(String groupId, String groupName) {
        return new Parameter(groupId, groupName);
    }

    /**
     * Private, so instances come only from Parameter.create.
     */
    private SelectLessonShareToGroup(BaseActivity activity, Parameter listenerCreator) {
        this.listenerCreator = listenerCreator;

        this.activity = activity;
    }

    @Override
    public void selectLessonByType(SSimpleLesson lesson, SelectType selectType, int pos, int selectCount, BooleanFinishListener listener) {
        addToGroup(lesson, listener);
    }

    @Override
    public void selectLessonAsync(SSimpleLesson lesson, int lessonPosition, BooleanFinishListener listener) {
        // Accepts every lesson without checks and reports true synchronously.
        listener.onFinish(true);
    }

    @Override
    public void selectLesson(SSimpleLesson lesson, int lessonPosition) {

    }

    @Override
    public void deselectLesson(SSimpleLesson lesson, int lessonPosition) {

    }

    @Override
    public void setMultiSelect(boolean multiSelect) {

    }

    @Override
    public boolean isMultiSelect() {
        // Reports multi-select as on, while the selection-state methods around it keep no state,
        // since each pick is shared as soon as it arrives.
        return true;
    }

    @Override
    public void clearSelection() {

    }

    @Override
    public boolean isSelectAll() {
        return false;
    }

    /**
     * Any bookType other than eBookType.book is shared straight to the group, and finishListener
     * is passed on to BookViewUtils. A book instead opens SelectLessonsActivity for its mediaId so
     * single lessons can be picked, and finishListener gets true only when that screen returns
     * RESULT_OK. Both paths return false, so callers learn the outcome only through the listener.
     */
    public boolean handleRequest(SelectItemInfo dataItem, BooleanFinishListener finishListener) {
        if (dataItem.bookType != eBookType.book) {
            BookViewUtils.shareToGroup(activity, dataItem.mediaId, dataItem.bookType, dataItem.title, dataItem.contentType, listenerCreator.groupId, listenerCreator.groupName, finishListener);
        } else {
            Intent intent = new Intent(activity, SelectLessonsActivity.class);
            intent.putExtra("mediaId", dataItem.mediaId);
            if (dataItem.voiceAssess != null) {
                intent.putExtra("kVoiceAssessType", dataItem.voiceAssess.toString());
            }
            // Lets SelectLessonsActivity rebuild a SelectLessonShareToGroup for this group, so its
            // lesson picks arrive through selectLessonByType.
            intent.putExtra("kActivityLisstenerCreator", listenerCreator);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            activity.startActivityForResult(intent, new ResultCallback() {
                @Override
                public void onActivityForResult(int resultCode, Intent data) {
                    finishListener.onFinish(resultCode == Activity.RESULT_OK);
                }
            });
        }
        return false;
    }

    @Override
    public boolean selectShare(SShare share, BooleanFinishListener listener) {
        // Returns false and leaves the outcome to the listener that BookViewUtils receives.
        addToGroup(share, listener);
        return false;
    }

    @Override
    public boolean deselectShare(SShare share, BooleanFinishListener listener) {
        // Does not undo a share; the share is turned into a SelectItemInfo and takes the same
        // route as a media pick.
        SelectItemInfo dataItem = SelectItemInfo.fromShare(share);
        return handleRequest(dataItem, listener);
    }

    @Override
    public boolean onSelectMedia(SMedia m, BooleanFinishListener listener) {
        SelectItemInfo dataItem = SelectItemInfo.fromMedia(m);
        return handleRequest(dataItem, listener);
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public eShowSelectType getShowSelectType() {
        return null;
    }

    @Override
    public void setLessonSelection(Map<String, Integer[]> selection) {

    }

    @Override
    public boolean isLessonMode() {
        return false;
    }

    @Override
    public boolean canSelect() {
        return false;
    }

    /**
     * Carries only the group id and name through intents. create requires the dispatcher's
     * activity to be a BaseActivity, or the cast throws ClassCastException.
     */
    private static class Parameter implements iActivityListenerCreator<LessonSelectListener> {
        public String groupId;
        public String groupName;

        public Parameter(String groupId, String groupName) {
            this.groupId = groupId;
            this.groupName = groupName;
        }

        @Override
        public LessonSelectListener create(ActivityResultDispatcher activity) {
            return new SelectLessonShareToGroup((BaseActivity) activity.getActivity(), this);
        }
    }

    /**
     * For any object other than SShare or SSimpleLesson, nothing is shared and the listener is not
     * called.
     */
    private void addToGroup(Object o, BooleanFinishListener listener) {
        if (o instanceof SShare) {
            SShare share = (SShare) o;
            BookViewUtils.shareSharedLesson(activity, share, listenerCreator.groupId, listenerCreator.groupName, listener);
        } else if (o instanceof SSimpleLesson) {
            SSimpleLesson lesson = (SSimpleLesson) o;
            BookViewUtils.shareSimpleLesson(activity, lesson, listenerCreator.groupId, listenerCreator.groupName, listener);
        }
    }
}
