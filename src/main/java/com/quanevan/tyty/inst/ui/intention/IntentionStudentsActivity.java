/*
 * Lists intended students under a header with three buttons. One opens IntentionFilterPopup, one
 * starts AddIntentionStudentsActivity, and the third toggles a channel filter typed into an
 * InputDialog. The IntentionStudentFragment is the shared list: the popup is built around it, the
 * toggle sets its channelFilter, and a message of type 94 makes it reload.
 */
package com.quanevan.tyty.inst.ui.intention;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.quanevan.common.UI.SubviewBase;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.message.MessageListener;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTitleMenu;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;
import solid.ren.skinlibrary.apply.SkinFacade;

public class IntentionStudentsActivity extends HeaderTopMenuActivity {

    private IntentionStudentFragment studentAdapter;
    private IntentionFilterPopup studentLoader;
    /**
     * True while a channel filter is applied. It decides whether the third button clears the
     * filter or asks for a new one, and which label it shows.
     */
    private boolean filterActive;

    private ColorFiltButton shaiXuanButton;
    private ColorFiltButton addButton;
    private ColorFiltButton lockButton;

    public static void start(BaseActivity parent) {
        Intent intent = new Intent(parent, IntentionStudentsActivity.class);
        parent.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        attachController();
        initButtons();
        ViewUtils.applyTypefaceToActivity(this);

        IntentionSourceLoader intentionSourceLoader = new IntentionSourceLoader(getSelf());
        intentionSourceLoader.loadIntentionSources();
    }

    private void attachController() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        studentAdapter = new IntentionStudentFragment(self);
        // The popup receives the fragment so its filtering can drive the same list this activity
        // shows.
        studentLoader = new IntentionFilterPopup(getSelf(), studentAdapter);

        initTitleMenu(SkinFacade.getSkinString(R.string.title_yxxy));
        applyTo((SubviewBase) studentAdapter);
    }

    private void initButtons() {
        HeaderTitleMenu titleMenu = getHeaderMenu();

        shaiXuanButton = titleMenu.addButtonFromResource(R.string.button_shai_xuan);
        shaiXuanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                studentLoader.show();
            }
        });

        addButton = titleMenu.addButtonFromResource(R.string.button_t_jia);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddIntentionStudentsActivity.start(getSelf());
            }
        });

        // Any message of type 94 reloads the list with its current filters.
        addCancelable(94, new MessageListener() {
            @Override
            public void onNotifyMessage(int type, Object args) {
                studentAdapter.reload();
            }
        });

        lockButton = titleMenu.addButtonFromResource(R.string.button_s_suo);
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFilter();
            }
        });
    }

    /**
     * When a filter is active, this clears channelFilter to an empty string, restores the
     * button_s_suo label and reloads. Otherwise it asks for text: empty input is ignored and the
     * filter stays off, while non-empty text becomes channelFilter, switches the label to
     * button_q_xiao and reloads.
     */
    private void toggleFilter() {
        if (filterActive) {
            filterActive = false;
            SkinFacade.setTextViewText(lockButton, R.string.button_s_suo);
            studentAdapter.channelFilter = "";
            studentAdapter.reload();
        } else if (!filterActive) {
            InputDialog dialog = new InputDialog(getSelf(), "", SkinFacade.getSkinString(R.string.description_qsrxynnjxss), new InputDialog.InputAcceptListener() {
                @Override
                public void OnAcceptClick(String contentText) {
                    if (TextUtils.isEmpty(contentText)) return;

                    filterActive = true;
                    SkinFacade.setTextViewText(lockButton, R.string.button_q_xiao);
                    studentAdapter.channelFilter = contentText;
                    studentAdapter.reload();
                }
            });
            dialog.show();
        }

    }
}
