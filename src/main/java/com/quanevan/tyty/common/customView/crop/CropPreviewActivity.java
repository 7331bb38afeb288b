/*
 * Shows an image in a uCrop UCropView so the user can pick an aspect ratio, rotate and crop it,
 * and reports the outcome to the caller through setResult. onCreate reads colors and builds the
 * title bar, views and aspect-ratio row. It then reads the Uris and crop options from the intent,
 * loads the image and applies the gesture rules. The loading flag is cleared by the image listener
 * and set again by cropImage, and it decides which menu item onPrepareOptionsMenu shows. Choosing
 * the original-ratio option hides the overlay, and finishing in that state returns the input Uri
 * instead of cropping.
 */
package com.quanevan.tyty.common.customView.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.yalantis.ucrop.model.AspectRatio;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.TransformImageView;
import com.yalantis.ucrop.view.UCropView;
import com.yalantis.ucrop.view.widget.AspectRatioTextView;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class CropPreviewActivity extends BaseActivity {

    /**
     * Used whenever the intent carries no compression format name.
     */
    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

    /**
     * applyAspectRatio compares against these presets. ORIGINAL gives 1 / -1 = -1 and FREE gives 0
     * / 1 = 0. Their labels are fetched from SkinFacade when the class initialises.
     */
    public final static AspectRatio ASPECT_RATIO_4_3 = new AspectRatio(SkinFacade.getSkinString(R.string.description_y_tu), 4f, 3f);
    public final static AspectRatio ASPECT_RATIO_ORIGINAL = new AspectRatio(SkinFacade.getSkinString(R.string.description_y_tu), 1f, -1f);
    public final static AspectRatio ASPECT_RATIO_FREE = new AspectRatio(SkinFacade.getSkinString(R.string.description_zycj), 0f, 1f);

    private GestureCropImageView cropImageView;
    private OverlayView overlayView;
    private UCropView cropView;
    private TextView iphonePreviewDesc, ipadPreviewDesc;
    private ImageView iphoneImage, ipadImage;
    private View ipadContainer, iphoneContainer, ipadShowLeft, ipadShowRight;


    private Uri inputUri;

    private String toolbarTitle;
    @ColorInt
    private int toolbarColor;
    @ColorInt
    private int statusBarColor;
    @ColorInt
    private int activeWidgetColor;
    @ColorInt
    private int toolbarWidgetColor;
    @ColorInt
    private int rootBackgroundColor;
    @DrawableRes
    private int cancelIconRes, cropIconRes;
    @ColorInt
    private int logoColor;
    private boolean showBottomControls;

    /**
     * True until the image loads and again while cropping; onPrepareOptionsMenu shows the loader
     * item while true and the crop item otherwise.
     */
    private boolean loading = true;
    /**
     * Holds the aspect-ratio button wrappers in display order, and the last one is the rotate
     * button appended in setupAspectRatios.
     */
    private List<ViewGroup> aspectRatioViews = new ArrayList<>();


    private Bitmap.CompressFormat compressFormat = DEFAULT_COMPRESS_FORMAT;
    private int compressQuality = 90;
    /**
     * Per-tab gesture codes (1 scale only, 2 rotate only, 3 both); only a 3-element array from the
     * intent replaces them.
     */
    private int[] allowedGestures = {1, 2, 3};
    /**
     * onCreate writes this value into the launching intent, so the crop grid stays hidden whatever
     * the caller set.
     */
    private boolean showCropGrid = false;

    private final TransformImageView.TransformImageListener mImageListener = new TransformImageView.TransformImageListener() {
        @Override
        public void onLoadComplete() {
            // The cropView fades in over 300 ms, and refreshing the menu swaps the loader item for
            // the crop item.
            cropView.animate().alpha(1).setDuration(300).setInterpolator(new AccelerateInterpolator());
            loading = false;
            supportInvalidateOptionsMenu();
        }

        @Override
        public void onRotate(float currentAngle) {

        }

        @Override
        public void onScale(float currentScale) {
        }

        @Override
        public void onLoadFailure(@NonNull Exception e) {
            // A load failure sets an error result carrying the input Uri and closes the screen.
            returnError(e);
            finish();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_crop_preview);

        final Intent intent = getIntent();

        // This overrides any caller value before applyCropOptions reads the same extra.
        intent.putExtra("2.2.0-native.ShowCropGrid", showCropGrid);

        // applyIntentColors also runs setupViews, so it must come before readInputData, which uses
        // cropImageView and overlayView.
        applyIntentColors(intent);

        readInputData(intent);

        // Runs last because readInputData and applyIntentColors fill allowedGestures and
        // showBottomControls.
        setupGestures();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ucrop_menu_activity, menu);

        // Change crop & loader menu icons color to match the rest of the UI colors

        MenuItem menuItemLoader = menu.findItem(R.id.menu_loader);
        Drawable menuItemLoaderIcon = menuItemLoader.getIcon();
        if (menuItemLoaderIcon != null) {
            try {
                // mutate keeps the tint from reaching other users of the same drawable state. An
                // IllegalStateException thrown here is only logged.
                menuItemLoaderIcon.mutate();
                menuItemLoaderIcon.setColorFilter(toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
                menuItemLoader.setIcon(menuItemLoaderIcon);
            } catch (IllegalStateException e) {
                Log.i(CropActivity.class.getSimpleName(), String.format("%s - %s",
                        e.getMessage(), getString(R.string.ucrop_mutate_exception_hint)));
            }
            ((Animatable) menuItemLoader.getIcon()).start();
        }

        MenuItem menuItemCrop = menu.findItem(R.id.menu_crop);
        // The crop icon comes from cropIconRes, which the caller can replace through the intent,
        // and it is tinted like the loader.
        Drawable menuItemCropIcon = ContextCompat.getDrawable(this, cropIconRes);
        if (menuItemCropIcon != null) {
            menuItemCropIcon.mutate();
            menuItemCropIcon.setColorFilter(toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
            menuItemCrop.setIcon(menuItemCropIcon);
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItemCrop = menu.findItem(R.id.menu_crop);
        // Exactly one of the two items is visible at a time.
        menuItemCrop.setVisible(!loading);
        MenuItem menuItemLoader = menu.findItem(R.id.menu_loader);
        menuItemLoader.setVisible(loading);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == R.id.menu_crop) {
            //裁剪框隐藏时直接返回原图
            if (overlayView != null && overlayView.getVisibility() != View.VISIBLE) {
                // With the overlay hidden (original ratio chosen), the input Uri is returned
                // uncropped with ratio 1 and width, height and offsets all 1.
                returnResult(inputUri, 1f, 1, 1, 1, 1);
                finish();
            } else {
                cropImage();
            }
        } else if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (cropImageView != null) {
            // Stops any running image animations when the activity is no longer visible.
            cropImageView.cancelAllAnimations();
        }
    }

    /**
     * This method extracts all data from the incoming intent and setups views properly.
     */
    private void readInputData(Intent intent) {
        // Kept in a field because returnError and the no-crop paths send it back.
        inputUri = intent.getParcelableExtra("2.2.0-native.InputUri");
        Uri outputUri = intent.getParcelableExtra("2.2.0-native.OutputUri");

        // Options reach the views before setImageUri is called.
        applyCropOptions(intent);

        if (inputUri != null && outputUri != null) {
            try {
                cropImageView.setImageUri(inputUri, outputUri);
            } catch (Exception e) {
                returnError(e);
                finish();
            }
        } else {
            // If either Uri is missing, the screen closes with an error result.
            returnError(new NullPointerException(getString(R.string.ucrop_error_input_data_is_absent)));
            finish();
        }
    }

    private void applyCropOptions(@NonNull Intent intent) {
        final String compressionName = intent.getStringExtra("2.2.0-native.CompressionFormatName");
        // valueOf throws IllegalArgumentException for a name that is not a CompressFormat
        // constant, while null or empty falls back to JPEG.
        Bitmap.CompressFormat format = (compressionName != null && !compressionName.isEmpty()) ? Bitmap.CompressFormat.valueOf(compressionName) : null;

        compressFormat = (format == null) ? DEFAULT_COMPRESS_FORMAT : format;
        compressQuality = intent.getIntExtra("2.2.0-native.CompressionQuality", 90);

        int[] inputAllowedGestures = intent.getIntArrayExtra("2.2.0-native.AllowedGestures");
        // An array of any other length is ignored and the default {1, 2, 3} stays.
        if (inputAllowedGestures != null && inputAllowedGestures.length == 3) {
            allowedGestures = inputAllowedGestures;
        }

        cropImageView.setMaxBitmapSize(intent.getIntExtra("2.2.0-native.MaxBitmapSize", 0));
        cropImageView.setMaxScaleMultiplier(intent.getFloatExtra("2.2.0-native.MaxScaleMultiplier", 10.0f));
        cropImageView.setImageToWrapCropBoundsAnimDuration(intent.getIntExtra("2.2.0-native.ImageToCropBoundsAnimDuration", 500));

        overlayView.setFreestyleCropEnabled(intent.getBooleanExtra("2.2.0-native.FreeStyleCrop", false));

        overlayView.setDimmedColor(intent.getIntExtra("2.2.0-native.DimmedLayerColor", getResources().getColor(R.color.ucrop_color_default_dimmed)));
        overlayView.setCircleDimmedLayer(intent.getBooleanExtra("2.2.0-native.CircleDimmedLayer", false));
        overlayView.setShowCropFrame(intent.getBooleanExtra("2.2.0-native.ShowCropFrame", true));
        overlayView.setCropFrameColor(intent.getIntExtra("2.2.0-native.CropFrameColor", getResources().getColor(R.color.ucrop_color_default_crop_frame)));
        overlayView.setCropFrameStrokeWidth(intent.getIntExtra("2.2.0-native.CropFrameStrokeWidth", getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_frame_stoke_width)));
        overlayView.setShowCropGrid(intent.getBooleanExtra("2.2.0-native.ShowCropGrid", true));
        overlayView.setCropGridRowCount(intent.getIntExtra("2.2.0-native.CropGridRowCount", 2));
        overlayView.setCropGridColumnCount(intent.getIntExtra("2.2.0-native.CropGridColumnCount", 2));
        overlayView.setCropGridColor(intent.getIntExtra("2.2.0-native.CropGridColor", getResources().getColor(R.color.ucrop_color_default_crop_grid)));
        overlayView.setCropGridStrokeWidth(intent.getIntExtra("2.2.0-native.CropGridStrokeWidth", getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_grid_stoke_width)));

        // Aspect ratio options
        float aspectRatioX = intent.getFloatExtra("2.2.0-native.AspectRatioX", 0f);
        float aspectRatioY = intent.getFloatExtra("2.2.0-native.AspectRatioY", 0f);

        int aspectRationSelectedByDefault = intent.getIntExtra("2.2.0-native.AspectRatioSelectedByDefault", 0);
        ArrayList<AspectRatio> aspectRatioList = intent.getParcelableArrayListExtra("2.2.0-native.AspectRatioOptions");

        // Priority order: first, both X and Y positive (16 and 9 give about 1.778). Next, the
        // default entry of the option list, routed through applyAspectRatio so the original and
        // free presets also set overlay state. Otherwise the ratio is 0.
        if (aspectRatioX > 0 && aspectRatioY > 0) {
            cropImageView.setTargetAspectRatio(aspectRatioX / aspectRatioY);
        } else if (aspectRatioList != null && aspectRationSelectedByDefault < aspectRatioList.size() && aspectRatioList.get(aspectRationSelectedByDefault) != null) {
            AspectRatio aspectRatio = aspectRatioList.get(aspectRationSelectedByDefault);
            // For example, ASPECT_RATIO_4_3 yields 4 / 3 ≈ 1.333, and ASPECT_RATIO_ORIGINAL yields
            // -1, which hides the overlay.
            applyAspectRatio(aspectRatio.getAspectRatioX() / aspectRatio.getAspectRatioY());
        } else {
            // When the list is empty, this also replaces the NaN that setupAspectRatios set
            // earlier.
            cropImageView.setTargetAspectRatio(0f);
        }

        // Result bitmap max size options
        int maxSizeX = intent.getIntExtra("2.2.0-native.MaxSizeX", 0);
        int maxSizeY = intent.getIntExtra("2.2.0-native.MaxSizeY", 0);

        // Both limits must be positive; a single positive value is ignored.
        if (maxSizeX > 0 && maxSizeY > 0) {
            cropImageView.setMaxResultImageSizeX(maxSizeX);
            cropImageView.setMaxResultImageSizeY(maxSizeY);
        }
    }

    private void applyIntentColors(Intent intent) {
        statusBarColor = intent.getIntExtra("2.2.0-native.StatusBarColor", ContextCompat.getColor(this, R.color.ucrop_color_statusbar));
        toolbarColor = intent.getIntExtra("2.2.0-native.ToolbarColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar));
        activeWidgetColor = intent.getIntExtra("2.2.0-native.UcropColorWidgetActive", ContextCompat.getColor(this, R.color.ucrop_color_widget_active));
        toolbarWidgetColor = intent.getIntExtra("2.2.0-native.UcropToolbarWidgetColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar_widget));
        cancelIconRes = intent.getIntExtra("2.2.0-native.UcropToolbarCancelDrawable", R.drawable.ucrop_ic_cross);
        cropIconRes = intent.getIntExtra("2.2.0-native.UcropToolbarCropDrawable", R.drawable.ucrop_ic_done);
        toolbarTitle = intent.getStringExtra("2.2.0-native.UcropToolbarTitleText");
        // Falls back to the edit-photo string when the intent has no title.
        toolbarTitle = toolbarTitle != null ? toolbarTitle : getResources().getString(R.string.ucrop_label_edit_photo);
        logoColor = intent.getIntExtra("2.2.0-native.UcropLogoColor", ContextCompat.getColor(this, R.color.ucrop_color_default_logo));
        // Stored inverted: the extra hides controls, while the field means they are shown.
        showBottomControls = !intent.getBooleanExtra("2.2.0-native.HideBottomControls", false);
        rootBackgroundColor = intent.getIntExtra("2.2.0-native.UcropRootViewBackgroundColor",
                ContextCompat.getColor(this, R.color.ucrop_color_crop_background));

        setupTitleBar();
        setupViews();

        if (showBottomControls) {
            ViewGroup wrapper = findViewById(R.id.crop_photobox);

            // The aspect-ratio row is built only when bottom controls are shown.
            setupAspectRatios(intent);
        }

    }

    private void setupTitleBar() {
        TextView crop_toolbar_title = findViewById(R.id.crop_toolbar_title);
        crop_toolbar_title.setTextColor(toolbarWidgetColor);
        crop_toolbar_title.setText(toolbarTitle);
        // Cancel finishes without calling setResult, so the caller receives the platform's default
        // canceled result unless a result was set earlier.
        TextView crop_cancel = (TextView) findView(R.id.crop_cancel);
        crop_cancel.setText(SkinFacade.getSkinString(R.string.button_q_xiao));
        crop_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView crop_done = (TextView) findView(R.id.crop_done);
        crop_done.setText(SkinFacade.getSkinString(R.string.button_w_cheng));
        crop_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the menu crop item: a hidden overlay returns the input Uri,
                // otherwise the image is cropped.
                if (overlayView != null && overlayView.getVisibility() != View.VISIBLE) {
                    returnResult(inputUri, 1f, 1, 1, 1, 1);
                    finish();
                } else {
                    cropImage();
                }
            }
        });
    }

    private void setupViews() {
        cropView = findViewById(R.id.cropview);
        cropImageView = cropView.getCropImageView();
        overlayView = cropView.getOverlayView();

        overlayView.setPadding(0,0,0,0);

        // Registered before readInputData calls setImageUri, so load callbacks reach
        // mImageListener.
        cropImageView.setTransformImageListener(mImageListener);

        ((ImageView) findViewById(R.id.crop_image_view_logo)).setColorFilter(logoColor, PorterDuff.Mode.SRC_ATOP);

        iphoneContainer = findViewById(R.id.iphone_container);
        ipadContainer = findViewById(R.id.ipad_container);
        iphonePreviewDesc = findViewById(R.id.iphone_preview_desc);
        ipadPreviewDesc = findViewById(R.id.ipad_preview_desc);
        SkinFacade.setTextViewText(iphonePreviewDesc, R.string.button_reiview_inst_moment_cover_phone);
        SkinFacade.setTextViewText(ipadPreviewDesc, R.string.button_reiview_inst_moment_cover_pad);
        iphoneImage = findViewById(R.id.iphone_iv);
        ipadImage = findViewById(R.id.ipad_iv);
        ipadShowLeft = findViewById(R.id.ipad_show_left);
        ipadShowRight = findViewById(R.id.ipad_show_right);

        // Tapping a container only switches which preview device is highlighted; the crop is
        // unaffected.
        iphoneContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPreviewDevice(false);
            }
        });

        ipadContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPreviewDevice(true);
            }
        });
    }

    private void selectPreviewDevice(boolean isIpad) {
        // One container's text and image get the theme color and the other's get gray.
        // ipadShowLeft and ipadShowRight are shown only for the ipad choice.
        SkinFacade.setTextViewColor(iphonePreviewDesc, isIpad ? R.color.ls_color_gray : R.color.ls_color_theme);
        SkinFacade.setViewBackground((View) iphoneImage, isIpad ? R.color.ls_color_gray : R.color.ls_color_theme);
        SkinFacade.setTextViewColor(ipadPreviewDesc, isIpad ? R.color.ls_color_theme : R.color.ls_color_gray);
        SkinFacade.setViewBackground((View) ipadImage, isIpad ? R.color.ls_color_theme : R.color.ls_color_gray);

        ipadShowLeft.setVisibility(isIpad ? View.VISIBLE : View.GONE);
        ipadShowRight.setVisibility(isIpad ? View.VISIBLE : View.GONE);
    }

    private void setupAspectRatios(@NonNull Intent intent) {
        int aspectRationSelectedByDefault = intent.getIntExtra("2.2.0-native.AspectRatioSelectedByDefault", 0);
        ArrayList<AspectRatio> aspectRatioList = intent.getParcelableArrayListExtra("2.2.0-native.AspectRatioOptions");

        LinearLayout viewGroup = findViewById(R.id.crop_aspect_ratio_controls);

        // With no options, the target ratio becomes NaN and the row is hidden.
        if (aspectRatioList == null || aspectRatioList.isEmpty()) {
            cropImageView.setTargetAspectRatio(Float.NaN);
            viewGroup.setVisibility(View.GONE);
        } else {
            //添加一项
            AspectRatio aspectRatio = new AspectRatio(SkinFacade.getSkinString(R.string.description_x_zhuan), 1, 1);
            // Appends a 1:1 entry to the list read from the intent; it becomes the last button,
            // and its click rotates the image instead of changing the ratio.
            aspectRatioList.add(aspectRatio);

            // The row is set GONE in this branch too, so the buttons are built but not displayed.
            viewGroup.setVisibility(View.GONE);
            // Zero width with weight 1 splits the row equally, and all buttons share this one
            // params object.
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            linearLayoutParams.weight = 1;
            for (AspectRatio ratio : aspectRatioList) {

                FrameLayout wrapper = (FrameLayout) getLayoutInflater().inflate(R.layout.ucrop_aspect_ratio, null);
                wrapper.setLayoutParams(linearLayoutParams);

                AspectRatioTextView ratioTextView = (AspectRatioTextView) wrapper.getChildAt(0);
                ratioTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePxCompat(this, R.dimen.text_button_name_mini_font));
                ratioTextView.setActiveColor(activeWidgetColor);

                // A null entry is shown with a 0:0 ratio and the free-crop label, while its tag
                // stays null.
                if (ratio == null) {
                    AspectRatio emptyAspectRatio = new AspectRatio(SkinFacade.getSkinString(R.string.description_zycj), 0, 0);
                    ratioTextView.setAspectRatio(emptyAspectRatio);
                } else {
                    ratioTextView.setAspectRatio(ratio);
                }


                ratioTextView.setTag(ratio);


                viewGroup.addView(wrapper);
                aspectRatioViews.add(wrapper);
            }

            // The default index counts from the first intent option, and the appended rotate entry
            // is last, so it never shifts earlier indexes.
            aspectRatioViews.get(aspectRationSelectedByDefault).setSelected(true);
            for (int i = 0; i < aspectRatioViews.size(); i++) {
                ViewGroup v = aspectRatioViews.get(i);
                // The last wrapper is the appended rotate entry, which turns the image 90 degrees
                // per tap.
                if (i == aspectRatioViews.size() - 1) {
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //旋转90度
                            rotateImage(90);
                        }
                    });
                } else {
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The text view supplies the ratio given whether this button is
                            // already selected, and the image is then re-fitted to the new crop
                            // bounds.
                            float ratio = ((AspectRatioTextView) ((ViewGroup) view).getChildAt(0)).getAspectRatio(view.isSelected());
                            applyAspectRatio(ratio);
                            cropImageView.setImageToWrapCropBounds();
                            // Selection moves only when a different button is tapped; tapping the
                            // selected one leaves it selected.
                            if (!view.isSelected()) {
                                for (ViewGroup viewGroup : aspectRatioViews) {
                                    viewGroup.setSelected(viewGroup == view);
                                }
                            }
                        }
                    });
                }
            }
        }

    }

    private void rotateImage(int angle) {
        // Each rotation is followed by re-fitting the image into the crop bounds.
        cropImageView.postRotate(angle);
        cropImageView.setImageToWrapCropBounds();
    }

    private void applyAspectRatio(float ratio) {
        // An exact float comparison against -1 (1 / -1 from ASPECT_RATIO_ORIGINAL) hides the
        // overlay and sets the target ratio to 0. The hidden overlay is what the done and menu
        // handlers check.
        if (ratio == ASPECT_RATIO_ORIGINAL.getAspectRatioX() / ASPECT_RATIO_ORIGINAL.getAspectRatioY()) {
            overlayView.setVisibility(View.INVISIBLE);
            cropImageView.setTargetAspectRatio(0f);
            overlayView.setFreestyleCropEnabled(false);
        } else {
            // A ratio of 0 enables freestyle cropping; every other ratio disables it.
            if (ratio == 0) {
                overlayView.setFreestyleCropEnabled(true);
            } else {
                overlayView.setFreestyleCropEnabled(false);
            }
            overlayView.setVisibility(View.VISIBLE);
            // The overlay is made visible again, so choosing any other option restores cropping
            // after the original one.
            cropImageView.setTargetAspectRatio(ratio);
        }
    }

    /**
     * Sets whether rotation and scale gestures are enabled or not.
     */
    private void setupGestures() {
        // With controls shown, index 0 decides scale and index 1 decides rotation, so the default
        // {1, 2, 3} enables both. Without controls, applyGestureMode(0) uses index 0 for both, so
        // the default enables scale only.
        if (showBottomControls) {
            if (allowedGestures != null && allowedGestures.length > 0) {
                cropImageView.setScaleEnabled(allowedGestures[0] == 3 || allowedGestures[0] == 1);
            }
            if (allowedGestures != null && allowedGestures.length > 1) {
                cropImageView.setRotateEnabled(allowedGestures[1] == 3 || allowedGestures[1] == 2);
            }
        } else {
            applyGestureMode(0);
        }
    }

    private void applyGestureMode(int tab) {
        // Code 3 enables both gestures, 1 scale only and 2 rotate only; any other value disables
        // both.
        cropImageView.setScaleEnabled(allowedGestures[tab] == 3 || allowedGestures[tab] == 1);
        cropImageView.setRotateEnabled(allowedGestures[tab] == 3 || allowedGestures[tab] == 2);
    }


    /**
     * Crops the image and returns the result to the caller.
     */
    protected void cropImage() {
        // The loader is shown and the menu refreshed before the asynchronous crop starts.
        showLoadingImmediately();
        loading = true;
        supportInvalidateOptionsMenu();
        // Saves with the format and quality read in applyCropOptions.
        cropImageView.cropAndSaveImage(compressFormat, compressQuality,
                new com.yalantis.ucrop.callback.BitmapCropCallback() {
                    @Override
                    public void onBitmapCropped(Uri imageUri, int imageWidth, int imageHeight) {
                        // Both outcomes dismiss the loader, set a result and finish. ucrop 2.2.0 reports no crop offset.
                        dismissLoading();
                        // The reported ratio is the view's current target ratio.
                        returnResult(imageUri, cropImageView.getTargetAspectRatio(), 0, 0, imageWidth, imageHeight);
                        finish();
                    }

                    @Override
                    public void onCropFailure(@NonNull Throwable tr) {
                        dismissLoading();
                        // The user sees a failure toast, then an error result is set and the
                        // screen closes.
                        ToastUtils.makeToast(CropPreviewActivity.this, SkinFacade.getSkinString(R.string.message_tst_picture_cut_fail), Toast.LENGTH_SHORT).show();
                        returnError(tr);
                        finish();
                    }
                });
    }

    protected void returnResult(Uri resultUri, float targetAspectRatio, int offsetX, int offsetY, int imageWidth, int imageHeight) {
        // Result extras use the same key prefix as the request extras.
        setResult(RESULT_OK, new Intent()
                .putExtra("2.2.0-native.OutputUri", resultUri)
                .putExtra("2.2.0-native.CropAspectRatio", targetAspectRatio)
                .putExtra("2.2.0-native.ImageWidth", imageWidth)
                .putExtra("2.2.0-native.ImageHeight", imageHeight)
                .putExtra("2.2.0-native.OffsetX", offsetX)
                .putExtra("2.2.0-native.OffsetY", offsetY));
    }

    /**
     * Errors use result code 96 and also put the input Uri under the output key, so the caller
     * receives the original image's Uri next to the Throwable.
     */
    protected void returnError(Throwable throwable) {
        //noinspection ThrowableResultOfMethodCallIgnored
        setResult(96, new Intent().putExtra("2.2.0-native.Error", throwable)
                .putExtra("2.2.0-native.OutputUri", inputUri));
    }

}
