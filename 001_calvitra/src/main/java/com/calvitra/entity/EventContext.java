/*
 * Describes which item an event refers to (a document, a folder or a dictionary), plus the event
 * id and user. Callers assemble it with the builder. Then reference() picks the name to show and
 * type() picks the matching MessageType, both using the same emptiness tests on docName and
 * folderName.
 */
package com.calvitra.entity;

import static com.calvitra.enums.MessageType.DOC;
import static com.calvitra.enums.MessageType.FOLDER;

import com.google.common.base.Strings;
import com.calvitra.enums.MessageType;

import java.util.Arrays;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

import org.springframework.util.Assert;

@AllArgsConstructor
@NoArgsConstructor
@Getter
public class EventContext {
    private Integer eventId;
    private String docName;
    private String folderName;
    private String dictionaryName;
    private String userName;

    public static EventContextBuilder builder() {
        return new EventContextBuilder();
    }

    public static class EventContextBuilder {
        private Integer eventId;
        private String docName;
        private String folderName;
        private String dictionaryName;
        private String userName;

        /**
         * Rejects a null id with IllegalArgumentException from Spring's Assert; the other fields
         * accept null.
         */
        public EventContextBuilder withEventId(Integer eventId) {
            Assert.notNull(eventId, "cannot be null");
            this.eventId = eventId;
            return this;
        }

        public EventContextBuilder withDocName(String docName) {
            this.docName = docName;
            return this;
        }

        public EventContextBuilder withFolderName(String folderName) {
            this.folderName = folderName;
            return this;
        }

        public EventContextBuilder withDictionaryName(String dictionaryName) {
            this.dictionaryName = dictionaryName;
            return this;
        }

        public EventContextBuilder withUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public EventContext build() {
            return new EventContext(eventId, docName, folderName, dictionaryName, userName);
        }
    }

    public boolean isFolderReference() {
        return Strings.isNullOrEmpty(docName) && !Strings.isNullOrEmpty(folderName);
    }

    public boolean isDocReference() {
        return !Strings.isNullOrEmpty(docName) && Strings.isNullOrEmpty(folderName);
    }

    /**
     * True only when docName and folderName are both null or empty; when both are non-empty, none
     * of the three predicates holds.
     */
    public boolean isDictionaryReference() {
        return Strings.isNullOrEmpty(docName) && Strings.isNullOrEmpty(folderName);
    }

    /**
     * Example: docName "a" with folderName "" returns "a"; with both set it returns
     * dictionaryName, because neither earlier test matches.
     */
    public String reference () {
        if (isFolderReference()) {
            return folderName;
        } else if (isDocReference()) {
            return docName;
        } else return dictionaryName;
    }

    /**
     * Dictionary references and the both-set case both map to DEFAULT.
     */
    public MessageType type () {
        if (isDocReference()) {
            return DOC;
        } else if (isFolderReference()) {
            return FOLDER;
        } else return MessageType.DEFAULT;
    }

    /**
     * Matches by Integer.equals, so eventId 5 with isIn(3, 5) gives true; an empty argument list
     * gives false.
     */
    public boolean isIn(Integer... eventIds) {
        return Arrays.asList(eventIds).contains(this.eventId);
    }
}
