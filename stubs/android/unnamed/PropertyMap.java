package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the deep-link / share SDK's custom properties of shared content (the SDK needs its
 * maker's servers and cannot run here): name/value pairs, kept in the order put.
 */
public class PropertyMap {
    final Map<String, String> values = new LinkedHashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }
}
