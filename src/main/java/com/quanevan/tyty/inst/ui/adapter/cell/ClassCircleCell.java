/*
 * Builds and fills one row of a class-circle feed of moments. `create` inflates the row layout,
 * finds each child view and stores the cell in the view's tag so the list can get it back. `bind`
 * does nothing, so callers must call `bindMoment` for the author header and counters and
 * `bindMedia` for the attachments. `bindMedia` keeps the last moment it was given in `moment` and
 * skips work when the same id comes again. It then shows exactly one of three media states: a
 * horizontal picture strip, a video snapshot with a play icon, or nothing.
 */
package com.quanevan.tyty.inst.ui.adapter.cell;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.community.model.Moment;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.base.LSDividerItemDecoration;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.RecyclerCellFactory;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.ImageTextContainer;
import com.quanevan.tyty.inst.customView.TxtMoreView;
import com.quanevan.tyty.inst.ui.homework.custom.CustomAttachesActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CustomUtils;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ClassCircleCell implements AdapterCell {

    public RoundImageView userPhoto;
    public TextView userName;
    public TextView userTime;
    public TextView userTimeNotice;
    public TxtMoreView contentView;
    public RecyclerView imageList;
    public RoundImageView imageIv;
    public ImageView videoIcon;
    public ImageTextContainer commentContainer;
    public ImageTextContainer likeContainer;
    public ImageTextContainer shareContainer;
    public ImageTextContainer deleteContainer;
    public AutoRelativeLayout rootContainer;
    public AutoLinearLayout dynamicContainer;
    public ColorFiltImageView noticeDeleteIv;
    /**
     * Built again each time `bindMedia` accepts a new moment that has pictures; it is never reused
     * across moments.
     */
    public RecyclerAdapterBase imageAdapter;
    public View bottomView;
    /**
     * Created only once per cell, so a recycled row gets one spacing decoration however many times
     * pictures are bound.
     */
    private LSDividerItemDecoration imageDecoration;
        /**
         * Last moment passed to `bindMedia`; its id is compared on the next call to skip
         * rebuilding the media.
         */
        public Moment moment;

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        return create(inflater, parent);
    }

    /**
     * Static so the row can be built without an existing cell; `inflate` just delegates here, and
     * the returned view carries a fresh cell in its tag.
     */
    public static View create(LayoutInflater inflater, ViewGroup parent) {

        View view = inflater.inflate(R.layout.class_circle_item_layout, parent, false);
        ClassCircleCell cell = new ClassCircleCell();
        cell.rootContainer = view.findViewById(R.id.root_container);
        cell.dynamicContainer = view.findViewById(R.id.dynamic_container);
        cell.imageList = (RecyclerView) view.findViewById(R.id.item_user_imgs);
        cell.userPhoto = view.findViewById(R.id.item_user_photo);
        cell.userName = view.findViewById(R.id.item_user_name);
        // The name colour comes from the current skin's theme colour and is set once, when the row
        // is built.
        SkinFacade.setTextViewColor(cell.userName,R.color.ls_color_theme);
        cell.userTime = view.findViewById(R.id.item_user_time);
        cell.contentView = view.findViewById(R.id.item_user_content);
        cell.commentContainer = view.findViewById(R.id.item_comment_container);
        cell.likeContainer = view.findViewById(R.id.item_like_container);
        cell.shareContainer = view.findViewById(R.id.item_share_container);
        cell.deleteContainer = view.findViewById(R.id.item_delete_container);
        cell.imageIv = (RoundImageView) view.findViewById(R.id.item_image_iv);
        cell.userTimeNotice = view.findViewById(R.id.item_user_time_notice);
        cell.bottomView = view.findViewById(R.id.item_bottom);
        cell.noticeDeleteIv = (ColorFiltImageView) view.findViewById(R.id.notice_delete_iv);
        cell.videoIcon = (ImageView) view.findViewById(R.id.video_icon_play);

        view.setTag(cell);
        return view;
    }

    @Override
    public void bind(int index, Object object, boolean isSelected) {
    }

    public void bindMoment(Moment moment) {
        // Header visibility is reset on every call, so the result does not depend on what a reused
        // row showed before.
        userTimeNotice.setVisibility(View.GONE);
        bottomView.setVisibility(View.VISIBLE);
        userName.setVisibility(View.VISIBLE);
        userTime.setVisibility(View.VISIBLE);
        userPhoto.setVisibility(View.VISIBLE);
        // With no user the photo and name keep whatever they last held.
        if (moment.user != null) {
            AppGlobals.contentObserver.showBigRes(moment.user.photourl, userPhoto, R.drawable.user_head);
            userName.setText(moment.user.nickname);
        }
        userTime.setText(DateTimeUtils.timestampFormatter.formatShortDateTimeDefault(moment.date));
        // Counts above 9999 keep their real value and gain a plus sign, so 12000 shows as
        // "12000+". Zero or negative counts show an empty label.
        if (moment.likeCounts > 0) {
            if (moment.likeCounts > 9999) {
                likeContainer.setText(moment.likeCounts + "+");
            } else {
                likeContainer.setText(String.valueOf(moment.likeCounts));
            }
        } else {
            likeContainer.setText("");
        }
        SkinFacade.setTextViewColor(commentContainer.getTextView(), R.color.ls_color_theme);
        // Comment counts are not capped the way like counts are.
        if (moment.commentCounts > 0) {
            commentContainer.setText(String.valueOf(moment.commentCounts));
        } else {
            commentContainer.setText("");
        }
        // The `like` flag picks both the pressed icon and the yellow text colour; otherwise the
        // normal icon and the theme colour are used.
        SkinFacade.setImageViewSrc(likeContainer.getImageView(), moment.like ? R.drawable.icon_like_p_new : R.drawable.icon_like_new);
        SkinFacade.setTextViewColor(likeContainer.getTextView(), moment.like ? R.color.ls_color_yellow : R.color.ls_color_theme);
    }

    @Override
    public void setSelected(boolean isSelected) {

    }

    public void bindMedia(BaseActivity activity, Moment moment) {
        // A repeated call for the same moment id returns at once, leaving the strip, the adapter
        // and the click handlers exactly as they were first bound.
        if (this.moment != null && this.moment.id == moment.id) {
            return;
        }
        this.moment = moment;
        if (moment.pictureUrls != null && moment.pictureUrls.size() > 0) {
            // The cast needs `pictureUrls` to be an `ArrayList` at runtime; any other `List` type
            // throws `ClassCastException` here.
            ArrayList<String> pictures = (ArrayList<String>) moment.pictureUrls;
            imageIv.setVisibility(View.GONE);
            videoIcon.setVisibility(View.GONE);
            imageList.setVisibility(View.VISIBLE);
            imageList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            imageAdapter = new RecyclerAdapterBase<>(pictures, new RecyclerCellFactory<String, RecyclerView.ViewHolder>() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
                    return createItemHolder(parent, viewType);
                }

                @Override
                public void onBindViewHolder2(RecyclerView.ViewHolder viewHolder, int position, String igMedia) {
                    bindItem((ViewHolderBase) viewHolder, position, igMedia);
                }

                private ViewHolderBase createItemHolder(ViewGroup parent, int viewType) {

                    return new ViewHolderBase(R.layout.photolist_item_h, parent, viewType);
                }

                // Loads one picture into its tile. Tapping it opens the attachment viewer on the
                // whole picture list, starting at the tapped index.
                private void bindItem(ViewHolderBase itemHolder, final int index, String igMedia) {
                    RoundImageView iconIv = itemHolder.findView(R.id.photolist_iv);
                    AppGlobals.contentObserver.showOriginalPlain(igMedia, iconIv);
                    iconIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomAttachesActivity.AttachList list = new CustomAttachesActivity.AttachList();
                            // The viewer list is rebuilt from every picture on each tap, with each
                            // URL used as both the full image and the thumbnail.
                            for (String str :
                                    pictures) {
                                CustomAttachesActivity.AttachItem attach = new CustomAttachesActivity.AttachItem();
                                attach.url = str;
                                attach.thumbUrl = str;
                                attach.fileType = eFileType.PagePhoto;
                                list.add(attach);
                            }
                            // The result callback is empty, so nothing in this row changes when
                            // the viewer closes.
                            CustomAttachesActivity.startWithBack(activity, index, true, list, new ActivityResultDispatcher.ResultCallback() {
                                @Override
                                public void onActivityForResult(int requestCode, Intent data) {

                                }
                            });
                        }
                    });
                }
            });
            imageList.setAdapter(imageAdapter);
            // The decoration is added at position 0 only the first time, because `imageList`
            // belongs to this cell and lasts across binds.
            if (imageDecoration == null) {
                imageDecoration = new LSDividerItemDecoration(0, 20, 0);
                imageList.addItemDecoration(imageDecoration, 0);
            }
        } else if (!TextUtils.isEmpty(moment.videoUrl) && !TextUtils.isEmpty(moment.snapshortUrl)) {
            imageList.setVisibility(View.GONE);
            videoIcon.setVisibility(View.VISIBLE);
            imageIv.setVisibility(View.VISIBLE);
            AppGlobals.contentObserver.showOriginalPlain(moment.snapshortUrl, imageIv);
            imageIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler reads `videoUrl` from the moment captured at bind time.
                    CustomUtils.openFile(activity, moment.videoUrl, true);
                }
            });
        } else {
            // No pictures and no complete video pair hides all three media views.
            imageList.setVisibility(View.GONE);
            videoIcon.setVisibility(View.GONE);
            imageIv.setVisibility(View.GONE);
        }

    }


}
