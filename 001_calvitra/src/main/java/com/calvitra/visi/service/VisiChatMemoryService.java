/*
 * Keeps a short in-memory chat history per username, at most MAX_TURNS_PER_USER prompt and
 * response pairs, and returns it either as Spring AI messages or as plain text. The history lives
 * only in this instance's map. Each user's deque is locked while it is changed or read.
 */
package com.calvitra.visi.service;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.ai.chat.messages.AssistantMessage;
import org.springframework.ai.chat.messages.Message;
import org.springframework.ai.chat.messages.UserMessage;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class VisiChatMemoryService {

    /**
     * When an eleventh turn is appended the oldest one is dropped, so a user never holds more than
     * ten turns.
     */
    static final int MAX_TURNS_PER_USER = 10;

    private final Map<String, Deque<Turn>> conversations = new ConcurrentHashMap<>();

    public void appendTurn(String username, String userPrompt, String assistantResponse) {
        if (StringUtils.isBlank(username) || StringUtils.isBlank(userPrompt)) return;
        // Blank usernames or prompts are ignored. A null response is stored as an empty string, so
        // the history builders never see null.
        final String safeResponse = assistantResponse == null ? "" : assistantResponse;

        Deque<Turn> turns = conversations.computeIfAbsent(username, k -> new ArrayDeque<>());
        synchronized (turns) {
            turns.addLast(new Turn(userPrompt, safeResponse));
            while (turns.size() > MAX_TURNS_PER_USER) {
                turns.removeFirst();
            }
        }
        log.debug("Visi chat memory: appended turn for user='{}' (total turns={})", username, turns.size());
    }

    public List<Message> getHistoryMessages(String username) {
        Deque<Turn> turns = conversations.get(username);
        if (turns == null) return List.of();

        // Each turn becomes a user message followed by an assistant message, so ten turns give
        // twenty messages, oldest first.
        List<Message> messages = new ArrayList<>(turns.size() * 2);
        synchronized (turns) {
            for (Turn turn : turns) {
                messages.add(new UserMessage(turn.userPrompt()));
                messages.add(new AssistantMessage(turn.assistantResponse()));
            }
        }
        return messages;
    }

    public String getHistoryAsText(String username) {
        Deque<Turn> turns = conversations.get(username);
        if (turns == null) return "";

        StringBuilder sb = new StringBuilder();
        synchronized (turns) {
            for (Turn turn : turns) {
                sb.append("User: ").append(turn.userPrompt()).append('\n');
                sb.append("Assistant: ").append(turn.assistantResponse()).append('\n');
            }
        }
        return sb.toString();
    }

    /**
     * Removes the whole deque, so the next appendTurn starts a fresh history.
     */
    public void clear(String username) {
        conversations.remove(username);
    }

    private record Turn(String userPrompt, String assistantResponse) {}
}
