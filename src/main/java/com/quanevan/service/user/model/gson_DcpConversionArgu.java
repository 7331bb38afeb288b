/*
 * Holds a DcpConversionArgu value in a public field of the same name.
 */
package com.quanevan.service.user.model;

public class gson_DcpConversionArgu {

    public DcpConversionArgu DcpConversionArgu;

    public gson_DcpConversionArgu(DcpConversionArgu dcpConversionArgu) {
        DcpConversionArgu = dcpConversionArgu;
    }
}
