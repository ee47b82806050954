/*
 * Supplies the plain-language styling and messages that SentenceHighlighter's markup pass asks
 * for: span tags coloured by issue kind, a paragraph-mark spacer, and plain-text and HTML tooltip
 * hints. Analysis nodes are told apart by node name (Sentence, HiddenVerb, Passive) and by their
 * noun, verb and length attributes. Sentence nodes whose length plainLanguageStats counts as very
 * long switch to the VeryLongSentence colours and messages. Sentence-length messages come from the
 * readability resource bundle for the constructor's locale, while hidden-verb and passive messages
 * are fixed English text. Every colour comes from the two static maps at the end.
 */
package com.calvitra.terms;

import java.text.MessageFormat;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.text.StringEscapeUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PlainLanguageHighlighter extends SentenceHighlighter {
    /**
     * Node name of a sentence-length finding, and also the key of the sentence entry in both
     * colour maps, where it is written out as the same literal.
     */
    public static final String SENTENCE_ATTRIBUTE = "Sentence";
    /**
     * Attribute holding a sentence's word count as a decimal string; Integer.parseInt on it throws
     * NumberFormatException when it is absent, because DOM getAttribute then returns an empty
     * string.
     */
    public static final String LENGTH_ATTRIBUTE = "length";
    /**
     * Used here only as a colour-map key, picked in place of the Sentence key when a Sentence
     * node's word count is very long.
     */
    public static final String VERY_LONG_SENTENCE_ATTRIBUTE = "VeryLongSentence";
    /**
     * Resource-bundle key of the heading shown on long-sentence hints.
     */
    public static final String LONG_SENTENCE_HEADING_SUGGESTION_ATTRIBUTE = "long-sentence-heading-suggestion";
    /**
     * Readability messages for the constructor's locale; getString throws MissingResourceException
     * if a key used below is absent.
     */
    ResourceBundle i18n = null;
    MessageFormat formatter = null;

    public static final String HIDDEN_VERB_ATTRIBUTE = "HiddenVerb";
    public static final String PASSIVE_ATTRIBUTE = "Passive";

    /**
     * Replaces the inherited default locale; the base class's field initialisers have already run
     * by now, so plainLanguageStats keeps the thresholds built then. getBundle throws
     * MissingResourceException when no bundle for the base name can be found.
     */
    public PlainLanguageHighlighter(Locale locale) {
        this.locale = locale;
        i18n = ResourceBundle.getBundle("com.calvitra.i18n.readability", locale);
        formatter = new MessageFormat("");
        formatter.setLocale(locale);
    }

    /**
     * Gives the suggestions the same locale as the messages, instead of the base class's
     * locale-less SentenceSuggestion.
     */
    @Override
    protected SentenceSuggestion createSentenceSuggestion() {
        return new SentenceSuggestion(locale);
    }

    /**
     * Stores the HTML-escaped webhint in markedUpQtip as an ext:qtip attribute, or an empty string
     * when there is none, and returns an opening span coloured from the entry. The bare qtipId:N
     * token links the span to its entry number: entry 3 gives <span qtipId:3 style=...>. The tag
     * must begin with the word span, since the base class inserts data-term-id after the first
     * occurrence of that word.
     */
    @Override
    String markStartTerm(TermInstanceMap mapEntry, String hint) {
        mapEntry.markedUpQtip = (mapEntry.webhint != null && !mapEntry.webhint.isEmpty() ? "ext:qtip=\"" + StringEscapeUtils.escapeHtml4( mapEntry.webhint ) + "\"" : "");
        String formathint = "qtipId:"+ mapEntry.mapEntryNumber;
        return "<span "+formathint+" style='line-height: 16px;padding:1px 0;color: " + mapEntry.colour + ";background-color: " + mapEntry.backgroundColour + ";'>";
    }

    @Override
    String markEndTerm(TermInstanceMap mapEntry) {
        return "</span>";
    }

    /**
     * Returns a gray pilcrow only when the previous span and this one both carry the plain
     * Sentence colour, so consecutive ordinary long sentences are visibly separated. A very long
     * sentence has a different colour and gets no spacer, and a null previous entry gives an empty
     * string.
     */
    @Override
    String markInterTermSpacer(TermInstanceMap mapEntry, TermInstanceMap previousEntry) {
        if (previousEntry != null && previousEntry.colour.equals(plainLanguageColours.get(SENTENCE_ATTRIBUTE))
                && previousEntry.colour.equals(mapEntry.colour)) {
            return "<span style='color:gray;'>    &para;    </span>";
        }
        return "";
    }

    /**
     * Sentence nodes pick their colour from the word count: very long ones get the
     * VeryLongSentence colour, others the Sentence colour. Every other node is looked up by its
     * node name, and a name missing from the map gives null.
     */
    @Override
    String getTermColour(Node nounNode) {
        if (SENTENCE_ATTRIBUTE.equals(nounNode.getNodeName())) {
            int wordCount = Integer.parseInt(((Element) nounNode).getAttribute(LENGTH_ATTRIBUTE));
            if (plainLanguageStats.isVeryLongSentence(wordCount))
                return plainLanguageColours.get(VERY_LONG_SENTENCE_ATTRIBUTE);
            else
                return plainLanguageColours.get(nounNode.getNodeName());
        }
        return plainLanguageColours.get(nounNode.getNodeName());
    }

    @Override
    String getTermBackgroundColour(Node nounNode) {
        if (SENTENCE_ATTRIBUTE.equals(nounNode.getNodeName())) {
            int wordCount = Integer.parseInt(((Element) nounNode).getAttribute(LENGTH_ATTRIBUTE));
            if (plainLanguageStats.isVeryLongSentence(wordCount))
                return plainLanguageBackgroundColours.get(VERY_LONG_SENTENCE_ATTRIBUTE);
            else
                return plainLanguageBackgroundColours.get(nounNode.getNodeName());
        }
        return plainLanguageBackgroundColours.get(nounNode.getNodeName());
    }

    /**
     * Chooses one message by precedence. A non-empty noun attribute means a hidden verb; otherwise
     * a non-empty verb attribute means passive voice; otherwise a length attribute yields a long
     * or very long message with the count; with none of these the generic long-sentence message is
     * used. Heading and body are joined by a newline.
     */
    @Override
    String getTermHint(Node nounNode) {
        String hint = "";

        String noun = ((Element) nounNode).getAttribute("noun");
        String verb = ((Element) nounNode).getAttribute("verb");
        if (noun != null && !noun.isEmpty()) {
            hint = "Hidden Verb\nTry to make '" + noun + "' into a verb.";
        } else if (verb != null && !verb.isEmpty()) {
            hint = "Passive Voice\nTry to rephrase '" + verb + "' using active voice. Is it clear who performs this action?";
        } else if (((Element) nounNode).getAttribute(LENGTH_ATTRIBUTE) != null && !((Element) nounNode).getAttribute(LENGTH_ATTRIBUTE).isEmpty()) {
            // Example: length "42" that isVeryLongSentence rejects gives the long heading, a
            // newline, and the long-sentence count message with its placeholder filled by 42. The
            // static MessageFormat.format formats the count with the default format locale, not
            // this highlighter's locale.
            int wordCount = Integer.parseInt(((Element) nounNode).getAttribute(LENGTH_ATTRIBUTE));
            if (plainLanguageStats.isVeryLongSentence(wordCount))
                hint = i18n.getString("very-long-sentence") + "\n" + MessageFormat.format(i18n.getString("very-long-sentence-num-words-suggestion"), wordCount);
            else
                hint = i18n.getString(LONG_SENTENCE_HEADING_SUGGESTION_ATTRIBUTE) + "\n" + MessageFormat.format(i18n.getString("long-sentence-num-words-suggestion"), wordCount);
        } else 
            hint = i18n.getString(LONG_SENTENCE_HEADING_SUGGESTION_ATTRIBUTE) + "\n" + i18n.getString("long-sentence-suggestion");
        return hint;
    }

    /**
     * Uses the same precedence as getTermHint but wraps the result in a paragraph whose class
     * names the kind (hidden, passive, very-long or long). The noun or verb taken from the
     * document is HTML-escaped here, and markStartTerm escapes the whole string once more when it
     * places it in the ext:qtip attribute.
     */
    @Override
    String getTermHintHTML(Node nounNode) {
        String hint = "";

        String noun = ((Element) nounNode).getAttribute("noun");
        String verb = ((Element) nounNode).getAttribute("verb");
        if (noun != null && !noun.isEmpty()) {
            hint = "<p class=\"qtip-read-new-style hidden\" style=\"\"><b>Hidden Verb</b><br/><br/>Try to make '" + StringEscapeUtils.escapeHtml4(noun) + "' into a verb.</p>";
        } else if (verb != null && !verb.isEmpty()) {
            hint = "<p class=\"qtip-read-new-style passive\" style=\"\"><b>Passive Voice</b><br/><br/>Try to rephrase '" + StringEscapeUtils.escapeHtml4(verb) + "' using active voice. Is it clear who performs this action?</p>";
        } else if (((Element) nounNode).getAttribute(LENGTH_ATTRIBUTE) != null && !((Element) nounNode).getAttribute(LENGTH_ATTRIBUTE).isEmpty()) {
            int wordCount = Integer.parseInt(((Element) nounNode).getAttribute(LENGTH_ATTRIBUTE));
            if (plainLanguageStats.isVeryLongSentence(wordCount))
                hint = "<p class=\"qtip-read-new-style very-long\" style=\"\"><b>" + i18n.getString("very-long-sentence") + "</b><br/><br/>" + MessageFormat.format(i18n.getString("very-long-sentence-num-words-suggestion"), wordCount) + "</p>";
            else
                hint = "<p class=\"qtip-read-new-style long\" style=\"\"><b>" + i18n.getString(LONG_SENTENCE_HEADING_SUGGESTION_ATTRIBUTE) + "</b><br/><br/>" + MessageFormat.format(i18n.getString("long-sentence-num-words-suggestion"), wordCount) + "</p>";
        } else
            hint = "<p class=\"qtip-read-new-style long\" style=\"\"><b>" + i18n.getString(LONG_SENTENCE_HEADING_SUGGESTION_ATTRIBUTE) + "</b><br/><br/>" + i18n.getString("long-sentence-suggestion") + "</p>";
        return hint;
    }

    /**
     * Text colours keyed by node name plus the VeryLongSentence key; Collectors.toMap throws
     * IllegalStateException on a repeated key, and the unmodifiable wrapper makes the map
     * read-only.
     */
    public static final Map<String, String> plainLanguageColours = Collections.unmodifiableMap(Stream.of(new AbstractMap.SimpleEntry<>("Sentence", "#006699"), new AbstractMap.SimpleEntry<>(HIDDEN_VERB_ATTRIBUTE, "#006600"), new AbstractMap.SimpleEntry<>(PASSIVE_ATTRIBUTE, "Brown"), new AbstractMap.SimpleEntry<>(VERY_LONG_SENTENCE_ATTRIBUTE, "#800080")).collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue)));

    /**
     * Background colours with the same keys as plainLanguageColours; the two maps must gain keys
     * together, because getTermColour and getTermBackgroundColour look up the same key.
     */
    public static final Map<String, String> plainLanguageBackgroundColours = Collections.unmodifiableMap(Stream.of(new AbstractMap.SimpleEntry<>("Sentence", "#E6F9F9"), new AbstractMap.SimpleEntry<>(HIDDEN_VERB_ATTRIBUTE, "#E2F6CE"), new AbstractMap.SimpleEntry<>(PASSIVE_ATTRIBUTE, "#E6CCCC"), new AbstractMap.SimpleEntry<>(VERY_LONG_SENTENCE_ATTRIBUTE, "#f4e4f6")).collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue)));
}
