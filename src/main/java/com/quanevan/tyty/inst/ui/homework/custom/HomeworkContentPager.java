/*
 * Builds and binds the pages of a ViewPager showing one homework content item: one page per
 * content page, or a single video page, or a single audio page. setContent turns the content into
 * PageMedia entries and hands them to a PagerHelper, which calls createView, bindView and
 * recycleView back; bindView picks a binding per page kind. For editable pages it keeps the
 * picture container, the initial, review and edited image paths and a DoodleView overlay in
 * IndexArrary slots keyed by page position. The public show, save and clear methods switch the
 * current page between its original picture, a review image and the doodle layer. setContent and
 * setClickListener must run before page listeners or taps, because both read that state.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.IndexArrary;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SContentPage;
import com.quanevan.service.social.model.SPageItem;
import com.quanevan.tyty.common.activity.AliyunVideoPlayerActivity;
import com.quanevan.tyty.common.activity.callback.PlayerCallback;
import com.quanevan.tyty.common.adapter.ImageUtils;
import com.quanevan.tyty.common.customView.DoodleView;
import com.quanevan.tyty.common.ui.base.PageViewFactory;
import com.quanevan.tyty.common.ui.base.PagerHelper;
import com.quanevan.tyty.common.ui.base.ViewCache;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.PageMedia;
import com.zhy.autolayout.AutoLinearLayout;

import github.chrisbanes.photoview.OnViewTapListener;
import github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import solid.ren.skinlibrary.apply.SkinFacade;

public class HomeworkContentPager implements PageViewFactory<PageMedia> {

    /**
     * Only its emptiness is checked: when non-empty, a video play button opens the player
     * activity, otherwise the file is opened through CustomUtils; the player still receives the
     * media's own URL.
     */
    public String playUrl;

    private BaseActivity activity;
    /**
     * Picture container of each editable page that is currently bound, keyed by position;
     * recycleView clears the slot, so current-page methods do nothing for pages that are not
     * bound.
     */
    private IndexArrary<ViewGroup> itemContainers = new IndexArrary<>();

    /**
     * Path of the image each page shows over its original picture; filled from setContent or
     * setInitialImages and overwritten by saveImage.
     */
    private IndexArrary<String> reviewImages = new IndexArrary<>();
    /**
     * Paths written by saveImage when the edited result is kept; showReview prefers these over
     * reviewImages.
     */
    private IndexArrary<String> editedImages = new IndexArrary<>();
    /**
     * Holds the array passed in by the caller rather than a copy, so clearItem writes into the
     * caller's array.
     */
    private IndexArrary<String> initialImages;


    /**
     * One DoodleView per page position; it outlives view recycling and is moved into whichever
     * container binds that position.
     */
    private IndexArrary<DoodleView> doodleViews = new IndexArrary<>();
    /**
     * The doodle currently attached to each container, so a recycled container can drop the
     * previous position's doodle before taking a new one.
     */
    private Map<ViewGroup, DoodleView> containerDoodles = new HashMap<>();
    private AutoLinearLayout container;
    private ViewPager viewPager;

    private SAgcContent content;
    private View.OnClickListener clickListener;

    private boolean zoomEnabled;
    /**
     * Last scale other than 1 given to applyZoom; used by refreshCurrentItem only while
     * zoomEnabled is true.
     */
    private float zoomScale = 1f;
    /**
     * When true, a single-audio item is split into one page per breakpoint.
     */
    public boolean breakpointMode = true;

    private boolean readOnly;

    /**
     * The container's parent is read on each photo tap to decide whether the item background stays
     * visible.
     */
    public HomeworkContentPager(BaseActivity activity, AutoLinearLayout container, ViewPager viewPager, boolean readOnly) {
        this.activity = activity;
        this.container = container;
        this.viewPager = viewPager;
        this.readOnly = readOnly;
    }

    /**
     * The callback receives the current item and the page count on every scroll step and page
     * selection; onPageScrolled fires many times during a drag, so the same values can arrive
     * repeatedly. notifyNow delivers the starting values at once. content must already be set,
     * since getPageCount reads it.
     */
    public void bindPageListener(PairCallback callback, boolean notifyNow) {

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                callback.onValuesChanged(viewPager.getCurrentItem(), getPageCount());
            }

            @Override
            public void onPageSelected(int position) {
                callback.onValuesChanged(viewPager.getCurrentItem(), getPageCount());

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        if (notifyNow) {
            callback.onValuesChanged(viewPager.getCurrentItem(), getPageCount());
        }
    }

    /**
     * Pages take precedence whenever the list is non-null, then a video counts as one page, then a
     * single audio counts as its breakpoint segments; anything else gives 0.
     */
    private int getPageCount() {
        if (content.pages != null) {
            return content.pages.size();
        }

        if (content.agcVideo != null) {
            return 1;
        }

        if (content.hasSingleAudio()) {
            return getSegmentCount();
        }

        return 0;
    }

    public void setBreakpointMode(boolean breakpointMode) {
        this.breakpointMode = breakpointMode;
    }

    /**
     * Counts comma-separated breakpoints, e.g. "3,7,12" splits into 3 parts and gives 3 pages,
     * while "5" or an empty string gives 1. String.split drops trailing empty parts, so "3,7,"
     * gives 2.
     */
    private int getSegmentCount() {
        if (!breakpointMode) {
            return 1;
        }

        if (TextUtils.isEmpty(content.agcAudio.breakpoint)) {
            return 1;
        }

        if (!content.agcAudio.breakpoint.contains(",")) {
            return 1;
        }

        return content.agcAudio.breakpoint.split(",").length;
    }

    /**
     * Images are copied into reviewImages by index without clearing it first, so entries past
     * images.size() from an earlier call stay. A new PagerHelper is created on each call and takes
     * this object as its view factory.
     */
    public void setContent(SAgcContent content, IndexArrary<String> images) {
        this.content = content;
        this.initialImages = images;

        if (images != null) {
            for (int i = 0; i < images.size(); ++i) {
                reviewImages.ensureSet(i, images.get(i));
            }
        }

        PagerHelper<PageMedia> pagerHelper = new PagerHelper<>(viewPager.getContext(), this, viewPager);

        List<PageMedia> pages = new ArrayList<>();
        // Order of choice: the content pages when there is at least one, else the standalone
        // video, else the audio URL wrapped in a newly created page; with none of these the pager
        // gets an empty list.
        if (content.pages != null && content.pages.size() > 0) {
            for (SContentPage p : content.pages) {
                pages.add(new PageMedia(null, p));
            }
        } else if (content.agcVideo != null) {
            pages.add(new PageMedia(content.agcVideo, null));
        } else if (content.agcAudio != null && !TextUtils.isEmpty(content.agcAudio.audioUrl)) {
            pages.add(new PageMedia(null, new SContentPage().createPage(content.agcAudio.audioUrl)));
        }

        pagerHelper.setData(pages);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // Every page kind uses the same layout; each bind method hides the parts its kind does not
        // use.
        return inflater.inflate(R.layout.layout_product_show, container, false);
    }

    @Override
    public void bindView(int position, View view, PageMedia pageMedia) {
        // Audio-only pages are checked first, so they get the placeholder binding before any video
        // test; a page carrying a video comes next, then a standalone video (page is null), and
        // everything else is bound as an editable picture page.
        if (CustomUtils.isAudioOnlyPage(pageMedia.page)) {
            bindImageItem(position, view, pageMedia);
        } else if (pageMedia.page != null && pageMedia.page.hasPageVideo()) {
            bindPageVideoItem(position, view, pageMedia);
        } else if (pageMedia.video != null) {
            bindVideoItem(position, view, pageMedia);
        } else {
            bindEditableItem(position, view, pageMedia);
        }
    }

    /**
     * Standalone video page: with a URL, the thumbnail goes into the rounded background, the slate
     * is hidden and the play button is shown; without one, the slate shows the placeholder and
     * play is hidden.
     */
    private void bindVideoItem(final int position, View view, PageMedia pageMedia) {
        ViewGroup parent = findItemParent(view);
        ViewGroup container = findItemContainer(view);
        View play = findVideoPlayButton(view);
        final ImageView bg = findItemBackground(view);
        final PhotoView image = findItemSlate(view);
        ImageView audioView = findAudioView(view);
        ProgressBar loadingView = findAudioLoading(view);
        TextView audioDuration = findAudioDuration(view);
        TextView itemEditText = findItemEditText(view);

        itemEditText.setVisibility(View.GONE);
        audioView.setVisibility(View.GONE);
        audioDuration.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(pageMedia.video.getUrl())) {
            bg.setVisibility(View.VISIBLE);
            image.setVisibility(View.GONE);
            CustomUtils.loadRoundImage(pageMedia.video.thumbnailUrl, bg);
            play.setVisibility(View.VISIBLE);

            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(playUrl)) {
                        AliyunVideoPlayerActivity.startWithVid(activity, null, pageMedia.video.getUrl(), null, null, new PlayerCallback() {
                            @Override
                            public void onStart() {
                                super.onStart();
                            }
                        }, content.contentType);


                    } else {
                        CustomUtils.openFile(activity, pageMedia.video.getUrl(), pageMedia.video.isTranscodeDone());
                    }
                }
            });

        } else {
            image.setImageResource(R.drawable.ls_type_frequency_bg);
            play.setVisibility(View.GONE);
        }

        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View iv, float x, float y) {
                HomeworkContentPager.this.onPhotoTap(iv, bg);
            }
        });
    }

    /**
     * Reads the page's first item as its video, so the page must have at least one item; otherwise
     * it binds the same way as bindVideoItem.
     */
    private void bindPageVideoItem(int position, View view, PageMedia pageMedia) {
        View play = findVideoPlayButton(view);
        final ImageView bg = findItemBackground(view);
        final PhotoView image = findItemSlate(view);
        ImageView audioView = findAudioView(view);
        ProgressBar loadingView = findAudioLoading(view);
        TextView audioDuration = findAudioDuration(view);
        TextView itemEditText = findItemEditText(view);

        final SPageItem item = pageMedia.page.items.get(0);

        itemEditText.setVisibility(View.GONE);
        audioView.setVisibility(View.GONE);
        audioDuration.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(item.contentUrl)) {
            bg.setVisibility(View.VISIBLE);
            image.setVisibility(View.GONE);
            CustomUtils.loadRoundImage(item.thumbnailUrl, bg);
            play.setVisibility(View.VISIBLE);

            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(playUrl)) {
                        AliyunVideoPlayerActivity.startWithVid(activity, null, item.contentUrl, null, null, new PlayerCallback() {
                            @Override
                            public void onStart() {
                                super.onStart();
                            }
                        }, content.contentType);


                    } else {
                        CustomUtils.openFile(activity, item.contentUrl, item.isTranscodeDone());
                    }
                }
            });

        } else {
            image.setImageResource(R.drawable.ls_type_frequency_bg);
            play.setVisibility(View.GONE);
        }

        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View iv, float x, float y) {
                HomeworkContentPager.this.onPhotoTap(iv, bg);
            }
        });
    }

    /**
     * The slate and review views are stored as tags on the picture container so that
     * refreshItemImages, refreshCurrentItem and saveImage can reach them from the container alone.
     * The plain Integer tag records the position for refreshItems.
     */
    private void bindEditableItem(int position, View view, PageMedia pageMedia) {
        ViewGroup parent = findItemParent(view);
        ViewGroup container = findItemContainer(view);
        View play = findVideoPlayButton(view);
        final ImageView bg = findItemBackground(view);
        final PhotoView image = findItemSlate(view);
        ImageView audioView = findAudioView(view);
        ProgressBar loadingView = findAudioLoading(view);
        TextView audioDuration = findAudioDuration(view);
        TextView itemEditText = findItemEditText(view);

        final ViewGroup picContainer = (ViewGroup) view.findViewById(R.id.edit_content_create_pic_container);
        picContainer.setTag(R.id.edit_content_create_pic_container, picContainer);
        picContainer.setTag(R.id.edit_content_item_slate, image);
        final PhotoView reviewImage = (PhotoView) view.findViewById(R.id.edit_content_item_review_doodle);

        picContainer.setTag(R.id.edit_content_item_review_doodle, reviewImage);
        // Registering the container must come before refreshItemImages, which returns early for a
        // position with no container.
        itemContainers.ensureSet(position, picContainer);
        picContainer.setTag(Integer.valueOf(position));

        // Moves this position's doodle into the container, replacing any doodle left there by
        // another position.
        attachDoodle(position, picContainer);

        // The text view is shown only when the page's text item has content.
        itemEditText.setVisibility(TextUtils.isEmpty(CustomUtils.findPageItem(content, position, eFileType.PageText).content) ? View.GONE : View.VISIBLE);
        SPageItem pageItem = CustomUtils.findPageItem(content, position, eFileType.PageAudio);

        audioView.setVisibility(View.GONE);
        audioDuration.setVisibility(View.GONE);

        SPageItem item = CustomUtils.findPageItem(content, position, eFileType.PageVideo);

        // Unlike the video pages, this play button always opens the file directly, whatever
        // playUrl holds.
        if (!TextUtils.isEmpty(item.contentUrl)) {
            bg.setVisibility(View.VISIBLE);
            image.setVisibility(View.GONE);
            CustomUtils.loadImage(item.thumbnailUrl, bg);
            play.setVisibility(View.VISIBLE);

            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomUtils.openFile(activity, item.contentUrl, item.isTranscodeDone());
                }
            });

        } else {
            play.setVisibility(View.GONE);
        }

        refreshItemImages(position);


        image.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View iv, float x, float y) {
                HomeworkContentPager.this.onPhotoTap(iv, bg);
            }
        });
        reviewImage.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View iv, float x, float y) {
                HomeworkContentPager.this.onPhotoTap(iv, bg);
            }
        });
    }

    /**
     * The slate prefers the mixed-photo item's URL, then the plain photo URL, then the placeholder
     * drawable. A stored review path puts the review view over the slate.
     */
    private void refreshItemImages(int position) {
        View view = itemContainers.ensureGet(position);
        if (view == null) {
            return;
        }

        ViewGroup picContainer = itemContainers.ensureGet(position);

        final PhotoView image = (PhotoView) picContainer.getTag(R.id.edit_content_item_slate);
        final PhotoView reviewImage = (PhotoView) picContainer.getTag(R.id.edit_content_item_review_doodle);


        SPageItem pageItem = CustomUtils.findPageItem(content, position, eFileType.PagePhotoMix);
        SPageItem imgItem = CustomUtils.findPageItem(content, position, eFileType.PagePhoto);

        if (!TextUtils.isEmpty(pageItem.contentUrl)) {
            CustomUtils.loadImage(pageItem.contentUrl, image);
        } else if (!TextUtils.isEmpty(imgItem.contentUrl)) {
            CustomUtils.loadImage(imgItem.contentUrl, image);
        } else {
            image.setImageResource(R.drawable.ls_type_frequency_bg);
        }

        if (reviewImages != null && !TextUtils.isEmpty(reviewImages.ensureGet(position))) {
            ImageUtils.loadImage(reviewImages.ensureGet(position), reviewImage);
            reviewImage.setVisibility(View.VISIBLE);
            image.setVisibility(View.GONE);
        } else {
            // A transparent drawable replaces whatever image the reused view held from an earlier
            // bind.
            reviewImage.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
            reviewImage.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A View can have only one parent, so an existing doodle is detached from its old container
     * before addView, which would otherwise throw IllegalStateException.
     */
    private void attachDoodle(int position, ViewGroup picContainer) {
        if (picContainer == null) {
            return;
        }

        DoodleView doodle = doodleViews.ensureGet(position);

        if (doodleViews.ensureGet(position) == null) {
            // A new doodle starts hidden with a fixed pen colour; it only appears when a refresh
            // passes showDoodle.
            doodle = new DoodleView(picContainer.getContext());
            doodle.setPenColor(0xFFFF0000);
            doodle.setVisibility(View.GONE);
        } else {
            ViewGroup parent;
            if ((parent = (ViewGroup) doodle.getParent()) != null) {
                parent.removeView(doodle);
            }
        }

        if (containerDoodles.get(picContainer) != null) {
            picContainer.removeView(containerDoodles.get(picContainer));
        }
        picContainer.addView(doodle);
        containerDoodles.put(picContainer, doodle);
        doodleViews.ensureSet(position, doodle);
    }

    /**
     * Used for audio-only pages: the background and slate both show the placeholder drawable,
     * while the play, audio and text views stay hidden.
     */
    private void bindImageItem(int position, View view, PageMedia pageMedia) {
        View play = findVideoPlayButton(view);
        final ImageView bg = findItemBackground(view);
        final PhotoView image = findItemSlate(view);
        ImageView audioView = findAudioView(view);
        TextView audioDuration = findAudioDuration(view);
        TextView itemEditText = findItemEditText(view);

        image.setEnabled(true);

        // The play icon is set through the skin library even though the button is hidden just
        // after.
        SkinFacade.setImageViewSrc((ImageView) play, R.drawable.ls_ori_voice_play);
        play.setVisibility(View.GONE);

        audioView.setVisibility(View.GONE);
        audioDuration.setVisibility(View.GONE);

        bg.setVisibility(View.VISIBLE);
        SkinFacade.setImageViewSrc(bg, R.drawable.ls_type_frequency_bg);

        itemEditText.setVisibility(View.GONE);
        image.setVisibility(View.VISIBLE);
        SkinFacade.setImageViewSrc(image, R.drawable.ls_type_frequency_bg);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View iv, float x, float y) {
                HomeworkContentPager.this.onPhotoTap(iv, bg);
            }
        });
    }


    /**
     * Taps are ignored while the current page's doodle is visible, so drawing does not trigger the
     * page click. clickListener must be set first. After the listener runs, bg is shown only if
     * the container's parent is visible.
     */
    private void onPhotoTap(View physank, View bg) {
        if (isDoodleShown()) return;

        clickListener.onClick(physank);

        boolean visible = ((ViewGroup) container.getParent()).getVisibility() == View.VISIBLE;
        bg.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Each finder looks a child of the page view up by id through ViewCache and casts it to the
     * widget type the layout holds there.
     */
    private ViewGroup findItemParent(View view) {
        return (ViewGroup) ViewCache.findCachedView(view, R.id.edit_content_item_parent);
    }

    private ViewGroup findItemContainer(View view) {
        return (ViewGroup) ViewCache.findCachedView(view, R.id.edit_content_item_container);
    }

    private View findVideoPlayButton(View view) {
        return ViewCache.findCachedView(view, R.id.edit_content_item_video_play);
    }

    private ImageView findItemBackground(View view) {
        return (ImageView) ViewCache.findCachedView(view, R.id.edit_content_item_bg);
    }

    private PhotoView findItemSlate(View view) {
        return (PhotoView) ViewCache.findCachedView(view, R.id.edit_content_item_slate);
    }

    private ImageView findAudioView(View view) {
        return (ImageView) ViewCache.findCachedView(view, R.id.edit_content_audio);
    }

    private ProgressBar findAudioLoading(View view) {
        return (ProgressBar) ViewCache.findCachedView(view, R.id.edit_content_audio_loading);
    }

    private TextView findAudioDuration(View view) {
        return (TextView) ViewCache.findCachedView(view, R.id.edit_content_audio_duration);
    }

    private TextView findItemEditText(View view) {
        return (TextView) ViewCache.findCachedView(view, R.id.edit_content_item_edittext);
    }

    @Override
    public void recycleView(int position, View view) {
        // Only the container slot is cleared; doodles and image paths stay keyed by position and
        // come back when the page is bound again.
        this.itemContainers.ensureSet(position, null);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    /**
     * A scale of 1 resets the doodle but is not stored: after applyZoom(2) then applyZoom(1) the
     * doodle is at 1 while zoomScale stays 2 for the next refresh.
     */
    public void applyZoom(float scale) {
        if (scale != 1) {
            this.zoomScale = scale;
        }
        int currentItem = viewPager.getCurrentItem();
        final DoodleView doodle = doodleViews.ensureGet(currentItem);
        if (doodle == null) {
            return;
        }
        doodle.setScaleY(scale);
        doodle.setScaleX(scale);
    }

    public void hideDoodle(int position) {
        DoodleView doodle = doodleViews.ensureGet(position);
        if (doodle != null) {
            doodle.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when the position has a bound container; passing false also hides the doodle.
     */
    public void setDoodleEnabled(boolean visible, int position) {
        View pic = itemContainers.ensureGet(position);
        if (pic != null) {
            DoodleView doodle = doodleViews.ensureGet(position);
            if (doodle != null) {
                doodle.setEnable(visible);
            }

            if (!visible) {
                hideDoodle(position);
            }
        }
    }

    public DoodleView getDoodle(int position) {
        return doodleViews.ensureGet(position);
    }

    public boolean isDoodleShown() {
        DoodleView doodle = getDoodle(viewPager.getCurrentItem());
        return doodle != null && doodle.getVisibility() == View.VISIBLE;
    }


    /**
     * Drives every show method from four flags. A bound container means attachDoodle has stored a
     * doodle for that position, which is why doodle is used without a null check.
     */
    private void refreshCurrentItem(boolean showOrigin, boolean replaceWithReview, boolean isEdit, boolean showDoodle) {
        int currentItem = viewPager.getCurrentItem();
        View picContainer = itemContainers.ensureGet(currentItem);
        if (picContainer == null) {
            return;
        }

        final PhotoView image = (PhotoView) picContainer.getTag(R.id.edit_content_item_slate);
        final PhotoView reviewImage = (PhotoView) picContainer.getTag(R.id.edit_content_item_review_doodle);

        DoodleView doodle = doodleViews.ensureGet(currentItem);
        // The doodle is sized to the slate, scaled by zoomScale only while zoom is enabled.
        doodle.sizeToPhoto(viewPager, image, zoomEnabled ? zoomScale : 1);

        if (zoomEnabled) {
            doodle.setScaleX(zoomScale);
            doodle.setScaleY(zoomScale);
        }

        image.setVisibility(showOrigin ? View.VISIBLE : View.GONE);

        if (replaceWithReview) {
            // With the doodle shown, the review view shows the initial image for this page; with
            // it hidden, the edited image wins over the review image. If neither exists, the slate
            // is shown instead.
            if (showDoodle) {
                if (initialImages != null && initialImages.ensureGet(currentItem) != null) {
                    ImageUtils.loadImage(initialImages.ensureGet(currentItem), reviewImage);
                    reviewImage.setVisibility(View.GONE);
                    reviewImage.setVisibility(View.VISIBLE);
                } else {
                    reviewImage.setVisibility(View.GONE);
                    image.setVisibility(View.VISIBLE);
                }
            } else {
                if (editedImages.ensureGet(currentItem) != null) {
                    ImageUtils.loadImage(editedImages.ensureGet(currentItem), reviewImage);
                    reviewImage.setVisibility(View.VISIBLE);
                } else if (reviewImages.ensureGet(currentItem) != null) {
                    ImageUtils.loadImage(reviewImages.ensureGet(currentItem), reviewImage);
                    reviewImage.setVisibility(View.VISIBLE);
                } else {
                    reviewImage.setVisibility(View.GONE);
                    image.setVisibility(View.VISIBLE);
                }
            }
        } else {
            reviewImage.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
        }

        // The doodle is tied to whichever of the two image views ends up visible.
        doodle.setReferView(reviewImage.getVisibility() == View.VISIBLE ? reviewImage : image);

        doodle.setVisibility(showDoodle ? View.VISIBLE : View.GONE);
    }

    /**
     * 恢复原图
     */
    public void showCurrentPhoto() {
        refreshCurrentItem(true, false, false, false);
    }

    /**
     * 编辑状态，显示编辑的图片
     */
    public void showEdit(boolean isEdit) {
        refreshCurrentItem(false, true, isEdit, true);
    }

    /**
     * 评审状态，显示评审的图片
     */
    public void showReview(boolean user) {
        refreshCurrentItem(false, true, user, false);
    }

    /**
     * Shows the original picture with the doodle layer over it and no review image.
     */
    public void showCurrentDoodle() {
        refreshCurrentItem(true, false, false, true);
    }

    /**
     * The page back to its picture, with the pen's layer over it.
     */
    public void resetPage() {
        showCurrentDoodle();
    }

    /**
     * 清除输入的数据
     *
     * @param position 页码
     */
    public void clearItem(int position) {
        // Only the stored paths change; the views keep their images until a refresh, and
        // editedImages is left as it is.
        if (initialImages != null) {
            initialImages.ensureSet(position, null);
        }

        if (reviewImages != null) {
            reviewImages.ensureSet(position, null);
        }
    }

    /**
     * 保存图片
     *
     * @param filePath         路径
     * @param keepInitialImage 保存输入的图片 或者 编辑后的图片  false 代表保存编辑后的图片  true：保存输入的图片 不改变editedImages
     */
    public void saveImage(String filePath, boolean keepInitialImage) {
        // Does nothing unless the current page is bound. The path always becomes the review image
        // and becomes the edited image only when keepInitialImage is false; the review view is
        // reloaded, but its visibility is left unchanged.
        View picContainer = itemContainers.ensureGet(viewPager.getCurrentItem());
        if (picContainer == null) {
            return;
        }

        reviewImages.ensureSet(viewPager.getCurrentItem(), filePath);

        if (!keepInitialImage) {
            editedImages.ensureSet(viewPager.getCurrentItem(), filePath);
        }

        PhotoView reviewImage = (PhotoView) picContainer.getTag(R.id.edit_content_item_review_doodle);

        ImageUtils.loadImage(filePath, reviewImage);
    }

    /**
     * Clears both paths, then redraws the page, which shows the slate again if the page is bound.
     */
    public void clearImageAt(int position) {
        reviewImages.ensureSet(position, null);
        editedImages.ensureSet(position, null);
        refreshItemImages(position);
    }

    /**
     * refreshItems also clears every attached doodle.
     */
    public void clearReviewImages() {
        reviewImages.clear();
        refreshItems();
    }

    /**
     * 设置批改的retrieveImages 图片
     * 清空之前重写好的editedImages 和 reviewImages
     */
    public void setInitialImages(IndexArrary<String> retrieveImages) {
        this.initialImages = retrieveImages;
        reviewImages.clear();
        if (retrieveImages != null) {
            for (int i = 0; i < retrieveImages.size(); ++i) {
                reviewImages.ensureSet(i, retrieveImages.get(i));
            }
        }
        if (retrieveImages != null) {
            for (int i = 0; i < retrieveImages.size(); ++i) {
                // Only doodles at indexes below the new array's size are cleared here, but
                // refreshItems below clears every attached doodle as well.
                if (i < doodleViews.size() && doodleViews.get(i) != null) {
                    doodleViews.get(i).clearAll();
                }
            }
        }

        editedImages.clear();

        refreshItems();
    }

    /**
     * Clears the drawing on every doodle attached to a container, then redraws each bound
     * container at the position its Integer tag holds.
     */
    private void refreshItems() {
        for (DoodleView doodle : containerDoodles.values()) {
            if (doodle != null) {
                doodle.clearAll();
            }
        }

        for (int index = 0; index < itemContainers.size(); ++index) {
            ViewGroup pic = itemContainers.ensureGet(index);
            if (pic != null && pic.getTag() instanceof Integer) {
                refreshItemImages((Integer) pic.getTag());
            }
        }
    }
}
