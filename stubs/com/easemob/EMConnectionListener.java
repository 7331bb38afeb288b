// Stand-in of the Easemob chat SDK's connection listener (com.easemob) for this build; with no chat server here it is never called.
package com.easemob;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
