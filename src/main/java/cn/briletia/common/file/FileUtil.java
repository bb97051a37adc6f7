package cn.briletia.common.file;

import android.content.Context;

import java.io.File;

public class FileUtil {

    /**
     * The folder at path; with create, it is made where it is missing. A relative path lies under
     * the app's cache folder.
     */
    public static File getFolder(Context context, String path, boolean create) {
        File folder = new File(path);
        if (!folder.isAbsolute()) {
            folder = new File(context.getCacheDir(), path);
        }
        if (create && !folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }
}
