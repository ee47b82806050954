/*
 * Turns two comma-separated request parameters, read through ReportContext.getParameter, into
 * exclusion rules, all built once in the constructor. "pagesToIgnore" yields single page numbers
 * and inclusive from-to ranges, which isExcludedPage then checks. "textToIgnore" yields trimmed
 * words, which are joined into one case-insensitive whole-word regex held in excludedPattern.
 * Malformed entries are dropped silently, so a partly bad parameter still gives the valid rules.
 */
package com.calvitra.report.excel.model.dto.context;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ExcludedInfo {
    private List<Integer> excludedPageNumbers = new ArrayList<>();
    /**
     * Each element is a two-int array {from, to}; a range with from greater than to can never
     * match in isExcludedPage.
     */
    private List<int[]> excludedPageRanges = new ArrayList<>();
    private List<String> excludedText = new ArrayList<>();
    private Pattern excludedPattern;

    //Parse excluded page number/numbers from user entry
    public ExcludedInfo(ReportContext reportContext){

        String pagesToIgnore = reportContext.getParameter("pagesToIgnore");
        if (pagesToIgnore != null) {
            String[] pages = pagesToIgnore.split(",");
            for (int i=0; i < pages.length; i++) {
                String ignoreText = pages[i];
                // Any entry containing a hyphen is treated as a range and never as a single page,
                // for example "2, 4-6, x" gives page 2 and range {4,6}, and "x" is skipped.
                if (ignoreText.indexOf("-") > - 1) {
                    String[] pageRanges = ignoreText.split("-");
                    // Requires exactly two parts: "4-6-8" is dropped, "6-" splits to one part and
                    // is dropped, and "-6" gives an empty first part whose parse fails.
                    if ((pageRanges.length >= 2) && (pageRanges.length <= 2)) {
                        try {
                            int pageFrom = Integer.parseInt(pageRanges[0].trim());
                            int pageTo = Integer.parseInt(pageRanges[1].trim());
                            excludedPageRanges.add(new int[]{pageFrom, pageTo});
                        } catch (NumberFormatException e) {
                            //Skip invalid input and move to the next one
                        }
                    }
                } else {
                    try {
                        excludedPageNumbers.add(Integer.parseInt(pages[i].trim()));
                    } catch (NumberFormatException e) {
                        //Skip invalid input and move to the next one
                    }
                }
            }
        }

        //Parse excluded text from user entry
        String textToIgnore = reportContext.getParameter("textToIgnore");
        if (textToIgnore != null) {
            String[] text = textToIgnore.split(",");
            for (int i=0; i < text.length; i++) {
                // Blank entries such as the empty piece in "a,,b" are skipped, so they never
                // become regex alternatives.
                if (!text[i].trim().isEmpty()) excludedText.add(text[i].trim());
            }
        }

        // Builds "(\bw1\b|\bw2\b...)": each word is quoted so regex metacharacters match
        // literally, and \b anchors keep "cat" from matching inside "catalog". With no words the
        // pattern is just "()".
        StringBuilder excludedTextPattern = new StringBuilder("(");
        for (int i=0; i < excludedText.size(); i++) {
           String word = excludedText.get(i);
           if (i > 0) excludedTextPattern.append("|");
           excludedTextPattern.append("\\b" + Pattern.quote(word) + "\\b");
        }
        excludedTextPattern.append(")");
        excludedPattern = Pattern.compile(excludedTextPattern.toString(), Pattern.CASE_INSENSITIVE);


    }

    /** A page is excluded when it is listed on its own or lies in a listed range. */
    public boolean isExcludedPage(int page) {
        // Inclusive on both ends, so range {4,6} excludes pages 4, 5 and 6.
        return excludedPageNumbers.contains(page)
                || excludedPageRanges.stream().anyMatch(range -> page >= range[0] && page <= range[1]);
    }

}
