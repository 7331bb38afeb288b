/*
 * Screen that lists study materials, either across everything or inside one folder when both
 * folder extras are present. onCreate builds a title header with lock and confirm buttons and
 * hands the lock button to a BookListView, which renders into the frame container. In folder mode
 * a share button toggles the list between share and normal display. Otherwise a sheet menu offers
 * add, delete, sort, optional collect and share modes, each flipping the list's show type and
 * adjusting which header buttons are visible. The confirm button forwards to the list, and
 * onDestroy releases it.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ViewVisibilityHelper;
import com.quanevan.tyty.inst.ui.books.add.Add2AllActivity;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;
import solid.ren.skinlibrary.apply.SkinFacade;

public class AllMetrialsActivity extends ViewBaseActivity {

    /**
     * Passed into BookListView and shown only while the list is in its normal display; every mode
     * switch below hides it.
     */
    ColorFiltButton lockButton;
    ColorFiltButton shareButton;
    ColorFiltButton confirmButton;
    /**
     * Created only in the all-materials branch, so it stays null in folder mode.
     */
    SheetMenuControllerView menuView;
    BookListView materialsManager;
    /**
     * Null when the screen was opened through launch(), which puts no extras.
     */
    private String folderId;
    private String folderName;
    /**
     * Given either the share button or the menu view, whichever branch ran, and then handed to the
     * list.
     */
    private ViewVisibilityHelper visibilityHelper;

    public static void launch(BaseActivity activity) {
        Intent intent = new Intent(activity, AllMetrialsActivity.class);
        activity.startActivity(intent);
    }

    /**
     * str is stored as the folder id and str2 as the folder name, under the keys onCreate reads
     * back.
     */
    public static void launchInFolder(BaseActivity activity, String str, String str2) {

        Intent intent = new Intent(activity, AllMetrialsActivity.class);
        intent.putExtra("folderid_key", str);
        intent.putExtra("foldername_key", str2);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        folderName = getIntent().getStringExtra("foldername_key");
        folderId = getIntent().getStringExtra("folderid_key");

        // The skin title is used only when both extras are empty; with an id but no name the title
        // is the empty or null folder name.
        TitleHeader header = new TitleHeader(TextUtils.isEmpty(folderName) && TextUtils.isEmpty(folderId) ? SkinFacade.getSkinString(R.string.title_qbnrjglykj) : folderName);
        setHeader(header);
        visibilityHelper = new ViewVisibilityHelper();

        lockButton = header.addButtonFromResource(R.string.button_s_suo);

        confirmButton = header.addButtonFromResource(R.string.button_q_ding);

        // Confirm stays hidden until a delete or share mode needs it.
        setViewVisible(confirmButton, false);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                materialsManager.onActionButtonClick();
            }
        });

        // Folder mode needs both values, so an id without a name falls through to the
        // all-materials menu with no folder id passed to the list.
        if (!TextUtils.isEmpty(folderName) && !TextUtils.isEmpty(folderId)) {
            // Inside a folder only sharing is offered
            shareButton = header.addButtonFromResource(R.string.button_f_xiang);
            materialsManager = new BookListView(this, lockButton, this.folderId);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // b true means the list is already sharing, so this click cancels: confirm
                    // hidden, lock shown, label back to share, list reset. Otherwise it enters
                    // share mode, shows confirm, hides lock and switches the label.
                    boolean b = eShowType.eShare == materialsManager.getShowType();
                    setViewVisible(confirmButton, !b);
                    setViewVisible(lockButton, b);
                    SkinFacade.setTextViewText(shareButton, b ? R.string.button_f_xiang : R.string.button_q_xiao);

                    if (b) {
                        materialsManager.resetToNormal();
                    } else {
                        materialsManager.setShowType(eShowType.eShare);
                    }
                }
            });
            this.visibilityHelper.setViews(shareButton);
        } else {
            // menuView must exist before initSheetMenu runs, because the menu anchors itself to
            // it.
            menuView = header.addSheetMenuWithWidth(false, R.dimen.spinner_6_length_w);
            menuView.setText(SkinFacade.getSkinString(R.string.button_g_li));
            initSheetMenu();
            materialsManager = new BookListView(this, lockButton);
            this.visibilityHelper.setViews(menuView);
        }

        materialsManager.setVisibilityHelper(visibilityHelper);

        // The visibility helper is attached before the list is inflated into the container.
        materialsManager.inflateInto(showFrameContainer());
    }

    /**
     * Each checkable item toggles its own mode: choosing it while already in that mode returns the
     * list to eNormal, otherwise it switches to that mode.
     */
    private void initSheetMenu() {
        SheetMenuPresenter.SheetMenuBuilder sheetMenuBuilder = new SheetMenuPresenter.SheetMenuBuilder();
        sheetMenuBuilder.addItem(SkinFacade.getSkinString(R.string.button_t_jia),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openAddPage();
                    }
                })
                .addItemWithCheck(SkinFacade.getSkinString(R.string.button_s_chu),
                        true,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setViewVisible(confirmButton, true);
                                setViewVisible(lockButton, false);
                                // Example: from eSort this goes to eDelete, and from eDelete back
                                // to eNormal; confirm is shown in both cases even when returning
                                // to normal.
                                materialsManager.setShowType(materialsManager.getShowType() != eShowType.eDelete ? eShowType.eDelete : eShowType.eNormal);
                            }
                        })
                .addItemWithCheck(SkinFacade.getSkinString(R.string.button_p_xu),
                        true,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setViewVisible(confirmButton, false);
                                setViewVisible(lockButton, false);
                                materialsManager.setShowType(materialsManager.getShowType() != eShowType.eSort ? eShowType.eSort : eShowType.eNormal);
                            }
                        });
        // The collect entry is added only when the subject config enables favourite content, so
        // the share entry's position in the menu depends on this flag.
        if (AppGlobals.subjectConfig.hasFavContent) {
            sheetMenuBuilder.addItemWithCheck(SkinFacade.getSkinString(R.string.button_s_cang),
                    true,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setViewVisible(confirmButton, false);
                            setViewVisible(lockButton, false);
                            materialsManager.setShowType(materialsManager.getShowType() != eShowType.eCollect ? eShowType.eCollect : eShowType.eNormal);
                        }
                    });


        }

        sheetMenuBuilder.addItemWithCheck(SkinFacade.getSkinString(R.string.button_f_xiang),
                true,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setViewVisible(confirmButton, true);
                        setViewVisible(lockButton, false);
                        materialsManager.setShowType(materialsManager.getShowType() != eShowType.eShare ? eShowType.eShare : eShowType.eNormal);
                    }
                }).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewVisible(confirmButton, false);
                setViewVisible(lockButton, true);
                materialsManager.resetToNormal();
            }
        }).setOffset(AppGlobals.runtimeConfig.screenLayout.scaleX(5))
                .setTitle(SkinFacade.getSkinString(R.string.button_g_li))
                .setAnchor(getSelf(), menuView)
                .showAsOption();
    }

    /**
     * Drops any edit mode when the add page opens. The list's showType field is set to eNormal
     * directly, and only then is setShowType called with null. Lock visibility is left unchanged.
     */
    public void openAddPage() {
        startActivity(new Intent(getSelf(), Add2AllActivity.class));
        setViewVisible(confirmButton, false);
        materialsManager.showType = eShowType.eNormal;
        materialsManager.setShowType((eShowType) null);
    }

    @Override
    public void setViewVisible(View view, boolean b) {
        // Tolerates null because the share button and the menu view are each created in only one
        // branch.
        if (view != null) {
            view.setVisibility(b ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null check allows this to run even if the list was never built; clearing the field drops
        // the reference after release.
        if (materialsManager != null) {
            materialsManager.release();
            materialsManager = null;
        }
    }
}
