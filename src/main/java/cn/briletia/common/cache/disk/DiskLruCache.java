/*
 * Keeps string entries on disk as files named "key.index", with a "journal" file holding the
 * appVersion and valueCount header. open() checks that header, wiping the directory when it
 * differs. It then rebuilds the in-memory index from the "key.0" files and sums their sizes. Reads
 * go through get(). Writes take two steps: edit() reserves the key and returns an Editor that
 * buffers values, and commit() hands them to completeEdit, which writes the files, updates size,
 * trims least recently used entries and releases the key. Every public method is synchronized on
 * the cache, so the index, size and editing set change together.
 */
package cn.briletia.common.cache.disk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * A bounded cache of string entries on disk, each entry holding a fixed number of values. Entry
 * values are files named "key.index" in the directory; the least recently used entries are
 * evicted once the total size or the entry count passes its bound.
 */
public final class DiskLruCache {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String VERSION_FILE = "journal";
    private static final Pattern KEY = Pattern.compile("[a-z0-9_-]{1,120}");

    private final File directory;
    private final int valueCount;
    private final long maxSize;
    private final int maxFileCount;
    /**
     * Access order (the third argument true) makes get() move a key to the end, so iteration
     * starts at the least recently used entry, which trim() evicts first; values are entry lengths
     * in bytes.
     */
    private final LinkedHashMap<String, Long> entries = new LinkedHashMap<>(0, 0.75f, true);
    /**
     * Keys with an Editor outstanding; a key stays reserved until its Editor commits, because only
     * completeEdit's finally removes it.
     */
    private final Set<String> editing = new HashSet<>();
    /**
     * Running total of the byte lengths stored in entries, kept in step by remove, completeEdit
     * and trim.
     */
    private long size;
    private boolean closed;

    private DiskLruCache(File directory, int valueCount, long maxSize, int maxFileCount) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
        this.maxFileCount = maxFileCount;
    }

    /**
     * Opens the cache in directory; entries written under another appVersion or valueCount are
     * discarded.
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize, int maxFileCount)
            throws IOException {
        if (maxSize <= 0 || maxFileCount <= 0 || valueCount <= 0) {
            throw new IllegalArgumentException("maxSize, maxFileCount and valueCount must be > 0");
        }
        // For example appVersion 3 and valueCount 2 give the header "3 2"; any other stored text
        // makes open start from an empty directory.
        String header = appVersion + " " + valueCount;
        File version = new File(directory, VERSION_FILE);
        if (!version.exists() || !header.equals(read(version))) {
            // deleteContents returns quietly when the directory does not exist yet, and mkdirs
            // then creates it before the header is written.
            deleteContents(directory);
            directory.mkdirs();
            write(version, header);
        }
        DiskLruCache cache = new DiskLruCache(directory, valueCount, maxSize, maxFileCount);
        // An entry is recognised by its "key.0" file, which completeEdit creates even when value 0
        // was never set. For example "abc.0" and "abc.1" give key "abc" with their combined
        // length. The journal has no ".0" suffix, so it is never taken for an entry. Recency after
        // reopening follows listing order, not past use.
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (name.endsWith(".0")) {
                    String key = name.substring(0, name.length() - 2);
                    cache.entries.put(key, cache.entryLength(key));
                }
            }
        }
        for (Long length : cache.entries.values()) {
            cache.size += length;
        }
        return cache;
    }

    public synchronized Snapshot get(String key) throws IOException {
        checkNotClosed();
        validateKey(key);
        // This lookup also counts as an access, moving the key to the most recent end of the LRU
        // order.
        if (entries.get(key) == null) {
            return null;
        }
        String[] values = new String[valueCount];
        for (int i = 0; i < valueCount; i++) {
            File file = valueFile(key, i);
            // A value file that is missing reads as null rather than failing the whole get.
            values[i] = file.exists() ? read(file) : null;
        }
        return new Snapshot(values);
    }

    /** Null while another edit of the same key is in progress. */
    public synchronized Editor edit(String key) throws IOException {
        checkNotClosed();
        validateKey(key);
        // Set.add returns false when the key is already reserved, so at most one Editor exists per
        // key at a time.
        if (!editing.add(key)) {
            return null;
        }
        return new Editor(key);
    }

    public synchronized boolean remove(String key) throws IOException {
        checkNotClosed();
        validateKey(key);
        Long length = entries.remove(key);
        if (length == null) {
            return false;
        }
        for (int i = 0; i < valueCount; i++) {
            File file = valueFile(key, i);
            if (file.exists() && !file.delete()) {
                throw new IOException("failed to delete " + file);
            }
        }
        size -= length;
        return true;
    }

    public synchronized long size() {
        return size;
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    public synchronized void close() {
        closed = true;
    }

    /** Closes the cache and deletes all of its files. */
    public synchronized void delete() throws IOException {
        close();
        deleteContents(directory);
        entries.clear();
        size = 0;
    }

    /**
     * The old length is subtracted before the files are rewritten, so size never counts an entry
     * twice. A null value leaves the stored file as it was, which allows partial updates. A
     * missing file is created empty so that key.0 exists for open(). For example, with valueCount
     * 2 and only set(0, "ab") on a new key, key.0 holds 2 bytes, key.1 is empty and the entry
     * length is 2.
     */
    private synchronized void completeEdit(String key, String[] values) throws IOException {
        try {
            checkNotClosed();
            Long old = entries.remove(key);
            if (old != null) {
                size -= old;
            }
            for (int i = 0; i < valueCount; i++) {
                File file = valueFile(key, i);
                if (values[i] != null) {
                    write(file, values[i]);
                } else if (!file.exists()) {
                    write(file, "");
                }
            }
            long length = entryLength(key);
            entries.put(key, length);
            size += length;
            // Runs after the entry has been put at the most recent end, so other entries go first,
            // but a single entry larger than maxSize is evicted too.
            trim();
        } finally {
            // Releases the reservation even when a write throws, so the key can be edited again.
            editing.remove(key);
        }
    }

    private void trim() throws IOException {
        Iterator<Map.Entry<String, Long>> it = entries.entrySet().iterator();
        // Either bound triggers eviction. For example, with maxFileCount 2 and three entries, one
        // pass removes the eldest and stops. Failed file deletes are ignored here.
        while ((size > maxSize || entries.size() > maxFileCount) && it.hasNext()) {
            Map.Entry<String, Long> eldest = it.next();
            it.remove();
            size -= eldest.getValue();
            for (int i = 0; i < valueCount; i++) {
                valueFile(eldest.getKey(), i).delete();
            }
        }
    }

    /**
     * File.length() is 0 for a missing file, so absent values add nothing.
     */
    private long entryLength(String key) {
        long length = 0;
        for (int i = 0; i < valueCount; i++) {
            length += valueFile(key, i).length();
        }
        return length;
    }

    private File valueFile(String key, int index) {
        return new File(directory, key + "." + index);
    }

    private void checkNotClosed() {
        if (closed) {
            throw new IllegalStateException("cache is closed");
        }
    }

    private static void validateKey(String key) {
        if (key == null || !KEY.matcher(key).matches()) {
            throw new IllegalArgumentException("keys must match [a-z0-9_-]{1,120}: \"" + key + "\"");
        }
    }

    private static String read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // The buffer is sized from the file length at the time of the call; the loop stops on
            // a short read, and only the bytes read are decoded.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return new String(data, 0, off, UTF_8);
        } finally {
            in.close();
        }
    }

    private static void write(File file, String value) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(value.getBytes(UTF_8));
        } finally {
            out.close();
        }
    }

    /**
     * Recurses into subdirectories first, since File.delete only removes an empty directory.
     */
    private static void deleteContents(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            if (!file.delete()) {
                throw new IOException("failed to delete " + file);
            }
        }
    }

    /**
     * Holds the values read at get() time; later edits to the same key do not change it.
     */
    public final class Snapshot {
        private final String[] values;

        private Snapshot(String[] values) {
            this.values = values;
        }

        public String getString(int index) throws IOException {
            // An index outside 0..valueCount-1 throws ArrayIndexOutOfBoundsException.
            return values[index];
        }
    }

    /**
     * Values start as null, and any index left unset keeps its stored file contents on commit.
     */
    public final class Editor {
        private final String key;
        private final String[] values = new String[valueCount];

        private Editor(String key) {
            this.key = key;
        }

        public void set(int index, String value) throws IOException {
            values[index] = value;
        }

        public void commit() throws IOException {
            completeEdit(key, values);
        }
    }
}
