/*
 * Callback for EventManager posts; returning true marks the event handled.
 */
package cn.zenrivo.akesokid.event;

import android.os.Bundle;

public interface IEventHandler {
    public boolean handleEvent(int eventId, Bundle bundle);
}
