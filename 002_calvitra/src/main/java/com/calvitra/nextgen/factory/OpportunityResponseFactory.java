/*
 * Turns an opportunity DTO into its source-specific response object. The opportunity type and the
 * source are resolved to an EntityRoute, and the route picks the concrete response class. Every
 * build path then converts money fields into the workspace's terms through CurrencyService. The
 * public methods finish by letting ActorEnricher fill the trackedBy actor. The "with scores" paths
 * also load a business-alignment record for SAM.gov, eBuy and OCDS routes and attach its scores,
 * while the batch method enriches actors once for the whole list.
 */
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
import com.calvitra.user.service.ActorEnricher;
import com.calvitra.user.service.ActorField;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class OpportunityResponseFactory {

    /**
     * Getter and setter pairs the enricher reads and writes on each response. Only trackedBy is
     * listed, so no other actor field of an opportunity response is filled here.
     */
    private static final List<ActorField<BaseOpportunityResponse>> ACTORS = List.of(ActorField.of(BaseOpportunityResponse::getTrackedBy, BaseOpportunityResponse::setTrackedBy));

    private final SamGovOpportunityBusinessAlignmentRepository samGovRepo;
    private final EbuyOpportunityBusinessAlignmentRepository ebuyRepo;
    private final UkTenderOpportunityBusinessAlignmentRepository ukTenderRepo;
    private final CurrencyService currencyService;
    private final ActorEnricher actorEnricher;

    /**
     * Plain variant that does no score lookup. The caller supplies the source, while the type is
     * read from the DTO.
     */
    public BaseOpportunityResponse createResponse(EntitySource source, OpportunityFullDTO dto, int workspaceId) {
        BaseOpportunityResponse response = buildResponse(source, dto, workspaceId);
        actorEnricher.enrich(response, ACTORS);
        return response;
    }

    private BaseOpportunityResponse buildResponse(EntitySource source, OpportunityFullDTO dto, int workspaceId) {
        // EntityTypes.valueOf needs the stored type string to match a constant name exactly.
        // Otherwise it throws IllegalArgumentException before any response is built.
        EntityTypes type = EntityTypes.valueOf(dto.getOpportunityDTO().getOpportunityType());

        // This switch expression names every route and has no default. Adding an EntityRoute
        // constant therefore fails to compile until both this switch and the one in
        // buildResponseWithScores handle it.
        BaseOpportunityResponse response = switch (EntityRoute.resolve(type, source)) {
            case SAM_GOV -> new SamGovOpportunityResponse().buildResponse(dto);
            case EBUY -> new EbuyOpportunityResponse().buildResponse(dto);
            case OCDS -> new UkTenderOpportunityResponse().buildResponse(dto);
            case MANUAL -> new ManualOpportunityResponse().buildResponse(dto);
        };

        // Money is converted before actor enrichment, so the enricher sees a response that is
        // already complete.
        return withConvertedMoney(response, workspaceId);
    }

    public BaseOpportunityResponse createResponseWithScores(EntitySource source, OpportunityFullDTO dto, int opportunityId, int workspaceId) {
        BaseOpportunityResponse response = buildResponseWithScores(source, dto, opportunityId, workspaceId);
        actorEnricher.enrich(response, ACTORS);
        return response;
    }

    /**
     * Unlike the single-item method, each DTO supplies its own source (opportunitySource) and id.
     * Actors are enriched in one call over the finished list rather than once per item.
     */
    public List<BaseOpportunityResponse> createResponsesWithScores(List<OpportunityFullDTO> dtos, int workspaceId) {
        List<BaseOpportunityResponse> responses = dtos.stream()
                .map(dto -> buildResponseWithScores(
                        EntitySource.valueOf(dto.getOpportunityDTO().getOpportunitySource()),
                        dto,
                        dto.getOpportunityDTO().getId(),
                        workspaceId))
                .toList();
        actorEnricher.enrich(responses, ACTORS);
        return responses;
    }

    private BaseOpportunityResponse buildResponseWithScores(EntitySource source, OpportunityFullDTO dto, int opportunityId, int workspaceId) {
        EntityTypes type = EntityTypes.valueOf(dto.getOpportunityDTO().getOpportunityType());

        BaseOpportunityResponse response = switch (EntityRoute.resolve(type, source)) {
            case SAM_GOV -> createSamGovResponse(dto, opportunityId);
            case EBUY -> createEbuyResponse(dto, opportunityId);
            case OCDS -> createUkTenderResponse(dto, opportunityId);
            // Manual opportunities have no alignment repository, so they get no scores and
            // profileDefined is never set to true for them.
            case MANUAL -> new ManualOpportunityResponse().buildResponse(dto);
        };

        return withConvertedMoney(response, workspaceId);
    }

    /**
     * Estimated value is converted only when it is non-null. The award amount exists only on
     * SAM.gov responses and is converted only for them.
     */
    private BaseOpportunityResponse withConvertedMoney(BaseOpportunityResponse response, int workspaceId) {
        if (response.getEstimatedValue() != null) {
            response.setEstimatedValueConverted(currencyService.toMonetaryAmount(
                    response.getEstimatedValue(), response.getEstimatedValueCurrency(), workspaceId));
        }

        if (response instanceof SamGovOpportunityResponse samGov) {
            samGov.setAwardAmountConverted(currencyService.toMonetaryAmount(
                    samGov.getAwardAmount(), samGov.getAwardAmountCurrency(), workspaceId));
        }

        return response;
    }

    private SamGovOpportunityResponse createSamGovResponse(OpportunityFullDTO dto, int opportunityId) {
        SamGovOpportunityResponse response = new SamGovOpportunityResponse().buildResponse(dto);
        // When the repository finds no alignment row for this id, the response keeps its default
        // profileDefined value and carries no scores. The eBuy and OCDS builders below follow the
        // same rule.
        OpportunityBusinessAlignmentSamGovRecord record = samGovRepo.findByOpportunityId(opportunityId);

        if (record != null) {
            response.setProfileDefined(true);
            response.buildScores(record);
        }

        return response;
    }

    private EbuyOpportunityResponse createEbuyResponse(OpportunityFullDTO dto, int opportunityId) {
        EbuyOpportunityResponse response = new EbuyOpportunityResponse().buildResponse(dto);
        OpportunityBusinessAlignmentEbuyRecord record = ebuyRepo.findByOpportunityId(opportunityId);

        if (record != null) {
            response.setProfileDefined(true);
            response.buildScores(record);
        }

        return response;
    }

    private UkTenderOpportunityResponse createUkTenderResponse(OpportunityFullDTO dto, int opportunityId) {
        UkTenderOpportunityResponse response = new UkTenderOpportunityResponse().buildResponse(dto);
        OpportunityBusinessAlignmentUkTenderRecord record = ukTenderRepo.findByOpportunityId(opportunityId);

        if (record != null) {
            response.setProfileDefined(true);
            response.buildScores(record);
        }

        return response;
    }

    private boolean isOcds(OpportunityFullDTO dto) {
        return EntityTypes.OCDS.toString().equals(dto.getOpportunityDTO().getOpportunityType());
    }
}
