/*
 * Turns a proposal DTO into a source-specific proposal response. The proposal's own type and its
 * linked opportunity's source are resolved to an EntityRoute that picks the response class. Money
 * fields are then converted into the workspace's terms, and finally ActorEnricher fills the
 * startedBy and trackedBy actors.
 */
package com.calvitra.nextgen.factory;

import com.calvitra.currency.CurrencyService;
import com.calvitra.nextgen.domain.BaseProposalResponse;
import com.calvitra.nextgen.domain.EbuyProposalResponse;
import com.calvitra.nextgen.domain.OcdsProposalResponse;
import com.calvitra.nextgen.domain.SamGovProposalResponse;
import com.calvitra.nextgen.dto.ProposalFullDTO;
import com.calvitra.nextgen.enums.EntityRoute;
import com.calvitra.nextgen.enums.EntitySource;
import com.calvitra.nextgen.enums.EntityTypes;
import com.calvitra.user.service.ActorEnricher;
import com.calvitra.user.service.ActorField;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class ProposalResponseFactory {

    /**
     * Two actor fields are enriched for proposals, where opportunities get only trackedBy.
     */
    private static final List<ActorField<BaseProposalResponse>> ACTORS = List.of(
            ActorField.of(BaseProposalResponse::getStartedBy, BaseProposalResponse::setStartedBy),
            ActorField.of(BaseProposalResponse::getTrackedBy, BaseProposalResponse::setTrackedBy));

    private final CurrencyService currencyService;
    private final ActorEnricher actorEnricher;

    public BaseProposalResponse createResponse(ProposalFullDTO proposalDto, int workspaceId) {
        // The type comes from the proposal, but the source comes from the embedded opportunity, so
        // both DTOs must be present.
        EntityTypes entityType = EntityTypes.valueOf(proposalDto.getProposalDTO().getProposalType());
        EntitySource source = EntitySource.valueOf(proposalDto.getOpportunityDTO().getOpportunitySource());

        BaseProposalResponse response = switch (EntityRoute.resolve(entityType, source)) {
            // Manual proposals reuse the SAM.gov response class. Because of this they also pass
            // the SAM.gov instanceof check in withConvertedMoney and get award-amount conversion.
            case SAM_GOV, MANUAL -> new SamGovProposalResponse().buildResponse(proposalDto);
            case EBUY -> new EbuyProposalResponse().buildResponse(proposalDto);
            case OCDS -> new OcdsProposalResponse().buildResponse(proposalDto);
        };

        BaseProposalResponse convertedResponse = withConvertedMoney(response, workspaceId);
        actorEnricher.enrich(convertedResponse, ACTORS);
        return convertedResponse;
    }

    /**
     * Same two-step conversion as in the opportunity factory: estimated value only when non-null,
     * and award amount only for SamGovProposalResponse instances.
     */
    private BaseProposalResponse withConvertedMoney(BaseProposalResponse response, int workspaceId) {
        if (response.getEstimatedValue() != null) {
            response.setEstimatedValueConverted(currencyService.toMonetaryAmount(
                    response.getEstimatedValue(), response.getEstimatedValueCurrency(), workspaceId));
        }

        if (response instanceof SamGovProposalResponse samGov) {
            samGov.setAwardAmountConverted(currencyService.toMonetaryAmount(
                    samGov.getAwardAmount(), samGov.getAwardAmountCurrency(), workspaceId));
        }

        return response;
    }
}
