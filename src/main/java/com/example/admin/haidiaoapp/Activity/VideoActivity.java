/*
 * Full-screen viewer that shows one image, a swipeable set of images, or a video, chosen in init
 * by the "flag" intent extra (1, 2 and 3 respectively); other values set up nothing. Images load
 * through xUtils BitmapUtils into zoomable TouchImageViews behind a LoadingFragmentDialog. A
 * special click on an image closes the screen with the same fade used on entry. Flag 3 hands the
 * "uri" extra straight to the VideoView. A cache-based playback path is also present: getPath
 * builds mPath, and judge plays the cached file if it exists or else calls down, which downloads
 * it and calls judge again; showVideo lets taps on the container toggle pause and play.
 */
package com.example.admin.haidiaoapp.Activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.example.admin.haidiaoapp.Fragment.LoadingFragmentDialog;
import com.example.admin.haidiaoapp.View.TouchImageView;
import com.example.admin.haidiaoapp.utils.L;
import com.example.admin.haidiaoapp.utils.ToOther;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.text.DecimalFormat;

public class VideoActivity extends FragmentActivity {


    VideoView videoView;
    RelativeLayout rl;
    ProgressBar bar;
    String uri;
    HttpUtils httpUtils;
    BitmapUtils bitmapUtils;
    String mPath;
    TouchImageView oneiv;
    int flag;   //1 is one photo, 2 is more, 3 is video
    TextView tv,page_count;
    LoadingFragmentDialog dialog;
    /**
     * Index of the page the multi-image pager opens on.
     */
    int position;
    /**
     * Tracks whether the cached video is playing, so a tap knows whether to pause or start.
     * Completion resets it, so the next tap replays from the end state.
     */
    boolean isShow;
    ViewPager vp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        init();
        // The fade is set after init so the screen enters with the same transition that
        // onBackPressed uses when leaving.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }
    @Override
    public void onBackPressed(){
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void init() {
        // Without the extra, flag stays 0 and none of the three branches runs, leaving the layout
        // as inflated.
        if (getIntent() != null) {
            flag = getIntent().getIntExtra("flag", 0);
        }
        rl=(RelativeLayout)findViewById(R.id.videoview_container);
        videoView = (VideoView) findViewById(R.id.my_videoview);
        bar = (ProgressBar) findViewById(R.id.video_progressbar);
        oneiv = (TouchImageView) findViewById(R.id.my_image);
        vp = (ViewPager) findViewById(R.id.moreImagePager);
        tv = (TextView) findViewById(R.id.moreImagePager_tv);
        page_count = (TextView) findViewById(R.id.page_count);
        bitmapUtils = new BitmapUtils(this);
        httpUtils = new HttpUtils();

        if (flag == 1) {
            initImage();
        }  else if (flag == 2) {
            initImages();
        } else if(flag==3){
            initVideo();
        }
    }

    /**
     * The video plays from the uri as given, with no download, and the progress bar is hidden at
     * once rather than on prepare.
     */
    private void initVideo() {
        uri=getIntent().getStringExtra("uri");
        page_count.setVisibility(View.GONE);
        oneiv.setVisibility(View.GONE);
        videoView.setVideoURI(Uri.parse(uri));
        videoView.start();
        bar.setVisibility(View.GONE);
    }

    /**
     * judge and down call each other: a missing file starts a download, and its success calls
     * judge again, which now finds the file and plays it. A failed download only toasts, so the
     * cycle ends there. getPath must set mPath first, or new File(null) throws.
     */
    private void judge(){
        File f=new File(mPath);
        if(f.exists()){
            showVideo();
        }else{
            down();
        }
    }

    /**
     * Joins the disk cache directory from ToOther with a file name derived from uri, so uri must
     * be set before this runs.
     */
    private void getPath(){
        String path = ToOther.getDiskCacheDir(this);
        String fileName = ToOther.getFileName(uri);
        mPath = path + "/" + fileName;
    }

    private void showVideo(){
        File f=new File(mPath);
        videoView.setVideoURI(Uri.fromFile(f));
        videoView.start();
        isShow=true;
        // The listeners are set after start; once the player is prepared, the bar is hidden and
        // the tap-to-pause hint is shown.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                bar.setVisibility(View.GONE);
                Toast.makeText(VideoActivity.this,"轻触暂停",Toast.LENGTH_SHORT).show();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                isShow=false;

            }
        });
        rl.setFocusable(true);

        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShow){
                    videoView.pause();
                    isShow=false;
                }else{
                    videoView.start();
                    isShow=true;
                }
            }
        });


    }

    private void down(){
        Toast.makeText(VideoActivity.this,"Loading...",Toast.LENGTH_SHORT).show();
        // The download is written straight to mPath, the same path judge checks again on success.
        httpUtils.download(uri, mPath, true, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                Toast.makeText(VideoActivity.this,"视频下载成功",Toast.LENGTH_SHORT).show();
                judge();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(VideoActivity.this,"下载失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }
        });
    }

    /**
     * more photos visible
     */
    private void initImages() {
        // One loading dialog is shared by every page: any page that finishes or fails dismisses
        // it, and onLoading shows it again while another page is still downloading.
        dialog = LoadingFragmentDialog.newInstance("", "");
        dialog.show(getSupportFragmentManager(), null);
        vp.setVisibility(View.VISIBLE);
        oneiv.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        bar.setVisibility(View.GONE);
        page_count.setVisibility(View.VISIBLE);
        final DecimalFormat decimalFormat = new DecimalFormat("0.0");

        uri =getIntent().getStringExtra("uri");
        // Read from the "positon" extra, defaulting to 1, which opens the second page when the
        // extra is absent. uri holds comma-separated image URLs, one page each.
        position = getIntent().getIntExtra("positon", 1);
        final String[] ms = uri.split(",");
        vp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return ms.length;
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new TouchImageView(VideoActivity.this);
                final TextView tv = new TextView(VideoActivity.this);
                tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
                iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                // Each page is a new TouchImageView loading ms[position]; here position is the
                // page index, which shadows the field.
                bitmapUtils.display(iv, ms[position], new BitmapLoadCallBack<ImageView>() {
                    @Override
                    public void onLoadCompleted(ImageView arg0, String arg1,
                                                Bitmap arg2, BitmapDisplayConfig arg3,
                                                BitmapLoadFrom arg4) {
                        //隐藏dialog
                        if(dialog!=null) {
                            dialog.dismiss();
                        }
                        arg0.setImageBitmap(arg2);
                    }

                    @Override
                    public void onLoadFailed(ImageView arg0, String arg1,
                                             Drawable arg2) {
                        if(dialog!=null) {
                            dialog.dismiss();
                        }
                        Toast.makeText(VideoActivity.this,"下载失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoading(ImageView container, String uri,
                                          BitmapDisplayConfig config, long total,
                                          long current) {
                        super.onLoading(container, uri, config, total, current);
                        if (!dialog.isShow()) {
                            dialog.show(getSupportFragmentManager(), null);
                        }
                        // Progress is shown with one decimal, so 512 of 2048 bytes gives "25.0%".
                        double i = ((double) current / total) * 100;
                        decimalFormat.format(i);
                        dialog.setText(decimalFormat.format(i) + "%");
                    }
                });
                ((TouchImageView) iv).setSpecialOnClickListener(new TouchImageView.SpecialOnClickListener() {
                    @Override
                    public void onSpecialClick(View v) {
                        VideoActivity.this.onBackPressed();
                    }
                });
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                ImageView o = (ImageView)object;

                // Pages the pager discards are detached from the container, matching the addView
                // in instantiateItem.
                container.removeView(o);
            }

        });
        // The counter is set by hand because the change listener is added after setCurrentItem and
        // does not see the initial page; with 3 URLs and position 0 it reads "1/3".
        vp.setCurrentItem(position);

        page_count.setText((position + 1) + "/" + ms.length);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                page_count.setText((arg0 + 1) + "/" + ms.length);
            }
        });
    }

    /**
     * one photo visible
     */
    private void initImage() {
        // A local dialog, separate from the field used by the multi-image mode, dismissed on load
        // success or failure and showing no progress text.
        final LoadingFragmentDialog dialog=LoadingFragmentDialog.newInstance("","hide_r_t");
        dialog.show(getSupportFragmentManager(), null);

        page_count.setVisibility(View.GONE);
        uri=getIntent().getStringExtra("uri");
        oneiv.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);
        bar.setVisibility(View.GONE);

        bitmapUtils.display(oneiv, uri, new BitmapLoadCallBack<TouchImageView>() {
            @Override
            public void onLoadCompleted(TouchImageView touchImageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {

                touchImageView.setImageBitmap(bitmap);
                // Logs the decoded bitmap's width and height before the dialog closes.
                L.e("big image width:" + bitmap.getWidth() + "    height is:" + bitmap.getHeight());
                dialog.dismiss();
            }

            @Override
            public void onLoadFailed(TouchImageView touchImageView, String s, Drawable drawable) {
                dialog.dismiss();
            }
        });
        //设置触摸监听
        oneiv.setSpecialOnClickListener(new TouchImageView.SpecialOnClickListener() {
            @Override
            public void onSpecialClick(View v) {
                onBackPressed();
            }
        });
    }

}
