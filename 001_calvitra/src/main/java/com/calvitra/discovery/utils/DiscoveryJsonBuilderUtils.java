package com.calvitra.discovery.utils;

import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Objects;
import java.util.function.Function;

public class DiscoveryJsonBuilderUtils {

    public static final String COMPARE_SEQUENTIALLY_EXCEPTION_ERROR = "Error joining all comparators together";
    public static final String COMBINE_SEQUENTIALLY_EXCEPTION_ERROR = "Error joining all functions together";

    private DiscoveryJsonBuilderUtils() {
    }

    /**
     * combine multiple functions as "andThen" for discovery tab JSON builder
     */
    @SafeVarargs
    public static <T> Function<T, T> combineSequentially(Function<T, T>... mappers) throws RuntimeException {
        // An empty array also fails here, since allMatch is true when there are no elements.
        if (Arrays.stream(mappers).allMatch(Objects::isNull)) {
            throw new RuntimeException(COMBINE_SEQUENTIALLY_EXCEPTION_ERROR);
        }
        // Mappers are applied left to right, starting from identity.
        return Arrays.stream(mappers).reduce(Function.identity(), Function::andThen);
    }

    /**
     * join multiple comparators with "thenComparing" for discovery json builder
     */
    @SafeVarargs
    public static <T> Comparator<T> compareSequentially(Comparator<T>... comparators) throws RuntimeException {
        if (Arrays.stream(comparators).allMatch(Objects::isNull)) {
            throw new RuntimeException(COMPARE_SEQUENTIALLY_EXCEPTION_ERROR);
        }
        // The seed treats everything as equal, so the first comparator decides and later ones only
        // break ties.
        return Arrays.stream(comparators).reduce((a, b) -> 0, Comparator::thenComparing);
    }

    /**
     * Returns a collator with SECONDARY strength, so strings that differ only in case
     * are treated as identical
     */
    public static Collator getIdenticalStringComparator() {
        Collator stringCollator = Collator.getInstance();
        // SECONDARY strength ignores case but keeps accent differences. The collator follows the
        // default locale.
        stringCollator.setStrength(Collator.SECONDARY);
        return stringCollator;
    }
}
