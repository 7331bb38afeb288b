// Obfuscated name under which the app reads the skin library's SkinAttrNames.
package solid.ren.skinlibrary.a.a;

import solid.ren.skinlibrary.attr.common.SkinAttrNames;

public class a_2 {
    public static final String a = SkinAttrNames.SRC;
    public static final String b = SkinAttrNames.HINT;
    public static final String c = SkinAttrNames.BACKGROUND;
    public static final String d = SkinAttrNames.TEXT_COLOR;
    public static final String e = SkinAttrNames.TEXT;
}
