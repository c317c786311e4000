/*
 * Base screen for fan and follow lists. It loads one page at a time from "/User/friendList",
 * replaces or extends the shared list, and passes it to subclasses through the netSuc and netFail
 * hooks. It also toggles follow status through "/User/aboutAttend", driven by followFlag, with
 * isOperation blocking a second request while one is pending. Subclasses hear the result through
 * followSuc. Each instance joins the ActivityManager homepage group in onCreate and calls
 * addBackOnce on destroy.
 */
package com.example.admin.haidiaoapp.Activity.Homepage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.admin.haidiaoapp.Activity.R;
import com.example.admin.haidiaoapp.Activity.VideoActivity;
import com.example.admin.haidiaoapp.Dao.CodeAndMessage;
import com.example.admin.haidiaoapp.Dao.FansFollowBean;
import com.example.admin.haidiaoapp.Dao.FansFollowEntity;
import com.example.admin.haidiaoapp.HDBaseActivity;
import com.example.admin.haidiaoapp.View.CircleImageView;
import com.example.admin.haidiaoapp.View.XListView;
import com.example.admin.haidiaoapp.utils.ActivityManager;
import com.example.admin.haidiaoapp.utils.HDHelper;
import com.example.admin.haidiaoapp.utils.L;
import com.example.admin.haidiaoapp.utils.NetUtils;
import com.example.admin.haidiaoapp.utils.ToastUtil;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.Comparator;

public class HomepageBaseActivity extends HDBaseActivity implements NetUtils.resultCallBack {
    protected ArrayList<FansFollowBean> list;
    /**
     * Set just before a follow request is sent and cleared in both FollowOperationCallback paths,
     * so a second tap while a request is in flight is rejected with a toast.
     */
    private boolean isOperation;
    /**
     * <p>-1,未获取到关注信息
     * <p>1,未关注，操作为关注
     * <p>2,已关注，操作为取消关注
     */
    protected int followFlag = -1;

    /**
     * Sent as "type" to the friend list request; setType must be called before getData to change
     * it.
     */
    int type = 1;

    int uid = -99;

    /**
     * The last page asked for; succuss reads it to decide between replacing and appending the
     * list.
     */
    int page;

    private FollowOperationCallback followOperationCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new ArrayList<>();
        ActivityManager.getInstance().addToHomepageGroup(this);
    }

    public void setFollowOpFlag(int followFlag) {
        this.followFlag = followFlag;
    }

    protected Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    protected Handler handler;

    protected BaseHolder getFriendBaseHolder() {
        return new BaseHolder();
    }

    /**
     * Orders beans by ascending id; for ids 3 and 7 it returns -4, so 3 sorts first.
     */
    protected Comparator<FansFollowBean> comparator = new Comparator<FansFollowBean>() {

        @Override
        public int compare(FansFollowBean lhs, FansFollowBean rhs) {
            return lhs.getId() - rhs.getId();
        }
    };
    protected XListView lv_list;

    /**
     * Uses the current followFlag as the operation, so setFollowOpFlag must have set 1 or 2 first.
     */
    public void doFollowOperation(int uid) {
        addFollow(uid);
    }


    private void addFollow(int uid) {
        if (isOperation) {
            ToastUtil.showMessage("请不要重复操作！");
            return;
        }
        // -1 means the follow state is unknown, so no request is sent until a caller sets 1 or 2.
        if (!(followFlag == 1 || followFlag == 2)) {
            ToastUtil.showMessage("未获取到关注信息，请刷新重试");
            return;
        }
        isOperation = true;
        netStart(uid);
    }


    private RequestParams buildFollowParams(int uid) {
        RequestParams params = HDHelper.getHdHelper().getBaseRequestParams();
        params.addQueryStringParameter("s", "/User/aboutAttend");
        params.addQueryStringParameter("uid", String.valueOf(uid));
        // followFlag doubles as the operation: 1 asks to follow, 2 asks to unfollow.
        params.addQueryStringParameter("type", String.valueOf(followFlag));
        L.e("operation flag is:" + followFlag);
        return params;
    }

    private void netStart(int uid) {
        RequestParams params = buildFollowParams(uid);
        followOperationCallback = new FollowOperationCallback();
        NetUtils.getData(followOperationCallback, params, new CodeAndMessage());
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void getData(int page) {
        // Stored before building params because buildDataParam reads the field, and succuss later
        // reads it too.
        this.page = page;
        RequestParams params = buildDataParam();
        NetUtils.getData(this, params, new FansFollowEntity());
    }

    private RequestParams buildDataParam() {
        RequestParams params = HDHelper.getHdHelper().getBaseRequestParams();
        params.addQueryStringParameter("s", "/User/friendList");
        // -99 marks "no uid set", so the list is fetched for the signed-in user.
        if (uid == -99) {
            params.addQueryStringParameter("uid", String.valueOf(HDHelper.getHdHelper().getCurrentUserId()));
        } else {
            params.addQueryStringParameter("uid", String.valueOf(uid));
        }
        params.addQueryStringParameter("type", String.valueOf(type));
        params.addQueryStringParameter("p", String.valueOf(page));
        return params;
    }


    @Override
    public void succuss(Object result) {
        FansFollowEntity entity = (FansFollowEntity) result;
        if (entity.getCode() == 1) {
            // A null list on success means no more pages: the current list is kept and load-more
            // stops.
            if (entity.getList() != null) {

                // Page 1 replaces the list with the returned one, while later pages append; for
                // example, page 2 with 10 items on a 20-item list gives 30.
                if (page == 1) {
                    list = entity.getList();
                } else {
                    ArrayList<FansFollowBean> temp = entity.getList();
                    for (FansFollowBean bean : temp) {
                        list.add(bean);
                    }
                }

                // netSuc then filters this list in place, so an override should call super to keep
                // invalid and duplicate rows out.
                netSuc(list);
            } else {
                ToastUtil.showMessage("已加载全部");
                if (lv_list != null)
                    lv_list.stopLoadMore();
            }
        } else {
            ToastUtil.showMessage(entity.getMessage());
            // The loading dialog is dismissed only on a server error code here; the other paths
            // leave that to subclasses.
            dismissLoadingDialog();
        }
    }

    @Override
    public void faild(int errorCode) {
        ToastUtil.showMessage(R.string.net_fail);
        netFail();
    }

    /**
     * Hook run after a successful toggle, with the new flag (1 after unfollow, 2 after follow).
     */
    protected void followSuc(int flag) {

    }

    /**
     * A null or empty url does nothing; otherwise it opens VideoActivity with flag 1 and the url.
     */
    protected void showBig(String fic_url) {
        if (!TextUtils.isEmpty(fic_url)) {
            Intent intent = new Intent(getContext(), VideoActivity.class);
            intent.putExtra("flag", 1);
            intent.putExtra("uri", fic_url);
            startActivity(intent);
        }
    }

    public static class BaseHolder {
        ImageView img_add;
        ImageView img_subtract;
        CircleImageView img_head;
        TextView text_fans;
        TextView text_name;
        TextView text_befrom;
    }

    class FollowOperationCallback implements NetUtils.resultCallBack {
        @Override
        public void faild(int errorCode) {
            ToastUtil.showMessage(R.string.net_fail);
            // Cleared on failure as well so the user can retry; followFlag stays unchanged.
            isOperation = false;
        }

        @Override
        public void succuss(Object result) {
            isOperation = false;
            CodeAndMessage cam = (CodeAndMessage) result;
            if (cam.getCode() == 1) {
                // Flips the state so the next tap does the opposite operation: 2 becomes 1 after
                // unfollow, anything else becomes 2.
                if (followFlag == 2) {
                    ToastUtil.showMessage(R.string.fol_cancel_suc);
                    followFlag = 1;
                } else {
                    ToastUtil.showMessage(R.string.fol_suc);
                    followFlag = 2;
                }
                followSuc(followFlag);
            } else {
                ToastUtil.showMessage(cam.getMessage());
            }
        }
    }

    /**
     * The parameter is not read in the base; filtering works on the list field.
     */
    protected void netSuc(ArrayList<FansFollowBean> list) {
        amendment2();
    }

    // 去掉无效项（id和sex都为0）和重复id的项
    private void amendment2() {
        // After a removal, i is stepped back so the item shifted into slot i is checked too.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == 0 && list.get(i).getSex() == 0) {
                list.remove(i);
                i--;
            }
        }
        // For each i, scans from the end down to i+1 and removes later copies of its id, so the
        // first occurrence stays; walking downward keeps unchecked indices from shifting. Ids
        // [5,3,5,5] become [5,3].
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).getId() == list.get(i).getId()) {
                    list.remove(j);
                }
            }
        }
    }

    protected void netFail() {

    }

    public void setToOtherHp(View v, final int uid) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Homepage activities registered in onCreate are finished before the other user's
                // homepage opens with the given uid.
                ActivityManager.getInstance().finishAllHomepage();
                Intent intent = new Intent(getContext(), OtherHomepageActivity.class);
                intent.putExtra("uid", uid);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().addBackOnce();
    }
}
