/*
 * Models a table in the analysis schema: an integer id attribute and a list of TableRow entries,
 * named tablerow in XML and tableRow in JSON. JsonRootName supplies the wrapper name when Jackson
 * root wrapping is turned on.
 */
package com.calvitra.analysisschema.entity;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;
import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

@JsonRootName("table")
@JsonInclude(JsonInclude.Include.NON_NULL)
@XmlRootElement(name = "table")
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class Table {

    @JsonProperty("id")
    @XmlAttribute(name = "id")
    private int id;

    @JsonProperty("tableRow")
    @XmlElement(name = "tablerow")
    private List<TableRow> rows;

    /**
     * Rows are compared in list order using TableRow's own equals, so reordered rows make two
     * tables unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Table table = (Table) o;
        return id == table.id && Objects.equals(rows, table.rows);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, rows);
    }

}
