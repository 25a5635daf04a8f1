package cn.zenrivo.akesokid.event;

/**
 * EventBus event that carries only a name, e.g. "refrush_praise" or "back".
 */
public class StringEvent {
    private String event;

    public StringEvent(String event) {
        this.event = event;
    }

    public String getEvent() {
        return event;
    }
}
