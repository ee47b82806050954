/*
 * Enumerates the supported currencies, each with an ISO code, a display name and a symbol, and
 * offers a case-insensitive lookup from a code string to its constant.
 */
package com.calvitra.currency;

import java.util.Arrays;
import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The currencies a workspace can configure, with their display names and symbols.
 */
@Getter
@AllArgsConstructor
public enum Currency {
    USD("USD", "US Dollar", "$"),
    EUR("EUR", "Euro", "€"),
    GBP("GBP", "Pound Sterling", "£"),
    AUD("AUD", "Australian Dollar", "A$"),
    CAD("CAD", "Canadian Dollar", "C$"),
    NZD("NZD", "New Zealand Dollar", "NZ$"),
    CHF("CHF", "Swiss Franc", "CHF"),
    JPY("JPY", "Japanese Yen", "¥"),
    /**
     * SEK, NOK and DKK share the symbol "kr", so only the code identifies a currency.
     */
    SEK("SEK", "Swedish Krona", "kr"),
    NOK("NOK", "Norwegian Krone", "kr"),
    DKK("DKK", "Danish Krone", "kr"),
    ZAR("ZAR", "South African Rand", "R"),
    INR("INR", "Indian Rupee", "₹"),
    SGD("SGD", "Singapore Dollar", "S$"),
    PLN("PLN", "Polish Zloty", "zł"),
    CZK("CZK", "Czech Koruna", "Kč"),
    HKD("HKD", "Hong Kong Dollar", "HK$"),
    AED("AED", "UAE Dirham", "AED"),
    MXN("MXN", "Mexican Peso", "Mex$"),
    BRL("BRL", "Brazilian Real", "R$"),
    CNY("CNY", "Chinese Yuan", "CN¥"),
    ILS("ILS", "Israeli Shekel", "₪");

    /**
     * Each code matches its constant's name; fromCode compares against this field.
     */
    private final String code;
    private final String displayName;
    private final String symbol;

    /**
     * Looks up a currency by its ISO 4217 code, ignoring case.
     */
    public static Optional<Currency> fromCode(String code) {
        // A linear scan; a null or unlisted code matches nothing and gives an empty Optional.
        return Arrays.stream(values())
            .filter(currency -> currency.code.equalsIgnoreCase(code))
            .findFirst();
    }
}
