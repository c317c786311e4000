// Plain stand-in for the Baidu location SDK (a GPS device that cannot run here): receives fixes.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
