// Stand-in of Baidu's location listener for this build: receives each location result.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
