package com.calvitra.login;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvitra.ProgramTest;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** Part B: sign-in with user name and password through the login form, and the first user. */
class SignInTest extends ProgramTest {

    @Test
    void firstUserMustReplaceTheOneTimePasswordThenSignsIn() {
        Session session = systemAdmin();
        assertThat(json(session.get("/info").getBody()).path("userInfo").path("isLoggedIn").asBoolean()).isTrue();
        assertThat(json(session.get("/info").getBody()).path("userInfo").path("username").asText()).isEqualTo(ADMIN);

        Session wrong = signIn(ADMIN, "not-the-password");
        assertThat(wrong.lastResponse.getHeaders().getLocation().toString()).contains("#/login/");
        assertThat(json(wrong.get("/info").getBody()).path("userInfo").path("isLoggedIn").asBoolean()).isFalse();
        assertThat(signIn(ADMIN, "admin").lastResponse.getHeaders().getLocation().toString()).contains("#/login/");
    }
}
