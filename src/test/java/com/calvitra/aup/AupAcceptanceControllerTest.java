/*
 * Checks that, in the mode these tests run in, the info endpoint reports that no policy acceptance
 * is required and that posting an acceptance answers 404.
 */
package com.calvitra.aup;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvitra.ProgramTest;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** Acceptance of the acceptable-use policy, which only a government installation records. */
class AupAcceptanceControllerTest extends ProgramTest {

    @Test
    void outsideGovernmentModeTheRouteAnswersNotFound() {
        Session user = workspaceUser();
        assertThat(json(user.get("/info").getBody()).path("aupAcceptanceRequired").asBoolean()).isFalse();
        assertThat(user.post("/api/aup-acceptance", Map.of()).getStatusCode().value()).isEqualTo(404);
    }
}
