/*
 * Reads the install date from the version-number table through a connection borrowed from the
 * injected data source, closed after each call. It is registered under an explicit bean name and
 * marked primary to win over other beans of its type.
 */
package com.calvitra.common.repository;

import com.calvitra.documentstore.db.tables.Dbversionnumber;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;

import javax.sql.DataSource;

import org.jooq.DSLContext;
import org.jooq.SQLDialect;
import org.jooq.impl.DSL;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Repository;

@Repository("commonDbVersionNumberRepository")
@Primary
public class DbVersionNumberRepository {
	
	private final DataSource publicDataSource;

	@Autowired
	public DbVersionNumberRepository(DataSource publicDataSource) {
		this.publicDataSource = publicDataSource;
	}

	public Date getInstallDate() throws SQLException {
		try (Connection con = publicDataSource.getConnection();) {
			DSLContext dslContext = DSL.using(con, SQLDialect.POSTGRES);
			// fetchOne returns null for an empty table and throws for more than one row; either
			// way the catch turns the failure into a SQLException keeping only the message.
			return dslContext.select(Dbversionnumber.DBVERSIONNUMBER.INSTALL_DATE).from(Dbversionnumber.DBVERSIONNUMBER).fetchOne().into(Date.class);

		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}

	}
}
