/*
 * Stores one object's serialize map as text lines of Base64 key, ':', Base64 value, and feeds them
 * back to deserialize. Subclasses decide where the bytes go by supplying getOut and getIn, and
 * destroy and exists act on that same location. save and restore close their stream in finally and
 * let exceptions propagate to the caller.
 */
package com.cyvotia.app762845.cache.store;

import android.content.Context;

import com.cyvotia.app762845.util.Base64;
import com.cyvotia.app762845.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Basic file-persistable cache
 */
public abstract class FilePersistable extends AbstractPersistable {
    protected final static String DELIMITER = ":";
    protected final static String SPLITTER = "\\s*\\" + DELIMITER + "\\s*";

    public boolean restore(Context context) throws Exception {
        boolean result = true;

        InputStream in = null;

        try {
            in = getIn(context);

            // A subclass with nothing to read can return null here, making restore report false
            // without calling deserialize.
            if (in == null) {
                return false;
            }

            Map<String, String> values = new HashMap<String, String>();

            String[] lines = IOUtils.readLines(in);
            String[] keyValue;

            // For each line, the part before ':' is decoded as the key and the part after it as
            // the value.
            for (String line : lines) {
                keyValue = line.split(DELIMITER);
                values.put(Base64.decodeAsString(keyValue[0]), Base64.decodeAsString(keyValue[1]));
            }

            // deserialize is called once with every line's pair, even when the stream held no
            // lines.
            deserialize(context, values);
        } finally {
            if (in != null) {
                in.close();
            }
        }

        return result;
    }

    /**
     * True once every value is written and flushed.
     */
    public boolean save(Context context) throws Exception {
        boolean result = false;

        OutputStream out = null;

        try {
            out = getOut(context);

            Map<String, String> values = serialize(context);
            Set<String> keys = values.keySet();
            String value;

            for (String key : keys) {
                value = values.get(key);

                // only write "real" values
                if (value != null) {
                    // Keys with null values are skipped, so restore hands deserialize a map
                    // without those keys at all.
                    out.write(Base64.encodeBytesToBytes(key.getBytes()));
                    out.write(DELIMITER.getBytes());
                    out.write(Base64.encodeBytesToBytes(value.getBytes()));
                    out.write("\n".getBytes());
                }
            }

            out.flush();
            // Reached only when every write and the flush succeeded; any failure throws instead of
            // returning false.
            result = true;
        } finally {
            if (out != null) {
                out.close();
            }
        }

        return result;
    }

    /**
     * Request a destroy, this might not necessarily have any effect on the underlying platform.
     */
    public abstract boolean destroy(Context context) throws Exception;

    protected abstract OutputStream getOut(Context context) throws IOException;

    protected abstract InputStream getIn(Context context) throws IOException;

    /**
     * Determine whether or not this file exists
     */
    public abstract boolean exists(Context context);
}
