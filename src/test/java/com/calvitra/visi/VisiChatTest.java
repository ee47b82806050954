/*
 * Enables the workspace's AI settings, posts prompts to /visi/chat and reads the whole server-sent
 * event stream back as one string, checking the event names it carries. The second case sends an
 * answer list holding a single null. It expects the clarification questions again, with no error
 * event.
 */
package com.calvitra.visi;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Map;

import com.calvitra.ProgramTest;

import org.junit.jupiter.api.Test;

/** VISI chat through its controller: the clarifier's questions come from the model's structured answer. */
class VisiChatTest extends ProgramTest {

    @Test
    void chatStreamsTheClarifierQuestionsAndCompletes() {
        Session user = workspaceUser();
        // Each assertTrue passes the full event text as its failure message, so a failing run
        // shows the whole stream.
        user.postJson("/genAiSettings/cloud/ai/save", Map.of("enabled", true, "ragEnabled", true));
        String events = user.postJson("/visi/chat", Map.of("userPrompt", "Summarise the cloud migration plan. It needs security controls.")).getBody();
        assertTrue(events.contains("event:visi-chat-clarification-event"), events);
        assertTrue(events.contains("Summarise the cloud migration plan."), events);
        assertTrue(events.contains("event:complete"), events);
    }

    @Test
    void anEmptyClarificationAnswerEntryCountsAsNoRound() {
        Session user = workspaceUser();
        user.postJson("/genAiSettings/cloud/ai/save", Map.of("enabled", true, "ragEnabled", true));
        String events = user.postJson("/visi/chat", Map.of("userPrompt", "Summarise the cloud migration plan.",
                "clarificationAnswers", Collections.singletonList(null))).getBody();
        assertFalse(events.contains("event:visi-chat-error-event"), events);
        assertTrue(events.contains("event:visi-chat-clarification-event"), events);
    }
}
