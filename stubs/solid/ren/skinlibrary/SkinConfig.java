// Stand-in for the skin library's settings: whether activities take the status bar colour from the skin.
package solid.ren.skinlibrary;

public class SkinConfig {
    private static boolean statusBarColorEnabled = true;

    public static boolean isStatusBarColorEnabled() {
        return statusBarColorEnabled;
    }
}
