/*
 * Counts how often each whitelisted term is reported: a new term starts at 1 and each repeat adds
 * one. The Lombok getter returns the live map.
 */
package com.calvitra.readability;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;

public class WhitelistListener {
    @Getter
    private final Map<String, Integer> readabilityWhitelistStats = new HashMap<>();

    public void addWhitelistedTerm(String term) {
        if (!readabilityWhitelistStats.containsKey(term)) {
            readabilityWhitelistStats.put(term, 1);
        } else {
            readabilityWhitelistStats.put(term, readabilityWhitelistStats.get(term) + 1);
        }
    }
}
