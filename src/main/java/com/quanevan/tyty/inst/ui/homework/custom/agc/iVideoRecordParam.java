/*
 * Serializable factory that builds the RecordPageDelegate for a given RecordingVideoActivity, so
 * it can be stored in a Bundle.
 */
package com.quanevan.tyty.inst.ui.homework.custom.agc;

import com.quanevan.tyty.inst.ui.common.tools.solvent.RecordPageDelegate;
import com.quanevan.tyty.inst.ui.common.tools.solvent.RecordingVideoActivity;

import java.io.Serializable;

public interface iVideoRecordParam extends Serializable {

    RecordPageDelegate createDelegate(RecordingVideoActivity activity);
}
