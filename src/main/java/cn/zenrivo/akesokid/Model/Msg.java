package cn.zenrivo.akesokid.Model;

import java.util.HashMap;

/**
 * The latest real-time sensor readings as texts by name (light, humidity, angle, step, load). A
 * new value under a name replaces the old one.
 */
public class Msg {
    private HashMap<String, String> values = new HashMap<>();

    public void Set(String key, String value) {
        values.put(key, value);
    }
}
