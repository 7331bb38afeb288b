// Stand-in of AutoLayout's obfuscated utils class (c.b) for this build: the short names callers use for AutoUtils.
package com.zhy.autolayout.c;

import com.zhy.autolayout.utils.AutoUtils;

public class b_2 {

    public static int a(int val) {
        return AutoUtils.getPercentWidthSize(val);
    }

    public static int b(int val) {
        return AutoUtils.getPercentWidthSizeBigger(val);
    }

    public static int d(int val) {
        return AutoUtils.getPercentHeightSize(val);
    }

    public static boolean a() {
        return AutoUtils.isAutoEnabled();
    }
}
