/*
 * Shared behaviour for the app's fragments: registration with the user-change watcher for the
 * fragment's lifetime, opening the forum detail screen for a post, lazily created Handler and
 * ThumbnailUtil helpers, image display through HDHelper, and a one-key share panel for a post.
 * Registration happens in onCreate and removal in onDestroy, so the watcher holds the fragment
 * only between those two callbacks.
 */
package com.example.admin.haidiaoapp.Fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.admin.haidiaoapp.Activity.ForumDetailsActivity;
import com.example.admin.haidiaoapp.Dao.forumBean;
import com.example.admin.haidiaoapp.utils.HDHelper;
import com.example.admin.haidiaoapp.utils.ThumbnailUtil;
import com.example.admin.haidiaoapp.utils.UserWatcher;

/**
 * Every subclass registers itself as a user-change watcher in onCreate, so subclasses that
 * override onCreate must call super.onCreate to keep receiving user changes. onDestroy removes it.
 */
public abstract class BaseFragment extends Fragment implements UserWatcher.UserChangeWatcher {

    Handler handler;
    ThumbnailUtil thumbnailUtil;
    /**
     * Holds the last Intent built by toClass; it is overwritten on each navigation.
     */
    Intent intent;
    float var=1.20f;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserWatcher.getUserWatcher().addUserWatcher(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserWatcher.getUserWatcher().removeUserWatcher(this);
    }

    //    跳转到钓圈详情页
    protected void toPraseAct(forumBean forumBean) {
        toClass(forumBean, ForumDetailsActivity.class);
    }

    /**
     * Packs the bean as a Serializable extra under "forumBean" plus an int extra "speFlag", then
     * starts the target activity. getContext must be non-null here, so the fragment must be
     * attached.
     */
    private void toClass(forumBean bean, Class c) {
        intent = new Intent(getContext(), c);
        Bundle bundle = new Bundle();
        bundle.putSerializable("forumBean", bean);
        intent.putExtras(bundle);
        intent.putExtra("speFlag", 2009);
        startActivity(intent);
    }

    /**
     * Created on first use and reused afterwards; the check is not synchronized, so callers are
     * expected to be on one thread.
     */
    public ThumbnailUtil getThumbnailUtil() {
        if (thumbnailUtil == null) {
            thumbnailUtil = new ThumbnailUtil();
        }
        return thumbnailUtil;
    }

    /**
     * new Handler() binds to the looper of the calling thread, so the first call decides which
     * thread later posts run on; call it from the main thread for UI work.
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    protected void handleImageView(ImageView imageView, Bitmap bitmap) {
        HDHelper.getHdHelper().handleImage(imageView,bitmap);
    }

    protected void share(forumBean bean) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        String temp="http://www.share.example/";
        oks.setTitle("渔友话题分享");
        oks.setUrl(temp);
        oks.setTitleUrl(temp);

        // Type 1 uses the first comma-separated thumbnail ("a.jpg,b.jpg" gives "a.jpg") or a fixed
        // icon when the thumbnail is null or empty. Type 3 uses the attachments value as is, and
        // any other type sets no image.
        if (bean.getTopic_type() == 1) {
            if (bean.getThumb() != null && !bean.getThumb().equals("")) {
                if (bean.getThumb().contains(",")) {
                    oks.setImageUrl(bean.getThumb().split(",")[0]);
                } else {
                    oks.setImageUrl(bean.getThumb());
                }
            } else {
                oks.setImageUrl("http://www.mob.com/files/apps/icon/1459483021.png");
            }
        } else if (bean.getTopic_type() == 3) {
            oks.setImageUrl(bean.getAttachments());
        }
        // Share text is the username, a full-width colon, then the post content.
        oks.setText(bean.getUsername() + "："+bean.getContent());
        // 启动分享GUI
        oks.show(getContext());
    }
}
