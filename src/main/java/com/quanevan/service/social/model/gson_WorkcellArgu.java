/*
 * Wraps one SWorkcellArgu in the field WorkcellArgu; the no-argument constructor leaves that field
 * null.
 */
package com.quanevan.service.social.model;

/** Body of Workcell: {"WorkcellArgu": {...}}. */
public class gson_WorkcellArgu {
    public SWorkcellArgu WorkcellArgu;

    public gson_WorkcellArgu() {
    }

    public gson_WorkcellArgu(SWorkcellArgu argu) {
        this.WorkcellArgu = argu;
    }
}
