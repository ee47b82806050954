package com.calvitra.queue.domain;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Builder;
import lombok.Getter;

/**
 * Value object containing all recipients who should receive notifications.
 */
@Builder
@Getter
public class NotificationRecipients {

    /**
     * User who triggered the file uploads
     */
    private final String initiatorUserId;

    /**
     * User who owns/manages the collection
     */
    private final String collectionOwnerUserId;

    /**
     * Additional recipients
     */
    @Builder.Default
    private final Set<String> additionalRecipientIds = new HashSet<>();

    /**
     * Get all unique recipient user IDs across all categories.
     * Filters out null/empty values.
     */
    public Set<String> getAllRecipientIds() {
        // A set keeps one copy of an id that is both initiator and owner, as in forSingleUser.
        Set<String> allRecipients = new HashSet<>();

        if (initiatorUserId != null) {
            allRecipients.add(initiatorUserId);
        }
        if (collectionOwnerUserId != null) {
            allRecipients.add(collectionOwnerUserId);
        }
        // Passing null explicitly to the builder for this field makes this line throw.
        if (!additionalRecipientIds.isEmpty()) {
            allRecipients.addAll(additionalRecipientIds);
        }

        // Blank ids such as "  " are dropped, but kept ids are not trimmed, so " bob" and "bob"
        // both remain.
        return allRecipients.stream()
            .filter(id -> id != null && !id.trim().isEmpty())
            .collect(Collectors.toSet());
    }

    /**
     * Check if there are any valid recipients
     */
    public boolean hasRecipients() {
        // The full set is rebuilt on every call.
        return !getAllRecipientIds().isEmpty();
    }

    /**
     * Create a single-recipient notification object.
     * The given user is both initiator and owner.
     */
    public static NotificationRecipients forSingleUser(String userId) {
        // A null or blank userId gives an object whose hasRecipients is false.
        return NotificationRecipients.builder()
            .initiatorUserId(userId)
            .collectionOwnerUserId(userId)
            .build();
    }
}
