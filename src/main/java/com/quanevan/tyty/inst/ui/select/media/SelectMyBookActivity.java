/*
 * Deprecated book picker built on SelectContentActivity. initViews adds three plain buttons to
 * scrollButtons and links each to a subview: a BookGridSubview, and two MediaListFragments that
 * query favorites and ugc media.
 */
package com.quanevan.tyty.inst.ui.select.media;

import com.quanevan.service.media.model.eMyMediaQueryType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.DualButtonHolder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.media.subview.BookGridSubview;
import com.quanevan.tyty.inst.ui.select.media.subview.MediaListFragment;
import solid.ren.skinlibrary.apply.SkinFacade;

@Deprecated
public class SelectMyBookActivity extends SelectContentActivity {

    @Override
    public void initViews() {
        DualButtonHolder booksBtn, favoritesBtn, zzjcBtn;

        booksBtn = scrollButtons.addPlainButton(this);
        favoritesBtn = scrollButtons.addPlainButton(this);
        zzjcBtn = scrollButtons.addPlainButton(this);

        BookGridSubview yudu = new BookGridSubview(this, true, false, this);
        MediaListFragment myFavorites = new MediaListFragment(this, eMyMediaQueryType.favorites, true, 0, this, null);
        MediaListFragment myUgc = new MediaListFragment(this, eMyMediaQueryType.ugc, true, 0, this, null);

        setButtonLabel(booksBtn, SkinFacade.getSkinString(R.string.button_ydq), yudu);
        setButtonLabel(favoritesBtn, SkinFacade.getSkinString(R.string.button_scnr_shou), myFavorites);

        // When AppGlobals.isModeCode11() is true, the third button is still added but gets no
        // label, and myUgc is not attached to it.
        if (!AppGlobals.isModeCode11())
            setButtonLabel(zzjcBtn, SkinFacade.getSkinString(R.string.button_zzjc), myUgc);
    }
}
