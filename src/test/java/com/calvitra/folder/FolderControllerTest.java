/*
 * Drives the folder endpoints over HTTP as a signed-in workspace user and checks what the two tree
 * views return. The first test builds a parent and a child folder, renames the child, finds the
 * parent in /folders/list by its vtid and reads its first child's name, then deletes the child.
 * The second test builds one zip holding a single RTF entry, posts it twice to bulk upload into a
 * fresh folder, and expects both copies under that folder in /folders/navigation. Folder names
 * carry System.nanoTime() so repeated runs do not collide on a name.
 */
package com.calvitra.folder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.calvitra.ProgramTest;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

class FolderControllerTest extends ProgramTest {

    /** A sub-folder is created, renamed, shown under its parent in the tree, and deleted. */
    @Test
    void folderIsCreatedRenamedListedAndDeleted() {
        Session user = workspaceUser();
        String parentName = "Parent " + System.nanoTime();
        // The create response's id becomes parentFolderId on the next call; path("id").asInt()
        // gives 0 rather than throwing when the body has no id, so a failed create surfaces only
        // at a later assertion.
        int parentId = json(user.post("/folders/create", Map.of("folderName", parentName)).getBody()).path("id").asInt();
        int childId = json(user.post("/folders/create", Map.of("folderName", "Child", "parentFolderId", parentId)).getBody()).path("id").asInt();
        assertEquals(200, user.post("/folders/" + childId + "/rename", Map.of("folderName", "Renamed child")).getStatusCode().value());
        assertEquals("Renamed child", json(user.get("/folders/" + childId).getBody()).path("folderName").asText());

        JsonNode parent = null;
        // The parent is found by matching vtid against the created id; if nothing matches, parent
        // stays null and the check below throws NullPointerException instead of failing an
        // assertion.
        for (JsonNode folder : json(user.get("/folders/list").getBody())) {
            if (folder.path("vtid").asInt() == parentId) {
                parent = folder;
            }
        }
        // Only the first child is read, which relies on the freshly made parent holding exactly
        // this one child.
        assertEquals("Renamed child", parent.path("children").get(0).path("name").asText());

        assertEquals(200, user.delete("/folders/" + childId).getStatusCode().value());
        // Any status other than 200 counts as gone, so the test does not pin which error a deleted
        // folder gives.
        assertNotEquals(200, user.get("/folders/" + childId).getStatusCode().value());
        assertTrue(json(user.get("/folders/" + parentId).getBody()).path("documents").isEmpty());
    }

    /** A document uploaded twice under one name shows twice under its folder in the navigation tree. */
    @Test
    void documentsSharingANameAreAllInTheNavigationTree() throws Exception {
        Session user = workspaceUser();
        int folderId = json(user.post("/folders/create", Map.of("folderName", "Twice " + System.nanoTime())).getBody()).path("id").asInt();
        // The zip is built once in memory; closing the ZipOutputStream at the end of the try block
        // writes the zip's trailing directory, so its bytes are complete only after that block.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("same.rtf"));
            out.write("{\\rtf1 The same plan is read twice.}".getBytes(StandardCharsets.UTF_8));
        }
        for (int i = 0; i < 2; i++) {
            // Each round uses a fresh boundary, and the multipart body is written by hand with
            // CRLF line ends: opening boundary, part headers naming the field importedZipFile, a
            // blank line, the raw zip bytes, then the closing boundary ending in "--".
            String boundary = "zip" + System.nanoTime();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"importedZipFile\"; filename=\"same.zip\"\r\n"
                    + "Content-Type: application/zip\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            body.write(zip.toByteArray());
            body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            assertEquals(200, user.exchange("POST", "/document/bulkUpload?folderId=" + folderId, body.toByteArray(),
                    "multipart/form-data; boundary=" + boundary).getStatusCode().value());
        }

        JsonNode folder = null;
        for (JsonNode node : json(user.get("/folders/navigation").getBody())) {
            if (node.path("vtid").asInt() == folderId) {
                folder = node;
            }
        }
        // Two children means the second upload of same.rtf neither replaced nor merged with the
        // first under the same name.
        assertEquals(2, folder.path("children").size());
    }
}
