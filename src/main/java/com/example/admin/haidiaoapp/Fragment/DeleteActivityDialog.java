/*
 * A dialog that asks for a cancellation reason from two mutually exclusive checkboxes and returns
 * 1 or 2 through Callback.returnReasonFlag on confirm. The param1/param2 arguments decide the
 * starting state: "1" and "0" hides the personal-reason row and pre-checks the first box; any
 * other pair starts with both unchecked. Confirm with nothing checked only shows a toast and keeps
 * the dialog open; cancel dismisses without calling back.
 */
package com.example.admin.haidiaoapp.Fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.admin.haidiaoapp.R;

public class DeleteActivityDialog extends DialogFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    View v;
    CheckBox cb1,cb2;
    Button confirmBt,cancelBt;
    /**
     * 1 for the first checkbox, 2 for the second; set only on a valid confirm.
     */
    int reasonFlag;
    Callback callback;
    LinearLayout container2;

    public DeleteActivityDialog() {
        // Required empty public constructor
    }
    public static DeleteActivityDialog newInstance(String param1, String param2) {
        DeleteActivityDialog fragment = new DeleteActivityDialog();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // The style has to be set before the dialog is built in onCreateDialog, which runs after
        // onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE,R.style.Dialog_No_Border);
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v= inflater.inflate(R.layout.fragment_delete_activity_dialog, container, false);
        cb1= (CheckBox) v.findViewById(R.id.delete_act_reason1c);
        cb2= (CheckBox) v.findViewById(R.id.delete_act_reason2c);
        confirmBt= (Button) v.findViewById(R.id.delete_act_reason_confirm);
        cancelBt= (Button) v.findViewById(R.id.delete_act_reason_cancel);
        container2= (LinearLayout) v.findViewById(R.id.personal_reason);
        // Needs arguments from newInstance; without them mParam1 and mParam2 stay null.
        if (mParam1.equals("1")&&mParam2.equals("0")) {
            container2.setVisibility(View.GONE);
            cb1.setChecked(true);
        }else{
            cb1.setChecked(false);
            cb2.setChecked(false);
        }
        // Listeners are attached after the initial setChecked calls, so the starting state does
        // not run onCheckedChanged.
        cb1.setOnCheckedChangeListener(this);
        cb2.setOnCheckedChangeListener(this);
        confirmBt.setOnClickListener(this);
        cancelBt.setOnClickListener(this);
        return v;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.delete_act_reason1c:
                // Clearing the other box fires this listener again with isChecked false, which
                // does nothing, so there is no loop; both boxes can still end up unchecked.
                if (isChecked){
                    cb2.setChecked(false);
                }
                break;
            case R.id.delete_act_reason2c:
                if (isChecked){
                    cb1.setChecked(false);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.delete_act_reason_confirm:
                // First box wins when checked, giving 1; otherwise only the second can be checked,
                // giving 2. setCallback must have been called, since callback is used without a
                // check.
                if (cb1.isChecked()||cb2.isChecked()){
                    if (cb1.isChecked()){
                        reasonFlag=1;
                        callback.returnReasonFlag(reasonFlag);
                        dismiss();
                    }else {
                        reasonFlag=2;
                        callback.returnReasonFlag(reasonFlag);
                        dismiss();
                    }
                }else {
                    Toast.makeText(getActivity(), "选择取消的原因", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.delete_act_reason_cancel:
                dismiss();
                break;
        }
    }
    public interface Callback{
        void returnReasonFlag(int reasonFlag);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
