/*
 * Provides the on-premise storage behind the integration settings base class, backing its find and
 * update hooks with on-premise repositories. getIntegrationWithEmailSettings gathers the three
 * enabled flags the same way getIntegrationStatus does. It then fills the eBuy entry with the
 * inbound mail server settings from OnPremInboundEmailSettingsService. The SAM.gov and Find a
 * Tender toggles run through the base class, which calls the update hooks here after it has set
 * the payload and audit fields.
 */
package com.calvitra.integration.service;

import com.calvitra.common.ContextManagerService;
import com.calvitra.common.condition.OnPremiseModeCondition;
import com.calvitra.documentstore.db.tables.pojos.EbuySettings;
import com.calvitra.documentstore.db.tables.pojos.FindATenderSettings;
import com.calvitra.documentstore.db.tables.pojos.SamGovSettings;
import com.calvitra.ebuy.mapper.EbuySettingsMapper;
import com.calvitra.ebuy.repository.OnPremEbuySettingsRepository;
import com.calvitra.findatender.mapper.FindATenderSettingsMapper;
import com.calvitra.findatender.repository.OnPremFindATenderSettingsRepository;
import com.calvitra.inboundemail.domain.InboundMailServerSettings;
import com.calvitra.inboundemail.service.OnPremInboundEmailSettingsService;
import com.calvitra.integration.dto.EbuyIntegration;
import com.calvitra.integration.dto.EbuyIntegrationWithEmail;
import com.calvitra.integration.dto.EnabledIntegration;
import com.calvitra.integration.dto.IntegrationSettingsResponse;
import com.calvitra.integration.dto.IntegrationWithEmailSettingsResponse;
import com.calvitra.samgov.mapper.SamGovSettingsMapper;
import com.calvitra.samgov.repository.OnPremSamGovSettingsRepository;

import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

import static java.lang.Boolean.FALSE;

/**
 * Spring registers this bean only when OnPremiseModeCondition matches.
 */
@Slf4j
@Service
@Conditional(OnPremiseModeCondition.class)
public class OnPremIntegrationSettingsService extends IntegrationSettingsService {
  private final OnPremSamGovSettingsRepository samGovSettingsRepository;
  private final OnPremEbuySettingsRepository ebuySettingsRepository;
  private final OnPremInboundEmailSettingsService inboundEmailSettingsService;
  private final OnPremFindATenderSettingsRepository findATenderSettingsRepository;

  /**
   * contextManagerService is passed up to the base class, where getUsername uses it to stamp
   * updatedBy.
   */
  public OnPremIntegrationSettingsService(OnPremSamGovSettingsRepository samGovSettingsRepository,
                                          OnPremEbuySettingsRepository ebuySettingsRepository,
                                          OnPremInboundEmailSettingsService inboundEmailSettingsService,
                                          ContextManagerService contextManagerService,
                                          OnPremFindATenderSettingsRepository findATenderSettingsRepository) {
    super(contextManagerService);
    this.samGovSettingsRepository = samGovSettingsRepository;
    this.ebuySettingsRepository = ebuySettingsRepository;
    this.inboundEmailSettingsService = inboundEmailSettingsService;
    this.findATenderSettingsRepository = findATenderSettingsRepository;
  }

  @Override
  protected Optional<SamGovSettings> findSamGovSettings() {
    return samGovSettingsRepository.getOptionalSamGovSettings();
  }

  @Override
  protected Optional<EbuySettings> findEbuySettings() {
    return ebuySettingsRepository.getOptionalEbuySettings();
  }

  @Override
  protected Optional<FindATenderSettings> findFindATenderSettings() {
    return findATenderSettingsRepository.getOptionalFindATenderSettings();
  }

  @Override
  public IntegrationSettingsResponse getIntegrationSettings() {
    return null;
  }

  @Override
  public IntegrationWithEmailSettingsResponse getIntegrationWithEmailSettings() {
    EnabledIntegration samGov = buildSamGovIntegration();
    EnabledIntegration findATender = buildFindATenderIntegration();
    EbuyIntegrationWithEmail ebuy = buildOnPremEbuyIntegration();

    return IntegrationWithEmailSettingsResponse.builder()
      .samGov(samGov)
      .ebuy(ebuy)
      .findATender(findATender)
      .build();
  }

  @Override
  protected void updateSamGovSettings(SamGovSettings updated) {
    // Called from the base updateSamGovEnabled after the row has been prepared, so it runs inside
    // that method's transaction when the call comes through the Spring proxy.
    samGovSettingsRepository.update(updated);
  }

  @Override
  protected void updateFindATenderSettings(FindATenderSettings updated) {
    findATenderSettingsRepository.update(updated);
  }

  @Override
  public EbuyIntegration updateEbuyEnabled(boolean status) {
    return null;
  }

  @Override
  public EbuyIntegration updateEbuyAdminEmail(String adminEmail) {
    return null;
  }

  /**
   * An absent row gives FALSE. A null flag from the mapper also gives FALSE, because Optional.map
   * turns a null result into an empty Optional before orElse applies.
   */
  private EnabledIntegration buildSamGovIntegration() {
    Boolean enabled = findSamGovSettings()
      .map(s -> SamGovSettingsMapper.toDomain(s).getEnabled())
      .orElse(FALSE);
    return EnabledIntegration.builder().enabled(enabled).build();
  }

  private EnabledIntegration buildFindATenderIntegration() {
    Boolean enabled = findFindATenderSettings()
      .map(s -> FindATenderSettingsMapper.toDomain(s).getEnabled())
      .orElse(FALSE);
    return EnabledIntegration.builder().enabled(enabled).build();
  }

  /**
   * Only the enabled flag comes from the eBuy settings row. Every other field comes from the
   * inbound mail server settings, which are fetched even when the eBuy row is absent or disabled.
   */
  private EbuyIntegrationWithEmail buildOnPremEbuyIntegration() {
    Boolean ebuyEnabled = findEbuySettings()
      .map(s -> EbuySettingsMapper.toDomain(s).getEbuyEnabled())
      .orElse(FALSE);

    InboundMailServerSettings mailSettings = inboundEmailSettingsService.getSettings();
    // Copies the mail settings field by field onto the response builder; the builder method
    // getGraphPfxCertConfigured takes the matching configured flag.
    return EbuyIntegrationWithEmail.builder()
      .enabled(ebuyEnabled)
      .protocol(mailSettings.getProtocol())
      .acceptUnregistered(mailSettings.getAcceptUnregistered())
      .serverName(mailSettings.getServerName())
      .mailboxUsername(mailSettings.getMailboxUsername())
      .password(mailSettings.getPassword())
      .port(mailSettings.getPort())
      .sharepointUrl(mailSettings.getSharepointUrl())
      .graphUrl(mailSettings.getGraphUrl())
      .graphTenant(mailSettings.getGraphTenant())
      .graphClientId(mailSettings.getGraphClientId())
      .graphCertificateAuth(mailSettings.getGraphCertificateAuth())
      .graphPfxPassword(mailSettings.getGraphPfxPassword())
      .getGraphPfxCertConfigured(mailSettings.getGraphPfxCertConfigured())
      .build();
  }
}
