/*
 * A borderless, untitled dialog whose button counts down once per second and reports completion
 * through okCallBack. A Timer thread decrements count and posts the new value to a main-thread
 * Handler, which relabels the button and, at zero, calls countEnd and cancels the timer. Tapping
 * the button ends early: it dismisses, calls countEnd and cancels the timer. setCountOkCallback
 * must be called before either path runs, since callBack is used without a check.
 */
package com.example.admin.haidiaoapp.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.example.admin.haidiaoapp.R;

import java.util.Timer;
import java.util.TimerTask;

public class CountDialog extends DialogFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    View v;
    Button b;
    okCallBack callBack;
    Handler handler;
    Timer timer;
    /**
     * Starting value; the first tick runs at once and decrements it, so the label starts at 29 and
     * reaches 0 after about 29 seconds.
     */
    int count=30;
    TimerTask task;
    public CountDialog() {
        // Required empty public constructor
    }
    public static CountDialog newInstance(String param1, String param2) {
        CountDialog fragment = new CountDialog();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE,R.style.Dialog_No_Border);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v= inflater.inflate(R.layout.fragment_count_dialog, container, false);
        b= (Button) v.findViewById(R.id.count_button);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callBack.countEnd();
                timer.cancel();
            }
        });
        // Created in onCreateView on the main thread, so handleMessage can touch the button even
        // though the timer ticks on a background thread.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                b.setText("确定("+msg.what+")");
                super.handleMessage(msg);
                if(msg.what==0){
                    callBack.countEnd();
                    timer.cancel();
                }
            }
        };
        timer=new Timer();
        task=new TimerTask() {
            @Override
            public void run() {
                count--;
                // The remaining seconds travel in msg.what, e.g. count 30 becomes 29 and the label
                // reads "确定(29)".
                Message msg=handler.obtainMessage();
                msg.what=count;
                handler.sendMessage(msg);
            }
        };
        // Zero delay, then every 1000 ms; the timer keeps firing until cancel is called.
        timer.schedule(task,0,1000);
        return v;
    }

    @Override
    public void onDestroyView() {
        if (timer != null) {
            timer.cancel();
        }
        if (handler != null) {
            // Drops ticks already queued before the cancel, so none can relabel a destroyed view
            // or call countEnd after teardown.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    public void setCountOkCallback(okCallBack callback){
        callBack=callback;
    }
    public interface okCallBack{
        void countEnd();
    }
}
