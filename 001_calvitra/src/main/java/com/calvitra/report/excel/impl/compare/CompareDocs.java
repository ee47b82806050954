/*
 * Builds a paragraph-by-paragraph comparison of two documents for an Excel report. Paragraphs are
 * loaded from either the term-list manager or a nextgen document, then cleaned. The paragraphs of
 * one document are joined into a single text for diffing. writeDiffs walks the resulting Diff list
 * back into rows, each pairing old text with new text and carrying a status, location, ref and
 * table context, and stores them under one sheet name in shared instance state.
 * getNumberOfModifications rescans the same diffs on its own to count changed rows.
 * validateDocuments rejects a PDF pair whose two analysis formats differ.
 */
package com.calvitra.report.excel.impl.compare;

import com.calvitra.db.DocumentAnalysisLoader;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.exception.report.OldPdfParserException;
import com.calvitra.nextgen.dto.NextgenDocument;
import com.calvitra.report.TermListManager;
import com.calvitra.report.excel.model.dto.context.ReportContext;
import com.calvitra.terms.CompareTableContext;
import com.calvitra.terms.ComparedParagraphInfo;
import com.calvitra.terms.ComparedSummary;
import com.calvitra.terms.ParagraphDifference;
import com.calvitra.terms.ParagraphInfo;
import com.calvitra.terms.RowStatus;
import com.calvitra.terms.TermInstanceHelper;
import com.calvitra.utils.ApplicationContextUtils;
import com.calvitra.utils.DiffUtils.Diff;
import com.calvitra.utils.DiffUtils.Operation;
import com.calvitra.utils.FileTypeUtils;
import com.calvitra.utils.FileTypeUtils.DocType;
import com.calvitra.utils.StAXUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;

import org.apache.commons.text.StringEscapeUtils;
import org.springframework.stereotype.Component;

/**
 * Instance fields hold the results of the latest run: rows from writeDiffs and the count from
 * setNumberOfChanges, both read back through the getters.
 */
@Component
public class CompareDocs extends CompareReport {

  /**
   * Sheet name used as the only key this class puts into comparedParagraphInfos.
   */
  protected final static String COMPARE_REPORT_SHEET_NAME = "Compare Docs Report";

  /**
   * Rows per sheet, kept in insertion order; writeDiffs replaces the list for
   * COMPARE_REPORT_SHEET_NAME on every call, so earlier rows are dropped.
   */
  Map<String, List<ComparedParagraphInfo>> comparedParagraphInfos = new LinkedHashMap<>();

  List<ComparedSummary> comparedSummaries = new ArrayList<>();

  /**
   * Changed-row count from the last setNumberOfChanges call.
   */
  int numberOfChanges;

  
  /**
   * Passes when both documents are in the current PDF analysis format, or both are old, or neither
   * is a PDF; throws OldPdfParserException naming the out-of-date file when exactly one is old.
   */
  public static void validateDocuments(ReportContext reportContext) throws SQLException, XMLStreamException, OldPdfParserException{
  	
  	// Integer.parseInt throws NumberFormatException if either id parameter is missing or not
  	// numeric.
  	int oldDocumentId = Integer.parseInt(reportContext.getParameter("oldDocId"));
  	int latestDocumentId = Integer.parseInt(reportContext.getParameter("newDocId"));
  	int workspaceId = reportContext.getWorkspaceId(); 
  	
  	DocumentRepository documentRepository = ApplicationContextUtils.getApplicationContext().getBean(DocumentRepository.class);
  	final VTDocument originalDoc = documentRepository.getDocument(workspaceId, oldDocumentId);
  	final VTDocument latestDoc = documentRepository.getDocument(workspaceId, latestDocumentId);

    boolean isOriginalDocOldFormat = isOldPdfFormat(originalDoc);
    boolean isLatestDocOldFormat = isOldPdfFormat(latestDoc);

    // both old or both latest are okay
    if (isOriginalDocOldFormat && !isLatestDocOldFormat || (!isOriginalDocOldFormat && isLatestDocOldFormat)) {
    	// Exactly one flag is true here, so the message names that document, for example the
    	// original when only it is old.
    	String outOfDateDoc = isOriginalDocOldFormat ? originalDoc.getName() : latestDoc.getName();
      String msg = "One of the files, '" + outOfDateDoc + "' was uploaded some time ago. It uses an older underlying analysis format. Our latest VT Docs release has an improved analysis format for more accurate results.";
      throw new OldPdfParserException(msg);
    }
  }

  /**
   * Non-PDF files are never old; for a PDF it streams the stored analysis XML and reads only the
   * first DocumentAnalysis start element.
   */
  private static boolean isOldPdfFormat(VTDocument doc) throws XMLStreamException {
    if (!FileTypeUtils.isPdfFile(doc.getName())) {
      // not pdf file
      return false;
    }

    DocumentAnalysisLoader.File daf = DocumentAnalysisLoader.getFile(doc.getFolderId(), doc.getId());
    XMLEventReader r = daf.asXMLEventReader(true);

    while (r.hasNext()) {
      XMLEvent event = (XMLEvent) r.next();

      if (StAXUtils.isStartElementEvent(event, "DocumentAnalysis")) {
        String format = StAXUtils.getAttribute(event, "analysisFormat");
        // Any analysisFormat other than exactly PDFParser1.1 counts as old.
        return !"PDFParser1.1".equals(format);
      }
    }

    // A PDF whose analysis has no DocumentAnalysis element is treated as current.
    return false;
  }

  @Override
  protected List<String> getCompareText(int documentId, StringBuilder excludeRegex,
      List<List<ParagraphInfo>> paragraphInfos) {
    // Only the first paragraph list is used; paragraphs "A" and "B" become "A  \nB  ", which
    // writeDiffs splits on " \n" and getNumberOfModifications splits on "\n" to recover paragraph
    // boundaries.
    return Collections.singletonList(
        paragraphInfos.get(0).stream().map(p -> p.paragraph).collect(Collectors.joining("  \n", "", "  ")));
  }

  @Override
  protected List<String> getCompareTextNextgen(NextgenDocument document, StringBuilder excludeRegex,
      List<List<ParagraphInfo>> paragraphInfos, List<String> sheetNames){
    // Nextgen documents are joined the same way as term-list documents.
    return getCompareText(document.getId(), excludeRegex, paragraphInfos);
  }

  @Override
  public List<List<ParagraphInfo>> getParagraphInfos(TermListManager manager, int documentId,
      int folderId, StringBuilder excludeRegex, String docName) {

    // The whole document is loaded as one list of paragraph infos, then cleaned in place and
    // wrapped as the single list that getCompareText reads.
    List<ParagraphInfo> paragraphInfos = manager
        .getTermInstances("", folderId, docName, new String[]{},
            true, true, true, false, true, 0,
            true, Collections.emptyList());

    return Collections.singletonList(cleanParagraphInfos(paragraphInfos, excludeRegex.toString()));

  }

  @Override
  public List<List<ParagraphInfo>> getParagraphInfos(NextgenDocument nextgenDocument,
      StringBuilder excludeRegex)
      throws Exception {

    TermInstanceHelper helper = TermListManager
        .createTermInstanceHelper(nextgenDocument.getName());

    // Same single-list shape as the term-list variant, so both paths feed getCompareText alike.
    List<ParagraphInfo> paragraphInfos = helper.getTermInstances(nextgenDocument);
    return Collections.singletonList(cleanParagraphInfos(paragraphInfos, excludeRegex.toString()));

  }

  @Override
  protected void resetRefs() {
  }

  @Override
  protected void setNumberOfChanges(List<Diff> diffs, String sheetName) {
    // getNumberOfModifications also records the count in changesPerSheet under sheetName.
    numberOfChanges = getNumberOfModifications(diffs, sheetName);
  }

  @Override
  protected void createAdditionalSheets() {

  }

  @Override
  protected void writeDiffs(List<Diff> diffs, String sheetName, List<ParagraphInfo> oldParas,
      List<ParagraphInfo> newParas, DocType docType) {

    // Starts the sheet's row list fresh; rows added below and in handleEmptyDiff go into this
    // list.
    comparedParagraphInfos.put(COMPARE_REPORT_SHEET_NAME, new ArrayList<>());

    ComparedParagraphInfo comparedParagraphInfo = new ComparedParagraphInfo();

    // Remember the last paragraph matched on each side; they stay in use across pieces and diffs
    // until a row is emitted, so a row takes its location and ref from the last paragraph it
    // touched.
    ParagraphInfo latestOldParagraphInfo = new ParagraphInfo();
    ParagraphInfo latestNewParagraphInfo = new ParagraphInfo();
    // Status builds up piece by piece: the first piece sets IDENTICAL, ADDED or DELETED, and a
    // piece of a different kind turns it into MODIFIED.
    RowStatus rowStatus = RowStatus.UNDEFINED;

    for (int j = 0; j < diffs.size(); j++) {
      final Diff diff = diffs.get(j);

      // Each piece is one paragraph fragment; positionInDiff, which counts pieces, indexes the
      // diff's oldParaIndexes and newParaIndexes to find the source paragraph.
      String[] paragraphs = diff.text.split(" \n");
      int positionInDiff = 0;
      for (int i = 0; i < paragraphs.length; i++) {
        // Equal text goes into both sides, so old and new content stay aligned.
        if (diff.operation == Operation.EQUAL) {
          latestOldParagraphInfo = getOldParagraphInfo(oldParas, diff, positionInDiff,
              latestOldParagraphInfo);

          latestNewParagraphInfo = getNewParagraphInfo(newParas, diff, positionInDiff,
              latestNewParagraphInfo);

          comparedParagraphInfo.getOldContent()
              .setContent(comparedParagraphInfo.getOldContent().getContent() + paragraphs[i]);
          comparedParagraphInfo.getNewContent()
              .setContent(comparedParagraphInfo.getNewContent().getContent() + paragraphs[i]);

          comparedParagraphInfo.getOldDifferences()
              .add(ParagraphDifference.builder().operation(diff.operation).text(paragraphs[i])
                  .build());
          comparedParagraphInfo.getNewDifferences()
              .add(ParagraphDifference.builder().operation(diff.operation).text(paragraphs[i])
                  .build());
          // Example: EQUAL then INSERT in one row gives UNDEFINED to IDENTICAL, then IDENTICAL is
          // not ADDED or UNDEFINED, so MODIFIED.
          rowStatus =
              (rowStatus != RowStatus.IDENTICAL && rowStatus != RowStatus.UNDEFINED)
                  ? RowStatus.MODIFIED
                  : RowStatus.IDENTICAL;
        } else if (diff.operation == Operation.INSERT) {
          latestNewParagraphInfo = getNewParagraphInfo(newParas, diff, positionInDiff,
              latestNewParagraphInfo);

          // A highlight range is recorded only for a non-blank insert; for deletes below, only a
          // fully empty piece is skipped.
          if (!paragraphs[i].trim().isEmpty()) {
            // The range is start inclusive and end exclusive over the new content; with "The "
            // already present and inserted "big", the range is 4 to 7.
            int startIndex = comparedParagraphInfo.getNewContent().getContent().length();
            int endIndex =
                comparedParagraphInfo.getNewContent().getContent().length() + paragraphs[i]
                    .length();
            comparedParagraphInfo.getNewContent().getDiffIndexes().put(startIndex, endIndex);
          }
          comparedParagraphInfo.getNewContent()
              .setContent(comparedParagraphInfo.getNewContent().getContent() + paragraphs[i]);
          comparedParagraphInfo.getNewDifferences()
              .add(ParagraphDifference.builder().operation(diff.operation).text(paragraphs[i])
                  .build());

          rowStatus = (rowStatus != RowStatus.ADDED && rowStatus != RowStatus.UNDEFINED)
              ? RowStatus.MODIFIED
              : RowStatus.ADDED;
        } else if (diff.operation == Operation.DELETE) {
          latestOldParagraphInfo = getOldParagraphInfo(oldParas, diff, positionInDiff,
              latestOldParagraphInfo);
          if (!paragraphs[i].isEmpty()) {
            int startIndex = comparedParagraphInfo.getOldContent().getContent().length();
            int endIndex =
                comparedParagraphInfo.getOldContent().getContent().length() + paragraphs[i]
                    .length();
            comparedParagraphInfo.getOldContent().getDiffIndexes().put(startIndex, endIndex);
          }
          comparedParagraphInfo.getOldContent()
              .setContent(comparedParagraphInfo.getOldContent().getContent() + paragraphs[i]);
          comparedParagraphInfo.getOldDifferences()
              .add(ParagraphDifference.builder().operation(diff.operation).text(paragraphs[i])
                  .build());
          rowStatus =
              (rowStatus != RowStatus.DELETED && rowStatus != RowStatus.UNDEFINED)
                  ? RowStatus.MODIFIED
                  : RowStatus.DELETED;
        }

        // A row ends when more pieces follow in this diff, when the last piece's diff ends in a
        // newline, or on every piece of the last diff.
        if (i + 1 < paragraphs.length || ((i + 1) == paragraphs.length && diff.text.endsWith("\n"))
            || (j + 1 == diffs.size())) {

          String oldParagraph = comparedParagraphInfo.getOldContent().getContent().trim();
          String newParagraph = comparedParagraphInfo.getNewContent().getContent().trim();

          // The status is recomputed from the trimmed texts unless they match and the status is
          // already ADDED or DELETED; an empty old side gives ADDED, an empty new side gives
          // DELETED, and equal texts give IDENTICAL.
          if (!oldParagraph.equals(newParagraph)
              || !(rowStatus.equals(RowStatus.DELETED) || rowStatus.equals(RowStatus.ADDED))) {
            rowStatus = oldParagraph.isEmpty() ? RowStatus.ADDED : rowStatus;
            rowStatus = newParagraph.isEmpty() ? RowStatus.DELETED : rowStatus;
            rowStatus = oldParagraph.equals(newParagraph) ? RowStatus.IDENTICAL : rowStatus;
          }

          // DELETED rows get only old-side context and ADDED rows only new-side context; the other
          // side's table context stays unset.
          switch (rowStatus) {
          case DELETED:
            buildCompareParagraphInfoWithOldContext(docType, comparedParagraphInfo, latestOldParagraphInfo);
            break;
          case ADDED:
            buildCompareParagraphInfoWithNewContext(docType, comparedParagraphInfo, latestNewParagraphInfo);
            break;
          case MODIFIED: case IDENTICAL:
            comparedParagraphInfo.setStatus(rowStatus);
            buildCompareParagraphInfoWithOldContext(docType, comparedParagraphInfo, latestOldParagraphInfo);
            buildCompareParagraphInfoWithNewContext(docType, comparedParagraphInfo, latestNewParagraphInfo);
            break;
          default:
            break;
          }

          // A row blank on both sides and with no table context is dropped, but the latest
          // paragraph infos are kept for the next row.
          if (comparedParagraphInfo.getOldContent().getContent().trim().isEmpty()
              && comparedParagraphInfo.getNewContent().getContent().trim().isEmpty()
              && (comparedParagraphInfo.getOldTableContext() == null || comparedParagraphInfo.getOldTableContext().getTableContext() == null)
              && (comparedParagraphInfo.getNewTableContext() == null || comparedParagraphInfo.getNewTableContext().getTableContext() == null)) {
          	rowStatus = RowStatus.UNDEFINED;
            comparedParagraphInfo = new ComparedParagraphInfo();

          } else {
            // The row is stored and every accumulator is reset, so the next row starts from
            // UNDEFINED with empty paragraph infos.
            comparedParagraphInfo.setStatus(rowStatus);
            comparedParagraphInfos.get(COMPARE_REPORT_SHEET_NAME).add(comparedParagraphInfo);
            comparedParagraphInfo = new ComparedParagraphInfo();
            
            latestOldParagraphInfo = new ParagraphInfo();
            latestNewParagraphInfo = new ParagraphInfo();
            rowStatus = RowStatus.UNDEFINED;
          }
        }
        // This holds on every pass inside both loops, so positionInDiff equals the index of the
        // next piece.
        if (i + 1 <= paragraphs.length && j < diffs.size()) {
					positionInDiff++;
        }
      }

      // A diff of exactly " \n" splits into no pieces, so the loop above adds nothing and this
      // handles it; only an EQUAL newline clears the status.
      if (diff.text.equals("\n")  || diff.text.equals(" \n")) {
      	comparedParagraphInfo = handleEmptyDiff(docType, diff, comparedParagraphInfo, rowStatus,
            latestOldParagraphInfo,
            latestNewParagraphInfo);

        if (diff.operation == Operation.EQUAL) {
          rowStatus = RowStatus.UNDEFINED;
        }
      }
    }

  }

  /**
   * Keeps the previous paragraph when the diff has no new-side index for this piece or there are
   * no new paragraphs.
   */
  private static ParagraphInfo getNewParagraphInfo(List<ParagraphInfo> newParas, Diff diff,
      int positionInDiff, ParagraphInfo latestNewParagraphInfo) {
    if (diff.newParaIndexes.size() - 1 >= positionInDiff && !newParas.isEmpty()) {
      latestNewParagraphInfo = newParas.get(diff.newParaIndexes.get(positionInDiff));
    }
    return latestNewParagraphInfo;
  }

  /**
   * Old-side counterpart of getNewParagraphInfo, reading oldParaIndexes.
   */
  private static ParagraphInfo getOldParagraphInfo(List<ParagraphInfo> oldParas, Diff diff,
      int positionInDiff, ParagraphInfo latestOldParagraphInfo) {
    if (diff.oldParaIndexes.size() - 1 >= positionInDiff && !oldParas.isEmpty()) {
      latestOldParagraphInfo = oldParas.get(diff.oldParaIndexes.get(positionInDiff));
    }
    return latestOldParagraphInfo;
  }

  /**
   * DELETE and INSERT only stamp context onto the row still being built and return it; EQUAL
   * completes the row with the passed status and returns a fresh one.
   */
  private ComparedParagraphInfo handleEmptyDiff(DocType docType, Diff diff,
      ComparedParagraphInfo comparedParagraphInfo, RowStatus rowStatus,
      ParagraphInfo latestOldParagraphInfo, ParagraphInfo latestNewParagraphInfo) {

    switch (diff.operation) {
    case DELETE:
      buildCompareParagraphInfoWithOldContext(docType, comparedParagraphInfo, latestOldParagraphInfo);
      break;
    case INSERT:
      buildCompareParagraphInfoWithNewContext(docType, comparedParagraphInfo, latestNewParagraphInfo);
      break;
    case EQUAL:
      buildCompareParagraphInfoWithOldContext(docType, comparedParagraphInfo, latestOldParagraphInfo);
      buildCompareParagraphInfoWithNewContext(docType, comparedParagraphInfo, latestNewParagraphInfo);
      comparedParagraphInfo.setStatus(rowStatus);
      // Unlike the row end in writeDiffs, this adds the row without the blank-content check.
      comparedParagraphInfos.get(COMPARE_REPORT_SHEET_NAME).add(comparedParagraphInfo);
      comparedParagraphInfo = new ComparedParagraphInfo();
      break;
    }
    return comparedParagraphInfo;
  }

  /**
   * Fills the row's old-side ref, location and table context from the given paragraph.
   */
  private static void buildCompareParagraphInfoWithOldContext(DocType docType,
      ComparedParagraphInfo comparedParagraphInfo, ParagraphInfo paragraphInfo) {
    final String oldRef = paragraphInfo.getSectionNumber();
    // PDFs are located by page number; other types are located by heading name.
    final String oldLocation =
        docType == DocType.PDF ? paragraphInfo.pageNo : paragraphInfo.getHeadingName();
    comparedParagraphInfo.setOldLocation(oldLocation);
    comparedParagraphInfo.setOldRef(oldRef);
    final CompareTableContext compareTableContext = new CompareTableContext();
    compareTableContext.setTableContext(paragraphInfo.getTableContext());
    comparedParagraphInfo.setOldTableContext(compareTableContext);
  }

  private static void buildCompareParagraphInfoWithNewContext(DocType docType,
      ComparedParagraphInfo comparedParagraphInfo, ParagraphInfo paragraphInfo) {
    final String newRef = paragraphInfo.getSectionNumber();
    final String newLocation =
        docType == DocType.PDF ? paragraphInfo.pageNo : paragraphInfo.getHeadingName();
    comparedParagraphInfo.setNewLocation(newLocation);
    comparedParagraphInfo.setNewRef(newRef);
    // Wraps the paragraph's table context in a new CompareTableContext, as the old side does.
    final CompareTableContext compareTableContext = new CompareTableContext();
    compareTableContext.setTableContext(paragraphInfo.getTableContext());
    comparedParagraphInfo.setNewTableContext(compareTableContext);
  }

  /**
   * Counts changed rows by splitting on "\n" instead of " \n", so trailing spaces stay in pieces
   * but row boundaries match those used by writeDiffs.
   */
  protected int getNumberOfModifications(List<Diff> diffs, String sheetName) {
    int numberOfRowsChanged = 0;
    RowStatus rowStatus = RowStatus.UNDEFINED;

    for (int j = 0; j < diffs.size(); j++) {
      Diff diff = diffs.get(j);
      // Example: EQUAL "Intro  \nSame" then INSERT " more  \n": "Intro  " ends an IDENTICAL row,
      // "Same" stays open, and " more  " makes it MODIFIED and ends it, giving 1.
      String[] paragraphs = diff.text.split("\n");

      for (int i = 0; i < paragraphs.length; i++) {
        String stringToCheck = paragraphs[i];
        // Empty pieces leave the status unchanged but can still end a row.
        if (!stringToCheck.isEmpty()) {
          if (diff.operation == Operation.EQUAL) {
            // Once a row is COLDIFF, equal text keeps it COLDIFF.
            if (rowStatus == RowStatus.COLDIFF) {
              rowStatus = RowStatus.COLDIFF;
            } else {
              rowStatus = (rowStatus != RowStatus.IDENTICAL && rowStatus != RowStatus.UNDEFINED)
                  ? RowStatus.MODIFIED
                  : RowStatus.IDENTICAL;
            }
          } else if (diff.operation == Operation.INSERT) {
            // When the inherited isCompareDocsReport flag is set, inserts and deletes combine
            // exactly as in writeDiffs.
            if (isCompareDocsReport) {
              rowStatus = (rowStatus != RowStatus.ADDED && rowStatus != RowStatus.UNDEFINED)
                  ? RowStatus.MODIFIED
                  : RowStatus.ADDED;
            } else {
              // A piece made only of spaces and commas is a COLDIFF change and does not make a row
              // count as changed on its own.
              boolean colDiff = stringToCheck.matches("[ ,]*");
              if (colDiff) {
                rowStatus = (rowStatus != RowStatus.IDENTICAL && rowStatus != RowStatus.UNDEFINED
                    && rowStatus != RowStatus.COLDIFF) ? RowStatus.MODIFIED : RowStatus.COLDIFF;
              } else {
                rowStatus = (rowStatus != RowStatus.ADDED && rowStatus != RowStatus.UNDEFINED)
                    ? RowStatus.MODIFIED
                    : RowStatus.ADDED;
              }
            }
          } else if (diff.operation == Operation.DELETE) {
            if (isCompareDocsReport) {
              rowStatus = (rowStatus != RowStatus.DELETED && rowStatus != RowStatus.UNDEFINED)
                  ? RowStatus.MODIFIED
                  : RowStatus.DELETED;
            } else {
              boolean colDiff = stringToCheck.matches("[ ,]*");
              if (colDiff) {
                rowStatus = (rowStatus != RowStatus.IDENTICAL && rowStatus != RowStatus.UNDEFINED
                    && rowStatus != RowStatus.COLDIFF) ? RowStatus.MODIFIED : RowStatus.COLDIFF;
              } else {
                rowStatus = (rowStatus != RowStatus.DELETED && rowStatus != RowStatus.UNDEFINED)
                    ? RowStatus.MODIFIED
                    : RowStatus.DELETED;
              }
            }
          }
        }

        // a row ends when more paragraphs follow, the diff ends with a newline, or this is the last diff
        if (i + 1 < paragraphs.length || ((i + 1) == paragraphs.length && diff.text.endsWith("\n"))
            || (j + 1 == diffs.size())) {

          // Only ADDED, DELETED and MODIFIED rows are counted; the status resets at every row end.
          if (!(rowStatus == RowStatus.IDENTICAL || rowStatus == RowStatus.COLDIFF
              || rowStatus == RowStatus.UNDEFINED)) {
            numberOfRowsChanged++;
          }
          rowStatus = RowStatus.UNDEFINED;
        }
      }
    }

    // The count is stored per sheet as well as returned.
    changesPerSheet.put(sheetName, numberOfRowsChanged);
    return numberOfRowsChanged;
  }

  @Override
  public Map<String, List<ComparedParagraphInfo>> getComparedParagraphInfos() {
    return comparedParagraphInfos;
  }

  @Override
  public List<ComparedSummary> getComparedSummaries() {
    return comparedSummaries;
  }

  /**
   * Mutates each paragraph in place and returns the same list.
   */
  private List<ParagraphInfo> cleanParagraphInfos(List<ParagraphInfo> paragraphInfos,
      String excludeRegex) {
    for (ParagraphInfo pi : paragraphInfos) {
      // Example: "Terms  Page 3 of 10  apply" loses the page marker, then the run of spaces
      // collapses, giving "Terms apply".
      pi.paragraph = pi.paragraph.replaceAll("Page \\d+ of \\d+", "").replaceAll(" {2,}", " ");
      pi.paragraph = pi.paragraph.replaceAll(excludeRegex, "");
      pi.paragraph = pi.paragraph.trim();
      // HTML entities are decoded after trimming, so any whitespace they produce at the ends is
      // kept.
      pi.paragraph = StringEscapeUtils.unescapeHtml4(pi.paragraph);
      // A section number held as the literal text "null" is blanked so it does not appear as a
      // ref.
      if (pi.sectionNumber!=null && pi.sectionNumber.equals("null")) {
        pi.setSectionNumber("");
      }
    }
    return paragraphInfos;
  }
}
