/*
 * Chooses the EbuyEmailParser for a request status from all parser beans Spring injects.
 */
package com.calvitra.ebuy.parsing;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Slf4j
@Component
public class EbuyEmailParserFactory {

    private final Map<String, EbuyEmailParser> parsersByStatus;

    /**
     * Collectors.toMap throws IllegalStateException on duplicate keys, so two parsers whose
     * statuses differ only in case stop construction.
     */
    public EbuyEmailParserFactory(List<EbuyEmailParser> parsers) {
        this.parsersByStatus = parsers.stream()
                .collect(Collectors.toMap(
                        p -> p.getSupportedStatus().toUpperCase(),
                        Function.identity()
                ));
    }

    /**
     * Upper-cases the input like the keys, so lookup ignores case; null or an unmatched status
     * gives an empty Optional.
     */
    public Optional<EbuyEmailParser> getParser(String status) {
        if (status == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(parsersByStatus.get(status.toUpperCase()));
    }
}
