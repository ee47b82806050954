/*
 * Drives the server-sent event stream end to end. The owner's session cookie opens a raw HTTP
 * connection for a random flow id, and the response is then read line by line. Each server call
 * must produce the next event in order: a broadcast to the flow, a heartbeat round, then a
 * persisted message that the poller delivers. Signing out must then end the stream.
 */
package com.calvitra.sse.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.Map;
import java.util.UUID;

import com.calvitra.notification.CollaborationTest;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** Live updates: a client opens the event stream and sees the program's messages arrive. */
class SseStreamTest extends CollaborationTest {

    @Autowired
    private EnhancedSseService enhancedSseService;

    @Autowired
    private SsePollerService ssePollerService;

    @Test
    void flowMessagesHeartbeatsAndPolledMessagesReachTheClientUntilItSignsOut() throws Exception {
        Session owner = team().owner();
        // Only the name=value part of the JSESSIONID cookie is kept, by cutting at the first
        // semicolon, so cookie attributes are not sent back; orElseThrow fails the test if sign-in
        // set no session cookie.
        String cookie = owner.lastResponse.getHeaders().get("Set-Cookie").stream()
                .filter(c -> c.startsWith("JSESSIONID=")).findFirst().orElseThrow().split(";")[0];
        String flowId = UUID.randomUUID().toString();
        HttpURLConnection stream = (HttpURLConnection) URI.create("http://localhost:" + port
                + "/document/queue/stream/connect?flowId=" + flowId).toURL().openConnection();
        stream.setRequestProperty("Cookie", cookie);
        // The ten-second read timeout makes a missing event fail with an exception instead of
        // blocking forever in readLine.
        stream.setReadTimeout(10_000);
        try (BufferedReader events = new BufferedReader(new InputStreamReader(stream.getInputStream()))) {
            assertEquals("event:connected", nextEvent(events));

            enhancedSseService.broadcastToFlow(flowId, "progress", Map.of("done", 1));
            assertEquals("event:progress", nextEvent(events));
            // In a broadcast event an id line comes before the data line. If the next line is not
            // an id line, null is compared and the assertion fails.
            assertEquals("data:{\"done\":1}", events.readLine().startsWith("id:") ? events.readLine() : null);

            enhancedSseService.sendHeartbeats();
            assertEquals("event:heartbeat", nextEvent(events));

            // A message saved for this connection but not sent (as another instance does) is
            // delivered by the poller.
            enhancedSseService.persistMessage(null, "polled", Map.of("done", 2), flowId, null);
            ssePollerService.pollForUndeliveredMessages();
            assertEquals("event:polled", nextEvent(events));
            assertTrue(events.readLine().startsWith("id:"));

            // Signing out ends the session, and with it the user's streams.
            owner.post("/logout", Map.of());
            // nextEvent returns null only when readLine reaches the end of the stream, so this
            // checks that the server closed the connection.
            assertNull(nextEvent(events));
        } finally {
            stream.disconnect();
        }
    }

    /**
     * Reads and discards lines until one starts with "event:", skipping data, id and blank lines,
     * and returns that line, or null at end of stream.
     */
    private static String nextEvent(BufferedReader events) throws Exception {
        String line;
        while ((line = events.readLine()) != null && !line.startsWith("event:")) {
            // skip the rest of the previous event
        }
        return line;
    }
}
