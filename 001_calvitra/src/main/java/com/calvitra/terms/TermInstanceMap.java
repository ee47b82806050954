/*
 * Mutable record of one highlighted span: offsets, colours, tags, hint texts, an attached
 * SentenceSuggestion or LegendHint, and overlapping term names, with Lombok adding getters beside
 * the public fields.
 */
package com.calvitra.terms;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

@Getter
public class TermInstanceMap {
	public String colour;
	public String backgroundColour;
	public int start;
	public int end;
	public String text;
	public String fullText;
	public String hint=null;
	public String webhint=null;
	public SentenceSuggestion suggestions=null;
	public LegendHint issueHint=null;
	public String startTag=null;
	public String endTag=null;
	public String highlightClass;
	public int mapEntryNumber=0;
	public String markedUpQtip = "";
	public List<String> overlappingTerms = new ArrayList<String>();
}
