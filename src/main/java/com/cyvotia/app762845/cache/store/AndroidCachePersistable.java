/*
 * Persists one cache item to its own file in the app storage path, named by getFileName. The cache
 * hooks map onto that file: onPut writes the item through FilePersistable.save, onGet reads it
 * back through restore, and onRemove deletes the file only when the item expired. Save and restore
 * failures are passed to ErrorHandler and reported as false rather than thrown. getOut and getIn
 * open plain file streams on the same File that destroy, exists and getSizeInBytes check.
 */
package com.cyvotia.app762845.cache.store;

import android.content.Context;

import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.cache.ICacheable;
import com.cyvotia.app762845.error.ErrorHandler;
import com.cyvotia.app762845.systems.LogSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AndroidCachePersistable<K extends Comparable<K>> extends FilePersistable implements ICacheable<K> {
    /**
     * Resolved once by getFile and reused, so getFileName must already return its final value
     * before the first call.
     */
    private File file;

    @Override
    public boolean destroy(Context context) {
        boolean result = false;

        File file = getFile(context);

        // Returns false when there is no file to delete.
        if (file.exists()) {
            result = file.delete();
        }

        return result;
    }

    public final File getFile(Context context) {
        if (file == null) {
            File path = getFilePath(context);

            file = new File(path.getAbsolutePath() + System.getProperty("file.separator") + getFileName());
        }

        return file;
    }

    /**
     * Name of the file the data is persisted to.
     */
    public abstract String getFileName();

    @Override
    public boolean exists(Context context) {
        return getFile(context).exists();
    }

    protected final File getFilePath(Context context) {
        return new File(SystemManager.getInstance().getStorageSystem().getManager().getAppStoragePath(context).getAbsolutePath());
    }

    @Override
    public long getSizeInBytes(Context context) {
        long length = 0;

        File file = getFile(context);

        if ((file != null) && file.exists()) {
            length = file.length();
        }

        return length;
    }

    @Override
    public boolean onRemove(Context context, boolean expired) {
        boolean result = true;

        // A removal that is not an expiry keeps the file and still reports true.
        if (expired) {
            File file = getFile(context);

            if (file != null) {
                if (file.exists()) {
                    LogSystem.getLogger().debug("Deleting file " + file.getAbsolutePath() + " in onRemove()");
                    result = file.delete();
                }
            }
        }

        return result;
    }

    @Override
    public boolean onPut(Context context, K key) {
        boolean result = false;

        // Exceptions from save are logged through ErrorHandler, so callers only ever see false.
        try {
            result = save(context);
        } catch (Exception e) {
            ErrorHandler.handleException(e);
        }

        return result;
    }

    @Override
    public boolean onGet(Context context) {
        boolean result = false;

        try {
            result = restore(context);
        } catch (Exception e) {
            ErrorHandler.handleException(e);
        }

        return result;
    }

    @Override
    protected OutputStream getOut(Context context) throws IOException {
        return new FileOutputStream(getFile(context));
    }

    @Override
    protected InputStream getIn(Context context) throws IOException {
        return new FileInputStream(getFile(context));
    }
}
