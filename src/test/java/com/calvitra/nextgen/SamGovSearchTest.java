/*
 * Drives SAM.gov ingestion end to end. The tests PUT CSV datasets and attachments into the
 * opportunities fetcher over HTTP, fire the Quartz download jobs by name, and poll the search
 * endpoints until the background work shows. Each dataset is a header of COLUMNS plus one quoted
 * row built by notice and csv, keyed by an eight-character random id so a run finds only its own
 * notice. The profile test needs no fetcher and checks, for each source, the save, the read-back
 * and the refusal of an empty body.
 */
package com.calvitra.nextgen;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvitra.ProgramTest;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.Test;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * SAM.gov notices that the scheduled jobs download from the opportunities fetcher, searched, scored against
 * the workspace's profile and tracked with their attachments; the organisation profiles of each source.
 */
class SamGovSearchTest extends ProgramTest {

    /** The columns of SAM.gov's opportunities CSV, in its order. */
    private static final List<String> COLUMNS = List.of("NoticeId", "Title", "Sol#", "Department/Ind.Agency", "CGAC",
            "Sub-Tier", "FPDS Code", "Office", "AAC Code", "PostedDate", "Type", "BaseType", "ArchiveType", "ArchiveDate",
            "SetASideCode", "SetASide", "ResponseDeadLine", "NaicsCode", "ClassificationCode", "PopStreetAddress", "PopCity",
            "PopState", "PopZip", "PopCountry", "Active", "AwardNumber", "AwardDate", "Award$", "Awardee",
            "PrimaryContactTitle", "PrimaryContactFullname", "PrimaryContactEmail", "PrimaryContactPhone",
            "PrimaryContactFax", "SecondaryContactTitle", "SecondaryContactFullname", "SecondaryContactEmail",
            "SecondaryContactPhone", "SecondaryContactFax", "OrganizationType", "State", "City", "ZipCode", "CountryCode",
            "AdditionalInfoLink", "Link", "Description");

    /**
     * Lets the tests start the download jobs at once by name instead of waiting for their
     * schedule.
     */
    @Autowired
    private Scheduler scheduler;

    @Test
    void downloadedNoticeIsFoundScoredAndTrackedWithItsAttachment() throws Exception {
        // Eight hex characters of a UUID make the notice id, title, solicitation number and agency
        // unique to this run.
        String id = UUID.randomUUID().toString().substring(0, 8);
        String agency = "AGENCY " + id;
        Session user = workspaceUser();
        // A dataset without a usable notice is refused, and the search reports its data stale until a good one is in.
        fetcher("/sam-gov/datasets/latest?date=" + LocalDate.now().minusDays(1), csv(Map.of()));
        // Yesterday's dataset is only a header and a row of empty quoted fields, because csv fills
        // every absent column with an empty string.
        scheduler.triggerJob(JobKey.jobKey("SAM.gov Opportunities Download Job"));
        // Polls until stale is true and then asserts it, so a timeout fails at this assertion.
        assertThat(poll(() -> json(user.get("/nextgen/opportunitySearch/samgov/ingest-status").getBody()),
                s -> s.path("stale").asBoolean()).path("stale").asBoolean()).isTrue();

        // Today's dataset carries the real, active notice; the attachment is stored under the
        // notice id n plus id.
        fetcher("/sam-gov/datasets/latest?date=" + LocalDate.now(), csv(notice(id, agency, "Yes")));
        fetcher("/sam-gov/opportunities/n" + id + "/attachments/sow.docx", docx("The contractor shall migrate the systems."));
        // The profile's NAICS code equals the notice's 541511, and the test expects that match to
        // score 100.
        user.putJson("/nextgen/organisation/sam-gov", Map.of("naicsCodes", List.of("541511")));
        scheduler.triggerJob(JobKey.jobKey("SAM.gov Opportunities Download Job"));
        // The keyword migration plus id matches only this run's title, Cloud migration plus id.
        Map<String, String> byKeyword = Map.of("keywords", "migration" + id);
        // Done once the first hit carries an integer totalScore. On an empty array path(0) is
        // missing and isInt is false, so polling continues.
        JsonNode found = poll(() -> json(user.postJson("/nextgen/opportunitySearch/samgov", byKeyword).getBody()),
                f -> f.path(0).path("score").path("totalScore").isInt());
        assertThat(found.findValuesAsText("externalId")).containsExactly("SOL-" + id);
        assertThat(found.get(0).path("score").path("totalScore").asInt()).isEqualTo(100);
        // The summary answers a bare count as text, here one match.
        assertThat(user.postJson("/nextgen/opportunitySearch/samgov/summary", byKeyword).getBody()).isEqualTo("1");
        assertThat(user.get("/nextgen/opportunitySearch/samgov?solNumber=SOL-" + id).getBody()).contains("Cloud migration" + id);
        assertThat(user.get("/nextgen/opportunitySearch/samgov/agencies").getBody()).contains(agency);
        // The notice's full set-aside text contains Total Small Business, which the distinct list
        // must show.
        assertThat(user.get("/nextgen/opportunitySearch/samgov/set-asides").getBody()).contains("Total Small Business");
        // After a good dataset the ingest status is no longer stale.
        assertThat(json(user.get("/nextgen/opportunitySearch/samgov/ingest-status").getBody()).path("stale").asBoolean()).isFalse();

        // Tracking schedules the attachment jobs, which bring the notice's files into the new opportunity.
        int opportunityId = Integer.parseInt(user.get("/nextgen/opportunitySearch/samgov/track?solNumber=SOL-" + id).getBody());
        // Attachments arrive through scheduled jobs, so the documents are polled until any appear.
        JsonNode documents = poll(() -> json(user.get("/nextgen/document?entityType=OPPORTUNITY&entityId=" + opportunityId).getBody()),
                d -> d.size() > 0);
        assertThat(documents.findValuesAsText("name")).containsExactly("sow.docx");
        assertThat(documents.get(0).path("source").asText()).isEqualTo("SAM_GOV");
    }

    @Test
    void archivedYearIsDownloadedAsInactiveNotices() throws Exception {
        String id = UUID.randomUUID().toString().substring(0, 8);
        LocalDate today = LocalDate.now();
        // The fiscal year starts in October: a month of 10 or more counts toward the next year.
        // Month 11 of year Y gives Y+1, and month 9 gives Y.
        int fiscalYear = today.getMonthValue() >= 10 ? today.getYear() + 1 : today.getYear();
        // Active No marks the archived row as inactive, and the search must report active false
        // for it.
        fetcher("/sam-gov-archived/datasets/" + fiscalYear, csv(notice(id, "ARCHIVE AGENCY", "No")));
        scheduler.triggerJob(JobKey.jobKey("SAM.gov Archived Opportunities Download Job"));
        Session user = workspaceUser();
        // The archived job runs in the background, so the search is polled until any result
        // appears.
        JsonNode found = poll(() -> json(user.postJson("/nextgen/opportunitySearch/samgov",
                Map.of("keywords", "migration" + id)).getBody()), f -> f.size() > 0);
        assertThat(found.findValuesAsText("externalId")).containsExactly("SOL-" + id);
        assertThat(found.get(0).path("active").asBoolean()).isFalse();
    }

    @Test
    void organisationProfilesAreSavedAndAnEmptyOneRefused() {
        Session user = workspaceUser();
        // One profile per source, each with one field holding one value, so the read-back compares
        // the first element of each list.
        Map<String, Map<String, List<String>>> profiles = Map.of("sam-gov", Map.of("naicsCodes", List.of("541511")),
                "uk-tender", Map.of("cpvCodes", List.of("72000000")), "ebuy", Map.of("agencies", List.of("GSA")));
        profiles.forEach((source, profile) -> {
            assertThat(user.putJson("/nextgen/organisation/" + source, profile).getStatusCode().value()).isEqualTo(200);
            JsonNode saved = json(user.get("/nextgen/organisation/" + source).getBody());
            // updatedBy records the name of the signed-in user who saved the profile.
            assertThat(saved.path("updatedBy").asText()).isEqualTo(WORKSPACE_USER);
            profile.forEach((field, values) -> assertThat(saved.path(field).path(0).asText()).isEqualTo(values.get(0)));
            // An empty body is refused with 400 even though a valid profile is already saved.
            assertThat(user.putJson("/nextgen/organisation/" + source, Map.of()).getStatusCode().value()).isEqualTo(400);
        });
    }

    /**
     * Builds one notice row keyed by column name. Map.of takes at most ten pairs and answers an
     * immutable map, so its exactly ten pairs are copied into a HashMap before Description is
     * added as an eleventh.
     */
    private static Map<String, String> notice(String id, String agency, String active) {
        Map<String, String> notice = new HashMap<>(Map.of("NoticeId", "n" + id, "Title", "Cloud migration" + id,
                "Sol#", "SOL-" + id, "Department/Ind.Agency", agency, "PostedDate", "2026-01-05 10:00:00.000-05",
                "Type", "Solicitation", "SetASide", "Total Small Business Set-Aside (FAR 19.5)",
                "ResponseDeadLine", "2030-01-15T17:00:00-05:00", "NaicsCode", "541511", "Active", active));
        notice.put("Description", "Move the systems to the cloud");
        return notice;
    }

    /**
     * Writes the header row, then one data row in which every value is wrapped in double quotes so
     * that a comma inside a value stays in its field. Columns missing from the map become empty
     * quoted fields.
     */
    private static byte[] csv(Map<String, String> notice) {
        return (String.join(",", COLUMNS) + "\n" + COLUMNS.stream().map(c -> '"' + notice.getOrDefault(c, "") + '"')
                .collect(Collectors.joining(",")) + "\n").getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * Builds a one-paragraph .docx in memory, with a styles part, for use as an attachment.
     */
    private static byte[] docx(String text) throws Exception {
        try (XWPFDocument document = new XWPFDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            document.createStyles();
            document.createParagraph().createRun().setText(text);
            document.write(out);
            return out.toByteArray();
        }
    }

    /** Puts a dataset or an attachment into the fetcher (servers.OpportunitiesFetcherServer). */
    private static void fetcher(String path, byte[] body) throws Exception {
        // The base URL comes from the system property opportunitiesFetcher.baseUrl. Each body is a
        // PUT under /api/v1/sources with a bearer header, and anything but 200 fails the test at
        // once.
        HttpResponse<Void> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(
                System.getProperty("opportunitiesFetcher.baseUrl") + "/api/v1/sources" + path))
                .header("Authorization", "Bearer test").PUT(HttpRequest.BodyPublishers.ofByteArray(body)).build(),
                HttpResponse.BodyHandlers.discarding());
        assertThat(response.statusCode()).isEqualTo(200);
    }

    /**
     * Calls once, then up to 60 more times at 500 ms, about 30 seconds, until done holds. It
     * answers the last result either way, so the caller's assertion reports any timeout.
     */
    private static JsonNode poll(Supplier<JsonNode> call, Predicate<JsonNode> done) throws InterruptedException {
        JsonNode answer = call.get();
        for (int i = 0; i < 60 && !done.test(answer); i++) {
            Thread.sleep(500);
            answer = call.get();
        }
        return answer;
    }
}
