/*
 * Lists two AI features, each with a string key equal to its constant name.
 */
package com.calvitra.systemaisettings.model;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum AiFeature {
    VISI_CHAT("VISI_CHAT"),
    ANALYSIS("ANALYSIS");

    private final String key;
}
