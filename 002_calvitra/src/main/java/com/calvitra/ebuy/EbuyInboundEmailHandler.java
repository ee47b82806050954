package com.calvitra.ebuy;

import com.calvitra.ebuy.domain.EbuyRawEmail;
import com.calvitra.ebuy.exception.EbuyEmailReadException;
import com.calvitra.ebuy.service.EbuyEmailRoutingService;
import com.calvitra.ebuy.service.EbuyMimeParserService;
import com.calvitra.inboundemail.handler.InboundEmailHandler;

import jakarta.mail.MessagingException;
import jakarta.mail.internet.MimeMessage;

import java.io.IOException;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

/**
 * Ebuy's {@link InboundEmailHandler}: parses each inbound MIME message into an
 * {@link EbuyRawEmail} and hands it to {@link EbuyEmailRoutingService}.
 *
 * <p>The {@link IOException} from parsing is wrapped into the unchecked
 * {@link EbuyEmailReadException} here.
 */
@Component
@RequiredArgsConstructor
public class EbuyInboundEmailHandler implements InboundEmailHandler {

    private final EbuyMimeParserService mimeParserService;
    private final EbuyEmailRoutingService routingService;

    /**
     * Parsing finishes before routing starts, so an email that cannot be read is never routed. A
     * MessagingException from either step reaches the caller unchanged.
     */
    @Override
    public void handle(MimeMessage message) throws MessagingException {
        routingService.routeEmail(parse(message));
    }

    private EbuyRawEmail parse(MimeMessage message) throws MessagingException {
        try {
            return mimeParserService.parse(message);
        } catch (IOException e) {
            // The overridden handle declares only MessagingException, so the checked IOException
            // cannot pass through as it is and is rethrown unchecked.
            throw new EbuyEmailReadException(e);
        }
    }
}
