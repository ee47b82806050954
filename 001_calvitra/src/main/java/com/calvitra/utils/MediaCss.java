package com.calvitra.utils;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

import org.springframework.util.Assert;

/**
 * A builder of CSS media styles based on local file paths not servlet api paths.
 *
 * <p>Example Usage:</p>
 * <blockquote><pre>
 *
 *  String css = MediaCss.builder()
 *  .<a href="#from-java.util.List-">from</a>(Arrays.asList("pathOne", "pathTwo"))
 *  .<a href="#filter-java.util.function.Predicate...-">filter</a>(pathOne -> pathOne.startsWith("pathOne"))
 *  .<a href="#then--">then</a>()
 *  .<a href="#getCss--">getCss</a>();
 * </pre></blockquote>
 */
@SuppressWarnings({"NullableProblems", "ConstantConditions"})
public class MediaCss {

    public static final String CANNOT_BE_NULL = "cannot be null";

    private MediaCss() {
    }

    /**
     * Constructs a new media css query builder.
     *
     * @return The newly created builder.
     */
    public static FromCssBuilder builder() {
        return new FromCssBuilder();
    }

    // First stage of the builder; it only accepts the starting list of paths.
    public static class FromCssBuilder {

        /**
         * Sets paths for future css generation
         *
         * <p>Only existing files paths is allowed. If a path does not exists or it is a directory then it will be skipped.</p>
         *
         * @param paths
         *                  Paths for future css generation
         * @return a transform css builder
         * @throws IllegalArgumentException
         *                                      if paths is {@code null}.
         */
        public TransformCssBuilder from(List<String> paths) {
            Assert.notNull(paths, CANNOT_BE_NULL);

            return new TransformCssBuilder(getPaths(paths));
        }

        /**
         * Keeps only paths that exist and are regular files when this runs, in input order and
         * with duplicates kept. File::getPath gives the path as File normalised it, which may
         * differ from the input string.
         */
        private List<String> getPaths(List<String> paths) {
            return paths.stream()
                    .map(File::new)
                    .filter(File::exists)
                    .filter(File::isFile)
                    .map(File::getPath)
                    .collect(Collectors.toList());
        }
    }

    // Each filter, map or sort call returns a new builder over a new list, so steps apply in call
    // order and this instance is never changed.
    public static class TransformCssBuilder {

        private final List<String> paths;

        public TransformCssBuilder(List<String> paths) {
            Assert.notNull(paths, CANNOT_BE_NULL);
            this.paths = paths;
        }

        /**
         * Filters paths for future css generation
         *
         * @param pathFilter
         *                       One or more filters.
         * @return a transform css builder
         * @throws IllegalArgumentException
         *                                      if pathFilter is {@code null}.
         */
        @SafeVarargs
        public final TransformCssBuilder filter(Predicate<String>... pathFilter) {
            Assert.notNull(pathFilter, CANNOT_BE_NULL);

            return new TransformCssBuilder(filtering(paths, pathFilter));
        }

        /**
         * Maps paths for future css generation to generate new paths
         *
         * @param pathMappers
         *                        One or more mappers.
         * @return a transform css builder
         * @throws IllegalArgumentException
         *                                      if pathMappers is {@code null}.
         */
        @SafeVarargs
        public final TransformCssBuilder map(Function<String, String>... pathMappers) {
            Assert.notNull(pathMappers, CANNOT_BE_NULL);

            return new TransformCssBuilder(mapping(paths, pathMappers));
        }

        /**
         * Sorts paths for future css generation
         *
         * @param comparators
         *                        One or more comparators.
         * @return a transform css builder
         * @throws IllegalArgumentException
         *                                      if comparators is {@code null}.
         */
        @SafeVarargs
        public final TransformCssBuilder sort(Comparator<String>... comparators) {
            Assert.notNull(comparators, CANNOT_BE_NULL);

            return new TransformCssBuilder(sorting(paths, comparators));
        }

        public StringCssBuilder then() {
            return new StringCssBuilder(paths);
        }

        @SafeVarargs
        final List<String> filtering(List<String> paths, Predicate<String>... pathFilter) {

            // With no predicates the seed accepts every path, and a path must pass every given
            // predicate.
            Predicate<String> allFilters =
                    Arrays.stream(pathFilter).reduce((Predicate<String>) or -> true, Predicate::and);

            return paths.stream()
                    .filter(allFilters)
                    .collect(Collectors.toList());
        }

        @SafeVarargs
        final List<String> mapping(List<String> paths, Function<String, String>... pathMappers) {

            // Mappers run left to right: map(a, b) turns p into b(a(p)). With no mappers the
            // identity leaves paths unchanged.
            Function<String, String> joinedMappers = Arrays.stream(pathMappers)
                    .reduce(UnaryOperator.identity(), Function::andThen);

            return paths.stream()
                    .map(joinedMappers)
                    .collect(Collectors.toList());
        }

        @SafeVarargs
        final List<String> sorting(List<String> paths, Comparator<String>... comparators) {

            // The seed comparator ranks every pair equal, so the first given comparator is the
            // primary key and later ones break ties. With none, distinct paths keep their current
            // order.
            Comparator<String> allComparators = Arrays.stream(comparators)
                    .reduce((Comparator<String>) (o1, o2) -> 0, Comparator::thenComparing);

            return
                    paths.stream()
                            .distinct()
                            .sorted(allComparators)
                            .collect(Collectors.toList());

        }
    }

    public static class StringCssBuilder {

        private final List<String> paths;

        public StringCssBuilder(List<String> paths) {
            Assert.notNull(paths, CANNOT_BE_NULL);
            this.paths = paths;
        }

        /**
         * Get css
         *
         * @return css as string
         */
        public String getCss() {
            // No paths gives an empty string rather than an empty rule.
            if (paths.isEmpty()) {
                return "";
            }

            StringBuilder css = new StringBuilder();

            // The pseudo-element is hidden, and its content lists every path as a url() entry.
            css.append("body:after\t{" + "\n" +
                    "display:block;" + "\n" +
                    "visibility: hidden;" + "\n");

            css.append("content:" + "\n");
            // Each path goes into url() as it stands, one per line with the platform line
            // separator, e.g. "a.png" becomes a tab, then "url(a.png)".
            paths.forEach(uri -> css.append(String.format("\turl(%s)%n", uri)));
            css.append(";");
            css.append("}");

            return css.toString();
        }
    }
}
