/*
 * Shows a paged list of one user's works, requested from the share service with a query parameter
 * fixed at construction and a media type that the add menu can change. Subclasses supply the menu
 * options through getTabMenu, the header columns through getViewBinder and the extra row text
 * through bindCell. initViews calls the first two before it creates the list controller, which
 * uses this object as both data requester and cell factory. Tapping a row opens a screen chosen by
 * the work's content type, and REVIEW_CHANGED messages reload the list when they touch a loaded
 * work. release cancels that subscription and drops the controller.
 */
package com.quanevan.tyty.inst.ui.user.info.opus;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.common.message.MessageHandle;
import com.quanevan.common.message.MessageListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.user.model.OpusesResponse;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.eQueryOpusParam;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.model.holder.ReviewPatch;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.user.info.UserInfoBaseSubview;
import com.quanevan.tyty.inst.ui.user.info.UserProvider;
import com.quanevan.tyty.inst.ui.user.info.cell.RecordInfoCell;

import solid.ren.skinlibrary.apply.SkinFacade;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * 作品的抽象类
 */

public abstract class AbstractOpusView extends UserInfoBaseSubview implements DataRequester<SOpus>, CellFactory<SOpus> {
    /**
     * Created in initViews and set to null in release; the review listener checks it for null so
     * it does nothing after release.
     */
    private PullListController<SOpus, ListView> opusList;
    /**
     * Set by setOptions; showAddMenu's items call these listeners, so setOptions must have run
     * before any item is tapped.
     */
    private OpusOption storyOption;
    private OpusOption productOption;
    private OpusOption dubbingOption;
    private MessageHandle messageSubscription;
    /**
     * The constructor overwrites this default and changeMediaType replaces it later; each request
     * sends it, and getSelectedIndex uses it to choose the empty-state message.
     */
    private eQueryMeidaType mediaType = eQueryMeidaType.story;//默认最开始的状态显示的是录音作品
    /**
     * Never changed after construction; when null, onRequesterData returns without requesting
     * anything.
     */
    private eQueryOpusParam queryParam;

    public AbstractOpusView(BaseActivity activity, eQueryMeidaType mediaType, UserProvider userProvider, eQueryOpusParam queryParam) {
        super(activity, userProvider);
        this.queryParam = queryParam;
        this.mediaType = mediaType;
    }

    public void setOptions(OpusOption storyOptionItem, OpusOption productOptionItem, OpusOption dubbingOptionItem) {
        this.storyOption = storyOptionItem;
        this.productOption = productOptionItem;
        this.dubbingOption = dubbingOptionItem;
    }


    /**
     * The type is stored before the restart so the request for the first page already carries it;
     * onRequesterData then updates the empty-state message to match.
     */
    protected void changeMediaType(eQueryMeidaType mediaType) {
        this.mediaType = mediaType;
        opusList.refreshFromStart();
    }


    @Override
    protected void initViews() {
        super.initViews();


        // getTabMenu runs first so the options exist, then getViewBinder adds the header columns
        // before the list content is inflated.
        getTabMenu();
        getViewBinder();

        PullToRefreshListView pullToRefreshView = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.eSimpleList);
        // This view is passed as both the DataRequester and the CellFactory, so the controller
        // gets pages from onRequesterData and rows from createView2 and bindView.
        opusList = new PullListController<>(getActivity(), this, this, pullToRefreshView, 20);
        opusList.loadNextPage();

        opusList.setAdapter(new ItemClickListener<SOpus>() {
            @Override
            public boolean onClickItem(int position, SOpus item) {
                // Custom-answer, AGC and solvent works open the homework review screen, and
                // dubbing works open the exam task screen with whether the provided user is the
                // session's own user. Every other type falls through to the record screen, and
                // each branch returns false.
                if (item.contentType == eContentType.CustomAnswer||
                        item.contentType == eContentType.Agc||
                        item.contentType == eContentType.Solvent
                        )
                {
                    //查看自定义答案作业
                    CustomeHomeworkReviewActivity.launchForOpus(getActivity(), item, getProvidedUser(), false, false);
                    return false;
                } else if (item.contentType == eContentType.Dubbing)
                {
                    //配音作业
                    ExamTaskActivity.startOpus(getActivity(), item, getProvidedUser(),AppGlobals.userSession.isSelf(getProvidedUser()), new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onActivityForResult(int resultCode, Intent data) {

                        }
                    });
                    return false;
                }

                UserRecordActivity.startWithOpus(activity, true, item, getProvidedUser(), new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {
                        // Only result code 0xa11 reloads the list while keeping its current item
                        // count; any other code leaves the list untouched.
                        if (resultCode == 0xa11) {
                            opusList.reloadKeepingCount();
                        }
                    }
                });

                return false;
            }
        });

        // The listener casts the message data to ReviewPatch and reacts only when
        // AppHelper.anyOpusMatches finds it among the loaded works. It does a full refresh when
        // the provided user is the current user, and otherwise a reload that keeps the current
        // count. The null check skips messages that arrive after release.
        messageSubscription = AppGlobals.runtimeConfig.httpClient.register(ActionTypes.REVIEW_CHANGED, new MessageListener() {
            @Override
            public void onNotifyMessage(int what, Object data) {
                if (opusList != null) {
                    if (AppHelper.anyOpusMatches(opusList.getItems(), (ReviewPatch) data)) {
                        if (AppGlobals.userSession.isCurrentUser(getProvidedUser())) {
                            opusList.refresh();
                        } else {
                            opusList.reloadKeepingCount();
                        }
                    }
                }
            }
        });

        // Sets the first empty-state message from the constructor's query parameter and media
        // type.
        getSelectedIndex();
    }

    /**
     * 根据查询参数和作品类型，显示不同的空数据提示信息
     */
    public void getSelectedIndex() {
        // The all query ignores the media type and uses the works icon, while task_record uses the
        // homework icon and shared uses the works icon, each with a message per type. For example,
        // shared with product shows the not-shared-creation message. A media type outside story,
        // product and dubbing under those two queries, or any other query value, leaves the
        // current message as it was.
        if (queryParam == eQueryOpusParam.all) {
            opusList.showMessage(R.drawable.ls_default_works_icon, SkinFacade.getSkinString(R.string.nodata_message_header_no_work_yet), "");
        } else if (queryParam == eQueryOpusParam.task_record) {
            if (mediaType == eQueryMeidaType.story) {
                opusList.showMessage(R.drawable.ls_default_homework_icon, SkinFacade.getSkinString(R.string.nodata_message_header_student_has_not_uploaded_record_homework_yet), "");
            } else if (mediaType == eQueryMeidaType.product) {
                opusList.showMessage(R.drawable.ls_default_homework_icon, SkinFacade.getSkinString(R.string.nodata_message_header_student_has_not_uploaded_custom_homework_yet), "");
            } else if (mediaType == eQueryMeidaType.dubbing) {
                opusList.showMessage(R.drawable.ls_default_homework_icon, SkinFacade.getSkinString(R.string.nodata_message_header_student_has_not_uploaded_dubbing_homework_yet), "");
            }
        } else if (queryParam == eQueryOpusParam.shared) {
            if (mediaType == eQueryMeidaType.story) {
                opusList.showMessage(R.drawable.ls_default_works_icon, SkinFacade.getSkinString(R.string.nodata_message_header_student_has_not_shared_record_work_yet), "");
            } else if (mediaType == eQueryMeidaType.product) {
                opusList.showMessage(R.drawable.ls_default_works_icon, SkinFacade.getSkinString(R.string.nodata_message_header_student_has_not_shared_creation_work_yet), "");
            } else if (mediaType == eQueryMeidaType.dubbing) {
                opusList.showMessage(R.drawable.ls_default_works_icon, SkinFacade.getSkinString(R.string.nodata_message_header_student_has_not_shared_dubbing_work_yet), "");
            }

        }
    }


    /**
     * 弹出作品类型的Menu
     */
    public void showAddMenu(SheetMenuControllerView anchor) {
        // The title reuses the recording label. The recording item appears only when the subject
        // has recording work and the dubbing item only when hasDubbing is true, while creation is
        // always listed. Each item forwards the tap to the matching OpusOption listener.
        SheetMenuPresenter.SheetMenuBuilder menuBuilder = new SheetMenuPresenter.SheetMenuBuilder();
        menuBuilder.setAnchor(getActivity(), anchor);
        menuBuilder.setTitle(SkinFacade.getSkinString(R.string.button_l_yin));

        if (AppGlobals.subjectConfig.hasRecordingWork) {
            menuBuilder.addItem(SkinFacade.getSkinString(R.string.button_l_yin), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    storyOption.clickListener.onClick(v);
                }
            });
        }
        menuBuilder.addItem(SkinFacade.getSkinString(R.string.button_c_zuo_chuang), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productOption.clickListener.onClick(v);
            }
        });

        if (AppGlobals.subjectConfig.hasDubbing()) {
            menuBuilder.addItem(SkinFacade.getSkinString(R.string.button_sppy), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dubbingOption.clickListener.onClick(v);
                }
            });
        }

        // An English UI gets width 230 and every other language 190, both scaled through
        // AutoUtils.getPercentWidthSize.
        menuBuilder.setWidth(AutoUtils.getPercentWidthSize(AppGlobals.kidsSetting.language == eLan.en ? 230 : 190));
        menuBuilder.setKeepTitle(true);
        menuBuilder.showAsOption();
    }


    @Override
    public void onRequesterData(int start, int count, final ArrayReceiver<SOpus> receiver) {

        // With no query parameter nothing is requested and the receiver is never called.
        if (queryParam == null) return;
        // Updating the empty-state message on every request keeps it in step with a type changed
        // by changeMediaType.
        getSelectedIndex();
        Services.shareService.getOpuses(mediaType, getProvidedUser().userId, queryParam, start, count, new ResponseCallback<OpusesResponse>() {

            @Override
            public void onFinish(OpusesResponse response, Exception error) {
                // When ErrorToaster.handleResult accepts the result, the opus list is passed on
                // with no error, including when it is empty. Otherwise the receiver gets no items
                // and a ServiceResult built from the response and the error.
                if (ErrorToaster.handleResult(getActivity(), response, error, SkinFacade.getSkinString(R.string.message_tst_get_record_homework))) {
                    if (response != null && response.opuses != null && response.opuses.size() > 0) {
                        receiver.receiveArray(response.opuses, null);
                    } else {
                        receiver.receiveArray(response.opuses, null);
                    }
                } else {
                    receiver.receiveArray(null, new ServiceResult(response, error));
                }
            }
        });
    }

    @Override
    public View createView2(ViewGroup parent) {

        return RecordInfoCell.createView(getInflater(), parent);
    }

    @Override
    public Class<?> getCellClass() {
        return RecordInfoCell.class;
    }

    @Override
    public void bindView(int index, View view, SOpus data) {
        // Rows whose tag is not a RecordInfoCell are left unbound. Otherwise the shared bind runs
        // first, so any text that bindCell writes into the same views replaces what bind set.
        Object tag = view.getTag();
        if (tag instanceof RecordInfoCell) {
            RecordInfoCell cell = (RecordInfoCell) tag;
            cell.bind(index, data, false);
            bindCell(cell, index, data);

        }
    }

    /**
     * Fills the subclass-specific row text; it is called after RecordInfoCell.bind for every bound
     * row.
     */
    public abstract void bindCell(RecordInfoCell cell, int index, SOpus data);

    @Override
    public void updateSelection(View view, boolean show) {

        // Selection is applied only to rows tagged with a RecordInfoCell.
        if (view.getTag() instanceof RecordInfoCell) {
            ((RecordInfoCell) view.getTag()).setSelected(show);
        }
    }

    @Override
    public void release() {
        super.release();

        // Cancelling the subscription and nulling the controller stop REVIEW_CHANGED messages from
        // reloading a released list.
        if (messageSubscription != null) {
            messageSubscription.cancel();
        }

        if (opusList != null) {
            opusList.onReady();
            opusList = null;
        }

    }

    /**
     * Adds this view's header columns; it is called from initViews after getTabMenu and before the
     * list content is inflated.
     */
    public abstract void getViewBinder();

    /**
     * Must call setOptions so that showAddMenu's items have listeners; it is called first in
     * initViews.
     */
    public abstract void getTabMenu();

}
