/*
 * Holds the views of one grid_cell_media cell and offers setters that callers use to show its tag
 * icon, assess badge, exercise icon and lock state. createView looks up every child for a full
 * cell. createCompactView starts from fromView, hides the avatar, the view kept in bottomTitle and
 * the tag, and adds the age label. Both store a fresh holder as the view's tag. Whenever the tag
 * setters resize, they follow one rule: with AutoUtils enabled the tag gets new 75 by 50
 * scaled-unit params and a left margin of 8 inside a SplitActivityBase or 5 elsewhere.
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
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.user.model.SInstitution;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.AutoFitView.AutofitTextView;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.model.bookview.BookViewUtils;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.CellProvider;
import com.quanevan.tyty.common.ui.adapter.cell.ReflectCellFactory;
import com.quanevan.tyty.common.ui.base.SplitActivityBase;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;
import solid.ren.skinlibrary.apply.SkinFacade;

public class MediaGridCell extends PhotoWithActionCell {
    /**
     * Created once by the static initializer when the class is loaded.
     */
    private static CellProvider<MediaGridCell> cellFactory;
    static {
        cellFactory = new ReflectCellFactory<>(MediaGridCell.class);
    }

    public MediaGridCell(){
        super(R.drawable.ls_book_default);
    }

    /**
     * These view fields are filled by createView or createCompactView on the holder stored as the
     * view's tag, not on the instance whose inflate is called.
     */
    public TextView topTitle, bottomTitle;
    public ImageView avatar;
    public TextView assessBadge;
    public View grayView;
    public TextView redDotBig, redDotOnly;
    public AutofitTextView ageRangeText;
    public View exerciseIcon;
    public View lockContainer;
    public View videoLockContainer;
    public View moreIcon;
    /**
     * Only setLocked writes to this image.
     */
    private ColorFiltImageView relatedVideoView;

    @Override
    public void bind(int position, Object item, boolean includeInfo) {

    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        return createView(inflater, parent);
    }

    /**
     * ageRangeText is not looked up here, so it stays null on full cells; only createCompactView
     * fills it.
     */
    public static View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.grid_cell_media, parent,false);

        MediaGridCell holder = new MediaGridCell();

        holder.imageView = (ImageView) view.findViewById(R.id.base_cover);
        holder.avatar = (ImageView) view.findViewById(R.id.base_avatar);
        // bottomTitle holds the view with id base_title_top and topTitle the one with id
        // base_title_bottom. Code that sets them follows these fields, not the ids.
        holder.bottomTitle = (TextView) view.findViewById(R.id.base_title_top);
        holder.topTitle = (TextView) view.findViewById(R.id.base_title_bottom);
        holder.actionButton = (ColorFiltImageView) view.findViewById(R.id.grid_cell_action);
        // INVISIBLE hides the action button but keeps its space in the layout, unlike GONE.
        holder.actionButton.setVisibility(View.INVISIBLE);

        holder.assessBadge = (TextView) view.findViewById(R.id.can_test_view);

        holder.grayView = view.findViewById(R.id.gray_view);

        holder.redDotBig = (TextView) view.findViewById(R.id.grid_item_red_dot_big);
        holder.redDotOnly = (TextView) view.findViewById(R.id.grid_item_red_dotonly);

        // tagView and actionButton are declared in the superclass, and every tag setter below
        // writes to tagView.
        holder.tagView = (ImageView) view.findViewById(R.id.books_content_flag);
        holder.exerciseIcon = view.findViewById(R.id.book_item_has_exercise_imgv);
        holder.lockContainer = view.findViewById(R.id.lock_view_container);
        holder.videoLockContainer = view.findViewById(R.id.related_video_lock_container);
        holder.relatedVideoView = (ColorFiltImageView) view.findViewById(R.id.iv_related_video_view);

        ViewUtils.applyTypeface(inflater.getContext(), holder.bottomTitle, holder.topTitle);

        holder.moreIcon = view.findViewById(R.id.more_icon);
        view.setTag(holder);
        return view;
    }

    /**
     * Builds a holder from an already inflated view without setting it as the tag. grayView,
     * exerciseIcon and ageRangeText are left unset, so the caller fills the ones it needs.
     */
    private static MediaGridCell fromView(View view) {
        MediaGridCell holder = new MediaGridCell();

        holder.imageView = (ImageView) view.findViewById(R.id.base_cover);
        holder.avatar = (ImageView) view.findViewById(R.id.base_avatar);
        holder.bottomTitle = (TextView) view.findViewById(R.id.base_title_top);
        holder.bottomTitle = (TextView) view.findViewById(R.id.base_title_top);
        holder.topTitle = (TextView) view.findViewById(R.id.base_title_bottom);
        holder.actionButton = (ColorFiltImageView) view.findViewById(R.id.grid_cell_action);
        holder.actionButton.setVisibility(View.INVISIBLE);

        holder.assessBadge = (TextView) view.findViewById(R.id.can_test_view);
        holder.redDotBig = (TextView) view.findViewById(R.id.grid_item_red_dot_big);
        holder.redDotOnly = (TextView) view.findViewById(R.id.grid_item_red_dotonly);
        holder.tagView = (ImageView) view.findViewById(R.id.books_content_flag);
        holder.lockContainer = view.findViewById(R.id.lock_view_container);
        holder.videoLockContainer = view.findViewById(R.id.related_video_lock_container);
        holder.relatedVideoView = (ColorFiltImageView) view.findViewById(R.id.iv_related_video_view);
        holder.moreIcon = view.findViewById(R.id.more_icon);
        return holder;
    }

    /**
     * Get compact View with exercise flag and age flag
     */
    public static View createCompactView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.grid_cell_media, parent,false);

        MediaGridCell holder = fromView(view);
        holder.imageView.setVisibility(View.VISIBLE);
        // In compact mode the avatar, the view kept in bottomTitle (id base_title_top) and the tag
        // icon are hidden, which leaves the cover and topTitle.
        holder.avatar.setVisibility(View.GONE);
        holder.bottomTitle.setVisibility(View.GONE);
        holder.tagView.setVisibility(View.GONE);

        holder.assessBadge = (TextView) view.findViewById(R.id.can_test_view);
        // exerciseIcon and ageRangeText are looked up here because fromView does not set them;
        // grayView stays unset on compact holders.
        holder.exerciseIcon = view.findViewById(R.id.book_item_has_exercise_imgv);

        holder.ageRangeText = (AutofitTextView) view.findViewById(R.id.age_range_tv);

        holder.redDotBig = (TextView) view.findViewById(R.id.grid_item_red_dot_big);
        holder.redDotOnly = (TextView) view.findViewById(R.id.grid_item_red_dotonly);


        ViewUtils.applyTypeface(inflater.getContext(), holder.bottomTitle, holder.topTitle);

        view.setTag(holder);
        return view;
    }


    /**
     * The container is made VISIBLE on every call whatever isLocked is. The flag only picks the
     * lock or open drawable, and nothing in this class hides the container again.
     */
    public void setLocked(boolean isLocked) {
        videoLockContainer.setVisibility(View.VISIBLE);
        relatedVideoView.setImageDrawable(SkinFacade.getSkinDrawable(isLocked ? R.drawable.btn_essential_lesson_lock : R.drawable.btn_essential_lesson_open));
    }

    @Override
    public void updateTag(eContentType type, eBookType bookType, boolean isFolder) {
        View view = tagView;
        int tagRes = BookViewUtils.getContentTagIcon(type, bookType);
        int tagWidth = 75;
        int tagHeight = 50;
        if (isFolder) {
            tagRes = R.drawable.ls_tag_folder;
        }

        // The tag view is resized to 75 by 50 scaled units only when AutoUtils.isAutoEnabled() holds. Otherwise its
        // current layout params are kept. The left margin is 8 scaled units inside a
        // SplitActivityBase and 5 elsewhere.
        if (AutoUtils.isAutoEnabled()) {
            RelativeLayout.LayoutParams layoutParams = new AutoRelativeLayout.LayoutParams(AppGlobals.runtimeConfig.screenLayout.scaleX(tagWidth), AppGlobals.runtimeConfig.screenLayout.scaleX(tagHeight));
            if (view.getContext() instanceof SplitActivityBase) {
                layoutParams.setMargins(AppGlobals.runtimeConfig.screenLayout.scaleX(8), 0, 0, 0);
            } else {
                layoutParams.setMargins(AppGlobals.runtimeConfig.screenLayout.scaleX(5), 0, 0, 0);
            }
            view.setLayoutParams(layoutParams);
        }
        SkinFacade.setViewBackground(view, tagRes);
        // Example: isFolder false with getContentTagIcon returning 0 gives GONE, while isFolder
        // true gives VISIBLE with the folder icon.
        view.setVisibility(isFolder || tagRes != 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * A folder returns early with the folder icon as image source and leaves the layout params as
     * they were. Other items use eContentType.EduBook as a fixed content type, so only bookType
     * chooses the icon. An icon of 0 hides the tag without resizing it.
     */
    public void setFolderOrBookTag(eBookType bookType, boolean isFolder) {
        View view = tagView;
        if (isFolder) {
            view.setVisibility(View.VISIBLE);
            SkinFacade.setImageViewSrc(tagView, R.drawable.ls_tag_folder);
            return;
        }
        int tagRes = BookViewUtils.getContentTagIcon(eContentType.EduBook, bookType);

        if (tagRes != 0) {
            if (AutoUtils.isAutoEnabled()) {
                RelativeLayout.LayoutParams layoutParams = new AutoRelativeLayout.LayoutParams(AppGlobals.runtimeConfig.screenLayout.scaleX(75), AppGlobals.runtimeConfig.screenLayout.scaleX(50));
                if (tagView.getContext() instanceof SplitActivityBase) {
                    layoutParams.setMargins(AppGlobals.runtimeConfig.screenLayout.scaleX(8), 0, 0, 0);
                } else {
                    layoutParams.setMargins(AppGlobals.runtimeConfig.screenLayout.scaleX(5), 0, 0, 0);
                }
                tagView.setLayoutParams(layoutParams);
            }
            tagView.setVisibility(View.VISIBLE);
            SkinFacade.setImageViewSrc(tagView, tagRes);
        } else {
            tagView.setVisibility(View.GONE);
        }
    }

    /**
     * Folder takes precedence over courseware group, and either one replaces the icon chosen from
     * contentType and bookType. Sizing runs before the visibility test, so the params change even
     * when the tag ends up GONE.
     */
    public void setShareTag(SShare share) {
        View view = tagView;
        int tagRes = BookViewUtils.getContentTagIcon(share.contentType, share.bookType);
        if (share.isFolder()) {
            tagRes = R.drawable.ls_tag_folder;
        } else if (share.isCoursewareGroup()) {
            tagRes = R.drawable.ls_tag_coursewaregroup;
        }
        if (AutoUtils.isAutoEnabled()) {
            RelativeLayout.LayoutParams layoutParams = new AutoRelativeLayout.LayoutParams(AppGlobals.runtimeConfig.screenLayout.scaleX(75), AppGlobals.runtimeConfig.screenLayout.scaleX(50));
            if (view.getContext() instanceof SplitActivityBase) {
                layoutParams.setMargins(AppGlobals.runtimeConfig.screenLayout.scaleX(8), 0, 0, 0);
            } else {
                layoutParams.setMargins(AppGlobals.runtimeConfig.screenLayout.scaleX(5), 0, 0, 0);
            }
            view.setLayoutParams(layoutParams);
        }
        SkinFacade.setViewBackground(view, tagRes);
        // A folder or courseware group has already set a non-zero resource id, so this test comes
        // down to whether tagRes is non-zero.
        view.setVisibility(share.isFolder() || share.isCoursewareGroup() || tagRes != 0 ? View.VISIBLE : View.GONE);
    }

    public void setShareAssessVisible(SShare share) {
        // isLoggedIn is checked first, so userSession.profile is read only for a logged-in session.
        // The badge is hidden when assessType is 2 or when the share's voiceAssess is not ok.
        assessBadge.setVisibility(AppGlobals.userSession.isLoggedIn() && AppGlobals.userSession.institution.assessType != SInstitution.EVALUATE_UNSUPPORT && eVoiceAssessType.ok == share.voiceAssess ? View.VISIBLE : View.GONE);
    }

    /**
     * Uses the same session and institution test as setShareAssessVisible but reads the media's
     * voiceAssess.
     */
    public void setMediaAssessVisible(SMedia media) {
        assessBadge.setVisibility(AppGlobals.userSession.isLoggedIn() && AppGlobals.userSession.institution.assessType != SInstitution.EVALUATE_UNSUPPORT && eVoiceAssessType.ok == media.voiceAssess ? View.VISIBLE : View.GONE);
    }

    /**
     * voiceassessConfig is tested first, so when it is not ok the session is not read at all.
     * Example: config ok, logged in, institution assessType other than EVALUATE_UNSUPPORT, and
     * lesson.voiceAssess ok give VISIBLE; any false part gives GONE.
     */
    public void setLessonAssessVisible(SSimpleLesson lesson, eVoiceAssessType voiceassessConfig) {
        boolean canAssess = voiceassessConfig == eVoiceAssessType.ok &&
                AppGlobals.userSession.isLoggedIn() && AppGlobals.userSession.institution.assessType != SInstitution.EVALUATE_UNSUPPORT && eVoiceAssessType.ok == lesson.voiceAssess;
        assessBadge.setVisibility(canAssess ? View.VISIBLE : View.GONE);
    }

    /**
     * The three exam setters write to exerciseIcon, which createView and createCompactView set.
     * Each shows the icon when the item's hasExam is true and hides it with GONE otherwise.
     */
    public void setLessonExamVisible(SSimpleLesson lesson) {
        exerciseIcon.setVisibility(lesson.hasExam ? View.VISIBLE : View.GONE);
    }

    public void setShareExamVisible(SShare share) {
        exerciseIcon.setVisibility(share.hasExam ? View.VISIBLE : View.GONE);
    }

    public void setMediaExamVisible(SMedia media) {
        exerciseIcon.setVisibility(media.hasExam ? View.VISIBLE : View.GONE);
    }

}
