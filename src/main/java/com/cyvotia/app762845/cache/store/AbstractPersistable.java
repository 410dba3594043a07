/*
 * Base persistable whose init step does nothing, for subclasses that need no setup.
 */
package com.cyvotia.app762845.cache.store;

import android.content.Context;

public abstract class AbstractPersistable implements IPersistable {
    @Override
    public void init(Context context) {
    }
}
