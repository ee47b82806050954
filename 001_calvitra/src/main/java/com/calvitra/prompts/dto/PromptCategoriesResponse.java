/*
 * Body of the category listing endpoint, pairing the categories and users with the lock flag and
 * the lock holder.
 */
package com.calvitra.prompts.dto;

import com.calvitra.common.dto.WorkspaceUserWithId;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class PromptCategoriesResponse {

  private List<PromptCategory> categories;
  private List<WorkspaceUserWithId> users;
  private boolean isLockedByAnotherUser;
  private String isLockedBy;

}
