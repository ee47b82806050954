/*
 * Turns a sentence and its analysis nodes (DOM elements with start and end offsets) into HTML in
 * which each finding is wrapped in a styled span, with subclasses supplying tags, colours and hint
 * texts through abstract hooks. On the main markupTerms path, nodes are sorted shortest first and
 * each one claims only characters that no earlier node took. A node broken up by claimed
 * characters becomes several spans, and the sentence is then rebuilt character by character with
 * escaped text, tags and spacers. Alongside the HTML the path gathers distinct plain hints, one
 * legend entry per node, and per-character start and end tag arrays, all returned in a
 * HighlightedSentence. markupTerms2 is a separate string-splicing path that flattens a start-keyed
 * map of nodes and inserts spans from the rightmost term leftwards.
 */
package com.calvitra.terms;

import com.calvitra.plainlanguage.PlainLanguageStats;
import com.calvitra.properties.ThresholdSettings;
import com.calvitra.utils.CommonUtils;
import com.calvitra.utils.XMLUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

@Slf4j
public abstract class SentenceHighlighter {

    /**
     * Attribute names and string pieces used to read node offsets and to build the
     * data-term-id='…' attribute on emitted spans.
     */
    public final static String START_ATTRIBUTE = "start";
    public final static String SPAN = "span";
    public final static String DATA_TERM_ID = "data-term-id";
    public final static String EQUAL = "=";
    public final static String QUOTE = "'";
    /**
     * Field initialisers run before any subclass constructor body. plainLanguageStats is built
     * here from a fresh ThresholdSettings and decides which word counts are very long for
     * getLegendHint and the subclass hooks.
     */
    protected Locale locale = Locale.getDefault();
    protected ThresholdSettings settings = new ThresholdSettings();
    protected PlainLanguageStats plainLanguageStats = new PlainLanguageStats(settings);

    /**
     * Subclass hooks: markStartTerm and markEndTerm give the opening and closing tags of one span,
     * and markInterTermSpacer gives text placed between two neighbouring spans. The getTerm
     * methods derive the colour, background, plain hint and HTML hint from an analysis node.
     */
    abstract String markStartTerm(TermInstanceMap mapEntry, String hint);

    abstract String markEndTerm(TermInstanceMap mapEntry);

    abstract String markInterTermSpacer(TermInstanceMap mapEntry, TermInstanceMap previousEntry);

    abstract String getTermColour(Node nounNode);

    abstract String getTermBackgroundColour(Node nounNode);

    abstract String getTermHint(Node nounNode);

    abstract String getTermHintHTML(Node nounNode);

    /**
     * Public entry point. The list passed in is reordered in place by the sort in
     * manageOverlappingTerms2, and a null or empty ignoreList ignores nothing.
     */
    public final HighlightedSentence markupTerms(String originalSentence, ArrayList<Node> termsToMarkup, List<String> ignoreList) {
        return manageOverlappingTerms2(termsToMarkup, originalSentence, ignoreList);
    }

    /**
     * Splices markup into the sentence string from the rightmost flattened entry to the leftmost,
     * the order given by the reverse-ordered map from manageOverlappingTerms. Working right to
     * left means inserted tags never shift the offsets of entries still waiting. Each pass
     * rebuilds the whole string as prefix, span, optional spacer and suffix.
     */
    public String markupTerms2(String originalSentence, TreeMap<Integer, Node> termsToMarkup) {
        String sentence = originalSentence;
        // Starts at -1 so the first pass counts as 0; it tells the first (rightmost) pass and the
        // last (leftmost) pass apart.
        int occurrences = -1;
        TermInstanceMap previousEntry = null;
        Map<Integer, TermInstanceMap> flattenedTermInstances = manageOverlappingTerms(termsToMarkup, originalSentence);

        for (Map.Entry<Integer, TermInstanceMap> entry : flattenedTermInstances.entrySet()) {
            occurrences++;
            int start = entry.getKey();
            TermInstanceMap mapEntry = entry.getValue();
            // Hint attribute text for markStartTerm, empty when the entry has no hint.
            String hint = (mapEntry.hint != null && !mapEntry.hint.isEmpty() ? "ext:qtip=\"" + StringEscapeUtils.escapeHtml4( mapEntry.hint ) + "\"" : "");
            int end = mapEntry.end;
            // Only the last pass escapes the text before its term; escaping that raw prefix
            // earlier would change its length and shift the offsets later passes cut at. Likewise
            // only the first pass escapes the text after its term, since later suffixes already
            // contain inserted tags. With a single entry, both happen on the same pass.
            StringBuilder newSentence = new StringBuilder();
            // Append text before start of term we want to mark up, escaping HTML unless it is the term we want to mark up
            if (occurrences + 1 == flattenedTermInstances.size())
                newSentence.append(StringEscapeUtils.escapeHtml4(sentence.substring(0, start)));
            else
                newSentence.append(sentence, 0, start);
            String openTag = markStartTerm(mapEntry, hint);
            String closeTag = markEndTerm(mapEntry);
            newSentence.append(openTag);
            newSentence.append(StringEscapeUtils.escapeHtml4(mapEntry.text));
            newSentence.append(closeTag);
            // The spacer follows a term ending in a full stop when the entry processed just
            // before, which lies to its right, has the same colour.
            if (previousEntry != null && mapEntry.text.endsWith(".") && previousEntry.colour.equals(mapEntry.colour)) {
                newSentence.append(markInterTermSpacer(mapEntry, previousEntry));
            }
            // Append rest of sentence, escaping HTML
            if (occurrences == 0)
                newSentence.append(StringEscapeUtils.escapeHtml4(sentence.substring(end)));
            else
                newSentence.append(sentence.substring(end));

            // Kept for the colour comparison on the next pass, which handles the entry further
            // left.
            previousEntry = mapEntry;
            sentence = newSentence.toString();
        }
        return sentence;
    }

    /**
     * Flattens start-keyed nodes into entries keyed by start in descending order, each with colour
     * red, an empty background and an empty hint; entry ends here are exclusive, like the node's
     * end attribute. Nodes are handled in ascending start order, and each is checked against the
     * entries made so far.
     */
    protected Map<Integer, TermInstanceMap> manageOverlappingTerms(TreeMap<Integer, Node> termInstances, String paragraph) {

        Map<Integer, TermInstanceMap> returnMap = new TreeMap<>(Collections.reverseOrder());
        for (Map.Entry<Integer, Node> termInstanceEntry : termInstances.entrySet()) {
            int start = termInstanceEntry.getKey();
            Node nounNode = termInstanceEntry.getValue();
            int end = Integer.parseInt(nounNode.getAttributes().getNamedItem("end").getTextContent());
            String hint = "";
            String colour = "red";
            String backgroundColour = "";
            int highestEnd = -1;
            int highestStart = -1;
            // An entry overlaps when its start < end and its end > start, and the largest
            // overlapping end is kept with its start. Example: with an entry [0,10) present, a
            // node with start 5 and end 15 overlaps because 0 < 15 and 10 > 5, so highestEnd
            // becomes 10 and highestStart 0.
            for (Map.Entry<Integer, TermInstanceMap> returnMapEntry : returnMap.entrySet()) {
                int newMapStart = returnMapEntry.getKey();
                if (newMapStart < end && returnMapEntry.getValue().end > start) {
                    int newMapEnd = returnMapEntry.getValue().end;
                    if (newMapEnd > highestEnd) {
                        highestEnd = newMapEnd;
                        highestStart = newMapStart;
                    }
                }
                // Lowers highestStart to any entry that begins before it and still ends after this
                // node's start.
                if (newMapStart < highestStart && returnMapEntry.getValue().end > start)
                    highestStart = newMapStart;
            }

            // With no overlap the entry spans the node's full range; start 4 and end 9 give the
            // text paragraph.substring(4, 9).
            if (highestStart == -1) { // no overlaps
                TermInstanceMap newEntry = new TermInstanceMap();
                newEntry.start = start;
                newEntry.end = end;
                newEntry.text = paragraph.substring(start, end);
                newEntry.colour = colour;
                newEntry.backgroundColour = backgroundColour;
                newEntry.hint = hint;
                returnMap.put(start, newEntry);
            } else {
                // With an overlap, the node's own entry is cut to end at highestStart - 1, and a
                // second entry may be added starting at highestEnd.
                TermInstanceMap newEntry = new TermInstanceMap();
                newEntry.start = start;
                newEntry.colour = colour;
                newEntry.backgroundColour = backgroundColour;
                newEntry.end = highestStart - 1;
                newEntry.text = paragraph.substring(start, newEntry.end);
                newEntry.hint = hint;
                returnMap.put(start, newEntry);
                // When the node ends exactly where the overlapped entry does, and not at the
                // paragraph's end, a one-character entry holding a space is put at highestEnd with
                // end + 1 as its end. Otherwise, a node reaching past highestEnd gets a tail entry
                // covering highestEnd to end.
                if (highestEnd == end && end != paragraph.length()) {// Ends at same place so add a space
                    TermInstanceMap newEntry2 = new TermInstanceMap();
                    newEntry2.end = end + 1;
                    newEntry2.text = " ";
                    newEntry2.start = highestEnd;
                    newEntry2.colour = colour;
                    newEntry2.backgroundColour = backgroundColour;
                    newEntry2.hint = hint;
                    returnMap.put(newEntry2.start, newEntry2);
                } else if (end > highestEnd) {
                    TermInstanceMap newEntry2 = new TermInstanceMap();
                    newEntry2.end = end;
                    newEntry2.text = paragraph.substring(highestEnd, end);
                    newEntry2.start = highestEnd;
                    newEntry2.colour = colour;
                    newEntry2.backgroundColour = backgroundColour;
                    newEntry2.hint = hint;
                    returnMap.put(newEntry2.start, newEntry2);
                }
            }
        }
        return returnMap;

    }

    /**
     * Builds the highlighted HTML by character ownership. Nodes are sorted by span length,
     * shortest first, and each claims only the characters in [start, end) that no earlier node
     * claimed. A run of claimed characters inside its range splits the node into separate
     * TermInstanceMap segments. Each segment is published as startTags[first] and endTags[last],
     * with last an inclusive index unlike the exclusive end attribute. The sentence is then
     * rebuilt from these arrays.
     */
    private HighlightedSentence manageOverlappingTerms2(List<Node> analysisNodes, String sentence, List<String> ignoreList) {
        int mapEntryCount = 0;
        // One slot per character, holding the segment that opens or closes at that index; each
        // character is claimed by at most one segment, so two segments never share a slot.
        TermInstanceMap[] startTags = new TermInstanceMap[sentence.length()];
        TermInstanceMap[] endTags = new TermInstanceMap[sentence.length()];
        boolean[] isTaggedInSentence = new boolean[sentence.length()]; // True for characters already covered by a tag.
        // Distinct plain hints, each followed by a newline.
        StringBuilder hints = new StringBuilder();
        sortNodesByIndexInSentence(analysisNodes);
        SentenceSuggestion suggestions = createSentenceSuggestion();
        // Nodes that have already contributed a legend entry, so each node adds at most one issue
        // to suggestions.
        List<Node> previousNodes = new ArrayList<>();

        for (Node analysisNode : analysisNodes) {
            int start = Integer.parseInt(analysisNode.getAttributes().getNamedItem(START_ATTRIBUTE).getTextContent());
            int end = Integer.parseInt(analysisNode.getAttributes().getNamedItem("end").getTextContent());
            int startTagIndex = -1;
            int endTagIndex = -1;

            // Skips nodes with negative offsets, an end past the sentence, or text matching an
            // ignore-list entry ignoring case. An end equal to the sentence length is allowed
            // because end is exclusive.
            if (start < 0 || end < 0 || isTaggedInSentence.length < end || ignoreListContainsTerm(ignoreList, sentence.substring(start, end))) {
                continue;
            }

            // The id is the CDATA text of the node's first Id child.
            String termId = XMLUtils.getCDataText(((Element) analysisNode).getElementsByTagName("Id").item(0));

            // Any published segment starting at this same index belongs to a node handled earlier,
            // which is no longer than this one. It records this node's id so that its span lists
            // every term beginning there.
            collectOverlappingTerms(startTags, start, termId);

            //Seek node start index that is NOT already tagged.
            for (int i = start; i < end; i++) {
                if (!isTaggedInSentence[i]) {
                    startTagIndex = i;
                    break;
                }
            }

            //If node term start index not already tagged then tag it.
            if (startTagIndex != -1) {

                // Reached only when some character in the range was free. A node whose whole range
                // is already claimed is dropped with no span, hint or legend entry.
                isTaggedInSentence[startTagIndex] = true;
                TermInstanceMap newEntry = new TermInstanceMap();
                // mapEntryCount numbers segments from 1 in creation order, and markStartTerm
                // places that number in the tag.
                mapEntryCount++;
                newEntry.start = startTagIndex;
                newEntry.colour = getTermColour(analysisNode);
                newEntry.backgroundColour = getTermBackgroundColour(analysisNode);
                newEntry.hint = getTermHint(analysisNode);
                newEntry.webhint = getTermHintHTML(analysisNode);
                newEntry.mapEntryNumber = mapEntryCount;
                newEntry.fullText = termId;
                // The first segment lists its own term id; collectOverlappingTerms may add further
                // ids to it later.
                newEntry.getOverlappingTerms().add(newEntry.fullText);
                String formathint = (newEntry.hint != null && !newEntry.hint.isEmpty() ? "ext:qtip=\"" + StringEscapeUtils.escapeHtml4( newEntry.hint ) + "\"" : "");
                // indexOf is a substring test, so a hint already present anywhere in the collected
                // text is not appended again.
                if (!formathint.isEmpty() && hints.indexOf(newEntry.hint) == -1) {
                    hints.append(newEntry.hint).append("\n");
                }

                if (!previousNodes.contains(analysisNode)) {
                    LegendHint hint = getLegendHint(analysisNode);
                    suggestions.addIssue(hint);
                    previousNodes.add(analysisNode);
                }

                // True while the current segment has a start but no end yet.
                boolean startTagOpen = true; //False after term start tag finaly published to array.

                //Tag any non-tagged term chars starting after that start index and ending before the term end index.
                for (int i = (newEntry.start + 1); i < end; i++) {
                    // Example: for node [2,8) with characters 4 and 5 already claimed, a segment
                    // starts at 2 and claims 3, then closes at 3 on meeting 4. The scan passes 5,
                    // opens a new segment at 6, claims 7 and closes it at 7 because 7 is end - 1,
                    // giving two spans, 2..3 and 6..7.
                    try{
                        // A claimed character ends the open segment at the previous index; further
                        // claimed characters while no segment is open change nothing.
                        if (isTaggedInSentence[i]) {
                            //If this is the end of tag set and end TermInstanceMap.
                            if (startTagOpen) {
                                //Flag start tag to closed.
                                startTagOpen = false;

                                //Set end index of current mark up
                                endTagIndex = i - 1;

                                //Set end and text hint on Term instance map so it is added to arrays.
                                newEntry.end = endTagIndex;
                                // endTagIndex is inclusive, hence the + 1 for substring.
                                newEntry.text = sentence.substring(newEntry.start, endTagIndex + 1);
                                newEntry.startTag = markStartTerm(newEntry, newEntry.hint);
                                newEntry.endTag = markEndTerm(newEntry);

                                //Add to arrays.
                                startTags[newEntry.start] = newEntry;
                                endTags[endTagIndex] = newEntry;
                            }

                        } else {
                            //If this is a new start tag index add a start TermInstanceMap.
                            if (!startTagOpen) {
                                startTagOpen = true;
                                // A free character after a closed segment starts a new segment for
                                // the same node, with its own entry number and tags.
                                newEntry = new TermInstanceMap();
                                mapEntryCount++;
                                newEntry.start = i;
                                newEntry.colour = getTermColour(analysisNode);
                                newEntry.backgroundColour = getTermBackgroundColour(analysisNode);
                                newEntry.hint = getTermHint(analysisNode);
                                newEntry.webhint = getTermHintHTML(analysisNode);
                                newEntry.mapEntryNumber = mapEntryCount;
                                newEntry.fullText = XMLUtils.getCDataText(((Element) analysisNode)
                                        .getElementsByTagName("Id").item(0));
                                formathint = (newEntry.hint != null && !newEntry.hint.isEmpty() ? "ext:qtip=\"" + StringEscapeUtils.escapeHtml4( newEntry.hint ) + "\"" : "");
                                if (!formathint.isEmpty() && hints.indexOf(newEntry.hint) == -1) {
                                    hints.append(newEntry.hint).append("\n");
                                }

                                if (!previousNodes.contains(analysisNode)) {
                                    LegendHint hint = getLegendHint(analysisNode);
                                    suggestions.addIssue(hint);
                                    previousNodes.add(analysisNode);
                                }
                            }
                            // Claims the character, which happens for every free character whether
                            // or not it opened a segment.
                            isTaggedInSentence[i] = true;
                        }

                    }catch(NullPointerException ex){
                        // A NullPointerException in this step is logged, and the end-of-range
                        // check below still runs for this character.
                        log.error("Problem highlighting sentence {}", CommonUtils.getStackTrace(ex));
                    }
                    //If this is the last char of the term then flag start tag to closed.
                    if (i == (end - 1) && startTagOpen) {
                        endTagIndex = i;
                        newEntry.end = endTagIndex;
                        newEntry.text = sentence.substring(newEntry.start, endTagIndex + 1);
                        newEntry.startTag = markStartTerm(newEntry, newEntry.hint);
                        newEntry.endTag = markEndTerm(newEntry);

                        startTags[newEntry.start] = newEntry;
                        endTags[endTagIndex] = newEntry;

                        startTagOpen = false;
                    }

                }

                // If still a single tag item then publish to arrays.
                if (startTagOpen && end == (newEntry.start + 1)) {
                    // Covers a segment whose start is the range's last character, so the loop
                    // above never ran. Example: node [3,6) with 3 and 4 claimed starts at 5, and 6
                    // == 5 + 1, so the one-character segment 5..5 is published.
                    newEntry.end = end - 1;
                    newEntry.text = sentence.substring(newEntry.start, end);
                    newEntry.startTag = markStartTerm(newEntry, newEntry.hint);
                    newEntry.endTag = markEndTerm(newEntry);

                    startTags[newEntry.start] = newEntry;
                    endTags[newEntry.end] = newEntry;
                }

            }
        }

        // Collate all results for return.
        StringBuilder formattedString = new StringBuilder();
        // Rebuilds the sentence one character at a time: spacer and opening tag before the
        // character, then the character HTML-escaped on its own, then any closing tag.
        for (int i = 0; i < sentence.length(); i++) {
            if (startTags[i] != null) {
                // A segment ending two characters back, with one character between, counts as the
                // neighbour for the spacer; for example, one segment ending at 10 and another
                // starting at 12.
                if (i > 1 && endTags[i - 2] != null) {
                    formattedString.append(markInterTermSpacer(startTags[i], endTags[i - 2]));
                }
                formattedString.append(enrichSpanWithDataTermIds(startTags[i]));
            }
            formattedString.append(StringEscapeUtils.escapeHtml4(sentence.substring(i, i + 1)));
            if (endTags[i] != null) {
                formattedString.append(endTags[i].endTag);
            }
        }
        // The arrays are returned as they are, so callers see the same segment objects used to
        // build the HTML.
        return new HighlightedSentence(formattedString.toString(), hints.toString(), suggestions, sentence, startTags, endTags);
    }

    /**
     * Scans every slot, so each call costs one pass over the sentence length.
     */
    private static void collectOverlappingTerms(TermInstanceMap[] startTags, int start, String id) {
        Arrays.stream(startTags)
                .filter(Objects::nonNull)
                .filter(startTag -> startTag.start == start)
                .forEach(startTag -> startTag.getOverlappingTerms().add(id));
    }

    /**
     * Inserts data-term-id with the comma-joined ids right after the first occurrence of the word
     * span in the start tag. For example, ids T1 and T2 turn <span qtipId:1 ...> into <span
     * data-term-id='T1,T2' qtipId:1 ...>. With no ids, the tag is returned unchanged.
     */
    private static String enrichSpanWithDataTermIds(TermInstanceMap startTag) {
        String commaSeparatedStringOfTerms = String.join(",", startTag.getOverlappingTerms());
        if (StringUtils.isEmpty(commaSeparatedStringOfTerms)) {
            return startTag.startTag;
        }

        return startTag.startTag.replaceFirst(SPAN, SPAN + " " + DATA_TERM_ID + EQUAL + QUOTE + commaSeparatedStringOfTerms + QUOTE);
    }

    /**
     * A null or empty list matches nothing; otherwise any entry equal to the term ignoring case
     * matches.
     */
    private static boolean ignoreListContainsTerm(List<String> ignoreList, String term) {
        return !CollectionUtils.isEmpty(ignoreList) && ignoreList.stream().anyMatch(termToIgnore -> termToIgnore.equalsIgnoreCase(term));
    }

    /**
     * A non-empty noun or verb attribute sets that field and uses the node name as hintType. A
     * node named after the long-sentence metric also reads its word count, and switches hintType
     * to the very-long metric name when plainLanguageStats counts it as very long. DOM
     * getAttribute gives an empty string for an absent attribute, so the isEmpty checks also cover
     * missing ones.
     */
    @NotNull
    private LegendHint getLegendHint(Node analysisNode) {
        LegendHint hint = new LegendHint();
        String noun = ((Element) analysisNode).getAttribute("noun");
        if (!noun.isEmpty()) {
            hint.noun = noun;
            hint.hintType = analysisNode.getNodeName();
        }
        String verb = ((Element) analysisNode).getAttribute("verb");
        if (!verb.isEmpty()) {
            hint.verb = verb;
            hint.hintType = analysisNode.getNodeName();
        }
        if (analysisNode.getNodeName().equals(PlainLanguageStats.Metric.LONG_SENTENCE.getMetricName())) {
            hint.wordCount = Integer.parseInt(((Element) analysisNode).getAttribute("length"));
            if (plainLanguageStats.isVeryLongSentence(hint.wordCount))
                hint.hintType = PlainLanguageStats.Metric.VERY_LONG_SENTENCE.getMetricName();
            else
                hint.hintType = analysisNode.getNodeName();
        }
        return hint;
    }

    /**
     * Orders nodes by span length end - start, shortest first. List.sort is stable, so nodes of
     * equal length keep their incoming order. Offsets are parsed again on every comparison.
     */
    private static void sortNodesByIndexInSentence(List<Node> termInstances) {

        termInstances.sort((entry, entry1) -> {
            int end1 = Integer.parseInt(entry.getAttributes().getNamedItem("end").getTextContent());
            int start1 = Integer.parseInt(entry.getAttributes().getNamedItem(START_ATTRIBUTE).getTextContent());
            int end2 = Integer.parseInt(entry1.getAttributes().getNamedItem("end").getTextContent());
            int start2 = Integer.parseInt(entry1.getAttributes().getNamedItem(START_ATTRIBUTE).getTextContent());
            int range = end1 - start1;
            int range2 = end2 - start2;

            return Integer.compare(range, range2);
        });

    }

    /**
     * Default factory without a locale; PlainLanguageHighlighter overrides it to pass its own
     * locale.
     */
    protected SentenceSuggestion createSentenceSuggestion() {
        return new SentenceSuggestion();
    }

    /**
     * Result of markupTerms: the HTML in sentence, the newline-separated distinct hints, the
     * legend suggestions, the unmodified input and the per-character segment arrays. As a
     * non-static inner class, each instance also holds a reference to the highlighter that made
     * it.
     */
    public class HighlightedSentence {
        public String sentence;
        public String hints;
        public SentenceSuggestion suggestions;
        public String originalSentence;
        public TermInstanceMap[] startTags;
        public TermInstanceMap[] endTags;

        public HighlightedSentence(String sentence, String hints, SentenceSuggestion suggestions, String originalSentence, TermInstanceMap[] startTags, TermInstanceMap[] endTags) {
            this.sentence = sentence;
            this.hints = hints;
            this.suggestions = suggestions;
            this.originalSentence = originalSentence;
            this.startTags = startTags;
            this.endTags = endTags;
        }
    }

}
