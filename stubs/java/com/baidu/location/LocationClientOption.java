// Plain stand-in for the Baidu location SDK (a GPS device that cannot run here): request options,
// which make no difference to the stand-in's single fix.
package com.baidu.location;

public class LocationClientOption {
    public void setAddrType(String addrType) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }
}
