package com.calvitra.config;

import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.SQLException;

import org.springframework.jdbc.datasource.DelegatingDataSource;

/**
 * A DataSource over the shared Hikari pool. With a schema name, every connection it hands out
 * works in that schema (a folder's own schema, such as "folder42"); the pool sets the connection
 * back to its default schema when it is returned.
 */
public class VTDataSource extends DelegatingDataSource {

    private final HikariDataSource hikariDataSource;
    private final String schema;

    public VTDataSource(HikariDataSource hikariDataSource) {
        this(hikariDataSource, null);
    }

    public VTDataSource(HikariDataSource hikariDataSource, String schema) {
        super(hikariDataSource);
        this.hikariDataSource = hikariDataSource;
        this.schema = schema;
    }

    public HikariDataSource getHikariDataSource() {
        return hikariDataSource;
    }

    @Override
    public Connection getConnection() throws SQLException {
        return inSchema(super.getConnection());
    }

    @Override
    public Connection getConnection(String username, String password) throws SQLException {
        return inSchema(super.getConnection(username, password));
    }

    private Connection inSchema(Connection connection) throws SQLException {
        if (schema != null) {
            try {
                connection.setSchema(schema);
            } catch (SQLException e) {
                connection.close();
                throw e;
            }
        }
        return connection;
    }
}
