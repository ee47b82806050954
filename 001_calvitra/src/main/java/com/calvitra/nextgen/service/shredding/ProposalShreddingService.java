/*
 * Specializes the shared shredding workflow for proposals: the base class runs report creation,
 * stats refresh, dictionary change, locking, review and deletion, and calls the overridden hooks
 * here to read and write the proposal report tables and to choose the proposal lock service. Each
 * public entry point that changes a report first calls proposalService.assertProposalNotArchived
 * with the proposal id, then delegates to the base logic or the repository. A failing check
 * therefore stops the operation before any report work begins. Every fetched ShredReport gets its
 * criticality summary derived from its stored analysis before it is returned. Renaming and
 * deletion are handled here directly, and deletion also writes an activity-log event.
 */
package com.calvitra.nextgen.service.shredding;

import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEntityType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.activitylog.util.ActivityLogLookupUtils;
import com.calvitra.common.ContextManagerService;
import com.calvitra.common.service.WorkspaceActivityService;
import com.calvitra.dictionary.service.DictionaryService;
import com.calvitra.dictionarysearch.service.DictionarySearchDocumentService;
import com.calvitra.dictionarysearch.validator.DictionarySearchValidator;
import com.calvitra.documentstore.db.tables.pojos.ShreddingReport;
import com.calvitra.entity.Context;
import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.nextgen.domain.enums.ReportStatus;
import com.calvitra.nextgen.dto.ParagraphUpdateRequest;
import com.calvitra.nextgen.dto.ShredReport;
import com.calvitra.nextgen.exception.LockedException;
import com.calvitra.nextgen.exception.ReportNameValidationException;
import com.calvitra.nextgen.exception.ReportNotFoundException;
import com.calvitra.nextgen.repository.NextgenDocumentCellRepository;
import com.calvitra.nextgen.repository.NextgenDocumentParagraphRepository;
import com.calvitra.nextgen.repository.NextgenDocumentRepository;
import com.calvitra.nextgen.repository.shredding.ProposalShreddingReportRepository;
import com.calvitra.nextgen.repository.shredding.ProposalShreddingRepository;
import com.calvitra.nextgen.repository.shredding.ShreddingReportCellRepository;
import com.calvitra.nextgen.repository.shredding.ShreddingReportParagraphRepository;
import com.calvitra.nextgen.repository.shredding.ShreddingReportRepository;
import com.calvitra.nextgen.service.DictionarySearchNextGenDocumentService;
import com.calvitra.nextgen.service.NextgenEntityManager;
import com.calvitra.nextgen.service.ProposalService;
import com.calvitra.nextgen.service.locking.LockService;
import com.calvitra.nextgen.service.validation.ReportNameValidator;
import com.calvitra.response.JobStoreStatus;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.jooq.JSONB;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionTemplate;

@Slf4j
@Service
public class ProposalShreddingService extends ShreddingService {

  private final ProposalShreddingRepository proposalShreddingRepository;
  private final ProposalShreddingReportRepository proposalShreddingReportRepository;
  private final ProposalShreddingLockService proposalShreddingLockService;
  /**
   * Not final, but the only assignment in this class is in the constructor; it is used only for
   * the archive checks that guard each mutating entry point.
   */
  private ProposalService proposalService;

  /**
   * Field-injected rather than passed to the constructor; only validateReportName uses it.
   */
  @Autowired
  private ReportNameValidator reportNameValidator;

  /**
   * Returned by getTempFilePrefix, so the base class can name temporary files for proposal
   * reports.
   */
  public static final String TEMP_FILE_PREFIX = "Proposal-";

  public ProposalShreddingService(final ShreddingReportRepository shreddingReportRepository,
                                   final DictionarySearchNextGenDocumentService dictionarySearchNextGenDocumentService,
                                   final NextgenDocumentRepository nextgenDocumentRepository,
                                   final NextgenEntityManager nextgenEntityManager,
                                   final DictionarySearchDocumentService dictionarySearchDocumentService,
                                   final DictionaryService dictionaryService,
                                   final NextgenDocumentParagraphRepository nextgenDocumentParagraphRepository,
                                   final ShreddingReportParagraphRepository shreddingReportParagraphRepository,
                                   final NextgenDocumentCellRepository nextgenDocumentCellRepository,
                                   final ShreddingReportCellRepository shreddingReportCellRepository,
                                   final DictionarySearchValidator dictionarySearchValidator,
                                   final ProposalShreddingRepository proposalShreddingRepository,
                                   final ProposalShreddingReportRepository proposalShreddingReportRepository,
                                   final IntercomService intercomService,
                                   final WorkspaceActivityService workspaceActivityService,
                                   final ActivityLogService activityLogService,
                                   final ProposalShreddingLockService proposalShreddingLockService,
                                   final ContextManagerService contextManagerService,
                                   final ParagraphAnalysisService paragraphAnalysisService,
                                   final CriticalitySummaryService criticalitySummaryService,
                                   final TransactionTemplate transactionTemplate,
                                   final ProposalService proposalService
  ) {
    // The shared dependencies go to the base class, which keeps them for the common workflow; the
    // argument order must match the base constructor's parameter list.
    super(shreddingReportRepository, dictionarySearchNextGenDocumentService, nextgenDocumentRepository,
        nextgenEntityManager, dictionarySearchDocumentService, dictionaryService,
        nextgenDocumentParagraphRepository, shreddingReportParagraphRepository,
        nextgenDocumentCellRepository, shreddingReportCellRepository,
        dictionarySearchValidator, intercomService,
        workspaceActivityService, activityLogService, contextManagerService, paragraphAnalysisService,
        criticalitySummaryService, transactionTemplate);
    this.proposalShreddingRepository = proposalShreddingRepository;
    this.proposalShreddingReportRepository = proposalShreddingReportRepository;
    this.proposalShreddingLockService = proposalShreddingLockService;
    this.proposalService = proposalService;
  }

  @Override
  protected EntityTypeEnum getEntityType() {
    return EntityTypeEnum.PROPOSAL;
  }

  @Override
  protected String getTempFilePrefix() {
    return TEMP_FILE_PREFIX;
  }

  /**
   * Links the proposal to a newly created report row; the base class calls this hook after it has
   * a report id.
   */
  @Override
  protected void createEntityShredding(final int entityId, final int shreddingReportId) {
    proposalShreddingRepository.createSaveNewProposalShredding(entityId, shreddingReportId);
  }

  /**
   * The criticality summary is derived from the analysis on every read, not stored, so
   * renameProposalShredReport and deleteShredReport get a filled summary through this method too.
   */
  @Override
  protected ShredReport fetchShredReport(final Integer workspaceId, final Integer entityId,
      final Integer shredReportId) throws ReportNotFoundException {
    ShredReport shredReport = proposalShreddingReportRepository.fetchProposalShredReport(workspaceId, entityId, shredReportId);
    shredReport.setCriticalitySummary(criticalitySummaryService.extractCriticalitySummary(shredReport.getAnalysis()));
    return shredReport;
  }

  @Override
  protected List<ShredReport> fetchShredReports(final Integer workspaceId, final Integer entityId) {
    // Same derivation as the single fetch, applied to each report in place; an empty result list
    // is returned unchanged.
    List<ShredReport> shredReports = proposalShreddingReportRepository.fetchProposalShredReports(workspaceId, entityId);
    shredReports.forEach(shredReport ->
        shredReport.setCriticalitySummary(criticalitySummaryService.extractCriticalitySummary(shredReport.getAnalysis())));
    return shredReports;
  }

  /**
   * Returns the raw table row without a criticality summary, unlike fetchShredReport.
   */
  @Override
  protected ShreddingReport fetchShreddingReport(final Integer workspaceId, final Integer entityId,
      final Integer shreddingReportId) {
    return proposalShreddingReportRepository.fetchProposalShreddingReport(workspaceId, entityId, shreddingReportId);
  }

  @Override
  protected LockService getReportLockService() {
    return proposalShreddingLockService;
  }

  /**
   * The status update is scoped by workspace id as well as report id.
   */
  @Override
  protected void updateReportStatus(final Integer reportId, final ReportStatus status,
      final int workspaceId) throws SQLException {
    proposalShreddingReportRepository.updateProposalShreddingStatus(reportId, status, workspaceId);
  }

  /**
   * Writes the stats of many paragraphs in one batch; the map is keyed by paragraph id, with the
   * stats held as JSONB values.
   */
  @Override
  protected void batchUpdateParagraphStats(final int reportId, final Map<Integer, JSONB> paragraphStats,
      final int workspaceId) {
    shreddingReportParagraphRepository.batchUpdateProposalParagraphStats(reportId, paragraphStats, workspaceId);
  }

  @Override
  protected void updateIsByParagraph(final int reportId, final boolean isByParagraph,
      final int workspaceId) {
    proposalShreddingReportRepository.updateProposalShreddingIsByParagraph(reportId, isByParagraph, workspaceId);
  }

  @Override
  protected Boolean getIsByParagraph(final int reportId, final int workspaceId) {
    return proposalShreddingReportRepository.getProposalShreddingIsByParagraph(reportId, workspaceId);
  }

  /**
   * The format check runs on the name as given, while the duplicate check uses the trimmed name.
   * For example, renaming report 7 to " Q3 Review " checks whether another report of the proposal
   * in the workspace is already named "Q3 Review". excludeReportId keeps report 7 from counting as
   * its own duplicate.
   */
  public void validateReportName(final Integer proposalId, final Integer workspaceId, final String name,
      final Integer excludeReportId) throws ReportNameValidationException {
    reportNameValidator.validateFormat(name);
    boolean duplicate = proposalShreddingReportRepository.existsProposalShreddingReportName(
        proposalId, workspaceId, name.trim(), excludeReportId);
    reportNameValidator.rejectIfDuplicate(duplicate);
  }

  /**
   * Steps: archive check, name validation, update, then re-read. An update count of 0 means no row
   * matched the proposal, report and workspace, and this becomes ReportNotFoundException. The
   * re-read returns the new name together with its criticality summary.
   */
  @Transactional(rollbackFor = SQLException.class)
  public ShredReport renameProposalShredReport(final Integer workspaceId, final Integer proposalId,
      final Integer reportId, final String newName, final String updatedBy)
      throws ReportNameValidationException, ReportNotFoundException {
    proposalService.assertProposalNotArchived(proposalId);
    validateReportName(proposalId, workspaceId, newName, reportId);
    // The trimmed name is stored, so the saved value matches the one the duplicate check compared.
    String trimmed = newName.trim();
    int updated = proposalShreddingReportRepository.updateProposalShreddingReportName(
        proposalId, reportId, workspaceId, trimmed, updatedBy);
    if (updated == 0) {
      throw new ReportNotFoundException("No shred report found for reportId: " + reportId);
    }
    return fetchShredReport(workspaceId, proposalId, reportId);
  }

  /**
   * Only adds the archive check; job creation and everything after it stay in the base
   * implementation.
   */
  @Override
  public JobStoreStatus createShredReport(final HttpServletRequest request,
                                          final Integer workspaceId,
                                          final String username,
                                          final Integer entityId,
                                          final Integer nextgenDocumentId,
                                          final Integer dictionaryId,
                                          final String shredName,
                                          final IntercomEvents intercomEvent) {
    proposalService.assertProposalNotArchived(entityId);
    return super.createShredReport(request, workspaceId, username, entityId, nextgenDocumentId,
        dictionaryId, shredName, intercomEvent);
  }

  /**
   * Runs the archive check inside the same transaction as the base refresh.
   */
  @Override
  @Transactional
  public void refreshStats(final Integer workspaceId, final Integer entityId, final Integer reportId) throws Exception {
    proposalService.assertProposalNotArchived(entityId);
    super.refreshStats(workspaceId, entityId, reportId);
  }

  @Override
  @Transactional
  public void changeDictionary(final Integer workspaceId, final Integer entityId,
                               final Integer reportId, final Integer dictionaryId) throws Exception {
    // A dictionary cannot be changed on a report of an archived proposal; the base class does the
    // actual switch.
    proposalService.assertProposalNotArchived(entityId);
    super.changeDictionary(workspaceId, entityId, reportId, dictionaryId);
  }

  @Override
  @Transactional(rollbackFor = SQLException.class)
  public void lockReport(final int reportId, final int entityId, final boolean lock)
      throws SQLException, LockedException {
    // The archive check applies to unlocking as well as locking, because the lock flag is not
    // looked at before the check.
    proposalService.assertProposalNotArchived(entityId);
    super.lockReport(reportId, entityId, lock);
  }


  @Override
  @Transactional(rollbackFor = SQLException.class)
  public void saveReview(final int entityId, final int reportId, final int workspaceId,
                         final ReportStatus status, final ParagraphUpdateRequest updateRequest)
      throws SQLException, LockedException {
    // Saving a review goes through the same archive check before the base class applies the
    // paragraph updates and the status.
    proposalService.assertProposalNotArchived(entityId);
    super.saveReview(entityId, reportId, workspaceId, status, updateRequest);
  }

  @Override
  @Transactional
  public void deleteShredReport(final Integer reportId, final Integer entityId) throws LockedException, SQLException {
    proposalService.assertProposalNotArchived(entityId);
    // The context supplies the workspace for the name lookup and the actor and workspace for the
    // activity event.
    Context ctx = contextManagerService.getContext();
    // The name is read before the row is deleted, because afterwards there is nothing left to
    // read. The lambda returns null when no report comes back, and the lookup is wrapped in
    // fetchQuietly with the logger and a label.
    String reportName = ActivityLogLookupUtils.fetchQuietly(
        () -> {
          ShredReport shredReport = fetchShredReport(ctx.getWorkspaceId(), entityId, reportId);
          return shredReport == null ? null : shredReport.getName();
        },
        log,
        "shred report " + reportId);
    // Calls the base lockReport directly, so the overriding archive check is not run a second
    // time. If it throws LockedException, the delete and the event are both skipped.
    super.lockReport(reportId, entityId, true);
    shreddingReportRepository.deleteShredReport(reportId);
    // The event is built only after the delete has returned, so a failed delete records nothing.
    ActivityEvent.Builder eventBuilder = ActivityEvent.builder()
        .actor(ctx.getUsername())
        .workspace(ctx.getWorkspaceId())
        .area(Area.PROPOSALS)
        .subArea(SubArea.SHREDDING)
        .action(ActionType.DELETE)
        .entity(ActivityEntityType.SHRED_REPORT, reportId)
        .owner(ActivityEntityType.PROPOSAL, entityId);
    // A description is attached only when the name was found; otherwise the event still records
    // the deletion without it.
    if (reportName != null) {
      eventBuilder.describedAs(ActivityEventDescription.SHREDDING_DELETE, reportName);
    }
    activityLogService.record(eventBuilder.build());
  }
}
