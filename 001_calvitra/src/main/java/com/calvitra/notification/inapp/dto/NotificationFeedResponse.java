package com.calvitra.notification.inapp.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/** One page of the workspace notification feed plus its pagination state, as returned by the controller. */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class NotificationFeedResponse {

    /** The page content. */
    private List<NotificationResponse> notifications;
    /** The offset this page was requested at. */
    private int offset;
    /** The page size this response was built for. */
    private int pageSize;
    /** Whether another page may exist. */
    private boolean hasMore;
}
