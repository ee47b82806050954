/*
 * Sets up Spring MVC web support: the standard servlet multipart resolver, a Bean Validation
 * validator, a Jackson converter that handles java.time and JDK 8 types, and type converters for
 * license types and issue masks.
 */
package com.calvitra.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.calvitra.license.converter.LicenseTypeConverter;
import com.calvitra.readability.converter.IssueMaskConverter;

import jakarta.validation.Validator;

import java.util.List;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.format.FormatterRegistry;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.validation.beanvalidation.LocalValidatorFactoryBean;
import org.springframework.web.multipart.MultipartResolver;
import org.springframework.web.multipart.support.StandardServletMultipartResolver;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class WebConfig implements WebMvcConfigurer {
  @Bean
  public MultipartResolver multipartResolver() {
    return new StandardServletMultipartResolver();
  }

  @Bean
  public Validator localValidatorFactoryBean() {
    return new LocalValidatorFactoryBean();
  }

  @Bean
  public MappingJackson2HttpMessageConverter
  mappingJackson2HttpMessageConverter() {
    MappingJackson2HttpMessageConverter converter = new MappingJackson2HttpMessageConverter();
    // The two modules add support for java.time values and for JDK 8 types such as Optional, which
    // a bare ObjectMapper lacks.
    converter.setObjectMapper(new ObjectMapper().registerModules(
        new JavaTimeModule(),
        new Jdk8Module()));
    return converter;
  }

  @Override
  public void extendMessageConverters(final List<HttpMessageConverter<?>> converters) {
    // Inside this configuration class the call returns the bean instance, and the new converter is
    // inserted at index 0 so it is tried before the converters Spring already registered.
    converters.add(0,
        new MappingJackson2HttpMessageConverter(
            mappingJackson2HttpMessageConverter()
                .getObjectMapper()));
  }

  @Override
  public void addFormatters(FormatterRegistry registry) {
    registry.addConverter(new LicenseTypeConverter());
    registry.addConverter(new IssueMaskConverter());
  }
}
