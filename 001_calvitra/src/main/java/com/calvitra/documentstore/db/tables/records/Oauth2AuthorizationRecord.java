/*
 * Holds one row of the OAuth2 authorization table as a mutable jOOQ record of 34 columns, each
 * reached by its fixed position 0 to 33 through a typed getter and setter. The columns come in
 * groups: identity and request data first, then a set of value, issue time, expiry time and
 * metadata for each kind of code or token. The full constructor and the POJO copy constructor call
 * every setter in position order and then call resetChangedOnNotNull, so a new record is marked
 * changed only where a store should send a value. key() narrows the inherited key to a single
 * String column.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.Oauth2Authorization;

import java.time.LocalDateTime;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({"all", "unchecked", "rawtypes", "this-escape"})
public class Oauth2AuthorizationRecord extends UpdatableRecordImpl<Oauth2AuthorizationRecord> {

    private static final long serialVersionUID = 1L;

    
    // Every setter writes through set(index, value), which stores the value in that slot and marks
    // the field changed, so the next store includes it.
    public void setId(String value) {
        set(0, value);
    }

    
    public String getId() {
        // Every getter casts the slot at its index to the declared type; the indexes must match
        // the table's column order, or the cast fails with ClassCastException or silently returns
        // a neighbouring column of the same type.
        return (String) get(0);
    }

    
    public void setRegisteredClientId(String value) {
        set(1, value);
    }

    
    public String getRegisteredClientId() {
        return (String) get(1);
    }

    
    public void setPrincipalName(String value) {
        set(2, value);
    }

    
    public String getPrincipalName() {
        return (String) get(2);
    }

    
    // Positions 3 to 6 hold request data as plain strings: grant type, authorized scopes,
    // attributes and state; any structure inside them is encoded and decoded by the caller, not
    // here.
    public void setAuthorizationGrantType(String value) {
        set(3, value);
    }

    
    public String getAuthorizationGrantType() {
        return (String) get(3);
    }

    
    public void setAuthorizedScopes(String value) {
        set(4, value);
    }

    
    public String getAuthorizedScopes() {
        return (String) get(4);
    }

    
    public void setAttributes(String value) {
        set(5, value);
    }

    
    public String getAttributes() {
        return (String) get(5);
    }

    
    public void setState(String value) {
        set(6, value);
    }

    
    public String getState() {
        return (String) get(6);
    }

    
    // Positions 7 to 10 describe the authorization code: its value, issue time, expiry time and
    // metadata. The same four-slot pattern repeats for every later code or token.
    public void setAuthorizationCodeValue(String value) {
        set(7, value);
    }

    
    public String getAuthorizationCodeValue() {
        return (String) get(7);
    }

    
    // LocalDateTime carries no zone or offset, so every writer of these issue and expiry times
    // must use the same clock; comparing them with an instant requires knowing that zone.
    public void setAuthorizationCodeIssuedAt(LocalDateTime value) {
        set(8, value);
    }

    
    public LocalDateTime getAuthorizationCodeIssuedAt() {
        return (LocalDateTime) get(8);
    }

    
    public void setAuthorizationCodeExpiresAt(LocalDateTime value) {
        set(9, value);
    }

    
    public LocalDateTime getAuthorizationCodeExpiresAt() {
        return (LocalDateTime) get(9);
    }

    
    public void setAuthorizationCodeMetadata(String value) {
        set(10, value);
    }

    
    public String getAuthorizationCodeMetadata() {
        return (String) get(10);
    }

    
    // Positions 11 to 16 describe the access token; besides the usual four slots it adds the token
    // type at 15 and its scopes at 16.
    public void setAccessTokenValue(String value) {
        set(11, value);
    }

    
    public String getAccessTokenValue() {
        return (String) get(11);
    }

    
    public void setAccessTokenIssuedAt(LocalDateTime value) {
        set(12, value);
    }

    
    public LocalDateTime getAccessTokenIssuedAt() {
        return (LocalDateTime) get(12);
    }

    
    public void setAccessTokenExpiresAt(LocalDateTime value) {
        set(13, value);
    }

    
    // The expiry time is returned without any check against the issue time; nothing in this record
    // requires expiry to come after issue.
    public LocalDateTime getAccessTokenExpiresAt() {
        return (LocalDateTime) get(13);
    }

    
    public void setAccessTokenMetadata(String value) {
        set(14, value);
    }

    
    public String getAccessTokenMetadata() {
        return (String) get(14);
    }

    
    public void setAccessTokenType(String value) {
        set(15, value);
    }

    
    public String getAccessTokenType() {
        return (String) get(15);
    }

    
    public void setAccessTokenScopes(String value) {
        set(16, value);
    }

    
    public String getAccessTokenScopes() {
        return (String) get(16);
    }

    
    // Positions 17 to 21 describe the OIDC ID token, with its claims kept as a string in slot 21
    // after the four usual slots.
    public void setOidcIdTokenValue(String value) {
        set(17, value);
    }

    
    public String getOidcIdTokenValue() {
        return (String) get(17);
    }

    
    public void setOidcIdTokenIssuedAt(LocalDateTime value) {
        set(18, value);
    }

    
    public LocalDateTime getOidcIdTokenIssuedAt() {
        return (LocalDateTime) get(18);
    }

    
    public void setOidcIdTokenExpiresAt(LocalDateTime value) {
        set(19, value);
    }

    
    public LocalDateTime getOidcIdTokenExpiresAt() {
        return (LocalDateTime) get(19);
    }

    
    public void setOidcIdTokenMetadata(String value) {
        set(20, value);
    }

    
    public String getOidcIdTokenMetadata() {
        return (String) get(20);
    }

    
    public void setOidcIdTokenClaims(String value) {
        set(21, value);
    }

    
    public String getOidcIdTokenClaims() {
        return (String) get(21);
    }

    
    // Positions 22 to 25 describe the refresh token with just the four usual slots.
    public void setRefreshTokenValue(String value) {
        set(22, value);
    }

    
    public String getRefreshTokenValue() {
        return (String) get(22);
    }

    
    public void setRefreshTokenIssuedAt(LocalDateTime value) {
        set(23, value);
    }

    
    public LocalDateTime getRefreshTokenIssuedAt() {
        return (LocalDateTime) get(23);
    }

    
    public void setRefreshTokenExpiresAt(LocalDateTime value) {
        set(24, value);
    }

    
    public LocalDateTime getRefreshTokenExpiresAt() {
        return (LocalDateTime) get(24);
    }

    
    public void setRefreshTokenMetadata(String value) {
        set(25, value);
    }

    
    public String getRefreshTokenMetadata() {
        return (String) get(25);
    }

    
    // Positions 26 to 29 describe the user code and 30 to 33 the device code, each with the four
    // usual slots; 33 is the last position, so the table has 34 columns.
    public void setUserCodeValue(String value) {
        set(26, value);
    }

    
    public String getUserCodeValue() {
        return (String) get(26);
    }

    
    public void setUserCodeIssuedAt(LocalDateTime value) {
        set(27, value);
    }

    
    public LocalDateTime getUserCodeIssuedAt() {
        return (LocalDateTime) get(27);
    }

    
    public void setUserCodeExpiresAt(LocalDateTime value) {
        set(28, value);
    }

    
    public LocalDateTime getUserCodeExpiresAt() {
        return (LocalDateTime) get(28);
    }

    
    public void setUserCodeMetadata(String value) {
        set(29, value);
    }

    
    public String getUserCodeMetadata() {
        return (String) get(29);
    }

    
    public void setDeviceCodeValue(String value) {
        set(30, value);
    }

    
    public String getDeviceCodeValue() {
        return (String) get(30);
    }

    
    public void setDeviceCodeIssuedAt(LocalDateTime value) {
        set(31, value);
    }

    
    public LocalDateTime getDeviceCodeIssuedAt() {
        return (LocalDateTime) get(31);
    }

    
    public void setDeviceCodeExpiresAt(LocalDateTime value) {
        set(32, value);
    }

    
    public LocalDateTime getDeviceCodeExpiresAt() {
        return (LocalDateTime) get(32);
    }

    
    public void setDeviceCodeMetadata(String value) {
        set(33, value);
    }

    
    public String getDeviceCodeMetadata() {
        return (String) get(33);
    }

    
    // The table's primary key is one String column, so the inherited key can be narrowed to
    // Record1; the unchecked cast is correct only while that key definition stays the same.
    @Override
    public Record1<String> key() {
        return (Record1) super.key();
    }

    
    // An empty record bound to the table: every slot is null and no field is marked changed.
    public Oauth2AuthorizationRecord() {
        super(Oauth2Authorization.OAUTH2_AUTHORIZATION);
    }

    
    // Parameters follow column positions 0 to 33 in order; adjacent parameters of the same type,
    // such as an issue time and its expiry time, can be swapped without a compile error.
    public Oauth2AuthorizationRecord(String id, String registeredClientId, String principalName, String authorizationGrantType, String authorizedScopes, String attributes, String state, String authorizationCodeValue, LocalDateTime authorizationCodeIssuedAt, LocalDateTime authorizationCodeExpiresAt, String authorizationCodeMetadata, String accessTokenValue, LocalDateTime accessTokenIssuedAt, LocalDateTime accessTokenExpiresAt, String accessTokenMetadata, String accessTokenType, String accessTokenScopes, String oidcIdTokenValue, LocalDateTime oidcIdTokenIssuedAt, LocalDateTime oidcIdTokenExpiresAt, String oidcIdTokenMetadata, String oidcIdTokenClaims, String refreshTokenValue, LocalDateTime refreshTokenIssuedAt, LocalDateTime refreshTokenExpiresAt, String refreshTokenMetadata, String userCodeValue, LocalDateTime userCodeIssuedAt, LocalDateTime userCodeExpiresAt, String userCodeMetadata, String deviceCodeValue, LocalDateTime deviceCodeIssuedAt, LocalDateTime deviceCodeExpiresAt, String deviceCodeMetadata) {
        super(Oauth2Authorization.OAUTH2_AUTHORIZATION);

        // Each setter writes only its own slot, so the order of these calls does not affect the
        // values.
        setId(id);
        setRegisteredClientId(registeredClientId);
        setPrincipalName(principalName);
        setAuthorizationGrantType(authorizationGrantType);
        setAuthorizedScopes(authorizedScopes);
        setAttributes(attributes);
        setState(state);
        setAuthorizationCodeValue(authorizationCodeValue);
        setAuthorizationCodeIssuedAt(authorizationCodeIssuedAt);
        setAuthorizationCodeExpiresAt(authorizationCodeExpiresAt);
        setAuthorizationCodeMetadata(authorizationCodeMetadata);
        setAccessTokenValue(accessTokenValue);
        setAccessTokenIssuedAt(accessTokenIssuedAt);
        setAccessTokenExpiresAt(accessTokenExpiresAt);
        setAccessTokenMetadata(accessTokenMetadata);
        setAccessTokenType(accessTokenType);
        setAccessTokenScopes(accessTokenScopes);
        setOidcIdTokenValue(oidcIdTokenValue);
        setOidcIdTokenIssuedAt(oidcIdTokenIssuedAt);
        setOidcIdTokenExpiresAt(oidcIdTokenExpiresAt);
        setOidcIdTokenMetadata(oidcIdTokenMetadata);
        setOidcIdTokenClaims(oidcIdTokenClaims);
        setRefreshTokenValue(refreshTokenValue);
        setRefreshTokenIssuedAt(refreshTokenIssuedAt);
        setRefreshTokenExpiresAt(refreshTokenExpiresAt);
        setRefreshTokenMetadata(refreshTokenMetadata);
        setUserCodeValue(userCodeValue);
        setUserCodeIssuedAt(userCodeIssuedAt);
        setUserCodeExpiresAt(userCodeExpiresAt);
        setUserCodeMetadata(userCodeMetadata);
        setDeviceCodeValue(deviceCodeValue);
        setDeviceCodeIssuedAt(deviceCodeIssuedAt);
        setDeviceCodeExpiresAt(deviceCodeExpiresAt);
        setDeviceCodeMetadata(deviceCodeMetadata);
        // Must run after all the setters, because each setter marked its field changed; it then
        // clears that flag on NOT NULL columns left null, so an insert leaves them out instead of
        // sending an explicit null.
        resetChangedOnNotNull();
    }

    
    // Copies every column from the POJO in position order, taking each value as it is, with no
    // checks.
    public Oauth2AuthorizationRecord(com.calvitra.documentstore.db.tables.pojos.Oauth2Authorization value) {
        super(Oauth2Authorization.OAUTH2_AUTHORIZATION);

        // A null POJO gives the same empty, unchanged record as the no-argument constructor.
        if (value != null) {
            setId(value.getId());
            setRegisteredClientId(value.getRegisteredClientId());
            setPrincipalName(value.getPrincipalName());
            setAuthorizationGrantType(value.getAuthorizationGrantType());
            setAuthorizedScopes(value.getAuthorizedScopes());
            setAttributes(value.getAttributes());
            setState(value.getState());
            setAuthorizationCodeValue(value.getAuthorizationCodeValue());
            setAuthorizationCodeIssuedAt(value.getAuthorizationCodeIssuedAt());
            setAuthorizationCodeExpiresAt(value.getAuthorizationCodeExpiresAt());
            setAuthorizationCodeMetadata(value.getAuthorizationCodeMetadata());
            setAccessTokenValue(value.getAccessTokenValue());
            setAccessTokenIssuedAt(value.getAccessTokenIssuedAt());
            setAccessTokenExpiresAt(value.getAccessTokenExpiresAt());
            setAccessTokenMetadata(value.getAccessTokenMetadata());
            setAccessTokenType(value.getAccessTokenType());
            setAccessTokenScopes(value.getAccessTokenScopes());
            setOidcIdTokenValue(value.getOidcIdTokenValue());
            setOidcIdTokenIssuedAt(value.getOidcIdTokenIssuedAt());
            setOidcIdTokenExpiresAt(value.getOidcIdTokenExpiresAt());
            setOidcIdTokenMetadata(value.getOidcIdTokenMetadata());
            setOidcIdTokenClaims(value.getOidcIdTokenClaims());
            setRefreshTokenValue(value.getRefreshTokenValue());
            setRefreshTokenIssuedAt(value.getRefreshTokenIssuedAt());
            setRefreshTokenExpiresAt(value.getRefreshTokenExpiresAt());
            setRefreshTokenMetadata(value.getRefreshTokenMetadata());
            setUserCodeValue(value.getUserCodeValue());
            setUserCodeIssuedAt(value.getUserCodeIssuedAt());
            setUserCodeExpiresAt(value.getUserCodeExpiresAt());
            setUserCodeMetadata(value.getUserCodeMetadata());
            setDeviceCodeValue(value.getDeviceCodeValue());
            setDeviceCodeIssuedAt(value.getDeviceCodeIssuedAt());
            setDeviceCodeExpiresAt(value.getDeviceCodeExpiresAt());
            setDeviceCodeMetadata(value.getDeviceCodeMetadata());
            // The flags are cleared as in the all-values constructor, so a record built from a
            // POJO ends with the same change flags as one built from the same values.
            resetChangedOnNotNull();
        }
    }
}
