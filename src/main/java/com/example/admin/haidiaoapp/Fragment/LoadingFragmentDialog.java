/*
 * Shows a loading dialog with an animated GIF and an optional caption. Argument one is the
 * caption. Argument two equal to HIDE hides the caption view. show and dismiss keep an isShow flag
 * that callers can query.
 */
package com.example.admin.haidiaoapp.Fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.View.GifView;

/**
 * A simple {@link DialogFragment} subclass showing a loading animation.
 */
public class LoadingFragmentDialog extends DialogFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    GifView bar;
    TextView tv;
    View v;

    /**
     * Pass as the second newInstance argument to hide the caption.
     */
    public static final String HIDE = "hide_r_t";

    boolean isShow = false;


    public LoadingFragmentDialog() {
        // Required empty public constructor
    }


    public static LoadingFragmentDialog newInstance(String param1, String param2) {
        LoadingFragmentDialog fragment = new LoadingFragmentDialog();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_No_Border);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_loading_fragment_dialog, container, false);
        bar = (GifView) v.findViewById(R.id.dialog_loading_bar);
        bar.setMovieResource(R.mipmap.loading_gif);
        tv = (TextView) v.findViewById(R.id.dialog_loading_text);
        // The caption is still set below even when hidden, so a later setText updates an invisible
        // view.
        if (mParam2 != null && mParam2.equals(HIDE)) {
            tv.setVisibility(View.GONE);
        }
        tv.setText(mParam1);

        return v;
    }


    /**
     * tv exists only after onCreateView, so this needs the view to be created first.
     */
    public void setText(String content) {
        tv.setText(content);
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        // isShow is set before the call and cleared again if show throws. The exception is
        // dropped.
        isShow = true;
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            isShow = false;
        }
    }

    /**
     * The flag is cleared first. super.dismiss runs only when the fragment has a FragmentManager,
     * so dismissing one that was never attached just resets the flag.
     */
    @Override
    public void dismiss() {
        isShow = false;
        if (getFragmentManager() != null) {
            super.dismiss();
        }
    }

    /**
     * Reports the flag, not actual visibility: true from a show call that did not throw until the
     * next dismiss.
     */
    public boolean isShow() {
        return isShow;
    }
}
