/*
 * Closes readers and writers quietly; both public methods go through one private helper.
 */
package cn.briletia.common.util;

import java.io.Closeable;
import java.io.Reader;
import java.io.Writer;

public class StreamUtils {

    public static void closeReader(Reader reader) {
        close(reader);
    }

    public static void closeWrite(Writer writer) {
        close(writer);
    }

    /**
     * Null is a no-op and any exception from close is swallowed, so callers can use it in a
     * finally block without another try.
     */
    private static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
