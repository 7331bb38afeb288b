/*
 * Grid cell for a shared content item, showing a cover image, content-type tag, title, action
 * button and several status flags. createView inflates the grid layout, fills a new holder's
 * fields and tags the view with it; inflate just forwards there. The generic bind leaves the views
 * untouched. The owner fills the row by calling bindShare, and updateEvaluateFlag or
 * updateExamFlag as needed, on the holder taken from the tag.
 */
package com.quanevan.tyty.inst.ui.adapter.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.user.model.SInstitution;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.CellProvider;
import com.quanevan.tyty.common.ui.adapter.cell.ReflectCellFactory;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 内容共享显示cell
 */
public class SharedMediaCell extends PhotoWithActionCell {
    /**
     * Shared factory built from the class object.
     */
    private static CellProvider<SharedMediaCell> factory = new ReflectCellFactory<>(SharedMediaCell.class);
    public   TextView  titleView;
    public   View  evaluateFlag;
    public   View  menuView;
    public   View  contentLine;
    public   View  examCompleteFlag;
    public   AutoLinearLayout  childLayout;
    public   View  lockContainer;
    public   ImageView  moreIcon;
    public SharedMediaCell() {
        // The default book drawable is passed to the parent as the default image.
        super(R.drawable.ls_book_default);
    }

    /**
     * Static, so a row can be built without an existing cell. The holder it creates is reachable
     * only through the returned view's tag.
     */
    public static View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.grid_cell_shared_media, parent, false);
        SharedMediaCell cell = new SharedMediaCell();
        cell.imageView = (ImageView) view.findViewById(R.id.shared_media_cover);
        cell.tagView = (ImageView) view.findViewById(R.id.share_media_content_flag);
        cell.titleView = (TextView) view.findViewById(R.id.shared_media_title);
        cell.actionButton = (ColorFiltImageView) view.findViewById(R.id.shared_media_action);
        cell.evaluateFlag = view.findViewById(R.id.share_media_evaluate_flag);
        cell.examCompleteFlag = view.findViewById(R.id.share_exam_complete_status);
        // The complete badge's background is set here from the skin; updateExamFlag decides its
        // visibility later.
        SkinFacade.setViewBackground(cell.examCompleteFlag, R.drawable.ls_icon_complete_status);
        cell.menuView = view.findViewById(R.id.grid_cell_shared_media_menu);
        cell.contentLine = view.findViewById(R.id.content_line);
        cell.childLayout = (AutoLinearLayout) view.findViewById(R.id.child_layout);
        cell.lockContainer = view.findViewById(R.id.lock_view_container);
        cell.moreIcon = (ImageView) view.findViewById(R.id.more_icon);
        ViewUtils.applyTypeface(inflater.getContext(), cell.titleView);
        view.setTag(cell);
        return view;
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        return createView(inflater,parent);
    }

    @Override
    public void bind(int position, Object dataItem, boolean fling) {

    }

    public void bindShare(SShare share){
        // The share's snapshot becomes the cover, and contentType together with bookType choose
        // the tag drawn by the inherited showTag.
        loadImage(share.snapshotUrl);
        titleView.setText(share.title);
        showTag(share.contentType, share.bookType);
    }

    /**
     * 是否显示评测标志
     */
    public void updateEvaluateFlag(SShare share){
        // The flag shows only when all of these hold: the session allows assessment, the
        // institution's assessType is not EVALUATE_UNSUPPORT, voiceAssess is ok, and the content
        // type is none of EduShow, AgcShow or Agc. For example, an assessable EduShow share stays
        // hidden. The global session and its institution must be set before this is called.
        boolean isShow = AppGlobals.userSession.isAssessAvailable() && AppGlobals.userSession.institution.assessType != SInstitution.EVALUATE_UNSUPPORT && eVoiceAssessType.ok==share.voiceAssess
                		&& share.contentType!= eContentType.EduShow
                && share.contentType != eContentType.AgcShow && share.contentType != eContentType.Agc;

        evaluateFlag.setVisibility(isShow?View.VISIBLE:View.GONE);
    }

    /**
     * 是否显示试卷完成标志
     */
    public void updateExamFlag(SShare share){
        // Both a done exam and the ExaminationPaper content type are needed; a done paper of any
        // other type stays hidden.
        boolean showExamFlag = share.hasDoneExamPaper && share.contentType == eContentType.ExaminationPaper;
        examCompleteFlag.setVisibility(showExamFlag?View.VISIBLE:View.GONE);
    }

}
