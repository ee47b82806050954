package com.calvitra;

import static org.assertj.core.api.Assertions.assertThat;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/** The program's start on a fresh database and the foundation's endpoints. */
class ProgramStartTest extends ProgramTest {

    @Test
    void freshDatabaseGetsTheSchemaAndBothJavaMigrations() throws Exception {
        List<String> applied = new ArrayList<>();
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + DATABASE, "postgres", "");
             ResultSet rows = connection.createStatement().executeQuery(
                     "SELECT version, type FROM schema_version WHERE success ORDER BY installed_rank");
             ResultSet version = connection.createStatement().executeQuery("SELECT version FROM dbversionnumber")) {
            while (rows.next()) {
                applied.add(rows.getString(1) + " " + rows.getString(2));
            }
            assertThat(version.next()).isTrue();
        }
        assertThat(applied).contains("6.2.1.3 SQL", "6.2.1.4 JDBC", "6.3.0.3 JDBC");
    }

    @Test
    void systemHealthReportsTheDatabaseUp() {
        ResponseEntity<String> health = rest.getForEntity("/api/system-health", String.class);
        assertThat(health.getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(health.getBody()).contains("\"db\":{\"status\":\"up\"");
    }

    @Test
    void executorMetricsNeedTheActuatorUser() {
        assertThat(new Session().get("/metrics/executors").getStatusCode()).isEqualTo(HttpStatus.FOUND);
        ResponseEntity<String> metrics = rest.withBasicAuth("jolokia", "CHANGE_ME").getForEntity("/metrics/executors", String.class);
        assertThat(metrics.getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(metrics.getBody()).contains("\"visi\"", "corePoolSize");
        assertThat(rest.withBasicAuth("jolokia", "CHANGE_ME").getForEntity("/metrics/executors/visi", String.class)
                .getBody()).contains("corePoolSize");
    }

    @Test
    void mediaCssIsServedAsAStylesheet() {
        ResponseEntity<String> css = rest.getForEntity("/css/media.css", String.class);
        assertThat(css.getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(css.getHeaders().getContentType().toString()).startsWith("text/css");
    }
}
