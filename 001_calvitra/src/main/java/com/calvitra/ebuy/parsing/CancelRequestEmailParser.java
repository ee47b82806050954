/*
 * Routes parsed requests with the CANCELED status to EbuyOpportunityService.upsert, the same call
 * the amended and Q&A parsers use; the factory selects it by the status string from
 * getSupportedStatus.
 */
package com.calvitra.ebuy.parsing;

import com.calvitra.ebuy.domain.EbuyParsedRequest;
import com.calvitra.ebuy.domain.enums.EbuyEmailStatus;
import com.calvitra.ebuy.service.EbuyOpportunityService;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class CancelRequestEmailParser implements EbuyEmailParser {

    private final EbuyOpportunityService ebuyOpportunityService;

    @Override
    public String getSupportedStatus() {
        return EbuyEmailStatus.CANCELED.getStatus();
    }

    @Override
    public void process(EbuyParsedRequest request) {
        ebuyOpportunityService.upsert(request);
    }
}
