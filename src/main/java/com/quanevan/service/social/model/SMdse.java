/*
 * A merchandise item: the SMdseArgu fields plus its SKU and inventory arguments, identified
 * through getID by the inherited id.
 */
package com.quanevan.service.social.model;

import com.quanevan.common.cominterface.Identifiable;

import java.io.Serializable;

public class SMdse extends SMdseArgu implements Identifiable, Serializable {

    public SSkuArgu sku;
    public SInvtArgu invt;

    private String instId;

    @Override
    public String getID() {
        return id;
    }
}
