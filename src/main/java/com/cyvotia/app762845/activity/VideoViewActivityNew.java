package com.cyvotia.app762845.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.VideoView;

import com.cyvotia.app762845.R;
import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.media.audio.AudioServiceClient;
import com.cyvotia.app762845.media.audio.IAudioServiceClientCallback;
import com.cyvotia.app762845.media.video.VideoViewWatcher;
import com.cyvotia.app762845.systems.LogSystem;
import com.cyvotia.app762845.util.DialogUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Timer;
import java.util.TimerTask;

public class VideoViewActivityNew extends BaseActivity 
{
	//Watcher
	private VideoViewWatcher mWatcher;
	
	/**
	 * Audio player
	 */
	private AudioServiceClient audioClient;
	
	//View
	private VideoView mVideoPlayer;

	/**
	 * Number format for displaying buffer progress text
	 */
	private final NumberFormat numberFormat = new DecimalFormat("#0");
	
	/** 
	 * True if the controls are being displayed .. false otherwise
	 */
	private boolean controlsOn = true;
	
	/**
	 * Timer re-usable, daemon, scheduler
	 */
	private final Timer controlsOffTimer = new Timer(true);
	
	/**
	 * Time that controls stay active before turning off
	 */
	private final int controlDisplayTime = 5 * 1000;
	
	/**
	 * Task to turn the controls off
	 */
	private ControlsOffTask controlsOffTask;
	
	/**
	 * Indicates whether or not the player has started
	 */
	private boolean started = false;
	
	/**
	 * Pre-buffering is enabled when this is above zero
	 */
	private float preBufferPercent = 0F;
	
	/**
	 * Pause/play
	 */
	private ImageButton btnPlay = null;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		//use the music as the stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		setContentView(R.layout.videoview);
		
		audioClient = new AudioServiceClient();
		audioClient.init
		(
			this, //activity
			null, //mediaplayer
			null, //intent
			null, //right icon
			null, //left icon
			new IAudioServiceClientCallback()
			{
				@Override
				public void onBufferUpdate(float percentageComplete){}

				@Override
				public void onComplete(){}

				@Override
				public void onError(String message){}

				@Override
				public void onPause(){}

				@Override
				public void onProgressUpdate(float percentageComplete){}

				@Override
				public void onReady()
				{
					/**
					 * When the service is bound, make sure its not playing
					 */
					if(audioClient.isPlaying())
					{
						audioClient.release();
					}
				}

				@Override
				public void onRelease(){}

				@Override
				public void onResume(){}

				@Override
				public void onStart(){}

				@Override
				public void onSeekComplete(){}

				@Override
				public void onPrepared(){}
			}
		);
		
		// 0 (the default) means no pre-buffering. The first buffer update then starts playback.
		preBufferPercent = SystemManager.getInstance().getConfigSystem().getSysConfig().getFloatProperty("video.buffer.percent", 0F);
		 
		//Force landscape orientation
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		//remove the status bar
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		 	 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		 getWindow().setFormat(PixelFormat.TRANSPARENT);
		 
		 //configure the controls and show download dialog
		 final SeekBar progressBar = (SeekBar) findViewById(R.id.video_progress);
		 btnPlay = (ImageButton) findViewById(R.id.btn_video_play);
 		 Button btnBack = (Button) findViewById(R.id.btn_video_back);
		 // The launching intent must carry a "url" extra. Without it, getExtras or parsing fails
		 // here.
		 String url = getIntent().getExtras().getString("url");	
		 Uri uri = Uri.parse(url);
		 final ProgressDialog dialog = ProgressDialog.show
		 (
			VideoViewActivityNew.this, 
			"",  //no title
			"Loading...",  //main text
			true,          //indeterminate
			true           //cancelable
		 );
		 
		 //cancel the progress dialog
		 dialog.setOnCancelListener
		 (
		 	new DialogInterface.OnCancelListener()
		 	{
				public void onCancel(DialogInterface dialog)
				{
					//finish up since user canceled.		
					finish();
				}
		 	}
		 );
		
		 mVideoPlayer = (VideoView) findViewById(R.id.video_surface);
		 mVideoPlayer.setKeepScreenOn(true);
		 mVideoPlayer.setOnErrorListener
		 (
		 		new MediaPlayer.OnErrorListener()
		 		{
					public boolean onError(MediaPlayer mp, int what, int extra)
					{
						dialog.dismiss();
						DialogUtils.errorDialog(VideoViewActivityNew.this,getText(R.string.video_error_message));
						// Returning true marks the error as handled, so MediaPlayer does not go on
						// to call the completion listener.
						return true;
					}
		 		}
		 );
		 
		 //pause or play the video
		btnPlay.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				//make sure controls are on and movie has started
				if(controlsOn && started)
				{
					if(mVideoPlayer.isPlaying())
					{
						mVideoPlayer.pause();
						btnPlay.setImageResource(R.drawable.play_icon);
					}
					else
					{
						mVideoPlayer.start();
						btnPlay.setImageResource(R.drawable.pause_icon);	
					}
				}
			};
		});

		//go back with back button
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if(controlsOn)
				{
					onBackPressed();
				}
			};
		});
		
		 mVideoPlayer.setOnPreparedListener
		 (
		  	 new MediaPlayer.OnPreparedListener() 
	    	 {
				public void onPrepared(MediaPlayer mp) 
				{
					mWatcher = new VideoViewWatcher(mVideoPlayer)
					{							
						@Override
						public void onPositionChange(float percent) 
						{
							int total = progressBar.getMax();
							// Here percent is a fraction from 0 to 1. For example, 0.25 with a max
							// of 1000 gives 250.
							int progress = (int)(total * percent);
							progressBar.setProgress(progress);
						}

						@Override
						public void onBufferChange(float percent) 
						{
							LogSystem.getLogger().info("Video buffer at " + percent);
							
							// Buffer percent is on a 0–100 scale. While pre-buffering, updates up
							// to 10 only change the dialog text. The first update over 10, or the
							// first one at all when pre-buffering is off, starts playback. After
							// start, this branch keeps rewriting the dialog message.
							if(started || (preBufferPercent > 0 && percent <= 10F) )
							{
								// Scales progress toward the 10% threshold onto 0–100. For
								// example, 5 becomes 50 and 10 becomes 100.
								final float percentDownloaded = (percent / 10F) * 100F;
								
								runOnUiThread
								(
									new Runnable()
									{
										public void run()
										{
											dialog.setMessage("Buffering... " + numberFormat.format(percentDownloaded) +"%");
										};
									}
								);
							}
							else
							{
								// Set immediately, not inside the runnable, so later buffer
								// updates take the first branch and playback starts only once.
								started = true;
								runOnUiThread
								(
									new Runnable()
									{
										public void run()
										{
											//if we reached 10%, we are ready to go.
											dialog.dismiss();
											mVideoPlayer.start();
											
											//on screen controls
											controlsOn();
											scheduleControlsOff(controlDisplayTime);
										
											//set the play/pause type image
											btnPlay.setImageResource(R.drawable.pause_icon);
										}
									}
								);
							}
							
							
							int total = progressBar.getMax();
							// Secondary progress uses the 0–100 scale. For example, 40 with a max
							// of 1000 gives 400.
							int progress = (int)(total * (percent/100f));
							
							progressBar.setSecondaryProgress(progress);
						}
					};
					
					mWatcher.start();				
				}	    		 	
			}
		 );
		 
		 // Rewind after playback completes
		 mVideoPlayer.setOnCompletionListener
		 (
			new MediaPlayer.OnCompletionListener()
			{
				public void onCompletion(MediaPlayer mp)
				{
					mVideoPlayer.seekTo(0);
					btnPlay.setImageResource(R.drawable.play_icon);
				}
			}
		 );
		 
		 mVideoPlayer.setOnTouchListener
		 (
		 	new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					if(event.getAction() == MotionEvent.ACTION_DOWN)
					{
						controlsOn();
						scheduleControlsOff(controlDisplayTime);
					}

					// Returning false leaves the event for VideoView's own handling. This listener
					// only wakes the controls.
					return false;
				}
			}
		 );
		 
		 //start setting up the player
		 mVideoPlayer.setVideoURI(uri);
		 
		 progressBar.setOnSeekBarChangeListener
		 (
			new OnSeekBarChangeListener()
			{
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){}

				public void onStartTrackingTouch(SeekBar seekBar) 
				{
					cancelControlsOff();
					
					if(controlsOn && mVideoPlayer.isPlaying())
					{
						// The watcher is paused during a drag so position updates do not move the
						// thumb under the user's finger.
						mWatcher.pause();
					}
				}

				public void onStopTrackingTouch(SeekBar seekBar) 
				{
					if(controlsOn)
					{
						int progress = seekBar.getProgress();
						float percent = progress/(float)seekBar.getMax();
						// For example, a duration of 120000 ms and progress 300 of 1000 seeks to
						// 36000 ms.
						int videoPosition = (int) (mVideoPlayer.getDuration() * percent);
						
						mVideoPlayer.seekTo(videoPosition);
						
						if(mVideoPlayer.isPlaying())
						{
							// The watcher is resumed only if playing. A paused video stays with
							// its watcher paused until the next drag.
							mWatcher.unpause();
						}
						
						scheduleControlsOff(controlDisplayTime);
					}
				}
			}
		 );
	}
	
	/**
	 * onDestroy
	 */
	@Override
	protected void onDestroy() 
	{
		if(mWatcher != null)
		{
			mWatcher.finish();
		}
		
		if(mVideoPlayer != null)
		{
			mVideoPlayer.stopPlayback();
		}
		
		if(audioClient != null)
		{
			audioClient.unbind();
		}
		
		// Cleared so a leftover buffer callback does not treat the player as running.
		started = false;
		controlsOffTimer.cancel();
		super.onDestroy();
	}
	
	/**
	 * onPause
	 */
	@Override
	protected void onPause() 
	{
		if(mVideoPlayer != null)
		{
			mVideoPlayer.pause();
			
			//show the play image
			btnPlay.setImageResource(R.drawable.play_icon);
		}
		
		super.onPause();
	}
	
	/**
	 * onResume
	 */
	@Override
	protected void onResume() 
	{
		// Every return to the screen shows the controls again and restarts the hide countdown.
		controlsOn();
		scheduleControlsOff(controlDisplayTime);
		
		super.onResume();
	}
	
	/**
	 * Cancels the timer task that sets the controls off
	 */
	private final void cancelControlsOff()
	{
		if(controlsOffTask != null)
		{
			controlsOffTask.cancel();
		}
	}
	
	/**
	 * Schedules the controls to turn off after the given time
	 */
	private final void scheduleControlsOff(int time)
	{
		// Only one hide task is pending at a time. Each touch or seek restarts the full window
		// instead of the earlier deadline hiding the controls early.
		cancelControlsOff();
		
		controlsOffTask = new ControlsOffTask();
		// Runs on the daemon timer thread. ControlsOffTask hands the work to the UI thread.
		controlsOffTimer.schedule(controlsOffTask, time);
	}
	
	/**
	 * Turns on the controls, if they are not on
	 */
	private final void controlsOn()
	{
		// The controlsOn flag guards against replaying the fade when the controls are already
		// visible. It is also what the buttons check before acting.
		if(!controlsOn)
		{
		   	View controls = findViewById(R.id.video_controls);
	    	View nav = findViewById(R.id.video_navigation);
	    	
	    	viewOn(controls);
	    	viewOn(nav);
	    	
	    	controlsOn = true;
		}
    }
	
	/**
	 * Turns off the controls, if they are on
	 */
	private final void controlsOff()
	{
    	if(controlsOn)
    	{
			View controls = findViewById(R.id.video_controls);
	    	View nav = findViewById(R.id.video_navigation);
	    	
	    	viewOff(controls);
	    	viewOff(nav);
	    	
	    	controlsOn = false;
    	}
    }
	
	/**
	 * Shows the view
	 * @param panel
	 */
	private final void viewOn(final View panel)
	{
    	// Raises the panel above the video surface so it draws on top and gets touches.
    	panel.getParent().bringChildToFront(panel);
    	
    	Animation controller = AnimationUtils.loadAnimation(VideoViewActivityNew.this, android.R.anim.fade_in);
		controller.reset();
	    controller.setAnimationListener
	    (
	    	new AnimationListener()
			{
				public void onAnimationStart(Animation animation) 
				{
					//show it
					panel.setVisibility(View.VISIBLE);
				}
				
				public void onAnimationRepeat(Animation animation) {}
				public void onAnimationEnd(Animation animation){}
			}
	    );
	    // Keeps the end state of the fade instead of snapping back to the start alpha.
	    controller.setFillAfter(true);
	    panel.startAnimation(controller);
    }
	
	/**
	 * Hides the view
	 * @param panel
	 */
	private final void viewOff(final View panel)
    {
    	Animation controller = AnimationUtils.loadAnimation(VideoViewActivityNew.this, android.R.anim.fade_out);
	    controller.reset();
	    controller.setAnimationListener
	    (
	    	new AnimationListener()
			{
				public void onAnimationStart(Animation animation)
				{
				}
				
				public void onAnimationRepeat(Animation animation)
				{
				}
				
				public void onAnimationEnd(Animation animation)
				{
					//hide it
					panel.setVisibility(View.GONE);
				}
			}
	    );
	    // Keeps the faded-out alpha so the panel does not flash back before GONE is applied at the
	    // animation's end.
	    controller.setFillAfter(true);
	    panel.startAnimation(controller);
    }

	/**
	 * Timer task, turns the controls off when it runs
	 */
	private final class ControlsOffTask extends TimerTask
	{
		/**
		 * Turns the controls off (push this to the UI thread.. so it hits at the right time)
		 */
		public void run()
		{
			// TimerTask runs on the timer thread. View visibility and animations must be changed
			// on the UI thread.
			runOnUiThread
			(
				new Runnable()
				{
					public void run()
					{
						controlsOff();
					}
				}
			);
		}
	}
}
