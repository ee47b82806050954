/*
 * Turns a MIME message into an EbuyRawEmail holding the first From address, every recipient
 * address, the subject, the first HTML body part found and a UTC timestamp.
 */
package com.calvitra.ebuy.service;

import com.calvitra.ebuy.domain.EbuyRawEmail;

import jakarta.mail.Address;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import java.io.IOException;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * Parses a {@link MimeMessage} into the EBUY domain value object.
 */
@Slf4j
@Service
public class EbuyMimeParserService {

  /**
   * Messaging and IO failures from sender, recipient or body extraction propagate to the caller;
   * only the date lookup recovers by itself.
   */
  public EbuyRawEmail parse(MimeMessage mimeMessage) throws MessagingException, IOException {
    return EbuyRawEmail.builder()
        .sender(extractSender(mimeMessage))
        .recipients(extractAllRecipients(mimeMessage))
        .subject(mimeMessage.getSubject())
        .bodyHtml(extractHtmlBody(mimeMessage))
        .receivedAt(extractReceivedAt(mimeMessage))
        .build();
  }

  /** Returns the SentDate header converted to {@link OffsetDateTime}, or now() if absent. */
  private OffsetDateTime extractReceivedAt(MimeMessage mimeMessage) {
    try {
      Date sentDate = mimeMessage.getSentDate();
      if (sentDate != null) {
        return sentDate.toInstant().atOffset(ZoneOffset.UTC);
      }
    } catch (MessagingException e) {
      log.warn("Could not extract sent date from eBuy email, defaulting to now");
    }
    return OffsetDateTime.now(ZoneOffset.UTC);
  }

  /**
   * Returns null when there is no From address. Only the first address is kept, and it is cast to
   * InternetAddress.
   */
  private String extractSender(MimeMessage message) throws MessagingException {
    Address[] from = message.getFrom();
    if (from == null || from.length == 0) {
      return null;
    }
    return ((InternetAddress) from[0]).getAddress();
  }

  private List<String> extractAllRecipients(MimeMessage message) throws MessagingException {
    // A null array means no recipients and becomes an empty list. Addresses with a null string are
    // left out rather than added as null.
    Address[] allRecipients = message.getAllRecipients();
    if (allRecipients == null) {
      return List.of();
    }
    List<String> result = new ArrayList<>();
    for (Address address : allRecipients) {
      String email = ((InternetAddress) address).getAddress();
      if (email != null) {
        result.add(email);
      }
    }
    return result;
  }

  /**
   * Depth-first search. A text/html part returns its content, and a multipart part searches its
   * children in order and returns the first HTML found. Any other type yields null, so a message
   * with only text/plain produces a null body.
   */
  private String extractHtmlBody(Part part) throws MessagingException, IOException {
    if (part.isMimeType("text/html")) {
      return (String) part.getContent();
    }
    if (part.isMimeType("multipart/*")) {
      Multipart multipart = (Multipart) part.getContent();
      for (int i = 0; i < multipart.getCount(); i++) {
        String result = extractHtmlBody(multipart.getBodyPart(i));
        if (result != null) {
          return result;
        }
      }
    }
    return null;
  }
}
