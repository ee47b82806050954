/*
 * Hands out JDBC connections from the Spring bean named publicDataSource, each with auto-commit
 * off, so callers must commit or roll back and close them.
 */
package com.calvitra.db;

import com.calvitra.utils.ApplicationContextUtils;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

public class PostgresStore {

    private PostgresStore() {
        throw new IllegalStateException("Utility class");
    }

    public static Connection getDatabaseConnection() throws SQLException {
        DataSource ds = (DataSource) ApplicationContextUtils.getApplicationContext().getBean("publicDataSource");

        Connection tmp = ds.getConnection();
        tmp.setAutoCommit(false);

        return tmp;
    }
}
