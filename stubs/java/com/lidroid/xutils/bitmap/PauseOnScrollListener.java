// Small working replacement of xUtils 2 (com.lidroid.xutils), written from the app's callers: pauses picture
// loading while a list scrolls, handed on to universal-image-loader.
package com.lidroid.xutils.bitmap;

import android.widget.AbsListView;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PauseOnScrollListener extends com.nostra13.universalimageloader.core.listener.PauseOnScrollListener {
    public PauseOnScrollListener(BitmapUtils bitmapUtils, boolean pauseOnScroll, boolean pauseOnFling) {
        this(bitmapUtils, pauseOnScroll, pauseOnFling, null);
    }

    public PauseOnScrollListener(BitmapUtils bitmapUtils, boolean pauseOnScroll, boolean pauseOnFling,
                                 AbsListView.OnScrollListener customListener) {
        super(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling, customListener);
    }
}
