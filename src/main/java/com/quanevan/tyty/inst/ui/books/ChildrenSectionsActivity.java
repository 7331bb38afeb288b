/*
 * Shows a list of Paper sections under a title header that has a share button and a confirm
 * button. The list itself comes from SharePaperPage. start packs the action type and the sections
 * into a Bundle and puts the title in as a separate extra; onCreate reads them back under the same
 * keys. The page gets both header buttons and is released when the activity is destroyed.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;
import com.quanevan.tyty.inst.ui.mine.SharePaperPage;

import java.util.ArrayList;
import java.util.List;

public class ChildrenSectionsActivity extends ViewBaseActivity {

    /**
     * Takes an ArrayList so the sections can be stored as a Serializable extra.
     */
    public static void start(Context context, eMainItemActionType actionType, String categoryTitle, ArrayList<Paper> paperSection) {
        Intent intent = new Intent(context, ChildrenSectionsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("EPAIDBOOKTYPE", actionType);
        bundle.putSerializable("SECTION_LIST", paperSection);
        intent.putExtras(bundle);
        intent.putExtra("CATEGORY_TITLE", categoryTitle);
        context.startActivity(intent);
    }

    private eMainItemActionType actionType;

    private List<Paper> sections;

    private String categoryTitle;

    private SharePaperPage sectionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These keys must match the ones written in start, or the values read back are null.
        actionType = (eMainItemActionType) getIntent().getSerializableExtra("EPAIDBOOKTYPE");
        sections = (List<Paper>) getIntent().getSerializableExtra("SECTION_LIST");
        categoryTitle = getIntent().getStringExtra("CATEGORY_TITLE");

        TitleHeader titleHeader = new TitleHeader(categoryTitle);
        setHeader(titleHeader);

        // Both buttons are added to the header first, so they exist when SharePaperPage receives
        // them.
        ColorFiltButton shareButton = titleHeader.addButtonFromResource(R.string.button_f_xiang);
        ColorFiltButton confirmButton = titleHeader.addButtonFromResource(R.string.button_q_ding);

        sectionAdapter = new SharePaperPage(getSelf(), sections, confirmButton, shareButton);
        sectionAdapter.inflateInto(showFrameContainer());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before onCreate has created the page.
        if (sectionAdapter != null) {
            sectionAdapter.release();
        }
    }
}
