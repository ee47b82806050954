/*
 * Builds a workbook of report sheets and tracks which sheet is current. Top-level sheets are
 * stored in the SpreadSheet's map under a caller key. Linked sheets are reachable only from their
 * parent's linked list, where position 0 is treated as the excluded sheet and position 1 as the
 * setting sheet. Each creation or switch goes through updateCurrentExcelSheet, which updates both
 * the SpreadSheet and the single shared ExcelSheetInterface that modifySheet hands to callers.
 */
package com.calvitra.report.excel.service.spreadsheet;

import com.calvitra.report.excel.model.spreadsheet.SpreadSheet;
import com.calvitra.report.excel.model.spreadsheet.sheet.ExcelSheet;
import com.calvitra.report.excel.model.spreadsheet.sheet.ExcelSheetParameters;

import java.util.function.Consumer;

public class ExcelWorkbookService {

    /**
     * One drawer instance serves all sheets; it is repointed on each switch rather than recreated.
     */
    private final ExcelSheetInterface excelSheetInterface;
    private final SpreadSheet spreadSheet = new SpreadSheet();

    public ExcelWorkbookService() {
        excelSheetInterface = new ExcelSheetDrawer(spreadSheet.getExcelStyle());
    }

    public SpreadSheet getSpreadSheet() {
        return spreadSheet;
    }

    private void addExcelSheet(String excelSheetKey, ExcelSheet excelSheet) {
        // This is a map put, so reusing a key replaces the earlier entry, while its POI sheet
        // stays in the workbook.
        spreadSheet.getExcelSheets().put(excelSheetKey, excelSheet);
    }

    public void createExcelSheet(String excelSheetKey, ExcelSheetParameters excelSheetParameters) {
        // The count is bumped before building, so the new sheet's index equals the updated count.
        getSpreadSheet().getSpreadSheetState().incrementNumberOfSheet();

        ExcelSheet excelSheet = new ExcelSheet.Builder()
                .index(getSpreadSheet().getSpreadSheetState().getNumberOfSheet())
                .excelSheetParameters(excelSheetParameters)
                .build();

        excelSheet.setSheet(spreadSheet.getWorkbook().createSheet(excelSheetParameters.getTabName()));
        addExcelSheet(excelSheetKey, excelSheet);
        updateCurrentExcelSheet(excelSheet);
        excelSheetInterface.initSheet(excelSheet);
    }

    public void modifySheet(Consumer<ExcelSheetInterface> sheetServiceConsumer) {
        sheetServiceConsumer.accept(excelSheetInterface);
    }

    public boolean isExcludedSheetHasBeenCreated() {
        // Depends on link order: the first linked sheet of the current sheet counts as the
        // excluded one and the second as the setting one.
        return !getSpreadSheet().getCurrentExcelSheet().getExcelSheetState().getLinkedExcelSheets().isEmpty();
    }

    public boolean isSettingSheetHasBeenCreated() {
        return getSpreadSheet().getCurrentExcelSheet().getExcelSheetState().getLinkedExcelSheets().size() > 1;
    }

    public void createLinkedExcelSheet(ExcelSheetParameters excelSheetParameters) {
        getSpreadSheet().getSpreadSheetState().incrementNumberOfSheet();

        ExcelSheet excelSheet = new ExcelSheet.Builder()
                .index(getSpreadSheet().getSpreadSheetState().getNumberOfSheet())
                .excelSheetParameters(excelSheetParameters)
                .build();

        excelSheet.setSheet(spreadSheet.getWorkbook().createSheet(excelSheetParameters.getTabName()));

        // The new sheet is linked to whatever sheet is current, so the parent must be selected
        // first; the order of links decides whether it becomes the excluded (first) or the setting
        // (second) sheet.
        linkExcelSheetToAnother(excelSheet, getSpreadSheet().getCurrentExcelSheet());
        updateCurrentExcelSheet(excelSheet);
        excelSheetInterface.initSheet(excelSheet);
    }

    private void linkExcelSheetToAnother(ExcelSheet toLink, ExcelSheet parent) {
        toLink.getExcelSheetState().setOwner(parent);
        parent.getExcelSheetState().getLinkedExcelSheets().add(toLink);
    }

    public void switchToExcelSheet(String excelSheetKey) {
        // An unknown key yields null from the map, and null is then made current.
        updateCurrentExcelSheet(getSpreadSheet().getExcelSheets().get(excelSheetKey));
    }

    public void switchToExcludedSheet() {
        // Reads the current sheet's links, so this works only while the parent is current. After
        // the switch the linked sheet is current, and returning to the parent needs
        // switchToExcelSheet with the parent's key.
        updateCurrentExcelSheet(getSpreadSheet().getCurrentExcelSheet().getExcelSheetState().getLinkedExcelSheets().get(0));
    }

    public void switchToSettingSheet() {
        updateCurrentExcelSheet(getSpreadSheet().getCurrentExcelSheet().getExcelSheetState().getLinkedExcelSheets().get(1));
    }

    private void updateCurrentExcelSheet(ExcelSheet excelSheet) {
        spreadSheet.setCurrentExcelSheet(excelSheet);
        excelSheetInterface.switchExcelSheet(excelSheet);
    }

    public boolean isExcelSheetExists(String key) {
        return spreadSheet.getExcelSheets().containsKey(key);
    }

}
