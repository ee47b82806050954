/*
 * Sends a file from a named folder under the JVM temp directory back to the client. The folder
 * name is checked with FileSecurity.resolveWithin against java.io.tmpdir, and FileUtils lists that
 * folder and picks the zip. A TermListManager for the current user then writes it to the response.
 */
package com.calvitra.service;

import com.calvitra.common.ContextManager;
import com.calvitra.report.TermListManager;
import com.calvitra.security.FileSecurity;
import com.calvitra.utils.FileUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.springframework.stereotype.Service;

@Service
public class FileService {
   public void streamZipFile(String folderName, HttpServletRequest request, HttpServletResponse response) throws IOException {
      Path safeDir;
      try {
         safeDir = FileSecurity.resolveWithin(Paths.get(System.getProperty("java.io.tmpdir")), folderName);
      } catch (SecurityException e) {
         // Callers see only IOException, and the message stays fixed whatever folder name was
         // passed.
         throw new IOException("Invalid folder name");
      }

      File[] files = FileUtils.listFilesInTempDir(safeDir.toString());
      File zipFile = FileUtils.getZipFile(files);
      TermListManager termListManager = this.getTermListManagerInstance();
      // Only the zip's file name is kept, and it is resolved again against safeDir before
      // streaming.
      termListManager.streamDocument(zipFile.getName(), safeDir.resolve(zipFile.getName()).toFile(), request, response);
   }

   /**
    * Builds a new manager on each call, for the username in the current ContextManager context.
    */
   TermListManager getTermListManagerInstance() {
      return new TermListManager(ContextManager.getContext().getUsername());
   }
}
