/*
 * Holds an SMdse together with an int position in two public, mutable fields.
 */
package com.quanevan.tyty.inst.ui.prize;

import com.quanevan.service.social.model.SMdse;

public class MdsePosition {
    public SMdse mdse;
    public int position;

    public MdsePosition(SMdse mdse, int position) {
        this.mdse = mdse;
        this.position = position;
    }
}
