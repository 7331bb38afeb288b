/*
 * Runs a full-screen drawing board: a Slate canvas, optionally sized to a background or layer
 * image, with tool buttons for pen size and color, an eraser, background colors, undo, clear,
 * saving to the gallery and finishing. The constructor stores the two image paths. initViews then
 * reads the screen metrics and wires the buttons; after layout it fits the slate to the image's
 * aspect ratio, and restoreSlate loads the background and layer into it. The pen, swatch and
 * eraser handlers share pen state through penColor and isEraserMode. finishDrawing writes the
 * layer and bottom image, puts their paths in the activity result and closes the activity, while
 * release recycles the slate and drops the scanner fields.
 */
package com.quanevan.tyty.inst.ui.brushes;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.apps.brushes.ColorPickView;
import com.google.android.apps.brushes.Slate;
import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.FileUriUtils;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.customView.crop.CropActivity;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelectorBuilder;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.UUID;

/**
 * 手写板界面
 */

public class HandwriteBoardView extends LayoutSubview implements View.OnTouchListener {

    private View picButton;
    private View undoButton;
    private View rubberButton;
    private View clearButton;
    private View saveButton;
    private View backButton;
    private View finishButton;

    private ViewGroup slateContainerParent;
    private ViewGroup slateContainer;

    private Slate slate;
    private boolean isBusy = false;

    private View actionBar;
    private View slateTool;

    /* 涂色配置。 */
    private float penSizeY;
    /**
     * Screen height divided by 720, set in initViews. Every pen size is multiplied by it, so a
     * screen 1080 pixels high gives 1.5.
     */
    private float scale;
    /**
     * Last chosen drawing color, which starts as opaque black in ARGB. enableEraser copies the
     * slate's color here before zeroing it, and the pen-size buttons reapply it when leaving
     * eraser mode.
     */
    private int penColor = 0xff000000;
    /**
     * Each pen preset is a pair passed as the two arguments of setPenSize, after multiplying by
     * scale and adding 0.5.
     */
    private float[] thinPenSizes = {1.f, 6.f};
    private float[] middlePenSizes = {6.f, 36.f};
    private float[] thickPenSizes = {12.f, 72.f};

    private View colorSelectPanel;
    private ImageView penThickButton;
    private ImageView penMiddleButton;
    private ImageView penThinButton;
    private View bgSlateSelector;
    private View slateBgColorSelect;
    private View penColorButton;
    private View slateColorSelect;
    private ColorPickView slateColorSelector;
    private View colorSelectClosed;
    private View penColorSelectedShow;

    private View colorWhite1;
    private View colorWhite2;
    private View colorWhite3;
    private View colorWhite4;
    private View colorWhite5;
    private View colorWhite6;
    private View colorBlack1;
    private View colorBlack2;
    private View colorBlack3;
    private View colorBlack4;
    private View colorBlack5;
    private View colorBlack6;

    private View bgSlateColor11;
    private View bgSlateColor12;
    private View bgSlateColor13;
    private View bgSlateColor14;
    private View bgSlateColor21;
    private View bgSlateColor22;
    private View bgSlateColor23;
    private View bgSlateColor24;
    private View bgSlateColor31;
    private View bgSlateColor32;
    private View bgSlateColor33;
    private View bgSlateColor34;

    /* 背景图片和涂层路径。 */
    private String backgroundImagePath;
    /**
     * Both image paths are rewritten while the board runs. finishDrawing replaces them with the
     * saved files before returning them, and clearCanvas and saveBitmapToFile can set the layer
     * path to null.
     */
    private String layerImagePath;

    private boolean isPhotoMode;

    /**
     * Only stores the paths. initViews decides from them how to size and load the slate, and a
     * non-empty background path wins over the layer path.
     */
    public HandwriteBoardView(BaseActivity activity, String backgroundImagePath, String layerImagePath) {
        super(activity, R.layout.activity_handwriteboard_layout);
        this.backgroundImagePath = backgroundImagePath;
        this.layerImagePath = layerImagePath;
    }


    /*
     * 设置完成时是否额外保存一张混合图片。
     */
    public void setPhotoMode(boolean isPhotoMode) {
        this.isPhotoMode = isPhotoMode;
    }

    @Override
    protected void initViews() {
        /* 获取手机分辨率。 */
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        // Kept in the package-private fields read by onTouch, which keeps the dragged color panel
        // inside these bounds.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // For example, a 1920x1080 landscape screen gives 1080 / 720 = 1.5.
        scale = screenHeight / 720.f;

        slateContainerParent = (ViewGroup) findView(R.id.slate_container_parent);
        slateContainer = (ViewGroup) findView(R.id.slate_contaner);
        slate = (Slate) findView(R.id.slate_handwrite);
        // Bound to scanClient, which works through pendingScanPaths once the connection reports
        // that it is connected.
        mediaScannerConnection = new MediaScannerConnection(getActivity(), scanClient);

        // These run before the branch below, which needs picButton and bgSlateSelector already
        // found in order to hide them.
        initActionBar();
        initToolbar();

        /* 设置背景图片。 */
        if (!TextUtils.isEmpty(backgroundImagePath)) {
            /* 有背景图时隐藏选图和背景色按钮。 */
            picButton.setVisibility(View.GONE);
            bgSlateSelector.setVisibility(View.GONE);
            // The slate is resized to the image only after layout, so restoreSlate is deferred to
            // the callback and loads into the resized slate.
            loadBackgroundAsync(backgroundImagePath, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean isSuccessed) {
                    restoreSlate();
                }
            });
        } else if (!TextUtils.isEmpty(layerImagePath)) {/* 设置图层。 */
            // With only a layer image, its size sets the slate's aspect ratio, and the picture and
            // background-color buttons stay visible.
            loadBackgroundAsync(layerImagePath, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean isSuccessed) {
                    restoreSlate();

                }
            });
        } else {
            // With no image, the slate keeps its size from the layout and restoreSlate is called
            // with both paths empty.
            restoreSlate();
        }

        // Starts with the middle pen. With scale 1.5 this gives 6*1.5+0.5 = 9.5 and 36*1.5+0.5 =
        // 54.5.
        setPenSize(middlePenSizes[0] * scale + 0.5f, middlePenSizes[1] * scale + 0.5f);
    }

    /**
     * Reads the image's width and height at once. On a later pass of the UI thread it sizes both
     * slateContainer and slate to the rectangle fitToAspect computes for the parent, then calls
     * listener.
     */
    private void loadBackgroundAsync(String filePath, final BooleanFinishListener listener) {
        int[] imgSize = ImageUtils.readImageSize(filePath);
        final int imgWidth = imgSize[0];
        final int imgHeight = imgSize[1];
        // Posting defers reading the parent's size to a later message on the UI thread, by which
        // point the first layout has normally run. Before layout, getWidth and getHeight return 0.
        slate.post(new Runnable() {


            @Override
            public void run() {
                int parentWidth = slateContainerParent.getWidth();
                int parentHeight = slateContainerParent.getHeight();
                ViewGroup.LayoutParams slateLayout = slateContainer.getLayoutParams();
                slateLayout = fitToAspect((RelativeLayout.LayoutParams) slateLayout, parentWidth, parentHeight, imgWidth, imgHeight);
                slateContainer.setLayoutParams(slateLayout);
                RelativeLayout.LayoutParams handwriteLayout = (RelativeLayout.LayoutParams) slate.getLayoutParams();
                handwriteLayout.width = slateLayout.width;
                handwriteLayout.height = slateLayout.height;
                slate.setLayoutParams(handwriteLayout);
                // The listener always receives true, so no failure is reported from here.
                listener.onFinish(true);
            }
        });
    }

    /**
     * Despite the names, srcWidth/srcHeigth are the space to fill and dmWidth/dmHeight are the
     * image size. Each branch sets one side of src to the space's side and scales the other by the
     * image's ratio. For example, space 1000x600 and image 2000x1000 gives 2.0 > 1.67, so width
     * 1000 and height 1000*1000/2000 = 500. Integer division rounds down, and the image sizes must
     * be non-zero.
     */
    private static ViewGroup.LayoutParams fitToAspect(ViewGroup.LayoutParams src, int srcWidth, int srcHeigth, int dmWidth, int dmHeight) {

        // The image is at least as large as the space on both sides. The side with the larger
        // image-to-space ratio is fitted, which shrinks the image.
        if (srcWidth <= dmWidth && srcHeigth <= dmHeight) {
            if ((float) dmWidth / srcWidth > (float) dmHeight / srcHeigth) {
                src.width = srcWidth;
                src.height = srcWidth * dmHeight / dmWidth;
            } else {
                src.height = srcHeigth;
                src.width = srcHeigth * dmWidth / dmHeight;
            }
        } else if (srcWidth < dmWidth && srcHeigth > dmHeight) {
            src.width = srcWidth;
            src.height = srcWidth * dmHeight / dmWidth;
        } else if (srcWidth > dmWidth && srcHeigth < dmHeight) {
            // The image is narrower than the space but taller, so height is fitted and width
            // follows the ratio.
            src.height = srcHeigth;
            src.width = srcHeigth * dmWidth / dmHeight;
        } else if (srcWidth > dmWidth && srcHeigth > dmHeight) {
            if ((float) dmWidth / srcWidth > (float) dmHeight / srcHeigth) {
                src.width = srcWidth;
                src.height = srcWidth * dmHeight / dmWidth;
            } else {
                src.height = srcHeigth;
                src.width = srcHeigth * dmWidth / dmHeight;
            }
        }
        // When one side matches exactly and the image is smaller on the other, such as equal
        // widths with a shorter image, no branch matches and src comes back unchanged.
        return src;
    }

    /**
     * Finds the action-bar buttons, applies their skinned icons and wires each one to its handler
     * below.
     */
    private void initActionBar() {
        actionBar = findView(R.id.actionbar);
        picButton = actionBar.findViewById(R.id.pic);
        undoButton = actionBar.findViewById(R.id.undo);
        rubberButton = actionBar.findViewById(R.id.rubber);
        clearButton = actionBar.findViewById(R.id.clear);
        saveButton = actionBar.findViewById(R.id.save);
        SkinFacade.setViewBackground(picButton, R.drawable.ls_drawboard_pic);
        SkinFacade.setViewBackground(undoButton, R.drawable.ls_drawboard_repeal);
        SkinFacade.setViewBackground(rubberButton, R.drawable.ls_drawboard_rubber);
        SkinFacade.setViewBackground(clearButton, R.drawable.ls_drawboard_clear);
        SkinFacade.setViewBackground(saveButton, R.drawable.ls_drawboard_save);

        backButton = findView(R.id.iv_handwrite_back);
        // Back closes the activity without calling setResult, unlike the finish button.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        finishButton = findView(R.id.finish);
        SkinFacade.setViewBackground(finishButton, R.drawable.ls_finish_btn);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishDrawing();
            }
        });

        picButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImageFromGallery();
            }
        });
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                undo();
            }
        });
        rubberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The eraser clears the highlight of all three pen buttons. Picking a pen later
                // leaves eraser mode.
                resetPenSelection();
                enableEraser();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCanvas();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveToGallery();
            }
        });

    }

    /*
     * 完成涂色，把涂层和背景图片返回给主程序。
     */
    private void finishDrawing() {
        // Shows a non-cancellable spinner. Then, on the main thread, it saves the layer and bottom
        // image, optionally a merged JPEG, and returns their paths as RESULT_OK before closing the
        // activity.
        final SpinnerLoadingDialog dialog = new SpinnerLoadingDialog(getActivity());
        dialog.setCancelable(false);
        dialog.show();
        // The worker thread only posts to the main looper. All saving below therefore runs on the
        // UI thread, in a message queued after the one that shows the dialog.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Buttons stay disabled while the files are written and are re-enabled
                        // just before finish.
                        setActionsClickable(false);

                        // Order matters here: each save updates the field its path comes from,
                        // layerImagePath and backgroundImagePath, before those fields are read
                        // into the result.
                        saveLayerImage();
                        saveBottomLayer();

                        Intent i = new Intent();
                        if (isPhotoMode) {
                            /* 保存混合图片。 */
                            String path = AppGlobals.runtimeConfig.cameraPath + "photoMix_" + UUID.randomUUID().toString() + ".jpg";
                            // Turns the slate's drawing cache off and invalidates it before the
                            // container is drawn into the JPEG.
                            slate.setDrawingCacheEnabled(false);
                            slate.invalidate();
                            saveViewAsJpeg(slateContainer, path);
                            // Photo mode adds the merged image's path as a third value next to the
                            // background and layer paths.
                            HandWritingBoardActivity.BoardArgs result = new HandWritingBoardActivity.BoardArgs(backgroundImagePath, layerImagePath, path);
                            /* 提交结果。 */
                            AppHelper.putExtraObject(i, result);
                        } else {
                            AppHelper.putExtraObject(i, new HandWritingBoardActivity.BoardArgs(backgroundImagePath, layerImagePath));
                        }
                        dialog.dismiss();
                        // The result carries whatever the fields now hold. When the slate is
                        // empty, the layer path is left as it was, because saveLayerImage then
                        // writes nothing.
                        getActivity().setResult(Activity.RESULT_OK, i);
                        setActionsClickable(true);
                        getActivity().finish();
                    }
                });


            }
        }).start();

    }

    /* 保存图片到指定路径。 */
    private void saveViewAsJpeg(View view, String saveFilePath) {
        // Draws the whole view, here the slate container, into a bitmap of its own size. It then
        // scales that bitmap to the slate's size and writes it as a JPEG over any existing file.
        Bitmap viewBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(viewBitmap);
        view.draw(canvas);
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(viewBitmap, slate.getWidth(), slate.getHeight(), true);
        // createScaledBitmap can return the source bitmap itself when no scaling is needed, so the
        // source is recycled only when a new bitmap was made.
        if (scaleBitmap != viewBitmap) {
            viewBitmap.recycle();
        }
        File saveFile = new File(saveFilePath);
        if (saveFile.exists()) {
            saveFile.delete();
        }
        ImageUtils.saveBitmap(saveFile, scaleBitmap, Bitmap.CompressFormat.JPEG);
        scaleBitmap.recycle();
    }

    /* 保存涂层。 */
    private void saveLayerImage() {
        // When nothing is drawn, no file is written and layerImagePath keeps its current value.
        if (slate.isEmpty()) {
            return;
        }

        // Names the PNG after the next value from nextId. saveBitmapToFile places it under
        // cameraPath and records its path.
        String layerName = "layer" + AppGlobals.appState.utils.nextId() + ".png";
        Bitmap bitmap = slate.getLayerBitmap();
        saveBitmapToFile(bitmap, layerName);
        bitmap.recycle();
    }

    /* 保存截取的底层图。 */
    private void saveBottomLayer() {
        // Only when the slate has no background image is its background written out, as a 1280x720
        // PNG under cameraPath.
        if (!slate.hasBackgroundImage) {
            String bottomFilePath = AppGlobals.runtimeConfig.cameraPath + "bottom" + AppGlobals.appState.utils.nextId() + ".png";
            slate.saveBackground(bottomFilePath, 1280, 720);
        }
        // The stored path is whatever the slate now reports as its background file.
        backgroundImagePath = getBackgroundPath();
    }

    /**
     * Returns a mutable ARGB_8888 copy of mainBitmap with mergeBitmap drawn over it, stretched to
     * mainBitmap's full size. For example, a 640x360 layer on a 1280x720 background is scaled by
     * 2. Returns null if either input is null, and leaves the inputs for the caller to recycle.
     */
    private Bitmap mergeBitmaps(Bitmap mainBitmap, Bitmap mergeBitmap) {
        if (mainBitmap == null || mergeBitmap == null) {
            return null;
        }
        Bitmap bitmap = mainBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Rect dstRect = new Rect(0, 0, mainBitmap.getWidth(), mainBitmap.getHeight());
        canvas.drawBitmap(mergeBitmap, new Rect(0, 0, mergeBitmap.getWidth(), mergeBitmap.getHeight()), dstRect, null);
        canvas.save();
        canvas.restore();
        return bitmap;
    }

    /* 保存图层到本地相册中。 */
    private void saveToGallery() {
        // Saves the visible picture to the system gallery, choosing what to merge by whether the
        // slate has strokes and a background file. Nothing is saved when the slate reports no
        // change since the last save.
        setActionsClickable(false);
        //有未保存的改动
        if (slate.isChange()) {
            // Reads the path from the slate, because a gallery pick through loadBackgroundThen
            // replaces its background after construction.
            backgroundImagePath = getBackgroundPath();
            //有背景图且有涂画
            if (!slate.isEmpty() && !TextUtils.isEmpty(backgroundImagePath)) {
                Bitmap backgroundBitmap = slate.getBackgroundBitmap();
                Bitmap layerBitmap = slate.getLayerBitmap();
                Bitmap mergeBitmap = mergeBitmaps(backgroundBitmap, layerBitmap);
                insertImageToGallery(mergeBitmap);
                // The caller owns all three bitmaps and recycles them once insertImageToGallery
                // has written the merge.
                backgroundBitmap.recycle();
                layerBitmap.recycle();
                mergeBitmap.recycle();
                //有背景图但没有涂画
            } else if (slate.isEmpty() && !TextUtils.isEmpty(backgroundImagePath)) {
                Bitmap backgroundBitmap = slate.getBackgroundBitmap();
                insertImageToGallery(backgroundBitmap);
                backgroundBitmap.recycle();
                //无背景图的
            } else if (TextUtils.isEmpty(backgroundImagePath) && !slate.isEmpty()) {
                Bitmap layerBitmap = slate.getLayerBitmap();
                // Without a background file, a 1280x720 bitmap of the skin's primary background
                // color is the base, and the layer is stretched onto it.
                Bitmap backgroundBitmap = slate.createColorBitmap(SkinFacade.getSkinColorId(R.color.app_primary_bg_color), 1280, 720);
                Bitmap mergeBitmap = mergeBitmaps(backgroundBitmap, layerBitmap);
                insertImageToGallery(mergeBitmap);
                layerBitmap.recycle();
                backgroundBitmap.recycle();
                mergeBitmap.recycle();
            } else if (slate.isEmpty() && TextUtils.isEmpty(backgroundImagePath)) {
                // With an empty slate and no background, only a message is shown.
                ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_save_image_local), Toast.LENGTH_SHORT).show();
            }
        } else {
            // isChange is false after a successful gallery save, so pressing save again only shows
            // this message until the slate reports a change.
            ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_already_save_image_can_not_save_again), Toast.LENGTH_SHORT).show();
        }
        setActionsClickable(true);
    }

    /**
     * Inserts the bitmap through MediaStore under a name built from nextId, then resolves the file
     * path of the new entry and reports it in a toast. It also asks the media scanner to index
     * that file and marks the slate as saved.
     */
    private void insertImageToGallery(Bitmap bitmap) {
        String fileName = "homework" + AppGlobals.appState.utils.nextId();
        // insertImage returns the new entry's content URI as a string, or null when the insert
        // fails. Both failure branches show the same message.
        String url = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, fileName, "custom_homework");
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String filePath = getFilePathFromUri(uri, getActivity().getContentResolver());
                ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.messgae_tst_already_save_image) + filePath, Toast.LENGTH_SHORT).show();
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, FileUriUtils.getFileUri(new File(filePath), getActivity())));
                // Clearing the change flag here is what makes a second save show the already-saved
                // message.
                slate.setIsChange(false);
            } else {
                ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_already_save_image_can_not_save_again) + url, Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_already_save_image_can_not_save_again) + url, Toast.LENGTH_SHORT).show();
        }
    }

    /* 通过圖片的uri獲取完整的圖片路径。 */
    public static String getFilePathFromUri(Uri uri, ContentResolver resolver) {
        // Resolves a content URI to a file path by reading the DATA column of the first row the
        // resolver returns.
        String[] filePathColumn = new String[]{MediaStore.Images.Media.DATA};
        Cursor cursor = resolver.query(uri, filePathColumn, null, null, null);
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String picturePath = cursor.getString(columnIndex);
        cursor.close();
        return picturePath;
    }

    /**
     * Finds the pen, color and background-color controls, applies skinned icons and wires their
     * handlers, ending with the background swatches in initBgColorButtons.
     */
    private void initToolbar() {
        slateTool = findView(R.id.slate_tool);
        // colorSelectPanel and slateColorSelect are the same view, found by the same id, so
        // toggling one shows or hides the other.
        colorSelectPanel = findView(R.id.slate_color_select);
        slateColorSelect = findView(R.id.slate_color_select);
        slateColorSelector = (ColorPickView) findView(R.id.slate_color_selector);
        penColorSelectedShow = findView(R.id.pen_color_selected_show);
        colorSelectClosed = findView(R.id.color_select_closed);
        // The touch listener is this class's onTouch, which lets the user drag the color panel
        // around the screen.
        slateColorSelect.setOnTouchListener(this);
        penThinButton = (ImageView) slateTool.findViewById(R.id.pen_thin);
        penMiddleButton = (ImageView) slateTool.findViewById(R.id.pen_middle);
        penThickButton = (ImageView) slateTool.findViewById(R.id.pen_thick);
        penColorButton = findView(R.id.pen_color);
        bgSlateSelector = findView(R.id.bg_slate_selector);
        SkinFacade.setViewBackground(penColorButton, R.drawable.ls_drawboard_pencolour);
        SkinFacade.setViewBackground(bgSlateSelector, R.drawable.ls_drawboard_bgcolour);

        slateBgColorSelect = findView(R.id.slate_bg_color_select);

        colorWhite1 = slateColorSelect.findViewById(R.id.color_white_1);
        colorWhite2 = slateColorSelect.findViewById(R.id.color_white_2);
        colorWhite3 = slateColorSelect.findViewById(R.id.color_white_3);
        colorWhite4 = slateColorSelect.findViewById(R.id.color_white_4);
        colorWhite5 = slateColorSelect.findViewById(R.id.color_white_5);
        colorWhite6 = slateColorSelect.findViewById(R.id.color_white_6);
        colorBlack1 = slateColorSelect.findViewById(R.id.color_black_1);
        colorBlack2 = slateColorSelect.findViewById(R.id.color_black_2);
        colorBlack3 = slateColorSelect.findViewById(R.id.color_black_3);
        colorBlack4 = slateColorSelect.findViewById(R.id.color_black_4);
        colorBlack5 = slateColorSelect.findViewById(R.id.color_black_5);
        colorBlack6 = slateColorSelect.findViewById(R.id.color_black_6);

        penThinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPenSelection();
                SkinFacade.setViewBackground((View) penThinButton, R.drawable.ls_pen_thin_selected);
                // Choosing a pen leaves eraser mode before setPenColor runs. Otherwise setPenColor
                // would not reach the slate and the pen would keep drawing with color 0.
                isEraserMode = false;
                // For example, scale 1.5 gives 1*1.5+0.5 = 2 and 6*1.5+0.5 = 9.5.
                setPenSize(thinPenSizes[0] * scale + 0.5f, thinPenSizes[1] * scale + 0.5f);
                setPenColor(penColor);
            }
        });

        penMiddleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPenSelection();
                SkinFacade.setViewBackground((View) penMiddleButton, R.drawable.ls_pen_middle_selected);
                isEraserMode = false;
                setPenSize(middlePenSizes[0] * scale + 0.5f, middlePenSizes[1] * scale + 0.5f);
                setPenColor(penColor);
            }
        });

        penThickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPenSelection();
                SkinFacade.setViewBackground((View) penThickButton, R.drawable.ls_pen_rude_selected);
                isEraserMode = false;
                setPenSize(thickPenSizes[0] * scale + 0.5f, thickPenSizes[1] * scale + 0.5f);
                setPenColor(penColor);
            }
        });

        // The color picker writes penColor directly, so the color is remembered even in eraser
        // mode, although the slate only receives it when not erasing.
        slateColorSelector.setOnColorChangedListener(new ColorPickView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                penColor = color;
                penColorSelectedShow.setBackgroundColor(color);
                setPenColor(color);
            }
        });

        penColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleColorPanel();
            }
        });

        colorSelectClosed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only hides the panel, and the chosen color stays in effect.
                colorSelectPanel.setVisibility(View.GONE);
            }
        });

        colorWhite1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each swatch shows its preset resource color and passes it to setPenColor. In
                // eraser mode only the buttons' colors change.
                penColorSelectedShow.setBackgroundColor(getActivity().getResources().getColor(R.color.pen_color_11));
                setPenColor(getActivity().getResources().getColor(R.color.pen_color_11));
            }
        });

        colorWhite2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                penColorSelectedShow.setBackgroundColor(getActivity().getResources().getColor(R.color.pen_color_12));
                setPenColor(getActivity().getResources().getColor(R.color.pen_color_12));
            }
        });

        colorWhite3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                penColorSelectedShow.setBackgroundColor(getActivity().getResources().getColor(R.color.pen_color_13));
                setPenColor(getActivity().getResources().getColor(R.color.pen_color_13));
            }
        });

        colorWhite4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                penColorSelectedShow.setBackgroundColor(getActivity().getResources().getColor(R.color.pen_color_14));
                setPenColor(getActivity().getResources().getColor(R.color.pen_color_14));
            }
        });

        colorWhite5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                penColorSelectedShow.setBackgroundColor(getActivity().getResources().getColor(R.color.pen_color_15));
                setPenColor(getActivity().getResources().getColor(R.color.pen_color_15));
            }
        });

        colorWhite6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                penColorSelectedShow.setBackgroundColor(getActivity().getResources().getColor(R.color.pen_color_16));
                setPenColor(getActivity().getResources().getColor(R.color.pen_color_16));
            }
        });

        colorBlack1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                penColorSelectedShow.setBackgroundColor(getActivity().getResources().getColor(R.color.pen_color_21));
                setPenColor(getActivity().getResources().getColor(R.color.pen_color_21));
            }
        });

        colorBlack2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                penColorSelectedShow.setBackgroundColor(getActivity().getResources().getColor(R.color.pen_color_22));
                setPenColor(getActivity().getResources().getColor(R.color.pen_color_22));
            }
        });

        colorBlack3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                penColorSelectedShow.setBackgroundColor(getActivity().getResources().getColor(R.color.pen_color_23));
                setPenColor(getActivity().getResources().getColor(R.color.pen_color_23));
            }
        });

        colorBlack4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                penColorSelectedShow.setBackgroundColor(getActivity().getResources().getColor(R.color.pen_color_24));
                setPenColor(getActivity().getResources().getColor(R.color.pen_color_24));
            }
        });

        colorBlack5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                penColorSelectedShow.setBackgroundColor(getActivity().getResources().getColor(R.color.pen_color_25));
                setPenColor(getActivity().getResources().getColor(R.color.pen_color_25));
            }
        });

        colorBlack6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                penColorSelectedShow.setBackgroundColor(getActivity().getResources().getColor(R.color.pen_color_26));
                setPenColor(getActivity().getResources().getColor(R.color.pen_color_26));
            }
        });

        initBgColorButtons();

        bgSlateSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBgPanel();
            }
        });
    }

    /**
     * Any visibility other than GONE, including INVISIBLE, counts as shown and is switched to
     * GONE.
     */
    private void toggleBgPanel() {
        if (slateBgColorSelect.getVisibility() == View.GONE) {
            slateBgColorSelect.setVisibility(View.VISIBLE);
        } else {
            slateBgColorSelect.setVisibility(View.GONE);
        }
    }

    /**
     * Puts all three pen buttons back to their unselected icons, and callers then highlight the
     * chosen one.
     */
    private void resetPenSelection() {
        SkinFacade.setViewBackground((View) penThickButton, R.drawable.ls_pen_rude);
        SkinFacade.setViewBackground((View) penMiddleButton, R.drawable.ls_pen_middle);
        SkinFacade.setViewBackground((View) penThinButton, R.drawable.ls_pen_thin);
    }

    /**
     * Switches to a plain color background. It clears the strokes when the slate had a background
     * image file and shows the color on the selector button. It then stretches the container and
     * slate back to the full parent area and hands the color resource to the slate.
     */
    private void setBackgroundRes(int res) {
        String bgImagePath = slate.getmBackgroundImgFilePath();
        if (!TextUtils.isEmpty(bgImagePath)) {
            clearCanvas();
        }
        bgSlateSelector.setBackgroundResource(res);
        // This undoes any aspect fitting done by loadBackgroundAsync, because a plain color has no
        // aspect ratio.
        ViewGroup.LayoutParams layoutParams = slateContainer.getLayoutParams();
        layoutParams.width = slateContainerParent.getWidth();
        layoutParams.height = slateContainerParent.getHeight();
        slateContainer.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams handwriteLayout = (RelativeLayout.LayoutParams) slate.getLayoutParams();
        handwriteLayout.width = slateContainerParent.getWidth();
        handwriteLayout.height = slateContainerParent.getHeight();
        slate.setLayoutParams(handwriteLayout);
        slate.setBackground(res);
    }

    /**
     * Finds the twelve background swatches and makes each one apply its color resource and then
     * close the panel.
     */
    private void initBgColorButtons() {
        bgSlateColor11 = slateBgColorSelect.findViewById(R.id.bg_slate_color_11);
        bgSlateColor12 = slateBgColorSelect.findViewById(R.id.bg_slate_color_12);
        bgSlateColor13 = slateBgColorSelect.findViewById(R.id.bg_slate_color_13);
        bgSlateColor14 = slateBgColorSelect.findViewById(R.id.bg_slate_color_14);
        bgSlateColor21 = slateBgColorSelect.findViewById(R.id.bg_slate_color_21);
        bgSlateColor22 = slateBgColorSelect.findViewById(R.id.bg_slate_color_22);
        bgSlateColor23 = slateBgColorSelect.findViewById(R.id.bg_slate_color_23);
        bgSlateColor24 = slateBgColorSelect.findViewById(R.id.bg_slate_color_24);
        bgSlateColor31 = slateBgColorSelect.findViewById(R.id.bg_slate_color_31);
        bgSlateColor32 = slateBgColorSelect.findViewById(R.id.bg_slate_color_32);
        bgSlateColor33 = slateBgColorSelect.findViewById(R.id.bg_slate_color_33);
        bgSlateColor34 = slateBgColorSelect.findViewById(R.id.bg_slate_color_34);

        bgSlateColor11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBackgroundRes(R.color.bg_slate_color_11);
                // The panel was open for the swatch to be clicked, so toggleBgPanel closes it
                // here.
                toggleBgPanel();
            }
        });

        bgSlateColor12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBackgroundRes(R.color.bg_slate_color_12);
                toggleBgPanel();
            }
        });

        bgSlateColor13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBackgroundRes(R.color.bg_slate_color_13);
                toggleBgPanel();
            }
        });

        bgSlateColor14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBackgroundRes(R.color.bg_slate_color_14);
                toggleBgPanel();
            }
        });

        bgSlateColor21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBackgroundRes(R.color.bg_slate_color_21);
                toggleBgPanel();
            }
        });

        bgSlateColor22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBackgroundRes(R.color.bg_slate_color_22);
                toggleBgPanel();
            }
        });

        bgSlateColor23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBackgroundRes(R.color.bg_slate_color_23);
                toggleBgPanel();
            }
        });

        bgSlateColor24.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBackgroundRes(R.color.bg_slate_color_24);
                toggleBgPanel();
            }
        });

        bgSlateColor31.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBackgroundRes(R.color.bg_slate_color_31);
                toggleBgPanel();
            }
        });

        bgSlateColor32.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBackgroundRes(R.color.bg_slate_color_32);
                toggleBgPanel();
            }
        });

        bgSlateColor33.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBackgroundRes(R.color.bg_slate_color_33);
                toggleBgPanel();
            }
        });

        bgSlateColor34.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBackgroundRes(R.color.bg_slate_color_34);
                toggleBgPanel();
            }
        });

    }

    /**
     * Uses the same toggle rule as toggleBgPanel, applied to the pen color panel.
     */
    private void toggleColorPanel() {
        if (colorSelectPanel.getVisibility() == View.GONE) {
            colorSelectPanel.setVisibility(View.VISIBLE);
        } else {
            colorSelectPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Last raw pointer position seen by onTouch, in screen coordinates.
     */
    int lastTouchX;
    int lastTouchY;
    /**
     * Set from the display metrics in initViews, and used as the bounds in onTouch.
     */
    int screenWidth;
    int screenHeight;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = (int) event.getRawX();
                lastTouchY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are used because the view itself moves, so coordinates relative
                // to it would shift under the finger.
                int dx = (int) event.getRawX() - lastTouchX;
                int dy = (int) event.getRawY() - lastTouchY;

                int left = v.getLeft() + dx;
                int top = v.getTop() + dy;
                int right = v.getRight() + dx;
                int bottom = v.getBottom() + dy;
                if (left < 0) {
                    left = 0;
                    right = left + v.getWidth();
                }
                // Clamping keeps the width. For example, with screenWidth 1080 and a 300-wide
                // panel pushed to left 900, right becomes 1080 and left becomes 780.
                if (right > screenWidth) {
                    right = screenWidth;
                    left = right - v.getWidth();
                }
                if (top < 0) {
                    top = 0;
                    bottom = top + v.getHeight();
                }
                if (bottom > screenHeight) {
                    bottom = screenHeight;
                    top = bottom - v.getHeight();
                }
                // layout() moves the view without changing its layout params, so a later layout
                // pass can put it back.
                v.layout(left, top, right, bottom);
                lastTouchX = (int) event.getRawX();
                lastTouchY = (int) event.getRawY();
                break;
            default:
                break;
        }
        // Returning true consumes every event that reaches the panel itself, which the drag needs
        // in order to keep receiving ACTION_MOVE after ACTION_DOWN.
        return true;
    }

    /**
     * Writes the bitmap as a PNG to cameraPath/name, creating the folder if needed. It sets
     * layerImagePath to the absolute path only when compress reports success, and failures are
     * only logged.
     */
    public void saveBitmapToFile(Bitmap bitmap, String name) {
        File appDir = new File(AppGlobals.runtimeConfig.cameraPath);
        // mkdirs also creates missing parent folders. If the folder still cannot be made, opening
        // the stream below throws FileNotFoundException, which is logged.
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        File file = new File(appDir, name);
        // layerImagePath points at this file only after the write below succeeds; otherwise it
        // stays null.
        layerImagePath = null;
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect.
            boolean isSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            if (isSuccess) {
                layerImagePath = file.getAbsolutePath();
                Log.i("slate", SkinFacade.getSkinString(R.string.message_tst_save_image_success));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /* 依次扫描队列中的图片文件；扫描到待分享的图片时弹出分享选择框。 */
    protected MediaScannerConnection mediaScannerConnection;
    /**
     * Queue of file paths for the scanner, guarded by its own monitor in scanNext and
     * onScanCompleted.
     */
    private LinkedList<String> pendingScanPaths = new LinkedList<>();

    /**
     * Drains pendingScanPaths one file at a time. Connecting starts the first scan, each completed
     * scan starts the next, and an empty queue disconnects.
     */
    private MediaScannerConnection.MediaScannerConnectionClient scanClient = new MediaScannerConnection
            .MediaScannerConnectionClient() {
        public void onMediaScannerConnected() {
            Log.v("slate", "media scanner connected");
            scanNext();
        }

        // Removes the head of the queue and scans it as image/png, or disconnects when nothing is
        // left.
        private void scanNext() {
            synchronized (pendingScanPaths) {
                if (pendingScanPaths.isEmpty()) {
                    mediaScannerConnection.disconnect();
                } else {
                    String path = pendingScanPaths.removeFirst();
                    mediaScannerConnection.scanFile(path, "image/png");
                }
            }
        }

        public void onScanCompleted(String path, Uri uri) {
            Log.v("slate", "File scanned: " + path);
            synchronized (pendingScanPaths) {
                // When the scanned file is the one waiting to be shared, a send chooser for its
                // content URI goes to startActivity4. The share path is then cleared, so the
                // chooser fires once.
                if (path.equals(pendingSharePath)) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/png");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity4(Intent.createChooser(intent, "Send drawing to:"));
                    pendingSharePath = null;
                }
                scanNext();
            }
        }
    };

    /**
     * True between enableEraser and the next pen-size choice. While it is set, setPenColor leaves
     * the slate color and penColor alone.
     */
    boolean isEraserMode;

    /* 切换到橡皮擦。 */
    public void enableEraser() {
        // The guard stops a second eraser press from saving color 0 over the remembered pen color.
        if (!isEraserMode) {
            isEraserMode = true;
            penColor = slate.getPenColor();
            // 0 is fully transparent in ARGB, and the pen-size buttons restore penColor.
            slate.setPenColor(0);
        }
    }

    /* 从相册中选取一张图片。 */
    public void pickImageFromGallery() {
        // Opens the media selector with original and free crop ratios. A non-null result becomes
        // the new background, and then the strokes are cleared.
        MediaSelectorBuilder.create().setCropAspectRatios(CropActivity.ASPECT_RATIO_ORIGINAL, CropActivity.ASPECT_RATIO_FREE).pickImage(activity, new FinishListener<String>() {
            @Override
            public void onFinish(String path) {
                onPathSelected(path);
            }

            public void onPathSelected(final String path) {
                // A null path means nothing was chosen, and the board is left as it is.
                if (path != null) {
                    loadBackgroundThen(path, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean isSuccessed) {
                            clearCanvas();
                        }
                    });
                }
            }
        });
    }

    /**
     * Loads backgroundImagePath and then layerImagePath into the slate. Either may be empty, and
     * the slate's methods decide what that means.
     */
    public void restoreSlate() {
        String backgroundImageFilePath = backgroundImagePath;
        loadBackgroundBitmap(backgroundImageFilePath);
        String layerImageFilePath = layerImagePath;
        loadLayer(layerImageFilePath);
    }

    /**
     * Returns the slate's own record of its background file, which saveToGallery and
     * saveBottomLayer copy into backgroundImagePath.
     */
    public String getBackgroundPath() {
        return slate.getmBackgroundImgFilePath();
    }

    public void loadLayer(String layerImagePath) {
        slate.setLayerToDraw(layerImagePath, false);
    }

    /**
     * Records the path on the slate first, then passes it with the slate to
     * AppGlobals.contentObserver.showBigCoverOpts.
     */
    public void loadBackgroundBitmap(String backgroundImagePath) {
        slate.setBackgroundImgFilePath(backgroundImagePath);
        AppGlobals.contentObserver.showBigCoverOpts(backgroundImagePath, slate, true, false);

    }

    /**
     * Resizes the slate to the image first, then records the path on the slate and shows it the
     * same way as loadBackgroundBitmap. Finally it calls listener with true.
     */
    public void loadBackgroundThen(final String path, final BooleanFinishListener listener) {
        loadBackgroundAsync(path, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isSuccessed) {
                slate.setBackgroundImgFilePath(path);
                AppGlobals.contentObserver.showBigCoverOpts(path, slate, true, false);
                listener.onFinish(true);
            }
        });
    }

    public void undo() {
        slate.undo();
    }

    /**
     * Buttons are disabled while clearing, and an empty slate is left untouched.
     */
    public void clearCanvas() {
        setActionsClickable(false);
        if (!slate.isEmpty()) {
            slate.clear();
            // Dropping the layer path means a later finish returns no layer unless new strokes are
            // saved.
            layerImagePath = null;
        }
        setActionsClickable(true);
    }

    /**
     * Stores the second size and passes both sizes to the slate. Callers pass values already
     * multiplied by scale.
     */
    public void setPenSize(float penSizeX, float penSizeY) {
        this.penSizeY = penSizeY;
        slate.setPenSize(penSizeX, penSizeY);
    }

    /**
     * Always shows the color on the pen color button. The slate and penColor change only outside
     * eraser mode, so the eraser keeps drawing with color 0.
     */
    public void setPenColor(int color) {
        penColorButton.setBackgroundColor(color);
        if (!isEraserMode) {
            penColor = color;
            slate.setPenColor(color);
        }
    }

    /**
     * Enables or disables the six action buttons together. Back and the toolbar controls are not
     * affected.
     */
    private void setActionsClickable(boolean clickable) {
        picButton.setClickable(clickable);
        undoButton.setClickable(clickable);
        rubberButton.setClickable(clickable);
        clearButton.setClickable(clickable);
        saveButton.setClickable(clickable);
        finishButton.setClickable(clickable);
    }

    /**
     * Path of a file to share once it has been scanned. onScanCompleted compares against it and
     * clears it.
     */
    private String pendingSharePath;

    /**
     * Clears the scan queue, drops the scanner and picker references and recycles the slate. The
     * fields are null afterwards, so no handler that touches the slate may run after this.
     */
    @Override
    public void release() {

        super.release();
        if (pendingScanPaths != null) {
            pendingScanPaths.clear();
        }
        pendingScanPaths = null;
        mediaScannerConnection = null;
        scanClient = null;
        slateColorSelector = null;
        if (slate != null) {
            slate.recycle();
        }
        slate = null;
    }
}
