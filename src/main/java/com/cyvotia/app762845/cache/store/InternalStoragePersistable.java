/*
 * Keeps a persistable's data in a private file of the app's internal files directory, named prefix
 * plus filename. Reads and writes go through Context.openFileInput and openFileOutput, while
 * exists and destroy check the same name under getFilesDir.
 */
package com.cyvotia.app762845.cache.store;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class InternalStoragePersistable extends FilePersistable {
    private File path;
    /**
     * Empty unless the two-argument constructor is used, so the stored name is then the filename
     * alone.
     */
    private String prefix = "";
    private String filename;

    public InternalStoragePersistable(String filename) {
        this.filename = filename;
    }

    public InternalStoragePersistable(String filename, String prefix) {
        this.prefix = prefix;
        this.filename = filename;
    }

    @Override
    protected OutputStream getOut(Context context) throws IOException {
        return context.openFileOutput(prefix + filename, Context.MODE_PRIVATE);
    }

    @Override
    protected InputStream getIn(Context context) throws IOException {
        return context.openFileInput(prefix + filename);
    }

    @Override
    public boolean destroy(Context context) throws Exception {
        File file = getFilePath(context);

        if (file.exists()) {
            return file.delete();
        }

        return false;
    }

    public final File getFilePath(Context context) {
        if (path == null) {
            // Built once and cached, matching the location openFileOutput uses for the same name.
            path = new File(context.getFilesDir().getAbsolutePath() + System.getProperty("file.separator") + prefix + filename);
        }

        return path;
    }

    public final String getName() {
        return filename;
    }

    @Override
    public boolean exists(Context context) {
        return getFilePath(context).exists();
    }
}
