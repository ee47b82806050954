/*
 * Contract for creating a DataSource for a given folder id.
 */
package com.calvitra.config;

import javax.sql.DataSource;

public interface VTDataSourceFactory {
  DataSource createFolderDataSourceBean(int folderId);
}
