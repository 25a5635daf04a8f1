/*
 * Keeps one shared registry of event handlers keyed by a string tag, reached through a lazily
 * created singleton. Handlers register and unregister by tag. post with only an event id offers
 * the event to every registered handler and reports whether any of them accepted it. post with a
 * tag delivers only to the handler stored under that tag.
 */
package cn.zenrivo.akesokid.event;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件管理器
 */
public class EventManager {
    private static volatile EventManager mInstance;
    private Map<String, IEventHandler> mEventHandler;

    /**
     * Double-checked locking: the volatile field lets the unlocked check see a fully built
     * instance, and the inner check stops two threads that both saw null from each creating a
     * manager.
     */
    public static EventManager getInstance() {
        if (mInstance == null) {
            synchronized (EventManager.class) {
                if (mInstance == null) {
                    mInstance = new EventManager();
                }
            }
        }
        return mInstance;
    }

    public void register(String s, IEventHandler handler) {
        if (mEventHandler == null) {
            mEventHandler = new HashMap<>();
        }
        // Registering a tag that is already present replaces the earlier handler.
        mEventHandler.put(s, handler);
    }

    public void unregister(String s) {
        if (mEventHandler == null)
            return;
        mEventHandler.remove(s);
    }

    public boolean post(int eventId, Bundle bundle) {
        if (mEventHandler == null)
            return false;
        boolean handled = false;
        // The loop does not stop at the first true, so every handler sees the event; the order
        // follows the HashMap and is not fixed.
        for (Map.Entry<String, IEventHandler> entry : mEventHandler.entrySet()) {
            if (entry.getValue().handleEvent(eventId, bundle)) {
                handled = true;
            }
        }
        return handled;
    }

    public boolean post(String s, int eventId, Bundle bundle) {
        IEventHandler handler = findHandlerByTag(s);
        if (handler != null) {
            return handler.handleEvent(eventId, bundle);
        }
        return false;
    }

    private IEventHandler findHandlerByTag(String s) {
        if (mEventHandler == null)
            return null;
        return mEventHandler.get(s);
    }
}
