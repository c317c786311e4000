/*
 * Shows one activity's details loaded from the server and lets the user join it, call its
 * organizer, navigate to its resort, share it or open its images. onCreate sets up the image
 * loader, binds the views and sends a POST with the stored user id, token and the activity id. A
 * successful reply is parsed into data, and setInfo fills the views and picks the join button's
 * label. The click handlers then read data and the button text to choose an action. Only a
 * successful reply sets data, yet the navigation, share, join and image handlers all read it.
 */
package com.example.admin.haidiaoapp.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.admin.haidiaoapp.Dao.ActiveInfo;
import com.example.admin.haidiaoapp.Dao.ActiveInfoBean;
import com.example.admin.haidiaoapp.Dao.ChooseTripList;
import com.example.admin.haidiaoapp.View.ADInfo;
import com.example.admin.haidiaoapp.View.CircleImageView;
import com.example.admin.haidiaoapp.View.CycleViewPager;
import com.example.admin.haidiaoapp.utils.L;
import com.example.admin.haidiaoapp.utils.MyDialog;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;
import com.example.admin.haidiaoapp.utils.ShareHelper;
import com.example.admin.haidiaoapp.utils.ToOther;
import com.example.admin.haidiaoapp.utils.ToolUtils;
import com.example.admin.haidiaoapp.utils.ViewFactory;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the intent extras "type", "active_id", "range" and "near"; "type" changes the layout, and
 * the others change the request and the distance label.
 */
public class ActiveInfoActivity extends AutoLayoutActivity {
	private TextView text_title;
	private CycleViewPager cycleViewPager;
	private Context context;
	private LinearLayout lay_img;
	private ImageView img_back;
	private CircleImageView img_head;
	private TextView active_title;
	private TextView active_time;
	private TextView active_range;
	private TextView active_jieshao;
	private TextView start_time;
	private TextView end_time;
	private TextView active_address;
	private TextView fish_name;
	private TextView active_price;
	private TextView price_info;
	private LinearLayout lay_phone_number;
	private TextView phone_number;
	private TextView phone_number2;
	private TextView max_number;
	private TextView min_number;
	private TextView have_number;
	private RelativeLayout lay_active_hint;
	private LinearLayout lay_active_btn;
	/**
	 * One ADInfo per attachment URL, filled by initImages in the order the URLs appear.
	 */
	private List<ADInfo> infos=new ArrayList<ADInfo>();
	/**
	 * Pager views hold two more entries than infos, because the last and first images are copied
	 * onto the ends so the pager can wrap.
	 */
	private List<ImageView> views = new ArrayList<ImageView>();
	private Button btn_join ;
	private TextView active_xieyi ;
	private AlertDialog myAlertDialog;
	
	private ChooseTripList ctList;
	/**
	 * Defaults to 0 when the extra is absent; it is used for the request, the share URL and each
	 * trip or carpool intent.
	 */
	private int active_id;
	private ActiveInfo data;
	private String range;
	
	/**
	 * Reused both by the contact-organizer dialog and by the carpool-offer dialog in isRenZheng.
	 */
	private AlertDialog dialog;
	/**
	 * 1 shows the distance text, 2 hides it and its icon, and any other value leaves the layout's
	 * default visibility.
	 */
	private int isnear = 0;
	ImageView more;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activeinfo);
		ToolUtils.setTitleIn(this);
		context=this;
		// Sets up the shared ImageLoader singleton before views are bound; initView must run
		// before initData, whose callback writes into those views.
		configImageLoader();
		initView();
		initData();
		initListener();
	}
	
	private void initView() {
		more = (ImageView)findViewById(R.id.more);
		// The carousel is a fragment declared in the layout, so it comes from the fragment manager
		// rather than findViewById.
		cycleViewPager=(CycleViewPager)getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
		lay_img=(LinearLayout)findViewById(R.id.lay_img);
		img_back=(ImageView)findViewById(R.id.img_back);
		text_title=(TextView)findViewById(R.id.text_title);
		text_title.setText("活动详情");
		
		img_head=(CircleImageView)findViewById(R.id.img_head);
		active_title=(TextView)findViewById(R.id.active_title);
		active_time=(TextView)findViewById(R.id.active_time);
		active_range=(TextView)findViewById(R.id.active_range);
		img_range=(ImageView)findViewById(R.id.img_range);
		active_jieshao=(TextView)findViewById(R.id.active_jieshao);
		start_time=(TextView)findViewById(R.id.start_time);
		end_time=(TextView)findViewById(R.id.end_time);
		active_address=(TextView)findViewById(R.id.active_address);
		fish_name=(TextView)findViewById(R.id.fish_name);
		active_price=(TextView)findViewById(R.id.active_price);
		price_info=(TextView)findViewById(R.id.price_info);
		lay_phone_number=(LinearLayout)findViewById(R.id.lay_phone_number);
		phone_number=(TextView)findViewById(R.id.phone_number);
		phone_number2=(TextView)findViewById(R.id.phone_number2);
		max_number=(TextView)findViewById(R.id.max_number);
		min_number=(TextView)findViewById(R.id.min_number);
		have_number=(TextView)findViewById(R.id.have_number);
		lay_active_hint=(RelativeLayout)findViewById(R.id.lay_active_hint);
		lay_active_btn=(LinearLayout)findViewById(R.id.lay_active_btn);
		// Type 2 shows the hint and hides the button row, type 3 hides both, and any other value,
		// including the default 0, keeps the layout's settings.
		if(getIntent().getIntExtra("type", 0)==2){
			lay_active_hint.setVisibility(View.VISIBLE);
			lay_active_btn.setVisibility(View.GONE);
		}else if(getIntent().getIntExtra("type", 0)==3){
			lay_active_btn.setVisibility(View.GONE);
			lay_active_hint.setVisibility(View.GONE);
		}
		
		btn_join=(Button)findViewById(R.id.btn_join);
		active_xieyi=(TextView)findViewById(R.id.active_xieyi);	
	}
	private ImageView img_range;
	
	private void initData() {
		// The loading dialog is created before the request is sent and is dismissed in both
		// callbacks.
		myAlertDialog = MyDialog.createDialog(context, "正在加载... ");
		active_id=getIntent().getIntExtra("active_id", 0);
		Log.i("mylog", "initData 您选择的活动id是:  "+active_id);
		// The distance string gets a "Km" suffix, e.g. "3.5" becomes "3.5Km"; a missing extra
		// yields "nullKm" through string concatenation.
		range=getIntent().getStringExtra("range")+"Km";
		isnear=getIntent().getIntExtra("near", 0);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params= NetUtils.getActiveInfo(PreferencesUtils.getInt(context, "id"), PreferencesUtils.getString(context, "token"), active_id);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.app.example/api.php?s=",params,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				ActiveInfoBean info = gson.fromJson(responseInfo.result,ActiveInfoBean.class);
				L.e("runtim", responseInfo.result);
				// Only code "1" carries data; any other code shows a toast and closes the screen.
				if ("1".equals(info.getCode())) {
					data = info.getList();
					L.e(responseInfo.result);
					setInfo();
				} else {
					Toast.makeText(context, "活动详情暂无活动数据", Toast.LENGTH_SHORT).show();
					myAlertDialog.dismiss();
					finish();
				}
				// Dismissed after setInfo so the dialog stays up while the views are filled.
				myAlertDialog.dismiss();
			}
			@Override
			public void onFailure(HttpException e, String s) {
				Toast.makeText(context, "活动详情获取失败请稍后重试", Toast.LENGTH_SHORT).show();
				finish();
				myAlertDialog.dismiss();
			}
		});
	}

	private void initListener() {
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lay_phone_number.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number comes from phone_number2, which setInfo fills with the organizer's
				// mobile; ACTION_CALL needs call permission, so a refused start is caught and
				// reported.
				String pn=phone_number2.getText().toString().trim();
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+pn));
				try {
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(context, "拨打电话失败,请检查通话权限", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		active_xieyi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ActiveJoinRuleActivity.class);
				startActivity(intent);
			}
		});
		findViewById(R.id.text_daohang).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Baidu Map is tried first, then AMap, with the stored lat/lng as origin and
					// the resort's coordinates as destination; Intent.getIntent can throw
					// URISyntaxException, which the catch turns into a toast.
					if (isInstallByread("com.baidu.BaiduMap")) {
						Intent intent = Intent.getIntent("intent://map/direction?"//起终点坐标
								+ "origin=latlng:"
								+ PreferencesUtils.getDouble(context,"lat")
								+ ","
								+ PreferencesUtils.getDouble(context,"lng")
								+ "|name:"
								+ "我的位置"
								+ "&destination=latlng:"
								+ data.getResort_lat()
								+ ","
								+ data.getResort_lng()
								+ "|name:"
								+ "终点"
								+ "&mode=driving"//导航路线方式
								+ "&src=ExampleCo|HaiDiao#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
						startActivity(intent);
					} else if (isInstallByread("com.autonavi.minimap")) {
						Intent intentAVI = Intent.getIntent("androidamap://route?"
								+ "sourceApplication=HaiDiao"
								+ "&slat="
								+ PreferencesUtils.getDouble(context,"lat")
								+ "&slon="
								+ PreferencesUtils.getDouble(context,"lng")
								+ "&sname="
								+ "起始位置"
								+ "&dlat="
								+ data.getResort_lat()
								+ "&dlon="
								+ data.getResort_lng()
								+ "&dname="
								+ "终点位置"
								+ "&dev=0"
								+ "&m=0"
								+ "&t=2");

						startActivity(intentAVI);
					} else {
						Toast.makeText(getBaseContext(), "请安装百度或者高德地图客户端",Toast.LENGTH_SHORT).show();
					}
				}catch (Exception e){
					Toast.makeText(context, "无法打开导航,请稍后重试", Toast.LENGTH_SHORT).show();
				}
			}
		});
		btn_join.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// A null or empty token sends the user to login and closes this screen; setInfo
				// labels the button "登录" in the same case.
				if ((PreferencesUtils.getString(context,"token") == null)||PreferencesUtils.getString(context,"token").equals("")){			
					Intent intent = new Intent(context,LoginActivity.class);
					startActivity(intent);
					finish();
				} else {
					
					// The action depends on the label setInfo chose; any other label, such as the
					// greyed-out states, does nothing on click.
					if("报名参加".equals(btn_join.getText().toString().trim())){
						isShunfengche();			
					}else if("联系发起者".equals(btn_join.getText().toString().trim())){
						dialog = new AlertDialog.Builder(context).create();
						dialog.show();
						Window window = dialog.getWindow();
						WindowManager.LayoutParams lp = window.getAttributes();
						// A dim amount of 0 keeps the screen behind the dialog from darkening.
						lp.dimAmount = 0.0f;
						window.setAttributes(lp);
						window.setContentView(R.layout.dialog_tell_diao);
						final TextView phonenumber = (TextView) window.findViewById(R.id.phone_number);
						phonenumber.setText(data.getOrg_mobile());
						final TextView text_quxiao = (TextView)window.findViewById(R.id.text_quxiao);
						text_quxiao.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						final TextView text_hujiao = (TextView)window.findViewById(R.id.text_hujiao);
						text_hujiao.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Dials whatever number the dialog shows, and the dialog closes
								// whether or not the call starts.
								Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phonenumber.getText()));
								try {
									context.startActivity(intent);
								} catch (Exception e) {
									Toast.makeText(context, "拨打电话失败,请检查通话权限", Toast.LENGTH_SHORT).show();
								}
								dialog.dismiss();
							}
						});
					}
				} 
			}
		});
		more.setVisibility(View.VISIBLE);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}
		});
	}
	private void share() {
		ShareHelper shareHelper = new ShareHelper(context);
		// Shares the activity's web URL, its first image, its title and its description.
		shareHelper.setOpenUrl(buildUrl())
				.setImageUrl(buildImageUrl())
				.setTitle(data.getTitle())
				.setContent(data.getInstruction())
					.share();
	}
	/**
	 *
	 * @return activity web url
	 */
	private String buildUrl(){
		// For example, active_id 42 gives ".../activityInfo&activity_id=42".
		return "http://www.app.example/Activity/activityInfo&activity_id="+active_id;
	}
	/**
	 * @return first image url in data
	 */
	private String buildImageUrl(){
		// Attachments are comma-separated URLs: "a.jpg,b.jpg" gives "a.jpg", a single URL is
		// returned unchanged, and null or empty gives null.
		String content=data.getAttachments();
		if(content==null || content.length()==0){
			content=null;
		}else if(content.contains(",")){
			content=content.split(",")[0];
		}
		return content;
	}
	/**
	 * Offers carpooling first when the activity's travel types include "2", otherwise opens trip selection.
	 */
	private void isShunfengche() {
		boolean isShow =false;
		// Travel types are comma-separated and matched exactly, so "1,2" goes to isRenZheng while
		// "12" or "1" goes straight to trip selection.
		String[] str = data.getTravel_type().split(",");
		for ( int i = 0; i < str.length; i++) {
			if(str[i].equals("2")){
				isShow = true;
			}
		}
		if(isShow){
			isRenZheng();
		} else{
			Intent intent = new Intent(context,ChooseTripActivity.class);
			intent.putExtra("activity_id", active_id);
			startActivity(intent);
			finish();
		}
	}
	
	
	
	private void setInfo() {
		initImages();
		active_title.setText(data.getTitle());
		// Prefixing "" turns the timestamp into the String that formatTimeStamp takes.
		active_time.setText("发布时间:  "+ToolUtils.formatTimeStamp(""+data.getCreate_date(), "yyyy-MM-dd HH:mm"));
		try {
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			if(ToOther.isCompleteUrl(data.getFace_pic())){
				bitmapUtils.display(img_head,data.getFace_pic());
			}else{
				bitmapUtils.display(img_head, "http://www.app.example"+data.getFace_pic());
			}
		} catch (Exception e) {
			img_head.setImageResource(R.mipmap.logo);
			myAlertDialog.dismiss();
		}
		if(isnear==1){
			active_range.setVisibility(View.VISIBLE);
			active_range.setVisibility(View.VISIBLE);
			active_range.setText(range);
		}else if(isnear==2){
			active_range.setVisibility(View.GONE);
			img_range.setVisibility(View.GONE);
		}
		
		active_jieshao.setText(data.getInstruction());
		
		start_time.setText(ToolUtils.formatTimeStamp(""+String.valueOf(data.getStart_time()), "yyyy-MM-dd HH:mm"));
		end_time.setText(ToolUtils.formatTimeStamp(String.valueOf(data.getEnd_time()), "yyyy-MM-dd HH:mm"));
		active_address.setText(data.getResort());
		// A null or empty fishing name, or any exception while reading it, shows "未提供".
		try {
			if(data.getFishing_name()!=null&&!data.getFishing_name().equals("")){
				fish_name.setText(data.getFishing_name());
			}else{
				fish_name.setText("未提供");
			}
		} catch (Exception e) {
			fish_name.setText("未提供");
		}
		active_price.setText("￥"+data.getCost());
		
		price_info.setText(data.getCost_desp());
		
		lay_phone_number.setVisibility(View.VISIBLE);
		phone_number2.setText(data.getOrg_mobile());
		max_number.setText(data.getMax_number()+"人");
		min_number.setText(data.getMin_number()+"人");
		have_number.setText(data.getCount()+"人");
		// The count is compared as the string "0"; any other value turns it green.
		if(!"0".equals(data.getCount())){
			have_number.setTextColor(0xFF99CD5F);
		}
		// Button label rules, checked in order: no token gives login; status 4 or above gives
		// cancelled; canEnroll true with enroll_type 1 gives started (status 1) or ended (status
		// 2), enroll_type 2 gives closed and 3 gives full; haveEnroll "y" gives already enrolled;
		// otherwise "报名参加", the only label that starts joining.
		if((PreferencesUtils.getString(context,"token") == null)||PreferencesUtils.getString(context,"token").equals("")){
			btn_join.setText("登录");
		}else {
			if(data.getActivity_status()>=4){
				btn_join.setText("活动已取消");
				btn_join.setBackgroundResource(R.mipmap.huise);
			}else if (data.getCanEnroll()){
				if (data.getEnroll_type() == 1) {
					if(data.getActivity_status() == 1){
						btn_join.setText("活动已开始");
						btn_join.setBackgroundResource(R.mipmap.huise);
					}else if(data.getActivity_status() == 2){
						btn_join.setText("活动已结束");
						btn_join.setBackgroundResource(R.mipmap.huise);
					}
				} else if (data.getEnroll_type() == 2) {
					btn_join.setText("报名结束");
					btn_join.setBackgroundResource(R.mipmap.huise);
				} else if (data.getEnroll_type() == 3) {
					btn_join.setText("报名已满");
					btn_join.setBackgroundResource(R.mipmap.huise);
				}
			} else if (data.getHaveEnroll().equals("y")) {
				btn_join.setText("已报名");
				btn_join.setBackgroundResource(R.mipmap.huise);
			} else {
				btn_join.setText("报名参加");
			}
		}
	}

	/**
	 * A user_type of 2 gets a dialog offering to start a carpool, which keeps this screen open, or
	 * to choose a trip, which closes it; every other user goes straight to trip selection.
	 */
	public void isRenZheng(){
		if(PreferencesUtils.getInt(context,"user_type")==2){
			dialog = new AlertDialog.Builder(context).create();
			dialog.show();
			Window window = dialog.getWindow();
			
			// A translucent window background lets the custom layout's own background show.
			window.setBackgroundDrawableResource(R.color.translucent);
			window.setContentView(R.layout.dialog_alertdialog);
			final TextView title = (TextView) window.findViewById(R.id.title);
			final Button positiveButton = (Button) window.findViewById(R.id.positiveButton);
			final Button otherButton = (Button) window.findViewById(R.id.otherButton);
			// The third button is hidden so the dialog offers exactly two choices.
			otherButton.setVisibility(View.GONE);
			final Button negativeButton = (Button) window.findViewById(R.id.negativeButton);
			title.setText("您是认证车主,如果您熟悉本次活动的目的地,您还可以发起拼车哦？");
			positiveButton.setText("发起拼车");
			positiveButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,CarpoolingActivity.class);
					dialog.dismiss();
					intent.putExtra("activity_id", active_id);
					startActivity(intent);
				}
			});
			negativeButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,ChooseTripActivity.class);
					intent.putExtra("activity_id", active_id);
					dialog.dismiss();
					startActivity(intent);
					finish();
				}
			});
		}else{
			Intent intent = new Intent(context,ChooseTripActivity.class);
			intent.putExtra("activity_id", active_id);
			startActivity(intent);
			finish();
		}
	}
	
	private String[] imgPatchs;
	/**
	 * For URLs a,b,c the views become c,a,b,c,a; with a single URL they become a,a,a and
	 * auto-scrolling is turned off.
	 */
	private void initImages() {
		// With no attachments the whole image area is hidden and the pager is never set up.
		if (data.getAttachments() == null || "".equals(data.getAttachments())) {
			lay_img.setVisibility(View.GONE);
		}else{
			imgPatchs=data.getAttachments().split(",");
			for (int i = 0; i < imgPatchs.length; i++) {
				ADInfo info = new ADInfo();
				info.setUrl(imgPatchs[i]);
				info.setContent("图片-->" + i );
				infos.add(info);
			}	
			views.add(ViewFactory.getImageView(this,infos.get(infos.size() - 1).getUrl()));  
			for (int i = 0; i < infos.size(); i++) {  
				views.add(ViewFactory.getImageView(this,infos.get(i).getUrl()));  
			}  
			views.add(ViewFactory.getImageView(this,infos.get(0).getUrl()));  
			cycleViewPager.setCycle(true);  
			cycleViewPager.setData(views, infos, mAdCycleViewListener);
			if(infos.size() == 1){
				cycleViewPager.setWheel(false);
			}else{
				cycleViewPager.setWheel(true);
			}
			cycleViewPager.setTime(2000);
			cycleViewPager.setIndicatorCenter();
		}
	}

	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener =new CycleViewPager.ImageCycleViewListener() {  
		@Override  
		public void onImageClick(ADInfo info, int position, View imageView) {  
			// While the wheel is on, the position is shifted down by one; otherwise index 0 is
			// sent. VideoActivity receives the full attachment string, flag 2, and the index under
			// the key "positon", spelled as the receiver must read it.
			int index = cycleViewPager.isWheel() ? position - 1 : 0;
				int	flag = 2;
			Intent intent = new Intent(ActiveInfoActivity.this,VideoActivity.class);
			intent.putExtra("uri",data.getAttachments());
			intent.putExtra("flag",flag);
			intent.putExtra("positon",index);
			startActivity(intent);
		}  
	};  
	private void configImageLoader() {
		// The same error image is used for loading, empty URIs and failures; images are cached in
		// memory and on disc, and the corner radius is 0.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.prcture_error)
				.showImageForEmptyUri(R.mipmap.prcture_error)
				.showImageOnFail(R.mipmap.prcture_error)
				.cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();
		// LIFO order serves the most recently requested images first, and one size per image is
		// kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.defaultDisplayImageOptions(options).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// Re-initializes the singleton each time this activity is created.
		ImageLoader.getInstance().init(config);
	}
	
	private boolean isInstallByread(String packageName) {
		// Delegates the installed-package check to ToolUtils, and the navigation handler uses the
		// result to choose a map app.
		return ToolUtils.isInstalled(this, packageName);
	}

}
