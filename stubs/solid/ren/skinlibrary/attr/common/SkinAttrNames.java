// Stand-in for the skin library's names of the view attributes it can skin.
package solid.ren.skinlibrary.attr.common;

public class SkinAttrNames {
    public static final String SRC = "src";
    public static final String HINT = "hint";
    public static final String BACKGROUND = "background";
    public static final String TEXT_COLOR = "textColor";
    public static final String TEXT = "text";
}
