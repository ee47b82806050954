/*
 * Creates, reads, lists and deletes named discovery snapshots under /snapshot, handing each
 * operation to SnapshotService. A snapshot is addressed by its folder ID plus its name. Adding a
 * snapshot converts the request's snapshot DTO to the domain form first. With a single constructor
 * and no @Autowired, Spring injects SnapshotService through that constructor.
 */
package com.calvitra.discovery.controller;

import com.calvitra.discovery.dto.DiscoverySnapshotRequest;
import com.calvitra.discovery.service.SnapshotService;
import com.calvitra.exception.DiscoverySnapshotException;
import com.calvitra.response.DiscoverySnapshotResponse;

import jakarta.validation.Valid;

import java.sql.SQLException;
import java.util.List;

import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/snapshot")
public class SnapshotController {

	private final SnapshotService snapshotService;
	
	public SnapshotController(SnapshotService snapshotService) {
		this.snapshotService =  snapshotService;
	}
	
	@PostMapping
	public ResponseEntity<DiscoverySnapshotResponse> addSnapshot(
			@Valid @RequestBody DiscoverySnapshotRequest discoverySnapshotRequest) throws DiscoverySnapshotException {

		// The DTO is converted here, so the service only ever receives the domain snapshot object.
		DiscoverySnapshotResponse newDiscoverySnapshot = snapshotService.addDiscoverySnapshot(
				discoverySnapshotRequest.getFolderId(), 
				discoverySnapshotRequest.getSnapshot().toDiscoverySnapshot());
		return ResponseEntity.ok(newDiscoverySnapshot);
		
	}
	
	@GetMapping
	public ResponseEntity<DiscoverySnapshotResponse> getSnapshot(@RequestParam int folderId,
			@RequestParam String snapshotName) throws SQLException {
		
		// Returns 200 with whatever the service returns; this method does no not-found handling of
		// its own.
		DiscoverySnapshotResponse discoverySnapshotResponse = snapshotService.getDiscoverySnapshot(folderId, snapshotName);															
		return ResponseEntity.ok(discoverySnapshotResponse);
		
	}
	
	@DeleteMapping
	public ResponseEntity<Object> deleteSnapshot(@RequestParam String snapshotName,
			@RequestParam Integer folderId) {
			
		// Delete answers 202 with an empty body without checking any result, and the service takes
		// folderId before snapshotName, the reverse of the parameter order.
		snapshotService.deleteDiscoverySnapshot(folderId, snapshotName);
		return ResponseEntity.accepted().build();

	}
	
	@GetMapping("/all")
	public ResponseEntity<List<DiscoverySnapshotResponse>> getAllSnapshots(@RequestParam int folderId,
			@RequestParam(defaultValue = "-1") Integer documentId)  {

		// documentId falls back to -1 when omitted and is forwarded unchanged, so the service
		// decides how -1 is treated.
		List<DiscoverySnapshotResponse> snapshots = snapshotService.getDiscoverySnapshots(folderId, documentId);

		return ResponseEntity.ok(snapshots);
	}
}
