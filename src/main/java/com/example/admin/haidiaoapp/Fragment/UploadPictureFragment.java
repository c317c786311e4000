/*
 * Uploads one identity photo for the current user. The "what" argument picks the sample image, the
 * instruction text and the flag (1, 2 or 3). Tapping the sample image or the skip icon opens a
 * bottom popup with three choices: camera, album or cancel. The camera writes to a fixed cache
 * file, and the album opens PickOrTakeImageActivity. onActivityResult sends the chosen file with
 * the user id, token and flag through NetUtils under a loading dialog. When the server accepts it,
 * the registered photoCallback gets the flag and file, and the fragment removes itself.
 */
package com.example.admin.haidiaoapp.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.admin.haidiaoapp.Dao.CodeAndMessage;
import com.example.admin.haidiaoapp.Photo.BimpList;
import com.example.admin.haidiaoapp.Photo.PickOrTakeImageActivity;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;
import com.example.admin.haidiaoapp.utils.ToOther;
import com.example.admin.haidiaoapp.utils.ToastUtil;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A simple {@link Fragment} subclass.
 */
public class UploadPictureFragment extends Fragment {


    /**
     * List inside the popup. It shows the three choices, and its position (0, 1 or 2) selects the
     * action in onItemClick.
     */
    ListView lv;
    ImageView closeIv;
    ImageView iv;
    ImageView skip;
    /**
     * Read from the "what" argument in onCreate. onCreateView calls equals on it, so it must be
     * non-null, which newInstance ensures.
     */
    private String mParam1;
    PopupWindow popupWindow;
    TextView tv;
    TextView tv2;
    LoadingFragmentDialog dialog;
    /**
     * File sent in the last upload. After a success it is handed to the callback and then cleared.
     */
    private File mfile;
    /**
     * Target file for the camera intent. It stays null until "camera" is chosen, and the camera
     * result branch returns early while it is null.
     */
    File f;
    RequestParams params;

    /**
     * Shared by the sample image and the skip icon. The popup is anchored to the activity's decor
     * view at the bottom, so it must already have been built in onCreateView.
     */
    private View.OnClickListener uploadOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    };

    /**
     * Photo kind sent to the server and to the callback: 1 for "f", 2 for "b", 3 for "take". Any
     * other argument leaves it at 0.
     */
    int flag;

    /**
     * Stores param1 under the key "what", which onCreate reads back. For example, newInstance("b")
     * later sets flag 2.
     */
    public static UploadPictureFragment newInstance(String param1) {
        UploadPictureFragment fragment = new UploadPictureFragment();
        Bundle args = new Bundle();
        args.putString("what", param1);
        fragment.setArguments(args);
        return fragment;
    }

    public UploadPictureFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are absent only when the public constructor is used directly, and then
        // mParam1 stays null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString("what");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_upload_picture, container, false);
        closeIv = (ImageView) v.findViewById(R.id.close_guide_iv);
        iv = (ImageView) v.findViewById(R.id.whatphoto_iv);
        skip = (ImageView) v.findViewById(R.id.skip_upload_ui);
        tv = (TextView) v.findViewById(R.id.whatphoto_tv);
        tv2 = (TextView) v.findViewById(R.id.whatphoto_tv2);
        if (mParam1.equals("f")) {
            tv.setText("请按照示例图提交本人身份证（正面）。");
            iv.setImageResource(R.mipmap.fffff);
            // For the two card sides, the image height becomes WRAP_CONTENT so the sample keeps
            // its own height. The "take" case keeps the layout's height.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            iv.setLayoutParams(params);
            flag = 1;
        } else if (mParam1.equals("b")) {
            iv.setImageResource(R.mipmap.bbbbb);
            tv.setText("请按照示例图提交本人身份证（反面）。");
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            iv.setLayoutParams(params);
            flag = 2;
        } else if (mParam1.equals("take")) {
            iv.setImageResource(R.mipmap.take_id_card);
            tv.setText("身份证本人手持证件正面拍照，照片五官清晰可见。");
            tv2.setText("手持证件照信息要清晰无遮挡，如有模糊、反光、太暗、有遮挡，则不予认证。");
            flag = 3;
        }
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon removes only this fragment from the activity's fragment manager,
                // without adding to the back stack.
                getActivity().getSupportFragmentManager().beginTransaction().remove(UploadPictureFragment.this).commit();
            }
        });

        iv.setOnClickListener(uploadOnClickListener);
        skip.setOnClickListener(uploadOnClickListener);

        // The popup content is inflated with a null parent. Its width and height are therefore set
        // on the PopupWindow itself further down.
        View popView = View.inflate(getActivity(), R.layout.popup_select_pic_layout, null);
        lv = (ListView) popView.findViewById(R.id.pop_select_pic_lv);
        // Order matters: index 0 is the camera, 1 the album and 2 cancel, matching the switch in
        // onItemClick.
        final String[] lists = new String[]{"拍照", "从相册选择", "取消"};
        lv.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return lists.length;
            }

            @Override
            public Object getItem(int position) {
                return lists[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A recycled row is reused as is, and only its text is reset, so each row always
                // shows lists[position].
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.popup_select_pic_layout_item, null);
                }
                TextView tv = (TextView) convertView.findViewById(R.id.popup_select_pic_layout_tc);
                tv.setText(lists[position]);
                return convertView;
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // Always the same cache path, so each capture overwrites the last.
                        // onActivityResult and savebitmap rebuild this same path to find the
                        // photo.
                        String imageFilePath = ToOther.getDiskCacheDir(getContext()) + "/mypicture.jpg";
                        f = new File(imageFilePath);
                        Uri uri = Uri.fromFile(f);
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        // Started from the fragment, so the result comes back to this fragment's
                        // onActivityResult with requestCode CASE_CAMERA (2).
                        startActivityForResult(intent, CASE_CAMERA);
                        popupWindow.dismiss();
                        break;
                    case 1:
                        intent = new Intent(getContext(), PickOrTakeImageActivity.class);
                        // Asks the picker for at most one image. The chosen path returns in the
                        // "data" string extra under CASE_USER_PIC (3).
                        intent.putExtra("extra_nums", 1);
                        intent.putExtra("where", "se1");
                        startActivityForResult(intent, CASE_USER_PIC);
                        popupWindow.dismiss();
                        break;
                    case 2:
                        popupWindow.dismiss();
                        break;
                }
            }
        });

        // Full width, with height fitted to the three rows. Focusable together with a background
        // drawable lets a tap outside close the popup.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.pop_animation_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        return v;
    }

    /**
     * Request codes that tell the camera result from the album result in onActivityResult.
     */
    public static final int CASE_CAMERA = 2;
    public static final int CASE_USER_PIC = 3;
    /**
     * Holds the bitmap that getBitmapDegree last loaded, before savebitmap writes it out.
     */
    private Bitmap mBitmap;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or picker returns a result other than RESULT_OK, and then nothing is
        // sent.
        if (resultCode == Activity.RESULT_OK) {
            params = new RequestParams();
            final RequestParams params = new RequestParams();
            params.addQueryStringParameter("s", "/User/uploadAuthUserPic");
            // User id and token come from saved preferences, so the user must already be logged in
            // for the server to accept the upload.
            params.addQueryStringParameter("user_id", String.valueOf(PreferencesUtils.getInt(getActivity(), "id")));
            params.addQueryStringParameter("token", PreferencesUtils.getString(getActivity(), "token"));
            params.addQueryStringParameter("flag", String.valueOf(flag));
            switch (requestCode) {
                case CASE_CAMERA://相机
                    if (f == null) return;
                    String path = ToOther.getDiskCacheDir(getContext()) + "/mypicture.jpg";
                    // The call re-saves the captured photo in place after reading its EXIF
                    // orientation, before the file is attached below.
                    getBitmapDegree(path);
                    mfile = new File(ToOther.getDiskCacheDir(getContext()) + "/mypicture.jpg");
                    params.addBodyParameter("file", mfile);
                    params.addBodyParameter("file", f);
                    break;
                case CASE_USER_PIC:
                    // The picker's path extra becomes the upload file. The file is passed to
                    // ToOther.compress before it is attached.
                    mfile = new File(data.getStringExtra("data"));
                    if (mfile == null) return;
                    ToOther.compress(mfile);
                    params.addBodyParameter("file", mfile);
                    break;
            }
            // The loading dialog stays up until one of the two NetUtils callbacks dismisses it.
            dialog = LoadingFragmentDialog.newInstance("后台正在上传，请稍后", null);
            dialog.show(getFragmentManager(), null);
            // The reply is parsed into a CodeAndMessage. A code of 1 means success, and any other
            // code shows the server's message.
            NetUtils.getData(new NetUtils.resultCallBack() {
                @Override
                public void faild(int code) {
                    ToastUtil.showMessage(R.string.net_fail);
                    dialog.dismiss();
                }

                @Override
                public void succuss(Object result) {
                    CodeAndMessage cam = (CodeAndMessage) result;
                    if (cam.getCode() == 1) {
                        String s="";
                        if (flag==1){
                            s="身份证正面照片";
                            // The callback must be registered through setPhotoCallback before an
                            // upload succeeds. It receives the same flag that was sent, such as 2
                            // with the file for the card's back side.
                            callback.showPhoto(flag, mfile);
                        }else if (flag==2){
                            s="身份证反面照片";
                            callback.showPhoto(flag, mfile);
                        }else if(flag==3){
                            s="手持身份证照片";
                            callback.showPhoto(flag,mfile);
                        }
                        dialog.dismiss();
                        // The reply may arrive after the fragment has been detached. In that case
                        // the toast and the self-removal are skipped.
                        if (getActivity()!=null) {
                            Toast.makeText(getActivity(), s+"上传成功", Toast.LENGTH_SHORT).show();
                            getActivity().getSupportFragmentManager().beginTransaction().remove(UploadPictureFragment.this).commit();
                        }
                        popupWindow.dismiss();
                        mfile=null;
                    }else {
                        dialog.dismiss();
                        if (getActivity()!=null)
                        Toast.makeText(getActivity(), cam.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }, params, new CodeAndMessage());
        }
    }

    /**
     * 读取图片属性：旋转的角度，并保存按该角度旋转后的图片
     *
     * @param path 图片绝对路径
     * @return degree旋转的角度
     */
    private int getBitmapDegree(String path) {
        // Stays 0 when reading the EXIF data throws. In that case nothing is re-saved, and the
        // original capture is uploaded.
        int degree = 0;
        try {
            // 从指定路径下读取图片，并获取其EXIF信息
            ExifInterface exifInterface = new ExifInterface(path);
            // 获取图片的旋转信息
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Maps the EXIF tag to an angle. For example, ORIENTATION_ROTATE_90 gives 90. Any
            // other value, including the ORIENTATION_NORMAL default, falls to 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    Log.i("mylog", "getBitmapDegree: 旋转了90度");
                    degree = 90;
                    // The angle is passed to BimpList.revitionImageSize, and the bitmap it returns
                    // is what gets written back to disk.
                    mBitmap = BimpList.revitionImageSize(path,90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    Log.i("mylog", "getBitmapDegree: 旋转了180度");
                    degree = 180;
                    mBitmap = BimpList.revitionImageSize(path,180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    Log.i("mylog", "getBitmapDegree: 旋转了270度");
                    degree = 270;
                    mBitmap = BimpList.revitionImageSize(path,270);
                    break;
                default:
                    Log.i("mylog", "getBitmapDegree: 没有旋转");
                    degree = 0;
                    mBitmap = BimpList.revitionImageSize(path,0);
                    break;
            }
            // A null bitmap is ignored by savebitmap, so the file on disk stays unchanged.
            savebitmap(mBitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Writes the bitmap to the same cache path the camera used, so the upload picks up this
     * version. The cache directory is created first if it is missing.
     */
    public void savebitmap(Bitmap bm) {
        if (bm != null) {
            File f1 = new File(ToOther.getDiskCacheDir(getContext()));
            if (!f1.exists()) {
                f1.mkdirs();
            }
            // Any old file is deleted first, so the stream starts from an empty file.
            File f = new File(ToOther.getDiskCacheDir(getContext()) + "/mypicture.jpg");
            if (f.exists()) {
                f.delete();
            }
            try {
                FileOutputStream out = new FileOutputStream(f);
                // The data is written as PNG, which is lossless, so the quality value of 100 has
                // no effect. The file keeps its .jpg name.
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
    /**
     * Receives the uploaded photo. It is set from outside through setPhotoCallback.
     */
    photoCallback callback;
    public void setPhotoCallback(photoCallback callback){
        this.callback=callback;
    }
    /**
     * Called only after the server returns code 1, with the flag (1, 2 or 3) and the file that was
     * sent.
     */
    public interface photoCallback{
        public void showPhoto(int flag,File file);
    }
}
