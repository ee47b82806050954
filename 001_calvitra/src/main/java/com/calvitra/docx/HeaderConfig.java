/*
 * Carries no settings; its builder lets Config's fluent chain step into header() and return to the
 * parent ConfigBuilder through and().
 */
package com.calvitra.docx;

import com.calvitra.docx.Config.ConfigBuilder;

public class HeaderConfig {
    private HeaderConfig() {

    }

    public static HeaderConfigBuilder builder() {
        return new HeaderConfigBuilder();
    }

    public static class HeaderConfigBuilder {
        private ConfigBuilder parent;

        private HeaderConfigBuilder() {

        }
        protected HeaderConfigBuilder(ConfigBuilder parent) {
            this.parent = parent;
        }

        public ConfigBuilder and() {
            return this.parent;
        }

        protected HeaderConfig build() {
            return new HeaderConfig();
        }
    }
}
