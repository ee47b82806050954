package com.calvitra.addinauth;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvitra.ProgramTest;
import com.calvitra.addinauth.service.AddinTokenCleanupScheduler;
import com.fasterxml.jackson.databind.JsonNode;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * The Word add-in's sign-in (/api/addin/auth), its settings (/api/addin/user-settings),
 * the bridge from a browser sign-in (/addin-sso/*) and the hourly clean-up of its tokens.
 */
class AddinAuthTest extends ProgramTest {

    @Autowired
    private AddinTokenCleanupScheduler cleanupScheduler;

    private ResponseEntity<String> call(HttpMethod method, String path, String accessToken, Object body) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        if (accessToken != null) {
            headers.setBearerAuth(accessToken);
        }
        return rest.exchange(path, method, new HttpEntity<>(body == null ? null : write(body), headers), String.class);
    }

    @Test
    void addinSignsInRefreshesChangesSettingsAndSignsOut() {
        workspaceUser();
        assertThat(json(call(HttpMethod.GET, "/api/addin/auth/mode", null, null).getBody()).path("ssoEnabled").asBoolean()).isFalse();
        JsonNode tokens = json(call(HttpMethod.POST, "/api/addin/auth/token", null,
                Map.of("username", WORKSPACE_USER, "password", WORKSPACE_USER_PASSWORD)).getBody());
        String access = tokens.path("accessToken").asText();

        JsonNode me = json(call(HttpMethod.GET, "/api/addin/auth/me", access, null).getBody());
        assertThat(me.path("username").asText()).isEqualTo(WORKSPACE_USER);
        assertThat(me.path("currentWorkspaceId").asInt()).isEqualTo(workspaceId);
        assertThat(call(HttpMethod.PUT, "/api/addin/user-settings", access, Map.of("autosaveEnabled", false)).getStatusCode().value()).isEqualTo(204);
        assertThat(json(call(HttpMethod.GET, "/api/addin/auth/me", access, null).getBody()).path("autosaveEnabled").asBoolean()).isFalse();
        call(HttpMethod.PUT, "/api/addin/user-settings", access, Map.of("autosaveEnabled", true));

        JsonNode refreshed = json(call(HttpMethod.POST, "/api/addin/auth/refresh", null,
                Map.of("refreshToken", tokens.path("refreshToken").asText())).getBody());
        String newAccess = refreshed.path("accessToken").asText();
        assertThat(newAccess).isNotEqualTo(access);
        assertThat(call(HttpMethod.POST, "/api/addin/auth/logout", newAccess,
                Map.of("refreshToken", refreshed.path("refreshToken").asText())).getStatusCode().value()).isEqualTo(204);
        assertThat(call(HttpMethod.POST, "/api/addin/auth/refresh", null,
                Map.of("refreshToken", refreshed.path("refreshToken").asText())).getStatusCode().value()).isEqualTo(401);
    }

    @Test
    void wrongPasswordsAndMissingTokensAreRefused() {
        workspaceUser();
        assertThat(call(HttpMethod.POST, "/api/addin/auth/token", null,
                Map.of("username", WORKSPACE_USER, "password", "wrong")).getStatusCode().value()).isEqualTo(401);
        assertThat(call(HttpMethod.GET, "/api/addin/auth/me", null, null).getStatusCode().value()).isEqualTo(401);
        assertThat(call(HttpMethod.GET, "/api/addin/auth/me", "not-a-token", null).getStatusCode().value()).isEqualTo(401);
    }

    @Test
    void browserSignInIsBridgedToAddinTokens() {
        Session browser = workspaceUser();
        assertThat(browser.get("/addin-sso/complete").getHeaders().getLocation()).isNotNull();
        assertThat(browser.get("/addin-sso/start").getHeaders().getLocation().getPath()).isEqualTo("/saml/login");
        String page = browser.get("/addin-sso/complete").getBody();
        String payload = page.substring(page.indexOf("{\""), page.indexOf("</script>"));
        JsonNode tokens = json(payload);
        assertThat(tokens.path("type").asText()).isEqualTo("VT_SSO_COMPLETE");
        assertThat(json(call(HttpMethod.GET, "/api/addin/auth/me", tokens.path("accessToken").asText(), null).getBody())
                .path("username").asText()).isEqualTo(WORKSPACE_USER);
    }

    @Test
    void cleanupDeletesTokensRevokedMoreThanAWeekAgo() throws Exception {
        workspaceUser();
        JsonNode tokens = json(call(HttpMethod.POST, "/api/addin/auth/token", null,
                Map.of("username", WORKSPACE_USER, "password", WORKSPACE_USER_PASSWORD)).getBody());
        call(HttpMethod.POST, "/api/addin/auth/logout", null, Map.of("refreshToken", tokens.path("refreshToken").asText()));
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + DATABASE, "postgres", "");
             Statement statement = connection.createStatement()) {
            statement.execute("UPDATE addin_refresh_token SET revoked_at = now() - interval '8 days' WHERE revoked_at IS NOT NULL");
            cleanupScheduler.cleanup();
            try (ResultSet rows = statement.executeQuery("SELECT count(*) FROM addin_refresh_token WHERE revoked_at < now() - interval '7 days'")) {
                rows.next();
                assertThat(rows.getInt(1)).isZero();
            }
        }
    }
}
