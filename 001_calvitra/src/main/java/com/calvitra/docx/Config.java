/*
 * Holds an acronym Word report's header settings, table settings and the download file-name
 * pattern, which the report fills with the document name through String.format. ConfigBuilder owns
 * one table builder and one header builder, each created with it as parent so their and() calls
 * return to it.
 */
package com.calvitra.docx;

public class Config {
    private HeaderConfig header;
    private TableConfig table;

    private String downloadFileNamePattern;
    private Config() {

    }
    public Config(HeaderConfig header, TableConfig table, String downloadFileNamePattern) {
        this.header = header;
        this.table = table;
        this.downloadFileNamePattern = downloadFileNamePattern;
    }

    public static ConfigBuilder builder() {
        return new ConfigBuilder();
    }

    public static class ConfigBuilder {
        /**
         * Built eagerly with this as parent; table() and header() hand out these same instances,
         * so settings made on them are kept for build().
         */
        private TableConfig.TableConfigBuilder tableBuilder = new TableConfig.TableConfigBuilder(this);
        private HeaderConfig.HeaderConfigBuilder headerBuilder = new HeaderConfig.HeaderConfigBuilder(this);

        private String downloadFileNamePattern;

        public ConfigBuilder() {

        }

        public TableConfig.TableConfigBuilder table() {
            return tableBuilder;
        }

        public HeaderConfig.HeaderConfigBuilder header() {
            return headerBuilder;
        }

        public ConfigBuilder downloadFileNamePattern(String downloadFileNamePattern) {
            this.downloadFileNamePattern = downloadFileNamePattern;
            return this;
        }

        /**
         * Throws NullPointerException when table titles were never set, because TableConfig
         * requires them.
         */
        public Config build() {
            return new Config(headerBuilder.build(), tableBuilder.build(), downloadFileNamePattern);
        }
    }

    public HeaderConfig getHeaderConfig() {
        return header;
    }

    public TableConfig getTableConfig() {
        return table;
    }

    public String getDownloadFileNamePattern() {
        return downloadFileNamePattern;
    }
}
