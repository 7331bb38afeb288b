package com.quanevan.tyty.common.model.recorder;

import java.util.ArrayList;

/**
 * Supplies amplitude listeners, as a list or by index.
 */
public interface AmplitudeSource {

    ArrayList<AudioRecorder.AmplitudeListener> getListeners();


    AudioRecorder.AmplitudeListener getListener(int index);
}
