package com.calvitra.ebuy;

import com.calvitra.ebuy.service.EbuyEmailRoutingService;
import com.calvitra.ebuy.service.EbuyMimeParserService;
import com.calvitra.inboundemail.handler.InboundEmailHandler;

import jakarta.mail.MessagingException;
import jakarta.mail.internet.MimeMessage;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * Handler implementation for processing inbound eBuy emails.
 * Parses the MimeMessage and routes the result to the EbuyEmailRoutingService.
 * Messaging errors are rethrown; any other failure is logged and swallowed.
 */
@Slf4j
@Component
@RequiredArgsConstructor
public class EbuyInboundEmailHandler implements InboundEmailHandler {

    private final EbuyMimeParserService mimeParserService;
    private final EbuyEmailRoutingService routingService;

    @Override
    public void handle(final MimeMessage message) throws MessagingException {
        try {
            var rawEmail = mimeParserService.parse(message);
            routingService.routeEmail(rawEmail);
        } catch (MessagingException e) {
            throw e;
        } catch (Exception e) {
            log.error("Failed to parse or route inbound eBuy email", e);
        }
    }
}
