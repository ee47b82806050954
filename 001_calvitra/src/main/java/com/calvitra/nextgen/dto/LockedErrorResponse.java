package com.calvitra.nextgen.dto;

import java.util.List;

/**
 * Error response carrying a message and the list of items locked by other users.
 */
public record LockedErrorResponse(
    String message,
    List<LockedItem> lockedItems
) {
}
