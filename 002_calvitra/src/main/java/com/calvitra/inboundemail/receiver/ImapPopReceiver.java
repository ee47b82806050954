/*
 * Pulls mail from a server's INBOX over IMAP or POP3 and passes each message to the injected
 * handler. downloadAndProcessEmails builds SSL connection properties with
 * getInboundMailServerProperties, connects a Store, and feeds messages one at a time to receive,
 * which turns handler exceptions into a false result. testConnection builds the same properties
 * with caller-supplied overrides parsed by parseOverrides, then only opens and closes the inbox.
 * deleteEmail starts from an already fetched message and reopens its store's INBOX to remove it by
 * Message-ID.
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

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
@Slf4j
public class ImapPopReceiver implements InboundEmailReceiver {

    private static final String INBOX = "INBOX";
    private static final String MSG_AUTHENTICATION_FAILED = "Could not authenticate with inbound email settings";

    private final InboundEmailHandler handler;

    @Override
    public void downloadAndProcessEmails(InboundMailServerSettings inboundMailServerSettings) throws Exception {
        // Lower-casing lets the protocol serve both as the store name and inside property keys;
        // for example "IMAPS" becomes "imaps" and takes the IMAP branch, while "pop3s" takes the
        // POP3 branch.
        String protocol = inboundMailServerSettings.getProtocol().toLowerCase();
        boolean isImap = protocol.startsWith("imap");
        // The stored settings carry no overrides, so parseOverrides(null) gives an empty set and
        // only the defaults apply.
        Properties properties = getInboundMailServerProperties(
            protocol, inboundMailServerSettings.getServerName(),
            inboundMailServerSettings.getPort(), parseOverrides(null));
        Session session = Session.getInstance(properties);

        try (Store store = session.getStore(protocol)) {
            store.connect(
                inboundMailServerSettings.getMailboxUsername(),
                inboundMailServerSettings.getPassword());

            Folder folderInbox = store.getFolder(INBOX);
            // Only unseen messages are fetched, and each is marked seen only after the handler
            // succeeds, so a message whose handling failed stays unseen and is picked up again on
            // the next run.
            if (isImap) {
                folderInbox.open(Folder.READ_WRITE);
                Message[] messages = folderInbox.search(new FlagTerm(new Flags(Flags.Flag.SEEN), false));
                for (Message message : messages) {
                    if (receive((MimeMessage)message)) {
                        message.setFlag(Flags.Flag.SEEN, true);
                    }
                }
                folderInbox.close(false);
            }
            else {
                folderInbox.open(Folder.READ_ONLY);
                for (Message message: folderInbox.getMessages()) {
                    receive((MimeMessage)message);
                }
                folderInbox.close(false);
            }
        } catch (NoSuchProviderException ex) {
            log.error("No provider for protocol: {}", protocol);
        } catch (MessagingException ex) {
            log.error("Could not connect to the message store", ex);
        }
    }

    /**
     * Returns true only when the handler finished without throwing; any exception is logged and
     * swallowed so one bad message does not stop the loop over the rest.
     */
    protected boolean receive(MimeMessage message) {
        if (message == null) {
            log.info("Message to process is null. So no message processed");
            return false;
        }

        log.info("Processing message");

        try {
            this.handler.handle(message);
            return true;
        }
        catch (Exception e) {
            log.error("Error processing inbound email", e);
            return false;
        }
    }

    /**
     * Removes the inbox copy of the given message by comparing its Message-ID against every
     * message in the same store's INBOX.
     */
    protected void deleteEmail(MimeMessage message) throws Exception {
        URLName url = new URLName(INBOX);
        Folder folder = message.getFolder().getStore().getFolder(url);

        folder.open(Folder.READ_WRITE);

        Message[] messages = folder.getMessages();
        // Prefetching envelope, content info and flags for the whole array in one call avoids a
        // round trip per message while comparing IDs.
        FetchProfile contentsProfile = new FetchProfile();
        contentsProfile.add(FetchProfile.Item.ENVELOPE);
        contentsProfile.add(FetchProfile.Item.CONTENT_INFO);
        contentsProfile.add(FetchProfile.Item.FLAGS);
        folder.fetch(messages, contentsProfile);

        // A null target ID, including one whose lookup threw, matches nothing; otherwise only the
        // first message with an equal ID is flagged deleted.
        String targetId = getMessageIdSafe(message);
        for (Message value : messages) {
            if (targetId != null && targetId.equals(getMessageIdSafe((MimeMessage) value))) {
                value.setFlag(Flags.Flag.DELETED, true);
                break;
            }
        }
        // Providers such as POP3 throw MethodNotSupportedException on expunge; for them,
        // close(true) below removes the flagged message when the folder closes.
        try {
            folder.expunge();
        } catch (MethodNotSupportedException e) {
            // Ignore here
        }
        folder.close(true);
    }

    /**
     * Connects with the given credentials and opens the inbox read-write without reading anything;
     * any failure reaches the caller as a MessagingException.
     */
    public void testConnection(String server, String username, int port, String password,
                             String protocol, String overrides) throws MessagingException {
        Properties properties = getInboundMailServerProperties(
            protocol.toLowerCase(), server, String.valueOf(port), parseOverrides(overrides));
        log.debug("Testing email properties: {}", properties);

        Session session = Session.getInstance(properties);
        try (Store store = session.getStore(protocol.toLowerCase())) {
            store.connect(server, port, username, password);

            Folder inbox = store.getFolder(INBOX);
            inbox.open(Folder.READ_WRITE);
            inbox.close(false);
        }
    }

    /**
     * Protocol-agnostic (IMAP vs POP3) server connection properties.
     */
    Properties getInboundMailServerProperties(String protocol, String host, String port, Properties overrides) {
        Properties properties = new Properties();
        // IMPORTANT! Overriding the 'store protocol' tells the Java Mail
        // library to use the correct corresponding class mail/X/Store
        properties.setProperty("mail.store.protocol", protocol);

        // Every key embeds the protocol, so with "imaps" the host lands in mail.imaps.host; SSL is
        // forced with no fallback to a plain socket, and the connect timeout is 30000 ms.
        properties.setProperty(String.format("mail.%s.host", protocol), host);
        properties.setProperty(String.format("mail.%s.port", protocol), port);
        properties.setProperty(String.format("mail.%s.socketFactory.class", protocol), "javax.net.ssl.SSLSocketFactory");
        properties.setProperty(String.format("mail.%s.socketFactory.fallback", protocol), "false");
        properties.setProperty(String.format("mail.%s.socketFactory.port", protocol), port);
        properties.setProperty(String.format("mail.%s.ssl.enable", protocol), "true");
        properties.setProperty("mail." + protocol + ".connectiontimeout", "30000"); // 30 seconds

        // Setting to true will prevent the message from being marked as read until it is explicitly set so
        properties.setProperty(String.format("mail.%s.peek", protocol), "true");

        // Apply optional key=value overrides: a leading '_' prefixed key removes the named property;
        // anything else removes-then-sets.
        if (overrides != null) {
            // Overrides run after the defaults, so they win: with protocol imaps, a key
            // "_mail.imaps.ssl.enable" drops that property, while "mail.imaps.port=1143" replaces
            // the port value.
            overrides.keySet().forEach(key -> {
                String name = (String) key;
                if (name.startsWith("_")) {
                    properties.remove(name.substring(1));
                } else {
                    properties.remove(name);
                    properties.setProperty(name, overrides.getProperty(name));
                }
            });
        }

        return properties;
    }

    /**
     * Parses key=value text in java.util.Properties format; blank or null input gives an empty
     * set, and a parse error is logged and props is returned without failing the caller.
     */
    private Properties parseOverrides(String overrides) {
        if (StringUtils.isBlank(overrides))
            return new Properties();
        Properties props = new Properties();
        try {
            props.load(new StringReader(overrides));
        } catch (Exception e) {
            log.warn("Could not parse inbound email overrides, ignoring", e);
        }
        return props;
    }

    /**
     * Turns a lookup failure into null so deleteEmail treats it as no match instead of aborting.
     */
    private String getMessageIdSafe(MimeMessage message) {
        try {
            return message.getMessageID();
        } catch (MessagingException e) {
            return null;
        }
    }
}
