/*
 * Serves the HTTP endpoints under /document: zip bulk upload, document activity as JSON or CSV,
 * and readability summaries and paragraph pages. Each handler hands its work to services or
 * repositories and wraps the result in a ResponseEntity. The workspace id always comes from
 * contextManagerService's current context. That id scopes the access check and the workspace
 * readability hash and configuration. Readability handlers compare the workspace hash with each
 * stored document hash to decide whether a recheck is needed, and unless allIssues is set they
 * clear both long-word issue bits from the requested mask before querying paragraphs.
 */
package com.calvitra.document.controller;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.calvitra.activity.dto.ActivityReportColumn;
import com.calvitra.activity.dto.ActivityResponse;
import com.calvitra.activity.service.ActivityService;
import com.calvitra.common.ContextManagerService;
import com.calvitra.common.enums.SortDirection;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.document.repository.ParagraphRepository;
import com.calvitra.document.service.DocumentService;
import com.calvitra.documentstore.db.tables.records.ParagraphsRecord;
import com.calvitra.dto.DocumentInfo;
import com.calvitra.dto.FolderInfo;
import com.calvitra.dto.ReadabilityParagraph;
import com.calvitra.dto.ReadabilitySummary;
import com.calvitra.enums.IssueType;
import com.calvitra.exception.CSVReportException;
import com.calvitra.readability.dto.IssueMask;
import com.calvitra.readability.service.ReadabilityService;
import com.calvitra.service.FolderService;
import com.calvitra.settings.dto.ReadabilityConfiguration;
import com.calvitra.settings.dto.ReadabilityThresholdSettings;
import com.calvitra.settings.repository.ReadabilityConfigurationRepository;
import com.calvitra.settings.service.DocumentReadabilityWhitelistService;
import com.calvitra.settings.service.ReadabilityThresholdService;
import com.calvitra.utils.SystemUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.sql.SQLException;
import java.time.ZoneId;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.xml.sax.SAXException;

@Controller
@RequestMapping("/document")
public class DocumentController {

  private final DocumentService documentService;
  private final ActivityService activityService;

  private final DocumentRepository documentRepository;

  private final ContextManagerService contextManagerService;

  private final ReadabilityThresholdService readabilityThresholdService;

  private final DocumentReadabilityWhitelistService documentReadabilityWhitelistService;

  private final ParagraphRepository paragraphRepository;

  private final ReadabilityService readabilityService;
  private final ReadabilityConfigurationRepository readabilityConfigurationRepository;
  private final FolderService folderService;

  /**
   * Fetches the document scoped to the current context's workspace and discards the result. Any
   * exception from that lookup propagates out of the calling endpoint before it reads readability
   * data.
   */
  private void validateAccess(int documentId) throws SQLException {
    documentRepository.getDocument(contextManagerService.getContext().getWorkspaceId(), documentId);
  }

  /**
   * The qualifier picks the DocumentService bean registered as "CommonDocumentService". The other
   * dependencies are injected by type, and every field is final, so they are set once here.
   */
  public DocumentController(@Qualifier("CommonDocumentService") DocumentService documentService,
      ActivityService activityService, DocumentRepository documentRepository,
      ContextManagerService contextManagerService,
      ReadabilityThresholdService readabilityThresholdService,
      DocumentReadabilityWhitelistService documentReadabilityWhitelistService,
      ParagraphRepository paragraphRepository, ReadabilityService readabilityService,
      ReadabilityConfigurationRepository readabilityConfigurationRepository,
      FolderService folderService) {
    this.documentService = documentService;
    this.activityService = activityService;
    this.documentRepository = documentRepository;
    this.contextManagerService = contextManagerService;
    this.readabilityThresholdService = readabilityThresholdService;
    this.documentReadabilityWhitelistService = documentReadabilityWhitelistService;
    this.paragraphRepository = paragraphRepository;
    this.readabilityService = readabilityService;
    this.readabilityConfigurationRepository = readabilityConfigurationRepository;
    this.folderService = folderService;
  }

  /**
   * Passes the whole uploaded zip and the target folder to documentService in one call. The empty
   * 200 response is built only after that call returns, and an IOException from it propagates
   * instead.
   */
  @PostMapping("/bulkUpload")
  @ResponseBody
  public ResponseEntity<String> bulkUploadFromZip(@RequestParam("folderId") int folderId,
      @RequestPart("importedZipFile") MultipartFile zipFile) throws IOException {

    documentService.bulkUploadFromZip(folderId, zipFile);

    return ResponseEntity.ok().build();
  }

  /**
   * Sort and filter are fixed here: newest first by event timestamp, with an empty filter string
   * passed through to the activity query.
   */
  @GetMapping("/documentActivity")
  public ResponseEntity<List<ActivityResponse>> documentActivity(@RequestParam int folderId,
      @RequestParam int documentId)
      throws DatatypeConfigurationException, SQLException, XPathExpressionException, IOException,
      ParserConfigurationException, SAXException {

    return ResponseEntity.ok(
        activityService.getDocumentActivity(folderId, documentId, SortDirection.DESC,
            ActivityReportColumn.EVENT_TIMESTAMP, ""));
  }

  /**
   * The CSV is not in the returned body: activityService writes it through the servlet response,
   * and the ResponseEntity only carries the 200 status.
   */
  @GetMapping("/documentActivity/csv")
  public ResponseEntity<String> downloadDocumentActivity(@RequestParam int folderId,
      @RequestParam int documentId, @RequestParam String filter, @RequestParam String column,
      @RequestParam String order, @RequestParam String timezone, HttpServletRequest request,
      HttpServletResponse response)
      throws DatatypeConfigurationException, SQLException, XPathExpressionException, IOException,
      ParserConfigurationException, SAXException, CSVReportException {

    // SortDirection.valueOf needs the exact constant name and throws IllegalArgumentException for
    // anything else. ZoneId.of likewise rejects unknown zone ids, so a bad parameter fails before
    // any activity is loaded.
    SortDirection sortOrder = SortDirection.valueOf(order);
    ActivityReportColumn sortColumn = ActivityReportColumn.from(column);
    ZoneId zoneId = ZoneId.of(timezone);
    List<ActivityResponse> responses =
        activityService.getDocumentActivity(folderId, documentId, sortOrder, sortColumn, filter);

    activityService.downloadCsvReport(responses, zoneId, request, response);

    return ResponseEntity.ok().build();
  }

  /**
   * Reports the workspace threshold settings plus a recheck flag for the whole folder.
   */
  @GetMapping("/readability/summary/{folderId}")
  public ResponseEntity<ReadabilitySummary> folderReadabilitySummary(
      @PathVariable("folderId") int folderId) throws Exception {

    // This hash is the workspace's current readability configuration hash; a document whose stored
    // hash differs was analysed under other settings.
    String whitelistHash =
        readabilityConfigurationRepository.getReadabilityHash(contextManagerService.getContext()
            .getWorkspaceId());
    FolderInfo folderInfo = folderService.getFolderInfo(folderId);

    // Recheck is true if at least one document's hash differs from the workspace hash, and
    // Objects.equals makes a null document hash count as different. Example: workspace hash h and
    // documents [h, h, null] give true; an empty folder gives false.
    return ResponseEntity.ok(ReadabilitySummary.builder()
        .thresholdSettings(readabilityThresholdService.getReadabilityThresholdSettings())
        .recheck(!folderInfo.getDocuments().stream()
            .filter(docInfo -> !Objects.equals(docInfo.getReadabilityHash(), whitelistHash))
            .toList().isEmpty())
        .build());
  }

  /**
   * A missing issuesMask parameter binds the literal "255" to IssueMask; allIssues defaults to
   * false.
   */
  @GetMapping("/readability/summary/{folderId}/{documentId}")
  public ResponseEntity<ReadabilitySummary> documentReadabilitySummary(
      @PathVariable("folderId") int folderId, @PathVariable("documentId") int documentId,
      @RequestParam(value = "issuesMask", required = false,
          defaultValue = "255") IssueMask issuesMask,
      @RequestParam(value = "allIssues", required = false, defaultValue = "false")
      boolean allIssues) throws Exception {

    validateAccess(documentId);

    String whitelistHash =
        readabilityConfigurationRepository.getReadabilityHash(contextManagerService.getContext()
            .getWorkspaceId());
    DocumentInfo documentInfo = documentService.getDocumentInfo(folderId, documentId);
    ReadabilityThresholdSettings thresholdSettings =
        readabilityThresholdService.getReadabilityThresholdSettings();

    // The request's mask is changed in place, so both long-word issue types are excluded from the
    // count below unless the caller asked for all issues.
    if (!allIssues) {
      issuesMask.unset(IssueType.LONG_WORD_ISSUE);
      issuesMask.unset(IssueType.LONG_WORD_LIX_ISSUE);
    }

    // Whitelist hits and the recheck flag are always filled. issuesCount is null when allIssues is
    // true, because the masked count is only run in the filtered case.
    return ResponseEntity.ok(ReadabilitySummary.builder().thresholdSettings(thresholdSettings)
        .whitelistHits(documentReadabilityWhitelistService.getReadabilityWhitelistHits(documentId))
        .recheck(!whitelistHash.equals(documentInfo.getReadabilityHash()))
        .issuesCount(!allIssues ? paragraphRepository.countParagraphsPageWithIssueMasking(
            documentId, issuesMask, thresholdSettings.getLongSentenceCutoff(),
            thresholdSettings.getVeryLongSentenceCutoff()) : null).build());

  }

  /**
   * Returns one page of a document's paragraphs with their readability issues computed for the
   * requested language.
   */
  @GetMapping("/readability/paragraphs/{documentId}")
  public ResponseEntity<List<ReadabilityParagraph>> paragraphs(
      @PathVariable("documentId") int documentId, @RequestParam(value = "issuesMask",
      required = false,
      defaultValue = "255") IssueMask issuesMask,
      @RequestParam(value = "allIssues", required = false, defaultValue = "false")
      boolean allIssues,
      @RequestParam(value = "offset", required = false, defaultValue = "0") int offset,
      @RequestParam(value = "fromIndex", required = false, defaultValue = "0") int fromIndex,
      @RequestParam(value = "pageSize", required = false, defaultValue = "1024") int pageSize,
      @RequestParam(value = "language", required = false, defaultValue = "EN") String language)
      throws SQLException {
    validateAccess(documentId);

    ReadabilityThresholdSettings thresholdSettings =
        readabilityThresholdService.getReadabilityThresholdSettings();
    // The workspace configuration supplies the whitelist passed to issue computation for every
    // paragraph on this page.
    ReadabilityConfiguration
        readabilityConfiguration =
        readabilityConfigurationRepository.getReadabilityConfiguration(contextManagerService.getContext()
            .getWorkspaceId());
    Locale locale = SystemUtils.getLocale(language);

    List<ParagraphsRecord> paragraphs;
    // With allIssues the page is plain offset and pageSize slicing, and issuesMask and fromIndex
    // are ignored. Otherwise the masked query also takes fromIndex and the long and very long
    // sentence cutoffs.
    if (allIssues) {
      paragraphs = paragraphRepository.getParagraphsPage(documentId, offset, pageSize);
    } else {
      issuesMask.unset(IssueType.LONG_WORD_ISSUE);
      issuesMask.unset(IssueType.LONG_WORD_LIX_ISSUE);

      paragraphs =
          paragraphRepository.getParagraphsPageWithIssueMasking(documentId, offset, fromIndex,
              pageSize, issuesMask, thresholdSettings.getLongSentenceCutoff(),
              thresholdSettings.getVeryLongSentenceCutoff());
    }

    // Per-paragraph issues come from each record's own stored issue mask, not the request mask,
    // which only decides which paragraphs are selected.
    return ResponseEntity.ok(paragraphs.stream().map(p -> {
      try {
        return ReadabilityParagraph.builder().id(p.getId()).index(p.getIndex()).stats(p.getStats())
            .docId(p.getDocId()).tableId(p.getTableId()).tableRowIndex(p.getTableRowIndex())
            .tableCellIndex(p.getTableCellIndex()).wordCount(p.getWordCount()).issues(
                readabilityService.getIssues(language, locale, thresholdSettings,
                    readabilityConfiguration.getWhitelist(), p.getStats(),
                    new IssueMask(p.getIssueMask()))).build();
      } catch (JsonProcessingException e) {
        // The mapping lambda cannot throw the checked JsonProcessingException, so it is rethrown
        // unchecked and aborts the whole response.
        throw new RuntimeException(e);
      }
    }).toList());
  }
}
