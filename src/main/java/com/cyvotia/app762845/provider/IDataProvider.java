package com.cyvotia.app762845.provider;

import android.content.Context;

import com.cyvotia.app762845.event.ICallback;

/**
 * Interface for data providers.
 *
 *
 * @param <T> type of data this provider is providing.
 * @param <P> extension of Providable that tells the provider what data to retrieve.
 * @param <R> extension of ProviderResult that holds the retrieved data and status.
 */
public interface IDataProvider<T,P extends IProvidable,R extends IProviderResult<T>> {

    /**
     * Get data from provider
     * @param ctx of execution
     * @param providable of data to retrieve
     * @param callback of notification of download events
     * @return result of execution that will contain retrieved data or status on why it failed.
     */
    R getData(Context ctx, P providable, ICallback<?> callback);

    /**
     * Initialize the DataProvider and its dependencies
     * @param ctx context of execution
     */
    void init(Context ctx);

    /**
     * Destroy the DataProvider and its dependencies
     * @param ctx context of execution
     */
    void destroy(Context ctx);
}
