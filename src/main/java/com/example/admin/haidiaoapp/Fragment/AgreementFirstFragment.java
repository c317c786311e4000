/*
 * First step of an agreement form: collects an Alipay account twice and a name, and checks them in
 * order when the next button is tapped. The first failed check shows a toast and stops; when all
 * checks pass, the trimmed account and name go to the listener's firstCallback, then
 * moveToPager(1). The listener must be set through setFirstCallback before the button is used. The
 * listener interface declared here is also used by the second step.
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
import com.example.admin.haidiaoapp.utils.ToOther;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AgreementFirstFragment extends Fragment {

    /**
     * Null until setFirstCallback is called; the next button dereferences it only after every
     * check has passed.
     */
    AggreementAuthListenner listenner;
    Button nextBt;
    EditText AlipayEt;
    EditText AlipayEtRepet;
    EditText AlipayName;
    public static AgreementFirstFragment newInstance() {
        return new AgreementFirstFragment();
    }

    public AgreementFirstFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v=inflater.inflate(R.layout.fragment_agreement_first, container, false);
        nextBt= (Button) v.findViewById(R.id.car_next_bt);
        AlipayEt= (EditText) v.findViewById(R.id.alipay_number);
        AlipayEtRepet= (EditText) v.findViewById(R.id.alipay_number_repet);
        AlipayName= (EditText) v.findViewById(R.id.alipay_name);
        nextBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each value is trimmed before it is checked, so input made only of spaces counts
                // as empty.
                if(AlipayEt.getText().toString().trim().isEmpty()){
                    Toast.makeText(getActivity(),"请填写支付宝账号",Toast.LENGTH_SHORT).show();
                }
                else if(!ToOther.isMobile(AlipayEt.getText().toString().trim())&&
                        !ToOther.isEmail(AlipayEt.getText().toString().trim())){
                    Toast.makeText(getActivity(),"请输入正确的支付宝账号",Toast.LENGTH_SHORT).show();
                } else if(AlipayEtRepet.getText().toString().trim().isEmpty()){
                    Toast.makeText(getActivity(),"请再次填写支付宝账号",Toast.LENGTH_SHORT).show();
                } else if(!AlipayEt.getText().toString().trim().equals(AlipayEtRepet.getText().toString().trim())){
                    Toast.makeText(getActivity(),"支付宝账号两次填写不一致",Toast.LENGTH_SHORT).show();
                }
                // Once the account passes, the name must be non-empty, only Han characters, at least two.
                else if(AlipayName.getText().toString().trim().isEmpty()){
                    Toast.makeText(getActivity(),"请填写支付宝姓名！",Toast.LENGTH_SHORT).show();
                } else if(!isHanZi(AlipayName.getText().toString().trim())){
                    Toast.makeText(getActivity(),"支付宝姓名只能是汉字!",Toast.LENGTH_SHORT).show();
                }else if(AlipayName.getText().toString().trim().length()<2){
                    Toast.makeText(getActivity(),"支付宝姓名最少两个汉字！",Toast.LENGTH_SHORT).show();
                } else{
                    listenner.firstCallback(AlipayEt.getText().toString().trim(),AlipayName.getText().toString().trim());
                    listenner.moveToPager(1);
                }
            }
        });
        return v;
    }

    /**
     * Finds the first run of characters in the range U+4E00–U+9FA5 and returns true only if that
     * run is the whole string. A Han name followed by a Latin letter matches only the Han part,
     * which differs from the input, so the result is false; an empty string has no match and also
     * gives false.
     */
    public boolean isHanZi(String txt){
        boolean result = false;
        final String regex_str = "[\\u4e00-\\u9fa5]+";
        final Pattern p_str = Pattern.compile(regex_str);
        final Matcher m = p_str.matcher(txt);
        if(m.find()){
            if(m.group(0).equals(txt)){
                result = true;
            }
        }
        return result;
    }

    public void setFirstCallback(AggreementAuthListenner listener){
        listenner=listener;
    }
    /**
     * Callbacks shared by both steps: firstCallback comes from step one, secondCallback and
     * howToChangeFragment(0, 1 or 2) from step two, and moveToPager takes 1 to go forward from
     * step one and 0 to go back from step two.
     */
    public interface AggreementAuthListenner{
        void firstCallback(String account,String name);
        void secondCallback();
        void howToChangeFragment(int fragment);
        void moveToPager(int page);
    }

}
