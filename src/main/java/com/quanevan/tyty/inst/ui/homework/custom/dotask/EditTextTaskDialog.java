/*
 * Shows a full-screen editor in which a text label sits over a background or layer image inside a
 * drag container. On confirm it hands back a capture of the composed view, along with the label's
 * relative position, color and scale. Callers supply content through setContent and a listener
 * before the dialog is shown, because onCreate reads those fields while binding views and choosing
 * which image to size from. Layout runs in posted steps: the container is resized to the image's
 * aspect, then saved text (plain, or JSON with relative position and scale) is applied and clamped
 * inside the bounds. Tapping the label opens InputTextDialog to change its text and color.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ActivityDialog;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DragContainer;
import com.quanevan.tyty.inst.ui.homework.custom.CustomUtils;
import com.quanevan.tyty.inst.Utils.ViewCapture;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import solid.ren.skinlibrary.apply.SkinFacade;

public class EditTextTaskDialog extends ActivityDialog {

    /**
     * Result passed to the listener on confirm. offsetX and offsetY are fractions of the drag
     * container's width and height, and the constructor stores the label's scale into alpha.
     */
    public static class TextEditResult{
        public String text;
        public String imagePath;
        public double offsetX;
        public double offsetY;
        public int color;
        public float alpha;

        public TextEditResult(String text, String imagePath, double relX, double relY, int textColor, float scale) {
            this.text = text;
            this.imagePath = imagePath;
            this.offsetX = relX;
            this.offsetY = relY;
            this.color = textColor;
            this.alpha = scale;
        }
    }

    public interface OnEditResultListener {
        void onResult(TextEditResult result);
    }


    private ImageView backgroundImage;
    private ImageView layerImage;
    private TextView textView;
    private ViewGroup container;
    private DragContainer dragContainer;
    private String backgroundUrl;
    private String layerUrl;
    private String text;
    private int textColor;
    private View cancelButton;
    private View confirmButton;
    private boolean canEdit;
    private OnEditResultListener resultListener;
    /**
     * Last scale reported by the drag container or read from positioned text. It starts at 1 and
     * is copied into the result on confirm.
     */
    private float scale = 1.0f;
    /**
     * When true, layout uses the fixed 1280x720 design size instead of the image size, and once
     * text is applied the confirm button is clicked programmatically.
     */
    private boolean autoConfirm;
    /**
     * Held weakly so the dialog does not keep the activity reachable; showInputDialog does nothing
     * once the reference is cleared.
     */
    WeakReference<BaseActivity> activityRef;


    public EditTextTaskDialog(BaseActivity activity) {
        super(activity, R.style.common_dialog_style);
        this.activityRef = new WeakReference<>(activity);
    }

    public void setResultListener(OnEditResultListener eventListener) {
        this.resultListener = eventListener;
    }

    /**
     * Must be called before the dialog is shown: onCreate reads textColor and canEdit in
     * bindViews, and loadBackground reads both URLs. text may be plain or a JSON object handled by
     * applyPositionedText.
     */
    public void setContent(String backgroundUrl, String layerUrl, String text, int textColor, boolean canEdit) {
        this.backgroundUrl = backgroundUrl;
        this.layerUrl = layerUrl;
        this.text = text;
        this.textColor = textColor;
        this.canEdit = canEdit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreen(true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_text_custom_task);
        ViewUtils.setDialogMatchParent(this);

        // get containers & controls.
        bindViews();
        // Runs after bindViews because it writes into the image views and posts work that reads
        // the container's size.
        loadBackground();
    }

    private void postLayoutSetup() {
        // Posted so the container has been measured; before layout getWidth and getHeight return 0
        // and the fit would start from zero sizes.
        container.post(new Runnable() {
            @Override
            public void run() {
                resizeContainer(1280, 720);

                if (!TextUtils.isEmpty(text)) {
                    applyPositionedText(text);
                }
            }
        });
    }


    /**
     * Fits the drag container to the designWidth:designHeight aspect within the container's
     * current size, then gives the outer container the same width and height so offsets measured
     * against one map onto the other. Returns the container's params for waitForLayout.
     */
    private RelativeLayout.LayoutParams resizeContainer(int designWidth, int designHeight) {
        int w = container.getWidth();
        int h = container.getHeight();
        RelativeLayout.LayoutParams dragContainerParams = (RelativeLayout.LayoutParams) dragContainer.getLayoutParams();
        CustomUtils.fitLayoutParams(dragContainerParams, w, h, designWidth, designHeight);
        dragContainer.setLayoutParams(dragContainerParams);
        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
        containerParams.width = dragContainerParams.width;
        containerParams.height = dragContainerParams.height;
        container.setLayoutParams(containerParams);
        return containerParams;
    }

    private void loadBackground() {
        // The background image decides the layout when its file exists; the layer image is used
        // for sizing only when there is no background. If neither file exists nothing is resized
        // and saved text is never applied.
        boolean validated = false;
        if (FileUtils.isExistingFile(backgroundUrl)) {
            AppGlobals.contentObserver.displayImage(backgroundUrl, backgroundImage, true);
            validated = true;
            if (autoConfirm) {
                postLayoutSetup();
            } else {
                // Reads the image's pixel size so the editing area keeps that image's aspect
                // ratio.
                layoutFromImage(backgroundUrl);
            }
        }

        if (FileUtils.isExistingFile(layerUrl)) {
            AppGlobals.contentObserver.displayImage(layerUrl, layerImage, true);
            if (!validated) {
                if (autoConfirm) {
                    postLayoutSetup();
                } else {
                    layoutFromImage(layerUrl);
                }
            }
        }
    }

    private void bindViews() {
        cancelButton = findViewById(R.id.edit_text_cancel);
        confirmButton = findViewById(R.id.edit_text_yes);
        backgroundImage = findViewById(R.id.edit_text_bg_imgv);
        layerImage = findViewById(R.id.edit_text_layer_imgv);
        textView = findViewById(R.id.edit_text_tv);
        int fontSize = ViewUtils.getResourceSizePx(getBaseActivity(), R.dimen.text_content_normal_font);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        textView.setTextColor(textColor);
        container = findViewById(R.id.edit_text_container);
        dragContainer = findViewById(R.id.edit_text_dragcontainer);
        // With canEdit false the drag container is told not to allow operations on its child.
        dragContainer.setCanOperate(canEdit);

        dragContainer.setBoundLimit(true);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditTextTaskDialog.this.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before the capture so any background color on the label is not drawn
                // into the captured file.
                textView.setBackgroundColor(Color.TRANSPARENT);
                if (resultListener != null) {
                    // take screenshot.
                    String localFile = ViewCapture.captureToFile(container, "photoMix_");
                    // Only non-empty text is reported with a position; otherwise the result
                    // carries null text at 0,0 with the skin gray color and scale 1.
                    if (!TextUtils.isEmpty(text)) {

                        float x = textView.getX();
                        float y = textView.getY();
                        int width = dragContainer.getWidth();
                        int height = dragContainer.getHeight();
                        Log.i(EditTextTaskDialog.class.getSimpleName(), "x : " + x + " y : " + y
                                + " width :" + width + " height : " + height);
                        // Position as a fraction of the drag container: x 320 on a 1280-wide
                        // container gives 0.25. resizeContainer keeps both containers the same
                        // size, so applyPositionedText can multiply by the outer container's width
                        // to restore it.
                        double relX = textView.getX() / dragContainer.getWidth();
                        double relY = textView.getY() / dragContainer.getHeight();


                        resultListener.onResult(new TextEditResult(text, localFile, relX, relY, textColor, scale));
                    } else {
                        resultListener.onResult(new TextEditResult(null, localFile,
                                0, 0, SkinFacade.getSkinColorId(R.color.ls_color_gray), 1f));
                    }
                }
            }
        });
        // Pinch scaling of the label is limited to between half and three times its size, and each
        // change is mirrored into the scale field.
        dragContainer.setMaxScale(3f);
        dragContainer.setMinScale(0.5f);
        dragContainer.setChildClickListener(new DragContainer.ChildClickListener() {
            @Override
            public void onClick(View v) {
                showInputDialog();
            }

            @Override
            public void onScale(float scale) {
                EditTextTaskDialog.this.scale = scale;
            }
        });
    }


    private void applyPositionedText(String positionedText) {
        try {
            // Parsed only as a check: a JSONException means the string is plain text, and the
            // catch branch shows it unchanged at scale 1.
            new JSONObject(positionedText);
            PositionText positionText = new Gson().fromJson(positionedText, PositionText.class);
            // Relative offsets are turned back into pixels, e.g. perX 0.25 on a 1280-wide
            // container places the label at x 320.
            float x = (float) ((double) container.getWidth() * positionText.perX);
            float y = (float) ((double) container.getHeight() * positionText.perY);
            textView.setX(x);
            textView.setY(y);
            textView.setText(positionText.text);
            text = positionText.text;
            textView.setTextColor(textColor);
            textView.setScaleX(positionText.scale);
            textView.setScaleY(positionText.scale);
            scale = positionText.scale;
            // Keeps the drag container's scale in step with the restored one so further pinches
            // continue from it.
            dragContainer.setCurrentScale(scale);

            // Posted because the label's width and height are known only after it is laid out with
            // the new text and scale.
            textView.post(new Runnable() {
                @Override
                public void run() {
                    /**
                     * can not locate in the container , set to limit
                     */
                    if (textView.getX() + textView.getWidth() > container.getWidth()) {
                        // Pulls the label back inside the right edge: x 1200 with width 200 in a
                        // 1280-wide container becomes 1080.
                        textView.setX(container.getWidth() - textView.getWidth());
                    }

                    if (textView.getY() + textView.getHeight() > container.getHeight()) {
                        float y = container.getHeight() - textView.getHeight();
                        textView.setY(y);
                    }
                    if (autoConfirm) { // auto confirm.
                        // Runs the confirm handler as if it were tapped, capturing and reporting
                        // the restored layout.
                        confirmButton.performClick();
                    }
                }
            });
        } catch (JSONException e) {
            dragContainer.setCurrentScale(1f);
            textView.setText(positionedText);
            // Posted so the confirm runs after the plain text has been laid out.
            textView.post(new Runnable() {
                @Override
                public void run() {

                    if (autoConfirm) {
                        confirmButton.performClick();
                    }
                }
            });
        }
    }

    private void layoutFromImage(String imagePath) {
        // Pixel size of the image file as [width, height], used as the design aspect.
        int[] whPair = ImageUtils.readImageSize(imagePath);
        int width = whPair[0];
        int height = whPair[1];

        container.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams containerParams = resizeContainer(width, height);

                // apply content.
                if (!TextUtils.isEmpty(text)) {
                    // Text is applied only after the container has been laid out at its new size,
                    // so relative offsets multiply against the final width and height.
                    CustomUtils.waitForLayout(containerParams, container, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            applyPositionedText(text);
                        }
                    });
                }
            }
        });
    }


    private void showInputDialog() {

        // If the activity is gone, no input dialog is shown.
        BaseActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        InputTextDialog inputTextDialog = new InputTextDialog(activity);
        // text may be plain or positioned JSON; InputTextDialog extracts the text field from JSON
        // itself.
        inputTextDialog.setInitialText(text, textColor);
        inputTextDialog.setResultListener(new InputTextDialog.OnTextConfirmListener() {
            @Override
            public void onConfirm(String text, int color) {
                // The callback parameter shadows the field, hence the qualified assignment below.
                if (!TextUtils.isEmpty(text)) {
                    EditTextTaskDialog.this.text = text;
                    textView.setText(text);
                    textView.setTextColor(textColor = color);

                    // After the new text is laid out, the label is clamped inside the container in
                    // the same way applyPositionedText does it.
                    container.post(new Runnable() {
                        @Override
                        public void run() {
                            if (textView.getX() + textView.getWidth() > container.getWidth()) {
                                textView.setX(container.getWidth() - textView.getWidth());
                            }

                            if (textView.getY() + textView.getHeight() > container.getHeight()) {
                                float y = container.getHeight() - textView.getHeight();
                                textView.setY(y);
                            }
                        }
                    });
                } else { // delete text.
                    EditTextTaskDialog.this.text = "";
                    textView.setText("");
                }
                inputTextDialog.dismiss();
            }
        });

        inputTextDialog.show();
    }
}
