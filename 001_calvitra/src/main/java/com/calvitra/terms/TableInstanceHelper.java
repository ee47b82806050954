/*
 * Follows paragraph nodes of a DOM tree, tracking the table and row each sits in and gathering
 * that row's paragraphs. tryAddNode reports whether a node lies in a table cell.
 * linkParagraphToNode records a paragraph against its row, nodeHasHit marks the row,
 * isInRowWithHit queries it, and popParagraphs drains the gathered paragraphs. Moving to a new
 * table or row clears the gathered paragraphs and the hit flag, so a row's paragraphs must be
 * popped before the next row starts.
 */
package com.calvitra.terms;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;

/**
 * Tracks the paragraphs of the current table row and whether that row has a hit. Not thread-safe.
 */
public class TableInstanceHelper {

    public static final String TABLE = "Table";
    public static final String TABLE_ROW = "TableRow";
    public static final String TABLE_CELL = "TableCell";
    public static final String INDEX = "index";

    public static final String ID = "id";

    /**
     * Marks that there is no current table or row. Ids are compared only when they are not ABSENT,
     * so ABSENT never counts as the same table or row.
     */
    private static final int ABSENT = -1;

    private int tableId = ABSENT;
    private int rowId = ABSENT;
    private boolean hasHit;

    /**
     * Insertion order keeps popped paragraphs in the order they were linked.
     */
    private final Map<Node, ParagraphInfo> nodeToParagraph;

    public TableInstanceHelper() {
        this.nodeToParagraph = new LinkedHashMap<>();
    }


    /**
     * The first node outside a cell drops the table state, so a later table with the same id
     * starts fresh.
     */
    public boolean tryAddNode(Node node) {
        if (!isInTableCell(node)) {
            if (this.tableId != ABSENT) {
                reset();
            }

            return false;
        }

        return true;
    }

    public void linkParagraphToNode(Node node, ParagraphInfo paragraphInfo) {
        int nodeTableId = getTableId(node);
        if (!isTheSameTable(nodeTableId)) {
            initNewTable(nodeTableId);
        }

        addNodeToRow(node, paragraphInfo);
    }

    public boolean isInRowWithHit(Node node) {
        return isTheSameTable(getTableId(node)) && isTheSameRow(getRowId(node)) && hasHit;
    }

    public List<ParagraphInfo> popParagraphs() {
        List<ParagraphInfo> paragraphInfos = new ArrayList<>(this.nodeToParagraph.values());
        this.nodeToParagraph.clear();

        return paragraphInfos;
    }

    public void nodeHasHit(Node node) {
        int nodeRowId = getRowId(node);

        int nodeTableId = getTableId(node);
        if (!isTheSameTable(nodeTableId)) {
            initNewTable(nodeTableId);
        }
        if (!isTheSameRow(nodeRowId)) {
            initNewRow(nodeRowId);
        }

        toggleHasHit();
    }

    public boolean isInTableCell(Node paragraphNode) {
        return TABLE_CELL.equals(paragraphNode.getParentNode().getNodeName());
    }

    private void reset() {
        this.tableId = ABSENT;
        resetRow();
    }

    private void resetRow() {
        this.rowId = ABSENT;

        this.nodeToParagraph.clear();
        this.hasHit = false;
    }

    /**
     * The row index comes from the cell's parent and the table id, below, from the row's parent;
     * if either attribute is missing or not numeric, this throws.
     */
    private int getRowId(Node node) {
        return isInTableCell(node) ?
                Integer.parseInt(node.getParentNode().getParentNode().getAttributes().getNamedItem(INDEX).getTextContent())
                : ABSENT;
    }

    private int getTableId(Node node) {
        return isInTableCell(node) ?
                Integer.parseInt(node.getParentNode().getParentNode().getParentNode().getAttributes().getNamedItem(ID).getTextContent())
                : ABSENT;
    }

    /**
     * Only ever sets the flag; resetRow is what clears it.
     */
    private void toggleHasHit() {
        this.hasHit = true;
    }

    private boolean isTheSameRow(int rowId) {
        return rowId != ABSENT && this.rowId == rowId;
    }

    private void addNodeToRow(Node node, ParagraphInfo paragraphInfo) {
        int nodeRowId = getRowId(node);

        if (!isTheSameRow(nodeRowId)) {
            initNewRow(nodeRowId);
        }

        this.nodeToParagraph.put(node, paragraphInfo);
    }

    private void initNewRow(int nodeRowId) {
        resetRow();
        this.rowId = nodeRowId;
    }

    private void initNewTable(int tableId) {
        reset();
        this.tableId = tableId;
    }

    private boolean isTheSameTable(int tableId) {
        return tableId != ABSENT && this.tableId == tableId;
    }

}
