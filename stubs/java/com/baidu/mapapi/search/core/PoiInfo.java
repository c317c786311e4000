// Plain stand-in for the Baidu search SDK (a map server that cannot be reached here): a place.
package com.baidu.mapapi.search.core;

public class PoiInfo {
    public String name;
    public String address;
}
