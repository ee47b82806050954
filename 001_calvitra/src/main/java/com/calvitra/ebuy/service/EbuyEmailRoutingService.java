/*
 * Routes an inbound eBuy email to each workspace it was addressed to. The email is dropped unless
 * its sender matches the configured sender, ignoring case. Each recipient address is then looked
 * up as a workspace's generated email. For every match with eBuy enabled, the request table in the
 * HTML body is parsed, and each row is enriched with the workspace, vehicle and receipt time. The
 * row is then passed to the parser chosen by its status, and afterwards that workspace's
 * in-progress flag is cleared.
 */
package com.calvitra.ebuy.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.calvitra.documentstore.db.tables.pojos.EbuySettings;
import com.calvitra.ebuy.domain.EbuyParsedRequest;
import com.calvitra.ebuy.domain.EbuyRawEmail;
import com.calvitra.ebuy.mapper.EbuySettingsMapper;
import com.calvitra.ebuy.parsing.EbuyEmailContentParser;
import com.calvitra.ebuy.parsing.EbuyEmailParserFactory;
import com.calvitra.ebuy.repository.CloudEbuySettingsRepository;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class EbuyEmailRoutingService {

  /**
   * Compared case-insensitively with the email's sender, so a null sender never matches.
   */
  @Value("${ebuy.expected-sender}")
  private String expectedSender;

  private final CloudEbuySettingsRepository ebuySettingsRepository;
  private final EbuyEmailContentParser contentParser;
  private final EbuyEmailParserFactory parserFactory;
  private final ContractVehicleResolver contractVehicleResolver;

  public void routeEmail(EbuyRawEmail email) {

    if (!isFromExpectedSender(email)) {
      return;
    }

    // A recipient without settings is only logged, so one email can reach several workspaces and
    // an unknown address does not stop the others.
    for (String recipient : email.getRecipients()) {
      ebuySettingsRepository.findByGeneratedEmail(recipient)
          .ifPresentOrElse(
              settingsRecord -> routeToWorkspace(email, recipient, settingsRecord),
              () -> log.warn("No eBuy settings found for recipient: {}", recipient));
    }
  }

  private void routeToWorkspace(EbuyRawEmail email, String recipient, EbuySettings settingsRecord) {

    com.calvitra.ebuy.domain.EbuySettings settings =
        EbuySettingsMapper.toDomain(settingsRecord);

    // A null flag counts as disabled.
    if (!Boolean.TRUE.equals(settings.getEbuyEnabled())) {
      log.info("eBuy is disabled — email discarded for recipient: {}", recipient);
      return;
    }

    Integer workspaceId = settingsRecord.getWorkspaceId();
    List<EbuyParsedRequest> requests =
        contentParser.parseRequestTable(email.getBodyHtml());

    // Subject and receipt time come from the email, so every row parsed from one email gets the
    // same vehicle and timestamp.
    requests.forEach(request -> processRequest(request, workspaceId, email.getSubject(), email.getReceivedAt()));

    // The flag is cleared only after all rows have been handed to their parsers.
    if (workspaceId != null) {
      completeInProgressIfNeeded(workspaceId);
    }
  }

  private boolean isFromExpectedSender(EbuyRawEmail email) {
    if (expectedSender.equalsIgnoreCase(email.getSender())) {
      return true;
    }
    log.warn("Rejected eBuy email from unexpected sender: {}", email.getSender());
    return false;
  }

  /**
   * Re-reads the settings instead of reusing the record loaded during routing, and writes back
   * only when the flag is true. A JSON serialisation failure is logged and leaves the flag set.
   */
  private void completeInProgressIfNeeded(Integer workspaceId) {
    ebuySettingsRepository.getOptionalEbuySettings(workspaceId).ifPresent(settings -> {
      com.calvitra.ebuy.domain.EbuySettings latest =
          EbuySettingsMapper.toDomain(settings);
      if (!Boolean.TRUE.equals(latest.getInProgress())) return;
      latest.setInProgress(false);
      try {
        settings.setSettings(EbuySettingsMapper.toJsonb(latest));
        settings.setUpdatedAt(LocalDateTime.now());
        ebuySettingsRepository.update(settings);
      } catch (JsonProcessingException e) {
        log.error("Failed to update inProgress for workspace {}", workspaceId, e);
      }
    });
  }

  private void processRequest(EbuyParsedRequest request, Integer workspaceId, String subject, OffsetDateTime receivedAt) {

    if (request.getRequestId() == null || request.getRequestId().isBlank()) {
      log.warn("Skipping eBuy row with missing request ID");
      return;
    }

    // The vehicle comes from the subject, not the row. A blank or unmatched value leaves
    // contractVehicle null, while vehicleName keeps the raw text.
    String rawContractNumber = contentParser.extractVehicleName(subject);

    EbuyParsedRequest requestWithContext = request.toBuilder()
        .workspaceId(workspaceId)
        .vehicleName(rawContractNumber)
        .contractVehicle(contractVehicleResolver.resolve(rawContractNumber).orElse(null))
        .receivedAt(receivedAt)
        .build();

    // Rows whose status has no registered parser are logged and skipped; the other rows in the
    // same email still proceed.
    parserFactory.getParser(requestWithContext.getStatus()).ifPresentOrElse(
        parser -> parser.process(requestWithContext),
        () -> log.warn("No parser found for eBuy status '{}' — requestId={} skipped",
            requestWithContext.getStatus(), requestWithContext.getRequestId()));
  }
}
