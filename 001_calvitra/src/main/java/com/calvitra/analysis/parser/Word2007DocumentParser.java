/*
 * Loads a .docx or .docm package with docx4j and flattens its body into ParsedParagraph rows,
 * together with the list symbols gathered and the widest table column count. getWordElements first
 * rejects cyclic style chains and builds a style-id map. It then walks the body's block children
 * in order, sending paragraphs to addParagraphElements and tables to buildWordTable, and searching
 * other block containers with searchNestedElements. parse turns the top-level paragraphs into rows
 * and appends each table's cell paragraphs through collectTableParagraphs, which adds table, row
 * and cell coordinates. One paragraph factory, table factories and symbol provider are created per
 * parse and passed down through every step.
 */
package com.calvitra.analysis.parser;

import com.calvitra.analysis.parser.exception.DocumentParseException;
import com.calvitra.analysis.parser.model.ParsedDocument;
import com.calvitra.analysis.parser.model.ParsedParagraph;
import com.calvitra.common.TableTc;
import com.calvitra.common.WordElement;
import com.calvitra.common.WordNumber;
import com.calvitra.common.WordParagraph;
import com.calvitra.common.WordSymbol;
import com.calvitra.common.WordTable;
import com.calvitra.common.WordXmlHandler;
import com.calvitra.docx.exception.CyclicDocxStyleException;
import com.calvitra.docx.impl.DocxStyleCycleGuard;
import com.calvitra.docx.impl.DocxUtils;
import com.calvitra.gate.analysis.callback.ConditionalClassFinder;
import com.calvitra.gate.analysis.model.factory.TableTcFactory;
import com.calvitra.gate.analysis.model.factory.WordParagraphFactory;
import com.calvitra.gate.analysis.model.factory.WordTableFactory;
import com.calvitra.gate.analysis.model.provider.WordSymbolProvider;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.docx4j.Docx4J;
import org.docx4j.TraversalUtil;
import org.docx4j.mce.AlternateContent;
import org.docx4j.model.listnumbering.Emulator;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.wml.P;
import org.docx4j.wml.PPr;
import org.docx4j.wml.PPrBase;
import org.docx4j.wml.SdtBlock;
import org.docx4j.wml.Style;
import org.docx4j.wml.Styles;
import org.docx4j.wml.Tbl;
import org.docx4j.wml.Tc;
import org.docx4j.wml.Tr;

@Slf4j
public class Word2007DocumentParser implements DocumentParser {

    /**
     * Prefix shared by the error log and the DocumentParseException message, followed directly by
     * the filename.
     */
    public static final String ERROR_PARSING_WORD_2007_DOCUMENT = "Error parsing Word 2007 document: ";

    @Override
    public ParsedDocument parse(File file, String filename) {
        List<ParsedParagraph> paragraphs = new ArrayList<>();
        // Stays empty unless the walk reaches the end of the try block, so any early exit leaves
        // the result without symbols.
        List<WordSymbol> symbols = List.of();
        // Collect tables in document order. Table cell paragraphs are also emitted as regular paragraphs
        // (with table coordinate fields populated).
        List<WordTable> tables = new ArrayList<>();
        try {
            WordprocessingMLPackage mlPackage = Docx4J.load(file);
            List<Object> bodyChildren = mlPackage.getMainDocumentPart().getContent();
            WordParagraphFactory wordParagraphFactory = new WordParagraphFactory();
            WordSymbolProvider wordSymbolProvider = new WordSymbolProvider();
            List<WordElement> elements = getWordElements(mlPackage, bodyChildren, wordParagraphFactory, wordSymbolProvider);

            for (WordElement element : elements) {
                if (element instanceof WordParagraph p) {
                    // A symbolId of 0 means no numbering. A symbol id that is not an integer makes
                    // parseInt throw, and that surfaces as a DocumentParseException from the
                    // generic handler.
                    int symbolId = 0;
                    int ilvl = 0;
                    if (p.getNumber() != null) {
                        ilvl = p.getNumber().getIlvl();
                        symbolId = Integer.parseInt(p.getNumber().getSymbol().getId());
                    }
                    // Numbering is rendered as "ilvl:symbolId", for example level 1 with symbol 3
                    // gives "1:3", and stays null when the paragraph has no number or its symbol
                    // id is not positive.
                    paragraphs.add(ParsedParagraph.builder()
                            .text(p.getParagraph())
                            .index(p.getIndex().intValue())
                            .headingLevel(p.getHeadingLevel())
                            .headingTitle(p.getHeading())
                            .isHidden(p.isHidden())
                            .numbering(symbolId > 0 ? String.format("%d:%d", ilvl, symbolId) : null)
                            .build());
                } else if (element instanceof WordTable table) {
                    // Only top-level tables enter this list, so nested tables do not count toward
                    // maxWordTableColumn. Their cell paragraphs are appended here, right after the
                    // paragraphs that precede the table.
                    tables.add(table);
                    collectTableParagraphs(table, paragraphs);
                }
            }
            symbols = wordSymbolProvider.getWordSymbols();
        } catch (CyclicDocxStyleException e) {
            // The cyclic-style exception is logged with its message only and rethrown unwrapped,
            // keeping its own type instead of becoming a DocumentParseException.
            log.error(
                    "Rejecting Word 2007 document with cyclic w:basedOn style chain, filename={}: {}",
                    filename, e.getMessage());
            throw e;
        } catch (Exception e) {
            log.error(ERROR_PARSING_WORD_2007_DOCUMENT + filename, e);
            throw new DocumentParseException(ERROR_PARSING_WORD_2007_DOCUMENT + filename, e);
        } catch (StackOverflowError e) {
            // A stack overflow from the recursive walks is logged but not rethrown. Execution
            // falls through and returns whatever paragraphs and tables were gathered before it,
            // with symbols still empty.
            log.error("Stack overflow parsing Word 2007 document, filename={}", filename, e);
        }

        return ParsedDocument.builder()
                .paragraphs(paragraphs)
                .paragraphCount(paragraphs.size())
                .symbols(symbols)
                .maxWordTableColumn(WordXmlHandler.getMaxWordTableColumnFrom(tables))
                .build();
    }

    @Override
    public boolean supports(String extension) {
        // Both extensions are matched case-insensitively, so "DOCX" and "Docm" are accepted.
        return "docx".equalsIgnoreCase(extension) || "docm".equalsIgnoreCase(extension);
    }

    /**
     * Recursively extracts paragraphs from a table's cells and appends them to {@code paragraphs}
     * with table coordinate fields populated.
     */
    private void collectTableParagraphs(WordTable table, List<ParsedParagraph> paragraphs) {
        Integer tableId = table.getId();
        // Cells are regrouped by row index. The grouping map makes no order guarantee, so rows are
        // visited in its key order, while cells inside a row keep their list order.
        Map<Integer, List<TableTc>> cellsByRow = table.getCells().stream()
                .collect(Collectors.groupingBy(TableTc::getRowIndex));
        for (Map.Entry<Integer, List<TableTc>> entry : cellsByRow.entrySet()) {
            Integer rowIndex = entry.getKey();
            for (TableTc cell : entry.getValue()) {
                // The cell's id, not its position within the row, is what ends up in
                // tableCellIndex.
                Integer cellId = cell.getId();
                for (WordElement element : cell.getElements()) {
                    if (element instanceof WordParagraph p) {
                        int symId = 0;
                        int ilvl = 0;
                        if (p.getNumber() != null) {
                            ilvl = p.getNumber().getIlvl();
                            symId = Integer.parseInt(p.getNumber().getSymbol().getId());
                        }
                        paragraphs.add(ParsedParagraph.builder()
                                .text(p.getParagraph() != null ? p.getParagraph() : "")
                                .index(p.getIndex().intValue())
                                .headingLevel(p.getHeadingLevel())
                                .headingTitle(p.getHeading())
                                .isHidden(p.isHidden())
                                .numbering(symId > 0 ? String.format("%d:%d", ilvl, symId) : null)
                                .tableId(tableId)
                                .tableRowIndex(rowIndex)
                                .tableCellIndex(cellId)
                                .build());
                    } else if (element instanceof WordTable nestedTable) {
                        // Paragraphs of a nested table carry that nested table's id, row and cell,
                        // not the coordinates of the outer cell that holds it.
                        collectTableParagraphs(nestedTable, paragraphs);
                    }
                }
            }
        }
    }

    /**
     * Builds the document-order element list that parse flattens. Each entry is either a
     * WordParagraph or a WordTable, and body paragraphs with empty text are dropped.
     */
    private static List<WordElement> getWordElements(
            WordprocessingMLPackage mlPackage,
            List<Object> bodyChildren,
            WordParagraphFactory factory,
            WordSymbolProvider symbolProvider
    ) throws Exception {
        // Reject documents whose w:basedOn style chains are cyclic
        Styles styles = mlPackage.getMainDocumentPart().getStyleDefinitionsPart().getContents();
        // The check runs before any paragraph is built, so a cyclic basedOn chain aborts the whole
        // parse, and the single-level basedOn lookup below never meets a loop.
        DocxStyleCycleGuard.checkNoCyclicStyles(styles);
        Map<String, Style> keyToStyle = new HashMap<>();
        // putIfAbsent keeps the first style declared for a duplicated style id, and later
        // duplicates are ignored.
        styles.getStyle().forEach(style -> keyToStyle.putIfAbsent(style.getStyleId(), style));
        WordTableFactory wordTableFactory = new WordTableFactory();
        TableTcFactory tableTcFactory = new TableTcFactory();

        List<WordElement> elements = new ArrayList<>();
        for (Object child : bodyChildren) {
            if (child instanceof P) {
                addParagraphElements(mlPackage, factory, symbolProvider, keyToStyle, elements, child);
            } else if (child instanceof Tbl
                    || (child instanceof jakarta.xml.bind.JAXBElement<?> jaxb && jaxb.getValue() instanceof Tbl)) {
                // A table can appear bare or wrapped in a JAXBElement, and both forms are
                // unwrapped to the same Tbl before building.
                Tbl tbl = child instanceof Tbl ? (Tbl) child : (Tbl) ((jakarta.xml.bind.JAXBElement<?>) child).getValue();
                WordTable wordTable = buildWordTable(tbl, keyToStyle, factory, wordTableFactory, tableTcFactory, symbolProvider, mlPackage);
                elements.add(wordTable);
            } else {
                // Other block elements: look for nested paragraphs and tables
                searchNestedElements(mlPackage, factory, symbolProvider, keyToStyle, wordTableFactory, tableTcFactory, elements, child);
            }
        }
        return elements;
    }

    /**
     * Convenience overload with keepEmpty false, used for body-level and nested-container
     * paragraphs, so their empty paragraphs are discarded.
     */
    private static void addParagraphElements(
            WordprocessingMLPackage mlPackage,
            WordParagraphFactory factory,
            WordSymbolProvider symbolProvider,
            Map<String, Style> keyToStyle,
            List<WordElement> elements,
            Object child
    ) {
        addParagraphElements(mlPackage, factory, symbolProvider, keyToStyle, elements, child, false);
    }

    /**
     * Turns one P into a WordParagraph with text, heading, hidden flag and numbering, and appends
     * it to elements. Paragraphs found nested inside it are handled first by recursion with the
     * same keepEmpty flag.
     */
    private static void addParagraphElements(
            WordprocessingMLPackage mlPackage,
            WordParagraphFactory factory,
            WordSymbolProvider symbolProvider,
            Map<String, Style> keyToStyle,
            List<WordElement> elements,
            Object child,
            boolean keepEmpty
    ) {
        P p = (P) child;
        // AlternateContent.Choice is excluded from traversal, so paragraphs under a Choice branch
        // are not collected as nested paragraphs.
        ConditionalClassFinder finder = new ConditionalClassFinder(P.class);
        finder.addTypeNotTraversed(AlternateContent.Choice.class);
        TraversalUtil.visit(p, finder);
        // Nested paragraphs are appended before the enclosing paragraph itself, so they precede it
        // in elements.
        if (finder.results != null && !finder.results.isEmpty()) {
            finder.results.forEach(o -> {
                if (o instanceof P nestedP) {
                    addParagraphElements(mlPackage, factory, symbolProvider, keyToStyle, elements, nestedP, keepEmpty);
                }
            });
        }

        String text = DocxUtils.getText(p);
        // No-break spaces become ordinary spaces before the emptiness test. A paragraph made only
        // of no-break spaces therefore holds spaces, is not empty, and is kept.
        text = text.replaceAll(Character.toString('\u00a0'), " ");
        WordParagraph paragraph = factory.newInstance();
        paragraph.setParagraph(text);

        // Keep empty paragraphs only if indicated
        if (StringUtils.isEmpty(text)) {
            if (!keepEmpty) {
                return;
            }
        }

        PPr pPr = p.getPPr();
        BigInteger headingLevel = BigInteger.ZERO;
        boolean isHidden = false;
        Style style = null;

        // Get paragraph level (HeadingLevel)
        // Get paragraph "hidden" info
        if (pPr != null) {
            if (pPr.getRPr() != null) {
                // A w:vanish in the paragraph mark's run properties marks the whole paragraph
                // hidden.
                isHidden = pPr.getRPr().getVanish() != null;
            }

            if (pPr.getPStyle() != null) {
                // A style id missing from the map leaves style null, so the paragraph gets heading
                // level 0.
                style = keyToStyle.get(pPr.getPStyle().getVal());
            }

            if (style != null) {
                PPrBase.OutlineLvl outlineLvl = null;
                if (style.getPPr() != null) {
                    outlineLvl = style.getPPr().getOutlineLvl();
                }

                // Only one basedOn step is followed, so an outline level defined on a grandparent
                // style is not found.
                if (outlineLvl == null && style.getBasedOn() != null) {
                    Style parentStyle = keyToStyle.get(style.getBasedOn().getVal());
                    if (parentStyle != null && parentStyle.getPPr() != null) {
                        outlineLvl = parentStyle.getPPr().getOutlineLvl();
                    }
                }

                if (outlineLvl != null) {
                    // Outline levels are zero-based while heading levels start at 1, so outlineLvl
                    // 0 becomes level 1 and outlineLvl 2 becomes level 3.
                    headingLevel = outlineLvl.getVal().add(BigInteger.ONE);
                }
            }
        }

        // A hidden paragraph keeps an empty heading title but still carries whatever heading level
        // was computed.
        String heading = "";
        if (!isHidden) {
            heading = headingLevel.compareTo(BigInteger.ZERO) > 0 ? text : "";
            // A heading whose text is only whitespace is demoted to level 0. intValueExact throws
            // if the level exceeds the int range, and that aborts the parse.
            if (headingLevel.intValueExact() > 0 && heading.trim().isEmpty()) {
                headingLevel = BigInteger.ZERO;
            }
        }

        paragraph.setHeading(heading);
        paragraph.setHeadingLevel(headingLevel.intValue());
        paragraph.setHidden(isHidden);

        // Resolve list numbering, if any
        try {
            // Numbering failures are logged at info and leave the paragraph in place without a
            // number. getNumber receives the paragraph's own pPr even when it is null.
            Emulator.ResultTriple resultTriple = Emulator.getNumber(mlPackage, p.getPPr());
            if (resultTriple != null && StringUtils.isNotEmpty(resultTriple.getNumString())) {
                WordSymbol symbol = symbolProvider.getWordSymbol(resultTriple.getNumString());
                paragraph.setNumber(new WordNumber(resultTriple.getLvl().getIlvl().intValue(), symbol));
            }
        } catch (Exception e) {
            log.info("Unable to get number from paragraph: {}", e.getMessage());
        }

        // Added last, after any nested paragraphs already appended above.
        elements.add(paragraph);
    }

    /**
     * Builds a WordTable from one Tbl, giving each Tc a zero-based row index and its merge
     * attributes. Cell content, including nested tables, is filled in recursively by
     * handleCellContent.
     */
    private static WordTable buildWordTable(
            Tbl tbl,
            Map<String, Style> keyToStyle,
            WordParagraphFactory factory,
            WordTableFactory wordTableFactory,
            TableTcFactory tableTcFactory,
            WordSymbolProvider symbolProvider,
            WordprocessingMLPackage mlPackage
    ) {
        // Starts at -1 because the first cell of the first row increments it to 0.
        int rowIndex = -1;
        Object currentTr = null;
        // The table is created with the paragraph factory's count at the moment the table starts.
        WordTable wordTable = wordTableFactory.newInstance(factory.getParagraphCount());
        for (Object row : tbl.getContent()) {
            if (row instanceof Tr tr) {
                for (Object column : tr.getContent()) {
                    List<Tc> tcList = DocxUtils.getAllElementFromObject(false, column, Tc.class);
                    for (Tc tc : tcList) {
                        // The row index advances whenever a cell's parent differs, by identity,
                        // from the previous cell's parent. A Tr that yields no cells therefore
                        // does not consume an index.
                        if (currentTr != tc.getParent()) {
                            currentTr = tc.getParent();
                            rowIndex++;
                        }

                        TableTc tableTc = tableTcFactory.newInstance();
                        tableTc.setRowIndex(rowIndex);

                        if (tc.getTcPr() != null) {
                            if (tc.getTcPr().getHMerge() != null) {
                                // An integer hMerge value is stored; a non-integer value such
                                // as a marker word leaves hMerge unset.
                                try {
                                    tableTc.sethMerge(Integer.parseInt(tc.getTcPr().getHMerge().getVal()));
                                } catch (NumberFormatException e) {
                                    log.debug("Non-numeric hMerge value: {}", tc.getTcPr().getHMerge().getVal());
                                }
                            }
                            if (tc.getTcPr().getVMerge() != null) {
                                String value = tc.getTcPr().getVMerge().getVal();
                                // A vMerge without a value, such as a bare w:vMerge, is stored as
                                // "continue", while an explicit value such as "restart" is kept as
                                // written.
                                tableTc.setvMerge(StringUtils.isEmpty(value) ? "continue" : value);
                            }
                        }

                        // keepEmpty is true here, so empty paragraphs that sit directly in a cell
                        // are kept as cell elements.
                        handleCellContent(tc.getContent(), tableTc, keyToStyle, factory, wordTableFactory, tableTcFactory, symbolProvider, mlPackage, true);
                        wordTable.addCell(tableTc);
                    }
                }
            }
        }
        return wordTable;
    }

    /**
     * Adds a cell's paragraphs, nested tables and content-control contents to tableTc in order.
     * Other content types are ignored.
     */
    private static void handleCellContent(
            List<Object> content,
            TableTc tableTc,
            Map<String, Style> keyToStyle,
            WordParagraphFactory factory,
            WordTableFactory wordTableFactory,
            TableTcFactory tableTcFactory,
            WordSymbolProvider symbolProvider,
            WordprocessingMLPackage mlPackage,
            boolean keepEmpty
    ) {
        for (Object op : content) {
            if (op instanceof P) {
                List<WordElement> cellElements = new ArrayList<>();
                addParagraphElements(mlPackage, factory, symbolProvider, keyToStyle, cellElements, op, keepEmpty);
                cellElements.forEach(e -> {
                    if (e instanceof WordParagraph wp) {
                        if (wp.getParagraph() != null || StringUtils.isEmpty(wp.getParagraph()) && wp.getNumber() != null) {
                            tableTc.addElement(wp);
                        }
                    }
                });
            } else if (op instanceof jakarta.xml.bind.JAXBElement<?> jaxb && jaxb.getValue() instanceof Tbl nestedTbl) {
                WordTable nestedWordTable = buildWordTable(nestedTbl, keyToStyle, factory, wordTableFactory, tableTcFactory, symbolProvider, mlPackage);
                tableTc.addElement(nestedWordTable);
            } else if (op instanceof SdtBlock sdtBlock) {
                if (sdtBlock.getSdtContent() != null) {
                    // Content-control contents are walked recursively with keepEmpty false, so
                    // their empty paragraphs are dropped, unlike paragraphs placed directly in the
                    // cell.
                    handleCellContent(sdtBlock.getSdtContent().getContent(), tableTc, keyToStyle, factory, wordTableFactory, tableTcFactory, symbolProvider, mlPackage, false);
                }
            }
        }
    }

    /**
     * Looks through a non-paragraph, non-table body block for paragraphs and tables and appends
     * them to elements in the order returned.
     */
    private static void searchNestedElements(
            WordprocessingMLPackage mlPackage,
            WordParagraphFactory factory,
            WordSymbolProvider symbolProvider,
            Map<String, Style> keyToStyle,
            WordTableFactory wordTableFactory,
            TableTcFactory tableTcFactory,
            List<WordElement> elements,
            Object child
    ) {
        List<Object> found = DocxUtils.getFirstElementsFound(child, child, P.class, Tbl.class);
        if (found != null && !found.isEmpty()) {
            for (Object element : found) {
                if (element instanceof P) {
                    // Uses the overload without keepEmpty, so empty paragraphs found here are
                    // dropped.
                    addParagraphElements(mlPackage, factory, symbolProvider, keyToStyle, elements, element);
                } else if (element instanceof Tbl tbl) {
                    WordTable wordTable = buildWordTable(tbl, keyToStyle, factory, wordTableFactory, tableTcFactory, symbolProvider, mlPackage);
                    elements.add(wordTable);
                } else if (element instanceof jakarta.xml.bind.JAXBElement<?> jaxb && jaxb.getValue() instanceof Tbl nestedTbl) {
                    WordTable wordTable = buildWordTable(nestedTbl, keyToStyle, factory, wordTableFactory, tableTcFactory, symbolProvider, mlPackage);
                    elements.add(wordTable);
                }
            }
        }
    }
}
