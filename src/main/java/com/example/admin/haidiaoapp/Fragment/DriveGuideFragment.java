/*
 * Guides the user to supply one verification photo and uploads it. The "what" argument picks the
 * sample image and prompt: "drive" sets flag 1, "move" flag 2, and "take" flag 3 with both
 * instruction rows hidden. Tapping the sample or skip image opens a bottom popup to take a photo
 * or pick one, each started for a result. onActivityResult attaches the file to a request carrying
 * user id, token and flag, shows a loading dialog and posts it via NetUtils; on code 1 it passes
 * the file to photoCallback.showPhoto, toasts, and removes this fragment.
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
import com.example.admin.haidiaoapp.utils.L;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;
import com.example.admin.haidiaoapp.utils.ToOther;
import com.example.admin.haidiaoapp.utils.ToastUtil;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DriveGuideFragment extends Fragment {
    private static final String ARG_PARAM1 = "what";

    private String mParam1;
    private ImageView closeIv,iv,skip;
    private TextView tv,tv2;
    private LinearLayout ll1,ll2;
    private PopupWindow popupWindow;
    private ListView lv;
    private File f;
    private  File mfile;
    private Bitmap mBitmap;
    /**
     * Request codes; onActivityResult compares against the literals 2 and 3, which equal these
     * values.
     */
    public static final int CASE_CAMERA =2;
    public static final int CASE_USER_PIC =3;
    /**
     * Sent as the "flag" query value and used to label the success toast; stays 0 if "what"
     * matches none of the three names.
     */
    private int flag;
    photoCallback callback;
    LoadingFragmentDialog dialog;
    RequestParams params;
    public DriveGuideFragment() {
        // Required empty public constructor
    }
    public static DriveGuideFragment newInstance(String param1) {
        DriveGuideFragment fragment = new DriveGuideFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v= inflater.inflate(R.layout.fragment_drive_guide, container, false);
        closeIv= (ImageView) v.findViewById(R.id.close_guide_iv);
        iv= (ImageView) v.findViewById(R.id.whatphoto_iv);
        skip= (ImageView) v.findViewById(R.id.skip_upload_ui);
        tv= (TextView) v.findViewById(R.id.whatphoto_tv);
        tv2= (TextView) v.findViewById(R.id.whatphoto_tv2);
        ll1= (LinearLayout) v.findViewById(R.id.upload_pic_ll1);
        ll2= (LinearLayout) v.findViewById(R.id.upload_pic_ll2);
        // Requires arguments from newInstance; an unset "what" leaves mParam1 null.
        if (mParam1.equals("drive")){
            tv.setText("请按照示例提交驾驶证（黑本）。");
            iv.setImageResource(R.mipmap.drive_iv);
            LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) iv.getLayoutParams();
            params.rightMargin=0;
            iv.setLayoutParams(params);
            flag=1;
        }else if(mParam1.equals("move")){
            iv.setImageResource(R.mipmap.move_iv);
            tv.setText("请按照示例提交驾驶证（蓝本）。");
            LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) iv.getLayoutParams();
            params.rightMargin=0;
            iv.setLayoutParams(params);
            flag=2;
        }else if (mParam1.equals("take")){
            iv.setImageResource(R.mipmap.take_card_iv);
            ll1.setVisibility(View.GONE);
            ll2.setVisibility(View.GONE);
            flag=3;
        }
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes this fragment from the host activity's support fragment manager.
                getActivity().getSupportFragmentManager().beginTransaction().remove(DriveGuideFragment.this).commit();
            }
        });
        iv.setOnClickListener(uploadOnClickListener);
        skip.setOnClickListener(uploadOnClickListener);
        // The popup list's three rows map to positions 0, 1 and 2 in the item click handler below.
        View popView=View.inflate(getActivity(),R.layout.popup_select_pic_layout,null);
        lv= (ListView) popView.findViewById(R.id.pop_select_pic_lv);
        final String[] lists={"拍照","从相册选择","取消"};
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
                LayoutInflater inflater= (LayoutInflater) getActivity().
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A recycled row view is reused as is; only a new row is inflated.
                if (convertView==null){
                    convertView=inflater.inflate(R.layout.popup_select_pic_layout_item,null);
                }
                TextView tv= (TextView) convertView.findViewById(R.id.popup_select_pic_layout_tc);
                tv.setText(lists[position]);
                return convertView;
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:
                        // Always the same file in the disk cache directory, so each capture
                        // overwrites the previous one, and onActivityResult reads that same path
                        // back.
                        String imageFilePath= ToOther.getDiskCacheDir(getContext())+"/mypicture.jpg";
                        f = new File(imageFilePath);
                        //获取文件的URI[样式就像：file:///mnt/sdcard/myPhoto.jpg]
                        Uri uri= Uri.fromFile(f);
                        Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
                        // Started from the fragment so the result comes back to this fragment's
                        // onActivityResult.
                        startActivityForResult(intent, CASE_CAMERA);
                        popupWindow.dismiss();
                        break;
                    case 1:
                        Intent intet=new Intent(getContext(), PickOrTakeImageActivity.class);
                        // Asks the picker for one image; its path returns in the "data" extra.
                        intet.putExtra("extra_nums",1);
                        intet.putExtra("where","se1");
                        startActivityForResult(intet,CASE_USER_PIC);
                        popupWindow.dismiss();
                        break;
                    case 2:
                        popupWindow.dismiss();
                        break;
                }
            }
        });
        popupWindow =new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.pop_animation_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // A non-null background together with outside touch lets a tap outside close the popup;
        // focusable lets it take the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.e("request code is:"+ requestCode + "  |  result code is:" + resultCode);
        // Cancelled or failed results do nothing, so no upload or dialog happens.
        if (resultCode == Activity.RESULT_OK) {
            this.params = new RequestParams();
            RequestParams params = new RequestParams();
            // Query values: the "s" route, the user id stored as "id", the stored token, and the
            // photo type flag.
            params.addQueryStringParameter("s","/User/uploadAuthPic");
            params.addQueryStringParameter("user_id", String.valueOf(PreferencesUtils.getInt(getActivity(), "id")));
            params.addQueryStringParameter("token", PreferencesUtils.getString(getActivity(), "token"));
            params.addQueryStringParameter("flag", String.valueOf(flag));
            if (requestCode==2){
                // Camera case: getBitmapDegree reads the photo's EXIF data and rewrites the same
                // file before it is attached.
                String path=ToOther.getDiskCacheDir(getContext())+"/mypicture.jpg";
                getBitmapDegree(path);
                mfile = new File(ToOther.getDiskCacheDir(getContext())+"/mypicture.jpg");
                params.addBodyParameter("file",mfile);
                if (mfile==null){
                    return;
                }
            }else if (requestCode==3){
                // Album case: the picked path is passed to ToOther.compress before it is attached.
                mfile=new File(data.getStringExtra("data"));
                ToOther.compress(mfile);
                params.addBodyParameter("file",mfile);
                if (mfile==null){
                    return;
                }
            }
            // Both network callbacks dismiss this dialog, so it stays up until the request
            // finishes.
            dialog= LoadingFragmentDialog.newInstance("后台正在上传，请稍后",null);
            dialog.show(getFragmentManager(),null);
            NetUtils.getData(new NetUtils.resultCallBack() {
                @Override
                public void faild(int i) {
                    ToastUtil.showMessage(R.string.net_fail);
                    dialog.dismiss();
                }

                @Override
                public void succuss(Object o) {
                    CodeAndMessage cam= (CodeAndMessage) o;
                    // Code 1 means success; flags 1 to 3 pick the toast label and call showPhoto,
                    // so setPhotoCallback must have been called. With flag 0 the toast reads only
                    // "上传成功".
                    if (cam.getCode()==1){
                        String s="";
                        if (flag==1){
                            s="驾驶证照片";
                            callback.showPhoto(flag,mfile);
                        }else if(flag==2){
                            s="行驶证照片";
                            callback.showPhoto(flag,mfile);
                        }else if (flag==3){
                            s="手持照片";
                            callback.showPhoto(flag,mfile);
                        }
                        dialog.dismiss();
                        // The response can arrive after the fragment has left its activity, so the
                        // toast and removal run only while it is attached.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), s+"上传成功", Toast.LENGTH_SHORT).show();
                            getActivity().getSupportFragmentManager().beginTransaction().remove(DriveGuideFragment.this).commit();
                        }
                        popupWindow.dismiss();
                        // Cleared so the uploaded file is not kept by this fragment.
                        mfile=null;
                    } else{
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(),cam.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    }
                }
            }, params, new CodeAndMessage());
        }
    }
    private View.OnClickListener uploadOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Anchored to the activity's decor view so the popup spans the bottom of the screen.
            popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM,0,0);
        }
    };
    /**
     * Maps the EXIF orientation to 90, 180 or 270 degrees, any other value to 0, passes that angle
     * with the path to BimpList.revitionImageSize, and saves the result over the same file through
     * savebitmap. For example, ORIENTATION_ROTATE_90 yields 90 and revitionImageSize(path, 90). If
     * reading EXIF throws IOException, the trace is printed, 0 is returned and the file is left as
     * it was.
     */
    private int getBitmapDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    Log.i("mylog", "getBitmapDegree: 旋转了90度");
                    mBitmap= BimpList.revitionImageSize(path,90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    Log.i("mylog", "getBitmapDegree: 旋转了180度");
                    mBitmap= BimpList.revitionImageSize(path,180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    Log.i("mylog", "getBitmapDegree: 旋转了270度");
                    mBitmap= BimpList.revitionImageSize(path,270);
                    break;
                default:
                    degree=0;
                    Log.i("mylog", "getBitmapDegree: 没有旋转");
                    mBitmap= BimpList.revitionImageSize(path,0);
                    break;
            }
            savebitmap(mBitmap);
        }catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }
    /**
     * A null bitmap writes nothing. Otherwise the cache directory is created if needed, the old
     * mypicture.jpg is deleted and the bitmap is written there as PNG, so the file keeps its .jpg
     * name but holds PNG data; the quality value 100 has no effect for PNG. Write errors are only
     * printed.
     */
    public void savebitmap(Bitmap bm){
        if (bm!=null){
            File f1=new File(ToOther.getDiskCacheDir(getContext()));
            if(!f1.exists()){
                f1.mkdirs();
            }
            File f=new File(ToOther.getDiskCacheDir(getContext())+"/mypicture.jpg");
            if(f.exists()){
                f.delete();
            }
            try {
                FileOutputStream out= new FileOutputStream(f);
                bm.compress(Bitmap.CompressFormat.PNG,100,out);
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
     * Must be set before an upload succeeds, since showPhoto is called without a null check.
     */
    public void setPhotoCallback(photoCallback callback){
        this.callback=callback;
    }
    public interface photoCallback{
        void showPhoto(int flag,File file);
    }
}
