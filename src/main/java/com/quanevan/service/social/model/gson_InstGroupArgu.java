/*
 * Holds an SInstGroupArgu with an instId and before and after index strings, allocated with the
 * wrapper.
 */
package com.quanevan.service.social.model;

public class gson_InstGroupArgu {
    public SInstGroupArgu InstGroupArgu = new SInstGroupArgu();

    /**
     * Within this file this nested class shadows any top-level SInstGroupArgu in the same package.
     */
    public class SInstGroupArgu {
        public String instId;
        public String beforeIndex;
        public String afterIndex;
    }
}
