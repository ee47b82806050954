/*
 * Streams a delimited opportunity export from disk and turns each usable row into an
 * OpportunitySearchSamGovRecord, handing the records to a caller-supplied consumer in fixed-size
 * batches. readSAMCsvInBatches builds the date formatters, opens the file with the data source's
 * encoding and format, and lets initColumnIndices map every expected column to a position by
 * header name, alias or fallback index. Each row then goes through parseRecord, which cuts text to
 * column limits, fills required fields with a placeholder, and parses dates, flags and amounts.
 * The formatters, column indices and bad-row count are instance state that each read resets and
 * refills.
 */
package com.calvitra.parse.csv;

import com.calvitra.documentstore.db.tables.records.OpportunitySearchSamGovRecord;
import com.calvitra.exception.UnrecognizedOpportunityCsvHeaderException;
import com.calvitra.nextgen.domain.OpportunityDataSource;
import com.calvitra.nextgen.util.OpportunityUtils;
import com.calvitra.utils.CSVUtils;
import com.calvitra.utils.CommonUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAccessor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.io.input.BOMInputStream;

@Slf4j
public class OpportunitySearchCsvReader {

    /**
     * Placeholder stored in required text fields (notice id, title, description, agency, NAICS and
     * classification codes) when the cell is blank, so those fields are never null.
     */
    private static final String UNKNOWN = "UNKNOWN";
    /**
     * Caps the header description in the unrecognised-header exception at the first 10 names, each
     * cut to 60 characters with "..." appended, so a garbled header row cannot flood the message.
     */
    private static final int MAX_LOGGED_HEADER_NAMES = 10;
    private static final int MAX_LOGGED_HEADER_NAME_LENGTH = 60;

    /**
     * Supplies everything file-specific: encoding, CSV format name, date patterns, time zone,
     * column aliases and the debug flag that gates most info logging.
     */
    private final OpportunityDataSource opportunityDataSource;

    /**
     * Built from the data source's patterns at the start of each readSAMCsvInBatches call;
     * getLocalDate and getOffsetDateTime read it, so they only work after a read has started.
     */
    private List<DateTimeFormatter> formatters;
    /**
     * Rows from the last read that were dropped: blank Sol# or any exception while parsing. Rows
     * skipped by the activeOnly filter are not counted here.
     */
    @Getter
    private int badRows = 0;

    // Expected header names that this particular file did not contain. Each one makes the reader fall
    // back to a default (positional) index rather than failing hard.
    private final List<String> unresolvedHeaderColumns = new ArrayList<>();
    // How many expected columns were found in the header row.
    private int resolvedHeaderColumns = 0;

    /**
     * Zero-based column positions for the current file, all set by initColumnIndices before any
     * row is read; each defaults to its position in the standard 47-column layout.
     */
    private int noticeIdIdx;
    private int titleIdx;
    private int solIdx;
    private int deptAgencyIdx;
    private int cgacIdx;
    private int subTierIdx;
    private int fpdsCodeIdx;
    private int officeIdx;
    private int aacCodeIdx;
    private int postedDateIdx;
    private int typeIdx;
    private int baseTypeIdx;
    private int archiveTypeIdx;
    private int archiveDateIdx;
    private int setAsideCodeIdx;
    private int setAsideIdx;
    private int responseDeadlineIdx;
    private int naicsCodeIdx;
    private int classificationCodeIdx;
    private int popStreetIdx;
    private int popCityIdx;
    private int popStateIdx;
    private int popZipIdx;
    private int popCountryIdx;
    private int activeIdx;
    private int awardNumberIdx;
    private int awardDateIdx;
    private int awardAmountIdx;
    private int awardeeIdx;
    private int primaryTitleIdx;
    private int primaryFullnameIdx;
    private int primaryEmailIdx;
    private int primaryPhoneIdx;
    private int primaryFaxIdx;
    private int secondaryTitleIdx;
    private int secondaryFullnameIdx;
    private int secondaryEmailIdx;
    private int secondaryPhoneIdx;
    private int secondaryFaxIdx;
    private int orgTypeIdx;
    private int stateIdx;
    private int cityIdx;
    private int zipCodeIdx;
    private int countryCodeIdx;
    private int additionalInfoLinkIdx;
    private int linkIdx;
    private int descriptionIdx;

    private static final BigDecimal AWARD_AMOUNT_MAX_EXCLUSIVE = new BigDecimal("10000000000000"); // NUMERIC(15,2) capacity = 13 integer digits

    public OpportunitySearchCsvReader(OpportunityDataSource opportunityDataSource) {
        this.opportunityDataSource = opportunityDataSource;
    }

    // Resolves each column by header name (or alias), falling back to its default index. Errors out only
    // when the header shares no recognised column; when only some are missing, a warning is logged instead.
    private void initColumnIndices( Map<String, Integer> headerMap ) {
        // Both counters are reset first because the same instance may read several files and
        // getHeaderIndex only ever adds to them.
        unresolvedHeaderColumns.clear();
        resolvedHeaderColumns = 0;
        // Each lookup either finds the name (or an alias) in the header and bumps
        // resolvedHeaderColumns, or records the name as unresolved and uses the fixed fallback
        // index given here.
        noticeIdIdx = getHeaderIndex("NoticeId", headerMap, 0);
        titleIdx = getHeaderIndex("Title", headerMap, 1);
        solIdx = getHeaderIndex("Sol#", headerMap, 2);
        deptAgencyIdx = getHeaderIndex("Department/Ind.Agency", headerMap, 3);
        cgacIdx = getHeaderIndex("CGAC", headerMap, 4);
        subTierIdx = getHeaderIndex("Sub-Tier", headerMap, 5);
        fpdsCodeIdx = getHeaderIndex("FPDS Code", headerMap, 6);
        officeIdx = getHeaderIndex("Office", headerMap, 7);
        aacCodeIdx = getHeaderIndex("AAC Code", headerMap, 8);
        postedDateIdx = getHeaderIndex("PostedDate", headerMap, 9);
        typeIdx = getHeaderIndex("Type", headerMap, 10);
        baseTypeIdx = getHeaderIndex("BaseType", headerMap, 11);
        archiveTypeIdx = getHeaderIndex("ArchiveType", headerMap, 12);
        archiveDateIdx = getHeaderIndex("ArchiveDate", headerMap, 13);
        setAsideCodeIdx = getHeaderIndex("SetASideCode", headerMap, 14);
        setAsideIdx = getHeaderIndex("SetASide", headerMap, 15);
        responseDeadlineIdx = getHeaderIndex("ResponseDeadLine", headerMap, 16);
        naicsCodeIdx = getHeaderIndex("NaicsCode", headerMap, 17);
        classificationCodeIdx = getHeaderIndex("ClassificationCode", headerMap, 18);
        popStreetIdx = getHeaderIndex("PopStreetAddress", headerMap, 19);
        popCityIdx = getHeaderIndex("PopCity", headerMap, 20);
        popStateIdx = getHeaderIndex("PopState", headerMap, 21);
        popZipIdx = getHeaderIndex("PopZip", headerMap, 22);
        popCountryIdx = getHeaderIndex("PopCountry", headerMap, 23);
        activeIdx = getHeaderIndex("Active", headerMap, 24);
        awardNumberIdx = getHeaderIndex("AwardNumber", headerMap, 25);
        awardDateIdx = getHeaderIndex("AwardDate", headerMap, 26);
        awardAmountIdx = getHeaderIndex("Award$", headerMap, 27);
        awardeeIdx = getHeaderIndex("Awardee", headerMap, 28);
        primaryTitleIdx = getHeaderIndex("PrimaryContactTitle", headerMap, 29);
        primaryFullnameIdx = getHeaderIndex("PrimaryContactFullname", headerMap, 30);
        primaryEmailIdx = getHeaderIndex("PrimaryContactEmail", headerMap, 31);
        primaryPhoneIdx = getHeaderIndex("PrimaryContactPhone", headerMap, 32);
        primaryFaxIdx = getHeaderIndex("PrimaryContactFax", headerMap, 33);
        secondaryTitleIdx = getHeaderIndex("SecondaryContactTitle", headerMap, 34);
        secondaryFullnameIdx = getHeaderIndex("SecondaryContactFullname", headerMap, 35);
        secondaryEmailIdx = getHeaderIndex("SecondaryContactEmail", headerMap, 36);
        secondaryPhoneIdx = getHeaderIndex("SecondaryContactPhone", headerMap, 37);
        secondaryFaxIdx = getHeaderIndex("SecondaryContactFax", headerMap, 38);
        orgTypeIdx = getHeaderIndex("OrganizationType", headerMap, 39);
        stateIdx = getHeaderIndex("State", headerMap, 40);
        cityIdx = getHeaderIndex("City", headerMap, 41);
        zipCodeIdx = getHeaderIndex("ZipCode", headerMap, 42);
        countryCodeIdx = getHeaderIndex("CountryCode", headerMap, 43);
        additionalInfoLinkIdx = getHeaderIndex("AdditionalInfoLink", headerMap, 44);
        linkIdx = getHeaderIndex("Link", headerMap, 45);
        descriptionIdx = getHeaderIndex("Description", headerMap, 46);
        // Runs after all 47 lookups so the counts it checks are complete.
        rejectUnrecognizedHeader(headerMap);
    }

    private void rejectUnrecognizedHeader( Map<String, Integer> headerMap ) {
        // Every expected column was found by name, so there is nothing to report.
        if (unresolvedHeaderColumns.isEmpty()) {
            return;
        }
        // No column recognised at all: every field would be read from the wrong position.
        if (resolvedHeaderColumns == 0) {
            // A null or empty header map also ends up here, because getHeaderIndex then resolves
            // nothing and all 47 names land in the unresolved list.
            throw new UnrecognizedOpportunityCsvHeaderException(String.format(
                "None of the %d expected columns were found in the CSV header row, so every column would be read from its default position and stored under the wrong name - header row read as: %s",
                unresolvedHeaderColumns.size(), describeHeader(headerMap)
            ));
        }
        // Partial matches only warn; for example 44 found and 3 missing logs "3 of 47", and the
        // three missing columns are read from their fallback positions.
        log.warn(
            "{} of {} expected CSV columns were not found in the header row and will be read from their default positions, which stores the wrong values if the file's column order has changed: {}",
            unresolvedHeaderColumns.size(), resolvedHeaderColumns + unresolvedHeaderColumns.size(), unresolvedHeaderColumns
        );
    }

    private String describeHeader( Map<String, Integer> headerMap ) {
        if (headerMap == null || headerMap.isEmpty()) {
            return "<no header row>";
        }
        // Describes at most the first 10 header names in the map's key order, shortening any name
        // over 60 characters.
        return headerMap.keySet().stream()
            .limit(MAX_LOGGED_HEADER_NAMES)
            .map(name -> name.length() > MAX_LOGGED_HEADER_NAME_LENGTH ? name.substring(0, MAX_LOGGED_HEADER_NAME_LENGTH) + "..." : name)
            .toList()
            .toString();
    }

    public int readSAMCsvInBatches(String csvFilePath, int batchSize, boolean activeOnly, Consumer<List<OpportunitySearchSamGovRecord>> batchConsumer) throws IOException {
        // Rebuilt per call so that a change to the data source's date patterns takes effect on the
        // next read.
        formatters = opportunityDataSource.getDateTimeFormats().stream()
            .map(CommonUtils::buildDateTimeFormatter)
            .toList();

        if (opportunityDataSource.getDebug()) {
            log.info("Starting to read CSV file: {}", csvFilePath);
        }

        int rowNumber = 0;
        int totalProcessed = 0;
        badRows = 0;
        // Rows are collected here and handed off once batchSize is reached; with batchSize 0 every
        // accepted row is passed on as its own one-element batch.
        List<OpportunitySearchSamGovRecord> batch = new ArrayList<>(batchSize);

        // The BOMInputStream drops a leading byte-order mark, which would otherwise stick to the
        // first header name and stop it matching NoticeId; try-with-resources closes the parser
        // and file even when a consumer throws.
        try (
            final Reader reader = new InputStreamReader(
                new BOMInputStream(Files.newInputStream(Path.of(csvFilePath))),
                Charset.forName(opportunityDataSource.getEncoding())
            );
            final CSVParser csvParser = new CSVParser(reader,
                CSVUtils.csvFormatFromString(opportunityDataSource.getFormat())
                    .withFirstRecordAsHeader()
                    .withIgnoreHeaderCase()
                    .withIgnoreEmptyLines(true)
                    .withTrim()
                    .withQuote('"')
                )
        ) {
            // Must run before the loop: every record.get below relies on the indices set here, and
            // this call throws if the header matches none of the expected columns.
            initColumnIndices(csvParser.getHeaderMap());
            // One timestamp for the whole file, truncated to the minute, used as the fallback for
            // missing or unparseable posted dates and response deadlines.
            OffsetDateTime now = OffsetDateTime.now(opportunityDataSource.getTimezone())
                .truncatedTo(ChronoUnit.MINUTES);

            for (CSVRecord record : csvParser) {
                // Counts every non-empty data row, including rows later filtered out or dropped as
                // bad, so it can exceed totalProcessed plus badRows.
                rowNumber++;
                OpportunitySearchSamGovRecord osRecord;
                try {
                    // Inactive rows are skipped before parsing and counted neither as good nor as
                    // bad; an Active cell missing from a short row throws and lands in the catch
                    // as a bad row.
                    if (activeOnly && !getBooleanValue(record.get(activeIdx))) {
                        continue;
                    }

                    osRecord = parseRecord(record, now, rowNumber);
                    if (osRecord == null) {
                        badRows++;
                        continue;
                    }
                } catch (Exception e) {
                    badRows++;
                    continue;
                }

                batch.add(osRecord);
                totalProcessed++;

                if (batch.size() >= batchSize) {
                    // The full list is swapped for a fresh one before the consumer is called, so
                    // the consumer may keep the list it receives; for example 2,500 good rows with
                    // batchSize 1000 arrive as 1000, 1000 and 500.
                    List<OpportunitySearchSamGovRecord> fullBatch = batch;
                    batch = new ArrayList<>(batchSize);
                    // The consumer runs outside the per-row try, so an exception it throws is not
                    // counted as a bad row but ends the whole read.
                    batchConsumer.accept(fullBatch);
                }
            }

            // Flushes the final partial batch; when the file yields no good rows the consumer is
            // never called.
            if (!batch.isEmpty()) {
                batchConsumer.accept(batch);
            }
        }

        if (opportunityDataSource.getDebug()) {
            log.info("Processed {} records, including {} good and excluding {} bad records (corrupted or records with no 'Sol#')", rowNumber, totalProcessed, badRows);
        }

        // Only records actually handed to the consumer are counted, which excludes filtered and
        // bad rows.
        return totalProcessed;
    }

    @Deprecated
    public List<OpportunitySearchSamGovRecord> readSAMCsvToRecords(String csvFilePath) throws IOException {
        List<OpportunitySearchSamGovRecord> records = new ArrayList<>();
        // Collects every row, active or not, into one in-memory list by passing a consumer that
        // appends each 1000-row batch.
        readSAMCsvInBatches(csvFilePath, 1000, false, records::addAll);
        return records;
    }

    private OpportunitySearchSamGovRecord parseRecord(CSVRecord record, OffsetDateTime now, int rowNumber) {
        // Sol# is the natural key; a blank value makes this return null, which the caller counts
        // as a bad row.
        String solNumber = truncateLength(255, record.get(solIdx));

        if (solNumber == null || solNumber.isBlank()) {
            return null;
        }

        OpportunitySearchSamGovRecord osRecord = new OpportunitySearchSamGovRecord();
        // Set ID and natural key
        osRecord.setSolNumber(solNumber);
        osRecord.setNoticeId(truncateLengthOrDefault(32, record.get(noticeIdIdx), UNKNOWN));
        osRecord.setTitle(truncateLengthOrDefault(1000, record.get(titleIdx), UNKNOWN));
        String description = record.get(descriptionIdx);
        // Description and the two links are stored untruncated; only blank values are replaced,
        // with the placeholder here and with null for the links.
        osRecord.setDescription(description.isBlank() ? UNKNOWN : description);
        osRecord.setDepartmentAgency(truncateLengthOrDefault(255, record.get(deptAgencyIdx), UNKNOWN));
        osRecord.setNaicsCode(truncateLengthOrDefault(10, record.get(naicsCodeIdx), UNKNOWN));
        osRecord.setClassificationCode(truncateLengthOrDefault(10, record.get(classificationCodeIdx), UNKNOWN));

        OffsetDateTime postedDate = getOffsetDateTime(record.get(postedDateIdx), rowNumber);
        // A blank or unparseable date falls back to the read's start time, so both date fields are
        // always set.
        osRecord.setPostedDate(postedDate != null ? postedDate : now);
        OffsetDateTime responseDeadline = getOffsetDateTime(record.get(responseDeadlineIdx), rowNumber);
        osRecord.setResponseDeadline(responseDeadline != null ? responseDeadline : now);

        // Nullable fields, null if blank
        osRecord.setCgac(truncateLength(10, record.get(cgacIdx)));
        osRecord.setOffice(truncateLength(255, record.get(officeIdx)));
        osRecord.setPopStreetAddress(truncateLength(500, record.get(popStreetIdx)));
        osRecord.setPopCity(truncateLength(100, record.get(popCityIdx)));
        osRecord.setPopState(truncateLength(10, record.get(popStateIdx)));
        osRecord.setPopZip(truncateLength(20, record.get(popZipIdx)));
        osRecord.setPopCountry(truncateLength(10, record.get(popCountryIdx)));
        osRecord.setSetAsideCode(truncateLength(20, record.get(setAsideCodeIdx)));
        osRecord.setSetAside(truncateLength(255, record.get(setAsideIdx)));
        osRecord.setOrganizationType(truncateLength(50, record.get(orgTypeIdx)));
        // Active is stored as a definite true or false; a blank or unrecognised value becomes
        // false.
        osRecord.setActive(getBooleanValue(record.get(activeIdx)));

        // Contact information
        osRecord.setPrimaryContactTitle(truncateLength(200, record.get(primaryTitleIdx)));
        osRecord.setPrimaryContactFullname(truncateLength(200, record.get(primaryFullnameIdx)));
        osRecord.setPrimaryContactEmail(truncateLength(255, record.get(primaryEmailIdx)));
        osRecord.setPrimaryContactPhone(truncateLength(50, record.get(primaryPhoneIdx)));
        osRecord.setPrimaryContactFax(truncateLength(50, record.get(primaryFaxIdx)));

        osRecord.setSecondaryContactTitle(truncateLength(200, record.get(secondaryTitleIdx)));
        osRecord.setSecondaryContactFullname(truncateLength(200, record.get(secondaryFullnameIdx)));
        osRecord.setSecondaryContactEmail(truncateLength(255, record.get(secondaryEmailIdx)));
        osRecord.setSecondaryContactPhone(truncateLength(50, record.get(secondaryPhoneIdx)));
        osRecord.setSecondaryContactFax(truncateLength(50, record.get(secondaryFaxIdx)));

        // Additional fields
        osRecord.setSubTier(truncateLength(255, record.get(subTierIdx)));
        osRecord.setZipCode(truncateLength(20, record.get(zipCodeIdx)));
        osRecord.setAwardNumber(truncateLength(255, record.get(awardNumberIdx)));
        // Award and archive dates stay null when blank or unparseable, unlike the posted and
        // deadline dates above.
        osRecord.setAwardDate(getLocalDate(record.get(awardDateIdx), rowNumber));
        // Out-of-range and unparseable amounts become null rather than failing the row.
        osRecord.setAwardAmount(getBigDecimal(record.get(awardAmountIdx), rowNumber));
        osRecord.setAwardee(truncateLength(255, record.get(awardeeIdx)));
        osRecord.setFpdsCode(truncateLength(50, record.get(fpdsCodeIdx)));
        osRecord.setAacCode(truncateLength(50, record.get(aacCodeIdx)));
        osRecord.setType(truncateLength(50, record.get(typeIdx)));
        osRecord.setArchiveDate(getLocalDate(record.get(archiveDateIdx), rowNumber));
        osRecord.setState(truncateLength(10, record.get(stateIdx)));
        osRecord.setCity(truncateLength(100, record.get(cityIdx)));
        osRecord.setCountryCode(truncateLength(10, record.get(countryCodeIdx)));
        osRecord.setBaseType(truncateLength(100, record.get(baseTypeIdx)));
        osRecord.setArchiveType(truncateLength(50, record.get(archiveTypeIdx)));
        String link = record.get(linkIdx);
        osRecord.setLink(link.isBlank() ? null : link);
        String additionalInfoLink = record.get(additionalInfoLinkIdx);
        osRecord.setAdditionalInfoLink(additionalInfoLink.isBlank() ? null : additionalInfoLink);

        return osRecord;
    }

    private String truncateLengthOrDefault(int maxLength, String value, String defaultValue) {
        // Because truncateLength trims, a value made only of spaces also gets the default.
        String result = truncateLength(maxLength, value);
        return result != null ? result : defaultValue;
    }

    /**
     * Tries the column's own name first and then each configured alias, in that order, and stops
     * at the first one present in the header.
     */
    private int getHeaderIndex(String definedHeaderName, Map<String, Integer> headerMap, int defaultIndex) {
        if (headerMap != null) {
            List<String> columnNames = getAllNamesForColumn(definedHeaderName);
            for (String columnName : columnNames) {
                Integer index = headerMap.get(columnName);
                if (index != null) {
                    if (opportunityDataSource.getDebug()) {
                        log.info("Header name '{}' for '{}' assigned to index {}", columnName, definedHeaderName, index);
                    }
                    resolvedHeaderColumns++;
                    return index;
                }
            }
        }
        unresolvedHeaderColumns.add(definedHeaderName);
        if (opportunityDataSource.getDebug()) {
            log.info("Header name '{}' or aliases for header not found in CSV file defaulting to index {}", definedHeaderName, defaultIndex);
        }
        return defaultIndex;
    }

    private Boolean getBooleanValue(String value) {
        if (value == null || value.isBlank()) {
            return false;
        }
        // Accepts "true" in any case, "1", and "y" or "yes" in any case; anything else, such as
        // "0", "N" or "active", is false.
        return Boolean.parseBoolean(value) || "1".equals(value) || "Y".equalsIgnoreCase(value) || "YES".equalsIgnoreCase(value);
    }

    // Amounts that do not fit the NUMERIC(15,2) award_amount column are stored as null.
    private BigDecimal getBigDecimal(String value, int rowNumber) {
        if (value == null || value.isBlank()) {
            return null;
        }
        try {
            // The range check below rounds to 2 places before comparing, so 9999999999999.995
            // rounds up to 10000000000000.00 and is rejected, while the unrounded parsed value is
            // what gets stored when it passes.
            BigDecimal parsed = OpportunityUtils.parseBigDecimal(value);
            if (parsed == null) {
                return null;
            }
            if (parsed.setScale(2, RoundingMode.HALF_UP).abs().compareTo(AWARD_AMOUNT_MAX_EXCLUSIVE) >= 0) {
                log.warn("award_amount '{}' on row {} exceeds NUMERIC(15,2) capacity - storing null", value, rowNumber);
                return null;
            }
            return parsed;
        } catch (NumberFormatException e) {
            if (opportunityDataSource.getDebug()) {
                log.info("Unable to decimal number value '{}' using any installed formatters on row {}", value, rowNumber);
            }
            return null;
        }
    }

    public OffsetDateTime getOffsetDateTime(String value, int rowNumber) {
        if (value == null || value.isBlank()) {
            return null;
        }
        // The first formatter that parses the value wins; the result is null when none of them
        // does.
        OffsetDateTime dt = CommonUtils.getOffsetDateTime(value, formatters, opportunityDataSource.getTimezone(), false);
        if (dt == null && opportunityDataSource.getDebug()) {
            log.info("Unable to parse offset date time value '{}' using any installed formatters on row {}", value, rowNumber);
        }
        return dt;
    }

    public LocalDate getLocalDate(String value, int rowNumber) {
        if (value == null || value.isBlank()) {
            return null;
        }

        // Formatters are tried in configured order and any parse or conversion failure simply
        // moves on to the next, so pattern order decides which reading an ambiguous value gets.
        for (DateTimeFormatter formatter : formatters) {
            try {
                TemporalAccessor temporal = formatter.parse(value);
                // A value with no time and no instant, like a plain date, is taken as the calendar
                // date written.
                if (!temporal.isSupported(ChronoField.HOUR_OF_DAY) && !temporal.isSupported(ChronoField.INSTANT_SECONDS)) {
                    return LocalDate.from(temporal);
                }
                // A value that pins an instant is converted to the data source's time zone first,
                // so the stored date is the local date there and may differ from the date written
                // in the text.
                if (temporal.isSupported(ChronoField.INSTANT_SECONDS)) {
                    return Instant.from(temporal).atZone(opportunityDataSource.getTimezone()).toLocalDate();
                }
                // With an offset but no full instant, the date is read as written in that offset.
                if (temporal.isSupported(ChronoField.OFFSET_SECONDS)) {
                    return OffsetDateTime.from(temporal).toLocalDate();
                }
                // A plain date-time is placed in the data source's time zone and its date part is
                // kept.
                return LocalDateTime.from(temporal).atZone(opportunityDataSource.getTimezone()).toLocalDate();
            } catch (Exception ignored) {

            }
        }

        if (opportunityDataSource.getDebug()) {
            log.info("Unable to parse date value '{}' using any installed formatters on row {}", value, rowNumber);
        }
        return null;
    }

    /**
     * Cuts a field to at most {@code maxLength} characters and trims it; returns null for null or blank values.
     */
    private String truncateLength(int maxLength, String value) {
        if (value == null || value.isBlank()) {
            return null;
        }
        // Cuts first and trims after, so "  ABC  " with a limit of 4 becomes "  AB" and then "AB";
        // the result may be shorter than maxLength.
        String result = value.length() > maxLength ? value.substring(0, maxLength) : value;
        return result.trim();
    }

    /**
     * Returns a list of all the possible column names for a given original column name,
     * including the original name itself and any aliases defined in the mapping.
     * @param originalColumnName The original column name for which to find all aliases.
     * @return A list of all column names (original name plus aliases).
     */
    public List<String> getAllNamesForColumn(String originalColumnName) {
        // Names are lowercased because the alias map is keyed by lowercase names; the returned
        // list can hold duplicates if an alias repeats the original name.
        List<String> allNames = new ArrayList<>();

        // 1. Add the original column name, making sure it's also lowercase.
        allNames.add(originalColumnName.toLowerCase());

        // 2. Look up any aliases for this column in the map.
        List<String> aliases = opportunityDataSource.getColumnAliases().get(originalColumnName.toLowerCase());

        // 3. If aliases exist, add them to the list. Make sure they are also lowercase.
        if (aliases != null) {
            aliases.stream()
                   .map(String::toLowerCase)
                   .forEach(allNames::add);
        }

        return allNames;
    }
}
