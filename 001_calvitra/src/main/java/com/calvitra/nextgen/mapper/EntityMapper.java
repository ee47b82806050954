/*
 * Turns SAM.gov opportunity-search rows and stored documents into the DTOs used elsewhere, with
 * one static method per target shape and no state kept between calls. Search results arrive either
 * as a generated table POJO, optionally paired with an existing OpportunityDTO that supplies the
 * tracked, archived, best-fit and score values, or as a raw jOOQ Record from a joined query, in
 * which case those values are read from the same row. A separate method seeds a new OpportunityDTO
 * from a search row, and another copies a stored NextgenDocument into its builder-based DTO.
 */
package com.calvitra.nextgen.mapper;

import com.calvitra.currency.Currency;
import com.calvitra.documentstore.db.enums.EntityType;
import com.calvitra.documentstore.db.tables.pojos.OpportunitySearchSamGov;
import com.calvitra.nextgen.domain.OpportunityDTO;
import com.calvitra.nextgen.domain.OpportunityDetailsSamGovDTO;
import com.calvitra.nextgen.domain.OpportunityFullDTO;
import com.calvitra.nextgen.domain.OpportunitySearchSamGovDTO;
import com.calvitra.nextgen.dto.NextgenDocument;
import com.calvitra.nextgen.dto.OpportunitySearch;
import com.calvitra.nextgen.dto.SamGovBusinessAlignmentScore;
import com.calvitra.nextgen.enums.EntitySource;
import com.calvitra.utils.FileTypeUtils;
import org.jooq.Record;

import java.util.ArrayList;

import static com.calvitra.documentstore.db.Tables.OPPORTUNITY;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_SEARCH_SAM_GOV;
import static com.calvitra.utils.CommonUtils.usDateFormatter;

public class EntityMapper {

    /**
     * Private so the class is used only through its static methods.
     */
    private EntityMapper() {}

    /**
     * Builds the list DTO positionally, so every argument must stay in the constructor's parameter
     * order, where two same-typed strings swapped would still compile. The opportunity may be
     * null: the id and score then become null and all three flags false. Tracked and best-fit also
     * turn a null Boolean into false, and archived is true whenever an archive timestamp exists.
     * The score is cast to SamGovBusinessAlignmentScore, so an opportunity holding another score
     * type fails here with a ClassCastException.
     */
    public static OpportunitySearchSamGovDTO opportunitySearchToOpportunitySearchDTO(OpportunitySearchSamGov opportunitySearch, OpportunityDTO opportunity) {
        // Posted and created dates are null-guarded and keep only the date part, but the response
        // deadline is converted without a guard, so the row must carry one or this call throws a
        // NullPointerException.
        return new OpportunitySearchSamGovDTO(
                opportunitySearch.getNoticeId(),
                opportunitySearch.getTitle(),
                opportunitySearch.getSolNumber(),
                opportunitySearch.getDepartmentAgency(),
                opportunitySearch.getCgac(),
                opportunitySearch.getSubTier(),
                opportunitySearch.getFpdsCode(),
                opportunitySearch.getOffice(),
                opportunitySearch.getAacCode(),
                opportunitySearch.getPostedDate() != null ? opportunitySearch.getPostedDate().toLocalDate() : null,
                opportunitySearch.getCreatedDate() != null ? opportunitySearch.getCreatedDate().toLocalDate() : null,
                opportunitySearch.getType(),
                opportunitySearch.getBaseType(),
                opportunitySearch.getArchiveType(),
                opportunitySearch.getArchiveDate(),
                opportunitySearch.getSetAsideCode(),
                opportunitySearch.getSetAside(),
                opportunitySearch.getResponseDeadline().toLocalDate(),
                opportunitySearch.getNaicsCode(),
                opportunitySearch.getClassificationCode(),
                opportunitySearch.getPopStreetAddress(),
                opportunitySearch.getPopCity(),
                opportunitySearch.getPopState(),
                opportunitySearch.getPopZip(),
                opportunitySearch.getPopCountry(),
                opportunitySearch.getActive(),
                opportunitySearch.getAwardNumber(),
                opportunitySearch.getAwardDate(),
                opportunitySearch.getAwardAmount(),
                opportunitySearch.getAwardee(),
                opportunitySearch.getPrimaryContactTitle(),
                opportunitySearch.getPrimaryContactFullname(),
                opportunitySearch.getPrimaryContactEmail(),
                opportunitySearch.getPrimaryContactPhone(),
                opportunitySearch.getPrimaryContactFax(),
                opportunitySearch.getSecondaryContactTitle(),
                opportunitySearch.getSecondaryContactFullname(),
                opportunitySearch.getSecondaryContactEmail(),
                opportunitySearch.getSecondaryContactPhone(),
                opportunitySearch.getSecondaryContactFax(),
                opportunitySearch.getOrganizationType(),
                opportunitySearch.getState(),
                opportunitySearch.getCity(),
                opportunitySearch.getZipCode(),
                opportunitySearch.getCountryCode(),
                opportunitySearch.getAdditionalInfoLink(),
                opportunitySearch.getLink(),
                opportunitySearch.getDescription(),
                EntitySource.SAM_GOV,
                opportunity != null ? opportunity.getId() : null,
                opportunity != null && opportunity.getTracked() != null && opportunity.getTracked(),
                opportunity != null && opportunity.getArchivedAt() != null,
                opportunity != null && opportunity.getBestfit() != null && opportunity.getBestfit(),
                opportunity != null ? (SamGovBusinessAlignmentScore) opportunity.getScore() : null
        );
    }

    public static OpportunityDetailsSamGovDTO opportunitySearchToOpportunityDetailsSamGovDTO(OpportunitySearchSamGov opportunitySearchSamGov) {
        // Fills the details DTO through setters; title, description and notice id are not copied.
        OpportunityDetailsSamGovDTO opportunityDetailsSamGov = new OpportunityDetailsSamGovDTO();
        // The solicitation number, not the notice id, becomes the external id.
        opportunityDetailsSamGov.setExternalId(opportunitySearchSamGov.getSolNumber());
        opportunityDetailsSamGov.setDepartmentAgency(opportunitySearchSamGov.getDepartmentAgency());
        opportunityDetailsSamGov.setCgac(opportunitySearchSamGov.getCgac());
        opportunityDetailsSamGov.setSubTier(opportunitySearchSamGov.getSubTier());
        opportunityDetailsSamGov.setFpdsCode(opportunitySearchSamGov.getFpdsCode());
        opportunityDetailsSamGov.setOffice(opportunitySearchSamGov.getOffice());
        opportunityDetailsSamGov.setAacCode(opportunitySearchSamGov.getAacCode());
        // Each date is set only when present, which avoids calling toLocalDateTime on null; unlike
        // the list mapping above, the time of day is kept.
        if (opportunitySearchSamGov.getPostedDate() != null) {
            opportunityDetailsSamGov.setPostedDate(opportunitySearchSamGov.getPostedDate().toLocalDateTime());
        }
        if (opportunitySearchSamGov.getCreatedDate() != null) {
            opportunityDetailsSamGov.setCreatedDate(opportunitySearchSamGov.getCreatedDate().toLocalDateTime());
        }
        opportunityDetailsSamGov.setType(opportunitySearchSamGov.getType());
        opportunityDetailsSamGov.setBaseType(opportunitySearchSamGov.getBaseType());
        opportunityDetailsSamGov.setArchiveType(opportunitySearchSamGov.getArchiveType());
        opportunityDetailsSamGov.setArchiveDate(opportunitySearchSamGov.getArchiveDate());
        opportunityDetailsSamGov.setSetAsideCode(opportunitySearchSamGov.getSetAsideCode());
        opportunityDetailsSamGov.setSetAside(opportunitySearchSamGov.getSetAside());
        if (opportunitySearchSamGov.getResponseDeadline() != null) {
            opportunityDetailsSamGov.setResponseDeadline(opportunitySearchSamGov.getResponseDeadline().toLocalDateTime());
        }
        opportunityDetailsSamGov.setNaicsCode(opportunitySearchSamGov.getNaicsCode());
        opportunityDetailsSamGov.setClassificationCode(opportunitySearchSamGov.getClassificationCode());
        opportunityDetailsSamGov.setPopStreetAddress(opportunitySearchSamGov.getPopStreetAddress());
        opportunityDetailsSamGov.setPopCity(opportunitySearchSamGov.getPopCity());
        opportunityDetailsSamGov.setPopState(opportunitySearchSamGov.getPopState());
        opportunityDetailsSamGov.setPopZip(opportunitySearchSamGov.getPopZip());
        opportunityDetailsSamGov.setPopCountry(opportunitySearchSamGov.getPopCountry());
        opportunityDetailsSamGov.setActive(opportunitySearchSamGov.getActive());
        opportunityDetailsSamGov.setAwardNumber(opportunitySearchSamGov.getAwardNumber());
        opportunityDetailsSamGov.setAwardDate(opportunitySearchSamGov.getAwardDate());
        opportunityDetailsSamGov.setAwardAmount(opportunitySearchSamGov.getAwardAmount());
        // The currency is set to USD on every call, even when the award amount is null.
        opportunityDetailsSamGov.setAwardAmountCurrency(Currency.USD.getCode());
        opportunityDetailsSamGov.setAwardee(opportunitySearchSamGov.getAwardee());
        opportunityDetailsSamGov.setPrimaryContactTitle(opportunitySearchSamGov.getPrimaryContactTitle());
        opportunityDetailsSamGov.setPrimaryContactFullname(opportunitySearchSamGov.getPrimaryContactFullname());
        opportunityDetailsSamGov.setPrimaryContactEmail(opportunitySearchSamGov.getPrimaryContactEmail());
        opportunityDetailsSamGov.setPrimaryContactPhone(opportunitySearchSamGov.getPrimaryContactPhone());
        opportunityDetailsSamGov.setPrimaryContactFax(opportunitySearchSamGov.getPrimaryContactFax());
        opportunityDetailsSamGov.setSecondaryContactTitle(opportunitySearchSamGov.getSecondaryContactTitle());
        opportunityDetailsSamGov.setSecondaryContactFullname(opportunitySearchSamGov.getSecondaryContactFullname());
        opportunityDetailsSamGov.setSecondaryContactEmail(opportunitySearchSamGov.getSecondaryContactEmail());
        opportunityDetailsSamGov.setSecondaryContactPhone(opportunitySearchSamGov.getSecondaryContactPhone());
        opportunityDetailsSamGov.setSecondaryContactFax(opportunitySearchSamGov.getSecondaryContactFax());
        opportunityDetailsSamGov.setOrganizationType(opportunitySearchSamGov.getOrganizationType());
        opportunityDetailsSamGov.setState(opportunitySearchSamGov.getState());
        opportunityDetailsSamGov.setCity(opportunitySearchSamGov.getCity());
        opportunityDetailsSamGov.setZipCode(opportunitySearchSamGov.getZipCode());
        opportunityDetailsSamGov.setCountryCode(opportunitySearchSamGov.getCountryCode());
        opportunityDetailsSamGov.setAdditionalInfoLink(opportunitySearchSamGov.getAdditionalInfoLink());
        opportunityDetailsSamGov.setLink(opportunitySearchSamGov.getLink());
        return opportunityDetailsSamGov;
    }

    /**
     * Reads a row from a joined query, so the record must contain the OPPORTUNITY_SEARCH_SAM_GOV
     * columns used below, the OPPORTUNITY tracked, archived and best-fit columns, the alignment
     * score columns read by buildScoreFromRecord, and a column aliased "opportunity_id". A field
     * added here therefore has to be selected by that query as well.
     */
    public static OpportunitySearch opportunitySearchRecordToOpportunitySearchDTO(Record opportunitySearchRecord) {
        // Dates become text through usDateFormatter; posted and created dates pass null through,
        // while the response deadline is formatted without a guard and so must be present. Tracked
        // and best-fit turn null into false and archived is true exactly when ARCHIVED_AT is set,
        // the same rules as the POJO-based mapping above. The opportunity id is read by its alias
        // and converted to Integer, staying null when that column is null. matchedColumns starts
        // as an empty mutable list rather than null.
        return OpportunitySearch.builder()
            .title(opportunitySearchRecord.getValue(OPPORTUNITY_SEARCH_SAM_GOV.TITLE))
            .externalId(opportunitySearchRecord.getValue(OPPORTUNITY_SEARCH_SAM_GOV.SOL_NUMBER))
            .naics(opportunitySearchRecord.getValue(OPPORTUNITY_SEARCH_SAM_GOV.NAICS_CODE))
            .departmentAgency(opportunitySearchRecord.getValue(OPPORTUNITY_SEARCH_SAM_GOV.DEPARTMENT_AGENCY))
            .postedDate(opportunitySearchRecord.getValue(OPPORTUNITY_SEARCH_SAM_GOV.POSTED_DATE) != null ? usDateFormatter.format(opportunitySearchRecord.getValue(OPPORTUNITY_SEARCH_SAM_GOV.POSTED_DATE)) : null)
            .createdDate(opportunitySearchRecord.getValue(OPPORTUNITY_SEARCH_SAM_GOV.CREATED_DATE) != null ? usDateFormatter.format(opportunitySearchRecord.getValue(OPPORTUNITY_SEARCH_SAM_GOV.CREATED_DATE)) : null)
            .responseDeadline(usDateFormatter.format(opportunitySearchRecord.getValue(OPPORTUNITY_SEARCH_SAM_GOV.RESPONSE_DEADLINE)))
            .setAside(opportunitySearchRecord.getValue(OPPORTUNITY_SEARCH_SAM_GOV.SET_ASIDE))
            .classificationCode(opportunitySearchRecord.getValue(OPPORTUNITY_SEARCH_SAM_GOV.CLASSIFICATION_CODE))
            .noticeType(opportunitySearchRecord.getValue(OPPORTUNITY_SEARCH_SAM_GOV.TYPE))
            .active(opportunitySearchRecord.getValue(OPPORTUNITY_SEARCH_SAM_GOV.ACTIVE))
            .tracked(opportunitySearchRecord.getValue(OPPORTUNITY.TRACKED) != null && opportunitySearchRecord.getValue(OPPORTUNITY.TRACKED))
            .archived(opportunitySearchRecord.getValue(OPPORTUNITY.ARCHIVED_AT) != null)
            .bestFit(opportunitySearchRecord.getValue(OPPORTUNITY.BESTFIT) != null && opportunitySearchRecord.getValue(OPPORTUNITY.BESTFIT))
            .opportunityId(opportunitySearchRecord.get("opportunity_id", Integer.class))
            .score(buildScoreFromRecord(opportunitySearchRecord))
            .subTier(opportunitySearchRecord.getValue(OPPORTUNITY_SEARCH_SAM_GOV.SUB_TIER))
            .office(opportunitySearchRecord.getValue(OPPORTUNITY_SEARCH_SAM_GOV.OFFICE))
            .baseType(opportunitySearchRecord.getValue(OPPORTUNITY_SEARCH_SAM_GOV.BASE_TYPE))
            .popStreetAddress(opportunitySearchRecord.getValue(OPPORTUNITY_SEARCH_SAM_GOV.POP_STREET_ADDRESS))
            .popCity(opportunitySearchRecord.getValue(OPPORTUNITY_SEARCH_SAM_GOV.POP_CITY))
            .popState(opportunitySearchRecord.getValue(OPPORTUNITY_SEARCH_SAM_GOV.POP_STATE))
            .popZip(opportunitySearchRecord.getValue(OPPORTUNITY_SEARCH_SAM_GOV.POP_ZIP))
            .awardee(opportunitySearchRecord.getValue(OPPORTUNITY_SEARCH_SAM_GOV.AWARDEE))
            .primaryContactTitle(opportunitySearchRecord.getValue(OPPORTUNITY_SEARCH_SAM_GOV.PRIMARY_CONTACT_TITLE))
            .primaryContactFullname(opportunitySearchRecord.getValue(OPPORTUNITY_SEARCH_SAM_GOV.PRIMARY_CONTACT_FULLNAME))
            .primaryContactEmail(opportunitySearchRecord.getValue(OPPORTUNITY_SEARCH_SAM_GOV.PRIMARY_CONTACT_EMAIL))
            .secondaryContactTitle(opportunitySearchRecord.getValue(OPPORTUNITY_SEARCH_SAM_GOV.SECONDARY_CONTACT_TITLE))
            .secondaryContactFullname(opportunitySearchRecord.getValue(OPPORTUNITY_SEARCH_SAM_GOV.SECONDARY_CONTACT_FULLNAME))
            .secondaryContactEmail(opportunitySearchRecord.getValue(OPPORTUNITY_SEARCH_SAM_GOV.SECONDARY_CONTACT_EMAIL))
            .organizationType(opportunitySearchRecord.getValue(OPPORTUNITY_SEARCH_SAM_GOV.ORGANIZATION_TYPE))
            .state(opportunitySearchRecord.getValue(OPPORTUNITY_SEARCH_SAM_GOV.STATE))
            .city(opportunitySearchRecord.getValue(OPPORTUNITY_SEARCH_SAM_GOV.CITY))
            .additionalInfoLink(opportunitySearchRecord.getValue(OPPORTUNITY_SEARCH_SAM_GOV.ADDITIONAL_INFO_LINK))
            .link(opportunitySearchRecord.getValue(OPPORTUNITY_SEARCH_SAM_GOV.LINK))
            .description(opportunitySearchRecord.getValue(OPPORTUNITY_SEARCH_SAM_GOV.DESCRIPTION))
            .matchedColumns(new ArrayList<>())
            .build();
    }

    /**
     * Seeds an opportunity for the given workspace from a search row: only title and description
     * are copied from it, tracked and best-fit come from the caller, and the id and all other
     * fields are not set.
     */
    public static OpportunityFullDTO opportunitySearchToOpportunity(Integer workspaceId, OpportunitySearchSamGov opportunitySearchSamGov, boolean tracked, boolean bestfit) {
        OpportunityDTO opportunityDTO = new OpportunityDTO();
        opportunityDTO.setWorkspaceId(workspaceId);
        opportunityDTO.setTitle(opportunitySearchSamGov.getTitle());
        opportunityDTO.setDescription(opportunitySearchSamGov.getDescription());
        opportunityDTO.setTracked(tracked);
        opportunityDTO.setBestfit(bestfit);

        // The fully qualified EntitySource is the database enum, distinct from the nextgen
        // EntitySource imported above; source and type are both stored as the enums' string forms.
        opportunityDTO.setOpportunitySource(String.valueOf(com.calvitra.documentstore.db.enums.EntitySource.SAM_GOV));
        opportunityDTO.setOpportunityType(String.valueOf(EntityType.US_GOV_CON));

        // The opportunity is wrapped in a full DTO whose other parts are not set here.
        OpportunityFullDTO nextgenEntity = new OpportunityFullDTO();
        nextgenEntity.setOpportunityDTO(opportunityDTO);
        return nextgenEntity;
    }

    /**
     * Copies a stored document row into its DTO. The upload date is the creation timestamp's
     * toString form, or null when there is none, while the raw creation date is passed as well;
     * uploadedBy and createdBy both take the created-by column. The type comes from the stored
     * file-type column, but fileType is computed from the file name through FileTypeUtils, so it
     * follows the name rather than that column.
     */
    public static NextgenDocument nextgenDocumentToNextgenDocumentDTO(com.calvitra.documentstore.db.tables.pojos.NextgenDocument document) {
        return NextgenDocument.builder()
                .id(document.getId())
                .name(document.getName())
                .type(document.getFileType())
                .uploadDate(document.getCreationDate() != null ? document.getCreationDate().toString() : null)
                .uploadedBy(document.getCreatedBy())
                .source(document.getSource())
                .fileType(FileTypeUtils.getDocType(document.getName()))
                .content(document.getContent())
                .creationDate(document.getCreationDate())
                .createdBy(document.getCreatedBy())
                .readabilityHash(document.getReadabilityHash())
                .languageDetected(document.getLanguageDetected())
                .wordCount(document.getWordCount())
                .paragraphCount(document.getParagraphCount())
                .analysis(document.getAnalysis())
                .build();
    }

    /**
     * Collects the total and per-criterion alignment scores from the same joined record; the
     * builder always returns an object, so the score is never null even when every score column in
     * the row is null.
     */
    private static SamGovBusinessAlignmentScore buildScoreFromRecord(Record dbRecord) {
        return SamGovBusinessAlignmentScore.builder()
            .totalScore(dbRecord.getValue(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.SCORE))
            .classificationScore(dbRecord.getValue(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.CLASSIFICATION_CODE_SCORE))
            .contractTypeScore(dbRecord.getValue(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.TYPE_SCORE))
            .setAsideScore(dbRecord.getValue(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.SET_ASIDE_SCORE))
            .naicsScore(dbRecord.getValue(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.NAICS_CODE_SCORE))
            .departmentAgencyScore(dbRecord.getValue(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.DEPARTMENT_AGENCY_SCORE))
            .subTierScore(dbRecord.getValue(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.SUB_TIER_SCORE))
            .officeScore(dbRecord.getValue(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.OFFICE_SCORE))
            .officeLocationScore(dbRecord.getValue(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.OFFICE_LOCATION_SCORE))
            .placeOfPerformanceScore(dbRecord.getValue(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.POP_SCORE))
            .build();
    }


}
