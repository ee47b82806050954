package com.calvitra.ebuy.parsing;

import com.calvitra.ebuy.domain.EbuyParsedRequest;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;
import org.springframework.stereotype.Component;

/**
 * Extracts structured data from raw eBuy email content.
 */
@Component
@Slf4j
public class EbuyEmailContentParser {

    /**
     * Needs two-digit month, day and hour, a 12-hour clock and an AM/PM marker. ENGLISH fixes the
     * marker text whatever the server locale is.
     */
    private static final DateTimeFormatter DATE_FORMATTER =
            DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm a", Locale.ENGLISH);

    /**
     * Both the standard and daylight abbreviations map to one region. The actual offset therefore
     * comes from the date itself, not the abbreviation.
     */
    private static final Map<String, String> TZ_MAP = Map.of(
            "EST", "America/New_York",
            "EDT", "America/New_York",
            "CST", "America/Chicago",
            "CDT", "America/Chicago",
            "MST", "America/Denver",
            "MDT", "America/Denver",
            "PST", "America/Los_Angeles",
            "PDT", "America/Los_Angeles"
    );

    private static final int COL_REQUEST_ID = 0;
    private static final int COL_STATUS = 1;
    private static final int COL_DATE_BUYER = 2; //Posted Date(0), Contact Name(1), Department/Agency(2), Tier(3)
    private static final int COL_DUE_DATE = 3;
    private static final int COL_TITLE = 4;
    /**
     * One more than the highest column index used (COL_TITLE = 4), so every get below is in range.
     */
    private static final int MIN_CELL_COUNT = 5;

    /**
     * Derives the vehicle name from the email subject: the text after the last " - ".
     * e.g. "eBuy One Day STARS - III Extract" → "III Extract"
     *
     * @param subject raw subject string
     * @return vehicle name, or null if it cannot be derived
     */
    public String extractVehicleName(String subject) {
        if (subject == null) {
            return null;
        }
        int idx = subject.lastIndexOf(" - ");
        if (idx == -1) {
            log.warn("Could not extract vehicle name from subject: {}", subject);
            return null;
        }
        // 3 is the length of " - ". lastIndexOf keeps earlier hyphens in the subject part of the
        // name.
        return subject.substring(idx + 3).trim();
    }

    /**
     * Parses all request rows from the raw eBuy email HTML.
     *
     * @param html the raw email body HTML
     * @return list of parsed requests; empty if none found
     */
    public List<EbuyParsedRequest> parseRequestTable(String html) {
        List<EbuyParsedRequest> results = new ArrayList<>();
        if (html == null || html.isBlank()) {
            return results;
        }

        Document doc = Jsoup.parse(html);
        // Only the first table with border=1 is read; any later ones are ignored.
        Element requestTable = doc.selectFirst("table[border=1]");
        if (requestTable == null) {
            log.warn("No request table found in eBuy email HTML");
            return results;
        }

        Elements rows = requestTable.select("tr");
        // Skip index 0 — header row
        for (int i = 1; i < rows.size(); i++) {
            Element row = rows.get(i);
            Elements cells = row.select("td");
            // Rows with fewer cells, such as spacers, are skipped without logging.
            if (cells.size() < MIN_CELL_COUNT) {
                continue;
            }

            String requestId = cells.get(COL_REQUEST_ID).text().trim();
            String status = cells.get(COL_STATUS).text().trim();
            String dueDateText = cells.get(COL_DUE_DATE).text().trim();
            String requestTitle = cells.get(COL_TITLE).text().trim();

            // Col 2 (Posted Date / Buyer)
            // Consecutive eBuy-managed phrases become separate TextNodes, so we extract by index
            List<TextNode> dateBuyerNodes = cells.get(COL_DATE_BUYER).textNodes();
            // order: [Posted date(0), Contact Name(1), Department/Agency(2), Tier(3)]
            String postedDateText = dateBuyerNodes.isEmpty() ? null : dateBuyerNodes.get(0).text().trim();
            // textNodes() returns only direct text children, so text wrapped in an element shifts
            // these indexes. Missing positions give null.
            String contactName = dateBuyerNodes.size() > 1 ? dateBuyerNodes.get(1).text().trim() : null;
            String departmentAgency = dateBuyerNodes.size() > 2 ? dateBuyerNodes.get(2).text().trim() : null;
            String subTier = dateBuyerNodes.size() > 3 ? dateBuyerNodes.get(3).text().trim() : null;

            // A date that fails to parse becomes null; the row is still kept.
            results.add(EbuyParsedRequest.builder()
                    .requestId(requestId)
                    .status(status)
                    .postedDate(parseDate(postedDateText))
                    .contactName(contactName)
                    .departmentAgency(departmentAgency)
                    .subTier(subTier)
                    .dueDate(parseDate(dueDateText))
                    .requestTitle(requestTitle)
                    .build());
        }

        return results;
    }

    /**
     * Expects "date time AM/PM zone", where the last token is the zone. Without a zone token, "PM"
     * is read as the zone and the remaining text lacks its marker, so the value parses to null.
     */
    private OffsetDateTime parseDate(String dateText) {
        if (dateText == null || dateText.isBlank()) {
            return null;
        }
        try {
            String trimmed = dateText.trim();
            // A value without a space has no time-zone part to split off
            if (trimmed.lastIndexOf(' ') == -1) {
                log.warn("Could not parse eBuy date value: '{}'", dateText);
                return null;
            }
            ZoneId zoneId = extractZoneId(trimmed);
            String datePart = trimmed.substring(0, trimmed.lastIndexOf(' ')).trim();
            LocalDateTime localDateTime = LocalDateTime.parse(datePart, DATE_FORMATTER);
            // For a local time in a daylight-saving gap, java.time moves it forward. In an overlap
            // it picks the earlier offset.
            return ZonedDateTime.of(localDateTime, zoneId).toOffsetDateTime();
        } catch (DateTimeParseException e) {
            log.warn("Could not parse eBuy date value: '{}'", dateText);
            return null;
        }
    }

    /**
     * The lookup is case-sensitive. An unknown or lowercase abbreviation falls back to the
     * server's default zone, so the result then depends on the host.
     */
    private ZoneId extractZoneId(String dateText) {
        String abbreviation = dateText.substring(dateText.lastIndexOf(' ') + 1);
        String zoneIdName = TZ_MAP.get(abbreviation);
        return zoneIdName != null ? ZoneId.of(zoneIdName) : ZoneId.systemDefault();
    }
}
