/*
 * Builds a screen with a section slider, an optional ad strip and a single tab whose content is
 * PhoneGapActivityGroup, which in turn runs the DroidGap page. The launching intent's extras are
 * copied down to the group, so the "section" value reaches the page loader as well as the slider
 * label. The ad view is created once in onCreate, shared with the section click listener for
 * refreshes, and detached and released in onDestroy.
 */
package com.cyvotia.app762845.phonegap;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyvotia.app762845.R;
import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.ads.IAdUpdateCallback;
import com.cyvotia.app762845.section.Sections;
import com.cyvotia.app762845.systems.LogSystem;

/**
 * Wraps the phonegap bundled content in a TabActivity so that the slider and ads
 * can be shown alongside the DroidGap content:
 * 
 * TabActivity=PhoneGapTabActivity == "renderer"
 * ActivityGroup -- single tab content of the TabHost
 * 
 */
public class PhoneGapTabActivity extends TabActivity {
	private View adView;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.phonegap_view);
        this.getWindow().setWindowAnimations(0);
        
        // Expects the launching intent to carry extras; when "section" is absent the slider label
        // keeps its layout text.
        String section = getIntent().getExtras().getString("section");
        if(section != null) {
        	TextView sliderText = (TextView)findViewById(R.id.slider_text);
        	sliderText.setText(section);
        }
        
        /* Inject content holder (activitygroup) into the real tab host */
        TabHost tabHost = getTabHost();
        Intent intent = new Intent().setClass(this, PhoneGapActivityGroup.class);
        // Without these extras the group could not pass "section" on to PhoneGapActivity, which
        // builds its asset path from it.
        intent.putExtras(getIntent().getExtras());
        TabHost.TabSpec spec = tabHost.newTabSpec("PhoneGapActivityGroup")
        	.setIndicator("PhoneGapActivityGroup", getResources().getDrawable(R.drawable.icon))
        	.setContent(intent);
        tabHost.addTab(spec);
	    // There is only one tab, so index 0 always selects the web content.
	    tabHost.setCurrentTab(0);
	        
	    /* Initialize the ad system */
        LinearLayout marker = (LinearLayout) findViewById(R.id.ad_marker);
        // When ads are disabled adView stays null, and the listener built below then skips ad
        // refreshes on section taps.
        if (SystemManager.getInstance().getAdSystem().isEnabled()) {
        	adView = SystemManager.getInstance().getAdSystem().createAdView(this, marker);
            IAdUpdateCallback callback = new IAdUpdateCallback() {
                @Override
                public void onAdUpdateSucceeded() {
                    // The ad view is attached and the marker shown only after a successful update,
                    // so a failed load leaves the marker in its layout state and only logs a
                    // warning.
                    marker.addView(adView);
                    marker.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdUpdateFailed(int error, String msg) {
                    LogSystem.getLogger().warn("Failed to retrieve ad.  Code [" + error + "], Msg [" + msg + "]");
                }
            };
            SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView, callback);
        }
        
        // INIT sections and listeners
        PhoneGapSectionOnClickListener listener = new PhoneGapSectionOnClickListener(this, adView);
        // The listener gets the same adView (possibly null) so each section tap can request a new
        // ad into it.
        Sections.initSections(this, listener);
    }
    
    
    @Override
    protected void onDestroy() {
        /* prevent window leak */
    	if (adView != null) {
	        // Detach the ad from its parent before destroying it so the view no longer holds on to
	        // this window.
	        ViewGroup vG = (ViewGroup) adView.getParent();
	        if (vG != null) {
	            vG.removeView(adView);
	        }
			if (adView instanceof WebView) {
				((WebView) adView).destroy();
			}
	        adView = null;
    	}
        // Cleanup runs before super.onDestroy so the view tree is still intact while the ad is
        // removed.
        super.onDestroy();
    }
    
    @Override
    public void onBackPressed() {
    	// Back closes this screen without animation, the same way PhoneGapSectionOnClickListener
    	// exits.
    	this.finish();
    	this.overridePendingTransition(0,0);
    }
}
