package io.branch.referral.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Branch SDK's ContentMetadata, the custom metadata of shared content (the SDK
 * needs its maker's servers and cannot run here): name/value pairs, kept in the order added.
 */
public class ContentMetadata {
    private final Map<String, String> customMetadata = new LinkedHashMap<>();

    public void addCustomMetadata(String key, String value) {
        customMetadata.put(key, value);
    }

    public Map<String, String> getCustomMetadata() {
        return customMetadata;
    }
}
