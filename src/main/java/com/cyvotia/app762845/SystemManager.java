/*
 * Holds a single registry of app subsystems, builds it on first access, and fans every lifecycle
 * call out to each registered system. init registers the systems into an ID-keyed map for lookup
 * and into an ordered list whose order is the registration order. onCreate walks that list
 * forwards and onDestroy walks a reversed copy, so systems are torn down in the opposite order to
 * their creation. Callers fetch systems through typed getters that go through getSystem. onDestroy
 * empties the registry and clears the initialized flag, so the next getInstance builds fresh
 * system objects.
 */
package com.cyvotia.app762845;

import android.content.Context;

import com.cyvotia.app762845.error.ErrorHandler;
import com.cyvotia.app762845.systems.AdSystem;
import com.cyvotia.app762845.systems.AnalyticsSystem;
import com.cyvotia.app762845.systems.AudioSystem;
import com.cyvotia.app762845.systems.CacheSystem;
import com.cyvotia.app762845.systems.ConfigSystem;
import com.cyvotia.app762845.systems.ConnectionSystem;
import com.cyvotia.app762845.systems.DeviceSystem;
import com.cyvotia.app762845.systems.FeedSystem;
import com.cyvotia.app762845.systems.HistorySystem;
import com.cyvotia.app762845.systems.IAppSystem;
import com.cyvotia.app762845.systems.LocationSystem;
import com.cyvotia.app762845.systems.LogSystem;
import com.cyvotia.app762845.systems.MessageSystem;
import com.cyvotia.app762845.systems.ORMSystem;
import com.cyvotia.app762845.systems.SessionSystem;
import com.cyvotia.app762845.systems.StorageSystem;
import com.cyvotia.app762845.systems.ViewSystem;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Implements the same lifecycle interface as its members, so it can be driven like any single
 * system.
 */
public class SystemManager implements IAppSystem {


	private static SystemManager instance = new SystemManager();
	
	/**
	 * Use this to access your systems.
	 */
	public static synchronized SystemManager getInstance() {
		// Lazy init on first access; synchronized, so concurrent first calls run init once.
		if(instance.initialized==false)
			instance.init();
		
		return instance;
	}
	
	@Override
	public boolean isAutoInit() {
		// Always true, so nothing skips the manager's own lifecycle calls.
		return true;
	}
	
	
	
	/**
	 * Lookup keys into systemMap only; they do not decide order. Creation follows the addSystem
	 * calls in init, where ORM_SYSTEM (130) is added fifth, right after CACHE_SYSTEM.
	 */
	public static int LOG_SYSTEM = 10;
	public static int DEVICE_SYSTEM = 20;
	public static int CONFIG_SYSTEM = 30;
	public static int STORAGE_SYSTEM = 40;
	public static int CACHE_SYSTEM = 50;
	public static int MESSAGE_SYSTEM = 60;
	public static int HISTORY_SYSTEM = 70;
	public static int AD_SYSTEM = 80;
	public static int ANALYTICS_SYSTEM = 90;
	public static int VIEW_SYSTEM = 100;
	public static int SESSION_SYSTEM = 110;
	public static int CONNECTION_SYSTEM = 120;
	public static int ORM_SYSTEM = 130;
	public static int FEED_SYSTEM = 140;
	public static int LOCATION_SYSTEM = 150;
	public static int AUDIO_SYSTEM = 160;
	
	
	/**
	 * A TreeMap keyed by system ID; it serves lookups by ID.
	 */
	private Map<Integer, IAppSystem> systemMap = new TreeMap<Integer, IAppSystem>();
	
	/**
	 * Registration order, used by onCreate and by the start, stop, pause and resume calls.
	 */
	private List<IAppSystem> systemSet = Collections.synchronizedList(new LinkedList<IAppSystem>());
	/**
	 * Built as the mirror of systemSet in onCreate and walked by onDestroy.
	 */
	private List<IAppSystem> systemSetReversed = Collections.synchronizedList(new LinkedList<IAppSystem>());
	
	private boolean initialized = false;

	private SystemManager() {
	}
	
	/**
	 * The order of these calls is the order in which systems are created, so a system listed
	 * earlier is ready before the ones after it.
	 */
	private void init() {
		instance.addSystem(LOG_SYSTEM, new LogSystem());
		instance.addSystem(DEVICE_SYSTEM, new DeviceSystem());
		instance.addSystem(CONFIG_SYSTEM, new ConfigSystem());
		instance.addSystem(STORAGE_SYSTEM, new StorageSystem());
		instance.addSystem(CACHE_SYSTEM, new CacheSystem());
		instance.addSystem(ORM_SYSTEM, new ORMSystem());
		instance.addSystem(MESSAGE_SYSTEM, new MessageSystem());
		instance.addSystem(HISTORY_SYSTEM, new HistorySystem());
		instance.addSystem(AD_SYSTEM, new AdSystem());
		instance.addSystem(ANALYTICS_SYSTEM, new AnalyticsSystem());
		instance.addSystem(VIEW_SYSTEM, new ViewSystem());
		instance.addSystem(SESSION_SYSTEM, new SessionSystem());
		instance.addSystem(CONNECTION_SYSTEM, new ConnectionSystem());
		instance.addSystem(FEED_SYSTEM, new FeedSystem());
		instance.addSystem(LOCATION_SYSTEM, new LocationSystem());
		instance.addSystem(AUDIO_SYSTEM, new AudioSystem());
		initialized = true;
		
	}
	
	public LogSystem getLogSystem() {
		return getSystem(LOG_SYSTEM);
	}
	
	public DeviceSystem getDeviceSystem() {
		return getSystem(DEVICE_SYSTEM);
	}
	
	public ConfigSystem getConfigSystem() {
		return getSystem(CONFIG_SYSTEM);
	}
	
	public StorageSystem getStorageSystem() {
		return getSystem(STORAGE_SYSTEM);
	}
	
	public CacheSystem getCacheSystem() {
		return getSystem(CACHE_SYSTEM);
	}
	
	public MessageSystem getMessageSystem() {
		return getSystem(MESSAGE_SYSTEM);
	}
	
	public HistorySystem getHistorySystem() {
		return getSystem(HISTORY_SYSTEM);
	}
	
	public AdSystem getAdSystem() {
		return getSystem(AD_SYSTEM);
	}
	
	public AnalyticsSystem getAnalyticsSystem() {
		return getSystem(ANALYTICS_SYSTEM);
	}
	
	public ViewSystem getViewSystem() {
		return getSystem(VIEW_SYSTEM);
	}
	
	public SessionSystem getSessionSystem() {
		return getSystem(SESSION_SYSTEM);
	}
	
	public ConnectionSystem getConnectionSystem() {
		return getSystem(CONNECTION_SYSTEM);
	}
	
	public ORMSystem getORMSystem() {
		return getSystem(ORM_SYSTEM);
	}
	
	public FeedSystem getFeedSystem() {
		return getSystem(FEED_SYSTEM);
	}
	
	public LocationSystem getLocationSystem() {
		return getSystem(LOCATION_SYSTEM);
	}
	
	
	
	/**
	 * Writes to both structures so that lookup and lifecycle iteration stay in step.
	 */
	private void addSystem(int id, IAppSystem s) {
		systemMap.put(id, s);
		systemSet.add(s);
	}
	
	/**
	 * Keeps the new system's lookup ID but appends it to the end of systemSet, so it is created
	 * and started after all others, and destroyed first.
	 */
	public void replaceSystem(int id, IAppSystem s) {
		IAppSystem old = systemMap.get(id);
		systemMap.put(id, s);
		// If no system was registered under id, old is null, removal fails and a warning is
		// logged, but s is still appended.
		if(!systemSet.remove(old))
			LogSystem.getLogger().warn("Could not locate existing system with ID [" + id + "] during replace");
		systemSet.add(s);
		systemSetReversed.remove(old);
		systemSetReversed.add(0, s);
	}
	
	@SuppressWarnings("unchecked")
	public <T extends IAppSystem> T getSystem(int id) {
		// The cast is unchecked: an unregistered ID yields null, and assigning to the wrong system
		// type throws ClassCastException at the caller.
		return (T)systemMap.get(id);
	}

	
	// ----------- Lifecycle methods ------------
	
	@Override
	public synchronized void onCreate(Context context) {
		
		// The list is rebuilt on every create, so it mirrors the systems registered at that point.
		systemSetReversed.clear();
		systemSetReversed.addAll(systemSet);
		Collections.reverse(systemSetReversed);
		
		 
		
		for(IAppSystem s : systemSet) {
			// Each system has its own try/catch, so one system's failure is passed to ErrorHandler
			// and the rest still run.
			try{
				// Systems that return false are skipped here and in every other lifecycle method.
				if(s.isAutoInit()) {
				LogSystem.getLogger().info("Creating " + s.getClass().getSimpleName());
					s.onCreate(context);
				}
			} catch (Exception e){
				ErrorHandler.handleException(e);
			}
		}
		LogSystem.getLogger().info("System Manager Created");
		 
	}
	
	@Override
	public synchronized void onDestroy(Context context) {
		 
		for(IAppSystem s : systemSetReversed) {
			try{
				if(s.isAutoInit()) {
					LogSystem.getLogger().info("Destroying " + s.getClass().getSimpleName());
					s.onDestroy(context);
				}
			} catch(Exception e) {
				ErrorHandler.handleException(e);
			}
		}
		
		// After clearing, getInstance sees initialized false and re-runs init with new instances.
		systemMap.clear();
		systemSet.clear();
		initialized = false;
	
		LogSystem.getLogger().info("System Manager Destroyed");
		 
	}

	 

	@Override
	public synchronized void onStart(Context context) {
		 
		
		// Start, stop, pause and resume all use creation order, not the reversed order used by
		// destroy.
		for(IAppSystem s : systemSet) {
			try {
				if(s.isAutoInit())
					s.onStart(context);
			} catch (Exception e){
				ErrorHandler.handleException(e);
			}
		}
		 
	}
	
	@Override
	public synchronized void onStop(Context context) {
		 
		for(IAppSystem s : systemSet) {
			try {
				if(s.isAutoInit())
					s.onStop(context);
			} catch (Exception e){
				ErrorHandler.handleException(e);
			}
		}
	 
	}
	
	@Override
	public synchronized void onPause(Context context) {
		 
		for(IAppSystem s : systemSet) {
			try {
				if(s.isAutoInit())
					s.onPause(context);
			} catch (Exception e){
				ErrorHandler.handleException(e);
			}
		}
		 
	}
	
	@Override
	public synchronized void onResume(Context context) {
		 
		for(IAppSystem s : systemSet) {
			try {
				if(s.isAutoInit())
					s.onResume(context);
			} catch (Exception e){
				ErrorHandler.handleException(e);
			}
		}
		 
	}

	
	
}
