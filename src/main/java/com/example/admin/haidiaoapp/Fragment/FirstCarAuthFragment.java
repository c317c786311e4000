/*
 * Runs the first step of a car-owner sign-up form, which collects a real name, an ID card number,
 * an Alipay account typed twice and the Alipay account name. Tapping the next button checks the
 * fields in a fixed order and shows a toast for the first check that fails. If every check passes,
 * it hands the values to the host's listener, asks the host to move to pager index 1, and caches
 * name, ID and account in static SaveSth fields. Once carIsSaved is set, a later onCreateView
 * refills those three fields. SetFirstFragmentListener must be called before the button is tapped.
 */
package com.example.admin.haidiaoapp.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.utils.IdCheckUtil;
import com.example.admin.haidiaoapp.utils.SaveSth;
import com.example.admin.haidiaoapp.utils.ToOther;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A simple {@link Fragment} subclass.
 */
public class FirstCarAuthFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Host callback set through SetFirstFragmentListener; the click handler calls it with no null
     * check, so it must be set before the first tap.
     */
    InteralViewListenner listenner;

    /**
     * Callback the host implements; ThirdCarAuthFragment uses this same interface for its own
     * buttons, so both steps report to one listener.
     */
    public interface InteralViewListenner {
        void onFirstButtonOnClick(String name, String id, String bank, String bankName);

        void onSecondButtonOnClick(String model, String height, String weight);

        void onThitdButtonOnClick(String drive, String move, String pic);

        void moveToPager(int index);

        void howToChangeFragment(int flag);
    }

    Button nextBt;
    EditText NameEt, IdEt, AlipayEt, AlipayEtRepet, AlipayEtName;

    public FirstCarAuthFragment() {
        // Required empty public constructor
    }

    /**
     * @return A new instance of fragment FirstCarAuthFragment.
     */
    public static FirstCarAuthFragment newInstance(String param1, String param2) {
        // The arguments go into a Bundle so they survive the fragment being recreated; onCreate
        // reads them back.
        FirstCarAuthFragment fragment = new FirstCarAuthFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_first_car_auth, container, false);
        nextBt = (Button) v.findViewById(R.id.car_next_bt);
        NameEt = (EditText) v.findViewById(R.id.car_name_et);
        IdEt = (EditText) v.findViewById(R.id.car_id_et);
        AlipayEt = (EditText) v.findViewById(R.id.alipay_number);
        AlipayEtRepet = (EditText) v.findViewById(R.id.alipay_number_repet);
        AlipayEtName = (EditText) v.findViewById(R.id.alipay_name);
        // Only name, ID and account are restored; the repeat-account and Alipay-name fields come
        // back empty and must be typed again.
        if (SaveSth.carIsSaved){
            setText(SaveSth.factName,SaveSth.userId,SaveSth.alipayNumber);
        }
        nextBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each check runs only if the one before passed. For example, the name "张" is
                // empty-checked, passes isHanZi, then fails the length check (1 < 2), so only the
                // two-character toast is shown and the ID field is never looked at.
                if (NameEt.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getActivity(), "请填写姓名! ", Toast.LENGTH_SHORT).show();
                } else if (isHanZi(NameEt.getText().toString().trim())) {
                    if (NameEt.getText().toString().trim().length() >= 2) {
                        if (IdEt.getText().toString().trim().isEmpty()) {
                            Toast.makeText(getActivity(), "请填写身份证号!", Toast.LENGTH_SHORT).show();
                        } else if (IdCheckUtil.IDCardValidate(IdEt.getText().toString().trim())) {
                            if (AlipayEt.getText().toString().trim().isEmpty()) {
                                Toast.makeText(getActivity(), "请填写支付宝账号! ", Toast.LENGTH_SHORT).show();
                            } else if (ToOther.isMobile(AlipayEt.getText().toString().trim()) || ToOther.isEmail(AlipayEt.getText().toString().trim())) {
                                if (AlipayEtRepet.getText().toString().trim().isEmpty()) {
                                    Toast.makeText(getActivity(), "请再次填写支付宝账号! ", Toast.LENGTH_SHORT).show();
                                } else if (AlipayEt.getText().toString().trim().equals(AlipayEtRepet.getText().toString().trim())) {
                                    if (AlipayEtName.getText().toString().trim().isEmpty()) {
                                        Toast.makeText(getActivity(), "请填写支付宝姓名！", Toast.LENGTH_SHORT).show();
                                    } else if (isHanZi(AlipayEtName.getText().toString().trim())) {
                                        if (AlipayEtName.getText().toString().trim().length() >= 2) {
                                            // The fourth argument is the Alipay account name,
                                            // passed into the parameter called bankName. Every
                                            // value is trimmed.
                                            listenner.onFirstButtonOnClick(
                                                    NameEt.getText().toString().trim().trim(),
                                                    IdEt.getText().toString().trim(),
                                                    AlipayEt.getText().toString().trim(),
                                                    AlipayEtName.getText().toString().trim());
                                            listenner.moveToPager(1);
                                            // The cache stores the raw, untrimmed text, unlike the
                                            // trimmed values just sent to the listener.
                                            SaveSth.factName=NameEt.getText().toString();
                                            SaveSth.userId=IdEt.getText().toString();
                                            SaveSth.alipayNumber=AlipayEt.getText().toString();

                                            // Read in onCreateView to decide whether to refill the
                                            // fields when the view is rebuilt.
                                            SaveSth.carIsSaved=true;
                                        } else {
                                            Toast.makeText(getActivity(), "支付宝姓名最少两个汉字！", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(getActivity(), "支付宝姓名只能是汉字!", Toast.LENGTH_SHORT).show();
                                    }

                                } else {
                                    Toast.makeText(getActivity(), "支付宝账号两次填写不一致! ", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getActivity(), "请输入正确的支付宝账号! ", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), IdCheckUtil.errorInfo, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "姓名最少两个汉字!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "姓名只能是汉字! ", Toast.LENGTH_SHORT).show();
                }


            }
        });
        return v;
    }

    public void SetFirstFragmentListener(InteralViewListenner listener) {
        listenner = listener;
    }

    /**
     * find() locates the first run of characters in U+4E00–U+9FA5, and the string passes only if
     * that run is the whole string. "张三" passes; "张a" fails because the first run "张" is not the
     * whole string; an empty string fails because find() matches nothing.
     */
    public boolean isHanZi(String str) {
        String regex = "[\\u4e00-\\u9fa5]+";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        if (m.find() && m.group(0).equals(str)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only for exactly 16 or exactly 19 digits with nothing else. A 16-digit string passes, a
     * 17-digit one fails, and a 16-digit string with a space fails.
     */
    public boolean bankIdCheck(String idNum) {
        if (idNum.matches("^\\d{19}$") || idNum.matches("^\\d{16}$")) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Writes into views found in onCreateView, so it must not run before the view exists.
     */
    public void setText(String name, String id, String BankNum) {
        NameEt.setText(name);
        IdEt.setText(id);
        AlipayEt.setText(BankNum);
    }


}
