package cn.briletia.common.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The image cache: downloaded images in a folder of the cache dir, decoded bitmaps in memory.
 */
public class ImageBuffer extends FileBuffer {
    private static ImageBuffer sIns;

    private final LruCache<String, Bitmap> mMemory;
    private final int mItemBytes;

    private ImageBuffer(Context context, int memoryBytes, int itemBytes) {
        super(context, FileUtil.getFolder(context, "images", true));
        mItemBytes = itemBytes;
        mMemory = new LruCache<String, Bitmap>(memoryBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /**
     * @param memoryBytes the bound of the decoded bitmaps kept in memory
     * @param itemBytes   the largest single bitmap kept in memory
     */
    public static synchronized void init(Context context, int memoryBytes, int itemBytes) {
        if (sIns == null) {
            sIns = new ImageBuffer(context, memoryBytes, itemBytes);
        }
    }

    public static synchronized ImageBuffer getIns(Context context) {
        if (sIns == null) {
            init(context.getApplicationContext(), 32 * 1024 * 1024, 1024 * 1024);
        }
        return sIns;
    }

    public Bitmap getBitmap(String key) {
        return mMemory.get(key);
    }

    public void putBitmap(String key, Bitmap bitmap) {
        if (bitmap.getByteCount() <= mItemBytes) {
            mMemory.put(key, bitmap);
        }
    }

    public LoadResThread load(String url, LoadResThread.OnResLoadedListener listener) {
        return ThreadPool.execute(mContext, url, this, listener);
    }
}
