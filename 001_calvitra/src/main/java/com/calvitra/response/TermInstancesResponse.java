/*
 * Describes one occurrence of a term: its text and plainText, document name and id, document set
 * id, paragraph number, location and ref, with sets of legend labels, descriptions and categories.
 */
package com.calvitra.response;

import java.util.Set;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TermInstancesResponse {
  private Set<String> legend;
    private String text;
    private String docName;
    private int docId;
    private int docSetId;
    private String location;
    private String ref;
    private Set<String> description;
    private Set<String> categories;
    private int paraNo;
    private String plainText;
}
