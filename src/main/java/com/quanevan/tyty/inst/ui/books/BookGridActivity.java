/*
 * Activity that shows a book grid for one subject, chosen by the serializable "bookType" extra of
 * its launching intent. It finishes at once when the extra is missing; otherwise it sets a
 * centered title header and inflates a BookGridPage for that type into the frame container.
 */
package com.quanevan.tyty.inst.ui.books;

import android.os.Bundle;

import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;
import solid.ren.skinlibrary.apply.SkinFacade;

public class BookGridActivity extends ViewBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFromExtras();
    }

    private void initFromExtras() {
        Bundle bundle = getIntent().getExtras();
        eMainItemActionType eType = null;
        if (bundle != null) {
            eType = (eMainItemActionType) bundle.getSerializable("bookType");
        }
        // Without a type there is nothing to show, so the activity closes.
        if (eType == null) {
            finish();
        } else {
            String title = "";
            title = getTitleForType(eType);
            TitleHeader header = new TitleHeader(title);
            setHeader(header);
            header.centerTitle();
            BookGridPage page = new BookGridPage(getSelf(),eType);
            page.inflateInto(showFrameContainer());
        }
    }

    /**
     * Maps four subjects to their skinned titles; any other type gets an empty title.
     */
    private String getTitleForType(eMainItemActionType eType) {
        String title = "";
        switch (eType){
            case Chinese:
                title = SkinFacade.getSkinString(R.string.title_chinese);
                break;
            case Mathematical:
                title = SkinFacade.getSkinString(R.string.title_mathematical);
                break;
            case English:
                title = SkinFacade.getSkinString(R.string.title_english);
                break;
            case Mentalarithmetic:
                title = SkinFacade.getSkinString(R.string.title_mentalarithmetic);
                break;
        }
        return title;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
