/*
 * Builds an inner object from the id, code and desc passed to the constructor and holds it in
 * field RegCodeArgu.
 */
package com.quanevan.service.user.model;

public class gson_RegCodeArgu {

    public _RegCodeArgu RegCodeArgu;


    public gson_RegCodeArgu(String regCodeId, String code, String desc) {
        RegCodeArgu = new _RegCodeArgu();
        RegCodeArgu.id = regCodeId;
        RegCodeArgu.code = code;
        RegCodeArgu.desc = desc;
    }

    public static class _RegCodeArgu {
        String id;
        String code;
        String desc;
    }

}
