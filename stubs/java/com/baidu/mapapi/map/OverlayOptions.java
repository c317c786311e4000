// Plain stand-in for the Baidu map SDK (a renderer that cannot run here): what BaiduMap.addOverlay takes.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
