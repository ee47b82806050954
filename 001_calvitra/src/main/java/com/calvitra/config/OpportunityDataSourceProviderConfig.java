/*
 * Builds the map of opportunity data source settings, keyed "sam" and "ocds", that other beans
 * receive by injection. The bean method fills a single instance map through two initializers. The
 * SAM initializer also reads a column-alias properties file from disk or from the classpath.
 * Date/time format lists come from comma-separated properties. The SAM entry also carries the
 * encoding, CSV format, time zone and debug settings taken from configuration.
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

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@Slf4j
public class OpportunityDataSourceProviderConfig {
    // Date/time formats for SAM.gov (month-first for single-digit dates)
    @Value("${opportunity.datasource.datetime-formats:uuuu-MM-dd HH:mm:ss.SSSX,uuuu-MM-dd HH:mm:ss.SSX,uuuu-MM-dd HH:mm:ss.SX,uuuu-MM-dd HH:mm:ssX,M/d/uuuu,M-d-uuuu,uuuu/M/d,uuuu-M-d,BASIC_ISO_DATE,ISO_LOCAL_DATE,ISO_OFFSET_DATE,ISO_DATE,ISO_LOCAL_TIME,ISO_OFFSET_TIME,ISO_TIME,ISO_DATE_TIME,ISO_ORDINAL_DATE,ISO_WEEK_DATE,ISO_INSTANT,RFC_1123_DATE_TIME,ISO_OFFSET_DATE_TIME,ISO_LOCAL_DATE_TIME,ISO_ZONED_DATE_TIME}")
    private String opportunityDateTimeFormats;

    // Date/time formats for OCDS (day-first for single-digit dates)
    @Value("${opportunity.datasource.ocds.datetime-formats:uuuu-MM-dd HH:mm:ss.SSSX,uuuu-MM-dd HH:mm:ss.SSX,uuuu-MM-dd HH:mm:ss.SX,uuuu-MM-dd HH:mm:ssX,d/M/uuuu,d-M-uuuu,uuuu/M/d,uuuu-M-d,BASIC_ISO_DATE,ISO_LOCAL_DATE,ISO_OFFSET_DATE,ISO_DATE,ISO_LOCAL_TIME,ISO_OFFSET_TIME,ISO_TIME,ISO_DATE_TIME,ISO_ORDINAL_DATE,ISO_WEEK_DATE,ISO_INSTANT,RFC_1123_DATE_TIME,ISO_OFFSET_DATE_TIME,ISO_LOCAL_DATE_TIME,ISO_ZONED_DATE_TIME}")
    private String opportunityDateTimeFormatsOcds;

    @Value("${opportunity.datasource.sam.csv-column-aliases:sam-gov-csv-column-aliases.properties}")
    private String samAliasFilePath;

    @Value("${opportunity.datasource.sam.csv-format:DEFAULT}")
    private String samCSVFormat;

    @Value("${opportunity.datasource.sam.csv-encoding:CP1252}")
    private String samCSVEncoding;

    @Value("${opportunity.datasource.sam.timezone:US/Eastern}")
    private String samTimezone;

    @Value("${opportunity.datasource.sam.debug:true}")
    private Boolean samDebug;

    /**
     * The initializers share this map, and it is returned as the bean itself; calling the bean
     * method again would replace the same two keys rather than add entries.
     */
    private final Map<String, OpportunityDataSource>
            opportunityDataSources = new HashMap<>();

    @Bean
    public Map<String, OpportunityDataSource>
    opportunityDataSources() {
        initializeForSAM();
        initializeForOCDS();
        return opportunityDataSources;
    }

    private void initializeForSAM() {
        // Formats are split on bare commas with no trimming, so "M/d/uuuu,M-d-uuuu" yields two
        // entries while "M/d/uuuu, M-d-uuuu" keeps a leading space on the second. ZoneId.of throws
        // for an unknown zone id, which stops the bean from being created.
        OpportunityDataSource sam = OpportunityDataSource.builder()
                .name("sam")
                .format(this.samCSVFormat)
                .encoding(this.samCSVEncoding)
                .dateTimeFormats(Arrays.stream(opportunityDateTimeFormats.split(",")).toList())
                .timezone(ZoneId.of(this.samTimezone))
                .debug(this.samDebug)
                .build();

        // A read failure is only logged, and the SAM entry is still registered, just without
        // column aliases.
        try {
            Map<String, List<String>> aliases = loadAliasesFromPropertiesFile(this.samAliasFilePath);
            sam.setColumnAliases(aliases);
        } catch (IOException e) {
            log.error("Failed to load CSV column aliases from {}: {}", this.samAliasFilePath, e.getMessage());
        }

        opportunityDataSources.put("sam", sam);
        log.info("Initialized OpportunityDataSource for SAM.gov");
    }

    private void
    initializeForOCDS() {
        // OCDS gets a fixed UTC zone and its own day-first format list; no encoding, CSV format or
        // aliases are set on it.
        opportunityDataSources.put("ocds", OpportunityDataSource.builder().name("ocds")
                .timezone(ZoneId.of("UTC"))
                .dateTimeFormats(Arrays.stream(opportunityDateTimeFormatsOcds.split(","))
                        .toList())
                .build());
        log.info("Initialized OpportunityDataSource for OCDS precurement/contract "
                + "data providers");
    }

    private Map<String, List<String>>
    loadAliasesFromPropertiesFile(String path) throws IOException {
        Map<String, List<String>> columnAliases = new HashMap<>();
        // A missing file yields a null stream. Try-with-resources skips closing a null resource,
        // and the method then returns an empty map instead of failing.
        try (InputStream inputStream = openAliasesStream(path)) {
            if (inputStream == null) {
                log.warn("CSV column aliases file not found: {}. Column aliases will not "
                        + "be available.", path);
                return columnAliases;
            }

            Properties props = new Properties();
            props.load(inputStream);

            for (String key : props.stringPropertyNames()) {
                String value = props.getProperty(key);
                if (value == null || value.trim().isEmpty()) {
                    continue;
                }

                // Values are trimmed and empty pieces are dropped, so "Title , Opportunity
                // Title,," becomes [Title, Opportunity Title]. Keys whose value is blank or holds
                // only commas are left out.
                List<String> aliases = Arrays.stream(value.split(","))
                        .map(String::trim)
                        .filter(s -> !s.isEmpty())
                        .collect(Collectors.toList());

                if (!aliases.isEmpty()) {
                    // Keys are stored lower-cased with Locale.ROOT, so the result does not depend
                    // on the server locale; if two keys differ only in case, whichever the
                    // unordered key set yields last wins.
                    columnAliases.put(key.toLowerCase(Locale.ROOT), aliases);
                }
            }

            log.info("Loaded column aliases for {} columns from {}", columnAliases.size(), path);
        }

        return columnAliases;
    }

    // Prefers a readable file on disk, otherwise falls back to a classpath resource
    private InputStream
    openAliasesStream(String path) throws IOException {
        // The lookup tries a readable regular file on disk first, then the thread context class
        // loader, then this class's own loader; the classpath lookups return null when nothing is
        // found.
        Path aliasesFile = Paths.get(path);
        if (Files.isRegularFile(aliasesFile) && Files.isReadable(aliasesFile)) {
            return Files.newInputStream(aliasesFile);
        }

        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        if (classLoader != null) {
            return classLoader.getResourceAsStream(path);
        }
        return getClass().getClassLoader().getResourceAsStream(path);
    }
}
