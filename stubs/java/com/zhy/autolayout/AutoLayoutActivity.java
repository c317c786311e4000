// Small working replacement of AutoLayout (com.zhy.autolayout), written from the app's callers: the screens'
// base activity, a support FragmentActivity; sizes are scaled where the code calls AutoUtils.
package com.zhy.autolayout;

import android.support.v4.app.FragmentActivity;

public class AutoLayoutActivity extends FragmentActivity {
}
