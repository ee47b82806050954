package com.calvitra;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * Base of the tests that run the program as it starts: VTApplication on a random port, on a fresh
 * PostgreSQL database (127.0.0.1:5432) that this test run creates, so Flyway builds the schema.
 * The program runs in cloud mode (server_name=vt1): the on-premise licence check refuses every
 * licence here, while cloud licences are rows that the system administrator creates. The
 * *OnPremiseTest classes run it in on-premise mode.
 */
@SpringBootTest(classes = VTApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class ProgramTest {

    protected static final String DATABASE = "calvitra_test_" + ProcessHandle.current().pid();

    /** The first user (VersionInfo/flyway/V6_3_0_4__First_system_admin.sql) after its first sign-in. */
    protected static final String ADMIN = "admin";
    protected static final String ADMIN_PASSWORD = "Admin-Secret-1";

    private static boolean adminPasswordChosen;

    /** A workspace with a cloud licence, and its licensed user who holds every workspace role. */
    protected static final String WORKSPACE_NAME = "Test workspace";
    protected static final String WORKSPACE_USER = "workspace.user@example.com";
    protected static final String WORKSPACE_USER_PASSWORD = "User-Secret-1";
    protected static int workspaceId;

    static {
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", "postgres", "");
             Statement statement = connection.createStatement()) {
            statement.execute("DROP DATABASE IF EXISTS " + DATABASE);
            statement.execute("CREATE DATABASE " + DATABASE);
        } catch (Exception e) {
            throw new IllegalStateException("PostgreSQL must run on 127.0.0.1:5432", e);
        }
        // DataSourceConfig reads the database name from this system property first.
        System.setProperty("vtdocs.database.name", DATABASE);
        // The *OnPremiseTest classes run in a JVM of their own (pom: surefire's on-premise execution).
        if (!"on-premise".equals(System.getProperty("calvitra.test.mode"))) {
            System.setProperty("server_name", "vt1");
        }
        // Stand-in servers of outside services (stubs/servers), each on a free port of this machine,
        // and the settings that point the program at them.
        System.setProperty("vt.api.docs-endpoint", servers.VtApiServer.start(0) + "/v1/documents");
        System.setProperty("opportunity.datasource.find_a_tender.api_base_url", servers.OcdsServer.start(0));
        System.setProperty("opportunitiesFetcher.baseUrl", servers.OpportunitiesFetcherServer.start(0));
        System.setProperty("vt.rag.api.endpoint", servers.RagServer.start(0));
        System.setProperty("vt.llm.visi-chat.default.rag.endpoint", System.getProperty("vt.rag.api.endpoint"));
        System.setProperty("vt.llm.visi-chat.default.endpoint", servers.LlmServer.start(0));
        System.setProperty("vt.llm.analysis.azure-openai.endpoint", System.getProperty("vt.llm.visi-chat.default.endpoint"));
        System.setProperty("sharepoint.login.microsoft.url", servers.SharepointServer.start(0));
        System.setProperty("SHAREPOINT_GRAPH_URL", System.getProperty("sharepoint.login.microsoft.url") + "/v1.0");
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", "postgres", "");
                 Statement statement = connection.createStatement()) {
                statement.execute("DROP DATABASE IF EXISTS " + DATABASE + " WITH (FORCE)");
            } catch (Exception ignored) {
                // the next run starts on a database of its own anyway
            }
        }));
    }

    @LocalServerPort
    protected int port;

    @Autowired
    protected TestRestTemplate rest;

    /** The system administrator, signed in; the one-time password is replaced on first use. */
    protected Session systemAdmin() {
        synchronized (ProgramTest.class) {
            if (!adminPasswordChosen) {
                Session first = signIn(ADMIN, "admin");
                first.post("/changePassword", Map.of("oldPassword", "admin", "newPassword", ADMIN_PASSWORD));
                adminPasswordChosen = true;
            }
        }
        return signIn(ADMIN, ADMIN_PASSWORD);
    }

    /**
     * The workspace user, signed in. The system administrator creates the workspace (cloud licence
     * of 10 users) and the user once per test run; the user's first password is then replaced.
     */
    protected Session workspaceUser() {
        synchronized (ProgramTest.class) {
            if (workspaceId == 0) {
                Session admin = systemAdmin();
                JsonNode workspaces = json(admin.post("/cloudAdmin/workspace", Map.of("workspaceName", WORKSPACE_NAME,
                        "licenseType", "DOCS_SUBSCRIPTION", "numberUsers", 10,
                        "expiryDate", java.time.LocalDate.now().plusYears(1), "notes", "tests")).getBody()).path("workspaces");
                for (JsonNode workspace : workspaces) {
                    if (workspace.path("name").asText().equals(WORKSPACE_NAME)) {
                        workspaceId = workspace.path("id").asInt();
                    }
                }
                Map<String, Object> user = new java.util.HashMap<>(Map.of("userName", WORKSPACE_USER, "firstName", "Test",
                        "lastName", "User", "password", "One-Time-Pass-1", "workspaceId", workspaceId, "licensed", true));
                for (String role : new String[] {"admin", "dictionaryAdmin", "readabilitySettingsAdmin", "acronymSettingsAdmin",
                        "discoverySettingsAdmin", "excelOutputsAdmin", "proposalStagesAdmin", "docStyleTemplatesAdmin",
                        "editCurrenciesAdmin", "archiveStatusesAdmin"}) {
                    user.put(role, true);
                }
                admin.postJson("/cloudAdmin/user/workspace", user);
                signIn(WORKSPACE_USER, "One-Time-Pass-1").post("/changePassword",
                        Map.of("oldPassword", "One-Time-Pass-1", "newPassword", WORKSPACE_USER_PASSWORD));
            }
        }
        return signIn(WORKSPACE_USER, WORKSPACE_USER_PASSWORD);
    }

    /** A user of a workspace of its own, which the signed-in system administrator creates. */
    protected Session otherWorkspaceUser(Session admin) {
        String name = "Other workspace " + UUID.randomUUID();
        JsonNode workspaces = json(admin.post("/cloudAdmin/workspace", Map.of("workspaceName", name,
                "licenseType", "DOCS_SUBSCRIPTION", "numberUsers", 10, "expiryDate", java.time.LocalDate.now().plusYears(1),
                "notes", "tests")).getBody()).path("workspaces");
        int id = 0;
        for (JsonNode workspace : workspaces) {
            if (workspace.path("name").asText().equals(name)) {
                id = workspace.path("id").asInt();
            }
        }
        String user = "other." + UUID.randomUUID() + "@example.com";
        admin.postJson("/cloudAdmin/user/workspace", Map.of("userName", user, "firstName", "Other",
                "lastName", "User", "password", "One-Time-Pass-2", "workspaceId", id, "licensed", true));
        signIn(user, "One-Time-Pass-2").post("/changePassword", Map.of("oldPassword", "One-Time-Pass-2", "newPassword", "User-Secret-2"));
        return signIn(user, "User-Secret-2");
    }

    /** Signs in through the login form (/login/processLogin), as the browser does. */
    protected Session signIn(String username, String password) {
        Session session = new Session();
        session.lastResponse = session.post("/login/processLogin", Map.of("username", username, "password", password));
        return session;
    }

    /** A browser-like session: the session cookie, and the CSRF token that /info hands out. */
    protected class Session {
        private final HttpClient client = HttpClient.newHttpClient();
        private String cookie;
        public ResponseEntity<String> lastResponse;

        public ResponseEntity<String> get(String path) {
            return exchange("GET", path, null, null);
        }

        public ResponseEntity<String> post(String path, Map<String, ?> form) {
            String body = form.entrySet().stream()
                    .map(e -> URLEncoder.encode(e.getKey(), UTF_8) + "=" + URLEncoder.encode(String.valueOf(e.getValue()), UTF_8))
                    .collect(Collectors.joining("&"));
            return exchange("POST", path, body, MediaType.APPLICATION_FORM_URLENCODED_VALUE);
        }

        public ResponseEntity<String> postJson(String path, Object json) {
            return exchange("POST", path, write(json), MediaType.APPLICATION_JSON_VALUE);
        }

        public ResponseEntity<String> putJson(String path, Object json) {
            return exchange("PUT", path, write(json), MediaType.APPLICATION_JSON_VALUE);
        }

        public ResponseEntity<String> delete(String path) {
            return exchange("DELETE", path, null, null);
        }

        /** Any method; a body (String, byte[]) with its content type, or none. */
        public ResponseEntity<String> exchange(String method, String path, Object body, String contentType) {
            HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + path));
            if (!method.equals("GET")) {
                JsonNode csrf = json(send(HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/info"))).getBody()).path("csrf");
                request.header(csrf.path("header").asText(), csrf.path("value").asText());
            }
            if (contentType != null) {
                request.header(HttpHeaders.CONTENT_TYPE, contentType);
            }
            request.method(method, body == null ? HttpRequest.BodyPublishers.noBody()
                    : body instanceof byte[] bytes ? HttpRequest.BodyPublishers.ofByteArray(bytes)
                    : HttpRequest.BodyPublishers.ofString(body.toString()));
            return send(request);
        }

        private ResponseEntity<String> send(HttpRequest.Builder request) {
            if (cookie != null) {
                request.header(HttpHeaders.COOKIE, cookie);
            }
            try {
                HttpResponse<String> response = client.send(request.build(), HttpResponse.BodyHandlers.ofString());
                response.headers().allValues(HttpHeaders.SET_COOKIE).stream()
                        .filter(c -> c.startsWith("JSESSIONID="))
                        .forEach(c -> cookie = c.substring(0, c.indexOf(';')));
                HttpHeaders headers = new HttpHeaders();
                response.headers().map().forEach(headers::addAll);
                return ResponseEntity.status(response.statusCode()).headers(headers).body(response.body());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected static String write(Object json) {
        try {
            return json instanceof String text ? text : new ObjectMapper().writeValueAsString(json);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    protected static JsonNode json(String body) {
        try {
            return new ObjectMapper().readTree(body == null ? "null" : body);
        } catch (Exception e) {
            throw new IllegalStateException("not JSON: " + body, e);
        }
    }
}
