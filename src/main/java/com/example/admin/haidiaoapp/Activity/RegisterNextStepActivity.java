/*
 * Runs the second sign-up step: it collects sex, username, password and an optional avatar, then
 * posts them along with the phone, code and invite code handed over by the previous screen. An
 * avatar comes from the camera (request 1, written to haidiao/photo.png on external storage) or a
 * gallery pick (request 2). Both are sent through the system crop action (request 3), whose bitmap
 * is shown and saved to a cache file that register attaches. A reply with code 1 opens
 * MainActivity, stores the returned user fields in preferences and downloads the server's avatar
 * back to photo.png. SexFlag, havePhoto and path are shared by the listeners, the result handler
 * and register.
 */
package com.example.admin.haidiaoapp.Activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.admin.haidiaoapp.Dao.userInfo;
import com.example.admin.haidiaoapp.Fragment.LoadingFragmentDialog;
import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.View.CircleImageView;
import com.example.admin.haidiaoapp.utils.ActivityManager;
import com.example.admin.haidiaoapp.utils.FileUtil;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;
import com.example.admin.haidiaoapp.utils.ToOther;
import com.example.admin.haidiaoapp.utils.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class RegisterNextStepActivity extends HDBaseActivity {

    /**
     * Sex code sent as "gender": 1 for the male button and 2 for any other checked button. It
     * starts at 1 to match the button SetEvent checks.
     */
    int SexFlag=1;
    RadioGroup sexRg;
    ImageView back;
    RadioButton maleButton,famaleButton;
    Button CompleteButton;
    EditText usernameEt,passwordEt;
    /**
     * phoneNumber, code and inviteCode come from the launching Intent. username and password are
     * read from the inputs only when register runs.
     */
    String phoneNumber,inviteCode,username,password,code;
    private AlertDialog dialog;
    /**
     * Path of the saved cropped avatar. It stays null until a crop succeeds, and while null
     * register sends no file.
     */
    String path;
    CircleImageView registerIv;
    LoadingFragmentDialog dialog1;
    /**
     * Becomes true once a cropped bitmap is shown. After that, changing sex no longer swaps in the
     * default male or female picture.
     */
    boolean havePhoto;//判断是否存在头像

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        setContentView(R.layout.activity_register_next_step);
        ActivityManager.getInstance().addOne(this);
        // init reads the extras first. SetEvent must run after initView because it uses the views
        // initView finds.
        init();
        initView();
        SetEvent();
    }

    void init(){
        Intent intent=getIntent();
        // A missing extra leaves its field null. A null inviteCode makes register skip the
        // invite_code parameter.
        phoneNumber=intent.getStringExtra("phone");
        code=intent.getStringExtra("code");
        inviteCode=intent.getStringExtra("inviteCode");
    }

    void initView(){
        maleButton= (RadioButton) findViewById(R.id.maleButton);
        famaleButton= (RadioButton) findViewById(R.id.famaleButton);
        sexRg= (RadioGroup)findViewById(R.id.sex_radioGroup);
        back= (ImageView) findViewById(R.id.back_Button);
        CompleteButton= (Button) findViewById(R.id.Complete_Button);
        usernameEt= (EditText) findViewById(R.id.username_EditText);
        passwordEt= (EditText) findViewById(R.id.Password_EditText);
        registerIv= (CircleImageView) findViewById(R.id.register_head);

    }

    void SetEvent(){
        // The button is checked before the listener is attached, so onCheckedChanged does not fire
        // for this initial state. SexFlag already holds 1 to match.
        maleButton.setChecked(true);
        sexRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId==R.id.maleButton) {
                    SexFlag=1;
                    // Only the default images follow the sex choice. A user-chosen avatar is kept.
                    if(!havePhoto){
                        registerIv.setImageResource(R.mipmap.default_man);
                    }
                }
                else{
                    SexFlag=2;
                    if(!havePhoto){
                        registerIv.setImageResource(R.mipmap.default_woman);
                    }
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        CompleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SexFlag==0){
                    Toast.makeText(RegisterNextStepActivity.this, "请选择您的性别", Toast.LENGTH_SHORT).show();
                }else{
                    register();
                }

            }
        });
        registerIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The custom chooser layout is put on the dialog window after show(), replacing
                // the dialog's default content.
                dialog = new AlertDialog.Builder(RegisterNextStepActivity.this).create();
                dialog.show();
                Window window = dialog.getWindow();
                window.setContentView(R.layout.picture_alert_dialog);
                LinearLayout btnCamera = (LinearLayout) window.findViewById(R.id.select_camera);
                LinearLayout btnPhoto = (LinearLayout) window.findViewById(R.id.select_photo);
                btnCamera.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Both choices need mounted external storage. Otherwise a toast reports
                        // the SD card as unavailable, and the dialog is dismissed either way.
                        if (Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {
                            Intent intent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            // The full camera image goes to haidiao/photo.png. onActivityResult
                            // reopens that same path for request 1, so the two must change
                            // together.
                            intent.putExtra(
                                    MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(new File(Environment
                                            .getExternalStorageDirectory()
                                            + "/haidiao/", "photo.png")));
                            startActivityForResult(intent, 1);
                        } else {
                            Toast.makeText(RegisterNextStepActivity.this, "SD卡不可用",
                                    Toast.LENGTH_SHORT).show();
                        }
                        if (dialog != null)
                            dialog.dismiss();

                    }

                });
                btnPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {
                            Intent intent = new Intent();
							/* 开启Pictures画面Type设定为image */
                            intent.setType("image/*");
							/* 使用Intent.ACTION_GET_CONTENT这个Action */
                            intent.setAction(Intent.ACTION_GET_CONTENT);
							/* 取得相片后返回本画面 */
                            startActivityForResult(intent, 2);
                        } else {
                            Toast.makeText(RegisterNextStepActivity.this, "SD卡不可用",
                                    Toast.LENGTH_SHORT).show();
                        }
                        if (dialog != null)
                            dialog.dismiss();
                    }
                });


            }
        });


    }

    private void register() {
        // The loading dialog stays up until either network callback dismisses it.
        dialog1 = LoadingFragmentDialog.newInstance("请稍后", null);
        dialog1.show(getSupportFragmentManager(),null);
        username = usernameEt.getText().toString().trim();
        password=passwordEt.getText().toString().trim();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("s", "/Public/register");
        params.addBodyParameter("code", String.valueOf(code));
        params.addBodyParameter("mobile", phoneNumber);
        params.addBodyParameter("password", password);
        params.addBodyParameter("gender", String.valueOf(SexFlag));
        params.addBodyParameter("username", username);

        if (inviteCode != null) {
            params.addBodyParameter("invite_code", inviteCode);
        }
        // path is set only by a successful crop, so only a cropped avatar is uploaded as "file".
        if (path != null) {
            params.addBodyParameter("file", new File(path));//file	&	否									&	头像				&	文件
        }
        // The fresh userInfo tells NetUtils what type to parse the reply into. succuss receives
        // that object and faild an error number.
        NetUtils.getData(new NetUtils.resultCallBack() {
            @Override
            public void faild(int errorNo) {
                ToastUtil.showMessage(R.string.net_fail);
                dialog1.dismiss();
            }

            @Override
            public void succuss(Object result) {
                dialog1.dismiss();
                userInfo user=(userInfo)result;
                // Code 1 means registered. Any other code shows the server's message and stays on
                // this screen.
                if(user.getCode()==1) {
                    Intent intent = new Intent();
                    intent.setClass(RegisterNextStepActivity.this, MainActivity.class);
                    startActivity(intent);
                    Toast.makeText(RegisterNextStepActivity.this, "注册成功，自动登录中", Toast.LENGTH_LONG).show();
// 在保存文件的时候，检查是否存在该文件夹目录
                    FileUtil.createFile();
                    // The returned account is kept in preferences for later screens. face_pic must
                    // be stored before downHead, which reads the URL back from preferences rather
                    // than from user.
                    PreferencesUtils.putInt(RegisterNextStepActivity.this, "code", user.getCode());
                    PreferencesUtils.putInt(RegisterNextStepActivity.this, "id", user.getId());
                    PreferencesUtils.putString(RegisterNextStepActivity.this, "token", user.getToken());
                    PreferencesUtils.putString(RegisterNextStepActivity.this, "password", user.getPassword());
                    PreferencesUtils.putString(RegisterNextStepActivity.this, "username", user.getUsername());
                    PreferencesUtils.putString(RegisterNextStepActivity.this,"face_pic",user.getFace_pic());
                    PreferencesUtils.putInt(RegisterNextStepActivity.this, "verify_status", user.getVerify_status());
                    PreferencesUtils.putInt(RegisterNextStepActivity.this,"sex",user.getSex());
                    PreferencesUtils.putString(RegisterNextStepActivity.this,"username",user.getUsername());
                    PreferencesUtils.putString(RegisterNextStepActivity.this, "province", user.getProvince());
                    PreferencesUtils.putString(RegisterNextStepActivity.this, "city", user.getCity());
                    PreferencesUtils.putString(RegisterNextStepActivity.this, "district", user.getDistrict());
                    PreferencesUtils.putInt(RegisterNextStepActivity.this, "invite_code", user.getInvite_code());
                    PreferencesUtils.putInt(RegisterNextStepActivity.this, "user_type", user.getUser_type());
                    // car_credit is stored as text through String.valueOf.
                    PreferencesUtils.putString(RegisterNextStepActivity.this, "car_credit", String.valueOf(user.getCar_credit()));
                    PreferencesUtils.putString(RegisterNextStepActivity.this, "credit", user.getCredit());
                    PreferencesUtils.putString(RegisterNextStepActivity.this, "face_pic", user.getFace_pic());
                    // "tishi" is written as 0 unless it already holds 1, so a stored 1 survives
                    // registration.
                    if (PreferencesUtils.getInt(RegisterNextStepActivity.this, "tishi") != 1) {
                        PreferencesUtils.putInt(RegisterNextStepActivity.this, "tishi", 0);
                    }
                    // The download runs only when the server returned a non-null, non-empty avatar
                    // URL.
                    if (user.getFace_pic() != null && !user.getFace_pic().equals("")) {
                        downHead();
                    }
                } else {
					Toast.makeText(RegisterNextStepActivity.this, user.getMessage(), Toast.LENGTH_SHORT).show();
				}     //服务器异常
            }
        },params,new userInfo());

    }
    /**
     * Downloads the URL stored under face_pic into haidiao/photo.png, the same file the camera
     * option writes. Neither result callback does anything.
     */
    public void downHead() {
        HttpUtils http = new HttpUtils();
        http.download(PreferencesUtils.getString(RegisterNextStepActivity.this,"face_pic"),
                Environment.getExternalStorageDirectory().getPath() + "/haidiao/photo.png",
                new RequestCallBack<File>() {

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                    }
                    @Override
                    public void onFailure(HttpException e, String msg) {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Cancelled returns are ignored for all three request codes.
        if (resultCode == -1) {
            if (requestCode == 1) {
                File temp = new File(Environment.getExternalStorageDirectory()
                        + "/haidiao/photo.png");
                // The camera result is read from the EXTRA_OUTPUT file rather than from data.
                startPhotoZoom(Uri.fromFile(temp));
            } else if (requestCode == 2) {
                // A gallery pick returns the chosen image's Uri in data.
                startPhotoZoom(data.getData());
            } else if (requestCode == 3) {
                // Because the crop request set return-data, the cropped bitmap arrives inside data
                // under "data".
                setViewAndSaveFile(data);

            }

        }
    }
    /**
     * Shows the cropped bitmap and writes it as userhead.png in the app's disk cache directory,
     * keeping that path for register.
     */
    private void setViewAndSaveFile(Intent data){
        path= ToOther.getDiskCacheDir(this)
                + "/userhead.png";
        Bitmap bmap = data.getParcelableExtra("data");
        registerIv.setImageBitmap(bmap);
        havePhoto=true;
        FileOutputStream foutput = null;
        try {
            foutput = new FileOutputStream(path);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bmap.compress(Bitmap.CompressFormat.PNG, 100, foutput);



        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally so it is released whether or not compression
            // completed.
            if (foutput != null) {
                try {
                    foutput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Requests a 1:1 crop scaled to 160 by 160 pixels, returned inline as a bitmap under request
     * code 3.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 160);
        intent.putExtra("outputY", 160);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }
}
