package com.calvitra.spring;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.context.event.ApplicationPreparedEvent;
import org.springframework.boot.env.EnvironmentPostProcessor;
import org.springframework.boot.logging.DeferredLog;
import org.springframework.context.ApplicationListener;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.PropertiesPropertySource;

/**
 * Loads all properties from the on-disk CalviTra env file with the highest precedence Spring
 * Boot offers, so that the env file becomes the source of truth for environment-backed settings.
 *
 * <p>Env file locations:
 * <ul>
 *   <li>Non-Windows — {@code /etc/default/calvitra.env}</li>
 *   <li>Windows — {@code <calvitra.home system property>\visiblethread.env}</li>
 * </ul>
 *
 * <p>The path can be overridden by setting the {@value #PATH_OVERRIDE_PROPERTY} system property.
 * When that property is set its value is used verbatim as the path of the env file.
 *
 * <p>The file is read with {@link Properties#load(java.io.InputStream)} and every key is added
 * to the environment as-is.
 *
 * <p>If the env path cannot be resolved, the file does not exist or it cannot be read, the
 * post-processor logs and does nothing — the application still starts using
 * {@code application.properties} and any other Spring Boot property sources.
 *
 * <h3>External-config gate</h3>
 * Setting the {@value #REQUIRE_EXTERNAL_PROPERTY} system property (or the
 * {@value #REQUIRE_EXTERNAL_ENV} environment variable) to {@code true} makes this gate active.
 * With the gate active:
 * <ul>
 *   <li>If the path cannot be resolved, the env file is missing, or it cannot be read, startup
 *       fails fast with {@link IllegalStateException}.</li>
 *   <li>If the file is present but missing any of {@link #REQUIRED_KEYS}, startup fails fast
 *       with {@link IllegalStateException}. The check is structural (presence + non-blank
 *       value); it does NOT validate the contents.</li>
 * </ul>
 * When the gate is inactive (the default), missing or unreadable files are only logged.
 */
public class CalviTraEnvPropertiesPostProcessor
        implements EnvironmentPostProcessor, ApplicationListener<ApplicationPreparedEvent> {

    /** Property source name registered with the Spring {@link ConfigurableEnvironment}. */
    public static final String PROPERTY_SOURCE_NAME = "calvitraEnv";

    /** System property that overrides the OS-default env file path. */
    public static final String PATH_OVERRIDE_PROPERTY = "calvitra.env.path";

    /**
     * System property enabling the fail-fast behavior described in the class javadoc. Boolean
     * parsing follows {@link Boolean#parseBoolean} (case-insensitive {@code "true"}).
     */
    public static final String REQUIRE_EXTERNAL_PROPERTY = "vtdocs.config.require-external";

    /**
     * Environment-variable equivalent of {@link #REQUIRE_EXTERNAL_PROPERTY}, consulted only when
     * the system property is not set.
     */
    public static final String REQUIRE_EXTERNAL_ENV = "VTDOCS_REQUIRE_EXTERNAL_CONFIG";

    /**
     * Database keys that <b>must</b> be present (and non-blank) when {@value
     * #REQUIRE_EXTERNAL_PROPERTY} is in effect.
     */
    private static final List<String> REQUIRED_KEYS = List.of(
        "vtdocs.database.host",
        "vtdocs.database.port",
        "vtdocs.database.name",
        "vtdocs.database.username",
        "vtdocs.database.password"
    );

    /**
     * Logging is not yet initialized while environment post-processors run, so messages are
     * buffered here and written out later by replayTo.
     */
    private static final DeferredLog log = new DeferredLog();

    @Override
    public void postProcessEnvironment(ConfigurableEnvironment environment, SpringApplication application) {
        // The gate is read once up front, so every failure branch below makes the same
        // strict-or-lenient decision.
        boolean requireExternal = isExternalConfigRequired();

        Path path = resolveEnvFilePath();
        // Null happens only on Windows when neither the path override nor calvitra.home is
        // set.
        if (path == null) {
            if (requireExternal) {
                throw new IllegalStateException(strictPrefix()
                    + "no calvitra.env path could be resolved. Aborting startup.");
            }
            log.warn("Skipping calvitra.env load: no path could be resolved");
            return;
        }
        if (!Files.exists(path)) {
            if (requireExternal) {
                throw new IllegalStateException(strictPrefix()
                    + "calvitra.env was not found at " + path
                    + ". The deployment did not apply external configuration. Aborting startup.");
            }
            log.info("calvitra.env not found at " + path + " — using application.properties defaults");
            return;
        }

        Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream(path.toFile())) {
            properties.load(in);
        } catch (Exception e) {
            if (requireExternal) {
                throw new IllegalStateException(strictPrefix()
                    + "failed to load calvitra.env (" + path + "). Aborting startup.", e);
            }
            log.warn("Error while loading calvitra.env (" + path + ")", e);
            return;
        }

        // Validation runs before addFirst, so a failed check registers nothing in the environment.
        if (requireExternal) {
            validateRequiredKeys(properties, path);
        }

        // addFirst puts this source ahead of system properties, environment variables and
        // application.properties, so any key in the file overrides them.
        environment.getPropertySources().addFirst(new PropertiesPropertySource(PROPERTY_SOURCE_NAME, properties));
        log.info("Loaded " + properties.size() + " properties from " + path
            + " into Spring environment (highest precedence)");
        // Registers this instance so the ApplicationPreparedEvent replays the buffered log lines.
        application.addListeners(this);
    }

    /**
     * Reads the {@value #REQUIRE_EXTERNAL_PROPERTY} system property and the
     * {@value #REQUIRE_EXTERNAL_ENV} environment variable. Boolean parsing uses
     * {@link Boolean#parseBoolean}: only literal {@code "true"} (case-insensitive, surrounding
     * whitespace ignored) enables the strict gate.
     *
     * <p>The system property wins when it is set; otherwise the environment variable is consulted.
     */
    private static boolean isExternalConfigRequired() {
        // A blank system property counts as unset, so "" falls through to the environment variable
        // rather than forcing false.
        String sys = System.getProperty(REQUIRE_EXTERNAL_PROPERTY);
        if (sys != null && !sys.isBlank()) {
            return Boolean.parseBoolean(sys.trim());
        }
        String env = System.getenv(REQUIRE_EXTERNAL_ENV);
        // Trimming makes " TRUE " enable the gate. Values such as "yes" or "1" parse as false.
        return env != null && Boolean.parseBoolean(env.trim());
    }

    /**
     * Confirms every key in {@link #REQUIRED_KEYS} is present and non-blank. Throws
     * {@link IllegalStateException} listing all missing keys.
     */
    private static void validateRequiredKeys(Properties properties, Path path) {
        // All missing keys are collected so one failure reports every gap. A whitespace-only value
        // counts as missing.
        List<String> missing = new ArrayList<>();
        for (String key : REQUIRED_KEYS) {
            String value = properties.getProperty(key);
            if (value == null || value.isBlank()) {
                missing.add(key);
            }
        }
        if (!missing.isEmpty()) {
            throw new IllegalStateException(strictPrefix()
                + "calvitra.env (" + path + ") is missing required keys " + missing
                + ". The deployment must supply these. Aborting startup.");
        }
    }

    private static String strictPrefix() {
        // The message names the system property even when the environment variable enabled the
        // gate.
        return "External configuration is required (" + REQUIRE_EXTERNAL_PROPERTY + "=true): ";
    }

    @Override
    public void onApplicationEvent(ApplicationPreparedEvent event) {
        // Flushes the buffered messages to a logger for this class once logging is ready.
        log.replayTo(CalviTraEnvPropertiesPostProcessor.class);
    }

    /**
     * Resolves the env file path. Precedence:
     *
     * <ol>
     *   <li>The {@link #PATH_OVERRIDE_PROPERTY} system property — its value is used verbatim.</li>
     *   <li>{@code <calvitra.home>\visiblethread.env} on Windows.</li>
     *   <li>{@code /etc/default/calvitra.env} on non-Windows.</li>
     * </ol>
     *
     * @return path candidate, or {@code null} when no path can be resolved
     */
    private static Path resolveEnvFilePath() {
        // The override is used verbatim. A relative value resolves against the working directory,
        // and a blank value is ignored.
        String override = System.getProperty(PATH_OVERRIDE_PROPERTY);
        if (override != null && !override.isBlank()) {
            return Paths.get(override);
        }

        // The empty default means a missing os.name takes the non-Windows path. Lowercasing lets
        // "Windows 10" match.
        String osName = System.getProperty("os.name", "").toLowerCase();
        boolean isWindows = osName.contains("windows");
        if (isWindows) {
            String home = System.getProperty("calvitra.home");
            // Returns null instead of building a relative path, so the caller decides between
            // skipping and failing fast.
            if (home == null || home.isBlank()) {
                return null;
            }
            return Paths.get(home, "calvitra.env");
        }

        // For example, Linux and macOS both resolve to /etc/default/calvitra.env.
        return Paths.get("/etc/default", "calvitra.env");
    }
}
