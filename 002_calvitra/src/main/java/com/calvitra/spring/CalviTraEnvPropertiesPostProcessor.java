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
 * Loads the CalviTra environment file (default {@code /etc/default/calvitra.env},
 * override with {@code -Dvisiblethread.env.path=...}) into the Spring {@link ConfigurableEnvironment}
 * as the highest-precedence property source.
 *
 * <p>The file is read as a properties file; its properties override {@code application.properties}.</p>
 *
 * <p>A missing file is not an error: the application falls back to {@code application.properties}
 * defaults.</p>
 *
 * <p>When {@code vtdocs.config.require-external} (system property) or the
 * {@code VTDOCS_REQUIRE_EXTERNAL_CONFIG} environment variable is {@code true}, deployment
 * configuration is treated as mandatory: startup fails fast when the file is missing, cannot be
 * loaded or lacks the required keys. Otherwise the permissive fallback applies.</p>
 */
public class CalviTraEnvPropertiesPostProcessor implements EnvironmentPostProcessor, ApplicationListener<ApplicationPreparedEvent> {

    public static final String PROPERTY_SOURCE_NAME = "calvitraEnv";

    public static final String PATH_OVERRIDE_PROPERTY = "calvitra.env.path";

    public static final String REQUIRE_EXTERNAL_PROPERTY = "vtdocs.config.require-external";

    public static final String REQUIRE_EXTERNAL_ENV = "VTDOCS_REQUIRE_EXTERNAL_CONFIG";

    /**
     * Keys a strict deployment must supply. Username/password are only required when
     * AWS Secrets Manager is not in use (see {@link #usesAwsSecretsManager(Properties)}).
     */
    private static final List<String> REQUIRED_KEYS = List.of(
            "vtdocs.database.host",
            "vtdocs.database.port",
            "vtdocs.database.name");

    /**
     * Replayed onto the real log once the logging system is up. A post-processor runs too early
     * for any target we'd log to, so we buffer messages here instead.
     */
    private static final DeferredLog log = new DeferredLog();

    @Override
    public void postProcessEnvironment(ConfigurableEnvironment environment, SpringApplication application) {
        // Read first so every failure below can choose between aborting startup and logging.
        boolean requireExternal = isExternalConfigRequired();

        Path path = resolveEnvFilePath();
        if (path == null) {
            if (requireExternal) {
                throw new IllegalStateException(strictPrefix()
                        + "no calvitra.env path could be resolved. Aborting startup.");
            }

            log.warn("Skipping calvitra.env load: no path could be resolved");
            return;
        }

        // A missing file is checked separately from a read failure so each gets its own message.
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
                throw new IllegalStateException(strictPrefix() + "failed to load "
                        + "calvitra.env (" + path + "). Aborting startup.", e);
            }

            log.warn("Error while loading calvitra.env (" + path + ")", e);
            return;
        }

        // Keys are checked only in strict mode. In permissive mode a partial file is still added
        // as-is.
        if (requireExternal) {
            validateRequiredKeys(properties, path);
        }

        // Highest precedence: overrides application.properties.
        environment.getPropertySources().addFirst(
                new PropertiesPropertySource(PROPERTY_SOURCE_NAME, properties));

        // The count includes every key in the file, not just the required ones.
        log.info("Loaded " + properties.size() + " properties from " + path + " into Spring environment (highest precedence)");

        // Register so the deferred log gets replayed once the logging system is initialised.
        application.addListeners(this);
    }

    /**
     * A non-blank system property decides alone, even when it is "false". For example, property
     * "false" with the variable "true" gives false. Values parse case-insensitively, and anything
     * other than "true" counts as false.
     */
    private static boolean isExternalConfigRequired() {
        String sys = System.getProperty(REQUIRE_EXTERNAL_PROPERTY);
        if (sys != null && !sys.isBlank()) {
            return Boolean.parseBoolean(sys.trim());
        }

        String env = System.getenv(REQUIRE_EXTERNAL_ENV);
        return env != null && Boolean.parseBoolean(env.trim());
    }

    /**
     * Missing keys are collected and reported together, required keys first, so one failed start
     * lists them all.
     */
    private static void validateRequiredKeys(Properties properties, Path path) {
        List<String> missing = new ArrayList<>();
        for (String key : REQUIRED_KEYS) {
            if (isBlank(properties.getProperty(key))) {
                missing.add(key);
            }
        }

        // A non-blank secret_arn switches off both the username and the password checks.
        if (!usesAwsSecretsManager(properties)) {
            if (isBlank(properties.getProperty("vtdocs.database.username"))) {
                missing.add("vtdocs.database.username");
            }

            // Passwordless databases legitimately use an empty password, so only the key's
            // presence is required rather than non-blankness.
            if (!properties.containsKey("vtdocs.database.password")) {
                missing.add("vtdocs.database.password");
            }
        }

        if (!missing.isEmpty()) {
            throw new IllegalStateException(strictPrefix() + "calvitra.env (" + path
                    + ") is missing required keys " + missing
                    + ". The deployment must supply these." + passwordlessHint(missing)
                    + " Aborting startup.");
        }
    }

    /**
     * The hint is added only when the password key itself is absent.
     */
    private static String passwordlessHint(List<String> missing) {
        if (!missing.contains("vtdocs.database.password")) {
            return "";
        }
        return " For passwordless authentication set vtdocs.database.password= with an empty value,"
                + " or set vtdocs.aws.database.secret_arn to use AWS Secrets Manager.";
    }

    private static boolean usesAwsSecretsManager(Properties properties) {
        return !isBlank(properties.getProperty("vtdocs.aws.database.secret_arn"));
    }

    private static boolean isBlank(String value) {
        return value == null || value.isBlank();
    }

    private static String strictPrefix() {
        return "External configuration is required (" + REQUIRE_EXTERNAL_PROPERTY + "=true): ";
    }

    /**
     * Runs once the logging system is initialised, replaying any early deferred messages onto
     * our own logger.
     */
    @Override
    public void onApplicationEvent(ApplicationPreparedEvent event) {
        log.replayTo(CalviTraEnvPropertiesPostProcessor.class);
    }

    /**
     * Resolved in this order:
     * <ol>
     *   <li>{@code -Dvisiblethread.env.path} — explicit override</li>
     *   <li>on Windows, {@code calvitra.env} inside the directory given by the
     *       {@code calvitra.home} system property</li>
     *   <li>otherwise {@code /etc/default/calvitra.env}</li>
     * </ol>
     * Returns {@code null} on Windows when neither the override nor {@code calvitra.home} is set.
     */
    private static Path resolveEnvFilePath() {
        String override = System.getProperty(PATH_OVERRIDE_PROPERTY);
        if (override != null && !override.isBlank()) {
            return Paths.get(override);
        }

        // The os.name match is case-insensitive. Only Windows can yield null; every other system
        // falls back to the fixed path.
        boolean isWindows = System.getProperty("os.name", "").toLowerCase().contains("windows");
        if (isWindows) {
            String home = System.getProperty("calvitra.home");
            return (home == null || home.isBlank()) ? null : Paths.get(home, "calvitra.env");
        }
        return Paths.get("/etc/default", "calvitra.env");
    }
}
