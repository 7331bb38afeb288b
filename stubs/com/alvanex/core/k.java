// Stand-in for the logging library's obfuscated log format settings (how many stack lines, which tag) and their builder.
package com.alvanex.core;

public class k {
    public final int methodCount;
    public final String tag;

    private k(a builder) {
        methodCount = builder.methodCount;
        tag = builder.tag;
    }

    public static a b() {
        return new a();
    }

    public static class a {
        private int methodCount = 2;
        private String tag = "LOGGER";

        public a a(int methodCount) {
            this.methodCount = methodCount;
            return this;
        }

        public a a(String tag) {
            this.tag = tag;
            return this;
        }

        public k a() {
            return new k(this);
        }
    }
}
