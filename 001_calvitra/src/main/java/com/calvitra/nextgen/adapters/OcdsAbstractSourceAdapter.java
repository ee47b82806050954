package com.calvitra.nextgen.adapters;

import com.fasterxml.jackson.core.json.JsonReadFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.calvitra.nextgen.domain.OcdsHttpResponse;
import com.calvitra.nextgen.util.JsonUtils;
import com.calvitra.utils.http.ProxyAwareHttpClientFactory;

import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.client.LaxRedirectStrategy;
import org.apache.http.util.EntityUtils;
import org.springframework.beans.factory.annotation.Value;

/**
 * Base for source-specific OCDS adapters. The tree helpers below walk the whole JSON document, so
 * a matching key is found at any depth, not only at the root.
 */
@Slf4j
public abstract class OcdsAbstractSourceAdapter {

  // Navigation field names
  protected static final String FIELD_DESCRIPTION = "description";
  protected static final String FIELD_DOCUMENTS = "documents";
  protected static final String FIELD_ID = "id";
  protected static final String FIELD_SCHEME = "scheme";
  protected static final String FIELD_DATE_PUBLISHED = "datePublished";

  protected final ObjectMapper objectMapper;

  /**
   * Any field may be null. datePublished stays null when no formatters were given or the document
   * date could not be parsed.
   */
  public record NoticeInfo(String noticeType, String description, OffsetDateTime datePublished) {}

  /**
   * Read by Spring after construction. On an instance built without injection it stays 0, and
   * getJson then never retries.
   */
  @Value("${opportunity.datasource.ocds.http.max_retries:3}")
  private int maxRetries;

  protected OcdsAbstractSourceAdapter(ObjectMapper objectMapper) {
    this.objectMapper = objectMapper;
  }

  // ── Shared OCDS processing utilities ─────────────────────────────────────

  /**
   * Finds the buyer party node in an OCDS record's parties array. Returns the first party whose
   * roles array includes "buyer", or null if none is found.
   */
  protected JsonNode findBuyerParty(JsonNode root) {
    JsonNode parties = root.path("parties");
    if (!parties.isArray()) {
      return null;
    }

    for (JsonNode party : parties) {
      JsonNode roles = party.path("roles");
      if (!roles.isArray()) {
        continue;
      }

      for (JsonNode role : roles) {
        // Roles are matched case-insensitively. When several parties are buyers, the first in
        // array order is returned.
        if ("buyer".equalsIgnoreCase(role.asText())) {
          return party;
        }
      }
    }

    return null;
  }

  /**
   * Extracts OCIDs from an OCDS relatedProcesses array (entries with scheme "ocid"). Returns an
   * empty array if the node is null or not an array.
   */
  protected String[] extractRelatedProcessOcids(JsonNode relatedProcesses) {
    if (relatedProcesses == null || !relatedProcesses.isArray()) {
      return new String[0];
    }

    List<String> ocids = new ArrayList<>();
    for (JsonNode item : relatedProcesses) {
      String scheme = JsonUtils.text(item, FIELD_SCHEME);
      String identifier = JsonUtils.text(item, "identifier");
      // Entries without an identifier are skipped. Duplicates are kept and values are not trimmed,
      // and an empty array, not null, means none.
      if ("ocid".equalsIgnoreCase(scheme) && identifier != null) {
        ocids.add(identifier);
      }
    }

    return ocids.toArray(new String[0]);
  }

  /**
   * Extracts all CPV classification labels from the OCDS record tree.
   *
   * <p>The full tree is traversed so every object with scheme "CPV" is captured. Each matched node
   * is represented as {@code "code: description"} when both fields are present, otherwise just the
   * code or just the description.
   */
  protected String[] extractAdditionalCpvCodes(JsonNode root) {
    List<String> values = new ArrayList<>();
    collectCpvClassifications(root, values);
    // Returns null rather than an empty array when no CPV value is found.
    return distinctTextArray(values);
  }

  private void collectCpvClassifications(JsonNode node, List<String> values) {
    if (node == null || node.isMissingNode() || node.isNull()) {
      return;
    }

    if (node.isObject()) {
      String scheme = JsonUtils.text(node, FIELD_SCHEME);
      String id = JsonUtils.text(node, FIELD_ID);
      String description = JsonUtils.text(node, FIELD_DESCRIPTION);

      if ("CPV".equalsIgnoreCase(scheme)) {
        if (id != null && description != null) {
          values.add(id + ": " + description);
        } else if (id != null) {
          values.add(id);
        } else if (description != null) {
          values.add(description);
        }
      }

      // Recursion also descends into a matched CPV object, so CPV classifications nested inside it
      // are collected too.
      node.properties().forEach(entry -> collectCpvClassifications(entry.getValue(), values));
      return;
    }

    if (node.isArray()) {
      for (JsonNode item : node) {
        collectCpvClassifications(item, values);
      }
    }
  }

  /**
   * Extracts the buyer type by joining the distinct descriptions found in the buyer party's
   * details.classifications array. Returns null if that array is absent.
   */
  protected String extractBuyerType(JsonNode buyerParty) {
    // buyerParty must not be null (findBuyerParty may return null), because path() is called on it
    // directly.
    JsonNode classifications = buyerParty.path("details").path("classifications");
    if (!classifications.isArray()) {
      return null;
    }
    List<String> values = new ArrayList<>();
    for (JsonNode classification : classifications) {
      String description = JsonUtils.text(classification, FIELD_DESCRIPTION);
      if (description != null) {
        values.add(description);
      }
    }

    // distinct() keeps the first-seen order of descriptions.
    return JsonUtils.joinTextValues(values.stream().distinct().toList());
  }

  /**
   * Traverses the tree to find all regions from delivery addresses.
   */
  protected String[] extractDeliveryRegions(JsonNode root) {
    List<String> values = new ArrayList<>();
    collectFieldFromObjectsNamed(root, "deliveryAddresses", "region", values);
    return distinctTextArray(values);
  }

  /**
   * Traverses the tree to find all countries from deliveryAddresses arrays.
   */
  protected String[] extractDeliveryCountries(JsonNode root) {
    List<String> values = new ArrayList<>();
    collectCountries(root, values);
    return distinctTextArray(values);
  }

  /**
   * Traverses the tree to find all location descriptions from deliveryLocation fields.
   */
  protected String[] extractDeliveryLocationDescriptions(JsonNode root) {
    List<String> values = new ArrayList<>();
    collectFieldFromObjectsNamed(root, "deliveryLocation", FIELD_DESCRIPTION, values);
    return distinctTextArray(values);
  }

  /**
   * Collects one country per entry of every deliveryAddresses array in the tree, taking the first
   * present of "country", "countryCode" and "countryName".
   */
  private void collectCountries(JsonNode node, List<String> values) {
    if (node == null || node.isMissingNode() || node.isNull()) {
      return;
    }

    if (node.isObject()) {
      JsonNode deliveryAddresses = node.path("deliveryAddresses");
      if (deliveryAddresses.isArray()) {
        for (JsonNode address : deliveryAddresses) {
          String country = JsonUtils.text(address, "country");
          if (country == null) {
            country = JsonUtils.text(address, "countryCode");
          }
          if (country == null) {
            country = JsonUtils.text(address, "countryName");
          }
          // A null is added when none of the three keys is present. distinctTextArray drops it
          // later.
          values.add(country);
        }
      }

      node.properties().forEach(entry -> collectCountries(entry.getValue(), values));
      return;
    }

    if (node.isArray()) {
      for (JsonNode item : node) {
        collectCountries(item, values);
      }
    }
  }

  /**
   * Recursively traverses an OCDS JSON tree collecting text values from a named field inside any
   * object keyed by objectName. Handles both array form (delivery addresses) and keyed object form
   * (deliveryLocation).
   */
  private void collectFieldFromObjectsNamed(JsonNode node, String objectName, String fieldName, List<String> values) {
    if (node == null || node.isMissingNode() || node.isNull()) {
      return;
    }

    if (node.isObject()) {
      JsonNode target = node.path(objectName);
      if (target.isArray()) {
        for (JsonNode item : target) {
          // A missing field adds null here. distinctTextArray filters those out, so callers never
          // see them.
          values.add(JsonUtils.text(item, fieldName));
        }
      } else if (target.isObject()) {
        values.add(JsonUtils.text(target, fieldName));
      }

      node.properties().forEach(entry -> collectFieldFromObjectsNamed(entry.getValue(), objectName, fieldName, values));
      return;
    }

    if (node.isArray()) {
      for (JsonNode item : node) {
        collectFieldFromObjectsNamed(item, objectName, fieldName, values);
      }
    }
  }

  /**
   * Extracts the most recent notice type and description from all document arrays in the OCDS tree.
   * Only documents carrying both values are considered; the most recent by datePublished wins.
   */
  protected NoticeInfo extractLatestNoticeInfo(JsonNode root, List<DateTimeFormatter> formatters, ZoneId timezone) {
    List<NoticeInfo> values = new ArrayList<>();
    collectNoticeInfo(root, values, formatters, timezone);

    // nullsFirst ranks undated notices lowest, so any dated notice beats an undated one. Notices
    // missing a type or a description never win.
    return values.stream()
        .filter(v -> v.noticeType() != null && v.description() != null)
        .max(Comparator.comparing(NoticeInfo::datePublished, Comparator.nullsFirst(Comparator.naturalOrder())))
        .orElse(null);
  }

  /**
   * Extracts all notice type keys from all document arrays in the OCDS tree.
   * Collects from every document, deduplicates, and returns distinct non-null values.
   */
  protected String[] extractAllNoticeTypes(JsonNode root) {
    List<NoticeInfo> values = new ArrayList<>();
    // Null formatters and timezone skip date parsing, since only the notice types are needed here.
    collectNoticeInfo(root, values, null, null);

    return distinctTextArray(
        values.stream().map(NoticeInfo::noticeType).toList()
    );
  }

  /**
   * Extracts all document descriptions from all document arrays in the OCDS tree.
   * Collects from every document, deduplicates, and returns distinct non-null values.
   * Documents themselves have a description field describing their contents.
   */
  protected String[] extractAllNoticeTypeDescriptions(JsonNode root) {
    List<NoticeInfo> values = new ArrayList<>();
    collectNoticeInfo(root, values, null, null);

    return distinctTextArray(
        values.stream().map(NoticeInfo::description).toList()
    );
  }

  /**
   * Extracts all document IDs from the document arrays in the OCDS tree, plus the tender id.
   */
  protected String[] extractAllTenderReferences(JsonNode root) {
    List<String> values = new ArrayList<>();
    collectDocumentIds(root, values);

    // The tender id is appended after all document ids, so after deduplication it comes last
    // unless a document already carried the same id.
    String tenderId = JsonUtils.text(root.path("tender"), FIELD_ID);
    if (tenderId != null) {
      values.add(tenderId);
    }

    return distinctTextArray(values);
  }

  private void collectNoticeInfo(JsonNode node, List<NoticeInfo> values, List<DateTimeFormatter> formatters, ZoneId timezone) {
    if (node == null || node.isMissingNode() || node.isNull()) {
      return;
    }

    if (node.isObject()) {
      JsonNode documents = node.path(FIELD_DOCUMENTS);
      if (documents.isArray()) {
        for (JsonNode document : documents) {
          String noticeType = JsonUtils.text(document, "noticeType");
          String description = JsonUtils.text(document, FIELD_DESCRIPTION);
          // Documents with neither a noticeType nor a description are not recorded at all.
          if (noticeType != null || description != null) {
            OffsetDateTime date = null;
            if (formatters != null && timezone != null) {
              date = JsonUtils.offsetDateTime(document, FIELD_DATE_PUBLISHED, formatters, timezone);
            }
            values.add(new NoticeInfo(noticeType, description, date));
          }
        }
      }
      node.properties().forEach(entry -> collectNoticeInfo(entry.getValue(), values, formatters, timezone));
      return;
    }

    if (node.isArray()) {
      for (JsonNode item : node) {
        collectNoticeInfo(item, values, formatters, timezone);
      }
    }
  }

  /**
   * Extracts the earliest document published date from the OCDS tree, falling back to the root's
   * datePublished when no document date is found.
   */
  protected OffsetDateTime extractEarliestDocumentPublishedDate(
      JsonNode root, List<DateTimeFormatter> formatters, ZoneId timezone) {
    List<OffsetDateTime> values = new ArrayList<>();
    collectDocumentPublishedDates(root, values, formatters, timezone);

    // Unparseable or absent document dates arrive here as nulls and are filtered out. orElse
    // evaluates its argument eagerly, so the root datePublished is parsed even when a document
    // date exists.
    return values.stream()
        .filter(Objects::nonNull)
        .min(OffsetDateTime::compareTo)
        .orElse(JsonUtils.offsetDateTime(root, FIELD_DATE_PUBLISHED, formatters, timezone));
  }

  private void collectDocumentPublishedDates(
      JsonNode node, List<OffsetDateTime> values, List<DateTimeFormatter> formatters, ZoneId timezone) {
    if (node == null || node.isMissingNode() || node.isNull()) {
      return;
    }

    if (node.isObject()) {
      JsonNode documents = node.path(FIELD_DOCUMENTS);
      if (documents.isArray()) {
        for (JsonNode document : documents) {
          values.add(JsonUtils.offsetDateTime(document, FIELD_DATE_PUBLISHED, formatters, timezone));
        }
      }

      node.properties().forEach(entry -> collectDocumentPublishedDates(entry.getValue(), values, formatters, timezone));
      return;
    }

    if (node.isArray()) {
      for (JsonNode item : node) {
        collectDocumentPublishedDates(item, values, formatters, timezone);
      }
    }
  }

  private void collectDocumentIds(JsonNode node, List<String> values) {
    if (node == null || node.isMissingNode() || node.isNull()) {
      return;
    }

    if (node.isObject()) {
      JsonNode documents = node.path(FIELD_DOCUMENTS);
      if (documents.isArray()) {
        for (JsonNode document : documents) {
          values.add(JsonUtils.text(document, FIELD_ID));
        }
      }

      node.properties().forEach(entry -> collectDocumentIds(entry.getValue(), values));
      return;
    }

    if (node.isArray()) {
      for (JsonNode item : node) {
        collectDocumentIds(item, values);
      }
    }
  }

  /**
   * Returns distinct non-blank string values from a collection, or null if the result is empty.
   */
  protected String[] distinctTextArray(java.util.Collection<String> values) {
    if (values == null || values.isEmpty()) {
      return null;
    }

    // Trimming before distinct() merges " A" and "A". Encounter order is kept, so the first
    // occurrence decides position.
    String[] result =
        values.stream()
            .filter(Objects::nonNull)
            .map(String::trim)
            .filter(v -> !v.isBlank())
            .distinct()
            .toArray(String[]::new);

    // Null, never an empty array, signals "nothing found", including when every input was null or
    // blank.
    return result.length == 0 ? null : result;
  }

  /**
   * Builds a human-readable legal basis string from a scheme and id node ("scheme id").
   * Returns null if both fields are absent.
   */
  protected String buildLegalBasis(JsonNode legalBasis) {

    String scheme = JsonUtils.text(legalBasis, FIELD_SCHEME);
    String id = JsonUtils.text(legalBasis, FIELD_ID);
    if (scheme == null && id == null) {
      return null;
    }
    if (scheme == null) {
      return id;
    }
    if (id == null) {
      return scheme;
    }

    return scheme + " " + id;
  }

  /**
   * Executes a GET request, returning a full OcdsHttpResponse including status, body, and headers.
   * On 429 or 503, while attempts remain below maxRetries, reads the Retry-After header to
   * determine the sleep duration (falling back to a default if absent or malformed) and retries.
   * Callers inspect the response and handle 404 or other statuses as needed.
   */
  protected OcdsHttpResponse getJson(String url) throws java.io.IOException, java.lang.InterruptedException {
    // Counts requests, including the first. With maxRetries = 3, at most three requests are made
    // with two sleeps between them, and the third response is returned whatever its status.
    int attempt = 0;

    while (true) {
      attempt++;

      // A new client is built and closed on every attempt, so no connection is reused across
      // retries. Redirects are followed by the lax strategy.
      try (CloseableHttpClient httpClient =
          ProxyAwareHttpClientFactory.configureProxyV4(HttpClients.custom())
              .setRedirectStrategy(new LaxRedirectStrategy())
              .build()) {

        HttpGet get = new HttpGet(url);
        get.setHeader("Accept", "application/json");

        try (CloseableHttpResponse response = httpClient.execute(get)) {
          int status = response.getStatusLine().getStatusCode();
          HttpEntity entity = response.getEntity();
          // The body is read fully while the response is still open. It becomes "" when the
          // response has no entity.
          String body = entity != null ? EntityUtils.toString(entity, StandardCharsets.UTF_8) : "";
          List<Header> headers = Arrays.asList(response.getAllHeaders());

          if (status == 200) {
            return new OcdsHttpResponse(status, body, headers);
          }

          // Only 429 and 503 are retried. Every other non-200 status, and the last throttled
          // response, goes back to the caller instead of being thrown.
          if ((status == 429 || status == 503) && attempt < maxRetries) {
            long retryAfterSeconds = parseRetryAfterSeconds(headers);
            log.warn("GET {} returned {}. Retrying after {} seconds", url, status, retryAfterSeconds);
            // Retry-After is taken as seconds. For example, "120" sleeps 120 000 ms.
            Thread.sleep(retryAfterSeconds * 1000L);
            continue;
          }

          return new OcdsHttpResponse(status, body, headers);
        }
      }
    }
  }

  /**
   * Extracts a header value from the response headers list, or empty if not found.
   */
  protected Optional<String> extractHeader(List<Header> headers, String headerName) {
    // Header names are compared case-insensitively, as HTTP requires. Blank values are skipped, so
    // the first non-blank match wins.
    return headers.stream()
        .filter(h -> h.getName().equalsIgnoreCase(headerName))
        .map(NameValuePair::getValue)
        .filter(v -> v != null && !v.isBlank())
        .findFirst();
  }

  /**
   * Parses Retry-After header value to determine sleep duration. Defaults to 60 seconds if header
   * is absent or malformed.
   */
  protected long parseRetryAfterSeconds(List<Header> headers) {
    long DEFAULT_RETRY_AFTER_SECONDS = 60L;

    Optional<String> retryAfter = extractHeader(headers, "Retry-After");
    if (retryAfter.isEmpty()) {
      return DEFAULT_RETRY_AFTER_SECONDS;
    }
    try {
      // Only the delta-seconds form parses. An HTTP-date Retry-After throws NumberFormatException
      // and falls back to 60 seconds.
      return Long.parseLong(retryAfter.get().trim());
    } catch (NumberFormatException e) {
      return DEFAULT_RETRY_AFTER_SECONDS;
    }
  }

  /**
   * Accepts non-standard JSON such as single quotes, trailing commas, leading zeros, raw control
   * characters and arbitrary backslash escapes. JavaTimeModule adds java.time support.
   */
  protected static ObjectMapper createGeneralLenientObjectMapper() {
    return JsonMapper.builder()
        .enable(JsonReadFeature.ALLOW_LEADING_ZEROS_FOR_NUMBERS)
        .enable(JsonReadFeature.ALLOW_SINGLE_QUOTES)
        .enable(JsonReadFeature.ALLOW_TRAILING_COMMA)
        .enable(JsonReadFeature.ALLOW_UNESCAPED_CONTROL_CHARS)
        .enable(JsonReadFeature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER)
        .addModule(new JavaTimeModule())
        .build();
  }
}
