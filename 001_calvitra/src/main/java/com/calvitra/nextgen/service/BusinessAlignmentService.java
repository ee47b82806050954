package com.calvitra.nextgen.service;

import java.util.List;
import java.util.Map;

import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Service
@Slf4j
@NoArgsConstructor
public class BusinessAlignmentService {

  /**
   * Calculates total score based on enabled fields.
   * 
   * - Averages the scores of enabled fields as a percentage
   * - Treats missing/null values as 0
   * - Skips unknown fields
   */
  public int calculateTotalScore(Map<String, Integer> scoresByDbColumn, List<String> enabledFields) {
    if (enabledFields == null || enabledFields.isEmpty()) {
      return 0; // No fields enabled means 0% alignment
    }

    int totalScore = 0;
    int unknownFields = 0;

    for (String field : enabledFields) {
      if (!scoresByDbColumn.containsKey(field)) {
        log.warn("Unknown field received: {}", field);
        unknownFields++;
        continue;
      }

      Integer score = scoresByDbColumn.get(field);
      totalScore += (score != null ? score : 0);
    }

    // Unknown fields leave the denominator, but null scores stay in it as 0. Fields a=1, b=null
    // and unknown c give 1/2*100 = 50.
    int denominator = enabledFields.size() - unknownFields;

    if (denominator <= 0) {
      return 0; // all fields were invalid
    }

    // The percentage is only bounded by 100 if each score is at most 1.
    return (int) Math.round((double) totalScore / denominator * 100);
  }
}
