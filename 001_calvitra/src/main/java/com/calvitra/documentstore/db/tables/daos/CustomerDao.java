package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.enums.CustomerSource;
import com.calvitra.documentstore.db.tables.pojos.Customer;
import com.calvitra.documentstore.db.tables.records.CustomerRecord;

import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * Customers are keyed by an Integer id; the third type argument must match that column's Java
 * type.
 */
public class CustomerDao extends DAOImpl<CustomerRecord, Customer, Integer> {

    /**
     * Create a new CustomerDao without any configuration
     */
    public CustomerDao() {
        // The table is named in full since the imported POJO shares the simple name Customer.
        // Queries fail until setConfiguration supplies a Configuration.
        super(com.calvitra.documentstore.db.tables.Customer.CUSTOMER, Customer.class);
    }

    /**
     * Create a new CustomerDao with an attached configuration
     */
    public CustomerDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.Customer.CUSTOMER, Customer.class, configuration);
    }

    @Override
    public Integer getId(Customer object) {
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Customer> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Customer.CUSTOMER.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<Customer> fetchById(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.Customer.CUSTOMER.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Customer fetchOneById(Integer value) {
        // Returns null when no customer has the id and throws if more than one row matches.
        return fetchOne(com.calvitra.documentstore.db.tables.Customer.CUSTOMER.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<Customer> fetchOptionalById(Integer value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.Customer.CUSTOMER.ID, value);
    }

    /**
     * Fetch records that have <code>name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Customer> fetchRangeOfName(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Customer.CUSTOMER.NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>name IN (values)</code>
     */
    public List<Customer> fetchByName(String... values) {
        // Name has no unique lookup, so every customer with that name comes back; an empty list
        // means no match.
        return fetch(com.calvitra.documentstore.db.tables.Customer.CUSTOMER.NAME, values);
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Customer> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Customer.CUSTOMER.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<Customer> fetchByWorkspaceId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.Customer.CUSTOMER.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>source BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Customer> fetchRangeOfSource(CustomerSource lowerInclusive, CustomerSource upperInclusive) {
        // The order of source values is decided by the database column type, which need not follow
        // the declaration order of CustomerSource. A range can therefore include or skip values
        // unexpectedly.
        return fetchRange(com.calvitra.documentstore.db.tables.Customer.CUSTOMER.SOURCE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>source IN (values)</code>
     */
    public List<Customer> fetchBySource(CustomerSource... values) {
        // A null element never matches, so customers whose source is null cannot be found here.
        return fetch(com.calvitra.documentstore.db.tables.Customer.CUSTOMER.SOURCE, values);
    }

    /**
     * Fetch records that have <code>external_reference BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<Customer> fetchRangeOfExternalReference(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Customer.CUSTOMER.EXTERNAL_REFERENCE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>external_reference IN (values)</code>
     */
    public List<Customer> fetchByExternalReference(String... values) {
        // Returns a list, as no single-row lookup exists for external_reference; check its size
        // when exactly one match is expected.
        return fetch(com.calvitra.documentstore.db.tables.Customer.CUSTOMER.EXTERNAL_REFERENCE, values);
    }
}
