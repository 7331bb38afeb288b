/*
 * Holds a theme's colour name, language and four version numbers. The constructor sets only the
 * colour and language, so the numbers stay 0 until assigned. toString prints all six on one line,
 * and shows "null" for a missing language through String.valueOf.
 */
package com.quanevan.tyty.common.app;

import com.quanevan.common.app.eLan;

public class ThemeInfo {

    public int mainVersion;
    public int picVersion;
    public int textVersion;

    public long coreVersion;
    public String colorTheme;
    public eLan language;

    public ThemeInfo(String colorTheme, eLan language) {
        this.colorTheme = colorTheme;
        this.language = language;
    }

    @Override
    public String toString() {
        String info = String.format("color:%s, coreversion:%d, lan:%s, mainv:%d, picv:%d, textv:%d",
                colorTheme, coreVersion, String.valueOf(language), mainVersion, picVersion, textVersion);
        return info;
    }
}
