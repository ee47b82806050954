package com.calvitra.proposaloutline.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

/**
 * Static helpers that merge per-volume expansions into an outline skeleton. Not instantiable.
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
@Slf4j
final class OutlineAssembler {
  private static final String VOLUMES_FIELD = "volumes";
  private static final String CHILDREN_FIELD = "children";
  private static final String RISKS_FIELD = "risksAndAmbiguities";
  private static final String TITLE_FIELD = "title";

  /** Volume titles from the skeleton; untitled volumes are labelled "Volume n". */
  static List<String> volumeTitles(JsonNode skeletonRoot) {
    List<String> titles = new ArrayList<>();
    JsonNode volumes = skeletonRoot.get(VOLUMES_FIELD);
    if (volumes == null || !volumes.isArray()) {
      return titles;
    }
    for (int i = 0; i < volumes.size(); i++) {
      JsonNode title = volumes.get(i).get(TITLE_FIELD);
      // Numbering is 1-based on the array position, so a blank title at index 2 becomes "Volume
      // 3". A non-object entry has no title and gets the fallback too.
      titles.add(title != null && !title.asText().isBlank() ? title.asText() : "Volume " + (i + 1));
    }
    return titles;
  }

  /** Parses a JSON fragment, returning null (and logging) if it is blank or malformed. */
  static JsonNode parseOrNull(ObjectMapper mapper, String json) {
    if (json == null || json.isBlank()) {
      return null;
    }

    try {
      return mapper.readTree(json);
    } catch (JsonProcessingException e) {
      log.warn("Unparseable outline JSON fragment: {}", e.getMessage());
      return null;
    }
  }

  /**
   * Merges per-volume expansions into a copy of the skeleton root. Returns the merged document as
   * a JSON string with the fields {@code volumes[].children} and {@code risksAndAmbiguities}
   * populated from the expansions; all other fields are copied from the skeleton unchanged.
   *
   * @param skeletonRoot the parsed skeleton JSON (top-level object)
   * @param expansionByVolumeIndex 0-based volume index -> parsed expansion JsonNode
   */
  static String assemble(
      ObjectMapper mapper,
      JsonNode skeletonRoot,
      Map<Integer, JsonNode> expansionByVolumeIndex)
      throws JsonProcessingException {

    // ObjectNode is Jackson's mutable JSON object - lets us add, remove or replace fields in place.
    // We make a deep copy so the original skeleton stays untouched.
    ObjectNode root = (ObjectNode) skeletonRoot.deepCopy();
    // The cast above requires the skeleton root to be a JSON object; any other node type fails
    // with ClassCastException.
    JsonNode volumes = root.get(VOLUMES_FIELD);
    // Only do anything if we actually have a volumes[] array to merge into.
    if (volumes == null || !volumes.isArray()) {
      // A skeleton without a volumes array is returned as a serialised copy, and every expansion,
      // including its risks, is ignored.
      return mapper.writeValueAsString(root);
    }

    // Attach each expanded volume's children, and gather up any risks flagged along the way.
    mergeExpansions(root, (ArrayNode) volumes, expansionByVolumeIndex);

    return mapper.writeValueAsString(root);
  }

  /**
   * Expansion values must be non-null, because each one is read for its risks even when its volume
   * is skipped. Risks are appended in the map's iteration order.
   */
  private static void mergeExpansions(
      ObjectNode root, ArrayNode volumes, Map<Integer, JsonNode> expansionByVolumeIndex) {
    // Walk each expansion, keyed by the 0-based position of its volume.
    for (Map.Entry<Integer, JsonNode> entry : expansionByVolumeIndex.entrySet()) {
      // Pull out the 0-based position for this volume so we can target the matching volumes[] slot.
      int index = entry.getKey();
      // Skip anything that is negative or beyond the end of the volumes[] array.
      if (index < 0 || index >= volumes.size()) {
        // An out-of-range key drops that expansion entirely, so its risks are not collected
        // either.
        continue;
      }
      // Fetch the expanded content for this volume (parsed JSON).
      JsonNode expansion = entry.getValue();
      // Graft the newly generated children onto the volume.
      mergeVolumeChildren(volumes.get(index), expansion);
      // Collect any risks this volume mentioned into the single top-level list.
      appendRisks(root, expansion.get(RISKS_FIELD));
    }
  }

  private static void mergeVolumeChildren(JsonNode volumeNode, JsonNode expansion) {
    if (!volumeNode.isObject()) {
      log.warn(
          "Skipping volume merge; volumes[] entry is not a JSON object ({})",
          volumeNode.getNodeType());
      // The volume stays as it is in the skeleton, but the caller still appends this expansion's
      // risks.
      return;
    }

    ObjectNode volume = (ObjectNode) volumeNode;
    // Fish out the children array from this volume's expansion; if missing/not an array, we have nothing to attach.
    JsonNode expandedChildren = expansion.get(CHILDREN_FIELD);

    if (expandedChildren == null || !expandedChildren.isArray()) {
      // Without a children array, the skeleton's own children stay in place.
      return;
    }

    // Replace volume.children with a deep copy so the result does not share nodes with the expansion.
    volume.set(CHILDREN_FIELD, expandedChildren.deepCopy());
  }

  private static void appendRisks(ObjectNode root, JsonNode expansionRisks) {
    // An absent or empty risk list leaves the root untouched, so no empty array is created.
    if (expansionRisks == null || !expansionRisks.isArray() || expansionRisks.isEmpty()) {
      return;
    }

    // Ensure a risksAndAmbiguities array exists on the root, then append copies of the expansion's risks.
    JsonNode rootRisks = root.get(RISKS_FIELD);
    // A non-array risksAndAmbiguities value on the root is replaced by a new array.
    ArrayNode target =
        rootRisks != null && rootRisks.isArray()
            ? (ArrayNode) rootRisks
            : root.putArray(RISKS_FIELD);
    target.addAll(((ArrayNode) expansionRisks).deepCopy());
  }
}
