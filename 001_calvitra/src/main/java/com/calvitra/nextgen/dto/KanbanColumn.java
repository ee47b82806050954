package com.calvitra.nextgen.dto;

import com.calvitra.nextgen.kanbanstages.dto.StageQuestion;

import java.time.LocalDateTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A column of a Kanban board with its cards and the gate questions asked on entering it.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class KanbanColumn<T> {

    private Integer id;
    private String title;
    private Integer position;
    private String color;
    private List<T> items;
    private List<StageQuestion> questions;
    private String questionsUpdatedBy;
    private LocalDateTime questionsUpdatedAt;
    private boolean terminal;
}
