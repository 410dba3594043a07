package com.cyvotia.app762845.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.cyvotia.app762845.socialize.SocializeUtils;

/**
 * Forwards lifecycle events to Socialize and dispatches thread messages.
 */
public class BaseActivity extends Activity {
	
	/**
	 * Created on the thread that builds the activity, normally the UI thread, so messages posted
	 * here run there and are routed to handleThreadMessage.
	 */
	protected final Handler m_Handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            handleThreadMessage(msg);
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//turn off title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//Call to handle lifecycle
		SocializeUtils.onCreate(this, savedInstanceState);   
	}

	
	//Social Integration
	@Override
	protected void onPause() {
		super.onPause();
		
		//Call to handle lifecycle
		SocializeUtils.onPause(this);
	}

	//Social Integration
	@Override
	protected void onResume() {
		super.onResume();
		
		//Call to handle lifecycle
		SocializeUtils.onResume(this);			
	}
    
	@Override
    protected void onDestroy() {
        
        //Call to handle lifecycle
        SocializeUtils.onDestroy(this);
        
        super.onDestroy();
    }
    
    /**
     * No-op by default; subclasses override it to react to the message codes they expect.
     */
    protected void handleThreadMessage(Message msg) {}

	/**
	 * Exposed so background work can post results back to this activity's thread.
	 */
	public final Handler getMessageHandler() {
		return m_Handler;
	}
    
}
