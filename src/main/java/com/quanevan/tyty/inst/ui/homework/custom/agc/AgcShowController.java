/*
 * Drives the edit screen where AGC homework for a lesson is saved as a show. On save, it gives a
 * result callback to the content editor it gets from the base class, then starts a draft create or
 * an upload. When the callback fires, it creates a new show or replaces the known one through the
 * media service. A successful save records the show ids, invalidates the lesson's cached data and
 * opens a score popup whose buttons share the show. The instance reaches EditAgcActivity as a
 * Serializable, so only non-transient fields carry over, and initController must run before save
 * or back handling.
 */
package com.quanevan.tyty.inst.ui.homework.custom.agc;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FlaggedResultListener;
import com.quanevan.common.tracking.TrackProvider;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.CreateContentResponse;
import com.quanevan.service.media.model.GetShowDetailResponse;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SStarArgu;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.model.bookview.score.ScoreDialog;
import com.quanevan.tyty.common.tools.share.ClassShareOption;
import com.quanevan.tyty.common.tools.share.LessonShareOption;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.HomeworkContentInfo;

import solid.ren.skinlibrary.apply.SkinFacade;

public class AgcShowController extends BaseController {

    /**
     * Packs the controller under the "kEditDelegate" key that EditAgcActivity reads back in
     * onCreate; that activity finishes at once if the key is missing.
     */
    static public void openEditAgcView(BaseActivity activity, AgcShowController controller) {
        final Intent intent = new Intent(activity, EditAgcActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putSerializable("kEditDelegate", controller);

        intent.putExtras(bundle);

        activity.startActivity(intent);
    }


    /**
     * The content is kept as a JSON string so it survives serialization of the controller; the
     * transient object form below is rebuilt from it on demand.
     */
    private String agcContentJson;
    /**
     * Filled lazily by getAgcContent; being transient, it is null again after deserialization.
     */
    private transient SAgcContent cachedAgcContent;

    private String lessonTite;
    private String lessonCover;
    private String lessonId;
    private eContentType lessonContentType;

    /**
     * Null until a show exists; onClickSave uses this to choose between creating a show and
     * replacing one.
     */
    private String showId;
    private String showContentId;
    private eContentType showContentType;

    public AgcShowController(String lessonTile, String lessonCover, String lessonId, eContentType contentType) {
        lessonTite = lessonTile;
        this.lessonCover = lessonCover;
        this.lessonId = lessonId;
        lessonContentType = contentType;
    }

    /**
     * Setting an existing show here makes the next save ask for confirmation and replace that show
     * instead of creating a new one.
     */
    public AgcShowController withShow(String showId, String contentId, eContentType contentType) {
        this.showId = showId;
        this.showContentId = contentId;
        this.showContentType = contentType;
        return this;
    }

    /**
     * Only the JSON form is stored; getAgcContent parses it back when first asked.
     */
    public AgcShowController withAgcContent(SAgcContent agcContent) {
        agcContentJson = new Gson().toJson(agcContent);
        return this;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public void onClickAddCell() {

    }

    @Override
    public String getHelptext() {
        return null;
    }

    @Override
    public int getSaveImg() {
        return R.drawable.ls_submit_btn;
    }

    @Override
    public String getTitle() {
        return String.format(SkinFacade.getSkinString(R.string.title_djj_enq_s), lessonTite);
    }

    @Override
    public eContentType getContentType() {
        return eContentType.AgcShow;
    }

    @Override
    public SAgcContent getAgcContent() {
        // The first call parses the stored JSON and later calls return the same instance, so
        // saveExistingShow reuses the id of this parsed object.
        if(cachedAgcContent == null) {
            cachedAgcContent = new Gson().fromJson(agcContentJson, SAgcContent.class);
        }
        return cachedAgcContent;
    }

    @Override
    public boolean onClickBack() {
        // While the activity is alive, back is consumed and only a message is shown, so
        // EditAgcActivity stays open; in this class the popup's close button is what finishes the
        // activity.
        if(mWeakActivity != null && mWeakActivity.get() != null) {
            CommonDialog2.showMessageRes(mWeakActivity.get(), R.string.message_explain_not_done_yet);
            return true;
        }
        return false;
    }

    @Override
    public void onClickSave() {
        // Assumes initController has run, because mWeakActivity is transient and is otherwise
        // null.
        final BaseActivity activity = mWeakActivity.get();
        if(activity == null)
            return;

        // With no show yet, a draft and a new show are created without asking.
        if(showId == null) {
            saveNewShow(activity);
        } else {
            confirmReplace(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean isCommitted) {
                    // After confirmation, an existing AgcShow is re-uploaded under its current
                    // content id. A show of another type is fetched first and then replaced by a
                    // fresh draft.
                    if(showContentType == eContentType.AgcShow) {
                        saveExistingShow(activity);
                    } else {
                        loadShowDetail(activity);
                    }
                }
            });
        }
    }

    /**
     * The result callback is registered before createDraft so that the editor's outcome reaches
     * it; the callback receives the new draft's content id.
     */
    private void saveNewShow(final BaseActivity activity) {
        getDelegate().setCallback(new FlaggedResultListener<String>() {

            @Override
            public void onResult(boolean isSuccess, final String contentId) {
                if(isSuccess) {
                    // This is set when the path is reached from loadShowDetail, so the new content
                    // replaces the existing show rather than creating a second one.
                    if (showId != null) {
                        //如果showId 已经存在了，就直接加到show 里面去就行了
                        Services.mediaPlayerCore.replaceShow(showId, contentId, eContentType.AgcShow, lessonTite, null, new ResponseCallback() {
                            @Override
                            public void onFinish(Object response, Exception e) {
                                if (ErrorToaster.handleResultInActivity((BaseResponse) response, e, SkinFacade.getSkinString(com.quanevan.service.R.string.tst_q_qiu))) {
                                    onShowSaved(activity, showId, contentId, eContentType.AgcShow);
                                }
                            }
                        });
                    } else {
                        // Creates a show linked to the lesson id and type; the response's id
                        // becomes the show id used by the popup and by later saves.
                        Services.mediaPlayerCore.createContentWithType(contentId, eContentType.AgcShow, lessonTite, lessonId, lessonContentType, new ResponseCallback() {
                            @Override
                            public void onFinish(Object response, Exception e) {
                                CreateContentResponse r = (CreateContentResponse) response;
                                if (ErrorToaster.handleResultInActivity(r, e, SkinFacade.getSkinString(com.quanevan.service.R.string.tst_q_qiu))) {
                                    onShowSaved(activity, r.id, contentId, eContentType.AgcShow);
                                }
                            }
                        });
                    }
                }else {
                    Log.d(AgcShowController.class.getSimpleName(), "onFinish: created a garbage data");
                }
            }
        });

        // Starts the draft creation that eventually fires the callback registered above.
        getDelegate().createDraft(lessonTite, activity);
    }

    private void setShow(String showId, String contentId, eContentType contentType) {
        this.showId = showId;
        this.showContentId = contentId;
        this.showContentType = contentType;
    }

    /**
     * setShow must run before showPopup, because the popup's share listeners are built from showId
     * and showContentId and would otherwise be null.
     */
    private void onShowSaved(BaseActivity activity, String showId, String contentId, eContentType contentType) {
        setShow(showId, contentId, contentType);
        AppGlobals.accountManager.invalidateLesson(lessonId, eContentType.EduLesson);
        showPopup(activity);
    }

    /**
     * Follows the same callback-then-trigger order as saveNewShow, but the upload reuses the
     * current content's id instead of making a new draft, and the show is always replaced.
     */
    private void saveExistingShow(final BaseActivity activity) {
        getDelegate().setCallback(new FlaggedResultListener<String>() {

            @Override
            public void onResult(boolean isSuccess, final String contentId) {
                if(!isSuccess) {
                    Log.d(AgcShowController.class.getSimpleName(), "onFinish: created a garbage data");
                    return;
                }
                Services.mediaPlayerCore.replaceShow(showId, contentId, eContentType.AgcShow, lessonTite, null, new ResponseCallback() {
                    @Override
                    public void onFinish(Object response, Exception e) {
                        if (ErrorToaster.handleResult(activity, (BaseResponse) response, e, SkinFacade.getSkinString(R.string.tst_q_qiu))) {
                            onShowSaved(activity, showId, contentId, eContentType.AgcShow);
                        }
                    }
                });
            }
        });

        getDelegate().uploadAndSave(mWeakActivity.get(), getAgcContent().id);
    }

    /**
     * Fetches the existing show as EduShow and continues to saveNewShow only when the response
     * carries show details; because showId is set, that path ends in replaceShow.
     */
    private void loadShowDetail(BaseActivity activity) {
        Services.mediaPlayerCore.getContentShow(showId, eContentType.EduShow, (TrackProvider) null, new ResponseCallback() {
            @Override
            public void onFinish(Object response, Exception ex) {
                GetShowDetailResponse r = (GetShowDetailResponse) response;
                if (ErrorToaster.handleResultWithPrompt(activity, r, ex)) {
                    if (r.showDetails != null) {
                        saveNewShow(activity);
                    }
                }
            }
        });
    }

    /**
     * Each of the three listener factories returns null until both the show id and the content id
     * are known, so a button built before then has no action.
     */
    private View.OnClickListener createPublishListener(final BaseActivity activity) {
        if(showId != null && showContentId != null) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new LessonShareOption(null, lessonId, lessonContentType, lessonTite,
                            showContentType, showId, showContentId).doShare(activity);
                }
            };
        }
        return null;
    }

    private View.OnClickListener createSendToClassListener(final BaseActivity activity) {
        if(showId != null && showContentId != null) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ClassShareOption(eContentType.AgcShow, lessonTite, showContentId).doShare(activity);
                }
            };
        }
        return null;
    }

    private View.OnClickListener createShareListener(final BaseActivity activity) {
        if(showId != null && showContentId != null) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareHelper.shareStory(activity, showContentId, lessonTite, lessonCover,
                            UserNameHelper.getDisplayName(AppGlobals.userSession.profile.toSUser()),
                            eContentType.AgcShow, SkinFacade.getSkinString(R.string.description_j_jie), AppGlobals.subjectConfig.isHasAchievement(), "");
                }
            };
        }
        return null;
    }

    /**
     * The popup offers publish, send-to-class and share buttons and shows a fixed bonus of 30; its
     * close button is what ends the activity after a save.
     */
    private void showPopup(final BaseActivity activity) {

        activity.setDialog(new ScoreDialog.ScoreDialogBuilder()
                .setTitle(SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.description_j_jie))
                .setStarArgu(SStarArgu.createRecord(lessonId, eContentType.EduLesson))
                .setBonus(30).setShowReward(true)
                .addButton(R.drawable.ls_popup_book_btn, R.string.description_tbdyw, createPublishListener(activity))
                .addButton(R.drawable.ls_popup_class_btn, R.string.description_send_class, createSendToClassListener(activity))
                .addButton(R.drawable.ls_popup_share_btn, R.string.button_f_xiang, createShareListener(activity))
                .setCloseListener(new View.OnClickListener() {
                    // Before finishing, this sends two messages through the runtime HTTP client:
                    // first one with no payload, then a HomeworkContentInfo whose title, subtitle
                    // and url fields carry the lesson id, show id and content id.
                    @Override
                    public void onClick(View v) {
                        AppGlobals.runtimeConfig.httpClient.send(63, null);
                        HomeworkContentInfo info = new HomeworkContentInfo();
                        info.title = lessonId;
                        info.subtitle = showId;
                        info.url = showContentId;
                        info.contentType = lessonContentType;
                        AppGlobals.runtimeConfig.httpClient.send(64, info);
                        activity.finish();
                    }
                })
                .showDialog(activity));

    }

    /**
     * Without a live activity the replacement goes ahead at once. Otherwise the listener is called
     * only from the confirm button, and cancelling stops the save entirely.
     */
    private void confirmReplace(final BooleanFinishListener listener) {
        if(mWeakActivity.get() == null) {
            listener.onFinish(true);
            return;
        }

        CommonDialog2 dialog = new CommonDialog2(mWeakActivity.get());
        dialog.setTitle(R.string.title_cxtjjj);
        dialog.setMessageRes(R.string.meesage_warin_to_replace_old_show);
        dialog.addButtonByRes(R.string.button_q_xiao);
        dialog.addButtonRes(R.string.button_q_ding, new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFinish(true);
            }
        });
        dialog.show();
    }
}
