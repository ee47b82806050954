/*
 * Flattens a nested heading tree into two parallel arrays: paragraph offsets where headings start,
 * and the heading names. Each heading is a map with "paragraph", "text" and an optional child
 * "heading" list. The constructor walks the tree once, and from then maps a paragraph index to its
 * enclosing heading. from keeps a forward-only cursor, so calls must come in non-decreasing index
 * order.
 */
package com.calvitra.readability.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.Getter;

@Getter
public class HeadingMapper {

    private int[] offsets;
    private String[] headingNames;
    /**
     * Cursor into offsets that from moves forward and never resets, so its state carries across
     * calls.
     */
    private int offset = 0;

    /**
     * Depth-first pre-order walk: a parent is recorded before its children, so positions in both
     * lists stay paired and follow document order. A null child list ends that branch.
     */
    private void traverseHeadingsList(final List<Map<String, Object>> headingList,
                                      final List<Integer> offsetList,
                                      final List<String> headingNameList) {
        if (headingList == null) {
            return;
        }
        for (Map<String, Object> heading : headingList) {
            offsetList.add((Integer) heading.get("paragraph"));
            headingNameList.add((String) heading.get("text"));
            traverseHeadingsList((List<Map<String, Object>>) heading.get("heading"), offsetList, headingNameList);
        }
    }

    public HeadingMapper(final Map<String, Object> headings) {
        final List<Integer> offsetList = new ArrayList<>();
        final List<String> headingNameList = new ArrayList<>();

        final List<Map<String, Object>> headingList = (List<Map<String, Object>>) headings.get("heading");
        traverseHeadingsList(headingList, offsetList, headingNameList);

        offsets = offsetList.stream().mapToInt(i -> i).toArray();
        headingNames = headingNameList.toArray(new String[0]);
    }

    /**
     * Advances the cursor while the next heading starts at or before index, then returns the
     * current name. With offsets {0,5,9}, from(6) moves to 1 and gives the second name; a later
     * from(3) still gives the second name. An index below offsets[0] gives the first name, and an
     * empty heading list makes the array access fail.
     */
    public String from(final int index) {
        while (offset + 1 < offsets.length && index >= offsets[offset + 1]) {
            offset++;
        }
        return headingNames[offset];
    }

}
