/*
 * Reports and toggles the enabled flag of the SAM.gov, Find a Tender and eBuy integrations, and
 * leaves storage to subclasses through abstract find and update hooks. Reads map each stored row
 * to a domain object with the static mappers and take its flag. Toggles follow a fixed order: map
 * the row, set the flag, serialise it back with toJsonb, stamp updatedAt and updatedBy, then hand
 * the row to the subclass update hook. A missing row reads as disabled but makes a toggle fail
 * with IntegrationSettingsNotFoundException.
 */
package com.calvitra.integration.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.calvitra.common.ContextManagerService;
import com.calvitra.documentstore.db.tables.pojos.EbuySettings;
import com.calvitra.documentstore.db.tables.pojos.FindATenderSettings;
import com.calvitra.documentstore.db.tables.pojos.SamGovSettings;
import com.calvitra.ebuy.mapper.EbuySettingsMapper;
import com.calvitra.findatender.mapper.FindATenderSettingsMapper;
import com.calvitra.integration.dto.EbuyIntegration;
import com.calvitra.integration.dto.EnabledIntegration;
import com.calvitra.integration.dto.IntegrationSettingsResponse;
import com.calvitra.integration.dto.IntegrationStatusResponse;
import com.calvitra.integration.dto.IntegrationWithEmailSettingsResponse;
import com.calvitra.integration.exception.IntegrationSettingsNotFoundException;
import com.calvitra.samgov.mapper.SamGovSettingsMapper;

import java.time.LocalDateTime;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.springframework.transaction.annotation.Transactional;

import static java.lang.Boolean.FALSE;

@Slf4j
public abstract class IntegrationSettingsService {
  /**
   * Read by getUsername to find the name stamped into updatedBy.
   */
  protected final ContextManagerService contextManagerService;

  protected IntegrationSettingsService(ContextManagerService contextManagerService) {
    this.contextManagerService = contextManagerService;
  }

  /**
   * Each integration is looked up on its own, and an absent row yields FALSE rather than an error,
   * so the response carries all three entries. For example, with no eBuy row and a SAM.gov row
   * whose flag is true, samGov is true and ebuy is false.
   */
  public IntegrationStatusResponse getIntegrationStatus() {
    Optional<SamGovSettings> samGovSettings = findSamGovSettings();
    Boolean samGovEnabled = samGovSettings.isEmpty() ? FALSE : (SamGovSettingsMapper.toDomain(samGovSettings.get()).getEnabled());
    Optional<FindATenderSettings> findATenderSettings = findFindATenderSettings();
    Boolean findATenderEnabled = findATenderSettings.isEmpty() ? FALSE : (FindATenderSettingsMapper.toDomain(findATenderSettings.get()).getEnabled());

    Optional<EbuySettings> ebuySettings = findEbuySettings();
    // The eBuy domain object exposes its flag as getEbuyEnabled, not getEnabled.
    Boolean ebuyEnabled = ebuySettings.isEmpty() ? FALSE : (EbuySettingsMapper.toDomain(ebuySettings.get()).getEbuyEnabled());

    return IntegrationStatusResponse.builder()
      .samGov(EnabledIntegration.builder().enabled(samGovEnabled).build())
      .ebuy(EnabledIntegration.builder().enabled(ebuyEnabled).build())
      .findATender(EnabledIntegration.builder().enabled(findATenderEnabled).build())
      .build();
  }

  public abstract IntegrationSettingsResponse getIntegrationSettings() throws JsonProcessingException;

  public abstract IntegrationWithEmailSettingsResponse getIntegrationWithEmailSettings();

  /**
   * rollbackFor = Exception.class makes checked exceptions, such as a JsonProcessingException from
   * toJsonb, roll the transaction back as well; by default Spring rolls back only on unchecked
   * ones.
   */
  @Transactional(rollbackFor = Exception.class)
  public EnabledIntegration updateSamGovEnabled(final boolean status) throws JsonProcessingException {
    String username = getUsername();
    // Unlike getIntegrationStatus, a missing row is an error here, because there is nothing to
    // update.
    SamGovSettings samGovSettings = findSamGovSettings().orElseThrow(() -> new IntegrationSettingsNotFoundException("SAM.gov settings not found"));
    com.calvitra.samgov.domain.SamGovSettings samGovDomain = SamGovSettingsMapper.toDomain(samGovSettings);
    samGovDomain.setEnabled(status);

    // The flag lives inside the serialised settings payload, so the domain copy has to be written
    // back with toJsonb; setting it on the domain object alone would not reach the row.
    samGovSettings.setSettings(SamGovSettingsMapper.toJsonb(samGovDomain));
    samGovSettings.setUpdatedAt(LocalDateTime.now());
    samGovSettings.setUpdatedBy(username);
    updateSamGovSettings(samGovSettings);
    // Echoes the requested status instead of reading the row again.
    return EnabledIntegration.builder().enabled(status).build();
  }

  @Transactional(rollbackFor = Exception.class)
  public EnabledIntegration updateFindATenderEnabled(final boolean status) throws JsonProcessingException {
    String username = getUsername();
    FindATenderSettings findATenderSettings = findFindATenderSettings().orElseThrow(() -> new IntegrationSettingsNotFoundException("Find a Tender settings not found"));
    com.calvitra.findatender.domain.FindATenderSettings findATenderDomain = FindATenderSettingsMapper.toDomain(findATenderSettings);
    findATenderDomain.setEnabled(status);

    findATenderSettings.setSettings(FindATenderSettingsMapper.toJsonb(findATenderDomain));
    findATenderSettings.setUpdatedAt(LocalDateTime.now());
    findATenderSettings.setUpdatedBy(username);
    updateFindATenderSettings(findATenderSettings);
    return EnabledIntegration.builder().enabled(status).build();
  }

  public abstract EbuyIntegration updateEbuyEnabled(final boolean status) throws JsonProcessingException;

  public abstract EbuyIntegration updateEbuyAdminEmail(final String adminEmail) throws JsonProcessingException;

  /**
   * Asks the context service for the current context on each call, so the name reflects the caller
   * of the running request.
   */
  protected String getUsername() {
    return contextManagerService.getContext()
      .getUsername();
  }

  protected abstract void updateSamGovSettings(SamGovSettings updated);

  protected abstract void updateFindATenderSettings(FindATenderSettings updated);

  /**
   * Contract for the find hooks: an empty Optional means no row exists, which reads as disabled
   * and makes toggles throw.
   */
  protected abstract Optional<SamGovSettings> findSamGovSettings();

  protected abstract Optional<EbuySettings> findEbuySettings();

  protected abstract Optional<FindATenderSettings> findFindATenderSettings();
}
