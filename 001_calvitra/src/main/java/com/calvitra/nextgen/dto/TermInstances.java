package com.calvitra.nextgen.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Which term instances of a shredding report to list: by paragraph or by sentence, without the
 * hidden paragraphs.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class TermInstances {
    private Boolean byParagraph;
    private List<Integer> hiddenParagraphs;
}
