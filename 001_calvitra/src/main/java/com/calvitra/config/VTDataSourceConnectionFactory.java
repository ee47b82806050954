/*
 * Contract for obtaining a JDBC connection to a given folder's database.
 */
package com.calvitra.config;

import java.sql.Connection;
import java.sql.SQLException;

public interface VTDataSourceConnectionFactory {
  Connection getFolderDatabaseConnection(int folderId) throws SQLException;
}
