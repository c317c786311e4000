// Small working replacement of MPAndroidChart (com.github.mikephil.charting, the app's modified copy), written from
// the app's callers (View/SyncScrollview3 only declares a field of this type): a marked value.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
