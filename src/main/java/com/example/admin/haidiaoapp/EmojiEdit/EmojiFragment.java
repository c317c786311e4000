/*
 * Emoji panel fragment that builds a grid of 80 emoji and writes the tapped one into a target
 * EditText, while its delete button sends a backspace key press to that field. The host wires it
 * through setEditTextHolder, setFragmentHeight, setCheckable and setTotal; these may be called
 * before or after the view exists, since the height is stored and reapplied in onCreateView and
 * the rest are read at each use. With no target EditText, both inserting and deleting do nothing.
 */
package com.example.admin.haidiaoapp.EmojiEdit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.admin.haidiaoapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板（放在布局的fragment标签中）：点一个表情插入到输入框光标处，删除键删掉光标前一个字符。
 * 表情用系统自带的Unicode表情字符（U+1F600到U+1F64F）。
 */
public class EmojiFragment extends Fragment {
    private EditText editText;
    private View rootView;
    private int fragmentHeight = -1;
    // 为true时插入表情前检查字数不超过total
    private boolean checkable = false;
    /**
     * The default of Integer.MAX_VALUE means no limit, even when checkable is true.
     */
    private int total = Integer.MAX_VALUE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_emoji, container, false);
        GridView grid = (GridView) rootView.findViewById(R.id.emoji_grid);
        final List<String> emojis = new ArrayList<String>();
        // Code points above U+FFFF need Character.toChars, which returns a surrogate pair, so each
        // emoji String has length 2; 0x1F64F minus 0x1F600 plus one gives 80 entries.
        for (int cp = 0x1F600; cp <= 0x1F64F; cp++) {
            emojis.add(new String(Character.toChars(cp)));
        }
        grid.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, emojis) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses ArrayAdapter's text row and only centers it and enlarges the font to
                // 24sp.
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(24);
                return tv;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                input(emojis.get(position));
            }
        });
        rootView.findViewById(R.id.emoji_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editText != null) {
                    // A DOWN then UP KEYCODE_DEL pair lets the EditText's own key handling do the
                    // deletion instead of editing the text here.
                    editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                }
            }
        });
        // If setFragmentHeight ran before the view existed, only the field was stored, so the
        // height is applied now that rootView is set.
        if (fragmentHeight > 0) {
            setFragmentHeight(fragmentHeight);
        }
        return rootView;
    }

    private void input(String emoji) {
        if (editText == null) {
            return;
        }
        Editable text = editText.getText();
        // Example with total 140: a 139-char text plus a 2-char emoji gives 141, so the emoji is
        // refused with a toast; length counts UTF-16 chars, so each emoji uses two.
        if (checkable && text.length() + emoji.length() > total) {
            Toast.makeText(getActivity(), "最多输入" + total + "字", Toast.LENGTH_SHORT).show();
            return;
        }
        // Selection can be -1 when there is no cursor, and clamping to 0 inserts at the start
        // then; min and max order the ends because a backward selection has start after end, and a
        // non-empty selection is replaced by the emoji.
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        text.replace(Math.min(start, end), Math.max(start, end), emoji);
    }

    /**
     * 表情插入到这个输入框
     */
    public void setEditTextHolder(EditText editText) {
        this.editText = editText;
    }

    /**
     * 面板高度（与软键盘同高）
     */
    public void setFragmentHeight(int height) {
        fragmentHeight = height;
        if (rootView != null) {
            // Falls back to new MATCH_PARENT params when none are attached yet, then sets the
            // height either way.
            ViewGroup.LayoutParams lp = rootView.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            }
            lp.height = height;
            rootView.setLayoutParams(lp);
        }
    }

    /**
     * Turns the total length check in input on or off; it is read at each insert, so a change
     * takes effect on the next tap.
     */
    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    /**
     * 输入框允许的最多字数
     */
    public void setTotal(int total) {
        this.total = total;
    }
}
