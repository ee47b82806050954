/*
 * Exercises the administrator's SSO trial endpoints and the /saml/metadata document against the
 * running program. The trial test points a trial at an address nothing answers and follows it only
 * as far as the redirect. It then moves the trial's status from PENDING to FAILURE through the
 * error endpoint and checks that malformed input is refused. The metadata tests vary the forwarded
 * host per request, and swap the classpath keystore for one with its own password, putting the
 * original bytes back afterwards.
 */
package com.calvitra.security;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvitra.ProgramTest;
import com.calvitra.spring.VTKeyStore;

import java.io.OutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The system administrator's trial of a SAML identity provider (/api/saml/test-sso) and
 * the service provider's metadata. The trial ends at the provider's sign-in page, which carries
 * the program's SAML authentication request; no identity provider answers it here.
 */
class SamlTestControllerTest extends ProgramTest {

    /** A self-signed certificate (base64 DER) standing for the identity provider's signing key. */
    private static final String IDP_CERTIFICATE = "MIIDDzCCAfegAwIBAgIUH3DK39Ko2dniL+m/QRYzsB6+lBYwDQYJKoZIhvcNAQELBQAwFzEVMBMGA1UEAwwMc3RhbmQtaW4gaWRwMB4XDTI2MTIxNzAyNTMxMloXDTM2MTIxNDAyNTMxMlowFzEVMBMGA1UEAwwMc3RhbmQtaW4gaWRwMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtTnt4pYfCJPJWgyNE/TNQ14IkreKYuZKwKmbqzoiSpuZxUi1kkF9xkEXYW/Xt7uARf49ZK0ksbyBSMymnFaAaJTss02tUECWywx8GjqTBHVr9tHcqhL6Pr8fnoWGl8f4Tx2qNI45J87u2pu7RX4mUUlXwM0H2kG0kzr0PDfKzRit0i6OyTz/H+X+Ql4GKmQex1rDWfuKxtcRhjBQXHXP7UDS3BYBlPgyXNW2ICkhdOWZmeWsB0CZwUyKzHeDxNXp70c+XQLx3NBMDqwBPKJbs0JxgPLg3EP6IMA90Rtw64PvTKUrkAOV+8DSegA5RIgyrToO7GpfG1WM1FUrebXn3QIDAQABo1MwUTAdBgNVHQ4EFgQUqkbh+/rbE3QEHANRe26iiuZGriwwHwYDVR0jBBgwFoAUqkbh+/rbE3QEHANRe26iiuZGriwwDwYDVR0TAQH/BAUwAwEB/zANBgkqhkiG9w0BAQsFAAOCAQEAmOZ/arfPbMWiRIs14IJCFm8SOq9fwH1hTjDo6ZjG/7zXjqimqB6EbQNJLxoEdLs1u4bEWhS1gKcu3x77ijwFMgnw22f3EFr895Egu4N+IZMvN2oZ3mmYz7MVUsvJhMH1dkD0+fkXRIVVy9+dY9PjaApNBlsh08bz14DWKif6QsTUbmreTY1t6xvxl+O+mExK+w1Jjl3ply27KqFf1rxeZnksE+pj7FtzBFMZcZzvSGR5IzEQ/FlbV24W8sOXsJP6Ykau6pSjsC8P1BY9rn1xsKwVtZTt7iF4M8amkc+YtUzgjDOk4uPK8YMSgIXNAK0OVMIXUYc2w9gBkSZ4Kgqkng==";

    @Test
    void trialSendsAnAuthenticationRequestToTheIdentityProviderAndRecordsItsFailure() {
        Session admin = systemAdmin();
        // The metadata is fetched first, to confirm it names an assertion consumer service before
        // any trial starts.
        assertThat(admin.get("/saml/metadata").getBody()).contains("EntityDescriptor").contains("AssertionConsumerService");

        // This ssoUrl only has to appear in the redirect checked below; the test never connects to
        // it.
        String redirect = json(admin.post("/api/saml/test-sso/initiate", Map.of("entityId", "https://idp.example/stand-in",
                "ssoUrl", "http://127.0.0.1:9/sso", "certificate", IDP_CERTIFICATE)).getBody()).path("redirect").asText();
        // The trial's redirect is followed one step on the program itself, keeping only its path.
        // The program's next redirect is where the SAML request leaves for the provider.
        URI identityProvider = admin.get(URI.create(redirect).getPath()).getHeaders().getLocation();
        assertThat(identityProvider.toString()).startsWith("http://127.0.0.1:9/sso?SAMLRequest=");

        // Nothing has answered the request, so the trial still reads PENDING.
        assertThat(json(admin.get("/api/saml/test-sso/status").getBody()).path("status").asText()).isEqualTo("PENDING");
        // Reporting an error answers 401 and moves the trial to FAILURE, with the given error text
        // kept in its status.
        assertThat(admin.get("/api/saml/test-sso/error?error=refused").getStatusCode().value()).isEqualTo(401);
        assertThat(json(admin.get("/api/saml/test-sso/status").getBody()).toString()).contains("\"FAILURE\"").contains("\"refused\"");

        // A non-http URL and an unparsable certificate are sent together, so the 400 does not show
        // which of the two checks refused them.
        assertThat(admin.post("/api/saml/test-sso/initiate", Map.of("entityId", "x", "ssoUrl", "ftp://x",
                "certificate", "not-a-certificate")).getStatusCode().value()).isEqualTo(400);
    }

    @Test
    void metadataNamesTheHostThatEachRequestCameThroughAProxy() throws Exception {
        for (String host : new String[] {"first.example", "second.example"}) {
            // A raw HttpClient is used instead of a Session, so X-Forwarded-Host is the only thing
            // that differs between the two requests. Each answer must name its own host with the
            // program's port.
            String metadata = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/saml/metadata"))
                    .header("X-Forwarded-Host", host).build(), HttpResponse.BodyHandlers.ofString()).body();
            assertThat(metadata).contains("entityID=\"http://" + host + ":" + port + "/saml/metadata\"");
        }
    }

    @Test
    void metadataCarriesTheServiceProvidersKeyWhenTheKeystoreHasAPasswordOfItsOwn() throws Exception {
        // the operator's keystore, opened with the password that vt.saml.keystore.password names
        Path file = Path.of(getClass().getClassLoader().getResource(VTKeyStore.SAML_KEYSTORE_PATH).toURI());
        // The original bytes are kept so the finally block can put the file back for later tests.
        byte[] shipped = Files.readAllBytes(file);
        KeyStore empty = KeyStore.getInstance("JKS");
        // load(null, null) initialises an empty keystore; stored under a new password, the file
        // holds no entries.
        empty.load(null, null);
        try (OutputStream out = Files.newOutputStream(file)) {
            empty.store(out, "Operator-Secret-1".toCharArray());
        }
        // The property names the password the file was just stored with. It is set only for this
        // assertion and cleared in finally, together with the file restore, so other tests see the
        // original keystore.
        System.setProperty("vt.saml.keystore.password", "Operator-Secret-1");
        try {
            assertThat(systemAdmin().get("/saml/metadata").getBody()).contains("KeyDescriptor use=\"signing\"");
        } finally {
            System.clearProperty("vt.saml.keystore.password");
            Files.write(file, shipped);
        }
    }
}
