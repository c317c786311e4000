/*
 * Builds paths under a haidiao folder on external storage, and reads or writes the avatar, home
 * background and weather images there. saveImageFile creates the folder before writing, and
 * getVideoFile creates its own video subfolder.
 */
package com.example.admin.haidiaoapp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具类，文件都放在外部存储的haidiao/目录下
 */
public class FileUtil {

    private static String getDir() {
        // The path ends with a slash, so file names are appended directly.
        return Environment.getExternalStorageDirectory() + "/haidiao/";
    }

    /**
     * 头像路径
     */
    public static String getPhotoPath1() {
        return getDir() + "photo.png";
    }

    /**
     * 个人主页背景图路径
     */
    public static String getHomeBgPath() {
        return getDir() + "home_bg.png";
    }

    /**
     * 创建haidiao目录
     */
    public static void createFile() {
        File dir = new File(getDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 保存头像
     */
    public static void saveImageFile(Bitmap bitmap) throws IOException {
        createFile();
        FileOutputStream out = new FileOutputStream(getPhotoPath1());
        try {
            // PNG is lossless, so the quality value of 100 is ignored. The stream is still closed
            // in finally if compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * 读取头像，没有时返回null
     */
    public static Bitmap getImageFile() {
        return BitmapFactory.decodeFile(getPhotoPath1());
    }

    public static boolean deleteFile(File file) {
        // Returns false both when the file is missing and when the deletion fails.
        return file.exists() && file.delete();
    }

    /**
     * 视频目录，没有外部存储时返回"no"
     */
    public static String getVideoFile() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Callers must compare the result with "no" before using it as a path.
            return "no";
        }
        File dir = new File(getDir() + "video");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    /**
     * haidiao目录下是否有这个文件
     */
    public static boolean FileExists(String fileName) {
        return new File(getDir() + fileName).exists();
    }

    /**
     * 读取下载好的天气背景图
     */
    public static Bitmap getWeatherImage(String fileName) {
        // decodeFile returns null when the file is missing or is not a decodable image.
        return BitmapFactory.decodeFile(getDir() + fileName);
    }
}
