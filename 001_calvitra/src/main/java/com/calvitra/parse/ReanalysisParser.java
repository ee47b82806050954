/*
 * Re-runs dictionary-term matching, and readability scoring when the event id is 907, over
 * analysis JSON already stored for a document or a shredding report, and writes the updated JSON
 * back. Each public parse method loads the document-level analysis, then walks either the Excel
 * rows or the stored paragraph records one at a time, rewrites each cell or paragraph, and finally
 * replaces the document-level term summary and statistics. The term helpers get this object as
 * their aggregator, so their hits land in per-paragraph buffers and document-wide maps held in
 * fields. After each paragraph or cell, a block method copies that buffer into the analysis and
 * clears it. The document-wide maps and hit counters are never reset, so reusing an instance
 * carries their totals into the next parse.
 */
package com.calvitra.parse;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.calvitra.analysisschema.entity.Analysis;
import com.calvitra.analysisschema.entity.DocumentAnalysis;
import com.calvitra.analysisschema.entity.DocumentDictionaryTerm;
import com.calvitra.analysisschema.entity.DocumentDictionaryTermIdAsAttribute;
import com.calvitra.analysisschema.entity.DocumentDictionaryTerms;
import com.calvitra.analysisschema.entity.ExcelCell;
import com.calvitra.analysisschema.entity.ExcelRow;
import com.calvitra.analysisschema.entity.FolderDictionaryTerm;
import com.calvitra.analysisschema.entity.FolderDictionaryTermIdAsAttribute;
import com.calvitra.analysisschema.entity.FolderDictionaryTerms;
import com.calvitra.analysisschema.entity.Paragraph;
import com.calvitra.analysisschema.entity.Sentence;
import com.calvitra.common.ContextManager;
import com.calvitra.common.DocumentTermAggregatorIfc;
import com.calvitra.common.FolderTermAggregatorIfc;
import com.calvitra.dictionary.dto.DictionaryTerm;
import com.calvitra.document.repository.CellRepository;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.document.repository.ParagraphRepository;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.documentstore.db.tables.pojos.Paragraphs;
import com.calvitra.documentstore.db.tables.pojos.ShreddingReport;
import com.calvitra.documentstore.db.tables.pojos.ShreddingReportParagraph;
import com.calvitra.entity.AnalysisEvent;
import com.calvitra.entity.Heading;
import com.calvitra.entity.ResultStatistics;
import com.calvitra.entity.SentenceInfo;
import com.calvitra.entity.SentenceStatistics;
import com.calvitra.enums.WorkspaceProperties;
import com.calvitra.exception.CorruptedAnalysisDataException;
import com.calvitra.helper.DocumentTermAnalysisHelper;
import com.calvitra.helper.FolderTermAnalysisHelper;
import com.calvitra.nextgen.domain.Report;
import com.calvitra.nextgen.domain.ReportSentence;
import com.calvitra.nextgen.repository.shredding.ShreddingReportCellRepository;
import com.calvitra.nextgen.repository.shredding.ShreddingReportParagraphRepository;
import com.calvitra.nextgen.repository.shredding.ShreddingReportRepository;
import com.calvitra.parse.parsers.DocumentAnalysisJsonEventParser;
import com.calvitra.parse.parsers.ExcelAnalysisJsonEventParser;
import com.calvitra.parse.parsers.ExcelAnalysisJsonEventParserShredding;
import com.calvitra.parse.parsers.ParagraphAnalysisJsonEventParser;
import com.calvitra.properties.ThresholdSettings;
import com.calvitra.readability.Whitelist;
import com.calvitra.readability.WhitelistListener;
import com.calvitra.readability.dto.IssueMask;
import com.calvitra.readability.service.ReadabilityService;
import com.calvitra.utils.FileTypeUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.ListUtils;
import org.jetbrains.annotations.NotNull;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
public class ReanalysisParser implements DocumentTermAggregatorIfc, FolderTermAggregatorIfc {

	/**
	 * Shared by every instance and used to reserialize paragraph and document analyses; the Java
	 * time module lets date and time fields in those entities serialize.
	 */
	private final static ObjectMapper objectMapper = new ObjectMapper().registerModule(new JavaTimeModule());

	/**
	 * Stay at -1 until a parse method copies them from the stored document info.
	 */
	public int paragraphs = -1;
	public int words = -1;

	public List<Integer> sectionSizes = new ArrayList<>();

	public List<Heading> headings = new ArrayList<>();
	/**
	 * Set to true by either parse method when the stored analysis has at least one heading; it is
	 * never set back to false.
	 */
	public boolean headingsAvailable = false;

	/**
	 * Buffer for the hits of the paragraph or cell being checked, one entry per hit with its span.
	 * It must be emptied after each block, which the add...TermsBlock methods do.
	 */
	public List<DocumentDictionaryTerm> paragraphDocumentDictionaryTerms = new ArrayList<>();
	/**
	 * Document-wide summary keyed by term id: one entry per distinct term, holding its total
	 * occurrence count with start and end left at 0.
	 */
	public Map<UUID, DocumentDictionaryTermIdAsAttribute> documentDocumentDictionaryTerms = new HashMap<>();
	/**
	 * Running total over the whole document, increased by each hit's termMultiplier rather than by
	 * 1.
	 */
	public int documentTermHitCount = 0;
	/**
	 * Keyed by document or report id; each put overwrites the entry with the running
	 * documentTermHitCount, so after the walk it holds the final total for that id.
	 */
	public Map<Integer, Integer> totalDocumentTermFrequency = new HashMap<>();

	/**
	 * Folder-term counterparts of the three document-term fields above, filled by
	 * addFolderDictionaryTerm.
	 */
	public List<FolderDictionaryTerm> paragraphFolderDictionaryTerms = new ArrayList<>();
	public Map<UUID, FolderDictionaryTermIdAsAttribute> documentFolderDictionaryTerms = new HashMap<>();
	public int folderTermHitCount = 0;

	/**
	 * Passed into every SentenceInfo built during readability scoring.
	 */
	public WhitelistListener readabilityWhitelistListener;

	int eventId;

	FolderTermAnalysisHelper folderTermHelper = null;
	DocumentTermAnalysisHelper documentTermHelper = null;

	/**
	 * Collects every sentence scored in the document, across all paragraphs; it is replaced with a
	 * threshold-aware instance at the start of each parse.
	 */
	SentenceStatistics documentStats;
	ResultStatistics documentResultstats = null;

	/**
	 * The same workspace whitelist held in two forms: split into phrases of words for
	 * SentenceInfo, and as the flat list for ReadabilityService.
	 */
	List<List<String>> whitelist = null;
	List<String> whitelistList = null;

	/**
	 * Reads the readability whitelist from the current context at construction, so a context must
	 * be set up before an instance is created.
	 */
	public ReanalysisParser(int eventId, DocumentTermAnalysisHelper documentTermAnalysisHelper,
			FolderTermAnalysisHelper folderTermAnalysisHelper) {
		this.readabilityWhitelistListener = new WhitelistListener();
		this.documentStats = new SentenceStatistics();
		this.eventId = eventId;
		this.folderTermHelper = folderTermAnalysisHelper;
		this.documentTermHelper = documentTermAnalysisHelper;
		whitelist = Whitelist.getWhitelistAsPhraseWordList(ContextManager.getContext().getReadabilityWhitelist());
		whitelistList = ContextManager.getContext().getReadabilityWhitelist();
	}

	/**
	 * Looks up the stored analysis by folder id and document name and parses it; it throws
	 * IllegalStateException when the repository has no stream for that pair.
	 */
	@NotNull
	private static DocumentAnalysis fetchDocumentAnalysis(DocumentRepository documentRepository, int folderId,
			VTDocument document) throws Exception {
		Optional<InputStream> documentAnalysisInputStream = documentRepository
				.streamDocumentAnalysisByFolderIdAndName(folderId, document.getName());

		if (documentAnalysisInputStream.isEmpty()) {
			throw new IllegalStateException("Document analysis not found for document: " + document.getName());
		}

		return DocumentAnalysisJsonEventParser.parse(documentAnalysisInputStream.get());
	}

	/**
	 * Parses the analysis JSON kept on the shredding report itself, encoded as UTF-8 bytes so the
	 * stream parser can read it.
	 */
	private static DocumentAnalysis fetchNextgenDocumentAnalysis(ShreddingReport shreddingReport)
			throws Exception {
		InputStream analysisStream = new ByteArrayInputStream(
				shreddingReport.getAnalysis().data().getBytes(StandardCharsets.UTF_8));
		return DocumentAnalysisJsonEventParser.parse(analysisStream);
	}

	/**
	 * Shredding-report version of the reanalysis: term matching only, with no readability scoring.
	 * Paragraph and cell rows are rewritten only when the event id selects document terms or
	 * folder terms; the report-level analysis is rewritten in every case.
	 */
	@Transactional
	public ResultStatistics parseShreddingReportNextgenAnalysis(
			ShreddingReportRepository shreddingReportRepository, ShreddingReportParagraphRepository shreddingReportParagraphRepository, ShreddingReportCellRepository shreddingReportCellRepository, ShreddingReport shreddingReport,
			String docName) throws Exception {
		// Document terms win over folder terms. Each branch below checks updateDocumentTerms
		// first, so when both flags are true only document terms are matched.
		boolean updateDocumentTerms = AnalysisEvent.isDocumentTermAssociationEvent(eventId) || 402 == eventId
				|| 8 == eventId || 9 == eventId;
		boolean updateFolderTerms = AnalysisEvent.isFolderTermsEvent(eventId);

		DocumentAnalysis documentAnalysis = fetchNextgenDocumentAnalysis(shreddingReport);

		this.words = documentAnalysis.getDocumentInfo().getWords();
		this.paragraphs = documentAnalysis.getDocumentInfo().getParagraphs();

		ThresholdSettings thresholdSettings = new ThresholdSettings();

		this.documentStats = new SentenceStatistics(thresholdSettings);

		if (documentAnalysis.getHeadings() != null
				&& !ListUtils.emptyIfNull(documentAnalysis.getHeadings().getHeading()).isEmpty()) {
			this.headingsAvailable = true;
		}

		// The Excel branch depends only on the file name. When neither term flag is set it does
		// nothing, and the stored cell rows are left as they are.
		if (FileTypeUtils.isExcelFile(docName)) {
			if (updateDocumentTerms || updateFolderTerms) {
				// The parser reads the report's stored cell rows. try-with-resources closes it
				// even when a row or cell throws.
				try (ExcelAnalysisJsonEventParserShredding excelAnalysisJsonEventParser = new ExcelAnalysisJsonEventParserShredding(shreddingReportCellRepository, shreddingReport.getId())) {
					while (excelAnalysisJsonEventParser.hasNextExcelRow()) {
						ExcelRow excelRow = excelAnalysisJsonEventParser.getNextExcelRow();
						for (ExcelCell cellAnalysis : excelRow.getCells()) {
							Analysis analysis = cellAnalysis.getAnalysis();
							if (analysis != null) {
								if (updateDocumentTerms) {
									// The helper reports hits back through
									// addDocumentDictionaryTerm on this object. The copy into the
									// cell must follow right after, before the next cell is
									// checked, or hits from different cells would mix.
									documentTermHelper.checkParagraphForTerms(cellAnalysis.getText(), this);
									totalDocumentTermFrequency.put(shreddingReport.getId(), documentTermHitCount);

									addDocumentDictionaryTermsBlock(cellAnalysis);
								} else {
									folderTermHelper.checkParagraphForTerms(cellAnalysis.getText(), this);
									addFolderDictionaryTermsBlock(cellAnalysis);
								}

							}
						}
						// Rewrites the whole row, including the term lists just set on its cells.
						updateAndPersistCellStatisticsForRow(shreddingReportCellRepository, shreddingReport.getId(), excelRow);
					}
				}
			}
		} else {
			// The paragraph stream is closed by try-with-resources once the walk ends or fails.
			try (
					Stream<ShreddingReportParagraph> paragraphsStream = shreddingReportParagraphRepository.streamParagraphsByReportId(
							shreddingReport.getId());
			) {
				Iterator<ShreddingReportParagraph> paragraphsStreamIterator = paragraphsStream.iterator();
				while (paragraphsStreamIterator.hasNext()) {
					ShreddingReportParagraph paragraphRecord = paragraphsStreamIterator.next();
					// Each record's stats column holds JSON for a list of paragraph analyses,
					// which is parsed before the entries are walked.
					try (InputStream is = new ByteArrayInputStream(paragraphRecord.getStats().data().getBytes(StandardCharsets.UTF_8))) {
						List<Paragraph> paragraphAnalysisList = ParagraphAnalysisJsonEventParser.parse(is);
						Iterator<Paragraph> paragraphAnalysisListIterator = paragraphAnalysisList.iterator();

						String updatedParagraphAnalysis = null;
						Integer[] sentenceCounts = null;

						while (paragraphAnalysisListIterator.hasNext()) {
							Paragraph currentParagraphAnalysis = paragraphAnalysisListIterator.next();
							Report report = currentParagraphAnalysis.getReport();
							// Reset for every entry, so the string passed on after the loop is the
							// one from the last entry in the list. It is null if that last entry
							// was hidden or had no sentences.
							updatedParagraphAnalysis = null;

							// Hidden paragraphs and entries without a report or sentence list skip
							// term matching and reserialization.
							if (!currentParagraphAnalysis.isHiddenText() && report != null
									&& report.getSentence() != null) {

								if (updateDocumentTerms) {
									documentTermHelper.checkParagraphForTerms(currentParagraphAnalysis.getText(), this);
									totalDocumentTermFrequency.put(shreddingReport.getId(), documentTermHitCount);

									// The method reference points the copied term list at this
									// entry's report.
									addDocumentDictionaryTermsBlock(currentParagraphAnalysis.getReport()::setDocumentDictionaryTerm);
								} else if (updateFolderTerms) {
									folderTermHelper.checkParagraphForTerms(currentParagraphAnalysis.getText(), this);
									addFolderDictionaryTermsBlock(currentParagraphAnalysis.getReport()::setFolderDictionaryTerm);
								}

								// Stores only the positions of the sentences. For example, three
								// sentences give [0, 1, 2], and a null or empty list gives null.
								sentenceCounts = createSentenceIndexArray(report.getSentence());
								updatedParagraphAnalysis = objectMapper.writeValueAsString(currentParagraphAnalysis);
							}
						}

						updateAndPersistShreddingReportParagraphStatistics(shreddingReportParagraphRepository, updateDocumentTerms,
								updateFolderTerms, paragraphRecord, updatedParagraphAnalysis, sentenceCounts);
					}
				}
			}
		}

		// Runs after every row or paragraph is done, so the document-wide term maps are complete
		// when they are written.
		updateAndPersistShreddingReportStatistics(shreddingReportRepository, shreddingReport, documentAnalysis,
				updateDocumentTerms, updateFolderTerms);

		return documentResultstats;
	}

	/**
	 * Stored-document version of the reanalysis. Term events rewrite each paragraph's terms, and
	 * event id 907 also recomputes sentence, paragraph and document readability statistics.
	 */
	@Transactional
	public ResultStatistics parseDocumentAnalysis(DocumentRepository documentRepository,
			ParagraphRepository paragraphRepository, CellRepository cellRepository, int folderId,
			VTDocument document) throws Exception {
		boolean updateDocumentTerms = AnalysisEvent.isDocumentTermAssociationEvent(eventId) || 402 == eventId
				|| 8 == eventId || 9 == eventId;
		boolean updateFolderTerms = AnalysisEvent.isFolderTermsEvent(eventId);
		boolean updateReadability = (eventId == 907);

		DocumentAnalysis documentAnalysis = fetchDocumentAnalysis(documentRepository, folderId, document);
		this.words = documentAnalysis.getDocumentInfo().getWords();
		this.paragraphs = documentAnalysis.getDocumentInfo().getParagraphs();

		ThresholdSettings thresholdSettings = new ThresholdSettings();

		// Lower readability threshold for the paragraph issue mask. If the setting is missing or
		// not an integer it falls back to 0.
		int tsReadability = 0;
		try {
			tsReadability = Integer.parseInt(
					thresholdSettings.getThresholdValue(WorkspaceProperties.TRESHOLD_READABILITY_LOWER.toString()));
		} catch (Exception e) {
			tsReadability = 0;
		}

		this.documentStats = new SentenceStatistics(thresholdSettings);
		if (documentAnalysis.getHeadings() != null
				&& !ListUtils.emptyIfNull(documentAnalysis.getHeadings().getHeading()).isEmpty()) {
			this.headingsAvailable = true;
		}

		if (FileTypeUtils.isExcelFile(document.getName())) {

			if (updateDocumentTerms || updateFolderTerms) {
				// Unlike the shredding version, this parser is not opened with try-with-resources.
				ExcelAnalysisJsonEventParser excelAnalysisJsonEventParser = new ExcelAnalysisJsonEventParser(cellRepository,
						document.getId());
				while (excelAnalysisJsonEventParser.hasNextExcelRow()) {
					ExcelRow excelRow = excelAnalysisJsonEventParser.getNextExcelRow();
					for (ExcelCell cellAnalysis : excelRow.getCells()) {
						Analysis analysis = cellAnalysis.getAnalysis();
						if (analysis != null) {
							if (updateDocumentTerms) {
								documentTermHelper.checkParagraphForTerms(cellAnalysis.getText(), this);
								totalDocumentTermFrequency.put(document.getId(), documentTermHitCount);

								addDocumentDictionaryTermsBlock(cellAnalysis);
							} else {
								folderTermHelper.checkParagraphForTerms(cellAnalysis.getText(), this);
								addFolderDictionaryTermsBlock(cellAnalysis);
							}

						}
					}
					updateAndPersistCellStatisticsForRow(cellRepository, document.getId(), excelRow);
				}
			}
		} else {
			try (
					Stream<Paragraphs> paragraphsStream = paragraphRepository.streamParagraphsByDocumentId(
							document.getId());
			) {
				Iterator<Paragraphs> paragraphsStreamIterator = paragraphsStream.iterator();
				while (paragraphsStreamIterator.hasNext()) {
					Paragraphs paragraphRecord = paragraphsStreamIterator.next();

					// A paragraph with no stored stats cannot be reanalysed. The exception aborts
					// the whole document rather than skipping the paragraph.
					if (paragraphRecord.getStats() == null) {
						throw new CorruptedAnalysisDataException("Paragraph stats is null for document '"
								+ document.getName() + "' (ID " + document.getId() + "). Document requires full re-analysis.");
					}
					try (InputStream is = new ByteArrayInputStream(paragraphRecord.getStats().getBytes(StandardCharsets.UTF_8))) {
						List<Paragraph> paragraphAnalysisList = ParagraphAnalysisJsonEventParser.parse(is);
						Iterator<Paragraph> paragraphAnalysisListIterator = paragraphAnalysisList.iterator();
						String updatedParagraphAnalysis = null;
						// Created once per paragraph record and shared by every entry in its list.
						// The term branches below replace it with the mask stored on the record.
						IssueMask issueMask = new IssueMask(0);
						Integer[] sentenceCounts = null;

						while (paragraphAnalysisListIterator.hasNext()) {
							Paragraph currentParagraphAnalysis = paragraphAnalysisListIterator.next();
							Analysis analysis = currentParagraphAnalysis.getAnalysis();
							updatedParagraphAnalysis = null;

							if (!currentParagraphAnalysis.isHiddenText() && analysis != null
									&& analysis.getSentence() != null) {

								// Recomputes readability for each sentence. The results go into a
								// fresh per-paragraph statistics object, and into the
								// document-wide statistics through updateSentenceAndStatistics.
								if (updateReadability) {
									List<Sentence> sentenceList = ListUtils.emptyIfNull(analysis.getSentence());
									SentenceStatistics paragraphStats = new SentenceStatistics(thresholdSettings);

									for (Sentence sentence : sentenceList) {
										updateSentenceAndStatistics(currentParagraphAnalysis.getText(), paragraphStats, sentence);
									}

									// Counts come back as a list and are copied into an array only
									// when non-empty. Otherwise sentenceCounts keeps whatever an
									// earlier entry in the same record set.
									List<Integer> sentenceCountList = ReadabilityService
											.getSentenceCountsAndUpdateIssueMask(analysis, issueMask);

									ReadabilityService.analyseParagraphIssueMask(whitelistList,
											currentParagraphAnalysis, tsReadability, issueMask);

									if (!sentenceCountList.isEmpty()) {
										sentenceCounts = new Integer[sentenceCountList.size()];
										sentenceCountList.toArray(sentenceCounts);
									}

									// The paragraph's summary statistics are written onto its own
									// analysis, so the serialized paragraph carries them.
									ResultStatistics paraResultStats = new ResultStatistics(paragraphStats);
									com.calvitra.analysisschema.entity.SentenceStatistics paragraphStatistics = populateSentenceStatistics(paraResultStats);
									currentParagraphAnalysis.getAnalysis().setSentenceStatistics(paragraphStatistics);
								}

								if (updateDocumentTerms) {
									documentTermHelper.checkParagraphForTerms(currentParagraphAnalysis.getText(), this);
									totalDocumentTermFrequency.put(document.getId(), documentTermHitCount);

									addDocumentDictionaryTermsBlock(currentParagraphAnalysis.getAnalysis()::setDocumentDictionaryTerm);
									// Term events keep the issue mask and sentence counts stored
									// on the record, so the update below writes them back
									// unchanged. A missing mask becomes an empty mask of 0.
									issueMask = ((paragraphRecord.getIssueMask() != null)
											? (new IssueMask(paragraphRecord.getIssueMask()))
											: new IssueMask(0));
									sentenceCounts = ((paragraphRecord.getSentenceCounts() != null)
											? (paragraphRecord.getSentenceCounts())
											: null);
								} else if (updateFolderTerms) {
									folderTermHelper.checkParagraphForTerms(currentParagraphAnalysis.getText(), this);
									addFolderDictionaryTermsBlock(currentParagraphAnalysis.getAnalysis()::setFolderDictionaryTerm);
									issueMask = ((paragraphRecord.getIssueMask() != null)
											? (new IssueMask(paragraphRecord.getIssueMask()))
											: new IssueMask(0));
									sentenceCounts = ((paragraphRecord.getSentenceCounts() != null)
											? (paragraphRecord.getSentenceCounts())
											: null);
								}

								updatedParagraphAnalysis = objectMapper.writeValueAsString(currentParagraphAnalysis);

							} else if (currentParagraphAnalysis.getAnalysis() == null
									&& currentParagraphAnalysis.getTableRowIndex() != null) {
								updatedParagraphAnalysis = objectMapper.writeValueAsString(currentParagraphAnalysis);
							}
						}

						// Called once per record, after all its entries, with the last entry's
						// JSON and the mask and counts left by the loop.
						updateAndPersistParagraphStatistics(paragraphRepository, updateReadability, updateDocumentTerms,
								updateFolderTerms, paragraphRecord, updatedParagraphAnalysis, issueMask, sentenceCounts);
					}
				}
			}
		}

		// Runs after all paragraphs, so documentStats already holds every sentence scored in the
		// readability pass.
		updateAndPersistDocumentStatistics(documentRepository, document, documentAnalysis, updateReadability,
				updateDocumentTerms, updateFolderTerms);

		return documentResultstats;
	}

	/**
	 * Replaces a row's stored cells by deleting them by row and sheet-row index and reinserting
	 * each cell. An empty row is skipped, which leaves its stored cells untouched.
	 */
	private void updateAndPersistCellStatisticsForRow(CellRepository cellRepository, int documentId, ExcelRow excelRow)
			throws JsonProcessingException {
		if (!excelRow.getCells().isEmpty()) {
			cellRepository.removeCellsAnalysisForRow(documentId, excelRow.getIndex(), excelRow.getSheetRowIndex());
			for (ExcelCell cell : excelRow.getCells()) {
				cellRepository.insertCellAnalysis(documentId, excelRow.getIndex(), excelRow.getSheetRowIndex(), cell);
			}
		}
	}

	/**
	 * Same delete-then-insert replacement, keyed by report id for shredding-report cells.
	 */
	private void updateAndPersistCellStatisticsForRow(ShreddingReportCellRepository cellRepository, int reportId, ExcelRow excelRow)
			throws JsonProcessingException {
		if (!excelRow.getCells().isEmpty()) {
			cellRepository.removeCellsAnalysisForRow(reportId, excelRow.getIndex(), excelRow.getSheetRowIndex());
			for (ExcelCell cell : excelRow.getCells()) {
				cellRepository.insertCellAnalysis(reportId, excelRow.getIndex(), excelRow.getSheetRowIndex(), cell);
			}
		}
	}

	private void updateAndPersistParagraphStatistics(ParagraphRepository paragraphRepository,
			boolean updateReadability, boolean updateDocumentTerms, boolean updateFolderTerms,
			Paragraphs paragraphRecord, String updatedParagraphAnalysis, IssueMask issuesMask, Integer[] sentenceCounts) {
		// Writes only for readability or term events; otherwise the stored paragraph stays as it
		// was. The stored word count is passed back unchanged.
		if (updateReadability || updateDocumentTerms || updateFolderTerms) {

			paragraphRepository.updateParagraphAnalysis(paragraphRecord.getId(),
					updatedParagraphAnalysis, paragraphRecord.getWordCount(), issuesMask,
					sentenceCounts);
		}
	}

	private void updateAndPersistShreddingReportParagraphStatistics(ShreddingReportParagraphRepository paragraphRepository,
			boolean updateDocumentTerms, boolean updateFolderTerms, ShreddingReportParagraph paragraphRecord,
			String updatedParagraphAnalysis, Integer[] sentenceCounts) {
		// Shredding paragraphs have no issue mask, so only the analysis JSON and sentence counts
		// are written, again reusing the stored word count.
		if (updateDocumentTerms || updateFolderTerms) {

			paragraphRepository.updateParagraphAnalysis(paragraphRecord.getId(),
					updatedParagraphAnalysis, paragraphRecord.getWordCount(), sentenceCounts);
		}
	}

	private void updateAndPersistShreddingReportStatistics(ShreddingReportRepository shreddingReportRepository,
			ShreddingReport shreddingReport,
			DocumentAnalysis documentAnalysis,
			boolean updateDocumentTerms, boolean updateFolderTerms) throws JsonProcessingException {
		// Built from documentStats, which this path never fills with sentences, and returned to
		// the caller as the result.
		documentResultstats = new ResultStatistics(documentStats);
		// Stamps the analysis with the current time as epoch milliseconds in string form.
		documentAnalysis.setLastModDate(String.valueOf(Calendar.getInstance().getTimeInMillis()));

		if (updateDocumentTerms) {
			// Replaces the whole stored term block with the values of the document-wide map;
			// HashMap iteration leaves their order unspecified.
			documentAnalysis.setDocumentDictionaryTerms(new DocumentDictionaryTerms());
			documentAnalysis.getDocumentDictionaryTerms()
					.setDocumentDictionaryTerm(documentDocumentDictionaryTerms.values().stream().toList());
		} else if (updateFolderTerms) {
			documentAnalysis.setFolderDictionaryTerms(new FolderDictionaryTerms());
			documentAnalysis.getFolderDictionaryTerms()
					.setFolderDictionaryTerm(documentFolderDictionaryTerms.values().stream().toList());
		}
		shreddingReportRepository.updateDocumentAnalysis(shreddingReport.getId(), objectMapper.writeValueAsString(documentAnalysis),
				documentAnalysis.getDocumentInfo().getWords());
	}

	private void updateAndPersistDocumentStatistics(DocumentRepository documentRepository,
													VTDocument document,
													DocumentAnalysis documentAnalysis,
													boolean updateReadability,
													boolean updateDocumentTerms, boolean updateFolderTerms) throws JsonProcessingException {
		// Statistics are derived from every sentence added during the readability pass. They are
		// stored on the document only for event 907, but returned for every event.
		documentResultstats = new ResultStatistics(documentStats);
		final com.calvitra.analysisschema.entity.SentenceStatistics docSentenceStatistics = populateSentenceStatistics(documentResultstats);
		documentAnalysis.setLastModDate(String.valueOf(Calendar.getInstance().getTimeInMillis()));
		if (updateReadability) {
			documentAnalysis.setSentenceStatistics(docSentenceStatistics);
		}

		if (updateDocumentTerms) {
			documentAnalysis.setDocumentDictionaryTerms(new DocumentDictionaryTerms());
			documentAnalysis.getDocumentDictionaryTerms()
					.setDocumentDictionaryTerm(documentDocumentDictionaryTerms.values().stream().toList());
		} else if (updateFolderTerms) {
			documentAnalysis.setFolderDictionaryTerms(new FolderDictionaryTerms());
			documentAnalysis.getFolderDictionaryTerms()
					.setFolderDictionaryTerm(documentFolderDictionaryTerms.values().stream().toList());
		}
		// The document's stored word count is written back as it was read; only the JSON changes.
		documentRepository.updateDocumentAnalysis(document.getId(), objectMapper.writeValueAsString(documentAnalysis),
				documentAnalysis.getDocumentInfo().getWords());
	}


	/**
	 * Copies the readability figures into the schema's statistics entity. A null input yields an
	 * entity with every field left at its default.
	 */
	private com.calvitra.analysisschema.entity.SentenceStatistics populateSentenceStatistics(ResultStatistics resultStatistics) {
		com.calvitra.analysisschema.entity.SentenceStatistics sentenceStatistics = new com.calvitra.analysisschema.entity.SentenceStatistics();
		if (resultStatistics != null) {
			sentenceStatistics.setLixReadability(resultStatistics.getLixReadability());
			sentenceStatistics.setCount(resultStatistics.getSentenceCount());
			sentenceStatistics.setWordCount(resultStatistics.getWordCount());
			sentenceStatistics.setFleschReadingLevel(resultStatistics.getFleschReadingLevel());
			sentenceStatistics.setLixGradeLevel(resultStatistics.getLixGradelevel());
			sentenceStatistics.setFleschKincaidReadingLevel(resultStatistics.getFleschKincaidReadingLevel());
			sentenceStatistics.setAverageSentenceLength(resultStatistics.getAverageSentenceLength());
			sentenceStatistics.setLongSentenceCount(resultStatistics.getFinalLongSentenceCount());
			sentenceStatistics.setPassiveSentenceCount(resultStatistics.getPassiveSentenceCount());
			sentenceStatistics.setSysllableCount(resultStatistics.getSyllableCount());
		}

		return sentenceStatistics;
	}

	/**
	 * Scores one sentence cut from the paragraph text by its start and end offsets. Offsets
	 * outside the text make substring throw StringIndexOutOfBoundsException.
	 */
	private void updateSentenceAndStatistics(String paragraphText, SentenceStatistics paragraphStats,
			Sentence sentence) {
		int start = sentence.getStart();
		int end = sentence.getEnd();

		SentenceInfo sentenceInfo = new SentenceInfo(paragraphText.substring(start, end), start, end, whitelist,
				readabilityWhitelistListener);
		sentenceInfo.isPassive = sentence.isPassive();
		sentenceInfo.isHiddenVerb = sentence.isHiddenVerb();
		// Added to both the paragraph and the document statistics, so document-level figures cover
		// every scored sentence in the document.
		paragraphStats.addSentence(sentenceInfo);
		documentStats.addSentence(sentenceInfo);

		int lixReadabilityScore = sentenceInfo.getLixReadabilityScore();

		// The computed word count, Flesch level, syllables and LIX score are written back onto the
		// sentence, so they are saved when the paragraph is reserialized.
		sentence.setLength(sentenceInfo.wordCount);
		sentence.setReadability(sentenceInfo.getFleschReadingLevel());
		sentence.setSyllables(sentenceInfo.syllableCount);
		sentence.setLixReadability(lixReadabilityScore);
	}

	/**
	 * Hands the setter a copy of the buffered hits, or null when there were none, and then clears
	 * the buffer so the next paragraph starts empty. Each entry is copied with the copy
	 * constructor, so clearing the buffer leaves the handed-over list intact.
	 */
	private void addDocumentDictionaryTermsBlock(Consumer<List<DocumentDictionaryTerm>> setter) {
		if (paragraphDocumentDictionaryTerms.isEmpty()) {
			setter.accept(null);
		} else {
			List<DocumentDictionaryTerm> clonedParagraphDocumentDictionaryTerms = new ArrayList<>();
			for (DocumentDictionaryTerm term : paragraphDocumentDictionaryTerms) {
				clonedParagraphDocumentDictionaryTerms.add(new DocumentDictionaryTerm(term));
			}
			setter.accept(clonedParagraphDocumentDictionaryTerms);
		}
		removeAllParagraphDocumentDictionaryTerms();
	}

	/**
	 * Cell variant of the method above. It assumes the cell's analysis is non-null, which the
	 * callers check first.
	 */
	private void addDocumentDictionaryTermsBlock(ExcelCell cell) {
		if (paragraphDocumentDictionaryTerms.isEmpty()) {
			cell.getAnalysis().setDocumentDictionaryTerm(null);
		} else {
			List<DocumentDictionaryTerm> clonedCellDocumentDictionaryTerms = new ArrayList<>();
			for (DocumentDictionaryTerm term : paragraphDocumentDictionaryTerms) {
				clonedCellDocumentDictionaryTerms.add(new DocumentDictionaryTerm(term));
			}
			cell.getAnalysis().setDocumentDictionaryTerm(clonedCellDocumentDictionaryTerms);
		}
		removeAllParagraphDocumentDictionaryTerms();
	}

	/**
	 * Folder-term version: null for no hits, otherwise copies of each buffered term, and the
	 * buffer is then cleared.
	 */
	private void addFolderDictionaryTermsBlock(Consumer<List<FolderDictionaryTerm>> setter) {
		if (paragraphFolderDictionaryTerms.isEmpty()) {
			setter.accept(null);
		} else {
			List<FolderDictionaryTerm> clonedParagraphFolderDictionaryTerms = new ArrayList<>();
			for (FolderDictionaryTerm term : paragraphFolderDictionaryTerms) {
				clonedParagraphFolderDictionaryTerms.add(new FolderDictionaryTerm(term));
			}
			setter.accept(clonedParagraphFolderDictionaryTerms);
		}
		removeAllParagraphFolderDictionaryTerms();
	}

	/**
	 * Cell variant for folder terms; as with document terms, the cell's analysis must be non-null.
	 */
	void addFolderDictionaryTermsBlock(ExcelCell cell) {
		if (paragraphFolderDictionaryTerms.isEmpty()) {
			cell.getAnalysis().setFolderDictionaryTerm(null);
		} else {
			List<FolderDictionaryTerm> clonedCellFolderDictionaryTerms = new ArrayList<>();
			for (FolderDictionaryTerm term : paragraphFolderDictionaryTerms) {
				clonedCellFolderDictionaryTerms.add(new FolderDictionaryTerm(term));
			}
			cell.getAnalysis().setFolderDictionaryTerm(clonedCellFolderDictionaryTerms);
		}
		removeAllParagraphFolderDictionaryTerms();
	}

	/**
	 * Called for each hit. It adds one span entry to the paragraph buffer and bumps the
	 * document-wide count for the term id. For example, term A found twice in one paragraph and
	 * once in the next gives two, then one, buffer entries and an occurrence count of 3 in the
	 * map. With a termMultiplier of 2, those three hits add 6 to documentTermHitCount.
	 */
	@Override
	public void addDocumentDictionaryTerm(DictionaryTerm term, int startIndex, int end) {
		DocumentDictionaryTerm documentDictionaryTerm = new DocumentDictionaryTerm();
		documentDictionaryTerm.setId(term.getId());
		documentDictionaryTerm.setOccurences(1);
		documentDictionaryTerm.setStart(startIndex);
		documentDictionaryTerm.setEnd(end);
		paragraphDocumentDictionaryTerms.add(documentDictionaryTerm);

		DocumentDictionaryTermIdAsAttribute documentDictionaryTermIdAsAttribute = documentDocumentDictionaryTerms
				.get(term.getId());
		if (documentDictionaryTermIdAsAttribute == null) {
			documentDictionaryTermIdAsAttribute = new DocumentDictionaryTermIdAsAttribute();
			documentDictionaryTermIdAsAttribute.setId(term.getId());
			documentDictionaryTermIdAsAttribute.setOccurences(1);
			documentDictionaryTermIdAsAttribute.setStart(0);
			documentDictionaryTermIdAsAttribute.setEnd(0);
		} else {
			documentDictionaryTermIdAsAttribute
					.setOccurences(documentDictionaryTermIdAsAttribute.getOccurences() + 1);
		}
		// The put is needed only for a first sighting; for an existing id it re-stores the same
		// object, whose count was already raised.
		documentDocumentDictionaryTerms.put(term.getId(), documentDictionaryTermIdAsAttribute);
		documentTermHitCount += term.termMultiplier;
	}

	/**
	 * Same accumulation as addDocumentDictionaryTerm, kept in the folder-term buffer, map and
	 * counter.
	 */
	@Override
	public void addFolderDictionaryTerm(DictionaryTerm term, int startIndex, int end) {
		FolderDictionaryTerm folderDictionaryTerm = new FolderDictionaryTerm();
		folderDictionaryTerm.setId(term.getId());
		folderDictionaryTerm.setOccurences(1);
		folderDictionaryTerm.setStart(startIndex);
		folderDictionaryTerm.setEnd(end);
		paragraphFolderDictionaryTerms.add(folderDictionaryTerm);

		FolderDictionaryTermIdAsAttribute folderDictionaryTermIdAsAttribute = documentFolderDictionaryTerms
				.get(term.getId());
		if (folderDictionaryTermIdAsAttribute == null) {
			folderDictionaryTermIdAsAttribute = new FolderDictionaryTermIdAsAttribute();
			folderDictionaryTermIdAsAttribute.setId(term.getId());
			folderDictionaryTermIdAsAttribute.setOccurences(1);
			folderDictionaryTermIdAsAttribute.setStart(0);
			folderDictionaryTermIdAsAttribute.setEnd(0);
		} else {
			folderDictionaryTermIdAsAttribute.setOccurences(folderDictionaryTermIdAsAttribute.getOccurences() + 1);
		}
		documentFolderDictionaryTerms.put(term.getId(), folderDictionaryTermIdAsAttribute);
		folderTermHitCount += term.termMultiplier;
	}

	private Integer[] createSentenceIndexArray(List<ReportSentence> sentences) {
		return sentences != null && !sentences.isEmpty()
				? IntStream.range(0, sentences.size()).boxed().toArray(Integer[]::new)
				: null;
	}

	/**
	 * Public, so callers outside the block methods can also empty the paragraph buffer between
	 * checks.
	 */
	public void removeAllParagraphDocumentDictionaryTerms() {
		paragraphDocumentDictionaryTerms.clear();
	}

	public void removeAllParagraphFolderDictionaryTerms() {
		paragraphFolderDictionaryTerms.clear();
	}
}
