/*
 * Holds one term row read from CSV, together with its category name, and turns it into a term
 * request.
 */
package com.calvitra.watchwords.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class WatchWordTermFromCsv {
    private String category;
    private String term;
    private String description;
    private boolean caseSensitive;
    private String language;
    private List<String> changeTo;

    /**
     * Builds a term request from the row's fields and drops category, which a term request has no
     * field for; changeTo is set to the same list reference.
     */
    public static CreateWatchWordListRequest.CreateWatchWordTermRequest asWatchWordTermFromCsv(WatchWordTermFromCsv t) {
        return CreateWatchWordListRequest.CreateWatchWordTermRequest.builder()
                .term(t.getTerm())
                .description(t.getDescription())
                .caseSensitive(t.isCaseSensitive())
                .language(t.getLanguage())
                .changeTo(t.getChangeTo())
                .build();
    }
}
