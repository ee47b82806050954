/*
 * Provides typed read lookups over the TA_ANALYSIS_STATUS table through jOOQ's DAOImpl, which adds
 * inherited insert, update, delete and findAll keyed by the Integer id. Every declared method
 * hands one generated column of that table to an inherited fetch, fetchRange, fetchOne or
 * fetchOptional call. jOOQ maps the TaAnalysisStatusRecord rows it reads into TaAnalysisStatus
 * objects. The Configuration stored in the base class is the only shared state, and every query
 * runs through it.
 */
package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.TaAnalysisStatus;
import com.calvitra.documentstore.db.tables.records.TaAnalysisStatusRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

public class TaAnalysisStatusDao extends DAOImpl<TaAnalysisStatusRecord, TaAnalysisStatus, Integer> {

    /**
     * Leaves the Configuration unset; setConfiguration must supply one before any query here can
     * reach the database.
     */
    public TaAnalysisStatusDao() {
        super(com.calvitra.documentstore.db.tables.TaAnalysisStatus.TA_ANALYSIS_STATUS, TaAnalysisStatus.class);
    }

    /**
     * Every query built by this DAO runs on the connection and dialect of this Configuration.
     */
    public TaAnalysisStatusDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.TaAnalysisStatus.TA_ANALYSIS_STATUS, TaAnalysisStatus.class,
                configuration);
    }

    /**
     * Gives the base class the key of a POJO so inherited update, delete and exists calls can
     * locate the matching row.
     */
    @Override
    public Integer getId(TaAnalysisStatus object) {
        return object.getId();
    }

    /**
     * Inclusive on both ends, so fetchRangeOfId(10, 10) behaves like a lookup of id 10; a null
     * bound leaves that side open.
     */
    public List<TaAnalysisStatus> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.TaAnalysisStatus.TA_ANALYSIS_STATUS.ID,
                lowerInclusive, upperInclusive);
    }

    public List<TaAnalysisStatus> fetchById(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.TaAnalysisStatus.TA_ANALYSIS_STATUS.ID, values);
    }

    /**
     * Yields null rather than throwing when the id is absent; only more than one matching row
     * would make fetchOne throw.
     */
    public TaAnalysisStatus fetchOneById(Integer value) {
        return fetchOne(com.calvitra.documentstore.db.tables.TaAnalysisStatus.TA_ANALYSIS_STATUS.ID, value);
    }

    /**
     * Wraps the same single-row lookup in an Optional, which is empty when the id has no row.
     */
    public Optional<TaAnalysisStatus> fetchOptionalById(Integer value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.TaAnalysisStatus.TA_ANALYSIS_STATUS.ID, value);
    }

    public List<TaAnalysisStatus> fetchRangeOfTaAnalysesId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.TaAnalysisStatus.TA_ANALYSIS_STATUS.TA_ANALYSES_ID,
                lowerInclusive, upperInclusive);
    }

    public List<TaAnalysisStatus> fetchByTaAnalysesId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.TaAnalysisStatus.TA_ANALYSIS_STATUS.TA_ANALYSES_ID,
                values);
    }

    public List<TaAnalysisStatus> fetchRangeOfStartedAt(OffsetDateTime lowerInclusive,
            OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.TaAnalysisStatus.TA_ANALYSIS_STATUS.STARTED_AT,
                lowerInclusive, upperInclusive);
    }

    public List<TaAnalysisStatus> fetchByStartedAt(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.TaAnalysisStatus.TA_ANALYSIS_STATUS.STARTED_AT, values);
    }

    public List<TaAnalysisStatus> fetchRangeOfCompletedAt(OffsetDateTime lowerInclusive,
            OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.TaAnalysisStatus.TA_ANALYSIS_STATUS.COMPLETED_AT,
                lowerInclusive, upperInclusive);
    }

    /**
     * A null argument matches nothing, because IN compares by equality and NULL never equals NULL,
     * so rows with no COMPLETED_AT cannot be found this way.
     */
    public List<TaAnalysisStatus> fetchByCompletedAt(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.TaAnalysisStatus.TA_ANALYSIS_STATUS.COMPLETED_AT,
                values);
    }

    /**
     * The bounds are compared as text under the database collation, not by any meaning the status
     * values carry, so "a" to "m" also takes in "abc" but not "n".
     */
    public List<TaAnalysisStatus> fetchRangeOfProcessingStatus(String lowerInclusive, String upperInclusive) {
        return fetchRange(
                com.calvitra.documentstore.db.tables.TaAnalysisStatus.TA_ANALYSIS_STATUS.PROCESSING_STATUS,
                lowerInclusive, upperInclusive);
    }

    public List<TaAnalysisStatus> fetchByProcessingStatus(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.TaAnalysisStatus.TA_ANALYSIS_STATUS.PROCESSING_STATUS,
                values);
    }

    public List<TaAnalysisStatus> fetchRangeOfErrorMessage(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.TaAnalysisStatus.TA_ANALYSIS_STATUS.ERROR_MESSAGE,
                lowerInclusive, upperInclusive);
    }

    /**
     * Needs the whole stored message exactly; this is an equality test inside IN, not a substring
     * or pattern search.
     */
    public List<TaAnalysisStatus> fetchByErrorMessage(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.TaAnalysisStatus.TA_ANALYSIS_STATUS.ERROR_MESSAGE,
                values);
    }

    public List<TaAnalysisStatus> fetchRangeOfProcessingInstanceId(String lowerInclusive,
            String upperInclusive) {
        return fetchRange(
                com.calvitra.documentstore.db.tables.TaAnalysisStatus.TA_ANALYSIS_STATUS.PROCESSING_INSTANCE_ID,
                lowerInclusive, upperInclusive);
    }

    /**
     * Repeated values in the argument list return each matching row once, because they only repeat
     * entries of the same IN list.
     */
    public List<TaAnalysisStatus> fetchByProcessingInstanceId(String... values) {
        return fetch(
                com.calvitra.documentstore.db.tables.TaAnalysisStatus.TA_ANALYSIS_STATUS.PROCESSING_INSTANCE_ID,
                values);
    }

    public List<TaAnalysisStatus> fetchRangeOfQuartzJobName(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.TaAnalysisStatus.TA_ANALYSIS_STATUS.QUARTZ_JOB_NAME,
                lowerInclusive, upperInclusive);
    }

    public List<TaAnalysisStatus> fetchByQuartzJobName(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.TaAnalysisStatus.TA_ANALYSIS_STATUS.QUARTZ_JOB_NAME,
                values);
    }

    public List<TaAnalysisStatus> fetchRangeOfQuartzJobGroup(String lowerInclusive, String upperInclusive) {
        return fetchRange(
                com.calvitra.documentstore.db.tables.TaAnalysisStatus.TA_ANALYSIS_STATUS.QUARTZ_JOB_GROUP,
                lowerInclusive, upperInclusive);
    }

    /**
     * Only the group column is tested; to narrow to one job name within a group, combine the
     * result with fetchByQuartzJobName or filter on both columns in one query.
     */
    public List<TaAnalysisStatus> fetchByQuartzJobGroup(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.TaAnalysisStatus.TA_ANALYSIS_STATUS.QUARTZ_JOB_GROUP,
                values);
    }

    public List<TaAnalysisStatus> fetchRangeOfQuartzInstanceName(String lowerInclusive, String upperInclusive) {
        return fetchRange(
                com.calvitra.documentstore.db.tables.TaAnalysisStatus.TA_ANALYSIS_STATUS.QUARTZ_INSTANCE_NAME,
                lowerInclusive, upperInclusive);
    }

    public List<TaAnalysisStatus> fetchByQuartzInstanceName(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.TaAnalysisStatus.TA_ANALYSIS_STATUS.QUARTZ_INSTANCE_NAME,
                values);
    }
}
