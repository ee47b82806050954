/*
 * Keeps a proposal's copied opportunity data in step with its source opportunity, for four detail
 * shapes: a SAM.gov-style detail set, eBuy, OCDS and manually entered data. Each shape has a pair
 * of methods, an is...Changed check that compares the opportunity's values with those already on
 * the proposal, and a sync... method that overwrites the proposal's values with the opportunity's.
 * Each check compares the same fields its sync method copies, so a proposal just synced by the
 * matching method compares unchanged. The sync methods change the ProposalFullDTO they are given,
 * rather than building a new one, and return that same object, or null when a required part is
 * missing. Date-times on the opportunity side are LocalDateTime where the proposal side holds
 * OffsetDateTime, and toOffsetDateTime bridges the two for both copying and comparing.
 */
package com.calvitra.nextgen.util;

import com.calvitra.ebuy.domain.OpportunityDetailsEbuyDTO;
import com.calvitra.nextgen.domain.OpportunityDTO;
import com.calvitra.nextgen.domain.OpportunityDetailsManualDTO;
import com.calvitra.nextgen.domain.OpportunityDetailsOcdsDTO;
import com.calvitra.nextgen.domain.OpportunityDetailsSamGovDTO;
import com.calvitra.nextgen.domain.OpportunityFullDTO;
import com.calvitra.nextgen.dto.ProposalDTO;
import com.calvitra.nextgen.dto.ProposalDetailsEbuyDTO;
import com.calvitra.nextgen.dto.ProposalDetailsManualDTO;
import com.calvitra.nextgen.dto.ProposalDetailsOcdsDTO;
import com.calvitra.nextgen.dto.ProposalDetailsSamGovDTO;
import com.calvitra.nextgen.dto.ProposalFullDTO;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * Stateless holder of static helpers; nothing is cached between calls, so calls can come in any
 * order.
 */
public class EntityUtils {

    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private EntityUtils() {
    }

    /**
     * Returns true when any of the 45 SAM.gov detail fields, or the title or description, differs
     * between the opportunity and the proposal. Returns false, meaning nothing to sync, when
     * either argument or either details object is null.
     */
    public static boolean isChanged(OpportunityFullDTO opportunity, ProposalFullDTO proposalFullDTO) {

        // A missing side counts as "not changed" rather than raising an error, so callers read
        // false as either "in sync" or "nothing to compare".
        if ((proposalFullDTO == null) || (opportunity == null)) {
            return false;
        }

        // Both casts assume SAM.gov-shaped details; a details object of any other type makes the
        // cast throw ClassCastException, so callers must pick the check that matches the
        // opportunity's source.
        OpportunityDetailsSamGovDTO opportunityDetails = (OpportunityDetailsSamGovDTO) opportunity.getOpportunityDetailsDTO();
        ProposalDetailsSamGovDTO proposalDetails = (ProposalDetailsSamGovDTO) proposalFullDTO.getProposalDetailsDTO();
        // The proposal's ProposalDTO and the opportunity's OpportunityDTO are read without a null
        // check here; only the two details objects are guarded below, so the title and description
        // comparisons expect both to be present.
        ProposalDTO proposal = proposalFullDTO.getProposalDTO();

        // Returning false here also covers a full DTO that exists but has no details attached yet.
        if ((opportunityDetails == null) || (proposalDetails == null)) {
            return false;
        }

        // Each entry is true when that pair differs. Objects.equals treats two nulls as equal and
        // a null against a value as different, so a field cleared on the opportunity, for example
        // awardee going from a name to null, counts as a change. List.of evaluates all 47
        // comparisons up front, so every getter runs even when the first one already differs.
        List<Boolean> checks = List.of(
                !Objects.equals(opportunityDetails.getExternalId(), proposalDetails.getExternalId()),
                !Objects.equals(opportunityDetails.getDepartmentAgency(), proposalDetails.getDepartmentAgency()),
                !Objects.equals(opportunityDetails.getCgac(), proposalDetails.getCgac()),
                !Objects.equals(opportunityDetails.getSubTier(), proposalDetails.getSubTier()),
                !Objects.equals(opportunityDetails.getFpdsCode(), proposalDetails.getFpdsCode()),
                !Objects.equals(opportunityDetails.getOffice(), proposalDetails.getOffice()),
                !Objects.equals(opportunityDetails.getAacCode(), proposalDetails.getAacCode()),
                !Objects.equals(opportunityDetails.getCreatedDate(), proposalDetails.getCreatedDate()),
                !Objects.equals(opportunityDetails.getType(), proposalDetails.getType()),
                !Objects.equals(opportunityDetails.getBaseType(), proposalDetails.getBaseType()),
                !Objects.equals(opportunityDetails.getArchiveType(), proposalDetails.getArchiveType()),
                !Objects.equals(opportunityDetails.getArchiveDate(), proposalDetails.getArchiveDate()),
                !Objects.equals(opportunityDetails.getSetAsideCode(), proposalDetails.getSetAsideCode()),
                !Objects.equals(opportunityDetails.getSetAside(), proposalDetails.getSetAside()),
                !Objects.equals(opportunityDetails.getResponseDeadline(), proposalDetails.getResponseDeadline()),
                !Objects.equals(opportunityDetails.getNaicsCode(), proposalDetails.getNaicsCode()),
                !Objects.equals(opportunityDetails.getClassificationCode(), proposalDetails.getClassificationCode()),
                !Objects.equals(opportunityDetails.getPopStreetAddress(), proposalDetails.getPopStreetAddress()),
                !Objects.equals(opportunityDetails.getPopCity(), proposalDetails.getPopCity()),
                !Objects.equals(opportunityDetails.getPopState(), proposalDetails.getPopState()),
                !Objects.equals(opportunityDetails.getPopZip(), proposalDetails.getPopZip()),
                !Objects.equals(opportunityDetails.getPopCountry(), proposalDetails.getPopCountry()),
                !Objects.equals(opportunityDetails.getActive(), proposalDetails.getActive()),
                !Objects.equals(opportunityDetails.getAwardNumber(), proposalDetails.getAwardNumber()),
                !Objects.equals(opportunityDetails.getAwardDate(), proposalDetails.getAwardDate()),
                !Objects.equals(opportunityDetails.getAwardAmount(), proposalDetails.getAwardAmount()),
                !Objects.equals(opportunityDetails.getAwardAmountCurrency(), proposalDetails.getAwardAmountCurrency()),
                !Objects.equals(opportunityDetails.getAwardee(), proposalDetails.getAwardee()),
                !Objects.equals(opportunityDetails.getPrimaryContactTitle(), proposalDetails.getPrimaryContactTitle()),
                !Objects.equals(opportunityDetails.getPrimaryContactFullname(), proposalDetails.getPrimaryContactFullname()),
                !Objects.equals(opportunityDetails.getPrimaryContactEmail(), proposalDetails.getPrimaryContactEmail()),
                !Objects.equals(opportunityDetails.getPrimaryContactPhone(), proposalDetails.getPrimaryContactPhone()),
                !Objects.equals(opportunityDetails.getPrimaryContactFax(), proposalDetails.getPrimaryContactFax()),
                !Objects.equals(opportunityDetails.getSecondaryContactTitle(), proposalDetails.getSecondaryContactTitle()),
                !Objects.equals(opportunityDetails.getSecondaryContactFullname(), proposalDetails.getSecondaryContactFullname()),
                !Objects.equals(opportunityDetails.getSecondaryContactEmail(), proposalDetails.getSecondaryContactEmail()),
                !Objects.equals(opportunityDetails.getSecondaryContactPhone(), proposalDetails.getSecondaryContactPhone()),
                !Objects.equals(opportunityDetails.getSecondaryContactFax(), proposalDetails.getSecondaryContactFax()),
                !Objects.equals(opportunityDetails.getOrganizationType(), proposalDetails.getOrganizationType()),
                !Objects.equals(opportunityDetails.getState(), proposalDetails.getState()),
                !Objects.equals(opportunityDetails.getCity(), proposalDetails.getCity()),
                !Objects.equals(opportunityDetails.getZipCode(), proposalDetails.getZipCode()),
                !Objects.equals(opportunityDetails.getCountryCode(), proposalDetails.getCountryCode()),
                !Objects.equals(opportunityDetails.getAdditionalInfoLink(), proposalDetails.getAdditionalInfoLink()),
                !Objects.equals(opportunityDetails.getLink(), proposalDetails.getLink()),

                !Objects.equals(opportunity.getOpportunityDTO().getTitle(), proposal.getTitle()),
                !Objects.equals(opportunity.getOpportunityDTO().getDescription(), proposal.getDescription())
        );

        // anyMatch stops at the first true entry; with all 47 entries false, such as right after
        // syncProposal, the result is false.
        return checks.stream().anyMatch(Boolean.TRUE::equals);
    }

    /**
     * Copies the 45 SAM.gov detail fields, then the title and description, from the opportunity
     * onto the proposal, mutating the objects it was given. Returns the same ProposalFullDTO that
     * was passed in, or null if the inputs, the two details objects or the two core DTOs are
     * missing.
     */
    public static ProposalFullDTO syncProposal(OpportunityFullDTO opportunityFullDTO, ProposalFullDTO proposalFullDTO) {

        // Null input yields null rather than an unchanged proposal, so callers must not replace
        // their reference with the result blindly.
        if ((opportunityFullDTO == null) || (proposalFullDTO == null)) {
            return null;
        }

        // Same SAM.gov-only casts as isChanged; a details object of another type throws
        // ClassCastException before anything is written.
        OpportunityDetailsSamGovDTO opportunityDetailsDTO = (OpportunityDetailsSamGovDTO) opportunityFullDTO.getOpportunityDetailsDTO();
        ProposalDetailsSamGovDTO proposalDetailsDTO = (ProposalDetailsSamGovDTO) proposalFullDTO.getProposalDetailsDTO();

        // Checked before any setter runs, so a null here leaves the proposal untouched.
        if ((opportunityDetailsDTO == null) || (proposalDetailsDTO == null)) {
            return null;
        }

        // Field order matches the comparison list in isChanged one for one; a field added to one
        // list must be added to the other, or the check and the sync will disagree about what "in
        // sync" means.
        proposalDetailsDTO.setExternalId(opportunityDetailsDTO.getExternalId());
        proposalDetailsDTO.setDepartmentAgency(opportunityDetailsDTO.getDepartmentAgency());
        proposalDetailsDTO.setCgac(opportunityDetailsDTO.getCgac());
        proposalDetailsDTO.setSubTier(opportunityDetailsDTO.getSubTier());
        proposalDetailsDTO.setFpdsCode(opportunityDetailsDTO.getFpdsCode());
        proposalDetailsDTO.setOffice(opportunityDetailsDTO.getOffice());
        proposalDetailsDTO.setAacCode(opportunityDetailsDTO.getAacCode());
        // Dates are copied as-is here, unlike the eBuy and OCDS paths, because both SAM.gov
        // details types use the same date types for these fields, as the shared setter and getter
        // pairs show.
        proposalDetailsDTO.setCreatedDate(opportunityDetailsDTO.getCreatedDate());
        proposalDetailsDTO.setType(opportunityDetailsDTO.getType());
        proposalDetailsDTO.setBaseType(opportunityDetailsDTO.getBaseType());
        proposalDetailsDTO.setArchiveType(opportunityDetailsDTO.getArchiveType());
        proposalDetailsDTO.setArchiveDate(opportunityDetailsDTO.getArchiveDate());
        proposalDetailsDTO.setSetAsideCode(opportunityDetailsDTO.getSetAsideCode());
        proposalDetailsDTO.setSetAside(opportunityDetailsDTO.getSetAside());
        proposalDetailsDTO.setResponseDeadline(opportunityDetailsDTO.getResponseDeadline());
        proposalDetailsDTO.setNaicsCode(opportunityDetailsDTO.getNaicsCode());
        proposalDetailsDTO.setClassificationCode(opportunityDetailsDTO.getClassificationCode());
        proposalDetailsDTO.setPopStreetAddress(opportunityDetailsDTO.getPopStreetAddress());
        proposalDetailsDTO.setPopCity(opportunityDetailsDTO.getPopCity());
        proposalDetailsDTO.setPopState(opportunityDetailsDTO.getPopState());
        proposalDetailsDTO.setPopZip(opportunityDetailsDTO.getPopZip());
        proposalDetailsDTO.setPopCountry(opportunityDetailsDTO.getPopCountry());
        proposalDetailsDTO.setActive(opportunityDetailsDTO.getActive());
        proposalDetailsDTO.setAwardNumber(opportunityDetailsDTO.getAwardNumber());
        proposalDetailsDTO.setAwardDate(opportunityDetailsDTO.getAwardDate());
        proposalDetailsDTO.setAwardAmount(opportunityDetailsDTO.getAwardAmount());
        proposalDetailsDTO.setAwardAmountCurrency(opportunityDetailsDTO.getAwardAmountCurrency());
        proposalDetailsDTO.setAwardee(opportunityDetailsDTO.getAwardee());
        proposalDetailsDTO.setPrimaryContactTitle(opportunityDetailsDTO.getPrimaryContactTitle());
        proposalDetailsDTO.setPrimaryContactFullname(opportunityDetailsDTO.getPrimaryContactFullname());
        proposalDetailsDTO.setPrimaryContactEmail(opportunityDetailsDTO.getPrimaryContactEmail());
        proposalDetailsDTO.setPrimaryContactPhone(opportunityDetailsDTO.getPrimaryContactPhone());
        proposalDetailsDTO.setPrimaryContactFax(opportunityDetailsDTO.getPrimaryContactFax());
        proposalDetailsDTO.setSecondaryContactTitle(opportunityDetailsDTO.getSecondaryContactTitle());
        proposalDetailsDTO.setSecondaryContactFullname(opportunityDetailsDTO.getSecondaryContactFullname());
        proposalDetailsDTO.setSecondaryContactEmail(opportunityDetailsDTO.getSecondaryContactEmail());
        proposalDetailsDTO.setSecondaryContactPhone(opportunityDetailsDTO.getSecondaryContactPhone());
        proposalDetailsDTO.setSecondaryContactFax(opportunityDetailsDTO.getSecondaryContactFax());
        proposalDetailsDTO.setOrganizationType(opportunityDetailsDTO.getOrganizationType());
        proposalDetailsDTO.setState(opportunityDetailsDTO.getState());
        proposalDetailsDTO.setCity(opportunityDetailsDTO.getCity());
        proposalDetailsDTO.setZipCode(opportunityDetailsDTO.getZipCode());
        proposalDetailsDTO.setCountryCode(opportunityDetailsDTO.getCountryCode());
        proposalDetailsDTO.setAdditionalInfoLink(opportunityDetailsDTO.getAdditionalInfoLink());
        proposalDetailsDTO.setLink(opportunityDetailsDTO.getLink());

        // The core DTOs are only checked after all details fields have been written, so a null
        // return from the next check still leaves the proposal's details already overwritten with
        // the opportunity's values.
        ProposalDTO proposalDTO = proposalFullDTO.getProposalDTO();
        OpportunityDTO opportunityDTO = opportunityFullDTO.getOpportunityDTO();

        // Returns null even though the details were updated; a caller that drops the proposal on
        // null will not persist those details changes.
        if ((opportunityDTO == null) || (proposalDTO == null)) {
            return null;
        }

        // Title and description are the only core fields taken from the opportunity; other
        // ProposalDTO fields keep their proposal-specific values.
        proposalDTO.setTitle(opportunityDTO.getTitle());
        proposalDTO.setDescription(opportunityDTO.getDescription());
        // Writes the edited ProposalDTO back onto the full DTO, so the result holds the updated
        // values whether or not the getter handed out the stored instance.
        proposalFullDTO.setProposalDTO(proposalDTO);

        // Same write-back for the details object, which the setters above mutated in place.
        proposalFullDTO.setProposalDetailsDTO(proposalDetailsDTO);
        return proposalFullDTO;
    }

    /**
     * Syncs a manually entered opportunity: title and description from opportunityDTO, then
     * customer id and due date from details. Unlike the other sync methods it takes the core DTO
     * and the details separately rather than an OpportunityFullDTO.
     */
    public static ProposalFullDTO syncManualProposal(OpportunityDTO opportunityDTO, ProposalFullDTO proposalFullDTO,
            OpportunityDetailsManualDTO details) {

        // details is not among the checked arguments; syncManualProposalDetails dereferences it
        // whenever the proposal has details, so callers must pass non-null details in that case.
        if ((opportunityDTO == null) || (proposalFullDTO == null)) {
            return null;
        }

        // A missing ProposalDTO returns null before anything is written.
        ProposalDTO proposalDTO = proposalFullDTO.getProposalDTO();
        if (proposalDTO == null) {
            return null;
        }

        // Title and description are written before the details step, so they stay updated even if
        // the details turn out to be missing.
        proposalDTO.setTitle(opportunityDTO.getTitle());
        proposalDTO.setDescription(opportunityDTO.getDescription());
        proposalFullDTO.setProposalDTO(proposalDTO);

        // May return null when the proposal has no details; that null is stored back, which leaves
        // the details exactly as they were, null.
        ProposalDetailsManualDTO proposalDetailsDTO = syncManualProposalDetails(proposalFullDTO, details);
        proposalFullDTO.setProposalDetailsDTO(proposalDetailsDTO);
        return proposalFullDTO;
    }

    /**
     * Copies customer id and due date from the manual opportunity details onto the proposal's
     * details in place and returns that same object, or null when the proposal has none.
     */
    @Nullable
    private static ProposalDetailsManualDTO syncManualProposalDetails(ProposalFullDTO proposalFullDTO,
            OpportunityDetailsManualDTO details) {
        // The cast assumes manual-shaped proposal details; another details type throws
        // ClassCastException.
        ProposalDetailsManualDTO proposalDetailsDTO = (ProposalDetailsManualDTO) proposalFullDTO.getProposalDetailsDTO();
        if (proposalDetailsDTO == null) {
            return null;
        }
        // These two are the only manual fields kept in step, matching the two detail checks in
        // isManualProposalChanged.
        proposalDetailsDTO.setCustomerId(details.getCustomerId());
        proposalDetailsDTO.setDueDate(details.getDueDate());
        return proposalDetailsDTO;
    }

    /**
     * Syncs the 13 eBuy detail fields onto the proposal and returns the same ProposalFullDTO, or
     * null if either argument or either details object is missing. Title and description are left
     * alone here, and isEbuyProposalChanged does not compare them either.
     */
    public static ProposalFullDTO syncEbuyProposal(OpportunityFullDTO opportunityFullDTO, ProposalFullDTO proposalFullDTO) {

        if ((opportunityFullDTO == null) || (proposalFullDTO == null)) {
            return null;
        }

        // The opportunity details must be the eBuy type; any other subtype makes the cast throw
        // ClassCastException.
        OpportunityDetailsEbuyDTO oppDetails = (OpportunityDetailsEbuyDTO) opportunityFullDTO.getOpportunityDetailsDTO();
        ProposalDetailsEbuyDTO proposalDetails = (ProposalDetailsEbuyDTO) proposalFullDTO.getProposalDetailsDTO();

        // Checked before any writes, so a null here leaves the proposal as it was.
        if ((oppDetails == null) || (proposalDetails == null)) {
            return null;
        }

        // Order and membership match isEbuyProposalChanged, so after this copy that check compares
        // all 13 fields equal.
        proposalDetails.setUPiid(oppDetails.getUPiid());
        proposalDetails.setFollowOnRequirement(oppDetails.getFollowOnRequirement());
        proposalDetails.setPreviousRfiInfo(oppDetails.getPreviousRfiInfo());
        proposalDetails.setContractType(oppDetails.getContractType());
        proposalDetails.setDelivery(oppDetails.getDelivery());
        proposalDetails.setAwardMethod(oppDetails.getAwardMethod());
        proposalDetails.setCategory(oppDetails.getCategory());
        proposalDetails.setContactEmail(oppDetails.getContactEmail());
        proposalDetails.setContactPhone(oppDetails.getContactPhone());
        proposalDetails.setContractVehicle(oppDetails.getContractVehicle());
        proposalDetails.setCompetitionType(oppDetails.getCompetitionType());
        // The Q&A deadline is the only eBuy field that changes type: the opportunity's
        // LocalDateTime is tagged as UTC to fit the proposal's OffsetDateTime field, and a null
        // deadline stays null.
        proposalDetails.setQaDeadline(toOffsetDateTime(oppDetails.getQaDeadline()));
        proposalDetails.setNaicsCode(oppDetails.getNaicsCode());

        // Stores the mutated details object back and returns the caller's own ProposalFullDTO.
        proposalFullDTO.setProposalDetailsDTO(proposalDetails);
        return proposalFullDTO;
    }

    /**
     * Copies the 58 OCDS detail fields plus title and description from the opportunity onto the
     * proposal, mutating the given objects. Returns the same ProposalFullDTO, or null if an
     * argument, a details object or a core DTO is missing.
     */
    public static ProposalFullDTO syncOcdsProposal(OpportunityFullDTO opportunityFullDTO, ProposalFullDTO proposalFullDTO) {

        if ((opportunityFullDTO == null) || (proposalFullDTO == null)) {
            return null;
        }

        // Both casts require OCDS-shaped details; any other subtype throws ClassCastException.
        OpportunityDetailsOcdsDTO oppDetails = (OpportunityDetailsOcdsDTO) opportunityFullDTO.getOpportunityDetailsDTO();
        ProposalDetailsOcdsDTO proposalDetails = (ProposalDetailsOcdsDTO) proposalFullDTO.getProposalDetailsDTO();

        // Checked before any writes, so a null here leaves the proposal untouched.
        if ((oppDetails == null) || (proposalDetails == null)) {
            return null;
        }

        // Field order matches isOcdsProposalChanged one for one; keep the two lists in step when
        // adding fields.
        proposalDetails.setExternalId(oppDetails.getExternalId());
        proposalDetails.setOcid(oppDetails.getOcid());
        proposalDetails.setSourceCode(oppDetails.getSourceCode());
        proposalDetails.setLatestReleaseId(oppDetails.getLatestReleaseId());
        // Five OCDS date-times cross from LocalDateTime to OffsetDateTime through
        // toOffsetDateTime: latest release, published, submission deadline, enquiry deadline and
        // created date. awardDate is copied without conversion.
        proposalDetails.setLatestReleaseDate(toOffsetDateTime(oppDetails.getLatestReleaseDate()));
        proposalDetails.setTenderReference(oppDetails.getTenderReference());
        proposalDetails.setStatus(oppDetails.getStatus());
        proposalDetails.setPublishedDate(toOffsetDateTime(oppDetails.getPublishedDate()));
        proposalDetails.setSubmissionDeadline(toOffsetDateTime(oppDetails.getSubmissionDeadline()));
        proposalDetails.setEnquiryDeadline(toOffsetDateTime(oppDetails.getEnquiryDeadline()));
        proposalDetails.setProcurementStage(oppDetails.getProcurementStage());
        proposalDetails.setProcurementCategory(oppDetails.getProcurementCategory());
        proposalDetails.setProcedureType(oppDetails.getProcedureType());
        proposalDetails.setProcurementMethod(oppDetails.getProcurementMethod());
        proposalDetails.setLegalBasis(oppDetails.getLegalBasis());
        proposalDetails.setAboveThreshold(oppDetails.getAboveThreshold());
        proposalDetails.setFrameworkAgreement(oppDetails.getFrameworkAgreement());
        proposalDetails.setEstimatedValue(oppDetails.getEstimatedValue());
        proposalDetails.setCurrency(oppDetails.getCurrency());
        proposalDetails.setCpvCode(oppDetails.getCpvCode());
        proposalDetails.setCpvDescription(oppDetails.getCpvDescription());
        // The array fields are set by reference: the proposal's setter receives the opportunity's
        // array object itself.
        proposalDetails.setAdditionalCpvCodes(oppDetails.getAdditionalCpvCodes());
        proposalDetails.setBuyerName(oppDetails.getBuyerName());
        proposalDetails.setBuyerId(oppDetails.getBuyerId());
        proposalDetails.setBuyerStreetAddress(oppDetails.getBuyerStreetAddress());
        proposalDetails.setBuyerLocality(oppDetails.getBuyerLocality());
        proposalDetails.setBuyerPostalCode(oppDetails.getBuyerPostalCode());
        proposalDetails.setBuyerRegion(oppDetails.getBuyerRegion());
        proposalDetails.setBuyerCountry(oppDetails.getBuyerCountry());
        proposalDetails.setBuyerType(oppDetails.getBuyerType());
        proposalDetails.setBuyerWebsite(oppDetails.getBuyerWebsite());
        proposalDetails.setContactName(oppDetails.getContactName());
        proposalDetails.setContactEmail(oppDetails.getContactEmail());
        proposalDetails.setContactTelephone(oppDetails.getContactTelephone());
        proposalDetails.setDeliveryRegion(oppDetails.getDeliveryRegion());
        proposalDetails.setDeliveryCountry(oppDetails.getDeliveryCountry());
        proposalDetails.setDeliveryLocationDescription(oppDetails.getDeliveryLocationDescription());
        proposalDetails.setNumberOfLots(oppDetails.getNumberOfLots());
        proposalDetails.setAwardDate(oppDetails.getAwardDate());
        proposalDetails.setSupplierName(oppDetails.getSupplierName());
        proposalDetails.setSupplierId(oppDetails.getSupplierId());
        proposalDetails.setActive(oppDetails.getActive());
        proposalDetails.setLink(oppDetails.getLink());
        proposalDetails.setCreatedDate(toOffsetDateTime(oppDetails.getCreatedDate()));
        // The structured sections, from documents through parties, are passed straight to the
        // proposal's setters with no conversion.
        proposalDetails.setDocuments(oppDetails.getDocuments());
        proposalDetails.setContracts(oppDetails.getContracts());
        proposalDetails.setLots(oppDetails.getLots());
        proposalDetails.setRelatedProcesses(oppDetails.getRelatedProcesses());
        proposalDetails.setPlanning(oppDetails.getPlanning());
        proposalDetails.setAwards(oppDetails.getAwards());
        proposalDetails.setTender(oppDetails.getTender());
        proposalDetails.setParties(oppDetails.getParties());
        proposalDetails.setAllTenderReferences(oppDetails.getAllTenderReferences());
        proposalDetails.setAllNoticeTypes(oppDetails.getAllNoticeTypes());
        proposalDetails.setAllNoticeTypeDescriptions(oppDetails.getAllNoticeTypeDescriptions());
        proposalDetails.setNoticeType(oppDetails.getNoticeType());
        proposalDetails.setNoticeTypeDescription(oppDetails.getNoticeTypeDescription());
        proposalDetails.setSuitability(oppDetails.getSuitability());

        // As in syncProposal, the core DTOs are checked only after the details have been
        // overwritten, so a null return can still leave the details changed.
        ProposalDTO proposalDTO = proposalFullDTO.getProposalDTO();
        OpportunityDTO opportunityDTO = opportunityFullDTO.getOpportunityDTO();

        // Returns null here even though the details were already updated.
        if ((opportunityDTO == null) || (proposalDTO == null)) {
            return null;
        }

        // Only title and description come from the opportunity; other core proposal fields are
        // kept.
        proposalDTO.setTitle(opportunityDTO.getTitle());
        proposalDTO.setDescription(opportunityDTO.getDescription());

        // Stores both the mutated details and core DTO back before returning the caller's own
        // object.
        proposalFullDTO.setProposalDetailsDTO(proposalDetails);
        proposalFullDTO.setProposalDTO(proposalDTO);
        return proposalFullDTO;
    }

    /**
     * Returns true when any of the 58 OCDS detail fields, or the title or description, differs;
     * false when either argument or either details object is null.
     */
    public static boolean isOcdsProposalChanged(OpportunityFullDTO opportunity, ProposalFullDTO proposalFullDTO) {

        if ((proposalFullDTO == null) || (opportunity == null)) {
            return false;
        }

        // The casts throw ClassCastException when the details are not the OCDS types.
        OpportunityDetailsOcdsDTO oppDetails = (OpportunityDetailsOcdsDTO) opportunity.getOpportunityDetailsDTO();
        ProposalDetailsOcdsDTO proposalDetails = (ProposalDetailsOcdsDTO) proposalFullDTO.getProposalDetailsDTO();
        // Used below for title and description without its own null check, like the opportunity's
        // core DTO.
        ProposalDTO proposal = proposalFullDTO.getProposalDTO();

        // A missing details object reads as "not changed" rather than as an error.
        if ((oppDetails == null) || (proposalDetails == null)) {
            return false;
        }

        // Opportunity date-times are converted before comparing, because a LocalDateTime never
        // equals an OffsetDateTime. OffsetDateTime.equals compares both the local date-time and
        // the offset, so a stored value such as 14:30 at +01:00 differs from 13:30 at UTC even
        // though both name the same instant. Arrays.equals compares the array fields element by
        // element, where Objects.equals would compare array identity; for example two separate
        // arrays each holding the same two codes count as equal, and two nulls count as equal.
        List<Boolean> checks = List.of(
                !Objects.equals(oppDetails.getExternalId(), proposalDetails.getExternalId()),
                !Objects.equals(oppDetails.getOcid(), proposalDetails.getOcid()),
                !Objects.equals(oppDetails.getSourceCode(), proposalDetails.getSourceCode()),
                !Objects.equals(oppDetails.getLatestReleaseId(), proposalDetails.getLatestReleaseId()),
                !Objects.equals(toOffsetDateTime(oppDetails.getLatestReleaseDate()), proposalDetails.getLatestReleaseDate()),
                !Objects.equals(oppDetails.getTenderReference(), proposalDetails.getTenderReference()),
                !Objects.equals(oppDetails.getStatus(), proposalDetails.getStatus()),
                !Objects.equals(toOffsetDateTime(oppDetails.getPublishedDate()), proposalDetails.getPublishedDate()),
                !Objects.equals(toOffsetDateTime(oppDetails.getSubmissionDeadline()), proposalDetails.getSubmissionDeadline()),
                !Objects.equals(toOffsetDateTime(oppDetails.getEnquiryDeadline()), proposalDetails.getEnquiryDeadline()),
                !Objects.equals(oppDetails.getProcurementStage(), proposalDetails.getProcurementStage()),
                !Objects.equals(oppDetails.getProcurementCategory(), proposalDetails.getProcurementCategory()),
                !Objects.equals(oppDetails.getProcedureType(), proposalDetails.getProcedureType()),
                !Objects.equals(oppDetails.getProcurementMethod(), proposalDetails.getProcurementMethod()),
                !Objects.equals(oppDetails.getLegalBasis(), proposalDetails.getLegalBasis()),
                !Objects.equals(oppDetails.getAboveThreshold(), proposalDetails.getAboveThreshold()),
                !Objects.equals(oppDetails.getFrameworkAgreement(), proposalDetails.getFrameworkAgreement()),
                !Objects.equals(oppDetails.getEstimatedValue(), proposalDetails.getEstimatedValue()),
                !Objects.equals(oppDetails.getCurrency(), proposalDetails.getCurrency()),
                !Objects.equals(oppDetails.getCpvCode(), proposalDetails.getCpvCode()),
                !Objects.equals(oppDetails.getCpvDescription(), proposalDetails.getCpvDescription()),
                !Arrays.equals(oppDetails.getAdditionalCpvCodes(), proposalDetails.getAdditionalCpvCodes()),
                !Objects.equals(oppDetails.getBuyerName(), proposalDetails.getBuyerName()),
                !Objects.equals(oppDetails.getBuyerId(), proposalDetails.getBuyerId()),
                !Objects.equals(oppDetails.getBuyerStreetAddress(), proposalDetails.getBuyerStreetAddress()),
                !Objects.equals(oppDetails.getBuyerLocality(), proposalDetails.getBuyerLocality()),
                !Objects.equals(oppDetails.getBuyerPostalCode(), proposalDetails.getBuyerPostalCode()),
                !Objects.equals(oppDetails.getBuyerRegion(), proposalDetails.getBuyerRegion()),
                !Objects.equals(oppDetails.getBuyerCountry(), proposalDetails.getBuyerCountry()),
                !Objects.equals(oppDetails.getBuyerType(), proposalDetails.getBuyerType()),
                !Objects.equals(oppDetails.getBuyerWebsite(), proposalDetails.getBuyerWebsite()),
                !Objects.equals(oppDetails.getContactName(), proposalDetails.getContactName()),
                !Objects.equals(oppDetails.getContactEmail(), proposalDetails.getContactEmail()),
                !Objects.equals(oppDetails.getContactTelephone(), proposalDetails.getContactTelephone()),
                !Arrays.equals(oppDetails.getDeliveryRegion(), proposalDetails.getDeliveryRegion()),
                !Arrays.equals(oppDetails.getDeliveryCountry(), proposalDetails.getDeliveryCountry()),
                !Arrays.equals(oppDetails.getDeliveryLocationDescription(), proposalDetails.getDeliveryLocationDescription()),
                !Objects.equals(oppDetails.getNumberOfLots(), proposalDetails.getNumberOfLots()),
                !Objects.equals(oppDetails.getAwardDate(), proposalDetails.getAwardDate()),
                !Arrays.equals(oppDetails.getSupplierName(), proposalDetails.getSupplierName()),
                !Arrays.equals(oppDetails.getSupplierId(), proposalDetails.getSupplierId()),
                !Objects.equals(oppDetails.getActive(), proposalDetails.getActive()),
                !Objects.equals(oppDetails.getLink(), proposalDetails.getLink()),
                !Objects.equals(toOffsetDateTime(oppDetails.getCreatedDate()), proposalDetails.getCreatedDate()),
                !Objects.equals(oppDetails.getDocuments(), proposalDetails.getDocuments()),
                !Objects.equals(oppDetails.getContracts(), proposalDetails.getContracts()),
                !Objects.equals(oppDetails.getLots(), proposalDetails.getLots()),
                !Objects.equals(oppDetails.getRelatedProcesses(), proposalDetails.getRelatedProcesses()),
                !Objects.equals(oppDetails.getPlanning(), proposalDetails.getPlanning()),
                !Objects.equals(oppDetails.getAwards(), proposalDetails.getAwards()),
                !Objects.equals(oppDetails.getTender(), proposalDetails.getTender()),
                !Objects.equals(oppDetails.getParties(), proposalDetails.getParties()),
                !Arrays.equals(oppDetails.getAllTenderReferences(), proposalDetails.getAllTenderReferences()),
                !Arrays.equals(oppDetails.getAllNoticeTypes(), proposalDetails.getAllNoticeTypes()),
                !Arrays.equals(oppDetails.getAllNoticeTypeDescriptions(), proposalDetails.getAllNoticeTypeDescriptions()),
                !Objects.equals(oppDetails.getNoticeType(), proposalDetails.getNoticeType()),
                !Objects.equals(oppDetails.getNoticeTypeDescription(), proposalDetails.getNoticeTypeDescription()),
                !Arrays.equals(oppDetails.getSuitability(), proposalDetails.getSuitability()),

                !Objects.equals(opportunity.getOpportunityDTO().getTitle(), proposal.getTitle()),
                !Objects.equals(opportunity.getOpportunityDTO().getDescription(), proposal.getDescription())
        );

        // True as soon as one of the 60 comparisons found a difference.
        return checks.stream().anyMatch(Boolean.TRUE::equals);
    }

    /**
     * Attaches the UTC offset to the same clock reading without shifting it: 14:30 local becomes
     * 14:30 at offset +00:00, not 14:30 converted from some other zone. Null passes through as
     * null, so optional dates need no check at the call sites.
     */
    private static OffsetDateTime toOffsetDateTime(LocalDateTime ldt) {
        return ldt != null ? ldt.atOffset(ZoneOffset.UTC) : null;
    }

    /**
     * Returns true when the title, description, customer id or due date differs; false when the
     * proposal, the opportunity DTO or the proposal details are null.
     */
    public static boolean isManualProposalChanged(OpportunityDTO opportunity, ProposalFullDTO proposalFullDTO,
            OpportunityDetailsManualDTO details) {

        if ((proposalFullDTO == null) || (opportunity == null)) {
            return false;
        }

        // The cast requires manual-shaped proposal details and throws ClassCastException on any
        // other subtype.
        ProposalDetailsManualDTO proposalDetails = (ProposalDetailsManualDTO) proposalFullDTO.getProposalDetailsDTO();
        // Not null-checked; the title and description comparisons below expect the proposal's core
        // DTO to be present, and details must be non-null too.
        ProposalDTO proposal = proposalFullDTO.getProposalDTO();

        // Proposal details missing returns false, so a proposal that has only a core DTO is never
        // reported as changed.
        if (proposalDetails == null) {
            return false;
        }

        // Four comparisons, matching the four values syncManualProposal and
        // syncManualProposalDetails copy.
        List<Boolean> checks = List.of(
                !Objects.equals(opportunity.getTitle(), proposal.getTitle()),
                !Objects.equals(opportunity.getDescription(), proposal.getDescription()),
                !Objects.equals(details.getCustomerId(), proposalDetails.getCustomerId()),
                !Objects.equals(details.getDueDate(), proposalDetails.getDueDate())
        );

        // Any single difference among the four is enough for true.
        return checks.stream().anyMatch(Boolean.TRUE::equals);
    }

    /**
     * Returns true when any of the 13 eBuy detail fields differs; false when either argument or
     * either details object is null. Title and description are not compared here.
     */
    public static boolean isEbuyProposalChanged(OpportunityFullDTO opportunity, ProposalFullDTO proposalFullDTO) {

        if ((proposalFullDTO == null) || (opportunity == null)) {
            return false;
        }

        // The casts require the eBuy details types and throw ClassCastException on any other
        // subtype.
        OpportunityDetailsEbuyDTO oppDetails = (OpportunityDetailsEbuyDTO) opportunity.getOpportunityDetailsDTO();
        ProposalDetailsEbuyDTO proposalDetails = (ProposalDetailsEbuyDTO) proposalFullDTO.getProposalDetailsDTO();

        if ((oppDetails == null) || (proposalDetails == null)) {
            return false;
        }

        // The Q&A deadline is converted to a UTC OffsetDateTime before comparing, so a proposal
        // value stored with a non-UTC offset counts as different even when it names the same
        // instant.
        List<Boolean> checks = List.of(
                !Objects.equals(oppDetails.getUPiid(), proposalDetails.getUPiid()),
                !Objects.equals(oppDetails.getFollowOnRequirement(), proposalDetails.getFollowOnRequirement()),
                !Objects.equals(oppDetails.getPreviousRfiInfo(), proposalDetails.getPreviousRfiInfo()),
                !Objects.equals(oppDetails.getContractType(), proposalDetails.getContractType()),
                !Objects.equals(oppDetails.getDelivery(), proposalDetails.getDelivery()),
                !Objects.equals(oppDetails.getAwardMethod(), proposalDetails.getAwardMethod()),
                !Objects.equals(oppDetails.getCategory(), proposalDetails.getCategory()),
                !Objects.equals(oppDetails.getContactEmail(), proposalDetails.getContactEmail()),
                !Objects.equals(oppDetails.getContactPhone(), proposalDetails.getContactPhone()),
                !Objects.equals(oppDetails.getContractVehicle(), proposalDetails.getContractVehicle()),
                !Objects.equals(oppDetails.getCompetitionType(), proposalDetails.getCompetitionType()),
                !Objects.equals(toOffsetDateTime(oppDetails.getQaDeadline()), proposalDetails.getQaDeadline()),
                !Objects.equals(oppDetails.getNaicsCode(), proposalDetails.getNaicsCode())
        );

        // Returns false when all 13 pairs match, as they do directly after syncEbuyProposal.
        return checks.stream().anyMatch(Boolean.TRUE::equals);
    }
}
