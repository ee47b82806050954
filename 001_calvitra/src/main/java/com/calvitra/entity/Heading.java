/*
 * Models one heading as a node in a tree of headings, holding its level, paragraph position, size,
 * text, optional list numbering and child headings. The inherited sentence statistics are summed
 * over the node and all its descendants by recursive overrides, so a top-level heading reports
 * totals for its whole section. JSON output is limited to the listed properties, with children
 * nested under "heading".
 */
package com.calvitra.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonIncludeProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.calvitra.analysisschema.entity.Numbering;

import java.util.ArrayList;
import java.util.List;

/**
 * Data holder for information about a heading in a document.
 */
@JsonPropertyOrder(value = { "level", "paragraph", "size", "wordCount", "text", "numbering", "heading" })
@JsonIncludeProperties(value = { "level", "paragraph", "size", "wordCount", "text", "numbering", "heading" })
public class Heading extends SentenceStatistics {
	public int level;
	public int paragraph;
	public int wordIndex;
	@JsonProperty(value = "wordCount")
	public int words;
	public int size;
	public String text;
	@JsonProperty(value = "heading")
	@JsonInclude(Include.NON_EMPTY)
	public List<Heading> childHeadings;
	public int symbolId;

	@JsonInclude(Include.NON_NULL)
	public Numbering numbering = null;

	// Only the public constructors call this, and each then creates childHeadings, which the
	// recursive methods iterate. A symbolId above 0 creates a Numbering with the level as its list
	// level; 0 or less leaves numbering null and omitted from JSON.
	private Heading(int level, int paragraph, int size, int symbolId) {
		this.level = level;
		this.paragraph = paragraph;
		this.size = size;
		this.symbolId = symbolId;
		if (symbolId > 0) {
			this.numbering = new Numbering();
			this.numbering.setSymbolId(symbolId);
			this.numbering.setILvl(level);
		}
	}

	public Heading(int level, int paragraph, int size, int wordIndex, int words, String text, int symbolId) {
		this(level, paragraph, size, symbolId);
		this.wordIndex = wordIndex;
		this.words = words;
		this.text = text;
		this.childHeadings = new ArrayList<Heading>();
	}

	public Heading(int level, int paragraph, int size, int words, String text, int symbolId) {
		this(level, paragraph, size, symbolId);
		this.words = words;
		this.text = text;
		this.childHeadings = new ArrayList<Heading>();
	}

	public Heading(int level, int paragraph, int size, String text, int symbolId) {
		this(level, paragraph, size, symbolId);
		this.text = text;
		this.childHeadings = new ArrayList<Heading>();
	}

	public void addChildHeading(Heading child) {
		childHeadings.add(child);
	}

	// Only this node's text is lowercased, so headingToMatch must already be lowercase to match;
	// the search runs depth-first over all descendants.
	public boolean containsHeading(String headingToMatch) {
		if (text.toLowerCase().contains(headingToMatch)) {
			return true;
		}

		for (Heading heading : childHeadings) {
			if (heading.containsHeading(headingToMatch)) {
				return true;
			}
		}

		return false;
	}

	// Example: an own count of 2 with children reporting 1 and 3 gives 6, each child already
	// including its own descendants.
	@Override
	public int getLongSentenceCount() {
		int longSentenceCount = super.getLongSentenceCount();

		for (Heading heading : childHeadings) {
			longSentenceCount += heading.getLongSentenceCount();
		}

		return longSentenceCount;
	}

	@Override
	public int getPassiveSentenceCount() {
		int passiveSentenceCount = super.getPassiveSentenceCount();

		for (Heading heading : childHeadings) {
			passiveSentenceCount += heading.getPassiveSentenceCount();
		}

		return passiveSentenceCount;
	}

	@Override
	public int getSentenceCount() {
		int sentenceCount = super.getSentenceCount();

		for (Heading heading : childHeadings) {
			sentenceCount += heading.getSentenceCount();
		}

		return sentenceCount;
	}

	@JsonIgnore
	@Override
	public int getWordCount() {
		int wordCount = super.getWordCount();

		for (Heading heading : childHeadings) {
			wordCount += heading.getWordCount();
		}

		return wordCount;
	}

	@Override
	public int getSyllableCount() {
		int syllableCount = super.getSyllableCount();

		for (Heading heading : childHeadings) {
			syllableCount += heading.getSyllableCount();
		}

		return syllableCount;
	}
}
