// Stand-in for the skin library's observer: told when the skin changes.
package solid.ren.skinlibrary;

public interface SkinThemeObserver {
    void onThemeUpdate();
}
