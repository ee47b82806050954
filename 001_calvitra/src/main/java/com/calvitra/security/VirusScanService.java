package com.calvitra.security;

import com.calvitra.security.exception.VirusScanException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Slf4j
@Service
public class VirusScanService {

    private static final int SCAN_TIMEOUT_SECONDS = 30;
    private static final int MALICIOUS_EXIT_CODE = 66;
    public static final int CLEAN_EXIT_CODE = 0;

    // Script locations differ by operating system.
    // Linux: a fixed system path.
    // Windows: relative to calvitra.home.
    private static final String LINUX_SCRIPT_PATH = "/opt/calvitra/virus-scanner.sh";
    private static final String WINDOWS_SCRIPT_FILENAME = "virus-scanner.ps1";

    final boolean virusScanEnabled;

    /**
     * Scanning is off when the property is absent.
     */
    public VirusScanService(@Value("${virus-scan.enabled:false}") boolean virusScanEnabled) {
        this.virusScanEnabled = virusScanEnabled;
    }

    public VirusScanResult scan(File fileToScan) {
        if (!virusScanEnabled) {
            log.info("Virus scan skipped — scanning is disabled");
            return VirusScanResult.SKIPPED;
        }

        // Resolve script path, build and run the command
        String scriptPath = resolveScriptPath();
        // A missing script gives SKIPPED rather than ERROR, the same result callers see when
        // scanning is disabled.
        if (!new File(scriptPath).exists()) {
            log.warn("Virus scan enabled but script not found at {}", scriptPath);
            return VirusScanResult.SKIPPED;
        }
        return executeScript(scriptPath, fileToScan);
    }

    public VirusScanResult scan(MultipartFile multipartFile) throws IOException {
        // Each call gets its own temp directory, so concurrent scans never share the fixed name
        // upload.tmp.
        Path tmpDir = Files.createTempDirectory("virus-scan-");
        File tempFile = tmpDir.resolve("upload.tmp").toFile();
        try {
            FileUtils.copyInputStreamToFile(multipartFile.getInputStream(), tempFile);
            return scan(tempFile);
        } finally {
            // This runs on success and on failure. The file goes first because the directory can
            // only be deleted once it is empty.
            FileUtils.deleteQuietly(tempFile);
            Files.deleteIfExists(tmpDir);
        }
    }

    private VirusScanResult executeScript(String scriptPath, File fileToScan) {
        long startTime = System.currentTimeMillis();
        try {
            ProcessBuilder pb = buildProcess(scriptPath, fileToScan.getAbsolutePath());
            pb.redirectErrorStream(true); // merge stderr into stdout so we can log it

            Process process = pb.start();
            // Output is read on a separate thread while waiting, which keeps the script from
            // blocking on a full pipe. The timeout below bounds the whole scan.
            FutureTask<String> outputTask = new FutureTask<>(() -> captureOutput(process));
            Thread outputReader = new Thread(outputTask, "virus-scan-output");
            outputReader.setDaemon(true);
            outputReader.start();

            boolean completed = process.waitFor(SCAN_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            if (!completed) {
                process.destroyForcibly();
                long duration = System.currentTimeMillis() - startTime;
                log.error("Virus scan timed out after {}ms", duration);
                return VirusScanResult.ERROR;
            }

            String output = outputTask.get(SCAN_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            int exitCode = process.exitValue();
            long duration = System.currentTimeMillis() - startTime;

            if (exitCode == CLEAN_EXIT_CODE) {
                log.info("Virus scan CLEAN — duration={}ms", duration);
                return VirusScanResult.CLEAN;
            } else if (exitCode == MALICIOUS_EXIT_CODE) {
                log.warn("Virus scan MALICIOUS — duration={}ms, output={}", duration, output);
                // A flagged file is the only outcome that throws. Every other failure becomes
                // ERROR.
                throw new VirusScanException("The uploaded file has been flagged as potentially malicious and cannot be processed.");
            } else {
                log.error("Virus scan script failed — exitCode={}, duration={}ms, output={}", exitCode, duration, output);
                return VirusScanResult.ERROR;
            }

        } catch (VirusScanException e) {
            // It is rethrown here so the generic catch below cannot turn a malicious verdict into
            // ERROR.
            throw e;
        } catch (InterruptedException e) {
            // This restores the interrupt flag that waitFor cleared, so callers can still see it.
            Thread.currentThread().interrupt();
            long duration = System.currentTimeMillis() - startTime;
            log.error("Virus scan interrupted — duration={}ms", duration, e);
            return VirusScanResult.ERROR;
        } catch (Exception e) {
            long duration = System.currentTimeMillis() - startTime;
            log.error("Virus scan ERROR — duration={}ms", duration, e);
            return VirusScanResult.ERROR;
        }
    }

    /**
     * Builds a {@link ProcessBuilder} for the current OS.
     *
     * <ul>
     *   <li><b>Linux</b> — invoked as {@code sh <scriptPath> <filePath>}.</li>
     *   <li><b>Windows</b> — invoked as {@code powershell -File <scriptPath> <filePath>}.</li>
     * </ul>
     */
    private ProcessBuilder buildProcess(String scriptPath, String filePath) {
        // Any os.name containing "win", in any case, selects PowerShell.
        boolean isWindows = System.getProperty("os.name").toLowerCase().contains("win");

        if (isWindows) {
            return new ProcessBuilder("powershell", "-File", scriptPath, filePath);
         } else {
            return new ProcessBuilder("sh", scriptPath, filePath);
        }
    }

    /**
     * Returns the absolute path to the integration script for the current OS.
     *
     * <ul>
     *   <li><b>Linux</b> — fixed system path {@value #LINUX_SCRIPT_PATH}.</li>
     *   <li><b>Windows</b> — {@code calvitra.home/virus-scanner.ps1}.</li>
     * </ul>
     */
    String resolveScriptPath() {
        boolean isWindows = System.getProperty("os.name").toLowerCase().contains("win");
        if (isWindows) {
            // If calvitra.home is unset, the path starts with "null", the file is not found
            // and scan returns SKIPPED.
            return System.getProperty("calvitra.home") + File.separator + WINDOWS_SCRIPT_FILENAME;
        }
        return LINUX_SCRIPT_PATH;
    }

    private String captureOutput(Process process) throws IOException {
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(process.getInputStream()))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            // Trimming removes the final newline. An empty string means the script printed
            // nothing.
            return sb.toString().trim();
        }
    }
}
