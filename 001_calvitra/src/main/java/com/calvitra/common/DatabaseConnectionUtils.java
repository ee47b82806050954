/*
 * Opens JDBC connections from the publicDataSource bean and finishes transactions on them;
 * commitChanges and rollBackChanges close the connection afterwards whether or not the step
 * succeeds, so a connection can't be used after either call.
 */
package com.calvitra.common;

import com.calvitra.utils.ApplicationContextUtils;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.commons.dbutils.DbUtils;

public class DatabaseConnectionUtils {

  private DatabaseConnectionUtils() {
    throw new IllegalStateException("Utility class");
  }

  public static Connection getDatabaseConnection(boolean autoCommit) throws SQLException {
    DataSource ds =
        (DataSource) ApplicationContextUtils.getApplicationContext().getBean("publicDataSource");
    Connection connection = ds.getConnection();
    connection.setAutoCommit(autoCommit);
    return connection;
  }

  public static void commitChanges(Connection con) throws SQLException {

    try {
      if (con != null) {
        con.commit();
      }
    } catch (Exception e) {
      // Only the message is carried over, so the original exception and its stack trace are not
      // attached.
      throw new SQLException(e.getMessage());
    } finally {
      DbUtils.closeQuietly(con);
    }
  }

  public static void rollBackChanges(Connection con) throws SQLException {

    try {
      // A null or already closed connection is skipped without error.
      if (con != null && !con.isClosed()) {
        con.rollback();
      }
    } catch (Exception e) {
      throw new SQLException(e.getMessage());
    } finally {
      DbUtils.closeQuietly(con);
    }
  }
}
