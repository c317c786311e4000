/*
 * Handles sign-in in two ways: by phone number and password against the server's /Public/login
 * call, or by authorizing through Weibo, WeChat or QQ via ShareSDK and then asking the server
 * whether that account is bound. Both paths end in login, which writes the returned user fields to
 * preferences, fetches the credit balance, opens MainActivity and finishes this screen. login also
 * starts a chain of up to three address lookups that turn the stored province, city and district
 * ids into names. The lookups share the field u and are sequenced through handler messages 100 and
 * 101, so each level starts only after the previous one matched. Third-party login shares type and
 * pd between the click handlers, the authorization listener, checkBind and bind.
 */
package com.example.admin.haidiaoapp.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.example.admin.haidiaoapp.Dao.AddressBean;
import com.example.admin.haidiaoapp.Dao.AddressList;
import com.example.admin.haidiaoapp.Dao.userInfo;
import com.example.admin.haidiaoapp.Dao.userScoreEntity;
import com.example.admin.haidiaoapp.Fragment.LoadingFragmentDialog;
import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.utils.ActivityManager;
import com.example.admin.haidiaoapp.utils.FileUtil;
import com.example.admin.haidiaoapp.utils.HDHelper;
import com.example.admin.haidiaoapp.utils.L;
import com.example.admin.haidiaoapp.utils.MyDialog;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;
import com.example.admin.haidiaoapp.utils.ThirdPartyLoginHelper;
import com.example.admin.haidiaoapp.utils.ToOther;
import com.example.admin.haidiaoapp.utils.ToastUtil;
import com.example.admin.haidiaoapp.utils.UserWatcher;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 登录界面
 */
public class LoginActivity extends HDBaseActivity implements NetUtils.resultCallBack {
    /**
     * Each of these three buttons starts a ShareSDK authorization for one platform and records the
     * matching platform number in type.
     */
    private ImageButton sina_weibo_bt, wechat_bt, qq_bt;
    Button loginbutton;
    AutoCompleteTextView username;
    EditText password;
    TextView registerTextView;
    TextView forgetTextView;
    /**
     * Kept across calls so makeToast can reuse one Toast and swap its text instead of stacking new
     * ones.
     */
    Toast toast;
    private Bundle extras;
    /**
     * Set by getsheng and read later by getshi and getqu, so the city and district lookups depend
     * on getsheng having run first.
     */
    private userInfo u;

    // 三方平台登录时候的type 1微信 2 QQ 3 微博
    int type;

    LoadingFragmentDialog dialog;
    /**
     * Created by doNet and dismissed in succuss or faild once the password login answers.
     */
    Dialog dialog1;

    //点击计数超过10次后显示隐藏的登录模式条目
    int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        setContentView(R.layout.activity_login);
        ActivityManager.getInstance().addOne(this);
        // initView must run before SetEvent, because SetEvent attaches listeners to the views it
        // looks up; ShareSDK is initialized right after, still inside onCreate.
        initView();
        SetEvent();
        init();
    }

    void init() {
        ShareSDK.initSDK(this);
    }

    void initView() {
        sina_weibo_bt = (ImageButton) findViewById(R.id.sina_weibo_bt);
        wechat_bt = (ImageButton) findViewById(R.id.wechat_bt);
        qq_bt = (ImageButton) findViewById(R.id.qq_bt);
        loginbutton = (Button) findViewById(R.id.loginButton);
        username = (AutoCompleteTextView) findViewById(R.id.usernameEditText);
        password = (EditText) findViewById(R.id.passwordEditText);
        forgetTextView = (TextView) findViewById(R.id.forget_textview);
        registerTextView = (TextView) findViewById(R.id.registerButton);
    }

    void SetEvent() {
        registerTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });
        loginbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideInputMethod();
                // Only the phone number is trimmed; the password is sent exactly as typed, and an
                // empty password is not rejected here.
                String user = username.getText().toString().trim();
                String pass = password.getText().toString();
                // Empty input gives one message, a non-empty value that ToOther.isMobile rejects
                // gives another, and only a passing number reaches doNet.
                if (user.equals("")) {
                    makeToast("请输入手机号");
                } else if (!ToOther.isMobile(user)) {
                    makeToast("手机号输入错误");
                } else {
                    doNet(user, pass);
                }
            }
        });
        forgetTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, ForgetActivity.class);
                startActivity(intent);
            }
        });

        sina_weibo_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thirdPartyLogin(SinaWeibo.NAME);
                // type is later sent by checkBind as the server's type parameter and forwarded by
                // bind to the binding screen; 3 marks Weibo.
                type = 3;
            }
        });

        wechat_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thirdPartyLogin(Wechat.NAME);
                type = 1;
            }
        });

        qq_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thirdPartyLogin(QQ.NAME);
                type = 2;
            }
        });
        // Suggestions come from the saved user set; when preferences hold none, getUser_2 returns
        // null and the field gets no adapter.
        if (getUser_2() != null) {
            username.setAdapter(new ArrayAdapter<>(this, R.layout.simple_item1, getUser_2()));
        }

        // Counts taps on this text view; the eleventh tap (count 11 > 10) reveals the login_mode
        // section, and later taps keep it visible.
        findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count++;
                if (count > 10) {
                    findViewById(R.id.login_mode).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Copies the saved user names into a list for the autocomplete adapter; the order follows the
     * HashSet iterator, so it is not sorted, and a null set yields null rather than an empty list.
     */
    private ArrayList<String> getUser_2() {
        ArrayList<String> array = new ArrayList<>();
        HashSet<String> set = PreferencesUtils.getUsers(this);
        if (set == null) {
            array = null;
        } else {
            Iterator<String> i = set.iterator();
            while (i.hasNext()) {
                array.add(i.next());
            }

        }
        return array;
    }

    private void doNet(String username, String password) {
        // The dialog is created before the request so succuss and faild have one to dismiss.
        dialog1 = MyDialog.createDialog(this, "正在登录..请稍后");
        RequestParams params = new RequestParams();
        // The route goes in the query string under "s" together with the phone number, while the
        // password travels as a body parameter.
        params.addQueryStringParameter("s", "/Public/login");
        params.addQueryStringParameter("mobile", username);
        params.addBodyParameter("password", password);
        // This activity is the callback, so the parsed userInfo arrives in succuss and a failure
        // in faild.
        NetUtils.getData(this, params, new userInfo());
    }

    void makeToast(String content) {
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), content,
                    Toast.LENGTH_SHORT);
        } else {
            toast.setText(content);
        }
        toast.show();
    }

    @Override
    public void succuss(Object o) {
        userInfo user = (userInfo) o;
        // A code of 1 means the server accepted the credentials; any other code shows the server's
        // own message text.
        if (user.getCode() == 1) {
            // 成功登录后处理
            dialog1.dismiss();
            login(user);
        } else {
            // 具体的错误信息代码根据服务器返回给我们的数据格式进行获取，这里采用的是直接在json串中获取错误信息的方式
            makeToast(user.getMessage());
            dialog1.dismiss();
        }
    }

    /**
     * First step of the address chain: fetches the level-1 list, finds the entry whose id, as
     * text, equals the user's province, stores its name under "province" (the key login also fills
     * with the raw id), and posts message 100 to start the city lookup.
     */
    public void getsheng(final userInfo user)

    {
        u = user;

        RequestParams params = NetUtils.getAddress(user.getId(), user.getToken(), "1", user.getDistrict(), 1);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.example-app.example/api.php?s=", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                AddressBean adss = gson.fromJson(responseInfo.result, AddressBean.class);
                if (adss.getCode() == 1) {
                    try {
                        for (int i = 0; i < adss.getList().size(); i++) {
                            // Ids are compared as text, so a province "5" matches an entry whose
                            // getId() gives 5; if no entry matches, or the loop throws, no message
                            // is sent and the chain stops here.
                            if (user.getProvince().equals(((AddressList) adss.getList().get(i)).getId() + "")) {
                                PreferencesUtils.putString(LoginActivity.this, "province", ((AddressList) adss.getList().get(i)).getName());
                                handler.sendEmptyMessage(100);
                            }
                        }
                    } catch (Exception e) {

                    }
                } else {
                    Toast.makeText(LoginActivity.this, "没有获取到数据", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(LoginActivity.this, "连接失败请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Second step, run only from handler message 100; it looks up the city in the level-2 list
     * under the stored province and, on a match, saves the city name and posts 101.
     */
    public void getshi() {
        RequestParams params = NetUtils.getAddress(u.getId(), u.getToken(), "2", u.getProvince(), 2);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.example-app.example/api.php?s=", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                AddressBean adss = gson.fromJson(responseInfo.result, AddressBean.class);
                if (adss.getCode() == 1) {
                    try {
                        for (int i = 0; i < adss.getList().size(); i++) {
                            if (u.getCity().equals(((AddressList) adss.getList().get(i)).getId() + "")) {
                                PreferencesUtils.putString(LoginActivity.this, "city", ((AddressList) adss.getList().get(i)).getName());
                                handler.sendEmptyMessage(101);
                            }
                        }
                    } catch (Exception e) {
                    }
                } else {
                    Toast.makeText(LoginActivity.this, "没有获取到数据", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(LoginActivity.this, "连接失败请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Drives the address chain: 100 from getsheng starts getshi and 101 from getshi starts getqu;
     * other message codes, including the 102 sent by getqu, do nothing here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                getshi();
            } else if (msg.what == 101) {
                getqu();
            }
        }
    };

    /**
     * Last step: looks up the district in the level-3 list under the city and stores its name
     * under "district".
     */
    private void getqu() {
        RequestParams params = NetUtils.getAddress(u.getId(), u.getToken(), "3", u.getCity(), 3);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.example-app.example/api.php?s=", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                AddressBean adss = gson.fromJson(responseInfo.result, AddressBean.class);
                if (adss.getCode() == 1) {
                    try {
                        for (int i = 0; i < adss.getList().size(); i++) {
                            if (u.getDistrict().equals(((AddressList) adss.getList().get(i)).getId() + "")) {
                                PreferencesUtils.putString(LoginActivity.this, "district", ((AddressList) adss.getList().get(i)).getName());
                                handler.sendEmptyMessage(102);
                            }
                        }
                    } catch (Exception e) {

                    }
                } else {
                    Toast.makeText(LoginActivity.this, "没有获取到数据", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(LoginActivity.this, "连接失败请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void faild(int i) {
        // dialog1 exists only once doNet has run, hence the null check before dismissing.
        if (dialog1 != null) {
            dialog1.dismiss();
        }
        makeToast("没有网络");
    }

    /**
     * Downloads the avatar URL saved under "face_pic" to haidiao/photo.png on external storage;
     * MainActivity is opened whether the download succeeds or fails, so a bad image URL does not
     * block entry.
     */
    public void downHead() {
        HttpUtils http = new HttpUtils();
        http.download(PreferencesUtils.getString(this, "face_pic"),
                Environment.getExternalStorageDirectory().getPath() +
                        "/haidiao/photo.png",
                new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        Intent intent = new Intent();
                        intent.setClass(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Intent intent = new Intent();
                        intent.setClass(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                });
    }

    //判断文件是否存在
    public boolean fileIsExists() {
        // Reports true only when the avatar file exists; a missing file or any exception while
        // checking yields false.
        try {
            File f = new File(Environment.getExternalStorageDirectory() + "/haidiao/photo.png");
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }
        return true;
    }


    /**
     * Reads id and token back from preferences, so it must run after login has written them; on
     * code 1 it replaces the "credit" preference with the server's value, and a network failure is
     * ignored silently.
     */
    private void getScore() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("s", "/User/myCredit");
        params.addQueryStringParameter("user_id", String.valueOf(PreferencesUtils.getInt(this, "id")));
        params.addQueryStringParameter("token", PreferencesUtils.getString(this, "token"));

        NetUtils.getData(new NetUtils.resultCallBack() {
            @Override
            public void faild(int i) {

            }

            @Override
            public void succuss(Object o) {

                userScoreEntity entity = (userScoreEntity) o;
                if (entity.getCode() == 1) {
                    PreferencesUtils.putString(LoginActivity.this, "credit", entity.getInfo().getCredit());
                } else {
                    Toast.makeText(LoginActivity.this, "获取嗨钓币失败！", Toast.LENGTH_SHORT).show();
                }

            }
        }, params, new userScoreEntity());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any loading dialog left by a third-party authorization when the screen leaves the
        // foreground.
        dismissLoadingDialog();
    }

    /**
     * Database of the authorized platform account, filled by merge and read by checkBind and bind.
     */
    private PlatformDb pd;

    //三方登录监听
    private PlatformActionListener platformActionListener = new PlatformActionListener() {
        // Each outcome closes the loading dialog shown by thirdPartyLogin; only success continues
        // to merge, which leads to the server bind check.
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            L.e(platform.getName() + "授权成功");
            merge(platform);
            dismissLoadingDialog();
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            L.e(platform.getName() + "授权失败,原因：" + throwable.toString() + ",错误代码:" + i);
            ToastUtil.showMessage("授权失败，请重试");
            dismissLoadingDialog();
        }

        @Override
        public void onCancel(Platform platform, int i) {
            L.e(platform.getName() + "取消登录");
            ToastUtil.showMessage("取消授权");
            dismissLoadingDialog();
        }
    };

    /**
     * 第三方平台登录
     *
     * @param platformName
     */
    private void thirdPartyLogin(String platformName) {
        // The loading dialog stays up until platformActionListener reports completion, error or
        // cancel, or onPause closes it.
        showLoadingDialog();
        ThirdPartyLoginHelper helper = new ThirdPartyLoginHelper(platformActionListener, platformName);
        helper.getPlatformInfo();
    }

    /**
     * 获取当前平台的基本信息并检查是否已绑定
     */
    private void merge(Platform platform) {
        // pd must be set before checkBind, which reads its token.
        pd = platform.getDb();
        L.e("obtain info from:" + platform.getName()
                + "\ntoken is:" + pd.getToken()
                + "\nuserId is:" + pd.getUserId()
                + "\nuserName is:" + pd.getUserName()
                + "\nuser sex is:" + pd.getUserGender()
                + "\nuser time is:" + pd.getExpiresIn());
        checkBind();
    }

    /**
     * 未绑定的处理方式——跳转绑定界面
     */
    private void bind() {
        Intent intent = new Intent(getContext(), ThirdPartyLoginActivity.class);
        intent.putExtra("type", type);
        // Hands pd to the HDHelper singleton rather than putting it into the Intent, so the
        // binding screen reads the platform account from there.
        HDHelper.getHdHelper().setPlatformDb(pd);
        startActivity(intent);
    }

    /**
     * 检查绑定
     */
    private void checkBind() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("s", "/Public/checkThreeAccount");
        // The platform token and the platform number in type together identify the account on the
        // server.
        params.addQueryStringParameter("tokens", pd.getToken());
        params.addQueryStringParameter("type", String.valueOf(type));
        NetUtils.getData(bindCallback, params, new userInfo());
    }

    /**
     * Code 1 with no binding and id 0 opens the binding screen, and a non-zero id signs in
     * directly; a bound account with id 0 triggers neither branch, any other code shows the server
     * message, and a null entity is ignored.
     */
    NetUtils.resultCallBack bindCallback = new NetUtils.resultCallBack() {
        @Override
        public void faild(int i) {
            ToastUtil.showMessage(R.string.net_fail);
        }

        @Override
        public void succuss(Object o) {
            userInfo entity = (userInfo) o;
            if (entity != null) {
                if (entity.getCode() == 1) {
                    if (!entity.isBind() && entity.getId() == 0) {
                        bind();
                    } else if (entity.getId() != 0) {
                        login(entity);
                    }
                } else {
                    ToastUtil.showMessage(entity.getMessage());
                }
            }
        }
    };

    /**
     * 成功登录后处理
     */
    private void login(userInfo user) {
        makeToast("登录成功");
        // Saves the phone field text into the remembered users that feed the autocomplete list.
        PreferencesUtils.saveUser(this, username.getText().toString());
        try {
            // Starts the address chain only for a non-empty province; a null province throws, the
            // exception is swallowed, and the chain is skipped.
            if (!user.getProvince().isEmpty()) {
                getsheng(user);
            }
        } catch (Exception e) {

        }

        PreferencesUtils.putInt(this, "code", user.getCode());
        PreferencesUtils.putInt(this, "id", user.getId());
        PreferencesUtils.putString(this, "token", user.getToken());
        PreferencesUtils.putString(this, "password", user.getPassword());
        PreferencesUtils.putString(this, "username", user.getUsername());
        PreferencesUtils.putString(this, "face_pic", user.getFace_pic());
        PreferencesUtils.putInt(this, "verify_status", user.getVerify_status());
        PreferencesUtils.putInt(this, "sex", user.getSex());
        PreferencesUtils.putString(this, "username", user.getUsername());

        // These are the raw ids from the server; the address chain writes names under the same
        // keys when it finds matches.
        PreferencesUtils.putString(this, "province", user.getProvince());
        PreferencesUtils.putString(this, "city", user.getCity());
        PreferencesUtils.putString(this, "district", user.getDistrict());
        PreferencesUtils.putInt(this, "invite_code", user.getInvite_code());
        PreferencesUtils.putInt(this, "user_type", user.getUser_type());
        PreferencesUtils.putString(this, "car_credit", String.valueOf(user.getCar_credit()));
        PreferencesUtils.putString(this, "credit", user.getCredit());
        PreferencesUtils.putString(this, "face_pic", user.getFace_pic());

        // 保存主页背景
        if (user.getHome_page_bg() != null && !user.getHome_page_bg().equals("")) {
            HDHelper.getHdHelper().downAndSaveHomeBgUrl(user.getHome_page_bg());
        }

        // Any value other than 1, including an unset one, is reset to 0, while 1 is kept.
        if (PreferencesUtils.getInt(this, "tishi") != 1) {
            PreferencesUtils.putInt(this, "tishi", 0);
        }

        FileUtil.createFile();


        // With an avatar URL, navigation waits for downHead's callback; without one MainActivity
        // opens immediately.
        if (user.getFace_pic() != null && !user.getFace_pic().equals("")) {
            downHead();
        } else {
            Intent intent = new Intent();
            intent.setClass(LoginActivity.this, MainActivity.class);
            startActivity(intent);
        }

        // getScore relies on the id and token saved above; finish runs before the avatar download
        // or score request answers, and the user-change notice follows.
        getScore();
        finish();
        //通知用户状态变化
        UserWatcher.getUserWatcher().notifyUserChange();
    }
}
