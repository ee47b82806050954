/*
 * Builds one HikariCP connection pool when this configuration is constructed and exposes it
 * through Spring beans: a shared DataSource, per-folder DataSources created on demand, two
 * factories that hand those out, and a transaction manager and transaction-aware proxy over the
 * shared one. Each setting is read from defaultProperties first and from the Spring Environment
 * only when the key is absent there. A configured AWS Secrets Manager secret id switches the pool
 * to that library's JDBC driver and a built URL. Otherwise the pool instantiates a DataSource
 * class by name and passes it bean properties filtered out of defaultProperties.
 */
package com.calvitra.config;

import com.amazonaws.secretsmanager.sql.AWSSecretsManagerPostgreSQLDriver;
import com.calvitra.spring.DefaultProperties;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;
import com.zaxxer.hikari.util.PropertyElf;

import java.beans.BeanInfo;
import java.beans.FeatureDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.postgresql.ds.PGSimpleDataSource;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.annotation.Scope;
import org.springframework.core.env.Environment;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.TransactionAwareDataSourceProxy;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Configuration
@PropertySource({ "classpath:application.properties"})
@EnableTransactionManagement
@Slf4j
public class DataSourceConfig {
    // Configuration keys; for each one, a value in defaultProperties wins, and the Environment
    // value is used only when the key is absent there.
    public static final String VTDOCS_DATABASE_HOST = "vtdocs.database.host";
    public static final String VTDOCS_DATABASE_PORT = "vtdocs.database.port";
    public static final String VTDOCS_DATABASE_NAME = "vtdocs.database.name";
    public static final String VTDOCS_DATABASE_USERNAME = "vtdocs.database.username";
    public static final String VTDOCS_DATABASE_PASSWORD = "vtdocs.database.password";
    public static final String VTDOCS_DATASOURCE_CLASSNAME = "vtdocs.dataSourceClassName";
    // Read only from defaultProperties, never from the Environment; a non-empty value selects the
    // secrets-manager driver branch.
    public static final String VTDOCS_AWS_SECRET_ARN = "vtdocs.aws.database.secret_arn";
	public static final String VTDOCS_DATABASE_REGISTERMBEANS = "vtdocs.database.registermbeans";
	public static final String VTDOCS_DATABASE_MAX_POOL_SIZE = "vtdocs.database.max-pool-size";
    public static final String VTDOCS_DATABASE_REWRITE_BATCHED_INSERTS = "vtdocs.database.rewrite-batched-inserts";
    private static final String PUBLIC_SCHEMA = "public";
    private final Environment environment;
    private final DefaultProperties defaultProperties;
    // Created once in the constructor, so every DataSource bean below wraps this same pool and
    // shares its maximum size.
    private final HikariDataSource hikariDataSource;

    public DataSourceConfig(Environment environment, DefaultProperties defaultProperties) {
        this.environment = environment;
        this.defaultProperties = defaultProperties;
        hikariDataSource = getHikariDataSource();
    }

    @Bean
    public DataSource publicDataSource() {
        // transactionAwareDataSource and transactionManager call this method, and in a proxied
        // @Configuration class those calls return this same singleton instead of a new wrapper.
        return new VTDataSource(hikariDataSource);
    }

    // Prototype scope: every request yields a new folder-scoped DataSource
    // backed by the shared Hikari pool. Not an autowire candidate.
    @Bean(autowireCandidate = false)
    @Scope("prototype")
    public DataSource getFolderDataSource(int folderId) {
        // The name passed on is "folder" followed by the id, e.g. folderId 7 gives "folder7".
        return new VTDataSource(hikariDataSource, "folder" + folderId);
    }

    @Bean
    public VTDataSourceFactory vtDataSourceFactory() {
        // A method reference to the prototype bean method, so each call produces a fresh folder
        // DataSource over the shared pool.
        return this::getFolderDataSource;
    }

    @Bean
    public VTDataSourceConnectionFactory getFolderDatabaseConnection() {
        // Each call builds a folder DataSource and opens a connection from it; the caller owns the
        // returned connection and must close it.
        return folderId -> getFolderDataSource(folderId).getConnection();
    }

    // A non-blank override wins, while null, empty or whitespace-only falls back, e.g. (" ",
    // "main") returns "main".
    public static String resolveDatabaseName(String systemOverride, String fallback) {
        return StringUtils.isNotBlank(systemOverride) ? systemOverride : fallback;
    }

    private HikariDataSource getHikariDataSource() {
        String host = (String) defaultProperties.getOrDefault(
                VTDOCS_DATABASE_HOST, environment.getProperty(VTDOCS_DATABASE_HOST));
        String port = (String) defaultProperties.getOrDefault(
                VTDOCS_DATABASE_PORT, environment.getProperty(VTDOCS_DATABASE_PORT));
        // A JVM system property with this key overrides both defaultProperties and the
        // Environment, for the database name only.
        String databaseName = resolveDatabaseName(System.getProperty(VTDOCS_DATABASE_NAME),
                (String) defaultProperties.getOrDefault(
                        VTDOCS_DATABASE_NAME, environment.getProperty(VTDOCS_DATABASE_NAME)));
        String user = (String) defaultProperties.getOrDefault(
                VTDOCS_DATABASE_USERNAME, environment.getProperty(VTDOCS_DATABASE_USERNAME));
        String password = (String) defaultProperties.getOrDefault(
                VTDOCS_DATABASE_PASSWORD, environment.getProperty(VTDOCS_DATABASE_PASSWORD));
		String dataSourceClassName = (String) defaultProperties.getOrDefault(
				VTDOCS_DATASOURCE_CLASSNAME, environment.getProperty(VTDOCS_DATASOURCE_CLASSNAME));
		String awsSecretArn = defaultProperties.getProperty(VTDOCS_AWS_SECRET_ARN);
        // Boolean.valueOf gives false for a missing value or any text other than a
        // case-insensitive "true", whereas a missing max pool size makes Integer.valueOf throw
        // NumberFormatException and stops startup.
        Boolean registerMBeans = Boolean.valueOf((String) defaultProperties.getOrDefault(
				VTDOCS_DATABASE_REGISTERMBEANS, environment.getProperty(VTDOCS_DATABASE_REGISTERMBEANS)));
        Integer vtdocsDatabaseMaxPoolSize = Integer.valueOf((String) defaultProperties.getOrDefault(
				VTDOCS_DATABASE_MAX_POOL_SIZE, environment.getProperty(VTDOCS_DATABASE_MAX_POOL_SIZE)));
        // Defaults to true unless overridden.
        boolean rewriteBatchedInserts = Boolean.parseBoolean(
                (String) defaultProperties.getOrDefault(VTDOCS_DATABASE_REWRITE_BATCHED_INSERTS,
                        environment.getProperty(VTDOCS_DATABASE_REWRITE_BATCHED_INSERTS, "true")));

		HikariConfig config = new HikariConfig();
		if (StringUtils.isNotEmpty(awsSecretArn)) {
			// With this driver the username slot carries the secret id, from which the driver
			// fetches the real credentials, so no password is set in this branch.
			config.setUsername(awsSecretArn);
			config.setDriverClassName(AWSSecretsManagerPostgreSQLDriver.class.getName());
			String jdbcUrl = "jdbc-secretsmanager:postgresql://" + host + ":"
					+ port + "/" + databaseName;
                if (rewriteBatchedInserts) {
                    jdbcUrl = jdbcUrl + "?reWriteBatchedInserts=true";
                }
            config.setJdbcUrl(jdbcUrl);
		} else {
			// An empty or missing class name falls back to PostgreSQL's PGSimpleDataSource.
			dataSourceClassName = StringUtils.isEmpty(dataSourceClassName)?PGSimpleDataSource.class.getName():dataSourceClassName;
			config.setDataSourceClassName(dataSourceClassName);
			try {
				// Copied properties go in first, so the addDataSourceProperty calls below
				// overwrite any same-named entries such as databaseName, serverName or portNumber.
				config.setDataSourceProperties(getDatabaseConfigFromProperties(dataSourceClassName));
			} catch (IntrospectionException | ClassNotFoundException e) {
				// Reflection failures are rethrown unchecked, and because this runs from the
				// constructor the configuration bean cannot be created.
				throw new RuntimeException(e);
			}
			config.setUsername(user);
			config.setPassword(password);
			config.addDataSourceProperty("databaseName", databaseName);
			config.addDataSourceProperty("serverName", host);
			config.addDataSourceProperty("portNumber", port);
                if (rewriteBatchedInserts) {
                    config.addDataSourceProperty("reWriteBatchedInserts", "true");
                }
        }
		// These three settings apply to both branches, and the schema is fixed to public.
		config.setRegisterMbeans(registerMBeans);
		config.setMaximumPoolSize(vtdocsDatabaseMaxPoolSize);
		config.setSchema(PUBLIC_SCHEMA);
        return new HikariDataSource(config);
    }


    /*
        Generate a Properties object containing DB connection configs,
        parsed from the default properties.
    */
	public Properties getDatabaseConfigFromProperties(String dataSourceClassName) throws IntrospectionException, ClassNotFoundException {
		Properties properties = new Properties();

		// "vtdocs.database.foo.bar" ->  matching property "foo.bar"
		Pattern dbParam = Pattern.compile("vtdocs\\.database\\.(.*)");

		// Property names supported by the data source class
		BeanInfo beanInfo = Introspector.getBeanInfo(Class.forName(dataSourceClassName));
		// Valid names are the JavaBean property names of the data source class plus those of
		// HikariConfig; the contains check below is case-sensitive.
		List<String> validPropNames = Arrays.stream(beanInfo.getPropertyDescriptors())
				.map(FeatureDescriptor::getName)
				.collect(Collectors.toList());
		// Append Hikari Properties
		validPropNames.addAll(PropertyElf.getPropertyNames(HikariConfig.class));

		// VT property name that don't need validation
		List <String> vtExpectedProps = List.of("host", "port", "name");

		// Find all default property names matching: vtdocs.database.* and add if valid
		defaultProperties.forEach((k, v) -> {
			// find() is unanchored, so the prefix may appear anywhere in the key, and group 1
			// takes everything after it, e.g. vtdocs.database.password gives password.
			Matcher matcher = dbParam.matcher(k.toString());
			if (matcher.find()) {
				String vtProp = matcher.group(1);
				// Keys such as max-pool-size match no bean name and reach the warning branch;
				// host, port and name are rejected too but not logged, because getHikariDataSource
				// sets them explicitly.
				if (validPropNames.contains(vtProp)) {
					// The cast expects every matching value to be a String; any other type throws
					// ClassCastException.
					properties.setProperty(vtProp, (String) v);
				} else {
					if (!vtExpectedProps.stream().anyMatch(vtProp::equalsIgnoreCase)) {
						log.info("Warning: ignoring invalid VT Datasource property {}", vtProp);
					}
				}
			}
		});
		// username is set at HikariDataSource config level, do not add it here
		properties.remove("username");
		return properties;
	}

    @Bean
    public TransactionAwareDataSourceProxy transactionAwareDataSource() {
        // Wraps the shared publicDataSource so JDBC code using this proxy takes part in
        // Spring-managed transactions.
        return new TransactionAwareDataSourceProxy(publicDataSource());
    }

    @Bean
    public DataSourceTransactionManager transactionManager() {
        // Manages transactions on the same shared DataSource the proxy wraps, so both see the same
        // transactional connection.
        return new DataSourceTransactionManager(publicDataSource());
    }

}
