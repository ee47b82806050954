/*
 * Publishes one OCDS tender release with a unique title to the Find a Tender service, enables the
 * find-a-tender flag and triggers the download job, then searches by that title until the release
 * appears. The found notice is opened by ocid, must show its buyer, and is tracked; tracking
 * returns an opportunity id whose entity must carry the same title.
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

/** Find a Tender (OCDS) releases synced by the scheduled job, searched, opened and tracked. */
class OcdsSearchTest extends ProgramTest {

    @Autowired
    private Scheduler scheduler;

    @Autowired
    private FeatureFlagService featureFlagService;

    @Test
    void syncedTenderIsFoundOpenedAndTracked() throws Exception {
        String ocid = "ocds-test-" + UUID.randomUUID();
        String title = "Road resurfacing " + UUID.randomUUID();
        // The UUID in the title makes the search match only this release, which is why exactly one
        // ocid is expected.
        String release = write(Map.of("ocid", ocid, "id", ocid + "-1", "tag", List.of("tender"),
                "date", OffsetDateTime.now(ZoneOffset.UTC).minusHours(1).truncatedTo(ChronoUnit.SECONDS).toString(),
                "buyer", Map.of("id", "B1", "name", "Borough Council"),
                "tender", Map.of("id", "REF-1", "title", title, "description", "Resurface roads", "status", "active",
                        "value", Map.of("amount", 50000, "currency", "GBP"), "tenderPeriod", Map.of("endDate", "2031-01-01T12:00:00Z"))));
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(
                System.getProperty("opportunity.datasource.find_a_tender.api_base_url") + "/releases"))
                .POST(HttpRequest.BodyPublishers.ofString(release)).build(), HttpResponse.BodyHandlers.discarding());

        featureFlagService.setOverride("find-a-tender", true, "test");
        scheduler.triggerJob(JobKey.jobKey("OCDS Bulk Opportunities Download Job"));
        Session user = workspaceUser();
        JsonNode found = null;
        // Each round sleeps before searching and the loop stops at the first non-empty result or
        // after 60 tries, about 30 seconds; found stays the last response either way.
        for (int i = 0; i < 60 && (found == null || found.isEmpty()); i++) {
            Thread.sleep(500);
            found = json(user.postJson("/nextgen/opportunitySearch/ocds", Map.of("title", title)).getBody());
        }
        // findValuesAsText gathers every ocid field at any depth of the result, so this also fails
        // if a nested duplicate appears.
        assertThat(found.findValuesAsText("ocid")).containsExactly(ocid);
        assertThat(user.get("/nextgen/opportunitySearch/ocds/FIND_A_TENDER/" + ocid).getBody()).contains("Borough Council");
        int opportunityId = Integer.parseInt(user.get("/nextgen/opportunitySearch/ocds/track/" + ocid).getBody());
        assertThat(json(user.get("/nextgen/entity/" + opportunityId).getBody()).path("title").asText()).isEqualTo(title);
    }
}
