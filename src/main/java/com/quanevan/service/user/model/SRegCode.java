/*
 * Carries a registration code with its description and owning instId. copy and the copy
 * constructor overwrite all four fields from another instance, and getID exposes id for
 * Identifiable.
 */
package com.quanevan.service.user.model;

import com.quanevan.common.cominterface.Identifiable;

public class SRegCode implements Identifiable {
    public String id;
    public String code;
    public String desc;

    public String instId;

    public SRegCode() {
    }

    public SRegCode(SRegCode o) {
        copy(o);
    }

    public void copy(SRegCode o) {
        this.id = o.id;
        this.code = o.code;
        this.desc = o.desc;
        this.instId = o.instId;
    }

    @Override
    public String getID() {
        return id;
    }
}
