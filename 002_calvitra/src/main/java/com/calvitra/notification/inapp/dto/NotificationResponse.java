/*
 * Carries one notification to clients as a mutable Lombok bean with getters, setters, a builder
 * and both empty and all-argument constructors, ready for JSON serialization by Jackson.
 */
package com.calvitra.notification.inapp.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.calvitra.notification.inapp.NotificationCategory;
import com.calvitra.notification.inapp.NotificationType;

import java.time.OffsetDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class NotificationResponse {
    private int id;
    private NotificationType type;
    private NotificationCategory category;
    private String entityType;
    private String entityTypeLabel;
    private int entityId;
    /**
     * These two use boxed types so they can be null, whereas the int fields default to 0 when
     * unset.
     */
    private Integer documentId;
    private Integer actorUserId;
    private boolean systemEvent;
    private String message;
    private String messagePre;
    private String messageStrong;
    private String messagePost;
    private String actorName;
    private String entityTitle;
    private String targetRef;
    private boolean targetMissing;
    private boolean targetArchived;
    private boolean read;
    /**
     * Shape STRING makes Jackson write these timestamps as text rather than as a number.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private OffsetDateTime readAt;
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private OffsetDateTime createdAt;
}
