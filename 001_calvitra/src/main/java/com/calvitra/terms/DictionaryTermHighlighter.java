/*
 * Wraps dictionary terms in HTML spans, styling each span from the term's colours and adding the
 * term's description as a qtip attribute. Term data comes from a map keyed by term id, and the id
 * is read from the CDATA text of the first Id element under the term node. The background colour
 * and hint methods both look terms up in this map, while text colour is fixed at black. The end
 * marker closes the span, and no spacer goes between adjacent terms.
 */
package com.calvitra.terms;

import com.nimbusds.oauth2.sdk.util.MapUtils;
import com.calvitra.common.ColourHelper;
import com.calvitra.dictionary.dto.DictionaryTerm;
import com.calvitra.utils.XMLUtils;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DictionaryTermHighlighter extends SentenceHighlighter {

    private final Map<String, DictionaryTerm> termIdToTermMap;

    @Override
    String markStartTerm(TermInstanceMap mapEntry, String hint) {
        StringBuilder colour = new StringBuilder();
        StringBuilder backgroundColour = new StringBuilder();
        StringBuilder borderBottom = new StringBuilder();
        // without both a colour and a background colour the term is drawn with black text on the default background
        if (mapEntry != null && StringUtils.isNotEmpty(mapEntry.colour) && StringUtils.isNotEmpty(mapEntry.backgroundColour)) {
            boolean isDefaultColour = mapEntry.backgroundColour.equals("#FCEFC7");
            // the default background colour is used as is; any other colour is lightened
            String bgColourValue = isDefaultColour ? mapEntry.backgroundColour :
                    ColourHelper.lightenHexColour(mapEntry.backgroundColour, 0.8f); // lighten background colour

            colour.append("color: ").append(mapEntry.colour).append(";");
            backgroundColour.append("background-color: ").append(bgColourValue).append(";");
            // The border keeps the original, unlightened background colour, so a lightened
            // background still shows the term's full colour as an underline.
            borderBottom.append("border-bottom: 2px solid ").append(mapEntry.backgroundColour).append(";");
        } else {

            colour.append("color: ").append("#000000").append(";");
            backgroundColour.append("background-color: ").append("#FCEFC7").append(";");
            borderBottom.append("border-bottom: 2px solid ").append("#FCEFC7").append(";");
        }
        // The three style declarations share one single-quoted style attribute; the hint is
        // inserted unchanged as a further attribute, so any escaping must already have been done
        // by getHint.
        return "<span style='" + colour + backgroundColour + borderBottom + "' " + hint + ">";
    }

    @Override
    String markEndTerm(TermInstanceMap mapEntry) {
        return "</span>";
    }

    @Override
    String markInterTermSpacer(TermInstanceMap mapEntry, TermInstanceMap previousEntry) {
        return "";
    }

    @Override
    String getTermColour(Node dictionaryTermNode) {
        return "#000000";
    }

    @Override
    String getTermBackgroundColour(Node dictionaryTermNode) {
        // The cast is unchecked, so the node must be an Element with at least one Id child.
        String termId = XMLUtils.getCDataText(((Element)dictionaryTermNode).getElementsByTagName("Id").item(0));

        if (MapUtils.isNotEmpty(termIdToTermMap)) {
            DictionaryTerm dictionaryTerm = termIdToTermMap.get(termId);
            if (dictionaryTerm != null) {
                return dictionaryTerm.getColour();
            }
        }

        // Reached when the map is null or empty, or when the id has no entry.
        return "";
    }

    @Override
    String getTermHint(Node dictionaryTermNode) {
        return getHint((Element)dictionaryTermNode);
    }

    @Override
    String getTermHintHTML(Node dictionaryTermNode) {
        return getHint((Element)dictionaryTermNode);
    }

    /**
     * Shared by the plain and HTML hint methods, so both return the same attribute text.
     */
    @NotNull
    private String getHint(Element dictionaryTermNode) {
        String description = "";
        if (MapUtils.isNotEmpty(termIdToTermMap)) {
            String termId = XMLUtils.getCDataText(dictionaryTermNode.getElementsByTagName("Id").item(0));
            DictionaryTerm dictionaryTerm = termIdToTermMap.get(termId);
            if (dictionaryTerm != null) {
                description = dictionaryTerm.description;
            }
        }
        if (StringUtils.isNotEmpty(description)) {
            // escapeHtml4 turns quotes, ampersands and angle brackets into entities, so a
            // description containing a double quote cannot end the attribute early.
            return "qtip=\"" + (StringEscapeUtils.escapeHtml4(description)) + "\"";
        }

        // An empty qtip attribute is still emitted when there is no description, so every span
        // carries the attribute.
        return "qtip=\"\"";
    }

    public DictionaryTermHighlighter(Map<String, DictionaryTerm> termIdToTermMap, boolean useMultipleColours) {
        this.termIdToTermMap = termIdToTermMap;
    }
}
