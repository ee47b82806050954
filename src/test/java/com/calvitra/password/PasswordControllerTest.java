/*
 * Runs the forgotten-password flow end to end against the GreenMail SMTP server registered for the
 * class. The first case asks for a reset mail and pulls the token out of the reset link in its
 * body. It sets a new password with that token and signs in with the new password. It then checks
 * that a made-up token fails and that an unknown address gets 200 without a mail. The second case
 * sets the host system property around the request and checks that the link names that host.
 */
package com.calvitra.password;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvitra.ProgramTest;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/** A forgotten password, reset through the link that the program mails (GreenMail on vtdocs.smtp.port 3025). */
class PasswordControllerTest extends ProgramTest {

    @RegisterExtension
    static final GreenMailExtension MAIL = new GreenMailExtension(ServerSetupTest.SMTP);

    @Test
    void userResetsTheForgottenPasswordThroughTheMailedLink() {
        workspaceUser();
        systemAdmin().postJson("/cloudAdmin/user/workspace", Map.of("userName", "forgetful@example.com", "firstName", "Forget",
                "lastName", "Ful", "password", "Forgot-Pass-1", "workspaceId", workspaceId, "licensed", true));
        // The reset endpoints are called through this session, which stands for a caller who is
        // not signed in.
        Session anonymous = signIn("nobody.signed.in@example.com", "none");
        assertThat(anonymous.post("/password/generate", Map.of("usermail", "forgetful@example.com")).getStatusCode().value()).isEqualTo(200);
        assertThat(MAIL.waitForIncomingEmail(5000, 1)).isTrue();
        String mail = GreenMailUtil.getBody(MAIL.getReceivedMessages()[0]);
        // The token runs from the reset path up to whitespace, a double quote or '<', so it ends
        // where the link ends in plain text or HTML.
        Matcher link = Pattern.compile("#/user/password/reset/([^\\s\"<]+)").matcher(mail);
        assertThat(link.find()).isTrue();
        // The link carries the token URL-encoded, so it is decoded before being posted back.
        String token = URLDecoder.decode(link.group(1), StandardCharsets.UTF_8);

        assertThat(anonymous.post("/password/reset", Map.of("token", token, "userNewPassword", "Remembered-1")).getStatusCode().value()).isEqualTo(200);
        assertThat(json(signIn("forgetful@example.com", "Remembered-1").get("/info").getBody()).path("userInfo").path("isLoggedIn").asBoolean()).isTrue();
        // A token that was never issued must not get any 2xx status.
        assertThat(anonymous.post("/password/reset", Map.of("token", "not-a-token", "userNewPassword", "Remembered-2")).getStatusCode().is2xxSuccessful()).isFalse();

        // An unknown address gets the same answer and no mail.
        assertThat(anonymous.post("/password/generate", Map.of("usermail", "nobody@example.com")).getStatusCode().value()).isEqualTo(200);
        // Still exactly one message in total, the one sent earlier to the known address.
        assertThat(MAIL.getReceivedMessages()).hasSize(1);
    }

    @Test
    void theMailedLinkNamesTheHostThatTheProgramIsSetTo() {
        workspaceUser();
        // The property is set only around the generate call and cleared in finally, so later cases
        // build links with the default host.
        System.setProperty("vtdocs.hostname", "calvitra.example");
        try {
            signIn("nobody.signed.in@example.com", "none").post("/password/generate", Map.of("usermail", WORKSPACE_USER));
        } finally {
            System.clearProperty("vtdocs.hostname");
        }
        assertThat(MAIL.waitForIncomingEmail(5000, 1)).isTrue();
        // The link must use https and the configured host, followed by the reset path.
        assertThat(GreenMailUtil.getBody(MAIL.getReceivedMessages()[0])).contains("https://calvitra.example/#/user/password/reset/");
    }
}
