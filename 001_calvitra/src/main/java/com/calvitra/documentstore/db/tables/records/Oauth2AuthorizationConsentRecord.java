/*
 * Holds one row of the OAuth2 authorization-consent table as a mutable jOOQ record with three
 * String columns at positions 0 to 2, each read and written through a typed getter and setter. A
 * record is created empty, from three values, or copied from the matching POJO, and key() returns
 * its two-column String primary key.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.Oauth2AuthorizationConsent;

import org.jooq.Record2;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({"all", "unchecked", "rawtypes", "this-escape"})
public class Oauth2AuthorizationConsentRecord extends UpdatableRecordImpl<Oauth2AuthorizationConsentRecord> {

    private static final long serialVersionUID = 1L;

    
    public void setRegisteredClientId(String value) {
        set(0, value);
    }

    
    public String getRegisteredClientId() {
        // The cast assumes position 0 of the table holds a String; if the table's column order
        // differs from these indexes, this line fails with ClassCastException.
        return (String) get(0);
    }

    
    public void setPrincipalName(String value) {
        set(1, value);
    }

    
    public String getPrincipalName() {
        return (String) get(1);
    }

    
    public void setAuthorities(String value) {
        set(2, value);
    }

    
    public String getAuthorities() {
        return (String) get(2);
    }

    
    @Override
    public Record2<String, String> key() {
        // The table's primary key has two String columns, so the key the superclass returns can be
        // narrowed to Record2.
        return (Record2) super.key();
    }

    
    public Oauth2AuthorizationConsentRecord() {
        super(Oauth2AuthorizationConsent.OAUTH2_AUTHORIZATION_CONSENT);
    }

    
    public Oauth2AuthorizationConsentRecord(String registeredClientId, String principalName, String authorities) {
        super(Oauth2AuthorizationConsent.OAUTH2_AUTHORIZATION_CONSENT);

        setRegisteredClientId(registeredClientId);
        setPrincipalName(principalName);
        setAuthorities(authorities);
        resetChangedOnNotNull();
    }

    
    public Oauth2AuthorizationConsentRecord(com.calvitra.documentstore.db.tables.pojos.Oauth2AuthorizationConsent value) {
        super(Oauth2AuthorizationConsent.OAUTH2_AUTHORIZATION_CONSENT);

        // A null POJO leaves every column unset and no field marked changed.
        if (value != null) {
            setRegisteredClientId(value.getRegisteredClientId());
            setPrincipalName(value.getPrincipalName());
            setAuthorities(value.getAuthorities());
            resetChangedOnNotNull();
        }
    }
}
