/*
 * Carries one dictionary entry as a mutable value with Lombok-generated accessors, all-field
 * equality, toString, constructors and builder.
 */
package com.calvitra.nextgen.dto.scoring;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class DocDictionaryEntryDto {

    private String pattern;
    private String group;
    private String groupDescription;
    /**
     * Left null unless set; equality compares list contents in order.
     */
    private List<String> changeTo;
    private String description;
    private int occurrences;
    private boolean caseSensitive;
    private String language;
}
