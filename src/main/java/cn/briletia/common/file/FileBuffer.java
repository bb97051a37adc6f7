package cn.briletia.common.file;

import android.content.Context;

import cn.briletia.common.util.CodecUtils;

import java.io.File;

/**
 * A folder on disk that keeps the resources fetched by URL, one file a URL.
 */
public class FileBuffer {
    protected Context mContext;
    protected final File mFolder;

    protected FileBuffer(Context context, File folder) {
        mContext = context;
        mFolder = folder;
    }

    /** The file that holds, or will hold, the resource of url. */
    public File getFile(String url) {
        return new File(mFolder, CodecUtils.md5Hex(url));
    }
}
