/*
 * Runs a three-step car owner verification flow: a pager with swiping turned off holds three step
 * fragments, which pass their form values back through listener callbacks and can ask the activity
 * to change page. Each page change slides an indicator image by a third of the screen width and
 * recolours the three step headers. For each of the three photos, a guide fragment replaces the
 * whole content area and reports back through showPhoto. That call decodes the chosen file into
 * one of the third step's image views and sets that photo's flag. Submitting from the third step
 * sends the stored owner and car fields only once all three flags are set, and the activity closes
 * when the response code is 1.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.admin.haidiaoapp.Dao.CodeAndMessage;
import com.example.admin.haidiaoapp.Fragment.DriveGuideFragment;
import com.example.admin.haidiaoapp.Fragment.FirstCarAuthFragment;
import com.example.admin.haidiaoapp.Fragment.LoadingFragmentDialog;
import com.example.admin.haidiaoapp.Fragment.SecondCarAuthFragment;
import com.example.admin.haidiaoapp.Fragment.ThirdCarAuthFragment;
import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.View.NoScrollViewPager;
import com.example.admin.haidiaoapp.utils.InitTitle;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;
import com.example.admin.haidiaoapp.utils.ToastUtil;
import com.example.admin.haidiaoapp.widget.ImageText;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CarOwnerAccreditationActivity extends HDBaseActivity implements View.OnClickListener, FirstCarAuthFragment.InteralViewListenner ,NetUtils.resultCallBack, DriveGuideFragment.photoCallback{

    private TextView left_text;
    private ImageView skipIv;
    private NoScrollViewPager carViewPager;
    ImageText title1,title2,title3;
    FirstCarAuthFragment firstFragment;
    SecondCarAuthFragment secondFragment;
    ThirdCarAuthFragment thirdFragment;
    public List<Fragment> fragmentsList;
    LoadingFragmentDialog dialog;
    int code;
    FragmentManager fm;
    DriveGuideFragment driveGuideFragment;
    /**
     * Owner details from the first step's callback. They stay null until that callback runs and
     * are sent unchanged as query parameters.
     */
    String factName, userId,bankId,alipayName;
    /**
     * Car details from the second step. carLocation and carId are joined with no separator to form
     * car_number.
     */
    String carLocation, carId,carType;
    /**
     * Set by showPhoto for photo slots 1, 2 and 3. doNet will not submit until all three are true,
     * and nothing here resets them.
     */
    boolean drive,move,take;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_owner_accreditation);
        initTitle();
        initView();
        initEvent();
    }

    private void initEvent() {
        // Only onPageSelected does work here; a position outside 0–2 still moves nothing and
        // leaves the headers as they were.
        carViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                moveSkip(position);
                switch (position){
                    case 0:
                        doOneTitle();
                        break;
                    case 1:
                        doTwoTitle();
                        break;
                    case 2:
                        doThreeTitle();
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
        title.initTitle(R.mipmap.goback, "车主认证", "");
        title.setOnleftBack();
    }

    private void initView() {
        left_text = (TextView) findViewById(R.id.left_button);
        skipIv = (ImageView) findViewById(R.id.skip_image);
        // The indicator is one third of the screen wide, matching the offsets that moveSkip uses,
        // so it covers exactly one step header.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) skipIv.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels / 3;
        skipIv.setLayoutParams(params);
        title1 = (ImageText) findViewById(R.id.car_title_one);
        title2 = (ImageText) findViewById(R.id.car_title_two);
        title3 = (ImageText) findViewById(R.id.car_title_three);
        title1.setText("填写车主信息");
        title1.setImage(R.mipmap.car_auth_one_image);
        title1.setColor(0xff84BF34);
        title2.setText("填写车辆信息");
        title2.setImage(R.mipmap.car_auth_two_no_image);
        title2.setColor(0xff91A8B8);
        title3.setText("完成");
        title3.setImage(R.mipmap.car_auth_three_no_image);
        title3.setColor(0xff91A8B8);

        // The three fragments are created once and kept in fragmentsList. Their listeners are set
        // before the adapter is attached, so callbacks reach this activity from the first page.
        firstFragment = FirstCarAuthFragment.newInstance(null,null);
        firstFragment.SetFirstFragmentListener(this);
        secondFragment = SecondCarAuthFragment.newInstance(null,null);
        secondFragment.setSecondFragmentListener(this);
        thirdFragment = ThirdCarAuthFragment.newInstance(null,null);
        thirdFragment.setThirdFragmentListener(this);
        fragmentsList = new ArrayList<>();
        fragmentsList.add(firstFragment);
        fragmentsList.add(secondFragment);
        fragmentsList.add(thirdFragment);
        carViewPager = (NoScrollViewPager) findViewById(R.id.car_viewpager);
        // Swiping is turned off; moveToPager changes the page from code.
        carViewPager.setNoScroll(true);
        carViewPager.setAdapter(new CarViewPagerAdapter(getSupportFragmentManager()));
        fm = getSupportFragmentManager();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Returns the same fragment instances held in fragmentsList, so the activity can call
     * thirdFragment directly. The count is 3.
     */
    class CarViewPagerAdapter extends FragmentStatePagerAdapter {
        public CarViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentsList.size();
        }
    }

    /**
     * Step one is active: its header gets the green colour and the filled icon, and the other two
     * get the grey colour and the outlined icons. doTwoTitle and doThreeTitle follow the same
     * pattern.
     */
    void doOneTitle(){
        title1.setImage(R.mipmap.car_auth_one_image);
        title1.setColor(0xff84BF34);
        title2.setImage(R.mipmap.car_auth_two_no_image);
        title2.setColor(0xff91A8B8);
        title3.setImage(R.mipmap.car_auth_three_no_image);
        title3.setColor(0xff91A8B8);
    }

    void doTwoTitle(){
        title1.setImage(R.mipmap.car_auth_one_no_image);
        title1.setColor(0xff91A8B8);
        title2.setImage(R.mipmap.car_auth_two_image);
        title2.setColor(0xff84BF34);
        title3.setImage(R.mipmap.car_auth_three_no_image);
        title3.setColor(0xff91A8B8);

    }

    void doThreeTitle(){
        title1.setImage(R.mipmap.car_auth_one_no_image);
        title1.setColor(0xff91A8B8);
        title2.setImage(R.mipmap.car_auth_two_no_image);
        title2.setColor(0xff91A8B8);
        title3.setImage(R.mipmap.car_auth_three_image);
        title3.setColor(0xff84BF34);
    }

    /**
     * Values are only stored here, not checked. They are read later by doNet.
     */
    @Override
    public void onFirstButtonOnClick(String fName, String fNumber, String fAlipay, String fAlipayMessage) {
        this.factName = fName;
        this.userId = fNumber;
        this.bankId = fAlipay;
        this.alipayName = fAlipayMessage;
    }

    @Override
    public void onSecondButtonOnClick(String lNumber, String lAlipay,String cartype) {
        this.carLocation = lNumber;
        this.carId = lAlipay;
        this.carType = cartype;
    }

    /**
     * Submission goes through doNet, which checks the photo flags before sending anything.
     */
    @Override
    public void onThitdButtonOnClick(String driveBitmap, String moveBitmap,String takePictrueBitmap) {
        doNet();
    }

    @Override
    public void moveToPager(int position) {
        carViewPager.setCurrentItem(position);
    }

    /**
     * A 'what' of 0, 1 or 2 opens the guide for the drive, move or take photo. The guide replaces
     * android.R.id.content, so it covers the whole screen rather than the pager. The callback is
     * set after the switch so all three cases share it.
     */
    @Override
    public void howToChangeFragment(int what) {
        switch (what){
            case 0:
                driveGuideFragment = DriveGuideFragment.newInstance("drive");
                fm.beginTransaction().replace(android.R.id.content, driveGuideFragment).commit();
                break;
            case 1:
                driveGuideFragment = DriveGuideFragment.newInstance("move");
                fm.beginTransaction().replace(android.R.id.content, driveGuideFragment).commit();
                break;
            case 2:
                driveGuideFragment = DriveGuideFragment.newInstance("take");
                fm.beginTransaction().replace(android.R.id.content, driveGuideFragment).commit();
                break;
        }
        driveGuideFragment.setPhotoCallback(this);
    }

    /**
     * The photo checks run in a fixed order, so only the first missing photo is reported. For
     * example, with drive set and move not set, the vehicle licence message is shown even if take
     * is also missing.
     */
    private void doNet() {
        if (drive && move && take){
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("s", "/User/postAuthAppl");
            // The user id is stored as an int in preferences and sent as its decimal string.
            params.addQueryStringParameter("user_id", String.valueOf(PreferencesUtils.getInt(this, "id")));
            params.addQueryStringParameter("token", PreferencesUtils.getString(this, "token"));
            params.addQueryStringParameter("realname", factName);
            params.addQueryStringParameter("id_card", userId);
            params.addQueryStringParameter("car_number", carLocation + carId);
            params.addQueryStringParameter("car_type",carType);
            params.addQueryStringParameter("bank_number", bankId);
            params.addQueryStringParameter("alipay_name", alipayName);
            // This activity is passed as the callback, so the reply arrives in succuss or faild.
            NetUtils.getData(this, params, new CodeAndMessage());
        }else if(!drive){
            ToastUtil.showMessage("您还没有上传驾驶证照片~");
        }else if (!move){
            ToastUtil.showMessage("您还没有上传行驶证照片~");
        }else if (!take){
            ToastUtil.showMessage("您还没有上传手持行驶证照片~");
        }

    }

    @Override
    public void faild(int errorCode) {
        ToastUtil.showMessage(R.string.net_fail);
    }

    /**
     * A code of 1 means the request was accepted: a toast is shown and the activity closes. Any
     * other code shows the server's message and keeps the form open so the user can retry.
     */
    @Override
    public void succuss(Object result) {
        CodeAndMessage cad = (CodeAndMessage) result;
        if (cad.getCode() == 1) {
            ToastUtil.showMessage("信息提交成功，请等待审核");
            finish();
        } else {
            ToastUtil.showMessage(cad.getMessage());
        }
    }


    @Override
    public void showPhoto(int where, File file) {
        switch (where){
            case 1:
                thirdFragment.setDriveIv(protectM(thirdFragment.getDriveIv(),file));
                drive = true;
                break;
            case 2:
                thirdFragment.setMoveIv(protectM(thirdFragment.getMoveIv(),file));
                move = true;
                break;
            case 3:
                thirdFragment.setTakePictrueIv(protectM(thirdFragment.getTakePictrueIv(),file));
                take = true;
                break;
        }
    }

    // Decodes the image downsampled to roughly the larger side of the target view
    private Bitmap protectM(ImageView view,File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only reads the image size into options, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.toString(), options);
        int size = view.getHeight() > view.getWidth() ? view.getHeight() : view.getWidth();
        // Example: an image 3000 px wide and a view 400 px tall by 300 px wide give size 400 and,
        // by integer division, inSampleSize 7. The decoder may round this down to a power of two,
        // and a result below 1 decodes at full size.
        options.inSampleSize = options.outWidth / size;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.toString(), options);
        return bitmap;
    }


    /**
     * Example: on a 1080 px wide screen, every is 360, so page 1 moves the indicator to 360 px and
     * page 2 to 720 px, over 200 ms.
     */
    private void moveSkip(int position) {
        int every = getResources().getDisplayMetrics().widthPixels / 3;
        switch (position) {
            case 0:
                ObjectAnimator.ofFloat(skipIv, "translationX", 0f).setDuration(200).start();
                break;
            case 1:
                ObjectAnimator.ofFloat(skipIv, "translationX", every).setDuration(200).start();
                break;
            case 2:
                ObjectAnimator.ofFloat(skipIv, "translationX", every * 2).setDuration(200).start();
                break;
        }
    }



}
