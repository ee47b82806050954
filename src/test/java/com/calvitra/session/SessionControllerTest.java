/*
 * Reads the session timeout, extends the session and checks that the new expiry lies exactly one
 * timeout ahead of server time. It then signs out and checks that the session is gone.
 */
package com.calvitra.session;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvitra.ProgramTest;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

/** The client's session countdown (/api/session) and sign-out. */
class SessionControllerTest extends ProgramTest {

    @Test
    void sessionIsExtendedUntilSignOut() {
        Session user = workspaceUser();
        JsonNode config = json(user.get("/api/session/config").getBody());
        int timeout = config.path("timeoutSeconds").asInt();
        assertThat(timeout).isPositive();
        JsonNode extended = json(user.post("/api/session/extend", java.util.Map.of()).getBody());
        // Both times are in milliseconds and the timeout in seconds, so 1800 seconds must give a
        // gap of 1,800,000. The 1000L keeps the product in long arithmetic.
        assertThat(extended.path("expiresAt").asLong() - extended.path("serverTime").asLong()).isEqualTo(timeout * 1000L);

        user.post("/logout", java.util.Map.of());
        assertThat(json(user.get("/info").getBody()).path("userInfo").path("isLoggedIn").asBoolean()).isFalse();
        assertThat(user.get("/api/session/config").getStatusCode().is2xxSuccessful()).isFalse();
    }
}
