/*
 * Reads and writes the SAM.gov organisation profile kept per workspace in ORGANISATION_SAM_GOV,
 * mapping between the SamGovOrganisation DTO and the table row. List fields pass through
 * OrganisationArrayUtils to array columns, enabled fields pass through JsonbUtils to JSONB, and
 * the last-updated time is written at UTC offset and read back as a LocalDateTime. create only
 * inserts and update only changes an existing row, and neither falls back to the other. The two
 * exists checks tell which one applies.
 */
package com.calvitra.nextgen.repository;

import static com.calvitra.documentstore.db.tables.OrganisationSamGov.ORGANISATION_SAM_GOV;

import com.calvitra.documentstore.db.tables.records.OrganisationSamGovRecord;
import com.calvitra.nextgen.dto.SamGovOrganisation;
import com.calvitra.nextgen.util.JsonbUtils;

import java.sql.SQLException;
import java.time.ZoneOffset;

import lombok.AllArgsConstructor;

import org.jooq.DSLContext;
import org.jooq.exception.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository
@AllArgsConstructor
public class SamGovOrganisationRepository implements OrganisationProfileRepository<SamGovOrganisation> {

	private final DSLContext dslContext;

	/**
	 * fetchExists asks the database only whether a matching row exists, without loading the row.
	 */
	@Override
	public boolean existsForWorkspace(int workspaceId) {
		try {
			// A null pointer is reported as false. A database error is passed on to the caller, so
			// a failed lookup is not mistaken for a missing profile.
			return dslContext.fetchExists(ORGANISATION_SAM_GOV, ORGANISATION_SAM_GOV.WORKSPACE_ID.eq(workspaceId));
		} catch (NullPointerException e) {
			return false;
		}
	}

	/**
	 * Returns null when the workspace has no row. A DataAccessException, including the one
	 * fetchOne throws when more than one row matches, becomes an SQLException whose message names
	 * the workspace; the original exception is not passed on as its cause.
	 */
	@Override
	public SamGovOrganisation findByWorkspace(int workspaceId) throws SQLException {
		try {
			OrganisationSamGovRecord row = dslContext.select()
					.from(ORGANISATION_SAM_GOV)
					.where(ORGANISATION_SAM_GOV.WORKSPACE_ID.eq(workspaceId))
					.fetchOne(r -> r.into(OrganisationSamGovRecord.class));

			if (row == null) {
				return null;
			}

			// lastUpdated is null-checked before conversion. toLocalDateTime keeps the wall-clock
			// time of the offset returned by the driver and drops the offset itself.
			return SamGovOrganisation.builder()
					.departmentAgencies(OrganisationArrayUtils.fromArray(row.getDepartmentAgencies()))
					.naicsCodes(OrganisationArrayUtils.fromArray(row.getNaicsCodes()))
					.classificationCodes(OrganisationArrayUtils.fromArray(row.getClassificationCodes()))
					.contractTypes(OrganisationArrayUtils.fromArray(row.getTypes()))
					.setAsides(OrganisationArrayUtils.fromArray(row.getSetAsideCodes()))
					.subTiers(OrganisationArrayUtils.fromArray(row.getSubTiers()))
					.offices(OrganisationArrayUtils.fromArray(row.getOffices()))
					.placeOfPerformance(row.getPop())
					.officeLocation(row.getOfficeLocation())
					.enabledFields(JsonbUtils.fromJsonbToList(row.getEnabledFields()))
					.lastUpdated(row.getLastUpdated() != null ? row.getLastUpdated().toLocalDateTime() : null)
					.updatedBy(row.getUpdatedBy())
					.build();
		} catch (DataAccessException e) {
			throw new SQLException("Issue retrieving SAM.gov organisation for workspace " + workspaceId);
		}
	}

	/**
	 * Inserts a row holding every profile field plus the workspace id. Every DataAccessException
	 * is rethrown as SQLException with this message and with the cause attached, so the cause
	 * carries the actual database error.
	 */
	@Override
	public void create(SamGovOrganisation profile, int workspaceId) throws SQLException {
		try {
			dslContext.insertInto(ORGANISATION_SAM_GOV)
					.set(ORGANISATION_SAM_GOV.WORKSPACE_ID, workspaceId)
					.set(ORGANISATION_SAM_GOV.DEPARTMENT_AGENCIES, OrganisationArrayUtils.toArray(profile.getDepartmentAgencies()))
					.set(ORGANISATION_SAM_GOV.NAICS_CODES, OrganisationArrayUtils.toArray(profile.getNaicsCodes()))
					.set(ORGANISATION_SAM_GOV.CLASSIFICATION_CODES, OrganisationArrayUtils.toArray(profile.getClassificationCodes()))
					.set(ORGANISATION_SAM_GOV.TYPES, OrganisationArrayUtils.toArray(profile.getContractTypes()))
					.set(ORGANISATION_SAM_GOV.SET_ASIDE_CODES, OrganisationArrayUtils.toArray(profile.getSetAsides()))
					.set(ORGANISATION_SAM_GOV.SUB_TIERS, OrganisationArrayUtils.toArray(profile.getSubTiers()))
					.set(ORGANISATION_SAM_GOV.OFFICES, OrganisationArrayUtils.toArray(profile.getOffices()))
					.set(ORGANISATION_SAM_GOV.POP, profile.getPlaceOfPerformance())
					.set(ORGANISATION_SAM_GOV.OFFICE_LOCATION, profile.getOfficeLocation())
					.set(ORGANISATION_SAM_GOV.ENABLED_FIELDS, JsonbUtils.fromListToJsonb(profile.getEnabledFields()))
					.set(ORGANISATION_SAM_GOV.LAST_UPDATED, profile.getLastUpdated() != null ? profile.getLastUpdated().atOffset(ZoneOffset.UTC) : null)
					.set(ORGANISATION_SAM_GOV.UPDATED_BY, profile.getUpdatedBy())
					.execute();
		} catch (DataAccessException e) {
			throw new SQLException("SAM.gov organisation already exists for workspace " + workspaceId, e);
		}
	}

	/**
	 * Overwrites all profile columns. Place of performance, office location, updatedBy and
	 * lastUpdated are written as given, so a null in the DTO clears that column. It never inserts:
	 * an update count of zero means no row exists for the workspace and is reported as
	 * SQLException. Database errors from execute propagate as unwrapped jOOQ exceptions.
	 */
	@Override
	public void update(SamGovOrganisation profile, int workspaceId) throws SQLException {
		int updated = dslContext.update(ORGANISATION_SAM_GOV)
				.set(ORGANISATION_SAM_GOV.DEPARTMENT_AGENCIES, OrganisationArrayUtils.toArray(profile.getDepartmentAgencies()))
				.set(ORGANISATION_SAM_GOV.NAICS_CODES, OrganisationArrayUtils.toArray(profile.getNaicsCodes()))
				.set(ORGANISATION_SAM_GOV.CLASSIFICATION_CODES, OrganisationArrayUtils.toArray(profile.getClassificationCodes()))
				.set(ORGANISATION_SAM_GOV.TYPES, OrganisationArrayUtils.toArray(profile.getContractTypes()))
				.set(ORGANISATION_SAM_GOV.SET_ASIDE_CODES, OrganisationArrayUtils.toArray(profile.getSetAsides()))
				.set(ORGANISATION_SAM_GOV.SUB_TIERS, OrganisationArrayUtils.toArray(profile.getSubTiers()))
				.set(ORGANISATION_SAM_GOV.OFFICES, OrganisationArrayUtils.toArray(profile.getOffices()))
				.set(ORGANISATION_SAM_GOV.POP, profile.getPlaceOfPerformance())
				.set(ORGANISATION_SAM_GOV.OFFICE_LOCATION, profile.getOfficeLocation())
				.set(ORGANISATION_SAM_GOV.ENABLED_FIELDS, JsonbUtils.fromListToJsonb(profile.getEnabledFields()))
				.set(ORGANISATION_SAM_GOV.LAST_UPDATED, profile.getLastUpdated() != null ? profile.getLastUpdated().atOffset(ZoneOffset.UTC) : null)
				.set(ORGANISATION_SAM_GOV.UPDATED_BY, profile.getUpdatedBy())
				.where(ORGANISATION_SAM_GOV.WORKSPACE_ID.eq(workspaceId))
				.execute();
		if (updated == 0) {
			throw new SQLException("No SAM.gov organisation row to update for workspace " + workspaceId);
		}
	}

    @Override
    public boolean organisationExistsForWorkspace(final Integer workspaceId) {
        try {
            // Same check as existsForWorkspace, but taking a boxed Integer.
            return dslContext.fetchExists(ORGANISATION_SAM_GOV, ORGANISATION_SAM_GOV.WORKSPACE_ID.eq(workspaceId));
        } catch (NullPointerException exception) {
            return false;
        }
    }
}
