/*
 * Single dictionary term, built either through its constructors or from a DOM element. The element
 * path reads the type and colour from attributes and the name and description from child elements.
 * Fields not supplied keep their initial values: a random id, type STRING and the default
 * highlight colour. equals compares every field, while hashCode leaves out id.
 */
package com.calvitra.dictionary.dto;

import com.calvitra.enums.DictionaryTermType;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import lombok.Getter;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import org.w3c.dom.Element;

@Getter
@Setter
@Slf4j
public class DictionaryTerm {

    public static final String DEFAULT_HIGHLIGHT_COLOUR = "#FCEFC7";
    public static final String DEFAULT_TEXT_COLOUR = "#000000";

    public String term;
    /**
     * Each new instance gets its own random id unless a constructor sets one explicitly.
     */
    private UUID id = UUID.randomUUID();
    public String category;
    public String description;
    public boolean caseSensitive;
    /**
     * It is 1 after every argument-taking constructor but 0 after the no-argument one.
     */
    public int termMultiplier;
    public Set<String> categories = new HashSet<>();
    private DictionaryTermType dictionaryTermType = DictionaryTermType.STRING;
    private String colour = DEFAULT_HIGHLIGHT_COLOUR;

    /**
     * Leaves term, category and description null, caseSensitive false and termMultiplier 0.
     */
    public DictionaryTerm() {}

    public DictionaryTerm(UUID id, String description) {
        this.termMultiplier = 1;
        this.id = id;
        this.description = description;
        this.caseSensitive = false;
    }

    public DictionaryTerm(String term, String category, String description) {
        this.term = term;
        this.termMultiplier = 1;
        this.category = category;
        this.description = description;
        this.caseSensitive = false;
    }

    public DictionaryTerm(String term, String category, String description, DictionaryTermType dictionaryTermType) {
        this.term = term;
        this.category = category;
        this.description = description;
        this.dictionaryTermType = dictionaryTermType;
        this.termMultiplier = 1;
        this.caseSensitive = false;
    }

    public DictionaryTerm(boolean caseSensitive, String term, String category, String description, DictionaryTermType dictionaryTermType) {
        this.term = term;
        this.category = category;
        this.description = description;
        this.dictionaryTermType = dictionaryTermType;
        this.termMultiplier = 1;
        this.caseSensitive = caseSensitive;
    }

    /**
     * The colour passed here replaces the default even when it is null.
     */
    public DictionaryTerm(boolean caseSensitive, String term, String category, String description, DictionaryTermType dictionaryTermType, UUID id, String colour) {
        this.term = term;
        this.category = category;
        this.description = description;
        this.dictionaryTermType = dictionaryTermType;
        this.termMultiplier = 1;
        this.caseSensitive = caseSensitive;
        this.id = id;
        this.colour = colour;
    }

    public DictionaryTerm(boolean caseSensitive, String term, String category, String description, UUID id, DictionaryTermType dictionaryTermType) {
        this.term = term;
        this.category = category;
        this.description = description;
        this.termMultiplier = 1;
        this.caseSensitive = caseSensitive;
        this.id = id;
        this.dictionaryTermType = dictionaryTermType;
    }

    /**
     * Parses a term from a DOM element. The category comes from the caller, not from the element,
     * and caseSensitive is never read, so it stays false.
     */
    public DictionaryTerm(Element termElement, String category) throws XPathExpressionException {
        XPath xpath = XPathFactory.newInstance().newXPath();

        String tt = termElement.getAttribute("dictionaryTermType");
        // DOM getAttribute returns an empty string for a missing attribute, so absence keeps the
        // default type.
        if (!tt.isEmpty()) {
            try {
                // Both a non-numeric attribute such as "x" and a rejected number are logged, and
                // the type stays STRING.
                this.dictionaryTermType = DictionaryTermType.fromValue(Integer.parseInt(tt));
            }
            catch (Exception exception) {
                log.warn("Term type {} is invalid", tt, exception);
            }
        }

        String c = termElement.getAttribute("colour");
        // Without a colour attribute, the term keeps DEFAULT_HIGHLIGHT_COLOUR.
        if (!c.isEmpty()) {
            this.colour = c;
        }
        // XPath string evaluation returns the first matching text node's value, or an empty string
        // when there is no Name child.
        this.term = xpath.evaluate("Name/text()", termElement);
        this.description = xpath.evaluate("Description/text()", termElement);
        this.category = category;
        this.termMultiplier = 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact-class check means a subclass instance never equals a DictionaryTerm.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DictionaryTerm that = (DictionaryTerm) o;
        // Compares every field including id and categories.
        return Objects.equals(term, that.term) && Objects.equals(category, that.category) &&
            Objects.equals(description, that.description) && Objects.equals(caseSensitive, that.caseSensitive) &&
            Objects.equals(termMultiplier, that.termMultiplier) && Objects.equals(id, that.id) &&
            Objects.equals(dictionaryTermType, that.dictionaryTermType) && Objects.equals(colour, that.colour) &&
            Objects.equals(categories, that.categories);
    }

    @Override
    public int hashCode() {
        // The id is omitted, so two terms that differ only in id are unequal but share a hash
        // code; the equals/hashCode contract still holds.
        return Objects.hash(term, category, description, caseSensitive, termMultiplier, categories, dictionaryTermType, colour);
    }
}
