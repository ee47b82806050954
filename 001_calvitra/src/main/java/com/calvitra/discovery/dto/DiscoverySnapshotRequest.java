/*
 * Wraps a snapshot to be stored in a folder, and @Valid makes the nested SnapshotRequest's own
 * constraints run as well.
 */
package com.calvitra.discovery.dto;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Positive;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DiscoverySnapshotRequest {

    @NotNull(message = "cannot be null")
    @Positive(message = "has to be bigger than 0")
    private int folderId;

    @Valid
    @NotNull(message = "cannot be null")
    private SnapshotRequest snapshot;

}
