/*
 * Prepares prompt categories for display and storage. The three assemble methods set a category's
 * type, owner, edit right, shared flag and share list, depending on whether it is a system
 * category, owned by the caller, or shared with the caller. convertToPromptCategoryResponse then
 * turns assembled categories into response DTOs for one display context. Two converters serialise
 * prompts and display contexts into jOOQ JSONB values with the caller's ObjectMapper.
 * mergePromptCategories combines the stored order with a temporary order and renumbers the result
 * from 1.
 */
package com.calvitra.prompts.utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.common.dto.WorkspaceUserWithId;
import com.calvitra.prompts.dto.CategoryType;
import com.calvitra.prompts.dto.DisplayContext;
import com.calvitra.prompts.dto.Prompt;
import com.calvitra.prompts.dto.PromptCat;
import com.calvitra.prompts.dto.PromptCategory;
import com.calvitra.prompts.dto.PromptCategoryResponse;
import com.calvitra.prompts.dto.PromptCategoryShare;
import com.calvitra.prompts.dto.PromptResponse;
import com.calvitra.prompts.exceptions.PromptsToJsonException;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.experimental.UtilityClass;
import lombok.extern.slf4j.Slf4j;

import org.jooq.JSONB;

@UtilityClass
@Slf4j
public class PromptCategoryUtil {

	private static final String SYSTEM_OWNER = "System";
	    
	private static final String PROMPTS_TO_JSON_ERROR = "Failed to convert prompts list to JSON";
	private static final String DISPLAY_CONTEXTS_TO_JSON_ERROR = "Failed to convert display contexts list to JSON";

	/**
	 * System categories are always marked shared and get an empty share list. Only the edit right
	 * varies, and the caller decides it.
	 */
	public void assembleSystemView(PromptCategory category, boolean canEdit) {
		category.setCategoryType(CategoryType.SYSTEM);
		category.setOwner(SYSTEM_OWNER);
		category.setCanEdit(canEdit);
		category.setIsShared(true);
		category.setShares(Collections.emptyList());
	}

	/**
	 * A null or empty share list makes the category PRIVATE and leaves sharedOn unset. Any share
	 * makes it SHARED and sets sharedOn to the newest share time; for example, shares dated on two
	 * different days yield the later one. The owner can always edit.
	 */
	public void assembleOwnedView(PromptCategory category, String ownerUsername, List<PromptCategoryShare> shares) {
		category.setOwner(ownerUsername);
		category.setCanEdit(true);

		List<Integer> sharedWithUserIds = shares == null 
				? Collections.emptyList()
						: shares.stream()
						.map(PromptCategoryShare::getSharedWithUserId)
						.collect(Collectors.toList());

		if (sharedWithUserIds.isEmpty()) {
			category.setCategoryType(CategoryType.PRIVATE);
			category.setIsShared(false);
			category.setShares(Collections.emptyList());
		} else {
			category.setCategoryType(CategoryType.SHARED);
			category.setIsShared(true);
			category.setSharedOn(getSharedOnDateFromShares(shares));
			category.setShares(sharedWithUserIds);
		}
	}

	/**
	 * Unlike assembleOwnedView, shares must not be null here, because it is streamed directly. The
	 * category is read-only for the viewer and is always typed SHARED.
	 */
	public void assembleSharedWithMeView(PromptCategory category, String ownerName, List<PromptCategoryShare> shares) {
		category.setCategoryType(CategoryType.SHARED); 
		category.setOwner(ownerName);
		category.setCanEdit(false);
		category.setIsShared(true);
		category.setSharedOn(getSharedOnDateFromShares(shares));
		List<Integer> sharedWithUserIds = shares.stream().map(PromptCategoryShare::getSharedWithUserId).collect(Collectors.toList());
		category.setShares(sharedWithUserIds);
	}

	/**
	 * Converts a list of PromptCategory entities to PromptCategoryResponse DTOs,
	 * filtering by the specified DisplayContext.
	 *  
	 * @param categories the list of prompt categories to convert
	 * @param displayContext the display context to filter by
	 * @param userIdToUsernameMap a map of user IDs to usernames for populating sharedWith
	 * @param totalWorkspaceUsers the total number of users in the workspace (including the owner)
	 * @return the converted list of PromptCategoryResponse objects
	 */
	public List<PromptCategoryResponse> convertToPromptCategoryResponse(List<PromptCategory> categories,
			DisplayContext displayContext,
			Map<Integer, String> userIdToUsernameMap,
			int totalWorkspaceUsers) {
		// Categories whose displayContexts is null or lacks the requested context are dropped, and
		// a null or empty input gives a new empty list. A user id in shares that has no map entry
		// is named "Unknown". isSharedWithAll counts the owner as one workspace user, so with 5
		// users, 4 shares are enough. With totalWorkspaceUsers of 1, any non-empty share list
		// qualifies.
		return (categories == null || categories.isEmpty())
				? new ArrayList<>()
						: categories.stream()
						.filter(category -> category.getDisplayContexts() != null && category.getDisplayContexts().contains(displayContext))
						.map(category -> {
							// Convert prompts
							List<PromptResponse> promptResponses = (category.getPrompts() != null)
									? category.getPrompts().stream()
											.map(prompt -> new PromptResponse(prompt.getShortcut(), prompt.getPrompt(), prompt.getType()))
											.collect(Collectors.toList())
											: new ArrayList<>();

									// Populate sharedWith from shares list (which contains user IDs)
									// Convert user IDs to WorkspaceUserWithId objects with usernames
									List<WorkspaceUserWithId> sharedWith = (category.getShares() != null && !category.getShares().isEmpty())
											? category.getShares().stream()
													.map(userId -> new WorkspaceUserWithId(
															userIdToUsernameMap.getOrDefault(userId, "Unknown"),
															userId))
													.collect(Collectors.toList())
											: new ArrayList<>();

											// Calculate isSharedWithAll
											boolean isSharedWithAll = category.getShares() != null
													&& !category.getShares().isEmpty()
													&& category.getShares().size() >= (totalWorkspaceUsers - 1);

											// A null isShared becomes false.
											return new PromptCategoryResponse(
													category.getName(),
													promptResponses,
													Boolean.TRUE.equals(category.getIsShared()),
													category.getOwner(),
													category.getSharedOn(),
													sharedWith,
													isSharedWithAll
													);
						})
						.collect(Collectors.toList());
	}

	/**
	 * Prompts are serialised in list order. The first failure is logged and rethrown as
	 * PromptsToJsonException, so no partial array is returned. prompts must not be null.
	 */
	public JSONB[] convertPromptsToJsonb(List<Prompt> prompts, ObjectMapper objectMapper) {
		return prompts.stream().map(p -> {
			try {
				return JSONB.valueOf(objectMapper.writeValueAsString(p));
			} catch (Exception e) {
				log.error(PROMPTS_TO_JSON_ERROR, e);
				throw new PromptsToJsonException(PROMPTS_TO_JSON_ERROR);
			}
		}).toArray(JSONB[]::new);
	}

	/**
	 * A null list returns null, while an empty list becomes the JSON array "[]". Serialisation
	 * failures are logged and rethrown as PromptsToJsonException.
	 */
	public JSONB convertDisplayContextsToJson(List<DisplayContext> contexts, ObjectMapper objectMapper) {
		JSONB displayContextsJson = null;
		if(contexts != null) {
			try {
				displayContextsJson = JSONB.valueOf(objectMapper.writeValueAsString(contexts));
			} catch (Exception e) {
				log.error(DISPLAY_CONTEXTS_TO_JSON_ERROR, e);
				throw new PromptsToJsonException(DISPLAY_CONTEXTS_TO_JSON_ERROR);
			}
		}
		return displayContextsJson;
	}

	/**
	 * Picks the latest non-null sharedOn among the shares and renders it with
	 * LocalDateTime.toString in ISO-8601 form. Returns null when shares is null or no share has a
	 * date.
	 */
	private String getSharedOnDateFromShares(List<PromptCategoryShare> shares) {

		if (shares == null) {
			return null;
		}

		return shares.stream()
				.map(PromptCategoryShare::getSharedOn)
				.filter(Objects::nonNull)
				.max(LocalDateTime::compareTo)
				.map(LocalDateTime::toString)
				.orElse(null);
	}

	/**
	 * Walks the original list and compares each entry with the current item from the temp-ordered
	 * list. collectValuesWithChecks adds to result and returns false when the same temp item must
	 * be reused for the next original. Example: A and B, both not hidden, with tempOrder 2 and 1,
	 * give temp list [B, A]. Against original A it adds B; against original B it adds A; so the
	 * result is [B, A] with orders 1 and 2.
	 */
	public List<PromptCat> mergePromptCategories(List<PromptCat> promptCats) {		
		Iterator<PromptCat> tempPromptCats = reorder(promptCats).iterator();
		Set<Integer> processedIds = new HashSet<>(); 
		List<PromptCat> result = new ArrayList<>(promptCats.size());
		// Starts true so the first iteration takes the first temp item.
		boolean pull = true;
		Optional<PromptCat> tempPromptCat = Optional.empty();
		for (PromptCat originalPromptCat : promptCats) {
			if(pull) {
				tempPromptCat = Optional.ofNullable(tempPromptCats.hasNext() ? tempPromptCats.next() : null);
			}
			pull = collectValuesWithChecks(tempPromptCat, originalPromptCat, result, processedIds);
			// Must come after the check, because the branches ask whether an id belongs to an
			// original visited before the current one.
			processedIds.add(originalPromptCat.getId());
		}
		// Orders are reassigned 1, 2, 3… in result order, replacing whatever order the inputs
		// carried.
		int orderCounter = 1;
		for (PromptCat category : result) {
			category.setOrder(orderCounter++);
		}
		return result;
	}

	/**
	 * Categories with a tempOrder come first, sorted ascending with ties in original order. Those
	 * without one follow in their original relative order. For example, tempOrders [null, 3, 1]
	 * give the 1, then the 3, then the null.
	 */
	private List<PromptCat> reorder(List<PromptCat> promptCats) {
		List<PromptCat> tempVisiblePromptCats = promptCats.stream().filter(i -> i.getTempOrder() != null)
				.sorted(Comparator.comparingInt(PromptCat::getTempOrder)).collect(Collectors.toList());
		List<PromptCat> tempInvisiblePromptCats = promptCats.stream().filter(i -> i.getTempOrder() == null).collect(Collectors.toList());
		List<PromptCat> tempAllPromptCatsList = new ArrayList<>();
		tempAllPromptCatsList.addAll(tempVisiblePromptCats);
		tempAllPromptCatsList.addAll(tempInvisiblePromptCats);
		return tempAllPromptCatsList;
	}	

	private boolean collectValuesWithChecks(Optional<PromptCat> tempPromptCat, PromptCat originalPromptCat, List<PromptCat> result, Set<Integer> processedIds) {
		boolean pull = true;
		// Ids match, so the temp item is taken as it is.
		if (bothEqual(tempPromptCat, originalPromptCat)) {
			result.add(tempPromptCat.get());
		} else if(originalHiddenAndTempVisible(tempPromptCat, originalPromptCat)) {
			// pull = false to avoid moving the iterator forward, we want to reuse the same temp item
			if(!processedIds.contains(tempPromptCat.get().getId())) {
				// The temp item's own original comes later. The hidden original is therefore
				// placed here, and if it was added, the temp item is held for the next step.
				if(addIfNotAddedYet(result, Optional.of(originalPromptCat)))
					pull = false;
			} else {
				// The temp item's original was already visited, so the temp item is placed now if
				// it is new.
				addIfNotAddedYet(result, tempPromptCat);
			}
		} else if(bothHidden(tempPromptCat, originalPromptCat)) {
			// very tricky, this can either be a temp-only object,
			// or an original temp category that is hidden by the servers, in which case it should be only added here if the original object has been already added earlier
			if (!processedIds.contains(originalPromptCat.getId())) { //original obj not yet added 
				// The temp item is tried first. If it is absent or already present, the hidden
				// original goes in instead, and when that succeeds the temp item is held.
				if(!addIfNotAddedYet(result, tempPromptCat))//only add if not added earlier
					// not added, so now add the interrupting original obj, keep the same temp obj, so pull = false
					if(addIfNotAddedYet(result, Optional.of(originalPromptCat)))
					pull = false;
			} else {
				addIfNotAddedYet(result, tempPromptCat);
			}
		} else {
			// The original is not hidden and the ids differ, so the temp item is placed if it is
			// present and not yet in result.
			addIfNotAddedYet(result, tempPromptCat);
		}
		return pull;
	}
	
	/**
	 * Deduplicates by id with a linear scan of result. Returns true only when something was added,
	 * and callers use that to decide whether to hold the temp item.
	 */
	private boolean addIfNotAddedYet(List<PromptCat> result, Optional<PromptCat> tempPromptCat) {
		boolean added = false;
		if(tempPromptCat.isPresent() && result.stream().noneMatch(i -> i.getId().equals(tempPromptCat.get().getId()))) {
			added = result.add(tempPromptCat.get());
		}
		return added;
	}

	private boolean bothEqual(Optional<PromptCat> tempPromptCat, PromptCat originalPromptCat) {
		return tempPromptCat.isPresent() && tempPromptCat.get().getId().equals(originalPromptCat.getId());
	}
	
	private boolean originalHiddenAndTempVisible(Optional<PromptCat> tempPromptCat, PromptCat originalPromptCat) {
		return originalPromptCat.isHidden() && tempPromptCat.isPresent() && tempPromptCat.get().isVisible();
	}
	
	private boolean bothHidden(Optional<PromptCat> tempPromptCat, PromptCat originalPromptCat) {
		// An absent temp item counts as hidden here.
		return originalPromptCat.isHidden() && (tempPromptCat.isEmpty() || tempPromptCat.get().isHidden());
	}
}
