/*
 * A process-wide map from scene key to Session, through which the sending task, network callbacks
 * and token reads share state. For an unknown key, the readers return defaults: an empty message,
 * status 137 and not done. Updates to an unknown key are ignored. updateStatus always clears the
 * message, and updateMessage is the only method here that stores a message, always together with
 * status 129.
 */
package com.sylelix.yodasdk.session;

import com.sylelix.yodasdk.device.DeviceInfo;
import com.sylelix.yodasdk.network.HttpRequest2;

import java.util.concurrent.ConcurrentHashMap;

public class SessionRegistry {

    private static ConcurrentHashMap<String, Session> sessions =
            new ConcurrentHashMap<String, Session>(8);

    public static Session getSession(String key) {
        return sessions.get(key);
    }

    public static boolean hasSession(String key) {
        Session session = sessions.get(key);
        return session != null;
    }

    public static String getSessionMessage(String key) {
        Session session = sessions.get(key);
        if (session != null) {
            return session.getMessage();
        }
        return "";
    }

    public static int getSessionStatus(String key) {
        Session session = sessions.get(key);
        if (session != null) {
            return session.getStatus();
        }
        return 137;
    }

    public static boolean isSessionDone(String key) {
        Session session = sessions.get(key);
        if (session != null) {
            return session.isDone();
        }
        return false;
    }

    public static void markDone(String key) {
        Session session = sessions.get(key);
        if (session != null) {
            session.setDone(true);
            sessions.put(key, session);
        }
    }

    /**
     * True only when a resend was actually scheduled; false for an unknown key, a disabled
     * scheduler, or more than three attempts.
     */
    public static boolean retrySession(String key) {
        Session session = sessions.get(key);
        if (session == null) {
            return false;
        }
        return session.getRetry().scheduleRetry();
    }

    public static Session createSession(String key, DeviceInfo info) {
        // A new session starts at 138, not done and with no message. Replacing an existing session
        // for the key drops its message and retry count.
        Session session = new Session(138, key, info);
        sessions.put(key, session);
        return session;
    }

    public static void updateInfo(Session session, String key, DeviceInfo info) {
        session.setInfo(info);
        // The put makes this session the current one for key, even if another was created for the
        // same key in the meantime.
        sessions.put(key, session);
    }

    public static void attachRequest(Session session, String key, HttpRequest2 request) {
        session.getRetry().setRequest(request);
        sessions.put(key, session);
    }

    public static void updateStatus(String key, int status) {
        Session session = sessions.get(key);
        if (session == null) {
            return;
        }
        session.setStatus(status);
        // Clearing the message on every status change makes resolveToken treat the scene as having
        // no token until a new reply arrives.
        session.setMessage("");
        sessions.put(key, session);
    }

    public static void updateMessage(String key, String message) {
        Session session = sessions.get(key);
        if (session == null) {
            return;
        }
        session.setStatus(129);
        session.setMessage(message);
        sessions.put(key, session);
    }
}
