/*
 * Drives eBuy ingestion from both sides: the workspace user turns eBuy on and reads the
 * workspace's generated mailbox, and a system admin points the cloud inbound email settings at the
 * Graph server whose URL is in GRAPH. Two mails are posted into that mailbox, the Quartz poller
 * job is triggered by hand, and the user's search then waits for one opportunity. The test checks
 * the parsed details, that another workspace's user can't track the request while the owner can,
 * and that disabling the settings clears the stored Graph URL.
 */
package com.calvitra.ebuy;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvitra.ProgramTest;
import com.calvitra.config.CloudInboundEmailPollerConfig;
import com.calvitra.featureflag.FeatureFlagService;
import com.fasterxml.jackson.databind.JsonNode;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * eBuy RFQ mails reach the workspace's generated mailbox (Microsoft Graph, stand-in servers.GraphServer); the
 * cloud poller turns those from the eBuy sender into eBuy opportunities, which the workspace searches and tracks.
 */
class EbuyInboundEmailTest extends ProgramTest {

    /**
     * Started once when the class loads; the returned base URL serves as graphUrl, as
     * sharepointUrl and as the target of deliver.
     */
    private static final String GRAPH = servers.GraphServer.start(0);

    @Autowired
    private Scheduler scheduler;

    @Autowired
    private FeatureFlagService featureFlagService;

    @Test
    void rfqMailFromEbuyBecomesATrackedOpportunity() throws Exception {
        // The ingest-ebuy-opp flag is forced on for the run.
        featureFlagService.setOverride("ingest-ebuy-opp", true, "test");
        Session user = workspaceUser();
        String mailbox = json(user.get("/integration/cloud/settings").getBody()).path("eBuy").path("genEmail").asText();
        user.postJson("/integration/cloud/settings/ebuy", Map.of("enabled", true));
        user.postJson("/integration/cloud/settings/ebuy/adminEmail", Map.of("email", "bids@example.com"));

        Session admin = systemAdmin();
        // A mutable copy, so the mailbox can be added once it is known.
        Map<String, Object> settings = new HashMap<>(Map.of("enabled", true, "protocol", "graph", "acceptUnregistered", false,
                "graphTenant", "tenant", "graphClientId", "client", "password", "secret", "graphUrl", GRAPH, "sharepointUrl", GRAPH));
        settings.put("mailboxUsername", mailbox);
        // With the mailbox still empty, the settings check answers with a message containing "is
        // invalid"; after the two deliveries it answers 200.
        assertThat(admin.postJson("/ebuy/cloud/inboundEmail/test", settings).getBody()).contains("is invalid");
        // Only the first mail comes from the sender the poller accepts; the second, with its own
        // request id, must stay out of the results.
        deliver(mailbox, "rfq@localhost", "RFQ1700001", "Bridge inspection services");
        deliver(mailbox, "someone@example.com", "RFQ1700002", "Not from eBuy");
        assertThat(admin.postJson("/ebuy/cloud/inboundEmail/test", settings).getStatusCode().value()).isEqualTo(200);
        admin.postJson("/ebuy/cloud/inboundEmail", settings);
        assertThat(json(admin.get("/ebuy/cloud/inboundEmail").getBody()).path("graphUrl").asText()).isEqualTo(GRAPH);

        // Runs the poller now rather than on its schedule, then polls the summary up to 40 times,
        // 250 ms apart, until it reads "1".
        scheduler.triggerJob(JobKey.jobKey(CloudInboundEmailPollerConfig.JOB_NAME));
        for (int i = 0; i < 40 && !"1".equals(user.postJson("/nextgen/opportunitySearch/ebuy/summary", Map.of()).getBody()); i++) {
            Thread.sleep(250);
        }
        JsonNode found = json(user.postJson("/nextgen/opportunitySearch/ebuy", Map.of("keywords", "inspection")).getBody());
        // containsExactly shows the mail from the other sender was not ingested.
        assertThat(found.findValuesAsText("requestId")).containsExactly("RFQ1700001");
        JsonNode details = json(user.get("/nextgen/opportunitySearch/ebuy/RFQ1700001").getBody());
        // The agency and the vehicle come from the mail: the third line of its buyer cell and the
        // end of its subject.
        assertThat(details.path("departmentAgency").asText()).isEqualTo("Department of Energy");
        assertThat(details.path("vehicleName").asText()).isEqualTo("GS-35F-0001X");

        // The request reached this workspace alone: another workspace's user can't track it.
        Session other = otherWorkspaceUser(admin);
        assertThat(other.get("/nextgen/opportunitySearch/ebuy/track?requestId=RFQ1700001").getStatusCode().is2xxSuccessful()).isFalse();

        // Tracking answers with the new opportunity's id, and that entity carries the mail's
        // title.
        String opportunityId = user.get("/nextgen/opportunitySearch/ebuy/track?requestId=RFQ1700001").getBody();
        assertThat(json(user.get("/nextgen/entity/" + opportunityId).getBody()).path("title").asText())
                .isEqualTo("Bridge inspection services");

        // Saving only enabled false leaves no Graph URL stored, so it reads back as JSON null.
        admin.postJson("/ebuy/cloud/inboundEmail", Map.of("enabled", false));
        assertThat(json(admin.get("/ebuy/cloud/inboundEmail").getBody()).path("graphUrl").isNull()).isTrue();
    }

    /** An eBuy notification mail of one request row, put into the Graph mailbox. */
    private static void deliver(String mailbox, String sender, String requestId, String title) throws Exception {
        // One header row and one request row; the Posted / Buyer cell packs the posted time,
        // buyer, agency and office with <br> between them.
        String table = "<table border=\"1\"><tr><th>ID</th><th>Status</th><th>Posted / Buyer</th><th>Due</th><th>Title</th></tr>"
                + "<tr><td>" + requestId + "</td><td>New Request</td><td>12/01/2030 10:00 AM EST<br>Jane Buyer<br>Department of Energy"
                + "<br>Office of Science</td><td>12/20/2030 02:00 PM EST</td><td>" + title + "</td></tr></table>";
        Map<String, Object> mail = Map.of("subject", "eBuy RFQ notification - GS-35F-0001X",
                "from", Map.of("emailAddress", Map.of("address", sender)),
                "toRecipients", List.of(Map.of("emailAddress", Map.of("address", mailbox))),
                "body", Map.of("contentType", "html", "content", table));
        // The mail is POSTed as JSON to the server's Inbox path for the mailbox, and the response
        // is discarded without a check.
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(GRAPH + "/v1.0/users/" + mailbox + "/mailFolders/Inbox/messages"))
                .POST(HttpRequest.BodyPublishers.ofString(write(mail))).build(), HttpResponse.BodyHandlers.discarding());
    }
}
