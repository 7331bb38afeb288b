/*
 * Holds the views of one book_item_layout row and fills them from an SShare, SMedia or Paper item.
 * createView inflates the layout, looks up each child view into a fresh BookItemCell and stores
 * that holder as the view's tag. bind then dispatches on the item's runtime type. Paper items are
 * turned into shares, so both go through the share path: it picks a cover loader, sets the two
 * titles and the age label, and ends with the content tag icon. The assess-visibility setters read
 * the global user session and are not called by bind.
 */
package com.quanevan.tyty.inst.ui.adapter.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.user.model.SInstitution;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.AutoFitView.AutofitTextView;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.IndexView;
import com.quanevan.tyty.common.model.bookview.BookViewUtils;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.base.SplitActivityBase;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;
import solid.ren.skinlibrary.apply.SkinFacade;

public class BookItemCell extends ImageCell {

    public BookItemCell(){
        super(R.drawable.ls_book_default);
    }

    public TextView topTitle, bottomTitle;
    public ColorFiltImageView deleteButton, collectButton;
    public ImageView contentFlag;
    public TextView canTestText;
    public IndexView indexView;
    public AutofitTextView ageRangeText;
    public AutoLinearLayout childLayout;
    public View exerciseLock, lockContainer;
    public ImageView moreIcon;

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        return createView(inflater, parent);
    }

    /**
     * Each call builds a new holder and stores it with setTag, so the instance on which inflate is
     * called gets none of these view fields. Binding code has to take the holder from the returned
     * view's tag. imageView is a field inherited from ImageCell.
     */
    public static View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.book_item_layout, parent,false);

        BookItemCell holder = new BookItemCell();
        holder.topTitle = (TextView) view.findViewById(R.id.base_title_top);
        holder.bottomTitle = (TextView) view.findViewById(R.id.base_title_bottom);
        holder.imageView = (ImageView) view.findViewById(R.id.base_cover);
        holder.canTestText = (TextView) view.findViewById(R.id.base_can_test);
        holder.deleteButton = (ColorFiltImageView) view.findViewById(R.id.delete_btn);
        holder.collectButton = (ColorFiltImageView) view.findViewById(R.id.collect_btn);
        holder.indexView = (IndexView) view.findViewById(R.id.index);
        holder.ageRangeText = (AutofitTextView) view.findViewById(R.id.age_range_tv);
        holder.contentFlag = (ImageView) view.findViewById(R.id.books_content_flag);
        holder.exerciseLock = view.findViewById(R.id.book_base_has_exercise);
        holder.childLayout = (AutoLinearLayout) view.findViewById(R.id.child_layout);
        holder.lockContainer = view.findViewById(R.id.lock_view_container);
        holder.moreIcon = (ImageView) view.findViewById(R.id.more_icon);

        // The typeface is applied once, at inflation, and covers only the two titles and the index
        // view.
        ViewUtils.applyTypeface(inflater.getContext(), holder.topTitle, holder.bottomTitle, holder.indexView);
        view.setTag(holder);
        return view;
    }


    /**
     * Dispatch goes to the first matching type in the order SShare, SMedia, Paper; index and
     * includeInfo are not read. A null item, or any other type, matches no branch, so the views
     * keep whatever an earlier bind left in them.
     */
    @Override
    public void bind(int index, Object item, boolean includeInfo) {
        if (item instanceof SShare) {
            bindShare((SShare) item);
        } else if (item instanceof SMedia) {
            bindMedia((SMedia) item);
        } else if (item instanceof Paper) {
            bindPaper((Paper) item);
        }
    }

    /**
     * The paper is converted with toShare and then bound exactly like a share, so its cover,
     * titles, age label and tag follow the share rules.
     */
    private void bindPaper(Paper paper) {
        bindShare(paper.toShare());
    }

    public void setShareAssessVisible(SShare share) {
        // isLoggedIn is checked before userSession.profile is read.
        canTestText.setVisibility(AppGlobals.userSession.isLoggedIn() && AppGlobals.userSession.institution.assessType != SInstitution.EVALUATE_UNSUPPORT && eVoiceAssessType.ok == share.voiceAssess ? View.VISIBLE : View.GONE);
    }

    /**
     * Uses the same three-part test as setShareAssessVisible but reads the paper's voiceAssess.
     * Logged in, institution assessType not EVALUATE_UNSUPPORT, and voiceAssess equal to ok
     * together give VISIBLE; any false part gives GONE.
     */
    public void setPaperAssessVisible(Paper paper) {
        canTestText.setVisibility(AppGlobals.userSession.isLoggedIn() && AppGlobals.userSession.institution.assessType != SInstitution.EVALUATE_UNSUPPORT && eVoiceAssessType.ok == paper.voiceAssess ? View.VISIBLE : View.GONE);
    }

    /**
     * Folder is tested before courseware group, so a share that answers true to both gets the
     * folder cover. Only the plain case goes through loadImage.
     */
    private void bindShare(SShare share) {
        if (share.isFolder()){
            AppGlobals.contentObserver.showFolderCover(share.snapshotUrl, imageView);
        }else if (share.isCoursewareGroup()){
            AppGlobals.contentObserver.showCoursewareGroupCover(share.snapshotUrl, imageView);
        }else {
            loadImage(share.snapshotUrl);
        }

        bottomTitle.setText(share.title);
        if (share.user != null) {
            topTitle.setText(UserNameHelper.getDisplayName(share.user));
        } else {
            // Clearing the top title when there is no user keeps a reused view from showing a name
            // set by an earlier bind.
            topTitle.setText("");
        }
        if (share.hasAgeDesc()) {
            ageRangeText.setVisibility(View.VISIBLE);
            // The skin string is used as a format pattern with ageDesc as its single argument.
            ageRangeText.setText(String.format(SkinFacade.getSkinString(R.string.description_sui_enq_s), share.ageDesc));
        } else {
            ageRangeText.setVisibility(View.GONE);
        }
        setContentTag(share.contentType, share.bookType);
    }

    /**
     * Media has no folder or courseware-group cover and no user, so its cover goes through
     * loadImage and the top title is cleared on every call.
     */
    private void bindMedia(SMedia media) {
        loadImage(media.snapshotUrl);
        bottomTitle.setText(media.title);
        topTitle.setText("");

        if (media.hasAgeDesc()) {
            ageRangeText.setVisibility(View.VISIBLE);
            ageRangeText.setText(String.format(SkinFacade.getSkinString(R.string.description_sui_enq_s), media.ageDesc));
        } else {
            ageRangeText.setVisibility(View.GONE);
        }
        setContentTag(media.contentType, media.bookType);
    }

    private void setContentTag(eContentType type, eBookType bookType) {
        View view = contentFlag;
        int tagRes = BookViewUtils.getContentTagIcon(type, bookType);
        // An icon of 0 hides the flag without touching its layout params. Otherwise the flag is
        // resized to 75 by 50 scaled units when AutoUtils.isAutoEnabled() holds. Its left margin is 8 inside a
        // SplitActivityBase and 5 elsewhere.
        if (tagRes != 0) {
            if (AutoUtils.isAutoEnabled()) {
                // Fresh params replace the flag's current ones, so any RelativeLayout rules the
                // flag had from its layout are not carried over.
                RelativeLayout.LayoutParams layoutParams = new AutoRelativeLayout.LayoutParams(AppGlobals.runtimeConfig.screenLayout.scaleX(75), AppGlobals.runtimeConfig.screenLayout.scaleX(50));
                if (view.getContext() instanceof SplitActivityBase) {
                    layoutParams.setMargins(AppGlobals.runtimeConfig.screenLayout.scaleX(8), 0, 0, 0);
                } else {
                    layoutParams.setMargins(AppGlobals.runtimeConfig.screenLayout.scaleX(5), 0, 0, 0);
                }
                view.setLayoutParams(layoutParams);
            }
            view.setVisibility(View.VISIBLE);
            SkinFacade.setImageViewSrc(contentFlag, tagRes);
        } else {
            // With no icon, only visibility changes, and the layout params from an earlier bind
            // stay in place.
            view.setVisibility(View.GONE);
        }
    }
}
