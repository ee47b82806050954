/*
 * Package-private enum naming six spreadsheet cell data types for use in this package.
 */
package com.calvitra.excel;

enum xssfDataType {
    BOOL, ERROR, FORMULA, INLINESTR, SSTINDEX, NUMBER
}
