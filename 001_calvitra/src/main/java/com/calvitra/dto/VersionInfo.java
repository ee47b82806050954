package com.calvitra.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * DTO for version information.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class VersionInfo {
    
    /**
     * Version.
     */
    private String version;
    
    /**
     * Build number.
     */
    private String buildNumber;
    
    /**
     * Git commit hash.
     */
    private String gitCommit;
    
    /**
     * About Box formatted string.
     */
    private String aboutBoxInfo;
}
