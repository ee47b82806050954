package com.calvitra;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * Extending SpringBootServletInitializer lets the app run from main or be deployed as a WAR in an
 * external servlet container.
 */
@SpringBootApplication
@EnableAsync
@EnableScheduling
@EnableConfigurationProperties
@ServletComponentScan
public class VTApplication extends SpringBootServletInitializer {

    public static void main(String[] args) {
        SpringApplication.run(VTApplication.class, args);
    }

    /**
     * Used only for container deployment; it registers the same class as main so both paths share
     * one configuration.
     */
    @Override
    protected SpringApplicationBuilder configure(SpringApplicationBuilder application) {
        return application.sources(VTApplication.class);
    }
}
