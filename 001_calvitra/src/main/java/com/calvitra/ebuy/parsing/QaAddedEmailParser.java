/*
 * Routes parsed requests with the QA_ADDED status to EbuyOpportunityService.upsert, the same call
 * the amended and canceled parsers make; the factory selects it by its getSupportedStatus value.
 */
package com.calvitra.ebuy.parsing;

import com.calvitra.ebuy.domain.EbuyParsedRequest;
import com.calvitra.ebuy.domain.enums.EbuyEmailStatus;
import com.calvitra.ebuy.service.EbuyOpportunityService;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class QaAddedEmailParser implements EbuyEmailParser {

    private final EbuyOpportunityService ebuyOpportunityService;

    @Override
    public String getSupportedStatus() {
        return EbuyEmailStatus.QA_ADDED.getStatus();
    }

    @Override
    public void process(EbuyParsedRequest request) {
        ebuyOpportunityService.upsert(request);
    }
}
