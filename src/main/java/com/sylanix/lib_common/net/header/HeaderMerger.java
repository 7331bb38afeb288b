package com.sylanix.lib_common.net.header;

import okhttp3.v;

public class HeaderMerger implements RequestMerger {
    @Override
    public v mustMerge(v originHeader, v newHeader) {
        if (originHeader == null) return newHeader;
        return newHeader.p()
                .a(originHeader.b())
                .d(originHeader.f())
                .a(originHeader.g())
                .c();
    }
}
