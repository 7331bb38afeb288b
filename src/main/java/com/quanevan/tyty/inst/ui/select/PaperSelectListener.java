/*
 * Receives the Paper a user picked from a selection list.
 */
package com.quanevan.tyty.inst.ui.select;

import com.quanevan.service.social.model.Paper;

public interface PaperSelectListener {

    void onPaperSelected(Paper paper);
}
