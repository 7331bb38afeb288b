// Stand-in of the Easemob chat SDK's event listener (com.easemob) for this build.
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
