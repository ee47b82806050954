/*
 * Forwards each file operation unchanged to java.nio.file.Files, exposed as an injectable Spring
 * component that callers receive instead of calling the static methods. The methods hold no state
 * of their own and need no particular call order.
 */
package com.calvitra.queue.service.wrapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.stream.Stream;

import org.springframework.stereotype.Component;

@Component
public class FileSystemWrapper {

    public boolean exists(Path path) {
        return Files.exists(path);
    }

    public Path createDirectories(Path dir) throws IOException {
        return Files.createDirectories(dir);
    }

    public long copy(InputStream in, Path target, CopyOption... options) throws IOException {
        return Files.copy(in, target, options);
    }

    /**
     * The returned stream holds open directory handles, as with Files.walk, so the caller has to
     * close it, for example with try-with-resources.
     */
    public Stream<Path> walk(Path start) throws IOException {
        return Files.walk(start);
    }

    public boolean isRegularFile(Path path) {
        return Files.isRegularFile(path);
    }

    public FileTime getLastModifiedTime(Path path) throws IOException {
        return Files.getLastModifiedTime(path);
    }

    /**
     * Throws NoSuchFileException when the path is missing, whereas deleteIfExists below returns
     * false in that case.
     */
    public void delete(Path path) throws IOException {
        Files.delete(path);
    }

    public boolean deleteIfExists(Path path) throws IOException {
        return Files.deleteIfExists(path);
    }

    public Path write(Path path, byte[] bytes) throws IOException {
        return Files.write(path, bytes);
    }

    public OutputStream newOutputStream(Path path) throws IOException {
        return Files.newOutputStream(path);
    }

    public InputStream newInputStream(Path path) throws IOException {
        return Files.newInputStream(path);
    }
}
