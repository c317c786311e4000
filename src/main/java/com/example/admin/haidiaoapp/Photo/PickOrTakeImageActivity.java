/*
 * Lists all images known to MediaStore, newest first, in a grid. The first cell opens the camera,
 * and each other cell toggles its picture in the chosen list, up to max. Done, or a successful
 * camera shot, ends the screen through done(). With where set, done() returns the first chosen
 * path as the result. Without it, done() decodes each chosen path and appends it to the shared
 * BimpList lists. The camera file path survives recreation through the saved instance state, so
 * the shot can still be found when the result arrives.
 */
package com.example.admin.haidiaoapp.Photo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.utils.ToOther;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 从手机图片(MediaStore)中选图,或拍一张。第一格是拍照。
 * 带 "where" 的调用方(单张,"extra_nums")等结果:选中的路径放在 "data" 里返回;
 * 不带 "where" 的(发布页,"picNums")读共用的 BimpList:选中的图加在 bimapList 和 strPath 后面,
 * 张数连同已选的不超过 picNums。
 */
public class PickOrTakeImageActivity extends Activity {
    /**
     * Request code matched in onActivityResult to recognise the camera's result.
     */
    private static final int CASE_CAMERA = 1;
    /**
     * Paths of every image found, in grid order but shifted by one because of the camera cell.
     */
    ArrayList<String> all = new ArrayList<String>();
    /**
     * Paths picked so far, in pick order; a path appears at most once because taps toggle it.
     */
    ArrayList<String> chosen = new ArrayList<String>();
    /**
     * How many pictures may still be picked on this visit.
     */
    int max;
    String where;
    String cameraPath;
    Button doneBt;
    BitmapUtils bitmapUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_or_take_image);
        bitmapUtils = new BitmapUtils(this);
        // Restores the path of a shot in progress if the activity was recreated while the camera
        // app was open.
        if (savedInstanceState != null) {
            cameraPath = savedInstanceState.getString("cameraPath");
        }
        where = getIntent().getStringExtra("where");
        // With where set, the cap is extra_nums (default 1); otherwise it is picNums minus the
        // pictures already held, e.g. picNums 9 with 4 in BimpList leaves 5.
        max = where != null ? getIntent().getIntExtra("extra_nums", 1)
                : getIntent().getIntExtra("picNums", 9) - BimpList.bimapList.size();
        // Only the file path column is read. If the cursor is null, the grid shows just the camera
        // cell.
        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (c != null) {
            while (c.moveToNext()) {
                all.add(c.getString(0));
            }
            c.close();
        }
        findViewById(R.id.pick_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        doneBt = (Button) findViewById(R.id.pick_done_bt);
        doneBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        GridView grid = (GridView) findViewById(R.id.pick_grid);
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return all.size() + 1;
            }

            @Override
            public Object getItem(int position) {
                // Position 0 is the camera cell and has no path; every other position maps to all
                // at position minus one.
                return position == 0 ? null : all.get(position - 1);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(PickOrTakeImageActivity.this, R.layout.item_pick_image, null);
                }
                ImageView iv = (ImageView) convertView.findViewById(R.id.pick_item_iv);
                ImageView check = (ImageView) convertView.findViewById(R.id.pick_item_check);
                TextView camera = (TextView) convertView.findViewById(R.id.pick_item_camera);
                // Visibility and images are set for every position because a recycled cell may
                // come from the other kind.
                camera.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                check.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                if (position == 0) {
                    iv.setImageBitmap(null);
                } else {
                    bitmapUtils.display(iv, all.get(position - 1));
                    check.setImageResource(chosen.contains(all.get(position - 1)) ? R.mipmap.check_on : R.mipmap.check_off);
                }
                return convertView;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    takePhoto();
                    return;
                }
                String path = all.get(position - 1);
                // A tap on a chosen picture always unselects it, even at the cap; a new pick is
                // refused with a toast once max is reached.
                if (chosen.contains(path)) {
                    chosen.remove(path);
                } else if (chosen.size() < max) {
                    chosen.add(path);
                } else {
                    Toast.makeText(PickOrTakeImageActivity.this, "最多选择" + max + "张图片", Toast.LENGTH_SHORT).show();
                }
                // The label is refreshed after every tap, refused ones included, showing chosen
                // count over max.
                doneBt.setText("完成(" + chosen.size() + "/" + max + ")");
                adapter.notifyDataSetChanged();
            }
        });
        doneBt.setText("完成(0/" + max + ")");
    }

    private void takePhoto() {
        // The shot would count as one more pick, so the camera is not opened when the cap is
        // already reached.
        if (chosen.size() >= max) {
            Toast.makeText(this, "最多选择" + max + "张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each shot gets a new timestamped file in the folder returned by ToOther.getDiskCacheDir;
        // with EXTRA_OUTPUT set, the camera writes the image there.
        cameraPath = ToOther.getDiskCacheDir(this) + "/pick_" + System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
        startActivityForResult(intent, CASE_CAMERA);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraPath", cameraPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拍好的照片算作选中的一张,随即完成
        if (requestCode == CASE_CAMERA && resultCode == RESULT_OK && cameraPath != null && new File(cameraPath).exists()) {
            chosen.add(cameraPath);
            done();
        }
    }

    private void done() {
        // With nothing chosen the screen closes without setResult, so a caller waiting for a
        // result gets RESULT_CANCELED.
        if (chosen.isEmpty()) {
            finish();
            return;
        }
        if (where != null) {
            // Only the first chosen path is returned, under the key data.
            setResult(RESULT_OK, new Intent().putExtra("data", chosen.get(0)));
        } else {
            // A bitmap and its path are added only after the decode succeeds. A failing path
            // therefore adds to neither list, the indexes stay matched, and the remaining paths
            // are still added.
            for (String path : chosen) {
                try {
                    BimpList.bimapList.add(BimpList.revitionImageSize(path, 0));
                    BimpList.strPath.add(path);
                } catch (Exception e) {
                    Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
        finish();
    }
}
