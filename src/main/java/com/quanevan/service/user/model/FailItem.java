/*
 * Holds a name and reason pair; the no-argument constructor leaves both null.
 */
package com.quanevan.service.user.model;

public class FailItem {

    public FailItem() {}
    public FailItem(String name,String reson) {
        this.mName = name;
        this.mReson = reson;
    }
    //描述
    public String mName;
    //原因
    public String mReson;
}
