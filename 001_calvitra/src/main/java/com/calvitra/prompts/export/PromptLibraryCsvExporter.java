/*
 * Flattens prompt categories into CSV rows, one per prompt, then renders those rows to text
 * through CSVUtils. Callers build the rows with convertCategoriesToRows and pass them to
 * createReport. The header row is always the first element, so the column order in HEADERS must
 * match the order of the values in each row.
 */
package com.calvitra.prompts.export;

import com.calvitra.prompts.dto.DisplayContext;
import com.calvitra.prompts.dto.Prompt;
import com.calvitra.prompts.dto.PromptCategory;
import com.calvitra.prompts.dto.PromptType;
import com.calvitra.utils.CSVUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class PromptLibraryCsvExporter {

    private static final String[] HEADERS = {"Category", "Displayed Context", "Prompt Shortcut", "Prompt Type", "Prompt"};

    /**
     * Each row repeats its category's name and contexts. A category whose prompt list is null or
     * empty adds no rows, so empty input yields only the header.
     */
    public List<String[]> convertCategoriesToRows(List<PromptCategory> categories) {
        List<String[]> rows = new ArrayList<>();
        rows.add(HEADERS);

        for (PromptCategory category : categories) {
            String categoryName = category.getName();
            String displayContexts = formatDisplayContexts(category.getDisplayContexts());

            if (category.getPrompts() == null) {
                continue;
            }

            for (Prompt prompt : category.getPrompts()) {
                rows.add(new String[]{
                        categoryName,
                        displayContexts,
                        prompt.getShortcut(),
                        formatPromptType(prompt.getType()),
                        prompt.getPrompt()
                });
            }
        }

        return rows;
    }

    public String createReport(List<String[]> rows) throws IOException {
        return CSVUtils.formatToCSV(rows);
    }

    /**
     * Joins enum constant names with a comma and a space, so two contexts fill one cell as "A, B".
     * Null or empty input gives an empty cell.
     */
    private String formatDisplayContexts(List<DisplayContext> displayContexts) {
        if (displayContexts == null || displayContexts.isEmpty()) {
            return "";
        }
        return displayContexts.stream()
                .map(Enum::name)
                .collect(Collectors.joining(", "));
    }

    /**
     * Title-cases the constant name rather than using the display text, so SELECTION_BASED becomes
     * "Selection Based" and DEFAULT becomes "Default". Null gives an empty cell.
     */
    private String formatPromptType(PromptType type) {
        if (type == null) {
            return "";
        }
        return Arrays.stream(type.name().split("_"))
                .map(w -> Character.toUpperCase(w.charAt(0)) + w.substring(1).toLowerCase())
                .collect(Collectors.joining(" "));
    }
}
