package com.calvitra.nextgen.factory;

import com.calvitra.currency.CurrencyService;
import com.calvitra.documentstore.db.tables.records.OpportunityBusinessAlignmentEbuyRecord;
import com.calvitra.documentstore.db.tables.records.OpportunityBusinessAlignmentSamGovRecord;
import com.calvitra.documentstore.db.tables.records.OpportunityBusinessAlignmentUkTenderRecord;
import com.calvitra.nextgen.domain.BaseOpportunityResponse;
import com.calvitra.nextgen.domain.EbuyOpportunityResponse;
import com.calvitra.nextgen.domain.ManualOpportunityResponse;
import com.calvitra.nextgen.domain.OpportunityFullDTO;
import com.calvitra.nextgen.domain.SamGovOpportunityResponse;
import com.calvitra.nextgen.domain.UkTenderOpportunityResponse;
import com.calvitra.nextgen.enums.EntityRoute;
import com.calvitra.nextgen.enums.EntitySource;
import com.calvitra.nextgen.enums.EntityTypes;
import com.calvitra.nextgen.repository.EbuyOpportunityBusinessAlignmentRepository;
import com.calvitra.nextgen.repository.SamGovOpportunityBusinessAlignmentRepository;
import com.calvitra.nextgen.repository.UkTenderOpportunityBusinessAlignmentRepository;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Component;

/**
 * Builds the response class for each route, then fills converted money fields in the workspace's
 * primary currency.
 */
@Component
@AllArgsConstructor
public class OpportunityResponseFactory {

    private final SamGovOpportunityBusinessAlignmentRepository samGovRepo;
    private final EbuyOpportunityBusinessAlignmentRepository ebuyRepo;
    private final UkTenderOpportunityBusinessAlignmentRepository ukTenderRepo;
    private final CurrencyService currencyService;

    /**
     * Creates an opportunity response from a full DTO, determining the appropriate type
     * based on the opportunity type and the entity source.
     *
     * @param source the entity source
     * @param opportunityFullDTO the opportunity data with related entities
     * @param workspaceId the workspace whose primary currency the money fields are converted into
     *                    (see CurrencyService)
     * @return the appropriate response type based on type and source
     */
    public BaseOpportunityResponse createResponse(EntitySource source, OpportunityFullDTO opportunityFullDTO, int workspaceId) {
        // The type is parsed from the stored string. valueOf throws IllegalArgumentException for a
        // name that is not an EntityTypes constant, and NullPointerException for null.
        EntityTypes entityType = EntityTypes.valueOf(opportunityFullDTO.getOpportunityDTO().getOpportunityType());

        BaseOpportunityResponse response = switch (EntityRoute.resolve(entityType, source)) {
            case SAM_GOV -> new SamGovOpportunityResponse().buildResponse(opportunityFullDTO);
            case EBUY -> new EbuyOpportunityResponse().buildResponse(opportunityFullDTO);
            case OCDS -> new UkTenderOpportunityResponse().buildResponse(opportunityFullDTO);
            case MANUAL -> new ManualOpportunityResponse().buildResponse(opportunityFullDTO);
        };
        // Conversion runs after the build so it reads the amounts and currencies the builder set.
        return withConvertedMoney(response, workspaceId);
    }

    /**
     * Creates a response with scores populated from business alignment records, where one exists.
     *
     * @param source the entity source
     * @param opportunityFullDTO the opportunity data with related entities
     * @param opportunityId the opportunity ID for fetching business alignment data
     * @param workspaceId the workspace whose primary currency the money fields are converted into
     *                    (see CurrencyService)
     * @return the appropriate response type with scores populated
     */
    public BaseOpportunityResponse createResponseWithScores(
            EntitySource source,
            OpportunityFullDTO opportunityFullDTO,
            int opportunityId,
            int workspaceId) {
        EntityTypes entityType = EntityTypes.valueOf(opportunityFullDTO.getOpportunityDTO().getOpportunityType());

        // Same route table as createResponse; only the score lookup differs.
        BaseOpportunityResponse response = switch (EntityRoute.resolve(entityType, source)) {
            case SAM_GOV -> createSamGovResponse(opportunityFullDTO, opportunityId);
            case EBUY -> createEbuyResponse(opportunityFullDTO, opportunityId);
            case OCDS -> createUkTenderResponse(opportunityFullDTO, opportunityId);
            // MANUAL has no business alignment repository, so its response never gets scores and
            // profileDefined is never set here.
            case MANUAL -> new ManualOpportunityResponse().buildResponse(opportunityFullDTO);
        };
        return withConvertedMoney(response, workspaceId);
    }

    /**
     * Fills {@code estimatedValueConverted} (and, on SAM.gov, {@code awardAmountConverted}) with the
     * workspace's primary currency. The native amount + currency fields are left untouched.
     */
    private BaseOpportunityResponse withConvertedMoney(BaseOpportunityResponse response, int workspaceId) {
        // A null estimated value leaves the converted field unset and skips the currency service.
        if (response.getEstimatedValue() != null) {
            response.setEstimatedValueConverted(
                    currencyService.toMonetaryAmount(response.getEstimatedValue(), response.getEstimatedValueCurrency(), workspaceId));
        }
        // Only the SAM.gov response type carries an award amount.
        if (response instanceof SamGovOpportunityResponse samGov) {
            samGov.setAwardAmountConverted(
                    currencyService.toMonetaryAmount(samGov.getAwardAmount(), samGov.getAwardAmountCurrency(), workspaceId));
        }
        return response;
    }

    private SamGovOpportunityResponse createSamGovResponse(OpportunityFullDTO dto, int opportunityId) {
        SamGovOpportunityResponse response = new SamGovOpportunityResponse().buildResponse(dto);
        // Scores are optional. With no alignment record for the opportunity, the response is
        // returned without scores and profileDefined untouched.
        OpportunityBusinessAlignmentSamGovRecord scores = samGovRepo.findByOpportunityId(opportunityId);
        if (scores != null) {
            response.setProfileDefined(true);
            response.buildScores(scores);
        }
        return response;
    }

    /**
     * Same pattern as the SAM.gov variant, reading eBuy alignment records.
     */
    private EbuyOpportunityResponse createEbuyResponse(OpportunityFullDTO dto, int opportunityId) {
        EbuyOpportunityResponse response = new EbuyOpportunityResponse().buildResponse(dto);
        OpportunityBusinessAlignmentEbuyRecord scores = ebuyRepo.findByOpportunityId(opportunityId);
        if (scores != null) {
            response.setProfileDefined(true);
            response.buildScores(scores);
        }
        return response;
    }

    /**
     * Same pattern; OCDS opportunities read UK tender alignment records.
     */
    private UkTenderOpportunityResponse createUkTenderResponse(OpportunityFullDTO dto, int opportunityId) {
        UkTenderOpportunityResponse response = new UkTenderOpportunityResponse().buildResponse(dto);
        OpportunityBusinessAlignmentUkTenderRecord scores = ukTenderRepo.findByOpportunityId(opportunityId);
        if (scores != null) {
            response.setProfileDefined(true);
            response.buildScores(scores);
        }
        return response;
    }

    private boolean isOcds(OpportunityFullDTO opportunityFullDTO) {
        return EntityTypes.OCDS.toString().equals(opportunityFullDTO.getOpportunityDTO().getOpportunityType());
    }
}
