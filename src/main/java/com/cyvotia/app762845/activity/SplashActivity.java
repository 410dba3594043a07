package com.cyvotia.app762845.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app762845.R;
import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.UiExtra;
import com.cyvotia.app762845.config.Section;
import com.cyvotia.app762845.error.ErrorHandler;
import com.cyvotia.app762845.event.ICallback;
import com.cyvotia.app762845.feed.IFeedStore;
import com.cyvotia.app762845.feed.components.Feed;
import com.cyvotia.app762845.history.HistoryLocation;
import com.cyvotia.app762845.login.LoginActivity;
import com.cyvotia.app762845.systems.FeedSystem;
import com.cyvotia.app762845.systems.LogSystem;
import com.cyvotia.app762845.util.StringUtils;

/**
 * Handles the splash screen at the beginning of app execution
 * 
 * App MUST begin here or somehow go through here on every execution,
 * since the systems are initialized here.
 *
 */
public class SplashActivity extends BaseActivity
{
	/**
	 * MessageHandler: feed loading completed
	 */
	private static final int FEED_LOADED_EVENT = 10001;

	/**
	 * Time user started splash screen
	 */
	private long startTime;
	
	/**
	 * Set once the feed has finished loading; stops the splash timer.
	 */
	private boolean callbackComplete = false;

	/**
	 * Set by the first goToStart; the feed load and the splash timer may both reach it.
	 */
	private boolean goneToStart = false;

	/**
	 * Default onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Every launch must reach this point first. The systems below are created here and nowhere
		// else, so other screens depend on this running.
		super.onCreate(savedInstanceState);
		callbackComplete = false;

		try
		{
			//Initialize the systems here b/c this will be called first!
			SystemManager.getInstance().getLogSystem().onCreate(this);
			SystemManager.getInstance().getConfigSystem().onCreate(this);
			SystemManager.getInstance().getHistorySystem().onCreate(this);
			SystemManager.getInstance().getStorageSystem().onCreate(this);
			SystemManager.getInstance().getCacheSystem().onCreate(this);
			SystemManager.getInstance().getORMSystem().onCreate(this);
			SystemManager.getInstance().getFeedSystem().onCreate(this);
			
			LogSystem.getLogger().info("Splash Activity Starting");

			//Disable animations while loading
			getWindow().setWindowAnimations(0);
			
			// No splash screen
			String splashUrl = SystemManager.getInstance().getConfigSystem().getAppConfig().getSplashUrl();
			// A null splash URL skips the splash entirely and jumps to the start screen without
			// loading any feed.
			if(StringUtils.isNull(splashUrl))
			{
				// Go straight to the start screen
				goToStart();
			}
			else
			{
				// show splash screen
				setContentView(R.layout.splash_screen);

				// Start Timer
				startTime = System.currentTimeMillis();

				// get the max time that we should show the splash screen
				int maxTime = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("splash.max.ms", 5000);

				// determine what feed to load
				HistoryLocation location = SystemManager.getInstance().getHistorySystem().getLast();

				// The last visited location is preferred. The home section's URL is used only when
				// history has no entry.
				String url = null;
				if(location != null)
				{
					url = location.url;
				}
				else
				{
					Section homeSection = SystemManager.getInstance().getConfigSystem().getAppConfig().getHomeSection();
					url = homeSection.getUrl();
				}

				// One callback instance is shared by the feed store and the timer. The timer flips
				// its cancelled flag so that a late completion is ignored.
				CancelableLoadCallback callback = new CancelableLoadCallback();

				// get the feed
				SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(url, callback);

				// Show for at most maxTime, watch for loading to finish
				SplashTimer timer = new SplashTimer(maxTime, callback);
				// Daemon, so this polling thread never keeps the process alive on its own.
				timer.setDaemon(true);
				timer.start();
			}
		}
		catch(Exception e)
		{
			//handle the exception
			ErrorHandler.handleException(e);
			// Any failure during system setup or feed lookup still moves on to main or login, so
			// the app never sticks on the splash.
			goToStart();
		}
	}

	/**
	 * Go to main OR log in screen
	 */
	private synchronized void goToStart()
	{
		if(goneToStart)
		{
			return;
		}
		goneToStart = true;
		LogSystem.getLogger().info("Splash screen going to main...");
		boolean login = SystemManager.getInstance().getConfigSystem().getAppConfig().getLogin();
		if(login)
		{
			// login is required: go to the login page
			// pass it the login url
			String loginUrl = SystemManager.getInstance().getConfigSystem().getAppConfig().getLoginUrl();
			Intent intentToPass = new Intent(this, LoginActivity.class) ;
			intentToPass.putExtra(UiExtra.URL, loginUrl);
			intentToPass.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intentToPass);
			finish();
			//Disable animations while loading
			overridePendingTransition(0,0);
		}
		else
		{
			// no login required... go to main
			Intent i = new Intent(SplashActivity.this, MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(i);
			finish();
			//Disable animations while loading
			overridePendingTransition(0,0);
		}
	}

	/**
	 * Handle FEED_LOADED_EVENT, which is sent when the callback has completed loading
	 */
	@Override
	protected void handleThreadMessage(Message msg)
	{
		if(msg.what == FEED_LOADED_EVENT)
		{
			try
			{
				// Set before the minimum-time wait so SplashTimer's loop stops and does not also
				// call goToStart via the timeout path.
				callbackComplete = true;

				// Always want the splash screen to be shown for at least some time
				int minTime = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("splash.min.ms", 3000);
				long current = System.currentTimeMillis();
				long diff = current-startTime;
				// Pads the splash to the minimum time. For example, with min 3000 ms and a load
				// finishing after 1200 ms, this sleeps 1800 ms. The sleep blocks the thread that
				// handles this message.
				if(diff < minTime)
				{
					try
					{
						Thread.sleep(minTime - diff);
					}
					catch (InterruptedException e)
					{
						//ignore it
					}
				}
			}
			catch(Exception e)
			{
				ErrorHandler.handleException(e);
			}
			finally
			{
				// Move to the home page
				goToStart();
			}

		}
	}

	/**
	 * Thread to keep track of time and control length of splash screen
	 */
	private final class SplashTimer extends Thread
	{
		int maxTime;
		CancelableLoadCallback callback;
		public SplashTimer(int maxTime, CancelableLoadCallback callback)
		{
			this.maxTime = maxTime;
			this.callback = callback;
		}

		@Override
		public void run()
		{
			long updated = System.currentTimeMillis();
			// Polls every 100 ms until maxTime elapses or the load completes. With the default
			// 5000 ms, that is about 50 checks.
			while((updated-startTime) < maxTime && !callbackComplete)
			{
				try 
				{
					Thread.sleep(100);
					updated = System.currentTimeMillis();
				}
				catch (InterruptedException e)
				{
					//ignore it
				}
			}

			// Max time has hit, but callback has process still, attempt to cancel last
			if(!callbackComplete)
			{
				// attempt to cancel
				FeedSystem feedSystem = SystemManager.getInstance().getFeedSystem();
				// Either system may be absent if setup failed, so each step is null-checked before
				// cancelling.
				if(feedSystem != null)
				{
					IFeedStore feedStore = feedSystem.getFeedStore();
					if(feedStore != null)
					{
						feedStore.cancelLast();
					}
				}
				
				// Stops a completion arriving after the timeout from posting FEED_LOADED_EVENT and
				// starting the next screen a second time.
				callback.cancelled = true;
				goToStart();
			}
		}
	}
	
	/**
	 * Callback to monitor, indicating if the callback has finished
	 */
	private class CancelableLoadCallback implements ICallback<Feed>
	{
		boolean cancelled = false;

		@Override
		public void onCompleteUI(Feed object, Integer result)
		{
			if(!cancelled)
			{
				//send message to monitor
				getMessageHandler().sendEmptyMessage(FEED_LOADED_EVENT);
			}
		}

		@Override
		public void onMessage(String message)
		{
			
		}

		@Override
		public void onError(Exception e, Integer result)
		{
			// still want to continue
			onMessage("Error");
			// An error never posts FEED_LOADED_EVENT, so the splash only leaves when SplashTimer
			// reaches maxTime.
			ErrorHandler.handleException(e);
		}

		@Override
		public void onCompleteImmediate(Feed object, Integer result)
		{

		}
	}
}
