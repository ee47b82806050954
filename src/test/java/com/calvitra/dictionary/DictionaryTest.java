/*
 * Checks over HTTP that a workspace's dictionary list holds the default dictionary, and that a new
 * dictionary is stored and read back by id; sent a second time, it is given a numbered name.
 */
package com.calvitra.dictionary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import com.calvitra.ProgramTest;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

class DictionaryTest extends ProgramTest {

    /** A workspace starts with the template's default dictionary; a new one is stored and listed. */
    @Test
    void defaultDictionaryIsListedAndANewOneIsCreated() {
        Session user = workspaceUser();
        JsonNode listed = json(user.get("/dictionary/list").getBody());
        boolean templateDefault = false;
        for (JsonNode dictionary : listed) {
            // The or-assignment keeps the flag true once any entry is both named "Default
            // dictionary" and marked as default.
            templateDefault |= dictionary.path("name").asText().equals("Default dictionary") && dictionary.path("defaultDictionary").asBoolean();
        }
        assertTrue(templateDefault, listed.toString());

        // The nanoTime suffix keeps the name unique between runs, so the second post below meets
        // only this test's first copy and gets " (1)".
        String name = "Plain words " + System.nanoTime();
        Map<String, Object> dictionary = Map.of("name", name, "categories",
                List.of(Map.of("name", "Simpler", "terms", List.of(Map.of("name", "utilise", "description", "use")))));
        JsonNode created = json(user.postJson("/dictionary", dictionary).getBody());
        assertEquals(name, created.path("name").asText());
        // The id from the create response reads the dictionary back, and its first category's
        // first term must be the one sent.
        JsonNode read = json(user.get("/dictionary?dictionaryId=" + created.path("id").asInt()).getBody());
        assertEquals("utilise", read.path("categories").get(0).path("terms").get(0).path("name").asText());
        // A second dictionary of the same name is stored under a numbered name
        assertEquals(name + " (1)", json(user.postJson("/dictionary", dictionary).getBody()).path("name").asText());
    }
}
