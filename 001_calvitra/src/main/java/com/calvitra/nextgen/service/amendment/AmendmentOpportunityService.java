/*
 * Implements the opportunity side of amendment comparison reports on top of AmendmentService:
 * document lookups, report listing, reading, renaming, deletion and linking go to
 * opportunity-specific repository calls, and report locking goes through
 * AmendmentOpportunityLockService. Most writes first call assertOpportunityNotArchived and only
 * then delegate to the inherited implementation, so an archived opportunity blocks edits, status
 * changes, locks, reviews, renames, removal and new Excel compare jobs. The user and workspace
 * come from ContextManagerService on each call, except in startCreateExcelCompareJob, which
 * receives them as arguments. Deletion and rename run in transactions that also roll back on
 * SQLException.
 */
package com.calvitra.nextgen.service.amendment;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEntityType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.activitylog.util.ActivityLogLookupUtils;
import com.calvitra.common.ContextManagerService;
import com.calvitra.compare.factory.CompareReportFactory;
import com.calvitra.entity.Context;
import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.nextgen.domain.ComparedParagraphUpdateDTO;
import com.calvitra.nextgen.domain.enums.ReportStatus;
import com.calvitra.nextgen.dto.CompareReport;
import com.calvitra.nextgen.dto.CompareReportReview;
import com.calvitra.nextgen.dto.CompareReportSummary;
import com.calvitra.nextgen.dto.NextgenDocument;
import com.calvitra.nextgen.exception.LockedException;
import com.calvitra.nextgen.exception.ReportException;
import com.calvitra.nextgen.exception.ReportLockedException;
import com.calvitra.nextgen.exception.ReportNameValidationException;
import com.calvitra.nextgen.exception.ReportNotFoundException;
import com.calvitra.nextgen.mapper.CompareReportMapper;
import com.calvitra.nextgen.repository.OpportunityRepository;
import com.calvitra.nextgen.repository.amendment.AmendmentRepository;
import com.calvitra.nextgen.repository.amendment.OpportunityAmendmentRepository;
import com.calvitra.nextgen.service.OpportunityService;
import com.calvitra.nextgen.service.locking.LockService;
import com.calvitra.nextgen.service.validation.ReportNameValidator;
import com.calvitra.report.excel.service.CompareReportService;
import com.calvitra.response.JobStoreStatus;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.SQLException;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Slf4j
public class AmendmentOpportunityService extends AmendmentService {

  private final OpportunityRepository opportunityRepository;
  private final OpportunityAmendmentRepository opportunityAmendmentRepository;
  private final AmendmentRepository amendmentRepository;
  private final AmendmentOpportunityLockService amendmentOpportunityLockService;
  private final ContextManagerService contextManagerService;
  private final OpportunityService opportunityService;
  private final ActivityLogService activityLogService;

  /**
   * Field-injected, unlike the constructor dependencies, so it is set only after construction and
   * cannot be used inside the constructor.
   */
  @Autowired
  private ReportNameValidator reportNameValidator;

  @Autowired
  public AmendmentOpportunityService(
      ObjectMapper objectMapper,
      AmendmentRepository amendmentRepository,
      OpportunityAmendmentRepository opportunityAmendmentRepository,
      CompareReportFactory compareReportFactory,
      OpportunityRepository opportunityRepository,
      CompareReportService compareReportService,
      IntercomService intercomService,
      ActivityLogService activityLogService,
      AmendmentOpportunityLockService amendmentOpportunityLockService,
      ContextManagerService contextManagerService,
      OpportunityService opportunityService) {

    // The shared dependencies go to AmendmentService and are also kept in this class's own fields
    // for the opportunity-specific methods.
    super(
        objectMapper,
        amendmentRepository,
        compareReportFactory,
        compareReportService,
        intercomService,
        activityLogService,
        contextManagerService);

    this.opportunityRepository = opportunityRepository;
    this.opportunityAmendmentRepository = opportunityAmendmentRepository;
    this.amendmentRepository = amendmentRepository;
    this.amendmentOpportunityLockService = amendmentOpportunityLockService;
    this.contextManagerService = contextManagerService;
    this.opportunityService = opportunityService;
    this.activityLogService = activityLogService;
  }

  @Override
  NextgenDocument fetchOriginalDocument(
      Integer workspaceId,
      Integer nextgenEntityId,
      Integer originalDocumentId) {
    // Original and revised documents come from the same opportunity lookup; only the document id
    // differs.
    return fetchDocument(
        workspaceId,
        nextgenEntityId,
        originalDocumentId);
  }

  @Override
  NextgenDocument fetchRevisedDocument(
      Integer workspaceId,
      Integer nextgenEntityId,
      Integer revisedDocumentId) {
    return fetchDocument(
        workspaceId,
        nextgenEntityId,
        revisedDocumentId);
  }

  private NextgenDocument fetchDocument(
      Integer workspaceId,
      Integer nextgenEntityId,
      Integer documentId) {

    // The opportunity document is fetched for the workspace and entity, then handed with its id to
    // the inherited resolveDocument.
    return resolveDocument(
        workspaceId,
        opportunityRepository.getOpportunityDocument(
            workspaceId,
            nextgenEntityId,
            documentId),
        documentId);
  }

  @Override
  public void createLink(Integer nextgenEntityId, Integer reportId) {
    opportunityAmendmentRepository.createOpportunityAmendmentLink(nextgenEntityId, reportId);
  }

  @Override
  LockService<ReportLockedException> getReportLockService() {
    // Opportunity reports are locked through AmendmentOpportunityLockService, not the proposal
    // variant.
    return amendmentOpportunityLockService;
  }

  @Override
  protected ActivityEntityType getActivityEntityType() {
    return ActivityEntityType.OPPORTUNITY;
  }

  public List<CompareReportSummary> getReports(Integer nextgenEntityId) {
    Context ctx = contextManagerService.getContext();
    String username = ctx.getUsername();
    Integer workspaceId = ctx.getWorkspaceId();

    // Null goes in the report-id slot, where getReport passes a specific id, and the list is
    // scoped to the context's workspace and user before being reduced to summaries.
    List<CompareReport> compareReports = amendmentRepository.getOpportunityReports(
        nextgenEntityId,
        null,
        workspaceId,
        username);

    return CompareReportMapper.toCompareReportSummary(compareReports);
  }

  @Override
  public CompareReport getReport(Integer nextgenEntityId, Integer reportId) throws SQLException {
    Context ctx = contextManagerService.getContext();
    String username = ctx.getUsername();
    Integer workspaceId = ctx.getWorkspaceId();

    // Entity id comes before report id, the same order the lock service uses for this call.
    return amendmentRepository.getOpportunityReport(
        nextgenEntityId,
        reportId,
        workspaceId,
        username);
  }

  /**
   * Fetches the report name before deleting, so the activity log entry can describe the
   * deleted report.
   */
  @Override
  @Transactional(rollbackFor = SQLException.class)
  public void removeReport(Integer nextgenEntityId, Integer reportId)
      throws SQLException, LockedException {
    // rollbackFor is needed because SQLException is checked, and by default Spring rolls back only
    // on unchecked exceptions.
    Context ctx = contextManagerService.getContext();
    int workspaceId = ctx.getWorkspaceId();

    // The archive check runs first, so nothing is read, locked or deleted for an archived
    // opportunity.
    opportunityService.assertOpportunityNotArchived(workspaceId, nextgenEntityId);

    // The name is read before the delete because the row is gone afterwards; a missing report
    // gives null here.
    String reportName = ActivityLogLookupUtils.fetchQuietly(
        () -> {
          CompareReport report = getReport(nextgenEntityId, reportId);
          return report == null ? null : report.getName();
        },
        log,
        "compare report " + reportId);

    // Calls the base lockReport directly, skipping this class's override and a second archive
    // check; if it throws LockedException, the delete below is never reached.
    super.lockReport(reportId, nextgenEntityId, true);

    amendmentRepository.deleteOpportunityReport(nextgenEntityId, reportId);

    ActivityEvent.Builder eventBuilder = ActivityEvent.builder()
        .actor(ctx.getUsername())
        .workspace(workspaceId)
        .area(Area.BD_CAPTURE)
        .subArea(SubArea.AMENDMENT)
        .action(ActionType.DELETE)
        .entity(ActivityEntityType.AMENDMENT, reportId)
        .owner(ActivityEntityType.OPPORTUNITY, nextgenEntityId);
    // Without a name the event is still recorded, only without a description, as when the lookup
    // above returned null.
    if (reportName != null) {
      eventBuilder.describedAs(ActivityEventDescription.AMENDMENT_DELETE, reportName);
    }
    activityLogService.record(eventBuilder.build());
  }

  @Override
  public void updateReport(CompareReport report) throws SQLException {
    Context ctx = contextManagerService.getContext();
    String username = ctx.getUsername();
    Integer workspaceId = ctx.getWorkspaceId();

    // Workspace and user come from the context, not from the caller.
    amendmentRepository.updateOpportunityReport(
        report,
        workspaceId,
        username);
  }

  public void validateReportName(Integer opportunityId, Integer workspaceId, String name, Integer excludeReportId)
      throws ReportNameValidationException {

    // Format is checked before the database lookup, so a malformed name fails without a query.
    reportNameValidator.validateFormat(name);

    // The trimmed name is compared and excludeReportId leaves one report out: renaming report 7 to
    // "Q3 draft " checks "Q3 draft" against the opportunity's other reports, so keeping its own
    // name is not a duplicate.
    boolean duplicate = amendmentRepository.existsOpportunityReportName(
        opportunityId,
        workspaceId,
        name.trim(),
        excludeReportId);

    // The validator receives only the boolean, so the query alone decides what counts as a
    // duplicate.
    reportNameValidator.rejectIfDuplicate(duplicate);
  }

  @Transactional(rollbackFor = SQLException.class)
  public CompareReport renameOpportunityReport(Integer opportunityId, Integer reportId, String newName)
      throws ReportNameValidationException, ReportNotFoundException, SQLException {
    Context ctx = contextManagerService.getContext();
    int workspaceId = ctx.getWorkspaceId();

    opportunityService.assertOpportunityNotArchived(workspaceId, opportunityId);

    String username = ctx.getUsername();

    // Validation runs before the update, so an unknown reportId with a malformed name raises the
    // name error, not ReportNotFoundException.
    validateReportName(opportunityId, workspaceId, newName, reportId);

    // Stores the trimmed name, the same form the duplicate check used.
    int updated = amendmentRepository.updateOpportunityReportName(
        opportunityId,
        reportId,
        workspaceId,
        newName.trim());

    // Zero updated rows means no report matched this opportunity, report id and workspace.
    if (updated == 0) {
      throw new ReportNotFoundException("No amendment report found for reportId: " + reportId);
    }

    // Re-reads the report so the caller gets the stored state after the rename.
    return amendmentRepository.getOpportunityReport(
        opportunityId,
        reportId,
        workspaceId,
        username);
  }

  @Override
  public JobStoreStatus startCreateExcelCompareJob(
      HttpServletRequest request,
      String username,
      Integer workspaceId,
      Integer nextgenEntityId,
      Integer originalDocumentId,
      Integer revisedDocumentId,
      String reportName,
      IntercomEvents intercomEvent) {

    // Uses the workspaceId argument, not the context, for the archive check, since this override
    // receives it explicitly.
    opportunityService.assertOpportunityNotArchived(workspaceId, nextgenEntityId);
    return super.startCreateExcelCompareJob(
        request,
        username,
        workspaceId,
        nextgenEntityId,
        originalDocumentId,
        revisedDocumentId,
        reportName,
        intercomEvent);
  }

  @Override
  public void updateReportComparedParagraph(Integer nextgenEntityId,
                                            Integer id,
                                            Integer sheetIndex,
                                            Integer paragraphIndex,
                                            ComparedParagraphUpdateDTO comparedParagraphInfoDTO)
                                                throws SQLException {
    // Same guard as the other overrides: workspace from the context, archive check, then the base
    // implementation with unchanged arguments.
    int workspaceId = contextManagerService.getContext().getWorkspaceId();
    opportunityService.assertOpportunityNotArchived(workspaceId, nextgenEntityId);
    super.updateReportComparedParagraph(nextgenEntityId, id, sheetIndex, paragraphIndex,
        comparedParagraphInfoDTO);
  }

  @Override
  public void updateReportStatus(Integer nextgenEntityId, Integer id, ReportStatus status)
      throws SQLException {
    int workspaceId = contextManagerService.getContext().getWorkspaceId();
    // A status change on an archived opportunity is refused before the base method sees it.
    opportunityService.assertOpportunityNotArchived(workspaceId, nextgenEntityId);
    super.updateReportStatus(nextgenEntityId, id, status);
  }

  @Override
  public void lockReport(int reportId, int entityId, boolean lock)
      throws SQLException, LockedException {
    int workspaceId = contextManagerService.getContext().getWorkspaceId();
    // The guard runs whatever the value of lock, so both locking and unlocking are refused on an
    // archived opportunity.
    opportunityService.assertOpportunityNotArchived(workspaceId, entityId);
    super.lockReport(reportId, entityId, lock);
  }

  @Override
  public void saveReview(int entityId, int reportId, CompareReportReview reviewDTO,
      ReportStatus status) throws SQLException, ReportException, LockedException {
    int workspaceId = contextManagerService.getContext().getWorkspaceId();
    // Reviews are refused on archived opportunities before any review data reaches the base
    // method.
    opportunityService.assertOpportunityNotArchived(workspaceId, entityId);
    super.saveReview(entityId, reportId, reviewDTO, status);
  }
}
