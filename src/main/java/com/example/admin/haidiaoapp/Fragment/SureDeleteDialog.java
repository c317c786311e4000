/*
 * Confirmation dialog with two buttons: confirm reports flag 1 through the
 * DeleteActivityDialog.Callback given to setCallback, and both buttons close the dialog. Without a
 * callback, confirm just closes it.
 */
package com.example.admin.haidiaoapp.Fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.admin.haidiaoapp.R;

/**
 * 删除前的确认框。确定时回调returnReasonFlag(1)，取消只关闭。
 */
public class SureDeleteDialog extends DialogFragment implements View.OnClickListener {
    DeleteActivityDialog.Callback callback;

    public SureDeleteDialog() {
        // Required empty public constructor
    }

    /**
     * 与DeleteActivityDialog同样的创建方式，这个对话框不用参数
     */
    public static SureDeleteDialog newInstance(String param1, String param2) {
        // Both parameters are ignored.
        return new SureDeleteDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle only takes effect if it is called before the dialog is built, so it runs at the
        // start of onCreate to drop the title bar and apply the borderless theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_No_Border);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sure_delete_dialog, container, false);
        v.findViewById(R.id.sure_delete_confirm).setOnClickListener(this);
        v.findViewById(R.id.sure_delete_cancel).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button reports, and only when a callback is set; any click, including
        // cancel, falls through to dismiss.
        if (v.getId() == R.id.sure_delete_confirm && callback != null) {
            callback.returnReasonFlag(1);
        }
        dismiss();
    }

    public void setCallback(DeleteActivityDialog.Callback callback) {
        this.callback = callback;
    }
}
