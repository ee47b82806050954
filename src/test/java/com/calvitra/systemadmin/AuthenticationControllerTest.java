package com.calvitra.systemadmin;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvitra.ProgramTest;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The installation's sign-in settings (/authentication). Switching the scheme resets every
 * other user's password and ends every session, so the shared test program only reads it and sets
 * the password expiry.
 */
class AuthenticationControllerTest extends ProgramTest {

    @Test
    void systemAdministratorReadsTheSchemeAndSetsThePasswordExpiry() {
        Session admin = systemAdmin();
        assertThat(json(admin.get("/authentication").getBody()).path("authentication").asText()).isEqualTo("UsernamePassword");
        assertThat(json(admin.post("/authentication/passwordExpiry", Map.of("passwordExpiry", "180")).getBody())
                .path("passwordExpiry").asText()).isEqualTo("180");
        assertThat(json(admin.post("/authentication/passwordExpiry", Map.of("passwordExpiry", "never")).getBody())
                .path("passwordExpiry").asText()).isEqualTo("-1");
        Session userAdmin = workspaceUser();
        assertThat(userAdmin.get("/authentication").getStatusCode().value()).isEqualTo(200);
        assertThat(userAdmin.post("/authentication/passwordExpiry", Map.of("passwordExpiry", "1")).getStatusCode().value()).isEqualTo(403);
    }
}
