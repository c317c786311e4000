/*
 * Drives a shared title bar included in each activity's layout: the constructor looks up its views
 * by id, and the initTitle overloads fill the left, center and right slots with text or background
 * resources. Passing FORUM_MODE as the center text shows a three-button forum strip instead, with
 * a sliding underline and an enlarged selected button. Because only initForumtitle fills tvList,
 * scaleForumText works only after that setup. The sentinel ints ACT_LEFT and FORUM_LEFT, passed in
 * place of a left drawable, show the wrap text view instead. ClearAll resets the slots between
 * screens, and the click helpers finish the activity or start another one through a single reused
 * Intent.
 */
package com.example.admin.haidiaoapp.utils;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.View.CircleImageView;
import com.zhy.autolayout.utils.AutoUtils;

public class InitTitle {
    /**
     * Passed to changeForumDisplay; any other value leaves the wrap button and forum icon
     * visibility unchanged.
     */
    public static  final int SHOW_DISTANCE=999;//论坛右上角的导航图标的模式
    public static final int HIDE_DISTANCE=998;

    private TextView left;
    private TextView right;
    private TextView center;
    private TextView left_button_warp;
    private Intent intent;
    private Context context;
    private Activity activity;
    private ImageView line;
    private Button center_left_button;
    private Button center_center_button;
    private Button center_right_button;
    private LinearLayout forum_title;
    private ImageView forum_iv;
    private CircleImageView person_info_imageview;

    //用来表示是否需要对热平方法进行处理的条件
    public static final int ACT_LEFT=1001;
    /**
     * Sentinels passed in place of a left drawable id: ACT_LEFT is checked only by
     * initTitle(int,String,String) and FORUM_LEFT only by initTitle(int,String,int), and a match
     * shows the wrap text view instead of setting a background.
     */
    public static final int FORUM_LEFT=1002;

    /**
     * Static, so one flag is shared by every InitTitle instance and every activity; both image
     * setters set it true, and only setHaveBitmap changes it otherwise.
     */
    public static boolean haveBitmap=false;//判段ciecleImageview是否有图片

    /**
     * Must run after the activity has set a content view containing the title layout, since
     * initView finds every view by id on the activity.
     */
    public InitTitle(Activity activity) {
        this.activity = activity;
        context=activity.getBaseContext();
        initView();

        intent=new Intent();

        // Lets the window content, title bar included, draw beneath a translucent status bar.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    private void initView(){
        left= (TextView) activity.findViewById(R.id.left_button);
        center= (TextView) activity.findViewById(R.id.center_text);
        right= (TextView) activity.findViewById(R.id.right_button);
        forum_iv = (ImageView) activity.findViewById(R.id.forum_iv);
        forum_title = (LinearLayout) activity.findViewById(R.id.forum_title);
        center_left_button = (Button) activity.findViewById(R.id.center_left_button);
        center_center_button = (Button) activity.findViewById(R.id.center_center_button);
        center_right_button = (Button) activity.findViewById(R.id.center_right_button);
        line = ((ImageView) activity.findViewById(R.id.line));
        left_button_warp = (TextView) activity.findViewById(R.id.left_button_warp);
        person_info_imageview = (CircleImageView) activity.findViewById(R.id.person_info_imageview);
    }
    public View getLeftWrapButton(){
        return left_button_warp;
    }
    /**
     * Text-only variant: backgrounds and listeners already on the side buttons are left as they
     * are.
     */
    public void initTitle(String left,String center,String right){
        this.left.setText(left);
        this.right.setText(right);
        this.center.setText(center);
    }
    public void setCircleImageViewState(int state){
        person_info_imageview.setVisibility(state);
    }
    public CircleImageView getLeftCircleImageView(){
        return person_info_imageview;
    }
    public void setCircleImageViewSrc(Bitmap bitmap){
        person_info_imageview.setImageBitmap(bitmap);
        haveBitmap=true;
    }
    public void setCircleImageViewSrcForResouce(int resouce){
        person_info_imageview.setImageResource(resouce);
        haveBitmap=true;
    }
    public void setHaveBitmap(boolean haveBit){
        haveBitmap=haveBit;
    }
    /**
     * The right slot gets a background drawable instead of text, and its earlier text is kept.
     */
    public void initTitle(String left,String center,int right){
        this.left.setText(left);
        this.right.setBackgroundResource(right);
        this.center.setText(center);
    }
    //初始化是否是第一次在论坛模式中
    private boolean isFirst=true;
    public void setIsFirst(boolean flag){
        isFirst=flag;
    }
    /**
     * 线移动到某个位置
     * @param flag
     */
    public void moveLineToPosition(int flag){
        // getMeasuredWidth is an int, so the division truncates: width 300 gives distance 100, and
        // flags 0, 1 and 2 then give translationX -100, 0 and 100, placing the line under the
        // left, center or right button. Before the strip is measured the width is 0, so the line
        // goes to 0.
        float distance=forum_title.getMeasuredWidth()/3;
        float start = (flag -1) * distance;
        ObjectAnimator.ofFloat(line,"translationX",start).setDuration(120).start();
    }
    /**
     * Text color that setForumHint gives the selected left button.
     */
    int selectColor=0xff91C950;
    /**
     * Indexes into tvList and flags for getTitleButton and scaleForumText; moveLineToPosition
     * takes the same 0 to 2 range.
     */
    public static final int FORUM_TITLE_LEFT=0;
    public static final int FORUM_TITLE_CENTER=1;
    public static final int FORUM_TITLE_RIGHT=2;

    /**
     * 论坛模式放大某个按钮
     * @param flag
     */
    public void scaleForumText(int flag){
        // Resets all three buttons to scale 1.0 first, so only the chosen one stays enlarged. flag
        // must be 0 to 2, and tvList must already be filled by initForumtitle, or this throws.
        recoverForumTitle();
        zoomIn(tvList[flag]);
    }
    private void zoomIn(View view){
        view.setScaleX(1.1f);
        view.setScaleY(1.1f);
    }
    private void zoomOut(View view){
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
    }
    /**
     * Filled only inside initForumtitle; until then all three entries are null.
     */
    Button tvList[]=new Button[3];
    //恢复论坛导航的初始状态
    private void recoverForumTitle(){
        for (Button tv:tvList){
            zoomOut(tv);
        }
    }
    public static final String FORUM_MODE="forum_mode";
    private void initForumtitle(){
        if(isFirst) {
            // Starts the line one third of AutoUtils' scaled size for 290 to the left, with a 10
            // ms animation, and the left button starts enlarged as the selected one.
            float distance=AutoUtils.getPercentHeightSize(290)/3;
            ObjectAnimator.ofFloat(line,"translationX",-distance).setDuration(10).start();
            //初始化tvlist
            tvList[0]=center_left_button;
            tvList[1]=center_center_button;
            tvList[2]=center_right_button;
            zoomIn(tvList[0]);
            isFirst =false;
        }
    }
    public void changeForumDisplay(int flag){//改变显示模式
        if(flag==HIDE_DISTANCE){
            left_button_warp.setVisibility(View.GONE);
            forum_iv.setVisibility(View.GONE);
        }else if(flag==SHOW_DISTANCE){
            left_button_warp.setVisibility(View.VISIBLE);
            forum_iv.setVisibility(View.VISIBLE);
        }
    }
    public View getForumItem(){
        return forum_iv;
    }
    /**
     * Returns null for any flag other than the three FORUM_TITLE constants.
     */
    public View getTitleButton(int flag){
        Button child=null;
        switch (flag){
            case FORUM_TITLE_LEFT :
                child=this.center_left_button;
                break;
            case FORUM_TITLE_CENTER:
                child=this.center_center_button;
                break;
            case FORUM_TITLE_RIGHT:
                child=this.center_right_button;
                break;
        }

        return child;
    }
    /**
     * Marks the left button as selected with the green text and the select background, and gives
     * the other two white text and unselect backgrounds; scales and line position are not touched.
     */
    public void setForumHint(){
        center_left_button.setTextColor(selectColor);
        center_center_button.setTextColor(0xffffffff);
        center_right_button.setTextColor(0xffffffff);
        center_center_button.setBackgroundResource(R.drawable.title_center_unselect_bg);
        center_left_button.setBackgroundResource(R.drawable.title_left_select_bg);
        center_right_button.setBackgroundResource(R.drawable.title_right_unselect_bg);
    }

    /**
     * The right slot takes text here, while left is either the ACT_LEFT sentinel or a drawable id.
     */
    public void initTitle(int left,String center,String right){
        this.right.setText(right);
        this.center.setText(center);
        if(left== ACT_LEFT){
            showWrapTextView();
        }
        else
            this.left.setBackgroundResource(left);

    }
    private void showWrapTextView() {
        left_button_warp.setVisibility(View.VISIBLE);
        // Empties the normal left button's text so that only the wrap view's text shows.
        left.setText("");
    }
    public void setLeftWrapButtonText(String text){
        left_button_warp.setText(text);
    }
    public void initTitle(int left,String center,int right){
        this.right.setBackgroundResource(right);
        this.center.setText(center);
        // FORUM_MODE acts as a marker, not a title: the center text is set and then cleared, and
        // the forum strip shows instead. A null center throws on equals.
        if(center.equals(FORUM_MODE)){
          forum_title.setVisibility(View.VISIBLE);
            this.center.setText("");
            initForumtitle();
        }
        if(left == FORUM_LEFT){
            showWrapTextView();
        }
        else
            this.left.setBackgroundResource(left);
    }

    /**
     * 为leftbutton设置一个finish的功能
     */
    public void setOnleftBack(){
        // Replaces any earlier click listener on the left button, including one set by
        // setLeftSkip.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }
    @Deprecated
    public void setStartActivity(Class cls){
        intent.setClass(context,cls);
        activity.startActivity(intent);
    }
    @Deprecated
    public void setRightSkip(Class cls){
        right.setOnClickListener(new MonClickListener(cls));

    }
    @Deprecated
    public void setLeftSkip(Class cls){
        left.setOnClickListener(new MonClickListener(cls));
    }
    /**
     * Reuses the one Intent built in the constructor, changing only its target class, and starts
     * it from the activity, with the activity's base context as the package context.
     */
    public void doStart(Class cls){
        intent.setClass(context,cls);
        activity.startActivity(intent);
    }

    @Deprecated
    public void setRightSize(double multiple){
       // Scales from the current laid-out size; for example, width 100 with multiple 1.5 becomes
       // 150.
       right.setWidth((int) (right.getWidth()*multiple));
        right.setHeight((int) (right.getHeight()*multiple));
    }

    /**
     * Click listener that opens cls through doStart; setLeftSkip and setRightSkip install it.
     */
    private class MonClickListener implements View.OnClickListener{
        Class cls;
        MonClickListener(Class cl){
            cls = cl;
        }

        @Override
        public void onClick(View v) {
            doStart(cls);
        }
    }
    /**
     * Resets the bar for reuse by hiding the forum strip, forum icon, wrap view and avatar, and by
     * clearing side text, backgrounds and listeners. Center text, forum button scales and isFirst
     * stay as they were.
     */
    public void ClearAll(){
        left.setVisibility(View.VISIBLE);
        forum_title.setVisibility(View.GONE);
        forum_iv.setVisibility(View.GONE);
        right.setText("");
        left.setText("");
        right.setOnClickListener(null);
        right.setBackgroundResource(0);
        left.setOnClickListener(null);
        left.setBackgroundResource(0);
        left_button_warp.setVisibility(View.GONE);
        person_info_imageview.setVisibility(View.GONE);

    }

    public View getRightView(){
        return right;
    }

    public View getLeftView(){
        return left;
    }
}
