/*
 * Shows a paged, pull-to-refresh feed of class or institution moments, where users can open, like,
 * delete, share or publish them. The subview hands itself to a PageLoader as both data source
 * (loadData) and row binder (createView, bindView, getCellClass). onInit builds the list, picks
 * the empty-state text by type and user role, then starts the first load. Every action changes the
 * shared Moment object or the loader's item list, then asks the loader to redraw, refresh or
 * reset.
 */
package com.quanevan.tyty.inst.ui.group.content;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.ActivityHost;
import com.quanevan.common.UI.activity.BaseActivity.OnActivityResultListener;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.community.model.Moment;
import com.quanevan.service.community.model.MomentResponse;
import com.quanevan.service.community.model.eMomentType;
import com.quanevan.service.community.model.eTargetType;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.DialogHelper;
import com.quanevan.tyty.common.customView.DialogHelper.DialogButtonListener;
import com.quanevan.tyty.common.app.AppConfig;
import com.quanevan.tyty.common.model.ServiceError;
import com.quanevan.tyty.common.model.DataCallback;
import com.quanevan.tyty.common.model.PagedDataSource;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.ui.UserDisplay;
import com.quanevan.tyty.common.ui.list.PageLoader;
import com.quanevan.tyty.common.ui.list.LiveUserListView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.MomentCell;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.common.BaseSubview;
import com.quanevan.tyty.inst.ui.common.HeaderBuilder;
import com.quanevan.tyty.inst.ui.group.DynamicDetailActivity;
import com.quanevan.tyty.inst.ui.group.PublishContentActivity;

import java.util.ArrayList;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class ClassCircleSubview extends BaseSubview implements PagedDataSource<Moment>, LiveUserListView<Moment> {
    // 是否显示标题
    public boolean showTitle = false;
    private PullToRefreshListView listView;
    private PageLoader pageLoader;
    /**
     * Used only to choose the empty-state message; which service call loads data depends on
     * momentType instead.
     */
    public Type type;
    public String classId;
    private ColorFiltImageView createButton;
    public eMomentType momentType;
    public eTargetType targetType;


    /**
     * Only schoolmoment is tested directly; any other value, circle included, gets the
     * class-circle empty text.
     */
    public enum Type {
        circle,//班级圈
        schoolmoment,//校园圈
    }

    public ClassCircleSubview(ActivityHost host, Type type, String classId, eMomentType momentType, eTargetType targetType) {
        super(host);
        this.type = type;
        this.classId = classId;
        this.momentType = momentType;
        this.targetType = targetType;
    }

    /**
     * Builds the share title from the sender's display name in the class or institution template.
     * The moment description is passed as the last argument and falls back to a stock string when
     * empty.
     */
    private void shareMoment(Moment moment) {
        String imgUrl = moment.description;
        if (TextUtils.isEmpty(moment.description))
            imgUrl = SkinResourcesUtils.getString(R.string.description_wonderful_news);
        // 调用分享方法。
        ShareHelper.share(getBaseActivity(), moment.id,
                String.format(momentType == eMomentType.class_moment
                        ? SkinResourcesUtils.getString(R.string.description_someone_sends_class_moment_enq_s)
                        : SkinResourcesUtils.getString(R.string.description_someone_sends_inst_moment_enq_s), UserDisplay.getName(moment.user)), imgUrl);
    }

    /**
     * Opens the detail screen with the same name-based title used for sharing, the description, a
     * key built from the moment id, and the picture list only when the moment has images. When the
     * detail screen reports a result, the feed is refreshed.
     */
    private void openDetail(final Moment moment) {
        DynamicDetailActivity.DynamicDetailParamter detailParamter = new DynamicDetailActivity.DynamicDetailParamter(
                String.format(SkinResourcesUtils.getString(momentType == eMomentType.class_moment ? R.string.description_someone_sends_class_moment_enq_s : R.string.description_someone_sends_inst_moment_enq_s), UserDisplay.getName(moment.user)),
                moment.description,
                DynamicDetailActivity.momentKey(moment.id),
                moment.hasImgs() ? (ArrayList<String>) moment.pictureUrls : null, null);
        DynamicDetailActivity.start(getBaseActivity().getActivity(), detailParamter, new OnActivityResultListener() {
            @Override
            public void onResult(int requestCode, Intent data) {
                pageLoader.refresh();
            }
        });
    }


    /**
     * Every row is a MomentCell view; bindView reads the cell back from the view's tag.
     */
    @Override
    public View createView(ViewGroup parent) {
        return MomentCell.create(getContext(), parent);
    }

    @Override
    protected void onInit() {
        super.onInit();

        if (showTitle) {
            addHeader(SkinResourcesUtils.getString(R.string.title_class_moment));
        }
        listView = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        // The loader calls back into this subview for data (loadData) and for row views
        // (createView, bindView).
        pageLoader = new PageLoader<>(getBaseActivity(), this, this, listView, 20);
        // The divider height is in pixels, so the visible gap varies with screen density.
        listView.getRefreshableView().setDividerHeight(10);

        // For schoolmoment, the empty text depends on teacher or student role. For class moments,
        // header users get the header text and everyone else the student text.
        if (type == Type.schoolmoment) {
            // 动态圈
            pageLoader.showEmpty(R.drawable.ls_default_notice_icon, AppConfig.currentUser.isTeacher() ? SkinResourcesUtils.getString(R.string.nodata_message_tea_no_inst_moment_work_yet) : SkinResourcesUtils.getString(R.string.nodata_message_student_no_inst_moment_work_yet), "");
        } else {
            if (!AppConfig.currentUser.isHeader()) {
                // 班级圈
                pageLoader.showEmpty(R.drawable.ls_default_comments_icon, SkinResourcesUtils.getString(R.string.nodata_message_student_no_class_moment_work_yet), "");
            } else {
                // 班级圈
                pageLoader.showEmpty(R.drawable.ls_default_comments_icon, SkinResourcesUtils.getString(R.string.nodata_message_header_no_class_moment_work_yet), "");
            }
        }
        // Loading starts last, after the list, loader and empty state all exist.
        pageLoader.load();
    }

    @Override
    public void loadData(int start, int count, final DataCallback<Moment> callback) {
        if (eMomentType.inst_moment == momentType) {
            Services.communityService.getMoments(momentType, targetType, start, count, new ResponseCallback<MomentResponse>() {
                @Override
                public void onResult(MomentResponse resp, Exception e) {
                    if (ErrorToaster.handleResultSilently(getBaseActivity(), resp, e)) {
                        // A successful institution fetch clears the inst_moment unread dot before
                        // rows are delivered; class fetches leave every dot alone.
                        AppConfig.session.dotData.dotCounter.markRead(eDotType.inst_moment);
                        callback.onResult(resp.moments, null);
                    } else {
                        // On failure the loader gets null data and a ServiceError built from e.
                        callback.onResult(null, new ServiceError(e));
                    }
                }
            });
        } else if (eMomentType.class_moment == momentType) {
            Services.communityService.getClassMoments(String.valueOf(classId), momentType, targetType, start, count, new ResponseCallback<MomentResponse>() {
                @Override
                public void onResult(MomentResponse resp, Exception e) {
                    if (ErrorToaster.handleResultSilently(getBaseActivity(), resp, e)) {
                        callback.onResult(resp.moments, null);
                    } else {
                        callback.onResult(null, new ServiceError(e));
                    }
                }
            });
        }
    }

    @Override
    public void bindView(final int position, final View convertView, final Moment moment) {
        if (convertView.getTag() instanceof MomentCell) {
            final MomentCell tag = (MomentCell) convertView.getTag();
            tag.bind(getBaseActivity(), moment);
            tag.contentText.setText(moment.description);
            // The feed caps text at four lines; the full description goes to the detail screen.
            tag.contentText.setMaxLines(4);
            tag.contentText.setTextAttrs(R.color.ls_color_black, R.dimen.font_text_t4);
            // This one listener serves both text and avatar; bodyView gets its own listener
            // further down with the same effect.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail(moment);
                }
            };
            tag.contentText.setOnClickListener(clickListener);
            tag.avatarView.setOnClickListener(clickListener);
            tag.bindPictures(moment);

            //点赞。
            tag.likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button stays disabled until the request answers, so repeated taps cannot
                    // send several like or unlike calls for one moment.
                    tag.likeButton.setClickable(false);
                    toggleLike(position, moment, tag.likeButton);
                }
            });

            tag.bodyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail(moment);
                }
            });
            //删除。
            if (moment.hasDeletePermission) {
                tag.deleteButton.setVisibility(View.VISIBLE);
                tag.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDelete(moment);
                    }
                });
            } else {
                tag.deleteButton.setVisibility(View.GONE);
            }

            tag.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareMoment(moment);
                }
            });
        }
    }

    @Override
    public void onStateChanged(View cell, boolean isSelected) {

    }

    /**
     * Chooses unlike or like from the current flag. Only on success does the flag flip and the
     * count move by one, and then the loader redraws. For example, a liked moment with 5 likes
     * becomes unliked with 4.
     */
    public void toggleLike(int position, final Moment moment, final View likeView) {
        if (moment.like) {
            Services.communityService.unlike(moment.id, new ResponseCallback<BaseResponse>() {
                @Override
                public void onResult(BaseResponse resp, Exception e) {
                    if (ErrorToaster.handleResultSilently(getBaseActivity(), resp, e)) {
                        moment.like = !moment.like;
                        moment.likeCounts--;
                        pageLoader.notifyItemChanged();
                    }
                    // Re-enabled after success and failure alike, so a failed request does not
                    // leave the button unresponsive.
                    likeView.setClickable(true);
                }
            });
        } else {
            Services.communityService.like(moment.id, new ResponseCallback<BaseResponse>() {
                @Override
                public void onResult(BaseResponse resp, Exception e) {
                    if (ErrorToaster.handleResultSilently(getBaseActivity(), resp, e)) {
                        moment.like = !moment.like;
                        moment.likeCounts++;
                        pageLoader.notifyItemChanged();
                    }
                    likeView.setClickable(true);
                }
            });
        }
    }

    /**
     * Asks for confirmation first, and cancel does nothing. On confirm and a successful delete,
     * the moment is removed from the loader's items by object and the list is redrawn.
     */
    public void confirmDelete(final Moment moment) {
        DialogHelper.showConfirmDialog(getBaseActivity(), SkinResourcesUtils.getString(R.string.title_qxdj), SkinResourcesUtils.getString(R.string.message_tst_confirm_del_and_nolonger_display),
                SkinResourcesUtils.getString(R.string.button_q_xiao), new DialogButtonListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, SkinResourcesUtils.getString(R.string.button_q_ding), new DialogButtonListener() {
                    @Override
                    public void onClick(View v) {
                        Services.communityService.deleteMoment(moment.id, momentType, new ResponseCallback<BaseResponse>() {
                            @Override
                            public void onResult(BaseResponse resp, Exception e) {
                                if (ErrorToaster.handleResultSilently(getBaseActivity(), resp, e)) {
                                    pageLoader.getItems().remove(moment);
                                    pageLoader.notifyDataChanged();
                                    // Catches the list becoming empty through this removal; for
                                    // example, deleting the only moment leaves size 0 and the
                                    // loader is reset.
                                    if (pageLoader.getItems().size() <= 0) {
                                        pageLoader.reset();
                                    }
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Opens the publish screen with class id, target type and moment type; a returned result
     * resets the loader rather than refreshing it.
     */
    public void publishMoment() {
        PublishContentActivity.start(getBaseActivity().getActivity(), classId, targetType, momentType, new OnActivityResultListener() {
            @Override
            public void onResult(int requestCode, Intent data) {
                pageLoader.reset();
            }
        });
    }

    private int loadIndex = 0;

    /**
     * Wraps the title in a HeaderBuilder; only header users also get a create button, which starts
     * publishMoment. onInit calls this when showTitle is set.
     */
    public void addHeader(String title) {
        HeaderBuilder builder = new HeaderBuilder(title);
        addHeader(builder);
        if (AppConfig.currentUser.isHeader()) {
            createButton = builder.addRightButton(R.drawable.ls_create_btn);
            createButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    publishMoment();
                }
            });
        }
    }

    /**
     * Matches createView, so list binding expects every row to be a MomentCell.
     */
    @Override
    public Class<?> getCellClass() {
        return MomentCell.class;
    }
}
