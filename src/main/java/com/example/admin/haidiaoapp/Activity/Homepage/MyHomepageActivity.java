/*
 * Shows the signed-in user's own homepage. On create it requests the homepage data from the
 * server, and setData then fills in the avatar, gender icon, counts, latest topic and recent album
 * pictures from the reply. Tapping the blurred background offers the camera or the album picker;
 * the chosen image is decoded, shown, passed to ToOther.compress and uploaded, and the background
 * URL the server returns is handed to HDHelper. Other taps open the fans, follow, message and
 * topic screens, or a cache-clean confirmation whose outcome comes back through cleanResult. The
 * static refresh flag lets other screens request a reload when this activity restarts.
 */
package com.example.admin.haidiaoapp.Activity.Homepage;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.admin.haidiaoapp.Activity.R;
import com.example.admin.haidiaoapp.Dao.HomepageInfoEntity;
import com.example.admin.haidiaoapp.Dao.HomepageInfoEntity2;
import com.example.admin.haidiaoapp.Dao.UploadImageBean;
import com.example.admin.haidiaoapp.EmojiEdit.EmojiTextView;
import com.example.admin.haidiaoapp.Photo.BimpList;
import com.example.admin.haidiaoapp.Photo.PickOrTakeImageActivity;
import com.example.admin.haidiaoapp.View.CircleImageView;
import com.example.admin.haidiaoapp.View.NoScrollGridView;
import com.example.admin.haidiaoapp.utils.ActivityManager;
import com.example.admin.haidiaoapp.utils.BlurUtils;
import com.example.admin.haidiaoapp.utils.FileUtil;
import com.example.admin.haidiaoapp.utils.HDHelper;
import com.example.admin.haidiaoapp.utils.InitTitle;
import com.example.admin.haidiaoapp.utils.MyDialog;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;
import com.example.admin.haidiaoapp.utils.ToOther;
import com.example.admin.haidiaoapp.utils.ToastUtil;
import com.lidroid.xutils.http.RequestParams;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The activity is its own click, item-click, cache-clean and network callback, so listeners and
 * the homepage request report back into this instance.
 */
public class MyHomepageActivity extends HomepageBaseActivity implements View.OnClickListener, HDHelper.CleanListener, NetUtils.resultCallBack, AdapterView.OnItemClickListener {
    private CircleImageView head;
    private ImageView sex;
    private TextView name;
    private TextView fans;
    private TextView follow;
    private TextView message;
    private TextView cache_size;
    private RelativeLayout clean;//清理缓存
    private EmojiTextView topic_content_one;
    private ImageView public_image;
    private NoScrollGridView my_album;
    private RelativeLayout my_join_container;
    private RelativeLayout my_published_topic_list;
    private ImageView my_bg_container;
    AlertDialog alertDialog;
    private LinearLayout my_fans_container;
    private LinearLayout my_follow_container;
    private LinearLayout new_message_container;

    /**
     * Set to 1 when unread messages exist and to 2 otherwise, then passed to MessageListActivity
     * as the "msg" extra.
     */
    int messageList;
    /**
     * Read from the "sex" preference; 2 selects the female avatar and icon, and any other value
     * selects the male ones.
     */
    private int sexFlag;
    /**
     * Holds the rotated camera image built in getBitmapDegree until savebitmap writes it back to
     * disk.
     */
    private Bitmap mBitmap;
    Toast toast;
    private ArrayList<String> pathList;
/**
 * Camera output file, set in openCamera and set again when the camera result arrives.
 */
File f;
    /**
     * Row height for album grid cells, derived in initView from the measured height of gridview_f.
     */
    double specialDimen;
    RelativeLayout gridview_f;

    /**
     * Width and height used by blur as the size of its overlay bitmap.
     */
    private int width;
    private int height;

    /**
     * Request code that lets onActivityResult tell a camera result from a picker result
     * (CASE_USER_PIC, 91).
     */
    final int CASE_CAMERA =2;
    /**
     * Homepage payload from the last successful reply; setData reads every count and the topic
     * from it, and it is assigned in succuss just before setData runs.
     */
    HomepageInfoEntity2 list;

   /**
    * Static so other screens can set it; onRestart reloads the data when it is true and then
    * clears it.
    */
   public static boolean refresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_homepage);
        ActivityManager.getInstance().addToHomepageGroup(this);
        init();
        initTitle();
        // The loading dialog shown here is dismissed in both succuss and faild.
        initData();
        initView();
        // setListener attaches to views looked up in initView, so it has to come after it.
        setListener();
    }

    private void init() {
        // Read only once here, so a later change to the preference shows only after the activity
        // is created again.
        sexFlag = PreferencesUtils.getInt(this, "sex");
    }

    private void initTitle() {
        InitTitle title = new InitTitle(this);
        title.initTitle(R.mipmap.goback, "我的主页", "");
        title.setOnleftBack();
    }

    private void initData() {
        showLoadingDialog();
        RequestParams requestParams = HDHelper.getHdHelper().getBaseRequestParams();
        requestParams.addQueryStringParameter("uid", String.valueOf(HDHelper.getHdHelper().getCurrentUserId()));
        // The "s" parameter selects the server route, and uid is the current user.
        requestParams.addQueryStringParameter("s", "/User/showUserHomePage");
        // The activity itself is passed as the callback; the empty HomepageInfoEntity gives the
        // reply type, which succuss casts back.
        NetUtils.getData(this, requestParams, new HomepageInfoEntity());
    }

    private void initView() {
        gridview_f = (RelativeLayout) findViewById(R.id.gridview_f);
        // measure(0,0) uses unspecified specs, so the layout reports its wanted height before any
        // layout pass, and specialDimen can be computed right away.
        gridview_f.measure(0,0);
        specialDimen = HDHelper.getHdHelper().getSuitableDimen(gridview_f.getMeasuredHeight());
        public_image = (ImageView) findViewById(R.id.public_image);

        head = (CircleImageView) findViewById(R.id.head);

        sex = (ImageView) findViewById(R.id.sex);

        name = (TextView) findViewById(R.id.name);

        fans = (TextView) findViewById(R.id.fans);

        follow = (TextView) findViewById(R.id.follow);

        message = (TextView) findViewById(R.id.message);

        cache_size = (TextView) findViewById(R.id.cache_size);

        topic_content_one = (EmojiTextView) findViewById(R.id.topic_content_one);
        topic_content_one.setAligment(0);

        my_album = (NoScrollGridView) findViewById(R.id.my_album);

        my_join_container = (RelativeLayout) findViewById(R.id.my_join_container);

        clean = (RelativeLayout) findViewById(R.id.clean);

        my_published_topic_list = (RelativeLayout) findViewById(R.id.my_published_topic_list);

        my_bg_container = (ImageView) findViewById(R.id.my_bg_container);
        // Must run after my_bg_container is assigned on the line above.
        setHomePageBg();

        my_fans_container = (LinearLayout) findViewById(R.id.my_fans_container);
        my_follow_container = (LinearLayout) findViewById(R.id.my_follow_container);
        new_message_container = (LinearLayout) findViewById(R.id.new_message_container);
        // Shows the current cache size at startup; cleanResult refreshes it after a successful
        // clean.
        calculationCathe();
    }

    private void setHomePageBg() {
        File f = new File(FileUtil.getHomeBgPath());
        if (f.exists()) {
            // The saved background is decoded through protectM and blurred with doBlur(…, 3,
            // true); the result is kept in the bitmap field so that onDestroy can recycle it.
            bitmap = BlurUtils.doBlur(HDHelper.getHdHelper().protectM(null,f), 3, true);
            my_bg_container.setImageBitmap(bitmap);
        } else {
            my_bg_container.setImageResource(R.mipmap.default_bg);
        }
    }

    Bitmap bitmap;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles only the blurred background held in the field; the null and isRecycled checks
        // keep it from being recycled twice.
        if(bitmap!=null&&!bitmap.isRecycled()){
            bitmap.recycle();
            bitmap = null;
        }
    }

    private void setData() {
        // This local bitmap shadows the field, so the avatar is not part of what onDestroy
        // recycles.
        Bitmap bitmap = HDHelper.getHdHelper().protectM(head,new File(FileUtil.getPhotoPath1()));

        if(bitmap != null){
            head.setImageBitmap(bitmap);
        }else {
            // When no cached avatar file decodes, the default avatar is picked by gender.
            if (sexFlag == 2) {
                head.setImageResource(R.mipmap.head_nv);
            } else {
                head.setImageResource(R.mipmap.head);
            }
        }
        if (sexFlag == 2) {
            sex.setImageResource(R.mipmap.women);
        } else {
            sex.setImageResource(R.mipmap.man);
        }
        name.setText(PreferencesUtils.getString(MyHomepageActivity.this, "username"));

        fans.setText(list.getFans_count() + "");

        follow.setText(list.getAttend_count() + "");

        // With no unread messages, the total count is shown in the normal colour and messageList
        // becomes 2; otherwise the unread count is shown in 0xfff97d77 and messageList becomes 1.
        // For example, msgCount 0 and allMsgCount 150 shows "99+" in the normal colour.
        if (list.getMsgCount() == 0) {
            message.setTextColor(getResources().getColor(R.color.textNormal));
            setMessage(list.getAllMsgCount());
            messageList = 2;
        } else {
            messageList = 1;
            message.setTextColor(0xfff97d77);
            setMessage(list.getMsgCount());
        }
        // The catch also covers a reply without a topic (getTopic() null), which shows "暂无".
        try {
            topic_content_one.setText(list.getTopic().getContent());
        } catch (Exception e) {
            topic_content_one.setText("暂无");
        }

        //album 最新照片
        if (list.getNewPictures() != null && !list.getNewPictures().equals("")) {
            if (!list.getNewPictures().contains(",")) {
                my_album.setAdapter(new AlbumAdapter(Arrays.asList(new String[]{list.getNewPictures()})));
            } else {
                my_album.setAdapter(new AlbumAdapter(Arrays.asList(list.getNewPictures().split(","))));
            }
        } else {
            hideGridView();
        }

        // The thumbnail field may list several comma-separated URLs, and only the first is shown;
        // "x.jpg,y.jpg" displays "x.jpg". A missing topic or an empty thumbnail hides the image.
        if (list.getTopic() == null) {
            public_image.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(list.getTopic().getThumb())) {
            if (list.getTopic().getThumb().contains(",")) {
                String s = list.getTopic().getThumb().substring(0, list.getTopic().getThumb().indexOf(","));
                getBitmapUtils().display(public_image, s);
            } else {

                getBitmapUtils().display(public_image, list.getTopic().getThumb());
            }
        } else {
            public_image.setVisibility(View.GONE);
        }

    }

    private void setMessage(int messageCount) {
        // Caps the badge text: 150 shows "99+" and 99 shows "99".
        if (messageCount > 99) {
            message.setText("99+");

        } else {
            message.setText(messageCount + "");
        }
    }

    private void hideGridView() {
        findViewById(R.id.nothing_tv).setVisibility(View.VISIBLE);
        my_album.setVisibility(View.GONE);
    }

    private void calculationCathe() {
        // formatFileSize turns the byte count from HDHelper into readable text such as "1.5 MB".
        cache_size.setText(Formatter.formatFileSize(this, HDHelper.getHdHelper().getCacheSize()));
    }

    /**
     * Every view below routes to the id switch in onClick, while taps on album cells go to
     * onItemClick.
     */
    private void setListener() {
        my_join_container.setOnClickListener(this);
        clean.setOnClickListener(this);
        my_published_topic_list.setOnClickListener(this);
        my_bg_container.setOnClickListener(this);
        new_message_container.setOnClickListener(this);
        my_fans_container.setOnClickListener(this);
        my_follow_container.setOnClickListener(this);
        head.setOnClickListener(this);
        my_album.setOnItemClickListener(this);
        head.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_bg_container://上传背景
                showSelectPhotoDialog();
                break;
            case R.id.head:
              // Shows an enlarged view of the URL stored under the "face_pic" preference.
              showBig(PreferencesUtils.getString(getContext(),"face_pic"));
                break;
            case R.id.my_fans_container:
                toMyFans();
                break;
            case R.id.my_follow_container:
                toMyFollow();
                break;
            case R.id.new_message_container:
                toNewMessage();
                break;
//      我发布的话题列表
            case R.id.my_published_topic_list:
                toTopicListActivity();
                break;
//      我参与的话题
            case R.id.my_join_container:
                toMyJoin();
                break;
            case R.id.clean:
                showSureCleanCacheDialog();
                break;
            default:
                break;
        }
    }

    private void toMyFans() {
        Intent intent = new Intent(this, MyFansActivity.class);
        startActivity(intent);
    }

    private void toMyFollow() {
        Intent intent = new Intent(this, MyFollowActivity.class);
        startActivity(intent);
    }

    private void toNewMessage() {
        Intent intent = new Intent(this, MessageListActivity.class);
        // Tells the message list which of the two counts was on the badge: 1 for unread, 2 for
        // all.
        intent.putExtra("msg", messageList);
        startActivity(intent);
    }

    private void showSureCleanCacheDialog() {
        ArrayList<String> list = new ArrayList<String>();
        list.add("确定");
        // The dialog is kept in the shared alertDialog field so the callbacks can dismiss it; the
        // photo dialog reuses the same field.
        alertDialog = MyDialog.createListDialog(MyHomepageActivity.this, list, new MyDialog.OnClickSelectionListener() {
            @Override
            public void onItemClick(int position) {
                alertDialog.dismiss();
                clearCache();
            }

            @Override
            public void onCancleClick() {
                alertDialog.dismiss();
            }
        }, "确定要清除缓存数据？");
    }

    private void showSelectPhotoDialog() {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("拍照");
        arrayList.add("我的相册");
        alertDialog = MyDialog.createListDialog(this, arrayList, new MyDialog.OnClickSelectionListener() {
            @Override
            public void onItemClick(int position) {
                // Positions follow the order of arrayList: 0 is the camera and 1 is the album.
                switch (position) {
                    case 0:
                        openCamera();
                        break;
                    case 1:
                        showPhoneAlbum();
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


    private void openCamera() {
        //调用系统拍照功能.
        String imageFilePath =  ToOther.getDiskCacheDir(getContext())+"/homepageupload.jpg";
        f = new File(imageFilePath);
        Uri uri = Uri.fromFile(f);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, CASE_CAMERA);
    }

    //旋转图片

    /**
     * 将照片旋转到正确的方向
     */
    private int getBitmapDegree(String path) {
        // Besides returning the angle, it reloads the image through BimpList.revitionImageSize
        // with that angle and saves it over the same file. For example, EXIF ROTATE_90 gives 90
        // and revitionImageSize(path, 90). An IOException leaves the file untouched and returns 0.
        int degree  = 0;
        try {
            // 从指定路径下读取图片，并获取其EXIF信息
            ExifInterface exifInterface = new ExifInterface(path);
            // 获取图片的旋转信息
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90: {
                    degree = 90;
                    Log.i("mylog", "getBitmapDegree: 旋转了90度");
                    mBitmap = BimpList.revitionImageSize(path,90);
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_180: {
                    degree = 180;
                    Log.i("mylog", "getBitmapDegree: 旋转了180度");
                    mBitmap = BimpList.revitionImageSize(path,180);
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_270: {
                    degree = 270;
                    Log.i("mylog", "getBitmapDegree: 旋转了270度");
                    mBitmap = BimpList.revitionImageSize(path,270);
                    break;
                }
                default:{
                    degree = 0;
                    Log.i("mylog", "getBitmapDegree: 没有旋转");
                    mBitmap = BimpList.revitionImageSize(path,0);
                }
            }
            // If revitionImageSize produced null, savebitmap does nothing and the file stays as
            // the camera wrote it.
            savebitmap(mBitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    public void savebitmap(Bitmap bm){
        if (bm != null) {
            // Creates the cache directory if needed before writing into it.
            File f1  = new File(ToOther.getDiskCacheDir(getContext()));
            if (!f1.exists()) {
                f1.mkdirs();
            }
            File f = new File(ToOther.getDiskCacheDir(getContext())+"/homepageupload.jpg");
            // Removes the earlier file before the new stream writes the same path.
            if (f.exists()) {
                f.delete();
            }

            try {
                FileOutputStream out = new FileOutputStream(f);
                // PNG is lossless, so the quality argument of 100 has no effect.
                bm.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();

                Log.i("mylog", "saveImageFile: 旋转后的图片保存成功");

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }



    @Override
    protected void onRestart() {
        super.onRestart();
        // Waits 300 ms before reloading; refresh is cleared inside the runnable, after initData
        // has been called.
        if(refresh){
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initData();
                    refresh = false;
                }
            },300);
        }
    }

    public static final int REQUEST_PHONE_PICTTUE = 10203;
    public static final int REQUEST_PICTTUE = 10202;
    /**
     * 从相册中选取
     */
    private void showPhoneAlbum() {
        final Intent intent_album = new Intent();
        Intent intent = new Intent(getContext(), PickOrTakeImageActivity.class);
        // Asks the picker for one image; the "where" value "se1" is passed as it stands.
        intent.putExtra("extra_nums", 1);
        intent.putExtra("where", "se1");
        startActivityForResult(intent, CASE_USER_PIC);
    }
    int CASE_USER_PIC = 91;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == CASE_USER_PIC){
            if (resultCode == RESULT_OK) {
                // The picker returns the chosen path in the "data" extra, and "nothing" means no
                // image was picked.
                String path = data.getStringExtra("data");
                if(path!=null&&!path.equals("nothing")){
                    proDecode(path,true);
                }
            }
        }else if(requestCode == CASE_CAMERA){
            if(resultCode == RESULT_OK){
                String path = ToOther.getDiskCacheDir(getContext())+"/homepageupload.jpg";
                // Rotation runs first so that the image decoded, shown and uploaded is upright.
                getBitmapDegree(path);
                f = new File(path);
                // The one-argument proDecode always asks for compression.
                proDecode(f.toString());
            }
        }

    }

    /**
     * 把图片提交到服务器
     */
    private void upLoadPictrue(String pathString) {
        ToastUtil.showMessage("正在上传照片");
        RequestParams params = HDHelper.getHdHelper().getBaseRequestParams();
        // Route /User/uploadUserImg with field home_page_bg; the file itself goes in the multipart
        // body as body_bg.
        params.addQueryStringParameter("s", "/User/uploadUserImg");
        params.addQueryStringParameter("field", "home_page_bg");
        params.addBodyParameter("body_bg", new File(pathString));
        // A separate callback is used so the upload reply does not reach the activity's succuss,
        // which casts to HomepageInfoEntity.
        NetUtils.getData(new NetUtils.resultCallBack() {
            @Override
            public void faild(int i) {
                ToastUtil.showMessage(R.string.net_fail);
            }

            @Override
            public void succuss(Object o) {
                UploadImageBean uploadImageBean = (UploadImageBean) o;
                // Code 1 means success, and the returned background URL is passed to
                // downAndSaveHomeBgUrl; any other code shows the server's message.
                if (uploadImageBean.getCode() == 1) {
                    ToastUtil.showMessage("上传背景图成功！");
                    HDHelper.getHdHelper().downAndSaveHomeBgUrl(uploadImageBean.getHome_page_bg());
                } else {
                    ToastUtil.showMessage(uploadImageBean.getMessage());
                }
            }
        }, params, new UploadImageBean());

    }

    /**
     * 通用的隐式意图得到的获取图片方式
     */
    private void setPictrueView(Intent data) {
        // Resolves the returned content Uri to a file path through the MediaStore DATA column.
        Uri uri = data.getData();
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor c = getContentResolver().query(uri, proj, null, null, null);
        if (c != null) {
            c.moveToFirst();
            String img_path = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));//获取照片路径
            if (img_path != null) {
                c.close();
                proDecode(img_path);
            }
        }
    }

    private void proDecode(String img_path, boolean needCompree) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the image dimensions into options.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(img_path, options);
        // Samples by the ratio of image width to container width. For example, 3000 px over 720 px
        // gives 4 by integer division, so about a quarter of each side is decoded. The decoder
        // treats values below 1 as 1 and rounds down to a power of two.
        options.inSampleSize = options.outWidth / my_join_container.getWidth();
        options.inJustDecodeBounds = false;
        Bitmap b = BitmapFactory.decodeFile(img_path, options);
        // Preview, compression and upload happen only if the decode succeeded, and compression is
        // invoked before the upload starts.
        if (b != null) {
            my_bg_container.setImageBitmap(b);
            if( needCompree){
                ToOther.compress(new File(img_path));
            }
            upLoadPictrue(img_path);
        }
    }

    private void proDecode(String img_path) {
        proDecode(img_path, true);
    }

    /**
     * 跳转到我发布的话题列表
     */
    private void toTopicListActivity() {
        Intent intent = new Intent(MyHomepageActivity.this, TopicPublishedActivity.class);
        // Passes topic_belong 2 to the topic list screen.
        intent.putExtra("topic_belong",2);
        startActivity(intent);
    }

    private void clearCache() {
        showTextDialog("正在清理...");
        // The listener is registered before cleanCache starts, so the result reaches cleanResult.
        HDHelper.getHdHelper().setCleanListener(this);
        HDHelper.getHdHelper().cleanCache();

    }

    private void toMyJoin() {
        Intent intent = new Intent(this, TopicJoinActivity.class);
        intent.putExtra("uid", HDHelper.getHdHelper().getCurrentUserId());
        startActivity(intent);
    }

    @Override
    public void cleanResult(boolean result) {
        // On success the cache size label is recalculated.
        if (result) {
            makeToast("清理成功");
            calculationCathe();
        } else {

            makeToast("清理失败");
        }
        dismissLoadingDialog();
    }

    public void makeToast(String content) {
        // One Toast is reused, so quick messages replace its text instead of queueing.
        if (toast == null) {
            toast = Toast.makeText(this, content, Toast.LENGTH_SHORT);
        } else {
            toast.setText(content);
        }
        toast.show();


    }

    @Override
    public void faild(int i) {
        dismissLoadingDialog();
        ToastUtil.showMessage(R.string.net_fail);
    }

    @Override
    public void succuss(Object o) {
        dismissLoadingDialog();
        HomepageInfoEntity e = (HomepageInfoEntity) o;
        // Any code other than 1 leaves the screen as it was, with the dialog already dismissed.
        if (e.getCode() == 1) {
            list = e.getList();
            setData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any album cell opens the full album; the position is ignored.
        Intent intent = new Intent(this, MyAlbumActivity.class);
        startActivity(intent);
    }

    /**
     * Adapts the list of picture URLs to the album grid, one cropped ImageView per URL.
     */
    class AlbumAdapter extends BaseAdapter{
        List<String> pathList;
        public AlbumAdapter(List<String> pathList){
            this.pathList= pathList;
        }
        @Override
        public int getCount() {
            return pathList.size();
        }

        @Override
        public Object getItem(int position) {
            return pathList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView ;
            // A recycled convertView is reused as the ImageView instead of creating a new one.
            if(convertView==null){
                 imageView = new ImageView(getContext());
            }else {
                 imageView = (ImageView) convertView;
            }
            AutoUtils.auto(imageView);
            getBitmapUtils().display(imageView,pathList.get(position));
            // Each cell is sized to specialDimen, truncated to whole pixels by the cast.
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) specialDimen));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }
    }


    /**
     * Draws bkg shifted by the view's left and top offsets into a width×height overlay, so the
     * overlay holds the region behind the view. It then blurs that in place with
     * ScriptIntrinsicBlur, whose radius must be greater than 0 and at most 25, sets it as the view
     * background and destroys the RenderScript context.
     */
    private void blur(Bitmap bkg, View view, float radius) {
        Bitmap overlay = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.drawBitmap(bkg, -view.getLeft(), -view.getTop(), null);
        RenderScript rs = RenderScript.create(this);
        Allocation overlayAlloc = Allocation.createFromBitmap(
                rs, overlay);
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(
                rs, overlayAlloc.getElement());
        blur.setInput(overlayAlloc);
        blur.setRadius(radius);
        blur.forEach(overlayAlloc);
        overlayAlloc.copyTo(overlay);
        view.setBackground(new BitmapDrawable(getResources(), overlay));
        rs.destroy();
    }
}
