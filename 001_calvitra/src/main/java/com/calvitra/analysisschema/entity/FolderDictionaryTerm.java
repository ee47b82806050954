/*
 * Records one folder-level dictionary term by id, occurrence count and start and end positions,
 * with a copy constructor; unlike DocumentDictionaryTerm, its equality also compares the
 * positions.
 */
package com.calvitra.analysisschema.entity;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;

import java.util.Objects;
import java.util.UUID;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@XmlAccessorType(XmlAccessType.FIELD)
@NoArgsConstructor
public class FolderDictionaryTerm {
  @JsonProperty("occurences")
  @XmlAttribute(name = "occurences")
  private int occurences;

  @JsonProperty("id")
  @XmlElement(name = "id")
  private UUID id;

  @JsonProperty("start")
  @XmlAttribute(name = "start")
  private int start;

  @JsonProperty("end")
  @XmlAttribute(name = "end")
  private int end;

  /**
   * Copies the fields one by one, and the immutable UUID is shared with the source.
   */
  public FolderDictionaryTerm(FolderDictionaryTerm source) {
    this.occurences = source.occurences;
    this.id = source.id;
    this.start = source.start;
    this.end = source.end;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    FolderDictionaryTerm folderDictionaryTerm = (FolderDictionaryTerm) o;
    // All four fields must match, so id X with 3 occurrences at 10–15 does not equal id X with 3
    // occurrences at 40–45.
    return occurences == folderDictionaryTerm.occurences && start == folderDictionaryTerm.start && end == folderDictionaryTerm.end && Objects.equals(id, folderDictionaryTerm.id);
  }

  @Override
  public int hashCode() {
    // The hash uses the same four fields as equals, so the two must change together.
    return Objects.hash(id, occurences, start, end);
  }
}
