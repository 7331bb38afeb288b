/*
 * Holds one RegCodeArgu carrying a groupId; the nested object is allocated with the wrapper.
 */
package com.quanevan.service.social.model;

public class gson_RegCodeArgu {

    public RegCodeArgu RegCodeArgu = new RegCodeArgu();

    public class RegCodeArgu {
        public String groupId;
    }
}
