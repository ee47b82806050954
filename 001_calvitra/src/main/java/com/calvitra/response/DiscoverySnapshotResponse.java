/*
 * Carries a saved discovery view back to the client: checked documents, expanded groups, search
 * term and filter, with author and timing. NON_EMPTY leaves null and empty fields out of the JSON.
 */
package com.calvitra.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.calvitra.discovery.enums.DiscoveryFilter;
import com.calvitra.entity.ExpandedGroupsSnapshot;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@JsonInclude(Include.NON_EMPTY)
@Getter
@Setter
public class DiscoverySnapshotResponse {
  private String name;
  private List<Integer> checkedDocuments;
  private List<ExpandedGroupsSnapshot> expandedGroups;
  private Boolean showAll;
  private String author;
  /**
   * Held as text, while its setter below takes a LocalDateTime and converts it, so the value is
   * always in ISO form.
   */
  private String creationDate;
  private String lastUsed;
  private String searchTerm;
  private DiscoveryFilter discoveryFilter;
  private Integer discoveryFilterDocumentId;

  /**
   * A null argument leaves any earlier value untouched rather than clearing it; otherwise
   * LocalDateTime.toString stores a form such as yyyy-MM-ddTHH:mm:ss.
   */
  public void setCreationDate(final LocalDateTime creationDate) {
    if(creationDate != null) {
      this.creationDate = creationDate.toString();
    }
  }

  public void setLastUsed(final LocalDateTime lastUsed) {
    if(lastUsed != null) {
      this.lastUsed = lastUsed.toString();
    }
  }
}
