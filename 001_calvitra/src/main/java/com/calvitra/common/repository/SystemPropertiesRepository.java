/*
 * Reads and writes single values in the system properties table, keyed by the enum constant's
 * toString, each call on its own connection from the injected data source that try-with-resources
 * closes.
 */
package com.calvitra.common.repository;

import com.calvitra.documentstore.db.tables.SystemProps;
import com.calvitra.enums.SystemProperties;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.jooq.DSLContext;
import org.jooq.SQLDialect;
import org.jooq.impl.DSL;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class SystemPropertiesRepository {
	
	private final DataSource publicDataSource;

	@Autowired
	public SystemPropertiesRepository(DataSource publicDataSource) {
		this.publicDataSource = publicDataSource;
	}

	public String getPropertyValue(SystemProperties property) throws SQLException {
		try (Connection con = publicDataSource.getConnection();) {
			DSLContext dslContext = DSL.using(con, SQLDialect.POSTGRES);
			// A property with no row makes fetchOne return null and the chained into throw, which
			// is rethrown as SQLException carrying only the message.
			return dslContext.select(SystemProps.SYSTEM_PROPS.PROP_VALUE).from(SystemProps.SYSTEM_PROPS).where(SystemProps.SYSTEM_PROPS.PROP_NAME.eq(property.toString())).fetchOne().into(String.class);
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}

	}

	
	public void setPropertyValue(SystemProperties property, String value) throws SQLException {
		try (Connection con = publicDataSource.getConnection();) {
			DSLContext dslContext = DSL.using(con, SQLDialect.POSTGRES);
			// Updates only an existing row; an unknown property changes nothing and raises no
			// error, and jOOQ failures propagate as its own unchecked exceptions rather than
			// SQLException.
			dslContext.update(SystemProps.SYSTEM_PROPS).set(SystemProps.SYSTEM_PROPS.PROP_VALUE, value).where(SystemProps.SYSTEM_PROPS.PROP_NAME.eq(property.toString())).execute();
			
		} 

	}
}
