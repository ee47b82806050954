package com.calvitra.currency;

import com.calvitra.currency.dto.CurrencyErrorResponse;
import com.calvitra.currency.dto.MonetaryAmount;
import com.calvitra.currency.dto.UpdateCurrencySettingsRequest;
import com.calvitra.currency.dto.WorkspaceCurrencyResponse;
import com.calvitra.currency.exception.CurrencyNotFoundException;
import com.calvitra.currency.exception.CurrencyRemovalException;
import com.calvitra.currency.exception.InvalidRateException;
import com.calvitra.currency.repository.WorkspaceCurrencyRepository;
import com.calvitra.documentstore.db.tables.pojos.WorkspaceCurrency;
import com.calvitra.notification.fanout.AfterCommit;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Holds the workspace currency model: default-currency settings, rate rows, removals, validation,
 * cache invalidation, and conversion.
 *
 * <p>It stores each non-default currency's conversion rate as <em>units of that currency per
 * 1 unit of the workspace default currency</em>. A rate of {@code INR 88.58} means 1 unit of the
 * default currency buys 88.58 INR, so an INR item converts to the default via
 * {@code converted = amount / rate} (₹100 → $1.13).
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class CurrencyService {

    /** Fallback if a workspace has no configured default row. */
    private static final Currency FALLBACK_DEFAULT = Currency.USD;

    /** Scale for a converted amount. */
    private static final int CONVERTED_SCALE = 2;

    /** Scale for rates re-expressed against a new default. */
    private static final int RATE_SCALE = 6;

    /** The fixed amount of the default currency the worked example converts. */
    private static final BigDecimal EXAMPLE_AMOUNT = new BigDecimal("1000");

    /** Formats the example at US grouping ("1,000") regardless of JVM locale. */
    private static final DecimalFormat THOUSANDS =
        new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US));

    private final WorkspaceCurrencyRepository workspaceCurrencyRepository;
    /**
     * One entry per workspace, holding the default and its rates together. Entries never expire;
     * only invalidate removes them.
     */
    private final Map<Integer, WorkspaceRates> cache = new ConcurrentHashMap<>();

    /** The workspace's display/default currency (USD if unconfigured). Cached; invalidated on update. */
    public Currency getDefaultCurrency(int workspaceId) {
        return resolve(workspaceId).defaultCurrency();
    }

    /**
     * The workspace's configured rate table as {@code ISO code -> units per 1 unit of the default currency}.
     * Cached; invalidated on update.
     */
    public Map<String, BigDecimal> getRates(int workspaceId) {
        return resolve(workspaceId).rates();
    }

    /** Drops any cached default/rate data for {@code workspaceId} so the next read reloads it. */
    public void invalidate(int workspaceId) {
        cache.remove(workspaceId);
    }

    /** Builds the settings view: default currency, configured rates with examples, and the full currency catalogue. */
    public WorkspaceCurrencyResponse getSettings(int workspaceId) {
        Currency defaultCurrency = getDefaultCurrency(workspaceId);
        // Rows whose code is not a supported Currency are omitted, because toRateDto returns empty
        // for them.
        List<WorkspaceCurrencyResponse.RateDTO> rates = workspaceCurrencyRepository.findByWorkspace(workspaceId)
            .stream().map(row -> toRateDto(row, defaultCurrency))
            .flatMap(Optional::stream).toList();
        List<WorkspaceCurrencyResponse.CurrencyDTO> supported = Arrays.stream(Currency.values())
            .map(this::toCurrencyDto).toList();
        return new WorkspaceCurrencyResponse(toCurrencyDto(defaultCurrency), rates, supported);
    }

    /**
     * Applies a settings change, all-or-nothing.
     *
     * <p>Rate updates and removals are validated first; then removals are deleted, supplied rates
     * are upserted, and if a default currency is requested the remaining rates are re-expressed
     * against it before it is marked as the default.
     *
     * @throws InvalidRateException when a non-positive rate is supplied.
     * @throws CurrencyNotFoundException when a currency is unknown or the new default has no rate.
     * @throws CurrencyRemovalException when a requested removal is not allowed.
     */
    @Transactional(rollbackFor = Exception.class)
    public WorkspaceCurrencyResponse updateSettings(final int workspaceId, final UpdateCurrencySettingsRequest request)
        throws InvalidRateException, CurrencyNotFoundException, CurrencyRemovalException {
        List<UpdateCurrencySettingsRequest.RateUpdate> rateUpdates =
            request.rates() == null ? List.of() : request.rates();
        // Removals are upper-cased before validation so they compare directly with enum codes and
        // stored keys.
        List<String> removals = normaliseRemovals(request.removals());
        // Every update is validated before any repository write, so a bad code or rate stops the
        // request before anything is deleted or upserted.
        for (UpdateCurrencySettingsRequest.RateUpdate update : rateUpdates) {
            validate(update);
        }
        // Removals are checked against the requested default when one is given, not only the
        // current one.
        validateRemovals(workspaceId, removals, rateUpdates, request.defaultCurrencyCode());
        // This snapshot of pre-request rates is what rebase divides by, so it must be read before
        // any upsert below.
        Map<String, BigDecimal> savedRates = getRates(workspaceId);
        // The cached map is unmodifiable, so this working copy is edited instead.
        Map<String, BigDecimal> configured = new HashMap<>(savedRates);
        removals.forEach(code -> {
            workspaceCurrencyRepository.delete(workspaceId, code);
            configured.remove(code);
        });
        Set<String> suppliedCodes = new HashSet<>();
        for (UpdateCurrencySettingsRequest.RateUpdate update : rateUpdates) {
            // Keys are upper-cased to match the keys load builds and the codes rebase compares.
            configured.put(update.code().toUpperCase(), update.rate());
            suppliedCodes.add(update.code().toUpperCase());
            workspaceCurrencyRepository.upsertRate(workspaceId, update.code().toUpperCase(), update.rate());
        }
        // A null or blank default code leaves the default unchanged and skips rebasing.
        if (request.defaultCurrencyCode() != null && !request.defaultCurrencyCode().isBlank()) {
            rebase(workspaceId, request.defaultCurrencyCode().toUpperCase(), configured, savedRates, suppliedCodes);
        }
        // Invalidation comes after all writes, so rebase still reads the pre-request default and
        // getSettings reloads fresh rows. It runs again after commit, so rows another thread
        // loaded before the commit are not kept.
        invalidate(workspaceId);
        AfterCommit.run(() -> invalidate(workspaceId));
        return getSettings(workspaceId);
    }

    private List<String> normaliseRemovals(final List<String> removals) {
        // Null and blank codes are dropped and duplicates are removed after upper-casing, so "eur"
        // and "EUR" count once.
        return removals == null ? List.of() : removals.stream()
            .filter(code -> code != null && !code.isBlank())
            .map(String::toUpperCase).distinct().toList();
    }

    private void validateRemovals(final int workspaceId, final List<String> removals,
                                  final List<UpdateCurrencySettingsRequest.RateUpdate> rateUpdates,
                                  final String requestedDefaultCode)
        throws CurrencyNotFoundException, CurrencyRemovalException {
        final String resolvedDefault = requestedDefaultCode != null && !requestedDefaultCode.isBlank()
            ? requestedDefaultCode.toUpperCase() : getDefaultCurrency(workspaceId).getCode();
        for (String code : removals) {
            // The order of these checks decides which error code is reported when a code breaks
            // several rules.
            if (Currency.fromCode(code).isEmpty()) {
                throw new CurrencyNotFoundException(CurrencyErrorResponse.ErrorCode.UNKNOWN_CURRENCY, code);
            } else if (code.equals(resolvedDefault)) {
                throw new CurrencyRemovalException(CurrencyErrorResponse.ErrorCode.CANNOT_REMOVE_DEFAULT, code);
            } else if (WorkspaceCurrencyRepository.STARTER_CURRENCY_CODES.contains(code)) {
                throw new CurrencyRemovalException(CurrencyErrorResponse.ErrorCode.CANNOT_REMOVE_STARTER, code);
            } else if (rateUpdates.stream().anyMatch(update -> code.equalsIgnoreCase(update.code()))) {
                throw new CurrencyRemovalException(CurrencyErrorResponse.ErrorCode.RATE_FOR_REMOVED_CURRENCY, code);
            } else if (workspaceCurrencyRepository.isCurrencyInUse(workspaceId, code)) {
                throw new CurrencyRemovalException(CurrencyErrorResponse.ErrorCode.CURRENCY_IN_USE, code);
            }
        }
    }

    private void validate(UpdateCurrencySettingsRequest.RateUpdate update)
        throws InvalidRateException, CurrencyNotFoundException {
        if (update.code() == null || Currency.fromCode(update.code()).isEmpty()) {
            throw new CurrencyNotFoundException(CurrencyErrorResponse.ErrorCode.UNKNOWN_CURRENCY, update.code());
        }
        // A zero rate would make conversion divide by zero, and a negative one has no meaning.
        if (update.rate() == null || update.rate().signum() <= 0) {
            throw new InvalidRateException(CurrencyErrorResponse.ErrorCode.RATE_NOT_POSITIVE, update.code());
        }
    }

    /**
     * Makes {@code newDefaultCode} the default and re-expresses every other rate
     * relative to it, then marks it the default. Configured rates keep their relative value:
     * {@code otherNewRate = otherOldRate / newDefaultOldRate} (and the old default's rate becomes
     * {@code 1 / newDefaultOldRate}). Rates supplied in the same request are kept as given.
     */
    private void rebase(int workspaceId, String newDefaultCode, Map<String, BigDecimal> configured,
                        Map<String, BigDecimal> savedRates,
                        Set<String> suppliedCodes)
        throws CurrencyNotFoundException {
        // the new default's pre-existing rate. Use the saved rate even when the request also supplied
        // one, so rebase does not divide by a freshly submitted value.
        BigDecimal newDefaultRate = savedRates.getOrDefault(newDefaultCode, configured.get(newDefaultCode));
        // The new default must already have a positive rate. Otherwise there is nothing to rebase
        // the other rates against.
        if (newDefaultRate == null || newDefaultRate.signum() <= 0) {
            throw new CurrencyNotFoundException(CurrencyErrorResponse.ErrorCode.DEFAULT_NOT_CONFIGURED, newDefaultCode);
        }
        // The cache has not been invalidated yet, and setDefault has not run, so this is still the
        // default from before the request.
        Currency previousDefault = getDefaultCurrency(workspaceId);
        // Re-selecting the current default writes nothing and does not call setDefault.
        if (newDefaultCode.equalsIgnoreCase(previousDefault.getCode())) {
            return;
        }
        // Example: the old default is USD and the new one is EUR at 0.92. INR 88.58 becomes 88.58
        // / 0.92 = 96.282609, and USD becomes 1 / 0.92 = 1.086957.
        configured.forEach((code, rate) -> {
            // The new default's own row is left alone, the old default is handled below, and rates
            // supplied in this request keep their given value.
            if (code.equalsIgnoreCase(newDefaultCode) || code.equalsIgnoreCase(previousDefault.getCode())
                || suppliedCodes.contains(code)) {
                return;
            }
            // Rounding to 6 decimals means switching the default away and back may not restore the
            // exact earlier rates.
            workspaceCurrencyRepository.upsertRate(workspaceId, code,
                rate.divide(newDefaultRate, RATE_SCALE, RoundingMode.HALF_UP));
        });
        if (!suppliedCodes.contains(previousDefault.getCode())) {
            workspaceCurrencyRepository.upsertRate(workspaceId, previousDefault.getCode(),
                BigDecimal.ONE.divide(newDefaultRate, RATE_SCALE, RoundingMode.HALF_UP));
        }
        // The default flag moves only after every rate has been re-expressed against it.
        workspaceCurrencyRepository.setDefault(workspaceId, newDefaultCode);
    }

    private Optional<WorkspaceCurrencyResponse.RateDTO> toRateDto(WorkspaceCurrency row, Currency defaultCurrency) {
        return Currency.fromCode(row.getCurrencyCode()).map(currency -> new WorkspaceCurrencyResponse.RateDTO(
            currency.getCode(),
            currency.getDisplayName(),
            currency.getSymbol(),
            row.getRate(),
            Boolean.TRUE.equals(row.getIsDefault()),
            isRemovable(currency, defaultCurrency),
            workedExample(currency, row.getRate(), defaultCurrency)));
    }

    private boolean isRemovable(Currency currency, Currency defaultCurrency) {
        // This does not check whether the currency is in use, so removing a currency shown as
        // removable can still fail with CURRENCY_IN_USE.
        return currency != defaultCurrency
            && !WorkspaceCurrencyRepository.STARTER_CURRENCY_CODES.contains(currency.getCode());
    }

    private WorkspaceCurrencyResponse.CurrencyDTO toCurrencyDto(Currency currency) {
        return new WorkspaceCurrencyResponse.CurrencyDTO(currency.getCode(), currency.getDisplayName(),
            currency.getSymbol());
    }

    /**
     * The worked-example line for one rate row: a fixed 1,000 of the default currency converted into
     * this currency at the configured rate — e.g. {@code ₹ 88.5800 · 1,000 USD = 88,580 INR}.
     * Blank for the default currency or a missing rate. Pure, so it is unit-testable without a database.
     */
    static String workedExample(Currency currency, BigDecimal rate, Currency defaultCurrency) {
        // The default converts to itself, and a missing rate has nothing to show.
        if (currency == defaultCurrency || rate == null) {
            return "";
        }
        // This runs in the opposite direction to conversion (default to this currency): 1000 ×
        // 88.58 = 88580, rounded to whole units.
        BigDecimal inTarget = EXAMPLE_AMOUNT.multiply(rate).setScale(0, RoundingMode.HALF_UP);
        return String.format("%s %s · %s %s = %s %s",
            currency.getSymbol(),
            rate.setScale(4, RoundingMode.HALF_UP).toPlainString(),
            THOUSANDS.format(EXAMPLE_AMOUNT), defaultCurrency.getCode(),
            THOUSANDS.format(inTarget), currency.getCode());
    }

    /** Converts one stored amount to the workspace default, or {@code null} when the amount is null. */
    public BigDecimal convertToDefault(BigDecimal amount, String currencyCode, int workspaceId) {
        MonetaryAmount money = toMonetaryAmount(amount, currencyCode, workspaceId);
        return money == null ? null : money.amount();
    }

    /**
     * Converts a single amount into a {@link MonetaryAmount} carrying both the default-display value
     * and the original value/currency. The final flag signals whether conversion applied. A null
     * amount gives {@code null}; a null or blank currency is treated as the default currency; a
     * currency with no positive rate is returned unconverted.
     */
    public MonetaryAmount toMonetaryAmount(BigDecimal amount, String currencyCode, int workspaceId) {
        if (amount == null) {
            return null;
        }
        WorkspaceRates resolved = resolve(workspaceId);
        Currency defaultCurrency = resolved.defaultCurrency();
        // A null or blank code is treated as the default, so it returns unconverted with the flag
        // false.
        String originalCurrencyCode = currencyCode == null || currencyCode.isBlank()
            ? defaultCurrency.getCode() : currencyCode.toUpperCase();
        if (originalCurrencyCode.equals(defaultCurrency.getCode())) {
            // Already in the default currency; nothing to convert.
            return inOriginalCurrency(amount, originalCurrencyCode);
        }
        // Rate keys are upper-case, matching originalCurrencyCode.
        BigDecimal rate = resolved.rates().get(originalCurrencyCode);
        // An unrated currency is shown in its own currency with the flag false, rather than
        // guessed.
        if (rate == null || rate.signum() <= 0) {
            log.warn("No conversion rate for currency {} in workspace {}; displaying the amount unconverted",
                originalCurrencyCode, workspaceId);
            return inOriginalCurrency(amount, originalCurrencyCode);
        }
        // For example, ₹100 / 88.58 = 1.1289..., which rounds half-up to 1.13.
        BigDecimal converted = amount.divide(rate, CONVERTED_SCALE, RoundingMode.HALF_UP);
        return new MonetaryAmount(converted, defaultCurrency.getCode(), defaultCurrency.getSymbol(),
            amount, originalCurrencyCode, true);
    }

    /** Wraps an amount unconverted, in its own currency; unknown codes use the code as symbol. */
    private MonetaryAmount inOriginalCurrency(BigDecimal amount, String currencyCode) {
        // An unsupported code uses the code itself as its symbol.
        String symbol = Currency.fromCode(currencyCode).map(Currency::getSymbol).orElse(currencyCode);
        return new MonetaryAmount(amount, currencyCode, symbol, amount, currencyCode, false);
    }

    private WorkspaceRates resolve(int workspaceId) {
        // The workspace is loaded on its first read and again after each invalidate.
        return cache.computeIfAbsent(workspaceId, this::load);
    }

    /** On duplicate ISO codes the first configured row wins. */
    private WorkspaceRates load(int workspaceId) {
        List<WorkspaceCurrency> configured = workspaceCurrencyRepository.findByWorkspace(workspaceId);
        // A default row whose code is not a supported Currency is skipped. With no usable default
        // row, the default falls back to USD.
        Currency defaultCurrency = configured.stream()
            .filter(WorkspaceCurrency::getIsDefault)
            .map(WorkspaceCurrency::getCurrencyCode)
            .map(Currency::fromCode)
            .flatMap(Optional::stream)
            .findFirst()
            .orElse(FALLBACK_DEFAULT);
        // Rows with a null code or rate are left out. Keys that differ only in case collapse to
        // one, keeping the first. The map is unmodifiable, so callers must copy it before editing.
        Map<String, BigDecimal> rates = configured.stream()
            .filter(row -> row.getCurrencyCode() != null && row.getRate() != null)
            .collect(Collectors.toUnmodifiableMap(
                row -> row.getCurrencyCode().toUpperCase(),
                WorkspaceCurrency::getRate,
                (first, second) -> first));
        return new WorkspaceRates(defaultCurrency, rates);
    }

    /**
     * Both the default and the rate table are needed on every conversion, so they are
     * bundled in one immutable value that is cached together and invalidated together.
     */
    private record WorkspaceRates(Currency defaultCurrency, Map<String, BigDecimal> rates) {
    }
}
