/*
 * Shows a paged, pull-to-refresh feed of moments for either the whole institution or one class
 * group, with momentType choosing both the service request and the empty-state message. The
 * fragment serves as its own DataRequester and CellFactory: PullListController calls
 * onRequesterData with a page number and a page size of 20, then builds rows through createView2
 * and bindView. Row actions (like, delete, share and open detail) call the community service and,
 * on success, update the controller's items and redraw. showTitle is read only in initViews, so it
 * must be set before that runs.
 */
package com.quanevan.tyty.inst.ui.group.content;

import android.graphics.Color;
import android.widget.ListView;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.community.model.Moment;
import com.quanevan.service.community.model.MomentResponse;
import com.quanevan.service.community.model.eMomentType;
import com.quanevan.service.community.model.eTargetType;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.ImageTextContainer;
import com.quanevan.tyty.inst.customView.TxtMoreView;
import com.quanevan.tyty.inst.ui.adapter.cell.ClassCircleCell;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.group.DynamicDetailActivity;
import com.quanevan.tyty.inst.ui.group.PublishContentActivity;

import java.util.ArrayList;

import solid.ren.skinlibrary.apply.SkinFacade;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * 班级圈+全校圈 Fragment
 */
public class GroupMomentFragment extends RightBaseView implements DataRequester<Moment>, CellFactory<Moment> {

    /**
     * When true, initViews adds a title header, which includes a publish button for teachers.
     */
    public boolean showTitle = false;

    /**
     * inst_moment and class_moment are the only types that trigger a request. groupId is used only
     * for class moments and for publishing.
     */
    public eMomentType momentType;
    public String groupId;
    private ColorFiltButton bottomButton;
    private PullToRefreshListView listView;
    private PullListController listLoader;
    public eTargetType targetType;

    public GroupMomentFragment(BaseActivity context, String groupId, eMomentType momentType, eTargetType targetType) {
        super(context);

        this.groupId = groupId;
        this.momentType = momentType;
        this.targetType = targetType;
    }

    @Override
    protected void initViews() {
        super.initViews();
        if (this.showTitle) {
            setupHeader(SkinFacade.getSkinString(R.string.title_class_moment));
        }
        // The pull-to-refresh list is the page's content area. The controller below drives its
        // paging.
        listView = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        setDefaultBackground(getListContainer());
        // Passes this object twice, once as the data requester and once as the cell factory. Each
        // page requests 20 items.
        listLoader = new PullListController<Moment, ListView>(getActivity(), this, this, listView, 20);
        listView.getRefreshableView().setVerticalScrollBarEnabled(false);
        listView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The divider height is 10 units scaled to screen width by AutoUtils.
        listView.getRefreshableView().setDividerHeight(AutoUtils.getPercentWidthSize(10));
        // Empty-state text depends on the feed and the role: admins and managers get their own
        // text for institution moments, and teachers and students get different texts for class
        // moments.
        if (momentType == eMomentType.inst_moment) {
            listLoader.showMessage(R.drawable.ls_default_notice_icon, SkinFacade.getSkinString((AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isManager()) ? R.string.nodata_message_tea_no_inst_moment_work_yet : R.string.nodata_message_student_no_inst_moment_work_yet), "");
        } else {
            if (!AppGlobals.userSession.isTeacher()) {
                listLoader.showMessage(R.drawable.ls_default_comments_icon, SkinFacade.getSkinString(R.string.nodata_message_student_no_class_moment_work_yet), "");
            } else {
                listLoader.showMessage(R.drawable.ls_default_comments_icon, SkinFacade.getSkinString(R.string.nodata_message_header_no_class_moment_work_yet), "");
            }
        }
        // Starts loading the first page, then sets row clicks to open the moment's detail.
        listLoader.loadNextPage();
        listLoader.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int idx, Object item) {
                openMomentDetail((Moment) item);
                return false;
            }
        });
    }


    @Override
    public void onRequesterData(int currPage, int pageSize, final ArrayReceiver<Moment> receiver) {
        if (eMomentType.inst_moment == momentType) {
            Services.communityService.getMoments(momentType, targetType, currPage, pageSize, new ResponseCallback<MomentResponse>() {
                @Override
                public void onFinish(MomentResponse response, Exception e) {
                    if (ErrorToaster.handleResultSilently(getActivity(), response, e)) {
                        AppGlobals.runtimeConfig.imageLoader.messages.clearType(eDotType.inst_moment);
                        receiver.receiveArray(response.moments, null);

                    } else {
                        receiver.receiveArray(null, new ServiceResult(e));
                    }
                }
            });
        } else if (eMomentType.class_moment == momentType) {
            Services.communityService.getMomentsOfTarget(String.valueOf(groupId), momentType, targetType, currPage, pageSize, new ResponseCallback<MomentResponse>() {
                @Override
                public void onFinish(MomentResponse response, Exception e) {
                    if (ErrorToaster.handleResultSilently(getActivity(), response, e)) {
                        receiver.receiveArray(response.moments, null);

                    } else {
                        receiver.receiveArray(null, new ServiceResult(e));
                    }
                }
            });
        }
    }

    @Override
    public Class<?> getCellClass() {
        return ClassCircleCell.class;
    }

    @Override
    public View createView2(ViewGroup parent) {
        return ClassCircleCell.create(getInflater(), parent);
    }

    @Override
    public void updateSelection(View view, boolean selected) {

    }

    @Override
    public void bindView(final int position, View view, final Moment moment) {
        if (!(view.getTag() instanceof ClassCircleCell)) {
            return;
        }

        final ClassCircleCell tag = (ClassCircleCell) view.getTag();
        tag.bindMedia(getActivity(), moment);
        tag.contentView.setText(moment.description);
        // Description text is capped at four lines. Its "more" link opens the detail screen.
        tag.contentView.setMaxLines(4);
        tag.contentView.setTextAttrs(R.color.ls_color_black, R.dimen.font_text_t4);
        tag.contentView.setmListener(new TxtMoreView.OnMoreClickListener() {
            @Override
            public void onMoreClick() {
                openMomentDetail(moment);
            }
        });

        tag.bindMoment(moment);
        tag.likeContainer.setmOnclick(new ImageTextContainer.ClickCallback() {
            @Override
            public void onClick(View view) {
                // Makes the like control unclickable until toggleLike's response arrives, which
                // blocks duplicate requests. It is made clickable again whether the call succeeds
                // or fails.
                tag.likeContainer.setClickable(false);
                toggleLike(position, moment, tag.likeContainer);
            }
        });

        tag.commentContainer.setmOnclick(new ImageTextContainer.ClickCallback() {
            @Override
            public void onClick(View view) {
                openMomentDetail(moment);
            }
        });

        // The delete control shows only when the server marks the moment as deletable by this
        // user.
        if (moment.hasDeletePermission) {
            tag.deleteContainer.setVisibility(View.VISIBLE);
            tag.deleteContainer.setmOnclick(new ImageTextContainer.ClickCallback() {
                @Override
                public void onClick(View view) {
                    deleteMoment(moment);
                }
            });
        } else {
            tag.deleteContainer.setVisibility(View.GONE);
        }


        tag.shareContainer.setmOnclick(new ImageTextContainer.ClickCallback() {
            @Override
            public void onClick(View view) {
                shareMoment(moment);
            }
        });

        // Mode 17 hides sharing. openMomentDetail also refuses to run in that mode.
        if (AppGlobals.isModeCode17()) {
            tag.shareContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Shows a confirmation dialog in which the cancel button does nothing. Confirming calls
     * communityService.getMoment with the moment's id and type. On success, it removes the moment
     * from the loaded items and redraws, and if no items are left it reloads from the first page.
     */
    public void deleteMoment(final Moment moment) {
        CommonDialog2.showDialogWithTwoButtons(getActivity(), SkinFacade.getSkinString(R.string.title_qxdj), SkinFacade.getSkinString(R.string.message_tst_confirm_del_and_nolonger_display), SkinFacade.getSkinString(R.string.button_q_xiao), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View view) {

            }
        }, SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View view) {
                Services.communityService.getMoment(moment.id, momentType, new ResponseCallback() {
                    @Override
                    public void onFinish(Object o, Exception e) {
                        BaseResponse response = (BaseResponse) o;
                        if (ErrorToaster.handleResultSilently(getActivity(), response, e)) {
                            listLoader.getItems().remove(moment);
                            listLoader.refresh();
                            if (listLoader.getItems().size() <= 0) {
                                listLoader.refreshFromStart();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Branches on the current like flag. On success it flips the flag and moves the count by one:
     * for example, a liked moment with 5 likes becomes unliked with 4. The local state changes
     * only after the server accepts the request.
     */
    public void toggleLike(final int pos, final Moment moment, final View likeView) {
        if (moment.like) {
            Services.communityService.unlikeMoment(moment.id, new ResponseCallback() {
                @Override
                public void onFinish(Object o, Exception e) {
                    BaseResponse response = (BaseResponse) o;
                    if (ErrorToaster.handleResultSilently(getActivity(), response, e)) {
                        moment.like = !moment.like;
                        moment.likeCounts--;
                        listLoader.refreshList();
                    }
                    likeView.setClickable(true);
                }
            });
        } else {
            Services.communityService.likeMoment(moment.id, new ResponseCallback() {
                @Override
                public void onFinish(Object o, Exception e) {
                    BaseResponse response = (BaseResponse) o;
                    if (ErrorToaster.handleResultSilently(getActivity(), response, e)) {
                        moment.like = !moment.like;
                        moment.likeCounts++;
                        listLoader.refreshList();
                    }
                    likeView.setClickable(true);
                }
            });
        }
    }

    /**
     * Opens the publish screen for this group, moment type and target. Any result reloads the feed
     * from the first page so the new post appears.
     */
    public void openPublish() {
        PublishContentActivity.startForGroup(getActivity().getResultDispatcher(), groupId, targetType, momentType, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int requestCode, Intent data) {
                listLoader.refreshFromStart();
            }
        });
    }

    /**
     * Uses the description as the share title, or description_wonderful_news when the description
     * is null or empty. The body is a template, chosen by whether this is a class feed, filled
     * with the institution title and the author's display name.
     */
    private void shareMoment(Moment moment) {

        String title = !TextUtils.isEmpty(moment.description) ? moment.description : SkinFacade.getSkinString(R.string.description_wonderful_news);
        String content = String.format(SkinFacade.getSkinString(momentType == eMomentType.class_moment ? R.string.description_inst_someone_sends_class_moment_enq_2s : R.string.description_inst_someone_sends_inst_moment_enq_2s), AppGlobals.userSession.institution.title, UserNameHelper.getDisplayName(moment.user));
        ShareHelper.shareMoment(getActivity(), moment.id, content, title);

    }

    /**
     * Refused with a toast in mode 17. Otherwise it builds the detail parameters: the same heading
     * text used for sharing, the description, a detail URL built from the moment id, and the
     * picture list only when the moment has images. On return it reloads while keeping the number
     * of loaded items.
     */
    private void openMomentDetail(Moment moment) {
        if (AppGlobals.isModeCode17()) {
            ToastUtils.showShortToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_your_device_not_support_this_function));
            return;
        }
        ActivityResultDispatcher dispatcher = getActivity().getResultDispatcher();
        DynamicDetailActivity.DynamicDetailParamter data = new DynamicDetailActivity.DynamicDetailParamter(String.format(SkinFacade.getSkinString(momentType == eMomentType.class_moment ? R.string.description_inst_someone_sends_class_moment_enq_2s : R.string.description_inst_someone_sends_inst_moment_enq_2s), AppGlobals.userSession.institution.title, UserNameHelper.getDisplayName(moment.user)), moment.description, DynamicDetailActivity.buildDetailUrl(moment.id), moment.hasImgs() ? (ArrayList)moment.pictureUrls : null, null);
        DynamicDetailActivity.launch(dispatcher, data, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int requestCode, Intent data) {
                listLoader.reloadKeepingCount();
            }
        });
    }

    /**
     * Installs a title bar. For teachers it adds a button that calls openPublish, and bottomButton
     * is assigned only in that case.
     */
    public void setupHeader(String title) {
        TitleHeaderBar titleHeaderBar = new TitleHeaderBar(title);
        setHeaderLayout(titleHeaderBar);
        if (AppGlobals.userSession.isTeacher()) {
            bottomButton = titleHeaderBar.addButton(SkinFacade.getSkinString(R.string.button_c_jian));
            bottomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPublish();
                }
            });
        }
    }

    @Override
    public void release() {
        super.release();
    }
}
