/*
 * Holds the pictures chosen for a post in two static lists shared across screens, with bitmaps and
 * their paths kept at matching indexes, so callers must add to both together. It also loads a
 * downscaled, rotated bitmap from a file and writes a bitmap as JPEG under haidiao/pic on external
 * storage. Both save methods encode into memory first and pass the bytes to write, which creates
 * the folder as needed.
 */
package com.example.admin.haidiaoapp.Photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布页、选图页和预览页共用的已选图片（静态列表），以及图片的压缩、旋转和保存
 */
public class BimpList {
    // 已选图片
    public static List<Bitmap> bimapList = new ArrayList<Bitmap>();
    // 已选图片保存后的文件路径，与bimapList顺序相同
    public static List<String> strPath = new ArrayList<String>();
    // specialSaveFile保存的图片不超过的大小（KB）
    public static int compressVar = 1000;
    // 读入图片时长边不超过的像素
    private static final int MAX_SIDE = 1000;

    /**
     * 按长边不超过1000像素缩小读入图片，并旋转degree度
     */
    public static Bitmap revitionImageSize(String path, int degree) throws IOException {
        // A missing file is reported as an IOException rather than as a null bitmap.
        if (!new File(path).exists()) {
            throw new IOException("图片不存在：" + path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Power-of-two sample size, doubled until the longer side divided by it is at most 1000.
        // For 4000x3000 the checks give 4000, then 2000, then 1000 at sample 4, so the decoded
        // bitmap is about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A failed decode returns null, and a zero angle returns the decoded bitmap without
        // copying it.
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 以JPEG保存到外部存储的haidiao/pic/下
     */
    public static void saveFile(Bitmap bm, String picName) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        write(bos, picName);
    }

    /**
     * 同saveFile，但降低质量直到不超过compressVar KB
     */
    public static void specialSaveFile(Bitmap bm, String picName) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int quality = 100;
        bm.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        // Quality steps down by 10 from 100 and stops at 10 even if the size is still over the
        // limit. The KB figure uses integer division, so 1000.9 KB counts as 1000 and passes with
        // compressVar at 1000.
        while (bos.size() / 1024 > compressVar && quality > 10) {
            quality -= 10;
            bos.reset();
            bm.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        }
        write(bos, picName);
    }

    private static void write(ByteArrayOutputStream bos, String picName) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory() + "/haidiao/pic/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // An existing file with the same name is overwritten; the stream is closed even when
        // writing fails.
        FileOutputStream out = new FileOutputStream(new File(dir, picName));
        try {
            bos.writeTo(out);
        } finally {
            out.close();
        }
    }
}
