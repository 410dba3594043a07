package com.cyvotia.app762845.provider;

/**
 * This is a interface for objects that can be used to retreive data with a provider.
 * 
 *
 */
public interface IProvidable {
    /**
     * if we are trying to get data from the net, this should be the url
     * @return url
     */
    public String getUrl();
}
