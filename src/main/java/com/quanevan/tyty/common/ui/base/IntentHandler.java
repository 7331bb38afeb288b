/*
 * Single callback for a component that reacts to an Intent handed to it.
 */
package com.quanevan.tyty.common.ui.base;

import android.content.Intent;

public interface IntentHandler {
    void handleIntent(Intent intent);
}
