/*
 * Turns a Dictionary into a display summary for JSON, formatting its dates as strings and
 * recording whether the dictionary is in use. One constructor takes the in-use flag directly,
 * while the other takes a UsedBy and works the flag out from its documents and folders. Empty
 * values are left out of the JSON, and the type and category lists are filled only through their
 * setters.
 */
package com.calvitra.service.dictionary.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.calvitra.dictionary.dto.DictionaryType;

import java.time.format.DateTimeFormatter;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@JsonInclude(JsonInclude.Include.NON_EMPTY)  // to determine field inclusion with JSON
public class DictionaryInfo {

    @Getter
    @Setter
    private int id;

    @Getter
    @Setter
    private String name;

    @Getter
    @Setter
    private String description;

    @Getter
    @Setter
    private boolean locked;

    @Getter
    @Setter
    private String createdBy;

    @Getter
    @Setter
    private String createdOn;

    @Getter
    @Setter
    private String lastUpdated;

    @Getter
    @Setter
    private String lastUsed;

    @Getter
    @Setter
    private boolean inUse;

    @Getter
    @Setter
    private UsedBy usedBy;

    @Getter
    @Setter
    private boolean defaultDictionary;

    @Getter
    @Setter
    private List<DictionaryType> dictionaryTypes;

    @Getter
    @Setter
    private List<DictionaryGroup> categories;

    /**
     * The dictionary must have non-null locked, created and updated values, since locked is
     * unboxed and both dates are dereferenced; usedBy stays null with this constructor.
     */
    public DictionaryInfo(final Dictionary dictionary, final boolean inUse, final boolean defaultDictionary) {

        // A two-digit day, the abbreviated month name in the default locale, a comma, then the
        // four-digit year.
        DateTimeFormatter customFormat = DateTimeFormatter.ofPattern("dd MMM, yyyy");

        id = dictionary.getId();
        name = dictionary.getName();
        description = dictionary.getDescription();
        locked = dictionary.getLocked();
        createdBy = dictionary.getCreatedBy();
        // createdOn uses LocalDateTime.toString, the ISO form with a T separator, unlike the
        // day-month format used for the other two dates.
        createdOn = dictionary.getCreatedDate().toString();
        lastUpdated = dictionary.getUpdatedDate().format(customFormat);

        // lastUsed stays null for a dictionary never used, so NON_EMPTY leaves it out of the JSON.
        if (dictionary.getLastUsedDate() != null) {
            lastUsed = dictionary.getLastUsedDate().format(customFormat);
        }

        this.defaultDictionary = defaultDictionary;
        this.inUse = inUse;
    }

    /**
     * usedBy and its document and folder lists must be non-null, because both lists are queried
     * below.
     */
    public DictionaryInfo(final Dictionary dictionary, final UsedBy usedBy, final boolean defaultDictionary) {

        DateTimeFormatter customFormat = DateTimeFormatter.ofPattern("dd MMM, yyyy");

        id = dictionary.getId();
        name = dictionary.getName();
        description = dictionary.getDescription();
        locked = dictionary.getLocked();
        createdBy = dictionary.getCreatedBy();
        createdOn = dictionary.getCreatedDate().toString();
        lastUpdated = dictionary.getUpdatedDate().format(customFormat);

        if (dictionary.getLastUsedDate() != null) {
            lastUsed = dictionary.getLastUsedDate().format(customFormat);
        }

        this.usedBy = usedBy;
        this.defaultDictionary = defaultDictionary;

        // In use if either list has an entry; when both are empty, inUse keeps its default of
        // false.
        if (!usedBy.getDocuments().isEmpty() || !usedBy.getFolders().isEmpty()) {
            inUse = true;
        }
    }
}
