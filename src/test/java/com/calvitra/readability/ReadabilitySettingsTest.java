/*
 * Round-trips two readability settings through the HTTP API. The first is the numeric thresholds,
 * with their sentence cutoffs and LIX switch. The second is the word white-list, which is edited
 * between a lock and an unlock and comes back with a hash. Each test saves through an edit
 * endpoint and reads back through the matching root path.
 */
package com.calvitra.readability;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.List;
import java.util.Map;

import com.calvitra.ProgramTest;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

class ReadabilitySettingsTest extends ProgramTest {

    @Test
    void thresholdsAreSavedAndReadBack() {
        Session user = workspaceUser();
        // Map.ofEntries is needed because fifteen entries exceed Map.of's limit of ten pairs. Each
        // lower bound sits below its upper bound, and the very long cutoff sits above the long
        // one.
        Map<String, Object> thresholds = Map.ofEntries(Map.entry("thresholdLongSentenceLower", 5), Map.entry("thresholdLongSentenceUpper", 15),
                Map.entry("thresholdAvgSentenceLower", 15), Map.entry("thresholdAvgSentenceUpper", 25),
                Map.entry("thresholdPassiveVoiceLower", 5), Map.entry("thresholdPassiveVoiceUpper", 15),
                Map.entry("thresholdReadabilityLower", 40), Map.entry("thresholdReadabilityUpper", 60),
                Map.entry("thresholdLixReadabilityLower", 40), Map.entry("thresholdLixReadabilityUpper", 50),
                Map.entry("thresholdGradeLevelLower", 8), Map.entry("thresholdGradeLevelUpper", 12),
                Map.entry("longSentenceCutoff", 25), Map.entry("veryLongSentenceCutoff", 40), Map.entry("lixAlwaysEnabled", true));
        assertEquals(200, user.postJson("/readabilityThreshold/edit", thresholds).getStatusCode().value());
        JsonNode saved = json(user.get("/readabilityThreshold/").getBody());
        // Only three fields are read back, covering an integer cutoff, an integer bound and the
        // boolean.
        assertEquals(40, saved.path("veryLongSentenceCutoff").asInt());
        assertEquals(12, saved.path("thresholdGradeLevelUpper").asInt());
        assertEquals(true, saved.path("lixAlwaysEnabled").asBoolean());
    }

    @Test
    void whiteListIsEditedUnderTheLockAndHashed() {
        Session user = workspaceUser();
        assertEquals(200, user.get("/readabilityConfiguration/lock").getStatusCode().value());
        // The edit's response already carries a hash, which is compared below with the one a plain
        // read returns, so both must agree on the same list.
        JsonNode edited = json(user.postJson("/readabilityConfiguration/edit", Map.of("whitelist", List.of("organisational"))).getBody());
        // textValue gives null for a missing or non-text field, unlike asText, so this fails when
        // no hash string comes back.
        assertNotNull(edited.path("hash").textValue());
        JsonNode read = json(user.get("/readabilityConfiguration/").getBody());
        assertEquals("organisational", read.path("whitelist").get(0).asText());
        assertEquals(edited.path("hash").asText(), read.path("hash").asText());
        assertEquals(200, user.get("/readabilityConfiguration/unlock").getStatusCode().value());
    }
}
