/*
 * Contract for report generators: generate builds the report and returns its file.
 */
package com.calvitra.report;

import java.io.File;

public interface Report {

    File generate() throws Exception;

}
