/*
 * Read-only accessors for a document connector's site, tenant, client credentials, redirect URL
 * and scope.
 */
package com.calvitra.collection.connector;

public interface DocumentConfiguration {

    String getSharepointUrl();
    String getTenant();
    String getClientId();
    String getRedirectUrl();
    String getClientSecret();

    String getScope();
}
