/*
 * Builds a unique path for a camera photo, choosing the external cache directory when external
 * storage is mounted and the app cache directory otherwise.
 */
package com.obvomex.dior.utils;

import android.os.Environment;

import cn.briletia.common.file.FileUtil;

import com.obvomex.dior.DiorConstans;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HermesFileUtil extends FileUtil {

    public static File createCameraFile() {
        // Stays null when any step throws; only the directory is created here, never the image
        // file itself.
        File dest = null;
        try {
            File dir;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                dir = new File(DiorConstans.EXTERNAL_CACHE_DIR);
            } else {
                dir = new File(DiorConstans.APP_CACHE_DIR);
            }
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String name = "IMG_" + getNewName() + ".jpg";
            dest = new File(dir.getAbsolutePath() + File.separator + name);
        } catch (Exception e) {
        }
        return dest;
    }

    public static String getNewName() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String imageName = dateFormat.format(new Date());
        // Yields 0 to 99998 with no zero padding, so names vary in length after the fourteen
        // timestamp digits.
        int r = (int) (Math.random() * 99999);
        return imageName + r;
    }
}
