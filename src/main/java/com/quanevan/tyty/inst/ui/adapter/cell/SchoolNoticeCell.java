/*
 * Holder for a school notice entry built from a Moment. It holds a text body, time, class names,
 * share and delete containers, and either a video cover or a horizontal strip of pictures. create
 * inflates cell_school_notice, caches the views and tags the view with the holder. bindMoment
 * picks the media area: video wins over pictures, and the picture strip gets a new adapter on each
 * bind. bindDate formats the moment's timestamp into any TextView the caller passes. The generic
 * bind and setSelected have empty bodies, so data arrives only through bindMoment and bindDate.
 */
package com.quanevan.tyty.inst.ui.adapter.cell;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.community.model.Moment;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.tools.DateTimeUtils;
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

public class SchoolNoticeCell extends ImageCell{
    // 整体布局
    public AutoRelativeLayout rootContainer;
    // 底部区域
    public View bottomContainer;
    // 时间
    public TextView timeText;
    // 图片集合
    public RecyclerView imageList;
    // 图片布局集合，用于控制图片是否可见
    private AutoLinearLayout imgsContainer;
    // 文字
    public TxtMoreView contentView;
    // 图片
    public RoundImageView coverImage;
    // 视频布局
    public AutoRelativeLayout videoContainer;
    // 班级名称
    public TextView classNamesText;
    // 分享容器
    public ImageTextContainer shareContainer;
    // 删除容器
    public ImageTextContainer deleteContainer;
    public TextView titleText;
    // 分割线
    private LSDividerItemDecoration dividerDecoration;
    public SchoolNoticeCell() {
        super(R.drawable.ls_head);
    }

    public static View create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.cell_school_notice, parent, false);
        SchoolNoticeCell cell = new SchoolNoticeCell();

        cell.rootContainer = (AutoRelativeLayout) view.findViewById(R.id.container_all);
        cell.timeText = (TextView)view.findViewById(R.id.item_notice_time);
        cell.imageList = (RecyclerView) view.findViewById(R.id.cell_notice_img_recycleview);
        cell.contentView = (TxtMoreView)view.findViewById(R.id.item_school_notice_content_txtMoreView);
        cell.videoContainer = view.findViewById(R.id.video_container);
        cell.coverImage = (RoundImageView) view.findViewById(R.id.item_image_iv);
        cell.imgsContainer =  view.findViewById(R.id.notice_imgs_container);
        cell.bottomContainer = view.findViewById(R.id.bottom_container);
        cell.classNamesText = view.findViewById(R.id.class_names);

        cell.shareContainer = view.findViewById(R.id.item_share_container);
        cell.deleteContainer = view.findViewById(R.id.item_delete_container);
        cell.titleText = view.findViewById(R.id.title);


        view.setTag(cell);
        return view;
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        return create(inflater, parent);
    }

    @Override
    public void bind(int position, Object data, boolean fromScrollingOverflow) {

    }

    /**
     * Writes into the TextView the caller passes, not into timeText.
     */
    public void bindDate(Moment moment, TextView dateText){
        dateText.setText(DateTimeUtils.timestampFormatter.formatShortDateTimeDefault(moment.date));
    }

    /**
     * Fills only the media area. The text, title, class names and containers are left for the
     * caller. With a video, the video area shows and the pictures hide. With pictures and no
     * video, the strip shows. With neither, both areas are GONE.
     */
    public void bindMoment(final BaseActivity activity, final Moment moment){
        videoContainer.setVisibility(moment.hasVideo() ? View.VISIBLE : View.GONE);
        imgsContainer.setVisibility(moment.hasVideo() || !moment.hasImgs()? View.GONE : View.VISIBLE);

        if(moment.hasVideo()){
            AppGlobals.contentObserver.showBigRes(moment.snapshortUrl, coverImage, R.drawable.ls_book_default);
            // Tapping the cover passes the moment's videoUrl to CustomUtils.openFile with true as
            // the third argument.
            coverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomUtils.openFile(activity, moment.videoUrl, true);
                }
            });
        }else if(moment.hasImgs()){
            //图片集合
            imageList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));// Horizontal
            // A new adapter is set on every bind, so recycled rows always list the current
            // moment's pictureUrls.
            imageList.setAdapter(new RecyclerAdapterBase<>(moment.pictureUrls, new RecyclerCellFactory<String, RecyclerView.ViewHolder>() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
                    return createViewHolder(parent,viewType);
                }

                @Override
                public void onBindViewHolder2(RecyclerView.ViewHolder holder, final int position, final String url) {
                    bindPhoto((ViewHolderBase) holder, position, url);
                }
                public ViewHolderBase createViewHolder(ViewGroup parent, int viewType){
                    return (new ViewHolderBase(R.layout.photolist_item_h, parent, viewType));
                }

                // Each thumbnail loads through contentObserver with ls_book_default as the
                // fallback drawable.
                public void bindPhoto(ViewHolderBase viewHolder, final int position, final String imageUrl) {
                    RoundImageView imageView = (RoundImageView) viewHolder.findView(R.id.photolist_iv);
                    AppGlobals.contentObserver.showBigRes(imageUrl, imageView, R.drawable.ls_book_default);

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // On tap, an attachment list is built from all picture URLs, not just
                            // the tapped one. Each entry uses the URL as both image and thumbnail
                            // and is typed PagePhoto. The viewer then opens at the tapped
                            // position.
                            CustomAttachesActivity.AttachList attachList = new CustomAttachesActivity.AttachList();
                            for(String url: moment.pictureUrls){
                                CustomAttachesActivity.AttachItem item = new CustomAttachesActivity.AttachItem();
                                item.url = url;
                                item.thumbUrl = url;
                                item.fileType = eFileType.PagePhoto;
                                attachList.add(item);
                            }

                            // The result callback has no body, so nothing in this cell changes
                            // when the viewer returns.
                            CustomAttachesActivity.startWithBack(activity, position, true, attachList, new ActivityResultDispatcher.ResultCallback() {
                                @Override
                                public void onActivityForResult(int requestCode, Intent result) {

                                }
                            });
                        }
                    });

                }
            }));

            // The null check keeps exactly one divider on the strip across rebinds of the same
            // holder. It is inserted at index 0 of the decorations.
            if(dividerDecoration == null){
                dividerDecoration = new LSDividerItemDecoration(LinearLayoutManager.HORIZONTAL, 20, 0);
                imageList.addItemDecoration(dividerDecoration, 0);
            }

        }


    }


    /**
     * Overrides with an empty body, so the parent class's selection handling never runs for this
     * cell.
     */
    @Override
    public void setSelected(boolean selected){
    }

}
