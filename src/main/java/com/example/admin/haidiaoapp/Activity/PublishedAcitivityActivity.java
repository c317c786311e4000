/*
 * Shows the signed-in user's own published activities in a pull-to-refresh, paged list, and lets
 * the user view, delete, cancel or pay for each one. Each load sends the stored user id, token and
 * current page to the activityForUser endpoint. The activity takes the reply, replaces the shared
 * list on page 1 or appends to it on later pages, drops duplicate rows and tells the adapter to
 * redraw. The adapter picks each row's labels, icons and click actions from the row's status,
 * activity_status, pay flag and counts. Delete requests go out from the adapter with the adapter
 * as callback, and a successful delete reloads from page 1. A credit-change listener marks the
 * list stale so that it reloads when the screen is restarted.
 */
package com.example.admin.haidiaoapp.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.admin.haidiaoapp.Dao.ActiveListBean;
import com.example.admin.haidiaoapp.Dao.ActiveListInfo;
import com.example.admin.haidiaoapp.Dao.CodeAndMessage;
import com.example.admin.haidiaoapp.Fragment.DeleteActivityDialog;
import com.example.admin.haidiaoapp.Fragment.SureDeleteDialog;
import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.View.CircleImageView;
import com.example.admin.haidiaoapp.View.XListView;
import com.example.admin.haidiaoapp.utils.FileUtil;
import com.example.admin.haidiaoapp.utils.HDHelper;
import com.example.admin.haidiaoapp.utils.InitTitle;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.PreferencesUtils;
import com.example.admin.haidiaoapp.utils.ToastUtil;
import com.example.admin.haidiaoapp.utils.UserWatcher;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.util.ArrayList;

/**
 * Serves as the callback for the list-load request (succuss/faild) and as the XListView listener
 * for pull-down refresh and load-more.
 */
public class PublishedAcitivityActivity extends HDBaseActivity implements NetUtils.resultCallBack, XListView.IXListViewListener {

    // V
    XListView publishedListView;

    // M
    publishedActivityAdapter adapter;
    /**
     * Page number sent as the p parameter; 1 means the reply replaces the list, and any higher
     * value means the reply is appended to it.
     */
    int page = 1;
    /**
     * Rows shown by the adapter. The adapter reads this field on every call, so pointing it at a
     * new list on a page-1 reply is enough for the adapter to see the new rows.
     */
    ArrayList<ActiveListBean> list;
    /**
     * Set by the credit listener and consumed (and cleared) in onRestart.
     */
    boolean needRefresh = false;
    /**
     * Kept so that onDestroy can unregister this same instance from the UserWatcher singleton.
     */
    UserWatcher.CreditChangeListener creditListener;

    /**
     * Last reply from the list endpoint, kept after succuss returns.
     */
    ActiveListInfo entity;

    // C
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_published_acitivity);
        h = new Handler();
        bitmapUtils = new BitmapUtils(this);
        initTitle();
        // initView ends by calling initData, so the first page request starts here, before the
        // credit listener below is registered.
        initView();

        // The listener only sets a flag; the reload waits until onRestart, so nothing reloads
        // while the screen is hidden.
        UserWatcher.getUserWatcher().addCreditListener(creditListener = new UserWatcher.CreditChangeListener() {
            @Override
            public void onCreditChange(Object object) {
                needRefresh =true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps the watcher from holding this activity and calling into it after it
        // is destroyed.
        UserWatcher.getUserWatcher().removeCreditListener(creditListener);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // needRefresh is set by the credit listener while this screen is in the background. The
        // reload runs 500 ms after the restart, and the flag is cleared at once so a later restart
        // without a credit change does not reload. The reload starts again from page 1, so the
        // loaded rows are replaced.
        if(needRefresh){
            getBaseHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    page = 1;
                    initData();
                }
            },500);
           needRefresh = false;
        }
    }

    // initTitle
    private void initTitle() {
        InitTitle title = new InitTitle(this);
        title.initTitle(R.mipmap.goback, "已发布的活动", "");
        // Wires the left back icon set by initTitle above, so initTitle must run first.
        title.setOnleftBack();
    }

    // 获取数据
    private void initData() {
        // The loading dialog is dismissed in this activity's succuss or faild, because the
        // activity itself is passed as the callback below.
        showLoadingDialog();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("s", "/User/activityForUser");
        // User id and token come from stored preferences, so the list is requested as the
        // signed-in user.
        params.addQueryStringParameter("user_id", String.valueOf(PreferencesUtils.getInt(this,"id")));
        params.addQueryStringParameter("token", PreferencesUtils.getString(this,"token"));
        // onRefresh and onRestart set page to 1 before calling here, and onLoadMore raises it
        // first.
        params.addQueryStringParameter("p", String.valueOf(page));
        // The reply reaches succuss, which casts it to ActiveListInfo; a failure reaches faild.
        NetUtils.getData(this,params,new ActiveListInfo());
    }

    private void initView() {
        publishedListView = (XListView) findViewById(R.id.published_listview);
        // Pull-down refresh and load-more both call back into onRefresh and onLoadMore below.
        publishedListView.setPullRefreshEnable(true);
        publishedListView.setPullLoadEnable(true);
        publishedListView.setXListViewListener(this);
        // The list must exist before setAdapter, since getCount reads list.size().
        list = new ArrayList<ActiveListBean>();
        adapter = new publishedActivityAdapter();
        publishedListView.setAdapter(adapter);
        initData();
    }

    BitmapUtils bitmapUtils;
    Handler h;

    /**
     * The adapter is also the callback for the delete request sent in doNet, so delete results
     * land in its own succuss and faild, not the activity's.
     */
    class publishedActivityAdapter extends BaseAdapter implements NetUtils.resultCallBack {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the row position, not the activity id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when no recycled view is offered; the Holder stored in the
            // tag keeps the child views so that later binds skip findViewById.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.approvement_succuss, null);
                Holder holder = new Holder();
                holder.act_pic = (CircleImageView) convertView.findViewById(R.id.activity_user_head);
                holder.act_title = (TextView) convertView.findViewById(R.id.order_username);
                holder.act_content = (TextView) convertView.findViewById(R.id.down_textview);
                holder.act_address = (TextView) convertView.findViewById(R.id.address_textview);
                holder.authResultIv = (ImageView) convertView.findViewById(R.id.left_imageview);
                holder.deleteIv = (ImageView) convertView.findViewById(R.id.right_imageview);
                holder.bottomIv = (ImageView) convertView.findViewById(R.id.bottom_image);
                holder.bottonTv = (TextView) convertView.findViewById(R.id.botton_tv);
                convertView.setTag(holder);
            }
            // Views are recycled, so every branch below must set or clear each image, text and
            // click listener it uses, or a row keeps values from the row it showed before.
            Holder holder = (Holder) convertView.getTag();
            CircleImageView actPic = holder.act_pic;
            TextView actTitle = holder.act_title;
            TextView actContent = holder.act_content;
            TextView actAddress = holder.act_address;
            ImageView authResultIv = holder.authResultIv;
            ImageView deleteIv = holder.deleteIv;
            ImageView bottomIv = holder.bottomIv;
            TextView bottonTv = holder.bottonTv;

            try {
                // Every row shows the same picture, read from the file at
                // FileUtil.getPhotoPath1(). A null result or any exception falls back to a default
                // head chosen by the stored "sex" value: 2 picks head_nv, and any other value
                // picks head.
                Bitmap bitmap = HDHelper.getHdHelper().protectM(holder.act_pic, new File(FileUtil.getPhotoPath1()));
                if (bitmap != null) {
                    actPic.setImageBitmap(bitmap);
                } else {
                    if (PreferencesUtils.getInt(PublishedAcitivityActivity.this, "sex") == 2) {
                        actPic.setImageResource(R.mipmap.head_nv);
                    } else {
                        actPic.setImageResource(R.mipmap.head);
                    }
                }
            } catch (Exception e) {
                if (PreferencesUtils.getInt(PublishedAcitivityActivity.this, "sex") == 2) {
                    actPic.setImageResource(R.mipmap.head_nv);
                } else {
                    actPic.setImageResource(R.mipmap.head);
                }
            }
            actTitle.setText(list.get(position).getTitle());
            // total_num is a string: null or empty counts as 0, and any other value is parsed, so
            // "12" shows as 已参加12人. A non-numeric value makes parseInt throw NumberFormatException
            // out of getView.
            int temp1;
            if(list.get(position).getTotal_num()==null||list.get(position).getTotal_num().equals("")){
                temp1 =0;
            }else{
                temp1 = Integer.parseInt(list.get(position).getTotal_num());
            }
            actAddress.setText(list.get(position).getResort());
            actContent.setText("已参加" + temp1 + "人");
            // Branch order decides the row: status 3 comes first whatever the pay flag is, then
            // activity_status 5, then the pay flag; rows matching none of these fall to the unpaid
            // branch.
            if (list.get(position).getStatus() == 3) { // 审核失败3
                bottonTv.setOnClickListener(null); // 清掉复用的未支付行留下的付款监听
                // The status image must be made visible again, since the unpaid branch hides it on
                // a view that may be reused here.
                bottomIv.setVisibility(View.VISIBLE);
                bottonTv.setBackgroundResource(R.color.sc_transparent_background);
                authResultIv.setImageResource(R.mipmap.publish_eye);
                deleteIv.setImageResource(R.mipmap.activity_delete);
                bottomIv.setImageResource(R.mipmap.auth_failed);
                bottonTv.setText("审核失败");
                bottonTv.setTextColor(0xff5581a3);
                // Deleting takes a second confirmation; only reasonFlag 1 from SureDeleteDialog
                // sends the delete, with del_reason 1.
                deleteIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final SureDeleteDialog sureDeleteDialog = SureDeleteDialog.newInstance(null, null);
                        sureDeleteDialog.setCallback(new DeleteActivityDialog.Callback() {
                            @Override
                            public void returnReasonFlag(int reasonFlag) {
                               if(reasonFlag ==1){
                                   doNet(1,position);
                               }
                            }
                        });
                        sureDeleteDialog.show(getSupportFragmentManager(), null);

                    }
                });
                authResultIv.setOnClickListener(new View.OnClickListener() {  // 失败详情的跳转
                    @Override
                    public void onClick(View v) {
                        // Opens the details with type 2 and the row's comment as reason, where
                        // see() sends type 3 and no reason.
                        Intent intent = new Intent(PublishedAcitivityActivity.this, ActiveInfoActivity.class);
                        intent.putExtra("active_id", list.get(position).getId());
                        intent.putExtra("type",2);
                        intent.putExtra("reason",list.get(position).getComment());
                        startActivity(intent);
                    }
                });
            } else if (list.get(position).getActivity_status() == 5) {// 5:官方已取消
                bottonTv.setOnClickListener(null); // 清掉复用的未支付行留下的付款监听
                bottomIv.setVisibility(View.VISIBLE);
                bottonTv.setBackgroundResource(R.color.sc_transparent_background);
                bottomIv.setImageResource(R.mipmap.auth_failed);
                bottonTv.setText("官方已取消");
                bottonTv.setTextColor(0xff5581a3);
                authResultIv.setImageResource(R.mipmap.publish_eye);
                // The eye icon opens the details through see(), the same as on paid rows.
                authResultIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        see(position);
                    }
                });
                deleteIv.setImageResource(R.mipmap.activity_delete);
                deleteIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final SureDeleteDialog sureDeleteDialog = SureDeleteDialog.newInstance(null, null);
                        sureDeleteDialog.setCallback(new DeleteActivityDialog.Callback() {
                            @Override
                            public void returnReasonFlag(int reasonFlag) {
                               if(reasonFlag ==1){
                                   doNet(1,position);
                               }
                            }
                        });
                        sureDeleteDialog.show(getSupportFragmentManager(), null);
                    }
                });
            } else if (list.get(position).isPay()) { // 已支付
                bottonTv.setOnClickListener(null);
                // Status 1 inside the paid branch shows the pending text; delete keeps the
                // cannot-delete icon with its listener cleared, so a tap does nothing.
                if (list.get(position).getStatus() == 1) { // 已发
                    bottomIv.setVisibility(View.VISIBLE);
                    bottonTv.setBackgroundResource(R.color.sc_transparent_background);
                    bottomIv.setImageResource(R.mipmap.approving);
                    bottonTv.setText("发布活动正在审核");
                    bottonTv.setTextColor(0xffcecece);
                    authResultIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            see(position);
                        }
                    });
                    authResultIv.setImageResource(R.mipmap.publish_eye);
                    deleteIv.setImageResource(R.mipmap.activity_cannot_delete);
                    deleteIv.setOnClickListener(null);

                } else if (list.get(position).getStatus() == 2) { // 审核通过
                    bottomIv.setVisibility(View.VISIBLE);
                    bottonTv.setBackgroundResource(R.color.sc_transparent_background);
                    if (list.get(position).getActivity_status() == 0) { // 活动正常
                        bottomIv.setImageResource(R.mipmap.aprovement_succuss);
                        bottonTv.setText("审核成功");
                        bottonTv.setTextColor(0xff5581a3);
                        authResultIv.setImageResource(R.mipmap.publish_eye);
                        authResultIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                see(position);
                            }
                        });
                        // Deletion here goes through showDialogDelete, which asks for a reason,
                        // rather than the plain confirm dialog used for failed or cancelled rows.
                        if (list.get(position).isCancelBtn()) {
                            deleteIv.setImageResource(R.mipmap.recycle);
                            deleteIv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showDialogDelete(position);
                                }
                            });
                        } else {
                            // Without the cancel flag, the row can still be removed when total_num
                            // is exactly one. "1" gives the recycle icon and a click listener,
                            // while "3", null or "" (read as 0) give the cannot-delete icon and no
                            // listener.
                            int temp;
                            if(list.get(position).getTotal_num()==null||list.get(position).getTotal_num().equals("")){
                                temp =0;
                            }else{
                                temp = Integer.parseInt(list.get(position).getTotal_num());
                            }
                            if (temp == 1) {
                                deleteIv.setImageResource(R.mipmap.recycle);
                                deleteIv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showDialogDelete(position);
                                    }
                                });
                            } else {
                                deleteIv.setOnClickListener(null);
                                deleteIv.setImageResource(R.mipmap.activity_cannot_delete);
                            }
                        }
                    } else if (list.get(position).getActivity_status() == 4) {// 活动已取消
                        bottomIv.setVisibility(View.VISIBLE);
                        bottonTv.setBackgroundResource(R.color.sc_transparent_background);
                        bottomIv.setImageResource(R.mipmap.aprovement_succuss);
                        bottonTv.setText("活动已取消");
                        bottonTv.setTextColor(0xff5581a3);
                        authResultIv.setImageResource(R.mipmap.publish_eye);
                        authResultIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                see(position);
                            }
                        });
                        deleteIv.setImageResource(R.mipmap.activity_delete);
                        deleteIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final SureDeleteDialog sureDeleteDialog = SureDeleteDialog.newInstance(null, null);
                                sureDeleteDialog.setCallback(new DeleteActivityDialog.Callback() {
                                    @Override
                                    public void returnReasonFlag(int reasonFlag) {
                                        if(reasonFlag ==1){
                                            doNet(1,position);
                                        }
                                    }
                                });
                                sureDeleteDialog.show(getSupportFragmentManager(), null);
                            }
                        });
                    } else if (list.get(position).getActivity_status() == 3) { // 请求取消状态的审核中
                        bottomIv.setVisibility(View.VISIBLE);
                        bottonTv.setBackgroundResource(R.color.sc_transparent_background);
                        bottomIv.setImageResource(R.mipmap.approving);
                        bottonTv.setText("取消活动正在审核");
                        bottonTv.setTextColor(0xffcecece);
                        // While the cancel request is pending, the recycle_not icon appears and
                        // taps on it do nothing.
                        deleteIv.setImageResource(R.mipmap.recycle_not);
                        deleteIv.setOnClickListener(null);
                        authResultIv.setImageResource(R.mipmap.publish_eye);
                        authResultIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                see(position);
                            }
                        });
                    } else {
                        bottomIv.setVisibility(View.VISIBLE);
                        bottonTv.setBackgroundColor(Color.TRANSPARENT);
                        bottomIv.setImageResource(R.mipmap.aprovement_succuss);
                        bottonTv.setText("审核成功");
                        bottonTv.setTextColor(0xff5581a3);
                        deleteIv.setImageResource(R.mipmap.activity_cannot_delete);
                        deleteIv.setOnClickListener(null);
                        authResultIv.setImageResource(R.mipmap.publish_eye);
                        authResultIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                see(position);
                            }
                        });
                    }
                } else if (list.get(position).getStatus() == 3) { // 审核失败3
                    bottomIv.setVisibility(View.VISIBLE);
                    bottonTv.setBackgroundResource(R.color.sc_transparent_background);
                    authResultIv.setImageResource(R.mipmap.publish_eye);
                    deleteIv.setImageResource(R.mipmap.activity_delete);
                    bottomIv.setImageResource(R.mipmap.auth_failed);
                    bottonTv.setText("审核失败");
                    bottonTv.setTextColor(0xff5581a3);
                    deleteIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final SureDeleteDialog sureDeleteDialog = SureDeleteDialog.newInstance(null, null);
                            sureDeleteDialog.setCallback(new DeleteActivityDialog.Callback() {
                                @Override
                                public void returnReasonFlag(int reasonFlag) {
                                    if(reasonFlag ==1){
                                        doNet(1,position);
                                    }
                                }
                            });
                            sureDeleteDialog.show(getSupportFragmentManager(), null);

                        }
                    });
                    authResultIv.setOnClickListener(new View.OnClickListener() {  // 失败详情的跳转
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(PublishedAcitivityActivity.this, ActiveInfoActivity.class);
                            intent.putExtra("active_id", list.get(position).getId());
                            intent.putExtra("type",2);
                            intent.putExtra("reason",list.get(position).getComment());
                            startActivity(intent);
                        }
                    });
                }
            } else { // 未支付
                // Unpaid rows hide the status image and turn bottonTv into a pay button on the
                // car_next background. The other branches reset that background and clear its
                // listener.
                bottomIv.setVisibility(View.GONE);
                bottonTv.setBackgroundResource(R.mipmap.car_next);
                authResultIv.setImageResource(R.mipmap.publish_eye);
                authResultIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        see(position);
                    }
                });
                deleteIv.setImageResource(R.mipmap.activity_delete);
                deleteIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final SureDeleteDialog sureDeleteDialog = SureDeleteDialog.newInstance(null, null);
                        sureDeleteDialog.setCallback(new DeleteActivityDialog.Callback() {
                            @Override
                            public void returnReasonFlag(int reasonFlag) {
                                if(reasonFlag ==1){
                                    doNet(1,position);
                                }
                            }
                        });
                        sureDeleteDialog.show(getSupportFragmentManager(), null);
                    }
                });
                bottonTv.setTextColor(0xffffffff);
                bottonTv.setText("去付款");
                bottonTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // carPoolId is a string. When it parses to a number above 0, the payment
                        // screen opens with where 102 and the carpool id; "0", null or "" go
                        // through judge instead. For example, "7" opens InuseresActivity directly,
                        // and "0" calls judge.
                        if (list.get(position).getCarPoolId() != null && !list.get(position).getCarPoolId().equals("")) {
                            if (Integer.parseInt(list.get(position).getCarPoolId()) > 0) {  // 是否有拼车
                                Intent intent = new Intent(PublishedAcitivityActivity.this, InuseresActivity.class);
                                intent.putExtra("benty", 888);
                                intent.putExtra("act_id", list.get(position).getId());
                                intent.putExtra("car_pool_id", list.get(position).getCarPoolId());
                                intent.putExtra("where", 102);
                                startActivity(intent);  // 去支付下面金额
                            } else {
                                judge(list.get(position).getId());
                            }
                        } else {  // 去拼车
                            judge(list.get(position).getId());
                        }
                    }
                });
            }
            return convertView;
        }

        /**
         * Users whose stored user_type is 2 are first asked about starting a carpool; every other
         * user goes straight to payment.
         */
        private void judge(int act_id) {
            if (isCarOnwer()) {
                createDialog(act_id);
            } else {
                goPay(act_id);
            }
        }

        private boolean isCarOnwer() {
            return PreferencesUtils.getInt(PublishedAcitivityActivity.this, "user_type") == 2;
        }
        /**
         * Held in a field so the button listeners built in createDialog can dismiss it; each call
         * replaces it with a new dialog.
         */
        private AlertDialog dialog2;
        private void createDialog(final int active_id) {
            dialog2 = new AlertDialog.Builder(PublishedAcitivityActivity.this).create();
            // show() comes before setContentView on the window, so the custom layout replaces the
            // content that AlertDialog installs when it is shown.
            dialog2.show();
            Window window = dialog2.getWindow();
            window.setContentView(R.layout.dialog_alertdialog);
            TextView title = (TextView) window.findViewById(R.id.title);
            Button positiveButton = (Button) window.findViewById(R.id.positiveButton);
            Button otherButton = (Button) window.findViewById(R.id.otherButton);
            // Only the positive and negative buttons are used; the third one is hidden.
            otherButton.setVisibility(View.GONE);
            Button negativeButton = (Button) window.findViewById(R.id.negativeButton);
            title.setText("您是认证车主,如果您熟悉本次活动的目的地,您还可以发起拼车哦？");
            positiveButton.setText("发起拼车");
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(PublishedAcitivityActivity.this, CarpoolingActivity.class);
                    dialog2.dismiss();
                    // Extras tell CarpoolingActivity which activity the carpool is for and which
                    // screen it was opened from.
                    intent.putExtra("fromP", 100);
                    intent.putExtra("fromP-P", 101);
                    intent.putExtra("activity_id", active_id);
                    startActivity(intent);
                }
            });
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining the carpool still goes on to payment for the same activity.
                    goPay(active_id);
                    dialog2.dismiss();
                }
            });
        }

        /**
         * Payment for a row without a carpool: where 101 and no car_pool_id, compared with where
         * 102 plus car_pool_id sent from the pay button.
         */
        private void goPay(int act_id) {
            Intent intent = new Intent(PublishedAcitivityActivity.this, InuseresActivity.class);
            intent.putExtra("benty", 888);
            intent.putExtra("where", 101);
            intent.putExtra("act_id", act_id);
            startActivity(intent);
        }

        /**
         * Listeners pass the position captured at bind time, and list is read when the click
         * happens, so the id comes from whatever row sits at that index by then.
         */
        private void see(int position) {
            Intent intent = new Intent(PublishedAcitivityActivity.this, ActiveInfoActivity.class);
            intent.putExtra("active_id", list.get(position).getId());
            intent.putExtra("type",3);
            startActivity(intent);
        }

        private void showDialogDelete(final int position) {  // 删除的画面
            // The stored verify_status (100 when none is stored) is passed to DeleteActivityDialog
            // as a string.
            int code = PreferencesUtils.getInt(PublishedAcitivityActivity.this, "verify_status",100);
            int i = 0;
            // The second argument is "1" when the row's fishing_id is 0 and "0" otherwise.
            if(list.get(position).getFishing_id() == 0){
                i = 1;
            }else{
                i =0;
            }

            DeleteActivityDialog dialog = DeleteActivityDialog.newInstance(String.valueOf(code), String.valueOf(i));
            dialog.setCallback(new DeleteActivityDialog.Callback() {
                @Override
                public void returnReasonFlag(int reasonFlag) {
                    // Whatever reason the dialog returns is sent unchanged as del_reason.
                    doNet(reasonFlag,position);
                }
            });
            dialog.show(getSupportFragmentManager(),null);
        }

        /**
         * Sends the id of the row at position as activity_id and the given flag as del_reason.
         * Unlike initData, it shows no loading dialog, and it passes this adapter as the callback.
         */
        private void doNet(int flag,int position) {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("s", "/User/delMyActivity");
            params.addQueryStringParameter("user_id", String.valueOf(PreferencesUtils.getInt(PublishedAcitivityActivity.this,"id")));
            params.addQueryStringParameter("token", PreferencesUtils.getString(PublishedAcitivityActivity.this,"token"));
            params.addQueryStringParameter("activity_id",String.valueOf(list.get(position).getId()));
            params.addQueryStringParameter("del_reason",String.valueOf(flag));
            NetUtils.getData(this,params,new CodeAndMessage());
        }

        @Override
        public void faild(int errorCode) {
            // A failed delete only shows a toast; list and page stay as they were.
            ToastUtil.showMessage(R.string.net_fail);
        }

        @Override
        public void succuss(Object result) {
            CodeAndMessage cam = (CodeAndMessage) result;
            // Here the code is compared as an int, while the list reply in the activity is
            // compared with the string "1".
            if(cam.getCode() == 1){
                Toast.makeText(PublishedAcitivityActivity.this, "操作成功！", Toast.LENGTH_SHORT).show();
                // The reload starts from page 1. When the deleted row was the only one, it is
                // removed locally first: a page-1 reply with no list leaves list untouched in the
                // activity's succuss, so the row would otherwise stay on screen.
                page =1;
                if( list.size() == 1){
                    list.remove(0);
                    notifyDataSetChanged();
                }
                initData();
            }else{
                // Any other code shows the server's message, and nothing is reloaded.
                Toast.makeText(PublishedAcitivityActivity.this,cam.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Child views of one row, created once per inflated view and reused on every later bind of
         * that view.
         */
        class Holder {
            CircleImageView act_pic;
            TextView act_title;
            TextView act_content;
            TextView act_address;
            ImageView authResultIv;
            ImageView deleteIv;
            ImageView bottomIv;
            TextView bottonTv;
        }
    }

    @Override
    public void onRefresh() {
        // A pull-down restarts at page 1, so the reply replaces the list instead of adding to it.
        page = 1;
        initData();
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request; if the request fails, faild replaces page with
        // the value that stopXListViewForFaild returns.
        page++;
        initData();
    }

    @Override
    public void faild(int errorCode) {
        // Dismisses the loading dialog shown in initData.
        dismissLoadingDialog();
        page = HDHelper.getHdHelper().stopXListViewForFaild(publishedListView, page);
        ToastUtil.showMessage(R.string.net_fail);
    }

    @Override
    public void succuss(Object result) {
        dismissLoadingDialog();
        // The list view and current page are handed to HDHelper before the reply is checked, so
        // this call runs whatever code the reply carries.
        HDHelper.getHdHelper().stopXListView(publishedListView,page);
        entity = (ActiveListInfo) result;
        // Only the string "1" counts as success; any other code shows the server's message.
        if(entity.getCode().equals("1")){
            if(entity.getList()!=null){
                // On page 1, the field is pointed at the reply's own list; on later pages, each
                // bean is copied into the current list in order.
                if(page == 1){
                    list = entity.getList();
                }else{
                    ArrayList<ActiveListBean> temp = entity.getList();
                    for (ActiveListBean bean: temp){
                        list.add(bean);
                    }
                }
                // Duplicates are removed over the whole list after every load, so a row repeated
                // across a page boundary (same id and create date) shows once.
                amendment2();
                adapter.notifyDataSetChanged();
            }else{
                // A null list leaves the current rows and page as they are and only shows the
                // refresh_all message.
                ToastUtil.showMessage(R.string.refresh_all);
            }
        }else{
            ToastUtil.showMessage(entity.getMessage());
        }
    }
    /**
     * Keeps the first of any rows that share both id and create date and removes the later ones,
     * in O(n²) time.
     */
    private void amendment2() { // 去重
        for (int i = 0; i < list.size() - 1; i++) {
            // j walks from the end down to i+1, so removing index j never shifts an index still to
            // be checked. For example, with ids 5, 7, 5 and equal dates, at i = 0 j = 2 matches
            // and is removed and j = 1 does not, leaving 5, 7.
            for(int j = list.size() -1 ; j > i ;j --){
                if(list.get(j).getId() == list.get(i).getId()&&list.get(j).getCreate_date().equals(list.get(i).getCreate_date())){
                    list.remove(j);
                }
            }
        }
    }
}
