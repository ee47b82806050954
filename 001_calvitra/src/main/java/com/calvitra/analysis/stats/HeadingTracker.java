/*
 * Builds a heading tree while paragraphs are scanned in order, attaching sentences and words to
 * the latest heading, then computes each heading's size in paragraphs. calculateHeadingSizes must
 * run after all tracking, since it empties the flat list the other methods use.
 */
package com.calvitra.analysis.stats;

import com.calvitra.entity.Heading;
import com.calvitra.entity.SentenceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@NoArgsConstructor
public class HeadingTracker {

    private final List<Heading> headings = new ArrayList<>();
    private final List<Heading> headingsFlatList = new ArrayList<>();
    /**
     * Latest heading per level; deeper levels are dropped when a shallower heading arrives.
     */
    private final Map<Integer, Heading> levelHeadingMap = new HashMap<>();
    private int excludeHeadingsWordCount = 0;

    public void track(int level, String headingTitle, String text, int paragraphIndex, int sectionContentPlaceholderId) {
        if (level <= 0) return;

        Heading heading = new Heading(level, paragraphIndex, 0, excludeHeadingsWordCount, 0, text, sectionContentPlaceholderId);

        // Find parent heading by traversing up only as many levels as the heading level
        Heading parentHeading = null;
        // E.g. level 1 then level 3: level 2 is absent, so the level-1 heading becomes the parent.
        for (int searchLevel = level - 1; searchLevel > 0 && parentHeading == null; searchLevel--) {
            parentHeading = levelHeadingMap.get(searchLevel);
        }

        if (parentHeading != null) {
            parentHeading.addChildHeading(heading);
        } else {
            headings.add(heading);
        }

        headingsFlatList.add(heading);
        levelHeadingMap.put(level, heading);
        // Dropping deeper levels stops a later heading from nesting under one from a previous
        // section: after 1, 2, 3, then a new 2, a following 3 nests under the new 2.
        levelHeadingMap.entrySet().removeIf(entry -> entry.getKey() > level);
    }

    public void addSentenceToCurrentHeading(SentenceInfo sentenceInfo) {
        // Sentences before the first heading are dropped.
        if (!headingsFlatList.isEmpty()) {
            Heading currentHeading = headingsFlatList.get(headingsFlatList.size() - 1);
            currentHeading.addSentence(sentenceInfo);
        }
    }

    public void addSentenceToCurrentHeading(int wordCount, int sentenceSyllables, boolean isPassive, int lixLongWordCount) {
        if (!headingsFlatList.isEmpty()) {
            Heading currentHeading = headingsFlatList.get(headingsFlatList.size() - 1);
            currentHeading.addSentence(wordCount, sentenceSyllables, isPassive, lixLongWordCount);
        }
    }

    public void addWordCount(int wordCount) {
        excludeHeadingsWordCount += wordCount;
    }

    public void calculateHeadingSizes(int paragraphCount, boolean excel) {
        // Each heading is removed before searching, so the search only sees headings after it in
        // document order.
        Iterator<Heading> i = headingsFlatList.iterator();
        while (i.hasNext()) {
            Heading heading = i.next();
            i.remove();
            Heading nextLevelEntry = findLowerHeadingEntry(heading.level);
            if (excel) {
                int nextLevelParagraphIndex = (nextLevelEntry == null ? paragraphCount + 1 : nextLevelEntry.paragraph);
                heading.size = nextLevelParagraphIndex - heading.paragraph; // paragraphIndex is 1 ahead
            } else {
                // E.g. heading at paragraph 2 with next same-or-shallower heading at 7: size 7 - 1
                // - 2 = 4; with none and 10 paragraphs, 11 - 2 = 9; the excel branch gives 7 - 2 =
                // 5 and never clamps to 1.
                int nextLevelParagraphIndex = (nextLevelEntry == null ? paragraphCount + 1 : nextLevelEntry.paragraph - 1);
                int headingSize = nextLevelParagraphIndex - heading.paragraph; // paragraphIndex is 1 ahead
                heading.size = headingSize > 0 ? headingSize : 1;
            }
            heading.words = heading.getWordCount();
        }
    }

    /**
     * Returns the first remaining heading whose level number is equal or smaller.
     */
    private Heading findLowerHeadingEntry(int level) {
        for (Heading h : headingsFlatList) {
            if (h.level <= level) return h;
        }
        return null;
    }
}
