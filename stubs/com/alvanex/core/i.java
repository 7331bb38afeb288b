// Obfuscated name under which the app calls the logging library's Logger2.
package com.alvanex.core;

public final class i {
    private i() {
    }

    public static void a(Object object) { Logger2.debugObject(object); }

    public static void a(String message, Object... args) { Logger2.debug(message, args); }

    public static void b(String message, Object... args) { Logger2.error(message, args); }

    public static void c(String message, Object... args) { Logger2.info(message, args); }
}
