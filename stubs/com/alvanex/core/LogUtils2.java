// Stand-in for the logging library's helpers: null checks, empty test, stack traces, object formatting.
package com.alvanex.core;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

final class LogUtils2 {
    private LogUtils2() {
    }

    static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    static String getStackTrace(Throwable throwable) {
        StringWriter out = new StringWriter();
        throwable.printStackTrace(new PrintWriter(out));
        return out.toString();
    }

    static String format(Object object) {
        if (object instanceof Object[]) {
            return Arrays.deepToString((Object[]) object);
        }
        if (object != null && object.getClass().isArray()) {
            String wrapped = Arrays.deepToString(new Object[]{object});
            return wrapped.substring(1, wrapped.length() - 1);
        }
        return String.valueOf(object);
    }
}
