/*
 * Plain mutable data holder whose getters and setters Lombok generates for every field; it carries
 * checked document ids, expanded groups, a search term and a discovery filter, along with author
 * and timestamps.
 */
package com.calvitra.discovery.entity;

import com.calvitra.discovery.enums.DiscoveryFilter;
import com.calvitra.entity.ExpandedGroupsSnapshot;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DiscoverySnapshot {

    private String name;
    private List<Integer> checkedDocuments;
    private List<ExpandedGroupsSnapshot> expandedGroups;
    private boolean showAll;
    /**
     * Defaults to -1 rather than null when no document id is set.
     */
    private Integer documentId = -1;
    private String author;
    private LocalDateTime creationDate;
    private LocalDateTime lastUsed;
    private String searchTerm;
    private DiscoveryFilter discoveryFilter;
    private Integer discoveryFilterDocumentId;

}
