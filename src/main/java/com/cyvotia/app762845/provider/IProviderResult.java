package com.cyvotia.app762845.provider;

/**
 * Return status of the provider.
 *
 *
 * @param <T> type of data this result is returning
 */
public interface IProviderResult<T>{
    /**
     * Status code is a bit field; UrlDataProvider reads its class bits to decide success.
     */
    void setResult(int result);
    int getResult();
    T getData();
}
