package com.calvitra.activitylog.util;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Derives the front-end object route (targetRef) for an activity row. Convention is
 * {@code {ownerType-kebab}/{ownerId}} for owned parents and
 * {@code {ownerType-kebab}/{ownerId}/{review-type}/{entityId}} for owned detail subjects;
 * config-scoped entities use {@code {entity-type-kebab}/{entityId}}.
 *
 * <p>When no route can be derived, null is returned rather than an invented ref.
 */
public final class ActivityTargetRef {

	private static final String SEPARATOR = "/";
	private static final String METADATA_TARGET_REF = "targetRef";

	// Review-detail token per detail entity type.
	// Unregistered detail types derive the owned parent route only.
	private static final Map<String, String> DETAIL_TOKEN_BY_ENTITY_TYPE = Map.of(
			"SHRED_REPORT", "shred-report",
			"AMENDMENT", "compare-report",
			"ACRONYM_REPORT", "acronym-report",
			"OUTLINE", "outline",
			"OUTLINE_ITEM", "outline-section",
			"TECHNICAL_ALIGNMENT", "technical-alignment",
			"DOCUMENT", "outline-document");

	private static final Set<String> CONFIG_ENTITY_TYPES = Set.of(
			"COLLECTION", "DICTIONARY", "PROMPT", "WATCHWORD");

	private ActivityTargetRef() {
	}

	/**
	 * Resolve the route for one row: an explicit stored {@code metadata.targetRef} wins;
	 * otherwise derive from scope (config-scoped entity) or parent. Returns null when there is
	 * no owner to route to.
	 */
	public static String derive(String ownerType, String ownerId,
			String entityType, String entityId, JsonNode metadata) {
		// An explicit textual targetRef wins even over the config-scope and owner rules. A
		// non-text value, such as a number or an object, is ignored and the route is derived
		// instead.
		String storedRef = storedRef(metadata);
		if (storedRef != null) {
			return storedRef;
		}
		// Config-scoped types are checked before the owner, so they route even when ownerType or
		// ownerId is null, and the owner is never part of their ref.
		if (entityType != null && CONFIG_ENTITY_TYPES.contains(entityType)) {
			return configRef(entityType, entityId);
		}
		if (ownerType == null || ownerId == null) {
			return null;
		}
		// For example, owner PROPOSAL_SET/42 with an AMENDMENT event on id 7 gives
		// "proposal-set/42/compare-report/7". An event on an unregistered type gives
		// "proposal-set/42".
		String ownerRef = kebab(ownerType) + SEPARATOR + ownerId;
		String detailToken = detailTokenFor(ownerType, ownerId, entityType, entityId);
		return detailToken == null ? ownerRef : ownerRef + SEPARATOR + detailToken + SEPARATOR + entityId;
	}

	// A detail event on a different entity gets a detail route; null detail token → owned parent.
	private static String detailTokenFor(
			String ownerType, String ownerId, String entityType, String entityId) {
		if (entityType == null || entityId == null) {
			return null;
		}
		// An event on the owner itself routes to the owner only, even when the owner type has a
		// detail token.
		if (isOwnEvent(ownerType, ownerId, entityType, entityId)) {
			return null;
		}
		return DETAIL_TOKEN_BY_ENTITY_TYPE.get(entityType);
	}

	private static boolean isOwnEvent(String ownerType, String ownerId, String entityType, String entityId) {
		// ownerType and ownerId are non-null here because derive returns early when either is
		// null.
		return ownerType.equals(entityType) && ownerId.equals(entityId);
	}

	/** Config refs are {type-segment}/{id}; a null id yields the type segment only. */
	private static String configRef(String entityType, String entityId) {
		String typeToken = kebab(entityType);
		return entityId == null ? typeToken : typeToken + SEPARATOR + entityId;
	}

	/** Explicit textual {@code metadata.targetRef}, if present. */
	private static String storedRef(JsonNode metadata) {
		// path() returns a missing node rather than null for an absent field, so node is null only
		// when metadata is null.
		JsonNode node = metadata == null ? null : metadata.path(METADATA_TARGET_REF);
		return node != null && node.isTextual() ? node.asText() : null;
	}

	private static String kebab(String value) {
		// Locale.ROOT keeps the lower-casing independent of the server's default locale.
		return value.toLowerCase(Locale.ROOT).replace('_', '-');
	}
}
