/*
 * Builds the jOOQ DSL context used for database access by combining a connection provider over the
 * transaction-aware data source, a transaction provider over the Spring transaction manager, and
 * the PostgreSQL dialect in one configuration bean.
 */
package com.calvitra.config;

import org.jooq.SQLDialect;
import org.jooq.impl.DataSourceConnectionProvider;
import org.jooq.impl.DefaultConfiguration;
import org.jooq.impl.DefaultDSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.datasource.TransactionAwareDataSourceProxy;
import org.springframework.transaction.PlatformTransactionManager;

/**
 * Jooq configuration for Database access.
 */
@Configuration
@ComponentScan(basePackages = {"com.calvitra.config"})
public class JooqConfig {

	@Autowired
	@Qualifier("transactionAwareDataSource")
	TransactionAwareDataSourceProxy transactionAwareDataSource;
	@Autowired
	PlatformTransactionManager transactionManager;

	@Bean
	public DataSourceConnectionProvider connectionProvider() {
		// Going through the transaction-aware proxy lets jOOQ queries share the connection bound
		// to a Spring-managed transaction in progress.
		return new DataSourceConnectionProvider(transactionAwareDataSource);
	}

	@Bean
	public SpringTransactionProvider transactionProvider() {
		return new SpringTransactionProvider(transactionManager);
	}

	@Bean
	public DefaultDSLContext dsl() {
		// Because Spring proxies methods of a @Configuration class, this call returns the
		// singleton configuration bean rather than a new object.
		return new DefaultDSLContext(configuration());
	}

	@Bean
	public DefaultConfiguration configuration() {
		DefaultConfiguration jooqConfiguration = new DefaultConfiguration();
		jooqConfiguration.set(connectionProvider());
		jooqConfiguration.set(transactionProvider());
		// valueOf throws IllegalArgumentException for a name with no matching SQLDialect constant,
		// which would stop context startup.
		SQLDialect dialect = SQLDialect.valueOf("POSTGRES");
		jooqConfiguration.set(dialect);
		return jooqConfiguration;
	}
	

}
