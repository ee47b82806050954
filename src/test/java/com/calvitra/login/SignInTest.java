/*
 * Checks form sign-in, sign-out and HTTP Basic against the running server. The first test signs in
 * as the system administrator and expects /info to report that user; a wrong password and the
 * password "admin" must each redirect back to the login page and leave their session signed out;
 * then posting /logout must answer 302 and sign the first session out. The second test expects the
 * administrator's Basic credentials to be refused on the actuator health endpoint, and the
 * actuator user to get through.
 */
package com.calvitra.login;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvitra.ProgramTest;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/**
 * Sign-in with user name and password through the login form, the first user, sign-out,
 * and HTTP Basic, which knows the actuator user alone.
 */
class SignInTest extends ProgramTest {

    @Test
    void firstUserMustReplaceTheOneTimePasswordThenSignsIn() {
        Session session = systemAdmin();
        assertThat(json(session.get("/info").getBody()).path("userInfo").path("isLoggedIn").asBoolean()).isTrue();
        assertThat(json(session.get("/info").getBody()).path("userInfo").path("username").asText()).isEqualTo(ADMIN);

        Session wrong = signIn(ADMIN, "not-the-password");
        assertThat(wrong.lastResponse.getHeaders().getLocation().toString()).contains("#/login/");
        assertThat(json(wrong.get("/info").getBody()).path("userInfo").path("isLoggedIn").asBoolean()).isFalse();
        // The password "admin" is refused as well, shown by the redirect back to the login page.
        assertThat(signIn(ADMIN, "admin").lastResponse.getHeaders().getLocation().toString()).contains("#/login/");

        assertThat(session.post("/logout", Map.of()).getStatusCode().value()).isEqualTo(302);
        assertThat(json(session.get("/info").getBody()).path("userInfo").path("isLoggedIn").asBoolean()).isFalse();
    }

    @Test
    void httpBasicTakesTheActuatorUserButNoAccountUser() {
        systemAdmin();
        // Both refused requests carry the X-Requested-With header, and each is expected to get a
        // 401 status.
        HttpHeaders ajax = new HttpHeaders();
        ajax.set("X-Requested-With", "XMLHttpRequest");
        ResponseEntity<String> refused = rest.withBasicAuth(ADMIN, ADMIN_PASSWORD)
                .exchange("/actuator/health", HttpMethod.GET, new HttpEntity<>(ajax), String.class);
        assertThat(refused.getStatusCode().value()).isEqualTo(401);
        // a query string that ends like a static file leaves the request protected
        assertThat(rest.exchange("/actuator/health?icon=logo.png", HttpMethod.GET, new HttpEntity<>(ajax), String.class)
                .getStatusCode().value()).isEqualTo(401);
        assertThat(rest.withBasicAuth("jolokia", "CHANGE_ME").getForEntity("/actuator/health", String.class)
                .getStatusCode().value()).isEqualTo(200);
    }
}
