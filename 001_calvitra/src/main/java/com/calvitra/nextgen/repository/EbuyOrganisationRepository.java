/*
 * Loads and saves the eBuy organisation profile of a workspace, looked up by workspace id. A
 * profile holds seven list fields stored as database arrays, a JSONB list of enabled fields, and
 * last-updated metadata. Reads turn arrays and JSONB back into the EbuyOrganisation DTO through
 * fromArray and fromJsonbToList, and writes use toArray and fromListToJsonb. create and update
 * write the same columns. update throws when no row exists, so a workspace without a profile needs
 * create first.
 */
package com.calvitra.nextgen.repository;

import static com.calvitra.documentstore.db.tables.OrganisationEbuy.ORGANISATION_EBUY;
import static com.calvitra.nextgen.repository.OrganisationArrayUtils.fromArray;
import static com.calvitra.nextgen.repository.OrganisationArrayUtils.toArray;
import static com.calvitra.nextgen.util.JsonbUtils.fromJsonbToList;
import static com.calvitra.nextgen.util.JsonbUtils.fromListToJsonb;

import com.calvitra.documentstore.db.tables.records.OrganisationEbuyRecord;
import com.calvitra.nextgen.dto.EbuyOrganisation;

import java.sql.SQLException;
import java.time.ZoneOffset;

import lombok.RequiredArgsConstructor;

import org.jooq.DSLContext;
import org.jooq.exception.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository
@RequiredArgsConstructor
public class EbuyOrganisationRepository implements OrganisationProfileRepository<EbuyOrganisation> {
  private final DSLContext dslContext;

  @Override
  public boolean existsForWorkspace(int workspaceId) {
    // A NullPointerException is reported as "does not exist". A DataAccessException propagates to
    // the caller, so a database failure is not mistaken for an absent row.
    try {
      return dslContext.fetchExists(
          ORGANISATION_EBUY, ORGANISATION_EBUY.WORKSPACE_ID.eq(workspaceId));
    } catch (NullPointerException e) {
      return false;
    }
  }

  /**
   * workspaceId is unboxed when it is passed on, so a null fails with NullPointerException here,
   * before the try in existsForWorkspace is reached.
   */
  @Override
  public boolean organisationExistsForWorkspace(Integer workspaceId) {
    return this.existsForWorkspace(workspaceId);
  }

  @Override
  public EbuyOrganisation findByWorkspace(int workspaceId) throws SQLException {
    try {
      // fetchOne with a mapper yields null when no row matches, and the next line returns that
      // null. More than one matching row makes jOOQ throw a DataAccessException subtype, which is
      // caught below.
      OrganisationEbuyRecord organisationEbuyRecord =
          dslContext
              .select()
              .from(ORGANISATION_EBUY)
              .where(ORGANISATION_EBUY.WORKSPACE_ID.eq(workspaceId))
              .fetchOne(r -> r.into(OrganisationEbuyRecord.class));
      if (organisationEbuyRecord == null) return null;
      // Each array column becomes its DTO list through fromArray, and the enabled fields go
      // through fromJsonbToList. toLocalDateTime drops the stored offset and keeps the wall-clock
      // time, and a null timestamp stays null.
      return EbuyOrganisation.builder()
          .agencies(fromArray(organisationEbuyRecord.getAgencies()))
          .contractVehicles(fromArray(organisationEbuyRecord.getContractVehicles()))
          .contractTypes(fromArray(organisationEbuyRecord.getContractTypes()))
          .naicsCodes(fromArray(organisationEbuyRecord.getNaicsCodes()))
          .categories(fromArray(organisationEbuyRecord.getCategories()))
          .subAgencies(fromArray(organisationEbuyRecord.getSubAgencies()))
          .deliveries(fromArray(organisationEbuyRecord.getDeliveries()))
          .enabledFields(fromJsonbToList(organisationEbuyRecord.getEnabledFields()))
          .lastUpdated(
              organisationEbuyRecord.getLastUpdated() != null
                  ? organisationEbuyRecord.getLastUpdated().toLocalDateTime()
                  : null)
          .updatedBy(organisationEbuyRecord.getUpdatedBy())
          .build();
    } catch (DataAccessException e) {
      // Converts jOOQ's unchecked failure into the checked SQLException the interface declares.
      throw new SQLException("Issue retrieving eBuy organisation for workspace " + workspaceId);
    }
  }

  @Override
  public void create(EbuyOrganisation organisation, int workspaceId) throws SQLException {
    try {
      // The DTO's LocalDateTime is taken as UTC, so a wall time of 09:30 is written as 09:30 at
      // offset +00:00. The columns set here must match those in update, so that both paths store
      // the same shape.
      dslContext
          .insertInto(ORGANISATION_EBUY)
          .set(ORGANISATION_EBUY.WORKSPACE_ID, workspaceId)
          .set(ORGANISATION_EBUY.AGENCIES, toArray(organisation.getAgencies()))
          .set(ORGANISATION_EBUY.CONTRACT_VEHICLES, toArray(organisation.getContractVehicles()))
          .set(ORGANISATION_EBUY.CONTRACT_TYPES, toArray(organisation.getContractTypes()))
          .set(ORGANISATION_EBUY.NAICS_CODES, toArray(organisation.getNaicsCodes()))
          .set(ORGANISATION_EBUY.CATEGORIES, toArray(organisation.getCategories()))
          .set(ORGANISATION_EBUY.SUB_AGENCIES, toArray(organisation.getSubAgencies()))
          .set(ORGANISATION_EBUY.DELIVERIES, toArray(organisation.getDeliveries()))
          .set(ORGANISATION_EBUY.ENABLED_FIELDS, fromListToJsonb(organisation.getEnabledFields()))
          .set(
              ORGANISATION_EBUY.LAST_UPDATED,
              organisation.getLastUpdated() != null
                  ? organisation.getLastUpdated().atOffset(ZoneOffset.UTC)
                  : null)
          .set(ORGANISATION_EBUY.UPDATED_BY, organisation.getUpdatedBy())
          .execute();
    } catch (DataAccessException e) {
      // Every DataAccessException from the insert, whatever its cause, is rethrown with this
      // already-exists message and the original attached as cause.
      throw new SQLException(
          "eBuy organisation already exists for workspace " + workspaceId, e);
    }
  }

  @Override
  public void update(EbuyOrganisation organisation, int workspaceId) throws SQLException {
    // There is no try block here, so a jOOQ DataAccessException propagates unchecked; only the
    // zero-row case becomes a SQLException.
    int updated =
        dslContext
            .update(ORGANISATION_EBUY)
            .set(ORGANISATION_EBUY.AGENCIES, toArray(organisation.getAgencies()))
            .set(ORGANISATION_EBUY.CONTRACT_VEHICLES, toArray(organisation.getContractVehicles()))
            .set(ORGANISATION_EBUY.CONTRACT_TYPES, toArray(organisation.getContractTypes()))
            .set(ORGANISATION_EBUY.NAICS_CODES, toArray(organisation.getNaicsCodes()))
            .set(ORGANISATION_EBUY.CATEGORIES, toArray(organisation.getCategories()))
            .set(ORGANISATION_EBUY.SUB_AGENCIES, toArray(organisation.getSubAgencies()))
            .set(ORGANISATION_EBUY.DELIVERIES, toArray(organisation.getDeliveries()))
            .set(ORGANISATION_EBUY.ENABLED_FIELDS, fromListToJsonb(organisation.getEnabledFields()))
            .set(
                ORGANISATION_EBUY.LAST_UPDATED,
                organisation.getLastUpdated() != null
                    ? organisation.getLastUpdated().atOffset(ZoneOffset.UTC)
                    : null)
            .set(ORGANISATION_EBUY.UPDATED_BY, organisation.getUpdatedBy())
            .where(ORGANISATION_EBUY.WORKSPACE_ID.eq(workspaceId))
            .execute();
    // execute returns the affected row count, and 0 means the workspace has no profile row.
    // Because update never inserts, the caller gets an exception instead of a silent no-op.
    if (updated == 0) {
      throw new SQLException("No eBuy organisation row to update for workspace " + workspaceId);
    }
  }
}
