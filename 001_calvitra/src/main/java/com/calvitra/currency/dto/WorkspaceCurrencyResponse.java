package com.calvitra.currency.dto;

import java.math.BigDecimal;
import java.util.List;

/**
 * The workspace's currency settings: the designated default, each configured currency with its
 * units-per-one-default rate, and the full list of supported currencies.
 *
 * @param defaultCurrency     the designated workspace-default currency
 * @param rates               the configured currencies with their rates
 * @param supportedCurrencies every currency the app supports
 */
public record WorkspaceCurrencyResponse(
    CurrencyDTO defaultCurrency,
    List<RateDTO> rates,
    List<CurrencyDTO> supportedCurrencies
) {

    /**
     * A supported currency as offered by the API.
     *
     * @param code        ISO-4217 alphabetic code
     * @param displayName human-friendly currency name
     * @param symbol      the currency symbol
     */
    public record CurrencyDTO(String code, String displayName, String symbol) {}

    /**
     * A workspace-configured currency with its rate.
     *
     * @param code          the ISO-4217 alphabetic code
     * @param displayName   human-friendly currency name
     * @param symbol        the currency symbol
     * @param rate          units-per-one-default rate
     * @param isDefault     true for the workspace-default currency
     * @param removable     true when this currency may be marked for removal
     * @param workedExample a worked conversion example for this currency
     */
    public record RateDTO(
        String code,
        String displayName,
            String symbol,
            BigDecimal rate,
            boolean isDefault,
            boolean removable,
            String workedExample
        ) {}
}
