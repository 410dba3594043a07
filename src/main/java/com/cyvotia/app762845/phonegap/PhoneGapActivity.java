package com.cyvotia.app762845.phonegap;

import android.os.Bundle;

import com.cyvotia.app762845.util.HashUtils;
import com.phonegap.DroidGap;

/**
 * This is the activity for phonegap content, a wrapper around DroidGap.  
 * It's basically the embedded browser/web view in apps.
 */
public class PhoneGapActivity extends DroidGap {
    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        String section = getIntent ().getExtras ().getString ("section");
        // The asset folder is named by the MD5 hash of the section extra, so the raw section name
        // never appears in the path.
        section = HashUtils.getMd5Hash (section);
        String path = "file:///android_asset/www/" + section + "/index.html";
        super.loadUrl (path);
    }
}
