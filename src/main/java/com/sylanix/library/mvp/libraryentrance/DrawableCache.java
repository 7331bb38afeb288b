/*
 * Holds shared drawables for the library entrance screens in a lazily created single instance.
 * loadDrawables resolves resources from a Context and stores them through the setters. The getters
 * then pick an entry by position, using modulo so that any non-negative index maps into its array.
 * Until loadDrawables runs, and after release, every getter returns null. release also drops the
 * instance, so the next getInstance builds an empty cache that needs loadDrawables again.
 */
package com.sylanix.library.mvp.libraryentrance;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.sylanix.library.R;

public class DrawableCache {
    /**
     * Created on the first getInstance call and cleared by release.
     */
    private static DrawableCache instance;

    private Drawable[] sectionDrawables = null;
    private Drawable[] characterDrawables = null;
    private Drawable[] borderDrawables = null;
    private Drawable[] shadeDrawables = null;

    public static DrawableCache getInstance() {
        if (instance == null) {
            instance = new DrawableCache();
        }
        return instance;
    }

    /**
     * Must run before the getters are used; each call replaces all four arrays with drawables
     * resolved from the given context.
     */
    public static void loadDrawables(Context context) {
        // section drawables
        Drawable d_section_up = ContextCompat.getDrawable(context, R.drawable.abc_reading_up);
        Drawable d_section_middle = ContextCompat.getDrawable(context, R.drawable.abc_reading_middle);
        Drawable d_section_down = ContextCompat.getDrawable(context, R.drawable.abc_reading_down);

        // Abc characters drawable
        Drawable d_character_a = ContextCompat.getDrawable(context, R.mipmap.abc_reading_ic_section_character_a);
        Drawable d_character_b = ContextCompat.getDrawable(context, R.mipmap.abc_reading_ic_section_character_b);
        Drawable d_character_c = ContextCompat.getDrawable(context, R.mipmap.abc_reading_ic_section_character_c);
        Drawable d_character_d = ContextCompat.getDrawable(context, R.mipmap.abc_reading_ic_section_character_d);
        Drawable d_character_aa = ContextCompat.getDrawable(context, R.mipmap.abc_reading_ic_section_character_aa);
        Drawable d_character_f = ContextCompat.getDrawable(context, R.mipmap.abc_reading_ic_section_character_f);
        Drawable d_character_g = ContextCompat.getDrawable(context, R.mipmap.abc_reading_ic_section_character_g);
        Drawable d_character_h = ContextCompat.getDrawable(context, R.mipmap.abc_reading_ic_section_character_h);

        // book border drawable
        Drawable d_blue_border = ContextCompat.getDrawable(context, R.drawable.abc_reading_book_border_blue);
        Drawable d_yellow_border = ContextCompat.getDrawable(context, R.drawable.abc_reading_book_border_yellow);

        // book shade drawable
        Drawable d_blue_shade = ContextCompat.getDrawable(context, R.drawable.abc_reading_book_shade_blue);
        Drawable d_yellow_shade = ContextCompat.getDrawable(context, R.drawable.abc_reading_book_shade_yellow);

        // add to drawables cache
        DrawableCache.getInstance().setSectionDrawables(d_section_up, d_section_middle, d_section_down);
        // The aa drawable sits at both index 0 and index 5; getCharacterDrawable cycles over only
        // the first eight of these nine entries.
        DrawableCache.getInstance().setCharacterDrawables(d_character_aa, d_character_a, d_character_b, d_character_c, d_character_d, d_character_aa,
                d_character_f, d_character_g, d_character_h);    //aa,a,b,c,d,aa,f,g,h
        DrawableCache.getInstance().setBorderDrawables(d_blue_border, d_yellow_border);
        DrawableCache.getInstance().setShadeDrawables(d_blue_shade, d_yellow_shade);
    }

    private DrawableCache() {
    }

    public void release() {
        sectionDrawables = null;
        characterDrawables = null;
        borderDrawables = null;
        shadeDrawables = null;

        // Dropping the instance lets a later getInstance start empty instead of reusing these
        // nulled arrays.
        instance = null;
    }

    public void setSectionDrawables(Drawable up, Drawable middle, Drawable down) {
        sectionDrawables = new Drawable[]{up, middle, down};
    }

    public Drawable getSectionDrawable(int sectionPos) {
        if (sectionDrawables == null || sectionPos < 0) {
            return null;
        }
        // Cycles up, middle, down: position 4 gives 4 % 3 = 1, the middle drawable.
        return sectionDrawables[(sectionPos % sectionDrawables.length)];
    }

    public void setCharacterDrawables(Drawable... characters) {
        characterDrawables = characters;
    }

    public Drawable getCharacterDrawable(int sectionPos) {
        // Fewer than two entries returns null, because the modulo below divides by the length
        // minus one.
        if (characterDrawables == null || characterDrawables.length <= 1 || sectionPos < 0) {
            return null;
        }
        // With the nine entries set by loadDrawables, the index is sectionPos % 8, so position 10
        // gives index 2, the b drawable, and the last entry is never returned.
        return characterDrawables[(sectionPos % (characterDrawables.length - 1))];
    }

    public void setBorderDrawables(Drawable blueBorder, Drawable yellowBorder) {
        borderDrawables = new Drawable[]{blueBorder, yellowBorder};
    }

    public void setShadeDrawables(Drawable blueShade, Drawable yellowShade) {
        shadeDrawables = new Drawable[]{blueShade, yellowShade};
    }

    public Drawable getBorderDrawable(int sectionPos) {
        if (borderDrawables == null || sectionPos < 0) {
            return null;
        }
        // Even positions give blue and odd positions give yellow.
        return borderDrawables[(sectionPos % borderDrawables.length)];
    }

    public Drawable getShadeDrawable(int sectionPos) {
        if (shadeDrawables == null || sectionPos < 0) {
            return null;
        }
        // Uses the same blue/yellow alternation as the borders.
        return shadeDrawables[(sectionPos % shadeDrawables.length)];
    }
}
