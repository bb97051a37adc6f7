/*
 * Debug-only logging helpers: the static d, e, w, i and v methods forward to android.util.Log, and
 * log, toast and logStr do nothing unless the static mDebug flag is true. The short overloads fill
 * in the default tag, and the boolean overloads add a per-call switch on top of mDebug. logStr
 * formats values into one timestamped, tab-separated line and passes it to appendToFile. An
 * instance from getIns holds the application context and a main-thread Handler for toasts, and
 * provides the file-move helpers.
 */
package cn.briletia.common.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import cn.briletia.common.widget.MyToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 用于项目开发时log打印
 */
public class Dog {

    /**
     * Read by the level methods, toast and logStr; it starts false, so nothing is emitted until
     * some code sets it.
     */
    public static boolean mDebug = false;

    protected Context mContext;
    protected Handler mHandler;

    private static Dog mIns;

    /**
     * Creates the single instance on the first call; later calls ignore their context and return
     * the instance built from the first one.
     */
    public static Dog getIns(Context context) {
        if (mIns == null) {
            mIns = new Dog(context);
        }
        return mIns;
    }

    protected Dog(Context context) {
        mContext = context.getApplicationContext();
        // The Handler is bound to the main looper, so toast may be called from any thread and the
        // toast is still shown on the UI thread.
        mHandler = new Handler(mContext.getMainLooper());
    }

    public void toast(final String msg) {
        if (mDebug) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    MyToast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private final static String TAG_DEFAULT = "Baodashi";

    public static void d(String msg) {
        d(TAG_DEFAULT, msg);
    }

    public static void d(String msg, boolean needPrint) {
        if (needPrint) {
            d(TAG_DEFAULT, msg);
        }
    }

    public static void d(String TAG, String msg) {
        // Appending "" turns a null tag or message into the text "null" before it reaches Log; the
        // other level methods do the same.
        if (mDebug)
            Log.d(TAG + "", msg + "");
    }

    public static void e(String msg) {
        e(TAG_DEFAULT, msg);
    }

    public static void e(String msg, boolean needPrint) {
        if (needPrint) {
            e(TAG_DEFAULT, msg);
        }
    }

    public static void e(String TAG, String msg) {
        e(TAG + "", msg + "", null);
    }

    public static void e(String TAG, String msg, Throwable e) {
        if (mDebug)
            Log.e(TAG + "", msg + "", e);
    }

    public static void w(String msg) {
        w(TAG_DEFAULT, msg);
    }

    public static void w(String msg, boolean needPrint) {
        if (needPrint) {
            w(TAG_DEFAULT, msg);
        }
    }

    public static void w(String TAG, String msg) {
        if (mDebug)
            Log.w(TAG + "", msg + "");
    }

    public static void i(String msg) {
        i(TAG_DEFAULT, msg);
    }

    public static void i(String msg, boolean needPrint) {
        if (needPrint) {
            i(TAG_DEFAULT, msg);
        }
    }

    public static void i(String TAG, String msg) {
        if (mDebug)
            Log.i(TAG + "", msg + "");
    }

    public static void v(String msg) {
        v(TAG_DEFAULT, msg);
    }

    public static void v(String msg, boolean needPrint) {
        if (needPrint) {
            v(TAG_DEFAULT, msg);
        }
    }

    public static void v(String TAG, String msg) {
        if (mDebug)
            Log.v(TAG + "", msg + "");
    }

    public static void log(String msg) {
        log(TAG_DEFAULT, msg);
    }

    /**
     * A CharSequence is used as the tag as it is. Any other object gives its class name after the
     * last dot, so a.b.Outer$Inner becomes Outer$Inner, and a name without a dot is kept whole.
     * Null falls back to the default tag.
     */
    public static void log(Object srcObj, String msg) {
        String tag = TAG_DEFAULT;
        if (srcObj instanceof CharSequence) {
            tag = srcObj.toString();
        } else if (srcObj != null) {
            String clsName = srcObj.getClass().getName();
            tag = clsName.substring(clsName.lastIndexOf(".") + 1);
        }
        d(tag + "", msg + "");
    }

    /**
     * The static lock serializes appends from different threads. The result is true only when both
     * arguments are non-null and both the write and the close succeed.
     */
    protected static synchronized boolean appendToFile(File f, String content) {
        boolean succeed = f != null && content != null;
        if (succeed) {
            FileWriter fw = null;
            try {
                fw = new FileWriter(f, true);
                fw.write(content);
            } catch (Exception e) {
                e.printStackTrace();
                succeed = false;
            } finally {
                try {
                    if (fw != null) {
                        fw.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    succeed = false;
                }
            }
        }
        return succeed;
    }

    public static String getTimeStr() {
        final long time = System.currentTimeMillis();
        return getTimeStr(time);
    }

    public static String getTimeStr(long time) {
        return TimeUtils.YYYY_MM_DD_HH_MM_SS(time);
    }

    public static boolean logStr(String path, String logName, Object object) {
        return logStr(path, logName, new Object[]{object});
    }

    /**
     * Returns false without writing unless mDebug is set and external storage is mounted.
     * logName.txt and its directory are created even when objects is null or empty, and then false
     * is returned. Otherwise one line is appended: the time, a tab, each object through
     * getFormatString, and a newline.
     */
    public static boolean logStr(String path, String logName, Object[] objects) {
        boolean succeed = false;
        if (mDebug && isSDCardExist()) {
            logName = logName + ".txt";
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, logName);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                }
            }
            if (objects != null && objects.length != 0) {
                final String timeStr = getTimeStr();
                String tempStr = new String();
                tempStr += timeStr + "\t";
                for (Object Object : objects) {
                    tempStr += getFormatString(Object);
                }
                tempStr += "\n";
                // 添加到文件尾部
                succeed = appendToFile(file, tempStr);
            }
        }
        return succeed;
    }

    /**
     * An Integer is left-aligned in 9 columns, so 42 gains 7 spaces. A Float or Double gets 15
     * columns with six decimals, so 1.5 becomes 1.500000 plus 7 spaces. Anything else, null
     * included, goes through string concatenation, and every field ends with a tab.
     */
    private static String getFormatString(Object object) {
        String tempStr = new String();
        if (object instanceof Integer)
            tempStr = String.format("%-9d" + "\t", object);
        else if (object instanceof Float)
            tempStr = String.format("%-15f" + "\t", object);
        else if (object instanceof Double)
            tempStr = String.format("%-15f" + "\t", object);
        else
            tempStr = object + "\t";
        return tempStr;
    }

    /**
     * 检测SD卡是否存在
     */
    public static boolean isSDCardExist() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Moves the files directly inside srcFolder into destFolder.
     */
    protected void copyFolder(File srcFolder, File destFolder) {
        // listFiles returns null when srcFolder is not a readable directory, and then nothing
        // happens. Subdirectories are skipped.
        File[] files = srcFolder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                String targetPath = destFolder + File.separator
                        + file.getName();
                File targetFile = new File(targetPath);
                File targetParent = targetFile.getParentFile();
                targetParent.mkdirs();
                if (!targetFile.exists()) {
                    try {
                        targetFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // A file that failed to copy stays where it was.
                if (copyFile(file, targetFile)) {
                    file.delete();
                }
            }
        }
    }

    /**
     * copy File src to File dest; false when it failed.
     */
    protected boolean copyFile(File src, File dest) {
        try (FileInputStream fis = new FileInputStream(src);
             FileOutputStream fos = new FileOutputStream(dest)) {
            // The byte count comes from available(), which for a file stream is the bytes left to
            // read. Both streams are closed on every path.
            fos.getChannel().transferFrom(fis.getChannel(), 0, fis.available());
            fos.flush();
            // True is returned only after both the transfer and the flush; any exception, such as
            // a missing source, gives false.
            return true;
        } catch (Exception e) {
            return false;
        }

    }

}
