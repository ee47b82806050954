/*
 * Builds string keys and file names for the document queue. Tracking ids join a username with a
 * main key, or with a file name and its source, using underscores, and the main key is either an
 * entity id with its type or a folder id. Three file-name helpers share one parsing rule: the name
 * is split at its last dot, and a trailing " (n)" with an integer n counts as an increment suffix.
 * incrementFileName raises that number, appendLikeFilter replaces it with a % wildcard, and
 * wasIncremented reports whether it is present; the last two methods map between the two
 * entity-type enums by constant name.
 */
package com.calvitra.queue.util;

import com.calvitra.documentstore.db.enums.DocumentEntityType;
import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.queue.domain.DocumentsDTO;
import com.calvitra.queue.domain.enums.FileSourceEnum;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PACKAGE)
public class QueueUtil {

    public static String asMainTrackingId(String username, String mainKey) {
        return username + "_" + mainKey;
    }

    public static String asDocumentTrackingId(String username, String fileName, FileSourceEnum fileSource) {
        return username + "_" + fileName + "_" + fileSource.name();
    }

    public static String incrementFileName(String fileName) {
        // The last dot always marks the extension, even inside a suffix: "v1.2 (3)" splits into
        // "v1" and ".2 (3)" and becomes "v1 (1).2 (3)".
        int dotIndex = fileName.lastIndexOf('.');
        String baseName = dotIndex == -1 ? fileName : fileName.substring(0, dotIndex);
        String extension = dotIndex == -1 ? "" : fileName.substring(dotIndex);

        int openParenIndex = baseName.lastIndexOf(" (");
        int closeParenIndex = baseName.lastIndexOf(")");
        int number = 1;

        // The ")" must be the last character of the base name: "report (2).pdf" becomes "report
        // (3).pdf", "report.pdf" becomes "report (1).pdf", and "a (x).txt" becomes "a (x)
        // (1).txt".
        if (openParenIndex != -1 && closeParenIndex == baseName.length() - 1) {
            String numberPart = baseName.substring(openParenIndex + 2, closeParenIndex);
            try {
                number = Integer.parseInt(numberPart) + 1;
                baseName = baseName.substring(0, openParenIndex);
            } catch (NumberFormatException ignored) {
                // Not a valid number, treat as part of name
            }
        }
        return baseName + " (" + number + ")" + extension;
    }

    /**
     * Strips a numeric " (n)" suffix and puts " (%)" in its place, so "report (4).pdf" and
     * "report.pdf" both give "report (%).pdf"; "%" matches any text, not only digits.
     */
    public static String appendLikeFilter(String fileName) {
        int dotIndex = fileName.lastIndexOf('.');
        String namePart;
        String extensionPart;
        if (dotIndex == -1) {
            namePart = fileName;
            extensionPart = "";
        } else {
            namePart = fileName.substring(0, dotIndex);
            extensionPart = fileName.substring(dotIndex);
        }

        int openParenIndex = namePart.lastIndexOf(" (");
        int closeParenIndex = namePart.lastIndexOf(')');

        if (openParenIndex != -1 && closeParenIndex == namePart.length() - 1) {
            String inside = namePart.substring(openParenIndex + 2, closeParenIndex);
            try {
                Integer.parseInt(inside);
                namePart = namePart.substring(0, openParenIndex);
            } catch (NumberFormatException ex) {
                // Not an increment, leave untouched
            }
        }

        return namePart + " (%)" + extensionPart;
    }

    /**
     * Uses the same suffix rule as incrementFileName: "notes (7).txt" gives true, while "notes
     * (draft).txt" and "notes.txt" give false.
     */
    public static boolean wasIncremented(String fileName) {
        int dotIndex = fileName.lastIndexOf('.');
        String baseName = dotIndex == -1 ? fileName : fileName.substring(0, dotIndex);

        int openParenIndex = baseName.lastIndexOf(" (");
        int closeParenIndex = baseName.lastIndexOf(")");

        if (openParenIndex != -1 && closeParenIndex == baseName.length() - 1) {
            String numberPart = baseName.substring(openParenIndex + 2, closeParenIndex);
            try {
                Integer.parseInt(numberPart);
                return true;
            } catch (NumberFormatException ignored) {
                return false;
            }
        }
        return false;
    }

    /**
     * Entity id and type take priority when both are set: (5, 12, X) gives "12_X", while (5, null,
     * null) gives "5" and (5, 12, null) also gives "5".
     */
    public static String mainKeyOf(Integer folderId, Integer entityId, EntityTypeEnum entityType) {
        if (folderId == null && (entityId == null || entityType == null)) {
            throw new IllegalArgumentException("Either folderId or (entityId and entityType) must be provided");
        }
        if (entityId != null && entityType != null) {
            return entityId + "_" + entityType.name();
        }
        return folderId.toString();
    }

    public static String mainKeyOf(DocumentsDTO documentsDTO) {
        return mainKeyOf(documentsDTO.getFolderId(), documentsDTO.getEntityId(), documentsDTO.getEntityType());
    }

    /**
     * True exactly when mainKeyOf would take the entity branch instead of the folder id.
     */
    public static boolean isNextGenDocument(DocumentsDTO documentsDTO) {
        return documentsDTO.getEntityId() != null && documentsDTO.getEntityType() != null;
    }

    /**
     * valueOf throws IllegalArgumentException when no constant has the same name.
     */
    public static DocumentEntityType asDocumentEntityType(EntityTypeEnum entityType) {
        return DocumentEntityType.valueOf(entityType.name());
    }

    public static EntityTypeEnum asEntityTypeEnum(DocumentEntityType documentEntityType) {
        return EntityTypeEnum.valueOf(documentEntityType.getLiteral());
    }
}
