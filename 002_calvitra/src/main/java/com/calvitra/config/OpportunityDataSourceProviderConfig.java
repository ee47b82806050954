/*
 * Builds two named data-source descriptions, "sam" and "ocds", and exposes them as one map bean
 * keyed by those names. The bean method fills a shared instance map by running the SAM initializer
 * and then the OCDS one. SAM takes its CSV format, encoding, time zone, debug flag and date-time
 * patterns from properties with defaults. OCDS gets UTC and its own pattern list. SAM column
 * aliases come from a properties file found by trying the file system before the classpath, and a
 * missing or unreadable file leaves SAM registered without aliases.
 */
package com.calvitra.config;

import com.calvitra.nextgen.domain.OpportunityDataSource;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Configuration for Opportunity Data Sources.
 *
 * <p>This class is responsible for creating the {@link OpportunityDataSource} instances for SAM.gov and OCDS
 * and providing them, keyed by name, as a Spring bean. It acts as a centralized place for managing the
 * CSV formats, encodings, timezones and date-time formats of external data sources.</p>
 */
@Configuration
public class OpportunityDataSourceProviderConfig {
    private static final Logger log = LoggerFactory.getLogger(OpportunityDataSourceProviderConfig.class);
    /**
     * Split on commas without trimming, so each entry becomes one pattern string, kept in order;
     * the SAM defaults read slash and dash short dates month-first (M/d/uuuu, M-d-uuuu).
     */
    @Value("${opportunity.datasource.datetime-formats:uuuu-MM-dd HH:mm:ss.SSSX,uuuu-MM-dd HH:mm:ss.SSX,uuuu-MM-dd HH:mm:ss.SX,uuuu-MM-dd HH:mm:ssX,uuuu-MM-dd HH:mm:ss,M/d/uuuu,M-d-uuuu,uuuu/M/d,uuuu-M-d,BASIC_ISO_DATE,ISO_LOCAL_DATE,ISO_OFFSET_DATE,ISO_DATE,ISO_LOCAL_TIME,ISO_OFFSET_TIME,ISO_TIME,ISO_DATE_TIME,ISO_ORDINAL_DATE,ISO_WEEK_DATE,ISO_INSTANT,RFC_1123_DATE_TIME,ISO_OFFSET_DATE_TIME,ISO_LOCAL_DATE_TIME,ISO_ZONED_DATE_TIME}")
    private String opportunityDateTimeFormats;
    /**
     * Same shape as the SAM list, but short dates are day-first (d/M/uuuu, d-M-uuuu) and there is
     * no zone-less "uuuu-MM-dd HH:mm:ss" entry.
     */
    @Value("${opportunity.datasource.ocds.datetime-formats:uuuu-MM-dd HH:mm:ss.SSSX,uuuu-MM-dd HH:mm:ss.SSX,uuuu-MM-dd HH:mm:ss.SX,uuuu-MM-dd HH:mm:ssX,d/M/uuuu,d-M-uuuu,uuuu/M/d,uuuu-M-d,BASIC_ISO_DATE,ISO_LOCAL_DATE,ISO_OFFSET_DATE,ISO_DATE,ISO_LOCAL_TIME,ISO_OFFSET_TIME,ISO_TIME,ISO_DATE_TIME,ISO_ORDINAL_DATE,ISO_WEEK_DATE,ISO_INSTANT,RFC_1123_DATE_TIME,ISO_OFFSET_DATE_TIME,ISO_LOCAL_DATE_TIME,ISO_ZONED_DATE_TIME}")
    private String opportunityDateTimeFormatsOcds;

    /**
     * Resolved first as a file-system path (relative to the working directory), then as a
     * classpath resource name; see openAliasesStream.
     */
    @Value("${opportunity.datasource.sam.csv-column-aliases:sam-gov-csv-column-aliases.properties}")
    private String samAliasFilePath;
    @Value("${opportunity.datasource.sam.csv-format:DEFAULT}")
    private String samCSVFormat;

    @Value("${opportunity.datasource.sam.csv-encoding:CP1252}")
    private String samCSVEncoding;

    /**
     * Must be a valid ZoneId; otherwise ZoneId.of throws while the map bean is being created.
     */
    @Value("${opportunity.datasource.sam.timezone:US/Eastern}")
    private String samTimezone;

    @Value("${opportunity.datasource.sam.debug:true}")
    private Boolean samDebug;

    /**
     * Shared by both initializers; each puts under a fixed key, so running them again replaces the
     * "sam" and "ocds" entries instead of adding more.
     */
    private final Map<String, OpportunityDataSource> opportunityDataSources = new HashMap<>();

    @Bean
    public Map<String, OpportunityDataSource> opportunityDataSources() {
        initializeForSAM();
        initializeForOCDS();
        return opportunityDataSources;
    }
    private void initializeForSAM() {
        OpportunityDataSource sam = OpportunityDataSource.builder()
            .name("sam")
            .format(samCSVFormat)
            .encoding(samCSVEncoding)
            .dateTimeFormats(Arrays.stream(opportunityDateTimeFormats.split(",")).toList())
            .timezone(ZoneId.of(samTimezone)) // Set timezone for SAM.gov data source
            .debug(samDebug) // Debug flag for SAM.gov data source
            .build();

        // Load column aliases from the properties file and populate the sam object
        try {
            sam.setColumnAliases(loadAliasesFromPropertiesFile(samAliasFilePath));
        } catch (IOException e) {
            // On a read failure the SAM source is still put into the map, only with its aliases
            // unset.
            log.error("Failed to load CSV column aliases from {}: {}", samAliasFilePath, e.getMessage());
            // column aliases are left unset
        }

        opportunityDataSources.put("sam", sam);
        log.info("Initialized OpportunityDataSource for SAM.gov");
    }

    private void initializeForOCDS() {
        OpportunityDataSource ocds = OpportunityDataSource.builder()
            .name("ocds")
            .timezone(ZoneId.of("UTC")) // Set timezone for OCDS data source
            .dateTimeFormats(Arrays.stream(opportunityDateTimeFormatsOcds.split(",")).toList())
            .build();

        opportunityDataSources.put("ocds", ocds);
        log.info("Initialized OpportunityDataSource for OCDS precurement/contract data providers");
    }

    /**
     * Returns lowercase column names mapped to trimmed, non-empty alias lists; for example "Title
     * = Notice Title, ,Subject" yields "title" -> ["Notice Title", "Subject"], while a key whose
     * value is blank or only commas is dropped. Keys differing only by case collapse into one
     * entry, and whichever is iterated last wins.
     */
    private Map<String, List<String>> loadAliasesFromPropertiesFile(String path) throws IOException {
        Map<String, List<String>> columnAliases = new HashMap<>();

        try (InputStream inputStream = openAliasesStream(path)) {
            // Null means neither the file system nor the classpath had the file; an empty map, not
            // null, is returned.
            if (inputStream == null) {
                log.warn("CSV column aliases file not found: {}. Column aliases will not be available.", path);
                return columnAliases; // Return empty map if file not found
            }

            Properties props = new Properties();
            props.load(inputStream);

            for (String key : props.stringPropertyNames()) {
                String value = props.getProperty(key);
                if (value != null && !value.trim().isEmpty()) {
                    List<String> aliases = Arrays.stream(value.split(","))
                                                    .map(String::trim)
                                                    .filter(s -> !s.isEmpty())
                                                    .collect(Collectors.toList());
                    if (!aliases.isEmpty()) { // Only add if there are non-empty aliases
                       columnAliases.put(key.toLowerCase(Locale.ROOT), aliases);
                    }
                }
            }

            log.info("Loaded column aliases for {} columns from {}", columnAliases.size(), path);
        }

        return columnAliases;
    }

    /**
     * A readable file on disk takes precedence over a classpath resource with the same name; the
     * thread's context class loader is tried first, and this class's own loader is used only when
     * the thread has none.
     */
    private InputStream openAliasesStream(String path) throws IOException {
        // 1) Try file system
        Path p = Paths.get(path);
        // Both checks send directories and unreadable files on to the classpath lookup instead of
        // failing in newInputStream.
        if (Files.isRegularFile(p) && Files.isReadable(p)) {
            return Files.newInputStream(p);
        }

        // 2) Try as classpath resource
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        InputStream inputStream;
        if (classLoader != null) {
            inputStream = classLoader.getResourceAsStream(path);
        } else {
            inputStream = getClass().getClassLoader().getResourceAsStream(path);
        }
        return inputStream; // may be null
    }
}
