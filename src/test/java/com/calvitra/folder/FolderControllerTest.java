package com.calvitra.folder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import com.calvitra.ProgramTest;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

class FolderControllerTest extends ProgramTest {

    /** A sub-folder is created, renamed, shown under its parent in the tree, and deleted. */
    @Test
    void folderIsCreatedRenamedListedAndDeleted() {
        Session user = workspaceUser();
        String parentName = "Parent " + System.nanoTime();
        int parentId = json(user.post("/folders/create", Map.of("folderName", parentName)).getBody()).path("id").asInt();
        int childId = json(user.post("/folders/create", Map.of("folderName", "Child", "parentFolderId", parentId)).getBody()).path("id").asInt();
        assertEquals(200, user.post("/folders/" + childId + "/rename", Map.of("folderName", "Renamed child")).getStatusCode().value());
        assertEquals("Renamed child", json(user.get("/folders/" + childId).getBody()).path("folderName").asText());

        JsonNode parent = null;
        for (JsonNode folder : json(user.get("/folders/list").getBody())) {
            if (folder.path("vtid").asInt() == parentId) {
                parent = folder;
            }
        }
        assertEquals("Renamed child", parent.path("children").get(0).path("name").asText());

        assertEquals(200, user.delete("/folders/" + childId).getStatusCode().value());
        assertNotEquals(200, user.get("/folders/" + childId).getStatusCode().value());
        assertTrue(json(user.get("/folders/" + parentId).getBody()).path("documents").isEmpty());
    }
}
