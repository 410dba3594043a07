/*
 * Writes a whole TTL cache to one file and reads it back, optionally GZIP-compressed. Each item
 * becomes one line: its Base64 class name, a '|', then comma-separated 'key:value' pairs, each
 * half Base64-encoded, taken from the item's serialize map. restore rebuilds items by
 * instantiating the named class, calling init then deserialize, and putting each into the cache
 * under getKey. save first moves any existing file to a '_tmp' copy, puts that copy back if
 * writing hits an IOException, and deletes it at the end. Subclasses choose the directory through
 * getStorePath.
 */
package com.cyvotia.app762845.cache.store;

import android.content.Context;

import com.cyvotia.app762845.cache.ICacheable;
import com.cyvotia.app762845.cache.TTLCache;
import com.cyvotia.app762845.systems.LogSystem;
import com.cyvotia.app762845.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * A basic disk cache store; subclasses supply the store path
 */
public abstract class DiskCacheStore<K extends Comparable<K>, T extends IPersistable & ICacheable<K>, C extends TTLCache<K, T>> implements ICacheStore<K, T, C> {
    /**
     * Each delimiter gets a backslash before being used as a split regex, which matters for '|',
     * the regex alternation operator.
     */
    private final String classDelimiter = "|";
    private final String valueDelimiter = ":";
    private final String valuePairDelimiter = ",";
    /**
     * On by default; save and restore both wrap their streams according to this flag, so it must
     * be the same for both.
     */
    private boolean compressed = true;
    private String filename;

    public DiskCacheStore(String filename) {
        this.filename = filename;
    }

    @Override
    public void restore(Context context, C cache) throws Exception {
        // Cleared first, so a missing or empty file leaves the cache empty rather than keeping old
        // entries.
        cache.clear();

        // get the cache file
        File cacheFile = getCacheFile(context);

        // file is not initialized
        if ((cacheFile == null) || !cacheFile.exists() || (cacheFile.length() <= 0)) {
            return;
        }

        boolean corruptFile = false;
        InputStream in = null;

        try {
            in = new FileInputStream(cacheFile);

            if (compressed) {
                in = new GZIPInputStream(in);
            }

            InputStreamReader reader = new InputStreamReader(in);
            BufferedReader buffer = new BufferedReader(reader);
            String line = buffer.readLine();

            Map<String, String> values = new HashMap<String, String>();

            // Reading stops at end of file or at the first blank line.
            while ((line != null) && (line.trim().length() > 0)) {
                values.clear();

                String[] split = line.split("\\" + classDelimiter);

                // The class is resolved by name and built through its no-argument constructor, so
                // each persisted item type needs one.
                @SuppressWarnings("unchecked")
				T object = (T) Class.forName(new String(Base64.decode(split[0]))).newInstance();
                object.init(context);

                // An item with no values ends at the class delimiter, which split drops.
                String[] pairs = (split.length > 1) ? split[1].split("\\" + valuePairDelimiter) : new String[0];

                // Items with no pairs go into the cache without a deserialize call, so they keep
                // only what init set.
                if (pairs.length > 0) {
                    for (int i = 0; i < pairs.length; i++) {
                        String[] v = pairs[i].split("\\" + valueDelimiter);
                        // A null value was written as an empty Base64 field, which split drops, so
                        // v has length 1 and the value is read back as null.
                        values.put(new String(Base64.decode(v[0])), (v.length > 1) ? new String(Base64.decode(v[1])) : null);
                    }

                    // load the deserialized values
                    object.deserialize(context, values);
                }

                // The key is taken from the rebuilt object after deserialize, not stored
                // separately in the file.
                cache.put(object.getKey(), object);

                line = buffer.readLine();
            }
        } catch (Exception e) {
            // Any failure while parsing marks the file corrupt; it is deleted in finally after the
            // stream is closed, and the exception still reaches the caller.
            corruptFile = true;
            throw e;
        } finally {
            if (in != null) {
                in.close();
            }

            if (corruptFile) {
                LogSystem.getLogger().warn("Possible cache file corruption, purging cache");

                cacheFile.delete();
            }
        }
    }

    @Override
    public synchronized void save(Context context, C cache) throws Exception {
        Set<K> keys = cache.keySet();
        T object;
        Map<String, String> values;

        String storePath = getStorePath(context).getAbsolutePath();
        String file = storePath + System.getProperty("file.separator") + filename;
        // A store file 'cache.dat' gets the backup 'cache.dat_tmp' beside it.
        String tempFilename = file + "_tmp";

        OutputStream out = null;

        File store = null, storeTemp = null;

        try {
            // old file path
            store = new File(file);

            // if store exists, make a backup / rolling copy
            if (store.exists()) {
                storeTemp = new File(tempFilename);

                if (storeTemp.exists()) {
                    if (!storeTemp.delete()) {
                        throw new IOException("Could not delete temp file [" + tempFilename + "]");
                    }
                }

                // The store is moved to the temp file, after any older temp file was deleted.
                if (!store.renameTo(storeTemp)) {
                    throw new IOException("Could not rename store file [" + file + "] " + "to temp file [" + tempFilename + "]");
                }
            }

            // Opening creates or truncates the file; the previous contents survive only in the
            // temp copy.
            out = new FileOutputStream(store);

            if (compressed) {
                out = new GZIPOutputStream(out);
            }

            StringBuilder buffer = new StringBuilder();
            int index = 0;

            for (K key : keys) {
                object = cache.get(key);

                if ((object != null) && (object instanceof IPersistable)) {
                    values = object.serialize(context);
                    Set<String> valueKeys = values.keySet();
                    // Reset per item so the first pair of each line gets no leading comma.
                    index = 0;

                    // write the object class, base64'd, to the cache
                    buffer.append(Base64.encodeBytes(object.getClass().getName().getBytes()));
                    buffer.append(classDelimiter);

                    // An item serializing to {url=a} gives a line of Base64 class name, '|',
                    // Base64 of 'url', ':', Base64 of 'a'; any further pair follows after ','.
                    for (String vKey : valueKeys) {
                        if (index > 0) {
                            buffer.append(valuePairDelimiter);
                        }

                        String value = values.get(vKey);

                        buffer.append(Base64.encodeBytes(vKey.getBytes()));
                        buffer.append(valueDelimiter);

                        // A null value leaves the field after ':' empty, which restore reads back
                        // as null.
                        if (value != null) {
                            buffer.append(Base64.encodeBytes(value.getBytes()));
                        }

                        index++;
                    }

                    // write the bytes
                    out.write(buffer.toString().getBytes());
                    out.write(System.getProperty("line.separator").getBytes());
                }

                // tight loop, so empty and reuse
                buffer.delete(0, buffer.length());
            }

            out.flush();
        } catch (IOException e) {
            // After an IO failure, the partly written store file is replaced by the backup.
            if ((storeTemp != null) && (store != null)) {
                // reset and try to preserve cache
                if (storeTemp.exists() && (!store.exists() || store.delete())) {
                    // Runs only when the backup exists and the partly written store is gone or
                    // deleted, so the previous save becomes the store again.
                    storeTemp.renameTo(store);
                }
            }

            throw e;
        } finally {
            if (out != null) {
                out.close();
            }

            // On success the backup is discarded here; after a restored failure it was already
            // renamed away, so nothing is deleted.
            if ((storeTemp != null) && storeTemp.exists()) {
                storeTemp.delete();
            }
        }
    }

    public abstract File getStorePath(Context context);

    public synchronized void destroy(Context context) {
        File current = getCacheFile(context);

        if (current.exists()) {
            current.delete();
        }
    }

    public final File getCacheFile(Context context) {
        String storePath = getStorePath(context).getAbsolutePath();
        String file = storePath + System.getProperty("file.separator") + filename;

        return new File(file);
    }

    /**
     * Return the filename for this store
     */
    public final String getFilename() {
        return filename;
    }

    public final boolean isCompressed() {
        return compressed;
    }

    /**
     * Optimization that will use GZIP compression for this cache
     */
    public final void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }
}
