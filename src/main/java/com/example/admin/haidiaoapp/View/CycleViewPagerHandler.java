/*
 * Handler subclass that only stores the context it was constructed with.
 */
package com.example.admin.haidiaoapp.View;

import android.content.Context;
import android.os.Handler;

public class  CycleViewPagerHandler extends Handler {

    Context context;

    public CycleViewPagerHandler(Context context) {
        this.context = context;
    }
}
