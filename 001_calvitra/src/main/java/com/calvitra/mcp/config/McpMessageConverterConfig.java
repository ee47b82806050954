/*
 * Moves a converter within the MVC list only when a String converter is found after the first
 * Jackson converter.
 */
package com.calvitra.mcp.config;

import java.util.List;

import org.springframework.context.annotation.Configuration;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Moves the String converter ahead of the first Jackson converter so String bodies are written as-is
 * instead of by Jackson.
 */
@Configuration
@ConditionalOnMcpEnabled
@Order(Ordered.LOWEST_PRECEDENCE)
public class McpMessageConverterConfig implements WebMvcConfigurer {

    @Override
    public void extendMessageConverters(final List<HttpMessageConverter<?>> converters) {
        // Both indexes record the first match of each type, with -1 meaning absent. For example,
        // [ByteArray, Jackson, String] gives jackson=1 and string=2, and the result is [ByteArray,
        // String, Jackson]. If either converter is missing or String already comes first, the list
        // is left untouched.
        int jackson = -1;
        int string = -1;
        for (int i = 0; i < converters.size(); i++) {
            final HttpMessageConverter<?> converter = converters.get(i);
            if (jackson < 0 && converter instanceof MappingJackson2HttpMessageConverter) {
                jackson = i;
            }

            if (string < 0 && converter instanceof StringHttpMessageConverter) {
                string = i;
            }
        }
        if (jackson >= 0 && string > jackson) {
            // Removing first is safe because string > jackson, so the removal cannot shift the
            // jackson index.
            final HttpMessageConverter<?> stringHttpMessageConverter = converters.remove(string);
            converters.add(jackson, stringHttpMessageConverter);
        }
    }
}
