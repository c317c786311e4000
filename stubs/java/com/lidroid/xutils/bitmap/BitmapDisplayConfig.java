// Small working replacement of xUtils 2 (com.lidroid.xutils), written from the app's callers: the display settings
// handed to a load callback (the app reads none of them; the loading options live in BitmapUtils).
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
