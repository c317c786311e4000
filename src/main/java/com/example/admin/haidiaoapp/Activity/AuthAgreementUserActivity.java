/*
 * Runs a two-page publisher verification flow: the first page collects an Alipay account number
 * and name, the second collects three ID photos, and a final request submits them together. The
 * pages sit in a ViewPager and are switched by setCurrentItem calls made from the fragment
 * callbacks. Each page change slides an indicator and recolours the two step titles. Photos are
 * taken in an UploadPictureFragment that reports back through showPhoto, which sets one of three
 * flags. doNet sends the request only when all three flags are set, and the NetUtils callbacks
 * then either close the activity or show the server's message.
 */
package com.example.admin.haidiaoapp.Activity;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.admin.haidiaoapp.Dao.CodeAndMessage;
import com.example.admin.haidiaoapp.Fragment.AgreementFirstFragment;
import com.example.admin.haidiaoapp.Fragment.AgreementSecondFragment;
import com.example.admin.haidiaoapp.Fragment.LoadingFragmentDialog;
import com.example.admin.haidiaoapp.Fragment.UploadPictureFragment;
import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.View.NoScrollViewPager;
import com.example.admin.haidiaoapp.utils.InitTitle;
import com.example.admin.haidiaoapp.utils.L;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;
import com.example.admin.haidiaoapp.utils.ToastUtil;
import com.example.admin.haidiaoapp.widget.ImageText;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for both agreement fragments, the photo upload fragment and the network
 * helper, so every step of the flow returns here.
 */
public class AuthAgreementUserActivity extends HDBaseActivity implements AgreementFirstFragment.AggreementAuthListenner,UploadPictureFragment.photoCallback,NetUtils.resultCallBack{
    ImageView skipIv;
    ImageText title1;
    ImageText title2;
    NoScrollViewPager carViewPager;
    public List<Fragment> fragmentsList;
    AgreementFirstFragment firstFragment;
    AgreementSecondFragment secondFragment;
    FragmentManager fm;
    /**
     * Holds the most recently opened upload screen; each howToChangeFragment call replaces it.
     */
    UploadPictureFragment uploadPictureFragment;
    /**
     * Stored by firstCallback and sent unchanged as query parameters in doNet.
     */
    String alipayNumber;
    String alipayName;
    private TextView left_text;
    boolean drive;//是否已上传身份证正面
    boolean move;//是否已上传身份证背面
    boolean take;//是否已上传手持身份证的照片
    int code;
    LoadingFragmentDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_agreement_user);
        // initView must run before initEvent, because the page listener is attached to the
        // carViewPager that initView looks up.
        initTitle();
        initView();
        initEvent();
    }

    private void initEvent() {
        carViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Also fires for setCurrentItem calls, so firstCallback and moveToPager update the
                // indicator and titles too; positions other than 0 and 1 move the indicator but
                // leave the titles as they are.
                moveSkip(position);
                switch (position){
                    case 0:
                        doOneTitle();
                        break;
                    case 1:
                        doTwoTitle();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initTitle() {
        InitTitle title = new InitTitle(this);
        title.initTitle(R.mipmap.goback,"发布者认证","");
        title.setOnleftBack();
    }


    private void initView() {
        left_text = (TextView)findViewById(R.id.left_button);
        skipIv = (ImageView) findViewById(R.id.skip_image);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) skipIv.getLayoutParams();
        // The indicator is half the screen wide, one half per page, which matches the width/2
        // offset in moveSkip; e.g. on a 1080-pixel-wide screen it is 540 wide.
        params.width = getResources().getDisplayMetrics().widthPixels/2;
        skipIv.setLayoutParams(params);
        title1 = (com.example.admin.haidiaoapp.widget.ImageText) findViewById(R.id.car_title_one);
        title2 = (com.example.admin.haidiaoapp.widget.ImageText) findViewById(R.id.car_title_two);
        title1.setText("填写支付宝账号信息");
        title1.setImage(R.mipmap.car_auth_one_image);
        // Page 0 is shown first, so step one starts with the active image and colour and step two
        // with the inactive ones; doOneTitle restores this same state.
        title1.setColor(0xff84bf34);
        title2.setText("上传真实身份信息");
        title2.setImage(R.mipmap.car_auth_two_no_image);
        title2.setColor(0xff91a8b8);
        firstFragment = AgreementFirstFragment.newInstance();
        // Both fragments report back to this activity, and its callbacks drive the page changes
        // and the submission.
        firstFragment.setFirstCallback(this);
        secondFragment = AgreementSecondFragment.newInstance();
        secondFragment.setSecondCallback(this);
        fragmentsList = new ArrayList<>();
        fragmentsList.add(firstFragment);
        fragmentsList.add(secondFragment);
        carViewPager = (NoScrollViewPager) findViewById(R.id.car_viewpager);
        carViewPager.setNoScroll(true);
        carViewPager.setAdapter(new CarViewPagerAdapter(getSupportFragmentManager()));
        fm = getSupportFragmentManager();
    }

    void doOneTitle(){
        title1.setImage(R.mipmap.car_auth_one_image);
        title1.setColor(0xff84bf34);
        title2.setImage(R.mipmap.car_auth_two_no_image);
        title2.setColor(0xff91a8b8);
    }
    void doTwoTitle(){
        title1.setImage(R.mipmap.car_auth_one_no_image);
        title1.setColor(0xff91a8b8);
        title2.setImage(R.mipmap.car_auth_two_image);
        title2.setColor(0xff84bf34);
    }

    @Override
    public void firstCallback(String aliNumber,String aliName) {
        hideInputMethod();
        // Switching to page 1 triggers onPageSelected, which slides the indicator and swaps the
        // title highlights.
        carViewPager.setCurrentItem(1);
        alipayNumber = aliNumber;
        alipayName = aliName;
    }

    @Override
    public void secondCallback() {
        // Whether anything is sent is decided in doNet, from the three photo flags.
        doNet();
    }

    @Override
    public void moveToPager(int position) {
        carViewPager.setCurrentItem(position);

    }

    class CarViewPagerAdapter extends FragmentStatePagerAdapter {

        public CarViewPagerAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            // Returns the instances built in initView, which already have their callbacks set,
            // instead of creating new ones.
            return fragmentsList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentsList.size();
        }
    }

    @Override
    public void howToChangeFragment(int what) {
        // Each code opens the upload screen in its own mode: 0 with "f", 1 with "b", 2 with
        // "take". The fragment goes into the root content container android.R.id.content, not into
        // the pager.
        switch (what){
            case 0:
                uploadPictureFragment = UploadPictureFragment.newInstance("f");
                fm.beginTransaction().replace(android.R.id.content,uploadPictureFragment).commit();
                break;
            case 1:
                uploadPictureFragment = UploadPictureFragment.newInstance("b");
                fm.beginTransaction().replace(android.R.id.content,uploadPictureFragment).commit();
                break;
            case 2:
                uploadPictureFragment = UploadPictureFragment.newInstance("take");
                fm.beginTransaction().replace(android.R.id.content,uploadPictureFragment).commit();
                break;
        }
        // commit only schedules the transaction, so this callback is set before the new fragment's
        // lifecycle runs.
        uploadPictureFragment.setPhotoCallback(this);
    }
    private void doNet() {
        // All three photos must be marked; otherwise a toast names the first missing one, checked
        // in the order front, back, handheld.
        if(drive&&move&&take) {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("s", "/User/getUserAuthInfo");
            // User id and token come from saved preferences, and the request names its action
            // through the s parameter.
            params.addQueryStringParameter("user_id", String.valueOf(PreferencesUtils.getInt(this, "id")));
            params.addQueryStringParameter("token", PreferencesUtils.getString(this, "token"));
            params.addQueryStringParameter("alipay_number", alipayNumber);
            params.addQueryStringParameter("alipay_name", alipayName);
            // This activity is passed as the resultCallBack, and succuss casts the result to the
            // CodeAndMessage given here.
            NetUtils.getData(this, params, new CodeAndMessage());
        }
        else if(!drive) {
                ToastUtil.showMessage("您还没有上传身份证正面的照片~");
        }
        else if (!move){
            ToastUtil.showMessage("您还没有上传身份证背面的照片~");
        }
        else
            ToastUtil.showMessage("您还没有上传手持身份证的照片~");
    }

    @Override
    public void faild(int errorCode) {
        ToastUtil.showMessage(R.string.net_fail);
    }

    @Override
    public void succuss(Object result) {
        CodeAndMessage codeAndMessage = (CodeAndMessage) result;
        // Code 1 counts as accepted: the user is told to wait for review and the activity closes.
        // Any other code shows the server's message and keeps the form open.
        if(codeAndMessage.getCode()==1) {
            ToastUtil.showMessage("信息提交成功，请等待审核");
            finish();
        }
        else
            ToastUtil.showMessage(codeAndMessage.getMessage());

    }

    @Override
    public void showPhoto(int which,File file) {
        // Here the codes are 1, 2 and 3 (front, back, handheld), unlike the 0 to 2 codes of
        // howToChangeFragment. Each case decodes the file scaled to its ImageView slot and marks
        // that photo as provided.
        switch (which) {
            case 1:
                secondFragment.setIdCardFBitmap(protectM(secondFragment.getIdCardF(), file));
                drive = true;
                break;
            case 2:
                secondFragment.setIdCardBBitmap(protectM(secondFragment.getIdCardB(), file));
                move = true;
                break;
            case 3:
                secondFragment.setTakeIdCardBitmap(protectM(secondFragment.getTakeIdCard(), file));
                take = true;
                break;
        }
    }
    private Bitmap protectM(ImageView iv,File file) {
        //压缩图片
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image dimensions into options; no pixels are loaded, and
        // the returned bitmap is null.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(file.toString(), options);
        int temp = iv.getHeight() > iv.getWidth() ? iv.getHeight() : iv.getWidth();
        // Integer division of the image width by the larger side of the target view; e.g. a
        // 3000-wide photo for a 600x400 view gives 5, while a 500-wide photo gives 0, which the
        // decoder treats like 1, meaning full size.
        options.inSampleSize = options.outWidth / temp;
        options.inJustDecodeBounds = false;
        //加载到内存
        bitmap = BitmapFactory.decodeFile(file.toString(), options);
        L.e("protectM", String.valueOf(options.inSampleSize));
        return bitmap;
    }

    private void moveSkip(int position) {
        int width = getResources().getDisplayMetrics().widthPixels;
        if(position==0){
            // Position 0 returns the indicator to its start, under step one.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(skipIv,"translationX",0);
            objectAnimator.setDuration(200).start();
        }
        else{
            // Any other position slides it by half the screen width, e.g. 540 pixels on a
            // 1080-wide display, so it sits under step two; both animations last 200 ms.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(skipIv,"translationX",width/2);
            objectAnimator.setDuration(200).start();
        }
    }

}
