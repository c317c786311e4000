/*
 * Shows and edits the signed-in user's profile. Name, sex, region and avatar are read from
 * PreferencesUtils into the views when the screen is built. Each row opens an editing activity
 * whose reply comes back through onActivityResult. The avatar is handled as a chain of activity
 * results: the photo dialog starts the camera (request 1) or the gallery (request 2), and both
 * land in getBitmapDegree. That method stores the result of BimpList.revitionImageSize in the
 * static mBitmap and opens ClipPictureActivity (request 4). A successful return from that screen
 * shows mBitmap and uploads it with postHeadPic.
 */
package com.example.admin.haidiaoapp.Activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.admin.haidiaoapp.Dao.PostHeadPic;
import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.Photo.BimpList;
import com.example.admin.haidiaoapp.View.CircleImageView;
import com.example.admin.haidiaoapp.utils.FileUtil;
import com.example.admin.haidiaoapp.utils.InitTitle;
import com.example.admin.haidiaoapp.utils.MyDialog;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class UserManagementActivity extends HDBaseActivity {

    private TextView text_nickname;
    private RelativeLayout usernameRl;
    private RelativeLayout usersexRl;
    private RelativeLayout userPasswordRl;
    private TextView whatNameTv,whatSexTv;
    private RelativeLayout regionRl;
    private ImageView headIv;
    private Context context;
    private AlertDialog dialog;
    /**
     * Public and static, it carries the picked picture from getBitmapDegree (or
     * rotateBitmapByDegree) across the ClipPictureActivity round trip to the request-4 branch of
     * onActivityResult, and other classes can reach it by name.
     */
    public  static Bitmap mBitmap;
    /**
     * Holds the last parsed upload reply; it is set to null when the reply is not valid JSON, so
     * onSuccess handles bad JSON and an empty parse the same way.
     */
    private PostHeadPic postHeadPic;
    private CircleImageView img_head;
    private TextView resultTv;
    /**
     * Kept as a field so the list callbacks can dismiss the dialog that createListDialog returned.
     */
    private AlertDialog alertDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_management);
        context=this;
        // initView must run before initEvent, because the listeners are attached to views that
        // initView looks up.
        initView();
        initEvent();
        initTitle();
    }

    private void initTitle() {
        InitTitle title=new InitTitle(this);
        title.initTitle(R.mipmap.goback,"个人信息","");
        title.setOnleftBack();
    }

    private void initView() {
        text_nickname= (TextView) findViewById(R.id.text_nickname);
        text_nickname.setText(PreferencesUtils.getString(this,"username"));
        usernameRl= (RelativeLayout) findViewById(R.id.username_rl);
        usersexRl= (RelativeLayout) findViewById(R.id.usersex_rl);
        userPasswordRl= (RelativeLayout) findViewById(R.id.password_rl);
        regionRl= (RelativeLayout) findViewById(R.id.region_Rl);
        resultTv= (TextView) findViewById(R.id.region_result_tv);
        img_head= (CircleImageView) findViewById(R.id.img_head);
        headIv= (ImageView) findViewById(R.id.user_management_head);
        whatNameTv= (TextView) findViewById(R.id.rename_whatname);
        whatNameTv.setText(PreferencesUtils.getString(this,"username"));
        whatSexTv= (TextView) findViewById(R.id.resex_whatsex);
        // A saved avatar wins. A null result or any exception from FileUtil.getImageFile falls
        // back to a default drawable chosen by the stored sex: 2 picks head_nv and every other
        // value picks head.
        try {
            Bitmap bitmap= FileUtil.getImageFile();
            if(bitmap!=null){
                img_head.setImageBitmap(bitmap);
            }else{
                if(PreferencesUtils.getInt(context,"sex")==2){
                    img_head.setImageResource(R.mipmap.head_nv);
                }else{
                    img_head.setImageResource(R.mipmap.head);
                }
            }
        }catch (Exception e){
            if(PreferencesUtils.getInt(context,"sex")==2){
                img_head.setImageResource(R.mipmap.head_nv);
            }else{
                img_head.setImageResource(R.mipmap.head);
            }
        }
        // Stored sex codes map to labels: 1 is male, 2 is female, and any other value shows
        // unknown.
        int sex=PreferencesUtils.getInt(this,"sex");
        if(sex==1){
            whatSexTv.setText("男");
        }else if(sex==2){
            whatSexTv.setText("女");
        }else{
            whatSexTv.setText("未知");
        }

        // Region parts are joined with spaces after passing through getStringName, so province
        // "A", city "null" and district "B" give "A  B". The placeholder is shown when the
        // province is empty or when reading it throws.
        try {
            if(!PreferencesUtils.getString(this,"province").isEmpty()){
                resultTv.setText(getStringName(PreferencesUtils.getString(this,"province")) + " "
                        +
                        getStringName(PreferencesUtils.getString(this,"city")) + " " +
                        getStringName(PreferencesUtils.getString(this,"district")));
            }else{
                resultTv.setText("省/市/区");
            }
        }catch (Exception e){
            resultTv.setText("省/市/区");
        }


    }
    /**
     * Maps null and the literal text "null" to an empty string and returns any other value
     * unchanged.
     */
    public String getStringName(String str) {
        return str == null || str.equals("null") || str.equals("null") ? "" : str;
    }
    /**
     * The name, sex and region branches of onActivityResult test the result codes 1001, 1002 and
     * 1004, not the request codes 101, 102 and 104 used here. The password screen is started
     * without expecting a result.
     */
    private void initEvent() {
                usernameRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(new Intent(UserManagementActivity.this,
                                ReUsernameActivity.class), 101);
                    }
                });
                usersexRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(new Intent(UserManagementActivity.this,
                                ReSexActivity.class),102);
                    }
                });
                userPasswordRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(UserManagementActivity.this,
                                RePasswordAvtivity.class));
                    }
                });
                regionRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(new Intent(UserManagementActivity.this,
                                SelectRegionActivity.class),104);
                    }
                });
                headIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSelectPhotoDialog();
                    }
                });
    }

    /**
     * Offers the camera (position 0) or the gallery (position 1). Both need external storage
     * mounted; otherwise they only toast that the SD card is unavailable. The dialog is dismissed
     * after any choice.
     */
    private void showSelectPhotoDialog() {

        ArrayList<String> items = new ArrayList<>();
        items.add("拍照");
        items.add("手机相册");

        alertDialog = MyDialog.createListDialog(this, items, new MyDialog.OnClickSelectionListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent;
                switch (position) {
                    case 0:
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The camera writes its image to haidiao/photo1.png on external
                            // storage, which is the same path the request-1 branch of
                            // onActivityResult reads back.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/haidiao/", "photo1.png")));
                            startActivityForResult(intent, 1);
                        } else {
                            Toast.makeText(UserManagementActivity.this, "SD卡不可用", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case 1:
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            doPickPhotoFromGallery();
                        } else {
                            Toast.makeText(UserManagementActivity.this, "SD卡不可用", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    default:

                        break;
                }
                alertDialog.dismiss();
            }


            @Override
            public void onCancleClick() {
                alertDialog.dismiss();
            }
        }, "no_title");
    }

    private void doPickPhotoFromGallery() {

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 2);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes are checked before request codes, so replies from the name, sex and region
        // screens are matched by result code alone. The camera branch also requires RESULT_OK
        // (-1).
        if (resultCode == 1004) {



            try{
                // A missing province extra makes isEmpty throw, and the catch then shows the
                // placeholder, the same as for an empty province. Here the parts are joined with
                // "/", unlike the spaces used in initView.
                if(!data.getStringExtra("province").isEmpty()) {
                    resultTv.setText(data.getStringExtra("province")+"/"
                            +
                            data.getStringExtra("city")+"/" +
                            data.getStringExtra("district"));
                }else{
                    resultTv.setText("省/市/区");
                }
            }catch (Exception e){
                resultTv.setText("省/市/区");
            }

        }else if(resultCode==1001){
            text_nickname.setText(data.getStringExtra("1"));
            whatNameTv.setText(data.getStringExtra("1"));
        }else if(resultCode==1002){
            // Sex arrives under key "2" with -1 as the default; any value other than 1 or 2 leaves
            // the label unchanged.
            int what=data.getIntExtra("2",-1);
            if(what==1){
                whatSexTv.setText("男");
            }else if(what==2){
                whatSexTv.setText("女");
            }
        }else if(requestCode==1 && resultCode==RESULT_OK){
            try {
                String path = Environment.getExternalStorageDirectory()+"/haidiao/photo1.png";
                getBitmapDegree(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(requestCode==2){
            // This branch does not check resultCode. When the picker is cancelled, data can be
            // null, and the catch turns the resulting exception into an early return.
            Uri originalUri;
            ContentResolver resolver = getContentResolver();
            try {
                originalUri = data.getData();
            } catch (Exception e) {
                return;
            }
            try {
                // The picked image is decoded and handed to FileUtil.saveImageFile, then
                // haidiao/photo.png is passed by path to getBitmapDegree, the same way the camera
                // photo is.
                Bitmap photo = MediaStore.Images.Media.getBitmap(resolver,
                        originalUri);
                FileUtil.saveImageFile(photo);
                String path = Environment.getExternalStorageDirectory()+"/haidiao/photo.png";
                getBitmapDegree(path);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else if(requestCode==4){
            // An "allright" extra of 100 means the crop finished; only then is mBitmap shown and
            // uploaded, otherwise the return is just logged.
            if(data.getIntExtra("allright",0)==100){
                Log.i("mylog", "onActivityResult: 成功返回");
                //在这里做个上传
                img_head.setImageBitmap(mBitmap);
                postHeadPic();
            }else{
                Log.i("mylog", "onActivityResult: 中途返回");
            }
        }
    }

    /**
     * Reads the EXIF orientation, maps 90, 180 and 270 to that degree and anything else to 0, then
     * stores BimpList.revitionImageSize(path, degree) in mBitmap and starts ClipPictureActivity
     * with request 4. If an IOException is thrown, the crop screen is not opened and the avatar
     * flow stops there.
     */
    private int getBitmapDegree(String path) {
        int degree = 0;
        try {
            // 从图片中读取 Exif 信息
            ExifInterface exifInterface = new ExifInterface(path);
            // 获取图片的旋转方向
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL); // 如果没有该值 或 参数无效，默认是不旋转
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    Log.i("mylog", "getBitmapDegree: 旋转了90度");
                    mBitmap = BimpList.revitionImageSize(path,90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    Log.i("mylog", "getBitmapDegree: 旋转了180度");
                    mBitmap = BimpList.revitionImageSize(path,180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    Log.i("mylog", "getBitmapDegree: 旋转了270度");
                    mBitmap = BimpList.revitionImageSize(path,270);
                    break;
                default:
                    degree=0;
                    Log.i("mylog", "getBitmapDegree: 没有旋转");
                    mBitmap = BimpList.revitionImageSize(path,0);
                    break;
            }
            Intent intent=new Intent();
            intent.setClass(this,ClipPictureActivity.class);
            startActivityForResult(intent,4);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Rotates bm by degree into a new filtered bitmap. If createBitmap runs out of memory, bm
     * itself is kept. The source is recycled only when a different bitmap was produced, so callers
     * must not use bm afterwards in that case. The result goes into mBitmap rather than being
     * returned.
     */
    public void rotateBitmapByDegree(Bitmap bm, int degree) {
        Bitmap returnBm = null;
        // 根据旋转角度，生成旋转矩阵
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        try {
            // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
            returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
        }
        if (returnBm == null) {
            returnBm = bm;
        }
        if (bm != returnBm) {
            bm.recycle();
        }
        mBitmap = returnBm;
    }

    /**
     * 该发送图片了
     */
    public void postHeadPic(){
        // Uploads the avatar with a POST whose parameters NetUtils.postHead builds from the stored
        // user id and token; the reply is parsed as PostHeadPic.
        HttpUtils http=new HttpUtils();
        RequestParams params= NetUtils.postHead(PreferencesUtils.getInt(context,"id")
                ,PreferencesUtils.getString(context,"token"));
        http.send(HttpRequest.HttpMethod.POST, "https://api.fishing-app.example/api.php?s=", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson=new Gson();
                try {
                    postHeadPic=gson.fromJson(responseInfo.result,PostHeadPic.class);
                } catch (JsonParseException e) {
                    postHeadPic=null;
                }
                // A null parse result gets the same retry toast as a network failure.
                if(postHeadPic==null){
                    Toast.makeText(UserManagementActivity.this,
                            "更改失败,请稍后重试",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Code "1" means success: the flags in MainActivity and InitTitle are updated and
                // the returned face_pic is saved in preferences. Any other code only shows the
                // server's message.
                if("1".equals(postHeadPic.getCode())){
                    MainActivity.changeHeadFlag=true;
                    InitTitle.haveBitmap=false;
                    PreferencesUtils.putString(getContext(),"face_pic",postHeadPic.getFace_pic());
                    Toast.makeText(UserManagementActivity.this,
                            postHeadPic.getMessage(),Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(UserManagementActivity.this,
                            postHeadPic.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(UserManagementActivity.this,
                        "更改失败,请稍后重试",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
