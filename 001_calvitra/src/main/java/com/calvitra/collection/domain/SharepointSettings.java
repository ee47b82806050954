package com.calvitra.collection.domain;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * SharePoint connection settings, stored as JSON in sharepoint_settings.settings.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SharepointSettings {
    private Boolean sharepointEnabled;
    /** Microsoft login URL; blank means the configured default. */
    private String sharepointUrl;
    private String tenantId;
    private String clientId;
    private String clientSecret;
    private String siteUrl;
    private String redirectUrl;
}
