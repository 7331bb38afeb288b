/*
 * Builds a StateListDrawable that shows one skin drawable while focused or pressed and another in
 * every other state. loadDrawables resolves both resource ids through SkinFacade and returns them
 * as a two-slot array, normal first and focused second. createStateDrawable unpacks that array and
 * registers the states.
 */
package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;

import solid.ren.skinlibrary.apply.SkinFacade;

@Deprecated
public class DrawableStateUtils
{
    private static Drawable[] loadDrawables(Context pContext, int pNormalStateDr, int pFocusedStateDr)
    {
        Drawable normalDr = null;
        Drawable focusedDr = null;
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            // An id of zero or below is treated as absent, and that slot becomes null instead of
            // being looked up.
            normalDr = (pNormalStateDr > 0) ? SkinFacade.getSkinDrawable(pNormalStateDr) : null;
            focusedDr = (pFocusedStateDr > 0) ? SkinFacade.getSkinDrawable(pFocusedStateDr) : null;
        }
        else
        {
            normalDr = (pNormalStateDr > 0) ? SkinFacade.getSkinDrawable(pNormalStateDr) : null;
            focusedDr = (pFocusedStateDr > 0) ?  SkinFacade.getSkinDrawable( pFocusedStateDr) : null;
        }
        return new Drawable[]{normalDr, focusedDr};
    }

    public static StateListDrawable createStateDrawable(Context pContext, int pNormalStateDr, int pFocusedStateDr)
    {
        StateListDrawable _stateLisDr = new StateListDrawable();
        Drawable[] drs = loadDrawables(pContext, pNormalStateDr, pFocusedStateDr);
        Drawable normalDr =  drs[0];
        Drawable focusedDr =  drs[1];

        // A StateListDrawable uses the first entry that matches, so the empty default set has to
        // be added last; added earlier, it would match every state and hide the focused and
        // pressed entries.
        _stateLisDr.addState(new int[]{android.R.attr.state_focused}, focusedDr);
        _stateLisDr.addState(new int[]{android.R.attr.state_pressed}, focusedDr);
        _stateLisDr.addState(new int[]{}, normalDr);
        return _stateLisDr;
    }
}
