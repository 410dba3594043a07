/*
 * Hosts the main screen: a feed list, an album grid and an error view, a sliding drawer of
 * sections whose handle carries a refresh image and status text, and an optional ad. onCreate sets
 * up the SystemManager and ORM system, theme, ads, click listeners and sections, then opens the
 * last history item or the home section. Background work reports back as messages through
 * BaseActivity's handler, which handleThreadMessage either shows as status text or passes to the
 * message system. onStart, onResume, onPause, onStop and onDestroy forward to SystemManager and
 * the ORM system before calling super.
 */
package com.cyvotia.app762845.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cyvotia.app762845.R;
import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.ads.IAdUpdateCallback;
import com.cyvotia.app762845.album.listener.AlbumThumbnailOnClickListener;
import com.cyvotia.app762845.config.AppConfig;
import com.cyvotia.app762845.config.Section;
import com.cyvotia.app762845.error.ErrorHandler;
import com.cyvotia.app762845.error.ErrorPageButtonClickListener;
import com.cyvotia.app762845.feed.FeedManager;
import com.cyvotia.app762845.feed.callback.FeedLoadCallBack;
import com.cyvotia.app762845.feed.listener.FeedEntryOnClickListener;
import com.cyvotia.app762845.section.SectionOnClickListener;
import com.cyvotia.app762845.section.Sections;
import com.cyvotia.app762845.systems.HistorySystem;
import com.cyvotia.app762845.systems.LogSystem;
import com.cyvotia.app762845.ui.CustomImageView;
import com.cyvotia.app762845.util.ConnectionUtils;
import com.cyvotia.app762845.util.DialogUtils;
import com.cyvotia.app762845.util.DisplayUtils;
import com.cyvotia.app762845.util.StringUtils;

public class MainActivity extends BaseActivity {
    
    /**
     * Same view as slider_text; onCreate casts it, so that view must be a TextView.
     */
    private TextView statusBar;

	private View adView;
	/**
	 * Replaced in onCreate by DisplayUtils.getDIP(50); the content flipper's bottom margin grows
	 * by this amount when an ad loads.
	 */
	private int adMargin = 50;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Any exception in setup goes to ErrorHandler and skips every later step, so a failure in
        // the theme, for example, leaves no listeners and no first page.
        try {
            
            setContentView(R.layout.main);
            
          //***** Necessary setup code here ***************************************
            SystemManager.getInstance().onCreate(this);
            // SystemManager is set up before the ORM system; onDestroy tears them down in the
            // reverse order.
            SystemManager.getInstance().getORMSystem().onCreate(this);
          //**********************************************************************

            adMargin = DisplayUtils.getDIP(50);

            AppConfig config = SystemManager.getInstance().getConfigSystem().getAppConfig();
            config.getTheme().apply(this, config.getAppName());

            final LinearLayout marker = (LinearLayout) findViewById(R.id.ad_marker);

            //refresh handling on the slider
            final View sliderText = findViewById(R.id.slider_text);
            final CustomImageView sliderRefresh = (CustomImageView) findViewById(R.id.slider_refresh);
            SlidingDrawer drawer = (SlidingDrawer) findViewById(R.id.slider);

            // Shared by the layout and drawer listeners, which fill it through getRefreshRect, and
            // the touch listener, which reads it; it stays empty until first filled, and an empty
            // Rect contains no point, so earlier touches never trigger a refresh.
            final Rect imageRect = new Rect();
            sliderRefresh.setOnLayoutListener(new CustomImageView.OnLayoutListener() {
				@Override
				public void onLayout(Rect bounds) {
					getRefreshRect(sliderRefresh, imageRect);
				}
			});

            //respond to touch handle
            drawer.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean retval = false;
					// Only a down event inside the enlarged refresh area is consumed; every other
					// event returns false, so the drawer's own touch handling still runs for drags
					// and taps on its handle.
					if(event.getAction() == MotionEvent.ACTION_DOWN) {
						if (LogSystem.getLogger().isDebugEnabled()) LogSystem.getLogger().debug("Slider touch at [" + (int)event.getRawX() + "," + (int)event.getRawY() + "]");
						if(imageRect.contains((int)event.getRawX(), (int)event.getRawY())){
							if (LogSystem.getLogger().isDebugEnabled()) LogSystem.getLogger().debug("Refresh touched");
							doRefresh();
							retval = true;
						}
					}
					return retval;
				}
			});

			//this ensures the rect is correct
			drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
				@Override
				public void onDrawerOpened() {
					getRefreshRect(sliderRefresh, imageRect);
				}
			});
			//this handles cases where the user has flicked one way, then once 
			//closed, re-opens the slider
			drawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
				@Override
				public void onDrawerClosed() {
					getRefreshRect(sliderRefresh, imageRect);
				}
			});
            //end refresh code

            statusBar = (TextView) sliderText;

            if (SystemManager.getInstance().getAdSystem().isEnabled()) {
                LogSystem.getLogger().info("Creating ad view...");
                // The ad view is created here but attached to marker only once an update succeeds;
                // after a failure it stays detached, which onDestroy allows for.
                adView = SystemManager.getInstance().getAdSystem().createAdView(this, marker);
                IAdUpdateCallback adUpdateCallback = new IAdUpdateCallback() {
					public void onAdUpdateSucceeded() {
	                    marker.addView(adView);
	                    marker.setVisibility(View.VISIBLE);

	                    //make room for the ad below the content
	                    ViewGroup mainContentFlipper = (ViewGroup) findViewById(R.id.main_content_flipper);
	                    FrameLayout.LayoutParams mainContentFlipperParams = (FrameLayout.LayoutParams)mainContentFlipper.getLayoutParams();
	                    // Example: with adMargin 75 and a layout margin of 0 the bottom margin
	                    // becomes 75; the value is added, not set, so it stacks on any margin
	                    // already present.
	                    mainContentFlipperParams.bottomMargin += adMargin;
	                    mainContentFlipper.setLayoutParams(mainContentFlipperParams);
	                }

					public void onAdUpdateFailed(int reason, String msg) {
	                    // On failure the marker is hidden and the content margin is left
	                    // unchanged.
	                    marker.setVisibility(View.GONE);
	                    LogSystem.getLogger().warn("Failed to retrieve ad.  Code [" + reason + "], Msg [" + msg + "]");
	                }
                };
                //trigger ad update with ad system
                SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView, adUpdateCallback);
            } else {
                if (LogSystem.getLogger().isDebugEnabled()) {
                    LogSystem.getLogger().debug("Ads disabled.  See previous log messages for reason.");
                }
            }

            GridView albumView = (GridView) findViewById(R.id.albumview);
            albumView.setOnItemClickListener(new AlbumThumbnailOnClickListener(this));

            ListView feedView = (ListView) findViewById(R.id.feedview);
            feedView.setOnItemClickListener(new FeedEntryOnClickListener(this));
            findViewById(R.id.errorview).setOnClickListener(new ErrorPageButtonClickListener(this));

            // adView is still null here when ads are disabled.
            SectionOnClickListener listener = new SectionOnClickListener(this, adView);
            Sections.initSections(this,listener);

            showSliderProgress();

            // The last history item wins; otherwise the home section's type is turned into an int
            // view type by the view system before navigating.
            if (SystemManager.getInstance().getHistorySystem().getLast() != null) {
                //load up last history item
                SystemManager.getInstance().getHistorySystem().go(this, SystemManager.getInstance().getHistorySystem().getLast());
	        } else {
		        //we're going to go to the home section
		        Section home = SystemManager.getInstance().getConfigSystem().getAppConfig().getHomeSection();
		        int type = SystemManager.getInstance().getViewSystem().getViewForType(home.getSectionType());
		        SystemManager.getInstance().getHistorySystem().go(this, home.getUrl(), home.getSectionName(), type);
	        }

        } catch (Exception e) {
            ErrorHandler.handleException(e);
        }
	}
    

    
    @Override
    protected void handleThreadMessage(Message msg) {

    		// Code 10099 carries a "text" string in its data bundle; text that StringUtils.isEmpty
    		// reports empty leaves the status bar as it was. Every other code goes to the message
    		// system.
    		if (msg.what == 10099) {

    			//got message from image/page loader
    	        String message = msg.getData().getString("text");

    	        if (!StringUtils.isEmpty(message)) {
    	        		statusBar.setText(message);
    	        }

    		} else {
    			
    			SystemManager.getInstance().getMessageSystem().handleMessage(this, msg);
    		
    		}
    }

    @Override
    protected void onDestroy() {
    	
    	// The try keeps super.onDestroy reachable even when a teardown step throws.
    	try {
    	
	    	//***** Necessary lifecycle code here *************************
	        SystemManager.getInstance().getORMSystem().onDestroy(this);
	        SystemManager.getInstance().onDestroy(this);
	        //**************************************************************

	        if (adView != null) {
	            // The ad is detached before it is destroyed; getParent is null when the ad never
	            // loaded.
	            ViewGroup vG = (ViewGroup) adView.getParent();

	            if (vG != null) {
	                vG.removeView(adView);
	            }
	            // A WebView ad is destroyed once detached, or when it never was attached.
	            if (adView instanceof WebView) {
	                ((WebView) adView).destroy();
	            }
	            adView = null;
	        }

    	} catch (Exception e) {
    		ErrorHandler.handleException(e);
    	}
    	
        super.onDestroy();
    }

    @Override
    protected void onPause() {
    	// onPause, onResume, onStart and onStop each call SystemManager first, then the ORM
    	// system, then super; errors are logged and never stop the super call.
    	try {
    	
	    	//***** Necessary lifecycle code here *************************
	        SystemManager.getInstance().onPause(this);
	        SystemManager.getInstance().getORMSystem().onPause(this);
	        //**************************************************************
	        
    	} catch (Exception e) {
    		ErrorHandler.handleException(e);
    	}
        super.onPause();
    }
    
    @Override
    protected void onResume() {
    	try {
    	
	    	//***** Necessary lifecycle code here *************************
	        SystemManager.getInstance().onResume(this);
	        SystemManager.getInstance().getORMSystem().onResume(this);
	        //**************************************************************
	        
    	} catch (Exception e) {
    		ErrorHandler.handleException(e);
    	}
    	
        super.onResume();
    }
    
    @Override
    protected void onStart() {
    	try {
    	
	    	//***** Necessary lifecycle code here *************************
	        SystemManager.getInstance().onStart(this);
	        SystemManager.getInstance().getORMSystem().onStart(this);
	        //**************************************************************
	        
    	} catch (Exception e) {
    		ErrorHandler.handleException(e);
    	}
    	
        super.onStart();
    }
    
    @Override
    protected void onStop() {
    	try {
    	
	    	//***** Necessary lifecycle code here *************************
	        SystemManager.getInstance().onStop(this);
	        SystemManager.getInstance().getORMSystem().onStop(this);
	        //**************************************************************
	        
    	} catch (Exception e) {
    		ErrorHandler.handleException(e);
    	}
    	
        super.onStop();
    }
    
	//Handle back button here first: close the slider if it is open,
	//then let the history system go back
	@Override
	public void onBackPressed() {
		// Closing the drawer does not consume the press: the same press also steps history back,
		// or leaves through super when goToPrevious returns false.
		SlidingDrawer drawer = (SlidingDrawer) findViewById(R.id.slider);
        if (drawer != null) {
        	//be sure to animate the close
            if(drawer.isOpened()) 
        		drawer.animateClose();
        }
		
        //then ask history class to go back if it can
        if(!SystemManager.getInstance().getHistorySystem().goToPrevious(this)) {
          //otherwise use the default back handler
		  super.onBackPressed();
      	}
	}

    /**
     * The PhoneGap wrapper answers with the position of the section chosen in its slider.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is read as a section position for Sections.find, not as an OK or cancel code;
        // a result of 2, for example, opens whatever section Sections.find returns for 2.
        if (requestCode == HistorySystem.PHONEGAP_REQUEST) {
            Section section = Sections.find(this, resultCode);
            SystemManager.getInstance().getHistorySystem().go(this, section.getUrl(), section.getSectionName(),
                    SystemManager.getInstance().getViewSystem().getViewForType(section.getSectionType()));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        android.view.MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.context_menu, menu);
        return true;
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // The arguments are ignored, so every call on this activity, from any class, runs without
        // transition animation.
        super.overridePendingTransition(0,0);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
    	boolean consumed = false;
    	
    	// Ids not listed leave consumed false, so the caller's default menu handling applies.
    	switch(item.getItemId()) {
    		case R.id.mnu_sections:
    			
                SlidingDrawer drawer = (SlidingDrawer) findViewById(R.id.slider);
                if (drawer != null) {
                    drawer.animateOpen();
                }
    			
    			consumed = true;
    			break;
    		case R.id.mnu_refresh:
    			
    			doRefresh();
    			
    			consumed = true;
    			break;
    	}
    	
    	return consumed;
    }
    
    private void doRefresh() {
    		// Without a network only an error dialog appears; the spinner is not turned on and no
    		// load starts.
    		if(ConnectionUtils.isNetworkAvailable(this)) {
    			
    			showSliderProgress();
	             
    			//get the last location from history system
		            String url;
		            String section;
		            // Refresh reloads the page history says is current, falling back to the home
		            // section just as onCreate does.
		            if (SystemManager.getInstance().getHistorySystem().getLast() != null) {
		                url = SystemManager.getInstance().getHistorySystem().getLast().url; 
		                section = SystemManager.getInstance().getHistorySystem().getLast().section;
		            } else {
		                //get home section
		                Section home = SystemManager.getInstance().getConfigSystem().getAppConfig().getHomeSection();
		                url = home.getUrl();
		                section = home.getSectionName();
		            }
	
		    		FeedLoadCallBack callBack;
	
		            // Sections are looked up by url; a section of type "album" refreshes into the
		            // albumview grid with code 10003, any other type into the feedview list with
		            // 10001, and both pass the slider id, 10007 and false.
		            if (SystemManager.getInstance().getConfigSystem().getAppConfig().getSections().get(url).getSectionType().equals("album")) {
		                callBack =  new FeedLoadCallBack(MainActivity.this, url, section, R.id.albumview,
		                        R.id.slider, 10003, 10007, false);
		            } else {
		                callBack =  new FeedLoadCallBack(MainActivity.this, url, section, R.id.feedview,
		                        R.id.slider, 10001, 10007, false);
		            }
		    		// The feed update runs asynchronously and reports through callBack; the ad
		    		// view, when present, is re-requested in the same step with a null callback.
		    		FeedManager.getInstance().updateFeedAsync(this, url, callBack);
		            if (adView != null) {
		                SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView, null);
		            }
		            
    		} else {
    			DialogUtils.errorDialog(this, "No Internet Connection");
    		}
    
    }
    
    private final void showSliderProgress() {
        //turn on spinner & turn off image
        View v = findViewById(R.id.slider_refresh);
        findViewById(R.id.slider_progress).setVisibility(View.VISIBLE);
        v.setVisibility(View.GONE);
    }
    
    /**
     * Fills imageRect with the image's visible bounds in window coordinates, then grows it 4 px
     * per side: bounds (10,10)-(110,50) become (6,6)-(114,54), widening the small touch target.
     */
    private final void getRefreshRect(CustomImageView sliderRefresh, Rect imageRect) {
        sliderRefresh.getGlobalVisibleRect(imageRect);
        //make it a little larger
        imageRect.inset(-4, -4);
    }
  
}
