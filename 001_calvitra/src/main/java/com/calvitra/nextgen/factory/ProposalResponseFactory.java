/*
 * Builds a proposal response whose concrete type is chosen from the proposal's type and its
 * opportunity's source. It then fills in the converted money fields for the workspace through
 * CurrencyService.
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

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class ProposalResponseFactory {
    private final CurrencyService currencyService;

    public BaseProposalResponse createResponse(ProposalFullDTO proposalFullDTO, int workspaceId) {
        EntityTypes entityType = EntityTypes.valueOf(proposalFullDTO.getProposalDTO().getProposalType());
        // The type comes from the proposal but the source comes from the linked opportunity.
        // Enum.valueOf throws IllegalArgumentException for an unknown name and
        // NullPointerException for a null one.
        EntitySource entitySource = EntitySource.valueOf(proposalFullDTO.getOpportunityDTO().getOpportunitySource());

        BaseProposalResponse response = switch (EntityRoute.resolve(entityType, entitySource)) {
            // MANUAL routes reuse the SAM.gov response shape, so they also get the award-amount
            // conversion in withConvertedMoney.
            case SAM_GOV, MANUAL -> new SamGovProposalResponse().buildResponse(proposalFullDTO);
            case EBUY -> new EbuyProposalResponse().buildResponse(proposalFullDTO);
            case OCDS -> new OcdsProposalResponse().buildResponse(proposalFullDTO);
        };
        return withConvertedMoney(response, workspaceId);
    }

    /**
     * Fills {@code estimatedValueConverted} (and, on SAM.gov, {@code awardAmountConverted}) with the
     * workspace's primary currency. The native amount + currency fields are left untouched.
     */
    private BaseProposalResponse withConvertedMoney(BaseProposalResponse response, int workspaceId) {
        // A null estimated value leaves the converted field unset and skips the currency service
        // call.
        if (response.getEstimatedValue() != null) {
            response.setEstimatedValueConverted(
                    currencyService.toMonetaryAmount(response.getEstimatedValue(), response.getEstimatedValueCurrency(), workspaceId));
        }
        // Only the SAM.gov shape, which MANUAL routes also produce, carries an award amount to
        // convert.
        if (response instanceof SamGovProposalResponse samGov) {
            samGov.setAwardAmountConverted(
                    currencyService.toMonetaryAmount(samGov.getAwardAmount(), samGov.getAwardAmountCurrency(), workspaceId));
        }
        return response;
    }
}
