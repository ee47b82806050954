/*
 * Serves readability scoring for a document editor: a summary of one version, a paged list of
 * per-paragraph issues, and scores for all documents of an entity. The summary and issue calls
 * first check, within the workspace from the request context, that the document is linked to the
 * entity, then read the version's stored scan result JSON. Document-level counts and levels come
 * from the document's analysis record, while paragraph issues, very long sentence counts,
 * watchwords and whitelist data come from the scan. Private helpers map both into response DTOs,
 * adding labels, colours, CSS classes and hints per issue kind, and turn null thresholds into
 * zero.
 */
package com.calvitra.nextgen.service.documenteditor;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.calvitra.analysisschema.entity.DocumentAnalysis;
import com.calvitra.analysisschema.entity.SentenceStatistics;
import com.calvitra.common.ContextManagerService;
import com.calvitra.documentstore.db.enums.DocumentEntityType;
import com.calvitra.documentstore.db.tables.pojos.NextgenDocument;
import com.calvitra.documentstore.db.tables.pojos.NextgenDocumentVersion;
import com.calvitra.nextgen.dto.scoring.DocAdverbDto;
import com.calvitra.nextgen.dto.scoring.DocDictionaryEntryDto;
import com.calvitra.nextgen.dto.scoring.DocHiddenVerbDto;
import com.calvitra.nextgen.dto.scoring.DocIssuesResponseDto;
import com.calvitra.nextgen.dto.scoring.DocLongSentenceDto;
import com.calvitra.nextgen.dto.scoring.DocLongWordDto;
import com.calvitra.nextgen.dto.scoring.DocParagraphItemDto;
import com.calvitra.nextgen.dto.scoring.DocParagraphStatsDto;
import com.calvitra.nextgen.dto.scoring.DocPassiveDto;
import com.calvitra.nextgen.dto.scoring.DocScanDateDto;
import com.calvitra.nextgen.dto.scoring.DocScanStatsDerivedDto;
import com.calvitra.nextgen.dto.scoring.DocScanStatsDto;
import com.calvitra.nextgen.dto.scoring.DocSummaryResponseDto;
import com.calvitra.nextgen.dto.scoring.DocThresholdsDto;
import com.calvitra.nextgen.dto.scoring.DocWatchWordResultsDto;
import com.calvitra.nextgen.dto.scoring.DocWatchwordHitDto;
import com.calvitra.nextgen.dto.scoring.DocWhiteListResultsDto;
import com.calvitra.nextgen.dto.scoring.DocumentReadabilityScoreDto;
import com.calvitra.nextgen.dto.scoring.DocumentReadabilityViewResponseDto;
import com.calvitra.nextgen.exception.DocumentNotFoundException;
import com.calvitra.nextgen.exception.ScoringNotAvailableException;
import com.calvitra.nextgen.repository.NextGenDocumentVersionRepository;
import com.calvitra.nextgen.repository.NextgenDocumentParagraphRepository;
import com.calvitra.nextgen.repository.NextgenDocumentRepository;
import com.calvitra.settings.dto.ReadabilityThresholdSettings;
import com.calvitra.settings.service.ReadabilityThresholdService;
import com.calvitra.vtapi.model.LongSentence;
import com.calvitra.vtapi.model.ParagraphAnalysis;
import com.calvitra.vtapi.model.ScanResult;
import com.calvitra.vtapi.model.SentenceStats;
import com.calvitra.vtapi.model.WatchwordSummary;
import com.calvitra.vtapi.model.WhitelistSummary;

import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.ObjectUtils;
import org.springframework.stereotype.Service;

/**
 * Holds no per-request state: apart from the injected collaborators and the shared mapper, every
 * call reads versions, analysis and settings afresh.
 */
@Service
@Slf4j
@RequiredArgsConstructor
public class DocumentEditorScoringService
{

  /**
   * Lombok generates a constructor taking the final fields, so these five collaborators are
   * injected; the mapper below is not among them and is built inline.
   */
  private final ContextManagerService contextManagerService;
  private final NextGenDocumentVersionRepository versionRepository;
  private final NextgenDocumentParagraphRepository paragraphRepository;
  private final ReadabilityThresholdService readabilityThresholdService;
  private final NextgenDocumentRepository nextgenDocumentRepository;

  /**
   * Registers Java time and JDK 8 type support so scan result JSON can be read; the same instance
   * parses current and previous scan results and converts whitelist word maps.
   */
  private ObjectMapper objectMapper = new ObjectMapper()
      .registerModule(new JavaTimeModule())
      .registerModule(new Jdk8Module());

  /**
   * Combines the ownership check, the version and its scan, the document analysis, thresholds,
   * paragraph count and the previous version's scan into one DTO with deltas. Throws
   * DocumentNotFoundException if the document is not linked to the entity,
   * IllegalArgumentException if the version is not found for this document, and
   * ScoringNotAvailableException if it has no stored scan.
   */
  public DocSummaryResponseDto getSummary(int entityId, DocumentEntityType entityType, int docId, int versionId) throws SQLException, JsonProcessingException,
      DocumentNotFoundException
  {
    log.debug("getSummary: entityId[{}], entityType[{}],  docId[{}], versionId[{}]", entityId, entityType, docId, versionId);
    // Runs before any version lookup, so a document outside the caller's entity and workspace is
    // rejected without its data being read.
    verifyDocumentBelongsToEntity(entityId, entityType, docId);

    // Fetch version with scan result
    NextgenDocumentVersion version = versionRepository.getVersionWithScanData(versionId, docId)
        .orElseThrow(() -> new IllegalArgumentException("Version not found: docId=" + docId + ", versionId=" + versionId));

    // A version found without a stored scan result cannot be scored, so the call stops here with a
    // scoring-specific exception instead of a not-found error.
    if (version.getVtScanResult() == null)
    {
      throw new ScoringNotAvailableException("Scan result not available for versionId=" + versionId);
    }

    // Fetch document analysis for scanStats
    NextgenDocument doc = nextgenDocumentRepository.fetchNextgenDocument(docId);
    // Document-level statistics are taken from the document's analysis record, not from the
    // version's scan, so current counts and levels in the summary reflect that record.
    DocumentAnalysis docAnalysis = DocumentAnalysis.mapRecordToDocumentAnalysis(doc.getAnalysis().data());
    SentenceStatistics sentenceStats = docAnalysis.getSentenceStatistics();

    // Deserialize stored scan result
    ScanResult scanResult = objectMapper.readValue(version.getVtScanResult().data(), ScanResult.class);

    // Thresholds
    ReadabilityThresholdSettings thresholds = readabilityThresholdService.getReadabilityThresholdSettings();

    // Paragraph count
    int paragraphCount = paragraphRepository.countParagraphsByDocumentIds(List.of(docId));

    // Previous version scan result
    Optional<ScanResult> prevScan = versionRepository.getPreviousVersionScanResult(docId, version.getVersionNumber())
        .filter(v -> v.getVtScanResult() != null)
        .map(v -> {
          // A previous scan that fails to parse is logged and mapped to null, which Optional.map
          // turns into an empty Optional, so the deltas fall back to current values as if there
          // were no earlier version.
          try
          {
            return objectMapper.readValue(v.getVtScanResult().data(), ScanResult.class);
          }
          catch (JsonProcessingException e)
          {
            log.warn("Failed to deserialize previous scan result for docId={}", docId, e);
            return null;
          }
        });

    // Derived delta percentages vs previous version (fall back to current values if no previous version)
    int n = sentenceStats.getCount();
    // Percentages use the analysis sentence count; with zero sentences both are 0.0 instead of
    // dividing by zero. Example: 40 sentences with 6 long and 10 passive give 15.0 and 25.0.
    double curLongPct = n > 0 ? sentenceStats.getLongSentenceCount() * 100.0 / n : 0.0;
    double curPassPct = n > 0 ? sentenceStats.getPassiveSentenceCount() * 100.0 / n : 0.0;

    // Each previous value defaults to the current one, so on a first version or an unreadable
    // earlier scan every delta comes out as 0. Previous values are read from the older scan's
    // stats, while current values come from the document analysis.
    double prevFlesch = prevScan.map(p -> (double) p.stats().fleschReadingLevel()).orElse((double) sentenceStats.getFleschReadingLevel());
    // The grade level delta is computed as previous minus current, the reverse of the other three,
    // so a drop from grade 10.0 to 8.5 gives +1.5, while a Flesch rise from 55 to 62 gives a
    // readability delta of +7.
    double prevGrade = prevScan.map(p -> p.stats().fleschKincaidGradeLevel()).orElse(sentenceStats.getFleschKincaidReadingLevel());
    double prevLongPct = prevScan.map(p -> p.stats().sentenceCount() > 0
        ? p.stats().longSentenceCount() * 100.0 / p.stats().sentenceCount() : 0.0).orElse(curLongPct);
    double prevPassPct = prevScan.map(p -> p.stats().sentenceCount() > 0
        ? p.stats().passiveSentenceCount() * 100.0 / p.stats().sentenceCount() : 0.0).orElse(curPassPct);

    // Version numbers above 1 count as revisions; version 1 is reported as the original, and
    // revisionExists simply mirrors isRevision.
    boolean isRevision = version.getVersionNumber() > 1;

    // ScanResult.stats() carries veryLongSentenceCount; SentenceStatistics does not
    return DocSummaryResponseDto.builder()
        .scanId(version.getVtScanId() != null ? version.getVtScanId().intValue() : 0)
        .scanStats(toScanStatsDto(sentenceStats, scanResult.stats().veryLongSentenceCount(), doc.getLanguageDetected()))
        .language(doc.getLanguageDetected())
        .title(doc.getName())
        .scanDate(toScanDateDto(version.getLastModifiedAt()))   // last modified time is used as the scan date
        .xhtml(version.getContent())
        .isRevision(isRevision)
        .isOriginal(!isRevision)
        .revisionExists(isRevision)
        .paragraphCount(paragraphCount)
        .thresholds(toThresholdsDto(thresholds))
        .watchWordResults(toWatchWordResultsDto(scanResult.watchwords()))
        .whiteListResults(toWhiteListResultsDto(scanResult.whitelist()))
        .scanStatsDerived(DocScanStatsDerivedDto.builder()
            .longSentencePercentage(curLongPct)
            .passiveVoicePercentage(curPassPct)
            .readability(sentenceStats.getFleschReadingLevel())
            .gradeLevel(sentenceStats.getFleschKincaidReadingLevel())
            .readabilityDelta(sentenceStats.getFleschReadingLevel() - prevFlesch)
            .passiveVoiceDelta(curPassPct - prevPassPct)
            .gradeLevelDelta(prevGrade - sentenceStats.getFleschKincaidReadingLevel())
            .longSentenceDelta(curLongPct - prevLongPct)
            .build())
        .documentId(docId)
        .settingsUpdated(false)
        .build();
  }

  /**
   * Paragraphs with fewer than minWordCount words are dropped before paging, so totals and page
   * counts refer to the filtered list. Uses the same ownership check and exceptions as getSummary.
   */
  public DocIssuesResponseDto getIssues(int entityId, DocumentEntityType entityType, int docId, int versionId,
                                         int offset, int pageSize, int minWordCount)
      throws JsonProcessingException, DocumentNotFoundException
  {
    log.debug("DocIssuesResponseDto#getIssues:  entityId[{}], entityType[{}], docId[{}], versionId[{}], offset[{}], pageSize[{}], minWordCount[{}]",
        entityId, entityType, docId, versionId, offset, pageSize, minWordCount);
    verifyDocumentBelongsToEntity(entityId, entityType, docId);

    NextgenDocumentVersion version = versionRepository.getVersionWithScanData(versionId, docId)
        .orElseThrow(() -> new IllegalArgumentException("Version not found: docId=" + docId + ", versionId=" + versionId));

    if (version.getVtScanResult() == null)
    {
      throw new ScoringNotAvailableException("Scan result not available for versionId=" + versionId);
    }

    // The scan result is the only data source here; the document analysis is not read.
    ScanResult scanResult = objectMapper.readValue(version.getVtScanResult().data(), ScanResult.class);

    // Filter by minWordCount, sort by paragraph index (document order)
    List<ParagraphAnalysis> all = scanResult.paragraphs().stream()
        .filter(p -> p.stats().wordCount() >= minWordCount)
        .sorted(Comparator.comparingInt(ParagraphAnalysis::index))
        .toList();

    // Counts the filtered paragraphs, not every paragraph in the scan.
    int total = all.size();
    // A pageSize of 0 or below means no limit, so every paragraph from offset onward is returned.
    // Offset must be non-negative, because Stream.skip rejects negative values with
    // IllegalArgumentException.
    long limit = pageSize > 0 ? pageSize : total;
    List<ParagraphAnalysis> page = all.stream().skip(offset).limit(limit).toList();

    List<DocParagraphItemDto> items = page.stream().map(this::toParagraphItemDto).toList();

    int effectivePageSize = pageSize > 0 ? pageSize : total;
    // Example: 25 paragraphs, pageSize 10, offset 20 give 3 pages, page number 2, 5 items and last
    // true. With no page size the whole list is one page; if that list is also empty, the
    // effective size is 0 and the guards report 1 page, number 0. Offsets that are not a multiple
    // of the page size round down, so offset 15 with size 10 gives page 1.
    int totalPages = effectivePageSize > 0 ? (int) Math.ceil((double) total / effectivePageSize) : 1;
    int pageNumber = effectivePageSize > 0 ? offset / effectivePageSize : 0;

    // size echoes the requested pageSize, not the effective one, so a request with pageSize 0
    // reports size 0 while returning all items; first depends only on offset being 0.
    return DocIssuesResponseDto.builder()
        .content(items)
        .totalElements(total)
        .totalPages(totalPages)
        .number(pageNumber)
        .size(pageSize)
        .numberOfElements(items.size())
        .first(offset == 0)
        .last(offset + items.size() >= total)
        .empty(items.isEmpty())
        .build();
  }

  // -------------------------------------------------------------------------
  // Conversion helpers
  // -------------------------------------------------------------------------

  private DocParagraphItemDto toParagraphItemDto(ParagraphAnalysis para)
  {
    // Long words
    List<DocLongWordDto> longWords = para.longWords().stream()
        .map(lw -> DocLongWordDto.builder()
            .ignored(false)
            .issueType("Long Word")
            .legendClass("longWordHint")
            .backgroundColor("lightgrey")
            .highlightClass("long-word-color-highlight")
            .annotatedDocCommentAuthor("(LW)")
            .hint("Long Words are words with more than 3 syllables. Use shorter words with fewer syllables to improve your readability score.")
            .text(lw.text())
            .start(lw.start())
            .end(lw.end())
            .build())
        .toList();

    // Passives
    List<DocPassiveDto> passives = para.passives() == null || para.passives().isEmpty() ? null :
        para.passives().stream()
            .map(p -> DocPassiveDto.builder()
                .ignored(false)
                .issueType("Passive Voice")
                .legendClass("passiveHint")
                .backgroundColor("#E6CCCC")
                .highlightClass("passive-color-highlight")
                .annotatedDocCommentAuthor("(P)")
                .hint("Try to rephrase \"" + p.verb() + "\" using active voice. Is it clear who performs this action? ")
                .start(p.start())
                .end(p.end())
                .verb(p.verb())
                .passivePiece(p.passivePiece())
                .build())
            .toList();

    // Adverbs
    List<DocAdverbDto> adverbs = para.adverbs() == null || para.adverbs().isEmpty() ? null :
        para.adverbs().stream()
            .map(a -> DocAdverbDto.builder()
                .ignored(false)
                .issueType("Adverb")
                .legendClass("adverbHint")
                .backgroundColor("#ffebf5")
                .highlightClass("adverb-color-highlight")
                .annotatedDocCommentAuthor("(AV)")
                .hint("Adverbs are fine, but can be overused. See if you can get by without '" + a.text() + "'. ")
                .start(a.start())
                .end(a.end())
                .text(a.text())
                .build())
            .toList();

    // Hidden verbs
    List<DocHiddenVerbDto> hiddenVerbs = para.hiddenVerbs() == null || para.hiddenVerbs().isEmpty() ? null :
        para.hiddenVerbs().stream()
            .map(hv -> DocHiddenVerbDto.builder()
                .ignored(false)
                .issueType("Hidden Verb")
                .legendClass("verbHint")
                .backgroundColor("#E2F6CE")
                .highlightClass("verb-color-highlight")
                .annotatedDocCommentAuthor("(HV)")
                .hint("Try to make \"" + hv.noun() + "\" into a verb.")
                .start(hv.start())
                .end(hv.end())
                .noun(hv.noun())
                .text(hv.text())
                .build())
            .toList();

    // Watchwords
    List<DocWatchwordHitDto> watchwords = para.watchwords() == null || para.watchwords().isEmpty() ? null :
        para.watchwords().stream()
            .map(ww -> DocWatchwordHitDto.builder()
                .ignored(ww.ignored())
                .issueType("WatchWord")
                .legendClass("watchWordHint")
                .backgroundColor("#ffff66")
                .highlightClass("watch-word-color-highlight")
                .annotatedDocCommentAuthor("(WW)")
                .hint(ww.hint())
                .text(ww.text())
                .pattern(ww.pattern())
                .description(ww.description())
                .changeTo(ww.changeTo())
                .group(ww.group())
                .occurrences(ww.occurrences())
                .start(ww.start())
                .end(ww.end())
                .build())
            .toList();

    // Passive, adverb, hidden verb and watchword lists above are null when the scan has none,
    // while long words are mapped straight from the list. Watchwords keep the scan's ignored flag;
    // the other kinds are set to not ignored. Paragraph stats carry no language, grammar issues
    // and default suggestion stay null, and long and very long sentences share one helper that
    // picks labels by flag.
    DocParagraphStatsDto paragraphStats = DocParagraphStatsDto.builder()
        .text(para.text())
        .paragraphIndex(para.index())
        .paragraphCounter(para.counter())
        .stats(toScanStatsDto(para.stats(), null))
        .longWords(longWords)
        .longSentences(toLongSentenceDtos(para.longSentences(), false))
        .veryLongSentences(toLongSentenceDtos(para.veryLongSentences(), true))
        .passives(passives)
        .hiddenVerbs(hiddenVerbs)
        .adverbs(adverbs)
        .grammarIssues(null)
        .watchwords(watchwords)
        .defaultSuggestion(null)
        .build();

    // Wraps the stats with the paragraph's identity; the id is narrowed to int, and index and
    // counter appear at both levels.
    return DocParagraphItemDto.builder()
        .id((int) para.id())
        .paragraphIndex(para.index())
        .paragraphCounter(para.counter())
        .wordCount(para.stats().wordCount())
        .paragraphStats(paragraphStats)
        .build();
  }

  /**
   * Returns null for a null or empty list. The flag picks every label, colour and class once,
   * before the stream. Example: a 32-word sentence with veryLong false gets issue type "Long
   * Sentence", author "(L)" and the hint "Try to split this long sentence. It's 32 words long.
   * Consider bullet points or lists."
   */
  private List<DocLongSentenceDto> toLongSentenceDtos(List<LongSentence> sentences, boolean veryLong)
  {
    if (sentences == null || sentences.isEmpty()) return null;
    String issueType = veryLong ? "Very Long Sentence" : "Long Sentence";
    String legendClass = veryLong ? "verylongSentenceHint" : "longSentenceHint";
    String bgColor = veryLong ? "#E3B7E8" : "#E6F9F9";
    String highlightClass = veryLong ? "very-long-sentence-color-highlight" : "long-sentence-color-highlight";
    String author = veryLong ? "(VL)" : "(L)";
    String hintVerb = veryLong ? "very long" : "long";
    String hintMultiple = veryLong
        ? "Try to split these very long sentences. Consider bullet points or lists."
        : "Try to split these long sentences. Consider bullet points or lists.";
    return sentences.stream().map(s -> DocLongSentenceDto.builder()
        .ignored(false)
        .issueType(issueType)
        .legendClass(legendClass)
        .backgroundColor(bgColor)
        .highlightClass(highlightClass)
        .annotatedDocCommentAuthor(author)
        .hint("Try to split this " + hintVerb + " sentence. It's " + s.wordCount() + " words long. Consider bullet points or lists.")
        .hintMultiple(hintMultiple)
        .start(s.start())
        .end(s.end())
        .wordCount(s.wordCount())
        .build()).toList();
  }

  // SentenceStatistics has no language or veryLongSentenceCount
  private DocScanStatsDto toScanStatsDto(SentenceStatistics stats, int veryLongSentenceCount, String language)
  {
    // Overload for the document analysis type, which carries no language or very long sentence
    // count, so both are passed in; getSummary takes the count from the scan result. Null
    // statistics give a null DTO.
    if (stats == null) return null;
    return DocScanStatsDto.builder()
        .wordCount(stats.getWordCount())
        .sentenceCount(stats.getCount())
        .avgSentenceLength(stats.getAverageSentenceLength())
        .longSentenceCount(stats.getLongSentenceCount())
        .veryLongSentenceCount(veryLongSentenceCount)
        .passiveSentenceCount(stats.getPassiveSentenceCount())
        .fleschReadingLevel(stats.getFleschReadingLevel())
        .fleschKincaidGradeLevel(stats.getFleschKincaidReadingLevel())
        .lixReadabilityScore(stats.getLixReadability())
        .lixGradeLevel(stats.getLixGradeLevel())
        .language(language)
        .build();
  }

  /**
   * Overload for the scan's stats record, used for paragraphs and whitelist stats, which carries
   * its own very long sentence count; callers here pass null for language. Null stats give null.
   */
  private DocScanStatsDto toScanStatsDto(SentenceStats stats, String language)
  {
    if (stats == null) return null;
    return DocScanStatsDto.builder()
        .wordCount(stats.wordCount())
        .sentenceCount(stats.sentenceCount())
        .avgSentenceLength(stats.avgSentenceLength())
        .longSentenceCount(stats.longSentenceCount())
        .veryLongSentenceCount(stats.veryLongSentenceCount())
        .passiveSentenceCount(stats.passiveSentenceCount())
        .fleschReadingLevel(stats.fleschReadingLevel())
        .fleschKincaidGradeLevel(stats.fleschKincaidGradeLevel())
        .lixReadabilityScore(stats.lixReadabilityScore())
        .lixGradeLevel(stats.lixGradeLevel())
        .language(language)
        .build();
  }

  /**
   * Loads every document id linked to the entity and type in the context's workspace; a docId not
   * in that list raises DocumentNotFoundException, whether the document is absent or linked
   * elsewhere. The list is read in full on each call.
   */
  private void verifyDocumentBelongsToEntity(int entityId, DocumentEntityType entityType, int docId) throws DocumentNotFoundException
  {
    int workspaceId = contextManagerService.getContext().getWorkspaceId();
    List<Integer> entityDocIds = nextgenDocumentRepository.findDocumentIdsByEntityIdAndType(entityId, entityType, workspaceId);
    if (!entityDocIds.contains(docId))
    {
      throw new DocumentNotFoundException("Document not found: docId=" + docId + " for entityId=" + entityId + ", entityType=" + entityType);
    }
  }

  /**
   * Fetch readability scores for all documents belonging to the given entity in the current workspace.
   *
   * @param entityId   the entity ID
   * @param entityType the entity type
   * @return per-document readability scores, in the order the document IDs were returned, plus thresholds
   */
  public DocumentReadabilityViewResponseDto getReadabilityScores(int entityId, DocumentEntityType entityType) throws SQLException
  {
    // Uses the same entity and workspace lookup as the ownership check, so only linked documents
    // are scored; an entity with none yields an empty score list plus thresholds.
    int workspaceId = contextManagerService.getContext().getWorkspaceId();
    List<Integer> docIds = nextgenDocumentRepository.findDocumentIdsByEntityIdAndType(entityId, entityType, workspaceId);
    List<DocumentReadabilityScoreDto> scores = new ArrayList<>(docIds.size());
    for (int docId : docIds)
    {
      // Each document costs a version query and, if scored, a document fetch, so the loop runs one
      // or two repository reads per document, in the order the ids were returned.
      scores.add(buildReadabilityScore(docId));
    }
    // Thresholds are read once for the whole response, not once per document.
    DocThresholdsDto thresholds = toThresholdsDto(readabilityThresholdService.getReadabilityThresholdSettings());
    return DocumentReadabilityViewResponseDto.builder()
        .scores(scores)
        .thresholds(thresholds)
        .build();
  }

  /**
   * Build a single {@link DocumentReadabilityScoreDto} for one document.
   * Fetches the latest document version for {@code docId}; if it holds
   * scoring data the fields are populated from the document analysis, otherwise all result
   * fields remain {@code null} and only {@code docId} is set.
   */
  private DocumentReadabilityScoreDto buildReadabilityScore(int docId) throws SQLException
  {
    Optional<NextGenDocumentVersionRepository.NextgenDocumentVersionWithScoringFlag> latestVersion =
        versionRepository.getLatestDocumentVersion(docId);
    // No version, or a latest version without scoring data, yields a DTO carrying only docId;
    // callers must treat the other fields as absent rather than zero.
    if (latestVersion.isEmpty() || !latestVersion.get().hasScoringData())
    {
      return DocumentReadabilityScoreDto.builder().docId(docId).build();
    }
    NextgenDocument doc = nextgenDocumentRepository.fetchNextgenDocument(docId);
    DocumentAnalysis docAnalysis = DocumentAnalysis.mapRecordToDocumentAnalysis(doc.getAnalysis().data());
    SentenceStatistics sentenceStats = docAnalysis.getSentenceStatistics();
    // Percentages follow the summary's rule: 20 sentences with 3 long give 15.0, and zero
    // sentences give 0.0 for both.
    int n = sentenceStats.getCount();
    double longPct = n > 0 ? sentenceStats.getLongSentenceCount() * 100.0 / n : 0.0;
    double passPct = n > 0 ? sentenceStats.getPassiveSentenceCount() * 100.0 / n : 0.0;
    return DocumentReadabilityScoreDto.builder()
        .docId(docId)
        .gradeLevel(sentenceStats.getFleschKincaidReadingLevel())
        .longSentencePercentage(longPct)
        .longSentenceCount(sentenceStats.getLongSentenceCount())
        .passiveVoicePercentage(passPct)
        .passiveSentenceCount(sentenceStats.getPassiveSentenceCount())
        .readability((double) sentenceStats.getFleschReadingLevel())
        .avgSentenceLength((double) sentenceStats.getAverageSentenceLength())
        .sentenceCount(n)
        .wordCount(sentenceStats.getWordCount())
        .build();
  }

  // -------------------------------------------------------------------------
  // Additional mapping helpers
  // -------------------------------------------------------------------------

  private DocThresholdsDto toThresholdsDto(ReadabilityThresholdSettings t)
  {
    // Every threshold that is null in settings becomes 0. For readability the upper bound maps to
    // good and the lower bound to bad, the reverse of the other pairs; lastModified is always
    // null.
    return DocThresholdsDto.builder()
        .longSentenceGood((int) ObjectUtils.defaultIfNull(t.getThresholdLongSentenceLower(), 0))
        .longSentenceBad((int) ObjectUtils.defaultIfNull(t.getThresholdLongSentenceUpper(), 0))
        .avgSentenceGood((int) ObjectUtils.defaultIfNull(t.getThresholdAvgSentenceLower(), 0))
        .avgSentenceBad((int) ObjectUtils.defaultIfNull(t.getThresholdAvgSentenceUpper(), 0))
        .passiveGood((int) ObjectUtils.defaultIfNull(t.getThresholdPassiveVoiceLower(), 0))
        .passiveBad((int) ObjectUtils.defaultIfNull(t.getThresholdPassiveVoiceUpper(), 0))
        .readabilityGood((int) ObjectUtils.defaultIfNull(t.getThresholdReadabilityUpper(), 0))
        .readabilityBad((int) ObjectUtils.defaultIfNull(t.getThresholdReadabilityLower(), 0))
        .gradeLevelGood((int) ObjectUtils.defaultIfNull(t.getThresholdGradeLevelLower(), 0))
        .gradeLevelBad((int) ObjectUtils.defaultIfNull(t.getThresholdGradeLevelUpper(), 0))
        .lixGood((int) ObjectUtils.defaultIfNull(t.getThresholdLixReadabilityLower(), 0))
        .lixBad((int) ObjectUtils.defaultIfNull(t.getThresholdLixReadabilityUpper(), 0))
        .longSentenceCutoff((int) ObjectUtils.defaultIfNull(t.getLongSentenceCutoff(), 0))
        .veryLongSentenceCutoff((int) ObjectUtils.defaultIfNull(t.getVeryLongSentenceCutoff(), 0))
        .lastModified(null)
        .build();
  }

  /**
   * A missing watchword summary gives zero occurrences and an empty entry list rather than null;
   * statsWithoutWatchWords is null in both branches.
   */
  private DocWatchWordResultsDto toWatchWordResultsDto(WatchwordSummary watchwords)
  {
    if (watchwords == null)
    {
      return DocWatchWordResultsDto.builder()
          .totalOccurrences(0)
          .dictionaryEntries(Collections.emptyList())
          .statsWithoutWatchWords(null)
          .build();
    }
    // Raw dictionary entries are JSON nodes read field by field in the helper; a null list becomes
    // empty.
    List<DocDictionaryEntryDto> entries = watchwords.rawDictionaryEntries() == null
        ? Collections.emptyList()
        : watchwords.rawDictionaryEntries().stream().map(this::toDictionaryEntryDto).toList();
    return DocWatchWordResultsDto.builder()
        .totalOccurrences(watchwords.totalOccurrences())
        .dictionaryEntries(entries)
        .statsWithoutWatchWords(null)
        .build();
  }

  /**
   * Example: {"pattern":"utilize","suggestions":["use"]} has no changeTo array, so the suggestions
   * array is used and changeTo becomes ["use"]. If neither field is an array, changeTo stays null
   * rather than empty.
   */
  private DocDictionaryEntryDto toDictionaryEntryDto(JsonNode node)
  {
    // Suggestions come from "changeTo", falling back to "suggestions"
    List<String> changeTo = null;
    JsonNode changeToNode = node.path("changeTo");
    // path never returns null; a missing field yields a missing node, hence the isMissingNode and
    // isArray checks. A changeTo present but not an array also falls back.
    if (changeToNode.isMissingNode() || !changeToNode.isArray())
    {
      changeToNode = node.path("suggestions");
    }
    if (!changeToNode.isMissingNode() && changeToNode.isArray())
    {
      changeTo = new ArrayList<>();
      for (JsonNode item : changeToNode)
      {
        // asText turns each element into text, so numbers or booleans in the array become their
        // text form.
        changeTo.add(item.asText());
      }
    }
    // Missing fields get defaults: occurrences 0, caseSensitive false, and group, both
    // descriptions and language null.
    return DocDictionaryEntryDto.builder()
        .pattern(node.path("pattern").asText(""))
        .group(node.path("group").asText(null))
        .groupDescription(node.path("groupDescription").asText(null))
        .changeTo(changeTo)
        .description(node.path("description").asText(null))
        .occurrences(node.path("occurrences").asInt(0))
        .caseSensitive(node.path("caseSensitive").asBoolean(false))
        .language(node.path("language").asText(null))
        .build();
  }

  /**
   * A missing whitelist gives zero occurrences, an empty map and null stats.
   */
  private DocWhiteListResultsDto toWhiteListResultsDto(WhitelistSummary whitelist)
  {
    if (whitelist == null)
    {
      return DocWhiteListResultsDto.builder()
          .totalOccurrences(0)
          .wordsFound(Collections.emptyMap())
          .statsWithoutWhiteList(null)
          .build();
    }
    // The raw words-found node is converted to a plain map by the shared mapper; a Java null or a
    // JSON null both give an empty map, so wordsFound is never null.
    Map<String, Object> wordsFound = whitelist.rawWordsFound() == null || whitelist.rawWordsFound().isNull()
        ? Collections.emptyMap()
        : objectMapper.convertValue(whitelist.rawWordsFound(), Map.class);
    // Uses the scan record overload, so these stats carry the scan's own very long sentence count
    // and no language.
    return DocWhiteListResultsDto.builder()
        .totalOccurrences(whitelist.totalOccurrences())
        .wordsFound(wordsFound)
        .statsWithoutWhiteList(toScanStatsDto(whitelist.statsExcludingWhitelist(), null))
        .build();
  }

  /**
   * A null timestamp yields a date DTO with nothing set. totalSeconds counts seconds since
   * midnight: 14:30:15 gives 14*3600 + 30*60 + 15 = 52215. No time zone is applied; fields are
   * copied as stored.
   */
  private DocScanDateDto toScanDateDto(LocalDateTime dt)
  {
    if (dt == null) return DocScanDateDto.builder().build();
    return DocScanDateDto.builder()
        .year(dt.getYear())
        .monthValue(dt.getMonthValue())
        .dayOfMonth(dt.getDayOfMonth())
        .hour(dt.getHour())
        .minute(dt.getMinute())
        .totalSeconds(dt.toLocalTime().toSecondOfDay())
        .build();
  }
}
