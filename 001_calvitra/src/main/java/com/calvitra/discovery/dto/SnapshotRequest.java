/*
 * Validates a client's snapshot of discovery view state and turns it into a DiscoverySnapshot
 * entity. toDiscoverySnapshot hands each scalar and list field to the matching setter and builds
 * the expanded groups through a private helper. That helper maps every
 * ExpandedGroupsSnapshotRequest through its own conversion method.
 */
package com.calvitra.discovery.dto;

import com.calvitra.discovery.entity.DiscoverySnapshot;
import com.calvitra.discovery.enums.DiscoveryFilter;
import com.calvitra.entity.ExpandedGroupsSnapshot;
import com.calvitra.request.ExpandedGroupsSnapshotRequest;
import com.calvitra.request.annotation.Trim;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.Pattern;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SnapshotRequest {

    @Trim
    @NotBlank
    @Pattern(regexp = "[a-zA-Z0-9\\-()+. ]*", message = "Snapshot name must only contain alphanumeric characters and following special characters: ()+-.")
    private String name;

    /**
     * NotEmpty rejects both a null list and one with no elements, so at least one checked document
     * id must be sent.
     */
    @NotEmpty
    private List<Integer> checkedDocuments;

    /**
     * No NotNull here; toExpandedGroupsSnapshots treats a null list as empty during
     * conversion.
     */
    private List<ExpandedGroupsSnapshotRequest> expandedGroups;

    private boolean showAll;

    /**
     * Defaults to -1 when the client omits it, and that value is copied into the entity unchanged.
     */
    private int documentId = -1;

    private String searchTerm;

    private DiscoveryFilter discoveryFilter;
    private Integer discoveryFilterDocumentId;

    public DiscoverySnapshot toDiscoverySnapshot() {
        DiscoverySnapshot snapshot = new DiscoverySnapshot();
        snapshot.setName(name);
        snapshot.setCheckedDocuments(checkedDocuments);
        snapshot.setShowAll(showAll);
        snapshot.setDocumentId(documentId);
        // Expanded groups are the only field converted here; the other fields, including a null
        // search term or filter, go to their setters as they are.
        snapshot.setExpandedGroups(toExpandedGroupsSnapshots());
        snapshot.setSearchTerm(searchTerm);
        snapshot.setDiscoveryFilter(discoveryFilter);
        snapshot.setDiscoveryFilterDocumentId(discoveryFilterDocumentId);
        return snapshot;
    }

    /**
     * A null or empty expandedGroups yields an empty result.
     */
    private List<ExpandedGroupsSnapshot> toExpandedGroupsSnapshots() {
        if (expandedGroups == null) {
            return new ArrayList<>();
        }
        // Collectors.toList yields a new list of the same size and order, so an empty input gives
        // an empty result too.
        return expandedGroups.stream()
                .map(ExpandedGroupsSnapshotRequest::toExpandedGroupsSnapshot)
                .collect(Collectors.toList());
    }
}
