/*
 * Builds styled rich-text values (ComplexString) for Excel report cells by splitting text into
 * segments, each with a font, for search hits, comparison diffs, dictionary terms and readability
 * issues. Each highlight entry point first turns its source (paragraph tags, a diff index map or a
 * term set) into start/end regions, then walks them left to right. Text between regions goes out
 * in a default font and each region in a highlight font. Readability tags can nest or overlap, so
 * they are kept in a sorted TreeMap and rendered by a recursive pass that shares one list
 * iterator. The class also joins per-paragraph rich strings with a separator and derives a status
 * label for compared table rows.
 */
package com.calvitra.report.excel.utils;

import com.calvitra.dictionary.dto.DictionaryTerm;
import com.calvitra.report.excel.model.components.report_table.elements.inline.CompareElement;
import com.calvitra.report.excel.model.components.report_table.elements.table.CompareTableCellElement;
import com.calvitra.report.excel.model.components.report_table.elements.table.CompareTableRowElement;
import com.calvitra.report.excel.model.content.cell.impl.ComplexString;
import com.calvitra.report.excel.model.content.cell.impl.SimpleString;
import com.calvitra.report.excel.style.ExcelColor;
import com.calvitra.report.excel.style.ExcelStylesEnum;
import com.calvitra.report.excel.style.ExcelStylesEnum.Font;
import com.calvitra.terms.CompareContent;
import com.calvitra.terms.ComparedParagraphInfo;
import com.calvitra.terms.ParagraphInfo;
import com.calvitra.terms.RowStatus;
import com.calvitra.terms.TermInstanceMap;

import jakarta.validation.constraints.NotNull;

import java.awt.Point;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

public class ExcelHelper {

    /**
     * Private so the class is never instantiated; every member is used through static calls.
     */
    private ExcelHelper(){

    }
    /**
     * 32767 is the Excel limit on characters in one cell.
     */
    public static final int MAX_CELL_LENGTH = 32767;

    /**
     * Helper class for readability mapping. Used to handle overlapping indexes with different fonts
     */

    protected static class ReadabilityPoint implements Comparable<ReadabilityPoint> {
       /**
        * Start index of the highlighted range, inclusive.
        */
       int x;
       /**
        * End index, exclusive; callers already add 1 to the tag's inclusive end before storing it
        * here.
        */
       int y;

       public ReadabilityPoint(int x, int y){
           this.x = x;
           this.y = y;
       }

        @Override
        public int compareTo(ReadabilityPoint o) {
            // Ordering uses the start index, then the end index in descending order, so a longer
            // range sorts before a shorter one with the same start and both stay separate keys.
            return x == o.x ? Integer.compare(o.y, y) : x- o.x;
        }

    }

    /**
     * Method that searches for and returns the ReadabilityPoint that lies within a given range
     * @param location (Point) a range that must be checked against each ReadabilityPoint
     * @param colorRegions (Map) a map with ReadabilityPoints (the colourful readability issues) as keys
     * @return 1) the first ReadabilityPoint that lies within the given range
     *         2) null if no such ReadabilityPoint exists
     */

    public static ReadabilityPoint getOverLappingPoint(Point location, Map<ReadabilityPoint, ExcelStylesEnum.Font> colorRegions) {
        // For loop to cycle through all points of colored readability issues
        for (ReadabilityPoint nextLocation : colorRegions.keySet()) {
            // Checks if the ReadabilityPoint is contained in the range
            if (nextLocation.x >= location.x && nextLocation.y <= location.y) {
                // The TreeMap passed in iterates by ascending start, so this returns the
                // earliest-starting contained range, and for equal starts the longer one.
                return nextLocation;
            }
        }
        return null;
    }

    public static boolean ifContentHasDiffs(CompareContent compareContent) {
        return !compareContent.getDiffIndexes().isEmpty();
    }

    /**
     * Regions come from the paragraph's start tags in tag order, each paired with its background
     * colour, which becomes the colour of that highlighted segment.
     */
    public static ComplexString highlightHit(ParagraphInfo paragraphInfo, Font highlightFont, Font defaultFont) {
        Map<Point, String> colorRegions = extractColorRegions(paragraphInfo);
        return getComplexStringHitSeparated(paragraphInfo.plainTextParagraph,highlightFont,defaultFont,colorRegions);
    }

    /**
     * Every diff range is highlighted in red, whatever kind of change it marks.
     */
    public static ComplexString highlightCompared(CompareContent compareContent, Font highlightFont, Font defaultFont) {
        Map<Point, String> colorRegions = extractComparedColorRegions(compareContent);
        return getComplexStringCompareSeparated(compareContent.getContent(),highlightFont,defaultFont,colorRegions);
    }

    public static ComplexString highlightDictionaryTermHits(String sentence, Set<DictionaryTerm> terms, Font highlightFont, Font defaultFont) {
        Map<Point, String> colorRegionsWithColour = extractColourRegionsFromDictionaryTerms(sentence, terms);
        return getComplexStringHitSeparated(sentence,highlightFont,defaultFont,colorRegionsWithColour);
    }

    /**
     * The regions map is iterated in insertion order, so regions are expected in ascending start
     * order and without overlap: the gap before a region is filled only when the region starts
     * after currentIndex. Example: sentence "the tax rate" with region (4,7)->"red" yields "the "
     * in the default font, "tax" in the highlight font with red, and " rate" in the default font.
     */
    private static ComplexString getComplexStringHitSeparated(String sentence, Font highlightFont, Font defaultFont, Map<Point, String> colorRegions) {
        ComplexString complexString = new ComplexString();
        if (MapUtils.isEmpty(colorRegions)) {
            complexString.append(sentence, defaultFont);
            return complexString;
        }
        int currentIndex = 0;
        for (Map.Entry<Point, String> range : colorRegions.entrySet()) {
            // Regions starting at 32765 or later are skipped. Other ends are clamped to 32766 by
            // writing into the Point key itself, so the map passed in is changed as a side effect.
            if(range.getKey().x < 32765){
                range.getKey().y = Math.min(range.getKey().y, 32766);
                if(currentIndex < range.getKey().x) {
                    complexString.append(sentence.substring(currentIndex,  range.getKey().x), defaultFont);
                }
                complexString.append(sentence.substring(range.getKey().x, range.getKey().y), highlightFont, range.getValue());
                currentIndex = range.getKey().y;
            }
        }
        if (currentIndex != sentence.length()) {
            // Add the remaining substring, if any
            complexString.append(sentence.substring(currentIndex), defaultFont);
        }
        return complexString;
    }

        /**
         * Works like getComplexStringHitSeparated, except that a blank or whitespace-only sentence
         * gives an empty ComplexString rather than one holding the whitespace.
         */
        private static ComplexString getComplexStringCompareSeparated(String sentence, Font highlightFont, Font defaultFont, Map<Point, String> colorRegions) {
        ComplexString complexString = new ComplexString();
        if (sentence.trim().isEmpty()) {
            return complexString;
        }
        if (MapUtils.isEmpty(colorRegions)) {
            complexString.append(sentence, defaultFont);
            return complexString;
        }
        int currentIndex = 0;
        for (Map.Entry<Point, String> range : colorRegions.entrySet()) {
            if(range.getKey().x < 32765){
                range.getKey().y = Math.min(range.getKey().y, 32766);
                if(currentIndex < range.getKey().x) {
                    complexString.append(sentence.substring(currentIndex,  range.getKey().x), defaultFont);
                }
                complexString.append(sentence.substring(range.getKey().x, range.getKey().y), highlightFont, range.getValue());
                currentIndex = range.getKey().y;
            }
        }
        if (currentIndex != sentence.length()) {
            // Add the remaining substring, if any
            complexString.append(sentence.substring(currentIndex), defaultFont);
        }
        return complexString;
    }


    public static ComplexString highlightReadabilityHit(ParagraphInfo paragraphInfo) {

        // Without tags the text is appended through the one-argument append, so no readability
        // font is applied, not even NO_ISSUES_GRAY.
        if (paragraphInfo.startTags == null) {
            ComplexString result = new ComplexString();
            result.append(paragraphInfo.plainTextParagraph);
            return result;
        }

        // fetch and solve the overlapping Colorindexes in a map
        Map<ReadabilityPoint, ExcelStylesEnum.Font> colorRegions = getReadabilityPoints(paragraphInfo);


        // return a complexString for the readability hits
        return generateComplexString(paragraphInfo, colorRegions);

    }


    /**
     * Method that retrieves readability indexes and their corresponding ExcelStylesEnums
     * @param paragraphInfo (ParagraphInfo) the paragraph with its readability tags
     * @return a map of readability issues with their corresponding font
     */
    @NotNull
    private static Map<ReadabilityPoint, ExcelStylesEnum.Font> getReadabilityPoints(ParagraphInfo paragraphInfo) {
        // A map of all the colors and their indexes
        Map<ReadabilityPoint, ExcelStylesEnum.Font> colorRegions = new TreeMap<>();
        // Tags are handled in array order, and that order matters. A long word can be upgraded to
        // an underlined passive or hidden-verb font only if its tag was stored before the
        // enclosing coloured tag is processed.
        for (int x = 0; x < paragraphInfo.startTags.length; x++) {
            Point location = extractColorPoint(paragraphInfo, x);
            // Skip tags without indexes
            if (location != null) {
                // Look for an earlier hit lying within this range
                ReadabilityPoint overlappingPoint = getOverLappingPoint(location, colorRegions);
                // existingFont is the font of an earlier range lying fully inside the current
                // tag's range, if any.
                ExcelStylesEnum.Font existingFont = overlappingPoint != null ? colorRegions.get(overlappingPoint) : null;

                // Creating and assigning a ExcelStylesEnum enum
                TermInstanceMap startTag = paragraphInfo.startTags[x];
                // Stays null when the tag matches none of the checks below, and the range is then
                // stored with a null font.
                ExcelStylesEnum.Font font = null;
                // Standalone color check
                if (startTag.highlightClass != null && startTag.highlightClass.equals("long-word")) {
                    font = ExcelStylesEnum.Font.UNDERLINE;
                } else if (startTag.colour != null) {
                    if (startTag.colour.equals("Brown")) {
                        font = ExcelStylesEnum.Font.PASSIVE;
                        if (existingFont != null && existingFont.isUnderlined()) {
                            // Only the enclosed earlier range is restyled to combine both issues;
                            // the current tag itself still gets plain PASSIVE below.
                            colorRegions.put(overlappingPoint, ExcelStylesEnum.Font.PASSIVE_UNDERLINE);
                        }
                    }
                    if (startTag.colour.equals("#006600")) {
                        font = ExcelStylesEnum.Font.HIDDEN_VERB;
                        if (existingFont != null && existingFont.isUnderlined()) {
                            colorRegions.put(overlappingPoint, ExcelStylesEnum.Font.HIDDEN_VERB_UNDERLINE);
                        }
                    }
                    if (startTag.colour.equals("#006699")) {
                        font = ExcelStylesEnum.Font.LONG_SENTENCE;
                    }
                    if (startTag.colour.equals("#800080")) {
                        font = ExcelStylesEnum.Font.VERY_LONG_SENTENCE;
                    }

                }
                // Push colors and end points
                colorRegions.put(new ReadabilityPoint(startTag.start, startTag.end + 1), font);
            }
        }
        return colorRegions;
    }


    /**
     * Creates a complexString based on the readability tags and the plainText
     * @param paragraphInfo (ParagraphInfo) the paragraph with its readability tags
     * @param colorRegions a map of ReadabilityPoints with their corresponding ExcelStylesEnum (format for colors)
     * @return a complexString that includes every character inside paragraphInfo.plainTextParagraph
     */
    private static ComplexString generateComplexString(ParagraphInfo paragraphInfo, Map<ReadabilityPoint, ExcelStylesEnum.Font> colorRegions) {
        ComplexString result = new ComplexString();

        String plainText = paragraphInfo.plainTextParagraph;

        int currentIndex = 0;

        // The iterator is shared with integrateSubPoint, which advances it past nested ranges, so
        // the outer loop never visits a range that the recursion has already emitted.
        ListIterator<ReadabilityPoint> ranges = new ArrayList<>(colorRegions.keySet()).listIterator();
        while (ranges.hasNext()) {
            ReadabilityPoint range = ranges.next();


            if(range.x < 32765){
                range.y = Math.min(range.y, 32766);
                // Handles inserting text before the highlighted range or at the beginning of a string
                if(currentIndex < range.x) {
                    result.append(plainText.substring(currentIndex,  range.x), ExcelStylesEnum.Font.NO_ISSUES_GRAY);
                    currentIndex = range.x;
                }
                // Example: text "abcdefghij" with A(0,10) and B(2,5). integrateSubPoint emits "ab"
                // in A's font and "cde" in B's font and returns 5, and the check below then emits
                // "fghij" in A's font.
                currentIndex = integrateSubPoint(range, colorRegions, ranges, currentIndex, plainText, result);
                // Handles appending text after highlight
                if(currentIndex < range.y) {
                    // Reached only if the sub-ranges ended before this range did; otherwise the
                    // rest of the range was already emitted.
                    result.append(plainText.substring(currentIndex,  range.y), colorRegions.get(range));
                    currentIndex = range.y;
                }
            }

        }
        // if unread characters remain in plainText, like white spaces, spots not highlighted
        if (currentIndex != plainText.length()) {
            // Add the remaining substring, if any
            result.append(plainText.substring(currentIndex), ExcelStylesEnum.Font.NO_ISSUES_GRAY);
        }
        return result;
    }

    // Recursive function to integrate points with partially overlapping endPoints and startPoints
    private static int integrateSubPoint(ReadabilityPoint range, Map<ReadabilityPoint, ExcelStylesEnum.Font> colorRegions, ListIterator<ReadabilityPoint> ranges, int currentIndex, String plainText, ComplexString result) {
        // Consumes every following range that starts at or before this range's end, including one
        // starting exactly at range.y. Each consumed range is rendered in its own font, and this
        // range's font fills the gaps between them.
        while (ranges.hasNext()) {
            ReadabilityPoint nextPoint = ranges.next();
            // Check if next point overlaps current ReadabilityPoint
            if(nextPoint.x > range.y) {
                // Next point starts after this range: step back and return
                ranges.previous();
                return currentIndex;
            }

            if (currentIndex < nextPoint.x) {
             result.append(plainText.substring(currentIndex, nextPoint.x), colorRegions.get(range));
            }

            // The recursive call starts at nextPoint.x, so ranges nested inside nextPoint are
            // emitted before the remainder of nextPoint.
            currentIndex = integrateSubPoint(nextPoint, colorRegions, ranges, nextPoint.x, plainText, result);

            // For a partial overlap such as A(0,5) and B(3,8), B's text from 3 to 8 is emitted
            // here in B's font. currentIndex becomes 8, and A has nothing left to emit.
            if(currentIndex < nextPoint.y) {
                result.append(plainText.substring(currentIndex, nextPoint.y), colorRegions.get(nextPoint));
                currentIndex = nextPoint.y;
            }
        }
        return currentIndex;
    }

    // Formats the ends points to avoid +1 in every call
    private static Point extractColorPoint(ParagraphInfo paragraphInfo, int x) {
        Point location = null;
        // Null tags and tags whose end is 0 give no point. A start of 4 with an inclusive end of 6
        // becomes Point(4,7), three characters.
        if (paragraphInfo.startTags[x] != null && paragraphInfo.startTags[x].end != 0) {
            location = new Point(paragraphInfo.startTags[x].start, paragraphInfo.startTags[x].end + 1);
        }
        return location;
    }

    private static Point extractCompareColorPoint(Map.Entry<Integer, Integer> compareIndex) {
        Point location = null;
        // Unlike extractColorPoint, the map value is used as the exclusive end without adding 1;
        // entries with a null key or a zero end are skipped.
        if (compareIndex.getKey() != null && compareIndex.getValue() != 0) {
            location = new Point(compareIndex.getKey(), compareIndex.getValue());
        }
        return location;
    }

    private static String extractColor(ParagraphInfo paragraphInfo, int x) {
        String colour = null;
        if (paragraphInfo.startTags[x] != null && paragraphInfo.startTags[x].end != 0) {
            // Uses the same null and zero-end filter as extractColorPoint, so a colour is read
            // only for tags that also produce a point.
            colour = paragraphInfo.startTags[x].backgroundColour;
        }
        return colour;
    }

    @NotNull
    private static Map<Point, String> extractColorRegions(ParagraphInfo paragraphInfo) {
        // LinkedHashMap keeps tag order, which the segment builder relies on; two tags with the
        // same span keep the colour of the later one.
        Map<Point, String> colorRegionsWithHitColour = new LinkedHashMap<>();
        if (paragraphInfo.startTags != null) {
            for (int x = 0; x < paragraphInfo.startTags.length; x++) {
                Point point = extractColorPoint(paragraphInfo, x);
                if (point != null) {
                    String colour = extractColor(paragraphInfo, x);
                    colorRegionsWithHitColour.put(point, colour);
                }
            }
        }
        return colorRegionsWithHitColour;
    }

    private static Map<Point, String> extractComparedColorRegions(CompareContent compareContent) {
        Map<Point, String> colorRegionsWithHitColour = new LinkedHashMap<>();
        if (compareContent.getDiffIndexes() != null) {
            for (Map.Entry<Integer, Integer> compareIndex : compareContent.getDiffIndexes().entrySet()) {
                Point point = extractCompareColorPoint(compareIndex);
                if (point != null) {
                    // Diff ranges keep the iteration order of the map returned by getDiffIndexes.
                    String colour = ExcelColor.red.toString();
                    colorRegionsWithHitColour.put(point, colour);
                }
            }
        }
        return colorRegionsWithHitColour;
    }

    @NotNull
    private static Map<Point, String> extractColourRegionsFromDictionaryTerms(String sentence, Set<DictionaryTerm> terms) {
        Map<Point, String> colorRegionsWithHitColour = new LinkedHashMap<>();
        if (!terms.isEmpty()) {
            for (DictionaryTerm term : terms) {
                // Only the first occurrence of each term is marked, via indexOf. For example,
                // "tax" in "the tax tax" gives Point(4, 7). Regions are then sorted by start, and
                // a region overlapping an earlier kept one is dropped.
                if(sentence.contains(term.getTerm())) {
                     colorRegionsWithHitColour.put(new Point(sentence.indexOf(term.getTerm()), sentence.indexOf(term.getTerm())+term.getTerm().length()), term.getColour());
                }
            }
        }
        List<Map.Entry<Point, String>> regions = new ArrayList<>(colorRegionsWithHitColour.entrySet());
        // When starts are equal the longer region sorts first. Example: "tax rate" (4,12) and
        // "tax" (4,7) in one sentence: the first is kept, and the second is dropped because 4 <
        // 12.
        regions.sort((a, b) -> a.getKey().x != b.getKey().x ? Integer.compare(a.getKey().x, b.getKey().x)
                : Integer.compare(b.getKey().y, a.getKey().y));
        Map<Point, String> sortedRegions = new LinkedHashMap<>();
        // End of the last kept region; a region is kept only if it starts at or after this end, so
        // the result has no overlaps.
        int end = 0;
        for (Map.Entry<Point, String> region : regions) {
            if (region.getKey().x >= end) {
                sortedRegions.put(region.getKey(), region.getValue());
                end = region.getKey().y;
            }
        }
        return sortedRegions;
    }


    /**
     * Changes and returns base itself. The separator is added only when it is neither null nor
     * empty.
     */
    public static ComplexString mergeComplexString(ComplexString base, ComplexString toAdd, String separator) {
        if (!StringUtils.isEmpty(separator)) {
            base.append(separator);
        }
        base.merge(toAdd);
        return base;
    }

    public static ComplexString createComplexString(List<ParagraphInfo> paragraphInfos,
                                                            Function<ParagraphInfo, ComplexString> paragraphToStringContent,
                                                            String separator) {
        // The reduce runs left to right, so the first paragraph's ComplexString collects all the
        // others. A single paragraph comes back with no separator, and an empty list gives a new
        // empty ComplexString.
        return paragraphInfos.stream()
                .map(paragraphToStringContent).reduce((stringContents, stringContents2) ->
                        mergeComplexString(stringContents, stringContents2, separator))
                .orElse(new ComplexString());
    }

    public static ComplexString createCompareComplexString(List<ComparedParagraphInfo> comparedParagraphInfos,
                                                           Function<ComparedParagraphInfo, ComplexString> paragraphToStringContent,
                                                           String separator) {
        return comparedParagraphInfos.stream()
                .map(paragraphToStringContent).reduce((stringContents, stringContents2) ->
                        mergeComplexString(stringContents, stringContents2, separator))
                .orElse(new ComplexString());
    }

    public static SimpleString getTableStatus(List<CompareTableCellElement> compareTableCellElements) {
        // Only statuses other than IDENTICAL are collected, from every paragraph of every cell, so
        // statusList never holds IDENTICAL.
        List<RowStatus> statusList = compareTableCellElements.stream()
                .flatMap(compareTableCellElement -> compareTableCellElement.getComparedParagraphInfos().stream()
                        .filter(comparedParagraphInfo -> !comparedParagraphInfo.getStatus().equals(RowStatus.IDENTICAL)))
                .toList().stream()
                .map(ComparedParagraphInfo::getStatus)
                .toList();
        Set<RowStatus> statusSet = new LinkedHashSet<>(statusList);

        // An empty set means every paragraph in the row is IDENTICAL, or the row has none, and the
        // label is then shown without the red font.
        if (statusSet.isEmpty() || (statusSet.size() == 1 && statusSet.contains(RowStatus.IDENTICAL))) {
            return new SimpleString(RowStatus.IDENTICAL.toString());
        } else if (statusList.stream().distinct().count() <= 1
                && compareTableCellElements.stream().allMatch(compareTableCellElement -> !compareTableCellElement.getComparedParagraphInfos().isEmpty()
                        && compareTableCellElement.getComparedParagraphInfos().stream()
                                .noneMatch(comparedParagraphInfo -> comparedParagraphInfo.getStatus().equals(RowStatus.IDENTICAL)))
                && (statusSet.contains(RowStatus.DELETED) || statusSet.contains(RowStatus.ADDED))) {
            return new SimpleString(statusList.get(0).toString(), Font.COMPARE_RED);
        } else if (statusSet.size() <= 1 && !statusSet.contains(RowStatus.DELETED) && !statusSet.contains(RowStatus.ADDED)) {
            return new SimpleString(statusSet.iterator().next().toString(), Font.COMPARE_RED);
        } else {
            // Mixed statuses end here, and so does a single ADDED or DELETED status in a row where
            // some cell is empty or holds an IDENTICAL paragraph.
            return new SimpleString(RowStatus.MODIFIED.toString(), Font.COMPARE_RED);
        }
    }

    public static String getRowStatus(CompareElement compareElement) {
        // A table row's status is combined from all its cells' paragraphs; any other element
        // reports the status of its one compared paragraph.
        if (compareElement instanceof CompareTableRowElement) {
            CompareTableRowElement compareTableRowElement = (CompareTableRowElement) compareElement;
            List<CompareTableCellElement> compareTableCellElements = compareTableRowElement.getCompareTableCellElements();
            // Returns the text form of the SimpleString, so the red font chosen by getTableStatus
            // is not part of the returned String.
            return String.valueOf(getTableStatus(compareTableCellElements));
        } else {
            return compareElement.getComparedParagraphInfo().getStatus().toString();
        }
    }

}
