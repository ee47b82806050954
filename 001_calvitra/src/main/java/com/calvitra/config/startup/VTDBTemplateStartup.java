package com.calvitra.config.startup;

import jakarta.validation.constraints.NotNull;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.DataSource;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
public class VTDBTemplateStartup {

    private final SchemaRepository schemaRepository;

    private final DataSource dataSource;

    public VTDBTemplateStartup(DataSource publicDataSource, SchemaRepository schemaRepository) {
        this.schemaRepository = schemaRepository;
        this.dataSource = publicDataSource;
    }

    /**
     * Re-deploy the template script when its hash differs from the installed one.
     *
     * @return false if the check itself failed, true otherwise
     */
    @Transactional
    public boolean migrateTemplateScript() {
        log.info("Checking for template migration");
        try {
            File templateFile = getTemplateMigrationFileFromClasspath();
            // The hash covers the raw file bytes, so any change, even whitespace or line endings,
            // triggers a full redeploy.
            String currentTemplateHash = DigestUtils.sha256Hex(Files.readAllBytes(templateFile.toPath()));
            String installedTemplateHash = schemaRepository.getTemplateHash();
            if (!installedTemplateHash.equals(currentTemplateHash)) {
                log.info("Template migration required");
                // we want to drop all template schemas
                schemaRepository.dropTemplateSchemas();
                try {
                    // deploy the whole template script
                    updateWorkspaceTemplate(templateFile);
                    log.info("Template migration successful");
                    // The hash is stored only after the script ran, so a failed deploy keeps the
                    // old hash and the next run tries again.
                    schemaRepository.setTemplateHash(currentTemplateHash);
                } catch (Exception e) {
                    log.error("Template migration failed", e);
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            return false;
        }
        return true;
    }

    /**
     * Read file and execute the template script as a single statement
     * @param templateFile - the template to run
     * @throws IOException - failure to read template file
     * @throws SQLException - failure to execute the template
     */
    private void updateWorkspaceTemplate(File templateFile) throws IOException, SQLException {
        String templateSql = getTemplateSqlFromFile(templateFile);
        try (Connection con = dataSource.getConnection();
             Statement stmt = con.createStatement()) {
            // The whole file, which may hold several statements, goes through a single execute
            // call.
            stmt.execute(templateSql);
        }
    }

    /**
     * Get the template.sql file from the classpath
     * @return - the template.sql file
     * @throws IOException if failure occurs
     */
    private File getTemplateMigrationFileFromClasspath() throws IOException {
        ClassLoader classLoader = getClass().getClassLoader();
        ResourcePatternResolver resourcePatternResolver = new PathMatchingResourcePatternResolver(classLoader);
        return resourcePatternResolver.getResource("classpath:VersionInfo/template.sql").getFile();
    }

    /**
     * Read file and return the sql
     *
     * @param templateFile file to read
     * @return the sql
     * @throws IOException if failure occurs
     */
    @NotNull
    String getTemplateSqlFromFile(File templateFile) throws IOException {
        StringBuilder sql = new StringBuilder();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(templateFile), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                // Each line gets a trailing \n, so CRLF becomes LF and a final newline is always
                // added: "a\r\nb" becomes "a\nb\n".
                sql.append(line).append("\n");
            }
        }
        return sql.toString();
    }
}
