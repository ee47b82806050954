/*
 * Reads and writes the UK tender organisation profile of a workspace, converting between the
 * UkTenderOrganisation DTO and the ORGANISATION_UK_TENDER row. List fields map to database arrays
 * via OrganisationArrayUtils, enabledFields maps to JSONB via JsonbUtils, and lastUpdated moves
 * between LocalDateTime and a UTC offset timestamp. create and update write the same columns and
 * findByWorkspace reads them back, so a new profile field must be added in all three. Lookups use
 * fetchOne, which treats a workspace as having at most one row.
 */
package com.calvitra.nextgen.repository;

import static com.calvitra.documentstore.db.tables.OrganisationUkTender.ORGANISATION_UK_TENDER;

import com.calvitra.documentstore.db.tables.records.OrganisationUkTenderRecord;
import com.calvitra.nextgen.dto.UkTenderOrganisation;
import com.calvitra.nextgen.util.JsonbUtils;

import java.sql.SQLException;
import java.time.ZoneOffset;

import lombok.RequiredArgsConstructor;

import org.jooq.DSLContext;
import org.jooq.exception.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository
@RequiredArgsConstructor
public class UkTenderOrganisationRepository implements OrganisationProfileRepository<UkTenderOrganisation> {

    private final DSLContext dslContext;

    @Override
    public boolean existsForWorkspace(int workspaceId) {
        // A NullPointerException is reported as false; a database failure propagates to the
        // caller, so "no profile" stays distinct from "lookup failed".
        try {
            // fetchExists runs an EXISTS query, so no profile data is loaded just to answer yes or
            // no.
            return dslContext.fetchExists(
                    ORGANISATION_UK_TENDER,
                    ORGANISATION_UK_TENDER.WORKSPACE_ID.eq(workspaceId)
            );
        } catch (NullPointerException e) {
            return false;
        }
    }

    @Override
    public boolean organisationExistsForWorkspace(Integer workspaceId) {
        // The Integer is unboxed to int for this call. A null workspaceId therefore throws
        // NullPointerException here, before existsForWorkspace's try block, and is not reported as
        // false.
        return existsForWorkspace(workspaceId);
    }

    @Override
    public UkTenderOrganisation findByWorkspace(int workspaceId) throws SQLException {
        try {
            // select() returns a generic record, which the mapper converts into the typed table
            // record. If several rows match, fetchOne throws TooManyRowsException; it is a
            // DataAccessException, so it ends up as the SQLException below.
            OrganisationUkTenderRecord row = dslContext.select()
                    .from(ORGANISATION_UK_TENDER)
                    .where(ORGANISATION_UK_TENDER.WORKSPACE_ID.eq(workspaceId))
                    .fetchOne(r -> r.into(OrganisationUkTenderRecord.class));

            // A missing profile is reported as null, not as an exception, so callers must check
            // for it.
            if (row == null) {
                return null;
            }

            // toLocalDateTime keeps the clock time in whatever offset the stored value carries and
            // drops the offset. Because writes store the local time at UTC, 10:00 written reads
            // back as 10:00.
            return UkTenderOrganisation.builder()
                    .contractingAuthorities(OrganisationArrayUtils.fromArray(row.getContractingAuthorities()))
                    .cpvCodes(OrganisationArrayUtils.fromArray(row.getCpvCodes()))
                    .noticeTypes(OrganisationArrayUtils.fromArray(row.getNoticeTypes()))
                    .suitabilities(OrganisationArrayUtils.fromArray(row.getSuitabilities()))
                    .estimatedValueMin(row.getEstimatedValueMin())
                    .estimatedValueMax(row.getEstimatedValueMax())
                    .deliveryRegions(OrganisationArrayUtils.fromArray(row.getDeliveryRegions()))
                    .localities(OrganisationArrayUtils.fromArray(row.getLocalities()))
                    .countries(OrganisationArrayUtils.fromArray(row.getCountries()))
                    .buyerTypes(OrganisationArrayUtils.fromArray(row.getBuyerTypes()))
                    .procedureTypes(OrganisationArrayUtils.fromArray(row.getProcedureTypes()))
                    .enabledFields(JsonbUtils.fromJsonbToList(row.getEnabledFields()))
                    .lastUpdated(row.getLastUpdated() != null ? row.getLastUpdated().toLocalDateTime() : null)
                    .updatedBy(row.getUpdatedBy())
                    .build();
        } catch (DataAccessException e) {
            // The DataAccessException is not chained here, unlike in create, so the underlying
            // database error is lost.
            throw new SQLException("Issue retrieving UK Tender organisation for workspace " + workspaceId);
        }
    }

    @Override
    public void create(UkTenderOrganisation profile, int workspaceId) throws SQLException {
        try {
            // workspaceId is written from the argument, not from the profile. Every other column
            // comes from the profile, with lists stored as arrays and enabledFields as JSONB.
            dslContext.insertInto(ORGANISATION_UK_TENDER)
                    .set(ORGANISATION_UK_TENDER.WORKSPACE_ID, workspaceId)
                    .set(ORGANISATION_UK_TENDER.CONTRACTING_AUTHORITIES,
                            OrganisationArrayUtils.toArray(profile.getContractingAuthorities()))
                    .set(ORGANISATION_UK_TENDER.CPV_CODES,
                            OrganisationArrayUtils.toArray(profile.getCpvCodes()))
                    .set(ORGANISATION_UK_TENDER.NOTICE_TYPES,
                            OrganisationArrayUtils.toArray(profile.getNoticeTypes()))
                    .set(ORGANISATION_UK_TENDER.SUITABILITIES,
                            OrganisationArrayUtils.toArray(profile.getSuitabilities()))
                    .set(ORGANISATION_UK_TENDER.ESTIMATED_VALUE_MIN, profile.getEstimatedValueMin())
                    .set(ORGANISATION_UK_TENDER.ESTIMATED_VALUE_MAX, profile.getEstimatedValueMax())
                    .set(ORGANISATION_UK_TENDER.DELIVERY_REGIONS,
                            OrganisationArrayUtils.toArray(profile.getDeliveryRegions()))
                    .set(ORGANISATION_UK_TENDER.LOCALITIES,
                            OrganisationArrayUtils.toArray(profile.getLocalities()))
                    .set(ORGANISATION_UK_TENDER.COUNTRIES,
                            OrganisationArrayUtils.toArray(profile.getCountries()))
                    .set(ORGANISATION_UK_TENDER.BUYER_TYPES,
                            OrganisationArrayUtils.toArray(profile.getBuyerTypes()))
                    .set(ORGANISATION_UK_TENDER.PROCEDURE_TYPES,
                            OrganisationArrayUtils.toArray(profile.getProcedureTypes()))
                    .set(ORGANISATION_UK_TENDER.ENABLED_FIELDS,
                            JsonbUtils.fromListToJsonb(profile.getEnabledFields()))
                    .set(ORGANISATION_UK_TENDER.LAST_UPDATED,
                            profile.getLastUpdated() != null ? profile.getLastUpdated().atOffset(ZoneOffset.UTC) : null)
                    .set(ORGANISATION_UK_TENDER.UPDATED_BY, profile.getUpdatedBy())
                    .execute();
        } catch (DataAccessException e) {
            // Every DataAccessException gets this "already exists" message, whatever its actual
            // cause; the chained cause carries the real database error.
            throw new SQLException("UK Tender organisation already exists for workspace " + workspaceId, e);
        }
    }

    @Override
    public void update(UkTenderOrganisation profile, int workspaceId) throws SQLException {
        // Every profile column is overwritten from the DTO, so a field left unset in the profile
        // replaces the stored value rather than keeping it. WORKSPACE_ID is only used to select
        // the row and is never changed.
        int updated = dslContext.update(ORGANISATION_UK_TENDER)
                .set(ORGANISATION_UK_TENDER.CONTRACTING_AUTHORITIES,
                        OrganisationArrayUtils.toArray(profile.getContractingAuthorities()))
                .set(ORGANISATION_UK_TENDER.CPV_CODES,
                        OrganisationArrayUtils.toArray(profile.getCpvCodes()))
                .set(ORGANISATION_UK_TENDER.NOTICE_TYPES,
                        OrganisationArrayUtils.toArray(profile.getNoticeTypes()))
                .set(ORGANISATION_UK_TENDER.SUITABILITIES,
                        OrganisationArrayUtils.toArray(profile.getSuitabilities()))
                .set(ORGANISATION_UK_TENDER.ESTIMATED_VALUE_MIN, profile.getEstimatedValueMin())
                .set(ORGANISATION_UK_TENDER.ESTIMATED_VALUE_MAX, profile.getEstimatedValueMax())
                .set(ORGANISATION_UK_TENDER.DELIVERY_REGIONS,
                        OrganisationArrayUtils.toArray(profile.getDeliveryRegions()))
                .set(ORGANISATION_UK_TENDER.LOCALITIES,
                        OrganisationArrayUtils.toArray(profile.getLocalities()))
                .set(ORGANISATION_UK_TENDER.COUNTRIES,
                        OrganisationArrayUtils.toArray(profile.getCountries()))
                .set(ORGANISATION_UK_TENDER.BUYER_TYPES,
                        OrganisationArrayUtils.toArray(profile.getBuyerTypes()))
                .set(ORGANISATION_UK_TENDER.PROCEDURE_TYPES,
                        OrganisationArrayUtils.toArray(profile.getProcedureTypes()))
                .set(ORGANISATION_UK_TENDER.ENABLED_FIELDS,
                        JsonbUtils.fromListToJsonb(profile.getEnabledFields()))
                .set(ORGANISATION_UK_TENDER.LAST_UPDATED,
                        profile.getLastUpdated() != null ? profile.getLastUpdated().atOffset(ZoneOffset.UTC) : null)
                .set(ORGANISATION_UK_TENDER.UPDATED_BY, profile.getUpdatedBy())
                .where(ORGANISATION_UK_TENDER.WORKSPACE_ID.eq(workspaceId))
                .execute();

        // Zero updated rows means no profile exists, so update never creates one; a new workspace
        // needs create instead. This statement has no try block, so database errors propagate as
        // unchecked DataAccessException, not SQLException.
        if (updated == 0) {
            throw new SQLException("No UK Tender organisation row to update for workspace " + workspaceId);
        }
    }
}
