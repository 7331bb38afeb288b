/*
 * Collects content to add to the player list and keeps its state in a Parameter. The Parameter
 * holds lessons keyed by lessonId in pick order, picked AGC shares, the lesson total, the book id
 * and title, and a batch flag. openSelection sends the Parameter as the creator extra for
 * SelectLessonsActivity, where create builds a listener from it. handleIntent writes it into an
 * intent, and on RESULT_OK restoreParameter reads it back from the result. Shares, and non-book
 * media that openSelection handles itself, go straight to InstAppBootstrap.mediaHelper.player. A
 * non-book item with exactly one lesson has that lesson loaded and selected, and other items open
 * the lesson screen.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.ActivityResultDispatcher.ResultCallback;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.LessonResponse;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.app.InstAppBootstrap;
import com.quanevan.tyty.inst.ui.select.media.iListener.LessonSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.MediaSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectItemInfo;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectType;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareBatchSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.eShowSelectType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import solid.ren.skinlibrary.apply.SkinFacade;

public class SelectLessonsAddToPlayerlist implements ShareSelectListener,
        LessonSelectListener,
        MediaSelectListener,
        ShareBatchSelectListener {
    /**
     * Supplies the activity for toasts, the loading dialog and player calls, and launches
     * SelectLessonsActivity.
     */
    ActivityResultDispatcher activityHost;
    private Parameter parameter;

    public void restoreParameter(Intent intent) {
        // Replaces the whole Parameter with the one in the result intent, so picks made on the
        // lesson screen become this listener's state.
        parameter = AppHelper.getExtraObject(intent, Parameter.class);
    }

    @Override
    public void handleIntent(Intent intent) {
        AppHelper.putExtraObject(intent, parameter);
    }

    public static class Parameter implements iActivityListenerCreator<LessonSelectListener> {
        /**
         * LinkedHashMap keeps the order of first pick. Putting an existing lessonId again replaces
         * the value without moving it.
         */
        public Map<String, SSimpleLesson> mLessons = new LinkedHashMap<>();
        public int mTotalLessons;
        public String bookId;
        public String bookTitle;
        /**
         * Holds AGC lessons picked as shares; each one is toggled by list equality in
         * selectLesson.
         */
        public ArrayList<SShare> mShares = new ArrayList<>();
        /**
         * Read by canSelect; fixed at construction.
         */
        boolean batchSubmit;


        public Parameter(boolean batchSubmit) {
            this.batchSubmit = batchSubmit;

        }

        @Override
        public LessonSelectListener create(ActivityResultDispatcher activity) {
            return new SelectLessonsAddToPlayerlist(activity, this);
        }
    }

    @Override
    public boolean canSelect() {
        return parameter.batchSubmit;
    }

    public static iActivityListenerCreator<LessonSelectListener> createCreator(boolean isBatch) {
        return new Parameter(isBatch);
    }

    private SelectLessonsAddToPlayerlist(ActivityResultDispatcher activity, Parameter listenerCreator) {
        this.parameter = listenerCreator;
        this.activityHost = activity;
    }

    @Override
    public void selectLessonByType(SSimpleLesson lesson, SelectType selectType, int lessonPosition, int totalLesson, BooleanFinishListener listener) {
        // Overwrites the stored total on every call and adds the lesson without toggling. It
        // always reports true.
        parameter.mTotalLessons = totalLesson;
        parameter.mLessons.put(lesson.lessonId, lesson);
        listener.onFinish(true);
    }

    @Override
    public void selectLesson(SSimpleLesson lesson, int lessonPosition) {
        // An AGC lesson becomes a new SShare carrying only contentType, mediaId and title.
        // Toggling it depends on SShare equality matching two shares built from the same lesson.
        // Any other lesson toggles by lessonId, so picking it twice removes it again.
        if (lesson.getContentType() != null && lesson.getContentType() == eContentType.Agc) {
            SShare share = new SShare();
            share.contentType = lesson.getContentType();
            share.mediaId = lesson.mediaId;
            share.title = lesson.title;
            if (parameter.mShares.contains(share)) {
                parameter.mShares.remove(share);
            } else {
                parameter.mShares.add(share);
            }

        } else {
            if (parameter.mLessons.containsKey(lesson.lessonId)) {
                parameter.mLessons.remove(lesson.lessonId);
            } else {
                parameter.mLessons.put(lesson.lessonId, lesson);
            }
        }
    }

    @Override
    public void deselectLesson(SSimpleLesson lesson, int lessonPosition) {
        // Uses the same toggle, so deselecting a lesson that was never selected adds it.
        selectLesson(lesson, lessonPosition);
    }

    @Override
    public void setMultiSelect(boolean multiSelect) {

    }

    @Override
    public boolean isMultiSelect() {
        return false;
    }

    @Override
    public void clearSelection() {
    }

    public void clearSelection2() {
        parameter.mShares.clear();
        parameter.mLessons.clear();
    }

    /**
     * Removes by lessonId, skips ids that are not present, and leaves mShares untouched.
     */
    public void removeLessons(List<SSimpleLesson> lessons) {
        for (SSimpleLesson l : lessons) {
            if (parameter.mLessons.containsKey(l.lessonId))
                parameter.mLessons.remove(l.lessonId);
        }
    }

    @Override
    public void setLessonSelection(Map<String, Integer[]> selection) {

    }

    @Override
    public void selectLessonAsync(SSimpleLesson lesson, int lessonPosition, BooleanFinishListener listener) {
        // Both branches reduce to the same rule: a lesson with hasAudio reports true, and one
        // without shows a toast and reports false. The content type only chooses which branch
        // runs.
        if (lesson.getContentType() != null && lesson.getContentType().equals(eContentType.Agc)) {
            if (lesson.hasAudio) {
                listener.onFinish(true);
            } else {
                ToastUtils.makeToast(activityHost.getActivity(), SkinFacade.getSkinString(R.string.message_tst_gkwbbhypbntjdb), Toast.LENGTH_SHORT).show();
                listener.onFinish(false);

            }
        } else {
            if (!lesson.hasAudio) {
                ToastUtils.makeToast(activityHost.getActivity(), SkinFacade.getSkinString(R.string.message_tst_gkwbbhypbntjdb), Toast.LENGTH_SHORT).show();
                listener.onFinish(false);
            } else {
                listener.onFinish(true);
            }
        }
    }

    public boolean isAudioMissing(SSimpleLesson lesson) {
        // Checks audioUrl rather than hasAudio; a null lesson, a null URL or an empty URL all
        // count as missing.
        return lesson == null || lesson.audioUrl == null || lesson.audioUrl.isEmpty();
    }


    @Override
    public boolean selectShare(SShare share, BooleanFinishListener listener) {
        // Dubbing and AgcShow shares, and AGC shares without audio, get a toast and false, and the
        // listener is not called. Other shares are added to the player and the result is forwarded
        // when a listener is given. Every path returns false.
        if (share.contentType == eContentType.Dubbing || share.contentType == eContentType.AgcShow) {
            ToastUtils.showShortToastRes(activityHost.getActivity(), R.string.message_tst_gkwbbhypbntjdb);
            return false;
        } else if (share.contentType == eContentType.Agc && !share.hasAudio) {
            ToastUtils.makeToast(activityHost.getActivity(), SkinFacade.getSkinString(R.string.message_tst_gkwbbhypbntjdb), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            InstAppBootstrap.mediaHelper.player.addShare(share, activityHost.getActivity(), new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (listener != null)
                        listener.onFinish(success);
                }
            });
        }
        return false;
    }

    @Override
    public void selectShares(List<SShare> shares, BooleanFinishListener listener) {
        // Clears the stored shares first; a null list leaves them cleared and adds nothing.
        parameter.mShares.clear();
        if (shares != null) {
            InstAppBootstrap.mediaHelper.player.addShares(shares, activityHost.getActivity());
        }
    }

    @Override
    public boolean deselectShare(SShare share, BooleanFinishListener listener) {
        // Routing depends on content type. AgcShow is refused, and EduShow is added to the player
        // as in selectShare. AGC without audio is refused, and everything else, including AGC with
        // audio, goes through openSelection.
        if (share.contentType == eContentType.AgcShow) {
            ToastUtils.showShortToastRes(activityHost.getActivity(), R.string.message_tst_not_support_this_type);
            return false;
        } else if (share.contentType == eContentType.EduShow) {
            return selectShare(share, listener);
        } else if (share.contentType == eContentType.Agc) {
            if (!share.hasAudio) {

                ToastUtils.makeToast(activityHost.getActivity(), SkinFacade.getSkinString(R.string.message_tst_gkwbbhypbntjdb), Toast.LENGTH_SHORT).show();
                return false;
            } else {
                return openSelection(SelectItemInfo.fromShare(share), listener);
            }
        } else {
            return openSelection(SelectItemInfo.fromShare(share), listener);
        }
    }

    @Override
    public boolean onSelectMedia(SMedia m, BooleanFinishListener listener) {
        return openSelection(SelectItemInfo.fromMedia(m), listener);
    }

    @Override
    public boolean isLessonMode() {
        return false;
    }

    public boolean openSelection(SelectItemInfo dataItem, BooleanFinishListener listener) {
        // Fast path for a non-book item with exactly one lesson. For example, lessonCount 1 with
        // bookType other than book loads its lesson, while lessonCount 3 takes the else branch.
        if (dataItem.lessonCount == 1
                && eBookType.book != dataItem.bookType) {


            SpinnerLoadingDialog dialog = new SpinnerLoadingDialog(activityHost.getActivity());
            dialog.show();
            //只有一个课时的内容直接查询课时并选中
            Services.mediaPlaylistService.loadLessons(0, 20, dataItem.mediaId, null, new ResponseCallback<LessonResponse>() {
                @Override
                public void onFinish(LessonResponse response, Exception e) {
                    handleLessonResponse(response, e);
                }

                private void handleLessonResponse(LessonResponse response, Exception e) {

                    // The dialog is dismissed before any check, so it closes on errors as well.
                    dialog.dismiss();
                    if (response != null && response.lessons != null) {
                        int count = response.lessons.size();
                        // Only a response with exactly one lesson continues. For a null response,
                        // a null list or any other count, the listener is not called.
                        if (count == 1) {

                            // Routing through selectLessonAsync applies the audio check; on false,
                            // a toast has already been shown and the listener is not called.
                            selectLessonAsync(response.lessons.get(0), 0, new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {
                                    if (success) {
                                        SSimpleLesson lesson = response.lessons.get(0);
                                        // Creates a non-batch Parameter when none exists, then
                                        // records a one-lesson selection under the item's id and
                                        // title.
                                        if (parameter == null) {
                                            parameter = new Parameter(false);
                                        }
                                        parameter.bookId = dataItem.mediaId;
                                        parameter.bookTitle = dataItem.title;
                                        parameter.mTotalLessons = 1;
                                        parameter.mLessons.put(lesson.lessonId, lesson);
                                        listener.onFinish(true);
                                    }
                                }
                            });

                            return;
                        }
                    }
                }
            });
        } else {
            // AGC and EduLesson items that miss the fast path are added to the player directly,
            // without opening the lesson screen.
            if (dataItem.contentType == eContentType.Agc) {
                InstAppBootstrap.mediaHelper.player.addShare(dataItem.toShare(), activityHost.getActivity(), new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (listener != null) {
                            listener.onFinish(success);
                        }
                    }
                });
                return false;
            } else if (dataItem.contentType == eContentType.EduLesson) {
                InstAppBootstrap.mediaHelper.player.addShare(dataItem.toShare(), activityHost.getActivity(), new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (listener != null) {
                            listener.onFinish(success);
                        }
                    }
                });
                return false;
            }

            Intent intent2 = new Intent(activityHost.getActivity(), SelectLessonsActivity.class);
            intent2.putExtra("mediaId", dataItem.mediaId);
            if (dataItem.voiceAssess != null) {
                intent2.putExtra("kVoiceAssessType", String.valueOf(dataItem.voiceAssess));
            }
            intent2.putExtra("kActiveOrigin", eActiveOrigin.listenTrain);
            // The lesson screen builds its listener from this Parameter, and changes made there
            // return through the result intent to restoreParameter.
            intent2.putExtra("kActivityLisstenerCreator", parameter);
            intent2.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

            parameter.bookId = dataItem.mediaId;
            parameter.bookTitle = dataItem.title;

            activityHost.launch(intent2, new ResultCallback() {
                @Override
                public void onActivityForResult(int resultCode, Intent data) {
                    // The Parameter is restored only on RESULT_OK, and the listener gets true only
                    // in that case.
                    if (resultCode == Activity.RESULT_OK) {
                        restoreParameter(data);
                    }
                    listener.onFinish(resultCode == Activity.RESULT_OK);
                }
            });
        }
        // Returns false on every path, so the outcome arrives only through the listener.
        return false;
    }

    @Override
    public boolean isSelectAll() {
        return false;
    }

    @Override
    public boolean isSelected() {
        // Always reports selected, unlike isSelectAll and isLessonMode.
        return true;
    }

    @Override
    public eShowSelectType getShowSelectType() {
        return null;
    }
}
