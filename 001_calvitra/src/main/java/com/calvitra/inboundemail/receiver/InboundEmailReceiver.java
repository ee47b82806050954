package com.calvitra.inboundemail.receiver;

import com.calvitra.inboundemail.domain.InboundMailServerSettings;

/**
 * Interface common to inbound email receivers.
 */
public interface InboundEmailReceiver {

    /**
     * Downloads emails from the mailbox and processes them
     */
    void downloadAndProcessEmails(InboundMailServerSettings settings) throws Exception;
}
