/*
 * Holds one row of the OAuth2 registered-client table as a mutable jOOQ record of 13 columns, each
 * reached by its fixed position 0 to 12 through a typed getter and setter. Most columns are
 * strings, including the multi-valued lists and both settings groups, which are stored already
 * encoded; positions 2 and 4 hold LocalDateTime times. A record is created empty, from all 13
 * values, or from the matching POJO, and key() narrows the inherited key to one String column.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.Oauth2RegisteredClient;

import java.time.LocalDateTime;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({"all", "unchecked", "rawtypes", "this-escape"})
public class Oauth2RegisteredClientRecord extends UpdatableRecordImpl<Oauth2RegisteredClientRecord> {

    private static final long serialVersionUID = 1L;

    
    public void setId(String value) {
        set(0, value);
    }

    
    public String getId() {
        return (String) get(0);
    }

    
    public void setClientId(String value) {
        set(1, value);
    }

    
    public String getClientId() {
        return (String) get(1);
    }

    
    public void setClientIdIssuedAt(LocalDateTime value) {
        set(2, value);
    }

    
    public LocalDateTime getClientIdIssuedAt() {
        // Returns the stored LocalDateTime as it is; it has no zone, so its meaning depends on the
        // clock the writer used.
        return (LocalDateTime) get(2);
    }

    
    public void setClientSecret(String value) {
        set(3, value);
    }

    
    // Returns the column exactly as stored; this record does no encoding or decoding on it.
    public String getClientSecret() {
        return (String) get(3);
    }

    
    public void setClientSecretExpiresAt(LocalDateTime value) {
        set(4, value);
    }

    
    public LocalDateTime getClientSecretExpiresAt() {
        return (LocalDateTime) get(4);
    }

    
    public void setClientName(String value) {
        set(5, value);
    }

    
    public String getClientName() {
        return (String) get(5);
    }

    
    // Positions 6 to 10 each hold several values packed into one string; this record neither
    // splits nor joins them, so the separator is set by the callers that read and write them.
    public void setClientAuthenticationMethods(String value) {
        set(6, value);
    }

    
    public String getClientAuthenticationMethods() {
        return (String) get(6);
    }

    
    public void setAuthorizationGrantTypes(String value) {
        set(7, value);
    }

    
    public String getAuthorizationGrantTypes() {
        return (String) get(7);
    }

    
    public void setRedirectUris(String value) {
        set(8, value);
    }

    
    public String getRedirectUris() {
        return (String) get(8);
    }

    
    public void setPostLogoutRedirectUris(String value) {
        set(9, value);
    }

    
    public String getPostLogoutRedirectUris() {
        return (String) get(9);
    }

    
    public void setScopes(String value) {
        set(10, value);
    }

    
    public String getScopes() {
        return (String) get(10);
    }

    
    // Positions 11 and 12 hold settings serialized into strings, and callers parse them.
    public void setClientSettings(String value) {
        set(11, value);
    }

    
    public String getClientSettings() {
        return (String) get(11);
    }

    
    public void setTokenSettings(String value) {
        set(12, value);
    }

    
    public String getTokenSettings() {
        return (String) get(12);
    }

    
    @Override
    public Record1<String> key() {
        // The primary key is a single String column, so the unchecked narrowing to Record1 is
        // correct only while the key definition stays that way.
        return (Record1) super.key();
    }

    
    public Oauth2RegisteredClientRecord() {
        super(Oauth2RegisteredClient.OAUTH2_REGISTERED_CLIENT);
    }

    
    // Parameters follow positions 0 to 12; the many adjacent String parameters can be swapped
    // without a compile error.
    public Oauth2RegisteredClientRecord(String id, String clientId, LocalDateTime clientIdIssuedAt, String clientSecret, LocalDateTime clientSecretExpiresAt, String clientName, String clientAuthenticationMethods, String authorizationGrantTypes, String redirectUris, String postLogoutRedirectUris, String scopes, String clientSettings, String tokenSettings) {
        super(Oauth2RegisteredClient.OAUTH2_REGISTERED_CLIENT);

        setId(id);
        setClientId(clientId);
        setClientIdIssuedAt(clientIdIssuedAt);
        setClientSecret(clientSecret);
        setClientSecretExpiresAt(clientSecretExpiresAt);
        setClientName(clientName);
        setClientAuthenticationMethods(clientAuthenticationMethods);
        setAuthorizationGrantTypes(authorizationGrantTypes);
        setRedirectUris(redirectUris);
        setPostLogoutRedirectUris(postLogoutRedirectUris);
        setScopes(scopes);
        setClientSettings(clientSettings);
        setTokenSettings(tokenSettings);
        // Clears the change flags the setters just set on NOT NULL columns that are still null, so
        // an insert leaves those columns out instead of writing null.
        resetChangedOnNotNull();
    }

    
    public Oauth2RegisteredClientRecord(com.calvitra.documentstore.db.tables.pojos.Oauth2RegisteredClient value) {
        super(Oauth2RegisteredClient.OAUTH2_REGISTERED_CLIENT);

        // A null POJO leaves an empty record with no changed fields.
        if (value != null) {
            setId(value.getId());
            setClientId(value.getClientId());
            setClientIdIssuedAt(value.getClientIdIssuedAt());
            setClientSecret(value.getClientSecret());
            setClientSecretExpiresAt(value.getClientSecretExpiresAt());
            setClientName(value.getClientName());
            setClientAuthenticationMethods(value.getClientAuthenticationMethods());
            setAuthorizationGrantTypes(value.getAuthorizationGrantTypes());
            setRedirectUris(value.getRedirectUris());
            setPostLogoutRedirectUris(value.getPostLogoutRedirectUris());
            setScopes(value.getScopes());
            setClientSettings(value.getClientSettings());
            setTokenSettings(value.getTokenSettings());
            resetChangedOnNotNull();
        }
    }
}
