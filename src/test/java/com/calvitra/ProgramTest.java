package com.calvitra;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.test.web.server.LocalServerPort;

/**
 * Base of the tests that run the program as it starts: VTApplication on a random port, on a fresh
 * PostgreSQL database (127.0.0.1:5432) that this test run creates, so Flyway builds the schema.
 */
@SpringBootTest(classes = VTApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class ProgramTest {

    protected static final String DATABASE = "calvitra_test_" + ProcessHandle.current().pid();

    static {
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", "postgres", "");
             Statement statement = connection.createStatement()) {
            statement.execute("DROP DATABASE IF EXISTS " + DATABASE);
            statement.execute("CREATE DATABASE " + DATABASE);
        } catch (Exception e) {
            throw new IllegalStateException("PostgreSQL must run on 127.0.0.1:5432", e);
        }
        // DataSourceConfig reads the database name from this system property first.
        System.setProperty("vtdocs.database.name", DATABASE);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", "postgres", "");
                 Statement statement = connection.createStatement()) {
                statement.execute("DROP DATABASE IF EXISTS " + DATABASE + " WITH (FORCE)");
            } catch (Exception ignored) {
                // the next run starts on a database of its own anyway
            }
        }));
    }

    @LocalServerPort
    protected int port;

    @Autowired
    protected TestRestTemplate rest;
}
