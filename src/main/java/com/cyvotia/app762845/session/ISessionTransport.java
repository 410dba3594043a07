package com.cyvotia.app762845.session;

import android.content.Context;

/**
 * Implementations report a non-200 reply by returning false, so the caller can keep the session
 * queued.
 */
public interface ISessionTransport {

    /**
     * Sends the session using the given transport mechanism
     * 
     * @param ctx the context
     * @param session the session to send
     * @return true if the api replies with a 200, false otherwise
     * @throws Exception any errors that occur during send
     */
    public boolean send(Context ctx, Session session) throws Exception;
}
