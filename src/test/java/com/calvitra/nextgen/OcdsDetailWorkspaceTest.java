/*
 * Publishes one tender release to the Find a Tender service named by a system property, turns the
 * find-a-tender flag on and triggers the OCDS download job, then checks that the notice detail
 * shows tracking per workspace. A second workspace with its own user is created and tracks the
 * notice first, yet the first workspace's detail must still say untracked. After the first
 * workspace tracks it too, each workspace's detail must carry its own opportunity id. The detail
 * is polled until the job has stored the notice.
 */
package com.calvitra.nextgen;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvitra.ProgramTest;
import com.calvitra.featureflag.FeatureFlagService;
import com.fasterxml.jackson.databind.JsonNode;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.springframework.beans.factory.annotation.Autowired;

/** The detail of a Find a Tender notice shows the caller's own workspace's tracking of it, or none. */
class OcdsDetailWorkspaceTest extends ProgramTest {

    @Autowired
    private Scheduler scheduler;

    @Autowired
    private FeatureFlagService featureFlagService;

    @Test
    void detailShowsOnlyTheCallersOwnTracking() throws Exception {
        String ocid = "ocds-test-" + UUID.randomUUID();
        // The release date is one hour before now in UTC, truncated to whole seconds.
        String release = write(Map.of("ocid", ocid, "id", ocid + "-1", "tag", List.of("tender"),
                "date", OffsetDateTime.now(ZoneOffset.UTC).minusHours(1).truncatedTo(ChronoUnit.SECONDS).toString(),
                "buyer", Map.of("id", "B2", "name", "County Council"),
                "tender", Map.of("id", "REF-2", "title", "Bridge repair " + ocid, "status", "active")));
        // The response is discarded, so a failed publish shows up only as the polling below
        // running out.
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(
                System.getProperty("opportunity.datasource.find_a_tender.api_base_url") + "/releases"))
                .POST(HttpRequest.BodyPublishers.ofString(release)).build(), HttpResponse.BodyHandlers.discarding());
        featureFlagService.setOverride("find-a-tender", true, "test");
        scheduler.triggerJob(JobKey.jobKey("OCDS Bulk Opportunities Download Job"));

        Session first = workspaceUser();
        Session second = secondWorkspaceUser();
        String detail = "/nextgen/opportunitySearch/ocds/FIND_A_TENDER/" + ocid;
        // The job runs in the background, so the detail is polled up to 60 times at 500 ms, about
        // 30 seconds, until it answers 200.
        for (int i = 0; i < 60 && first.get(detail).getStatusCode().value() != 200; i++) {
            Thread.sleep(500);
        }
        // Tracking returns the new opportunity id as a bare number in the body, read with
        // Integer.parseInt.
        int secondId = Integer.parseInt(second.get("/nextgen/opportunitySearch/ocds/track/" + ocid).getBody());
        assertThat(json(first.get(detail).getBody()).path("tracked").asBoolean()).isFalse();

        int firstId = Integer.parseInt(first.get("/nextgen/opportunitySearch/ocds/track/" + ocid).getBody());
        JsonNode firstDetail = json(first.get(detail).getBody());
        JsonNode secondDetail = json(second.get(detail).getBody());
        assertThat(firstDetail.path("tracked").asBoolean()).isTrue();
        assertThat(firstDetail.path("opportunityId").asInt()).isEqualTo(firstId);
        assertThat(secondDetail.path("opportunityId").asInt()).isEqualTo(secondId);
    }

    /** A user of a workspace of its own, which the system administrator creates. */
    private Session secondWorkspaceUser() {
        String name = "Second workspace " + UUID.randomUUID();
        int id = 0;
        // The create response lists workspaces; the loop takes the id of the one whose name
        // matches the UUID-bearing name, and id stays 0 if none does.
        for (JsonNode workspace : json(systemAdmin().post("/cloudAdmin/workspace", Map.of("workspaceName", name,
                "licenseType", "DOCS_SUBSCRIPTION", "numberUsers", 10, "expiryDate", LocalDate.now().plusYears(1),
                "notes", "tests")).getBody()).path("workspaces")) {
            if (workspace.path("name").asText().equals(name)) {
                id = workspace.path("id").asInt();
            }
        }
        String user = "second." + UUID.randomUUID() + "@example.com";
        systemAdmin().postJson("/cloudAdmin/user/workspace", Map.of("userName", user, "firstName", "Second",
                "lastName", "User", "password", "One-Time-Pass-2", "workspaceId", id, "licensed", true));
        // The first sign-in uses the password the administrator set and changes it through
        // /changePassword; the returned session signs in with the new password.
        signIn(user, "One-Time-Pass-2").post("/changePassword",
                Map.of("oldPassword", "One-Time-Pass-2", "newPassword", "User-Secret-2"));
        return signIn(user, "User-Secret-2");
    }
}
