/*
 * Fallback InboundEmailHandler, registered only when no other InboundEmailHandler bean exists,
 * that just logs each message's ID and subject.
 */
package com.calvitra.inboundemail.handler;

import jakarta.mail.MessagingException;
import jakarta.mail.internet.MimeMessage;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@ConditionalOnMissingBean(InboundEmailHandler.class)
public class NoOpInboundEmailHandler implements InboundEmailHandler {
    @Override
    public void handle(MimeMessage message) throws MessagingException {
        // Header reads may throw MessagingException, which propagates to the caller.
        log.info("Received inbound email (no handler configured): messageId={}, subject={}",
                message.getMessageID(), message.getSubject());
    }
}
