/*
 * Reads and writes OAuth2 consent rows through jOOQ's DAOImpl, keyed by the pair of registered
 * client id and principal name. The inherited CRUD methods get each row's key from getId, and
 * every finder passes one table column to DAOImpl's fetch or fetchRange. An instance built without
 * a Configuration has no database attached until one is set.
 */
package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.Oauth2AuthorizationConsent;
import com.calvitra.documentstore.db.tables.records.Oauth2AuthorizationConsentRecord;

import java.util.List;

import org.jooq.Configuration;
import org.jooq.Record2;
import org.jooq.impl.DAOImpl;

@SuppressWarnings({"all", "unchecked", "rawtypes", "this-escape"})
public class Oauth2AuthorizationConsentDao extends DAOImpl<Oauth2AuthorizationConsentRecord, Oauth2AuthorizationConsent, Record2<String, String>> {

    /**
     * Create a new Oauth2AuthorizationConsentDao without any configuration
     */
    public Oauth2AuthorizationConsentDao() {
        super(com.calvitra.documentstore.db.tables.Oauth2AuthorizationConsent.OAUTH2_AUTHORIZATION_CONSENT, Oauth2AuthorizationConsent.class);
    }

    /**
     * Create a new Oauth2AuthorizationConsentDao with an attached configuration
     */
    public Oauth2AuthorizationConsentDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.Oauth2AuthorizationConsent.OAUTH2_AUTHORIZATION_CONSENT, Oauth2AuthorizationConsent.class, configuration);
    }

    @Override
    public Record2<String, String> getId(Oauth2AuthorizationConsent object) {
        // The values go into the composite key in primary-key order, client id first, so swapping
        // the two arguments would look up a different row.
        return compositeKeyRecord(object.getRegisteredClientId(), object.getPrincipalName());
    }

    /**
     * Fetch records that have <code>registered_client_id BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<Oauth2AuthorizationConsent> fetchRangeOfRegisteredClientId(String lowerInclusive, String upperInclusive) {
        // A null bound drops that side of the range, so a null lower bound returns every row up to
        // the upper one; strings compare by the database collation, so bounds "a" and "c" include
        // "c" but not "c1".
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2AuthorizationConsent.OAUTH2_AUTHORIZATION_CONSENT.REGISTERED_CLIENT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>registered_client_id IN (values)</code>
     */
    public List<Oauth2AuthorizationConsent> fetchByRegisteredClientId(String... values) {
        // Passing no values gives an empty IN list, which matches no rows.
        return fetch(com.calvitra.documentstore.db.tables.Oauth2AuthorizationConsent.OAUTH2_AUTHORIZATION_CONSENT.REGISTERED_CLIENT_ID, values);
    }

    /**
     * Fetch records that have <code>principal_name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Oauth2AuthorizationConsent> fetchRangeOfPrincipalName(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2AuthorizationConsent.OAUTH2_AUTHORIZATION_CONSENT.PRINCIPAL_NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>principal_name IN (values)</code>
     */
    public List<Oauth2AuthorizationConsent> fetchByPrincipalName(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Oauth2AuthorizationConsent.OAUTH2_AUTHORIZATION_CONSENT.PRINCIPAL_NAME, values);
    }

    /**
     * Fetch records that have <code>authorities BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Oauth2AuthorizationConsent> fetchRangeOfAuthorities(String lowerInclusive, String upperInclusive) {
        // Authorities sit in one string column, so the range compares the whole stored text.
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2AuthorizationConsent.OAUTH2_AUTHORIZATION_CONSENT.AUTHORITIES, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>authorities IN (values)</code>
     */
    public List<Oauth2AuthorizationConsent> fetchByAuthorities(String... values) {
        // Each value must equal the whole stored authorities text; a single authority inside a
        // longer list will not match.
        return fetch(com.calvitra.documentstore.db.tables.Oauth2AuthorizationConsent.OAUTH2_AUTHORIZATION_CONSENT.AUTHORITIES, values);
    }
}
