package com.calvitra.docx.impl;

import com.google.common.collect.Lists;
import com.calvitra.acronym.AcronymExtractor;
import com.calvitra.acronym.AcronymTableRow;
import com.calvitra.acronym.entity.Acronym;
import com.calvitra.acronym.entity.Definition;
import com.calvitra.acronym.service.AcronymServiceImpl;
import com.calvitra.common.ContextManager;
import com.calvitra.common.repository.UserRepository;
import com.calvitra.dictionary.dto.DictionaryTerm;
import com.calvitra.dictionary.helper.DictionaryHelper;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.documentstore.Folder;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.docx.exception.DocumentAnnotationException;
import com.calvitra.docx.exception.DocumentParseException;
import com.calvitra.docx.exception.GeneralAnnotatedDocException;
import com.calvitra.enums.Languages;
import com.calvitra.folder.FolderRepository;
import com.calvitra.nextgen.dto.NextgenAcronymReport;
import com.calvitra.nextgen.dto.NextgenDocument;
import com.calvitra.report.TermListManager;
import com.calvitra.report.excel.model.dto.context.ReportContext;
import com.calvitra.terms.ParagraphInfo;
import com.calvitra.terms.TermInstanceMap;
import com.calvitra.usermanagement.UserManagementException;
import com.calvitra.usermanagement.UserManager;
import com.calvitra.utils.ApplicationContextUtils;
import com.calvitra.utils.CommonUtils;
import com.calvitra.utils.FileSystemUtils;

import jakarta.xml.bind.JAXBElement;

import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.stream.XMLStreamException;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.docx4j.Docx4J;
import org.docx4j.XmlUtils;
import org.docx4j.jaxb.Context;
import org.docx4j.mce.AlternateContent;
import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.docx4j.openpackaging.exceptions.InvalidFormatException;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.WordprocessingML.CommentsPart;
import org.docx4j.vml.CTTextbox;
import org.docx4j.vml.VmlShapeElements;
import org.docx4j.wml.CTSmartTagRun;
import org.docx4j.wml.Comments;
import org.docx4j.wml.ContentAccessor;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.P;
import org.docx4j.wml.Pict;
import org.docx4j.wml.R;
import org.docx4j.wml.RunDel;
import org.docx4j.wml.RunIns;
import org.docx4j.wml.SdtElement;
import org.docx4j.wml.Text;
import org.docx4j.wml.Tr;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class DocxUtils {

    private static ObjectFactory factory = Context.getWmlObjectFactory();
    private static final String USER_BEFORE_DEFINITION_ISSUE = "Issue: Used Before Definition";
    private static final String USER_BEFORE_DEFINITION = "This acronym is used before it is defined. It is defined later in the document as '%s'. Update the text to ensure the acronym is defined where it is first used.";
    private static final String TRAILING_WHITESPACE_REGEX = "\\s*+$";
    private static final String COMMENT_FORMAT = "%s : %s";
    /**
     * Setting xml:space to preserve makes Word keep the leading and trailing spaces of the split
     * run text.
     */
    private static final String PRESERVE = "preserve";



    private static DocumentRepository documentRepository() {
        return ApplicationContextUtils.getApplicationContext().getBean(DocumentRepository.class);
    }

    private static FolderRepository folderRepository() {
        return ApplicationContextUtils.getApplicationContext().getBean(FolderRepository.class);
    }

    private static int currentWorkspaceId() {
        return ContextManager.getContext().getWorkspaceId();
    }

    /**
     * Reads the stored detected language of the document.
     * Falls back to "EN" when the stored value is the literal "UNKNOWN".
     */
    private static String docDetectedLanguageOrEn(int docId) throws SQLException {
        String lang = documentRepository().getDocDetectedLanguage(docId);
        return "UNKNOWN".equalsIgnoreCase(lang) ? "EN" : lang;
    }

    public static File createDocxWithClearLanguageComments(ReportContext reportContext) throws Exception {
        int folderId = Integer.parseInt(reportContext.getParameter("folderId"));
        int docId = Integer.parseInt(reportContext.getParameter("docId"));
        String[] metrics = reportContext.getParameterValues("metricsToShow[]");

        String lang = docDetectedLanguageOrEn(docId);

        return createDocxWithClearLanguageComments(new TermListManager(reportContext.getUserName()),
                folderId,
                docId,
                metrics,
                lang);
    }

    public File createDocxWithDictionaryComments(ReportContext reportContext) throws UserManagementException, SQLException, XMLStreamException, GeneralAnnotatedDocException, IOException {
        int folderId = Integer.parseInt(reportContext.getParameter("folderId"));
        int docId = Integer.parseInt(reportContext.getParameter("docId"));
        int workspaceId = reportContext.getWorkspaceId();
        Folder folder = folderRepository().getFolder(workspaceId, folderId);
        VTDocument doc = documentRepository().getDocument(workspaceId, docId);
        String[] selectedTerms = reportContext.getParameterValues("SelectedTerms");
        boolean categoryAsCommentAuthor = reportContext.getCategoryAsCommentAuthor();
        // The preference is stored before generation, so it persists even if generation fails.
        updateCategoryAsCommentAuthorPreference(reportContext);
        return createDocxWithDictionaryComments(new TermListManager(reportContext.getUserName()), folder, doc, selectedTerms, categoryAsCommentAuthor);
    }

    public static File createDocxWithClearLanguageComments(TermListManager manager, int folderId,
                                                    int docId, String[] metricsToShow, String languagedetected) throws GeneralAnnotatedDocException, SQLException {
        String docName = getDocInfo(docId).getKey();
        List<ParagraphInfo> paras = manager.getPlainLanguageInstances(metricsToShow, folderId, docName, languagedetected);
        return createDocxWithAnnotations(docId, paras);
    }

    public static File createDocxWithDictionaryComments(TermListManager manager,
                                                 Folder folder,
                                                 VTDocument doc,
                                                 String[] selectedTerms, boolean categoryAsCommentAuthor) throws XMLStreamException, IOException, GeneralAnnotatedDocException {
        String docName = doc.getName();
        int docId = doc.getId();
        String dictionaryXmlElement = "DocumentDictionaryTerm";
        Map<String, DictionaryTerm> bpTerms = DictionaryHelper.getDictionaryTermsAndDescriptions(doc.getDictionaryId());

        // A null selection means every term of the document's dictionary.
        if (selectedTerms == null) {
            selectedTerms = new String[bpTerms.keySet().size()];
            selectedTerms = bpTerms.keySet().toArray(selectedTerms);
        }

        List<ParagraphInfo> paras = manager.getTermInstances(dictionaryXmlElement, folder.getId(), docName, selectedTerms, true);

        return createDocxWithAnnotations(docId, paras, bpTerms, categoryAsCommentAuthor);
    }

    public static File createDocxWithAnnotations(int docId, List<ParagraphInfo> paras) throws GeneralAnnotatedDocException {
        return createDocxWithAnnotations(docId, paras, null, false);
    }

    /**
     * The symbol is only stripped when the text is more than the symbol itself, so a paragraph
     * that is nothing but its number keeps it.
     */
    public static void removeSymbol(ParagraphInfo paragraphInfo) {
        String symbol = paragraphInfo.sectionNumber;

        if(StringUtils.isNotEmpty(symbol) &&
           paragraphInfo.plainTextParagraph.startsWith(symbol) &&
           !paragraphInfo.plainTextParagraph.equals(symbol))
        {
            // if we had a section number, an 'internallist' styled list symbol was found and we saved it off and removed it
            // from the text we send to the analysis code. So, remove it from the stored paragraph text and update the
            // plaintext and TermInstanceMap items so they align with the doc paragraph content.
            removeSymbolFromParagraphText(paragraphInfo, symbol);
        }
    }

    /**
     * This loads the docx, adds one comment per normalized term to the matching paragraph, and
     * saves over the same file. Paragraphs whose text does not match the analysis are skipped.
     * DocumentAnnotationException keeps its message. Any other failure, including a paragraph
     * index out of range, becomes DocumentParseException, and then nothing is saved.
     */
    public static File createDocxWithAnnotations(File docFile, List<ParagraphInfo> paras,
                                                  Map<String, DictionaryTerm> dictionary,
                                                  boolean categoryAsCommentAuthor, 
                                                  Locale locale, String languageDetected, VTDocument vtDocumentForParaAlignment) throws GeneralAnnotatedDocException {

        ResourceBundle i18n = ResourceBundle.getBundle("com.calvitra.i18n.readability", locale);
        List<String> unsuitableParagraphs = new ArrayList<>();
        WordprocessingMLPackage wordMLPackage;

        try {
            wordMLPackage = Docx4J.load(docFile);
            Comments comments = initCommentsPart(wordMLPackage);

            List<Object> allParas = getAllParagraphs(vtDocumentForParaAlignment, wordMLPackage);
            
            // i counts entries in paras, not document paragraphs. It only labels the
            // unsuitable-paragraph log lines.
            for(int i = 0; i < paras.size(); i++) {
                ParagraphInfo pi = paras.get(i);
                removeSymbol(pi);
                
                String analysisParaText = pi.plainTextParagraph.replaceAll(TRAILING_WHITESPACE_REGEX, "");
                
                // check that we have the correct paragraph in the word doc. The paragraph could contain tables as well 
                // as code blocks which have been turned into single lines when analyzed. If the paragraphs don't align,
                // skip annotating this paragraph
                Object para = allParas.get(pi.paragraphIndex - 1);
                if (!(para instanceof Tr)) {
                    
                    P docPara = (P) para;
                    preprocessDocParagraph(docPara);
                    
                    if(!isDocParagraphSuitable(docPara, analysisParaText)) {
                        addUnsuitableParagraph(vtDocumentForParaAlignment, docPara, analysisParaText, unsuitableParagraphs, i);
                        continue;
                    }

                    List<TermInstanceMap> terms = getNormalizedTerms(pi, dictionary);

                    for (TermInstanceMap nextTerm : terms) {
                        // The term end is inclusive, hence end + 1. Trailing whitespace is cut so
                        // the run search does not include it.
                        String searchText = pi.plainTextParagraph.substring(nextTerm.start, nextTerm.end + 1).replaceAll(TRAILING_WHITESPACE_REGEX, "");
                        int searchTextIndex = nextTerm.start;

                        // start by assuming that the term or words we are looking to annotate live completely inside one word run.
                        placeComment(docPara, searchText, searchTextIndex, createAnalysisAnnotationComment(comments, dictionary, nextTerm, i18n, languageDetected, categoryAsCommentAuthor));
                    }
                }
            }
        } catch (DocumentAnnotationException e) {
            log.error(e.getMessage(), e);
            throw new DocumentAnnotationException(e.getMessage());
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new DocumentParseException();
        } finally {
            // Unsuitable paragraphs are logged even when annotation failed.
            if (!unsuitableParagraphs.isEmpty()) {
                unsuitableParagraphs.forEach(log::info);
            }
        }

        try {
            // The file is saved only after every entry has been processed, because any earlier
            // exception has already left the method.
            wordMLPackage.save(docFile);
        } catch (Docx4JException e) {
            log.error(e.getMessage(), e);
            throw new GeneralAnnotatedDocException();
        }

        return docFile;
    }

    /**
     * A failed document or file lookup becomes GeneralAnnotatedDocException. A failed language
     * lookup leaves "EN" in place.
     */
    public static File createDocxWithAnnotations(int docId, List<ParagraphInfo> paras,
                                                  Map<String, DictionaryTerm> dictionary,
                                                  boolean categoryAsCommentAuthor) throws GeneralAnnotatedDocException {
        VTDocument vtDocument;
        File docFile;
        String languageDetected;
        try {
            vtDocument = documentRepository().getDocument(currentWorkspaceId(), docId);
            docFile = FileSystemUtils.proxy(vtDocument.getFolderId(), docId);
            languageDetected = "EN";
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new GeneralAnnotatedDocException();
        }

        try {
            languageDetected = docDetectedLanguageOrEn(docId);
        } catch (Exception e) {
            // ignore
        }
        // Only French and Spanish get their own locale for the readability bundle. Every other
        // language uses the JVM default locale.
        Locale locale = languageDetected.equalsIgnoreCase(Languages.FRENCH.toString()) || languageDetected.equalsIgnoreCase(Languages.SPANISH.toString()) 
        ? new Locale.Builder().setLanguage(languageDetected).build() : Locale.getDefault();
        
        return  createDocxWithAnnotations(docFile, paras, dictionary, categoryAsCommentAuthor, locale, languageDetected, vtDocument);
    }
    
    public static File createDocxWithAnnotationsForAcronyms(ReportContext reportContext, VTDocument vtDocument, File docFile, AcronymServiceImpl acronymService, TermListManager manager) throws GeneralAnnotatedDocException {
        boolean onlyAcronymsWithIssues = Boolean.parseBoolean(reportContext.getParameter("onlyAcronymsWithIssues"));
        AcronymExtractor extractor = acronymService.getExtractor(vtDocument.getFolderId(), vtDocument.getId(), manager);
        List<Acronym> acronyms = onlyAcronymsWithIssues ? extractor.getAcronymsWithIssuesForReport() : extractor.getAcronymsForReport();
        return createDocxWithAnnotationsForAcronymsFromExtraction(vtDocument, docFile, acronyms, extractor);
    }

    public static File createDocxWithAnnotationsForAcronymsFromSavedReport(NextgenDocument nextgenDocument, File docFile, NextgenAcronymReport savedReport) throws GeneralAnnotatedDocException {
        List<AcronymTableRow> acronymRows = savedReport.getAcronymResults().getAcronyms();
        return createDocxWithAnnotationsForAcronymsFromSavedData(nextgenDocument, docFile, acronymRows);
    }
    
    private static File createDocxWithAnnotationsForAcronymsFromExtraction(VTDocument vtDocument, File docFile, 
                                                                            List<Acronym> acronyms, AcronymExtractor extractor) throws GeneralAnnotatedDocException {
        List<String> unsuitableParagraphs = new ArrayList<>();
        WordprocessingMLPackage wordMLPackage;

        try {
            wordMLPackage = Docx4J.load(docFile);
            Comments comments = initCommentsPart(wordMLPackage);

            List<Object> allParas = getAllParagraphs(vtDocument, wordMLPackage);
            
            for(int i = 0; i < acronyms.size(); i++) {
                Acronym acronym = acronyms.get(i);
                ParagraphInfo pi = acronym.getParagraphInfo();
                // Resetting the text from paragraph and clearing the offsets lets removeSymbol
                // adjust only the text. This changes the acronym's own ParagraphInfo.
                pi.plainTextParagraph = pi.paragraph;
                pi.startTags = new TermInstanceMap[0];
                removeSymbol(pi);
                
                String analysisParaText = removeTrailingWhitespace(pi.plainTextParagraph);
                
                Object para = allParas.get(acronym.getParagraphInfo().getParagraphIndex() - 1);
                if (!(para instanceof Tr)) {
                    
                    P docPara = (P) para;
                    preprocessDocParagraph(docPara);
                    
                    if(!isDocParagraphSuitable(docPara, analysisParaText)) {
                        addUnsuitableParagraph(vtDocument, docPara, analysisParaText, unsuitableParagraphs, i);
                        continue;
                    }

                    String searchText = acronym.getAcronym();
                    int searchTextIndex = acronym.getParagraphStart();

                    placeComment(docPara, searchText, searchTextIndex, createAcronymAnnotationCommentFromExtraction(comments, extractor, acronym));
                }
            }
        } catch (DocumentAnnotationException e) {
            log.error(e.getMessage(), e);
            throw new DocumentAnnotationException(e.getMessage());
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new DocumentParseException();
        } finally {
            if (!unsuitableParagraphs.isEmpty()) {
                unsuitableParagraphs.forEach(log::info);
            }
        }

        try {
            wordMLPackage.save(docFile);
        } catch (Docx4JException e) {
            log.error(e.getMessage(), e);
            throw new GeneralAnnotatedDocException();
        }

        return docFile;
    }

    /**
     * This path always counts only P elements, whatever the analysis version. Saved rows carry no
     * offset, so the comment goes on the acronym's first case-sensitive occurrence in the
     * paragraph.
     */
    private static File createDocxWithAnnotationsForAcronymsFromSavedData(NextgenDocument nextgenDocument, File docFile, List<AcronymTableRow> acronymRows) throws GeneralAnnotatedDocException {
        List<String> unsuitableParagraphs = new ArrayList<>();
        WordprocessingMLPackage wordMLPackage;

        try {
            wordMLPackage = Docx4J.load(docFile);
            Comments comments = initCommentsPart(wordMLPackage);

            // Get only P (paragraph) elements, matching how analysis service counts paragraphs
            List<Object> allParas = getAllElementsFromObject(wordMLPackage.getMainDocumentPart(), P.class);
            
            for(int i = 0; i < acronymRows.size(); i++) {
                AcronymTableRow acronymRow = acronymRows.get(i);
                
                // Create ParagraphInfo from AcronymTableRow
                // Initialize with empty startTags array (same as extraction path) instead of null
                // This prevents NullPointerException in removeSymbolFromParagraphText
                ParagraphInfo pi = new ParagraphInfo();
                pi.paragraph = acronymRow.getTextParagraph();
                pi.plainTextParagraph = acronymRow.getPlainTextParagraph();
                pi.sectionNumber = acronymRow.getSectionNumber();
                pi.startTags = new TermInstanceMap[0];
                
                removeSymbol(pi);
                
                String analysisParaText = removeTrailingWhitespace(pi.plainTextParagraph);
                
                // Use absolute paragraph index directly to index into allParas
                // Since allParas contains all P elements in order, paragraph N would be at index (N-1)
                Object para = allParas.get(acronymRow.getParagraphIndex() - 1);
                if (!(para instanceof Tr)) {
                    
                    P docPara = (P) para;
                    preprocessDocParagraph(docPara);
                    
                    if(!isDocParagraphSuitable(docPara, analysisParaText)) {
                        addUnsuitableParagraphNextgen(nextgenDocument, docPara, analysisParaText, unsuitableParagraphs, i);
                        continue;
                    }

                    String searchText = acronymRow.getName();
                    // Find the position of the acronym in the paragraph text
                    // Since we don't have the exact start position, we'll search for it
                    int searchTextIndex = findAcronymInParagraph(pi.plainTextParagraph, searchText);

                    // Only place comment if we found the acronym in the paragraph
                    if (searchTextIndex != -1) {
                        placeComment(docPara, searchText, searchTextIndex, createAcronymAnnotationCommentFromSavedData(comments, acronymRow));
                    }
                }
            }
        } catch (DocumentAnnotationException e) {
            log.error(e.getMessage(), e);
            throw new DocumentAnnotationException(e.getMessage());
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new DocumentParseException();
        } finally {
            if (!unsuitableParagraphs.isEmpty()) {
                unsuitableParagraphs.forEach(log::info);
            }
        }

        try {
            wordMLPackage.save(docFile);
        } catch (Docx4JException e) {
            log.error(e.getMessage(), e);
            throw new GeneralAnnotatedDocException();
        }

        return docFile;
    }

    private static String removeTrailingWhitespace(String plainTextParagraph) {
        return plainTextParagraph.replaceAll(TRAILING_WHITESPACE_REGEX, "");
    }

    private static void addUnsuitableParagraphNextgen(NextgenDocument nextgenDocument, P docPara,
            String analysisParaText, List<String> unsuitableParagraphs, int i) {
        String docText = getText(docPara, false).replace("\u2019", "'").replaceAll("\\s$", "").replace("\\|", "");
            
        docText = removeLongCharacterStrings(docText, 500);
    
        if (!docText.trim().equals(analysisParaText.trim())) {
            unsuitableParagraphs.add(nextgenDocument.getName() + " unsuitable paragraph, doc index " + i);
        }
        
    }

    /**
     * This returns -1 when either argument is null or there is no case-sensitive match. A match
     * inside a longer word also counts.
     */
    private static int findAcronymInParagraph(String paragraph, String acronym) {
        if (paragraph == null || acronym == null) {
            return -1;
        }
        // Find first occurrence of the acronym in the paragraph (case-sensitive)
        return paragraph.indexOf(acronym);
    }

    /**
     * The checks run in order, and later ones overwrite earlier ones. Conflicting definitions win
     * over a repeated definition, which wins over use before definition, which wins over the
     * defined or undefined text. The used-before branches take the first definition the extractor
     * returns, so they need at least one.
     */
    private static CommentInfo createAcronymAnnotationCommentFromExtraction(Comments comments, AcronymExtractor extractor, Acronym acronym) {
        String commentAuthor;
        String commentTxt;

        if (acronym.isDefined()) {
            commentAuthor = "Acronym Defined";
            commentTxt = String.format(COMMENT_FORMAT, acronym.getAcronym(), acronym.getDefinition().getContent());
        } else {
            commentAuthor = "Issue: No Definition Found";
            commentTxt = String.format("The acronym '%s' is not defined in this document", acronym.getAcronym());
        } 

        if (acronym.isUsedBeforeDefinition()) {
            List<Definition> definitions = extractor.getDefinitionsForAcronym(acronym);
            commentAuthor = USER_BEFORE_DEFINITION_ISSUE;
            commentTxt = String.format(USER_BEFORE_DEFINITION, definitions.get(0).getContent());
        } 

        if (acronym.getDefinedAfterUse() != null && !acronym.hasRepeatedDefinitions()) {
            List<Definition> definitions = extractor.getDefinitionsForAcronym(acronym);
            commentAuthor = USER_BEFORE_DEFINITION_ISSUE;
            commentTxt = String.format(USER_BEFORE_DEFINITION, definitions.get(0).getContent());
        }

        if (acronym.hasRepeatedDefinitions()) {
            commentAuthor = "Issue: Repeated Definition";
            commentTxt = String.format("The acronym '%s' is already defined in the document. Remove this definition", acronym.getAcronym());
        }

        if (acronym.hasMultipleDefinitions()) {
            List<Definition> definitions = extractor.getDefinitionsForAcronym(acronym);
            commentAuthor = "Issue: Conflicting Definition";
            commentTxt = String.format("This acronym has conflicting definitions. It is defined as : %s. Choose one of the definitions and update the document. Ensure the acronym is defined only once, where it is first used.", definitions.stream().map(d -> String.format("'%s'", d.getContent())).collect(Collectors.joining(", ")));
        }

        return CommentInfo.createComment(comments, commentAuthor, commentTxt);
    }

    /**
     * The status must equal one of these strings exactly, or it gets the generic comment. A null
     * status makes the switch throw NullPointerException, which the caller turns into
     * DocumentParseException. A missing definition prints as empty text.
     */
    private static CommentInfo createAcronymAnnotationCommentFromSavedData(Comments comments, AcronymTableRow acronymRow) {
        String commentAuthor;
        String commentTxt;
        
        String status = acronymRow.getStatus();
        String acronymName = acronymRow.getName();
        String definition = acronymRow.getDefinition();

        // Determine comment author and text based on status
        switch (status) {
            case "\u2714":
                commentAuthor = "Acronym Defined";
                commentTxt = String.format(COMMENT_FORMAT, acronymName, definition != null ? definition : "");
                break;
            case "Not defined":
                commentAuthor = "Issue: No Definition Found";
                commentTxt = String.format("The acronym '%s' is not defined in this document", acronymName);
                break;
            case "Used before definition":
                commentAuthor = USER_BEFORE_DEFINITION_ISSUE;
                commentTxt = String.format(USER_BEFORE_DEFINITION, definition != null ? definition : "");
                break;
            case "Repeated definition":
                commentAuthor = "Issue: Repeated Definition";
                commentTxt = String.format("The acronym '%s' is already defined in the document. Remove this definition", acronymName);
                break;
            case "Conflicting definitions":
                commentAuthor = "Issue: Conflicting Definition";
                commentTxt = String.format("This acronym has conflicting definitions. Choose one of the definitions and update the document. Ensure the acronym is defined only once, where it is first used.");
                break;
            default:
                commentAuthor = "Acronym";
                commentTxt = String.format(COMMENT_FORMAT, acronymName, definition != null ? definition : "No definition available");
        }

        return CommentInfo.createComment(comments, commentAuthor, commentTxt);
    }

    /**
     * This only logs, since a paragraph that failed the match is skipped either way. Words over
     * 500 characters, or made of one character repeated 21 or more times, are removed before a
     * second comparison. Only a paragraph that still differs is recorded, by its index in the
     * input list.
     */
    private static void addUnsuitableParagraph(VTDocument vtDocument, P docPara,
            String analysisParaText, List<String> unsuitableParagraphs, int i) {
        String docText = getText(docPara, false).replace("\u2019", "'").replaceAll("\\s$", "").replace("\\|", "");
            
        docText = removeLongCharacterStrings(docText, 500);
    
        if (!docText.trim().equals(analysisParaText.trim())) {
            if (vtDocument != null) {
                unsuitableParagraphs.add(vtDocument.getName() + " unsuitable paragraph, doc index " + i);
            } else {
                unsuitableParagraphs.add("unsuitable paragraph, doc index " + i);
            }
        }
        
    }

    /**
     * paragraphIndex is 1-based over this list, so the list must be built the way the analysis
     * counted. It holds P only when there is no document record or the analysis version is 4.04 or
     * later by CommonUtils.compareVersions, and P plus table rows otherwise. Callers skip the Tr
     * entries. An empty list fails with DocumentParseException.
     */
    @NotNull
    private static List<Object> getAllParagraphs(VTDocument vtDocument, WordprocessingMLPackage wordMLPackage) throws DocumentParseException {
        List<Object> allParas;
        if (vtDocument == null) {
            allParas = getAllElementsFromObject(wordMLPackage.getMainDocumentPart(), P.class);
        } else if (CommonUtils.compareVersions(vtDocument.getAnalysisVersion(), "4.04") >= 0) {
            allParas = getAllElementsFromObject(wordMLPackage.getMainDocumentPart(), P.class);
        } else {
            allParas = getAllElementsFromObject(wordMLPackage.getMainDocumentPart(), P.class, Tr.class);
        }

        if (allParas.isEmpty()) {
            throw new DocumentParseException();
        }
        return allParas;
    }

    /**
     * This is the inverse of the removal, with exactly one space. Every tag moves right by symbol
     * length + 1, which is 4 for "1.2".
     */
    public static void appendSymbolToParagraphText(ParagraphInfo paragraphInfo, String symbol) {
        paragraphInfo.paragraph = symbol + " " + paragraphInfo.paragraph;
        paragraphInfo.plainTextParagraph = symbol + " " + paragraphInfo.plainTextParagraph;
        for(int i = 0; i < paragraphInfo.startTags.length; i++) {
            if(paragraphInfo.startTags[i] != null) {
                int symbolLength = symbol.length() + 1;
                paragraphInfo.startTags[i].start = paragraphInfo.startTags[i].start + symbolLength;
                paragraphInfo.startTags[i].end = paragraphInfo.startTags[i].end + symbolLength;
            }
        }
    }

    /**
     * Offsets shift by how much paragraph shrank, including the spaces after the symbol. For "1.2
     * Scope" with symbol "1.2", 5 characters go, so a tag at 5-9 becomes 0-4. A tag that started
     * before the cut gets start 0 and end 0. plainTextParagraph is expected to lose the same
     * number of characters.
     */
    public static void removeSymbolFromParagraphText(ParagraphInfo paragraphInfo, String symbol) {
        // remove symbol and recalc startTags locations of terms
        //    +1 on symbol is for the space after the symbol
        String paraText = removeSymbolFromTextPlusSpaces(paragraphInfo.paragraph, symbol);
        String plainTextPara = removeSymbolFromTextPlusSpaces(paragraphInfo.plainTextParagraph, symbol);
        int charactersRemoved =  paragraphInfo.paragraph.length() - paraText.length();
        paragraphInfo.paragraph = paraText;
        paragraphInfo.plainTextParagraph = plainTextPara;
        for(int i = 0; i < paragraphInfo.startTags.length; i++) {
            if(paragraphInfo.startTags[i] != null) {
                int updatedStart = paragraphInfo.startTags[i].start - charactersRemoved;
                int updatedEnd = paragraphInfo.startTags[i].end - charactersRemoved;
                paragraphInfo.startTags[i].start = Math.max(updatedStart, 0);
                paragraphInfo.startTags[i].end = updatedStart < 0 ? 0 : updatedEnd;
            }
        }
    }

    /**
     * This drops the symbol and the one character after it, then any further leading whitespace.
     * The text must be longer than the symbol, or substring throws.
     */
    private static String removeSymbolFromTextPlusSpaces(String sentence, String symbol) {
        return sentence.substring(symbol.length() + 1).replaceAll("^\\s+", "");
    }

    /**
     * A document paragraph matches when its text equals the analysis text after both are trimmed.
     * Typographic single quotes become ', one trailing whitespace character is dropped, and
     * character 160 becomes a space, so these differences do not count as a mismatch.
     */
    public static boolean isDocParagraphSuitable(P docPara, String analysisText) {
        String docText =  getText(docPara, false)
                .replaceAll("[\\u2018\\u2019]","\'")
                .replaceAll("\\s$","")
                .replaceAll(Character.toString ((char) 160), " ");
        return docText.trim().equals(analysisText.trim());
    }
    
    /**
     * If the first run with visible text starts with whitespace, this splits it. The whitespace
     * stays in the original run and the text starts a new run right after it, so mapRunLengths
     * gives the whitespace run length 0. A second call on the same paragraph finds no leading
     * whitespace and changes nothing, so several entries pointing at one paragraph are fine. It
     * returns whether a split happened.
     */
    private static boolean preprocessDocParagraph(P docPara) {
        List<R> runs = getAllElementFromObject(true, docPara, R.class);
        R splitHere = null;

        for (R r: runs) {
            String rt = getText(r, false);
            if (rt.trim().length() > 0) {
                // Only the first run with non-blank text is examined. The loop stops there whether
                // or not that run gets split.
                if (rt.replaceAll("^\\s*", "").length() < rt.length()) {
                    splitHere = r;
                }
                break;
            }
        }

        // split the run at the first character that is not a tab or space
       if (splitHere != null)  {
           R newRun = XmlUtils.deepCopy(splitHere);

           // Leading tabs are dropped by getText and trailing tabs by this replace. A run reading
           // "\t  Hello" gives "  Hello" and a split at 2. The original run keeps its tab and "
           // ", and the new run holds "Hello".
           String originalText = getText(splitHere, true).replaceAll("\\t*+$", "");
            Matcher search =  Pattern.compile("[^\\s]").matcher(originalText);
            // find always succeeds here, because the chosen run had non-blank text and only tabs
            // were removed.
            search.find();
            int nonWhitespace = search.start();

            Optional<Text> existingTextOptional = getAllElementFromObject(splitHere, Text.class)
                    .stream()
                    .findFirst();

            if(existingTextOptional.isPresent()) {
                Text existingText = existingTextOptional.get();
                existingText.setValue(originalText.substring(0, nonWhitespace));
                existingText.setSpace(PRESERVE);
            }

           removeRunTrailingTabs(splitHere);  // this is a comment run so if we have leaders, drop them down
           removeRunLeadingTabs(newRun);      // the actual content should not start with leading tabs

            Optional<Text> newTextOptional = getAllElementFromObject(newRun, Text.class)
                    .stream()
                    .findFirst();

            if(newTextOptional.isPresent()) {
                Text newText = newTextOptional.get();
                newText.setValue(originalText.substring(nonWhitespace));
                newText.setSpace(PRESERVE);
            }

           // The new run is inserted after the original run, or after the wrapper containing it,
           // so it follows the original in reading order.
           docPara.getContent().add(getRunIndexInParagraph(docPara, splitHere) + 1, newRun);
           
           return true;
        }

       return false;
    }

    /**
     * This maps the cumulative text length at each run's end to that run, in the LinkedHashMap's
     * document order. putIfAbsent keeps the earlier run when a run adds no length, so zero-length
     * runs never own a key. Blank leading runs all share key 0, which no index can select because
     * the lookup needs index < key. For example, lengths 0, 4, 0, 7 give the keys 0, 4 and 11.
     */
    private static TreeMap<Integer,R> mapTextIndexToRun(LinkedHashMap<R, Integer> runLengths) {
        AtomicInteger accumulatedRunLength = new AtomicInteger(0);
        TreeMap<Integer, R> runAccums = new TreeMap<>();
        runLengths.forEach((run,runLength) -> runAccums.putIfAbsent(accumulatedRunLength.addAndGet(runLength), run));
        return runAccums;
    }

    /**
     * Runs before the first visible character get length 0, so offsets count from the first
     * non-blank text. While nothing visible has been seen, leading tabs are stripped when reading
     * a run. Later runs count their full text, whitespace included.
     */
    private static LinkedHashMap<R, Integer> mapRunLengths(List<R> runs) {
        LinkedHashMap<R, Integer> runLengths = new LinkedHashMap<>();
        int textLen = 0;
        for (R r : runs) {
            String rt = getText(r, textLen == 0);
            textLen += rt.trim().length();
            runLengths.put(r, textLen == 0 ? 0: rt.length());
        }
        return runLengths;
    }

    /**
     * x is treated as start and y as end. The child lies within the parent when it starts no
     * earlier and ends no later.
     */
    private static boolean isPointWithinPoint(Point child, Point parent) {
        return parent.x <= child.x && parent.y >= child.y;
    }

    /**
     * This returns the position among the paragraph's direct children. A run nested in a wrapper
     * yields the wrapper's index, and a run not found in the paragraph at all yields -1.
     */
    private static int getRunIndexInParagraph(P paragraph, R run) {

        int index = paragraph.getContent().indexOf(run);

        if (index == -1) {
            int count = 0;
            for (Object child : paragraph.getContent()) {
                child = XmlUtils.unwrap(child);
                if (!(child instanceof R)) {
                    List<R> subRuns = getAllElementFromObject(false, child, R.class);
                    if (subRuns.contains(run)) {
                        index = count;
                        break;
                    }
                }
                count += 1;
            }
        }

        return index;
    }


    /* Orders the term instances by start position and merges contiguous ones, so that the word doc
       annotation does not place overlapping comments:
     1) Contiguous dictionary terms are merged into the first one, which records the others as
        overlapping terms and takes the end of the last one.
        ie. Loader Truck, Hi Rail, Wheeled Gantry == Hi Rail Wheeled Gantry
     2) Contiguous long and very long sentences are merged into the first such sentence.
    */
    private static List<TermInstanceMap> getNormalizedTerms(ParagraphInfo pi, Map<String, DictionaryTerm> dictionary) {
        List<TermInstanceMap> terms = new ArrayList<>();
        // Terms are keyed by start, so of two tags with the same start only the later one in
        // startTags is kept.
        TreeMap<Integer,TermInstanceMap> orderedTerms = new TreeMap<>();

        for(int i = 0; i < pi.startTags.length; i++) {
            if(pi.startTags[i] != null) {
                orderedTerms.put(pi.startTags[i].start, pi.startTags[i]);
            }
        }

        List<TermInstanceMap> contiguousTerms = new ArrayList<>();

        // Each Point holds (start, end), with end inclusive. The (-2, -2) seed contains nothing,
        // and its y + 1 of -1 matches no start of 0 or more, so the first term is simply added.
        Point previousPoint = new Point(-2, -2);
        TermInstanceMap previousTerm = null;

        for(TermInstanceMap thisTerm : orderedTerms.values()) {
            Point thisPoint = new Point(thisTerm.start, thisTerm.end);
            // A term lying inside the previous one is kept, but it does not become the previous
            // term. Contiguity is therefore judged against the enclosing term.
            if(!isPointWithinPoint(thisPoint, previousPoint)) {
                terms.add(thisTerm);

                // Contiguous means this term starts right after the previous term's inclusive end,
                // for example 0-4 followed by 5-9.
                if(previousPoint.y + 1 == thisTerm.start) {
                    if (contiguousTerms.isEmpty()) {
                        // if we are here we have contiguous terms and we need to add the previous
                        // one so we can normalize them below
                        contiguousTerms.add(previousTerm);
                    }
                    contiguousTerms.add(thisTerm);
                } else {
                    // A gap closes the current group of contiguous terms, and that group is merged
                    // before moving on.
                    if (dictionary != null) {
                        normalizeDictionaryContiguousTerms(terms, contiguousTerms);
                    } else {
                        normalizeLongSentence(terms, contiguousTerms);
                    }
                }
                previousPoint = thisPoint;
                previousTerm = thisTerm;

            } else {
                terms.add(thisTerm);
            }
        }

        // This merges the group still open after the last term.
        if (dictionary != null) {
            normalizeDictionaryContiguousTerms(terms, contiguousTerms);
        } else {
            normalizeLongSentence(terms, contiguousTerms);
        }

        return terms;
    }

    /**
     * The first term of the group absorbs the rest. Their fullText goes into its overlappingTerms,
     * they are removed from terms, and it takes the last one's end. Contiguous terms 0-5, 6-10 and
     * 11-20 become one term 0-20.
     */
    private static void normalizeDictionaryContiguousTerms(List<TermInstanceMap> terms, List<TermInstanceMap> contiguousTerms) {

        if(!contiguousTerms.isEmpty()) {
            // replace all contiguous dictionary terms with a single representation of them that
            // includes all the individual parts
            TermInstanceMap firstTerm = null;
            for(int i = 0; i < contiguousTerms.size(); i++) {
                TermInstanceMap t = contiguousTerms.get(i);
                if(firstTerm == null) {
                    firstTerm = t;
                } else {
                    terms.remove(t);
                    firstTerm.overlappingTerms.add(t.fullText);
                    if(i == contiguousTerms.size() - 1) firstTerm.end = t.end;
                }
            }
            contiguousTerms.clear();
        }
    }

    /**
     * Only long and very long sentences in the group are merged, into the first such sentence.
     * Other contiguous issues stay separate.
     */
    private static void normalizeLongSentence(List<TermInstanceMap> terms, List<TermInstanceMap> contiguousTerms) {
        if(!contiguousTerms.isEmpty()) {
            TermInstanceMap sentence = null;
            for(TermInstanceMap t : contiguousTerms)     {
                if( t.colour.equals(Issue.LONG_SENTENCE.toString()) ||
                    t.colour.equals(Issue.VERY_LONG_SENTENCE.toString()))
                {
                    if(sentence == null) {
                        sentence = t;
                    } else {
                        sentence.end = t.end;
                        terms.remove(t);
                    }
                }
            }
            contiguousTerms.clear();
        }
    }

    /**
     * This reuses the document's comments part or creates and attaches one. Unreadable or empty
     * contents are replaced by a new Comments element, so new comments always have a list to go
     * into.
     */
    private static Comments initCommentsPart(WordprocessingMLPackage wordMLPackage) throws InvalidFormatException {
        CommentsPart cp = wordMLPackage.getMainDocumentPart().getCommentsPart();
        if (cp == null) {
            cp = new CommentsPart();
            wordMLPackage.getMainDocumentPart().addTargetPart(cp);
        }

        // now access or create the contents from the comments part
        Comments comments = null;
        try {
            comments = cp.getContents();
        } catch (Docx4JException e) {
            log.debug("Error getting comments contents", e);
        }
        if (comments == null) {
            comments = factory.createComments();
            cp.setJaxbElement(comments);
        }
        return comments;
    }

    // getText is a recursive method that won't deal with the case of the leading tabs and just filters leading tabs out
    // of the text result from all of the Text and Tab elements in the given Runs. This method should help identify when
    // the paragraph text being analyzed started with one or more tabs.
    static Pattern leadingTabsRegex = Pattern.compile("^(\\t)+");
    public static int getLeadingTabs(String text) {
        return countMatches(text, leadingTabsRegex);
    }

    private static int countMatches(String text, Pattern regex) {
        int count = 0;
        Matcher itemMatch = regex.matcher(text);
        while (itemMatch.find()) {
            count++;
        }
        return count;
    }

    /**
     * Get a list of objects of class toSearch found in children of obj.
     * Performs nested skip on root: objects of the same class as root, other than root itself,
     * are not searched.
     *
     * @param root     Object whose class marks nested roots to skip, or null to skip nothing
     * @param obj      JAXB object to search child(ren) of
     * @param toSearch Requested class
     * @return List of found objects
     */
    public static <T> List<T> getElementSkipNestedRoot(Object root, Object obj, Class<T> toSearch) {

        List<T> result = new ArrayList<>();
        final List<?> children;

        if (obj instanceof JAXBElement) {
            obj = ((JAXBElement) obj).getValue();
        }

        // if obj is the same class type as root and if obj != root (ie root is not the same Java object), stop here
        if (root != null && (obj.getClass() == root.getClass()) && (obj != root)) {
            return result;
        }

        // Classes are matched exactly, not by subclass. A matching element is not searched
        // further, so same-class elements nested inside it are not returned.
        if (obj.getClass().equals(toSearch)) {
            result.add((T)obj);
            children = null;
        } else if (obj instanceof ContentAccessor) {
            children = ((ContentAccessor) obj).getContent();
        } else if (obj instanceof Pict) {
            children = ((Pict) obj).getAnyAndAny();
        } else if (obj instanceof VmlShapeElements) {
            children = ((VmlShapeElements) obj).getEGShapeElements();
        } else if (obj instanceof CTTextbox && ((CTTextbox)obj).getTxbxContent() != null) {
            children = ((CTTextbox)obj).getTxbxContent().getContent();
        } else if (obj instanceof SdtElement && ((SdtElement) obj).getSdtContent() != null) {
            children = ((SdtElement) obj).getSdtContent().getContent();
        } else if (obj instanceof RunIns) {
            children = ((RunIns) obj).getCustomXmlOrSmartTagOrSdt();
        } else if (obj instanceof RunDel) {
            children = ((RunDel) obj).getCustomXmlOrSmartTagOrSdt();
        } else {
            children = null;
        }

        if (children != null) {
            for (Object child : children) {
                result.addAll(getElementSkipNestedRoot(root, child, toSearch));
            }

        }
        return result;
    }

    /**
     * Get a list of objects of class toSearch found in children of obj.
     *
     * @param obj      JAXB object to search child(ren) of
     * @param skipNestedRootType    if true, avoid searching children of obj that are the same class type
     * @param toSearch Requested class
     *
     * @return List of found objects
     */
    public static <T> List<T> getAllElementFromObject(boolean skipNestedRootType, Object obj, Class<T> toSearch) {
        return getElementSkipNestedRoot(skipNestedRootType?obj:null, obj, toSearch);
    }

    /**
     * Get a list of objects of class toSearch found in children of obj.
     * Does not perform any additional search pruning
     *
     * @param obj      JAXB object to search child(ren) of
     * @param toSearch Requested class
     *
     * @return List of found objects
     */
    public static <T> List<T> getAllElementFromObject(Object obj, Class<T> toSearch) {
        return getAllElementFromObject(false, obj, toSearch);
    }

    /**
     * Get a list of objects of any of classes in toSearch list and return them. This list is constructed by
     * recursively finding all children of obj and then returning the subset that belong to any of the classes
     * in the toSearch list.
     *
     * @param obj      JAXB object to search child(ren) of
     * @param toSearch Requested classes to be added to the list to be returned (ie. P, Tr, Tc)
     */
    public static List<Object> getAllElementsFromObject(Object obj, Class<?>... toSearch) {
        return getAllElementsFromObject(false, obj, toSearch);
    }

    /**
     * Get a list of objects of any of classes in toSearch list and return them. This list is constructed by
     * recursively finding all children of obj and then returning the subset that belong to any of the classes
     * in the toSearch list.
     *
     * @param skipNestedRootType If true, do not search into nested objects of the same class type as obj
     * @param obj      JAXB object to search child(ren) of
     * @param toSearch Requested classes (ie. P, Tr, Tc)
     */
    public static List<Object> getAllElementsFromObject(boolean skipNestedRootType, Object obj, Class<?>... toSearch) {

        return getElementsSkipNestedRoot(skipNestedRootType?obj:null, obj, toSearch);
    }

    /**
     * Get a list of objects of any of classes in toSearch list and return them. This list is constructed by
     * recursively finding all children of obj and then returning the subset that belong to any of the classes
     * in the toSearch list.
     *
     * @param root Objects of the same class as root, other than root itself, are skipped - do not search them.
     *             Null to skip nothing.
     * @param obj          JAXB object to search child(ren) of
     * @param toSearch     Requested classes (ie. P, Tr, Tc)
     */
    public static List<Object> getElementsSkipNestedRoot(Object root, Object obj, Class<?>... toSearch) {
        List<Object> result = new ArrayList<>();

        // if obj is the same class type as root and if obj != root (ie root is not the same Java object), stop here
        if (root != null && (obj.getClass() == root.getClass()) && (obj != root)) {
            return result;
        }

        String qname = "";

        // instrText elements hold field instructions. Skipping them keeps those instructions out
        // of text and paragraph counts.
        if (obj instanceof JAXBElement) {
            qname = ((JAXBElement) obj).getName().getLocalPart();
            obj = ((JAXBElement) obj).getValue();
        }

        //need to skip instrText
        if (qname.equals("instrText")) {
            return result;
        }
        final List<?> children = getChildElementsFromObject(obj);

        if (children != null) {
            for (Object child : children) {
                result.addAll(getElementsSkipNestedRoot(root, child, toSearch));
            }
        }

        // Children are added before their parent, so a matching element comes after any matches
        // nested inside it. In a P and Tr list, a row follows the paragraphs of its cells.
        if (Arrays.asList(toSearch).contains(obj.getClass())) {
            result.add(obj);
        }
        return result;
    }

    /**
     * Get first toSearch element found in object. Stop recursing on next roots. Returns an empty list if nothing found.
     *
     * @param root          Current root (document, header, footer)
     * @param obj           JAXB object to search child(ren) of
     * @param toSearch      Array of classes to search
     * @return              First elements found or an empty list if nothing found
     */
    public static List<Object> getFirstElementsFound(Object root, Object obj, Class<?>... toSearch) {
        List<Object> result = new ArrayList<>();

        String qname = "";

        if (obj instanceof JAXBElement) {
            qname = ((JAXBElement) obj).getName().getLocalPart();
            obj = ((JAXBElement) obj).getValue();
        }

        //need to skip instrText
        if (qname.equals("instrText")) {
            return result;
        }

        // if obj is not the currently allowed root and if its class is part of our to search array, add to the result
        //  and exit
        if(obj != root && Arrays.asList(toSearch).contains(obj.getClass())) {
            result.add(obj);
            return result;
        }
        // This is reached only when obj is the root or not a match. The root itself is never
        // returned even if its class matches, and below it each branch stops at its first match.
        final List<?> children = getChildElementsFromObject(obj);

        if (children != null) {
            for (Object child : children) {
                result.addAll(getFirstElementsFound(root, child, toSearch));
            }
        }

        return result;
    }

    @Nullable
    private static List<?> getChildElementsFromObject(Object obj) {
        final List<?> children;

        if (obj instanceof ContentAccessor) {
            children = ((ContentAccessor) obj).getContent();
        } else if (obj instanceof AlternateContent) {
            // Only the Fallback branch of AlternateContent is searched, not its Choice.
            children = ((AlternateContent) obj).getFallback().getAny();
        }  else if (obj instanceof Pict) {
            children = ((Pict) obj).getAnyAndAny();
        } else if (obj instanceof VmlShapeElements) {
            children = ((VmlShapeElements) obj).getEGShapeElements();
        }else if (obj instanceof CTTextbox && ((CTTextbox)obj).getTxbxContent() != null){
            children = ((CTTextbox)obj).getTxbxContent().getContent();
        } else if (obj instanceof SdtElement && ((SdtElement) obj).getSdtContent() != null) {
            children = ((SdtElement) obj).getSdtContent().getContent();
        } else if (obj instanceof RunIns) {
            children = ((RunIns) obj).getCustomXmlOrSmartTagOrSdt();
        } else if (obj instanceof RunDel) {
            children = ((RunDel) obj).getCustomXmlOrSmartTagOrSdt();
        } else {
            children = null;
        }
        return children;
    }

    public static String getText(Object parent) {
        return getText(parent, true);
    }

    /**
     * This joins Text values and tabs in document order, writing each tab as "\t". Elements of the
     * parent's own class nested inside it are skipped, so a paragraph leaves out paragraphs nested
     * in its text boxes.
     */
    public static String getText(Object parent, boolean stripLeadingTabs) {
        List<Object> textPieces = getAllElementsFromObject(true, parent, Text.class, R.Tab.class);
        String joined = textPieces.stream()
                .map(t -> t instanceof Text ? ((Text) t).getValue() : "\t")
                .collect(Collectors.joining());

        return stripLeadingTabs ? joined.replaceAll("^\\t*", "") : joined;
    }

    private static int removeRunLeadingTabs(R run) {
        List<Object> runPieces = getAllElementsFromObject(true, run, Text.class, R.Tab.class);
        return removeRunTabs(run, runPieces);
    }

    private static int removeRunTrailingTabs(R run) {
        List<Object> runPieces = getAllElementsFromObject(true, run, Text.class, R.Tab.class);
        return removeRunTabs(run, Lists.reverse(runPieces));
    }

    /**
     * Tab pieces are removed from the front of the list until the first Text. Given the reversed
     * list, this removes trailing tabs instead. Only tabs held directly by the run are removed,
     * but every tab piece seen is counted.
     */
    private static int removeRunTabs(R run, List<Object> runPieces) {
        int tabCount = 0;
        for (Object nextPiece: runPieces) {
            if (nextPiece instanceof R.Tab) {
                run.getContent().removeIf(obj -> obj instanceof JAXBElement && ((JAXBElement) obj).getValue() == nextPiece);
                tabCount += 1;
            } else {
                break;
            }
        }
        return tabCount;
    }

    /**
     * The keys are the Issue colour strings found in TermInstanceMap.colour, and the values are
     * the comment author tags. Long words are recognised by highlightClass instead, so LONG_WORD
     * has no entry.
     */
    private static final Map<String, String> plainLanguageColours = Collections.unmodifiableMap(Stream.of(
            new AbstractMap.SimpleEntry<>(Issue.LONG_SENTENCE.toString(), "(L)"),
            new AbstractMap.SimpleEntry<>(Issue.VERY_LONG_SENTENCE.toString(), "(VL)"),
            new AbstractMap.SimpleEntry<>(Issue.HIDDEN_VERB.toString(), "(HV)"),
            new AbstractMap.SimpleEntry<>(Issue.PASSIVE.toString(), "(P)"))
            .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue)));

    /**
     * toString gives the colour held in TermInstanceMap.colour. Comparisons and map lookups depend
     * on these exact strings.
     */
    enum Issue {
        LONG_SENTENCE {
            @Override
            public String toString() {
                return "#006699";
            }
        },
        VERY_LONG_SENTENCE {
            @Override
            public String toString() {
                return "#800080";
            }
        }, HIDDEN_VERB {
            @Override
            public String toString() {
                return "#006600";
            }
        }, PASSIVE {
            @Override
            public String toString() {
                return "Brown";
            }
        }, LONG_WORD {
            @Override
            public String toString() {
                return "";
            }
        }
    }

    private static AbstractMap.SimpleEntry<String, String> getDocInfo(int docId) throws SQLException {
        int workspaceId = currentWorkspaceId();
        VTDocument doc = documentRepository().getDocument(workspaceId, docId);
        return new AbstractMap.SimpleEntry<>(doc.getName(), folderRepository().getFolder(workspaceId, doc.getFolderId()).getName());
    }

    /**
     * The text is split on single spaces and rejoined with a trailing space, which the trimmed
     * comparison ignores. The repeat pattern must match the whole word, for example a run of 30
     * dashes.
     */
    private static String removeLongCharacterStrings(String text, int threshold) {
        StringBuilder validContent = new StringBuilder();
        String[] words = text.split(" ");

        for (String word: words) {
            if (!(word.length() > threshold || word.matches("(.)\\1{20,}"))) {
                validContent.append(word + " ");
            }
        }

        return validContent.toString();
    }

    private static void updateCategoryAsCommentAuthorPreference(ReportContext reportContext) throws UserManagementException, JSONException, SQLException {
        UserManager userManager = ApplicationContextUtils.getApplicationContext().getBean(UserManager.class);
        UserRepository userRepository = ApplicationContextUtils.getApplicationContext().getBean(UserRepository.class);
        JSONObject userPrefs = userRepository.getUserPreferences(reportContext.getUserName());
        userPrefs.put("categoryAsCommentAuthor", reportContext.getCategoryAsCommentAuthor()?"true":"false");
        userManager.updateUserPreferences(reportContext.getUserName(), userPrefs.toString());
    }

    private static CommentInfo createAnalysisAnnotationComment(Comments comments, Map<String, DictionaryTerm> dictionary, TermInstanceMap nextTerm, ResourceBundle i18n, String languageDetected, boolean categoryAsCommentAuthor) {
        String commentAuthor = "CalviTra ";
        // These defaults remain when a dictionary term is not found in the map.
        String commentTxt = "'" + nextTerm.fullText + "' - No description available.";

        if(dictionary == null) {
            // if we are building a comment for a plain language analysis (no dictionary)
            // get the author and text separately
            commentAuthor = nextTerm.highlightClass != null && !"".equals(nextTerm.highlightClass) ?  "(LW)" : plainLanguageColours.get(nextTerm.colour);

            // English uses the Flesch long-word text, and every other language the LIX one.
            String longWords = languageDetected.equalsIgnoreCase(Languages.ENGLISH.toString())
                    ? "flesch-long-words" : "lix-long-words";

            commentTxt = nextTerm.highlightClass == null || "".equals(nextTerm.highlightClass) ?
                    nextTerm.hint : i18n.getString("long-word") + "\n" + i18n.getString(longWords);

            commentTxt =  commentTxt.replace("<br/>", "" ).replace(" ?", "?");

        } else if(!nextTerm.overlappingTerms.isEmpty()) {
            // Merged dictionary terms list the first term, then each absorbed term with its
            // description. Repeats of the first term and terms absent from the dictionary are left
            // out.
            DictionaryTerm firstTerm = dictionary.get(nextTerm.fullText);
            if (firstTerm != null) {
                commentTxt ="'" + firstTerm.getTerm() + "' - " + firstTerm.getDescription();
            }
            for (String overlap : nextTerm.overlappingTerms) {
                if(overlap.equals(nextTerm.fullText)) continue;

                DictionaryTerm overlapTerm = dictionary.get(overlap);
                if( overlapTerm == null ) continue;

                String description = overlapTerm.getDescription();
                description = description == null || description.isEmpty() ? "No description available." : description;
                commentTxt += "\n'" + overlapTerm.getTerm() + "' - " + description;
            }
        } else if(dictionary.containsKey(nextTerm.fullText)) {
            String description = dictionary.get(nextTerm.fullText).getDescription();
            description = description == null || "".equals(description) ? "No description available." : description;
            commentTxt = "'" + dictionary.get(nextTerm.fullText).getTerm() + "' - " + description;
        }

        // The category is appended for any dictionary comment whose term is present in the
        // dictionary.
        if (categoryAsCommentAuthor && dictionary != null && dictionary.containsKey(nextTerm.fullText)) {
            commentAuthor = commentAuthor + "- " + dictionary.get(nextTerm.fullText).getCategory();
        }

        return CommentInfo.createComment(comments, commentAuthor, commentTxt);
    }

    private static void placeComment(P docPara, String searchText, int searchTextIndex, CommentInfo commentInfo) throws DocumentAnnotationException {
        // put the comment markers in the right spot around the searchText
        List<R> runs = getAllElementFromObject(true, docPara, R.class);
        // Runs are re-read for every comment, so splits made by earlier comments in the same
        // paragraph are taken into account.
        LinkedHashMap<R, Integer> runLengths = mapRunLengths(runs);
        TreeMap<Integer,R> runAccums = mapTextIndexToRun(runLengths);
        
        // Each key in runAccums is the cumulative text length at the end of a run, so the first
        // key greater than searchTextIndex names the run holding the term's first character. An
        // index past every key falls back to the last run. Take runs "The ", "quick brown" and "
        // fox": the keys are 4, 15 and 19, and index 10 picks "quick brown". With no runs at all,
        // lastKey throws, and the caller turns that into a DocumentParseException.
        int startingRunIdx = runAccums.keySet().stream().sorted().filter(rr -> searchTextIndex < rr).sorted().findFirst().orElse(runAccums.lastKey());

        R startingRun = runAccums.get(startingRunIdx);

        // A run inside a tracked insertion aborts the whole document with this message. The
        // callers rethrow DocumentAnnotationException with the same message, so it reaches the
        // user instead of becoming a parse error.
        if (startingRun.getParent() instanceof RunIns) {
            throw new DocumentAnnotationException("We cannot create the annotated Document because your document contains tracked changes. Edit the document, accept/reject all changes, re-upload and try again.");
        }

        String startingRunText = getText(startingRun, false);

        // if we have lead tabs in the term, remove any from the starting run to keep the match index accurate and keep the comment marker in the correct run
        int startingRunLeadingTabs = getLeadingTabs(startingRunText) - getLeadingTabs(searchText);
        int searchTextLeadingTabs = getLeadingTabs(searchText);
        startingRunText = startingRunText.replaceAll("^\\t*", "");
        // This is the term's offset inside the starting run, because the run begins at its key
        // minus its own length. In the example that is 10 - (15 - 11) = 6, the "b" of "brown".
        int wordStartIdx = searchTextIndex - (startingRunIdx - runLengths.get(startingRun)) - startingRunLeadingTabs;

        R endingRun = startingRun;
        String endingRunText = startingRunText;
        int endingRunsOffset = -1;
        String intermediateRunsText = "";
        
        // The term spills into later runs when its end, measured inside the starting run, passes
        // that run's length. "brown fox" is 9 characters from offset 6, which reaches 15, and 15 >
        // 11.
        boolean isAcrossMultipleRuns = (wordStartIdx + startingRunLeadingTabs + searchText.length() > runLengths.get(startingRun));
        if (isAcrossMultipleRuns) {
            // The ending run is found from the term's last character, searchTextIndex + length -
            // 1. That is 18 in the example, so key 19 picks " fox".
            int endingRunIdx = runAccums.keySet().stream().sorted().filter(rr -> (searchTextIndex + searchText.length() - 1) < rr).findFirst().orElse(runAccums.lastKey());
            endingRun = runAccums.get(endingRunIdx);
            endingRunText = getText(endingRun, false);

            // if we have leading tabs in the ending/second part of a two-part term, remove any from the ending run to keep the match index accurate
            int endingRunLeadTabs = getLeadingTabs(endingRunText);
            endingRunText = endingRunText.replaceAll("^\\t*", "");

            // This joins the text of the runs strictly between the starting and ending runs.
            // Whatever is left of the term after the starting run's tail and this text belongs to
            // the ending run. In the example nothing lies between, so the ending run keeps 9 - (11
            // - 6) = 4 characters, all of " fox".
            intermediateRunsText = runAccums.keySet()
                                            .stream()
                                            .sorted()
                                            .filter(rr -> rr > startingRunIdx && rr < endingRunIdx)
                                            .map(t -> getText(runAccums.get(t), false))
                                            .collect(Collectors.joining(""));

            // the part of the search text left over for the ending run, less the leading tabs
            endingRunsOffset = searchText.length() - (startingRunText.length() - wordStartIdx + intermediateRunsText.length()) - endingRunLeadTabs - searchTextLeadingTabs;
        }

        // If the run sits inside a wrapper such as a hyperlink, this is the wrapper's index among
        // the paragraph's direct children, and markers are placed around the wrapper.
        int commentStartIdx = getRunIndexInParagraph(docPara, startingRun);
        
        // Terms starting in a hyperlink, or starting or ending in a smart tag, get no comment.
        // Nothing in the paragraph has been changed before this point, so skipping leaves it as it
        // was.
        if (startingRun.getParent() instanceof P.Hyperlink) {
            return; // skip
        } else if (startingRun.getParent() instanceof CTSmartTagRun || endingRun.getParent() instanceof CTSmartTagRun) {
            return; // skip
        }

        // The term starts at the run's first character. The range start goes before the run, and
        // the run is cut down to the commented text, so the range end can follow it at
        // commentStartIdx + 2.
        if (wordStartIdx == 0) {
            // commentStartIdx is already pointing to the start of our content, just add the comment start
            docPara.getContent().add(commentStartIdx, commentInfo.getCommentRangeStart());

            try {
                Optional<Text> existingTextOptional = getAllElementFromObject(startingRun, Text.class)
                        .stream()
                        .findFirst();

                if(existingTextOptional.isPresent()) {
                    Text existingText = existingTextOptional.get();
                    int existingRunEnd = isAcrossMultipleRuns
                            ? startingRunText.length()
                            : wordStartIdx + searchText.length();
                    existingText.setValue(startingRunText.substring(wordStartIdx, existingRunEnd));
                    existingText.setSpace(PRESERVE);
                }
            } catch (Exception e) {
                log.debug("Error setting run text", e);
                throw e;
            }
        } else {
            // The term starts mid-run. The original run keeps the prefix, and the range start plus
            // a copy of the run holding the commented text are inserted after it. The result
            // reads: prefix run, range start, commented run, then the range end and reference run
            // at +2 and +3.
            try {
                Optional<Text> existingTextOptional = getAllElementFromObject(startingRun, Text.class)
                        .stream()
                        .findFirst();

                if(existingTextOptional.isPresent()) {
                    Text existingText = existingTextOptional.get();
                    existingText.setValue(startingRunText.substring(0, wordStartIdx));
                    existingText.setSpace(PRESERVE);
                }
            } catch (Exception e) {
                log.debug("Error setting existing run text", e);
                throw e;
            }

            try {
                commentStartIdx = getRunIndexInParagraph(docPara, startingRun) + 1;

                docPara.getContent().add(commentStartIdx, commentInfo.getCommentRangeStart()); // shift the start of the range up
                R newRun = XmlUtils.deepCopy(startingRun);

                // Both runs still hold every Tab element of the original, because only their first
                // Text was rewritten. Trailing tabs are dropped from the kept run and leading tabs
                // from the copy, so a tab is not shown twice.
                removeRunTrailingTabs(startingRun);  // this is an existing run so if we have trailing tabs here drop them down
                removeRunLeadingTabs(newRun);      // this is a comment run - that should not start with tabs (comment is already tagged)

                Optional<Text> newTextOptional = getAllElementFromObject(newRun, Text.class)
                        .stream()
                        .findFirst();

                if(newTextOptional.isPresent()) {
                    Text newText = newTextOptional.get();
                    newText.setSpace(PRESERVE);
                    int newRunEnd = isAcrossMultipleRuns
                            ? startingRunText.length()
                            : wordStartIdx + searchText.length();
                    newText.setValue(startingRunText.substring(wordStartIdx, newRunEnd));
                }

                docPara.getContent().add(commentStartIdx + 1, newRun);
            } catch (Exception e) {
                log.debug("Error creating comment run", e);
                throw e;
            }
        }

        // For a single-run term, the range end and reference follow the commented run. Any text
        // after the term moves to a further copy placed after the reference.
        if (endingRun == startingRun) {
            docPara.getContent().add(commentStartIdx + 2, commentInfo.getCommentRangeEnd());
            docPara.getContent().add(commentStartIdx + 3, commentInfo.getCommentRefRun());
            // This only applies when the run has text after the term. For example, "quick brown"
            // with the term "quick" leaves " brown" for the new run.
            if (startingRunText.length() > wordStartIdx + searchText.length()) {
                R newRun = XmlUtils.deepCopy(startingRun);

                removeRunTrailingTabs(startingRun);  // this is an existing run so if we have trailing tabs here drop them down
                removeRunLeadingTabs(newRun);      // this is a comment run - that should not start with tabs (comment is already tagged)

                Optional<Text> newTextOptional = getAllElementFromObject(newRun, Text.class)
                        .stream()
                        .findFirst();

                if(newTextOptional.isPresent()) {
                    Text newText = newTextOptional.get();
                    newText.setSpace(PRESERVE);
                    newText.setValue(startingRunText.substring(wordStartIdx + searchText.length()));
                }

                docPara.getContent().add(commentStartIdx + 4, newRun);
            }
        } else {
            // For a multi-run term, the ending run keeps the first endingRunsOffset characters of
            // its text, and the range end and reference go right after it. The rest of its text
            // moves to a copy after the reference. Runs between the starting and ending runs stay
            // untouched inside the range.
            try {
                Text existingText = getAllElementFromObject(endingRun, Text.class)
                        .stream()
                        .filter(Objects::nonNull)
                        .findFirst()
                        .orElse(null);

                if (existingText != null) {
                    existingText.setValue(endingRunText.substring(0, endingRunsOffset));
                    existingText.setSpace(PRESERVE);
                }   

                // The index is recomputed for each insert because every insert shifts later
                // positions. Using +1 and then +2 keeps the range end ahead of the reference run.
                docPara.getContent().add(getRunIndexInParagraph(docPara, endingRun) + 1, commentInfo.getCommentRangeEnd());
                docPara.getContent().add(getRunIndexInParagraph(docPara, endingRun) + 2, commentInfo.getCommentRefRun());
                if (existingText != null && endingRunText.length() > endingRunsOffset) {
                    R newRun = XmlUtils.deepCopy(endingRun);

                    removeRunTrailingTabs(endingRun);  // this is an existing run so if we have trailing tabs here drop them down
                    removeRunLeadingTabs(newRun);      // this is a comment run - that should not start with tabs (comment is already tagged)

                    Optional<Text> newTextOptional = getAllElementFromObject(newRun, Text.class)
                            .stream()
                            .findFirst();

                    if(newTextOptional.isPresent()) {
                        Text newText = newTextOptional.get();
                        newText.setSpace(PRESERVE);
                        newText.setValue(endingRunText.substring(endingRunsOffset));
                    }

                    docPara.getContent().add(getRunIndexInParagraph(docPara, endingRun) + 3, newRun);
                }
            } catch (Exception e) {
                log.debug("Error setting ending run text", e);
                throw e;
            }
        }
    }
}
