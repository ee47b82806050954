package com.calvitra.nextgen.assignee.dto;

/**
 * Pairs an outline item with the workspace user assigned as its owner.
 */
public record OutlineItemOwnerAssignment(int outlineItemId, int workspaceUserId) {}
