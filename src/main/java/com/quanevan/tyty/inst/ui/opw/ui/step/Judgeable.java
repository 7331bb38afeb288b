/*
 * Declares one completion check, answered by each implementer's isDone.
 */
package com.quanevan.tyty.inst.ui.opw.ui.step;

public interface Judgeable {

    public boolean isDone();

}
