/*
 * Minimal category view in which visibility depends only on tempOrder: null means hidden, and any
 * value, including 0, means visible.
 */
package com.calvitra.prompts.dto;

import com.calvitra.documentstore.db.tables.pojos.PromptCategories;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class PromptCat {

  private Integer id;
  private Integer tempOrder;
  private Integer order;
  private String name;

  public boolean isHidden() {
    return tempOrder == null;
  }

  public boolean isVisible() {
    return tempOrder != null;
  }

  /**
   * Copies only the id and name, so tempOrder stays null and the result reports isHidden() until
   * tempOrder is set.
   */
  public static PromptCat asPromptCat(PromptCategories promptCategories) {
    return PromptCat.builder()
        .id(promptCategories.getId())
        .name(promptCategories.getName())
        .build();
  }
}
