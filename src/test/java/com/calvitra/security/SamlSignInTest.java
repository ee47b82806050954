/*
 * Signs in through a SAML identity provider run inside the test JVM by replaying the browser's
 * round trip. The test follows the program's redirect, fetches the provider's answer form with a
 * plain HTTP client, and posts its SAMLResponse and RelayState back to the assertion consumer
 * service. Before each sign-in, the provider's /user form tells it which user to assert and how to
 * shape the response. Set-up copies every user's password columns before SSO is turned on, and
 * tear-down writes them back, so the shared database is left as it was found.
 */
package com.calvitra.security;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvitra.ProgramTest;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;

/**
 * SAML single sign-on through the stand-in identity provider (servers.SamlIdpServer), which
 * the system administrator names under /authentication/sso. Turning SSO on clears the other users'
 * passwords, so their passwords are put back and username/password sign-in is restored after each
 * test, for the tests that follow.
 */
class SamlSignInTest extends ProgramTest {

    /**
     * Static, so one provider serves every test in the class; the returned string is the base URL
     * that each provider path is appended to.
     */
    private static final String IDP = servers.SamlIdpServer.start(0);
    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    /**
     * Maps each user name to its {user_pass, one_time_password} pair; it is filled by turnSsoOn
     * and written back by turnSsoOff.
     */
    private final Map<String, Object[]> passwords = new HashMap<>();

    @Autowired
    private DataSource publicDataSource;

    @BeforeEach
    void turnSsoOn() throws Exception {
        // Called before the snapshot, so whatever this sign-in sets up for the workspace user is
        // captured too.
        workspaceUser();
        try (Connection connection = publicDataSource.getConnection();
             ResultSet users = connection.createStatement().executeQuery("SELECT user_name, user_pass, one_time_password FROM users")) {
            while (users.next()) {
                // getBoolean returns false for SQL NULL, so a null one-time flag is restored as
                // false.
                passwords.put(users.getString(1), new Object[] {users.getString(2), users.getBoolean(3)});
            }
        }
        // The certificate is taken from the provider's own metadata, so the program verifies
        // against the key the provider actually signs with.
        String certificate = match("<X509Certificate>([^<]+)<", idp("GET", "/metadata", null).body());
        // The metadata URL doubles as the entity id. Checking the status makes a rejected
        // configuration fail here, in set-up.
        assertThat(systemAdmin().postJson("/authentication/sso", Map.of("id", IDP + "/metadata", "url", IDP + "/sso",
                "cert", certificate)).getStatusCode().value()).isEqualTo(200);
    }

    @AfterEach
    void turnSsoOff() throws Exception {
        // Switching back to username/password sign-in changes the system administrator's password.
        // The loop below then writes the saved values over every user, the administrator included.
        // The third test also calls this method directly, and the second run rewrites the same
        // values.
        systemAdmin().post("/authentication/usernamePassword", Map.of("password", "Reset-Secret-1"));
        try (Connection connection = publicDataSource.getConnection();
             PreparedStatement update = connection.prepareStatement(
                     "UPDATE users SET user_pass = ?, one_time_password = ? WHERE user_name = ?")) {
            for (Map.Entry<String, Object[]> user : passwords.entrySet()) {
                update.setString(1, (String) user.getValue()[0]);
                update.setBoolean(2, (Boolean) user.getValue()[1]);
                update.setString(3, user.getKey());
                update.executeUpdate();
            }
        }
    }

    @Test
    void userSignsInThroughTheIdentityProvider() throws Exception {
        idp("POST", "/user", "name=" + WORKSPACE_USER);
        // A new Session with no sign-in, acting as a fresh browser.
        Session browser = new Session() { };
        ResponseEntity<String> signedIn = signIn(browser, "/saml2/authenticate/default");
        // A refused sign-in ends in a redirect whose Location holds saml-error. Success is checked
        // both by its absence and by /info naming the user.
        assertThat(signedIn.getHeaders().getLocation().toString()).doesNotContain("saml-error");
        assertThat(json(browser.get("/info").getBody()).path("userInfo").path("username").asText()).isEqualTo(WORKSPACE_USER);

        // the system administrator's trial of the identity provider signs no one in and reports success
        idp("POST", "/user", "name=" + ADMIN);
        Session admin = systemAdmin();
        assertThat(admin.post("/api/saml/test-sso/initiate", Map.of("entityId", IDP + "/metadata", "ssoUrl", IDP + "/sso",
                "certificate", match("<X509Certificate>([^<]+)<", idp("GET", "/metadata", null).body())))
                .getStatusCode().value()).isEqualTo(200);
        // The trial runs through its own authenticate path, and its outcome is read back from the
        // status endpoint.
        signIn(admin, "/login/saml2/test-sso/default");
        assertThat(json(admin.get("/api/saml/test-sso/status").getBody()).path("status").asText()).isEqualTo("SUCCESS");

        // without a session, a protected path in cloud mode with SSO on sends to the sign-in page
        assertThat(new Session() { }.get("/api/feature-flags").getStatusCode().value()).isEqualTo(302);
    }

    @Test
    void responsesThatAreUnsignedSignedWithAnotherKeyForAnotherAudienceOrExpiredAreRefused() throws Exception {
        // Each entry is a query-string option appended to the provider's /user form after the user
        // name. Each case gets a fresh browser, so an earlier refusal leaves no session behind.
        for (String refused : new String[] {"signature=none", "signature=other", "audience=https://elsewhere.example/sp",
                "expired=true"}) {
            idp("POST", "/user", "name=" + WORKSPACE_USER + "&" + refused);
            Session browser = new Session() { };
            assertThat(signIn(browser, "/saml2/authenticate/default").getHeaders().getLocation().toString())
                    .as(refused).contains("saml-error");
            assertThat(json(browser.get("/info").getBody()).path("userInfo").path("isLoggedIn").asBoolean()).as(refused).isFalse();
        }
    }

    @Test
    void afterSsoIsSwitchedOffTheIdentityProvidersResponseSignsNobodyIn() throws Exception {
        idp("POST", "/user", "name=" + WORKSPACE_USER);
        Session browser = new Session() { };
        // The provider's answer is fetched while SSO is still on, but posted back only after SSO
        // is switched off.
        String form = identityProviderAnswer(browser, "/saml2/authenticate/default");
        // Turning SSO off restores the saved passwords, which is what the password sign-in on the
        // last line depends on.
        turnSsoOff();
        assertThat(answer(browser, form).getHeaders().getLocation().toString()).contains("saml-error");
        assertThat(json(browser.get("/info").getBody()).path("userInfo").path("isLoggedIn").asBoolean()).isFalse();
        assertThat(json(workspaceUser().get("/info").getBody()).path("userInfo").path("isLoggedIn").asBoolean()).isTrue();
    }

    /** Follows the program's AuthnRequest to the identity provider and posts its answer back, as the browser does. */
    private ResponseEntity<String> signIn(Session browser, String start) throws Exception {
        return answer(browser, identityProviderAnswer(browser, start));
    }

    private String identityProviderAnswer(Session browser, String start) throws Exception {
        // The program's start path answers with a redirect to the provider. Fetching it with the
        // shared HttpClient sends none of the browser's cookies, and the reply is the HTML form as
        // text.
        URI identityProvider = browser.get(start).getHeaders().getLocation();
        return CLIENT.send(HttpRequest.newBuilder(identityProvider).build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    private ResponseEntity<String> answer(Session browser, String form) {
        // Only the path of the form's action is kept, so the post always goes to the program
        // through the Session, whatever host the action names.
        String acs = URI.create(match("action=\"([^\"]+)\"", form)).getPath();
        return browser.post(acs, Map.of("SAMLResponse", match("name=\"SAMLResponse\" value=\"([^\"]*)\"", form),
                "RelayState", match("name=\"RelayState\" value=\"([^\"]*)\"", form)));
    }

    private static HttpResponse<String> idp(String method, String path, String form) throws Exception {
        // The form content type is sent on every request, GET included; a null form sends an empty
        // body.
        return CLIENT.send(HttpRequest.newBuilder(URI.create(IDP + path)).header("Content-Type", "application/x-www-form-urlencoded")
                .method(method, form == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(form))
                .build(), HttpResponse.BodyHandlers.ofString());
    }

    private static String match(String regex, String text) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        // A missing match fails with the pattern as its message, instead of group throwing
        // IllegalStateException.
        assertThat(matcher.find()).as(regex).isTrue();
        return matcher.group(1);
    }
}
