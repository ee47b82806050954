/*
 * Runs the cloud SharePoint allowed-sites policy end to end. The test registers a site with the
 * sign-in and Graph server whose URL is read from a system property, and shows that authorization
 * is refused until settings are saved. It then completes the OAuth sign-in by following the
 * server's redirect into the program's callback. Next it lists and searches available sites and
 * updates the policy under a revision check. Finally it checks site access against the stored
 * policy.
 */
package com.calvitra.collection;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvitra.ProgramTest;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * A workspace's user administrator saves the SharePoint connection (/sharepoint/cloud/save),
 * signs in to SharePoint (servers.SharepointServer), picks the allowed sites
 * (/sharepoint/cloud/allowed-sites) and checks access to one (/sharepoint/sites/access).
 */
class SharepointAllowedSitesTest extends ProgramTest {

    /**
     * A site id is the comma-joined host, site id and web id, and it is matched whole in the
     * responses below.
     */
    private static final String SITE = "contoso.sharepoint.com,site-1,web-1";

    @Test
    void userAdministratorSignsInToSharepointAndRestrictsTheSites() throws Exception {
        HttpClient http = HttpClient.newHttpClient();
        String sharepoint = System.getProperty("sharepoint.login.microsoft.url");
        // Registering the site on the server makes it appear in the available-site listings and
        // searches below.
        http.send(HttpRequest.newBuilder(URI.create(sharepoint + "/v1.0/sites")).POST(HttpRequest.BodyPublishers.ofString(write(
                Map.of("id", SITE, "displayName", "Proposals", "webUrl", "https://contoso.sharepoint.com/sites/proposals")))).build(),
                HttpResponse.BodyHandlers.discarding());
        Session admin = workspaceUser();
        String base = "/sharepoint/cloud/allowed-sites";
        // Asking for the sign-in URL before any settings are saved yields this error code instead
        // of a URL.
        assertThat(admin.get(base + "/authorization").getBody()).contains("SHAREPOINT_SETTINGS_REQUIRED");
        admin.postJson("/sharepoint/cloud/save", Map.of("sharepointEnabled", true, "tenantId", "tenant-1",
                "clientId", "client-1", "clientSecret", "secret-1", "siteUrl", "https://contoso.sharepoint.com"));

        String signIn = json(admin.get(base + "/authorization").getBody()).path("url").asText();
        assertThat(signIn).startsWith(sharepoint + "/tenant-1/oauth2/v2.0/authorize?client_id=client-1");
        // The JDK client's default policy never follows redirects, so the Location header is read
        // by hand. It points at the program's callback, carrying what the sign-in returned.
        URI callback = http.send(HttpRequest.newBuilder(URI.create(signIn)).build(), HttpResponse.BodyHandlers.discarding())
                .headers().firstValue("Location").map(URI::create).orElseThrow();
        // The callback is replayed through the admin's own session so the sign-in is tied to that
        // session, and it answers with a redirect.
        assertThat(admin.get(callback.getRawPath() + "?" + callback.getRawQuery()).getStatusCode().value()).isEqualTo(302);
        assertThat(admin.get(base + "/authentication").getBody()).isEqualTo("{\"isAuthenticated\":true}");

        assertThat(admin.get(base + "/available-sites?limit=10").getBody()).contains(SITE);
        assertThat(admin.get(base + "/available-sites/search?search=propos").getBody()).contains(SITE);
        // A limit of 10 is accepted and 51 is rejected with 400.
        assertThat(admin.get(base + "/available-sites?limit=51").getStatusCode().value()).isEqualTo(400);
        // The current revision must be quoted as expectedRevision for the policy update to be
        // accepted.
        long revision = json(admin.get(base).getBody()).path("revision").asLong();
        // A successful update advances the revision by one (for example 7 becomes 8) and echoes
        // the restricted flag and site list.
        assertThat(admin.putJson(base, Map.of("expectedRevision", revision, "restricted", true, "siteIds", List.of(SITE))).getBody())
                .contains("\"revision\":" + (revision + 1)).contains("\"restricted\":true").contains(SITE);
        // Reusing the now stale revision is refused with SHAREPOINT_POLICY_CHANGED, so the
        // restricted policy stays in force.
        assertThat(admin.putJson(base, Map.of("expectedRevision", revision, "restricted", false, "siteIds", List.of())).getBody())
                .contains("SHAREPOINT_POLICY_CHANGED");
        // Access checks quote the policy revision they expect; a listed site is accessible and an
        // unlisted one is refused.
        assertThat(admin.postJson("/sharepoint/sites/access", Map.of("policyRevision", revision + 1, "siteIds", List.of(SITE))).getBody())
                .contains("\"accessible\":true");
        assertThat(admin.postJson("/sharepoint/sites/access", Map.of("policyRevision", revision + 1, "siteIds", List.of("other,1,2"))).getBody())
                .contains("SHAREPOINT_SITE_NOT_ALLOWED");
        // the on-premise policy answers in on-premise mode only
        assertThat(systemAdmin().get("/sharepoint/allowed-sites").getStatusCode().value()).isEqualTo(404);
    }
}
