package com.calvitra.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Zips and unzips folders: downloads of a folder, dictionary backups and server logs, and the
 * Excel (xlsm) packages of macros.
 */
public class ZipUtils {

    private static final String MACRO_BINARY_SUFFIX = ".bin";

    private final String sourceFolder;

    public ZipUtils() {
        this(null);
    }

    /** @param sourceFolder the folder that zipDir packs */
    public ZipUtils(String sourceFolder) {
        this.sourceFolder = sourceFolder;
    }

    /**
     * Packs the source folder into "folder.zip" beside it; the entries start with the folder's
     * name.
     */
    public void zipDir() throws IOException {
        Path source = Path.of(sourceFolder).toAbsolutePath();
        zip(source, source.getParent(), source.resolveSibling(source.getFileName() + ".zip").toFile());
    }

    /** Unpacks zipFile into outFolder. */
    public void openZip(File zipFile, String outFolder) throws IOException {
        unzip(zipFile, Path.of(outFolder), false);
    }

    /** Packs the contents of sourceFolder into zipLoc, paths relative to the folder. */
    public void rezip(File sourceFolder, File zipLoc) throws IOException {
        zip(sourceFolder.toPath(), sourceFolder.toPath(), zipLoc);
    }

    /**
     * Copies the macro parts of zipFile into the unpacked package at outFolder: the binary parts
     * (such as xl/vbaProject.bin) and every file of a folder that outFolder does not have yet.
     */
    public void putBinAndFolders(File zipFile, File outFolder) throws IOException {
        unzip(zipFile, outFolder.toPath(), true);
    }

    private static void zip(Path source, Path base, File target) throws IOException {
        List<Path> files;
        try (Stream<Path> walk = Files.walk(source)) {
            files = walk.filter(Files::isRegularFile).sorted().toList();
        }
        try (OutputStream out = Files.newOutputStream(target.toPath());
             ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Path file : files) {
                zip.putNextEntry(new ZipEntry(base.relativize(file).toString().replace(File.separatorChar, '/')));
                Files.copy(file, zip);
                zip.closeEntry();
            }
        }
    }

    private static void unzip(File zipFile, Path outFolder, boolean macroPartsOnly) throws IOException {
        Path root = outFolder.toAbsolutePath().normalize();
        String[] present = root.toFile().list();
        Set<String> existingFolders = present == null ? Set.of() : Set.of(present);
        try (ZipFile zip = new ZipFile(zipFile)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                Path target = root.resolve(entry.getName()).normalize();
                if (entry.isDirectory() || (macroPartsOnly && !isMacroPart(entry.getName(), existingFolders))) {
                    continue;
                }
                if (!target.startsWith(root)) {
                    throw new IOException("Entry lies outside the output folder: " + entry.getName());
                }
                Files.createDirectories(target.getParent());
                try (InputStream in = zip.getInputStream(entry)) {
                    Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static boolean isMacroPart(String entryName, Set<String> existingFolders) {
        int slash = entryName.indexOf('/');
        return entryName.endsWith(MACRO_BINARY_SUFFIX)
                || (slash > 0 && !existingFolders.contains(entryName.substring(0, slash)));
    }
}
