package com.calvitra.ebuy.parsing;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * Passthrough implementation of {@link EbuyEmailParsing} that only logs the email.
 */
@Slf4j
@Service
public class NewRequestEmailParsing implements EbuyEmailParsing {

    @Override
    public void process(EbuyRawEmail email) {
        // Only the subject and workspace are logged; the body is not read and nothing is stored.
        log.info("eBuy email received and routed — parsing not yet implemented. Subject: '{}', workspaceId: {}",
                email.getSubject(),
                email.getWorkspaceId());
    }
}
