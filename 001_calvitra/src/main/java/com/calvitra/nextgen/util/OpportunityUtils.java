package com.calvitra.nextgen.util;

import com.calvitra.utils.http.ProxyAwareHttpClientFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import lombok.experimental.UtilityClass;
import lombok.extern.slf4j.Slf4j;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.client.LaxRedirectStrategy;
import org.apache.http.util.EntityUtils;

/**
 * Utils class for methods to assist in determining opportunity relevance to a user.
 *
 */
@Slf4j
@UtilityClass
public class OpportunityUtils {

    /**
     * Strips any single currency-symbol character and any standalone three-capital-letter word, so
     * "USD 1,234.50" becomes " 1,234.50" before the separators are read.
     */
    private static final Pattern CURRENCY_PATTERN = Pattern.compile("[\\p{Sc}]|\\b[A-Z]{3}\\b");
    public static final String WHITESPACE_REGEX = "\\s+";
    private static final Pattern WHITESPACE_PATTERN = Pattern.compile(WHITESPACE_REGEX);
    public static final String FULL_AND_OPEN = "Full and Open";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Returns 1 if the opportunity's awardType/other/setAside value is found in the provided list, 0 otherwise.
     * @param list the list of values to match
     * @param item the value to match against
     * @return 1 if match found, 0 otherwise
     */
    public static int scoreContribution(List<String> list, String item) {
        // A missing or empty profile list scores 0 even when the record has no set-aside.
        if (list == null || list.isEmpty()) {
            return 0;
        }
        if (item != null && list.contains(item)) {
            return 1;
        }
        // If the record has no set-aside (null/blank/"No set aside used"), treat it as
        // satisfying "Full and Open".
        if (list.contains(FULL_AND_OPEN) && (item == null || item.isBlank()
                || "no set aside used".equalsIgnoreCase(item.trim()))) {
            return 1;
        }
        return 0;
    }

    /**
     * Returns 1 if the opportunity's name matches any of the provided sub-tier values,
     * using bidirectional substring matching or full word token match.
     * @param subTiers the list of sub-tier values to match
     * @param item the opportunity name to match against
     * @return 1 if match found, 0 otherwise
     */
    public static int scoreSubTier(List<String> subTiers, String item) {
        if (subTiers == null || subTiers.isEmpty() || item == null || item.isBlank()) {
            return 0;
        }
        // Matching is case-insensitive and any one sub-tier is enough. For example, "Army" matches
        // "Department of the Army" by substring, and "Navy Command" matches "Command Navy" because
        // the token sets contain each other.
        return subTiers.stream()
                .filter(Objects::nonNull)
                .filter(Predicate.not(String::isBlank))
                .anyMatch(subTier -> {
                    String oppLower = item.toLowerCase();
                    String profileLower = subTier.toLowerCase();
                    // get all tokens as set
                    Set<String> oppTokens = Arrays.stream(oppLower.trim().split(WHITESPACE_REGEX)).collect(Collectors.toSet());
                    Set<String> profileTokens = Arrays.stream(profileLower.trim().split(WHITESPACE_REGEX)).collect(Collectors.toSet());
                    // if full subtier is in opp name or profile token contains all opp words or opp word contains  all profile words
                    return oppLower.contains(profileLower)
                            || profileLower.contains(oppLower)
                            || profileTokens.containsAll(oppTokens)
                            || oppTokens.containsAll(profileTokens);
                }) ? 1 : 0;
    }


    /**
     * Returns 1 if the opportunity's Office Location matches any of the provided values and 0 otherwise.
     * @param officeLocation the unAggregated list of values to match
     * @param city the city
     * @param state the state
     * @param countryCode the country
     * @param zipCode the zip code
     * @return 1 if match found, 0 otherwise
     */
    public static int scoreOfficeLocation(String officeLocation, String city, String state, String countryCode, String zipCode) {
        String opportunityOfficeLocation = createAddressString(city,  state, countryCode, zipCode);
        return scoreLocationMatch(officeLocation, opportunityOfficeLocation);
    }

    /**
     * Returns 1 if the opportunity's place of performance matches any of the provided values and 0 otherwise.
     * @param placeOfPerformance the unAggregated list of values to match
     * @param streetAddress the street address
     * @param city the city
     * @param state the state
     * @param countryCode the country
     * @param zipCode the zip code
     * @return 1 if match found, 0 otherwise
     */
    public static int scorePlaceOfPerformance(String placeOfPerformance, String streetAddress, String city, String state, String countryCode, String zipCode) {
        String opportunityPlaceOfPerformance = createAddressString(streetAddress, city,  state, countryCode, zipCode);
        return scoreLocationMatch(placeOfPerformance, opportunityPlaceOfPerformance);
    }

    /**
     * Null fields become empty strings and are joined with single spaces, and only the ends are
     * trimmed. ("Austin", null, "US", "78701") gives "Austin  US 78701".
     */
    private static String createAddressString(String... fields) {
        return Arrays.stream(fields)
                .map(field -> field == null ? "" : field)
                .collect(Collectors.joining(" "))
                .trim(); // Remove leading/trailing spaces
    }

    private static int scoreLocationMatch(String searchString, String targetAddress) {
        if (searchString == null || searchString.trim().isBlank()
                || targetAddress == null || targetAddress.isBlank()) {
            return 0;
        }

        // Commas become spaces, so "Austin, TX" yields the terms "Austin" and "TX". One term found
        // anywhere in the address, even inside a longer word, scores 1.
        final String[] terms = searchString.trim()
                .replace(",", " ")
                .split(WHITESPACE_REGEX);

        final String address = targetAddress.toLowerCase() ;

        // For every term check if it's a substring in the address
        for (String term : terms) {
            // Trimming happens before commas are replaced, so ",Austin" splits into "" and
            // "Austin". The blank term must be skipped or it would match every address.
            if (term.isBlank()){
                continue;
            }
            if (address.contains(term.toLowerCase())) {
                return 1;
            }
        }

        return 0;
    }

    /**
     * Download from the given url to a file in the given folder, deriving a filename
     * from the Content-Disposition header or a timestamped fallback unless a filename
     * is provided.
     *
     * @param url the url to download
     * @param fileName the filename to use (can be null)
     * @param folderPath the folder (directory) to save the file in
     * @return the saved file path
     * @throws IOException on HTTP or IO errors
     */
    public static Path download(final String url, String fileName, final Path folderPath) throws IOException {
        // Checked before any HTTP request is made.
        if (!Files.isDirectory(folderPath)) {
            throw new IOException("Temp directory does not exist or is not a directory: " + folderPath);
        }

        // A new client is built and closed on every call. The lax strategy makes it follow
        // redirects.
        try (CloseableHttpClient httpClient =
                     ProxyAwareHttpClientFactory.configureProxyV4(HttpClients.custom())
                             .setRedirectStrategy(new LaxRedirectStrategy())
                             .build()) {
            final HttpGet get = new HttpGet(url);
            get.setHeader("Accept", "application/octet-stream");

            try (CloseableHttpResponse response = httpClient.execute(get)) {
                final int status = response.getStatusLine().getStatusCode();
                if (status < 200 || status >= 300) {
                    // Drains the body so the connection is released before throwing.
                    EntityUtils.consumeQuietly(response.getEntity());
                    log.warn("Failed to download file. HTTP status: {}", status);
                    throw new IOException("Failed to download file");
                }

                final HttpEntity entity = response.getEntity();
                if (entity == null) {
                    throw new IOException("No response body when downloading file from " + url);
                }

                // An explicit file name skips the Content-Disposition lookup.
                if (fileName == null) {
                    fileName = determineFilename(response);
                }

                // The name must resolve inside the folder. "../x", absolute paths outside it, and
                // names resolving to the folder itself such as "." are rejected.
                final Path target = folderPath.resolve(fileName);
                final Path base = folderPath.toAbsolutePath().normalize();
                final Path resolvedTarget = target.toAbsolutePath().normalize();
                if (!resolvedTarget.startsWith(base) || resolvedTarget.equals(base)) {
                    throw new IOException("Invalid file name for download: " + fileName);
                }
                // An existing file with the same name is overwritten.
                try (InputStream in = entity.getContent();
                     OutputStream out = Files.newOutputStream(target,
                             StandardOpenOption.CREATE,
                             StandardOpenOption.TRUNCATE_EXISTING,
                             StandardOpenOption.WRITE)) {
                    final byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    // Runs even when the copy throws, so the entity is always released.
                    EntityUtils.consumeQuietly(entity);
                }

                return target;
            }
        }
    }

    /**
     * Reads only the first Content-Disposition header and only a plain "filename=" parameter, so
     * "filename*=" is not picked up. Quotes are stripped only when both ends have one. An empty
     * name falls through to the timestamp fallback.
     */
    public static String determineFilename(CloseableHttpResponse response) {
        Header header = response.getFirstHeader("Content-Disposition");
        if (header != null) {
            String value = header.getValue();
            String[] parts = value.split(";");
            for (String part : parts) {
                part = part.trim();
                if (part.toLowerCase().startsWith("filename=")) {
                    String name = part.substring("filename=".length()).trim();
                    if (name.startsWith("\"") && name.endsWith("\"") && name.length() > 1) {
                        name = name.substring(1, name.length() - 1);
                    }
                    if (!name.isEmpty()) return name;
                }
            }
        }
        // Millisecond timestamp with no extension.
        return "download-" + System.currentTimeMillis();
    }

    public static int randomBetween(final int min, final int max) {
        // Both bounds are inclusive: min=1, max=6 gives nextInt(6)+1, which lies in 1..6. max -
        // min + 1 must be a positive int, otherwise nextInt throws IllegalArgumentException.
        return RANDOM.nextInt((max - min) + 1) + min;
    }

    /**
     * A null value throws NullPointerException at the matcher, and text that still isn't numeric
     * after cleanup throws NumberFormatException.
     */
    public static BigDecimal parseBigDecimal(String value) {
        // Remove common currency symbols (¤) and ISO-like codes (3 uppercase letters)
        String v = CURRENCY_PATTERN.matcher(value).replaceAll("");

        // Remove ALL Java regex whitespace (\s) and non-breaking spaces
        v = WHITESPACE_PATTERN.matcher(v.replace('\u00A0', ' ')).replaceAll("");

        // When both separators occur, the later one is the decimal point. "1.234,56" drops '.' and
        // gives 1234.56, and "1,234.56" drops ',' and gives 1234.56.
        int lastDotIndex = v.lastIndexOf('.');
        int lastCommaIndex = v.lastIndexOf(',');

        if (lastDotIndex >= 0 && lastCommaIndex >= 0) {
            int mostSignificant = Math.max(lastDotIndex, lastCommaIndex);
            char decider = v.charAt(mostSignificant);
            // Remove the thousands separator (the less significant one)
            v = v.replace(decider == '.' ? "," : ".", "");
            // Replace decider separator with ".", nothing is removed for precision
            v = v.replace(decider,'.');
        } else if (lastCommaIndex >= 0 && lastDotIndex < 0) {
            // With commas only, one or two trailing digits mean a decimal comma ("12,5" gives
            // 12.5). Three or more mean thousands ("1,234" gives 1234).
            if (v.length() - lastCommaIndex - 1 <= 2) {
                // Comma is likely a decimal separator
                v = v.replace(',', '.');
            } else {
                // Comma is likely a thousands separator
                v = v.replace(",", "");
            }
        }

        v = v.replace(",","");

        return new BigDecimal(v);
    }

    /**
     * Both bounds are inclusive and a null bound is open. low=100 with high=null accepts 150. With
     * both bounds null the result is 0, not a pass.
     */
    public static int scoreEstimatedValue(Integer estimatedValueLow, Integer estimatedValueHigh, BigDecimal estimatedValueFromRecord) {
        if (estimatedValueFromRecord == null || (estimatedValueLow == null && estimatedValueHigh == null)) {
            return 0;
        }
        // if either Nullable value is null, consider that a pass
        boolean isValueLessThanHigh = estimatedValueHigh == null || estimatedValueFromRecord.compareTo(BigDecimal.valueOf(estimatedValueHigh)) <= 0;
        boolean isValueGreaterThanLow = estimatedValueLow == null || estimatedValueFromRecord.compareTo(BigDecimal.valueOf(estimatedValueLow)) >= 0;
        return isValueLessThanHigh && isValueGreaterThanLow ? 1 : 0;
    }

    public static int scoreStringArray(List<String> profileValues, String[] recordValues) {
        if (profileValues == null || profileValues.isEmpty() || recordValues == null || recordValues.length == 0) {
            return 0;
        }
        // Exact, case-insensitive equality, and one shared value is enough. Profile entries must
        // be non-null, since each one is the receiver of equalsIgnoreCase.
        return Arrays.stream(recordValues).anyMatch(v -> profileValues.stream().anyMatch(p -> p.equalsIgnoreCase(v))) ? 1 : 0;
    }

    public static int scoreCommaSeparated(List<String> list, String commaSeparatedItem) {
        if (commaSeparatedItem == null || commaSeparatedItem.isBlank()) {
            return 0;
        }
        // "a, ,b" becomes ["a","b"]. A null or empty profile list still scores 0 in
        // scoreStringArray.
        final String[] items = Arrays.stream(commaSeparatedItem.split(","))
                .map(String::trim)
                .filter(s -> !s.isEmpty())
                .toArray(String[]::new);
        return scoreStringArray(list, items);
    }
}
