/*
 * Posts the anonymous trial sign-up form six times from one forwarded client address. The first
 * post creates the trial workspace and its user, who then signs in licensed. The next four get
 * "User already exists", and the sixth is turned away with 429, so the limit counts calls from
 * that address whether they succeed or not.
 */
package com.calvitra.systemadmin;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvitra.ProgramTest;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/** The anonymous trial sign-up page (/cloudAdmin/createTrialWorkspace.jsp), limited per address. */
class TrialSignUpTest extends ProgramTest {

    private ResponseEntity<String> signUp(String address) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        // x-forwarded-for supplies the client address that the limit counts against; every call
        // here sends the same value.
        headers.set("x-forwarded-for", address);
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("workspaceName", "Signed-up trial");
        form.add("userName", "signed.up@example.com");
        form.add("password", "Signed-Up-Pass-1");
        form.add("firstName", "Signed");
        form.add("lastName", "Up");
        return rest.postForEntity("/cloudAdmin/createTrialWorkspace.jsp", new HttpEntity<>(form, headers), String.class);
    }

    @Test
    void anonymousSignUpMakesATrialWorkspaceWhoseUserSignsInAndLimitsEachAddress() {
        assertThat(json(signUp("signup-address").getBody()).path("success").asText()).isEqualTo("true");
        assertThat(json(signIn("signed.up@example.com", "Signed-Up-Pass-1").get("/info").getBody())
                .path("userInfo").path("licensed").asBoolean()).isTrue();
        // These are calls two to five; with the first call, five posts are answered before the
        // sixth is refused.
        for (int call = 2; call <= 5; call++) {
            assertThat(json(signUp("signup-address").getBody()).path("message").asText()).isEqualTo("User already exists");
        }
        assertThat(signUp("signup-address").getStatusCode().value()).isEqualTo(429);
    }
}
