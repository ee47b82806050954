/*
 * Turns a run of compared paragraphs that sit in table cells into a CompareTableElement whose rows
 * and cells line up the old and new versions of one table. The iterator overload first pulls the
 * consecutive paragraphs that stay in the same old and/or new table, marking the first cell of
 * each row on its compare context as it goes. The list overload then works out one column count,
 * groups the paragraphs into rows and hands each row's paragraphs to a plain
 * CompareElementHandler. The shared ElementsContext holds the last compare element per group,
 * which the single-paragraph overload reads and then updates.
 */
package com.calvitra.report.excel.model.components.report_table.mapper;

import com.calvitra.report.excel.model.components.report_table.elements.BaseElement;
import com.calvitra.report.excel.model.components.report_table.elements.ElementGroup;
import com.calvitra.report.excel.model.components.report_table.elements.table.CompareTableCellElement;
import com.calvitra.report.excel.model.components.report_table.elements.table.CompareTableElement;
import com.calvitra.report.excel.model.components.report_table.elements.table.CompareTableRowElement;
import com.calvitra.terms.CompareTableContext;
import com.calvitra.terms.ComparedParagraphInfo;
import com.calvitra.terms.TableContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class CompareTableElementHandler extends CompareElementHandler {

    /**
     * Keeps the context shared with the other handlers of the same mapping pass, so the
     * previous-element chains run on unbroken across them.
     */
    public CompareTableElementHandler(ElementsContext elementsContext){
        this.elementsContext = elementsContext;
    }
    /**
     * Wraps one paragraph in a table with one row and one cell. Both the old and the new table
     * context are dereferenced here, so both must be non-null, and the row counts as a first row
     * if either side says so. The row is linked to the last compare element of the DEFAULT group
     * and then becomes that group's last element, so calls must come in document order.
     */
    @Override
    public BaseElement createElementForCompare(ComparedParagraphInfo comparedParagraphInfo) {
        CompareTableRowElement compareTableRowElement = new CompareTableRowElement();
        compareTableRowElement.setFirstRow(comparedParagraphInfo.getOldTableContext().getTableContext().isFirstRow() || comparedParagraphInfo.getNewTableContext().getTableContext().isFirstRow());
        compareTableRowElement.addTableCellElement(new CompareTableCellElement(Collections.singletonList(comparedParagraphInfo)));
        compareTableRowElement.setElementGroup(ElementGroup.DEFAULT);
        compareTableRowElement.setPreviousCompareElement(elementsContext.getPreviousCompareElementOf(compareTableRowElement.getElementGroup()));
        elementsContext.setPreviousCompareElement(compareTableRowElement.getElementGroup(), compareTableRowElement);
        return new CompareTableElement(Collections.singletonList(compareTableRowElement));
    }

    @Override
    public BaseElement createElementForCompare(List<ComparedParagraphInfo> comparedParagraphInfos) {
        // Rows are built first, because both widths below are derived from the cells of those
        // rows.
        CompareTableElement compareTableElement = new CompareTableElement(createTableRowElementForCompare(comparedParagraphInfos));
        compareTableElement.setElementGroup(ElementGroup.DEFAULT);
        // Width is the widest row in grid columns: each cell adds its horizontal merge span, and a
        // span of 0 counts as 1. For example, cells with spans 2, 0, 0 make a row 4 wide; with a
        // second row of spans 0, 0 (width 2) the table width is 4. With no rows the width falls
        // back to 1. The new-side width repeats this with the new-side spans.
        compareTableElement.setWidth(compareTableElement.getElementList().stream().mapToInt(compareTableRowElement -> compareTableRowElement.getCompareTableCellElements().stream()
                .mapToInt(compareTableCellElement -> compareTableCellElement.getHMerge() != 0 ? compareTableCellElement.getHMerge() : 1).sum()).max().orElse(1));
        compareTableElement.setNewTableWidth(compareTableElement.getElementList().stream().mapToInt(compareTableRowElement -> compareTableRowElement.getCompareTableCellElements().stream()
                .mapToInt(compareTableCellElement -> compareTableCellElement.getNewHMerge() != 0 ? compareTableCellElement.getNewHMerge() : 1).sum()).max().orElse(1));

        return compareTableElement;
    }

    /**
     * Consumes from the iterator only the paragraphs of the current table run and leaves it
     * positioned on the first paragraph after that run.
     */
    public BaseElement createElementForCompare(ListIterator<ComparedParagraphInfo> comparedParagraphInfoListIterator) {
        return createElementForCompare(getAllTableParagraphsForCompare(comparedParagraphInfoListIterator));
    }

    private List<CompareTableRowElement> createTableRowElementForCompare(List<ComparedParagraphInfo> comparedParagraphInfos) {
        // The larger side wins, so an old table with 3 columns compared against a new one with 4
        // gives 4 for every context.
        int numOfColumns = Math.max(getNumOfOldTableColumns(comparedParagraphInfos), getNumOfNewTableColumns(comparedParagraphInfos));

        List<CompareTableRowElement> compareTableRowElements = new ArrayList<>();
        // Keys are sequential row numbers from 0, and the LinkedHashMap keeps rows in the order
        // they were first met.
        Map<Integer, List<ComparedParagraphInfo>> rowIndexToParagraphs = new LinkedHashMap<>();
        // rowNumber stays null until the first table paragraph, and the previous indices hold the
        // source row of the last paragraph on each side so that a row change can be detected.
        Integer rowNumber = null;
        Integer previousOldIndex = null;
        Integer previousNewIndex = null;
        for (ComparedParagraphInfo comparedParagraphInfo : comparedParagraphInfos) {
            TableContext oldContext = null;
            TableContext newContext = null;

            // getTableContext yields null when a side has no wrapper or no inner context, and a
            // paragraph with neither side matches no branch below, so it lands in no row.
            oldContext = getTableContext(comparedParagraphInfo.getOldTableContext(), oldContext);
            newContext = getTableContext(comparedParagraphInfo.getNewTableContext(), newContext);

            // A paragraph with an old context is grouped by its old row, and a new row starts
            // whenever the old row index differs from the last one seen. Its new row index is also
            // recorded, so a following new-only paragraph from that same new row joins this row
            // instead of opening another.
            if (oldContext != null) {
                if (previousOldIndex == null || oldContext.getRowIndex() != previousOldIndex){
                    if (rowNumber == null) {
                        rowNumber = 0;
                    } else {
                        rowNumber++;
                    }
                }

                previousNewIndex = newContext != null ? newContext.getRowIndex() : null;
                previousOldIndex = oldContext.getRowIndex();

                rowIndexToParagraphs.putIfAbsent(rowNumber, new ArrayList<>());
                rowIndexToParagraphs.get(rowNumber).add(comparedParagraphInfo);

            } else if (newContext != null) {
                // A new-only paragraph is grouped by its new row, and clearing the old index makes
                // the next paragraph with an old context open a fresh row. Example: old row 0 (new
                // row 0), then new-only row 0, new-only row 1, old row 0 gives row numbers 0, 0,
                // 1, 2.
                if (previousNewIndex == null || newContext.getRowIndex() != previousNewIndex) {
                    if (rowNumber == null) {
                        rowNumber = 0;
                    } else {
                        rowNumber++;
                    }
                }

                previousNewIndex = newContext.getRowIndex();
                previousOldIndex = null;

                rowIndexToParagraphs.putIfAbsent(rowNumber, new ArrayList<>());
                // The contains check uses equals and keeps one paragraph from appearing twice in
                // the same row.
                if (!rowIndexToParagraphs.get(rowNumber).contains(comparedParagraphInfo)) {
                    rowIndexToParagraphs.get(rowNumber).add(comparedParagraphInfo);
                }

            }
        }

        // Rows are built by the plain handler over the same ElementsContext, and its result for a
        // list is cast to a row element. The column count is written onto every context before any
        // row is built.
        CompareElementHandler compareElementHandler = new CompareElementHandler(elementsContext);
        setNumOfColumnsOnOldTableContext(rowIndexToParagraphs, numOfColumns);
        setNumOfColumnsOnNewTableContext(rowIndexToParagraphs, numOfColumns);
        rowIndexToParagraphs.forEach((rowIndex, comparedParagraphInfos1) ->{
            CompareTableRowElement compareTableRow = (CompareTableRowElement)compareElementHandler.createElementForCompare(comparedParagraphInfos1);
            compareTableRowElements.add(compareTableRow);
        });

        return compareTableRowElements;
    }

    /**
     * Returns the inner TableContext when both the wrapper and its inner context exist, and
     * otherwise the given fallback, which both callers pass as null.
     */
    private static TableContext getTableContext(CompareTableContext compareTableContext, TableContext context) {
        if (compareTableContext != null && compareTableContext.getTableContext() != null) {
            context = compareTableContext.getTableContext();
        }
        return context;
    }

    /**
     * Writes the shared column count onto each new-side context that has an inner TableContext,
     * changing those contexts in place.
     */
    private static void setNumOfColumnsOnNewTableContext(Map<Integer, List<ComparedParagraphInfo>> rowIndexToParagraphs, int numOfColumns) {
        rowIndexToParagraphs
                .values()
                .forEach(c -> c.stream()
                        .filter(comparedParagraphInfo -> Objects.nonNull(comparedParagraphInfo.getNewTableContext()))
                        .filter(comparedParagraphInfo -> Objects.nonNull(comparedParagraphInfo.getNewTableContext().getTableContext()))
                        .forEach(comparedParagraphInfo -> comparedParagraphInfo.getNewTableContext().setNumOfColumns(numOfColumns))
                );
    }

    /**
     * Same as the new-side version, over the old-side contexts.
     */
    private static void setNumOfColumnsOnOldTableContext(Map<Integer, List<ComparedParagraphInfo>> rowIndexToParagraphs, int numOfColumns) {
        rowIndexToParagraphs
                .values()
                .forEach(c -> c.stream()
                        .filter(comparedParagraphInfo -> Objects.nonNull(comparedParagraphInfo.getOldTableContext()))
                        .filter(comparedParagraphInfo -> Objects.nonNull(comparedParagraphInfo.getOldTableContext().getTableContext()))
                        .forEach(comparedParagraphInfo -> comparedParagraphInfo.getOldTableContext().setNumOfColumns(numOfColumns))
                );
    }

    /**
     * The column count is the largest number of distinct cell ids found in any one row of the new
     * table. Example: row 0 with cells 1, 2, 2 and row 1 with cells 1, 2, 3 give 2 and 3, so the
     * result is 3. Several paragraphs in one cell count once, and with no new-side contexts the
     * result is 0.
     */
    private static int getNumOfNewTableColumns(List<ComparedParagraphInfo> comparedParagraphInfos) {
        int numOfColumnsNewTable = 0;
        Map<Integer, Set<Integer>> newRowIndexToCellId = new HashMap<>();
        for (ComparedParagraphInfo comparedParagraphInfo : comparedParagraphInfos) {
            if (comparedParagraphInfo.getNewTableContext() != null && comparedParagraphInfo.getNewTableContext().getTableContext() != null) {
                TableContext tableContext = comparedParagraphInfo.getNewTableContext().getTableContext();
                newRowIndexToCellId.putIfAbsent(tableContext.getRowIndex(), new HashSet<>());
                newRowIndexToCellId.get(tableContext.getRowIndex()).add(tableContext.getCellId());
            }
        }

        for (Set<Integer> cellIds : newRowIndexToCellId.values()) {
            numOfColumnsNewTable = Math.max(cellIds.size(), numOfColumnsNewTable);
        }
        return numOfColumnsNewTable;
    }

    /**
     * Old-side twin of the method above, counting distinct cell ids per old row.
     */
    private static int getNumOfOldTableColumns(List<ComparedParagraphInfo> comparedParagraphInfos) {
        int numOfColumnsOldTable = 0;
        Map<Integer, Set<Integer>> oldRowIndexToCellId = new HashMap<>();
        for (ComparedParagraphInfo comparedParagraphInfo : comparedParagraphInfos) {
            if (comparedParagraphInfo.getOldTableContext() != null && comparedParagraphInfo.getOldTableContext().getTableContext() != null) {
                TableContext tableContext = comparedParagraphInfo.getOldTableContext().getTableContext();
                oldRowIndexToCellId.putIfAbsent(tableContext.getRowIndex(), new HashSet<>());
                oldRowIndexToCellId.get(tableContext.getRowIndex()).add(tableContext.getCellId());
            }
        }

        for (Set<Integer> cellIds : oldRowIndexToCellId.values()) {
            numOfColumnsOldTable = Math.max(cellIds.size(), numOfColumnsOldTable);
        }
        return numOfColumnsOldTable;
    }

    /**
     * Collects consecutive paragraphs while each side stays in one table. The first table id seen
     * on each side is latched, with -1 meaning none yet, and a paragraph whose table id on a side
     * differs from the latched one ends the run. That paragraph is stepped back over, so the
     * caller's next call to next returns it. Example: A in old table 5, B in old 5 and new 7, C in
     * old 6 yields A and B and leaves C next.
     */
    private List<ComparedParagraphInfo> getAllTableParagraphsForCompare(ListIterator<ComparedParagraphInfo> listIterator) {
        List<ComparedParagraphInfo> comparedParagraphInfos = new ArrayList<>();
        int oldTableId = -1;
        int newTableId = -1;

        Integer oldRowIndex = null;
        Integer newRowIndex = null;

        while (listIterator.hasNext()) {

            ComparedParagraphInfo currentParagraphInfo = listIterator.next();

            if (currentParagraphInfo.getOldTableContext() != null && currentParagraphInfo.getNewTableContext() != null &&
                    currentParagraphInfo.getOldTableContext().getTableContext() != null && currentParagraphInfo.getNewTableContext().getTableContext() != null) {

                TableContext oldContext =  currentParagraphInfo.getOldTableContext().getTableContext();
                TableContext newContext =  currentParagraphInfo.getNewTableContext().getTableContext();

                // Row tracking runs before the table-id check below, so it also applies to the
                // paragraph that ends the run.
                oldRowIndex = setFirstCellIdInRow(oldRowIndex, oldContext, currentParagraphInfo.getOldTableContext());
                newRowIndex = setFirstCellIdInRow(newRowIndex, newContext, currentParagraphInfo.getNewTableContext());

                // For a paragraph with both sides, a change of table id on either side ends the
                // run.
                if (oldTableId == -1) {
                    oldTableId = oldContext.getTableId();
                }
                if (newTableId == -1) {
                    newTableId = newContext.getTableId();
                }
                if (oldContext == null || oldContext.getTableId() != oldTableId || newContext == null || newContext.getTableId() != newTableId) {
                    listIterator.previous();
                    return comparedParagraphInfos;
                }

            } else if (currentParagraphInfo.getOldTableContext() != null && currentParagraphInfo.getOldTableContext().getTableContext() != null) {
                TableContext context =  currentParagraphInfo.getOldTableContext().getTableContext();

                oldRowIndex = setFirstCellIdInRow(oldRowIndex, context, currentParagraphInfo.getOldTableContext());

                if (oldTableId == -1) {
                    oldTableId = context.getTableId();
                }
                if (context == null || context.getTableId() != oldTableId) {
                    listIterator.previous();
                    return comparedParagraphInfos;
                }

            }  else if (currentParagraphInfo.getNewTableContext() != null && currentParagraphInfo.getNewTableContext().getTableContext() != null) {
                TableContext context =  currentParagraphInfo.getNewTableContext().getTableContext();

                newRowIndex = setFirstCellIdInRow(newRowIndex, context, currentParagraphInfo.getNewTableContext());

                if (newTableId == -1) {
                    newTableId = context.getTableId();
                }
                if (context == null || context.getTableId() != newTableId) {
                    listIterator.previous();
                    return comparedParagraphInfos;
                }
            } else {
                // A paragraph outside any table ends the run. It was never added, and stepping
                // back hands it to the caller.
                listIterator.previous();
                return comparedParagraphInfos;
            }
            comparedParagraphInfos.add(currentParagraphInfo);
        }
        // Reached when the input ends inside a table.
        return comparedParagraphInfos;
    }

    /**
     * When the row index differs from the last one seen on this side, or none was seen yet,
     * records this paragraph's cell id as the first cell of the row on its compare context. It
     * returns the row index to carry to the next paragraph, and the old and new sides are tracked
     * separately.
     */
    @NotNull
    private static Integer setFirstCellIdInRow(Integer rowIndex, TableContext context, CompareTableContext compareTableContext) {
        if (rowIndex == null || context.getRowIndex() != rowIndex) {
            compareTableContext.setFirstCellIdInRow(context.getCellId());
            rowIndex = context.getRowIndex();
        }
        return rowIndex;
    }
}
