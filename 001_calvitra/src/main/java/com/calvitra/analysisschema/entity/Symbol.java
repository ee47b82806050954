/*
 * One symbol entry: symbolId goes into an XML attribute and value becomes the element's text
 * content, while JSON carries both as named properties. Equality and hashing use both fields and
 * handle nulls.
 */
package com.calvitra.analysisschema.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlValue;

import java.util.Objects;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
@NoArgsConstructor
public class Symbol {

    @XmlAttribute(name = "symbolId")
    @JsonProperty("symbolId")
    private String symbolId;

    @XmlValue
    @JsonProperty("value")
    private String value;

    public Symbol(String symbolId, String value) {
        this.symbolId = symbolId;
        this.value = value;
    }

    @Override
    public String toString() {
        return "Symbol{" +
                "symbolId='" + symbolId + '\'' +
                ", value='" + value + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        // Two symbols with the same id but different text are unequal, and a null in either field
        // matches only a null.
        if (o == null || getClass() != o.getClass()) return false;
        Symbol symbol = (Symbol) o;
        return Objects.equals(symbolId, symbol.symbolId) && Objects.equals(value, symbol.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(symbolId, value);
    }
}
