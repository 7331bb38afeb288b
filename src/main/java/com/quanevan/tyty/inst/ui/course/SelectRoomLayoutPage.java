/*
 * Lets the user pick either a classroom layout or a color style and returns the pick as an
 * Activity result. The constructor's layoutType decides the mode: a non-null value shows five
 * layout options, and null shows two color options. Each option is a radio button inside a
 * tappable container. Selection listeners copy the chosen enum into layoutType or colorType.
 * Tapping a container checks its radio and immediately finishes the activity with both fields as
 * extras. Which layout type each button carries, and its image, depend on a subject config flag.
 */
package com.quanevan.tyty.inst.ui.course;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.eClassColorType;
import com.quanevan.service.social.model.course.eClassLayoutType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.LayoutRadioButton.TagRadioGroup;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;
import solid.ren.skinlibrary.apply.SkinFacade;

public class SelectRoomLayoutPage extends LayoutSubview implements View.OnClickListener{
    /**
     * Built only in layout mode and left null in color mode; colorSelector is built only in color
     * mode.
     */
    TagRadioGroup<eClassLayoutType> layoutSelector;
    TagRadioGroup<eClassColorType> colorSelector;
    /**
     * Current choices, seeded from the constructor and overwritten by the selection listeners.
     * Both are written into the result, so in color mode layoutType is returned as null.
     */
    private eClassLayoutType layoutType;
    private eClassColorType colorType;
    /**
     * Shared by both modes. Layout mode assigns all five, color mode assigns only the first two,
     * and onClick uses whichever the current mode set.
     */
    private RadioButton firstRadio;
    private RadioButton secondRadio;
    private RadioButton thirdRadio;
    private RadioButton fourthRadio;
    private RadioButton fifthRadio;




    /**
     * Only stores the values; initViews reads them later to choose the mode and the initial
     * selection.
     */
    public SelectRoomLayoutPage(BaseActivity activity, eClassLayoutType type, eClassColorType colorType) {
        super(activity, R.layout.activity_select_room_layout);
        this.layoutType = type;
        this.colorType = colorType;
    }

    @Override
    protected void initViews() {

        AutoLinearLayout layoutContainerLayout = (AutoLinearLayout) findView(R.id.select_room_layout_container);
        AutoLinearLayout colorContainerLayout = (AutoLinearLayout) findView(R.id.select_room_color_container);

        // A null layoutType selects color mode whatever colorType is. A non-null one selects
        // layout mode, and the color views are then never wired.
        if(layoutType != null){
            layoutContainerLayout.setVisibility(View.VISIBLE);
            colorContainerLayout.setVisibility(View.GONE);
            initLayoutOptions();
        }else{
            layoutContainerLayout.setVisibility(View.GONE);
            colorContainerLayout.setVisibility(View.VISIBLE);
            initColorOptions();
        }
    }

    private  void initLayoutOptions(){
        AutoLinearLayout container0 = (AutoLinearLayout) findView(R.id.room_layout_container0);
        AutoLinearLayout container1 = (AutoLinearLayout) findView(R.id.room_layout_container1);
        AutoLinearLayout container2 = (AutoLinearLayout) findView(R.id.room_layout_container2);
        AutoLinearLayout container3 = (AutoLinearLayout) findView(R.id.room_layout_container3);
        AutoLinearLayout container4 = (AutoLinearLayout) findView(R.id.room_layout_container4);

        // Every container routes to onClick, so a tap anywhere on an option both selects it and
        // ends the page.
        container0.setOnClickListener(this);
        container1.setOnClickListener(this);
        container2.setOnClickListener(this);
        container3.setOnClickListener(this);
        container4.setOnClickListener(this);

        RoundImageView image0 = (RoundImageView) findView(R.id.room_layout_img0);
        RoundImageView image1 = (RoundImageView) findView(R.id.room_layout_img1);
        RoundImageView image2 = (RoundImageView) findView(R.id.room_layout_img2);
        RoundImageView image3 = (RoundImageView) findView(R.id.room_layout_img3);
        RoundImageView image4 = (RoundImageView) findView(R.id.room_layout_img4);
        firstRadio = (RadioButton) findView(R.id.room_layout_radio0);
        secondRadio = (RadioButton) findView(R.id.room_layout_radio1);
        thirdRadio = (RadioButton) findView(R.id.room_layout_radio2);
        fourthRadio = (RadioButton) findView(R.id.room_layout_radio3);
        fifthRadio = (RadioButton) findView(R.id.room_layout_radio4);

        // With the whiteboard-by-default flag, the buttons map in order to speaker, around, list,
        // top and video. Without it, they map to video, speaker, around, list and top. Both
        // branches use the same five label strings.
        if(AppGlobals.subjectConfig.isLiveOpenWhiteboardByDefault()) {
            layoutSelector = new TagRadioGroup<>();
            layoutSelector.addButton(firstRadio, eClassLayoutType.speaker);
            layoutSelector.addButton(secondRadio, eClassLayoutType.around);
            layoutSelector.addButton(thirdRadio, eClassLayoutType.list);
            layoutSelector.addButton(fourthRadio, eClassLayoutType.top);
            layoutSelector.addButton(fifthRadio, eClassLayoutType.video);
            layoutSelector.setSelectionListener(new TagRadioGroup.OnSelectionChangedListener<eClassLayoutType>() {
                @Override
                public void onCheckedChanged(eClassLayoutType type) {
                    updateLayoutType(type);
                }

                public void updateLayoutType(eClassLayoutType type) {
                    // Only updates the field; nothing is returned until a container tap calls
                    // finishWithResult.
                    SelectRoomLayoutPage.this.layoutType = type;
                }
            });

            // Checks the button tagged with the incoming layoutType, so the current choice is
            // marked on entry.
            layoutSelector.select(layoutType);

            //图片和名字
            SkinFacade.setImageViewSrc(image0,R.drawable.img_live_master_model);
            firstRadio.setText(SkinFacade.getSkinString(R.string.description_zjms_mode));
            SkinFacade.setImageViewSrc(image1,R.drawable.img_live_surrounded_by_video);
            secondRadio.setText(SkinFacade.getSkinString(R.string.description_sphrms_mode));
            SkinFacade.setImageViewSrc(image2,R.drawable.img_live_multiplayer_mode);
            thirdRadio.setText(SkinFacade.getSkinString(R.string.description_drlbms_mode));
            SkinFacade.setImageViewSrc(image3,R.drawable.img_live_video_set_top);
            fourthRadio.setText(SkinFacade.getSkinString(R.string.description_spzdms_mode));
            SkinFacade.setImageViewSrc(image4,R.drawable.img_live_all_video);
            fifthRadio.setText(SkinFacade.getSkinString(R.string.description_qspms_mode));
        }else{
            layoutSelector = new TagRadioGroup<>();
            layoutSelector.addButton(firstRadio, eClassLayoutType.video);
            layoutSelector.addButton(secondRadio, eClassLayoutType.speaker);
            layoutSelector.addButton(thirdRadio, eClassLayoutType.around);
            layoutSelector.addButton(fourthRadio, eClassLayoutType.list);
            layoutSelector.addButton(fifthRadio, eClassLayoutType.top);
            layoutSelector.setSelectionListener(new TagRadioGroup.OnSelectionChangedListener<eClassLayoutType>() {
                @Override
                public void onCheckedChanged(eClassLayoutType type) {
                    updateLayoutType(type);
                }

                public void updateLayoutType(eClassLayoutType type) {
                    SelectRoomLayoutPage.this.layoutType = type;
                }
            });

            layoutSelector.select(layoutType);

            //图片和名字
            SkinFacade.setImageViewSrc(image0,R.drawable.img_live_all_video_art);
            firstRadio.setText(SkinFacade.getSkinString(R.string.description_zjms_mode));
            SkinFacade.setImageViewSrc(image1,R.drawable.img_live_master_model_art);
            secondRadio.setText(SkinFacade.getSkinString(R.string.description_sphrms_mode));
            SkinFacade.setImageViewSrc(image2,R.drawable.img_live_surrounded_by_video_art);
            thirdRadio.setText(SkinFacade.getSkinString(R.string.description_drlbms_mode));
            SkinFacade.setImageViewSrc(image3,R.drawable.img_live_multiplayer_mode_art);
            fourthRadio.setText(SkinFacade.getSkinString(R.string.description_spzdms_mode));
            SkinFacade.setImageViewSrc(image4,R.drawable.img_live_video_set_top_art);
            fifthRadio.setText(SkinFacade.getSkinString(R.string.description_qspms_mode));
        }





    }

    private  void initColorOptions(){
        AutoLinearLayout container0 = (AutoLinearLayout) findView(R.id.room_layout_container_0);
        AutoLinearLayout container1 = (AutoLinearLayout) findView(R.id.room_layout_container_1);
        container0.setOnClickListener(this);
        container1.setOnClickListener(this);


        RoundImageView image0 = (RoundImageView) findView(R.id.room_layout_img_0);
        RoundImageView image1 = (RoundImageView) findView(R.id.room_layout_img_1);
        firstRadio = (RadioButton) findView(R.id.room_layout_radio_0);
        secondRadio = (RadioButton) findView(R.id.room_layout_radio_1);

        // Color mode uses fixed standard and cartoon tags on the first two buttons.
        colorSelector = new TagRadioGroup<>();
        colorSelector.addButton(firstRadio,eClassColorType.standard);
        colorSelector.addButton(secondRadio,eClassColorType.cartoon);
        colorSelector.setSelectionListener(new TagRadioGroup.OnSelectionChangedListener<eClassColorType>() {
            @Override
            public void onCheckedChanged(eClassColorType type) {
                updateColorType(type);
            }
            public void updateColorType(eClassColorType type){
                SelectRoomLayoutPage.this.colorType = type;
            }
        });

        //图片和名字
        SkinFacade.setImageViewSrc(image0,R.drawable.bg_img_live_phone);
        firstRadio.setText(SkinFacade.getSkinString(R.string.description_jsps_standard));
        SkinFacade.setImageViewSrc(image1,R.drawable.bg_live_cartoon);
        secondRadio.setText(SkinFacade.getSkinString(R.string.description_jsps_cartoon));

        // Preselects by checking the buttons directly rather than through colorSelector. A null
        // colorType leaves both unchecked, and colorType stays null until an option is chosen.
        if(colorType == eClassColorType.standard){
            firstRadio.setChecked(true);
        }else if(colorType == eClassColorType.cartoon){
            secondRadio.setChecked(true);
        }

    }

    @Override
    public void onClick(View view) {
        // Layout containers use ids like container0 to container4, and color containers use
        // container_0 and container_1. Both color ids map to firstRadio and secondRadio, which
        // hold whichever buttons the current mode assigned.
        int viewId = view.getId();

        if(viewId == R.id.room_layout_container0){
            firstRadio.setChecked(true);
        }else if(viewId == R.id.room_layout_container1){
            secondRadio.setChecked(true);
        }else if(viewId == R.id.room_layout_container2){
            thirdRadio.setChecked(true);
        }else if(viewId == R.id.room_layout_container3){
            fourthRadio.setChecked(true);
        }else if(viewId == R.id.room_layout_container4){
            fifthRadio.setChecked(true);
        }else if(viewId == R.id.room_layout_container_0){
            firstRadio.setChecked(true);
        }else if(viewId == R.id.room_layout_container_1){
            secondRadio.setChecked(true);
        }

        // Runs for every click, so there is no separate confirm step. The result carries the
        // fields as they stand when this runs.
        finishWithResult();

    }

    /**
     * Returns RESULT_OK with both enums under the keys defined by SelectRoomLayoutActivity, then
     * finishes the host activity. Enums are Serializable, so putExtra stores them as serializable
     * extras, and a null field is sent as null.
     */
    public void finishWithResult(){
        Intent intent = new Intent();
        intent.putExtra(SelectRoomLayoutActivity.LAYOUT_TYPE_EXTRA,layoutType);
        intent.putExtra(SelectRoomLayoutActivity.COLOR_TYPE_EXTRA,colorType);

        getActivity().setResult(Activity.RESULT_OK,intent);
        getActivity().finish();
    }


}
