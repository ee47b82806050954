/*
 * Exercises the SharePoint features for a user of a workspace created just for this class, so its
 * settings and allowed sites cannot disturb other tests. A static setup fills the server (named by
 * a system property) with two sites, a library, a folder and two files. Each test then signs in
 * and works against them. The shared helper saves settings, lifts any site restriction, starts the
 * OAuth flow and replays the redirect into the program's callback through the user's session. The
 * add-in tests instead sign in with a bearer token and carry the state cookie by hand.
 */
package com.calvitra.collection;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.assertj.core.api.Assertions.assertThat;

import com.calvitra.ProgramTest;
import com.fasterxml.jackson.databind.JsonNode;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A user signs in to SharePoint (servers.SharepointServer, holding two sites, a library, a
 * folder and two files), browses, pins and searches it and adds a file to a knowledge collection;
 * the user administrator tests the connection; the add-in signs in to SharePoint on its own. A
 * workspace of its own keeps its SharePoint settings and allowed sites apart from the other tests.
 */
class SharepointControllerTest extends ProgramTest {

    /**
     * One client serves the static setup and every test. Its default policy does not follow
     * redirects, which lets the tests read each Location header themselves.
     */
    private static final HttpClient HTTP = HttpClient.newHttpClient();
    private static final String USER = "sharepoint.user@example.com";
    private static final String PASSWORD = "User-Secret-2";
    /**
     * Static and changed only under the class lock in sharepointUser, so the workspace and user
     * are created once per class load; later calls only sign in.
     */
    private static boolean userCreated;
    private static final String HOST = "contoso.sharepoint.com";
    /**
     * Both site ids use the comma-joined host, site and web form. Only BIDS receives the library,
     * folder and files.
     */
    private static final String BIDS = "contoso.sharepoint.com,bids-1,web-1";
    private static final String ENGINEERING = "contoso.sharepoint.com,engineering-1,web-1";
    /**
     * These bytes become the server's "Migration guide.txt" and are also hashed for the
     * collection. The unusual word "zebra" lets the RAG answer be traced to this file alone.
     */
    private static final byte[] GUIDE = "Migration guide.\nThe offeror shall deliver the zebra migration plan with encrypted backups.\n"
            .getBytes(UTF_8);
    /**
     * Map.of is immutable, so tests that need a changed copy build a HashMap from it.
     */
    private static final Map<String, Object> SETTINGS = Map.of("sharepointEnabled", true, "tenantId", "tenant-1",
            "clientId", "client-1", "clientSecret", "secret-1", "siteUrl", "https://contoso.sharepoint.com");

    /**
     * Runs once before all tests and builds the SharePoint content through Graph-style paths. It
     * registers both sites, creates a Documents drive under BIDS, adds a Tenders folder to that
     * drive's root, and writes two files into the folder. The drive id is taken from the creation
     * response and addresses every later call.
     */
    @BeforeAll
    static void putSitesLibraryFolderAndFiles() throws Exception {
        String graph = System.getProperty("sharepoint.login.microsoft.url") + "/v1.0";
        put("POST", graph + "/sites", write(Map.of("id", BIDS, "displayName", "Bids", "webUrl", "https://" + HOST + "/sites/bids")));
        put("POST", graph + "/sites", write(Map.of("id", ENGINEERING, "displayName", "Engineering",
                "webUrl", "https://" + HOST + "/sites/engineering")));
        String drive = json(put("POST", graph + "/sites/" + BIDS + "/drives", write(Map.of("name", "Documents")))).path("id").asText();
        put("POST", graph + "/drives/" + drive + "/root/children", write(Map.of("name", "Tenders", "folder", Map.of())));
        // The space in the file name is sent as %20 because URI.create rejects a raw space.
        put("PUT", graph + "/drives/" + drive + "/root:/Tenders/Migration%20guide.txt:/content", GUIDE);
        put("PUT", graph + "/drives/" + drive + "/root:/Tenders/Pricing.txt:/content", "Pricing notes.".getBytes(UTF_8));
    }

    /**
     * Sends the body with any HTTP method and returns the response text. A byte[] goes out as raw
     * bytes and anything else is cast to String.
     */
    private static String put(String method, String url, Object body) throws Exception {
        return HTTP.send(HttpRequest.newBuilder(URI.create(url)).method(method, body instanceof byte[] bytes
                ? HttpRequest.BodyPublishers.ofByteArray(bytes) : HttpRequest.BodyPublishers.ofString((String) body)).build(),
                HttpResponse.BodyHandlers.ofString()).body();
    }

    /** The user administrator and user of this test's own workspace, signed in. */
    private Session sharepointUser() {
        // The class lock makes the check-and-create below run in only one thread at a time.
        synchronized (SharepointControllerTest.class) {
            if (!userCreated) {
                Session admin = systemAdmin();
                // Scans the returned workspace list for the one with this name; the last match
                // wins, and the id stays 0 if none matches.
                int id = 0;
                for (JsonNode workspace : json(admin.post("/cloudAdmin/workspace", Map.of("workspaceName", "SharePoint workspace",
                        "licenseType", "DOCS_SUBSCRIPTION", "numberUsers", 2, "expiryDate", LocalDate.now().plusYears(1),
                        "notes", "tests")).getBody()).path("workspaces")) {
                    id = workspace.path("name").asText().equals("SharePoint workspace") ? workspace.path("id").asInt() : id;
                }
                // Creates the user as a licensed administrator of that workspace with a one-time
                // password.
                admin.postJson("/cloudAdmin/user/workspace", Map.of("userName", USER, "firstName", "Share", "lastName", "Point",
                        "password", "One-Time-Pass-1", "workspaceId", id, "licensed", true, "admin", true));
                // The one-time password is exchanged for PASSWORD before any other use; every
                // later sign-in uses PASSWORD.
                signIn(USER, "One-Time-Pass-1").post("/changePassword", Map.of("oldPassword", "One-Time-Pass-1", "newPassword", PASSWORD));
                // Set only after every step has succeeded, so a failure part way through makes the
                // next call try the creation again.
                userCreated = true;
            }
        }
        return signIn(USER, PASSWORD);
    }

    /** The user, with SharePoint settings saved, every site allowed, signed in to SharePoint. */
    private Session signedInToSharepoint() throws Exception {
        // Settings are saved and the restriction lifted on every call, because another test may
        // have changed either. The revision is read first because the update is checked against
        // it.
        Session user = sharepointUser();
        user.postJson("/sharepoint/cloud/save", SETTINGS);
        long revision = json(user.get("/sharepoint/cloud/allowed-sites").getBody()).path("revision").asLong();
        user.putJson("/sharepoint/cloud/allowed-sites", Map.of("expectedRevision", revision, "restricted", false, "siteIds", List.of()));
        // The returnUrl given here is where the callback must redirect at the end, which is
        // checked below.
        JsonNode authorization = json(user.get("/sharepoint/authorization?returnUrl=http://localhost:" + port + "/rag").getBody());
        assertThat(authorization.path("isAuthenticated").asBoolean()).isFalse();
        // signIn follows exactly one redirect, from the authorization URL to the program's
        // callback.
        URI callback = signIn(authorization.path("url").asText());
        assertThat(callback.getPath()).isEqualTo("/sharepoint/callback");
        // Replaying the callback through the user's session stores the sign-in there and redirects
        // to the returnUrl ending in /rag.
        assertThat(user.get(callback.getRawPath() + "?" + callback.getRawQuery()).getHeaders().getFirst("Location")).endsWith("/rag");
        return user;
    }

    /** Microsoft's sign-in (the stand-in) sends the browser back to the program's callback. */
    private static URI signIn(String authorizationUrl) throws Exception {
        return HTTP.send(HttpRequest.newBuilder(URI.create(authorizationUrl)).build(), HttpResponse.BodyHandlers.discarding())
                .headers().firstValue("Location").map(URI::create).orElseThrow();
    }

    @Test
    void userSignsInAndBrowsesSitesLibrariesFoldersAndFiles() throws Exception {
        Session user = signedInToSharepoint();
        // Both registered sites must appear in a page of up to 50.
        assertThat(user.get("/sharepoint/sites?limit=50").getBody()).contains(BIDS, ENGINEERING);
        String site = "siteHost=" + HOST + "&sitePath=/sites/bids";
        // A site is addressed by host and path rather than by id. findValuesAsText gathers every
        // filePath in the reply, so exactly one library must exist.
        assertThat(json(user.get("/sharepoint/collections?" + site).getBody()).findValuesAsText("filePath")).containsExactly("/Documents");
        assertThat(json(user.get("/sharepoint/folders?" + site + "&path=/Documents").getBody()).findValuesAsText("filePath"))
                .containsExactly("/Documents/Tenders");
        assertThat(json(user.get("/sharepoint/files?" + site + "&path=/Documents/Tenders").getBody()).findValuesAsText("name"))
                .containsExactlyInAnyOrder("Migration guide.txt", "Pricing.txt");
    }

    @Test
    void userPinsAndUnpinsASite() throws Exception {
        Session user = signedInToSharepoint();
        // Pinning sends no body and no content type; the reply names the pinned site.
        assertThat(user.exchange("POST", "/sharepoint/sites/" + ENGINEERING + "/pin", null, null).getBody()).contains(ENGINEERING);
        // A pinned site is listed first and flagged isPinned.
        JsonNode first = json(user.get("/sharepoint/sites").getBody()).path("sites").get(0);
        assertThat(first.path("id").asText()).isEqualTo(ENGINEERING);
        assertThat(first.path("isPinned").asBoolean()).isTrue();
        // Unpinning answers 204, after which no site is flagged pinned.
        assertThat(user.delete("/sharepoint/sites/" + ENGINEERING + "/pin").getStatusCode().value()).isEqualTo(204);
        assertThat(user.get("/sharepoint/sites").getBody()).doesNotContain("\"isPinned\":true");
    }

    @Test
    void pinningASiteThatSharepointDoesNotKnowIsRefused() throws Exception {
        Session user = signedInToSharepoint();
        // Pinning an id the server does not know fails with a server error and stores nothing, as
        // the listing check shows.
        assertThat(user.exchange("POST", "/sharepoint/sites/" + HOST + ",unknown,web-1/pin", null, null).getStatusCode().is5xxServerError()).isTrue();
        assertThat(user.get("/sharepoint/sites").getBody()).doesNotContain("unknown").doesNotContain("\"isPinned\":true");
    }

    @Test
    void searchFindsAFileByAWordOfItsName() throws Exception {
        // itemTypes=file restricts the results to files, and of the two only "Migration guide.txt"
        // contains the word "guide".
        JsonNode results = json(signedInToSharepoint().get("/sharepoint/search?search=guide&itemTypes=file").getBody()).path("results");
        assertThat(results).hasSize(1);
        assertThat(results.get(0).path("filePath").asText()).isEqualTo("/Documents/Tenders/Migration guide.txt");
        assertThat(results.get(0).path("sitePath").asText()).isEqualTo("/sites/bids");
    }

    @Test
    void sharepointFileAddedToAKnowledgeCollectionAnswersRagChat() throws Exception {
        Session user = signedInToSharepoint();
        user.postJson("/genAiSettings/cloud/ai/save", Map.of("enabled", true, "ragEnabled", true));
        String hash = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(GUIDE));
        // A SHAREPOINT entry names the host, site path and the file's path within the site instead
        // of being uploaded. The hash is the SHA-256 of the same bytes the server holds.
        JsonNode created = json(user.postJson("/rag/collection", Map.of("name", "SharePoint " + System.nanoTime(), "files",
                List.of(Map.of("name", "Migration guide.txt", "size", GUIDE.length, "totalChunks", 1, "hash", hash,
                        "source", "SHAREPOINT", "sharepointHost", HOST, "sharepointSitePath", "/sites/bids",
                        "sharepointFilePathFromSite", "/Documents/Tenders/Migration guide.txt")))).getBody());
        int id = created.path("collection").path("id").asInt();
        // Processing is started with the flowId from the creation reply; no chunk is uploaded, so
        // the content the chat quotes later comes from the SharePoint file.
        user.postJson("/document/queue/stream/start-processing", Map.of("flowId", created.path("flowId").asText()));
        String status = "";
        // Polls at most 60 times, 500 ms apart (about 30 seconds), stopping on either final state.
        for (int i = 0; i < 60 && !status.equals("COMPLETED") && !status.equals("FAILED"); i++) {
            Thread.sleep(500);
            for (JsonNode collection : json(user.get("/rag/collection").getBody()).path("collections")) {
                // Other collections leave the status unchanged, so only this collection's entry
                // updates it.
                status = collection.path("id").asInt() == id ? collection.path("status").asText() : status;
            }
        }
        assertThat(status).isEqualTo("COMPLETED");
        // Three answered clarification rounds are sent with the question.
        List<Map<String, String>> answers = List.of("b1", "b2", "b3").stream().map(block -> Map.of("blockId", block,
                "questionId", "q1", "question", "Scope?", "answerType", "OPTION", "optionId", "o1", "answer", "All")).toList();
        assertThat(user.postJson("/visi/rag/chat", Map.of("userPrompt", "What does the zebra migration plan need?",
                "collectionIds", List.of(id), "clarificationAnswers", answers)).getBody())
                .contains("zebra migration plan with encrypted backups");
    }

    @Test
    void userAdministratorTestsTheConnection() throws Exception {
        Session admin = sharepointUser();
        // SETTINGS is immutable, so a copy carries the extra redirectUrl that the test sign-in
        // returns to.
        Map<String, Object> settings = new HashMap<>(SETTINGS);
        settings.put("redirectUrl", "http://localhost:" + port + "/settings");
        // The test call returns a sign-in URL, which is followed to the program's callback without
        // yet replaying it.
        URI callback = signIn(json(admin.postJson("/sharepoint/cloud/test", settings).getBody()).path("url").asText());
        // Until the callback has been replayed, the check reports no authentication.
        assertThat(admin.get("/sharepoint/cloud/check").getBody()).isEqualTo("User is not authenticated");
        // The callback redirects to the redirectUrl given with the test settings.
        assertThat(admin.get(callback.getRawPath() + "?" + callback.getRawQuery()).getHeaders().getFirst("Location")).endsWith("/settings");
        assertThat(admin.get("/sharepoint/cloud/check").getBody()).isEqualTo("User is authenticated");
        assertThat(admin.get("/sharepoint/cloud/success").getStatusCode().value()).isEqualTo(200);
        // After /success has been called, /check no longer reports a status and answers 500.
        assertThat(admin.get("/sharepoint/cloud/check").getStatusCode().value()).isEqualTo(500);
    }

    @Test
    void enabledAnswersFromTheSettings() {
        Session user = sharepointUser();
        Map<String, Object> disabled = new HashMap<>(SETTINGS);
        disabled.put("sharepointEnabled", false);
        // Saving with the flag off and then on shows that /sharepoint/enabled follows the saved
        // flag; the test ends with SharePoint on again for the other tests.
        user.postJson("/sharepoint/cloud/save", disabled);
        assertThat(user.get("/sharepoint/enabled").getBody()).isEqualTo("false");
        user.postJson("/sharepoint/cloud/save", SETTINGS);
        assertThat(user.get("/sharepoint/enabled").getBody()).isEqualTo("true");
    }

    @Test
    void addinUserSignsInToSharepoint() throws Exception {
        HttpResponse<String> authorization = addinAuthorization();
        // The authorization reply sets this cookie; only its name=value part, before the first
        // ';', is sent back.
        String stateCookie = authorization.headers().allValues("Set-Cookie").stream()
                .filter(cookie -> cookie.startsWith("vt_sp_addin_oauth_state=")).findFirst().orElseThrow().split(";")[0];
        URI callback = signIn(json(authorization.body()).path("url").asText());
        assertThat(callback.getPath()).isEqualTo("/sharepoint/addin/callback");
        // The raw client has no cookie store, so the state cookie is added by hand when the
        // callback is replayed. The callback then redirects to the completion page.
        URI complete = URI.create(HTTP.send(HttpRequest.newBuilder(callback).header("Cookie", stateCookie).build(),
                HttpResponse.BodyHandlers.discarding()).headers().firstValue("Location").orElseThrow());
        assertThat(complete.getPath()).isEqualTo("/sharepoint/addin/auth-complete");
        // The completion redirect carries no query string.
        assertThat(complete.getQuery()).isNull();
        // The completion page's body contains the SP_AUTH_COMPLETE marker.
        assertThat(HTTP.send(HttpRequest.newBuilder(complete).build(), HttpResponse.BodyHandlers.ofString()).body()).contains("SP_AUTH_COMPLETE");
    }

    @Test
    void addinUserWhoCancelsTheSharepointSignInIsToldItFailed() throws Exception {
        HttpResponse<String> authorization = addinAuthorization();
        String stateCookie = authorization.headers().allValues("Set-Cookie").stream()
                .filter(cookie -> cookie.startsWith("vt_sp_addin_oauth_state=")).findFirst().orElseThrow().split(";")[0];
        // The regex keeps only the state parameter's value; for example
        // "...?client_id=c&state=s1&scope=x" gives "s1".
        String state = json(authorization.body()).path("url").asText().replaceAll(".*[?&]state=([^&]*).*", "$1");
        // Microsoft sends the browser back with the state and an error, without a code
        URI cancelled = URI.create("http://localhost:" + port + "/sharepoint/addin/callback?state=" + state + "&error=access_denied");
        // With an error and no code, the callback still redirects to the completion page, flagged
        // authFailed=true.
        assertThat(HTTP.send(HttpRequest.newBuilder(cancelled).header("Cookie", stateCookie).build(),
                HttpResponse.BodyHandlers.discarding()).headers().firstValue("Location").orElseThrow()).endsWith("/auth-complete?authFailed=true");
    }

    /** The add-in user, signed in to the program with an access token, starts the SharePoint sign-in. */
    private HttpResponse<String> addinAuthorization() throws Exception {
        // Settings are saved through the user's session, then the add-in signs in with a bearer
        // access token from /api/addin/auth/token instead of a session cookie.
        sharepointUser().postJson("/sharepoint/cloud/save", SETTINGS);
        String access = json(rest.postForEntity("/api/addin/auth/token", new org.springframework.http.HttpEntity<>(
                Map.of("username", USER, "password", PASSWORD)), String.class).getBody()).path("accessToken").asText();
        // The bearer token alone identifies the user here, and the reply sets the state cookie
        // that the callback checks later.
        return HTTP.send(HttpRequest.newBuilder(URI.create("http://localhost:" + port
                + "/sharepoint/addin/authorization")).header("Authorization", "Bearer " + access).build(), HttpResponse.BodyHandlers.ofString());
    }
}
