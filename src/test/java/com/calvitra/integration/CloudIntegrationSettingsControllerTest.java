/*
 * Toggles the workspace's opportunity integrations through /integration/cloud as the workspace
 * user and checks that feature flags gate them. Overrides are cleared first, and the overview is
 * then expected to answer 404; the flags are switched on one at a time through FeatureFlagService,
 * and the finally block clears both overrides again so other tests see the flags' defaults. After
 * all three integrations are enabled and an eBuy admin email is set, the overview must list
 * exactly the three enabled entries, and a closing loop turns them back off.
 */
package com.calvitra.integration;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvitra.ProgramTest;
import com.calvitra.featureflag.FeatureFlagService;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * A workspace's user administrator turns the opportunity integrations on and off
 * (/integration/cloud), behind the ingest-ebuy-opp and find-a-tender feature flags.
 */
class CloudIntegrationSettingsControllerTest extends ProgramTest {

    @Autowired
    private FeatureFlagService featureFlagService;

    @Test
    void userAdministratorTogglesIntegrationsBehindTheirFlags() {
        Session admin = workspaceUser();
        featureFlagService.clearOverride("ingest-ebuy-opp");
        featureFlagService.clearOverride("find-a-tender");
        assertThat(admin.get("/integration/cloud").getStatusCode().value()).isEqualTo(404);
        featureFlagService.setOverride("ingest-ebuy-opp", true, "test");
        try {
            // Only ingest-ebuy-opp is on at this point, so the find-a-tender setting is still
            // refused with 404.
            assertThat(admin.postJson("/integration/cloud/settings/find-a-tender", Map.of("enabled", true)).getStatusCode().value()).isEqualTo(404);
            featureFlagService.setOverride("find-a-tender", true, "test");
            // the settings page is read first: it creates the workspace's settings
            assertThat(json(admin.get("/integration/cloud/settings").getBody()).path("samGov").path("enabled").asBoolean()).isFalse();
            assertThat(admin.postJson("/integration/cloud/settings/samgov", Map.of("enabled", true)).getBody()).isEqualTo("{\"enabled\":true}");
            assertThat(admin.postJson("/integration/cloud/settings/find-a-tender", Map.of("enabled", true)).getBody()).isEqualTo("{\"enabled\":true}");
            // Enabling eBuy returns a generated address; only its "ebuy." prefix is fixed, so only
            // that is checked.
            assertThat(json(admin.postJson("/integration/cloud/settings/ebuy", Map.of("enabled", true)).getBody())
                    .path("genEmail").asText()).startsWith("ebuy.");
            assertThat(json(admin.postJson("/integration/cloud/settings/ebuy/adminEmail", Map.of("email", "buyer@example.com"))
                    .getBody()).path("adminEmail").asText()).isEqualTo("buyer@example.com");
            assertThat(admin.get("/integration/cloud").getBody()).isEqualTo(
                    "{\"samGov\":{\"enabled\":true},\"findATender\":{\"enabled\":true},\"eBuy\":{\"enabled\":true}}");
            assertThat(json(admin.get("/integration/cloud/settings").getBody()).path("eBuy").path("adminEmail").asText())
                    .isEqualTo("buyer@example.com");
            // Responses are not checked here; switching each integration off puts the workspace
            // back for the tests that follow.
            for (String integration : new String[] {"samgov", "find-a-tender", "ebuy"}) {
                admin.postJson("/integration/cloud/settings/" + integration, Map.of("enabled", false));
            }
        } finally {
            featureFlagService.clearOverride("ingest-ebuy-opp");
            featureFlagService.clearOverride("find-a-tender");
        }
    }
}
