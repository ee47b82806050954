package com.calvitra.terms;

/**
 * Plain data holder describing one legend hint and its word count.
 */
public class LegendHint {
	/** This hint. */
	public String hint;
	
	/** The hint type. */
	public String hintType;
	
	/** The 'style' for this hint. */
	public String style;
	
	/** The 'verb' for this hint. */
	public String verb;
	
	/** The 'noun' for this hint. */
	public String noun;

	/** Number of words for this hint. */
	public int wordCount;
}
