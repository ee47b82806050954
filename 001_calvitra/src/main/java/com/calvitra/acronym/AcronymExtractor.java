/*
 * Finds acronyms in a document's paragraphs, pairs each with a definition drawn from nearby words
 * when one fits, and builds report lists and counts from the results. Both extractAcronyms
 * overloads gather paragraphs, headings and symbols and pass them to
 * extractAcronymsFromParagraphs. That method splits sentences, runs a bracketed and then a plain
 * acronym pattern, filters matches through isAcronymValid and the workspace ignore list, and
 * appends one Acronym per kept occurrence to the shared acronyms list. checkDefinedAcronymRefs and
 * checkMultipleDefinedAcronyms then flag entries. The report getters and counters only read that
 * list, so they reflect whatever extraction has run.
 */
package com.calvitra.acronym;

import com.calvitra.acronym.entity.Acronym;
import com.calvitra.acronym.entity.Definition;
import com.calvitra.common.ContextManagerService;
import com.calvitra.db.DocumentAnalysisLoader;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.nextgen.dto.NextgenDocument;
import com.calvitra.report.DocHeadingMap;
import com.calvitra.report.TermListManager;
import com.calvitra.settings.dto.AcronymIgnore;
import com.calvitra.settings.dto.AcronymIgnoreList;
import com.calvitra.settings.repository.AcronymIgnoreListRepository;
import com.calvitra.terms.ParagraphInfo;
import com.calvitra.terms.TermInstanceHelper;
import com.calvitra.utils.FileTypeUtils;
import com.calvitra.utils.RegexUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.w3c.dom.NodeList;

/**
 * Prototype scope gives each lookup its own instance, which matters because the acronyms list
 * holds per-extraction state that this class never clears.
 */
@Component
@Scope(value = "prototype")
public class AcronymExtractor {
    /**
     * Splits text into words at any run of characters that are not ASCII letters or digits, so
     * 'Research & Development' yields two words and '&' never becomes a word.
     */
    public static final String PRECEDING_TEXT_REGEX = "[^a-zA-Z0-9]+";
    private final DocumentRepository documentRepository;
    private final AcronymIgnoreListRepository acronymIgnoreListRepository;
    private final ContextManagerService contextManagerService;
    /**
     * Every kept occurrence, defined or not, in the order found; entries with a null definition
     * are usages, and the getters split the list on that.
     */
    public List<Acronym> acronyms = new ArrayList<>();
    /**
     * Lower-case words that, directly before a match, mark it as a reference label such as 'Table
     * A1' rather than an acronym; isAcronymValid compares the lower-cased last preceding word
     * against them.
     */
    List<String> precedingWordExclude = Arrays.asList("appendix", "table", "section", "figure", "item", "ref", "reference", "amendment", "contract", "part", "number");
    /**
     * Captures the last run of non-space characters, allowing at most one trailing whitespace
     * character.
     */
    Pattern theLastWord = Pattern.compile("(\\S+)\\s?$");
    /**
     * Splits at whitespace that follows '.', '?', '!' or ';' (or a closing quote after '.', '!' or
     * '?') and precedes an upper-case letter or opening quote, except after the listed
     * abbreviations or ellipses, so 'e.g. The' stays one sentence.
     */
    Pattern sentenceSplit = Pattern.compile("(?<=[.?!;]|[.!?]['\"”])(?<!i\\.e\\.|e\\.g\\.|U\\.S\\.|Mr\\.|Mrs\\.|Ms\\.|Jr\\.|Dr\\.|Ir\\.|Prof\\.|\\.\\.|\\.\\.\\.|Sr\\.|T\\.V\\.A\\.)\\s+(?=\\p{Lu}|[“\"])");
    /**
     * Spans matched by this and the email pattern are excluded, so capital letters inside a web or
     * mail address are not reported as acronyms.
     */
    Pattern urlPattern = Pattern.compile("(http://)?[a-zA-Z|]{3,50}(\\.[a-zA-Z0-9|]{2,50}){1,50}(/[^ ]*)?\\b");
    Pattern emailPattern = Pattern.compile("[^ ]+@\\w{2,50}\\.\\w{2,50}");

    @Autowired
    public AcronymExtractor(DocumentRepository documentRepository, AcronymIgnoreListRepository acronymIgnoreListRepository, ContextManagerService contextManagerService) {
        this.documentRepository = documentRepository;
        this.acronymIgnoreListRepository = acronymIgnoreListRepository;
        this.contextManagerService = contextManagerService;
    }

    /**
     * Looks for a definition around match m in sentence s and returns the first candidate window
     * that passes, or null. It tries windows of preceding words ending at the last word, sized by
     * the acronym length, and then windows of succeeding words starting at the first. Only if the
     * acronym has no defined entry yet does it retry both sides with the looser in-order check and
     * wider sizes. documentStart and paragraphStart pass through to Definition, with m.end() as
     * the offset for succeeding text.
     */
    Definition findAcronymDefinition(ParagraphInfo paragraphInfo, int documentStart, int paragraphStart, Matcher m, String s, boolean isAcronymInBrackets) {
        String acronym = m.group(1);
        Definition definition = null;

        // Looked up before the new entry is added, so only the first definition of an acronym can
        // come through the fallback checks.
        Optional<Acronym> existingDefinition = getDefinedAcronyms().stream().filter(a -> a.getAcronym().equals(acronym)).findFirst();

        //get preceding words
        String precedingText = s.substring(0, m.start());
        // The -1 limit keeps a trailing empty word when the text ends in punctuation, and the
        // checks skip empty words. Example: 'the Application Programming Interface ' before
        // '(API)' gives four words, so the first window starts at index 4 - 3 = 1 and spells A, P,
        // I.
        String[] words = precedingText.trim().split(PRECEDING_TEXT_REGEX, -1);
        if (words.length > 0) {
            // Window order is acronym-length words, then one fewer, then one more, all ending at
            // the word just before the match.
            definition = new Definition(paragraphInfo.getParagraphIndex(), precedingText, words, words.length - acronym.length(), words.length - 1, documentStart, paragraphStart, 0);
            if (!checkAcronymDefinition(acronym, definition.getWords(), isAcronymInBrackets)) {
                definition = new Definition(paragraphInfo.getParagraphIndex(), precedingText, words, words.length - acronym.length() + 1, words.length - 1, documentStart, paragraphStart, 0);
                if (!checkAcronymDefinition(acronym, definition.getWords(), isAcronymInBrackets)) {
                    definition = new Definition(paragraphInfo.getParagraphIndex(), precedingText, words, words.length - acronym.length() - 1, words.length - 1, documentStart, paragraphStart, 0);
                    if (!checkAcronymDefinition(acronym, definition.getWords(), isAcronymInBrackets)) {
                        definition = null;
                    }
                }
            }
        }

        //get succeeding words
        if (definition == null) {
            String succeedingText = s.substring(m.end());
            words = succeedingText.trim().split(PRECEDING_TEXT_REGEX, -1);
            // removeElement drops only the first empty word, such as the one a leading ')' or
            // comma leaves after trimming, so the window starts at the first real word.
            words = ArrayUtils.removeElement(words, "");
            if (words.length > 0) {
                // Succeeding windows start at the first word and end at index acronym length minus
                // one, minus two, exactly the length, then plus one; for 'ABC' the end index goes
                // 2, 1, 3, 4.
                definition = new Definition(paragraphInfo.getParagraphIndex(), succeedingText, words, 0, acronym.length() - 1, documentStart, paragraphStart, m.end());
                if (!checkAcronymDefinition(acronym, definition.getWords(), isAcronymInBrackets)) {
                    definition = new Definition(paragraphInfo.getParagraphIndex(), succeedingText, words, 0, acronym.length() - 2, documentStart, paragraphStart, m.end());
                    if (!checkAcronymDefinition(acronym, definition.getWords(), isAcronymInBrackets)) {
                        definition = new Definition(paragraphInfo.getParagraphIndex(), succeedingText, words, 0, acronym.length(), documentStart, paragraphStart, m.end());
                        if (!checkAcronymDefinition(acronym, definition.getWords(), isAcronymInBrackets)) {
                            definition = new Definition(paragraphInfo.getParagraphIndex(), succeedingText, words, 0, acronym.length() + 1, documentStart, paragraphStart, m.end());
                            if (!checkAcronymDefinition(acronym, definition.getWords(), isAcronymInBrackets)) {
                                definition = null;
                            }
                        }
                    }
                }
            }
        }

        //fallback check for acronyms not yet defined, if no definition is found
        if (existingDefinition.isEmpty()) {
            // The looser fallback runs only for acronyms with no defined entry yet, so a later
            // occurrence cannot gain a definition through these weaker checks.
            if (definition == null) {
                words = precedingText.trim().split(PRECEDING_TEXT_REGEX, -1);
                if (words.length > 0) {
                    // Preceding fallback windows start at words.length - len + 1, then - len, -
                    // len - 1, - len - 2 and - len - 3, always ending at the last preceding word,
                    // so longer phrases with filler words can still match.
                    definition = new Definition(paragraphInfo.getParagraphIndex(), precedingText, words, words.length - acronym.length() + 1, words.length - 1, documentStart, paragraphStart, 0);
                    if (!checkAcronymDefinitionFallback(acronym, definition.getWords(), isAcronymInBrackets)) {
                        definition = new Definition(paragraphInfo.getParagraphIndex(), precedingText, words, words.length - acronym.length(), words.length - 1, documentStart, paragraphStart, 0);
                        if (!checkAcronymDefinitionFallback(acronym, definition.getWords(), isAcronymInBrackets)) {
                            definition = new Definition(paragraphInfo.getParagraphIndex(), precedingText, words, words.length - acronym.length() - 1, words.length - 1, documentStart, paragraphStart, 0);
                            if (!checkAcronymDefinitionFallback(acronym, definition.getWords(), isAcronymInBrackets)) {
                                definition = new Definition(paragraphInfo.getParagraphIndex(), precedingText, words, words.length - acronym.length() - 2, words.length - 1, documentStart, paragraphStart, 0);
                                if (!checkAcronymDefinitionFallback(acronym, definition.getWords(), isAcronymInBrackets)) {
                                    definition = new Definition(paragraphInfo.getParagraphIndex(), precedingText, words, words.length - acronym.length() - 3, words.length - 1, documentStart, paragraphStart, 0);
                                    if (!checkAcronymDefinitionFallback(acronym, definition.getWords(), isAcronymInBrackets)) {
                                        definition = null;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            //get succeeding words
            if (definition == null) {
                String succeedingText = s.substring(m.end());
                words = succeedingText.trim().split(PRECEDING_TEXT_REGEX, -1);
                words = ArrayUtils.removeElement(words, "");
                if (words.length > 0) {
                    // Succeeding fallback windows end at index acronym length minus two, minus
                    // one, exactly the length, then plus one.
                    definition = new Definition(paragraphInfo.getParagraphIndex(), succeedingText, words, 0, acronym.length() - 2, documentStart, paragraphStart, m.end());
                    if (!checkAcronymDefinitionFallback(acronym, definition.getWords(), isAcronymInBrackets)) {
                        definition = new Definition(paragraphInfo.getParagraphIndex(), succeedingText, words, 0, acronym.length() - 1, documentStart, paragraphStart, m.end());
                        if (!checkAcronymDefinitionFallback(acronym, definition.getWords(), isAcronymInBrackets)) {
                            definition = new Definition(paragraphInfo.getParagraphIndex(), succeedingText, words, 0, acronym.length(), documentStart, paragraphStart, m.end());
                            if (!checkAcronymDefinitionFallback(acronym, definition.getWords(), isAcronymInBrackets)) {
                                definition = new Definition(paragraphInfo.getParagraphIndex(), succeedingText, words, 0, acronym.length() + 1, documentStart, paragraphStart, m.end());
                                if (!checkAcronymDefinitionFallback(acronym, definition.getWords(), isAcronymInBrackets)) {
                                    definition = null;
                                }
                            }
                        }
                    }
                }
            }
        }

        return definition;
    }

    /**
     * Strict check: the acronym, stripped to ASCII letters and digits, must equal, ignoring case,
     * letters built from the candidate words in one of three ways. 'NASA' against National
     * Aeronautics and Space Administration matches the first way, which skips 'and' and 'of'.
     * 'DoD' against Department of Defense fails that ('DD') but matches the second, which keeps
     * every first letter. 'JSON' against JavaScript Object Notation fails both ('JON') and matches
     * the third, which collects every upper-case letter and digit.
     */
    private boolean checkAcronymDefinition(String acronym, String[] definition, boolean isAcronymInBrackets) {
        if (definition == null)
            return false;
        acronym = acronym.replaceAll("[^a-zA-Z0-9]", "");
        StringBuilder extractedAcronym = new StringBuilder();
        // A window starting with 'of' or 'and' is rejected outright, which stops windows that
        // begin mid-phrase.
        if (definition[0].equalsIgnoreCase("of") || definition[0].equalsIgnoreCase("and"))
            return false;
        for (String w : definition) {
            // Build the acronym from the first letter of each word, skipping "and" and "of"
            if (!w.isEmpty() && !w.equalsIgnoreCase("and") && !w.equalsIgnoreCase("of")) {
                extractedAcronym.append(w.charAt(0));
            }
            // A window containing the acronym itself as a word is rejected, so text that merely
            // repeats the acronym cannot define it.
            if (w.equalsIgnoreCase(acronym)) {
                return false;
            }
        }
        boolean isMatch = acronym.equalsIgnoreCase(extractedAcronym.toString());
        if (!isMatch) {
            //get first letter of all the words
            extractedAcronym.setLength(0);
            for (String w : definition) {
                if (!w.isEmpty()) {
                    extractedAcronym.append(w.charAt(0));
                }
            }
        }
        // Recomputing here leaves an earlier match unchanged, since the builder is only reset when
        // the first comparison failed.
        isMatch = acronym.equalsIgnoreCase(extractedAcronym.toString());
        if (!isMatch) {
            //grab any uppercase letters from whole definition
            extractedAcronym.setLength(0);
            for (char c : StringUtils.join(definition, ' ').toCharArray()) {
                if (Character.isUpperCase(c) || Character.isDigit(c)) {
                    extractedAcronym.append(c);
                }
            }
            isMatch = acronym.equalsIgnoreCase(extractedAcronym.toString());
        }
        // To check at least one of the letters is uppercase
        boolean isAtLeastOneUppercase = extractedAcronym.toString().matches(".*?[A-Z].*");
        return isMatch && (isAcronymInBrackets || isAtLeastOneUppercase);
    }

    //fallback check: the acronym letters must appear in order within the definition
    private boolean checkAcronymDefinitionFallback(String acronym, String[] definition, boolean isAcronymInBrackets) {
        // Looser check: each acronym letter must occur, ignoring case, at or after the position
        // where the previous letter was found in the space-joined words, and the first letter must
        // start a word. Example: 'FORTRAN' against Formula Translation finds f, o, r in 'formula'
        // and t, r, a, n in 'translation', and 'F' supplies the upper case needed outside
        // brackets.
        if (definition == null)
            return false;
        boolean isMatch = true;
        //strip non-alphanumeric characters and lower-case the acronym
        acronym = acronym.replaceAll("[^a-zA-Z0-9]", "").toLowerCase();
        for (String w : definition) {
            if (w.equalsIgnoreCase(acronym)) {
                return false;
            }
        }

        String definitionStr = StringUtils.join(definition, ' ');
        String definitionLower = definitionStr.toLowerCase();
        int defIndex = 0;
        boolean isAtLeastOneUppercase = false;
        for (int i = 0; i < acronym.length(); i++) {
            // The search resumes at the previous hit itself, so two equal consecutive letters can
            // be satisfied by one character.
            defIndex = definitionLower.indexOf(acronym.charAt(i), defIndex);
            //first letter must be first letter of word
            if (i == 0 && defIndex > 0 && definitionLower.charAt(defIndex - 1) != ' ') {
                isMatch = false;
                break;
            }
            if (defIndex == -1) {
                isMatch = false;
                break;
            }
            // To check at least one of the letters is uppercase
            isAtLeastOneUppercase = isAtLeastOneUppercase || Character.isUpperCase(definitionStr.charAt(defIndex));
        }
        return isMatch && (isAcronymInBrackets || isAtLeastOneUppercase);
    }

    public List<Acronym> extractAcronyms(int folderId, int documentId, TermListManager manager) throws Exception {
        // Loads the stored analysis for the document in the current workspace, turns it into
        // paragraphs through the supplied TermListManager, and gathers heading and symbol data so
        // each occurrence can carry a location.
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        String docRef = documentRepository.getDocumentName(workspaceId, documentId);
        FileTypeUtils.DocType docType = FileTypeUtils.getDocType(docRef);
        DocumentAnalysisLoader.File documentDOM = DocumentAnalysisLoader.getFile(documentRepository.getDocumentAnalysisString(
                workspaceId,
                folderId, documentId));
        List<ParagraphInfo> paragraphs = manager.getDocumentParagraphs(docType, documentDOM, folderId, docRef);
        TermInstanceHelper helper = TermListManager.createTermInstanceHelper(docRef);
        DocHeadingMap headingMap = helper.getDocumentHeadings(folderId, docRef, new DocHeadingMap());
        NodeList headings = headingMap.getHeadingList().getChildNodes();
        Map<String, String> symbols = helper.getMapOfSymbols(folderId, docRef);
        return extractAcronymsFromParagraphs(workspaceId, paragraphs, helper, docType, headings, symbols);
    }

    private boolean isAcronymWithin(List<AbstractMap.SimpleEntry<Integer, Integer>> items, Matcher acronymMatch) {
        // True when any excluded span covers the acronym's group-1 span completely; partial
        // overlap does not count.
        return !items.stream().filter(i -> i.getKey() <= acronymMatch.start(1) && i.getValue() >= acronymMatch.end(1)).toList().isEmpty();
    }

    private List<AbstractMap.SimpleEntry<Integer, Integer>> getMatches(String sentence, Pattern... patterns) {
        // Collects the start and end of every match of every pattern; spans may overlap and are
        // not merged.
        List<AbstractMap.SimpleEntry<Integer, Integer>> items = new ArrayList<>();

        for (Pattern p : patterns) {
            Matcher itemMatch = p.matcher(sentence);
            while (itemMatch.find()) {
                items.add(new AbstractMap.SimpleEntry<>(itemMatch.start(), itemMatch.end()));
            }
        }
        return items;
    }

    /**
     * Tests to see if the acronym is excluded
     *
     * @param acronym The acronym to test
     * @return True if the acronym is excluded, false otherwise
     */
    boolean isAcronymExcluded(String acronym, List<AcronymIgnore> acronymIgnoreList) {
        // Entries are tried in order until one excludes. Regex entries are tested with a timeout
        // argument of 1000. A leading '*' means a suffix match, a trailing '*' a prefix match, and
        // anything else exact case-sensitive equality, with every '*' removed before comparing.
        // Example: '*CO' excludes 'ABCO' and 'AB*' excludes 'ABC'. An empty list excludes nothing.
        boolean isExcluded = false;
        for (int i = 0; i < acronymIgnoreList.size() && !isExcluded; i++) {
            AcronymIgnore ignore = acronymIgnoreList.get(i);
            String exclude = ignore.getIgnoreWord();

            if (ignore.isRegex()) {

                isExcluded = RegexUtils.matchesWithTimeout(acronym, exclude, 1000);
            } else if (exclude.startsWith("*")) {
                // A pattern starting with '*' is treated as a suffix even if it also ends with
                // '*', so '*AB*' requires the acronym to end in 'AB'.
                isExcluded = acronym.endsWith(exclude.replace("*", ""));
            } else {
                if (exclude.endsWith("*")) {
                    isExcluded = acronym.startsWith(exclude.replace("*", ""));
                } else {
                    isExcluded = acronym.equals(exclude);
                }
            }
        }
        return isExcluded;
    }

    /**
     * Test to see if the matched acronym is appears as part of an item number, web address, etc
     *
     * @param m
     * @return True if the acronym seems valid, false otherwise
     */
    boolean isAcronymValid(Matcher m, String sentence, List<AcronymIgnore> acronymIgnoreList) {
        // Rejects a match that is on the ignore list, that sits beside a run of words with no
        // lower-case letters or commas on either side, or that follows a reference word from
        // precedingWordExclude without being wrapped directly in brackets.
        String acronym = m.group(1);
        String allPrecedingText = (sentence.substring(0, m.start())).trim();
        // Keeps at most the last eleven whitespace-separated tokens before the match, bounding the
        // text the later regexes scan.
        Matcher mpre = Pattern.compile("(\\S+\\s+){0,10}\\S*$").matcher(allPrecedingText);
        allPrecedingText = mpre.find() ? mpre.group() : allPrecedingText;

        // Drops one trailing non-letter, such as the '(' before a bracketed term, so the last word
        // is a real word.
        String precedingText = allPrecedingText.replaceFirst("(.*?)[^a-zA-Z]$", "$1");
        Matcher precedingWordMatch = theLastWord.matcher(precedingText);
        String precedingWord = precedingWordMatch.find() ? precedingWordMatch.group(1).toLowerCase() : "";

        String allSucceedingText = (sentence.substring(m.end())).trim();
        // Likewise drops one leading non-letter from the following text.
        String succeedingText = allSucceedingText.replaceFirst("^[^a-zA-Z](.*?)", "$1");

        boolean ignorePrecedingWord = false;
        // Example: 'see Section A2' gives the preceding word 'section', so A2 is rejected unless
        // the text directly around it reads '(A2)'.
        if (precedingWordExclude.contains(precedingWord)) {
            ignorePrecedingWord = !allPrecedingText.endsWith("(") || !allSucceedingText.startsWith(")");
        }
        // The preceding test fails for text ending in two tokens with no lower-case letters or
        // commas, such as an all-capitals heading 'GENERAL TERMS', and the succeeding test does
        // the same at the start, so capitalised headings are not read as acronyms.
        return !isAcronymExcluded(acronym, acronymIgnoreList)
                && !RegexUtils.matchesWithTimeout(precedingText, ".*?[^a-z,]+\\s[^a-z,]+$", 1000)
                && !RegexUtils.matchesWithTimeout(succeedingText, "^([^a-z,]+)\\s([^a-z,]+)(\\s|$).*?", 1000)
                && !ignorePrecedingWord;
    }

    public List<Acronym> getAcronymsForReport() {
        // Returns every defined entry, the earlier undefined usage linked to each by
        // checkDefinedAcronymRefs, and the entries from getUndefinedAcronyms, ordered by acronym
        // text and then document offset.
        List<Acronym> defined = getDefinedAcronyms();
        List<Acronym> definedAfterUse = defined.stream().map(Acronym::getDefinedAfterUse).filter(Objects::nonNull).toList();
        List<Acronym> reportAcronyms = new ArrayList<>();
        reportAcronyms.addAll(defined);
        reportAcronyms.addAll(definedAfterUse);
        reportAcronyms.addAll(getUndefinedAcronyms());
        sortAcronymsByPositionInDocument(reportAcronyms);
        return reportAcronyms;
    }

    public List<Acronym> getAcronymsWithIssuesForReport() {
        // Same shape, but keeps only problems: the linked earlier usages, defined entries that
        // have such a link or are flagged for multiple or repeated definitions, and undefined
        // entries.
        List<Acronym> defined = getDefinedAcronyms();
        List<Acronym> definedAfterUse = defined.stream().map(Acronym::getDefinedAfterUse).filter(Objects::nonNull).toList();
        List<Acronym> definedWithIssues = defined.stream().filter(acronym -> (acronym.getDefinedAfterUse() != null) || acronym.hasMultipleDefinitions() || acronym.hasRepeatedDefinitions()).toList();

        List<Acronym> reportAcronyms = new ArrayList<>();
        reportAcronyms.addAll(definedAfterUse);
        reportAcronyms.addAll(definedWithIssues);
        reportAcronyms.addAll(getUndefinedAcronyms());
        sortAcronymsByPositionInDocument(reportAcronyms);
        return reportAcronyms;
    }

    public List<Acronym> getDefinedAcronyms() {
        // Defined means a non-null definition; the order is that of the acronyms list.
        return acronyms.stream().filter(a -> a.getDefinition() != null).toList();
    }

    public List<Acronym> getUndefinedAcronyms() {
        // Keeps the first undefined entry for each acronym text that has no defined entry
        // anywhere, so later uses of a defined acronym are left out. Example: undefined ABC at 10,
        // XYZ at 20 and ABC at 40, with XYZ defined, gives only ABC at 10.
        List<Acronym> undefinedAcronyms = acronyms.stream().filter(a -> a.getDefinition() == null).toList();

        //remove undefined acronym if unique and acronym exists in defined list
        Set<String> uniqueAcronyms = undefinedAcronyms.stream().map(Acronym::getAcronym).collect(Collectors.toSet());
        List<String> definedAcronymStrings = getDefinedAcronyms().stream().map(Acronym::getAcronym).toList();
        definedAcronymStrings.forEach(uniqueAcronyms::remove);

        List<Acronym> undefinedUniqueAcronyms = new ArrayList<>();
        for (Acronym a : undefinedAcronyms) {
            if (uniqueAcronyms.remove(a.getAcronym())) {
                undefinedUniqueAcronyms.add(a);
            }
        }
        return undefinedUniqueAcronyms;
    }

    /**
     * Check if an acronym is used before its definition in the document
     */
    public void checkDefinedAcronymRefs() {
        // The TreeSet keyed on acronym text keeps the first defined entry for each text in list
        // order. For each of these, the first undefined entry in list order with a smaller
        // document offset is linked as defined-after-use and marked used before definition. This
        // must run after extraction, and the report getters rely on the link.
        Collection<Acronym> uniqueDefinedAcronyms = getDefinedAcronyms().stream().collect(Collectors.collectingAndThen(
                Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(Acronym::getAcronym))), ArrayList::new)
        );
        List<Acronym> otherAcronyms = acronyms.stream().filter(a -> a.getDefinition() == null).toList();
        for (Acronym a : uniqueDefinedAcronyms) {
            Optional<Acronym> preDefinition = otherAcronyms.stream().filter(acronym -> (acronym.getDocumentStart() < a.getDocumentStart()) && acronym.getAcronym().equals(a.getAcronym())).findFirst();
            if (preDefinition.isPresent()) {
                a.setDefinedAfterUse(preDefinition.get());
                preDefinition.get().setUsedBeforeDefinition(true);
            }
        }
    }

    public List<Definition> getDefinitionsForAcronym(Acronym acronym) {
        List<Acronym> definedAcronyms = getDefinedAcronyms();
        // Duplicates are removed using Definition's equals.
        return definedAcronyms
                .stream()
                .filter(a -> a.getDefinition() != null && a.getAcronym().equals(acronym.getAcronym()))
                .map(Acronym::getDefinition)
                .distinct()
                .toList();
    }

    /**
     * Multiple definitions (m) means an acronym with different definitions encountered twice.
     * Repeated definitions (r) means an acronym with the same definition encountered twice.
     */
    public void checkMultipleDefinedAcronyms() {
        // Compares definition content ignoring case. Two entries for 'API' reading 'Application
        // Programming Interface' and 'application programming interface' are both flagged
        // repeated, while a third reading 'Access Point Identifier' would flag all three as
        // multiple. A single defined entry gets neither flag.
        List<Acronym> definedAcronyms = getDefinedAcronyms();
        List<String> distinctAcronyms = definedAcronyms.stream().map(Acronym::getAcronym).distinct().toList();
        for (String acronym : distinctAcronyms) {
            List<Acronym> individualAcronymDefs = definedAcronyms.stream().filter(a -> a.getAcronym().equals(acronym)).toList();
            List<String> defs = individualAcronymDefs.stream().map(a -> a.getDefinition().getContent().toLowerCase()).distinct().toList();
            if (individualAcronymDefs.size() > 1) {
                for (Acronym dup : individualAcronymDefs) {
                    if (defs.size() > 1) {
                        dup.setMultipleDefinitions(true);
                    } else {
                        dup.setRepeatedDefinitions(true);
                    }
                }
            }
        }
    }

    public int getAcronymUsageCount(String acronym) {
        // Counts every entry with this exact text, defined or not.
        return (int) acronyms.stream().filter(a -> a.getAcronym().equals(acronym)).count();
    }

    public int getUndefinedCount() {
        // Counts unique undefined entries that are not flagged as used before definition.
        return (int) getUndefinedAcronyms().stream().filter(a -> !a.isUsedBeforeDefinition()).count();
    }

    public int getMultipleDefinitionsCount() {
        // Counts distinct acronym texts with at least one entry flagged for multiple definitions.
        return getDefinedAcronyms().stream().filter(Acronym::hasMultipleDefinitions).map(Acronym::getAcronym).collect(Collectors.toSet()).size();
    }

    public int getValidDefinitionsCount() {
        // Counts distinct texts among defined entries not flagged multiple;
        // checkMultipleDefinedAcronyms flags every entry of a text alike, so a text counts here or
        // in getMultipleDefinitionsCount, not both.
        List<Acronym> validDefs = getDefinedAcronyms().stream().filter(a -> !a.hasMultipleDefinitions()).toList();
        return validDefs.stream().map(Acronym::getAcronym).collect(Collectors.toSet()).size();
    }

    public int getUsedBeforeDefinitionCount() {
        // checkDefinedAcronymRefs flags at most one undefined entry per defined text, so this
        // counts the texts that have an earlier usage.
        return (int) acronyms.stream().filter(Acronym::isUsedBeforeDefinition).count();
    }

    private void sortAcronymsByPositionInDocument(List<Acronym> acronyms) {
        // Orders by acronym text first and by document offset only among equal texts.
        acronyms.sort(Comparator.comparing(Acronym::getAcronym).thenComparingInt(Acronym::getDocumentStart));
    }

    public List<Acronym> extractAcronyms(NextgenDocument nextgenDocument) throws Exception {
        // Builds the same inputs from an already parsed document: headings, symbols and paragraphs
        // come from the helper's Nextgen methods, with no repository lookup of the analysis.
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        String docRef = nextgenDocument.getName();
        FileTypeUtils.DocType docType = FileTypeUtils.getDocType(docRef);
        TermInstanceHelper helper = TermListManager.createTermInstanceHelper(docRef);
        DocHeadingMap headingMap = helper.getDocumentHeadingsNextgen(nextgenDocument, new DocHeadingMap());
        NodeList headings = headingMap.getHeadingList().getChildNodes();
        Map<String, String> symbols = helper.getMapOfSymbolsNextgen(nextgenDocument);
        List<ParagraphInfo> paragraphs = helper.getTermInstances(nextgenDocument);
        //use the plain text version of a paragraph where one is available
        paragraphs.stream().filter(p -> p.getPlainTextParagraph() != null).forEach(p -> p.setParagraph(p.getPlainTextParagraph()));

        return extractAcronymsFromParagraphs(workspaceId, paragraphs, helper, docType, headings, symbols);
    }

    private List<Acronym> extractAcronymsFromParagraphs(int workspaceId, List<ParagraphInfo> paragraphs,
                                                        TermInstanceHelper helper, FileTypeUtils.DocType docType, NodeList headings, Map<String, String> symbols) {
        // A candidate has two or more characters, starts upper case and ends upper case or with a
        // digit, and keeps an optional plural, possessive or comma suffix out of group 1; for
        // 'APIs', backtracking leaves 'API' in group 1 and 's' as the suffix.
        Pattern acronymPattern = Pattern.compile("([A-Z][A-Za-z0-9&|/-]*[A-Z0-9])(s|es|'s|,)?\\b");
        // Same shape wrapped in parentheses, so m.start() is the '(' and the acronym begins one
        // character later.
        Pattern bracketAcronymPattern = Pattern.compile("\\(([A-Z][A-Za-z0-9&|/-]*[A-Z0-9])(s|es|'s|,)?\\)");
        // Matches a bracketed phrase that begins after exactly one whitespace character, as in
        // 'API (Application Programming Interface)'.
        Pattern bracketDefinitionPattern = Pattern.compile("^\\s\\((.*?)\\)");

        // Read once per extraction and reused for every match.
        AcronymIgnoreList acronymIgnoreList = acronymIgnoreListRepository.getAcronymIgnoreList(workspaceId);

        // Running offset of the current paragraph from the document start: the sum of earlier
        // paragraph lengths.
        int documentStart = 0;

        for (ParagraphInfo paragraphInfo : paragraphs) {
            String p = paragraphInfo.getParagraph();
            String location = "";
            // Location text depends on type: heading path for Word, page number for PDF, paragraph
            // name and sheet for Excel; other types keep an empty location.
            if (docType == FileTypeUtils.DocType.Word) {
                location = String.join(", ", helper.getParagraphHeadingInfo(headings, symbols, paragraphInfo.paragraphIndex));
            } else if (docType == FileTypeUtils.DocType.PDF) {
                location = "Page " + paragraphInfo.getPageNo();
            } else if (docType == FileTypeUtils.DocType.Excel) {
                String sheetName = String.join(", ", helper.getParagraphHeadingInfo(headings, symbols, paragraphInfo.paragraphIndex));
                location = paragraphInfo.paragraphName + " " + sheetName;
            }

            int paragraphStart = 0;
            int searchFrom = 0;
            // The split drops the whitespace between sentences, so each s holds sentence text
            // only.
            for (String s : p.split(sentenceSplit.pattern())) {
                // Searching from the end of the previous sentence keeps a repeated sentence from
                // resolving to its earlier copy. Offsets cannot be summed from lengths because the
                // split drops the whitespace between sentences.
                paragraphStart = p.indexOf(s, searchFrom);
                searchFrom = paragraphStart + s.length();

                // Exclude the sentence from being checked if it contains just a Page N number
                if (!RegexUtils.matchesIgnoreTimeout(s, "[^a-z]*((P|p)age)?[^a-z]*(of)?[^a-z]*", 1000)) {
                    // Computed per sentence because the spans are offsets within s.
                    List<AbstractMap.SimpleEntry<Integer, Integer>> excludedLocations = getMatches(s, emailPattern, urlPattern);

                    /*
                     * Bracketed acronyms
                     */
                    Matcher m = bracketAcronymPattern.matcher(s);
                    // The bracketed pass runs first and always searches for a definition, with
                    // isAcronymInBrackets true so lower-case phrases count.
                    while (m.find()) {
                        String acronym = m.group(1);
                        if (!isAcronymWithin(excludedLocations, m) && isAcronymValid(m, s, acronymIgnoreList.getIgnoreList())) {
                            Definition definition = findAcronymDefinition(paragraphInfo, documentStart, paragraphStart, m, s, true);
                            if (definition != null) {
                                // Offsets add one to skip the '(' so they line up with where the
                                // plain pattern finds the same letters, letting the plain pass see
                                // that offset as taken. Example: documentStart 120, paragraphStart
                                // 40 and '(' at 15 store 176.
                                acronyms.add(new Acronym(paragraphInfo, documentStart + paragraphStart + m.start() + 1, paragraphStart + m.start() + 1, m.start() + 1, acronym, definition, s, location));
                            } else if (acronym.length() < 8) {
                                // Undefined occurrences are kept only when shorter than eight
                                // characters, which drops long capitalised words such as
                                // 'OVERVIEW'.
                                acronyms.add(new Acronym(paragraphInfo, documentStart + paragraphStart + m.start() + 1, paragraphStart + m.start() + 1, m.start() + 1, acronym, null, s, location));
                            }
                        }
                    }

                    m = acronymPattern.matcher(s);
                    while (m.find()) {
                        String acronym = m.group(1);
                        // Skips a match whose document offset is already stored, which is how
                        // entries from the bracketed pass avoid being added twice.
                        if (!isAcronymWithin(excludedLocations, m)
                                && !acronyms.stream().map(Acronym::getDocumentStart).toList().contains(documentStart + paragraphStart + m.start())
                                && isAcronymValid(m, s, acronymIgnoreList.getIgnoreList())) {

                            String succeedingText = s.substring(m.end());
                            Matcher defMatcher = bracketDefinitionPattern.matcher(succeedingText);
                            // A bracketed phrase right after the acronym is the only candidate
                            // here: its words are split on single whitespace and passed to the
                            // strict check with brackets false, so at least one upper-case letter
                            // is needed.
                            if (defMatcher.find()) {
                                String[] words = defMatcher.group(1).split("\\s", -1);
                                Definition definition = new Definition(paragraphInfo.getParagraphIndex(), succeedingText, words, 0, words.length - 1, documentStart, paragraphStart, m.end());
                                if (checkAcronymDefinition(acronym, definition.getWords(), false)) {
                                    acronyms.add(new Acronym(paragraphInfo, documentStart + paragraphStart + m.start(), paragraphStart + m.start(), m.start(), acronym, definition, s, location));
                                } else if (acronym.length() < 8) {
                                    acronyms.add(new Acronym(paragraphInfo, documentStart + paragraphStart + m.start(), paragraphStart + m.start(), m.start(), acronym, null, s, location));
                                }
                            } else {

                                //Check if a definition has already been found
                                Optional<Acronym> existingDefinition = getDefinedAcronyms().stream().filter(a -> a.getAcronym().equals(acronym)).findFirst();

                                //No bracketed definition, so search the surrounding words for one
                                Definition definition = (existingDefinition.isPresent()) ? null : findAcronymDefinition(paragraphInfo, documentStart, paragraphStart, m, s, false);
                                // Once an acronym has a defined entry, later plain occurrences
                                // skip the search and are stored with a null definition as usages,
                                // if short enough.
                                if (definition != null) {
                                    acronyms.add(new Acronym(paragraphInfo, documentStart + paragraphStart + m.start(), paragraphStart + m.start(), m.start(), acronym, definition, s, location));
                                } else if (acronym.length() < 8) {
                                    acronyms.add(new Acronym(paragraphInfo, documentStart + paragraphStart + m.start(), paragraphStart + m.start(), m.start(), acronym, null, s, location));
                                }
                            }
                        }
                    }
                }
            }
            // Advances by the full paragraph length, so documentStart values are comparable across
            // paragraphs and drive the before-or-after test in checkDefinedAcronymRefs.
            documentStart += paragraphInfo.paragraph.length();
        }
        // Both checks need the complete list, so they run once after every paragraph is done.
        checkDefinedAcronymRefs();
        checkMultipleDefinedAcronyms();
        // Returns a new linked list sorted by acronym text; the sort is stable, so equal texts
        // keep their discovery order, and the acronyms field itself stays unsorted.
        return acronyms.stream().sorted(Comparator.comparing(Acronym::getAcronym)).collect(Collectors.toCollection(LinkedList::new));
    }
}
