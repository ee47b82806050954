/*
 * Converts watchword lists between database records, request DTOs, stored JSON and response DTOs.
 * Categories and their nested terms live in one JSONB column. The create and update paths turn
 * request DTOs into response-shaped DTOs and serialize them, while reads parse that JSON back into
 * the same DTO types. The create path always mints new UUIDs for categories and terms, and the
 * update path keeps any ID that has text. Each Jackson failure is rethrown as
 * JsonBuilderException, which needs no throws clause here, so callers handle no checked exception.
 */
package com.calvitra.watchwords.mapper;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.documentstore.db.tables.records.WatchWordListsRecord;
import com.calvitra.exception.JsonBuilderException;
import com.calvitra.watchwords.dto.CreateWatchWordListRequest;
import com.calvitra.watchwords.dto.UpdateWatchWordListRequest;
import com.calvitra.watchwords.dto.WatchWordListResponse;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

import org.springframework.util.StringUtils;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class WatchWordListMapper {

  public static WatchWordListResponse toWatchWordListResponse(
          String username, 
          WatchWordListsRecord watchRecord, 
          ObjectMapper objectMapper) {

    // Parsed first, so a malformed categories column throws JsonBuilderException before any field
    // is copied.
    List<WatchWordListResponse.WatchWordCategory> categories = extractWatchWordCategoriesFromJson(watchRecord, objectMapper);

    // Both timestamps go through toLocalDateTime(), which drops the offset: 09:30 at +02:00
    // renders as a string ending in T09:30. The lock flag depends on the caller's username, so the
    // same row can map differently per caller.
    return  WatchWordListResponse.builder()
      .id(watchRecord.getWatchWordListId())
      .internalId(watchRecord.getId())
      .name(watchRecord.getName())
      .description(watchRecord.getDescription())
      .defaultList(watchRecord.getDefaultList())
      .isLockedByAnotherUser(isLockedByAnotherUser(username, watchRecord))
      .lockedBy(watchRecord.getLockedBy())
      .createdBy(watchRecord.getCreatedBy())
      .createdOn(watchRecord.getCreatedOn().toLocalDateTime().toString())
      .updatedBy(watchRecord.getUpdatedBy())
      .updatedOn(watchRecord.getUpdatedOn().toLocalDateTime().toString())
      .categories(categories)
      .build();

  }

  /**
   * True only when the list is locked and the holder differs from username. Objects.equals treats
   * two nulls as equal, so a null username against a list held by "editor1" yields true, while
   * username "editor1" yields false.
   */
  protected static boolean isLockedByAnotherUser(String username, WatchWordListsRecord watchRecord) {
    return watchRecord.getLocked() && !Objects.equals(username, watchRecord.getLockedBy());
  }

  /**
   * The anonymous TypeReference subclass keeps the generic element type at runtime; without it
   * Jackson would build a list of maps instead of WatchWordCategory objects.
   */
  protected static List<WatchWordListResponse.WatchWordCategory> extractWatchWordCategoriesFromJson(WatchWordListsRecord watchRecord, ObjectMapper objectMapper) {
    try { 
      return objectMapper.readValue(
        watchRecord.getCategories().data(),
        new TypeReference<List<WatchWordListResponse.WatchWordCategory>>() {}
      );
    } catch (JsonProcessingException e) {
      // Only the message is kept; the Jackson exception is not attached as the cause.
      throw new JsonBuilderException(e.getMessage());
    }
    
  }

  /**
   * Used on create: every category and term gets a fresh UUID, and null categories serialize as an
   * empty JSON array.
   */
  public static String extractWatchWordCategoriesToJson(CreateWatchWordListRequest request, ObjectMapper objectMapper) {
    try { 
      return objectMapper.writeValueAsString(convertWatchWordCategories(request.getCategories()));
    } catch (JsonProcessingException e) {
      throw new JsonBuilderException(e.getMessage());
    }
  }

    /** Converts incoming create DTOs to response DTOs, generating a UUID for each category and term. */
    private static List<WatchWordListResponse.WatchWordCategory> convertWatchWordCategories(List<CreateWatchWordListRequest.CreateWatchWordCategoryRequest> categories) {
        if (categories == null) {
            return List.of();
        }
        // toList() yields an unmodifiable list, and each category's terms are converted the same
        // way with their own fresh IDs.
        return categories.stream().map(cat -> WatchWordListResponse.WatchWordCategory.builder()
            .id(UUID.randomUUID().toString())
            .name(cat.getName())
            .description(cat.getDescription())
            .terms(convertTerms(cat.getTerms()))
            .build()
        ).toList();
    }

    private static List<WatchWordListResponse.WatchWordTerm> convertTerms(List<CreateWatchWordListRequest.CreateWatchWordTermRequest> terms) {
        // A null term list becomes empty, so each built category holds a non-null terms list.
        if (terms == null) {
            return List.of();
        }
        return terms.stream().map(t -> WatchWordListResponse.WatchWordTerm.builder()
            .id(UUID.randomUUID().toString())
            .term(t.getTerm())
            .description(t.getDescription())
            .caseSensitive(t.isCaseSensitive())
            .language(t.getLanguage())
            .changeTo(t.getChangeTo())
            .build()
        ).toList();
    }

    /** Converts an internal watchword list to the VT API JSON format. */
    public static String toVtApiWatchwordsJson(WatchWordListResponse list, ObjectMapper objectMapper) {
        // Flattens the nested shape into one entry per term, each repeating its category name as
        // group; a category "Legal" with terms "foo" and "bar" produces two entries whose group is
        // "Legal".
        List<Map<String, Object>> entries;
        if (list.getCategories() == null) {
            entries = List.of();
        } else {
            // Categories with null terms are skipped. Map.of rejects null values, so the optional
            // fields get defaults (empty description, empty suggestions, language ALL), while
            // group and pattern pass through as is and must be non-null or Map.of throws
            // NullPointerException.
            entries = list.getCategories().stream()
                .filter(cat -> cat.getTerms() != null)
                .flatMap(cat -> cat.getTerms().stream().map(term -> Map.<String, Object>of(
                    "group", cat.getName(),
                    "pattern", term.getTerm(),
                    "description", Objects.requireNonNullElse(term.getDescription(), ""),
                    "suggestions", Objects.requireNonNullElse(term.getChangeTo(), List.of()),
                    "caseSensitive", term.isCaseSensitive(),
                    "language", Objects.requireNonNullElse(term.getLanguage(), "ALL")
                )))
                .toList();
        }
        try {
            // The entries are wrapped under a single "entries" key, so no terms gives
            // {"entries":[]}.
            return objectMapper.writeValueAsString(Map.of("entries", entries));
        } catch (com.fasterxml.jackson.core.JsonProcessingException e) {
            throw new JsonBuilderException(e.getMessage());
        }
    }

  /**
   * Used on update: unlike the create path, IDs sent by the client are kept, so existing
   * categories and terms keep their IDs across edits.
   */
  public static String convertUpdateCategoriesToJson(List<UpdateWatchWordListRequest.UpdateWatchWordCategoryRequest> categories, ObjectMapper objectMapper) {
    try {
      return objectMapper.writeValueAsString(convertUpdateWatchWordCategories(categories));
    } catch (JsonProcessingException e) {
      throw new JsonBuilderException(e.getMessage());
    }
  }

    /** Converts incoming update DTOs to response DTOs, generating a UUID for any category/term missing an ID. */
    private static List<WatchWordListResponse.WatchWordCategory> convertUpdateWatchWordCategories(List<UpdateWatchWordListRequest.UpdateWatchWordCategoryRequest> categories) {
        if (categories == null) {
            return List.of();
        }
        // Only blank IDs are replaced; a client-supplied ID is written back unchanged, so
        // duplicate IDs in the request stay duplicated.
        return categories.stream().map(cat -> WatchWordListResponse.WatchWordCategory.builder()
            .id(fillId(cat.getId()))
            .name(cat.getName())
            .description(cat.getDescription())
            .terms(convertUpdateTerms(cat.getTerms()))
            .build()
        ).toList();
    }

    private static List<WatchWordListResponse.WatchWordTerm> convertUpdateTerms(List<UpdateWatchWordListRequest.UpdateWatchWordTermRequest> terms) {
        if (terms == null) {
            return List.of();
        }
        return terms.stream().map(t -> WatchWordListResponse.WatchWordTerm.builder()
            .id(fillId(t.getId()))
            .term(t.getTerm())
            .description(t.getDescription())
            .caseSensitive(t.isCaseSensitive())
            .language(t.getLanguage())
            .changeTo(t.getChangeTo())
            .build()
        ).toList();
    }

    private static String fillId(String id) {
        // hasText is false for null, empty and whitespace-only strings, so "  " gets a new random
        // UUID while "abc" is returned unchanged.
        return StringUtils.hasText(id) ? id : UUID.randomUUID().toString();
    }

}
