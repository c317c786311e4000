/*
 * Lays out a list of image paths, joined by a separator, as a grid of cropped image tiles. Calling
 * init splits the string, picks 1, 2 or 3 columns from the path count and installs an adapter that
 * builds one ImageView per path. onMeasure records the offered width in mWidth, and the adapter
 * sizes each tile from it, so tiles take their heights from the last measured width. setSymbol
 * must be called before init to affect the split.
 */
package com.example.admin.haidiaoapp.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.admin.haidiaoapp.utils.ToOther;
import com.lidroid.xutils.BitmapUtils;
import com.squareup.picasso.Picasso;

public class myGridView extends GridView {
    private BitmapUtils bitmapUtils;
    /**
     * Width from the latest onMeasure; getView divides it by the column count to get tile heights.
     */
    private int mWidth;

    /**
     * Passed to String.split, so it is read as a regular expression.
     */
    private String symbol = ",";

    public myGridView(Context context) {
        super(context);
        initUtils();
    }

    public myGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUtils();
    }

    public myGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUtils();
    }

    private void initUtils() {
        bitmapUtils = new BitmapUtils(getContext());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Asks for a very large AT_MOST height, so the grid lays out all its rows at full height
        // instead of scrolling inside a fixed box.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    private String[] paths;

    public void init(Context context, String photoString) {
        // One path gives 1 column, 2 or 4 paths give 2, and 3 or five and more give 3; for example
        // "a,b,c,d" splits into 4 and gets 2 columns.
        paths = photoString.split(symbol);
        if (paths.length <= 4 && paths.length != 3) {
            if (paths.length == 4 || paths.length == 2) {
                this.setNumColumns(2);
            } else {
                this.setNumColumns(1);
            }
        } else {
            this.setNumColumns(3);
        }
        this.setAdapter(new gridViewAdapter(context, paths));
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    private class gridViewAdapter extends BaseAdapter {
        Context mcontext;
        String[] paths;


        gridViewAdapter(Context context, String[] paths) {
            this.paths = paths;
            mcontext = context;
        }

        @Override
        public int getCount() {
            return paths.length;
        }

        @Override
        public Object getItem(int position) {
            return paths[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // Reuses a recycled view when the grid supplies one, so no new ImageView is created on
            // scroll.
            if (convertView == null) {
                imageView = new ImageView(getContext());
            } else {
                imageView = (ImageView) convertView;
            }
            // Gives each tile a height equal to one column's width, assuming no spacing: with
            // mWidth 900 and 3 columns each tile is 300 tall.
            if (getNumColumns() == 3) {
                imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mWidth / 3));
            } else if (getNumColumns() == 2) {
                imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mWidth / 2));
            } else if (getNumColumns() == 1) {
                imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mWidth));
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Complete URLs load as given; any other path is appended to a fixed base address.
            if (ToOther.isCompleteUrl(paths[position])) {
                Picasso.with(getContext()).load(paths[position]).noFade().into(imageView);
            } else {
                Picasso.with(getContext()).load("http://www.images.example" + paths[position]).noFade().into(imageView);
            }
            return imageView;
        }
    }


}
