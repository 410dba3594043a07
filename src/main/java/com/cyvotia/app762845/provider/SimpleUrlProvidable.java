package com.cyvotia.app762845.provider;

/**
 * class implementation of IProvidable that simply stores url.
 * 
 *
 */
public class SimpleUrlProvidable implements IProvidable{
    private String url;

    public SimpleUrlProvidable(String url) {
       // The URL is stored unchecked and may be null.
       this.url = url;
    }
    
    public String getUrl() {
        return this.url;
    }
}
