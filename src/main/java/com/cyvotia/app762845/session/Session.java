package com.cyvotia.app762845.session;

import android.content.Context;

import com.cyvotia.app762845.cache.store.InternalStoragePersistable;

import java.util.HashMap;
import java.util.Map;

/**
 * Sessions represent periods of time that a user's application is actively in
 * the foreground. Sessions are persistable so that they can be saved and sent
 * at a later date (if the session is unable to be sent or if the application is
 * closed in the middle of a session).
 */
public class Session extends InternalStoragePersistable {

    /**
     * -1 means not yet started or stopped; deserialize uses the same value for a missing key.
     */
    private long startTimeMS = -1;
    private long endTimeMS = -1;
    private boolean running = false;
    private SessionType sessionType = SessionType.OPEN;

    // Just a container for data that may be added to a session. 
    // The actual extension of session doesn't need to worry about storing custom data;
    // it's simply a place for it.
    protected final Map<String, String> data = new HashMap<String, String>();

    /**
     * Used when restoring from a file name; sessionType stays OPEN until deserialize reads the
     * stored type.
     */
    protected Session(String id) {
        super(id);
    }

    public Session(String id, SessionType sessionType) {
        super(id, "session_");
        this.sessionType = sessionType;
    }

    public Session(SessionType sessionType) {
        // The id is the lowercased type name plus the current time, e.g. "open1300000000000".
        this(sessionType.name().toLowerCase() + System.currentTimeMillis(), sessionType);
    }

    @Override
    public Map<String, String> serialize(Context ctx) {
        // Writes into the shared data map, so subclass entries such as "sent" are saved alongside
        // the times.
        data.put("startTimeMS", String.valueOf(this.startTimeMS));
        data.put("endTimeMS", String.valueOf(this.endTimeMS));
        data.put("sessionType", sessionType.name());
        return data;
    }

    @Override
    public void deserialize(Context ctx, Map<String, String> map) {
        // Keeps subclass entries such as "sent" too.
        data.putAll(map);
        // A non-numeric stored value makes Long.parseLong throw here.
        startTimeMS = (map.get("startTimeMS") == null) ? -1 : Long.parseLong(map.get("startTimeMS"));
        endTimeMS = (map.get("endTimeMS") == null) ? -1 : Long.parseLong(map.get("endTimeMS"));
        String sessionType = map.get("sessionType");
        if (sessionType != null) {
            try {
                // An unknown stored name falls back to OPEN rather than failing the restore.
                this.sessionType = SessionType.valueOf(sessionType);
            } catch (Exception e) {
                e.printStackTrace();
                this.sessionType = SessionType.OPEN;
            }
        }
    }

    public final long getStartTimeMS() {
        return startTimeMS;
    }

    public final long getEndTimeMS() {
        return endTimeMS;
    }

    public void start() {
        this.startTimeMS = System.currentTimeMillis();
        // Restarting clears any earlier end time so the session reads as open again.
        this.endTimeMS = -1;
        this.running = true;
    }

    public void stop() {
        this.endTimeMS = System.currentTimeMillis();
        this.running = false;
    }

    public boolean isRunning() {
        return running;
    }
    
    // Allow subclasses of session to decide if the session should be sent or not.
    public boolean shouldSend() {
    	return true;
    }

    public SessionType getSessionType() {
        return this.sessionType;
    }

}
