/*
 * Gives typed read access to rows of the OPPORTUNITY_DETAILS_EBUY table by extending jOOQ's
 * DAOImpl, which supplies the generic insert, update, delete and fetch operations for an Integer
 * primary key. Each column gets a pair of finders. The range finder passes the column and both
 * bounds to fetchRange. The value finder passes a varargs list to fetch. The id column also has
 * finders that return a single row. The class holds no state of its own beyond the table, pojo
 * class and Configuration handed to the superclass, and every query runs through that
 * Configuration.
 */
package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy;
import com.calvitra.documentstore.db.tables.records.OpportunityDetailsEbuyRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * The three type arguments are the generated record type, the plain pojo that results are mapped
 * into, and the primary key type. getId must return that same Integer key type so DAOImpl can
 * locate rows from pojos.
 */
public class OpportunityDetailsEbuyDao extends DAOImpl<OpportunityDetailsEbuyRecord, OpportunityDetailsEbuy, Integer> {

    /**
     * Builds the DAO without a Configuration, so no query can run until one is supplied through
     * DAOImpl's setConfiguration. Spring-style or manual wiring must do that before the first
     * fetch or write.
     */
    public OpportunityDetailsEbuyDao() {
        super(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY, com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy.class);
    }

    /**
     * The usual way to build a ready-to-use DAO: every fetch and write below executes against this
     * configuration's connection and SQL dialect.
     */
    public OpportunityDetailsEbuyDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY, com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy.class, configuration);
    }

    /**
     * DAOImpl calls this to read the primary key out of a pojo when it updates, deletes or checks
     * whether a row exists. A pojo that has not been inserted yet may return a null id here. A
     * null pojo argument throws NullPointerException.
     */
    @Override
    public Integer getId(com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy object) {
        return object.getId();
    }

    /**
     * Both bounds are inclusive, so (5, 10) returns whichever of ids 5 through 10 exist. Bounds
     * given the wrong way round, such as (10, 5), match nothing under SQL BETWEEN and yield an
     * empty list.
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Matches with an SQL IN list. Ids with no row are simply absent from the result. Repeating an
     * id does not repeat its row. Result order is not tied to argument order.
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchById(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.ID, values);
    }

    /**
     * Returns null when no row has this id. jOOQ throws TooManyRowsException if more than one row
     * matches, which the primary key on id should rule out.
     */
    public com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy fetchOneById(Integer value) {
        return fetchOne(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.ID, value);
    }

    /**
     * Same lookup as fetchOneById but reports a missing row as an empty Optional instead of null.
     */
    public Optional<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchOptionalById(Integer value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.ID, value);
    }

    /**
     * Returns a list because nothing here limits a given opportunity to a single details row. For
     * example, (7, 7) returns every row linked to opportunity 7.
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchRangeOfOpportunityId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.OPPORTUNITY_ID, lowerInclusive, upperInclusive);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchByOpportunityId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.OPPORTUNITY_ID, values);
    }

    /**
     * String bounds compare as text in the database's ordering, not by any numeric meaning. ("A",
     * "B") includes "Apple" and "B" itself but not "Bid", since "Bid" sorts after "B".
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchRangeOfRequestId(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.REQUEST_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Matches whole values only, with no pattern or prefix matching, so "R1" does not find a row
     * whose request id is "R10".
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchByRequestId(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.REQUEST_ID, values);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchRangeOfVehicleName(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.VEHICLE_NAME, lowerInclusive, upperInclusive);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchByVehicleName(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.VEHICLE_NAME, values);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchRangeOfRequestTitle(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.REQUEST_TITLE, lowerInclusive, upperInclusive);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchByRequestTitle(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.REQUEST_TITLE, values);
    }

    /**
     * The upper bound is inclusive, so a range ending at midnight also returns rows posted exactly
     * at that midnight. Rows with a null posted date never fall inside any range.
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchRangeOfPostedDate(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.POSTED_DATE, lowerInclusive, upperInclusive);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchByPostedDate(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.POSTED_DATE, values);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchRangeOfDueDate(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.DUE_DATE, lowerInclusive, upperInclusive);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchByDueDate(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.DUE_DATE, values);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchRangeOfContactName(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.CONTACT_NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Because matching uses SQL IN, passing null never finds rows whose contact name is null: SQL
     * equality with null is never true.
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchByContactName(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.CONTACT_NAME, values);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchRangeOfDepartmentAgency(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.DEPARTMENT_AGENCY, lowerInclusive, upperInclusive);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchByDepartmentAgency(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.DEPARTMENT_AGENCY, values);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchRangeOfSubTier(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.SUB_TIER, lowerInclusive, upperInclusive);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchBySubTier(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.SUB_TIER, values);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchRangeOfUPiid(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.U_PIID, lowerInclusive, upperInclusive);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchByUPiid(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.U_PIID, values);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchRangeOfFollowOnRequirement(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.FOLLOW_ON_REQUIREMENT, lowerInclusive, upperInclusive);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchByFollowOnRequirement(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.FOLLOW_ON_REQUIREMENT, values);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchRangeOfPreviousRfiInfo(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.PREVIOUS_RFI_INFO, lowerInclusive, upperInclusive);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchByPreviousRfiInfo(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.PREVIOUS_RFI_INFO, values);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchRangeOfContractType(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.CONTRACT_TYPE, lowerInclusive, upperInclusive);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchByContractType(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.CONTRACT_TYPE, values);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchRangeOfDelivery(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.DELIVERY, lowerInclusive, upperInclusive);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchByDelivery(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.DELIVERY, values);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchRangeOfAwardMethod(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.AWARD_METHOD, lowerInclusive, upperInclusive);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchByAwardMethod(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.AWARD_METHOD, values);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchRangeOfCategory(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.CATEGORY, lowerInclusive, upperInclusive);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchByCategory(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.CATEGORY, values);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchRangeOfContactEmail(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.CONTACT_EMAIL, lowerInclusive, upperInclusive);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchByContactEmail(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.CONTACT_EMAIL, values);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchRangeOfContactPhone(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.CONTACT_PHONE, lowerInclusive, upperInclusive);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchByContactPhone(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.CONTACT_PHONE, values);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchRangeOfContractVehicle(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.CONTRACT_VEHICLE, lowerInclusive, upperInclusive);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchByContractVehicle(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.CONTRACT_VEHICLE, values);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchRangeOfCompetitionType(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.COMPETITION_TYPE, lowerInclusive, upperInclusive);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchByCompetitionType(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.COMPETITION_TYPE, values);
    }

    /**
     * Rows whose deadline column is null are never returned by a range, whatever bounds are given.
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchRangeOfQaDeadline(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.QA_DEADLINE, lowerInclusive, upperInclusive);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchByQaDeadline(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.QA_DEADLINE, values);
    }

    /**
     * The value column is text, so the range is compared character by character rather than
     * numerically. ("100", "200") matches "1500" and "20" but not "99" or "2500".
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchRangeOfValue(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.VALUE, lowerInclusive, upperInclusive);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchByValue(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.VALUE, values);
    }

    /**
     * Uses the same inclusive bounds as the other timestamp ranges. Passing equal bounds returns
     * only rows created at exactly that instant.
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchRangeOfCreatedDate(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.CREATED_DATE, lowerInclusive, upperInclusive);
    }

    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchByCreatedDate(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.CREATED_DATE, values);
    }

    /**
     * NAICS codes are stored as text. Codes of equal length therefore order as their numbers
     * would, but mixed lengths interleave: ("5410", "5419") also matches "54150".
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchRangeOfNaicsCode(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.NAICS_CODE, lowerInclusive, upperInclusive);
    }

    /**
     * Exact match only, so "5415" does not return rows coded "541511". Prefix searches need a
     * different query.
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsEbuy> fetchByNaicsCode(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.NAICS_CODE, values);
    }
}
