/*
 * Creates, reads, lists and deletes saved discovery snapshots for a folder, passing the work to
 * SnapshotRepository and shaping entities into DiscoverySnapshotResponse objects. Creation first
 * checks that the name is unused in the folder. It then stamps the current user as author from the
 * request context, saves, and sends a snapshot-created user event. Single reads return every
 * response field, while folder or document listings return only the name, author and dates.
 */
package com.calvitra.discovery.service;

import com.calvitra.common.ContextManagerService;
import com.calvitra.discovery.entity.DiscoverySnapshot;
import com.calvitra.discovery.repository.SnapshotRepository;
import com.calvitra.exception.DiscoverySnapshotException;
import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.response.DiscoverySnapshotResponse;
import com.calvitra.utils.CommonUtils;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class SnapshotService {

  private final ContextManagerService contextManagerService;
  private final IntercomService intercomService;
  private final SnapshotRepository snapshotRepository;

  public SnapshotService(ContextManagerService contextManagerService, IntercomService intercomService,
      SnapshotRepository snapshotRepository) {
    this.contextManagerService = contextManagerService;
    this.intercomService = intercomService;
    this.snapshotRepository = snapshotRepository;
  }

  public DiscoverySnapshotResponse addDiscoverySnapshot(int folderId, DiscoverySnapshot discoverySnapshot)
      throws DiscoverySnapshotException {
    // The name check runs before saving, so a duplicate raises a 409 conflict and nothing is
    // stored or sent. Any author supplied by the caller is replaced by the context username.
    validateSnapshotName(folderId, discoverySnapshot.getName());

    discoverySnapshot.setAuthor(contextManagerService.getContext().getUsername());
    DiscoverySnapshot snapshot = snapshotRepository.addDiscoverySnapshot(folderId, discoverySnapshot);

    // The event is sent only after the repository call returns, and it is timestamped with the
    // current time.
    intercomService.sendUserEvent(contextManagerService.getContext().getUsername(),
        IntercomEvents.SNPSHTCRT.toString(),
        new Date());

    return convertDiscoverySnapshotToDiscoverySnapshotResponse(snapshot);
  }

  public DiscoverySnapshotResponse getDiscoverySnapshot(int folderId, String pkName) throws SQLException {
    // Last-used is updated before the snapshot is read. This happens even when the read then finds
    // nothing and null is returned to the caller.
    snapshotRepository.updateDiscoverySnapshotLastUsed(folderId, pkName);

    DiscoverySnapshot discoverySnapshot = snapshotRepository.getDiscoverySnapshot(folderId, pkName);
    if (discoverySnapshot == null) {
      return null;
    }

    return convertDiscoverySnapshotToDiscoverySnapshotResponse(discoverySnapshot);
  }

  public List<DiscoverySnapshotResponse> getDiscoverySnapshots(int folderId, Integer docId) {

	// The list starts empty, so a SQLException, which is logged rather than thrown, yields an
	// empty list instead of an error.
	List<DiscoverySnapshot> snapshots = Collections.emptyList();
    try {
      // docId must not be null because it is unboxed here. A positive id lists snapshots for that
      // document, while 0 or a negative id lists all snapshots in the folder.
      if (docId > 0) {
        snapshots = snapshotRepository.getAllDiscoverySnapshotForDocument(folderId, docId);
      } else {
    	 snapshots = snapshotRepository.getAllDiscoverySnapshotForFolder(folderId);
      }
    } catch (SQLException e) {
      log.error(CommonUtils.getStackTrace(e));
    }

    return snapshots.stream()
               .map(this::convertToSimpleDiscoverySnapshotResponse)
               .collect(Collectors.toList());
  }

  public void deleteDiscoverySnapshot(int folderId, String pkName) {
    snapshotRepository.deleteDiscoverySnapshot(folderId, pkName);
  }

  public DiscoverySnapshotResponse convertDiscoverySnapshotToDiscoverySnapshotResponse(DiscoverySnapshot discoverySnapshot) {

    DiscoverySnapshotResponse discoverySnapshotResponse = new DiscoverySnapshotResponse();
    discoverySnapshotResponse.setName(discoverySnapshot.getName());
    discoverySnapshotResponse.setCheckedDocuments(discoverySnapshot.getCheckedDocuments());
    discoverySnapshotResponse.setExpandedGroups(discoverySnapshot.getExpandedGroups());
    discoverySnapshotResponse.setShowAll(discoverySnapshot.isShowAll());
    discoverySnapshotResponse.setAuthor(discoverySnapshot.getAuthor());
    discoverySnapshotResponse.setCreationDate(discoverySnapshot.getCreationDate());
    discoverySnapshotResponse.setLastUsed(discoverySnapshot.getLastUsed());
    discoverySnapshotResponse.setSearchTerm(discoverySnapshot.getSearchTerm());
    discoverySnapshotResponse.setDiscoveryFilter(discoverySnapshot.getDiscoveryFilter());
    discoverySnapshotResponse.setDiscoveryFilterDocumentId(discoverySnapshot.getDiscoveryFilterDocumentId());

    return discoverySnapshotResponse;
  }

  /**
   * Leaves the documents, groups, show-all, search term and filter fields unset, so listings carry
   * only identifying data.
   */
  public DiscoverySnapshotResponse convertToSimpleDiscoverySnapshotResponse(DiscoverySnapshot discoverySnapshot) {
    DiscoverySnapshotResponse discoverySnapshotResponse = new DiscoverySnapshotResponse();
    discoverySnapshotResponse.setName(discoverySnapshot.getName());
    discoverySnapshotResponse.setAuthor(discoverySnapshot.getAuthor());
    discoverySnapshotResponse.setCreationDate(discoverySnapshot.getCreationDate());
    discoverySnapshotResponse.setLastUsed(discoverySnapshot.getLastUsed());
    return discoverySnapshotResponse;
  }

  private void validateSnapshotName(int folderId, String snapshotName) throws DiscoverySnapshotException {
    // Any count above zero means the name is already used in this folder, which is reported with
    // HTTP 409.
    long count = snapshotRepository.getCountDiscoverySnapshotNames(folderId, snapshotName);
    if (count > 0) {
      throw new DiscoverySnapshotException("Snapshot name " + snapshotName + " already exists",
          HttpStatus.CONFLICT.value());
    }
  }

}
