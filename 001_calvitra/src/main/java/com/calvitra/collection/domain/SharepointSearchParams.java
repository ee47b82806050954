package com.calvitra.collection.domain;

import com.calvitra.docrepostarter.responses.Site;

import java.time.OffsetDateTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A SharePoint search: the filters, the paging, the pinned sites it is limited to and the caller's
 * tokens.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SharepointSearchParams {
    private List<Site> pinnedSites;
    private String search;
    private OffsetDateTime dateFrom;
    private OffsetDateTime dateTo;
    private String authorName;
    private List<String> tags;
    private List<String> itemTypes;
    private String offset;
    private Integer limit;
    private Integer workspaceId;
    private String username;
    private String accessToken;
    private String refreshToken;
}
