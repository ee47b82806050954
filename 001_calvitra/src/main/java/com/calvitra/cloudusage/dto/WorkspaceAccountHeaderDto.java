/*
 * Immutable header values describing one workspace account: its name, active and expiry state,
 * licence type, licence seats and usage, last activity and sign-in count.
 */
package com.calvitra.cloudusage.dto;

import java.time.LocalDate;
import java.time.OffsetDateTime;

public record WorkspaceAccountHeaderDto(String workspaceName, boolean active, String licenseType,
                                        int totalLicenses, int licensesUsed,
                                        LocalDate expiryDate, boolean expired,
                                        boolean internalOnly,
                                        OffsetDateTime lastActive,
                                        int signInCount) {}
