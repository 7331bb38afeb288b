/*
 * Hosts the whiteboard screen. onCreate reads the session and account ids from the intent, fills
 * the color tables, builds the board view and page bar, wires the buttons and then joins the
 * session. The tool buttons forward clear, undo, page turns, document loading and reset to the
 * WhiteboardView. The palette panel opens from the color button and closes when it is tapped or a
 * color is picked. A color pick uses the tapped view's id as the key into two tables, one for the
 * button's drawable and one for the paint color.
 */
package com.quanevan.tyty.inst.ui.whitebord;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;

import java.util.HashMap;

public class WhitebordActivity extends BaseActivity implements View.OnClickListener {
    private ViewGroup boardRoot;
    private WhiteboardView boardController;

    private View closeFileBtn;
    private TextView clearAllBtn;
    private TextView playBackBtn;
    private TextView chooseColorBtn;
    private View joinTipText;
    private TextView fileBtn;

    //颜色面板
    private ViewGroup paletteLayout;
    private ImageView blackColorImage;
    private ImageView redColorImage;
    private ImageView yellowColorImage;
    private ImageView greenColorImage;
    private ImageView blueColorImage;
    private ImageView purpleColorImage;
    /**
     * Drawable of the last picked color, shown as the color button's background.
     */
    private int selectedColorRes;
    /**
     * Maps each color image id to the circle drawable shown on the color button.
     */
    private HashMap<Integer, Integer> colorDrawableMap = new HashMap<>();
    /**
     * Maps each color image id to the ARGB paint color passed to the board.
     */
    private HashMap<Integer, Integer> colorValueMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whitebord);

        String sessionId = getIntent().getStringExtra("sessionId");
        String myWyId = getIntent().getStringExtra("myWyAccId");
        String teacherWyAccId = getIntent().getStringExtra("teacherWyId");

        // The tables are filled and the views found before bindListeners attaches listeners to
        // those views; enterSession runs last, once the board exists.
        initColorMaps();
        initViews();
        bindListeners();

        enterSession(sessionId, myWyId, teacherWyAccId);
    }

    @Override
    public void onResume() {
        super.onResume();
        boardController.onResume();
    }

    @Override
    public void onDestroy() {
        // Releases the board before the base class tears the activity down.
        if (boardController != null) boardController.release();
        super.onDestroy();
    }

    private void initColorMaps() {
        colorDrawableMap.put(R.id.black_color_image, R.drawable.choose_black_circle_shape);
        colorDrawableMap.put(R.id.red_color_image, R.drawable.choose_red_circle_shape);
        colorDrawableMap.put(R.id.yellow_color_image, R.drawable.choose_yellow_circle_shape);
        colorDrawableMap.put(R.id.green_color_image, R.drawable.choose_green_circle_shape);
        colorDrawableMap.put(R.id.blue_color_image, R.drawable.choose_blue_circle_shape);
        colorDrawableMap.put(R.id.purple_color_image, R.drawable.choose_purple_circle_shape);

        // Black is given directly as opaque ARGB; the other colors come from color resources.
        colorValueMap.put(R.id.black_color_image, 0xff000000);
        colorValueMap.put(R.id.red_color_image, getResources().getColor(R.color.color_red_d1021c));
        colorValueMap.put(R.id.yellow_color_image, getResources().getColor(R.color.color_yellow_fddc01));
        colorValueMap.put(R.id.green_color_image, getResources().getColor(R.color.color_green_7dd21f));
        colorValueMap.put(R.id.blue_color_image, getResources().getColor(R.color.color_blue_228bf7));
        colorValueMap.put(R.id.purple_color_image, getResources().getColor(R.color.color_purple_9b0df5));
    }

    private void initViews() {
        boardController = new WhiteboardView((self));

        boardRoot = (ViewGroup) findView(R.id.white_board_root);
        // The board inflates its own view into the root container.
        boardController.inflateInto(boardRoot);

        // The nav bar receives its views by field assignment and is then registered as the board's
        // page callback.
        WhiteboardPageNavBar navbar = new WhiteboardPageNavBar();
        navbar.navContainer = (ViewGroup) findView(R.id.pages_layout);
        navbar.pageCountText = (TextView) findView(R.id.pages);
        navbar.prevButton = (ColorFiltImageView) findView(R.id.previous_page_image);
        navbar.nextButton = (ColorFiltImageView) findView(R.id.next_page_image);
        boardController.setPageCallback(navbar);

        navbar.prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boardController.previousPage();
            }
        });
        navbar.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boardController.nextPage();
            }
        });

        closeFileBtn = findView(R.id.close_file_btn);
        clearAllBtn = (TextView) findView(R.id.clear_all_btn);
        playBackBtn = (TextView) findView(R.id.play_back_btn);
        chooseColorBtn = (TextView) findView(R.id.choose_color_btn);
        joinTipText = findView(R.id.join_tip_text);
        fileBtn = (TextView) findView(R.id.file_btn);
        paletteLayout = (ViewGroup) findView(R.id.palette_layout);
        blackColorImage = (ImageView) findView(R.id.black_color_image);
        redColorImage = (ImageView) findView(R.id.red_color_image);
        yellowColorImage = (ImageView) findView(R.id.yellow_color_image);
        greenColorImage = (ImageView) findView(R.id.green_color_image);
        blueColorImage = (ImageView) findView(R.id.blue_color_image);
        purpleColorImage = (ImageView) findView(R.id.purple_color_image);
    }

    private void bindListeners() {
        clearAllBtn.setOnClickListener(this);
        playBackBtn.setOnClickListener(this);
        chooseColorBtn.setOnClickListener(this);
        fileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads a fixed document id with no completion listener.
                boardController.loadDocument("586", null);
            }
        });
        paletteLayout.setOnClickListener(this);
        blackColorImage.setOnClickListener(colorClickListener);
        redColorImage.setOnClickListener(colorClickListener);
        yellowColorImage.setOnClickListener(colorClickListener);
        greenColorImage.setOnClickListener(colorClickListener);
        blueColorImage.setOnClickListener(colorClickListener);
        purpleColorImage.setOnClickListener(colorClickListener);

        closeFileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boardController.reset();
            }
        });
    }

    //进入课程
    public void enterSession(String sessionId, String wyId, String teacherWyAccId) {
        // The completion result is ignored, so nothing on screen reacts to success or failure.
        boardController.initSession(sessionId, wyId, teacherWyAccId, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isSuccess) {

            }
        });
    }

    /**
     * Handles the four views bound to this listener; a click on any other view does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == clearAllBtn) {
            boardController.clearDoodle();
        } else if (v == playBackBtn) {
            // The play-back button calls undo on the board.
            boardController.undo();
        } else if (v == chooseColorBtn) {
            paletteLayout.setVisibility(View.VISIBLE);
        } else if (v == paletteLayout) {
            paletteLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only forwards to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    View.OnClickListener colorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            paletteLayout.setVisibility(View.GONE);
            // Both lookups need the tapped id in the tables; every color image bound in
            // bindListeners has an entry from initColorMaps.
            selectedColorRes = colorDrawableMap.get(v.getId());
            chooseColorBtn.setBackgroundResource(selectedColorRes);

            boardController.setPaintColor(colorValueMap.get(v.getId()));
        }
    };
}
