/*
 * Holds message text keyed by MessageType, with DEFAULT as the entry read by defaultMessage.
 */
package com.calvitra.entity;

import static com.calvitra.enums.MessageType.DEFAULT;

import com.calvitra.enums.MessageType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

public class EventMessage {

    private Map<MessageType, String> messages;

    private EventMessage() {
    }

    public EventMessage(String defaultMessage) {
        this.messages = new HashMap<>();
        this.messages.put(DEFAULT, defaultMessage);
    }

    /**
     * Collectors.toMap throws IllegalStateException on a repeated type and NullPointerException on
     * a null text.
     */
    public EventMessage(MessageEntry<MessageType, String>... msgs) {
        this.messages = Arrays.stream(msgs).collect(Collectors.toMap(MessageEntry::getKey, MessageEntry::getValue));
    }

    /**
     * Returns null when no DEFAULT entry was supplied.
     */
    public String defaultMessage() {
        return messages.get(DEFAULT);
    }

    public Map<MessageType, String> allMessages() {
        return messages;
    }

}
