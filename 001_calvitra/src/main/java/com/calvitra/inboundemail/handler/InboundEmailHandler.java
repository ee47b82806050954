package com.calvitra.inboundemail.handler;

import jakarta.mail.MessagingException;
import jakarta.mail.internet.MimeMessage;

/**
 * Callback contract for processing one inbound MIME message; implementations may propagate
 * MessagingException.
 */
public interface InboundEmailHandler {
    void handle(MimeMessage message) throws MessagingException;

}
