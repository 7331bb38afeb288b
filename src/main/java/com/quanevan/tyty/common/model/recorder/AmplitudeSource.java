package com.quanevan.tyty.common.model.recorder;

import java.util.ArrayList;

/**
 * Supplies the recorded text lists (one per section), as a list or by index.
 */
public interface AmplitudeSource {

    ArrayList<TextPairList> getListeners();


    TextPairList getListener(int index);
}
