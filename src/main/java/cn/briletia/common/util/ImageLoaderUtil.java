package cn.briletia.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import cn.briletia.common.AppContext;
import cn.briletia.common.file.ImageBuffer;
import cn.briletia.common.file.LoadResThread;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows http(s) images and local image files in ImageViews, through ImageBuffer.
 */
public class ImageLoaderUtil {
    private static final ImageLoaderUtil INSTANCE = new ImageLoaderUtil();
    /** The URL each view shows last: a reused row gets only its own image. */
    private final Map<ImageView, String> mRequested = new WeakHashMap<>();

    public static ImageLoaderUtil getInstance() {
        return INSTANCE;
    }

    /** The placeholder shows while the image loads, and stays when it fails. */
    public void displayImage(Context context, int placeholderRes, String url, ImageView view) {
        view.setImageResource(placeholderRes);
        load(context, placeholderRes, url, view);
    }

    /** Nothing shows while the image loads; the placeholder shows when it fails. */
    public void displayImageNoDefault(Context context, int placeholderRes, String url, ImageView view) {
        view.setImageDrawable(null);
        load(context, placeholderRes, url, view);
    }

    private void load(Context context, final int placeholderRes, final String url, final ImageView view) {
        mRequested.put(view, url);
        if (StringUtils.isEmpty(url)) {
            view.setImageResource(placeholderRes);
            return;
        }
        final ImageBuffer buffer = ImageBuffer.getIns(context);
        Bitmap cached = buffer.getBitmap(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            show(buffer, url, new File(url), placeholderRes, view);
            return;
        }
        buffer.load(url, new LoadResThread.OnResLoadedListener() {
            @Override
            public void onResLoaded(String loadedUrl, final File file) {
                AppContext.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        show(buffer, url, file, placeholderRes, view);
                    }
                });
            }
        });
    }

    private void show(ImageBuffer buffer, String url, File file, int placeholderRes, ImageView view) {
        if (!url.equals(mRequested.get(view))) {
            return; // the view was reused for another image meanwhile
        }
        Bitmap bitmap = file == null || !file.exists() ? null : BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            view.setImageResource(placeholderRes);
            return;
        }
        buffer.putBitmap(url, bitmap);
        view.setImageBitmap(bitmap);
    }
}
