/*
 * Looks up readability thresholds for the workspace of the current context and classifies
 * statistic values against them. The class has no Spring annotation and fetches the repository and
 * context service from the application context on demand. All threshold properties are loaded in
 * one pass on the first lookup and cached in the instance for its lifetime, so later changes are
 * not seen. Failed lookups, and missing or non-numeric values, fall back to "", 0 or false instead
 * of throwing.
 */
package com.calvitra.properties;

import com.calvitra.common.ContextManagerService;
import com.calvitra.enums.WorkspaceProperties;
import com.calvitra.repository.WorkspacePropertiesRepository;
import com.calvitra.settings.service.ReadabilityThresholdService;
import com.calvitra.utils.ApplicationContextUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class ThresholdSettings {
		public static final String LONG_SENTENCE = "treshold_long_sentance";
		public static final String AVG_SENTENCE = "treshold_avg_sentance";
		public static final String PASSIVE = "treshold_passive_voice";
		public static final String READABILITY = "treshold_readability";
		public static final String LIX_READABILITY = "treshold_lix_readability";
		public static final String GRADE_LEVEL = "treshold_grade_level";

		/**
		 * Appended to a statistic name to form its lower and upper threshold keys, for example
		 * PASSIVE + LOWER.
		 */
		public static final String LOWER = "_lower";
		public static final String UPPER = "_upper";

		public static final String YELLOW = "yellow";
		public static final String GREEN = "green";

		public enum Score {
		    GOOD, MEDIUM, BAD
		}
				   
		/**
		 * Null until the first load; afterwards it maps property names to raw string values.
		 */
		private Map<String, String> _settings = null;
		
		public String getThresholdValue(String thresholdProperty) throws SQLException {
			if (_settings == null) {
				initializeSettings();
			}
			// Returns null for a key that was not among the loaded property names.
			return _settings.get(thresholdProperty);
		}

		private void initializeSettings() throws SQLException {
			// Built in a local map and published only at the end. A failing repository call
			// therefore leaves the cache null, and the next lookup retries.
			Map<String, String> settings = new HashMap<String, String>();
			WorkspacePropertiesRepository workspacePropertiesRepository = getWorkspacePropertiesRepository();
			int workspaceId = getContextManagerService().getContext().getWorkspaceId();
			List<WorkspaceProperties> thresholdPropertyNames = ReadabilityThresholdService.getReadabilityThresholdPropertyNames();
			for (WorkspaceProperties propertyName : thresholdPropertyNames) {
					String propValue = workspacePropertiesRepository.getPropertyValue(workspaceId, propertyName);
					settings.put(propertyName.toString(), propValue);
			}
			_settings = settings;
		}

		public Map<String, String> getThresholdSettings() throws SQLException {
			if (_settings == null) {
				initializeSettings();
			}
			// Returns the cached map itself, so changes a caller makes affect later lookups.
			return _settings;
		}


		/**
		 * determine whether the stat value falls in the green, yellow or red category
		 */
		public String getColorCode(String statName, float statValue) {
			// For passive voice with lower 10 and upper 20: 20 or above is red, 15 is yellow and
			// 10 is green. Readability is reversed: with 30 and 60, 30 is red, 45 is yellow and 60
			// is green. For grade level with 8 and 12: 8 is green, 10 is yellow and 12 is red. A
			// missing threshold makes parseInt throw, and the result is "". Thresholds are whole
			// numbers compared against the float value.
			try {
				int lowerValue =  Integer.parseInt(getThresholdValue(statName + LOWER));
				int upperValue =  Integer.parseInt(getThresholdValue(statName + UPPER));
				return switch (statName) {
				    case PASSIVE, LONG_SENTENCE, AVG_SENTENCE -> // lower is better
				    		statValue >= upperValue ? 
				    				"red" :
									statValue > lowerValue ? 
											YELLOW :
											GREEN;
				    case READABILITY -> // higher is better
				    		statValue <= lowerValue ? 
				    				"red" :
									statValue < upperValue ? 
											YELLOW :
											GREEN;
				    case GRADE_LEVEL -> // lower is better				    		
				    		statValue <= lowerValue ?
				    				GREEN :
									statValue < upperValue ?
											YELLOW :											
											"red";
					default -> "";
				};
			} catch (Exception ex) {
				log.warn("Could not retrieve treshold value from data store");
				return "";
			}
		}
		/**
		 * determine whether the stat value falls in the green, yellow or red category
		 */
		public String getColorCode(String statName, int statValue) {
			// Same rules as the float overload, with LIX readability also using the grade-level
			// ordering.
			try {
				int lowerValue =  Integer.parseInt(getThresholdValue(statName + LOWER));
				int upperValue =  Integer.parseInt(getThresholdValue(statName + UPPER));
				return switch (statName) {
				    case PASSIVE, LONG_SENTENCE, AVG_SENTENCE -> // lower is better
				    		statValue >= upperValue ? 
				    				"red" :
									statValue > lowerValue ? 
											YELLOW :
											GREEN;
				    case READABILITY -> // higher is better
				    		statValue <= lowerValue ? 
				    				"red" :
									statValue < upperValue ? 
											YELLOW :
											GREEN;
				    case GRADE_LEVEL, LIX_READABILITY -> // lower is better				    		
				    		statValue <= lowerValue ?
				    				GREEN :
									statValue < upperValue ?
											YELLOW :											
											"red";
					default -> "";
				};
			} catch (Exception ex) {
				log.warn("Could not retrieve treshold value from data store");
				return "";
			}
		}

	/**
	 * returns the number of words where a sentence is considered long
	 */
	public int getLongSentenceCutOff() {
		// Returns 0 when the cutoff is missing, not a number, or cannot be loaded.
		int cutoff = 0;
		try {
			cutoff = Integer.parseInt(getThresholdValue(WorkspaceProperties.LONG_SENTENCE_CUTOFF.toString()));
		} catch (Exception e) {
			log.debug("Error parsing long sentence cutoff", e);
		}
		return cutoff;
	}

	/**
	 * returns the number of words where a sentence is considered very long
	 */
	public int getVeryLongSentenceCutOff() {
		// Returns 0 under the same conditions as the long-sentence cutoff.
		int cutoff = 0;
		try {
			cutoff = Integer.parseInt(getThresholdValue(WorkspaceProperties.VERY_LONG_SENTENCE_CUTOFF.toString()));
		} catch (Exception e) {
			log.debug("Error parsing very long sentence cutoff", e);
		}
		return cutoff;
	}

	/**
	 * returns whether LIX is always calculated
	 */
	public boolean getIsLixAlwaysEnabledProperty() {
		boolean propresult = false;
		try {
			// Boolean.parseBoolean yields false for null or anything other than "true" in any
			// letter case, so a missing property means disabled.
			propresult = Boolean.parseBoolean(getThresholdValue(WorkspaceProperties.IS_LIX_ALWAYS_ENABLED.toString()));
		} catch (Exception e) {
			log.debug("Error parsing LIX enabled property", e);
		}
		return propresult;
	}

		private WorkspacePropertiesRepository getWorkspacePropertiesRepository(){
			return ApplicationContextUtils.getApplicationContext().getBean(WorkspacePropertiesRepository.class);
		}

		private ContextManagerService getContextManagerService() {
			return ApplicationContextUtils.getApplicationContext().getBean(ContextManagerService.class);
		}
}
