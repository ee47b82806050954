/*
 * Root XML element NumSymbols, holding an ordered list of Symbol entries that is written as
 * repeated symbol elements and as a JSON symbol property. Symbols are appended through addSymbol,
 * and equality compares the lists in order.
 */
package com.calvitra.analysisschema.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

@XmlRootElement(name = "NumSymbols")
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class NumSymbols {

    @XmlElement(name = "symbol")
    @JsonProperty("symbol")
    private List<Symbol> symbols;

    /**
     * Creates the list on first use, so an object that was built empty, or unmarshalled with no
     * symbols, can still be appended to.
     */
    public void addSymbol(Symbol symbol) {
        if (symbols == null) {
            symbols = new ArrayList<>();
        }
        symbols.add(symbol);
    }

    @Override
    public String toString() {
        return "NumSymbols{" +
                "symbol=" + symbols +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        // Unlike FolderDictionaryTerms, order matters here: [a, b] and [b, a] are unequal, and so
        // are a null list and an empty one.
        if (o == null || getClass() != o.getClass()) return false;
        NumSymbols that = (NumSymbols) o;
        return Objects.equals(symbols, that.symbols);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(symbols);
    }
}
