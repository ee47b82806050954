/*
 * Supplies SharePoint connection settings by calling SharepointSettingsService on every getter
 * call, keeping no copy of the settings itself.
 */
package com.calvitra.collection.connector;

import com.calvitra.collection.domain.SharepointSettings;
import com.calvitra.collection.service.SharepointSettingsService;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class SharepointConfiguration implements DocumentConfiguration {

    /**
     * The scope is the site URL followed by this suffix; %20 is a URL-encoded space that separates
     * the two scope values.
     */
    public static final String SCOPE = "/.default%20offline_access";

    private final SharepointSettingsService sharepointSettingsService;

    @Override
    public String getSharepointUrl() {
        return getSharepointSettings().getSharepointUrl();
    }

    @Override
    public String getTenant() {
        return getSharepointSettings().getTenantId();
    }

    @Override
    public String getClientId() {
        return getSharepointSettings().getClientId();
    }

    @Override
    public String getRedirectUrl() {
        return getSharepointSettings().getRedirectUrl();
    }

    @Override
    public String getClientSecret() {
        return getSharepointSettings().getClientSecret();
    }

    @Override
    public String getScope() {
        // The scope is built from the site URL, not from the SharePoint URL that getSharepointUrl
        // returns.
        return getSharepointSettings().getSiteUrl() + SCOPE;
    }

    public SharepointSettings getSharepointSettings() {
        return sharepointSettingsService.getSharepointSettings();
    }
}
