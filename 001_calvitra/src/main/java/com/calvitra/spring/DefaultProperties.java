/*
 * Spring component that fills itself at construction from a calvitra.env properties file. On
 * Windows the folder comes from the calvitra.home system property; on other systems it is
 * /etc/default. A missing file, or any failure while reading it, is logged as a warning instead of
 * being thrown.
 */
package com.calvitra.spring;

import com.calvitra.utils.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * Default global system properties
  */
@Slf4j
@Component
public class DefaultProperties extends Properties {
	
	public DefaultProperties() {
		init();
	}
	
	private void init() {
		
		log.info("OS is : {}", System.getProperty("os.name").toLowerCase());
		log.info("VT Home is : {}", System.getProperty("calvitra.home"));
		
		// On Windows the folder comes from the calvitra.home system property and may be null,
		// in which case nothing is loaded.
		String defaultHomeFolder = System.getProperty("os.name").toLowerCase().contains("windows") 
				? System.getProperty("calvitra.home") : "/etc/default";
		
		if (defaultHomeFolder != null) {
			
			Path path = Paths.get(defaultHomeFolder, "calvitra.env");
			log.info("Env file path is : {}", path);
			load(path.toFile());
		}
		
	}
	
	/**
	 * Overrides loading from a File; it can be called again later, and Properties.load adds keys
	 * or overwrites existing ones. Every failure, including a parse error, is caught and logged.
	 */
	public void load(File file) {
		if (file == null || !file.exists()) {
			log.warn("Error while loading default configuration from file: The provided file doesn't exist");
		} else {
			// try-with-resources closes the stream even when parsing fails.
			try (FileInputStream fileInputStream = new FileInputStream(file)) {
				log.info("Load default configuration from file : {}", file.getAbsolutePath());
				super.load(fileInputStream);
			} catch (Exception e) {
				log.warn("Error while loading default configuration from file ({}): {}", file.getAbsolutePath(), CommonUtils.getStackTrace(e));
			}
		}
	}
	
}
