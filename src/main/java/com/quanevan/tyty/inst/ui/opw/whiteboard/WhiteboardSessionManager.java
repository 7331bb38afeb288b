/*
 * Holds the presets for pen, eraser and text on the whiteboard, and opens a session on demand.
 * open creates a WhiteboardInitializer lazily and asks it to join with a 16:9 ratio and an id
 * derived from the user and institution. On success it builds a WhiteboardController sized to the
 * screen height and hands it to the listener. The color, thickness and tool fields only record
 * choices; nothing in this class pushes them to the controller.
 */
package com.quanevan.tyty.inst.ui.opw.whiteboard;

import android.util.DisplayMetrics;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FlaggedResultListener;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;
import com.zhy.autolayout.utils.AutoUtils;

public class WhiteboardSessionManager {
    /**
     * Preset tables that WhiteboardInitializer indexes with LiteRtcStageController's indices; the
     * thickness and size tables run from largest to smallest.
     */
    public static int[] brushThinLevels = new int[]{45, 30, 15};
    public static int[] eraserThinLevels = new int[]{90, 60, 30};
    public static int[] textSizeLevels = new int[]{600, 450, 300};
    public static int[] textStyleLevels = new int[]{0, 1, 2, 3};
    public static int[] colorResIds = new int[]{R.color.ls_color_black, R.color.ls_plus_text_blue, R.color.ls_color_red_100, R.color.ls_color_paint_green, R.color.ls_color_paint_purple, R.color.ls_color_paint_yellow, R.color.ls_color_paint_white};
    public static int defaultColorIndex = 0;
    public static int defaultLevelIndex = 1;
    /**
     * Field initializers run in declaration order, so these must stay above currentColor and the
     * other fields that copy them.
     */
    private int defaultColor = SkinFacade.getSkinColorId(colorResIds[defaultColorIndex]);
    private int brushThin = brushThinLevels[defaultLevelIndex];
    private int eraserThin = eraserThinLevels[defaultLevelIndex];

    private WhiteboardInitializer initializer;
    private BaseActivity activity;
    private int currentColor = defaultColor;
    private int currentThin = brushThin;
    private int currentEraserThin = eraserThin;
    //0橡皮，1画笔，2文本
    private int toolType = 0;
    private WhiteboardController boardController;

    public WhiteboardSessionManager(BaseActivity activity) {
        this.activity = activity;
    }

    public void open(final FlaggedResultListener<WhiteboardController> listener) {
        if (initializer == null) {
            initializer = new WhiteboardInitializer(activity);
        }
        // The second argument is the session id, not a height.
        initializer.open("16:9", computeSessionId(), new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isSucceed) {
                if (isSucceed) {
                    DisplayMetrics dm = new DisplayMetrics();
                    //获取屏幕信息
                    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int mHeight = dm.heightPixels;
                    // The controller gets the real screen height, which it uses to scale brush
                    // thickness.
                    boardController = new WhiteboardController(initializer.getWhiteboard(), mHeight);
                    // Passing false sets the thickness without switching the tool.
                    boardController.setBrushThickness(AutoUtils.getPercentHeightSize(5), false);
                    listener.onResult(isSucceed, boardController);
                } else {
                    listener.onResult(isSucceed, null);
                }
            }
        });
    }

    /**
     * Packs the low 8 bits of the institution id under the user id shifted left by 8. Example:
     * userId 1234 and instId 300 give (300 & 0xFF) + (1234 << 8) = 44 + 315904 = 315948. A parse
     * failure or a missing profile falls back to 101010, and user ids of 2^23 or more overflow int
     * during the shift.
     */
    private int computeSessionId() {
        int sessionId;
        try {
            String ss = AppGlobals.userSession.profile.userId;
            String inst = AppGlobals.userSession.profile.instId;
            int userId = Integer.parseInt(ss);
            int instId = Integer.parseInt(inst);
            sessionId = (instId & 0x000000FF) + (userId << 8);

        } catch (Exception ex) {
            sessionId = 101010;

        }
        return sessionId;
    }

    public void close() {
        if (initializer != null) {
            initializer.close();
        }
    }

    public int getCurrentColor() {
        return currentColor;
    }

    public void setCurrentColor(int currentColor) {
        this.currentColor = currentColor;
        // Choosing a color also records the brush tool.
        toolType = 1;
    }

    public int getCurrentEraserThin() {
        return currentEraserThin;
    }

    public void useBrushTool() {
        toolType = 1;
    }

    public void useEraserTool() {
        toolType = 0;
    }

    public void useTextTool() {
        toolType = 2;
    }

    public int getToolType() {
        return toolType;
    }

    public WhiteboardController getBoardController() {
        return boardController;
    }
}
