/*
 * Reads messages from a mailbox over IMAP or POP with Jakarta Mail, hands each one to the injected
 * InboundEmailHandler, and can also test a connection or delete one fetched message. The download
 * and test paths both build their session from getInboundMailServerProperties. That method always
 * turns on SSL and a 30 second connect timeout before applying any key overrides parsed by
 * parseOverrides. On IMAP a message whose handling fails stays unseen, so the next download picks
 * it up again; on POP nothing is flagged. deleteEmail reaches the inbox through the message's own
 * folder and store.
 */
package com.calvitra.inboundemail.receiver;

import com.calvitra.inboundemail.domain.InboundMailServerSettings;
import com.calvitra.inboundemail.handler.InboundEmailHandler;

import jakarta.mail.FetchProfile;
import jakarta.mail.Flags;
import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.MethodNotSupportedException;
import jakarta.mail.NoSuchProviderException;
import jakarta.mail.Session;
import jakarta.mail.Store;
import jakarta.mail.URLName;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.search.FlagTerm;

import java.io.StringReader;
import java.util.Properties;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@AllArgsConstructor
public class ImapPopReceiver implements InboundEmailReceiver {

    /**
     * Folder name used by every path in this class.
     */
    private static final String INBOX = "INBOX";

    private static final String MSG_AUTHENTICATION_FAILED = "Could not authenticate with inbound email settings";

    private final InboundEmailHandler handler;

    /**
     * Downloads emails from the configured mail server and passes each one to the handler.
     * With IMAP only unseen messages are fetched and successfully handled ones are marked as seen.
     */
    @Override
    public void downloadAndProcessEmails(InboundMailServerSettings settings) throws Exception{
        // The protocol must be non-null, since toLowerCase runs before the try block and its
        // exception is not caught. Any value starting with imap, such as imap or imaps, takes the
        // IMAP branch; anything else, such as pop3, takes the read-only branch.
        String protocol = settings.getProtocol().toLowerCase();
        boolean isImap = protocol.startsWith("imap");

        // The download path passes no override text, so parseOverrides(null) yields an empty set
        // and only the defaults apply.
        Properties properties = getInboundMailServerProperties(protocol, settings.getServerName(),
                settings.getPort(), parseOverrides(null));
        Session session = Session.getInstance(properties);
        try (Store store = session.getStore(protocol)) {
            store.connect(settings.getMailboxUsername(), settings.getPassword());

            Folder folderInbox = store.getFolder(INBOX);

            if(isImap) {
                folderInbox.open(Folder.READ_WRITE);

                // Only messages without the SEEN flag are returned, so a message marked seen on an
                // earlier run is skipped.
                Message [] messages = folderInbox.search(new FlagTerm(
                        new Flags(Flags.Flag.SEEN), false));

                for (Message message : messages) {
                    boolean success = receive((MimeMessage) message);
                    // The flag follows the handler result: a message whose handler threw gets SEEN
                    // set to false and is fetched again on the next run.
                    message.setFlag(Flags.Flag.SEEN, success);
                }

                // Passing false means no expunge, so no message is removed from the folder here.
                folderInbox.close(false);
            } else {
                folderInbox.open(Folder.READ_ONLY);

                // Nothing is flagged or deleted in this branch, so every message still in the
                // inbox is handed to the handler again on each run.
                for (Message message : folderInbox.getMessages()) {
                    receive((MimeMessage) message);
                }

                folderInbox.close(false);
            }

            store.close();
        } catch (NoSuchProviderException ex) {
            log.error("No provider for protocol: {}", protocol);
        } catch (MessagingException ex) {
            log.error("Could not connect to the message store", ex);
        }
    }

    /**
     * Processes a single email through the handler and returns whether it was successful
     */
    protected boolean receive(MimeMessage message) {
        // Returning false for null lets the IMAP loop leave the message unseen instead of marking
        // it.
        if (message == null) {
            log.info("Message to process is null. So no message processed");
            return false;
        }

        log.info("Processing message");
        try {
            this.handler.handle(message);
            return true;
        } catch(Exception ex) {
            log.error("Error processing inbound email", ex);
            return false;
        }
    }

    /**
     * Deletes an email from the inbox by matching its Message-ID header.
     *
     * @param message MimeMessage previously fetched from the mail server
     */
    protected void deleteEmail(MimeMessage message)  throws Exception {
        // The inbox is reopened through the store of the given message, so that store must still
        // be connected.
        URLName url = new URLName(INBOX);
        Folder folder = message.getFolder().getStore().getFolder(url);
        folder.open(Folder.READ_WRITE);

        Message[] messages = folder.getMessages();
        // Loads envelope, content info and flags for every message in one fetch before the loop
        // reads their IDs.
        FetchProfile contentsProfile = new FetchProfile();
        contentsProfile.add(FetchProfile.Item.ENVELOPE);
        contentsProfile.add(FetchProfile.Item.CONTENT_INFO);
        contentsProfile.add(FetchProfile.Item.FLAGS);
        folder.fetch(messages, contentsProfile);

        // If the target ID cannot be read it is null and matches nothing, so nothing is deleted.
        // Otherwise only the first message with an equal ID is flagged DELETED.
        String targetId = getMessageIdSafe(message);
        for (Message value : messages) {
            if (targetId != null && targetId.equals(getMessageIdSafe((MimeMessage) value))) {
                value.setFlag(Flags.Flag.DELETED, true);
                break;
            }
        }

        // Expunge removes the flagged message now. A store that rejects it falls through to
        // close(true), which expunges on close.
        try {
            folder.expunge();
        } catch (MethodNotSupportedException ex) {
            // Store does not support expunge; deleted messages are removed on close
        }
        folder.close(true);
    }

    /**
     * Tests connection to the configured inbound email server.
     * Parses the protocol and opens a connection to the configured mailbox.
     * @throws MessagingException if connection can't be properly established
     */
    public void testConnection(String server, String username, int port, String password, String protocol, String overrides) throws MessagingException {
        // Unlike the download path, caller-supplied override text is parsed and applied here. The
        // int port is turned into the string form the properties need.
        Properties properties = getInboundMailServerProperties(protocol.toLowerCase(), server,
                String.valueOf(port), parseOverrides(overrides));
        log.debug("Testing email properties: {}", properties);
        Session session = Session.getInstance(properties);
        try (Store store = session.getStore(protocol.toLowerCase())) {
            store.connect(server, port, username, password);
            Folder inbox = store.getFolder(INBOX);
            // Opening and closing the inbox shows that login and folder access both work. Any
            // failure propagates to the caller as MessagingException.
            inbox.open(Folder.READ_WRITE);
            inbox.close(false);
        }
    }

    /**
     * Generates properties for a given protocol model.
     */
    Properties getInboundMailServerProperties(String protocol, String host, String port, Properties overrides) {
        // Every key shares the protocol prefix: for protocol imaps and port 993 this gives
        // mail.store.protocol=imaps, mail.imaps.host, and mail.imaps.port=993.
        Properties properties = new Properties();

        // server setting
        properties.setProperty("mail.store.protocol", protocol);
        properties.setProperty(String.format("mail.%s.host", protocol), host);
        properties.setProperty(String.format("mail.%s.port", protocol), port);

        // SSL setting
        properties.setProperty(String.format("mail.%s.socketFactory.class", protocol), "javax.net.ssl.SSLSocketFactory");
        properties.setProperty(String.format("mail.%s.socketFactory.fallback", protocol), "false");
        properties.setProperty(String.format("mail.%s.socketFactory.port", protocol), port);
        properties.setProperty(String.format("mail.%s.ssl.enable", protocol), "true");
        properties.setProperty(String.format("mail.%s.ssl.checkserveridentity", protocol), "true");

        // Connection timeout of 30 seconds for slow mail servers
        properties.setProperty("mail." + protocol + ".connectiontimeout", "30000");

        // Overrides replace properties; a key prefixed with "_" removes that property
        if (overrides != null) {
            // Example: the override key _mail.imaps.ssl.checkserveridentity removes that default
            // entirely, while mail.imaps.connectiontimeout=60000 replaces the 30000 default. A key
            // with a leading underscore is never stored itself.
            overrides.keySet().forEach(object -> {
                String k = (String)object;
                if (k.startsWith("_")) {
                    properties.remove(k.substring(1));
                } else {
                    properties.remove(k);
                    properties.setProperty(k, overrides.getProperty(k));
                }
            });
        }

        return properties;
    }

    private Properties parseOverrides(String overrides) {
        // Null or blank text yields an empty set, so callers never get null.
        if (StringUtils.isBlank(overrides)) return new Properties();
        Properties props = new Properties();
        try {
            props.load(new StringReader(overrides));
        } catch (Exception ex) {
            // A parse failure is only logged, and the keys read before it stay in the returned
            // set.
            log.warn("Could not parse inbound email overrides, ignoring", ex);
        }
        return props;
    }

    /**
     * Turns a failed header read into null, which deleteEmail treats as no match.
     */
    private String getMessageIdSafe(MimeMessage message) {
        try {
            return message.getMessageID();
        } catch (MessagingException e) {
            return null;
        }
    }
}
