/*
 * Opens a web link by wrapping its URI in a VIEW intent and starting it only if some installed
 * activity can resolve it. Both launch methods build the intent through getIntentForLink and
 * return false, starting nothing, when it gives null.
 */
package com.cyvotia.app762845.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class WebUtils {
	public boolean goToLink(Context source, String url) {
        boolean success;
        Intent intentToUse = getIntentForLink(source, url);

        if (intentToUse != null){
            source.startActivity(intentToUse);
            success = true;
        }
        else {
            success = false;
        }

        return success;
    }

    public boolean goToLinkForResult(Activity source, String url, int requestCode) {
        boolean success;
        Intent intentToUse = getIntentForLink(source, url);

        if (intentToUse != null){
            // The result comes back to this activity's onActivityResult under the same
            // requestCode.
            source.startActivityForResult(intentToUse, requestCode);
            success = true;
        }
        else {
            success = false;
        }

        return success;
    }
    
    /**
     * Gives null rather than throwing when no activity on the device handles the URI, so callers
     * must check before starting it.
     */
    public Intent getIntentForLink(Context source, String url) {
    	Uri intentUri = Uri.parse(url);
    	
        Intent intentToUse = new Intent();
        intentToUse.setAction(Intent.ACTION_VIEW);
        intentToUse.setData(intentUri);

        /* No activity can handle this link */
        if (intentToUse.resolveActivity(source.getPackageManager()) == null)
        	intentToUse = null;
    	
        return intentToUse;
    }
}
