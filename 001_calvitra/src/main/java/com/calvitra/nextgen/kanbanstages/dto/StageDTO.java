package com.calvitra.nextgen.kanbanstages.dto;

import java.util.List;

/**
 * Contract for entity-specific Kanban stage DTOs (Opportunities, Proposals).
 *
 * <p>DTOs implement this interface and carry their own entity-specific count field
 * (e.g., {@code opportunityCount} on {@link OpportunityStage}). Each DTO routes the
 * generic {@link #setCount} call to its specific field.
 */
public interface StageDTO {
    /**
     * Implementations satisfy these methods through Lombok-generated accessors. Renaming a field
     * there breaks this contract at compile time.
     */
    Integer getId();
    void setId(Integer id);

    String getName();
    void setName(String name);

    Integer getPosition();
    void setPosition(Integer position);

    String getColor();
    void setColor(String color);

    String getCreatedBy();
    void setCreatedBy(String createdBy);

    String getUpdatedBy();
    void setUpdatedBy(String updatedBy);

    String getLastUpdated();
    void setLastUpdated(String lastUpdated);

    /**
     * Both implementations mark locked with JsonIgnore, so it never appears in JSON.
     */
    Boolean getLocked();
    void setLocked(Boolean locked);

    /** Sets the entity count field for this specific stage type. */
    void setCount(Integer count);

    List<StageQuestion> getQuestions();
    void setQuestions(List<StageQuestion> questions);

    String getQuestionsUpdatedBy();
    void setQuestionsUpdatedBy(String questionsUpdatedBy);

    String getQuestionsUpdatedAt();
    void setQuestionsUpdatedAt(String questionsUpdatedAt);

    /**
     * terminal is a boxed Boolean and may be null.
     */
    Boolean getTerminal();
    void setTerminal(Boolean terminal);
}
