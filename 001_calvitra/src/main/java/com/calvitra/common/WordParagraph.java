/*
 * Holds one paragraph of a Word document as a WordElement: its text, heading level and heading, a
 * hidden flag, a follow-on flag and an optional WordNumber. Paragraphs can be combined with
 * mergeWith, which appends another paragraph's text to this one.
 */
package com.calvitra.common;

public class WordParagraph extends WordElement {

    private String paragraph;
    private int headingLevel;
    private String heading;
    private boolean hidden;
    private boolean hasFollowOnParagraphs;
    private WordNumber number;
    public WordParagraph()
    {
      // The no-argument form passes -1 to WordElement in place of a paragraph number.
      super(-1);
    }
    public WordParagraph(String _paragraph, int paragraphNumber, int _headingLevel, String _heading,
        boolean wordHidden) {
      super(paragraphNumber);
      paragraph = _paragraph;
      headingLevel = _headingLevel;
      heading = _heading;
      hidden = wordHidden;
      // New paragraphs start with no follow-on paragraphs and no number; set these later through
      // their setters.
      hasFollowOnParagraphs = false;
    }
    /**
     * Only the text of extraPara is kept, joined with the literal "&#0xA". Its heading, hidden
     * flag and number are dropped, and hasFollowOnParagraphs is unchanged.
     */
    public void mergeWith(WordParagraph extraPara)
    {
      // Merging again appends a further separator each time, so merging B and then C into A gives
      // A, separator, B, separator, C.
      paragraph = paragraph + "&#0xA" + extraPara.paragraph;
    }
    public String getParagraph() {
        return paragraph;
    }
    public void setParagraph(String paragraph) {
        this.paragraph = paragraph;
    }
    public int getHeadingLevel() {
        return headingLevel;
    }
    public void setHeadingLevel(int headingLevel) {
        this.headingLevel = headingLevel;
    }
    public String getHeading() {
        return heading;
    }
    public void setHeading(String heading) {
        this.heading = heading;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
    
    public boolean isHasFollowOnParagraphs() {
        return hasFollowOnParagraphs;
    }
    public void setHasFollowOnParagraphs(boolean hasFollowOnParagraphs) {
        this.hasFollowOnParagraphs = hasFollowOnParagraphs;
    }
    public WordNumber getNumber() {
        return number;
    }
    public void setNumber(WordNumber number) {
        this.number = number;
    }    
    
}
