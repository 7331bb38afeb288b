// Stand-in for the skin library's start-up step: hands the application to the skin manager and loads the skin font.
package solid.ren.skinlibrary.base;

import android.app.Application;

import solid.ren.skinlibrary.apply.SkinFontLoader;
import solid.ren.skinlibrary.loader.SkinManager;

public class SkinInitializer {
    private final Application application;

    public SkinInitializer(Application application) {
        this.application = application;
    }

    public void init() {
        SkinManager.getInstance().init(application);
        SkinFontLoader.currentFont = SkinFontLoader.loadFont(application);
    }
}
