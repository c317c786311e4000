// Small working replacement of xUtils 2 (com.lidroid.xutils), written from the app's callers: where a picture came from.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom { MEMORY_CACHE, DISK_CACHE, URI }
