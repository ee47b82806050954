/*
 * Builds the catalogue of spreadsheet report columns. Each column pairs a header from
 * ColumnHeaderUtils with two lambdas: one turns a report row element into cell content, the other
 * picks that cell's style. Inline columns read the element's ParagraphInfo context and choose
 * styles from two flags, whether the row has a hit and whether colouring is disabled. Compare
 * columns read a ComparedParagraphInfo or a comparison summary and choose styles from whether the
 * row is identical. Parameterised columns are Function or BiFunction factories that build a new
 * Column on each call, and the three list builders pad numbered content columns out to a minimum
 * total width.
 */
package com.calvitra.report.excel.model.components.report_table.column;

import com.calvitra.dictionary.dto.DictionaryTerm;
import com.calvitra.enums.PlainLanguageAttributeNames;
import com.calvitra.nextgen.domain.enums.AmendmentReportCriticality;
import com.calvitra.report.excel.impl.compare.CompareReport;
import com.calvitra.report.excel.impl.readability.ReadabilityParameters;
import com.calvitra.report.excel.model.components.report_table.elements.ElementGroup;
import com.calvitra.report.excel.model.components.report_table.elements.table.CompareTableCellElement;
import com.calvitra.report.excel.model.components.report_table.elements.table.CompareTableRowElement;
import com.calvitra.report.excel.model.components.report_table.elements.table.SimpleTableCellElement;
import com.calvitra.report.excel.model.components.report_table.elements.table.TableRowElement;
import com.calvitra.report.excel.model.content.cell.impl.ComplexString;
import com.calvitra.report.excel.model.content.cell.impl.ComplexStyle;
import com.calvitra.report.excel.model.content.cell.impl.SimpleInteger;
import com.calvitra.report.excel.model.content.cell.impl.SimpleString;
import com.calvitra.report.excel.model.content.cell.impl.SimpleStyle;
import com.calvitra.report.excel.style.ExcelColor;
import com.calvitra.report.excel.style.ExcelStylesEnum;
import com.calvitra.report.excel.utils.ExcelHelper;
import com.calvitra.terms.ComparedParagraphInfo;
import com.calvitra.terms.ParagraphInfo;
import com.calvitra.terms.RowStatus;
import com.calvitra.utils.FileTypeUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds only static constants, factories and builders; the private constructor at the end blocks
 * instantiation. Inline columns pass the one-argument value lambda before the two-argument style
 * lambda. Compare columns pass them the other way round, style first, and each padding factory
 * keeps the order of its own kind.
 */
public class ColumnUtils
{
    /**
     * Renders the location in one of three ways, chosen by the document's file name. Spreadsheets
     * give the bracketed paragraph name followed by the heading name, PDFs give the page, and
     * every other file type gives the full heading path. The style lambda runs the same PDF check,
     * so PDF location cells are the only centred ones.
     */
    public static final Column LOCATION = new Column(
        ColumnHeaderUtils.LOCATION,
        inlineElement -> {
            // With paragraphName Sheet1 and heading name B4 the text is "[Sheet1]B4"; WORKSHEET
            // builds exactly the same text for every file type.
            if (FileTypeUtils.isExcelFile(inlineElement.getBaseElementContext().getDocument().getName())) {
                return new SimpleString("[" + inlineElement.getContext().paragraphName + "]" +
                    inlineElement.getContext().getHeadingName());
            } else if (FileTypeUtils.isPdfFile(inlineElement.getBaseElementContext().getDocument().getName())) {
                // The page string is parsed to an int and concatenated back, so "007" becomes
                // "Page 7". A page string that is not a decimal integer makes Integer.parseInt
                // throw NumberFormatException.
                return new SimpleString("Page " + Integer.parseInt (inlineElement.getContext().getPageNo()));
            } else {
                // Joins the heading path with a newline, a space, a backslash and a space between
                // entries, and puts nothing before the first entry. ["Intro", "Scope"] gives
                // "Intro", a line break, then " \ Scope". An empty path gives an empty string.
                StringBuilder heading = new StringBuilder();
                List<String> headings = inlineElement.getContext().headingPath;
                for (String nextHeading : headings) {
                    heading.append((!heading.isEmpty() ? "\n \\ " : "") + nextHeading);
                }
                return new SimpleString(heading.toString());
            }
        },
        (inlineElement, value) -> {
            // Hit rows get the no-wrap style, or its disabled variant when colouring is off, with
            // centred variants for PDFs. Rows without a hit take the NO_HITS variants, which are
            // also centred only for PDFs and ignore the colour flag.
            if (inlineElement.isHasHit()) {
                if (inlineElement.isColorDisabled()) {
                    if (FileTypeUtils.isPdfFile(inlineElement.getBaseElementContext().getDocument().getName())) {
                        return new SimpleStyle(ExcelStylesEnum.Cell.CENTER_ALIGN_CELL_STYLE_NO_WRAP_DISABLED);
                    } else {
                        return new SimpleStyle(ExcelStylesEnum.Cell.CELL_STYLE_NO_WRAP_DISABLED);
                    }
                } else {
                    if (FileTypeUtils.isPdfFile(inlineElement.getBaseElementContext().getDocument().getName())) {
                        return new SimpleStyle(ExcelStylesEnum.Cell.CENTER_ALIGN_CELL_STYLE);
                    } else {
                        return new SimpleStyle(ExcelStylesEnum.Cell.CELL_STYLE_NO_WRAP);
                    }
                }
            }
            else {
                if (FileTypeUtils.isPdfFile(inlineElement.getBaseElementContext().getDocument().getName())) {
                    return new SimpleStyle(ExcelStylesEnum.Cell.NO_HITS_CENTER);
                } else {
                    return new SimpleStyle(ExcelStylesEnum.Cell.NO_HITS_NO_WRAP);
                }
            }
        }
    ).addTag("Location");

    /**
     * Parses the context's page string and shows it as a number. A page of zero or below yields a
     * SimpleInteger holding null rather than the number, so "0" gives null and "12" gives 12. The
     * same parse precondition as in LOCATION applies: a non-numeric string throws
     * NumberFormatException.
     */
    public static final Column PAGE = new Column(
        ColumnHeaderUtils.PAGE,
        inlineElement -> {
            int pageNo = Integer.parseInt(inlineElement.getContext().getPageNo());
             return new SimpleInteger(pageNo > 0 ? pageNo : null);
        },
        (inlineElement, value) -> {
            // Centre-aligned cells, with a disabled variant when colouring is off. Rows without a
            // hit use NO_HITS_CENTER whatever the colour flag says.
            if (inlineElement.isHasHit()) {
                if (inlineElement.isColorDisabled()) {
                    return new SimpleStyle(ExcelStylesEnum.Cell.CENTER_ALIGN_CELL_STYLE_DISABLED);
                } else {
                    return new SimpleStyle(ExcelStylesEnum.Cell.CENTER_ALIGN_CELL_STYLE);
                }
            }
            else {
                return new SimpleStyle(ExcelStylesEnum.Cell.NO_HITS_CENTER);
            }
        }
    ).addTag("Page");


    /**
     * PDF rows show the element's own paragraph number. Rows from other documents show the
     * context's paragraph index, widened to a range when the element's end number lies beyond it.
     */
    public static final Column PARA_NO = new Column(
            ColumnHeaderUtils.PARA_NO,
            inlineElement -> {
                 if (FileTypeUtils.isPdfFile(inlineElement.getBaseElementContext().getDocument().getName())) {
                    return new SimpleInteger(inlineElement.getParaNum());
                } else {
                    int paragraphIndex = inlineElement.getContext().paragraphIndex;
                    // A range is written only when the start index is strictly below
                    // getParaNumEnd. Index 4 with end 6 gives the text "4 - 6", while index 4 with
                    // end 4, or with an end below 4, falls through to the single number. The range
                    // branch returns a SimpleString, so those cells hold text rather than a
                    // number.
                    if (paragraphIndex < inlineElement.getParaNumEnd()) {
                        return new SimpleString (String.format("%d - %d",paragraphIndex,inlineElement.getParaNumEnd()));
                    }
                    // Only a negative index yields null content; index 0 is shown as 0, whereas
                    // ROW_NUMBER also turns 0 into null.
                    return new SimpleInteger(paragraphIndex >= 0 ? paragraphIndex : null);
                }
            },
            (inlineElement, value) -> {
                if (inlineElement.isHasHit()) {
                    if (inlineElement.isColorDisabled()) {
                        return new SimpleStyle(ExcelStylesEnum.Cell.CENTER_ALIGN_CELL_STYLE_DISABLED);
                    } else {
                        return new SimpleStyle(ExcelStylesEnum.Cell.CENTER_ALIGN_CELL_STYLE);
                    }
                }
                else {
                    return new SimpleStyle(ExcelStylesEnum.Cell.NO_HITS_CENTER);
                }
            }
    ).addTag("Para_no");


    /**
     * Shows the paragraph's section number. Its style encodes three things: whether the row
     * carries its own section number, whether it sits below a reference, and whether it belongs to
     * the EXCLUDED group.
     */
    public static final Column REF = new Column(
        ColumnHeaderUtils.REF,
        inlineElement -> {
            ParagraphInfo paragraphInfo = inlineElement.getContext();
            // if there is a section number, then highlight the dictionary terms in the reference
            if (StringUtils.isNotEmpty(paragraphInfo.getSectionNumber()) &&
                (paragraphInfo.getTerms() != null) && (!paragraphInfo.getTerms().isEmpty())) {
                return ExcelHelper.highlightDictionaryTermHits(
                    inlineElement.getContext().getSectionNumber(),
                    inlineElement.getContext().getTerms(),
                    ExcelStylesEnum.Font.HIT_FONT,
                    ExcelStylesEnum.Font.DEFAULT_FONT);
            } else {
                return new SimpleString(inlineElement.getContext().getSectionNumber());
            }
        },
            (inlineElement, value) -> {
            // A row with its own section number gets REF_CELL only when it has a hit and colouring
            // is on. A hit with colouring disabled falls back to REF_NO_HITS, the same style as a
            // row with no hit.
            if(!StringUtils.isEmpty(inlineElement.getContext().getSectionNumber())) {
                if(inlineElement.isHasHit() && !inlineElement.isColorDisabled()) {
                    return new SimpleStyle(ExcelStylesEnum.Cell.REF_CELL);
                }
                else {
                    return new SimpleStyle(ExcelStylesEnum.Cell.REF_NO_HITS);
                }
            }
            else {
                // Rows without a section number that are flagged below a reference take the
                // BELOW_REF family, unless they are table rows. Table rows and all remaining rows
                // take the centred family further down. In both families an excluded row with a
                // hit gets plain CELL_STYLE, or CELL_STYLE_DISABLED when colouring is off.
                if((inlineElement.isBelowRef()) && !(inlineElement instanceof TableRowElement)) {
                    if (inlineElement.isHasHit()) {
                        if(inlineElement.isPartOf(ElementGroup.EXCLUDED)) {
                            if(!inlineElement.isColorDisabled()) {
                                return new SimpleStyle(ExcelStylesEnum.Cell.CELL_STYLE);
                            }
                            else {
                                return new SimpleStyle(ExcelStylesEnum.Cell.CELL_STYLE_DISABLED);
                            }
                        } else {
                            // A non-excluded hit with colouring disabled gets BELOW_REF_CELL, the
                            // same style as a non-excluded row without a hit. Only hits with
                            // colouring enabled get BELOW_REF_HITS_CELL.
                            if(inlineElement.isColorDisabled()) {
                                return new SimpleStyle(ExcelStylesEnum.Cell.BELOW_REF_CELL);
                            }
                            else {
                                return new SimpleStyle(ExcelStylesEnum.Cell.BELOW_REF_HITS_CELL);
                            }
                        }
                    } else {
                        // An excluded below-reference row without a hit takes REF_NO_HITS rather
                        // than BELOW_REF_CELL.
                        if(inlineElement.isPartOf(ElementGroup.EXCLUDED)) {
                            return new SimpleStyle(ExcelStylesEnum.Cell.REF_NO_HITS);
                        } else {
                            return new SimpleStyle(ExcelStylesEnum.Cell.BELOW_REF_CELL);
                        }
                    }
                } else {
                    // In this branch the excluded flag matters only for hits; every row without a
                    // hit gets NO_HITS_CENTER.
                    if (inlineElement.isHasHit()) {
                        if(inlineElement.isPartOf(ElementGroup.EXCLUDED)) {
                            if(!inlineElement.isColorDisabled()) {
                                return new SimpleStyle(ExcelStylesEnum.Cell.CELL_STYLE);
                            }
                            else {
                                return new SimpleStyle(ExcelStylesEnum.Cell.CELL_STYLE_DISABLED);
                            }
                        } else {
                            if(inlineElement.isColorDisabled()) {
                                return new SimpleStyle(ExcelStylesEnum.Cell.CENTER_ALIGN_CELL_STYLE_DISABLED);
                            }
                            else {
                                return new SimpleStyle(ExcelStylesEnum.Cell.CENTER_ALIGN_CELL_STYLE);
                            }
                        }
                    } else {
                        return new SimpleStyle(ExcelStylesEnum.Cell.NO_HITS_CENTER);
                    }
                }
            }
        }
    ).addTag("Ref");

    /**
     * Factory for one numbered content column. columnId picks which cell of a table row the column
     * shows, and font is the highlight font for hits. Each apply builds a new Column;
     * getMultipleContentColumns calls it with ids 0 up to n-1.
     */
    public static final BiFunction<Integer, ExcelStylesEnum.Font, Column> MULTIPLE_CONTENT = (final Integer columnId, final ExcelStylesEnum.Font font) ->
        new Column(
            ColumnHeaderUtils.MULTIPLE_CONTENT,
            inlineElement -> {
                // A table row renders only cell columnId, so the row must have more than columnId
                // cells or List.get throws IndexOutOfBoundsException. Each paragraph of that cell
                // is highlighted with the given font, and the paragraphs are joined by a blank
                // line ("\n\n"). SIMPLE_CONTENT instead merges every cell using a single newline.
                if (inlineElement instanceof TableRowElement tableRowElement) {
                    SimpleTableCellElement simpleTableCellElement = tableRowElement.
                        getSimpleTableCellElements().get(columnId);
                    return ExcelHelper.createComplexString(simpleTableCellElement.getParagraphInfos(), paragraphInfo -> {
                        return ExcelHelper.highlightHit(paragraphInfo, font, ExcelStylesEnum.Font.DEFAULT_FONT);
                    }, "\n\n");
                } else if (inlineElement.isHasHit()) {
                    return ExcelHelper.highlightHit(
                        inlineElement.
                            getContext(), font, ExcelStylesEnum.Font.DEFAULT_FONT);
                } else {
                    return new SimpleString(inlineElement.getContext().plainTextParagraph);
                }
            },
            (inlineElement, value) -> {
                if (inlineElement.isHasHit()) {
                    if (inlineElement.isColorDisabled()) {
                        return new SimpleStyle(ExcelStylesEnum.Cell.CELL_STYLE_DISABLED);
                    } else {
                        return new SimpleStyle(ExcelStylesEnum.Cell.CELL_STYLE);
                    }
                } else {
                    // A row without a hit is sorted by whether it has a non-empty section number,
                    // which selects REF_CONTENT_NO_HITS_CELL. SIMPLE_CONTENT makes the same choice
                    // through hasRef instead.
                    if (!StringUtils.isEmpty(inlineElement.getContext().getSectionNumber())) {
                        return new SimpleStyle(ExcelStylesEnum.Cell.REF_CONTENT_NO_HITS_CELL);
                    } else {
                        return new SimpleStyle(ExcelStylesEnum.Cell.NO_HITS_STYLE);
                    }
                }
            }
        ).addTag("Content").addTag("Multiple");

    /**
     * Lower bound on the combined width of the numbered content columns, in the same units as
     * ColumnHeader widths. Each of the three list builders appends one padding column to make up
     * any shortfall.
     */
    public static final int MIN_CONTENT_WIDTH = 90;

    /**
     * Builds a filler column of the given width. It copies the header text and height of the given
     * column and reuses its cell style function and tags, adding a "Padding" tag. Filler cells are
     * therefore styled like the content column beside them but always hold an empty string. The
     * header cell style is not carried over here, unlike in COMPARE_PADDING_COLUMN.
     */
    public static final BiFunction<Column, Integer, Column> PADDING_COLUMN = (column, width) -> {
        final ColumnHeader columnHeaderOriginal = column.getColumnHeader();
        final ColumnHeader columnHeader = new ColumnHeader.Builder()
                .width(width)
                .header(columnHeaderOriginal.getHeader())
                .height(columnHeaderOriginal.getHeight())
                .build();

        return new Column(
                columnHeader,
                inlineElement -> new SimpleString(""),
                column.getCellStyleFunction())
                    .addTag(column.getTags())
                    .addTag("Padding");
        };

    /**
     * Compare counterpart of PADDING_COLUMN. It also copies the header cell style, and it reuses
     * the compare style function, passed ahead of the value lambda as compare columns require.
     */
    public static final BiFunction<Column, Integer, Column> COMPARE_PADDING_COLUMN = (column, width) -> {
        final ColumnHeader columnHeaderOriginal = column.getColumnHeader();
        final ColumnHeader columnHeader = new ColumnHeader.Builder()
                .width(width)
                .header(columnHeaderOriginal.getHeader())
                .height(columnHeaderOriginal.getHeight())
                .headerCellStyle(columnHeaderOriginal.getHeaderCellStyle())
                .build();

        return new Column(
                columnHeader,
                column.getCompareCellStyleFunction(),
                inlineElement -> new SimpleString(""))
                    .addTag(column.getTags())
                    .addTag("Padding");
        };

    /**
     * Single content column. For a table row, the paragraphs of every cell are flattened into one
     * list in cell order, highlighted and joined with one newline; cells [p1, p2] and [p3] give
     * p1, p2 and p3 on consecutive lines. Rows that are not table rows behave as in
     * MULTIPLE_CONTENT.
     */
    public static final Function<ExcelStylesEnum.Font, Column> SIMPLE_CONTENT = (final ExcelStylesEnum.Font font) ->
        new Column(
            ColumnHeaderUtils.SIMPLE_CONTENT,
            inlineElement -> {
                if (inlineElement instanceof TableRowElement tableRowElement) {
                    List<ParagraphInfo> allParagraphs =
                        tableRowElement.getSimpleTableCellElements()
                            .stream()
                            .flatMap(cell -> cell.getParagraphInfos().stream())
                            .toList();

                    return ExcelHelper
                        .createComplexString(
                            allParagraphs,
                            pi -> ExcelHelper.highlightHit(pi, font, ExcelStylesEnum.Font.DEFAULT_FONT),
                            "\n");
                }
                else if (inlineElement.isHasHit()) {
                    return ExcelHelper.
                        highlightHit
                            (
                                inlineElement.getContext(), font, ExcelStylesEnum.Font.DEFAULT_FONT
                            );
                }
                else {
                    return new SimpleString(inlineElement.getContext().plainTextParagraph);
                }
                },
            (inlineElement, value) -> {
                if (inlineElement.isHasHit()) {
                    if (inlineElement.isColorDisabled()) {
                        return new SimpleStyle(ExcelStylesEnum.Cell.CELL_STYLE_DISABLED);
                    } else {
                        return new SimpleStyle(ExcelStylesEnum.Cell.CELL_STYLE);
                    }
                } else {
                    // A row without a hit is styled as reference content when hasRef is true, and
                    // as a plain no-hit cell otherwise.
                    if (inlineElement.hasRef()) {
                        return new SimpleStyle(ExcelStylesEnum.Cell.REF_CONTENT_NO_HITS_CELL);
                    } else {
                        return new SimpleStyle(ExcelStylesEnum.Cell.NO_HITS_STYLE);
                    }
                }
            }
        ).addTag("Content");

    /**
     * Builds numberOfColumns MULTIPLE_CONTENT columns with ids 0 up to n-1 and pads them to
     * MIN_CONTENT_WIDTH. If each header were 30 wide, two columns would total 60 and a padding
     * column of 90 - 60 = 30 would be appended. Three columns would total exactly 90 and get no
     * padding.
     */
    public static List<Column> getMultipleContentColumns(final int numberOfColumns, final ExcelStylesEnum.Font font) {
        final LinkedList<Column> columns = new LinkedList<>();

        for (int i = 0; i < numberOfColumns; i++) {
            columns.add(MULTIPLE_CONTENT.apply(i, font));
        }

        // numberOfColumns must be at least 1. With zero, the list stays empty, contentWidth is 0,
        // and getLast throws NoSuchElementException. The padding copies the style and tags of the
        // last content column.
        int contentWidth = numberOfColumns * ColumnHeaderUtils.MULTIPLE_CONTENT.getWidth();

        if (contentWidth < MIN_CONTENT_WIDTH) {
            columns.add(PADDING_COLUMN.apply(columns.getLast(), MIN_CONTENT_WIDTH - contentWidth));
        }

        return columns;
    }

    /**
     * Same layout as getMultipleContentColumns for the old side of a comparison, built from
     * COMPARE_OLD_CONTENT and COMPARE_PADDING_COLUMN, with the same at-least-one precondition.
     * COMPARE_OLD_CONTENT is declared further down. Reading it here works only because this method
     * runs after the static initializers have finished; a call from a field initializer placed
     * above that declaration would read null.
     */
    public static List<Column> getCompareOldContentColumns(final int numberOfColumns, final ExcelStylesEnum.Font font) {
        final LinkedList<Column> columns = new LinkedList<>();

        for (int i = 0; i < numberOfColumns; i++) {
            columns.add(COMPARE_OLD_CONTENT.apply(i, font));
        }

        int contentWidth = numberOfColumns * ColumnHeaderUtils.COMPARE_OLD_CONTENT.getWidth();

        if (contentWidth < MIN_CONTENT_WIDTH) {
            columns.add(COMPARE_PADDING_COLUMN.apply(columns.getLast(), MIN_CONTENT_WIDTH - contentWidth));
        }

        return columns;
    }

    /**
     * New-side twin of getCompareOldContentColumns. It builds COMPARE_NEW_CONTENT columns and has
     * the same padding, precondition and initialisation-order constraint.
     */
    public static List<Column> getCompareNewContentColumns(final int numberOfColumns, final ExcelStylesEnum.Font font) {
        final LinkedList<Column> columns = new LinkedList<>();

        for (int i = 0; i < numberOfColumns; i++) {
            columns.add(COMPARE_NEW_CONTENT.apply(i, font));
        }

        int contentWidth = numberOfColumns * ColumnHeaderUtils.COMPARE_NEW_CONTENT.getWidth();

        if (contentWidth < MIN_CONTENT_WIDTH) {
            columns.add(COMPARE_PADDING_COLUMN.apply(columns.getLast(), MIN_CONTENT_WIDTH - contentWidth));
        }

        return columns;
    }

        /**
         * Lists the legend entries one per line, with " \n" between entries and nothing at either
         * end, so legend {A, B} gives "A \nB". The order follows the iteration order of the legend
         * collection, and an empty legend gives an empty cell.
         */
        public static final Column ITEMS_FOUND = new Column(
            ColumnHeaderUtils.ITEMS_FOUND,
            inlineElement -> {
                StringBuilder stringBuilder = new StringBuilder();
                inlineElement.getContext().getLegend().forEach(legend -> {
                    stringBuilder.append((!stringBuilder.isEmpty() ? " \n" : "") + legend);
                });
                return new SimpleString(stringBuilder.toString());
            },
            (inlineElement, value) -> {
                // The usual three-way inline style: CELL_STYLE for hits, CELL_STYLE_DISABLED for
                // hits with colouring off, and NO_HITS_STYLE for everything else.
                if (inlineElement.isHasHit()) {
                    if (inlineElement.isColorDisabled()) {
                        return new SimpleStyle(ExcelStylesEnum.Cell.CELL_STYLE_DISABLED);
                    } else {
                        return new SimpleStyle(ExcelStylesEnum.Cell.CELL_STYLE);
                    }
                } else {
                    return new SimpleStyle(ExcelStylesEnum.Cell.NO_HITS_STYLE);
                }
            }
        ).addTag("Items_found");

    /**
     * Copies the categories into an array and then joins them with the same " \n" rule as
     * ITEMS_FOUND, so an empty collection yields an empty string.
     */
    public static final Column CATEGORY = new Column(
        ColumnHeaderUtils.CATEGORY,
        inlineElement -> {
            StringBuilder categories = new StringBuilder();
            String[] cats = new String[inlineElement.getContext().categories.size()];
            cats = inlineElement.getContext().categories.toArray(cats);
            for (String category : cats) {
                categories.append((!categories.isEmpty() ? " \n" + category : category));
            }
            return new SimpleString(categories.toString());
        },
        (inlineElement, value) -> {
            if(inlineElement.isHasHit()) {
                if(inlineElement.isColorDisabled()) {
                    return new SimpleStyle(ExcelStylesEnum.Cell.CELL_STYLE_DISABLED);
                } else {
                    return new SimpleStyle(ExcelStylesEnum.Cell.CELL_STYLE);
                }
            }
            else {
                return new SimpleStyle(ExcelStylesEnum.Cell.NO_HITS_STYLE);
            }
        }
    ).addTag("Category");

    /**
     * For each legend key, looks up the term in the base context's bpTerms and appends its text in
     * the bold custom hit font, in that term's own colour. The " \n" separator goes in front of
     * every term after the first and shares that term's font and colour.
     */
    public static final Column TERM = new Column(
        ColumnHeaderUtils.TERM,
        inlineElement -> {
            ComplexString complexString = new ComplexString();
            inlineElement.getContext().getLegend().forEach(legend -> {
                String term = inlineElement.getBaseElementContext().getBpTerms().get(
                    legend).term;
                String termColour = inlineElement.getBaseElementContext().getBpTerms().get(
                    legend).getColour();
                complexString.append(
                    (!complexString.isEmpty() ? " \n" + term : term), ExcelStylesEnum.Font.CUSTOM_HIT_FONT_BOLD, termColour);
            });
            return complexString;
        },
        (inlineElement, value) -> {
            if (inlineElement.isHasHit()) {
                if(inlineElement.isColorDisabled()) {
                    return new SimpleStyle(ExcelStylesEnum.Cell.CELL_STYLE_NO_WRAP_NO_INDENT_DISABLED);
                } else {
                    return new SimpleStyle(ExcelStylesEnum.Cell.CELL_STYLE_NO_WRAP_NO_INDENT);
                }
            } else {
                return new SimpleStyle(ExcelStylesEnum.Cell.NO_HITS_NO_WRAP);
            }
        }
    ).addTag("Term");

    /**
     * Shows how many terms the paragraph contains. A count of zero or below yields null content
     * rather than 0.
     */
    public static final Column DENSITY = new Column(
        ColumnHeaderUtils.DENSITY,
        inlineElement -> {
            int numberOfTerms = inlineElement.getContext().getNumberOfTerms();
            return new SimpleInteger(numberOfTerms > 0 ? numberOfTerms : null);
        },
        (inlineElement, value) -> {
            if (inlineElement.isHasHit()) {
                if (inlineElement.isColorDisabled()) {
                    return new SimpleStyle(ExcelStylesEnum.Cell.CENTER_ALIGN_CELL_STYLE_DISABLED);
                } else {
                    return new SimpleStyle(ExcelStylesEnum.Cell.CENTER_ALIGN_CELL_STYLE);
                }
            }
            else {
                return new SimpleStyle(ExcelStylesEnum.Cell.NO_HITS_CENTER);
            }
        }
    ).addTag("Density");

    /**
     * The content is always empty; only the style depends on the row, so a blank comment cell
     * still carries the row's hit colouring.
     */
    public static final Column COMMENT = new Column(
        ColumnHeaderUtils.COMMENT,
        inlineElement -> {
            return new SimpleString("");
        },
        (inlineElement, value) -> {
            if(inlineElement.isHasHit()) {
                if(inlineElement.isColorDisabled()) {
                    return new SimpleStyle(ExcelStylesEnum.Cell.CELL_STYLE_DISABLED);
                } else {
                    return new SimpleStyle(ExcelStylesEnum.Cell.CELL_STYLE);
                }
            }
            else {
                return new SimpleStyle(ExcelStylesEnum.Cell.NO_HITS_STYLE);
            }
        }
    ).addTag("Comment");

    /**
     * Shows the paragraph's criticality text, or an empty string when it is null. Unlike most
     * inline columns it has no disabled-colour variant and adds no tag.
     */
    public static final Column REVIEW_STATUS = new Column(
            ColumnHeaderUtils.REVIEW_STATUS,
            inlineElement -> {
                String criticality = inlineElement.getContext().getCriticality();
                return new SimpleString(criticality != null ? criticality : "");
            },
            (inlineElement, value) -> {
                if (inlineElement.isHasHit()) {
                    return new SimpleStyle(ExcelStylesEnum.Cell.CELL_STYLE);
                }
                return new SimpleStyle(ExcelStylesEnum.Cell.NO_HITS_STYLE);
            }
    );

    /**
     * Shows the paragraph's notes, or an empty string when they are null, with the same two styles
     * as REVIEW_STATUS.
     */
    public static final Column REVIEW_NOTES = new Column(
            ColumnHeaderUtils.REVIEW_NOTES,
            inlineElement -> {
                String notes = inlineElement.getContext().getReviewNotes();
                return new SimpleString(notes != null ? notes : "");
            },
            (inlineElement, value) -> {
                if (inlineElement.isHasHit()) {
                    return new SimpleStyle(ExcelStylesEnum.Cell.CELL_STYLE);
                }
                return new SimpleStyle(ExcelStylesEnum.Cell.NO_HITS_STYLE);
            }
    );

    /**
     * Compare-side status column, with the style lambda first and the value lambda second. The
     * value is the name of the amendment criticality enum constant, or empty when none is set.
     * Every row gets COMPARE_DEFAULT_STYLE.
     */
    public static final Column COMPARE_REVIEW_STATUS = new Column(
            ColumnHeaderUtils.COMPARE_REVIEW_STATUS,
            (compareElement, value) -> {
                return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_DEFAULT_STYLE);
            },
            compareElement -> {
                AmendmentReportCriticality criticality = compareElement.getComparedParagraphInfo().getCriticality();
                return new SimpleString(criticality != null ? criticality.name() : "");
            }
    );

    /**
     * Compare-side notes column: null notes become an empty string, and every row gets
     * COMPARE_DEFAULT_STYLE.
     */
    public static final Column COMPARE_REVIEW_NOTES = new Column(
            ColumnHeaderUtils.COMPARE_REVIEW_NOTES,
            (compareElement, value) -> {
                return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_DEFAULT_STYLE);
            },
            compareElement -> {
                String notes = compareElement.getComparedParagraphInfo().getNotes();
                return new SimpleString(notes != null ? notes : "");
            }
    );

    /**
     * Shows the context's paragraph index as a number. Both 0 and negative indexes give null
     * content, which differs from PARA_NO.
     */
    public static final Column ROW_NUMBER = new Column(
            ColumnHeaderUtils.ROW_NUMBER,
            inlineElement -> {
                int paragraphIndex = inlineElement.getContext().paragraphIndex;
                return new SimpleInteger(paragraphIndex > 0 ? paragraphIndex : null);
            },
            (inlineElement, value) -> {
                if (inlineElement.isHasHit()) {
                    if (inlineElement.isColorDisabled()) {
                        return new SimpleStyle(ExcelStylesEnum.Cell.CENTER_ALIGN_CELL_STYLE_DISABLED);
                    } else {
                        return new SimpleStyle(ExcelStylesEnum.Cell.CENTER_ALIGN_CELL_STYLE);
                    }
                } else {
                    return new SimpleStyle(ExcelStylesEnum.Cell.NO_HITS_CENTER);
                }
            }
        ).addTag("Row_number");

    /**
     * Builds the same heading-path text as the non-PDF, non-spreadsheet branch of LOCATION, with
     * no file-type switch. Its styles use the no-indent, no-wrap family.
     */
    public static final Column HEADING = new Column(
        ColumnHeaderUtils.HEADING,
        inlineElement -> {
            StringBuilder heading = new StringBuilder();
            List<String> headings = inlineElement.getContext().headingPath;
            for (String nextHeading : headings) {
                heading.append((!heading.isEmpty() ? "\n \\ " : "") + nextHeading);
            }
            return new SimpleString(heading.toString());
        },
        (inlineElement, value) -> {
            if (inlineElement.isHasHit()) {
                if (inlineElement.isColorDisabled()) {
                    return new SimpleStyle(ExcelStylesEnum.Cell.CELL_STYLE_NO_WRAP_NO_INDENT_DISABLED);
                } else {
                    return new SimpleStyle(ExcelStylesEnum.Cell.CELL_STYLE_NO_WRAP_NO_INDENT);
                }
            }
            else {
                return new SimpleStyle(ExcelStylesEnum.Cell.NO_HITS_NO_WRAP_NO_INDENT);
            }
        }
    ).addTag("Heading");

    /**
     * SETTING and SETTING_VALUE read the export-setting context instead of the paragraph context.
     * They always use NO_HITS_NO_WRAP_NO_INDENT, whatever the hit and colour flags say.
     */
    public static final Column SETTING = new Column(
        ColumnHeaderUtils.SETTING,
        inlineElement -> {
            return new SimpleString(inlineElement.getExportSettingContext().getSetting());
        },
        (inlineElement, value) -> {
            return  new SimpleStyle(ExcelStylesEnum.Cell.NO_HITS_NO_WRAP_NO_INDENT);
        }
    ).addTag("Setting");

    public static final Column SETTING_VALUE = new Column(
        ColumnHeaderUtils.SETTING_VALUE,
        inlineElement -> {
            return new SimpleString(inlineElement.getExportSettingContext().getValue());
        },
        (inlineElement, value) -> {
            return  new SimpleStyle(ExcelStylesEnum.Cell.NO_HITS_NO_WRAP_NO_INDENT);
        }
    ).addTag("Setting Value");

    /**
     * Always renders "[paragraphName]headingName", without checking the file type, and styles it
     * like HEADING.
     */
    public static final Column WORKSHEET = new Column(
        ColumnHeaderUtils.WORKSHEET,
        inlineElement -> new SimpleString("[" + inlineElement.getContext().paragraphName + "]" +
            inlineElement.getContext().getHeadingName()),
        (inlineElement, value) -> {
            if(inlineElement.isHasHit()) {
                if (inlineElement.isColorDisabled()) {
                    return new SimpleStyle(ExcelStylesEnum.Cell.CELL_STYLE_NO_WRAP_NO_INDENT_DISABLED);
                } else {
                    return new SimpleStyle(ExcelStylesEnum.Cell.CELL_STYLE_NO_WRAP_NO_INDENT);
                }
            }
            else {
                return new SimpleStyle(ExcelStylesEnum.Cell.NO_HITS_NO_WRAP_NO_INDENT);
            }
        }
    ).addTag("Worksheet");

    /**
     * Shows the name of the base context's dictionary, styled like HEADING.
     */
    public static final Column DICTIONARY = new Column(
            ColumnHeaderUtils.DICTIONARY,
            inlineElement -> new SimpleString(inlineElement.getBaseElementContext().getDictionary().getName()),
            (inlineElement, value) -> {
                if(inlineElement.isHasHit()) {
                    if (inlineElement.isColorDisabled()) {
                        return new SimpleStyle(ExcelStylesEnum.Cell.CELL_STYLE_NO_WRAP_NO_INDENT_DISABLED);
                    } else {
                        return new SimpleStyle(ExcelStylesEnum.Cell.CELL_STYLE_NO_WRAP_NO_INDENT);
                    }
                }
                else {
                    return new SimpleStyle(ExcelStylesEnum.Cell.NO_HITS_NO_WRAP_NO_INDENT);
                }
            }
    ).addTag("Dictionary");

    /**
     * Shows the base context's document name, with the no-wrap family of styles.
     */
    public static final Column DOCUMENT = new Column(
            ColumnHeaderUtils.DOCUMENT,
            inlineElement ->  new SimpleString(inlineElement.getBaseElementContext().getDocument().getName()),
            (inlineElement, value) -> {
                if(inlineElement.isHasHit()) {
                    if (inlineElement.isColorDisabled()) {
                        return new SimpleStyle(ExcelStylesEnum.Cell.CELL_STYLE_NO_WRAP_DISABLED);
                    } else {
                        return new SimpleStyle(ExcelStylesEnum.Cell.CELL_STYLE_NO_WRAP);
                    }
                }
                else {
                    return new SimpleStyle(ExcelStylesEnum.Cell.NO_HITS_NO_WRAP);
                }
            }
    ).addTag("Document");

    /**
     * Builds a "term :: description" entry for each legend key whose trimmed description is
     * non-empty. Keys with an empty description add nothing, not even a separator.
     */
    public static final Column TERM_DESCRIPTION = new Column(
            ColumnHeaderUtils.TERM_DESCRIPTION,
            inlineElement -> {
                // A one-element array serves as a mutable flag because a local captured by the
                // lambda must be effectively final. It places the blank-line separator only
                // between emitted entries. With legends a ("x"), b ("") and c ("y"), the text is a
                // :: x, a blank line, then c :: y.
                final boolean[] firstTerm = {true};
                ComplexString complexString = new ComplexString();
                inlineElement.getContext().getLegend().forEach(legend -> {
                    String term = inlineElement.getBaseElementContext().getBpTerms().get(
                            legend).term.trim();
                    String termColour = inlineElement.getBaseElementContext().getBpTerms().get(
                            legend).getColour();
                    String description = inlineElement.getBaseElementContext().getBpTerms().get(
                            legend).description.trim();
                    if(!StringUtils.isEmpty(description)) {
                        if(firstTerm[0]) {
                            firstTerm[0] = false;
                        } else {
                            complexString.append(
                                    "\n\n", ExcelStylesEnum.Font.DEFAULT_FONT);
                        }
                        // Only the term itself is bold and in its own colour; the " ::
                        // description" part uses the default font.
                        complexString.append(
                                (term), ExcelStylesEnum.Font.CUSTOM_HIT_FONT_BOLD,termColour);
                        complexString.append(
                                (" :: " + description), ExcelStylesEnum.Font.DEFAULT_FONT);
                    }
                });
                return complexString;
            },
            (inlineElement, value) -> {
                if (inlineElement.isHasHit()) {
                    if (inlineElement.isColorDisabled()) {
                        return new SimpleStyle(ExcelStylesEnum.Cell.TERM_CELL_DISABLED_NO_WRAP);
                    } else {
                        return new SimpleStyle(ExcelStylesEnum.Cell.TERM_CELL_NO_WRAP);
                    }
                } else {
                    return new SimpleStyle(ExcelStylesEnum.Cell.NO_HITS_NO_WRAP);
                }
            }
    ).addTag("Term_description");


    /**
     * Factory for one matrix column per category. The cell holds "x" when the paragraph's
     * categories contain that category and is empty otherwise. The header comes from
     * ColumnHeaderUtils.RESPONSIBILITY_CATEGORY applied to the same category.
     */
    public static final Function<String, Column> RESPONSIBILITY_CATEGORY = (final String category) ->
            new Column(
                    ColumnHeaderUtils.RESPONSIBILITY_CATEGORY.apply(category),
                    inlineElement -> {
                        // With a non-empty legend, the mark is wrapped in a ComplexString coloured
                        // by the first bpTerms value whose category equals this one, or by an
                        // empty colour when none matches. Which value comes first depends on the
                        // iteration order of that collection. The segment is appended even when
                        // the mark is empty.
                        if (!inlineElement.getContext().getLegend().isEmpty()) {
                            final String term = inlineElement.getContext().getCategories().contains(category) ? "x" : "";
                            String colour = "";
                            Optional<DictionaryTerm> dictionaryTerm = inlineElement
                                    .getBaseElementContext()
                                    .getBpTerms()
                                    .values()
                                    .stream().filter(dt -> dt.getCategory().equals(category)).findFirst();
                            if (dictionaryTerm.isPresent()) {
                                colour = dictionaryTerm.get().getColour();
                            }
                            final ComplexString complexString = new ComplexString();
                            complexString.append(term, ExcelStylesEnum.Font.CUSTOM_HIT_FONT_BOLD, colour);
                            return complexString;
                        } else {
                            // With an empty legend the mark is a plain SimpleString; the style
                            // lambda never casts such a value.
                            return new SimpleString(inlineElement.getContext().getCategories().contains(category) ? "x" : "");
                        }
                    },
                    (inlineElement, value) -> {
                        // The style lambda tests the category and then the legend, matching the
                        // value lambda's branches. The ComplexString cast is therefore reached
                        // only for values built in the ComplexString branch, and get(0) reads the
                        // single segment appended there.
                        if (inlineElement.getContext().getCategories().contains(category)) {
                            if (!inlineElement.getContext().getLegend().isEmpty()) {
                                final String colour = ((ComplexString)value).getStringContents().get(0).getHitColour();
                                // A colour equal to this fixed hex string keeps the stock
                                // CATEGORY_HIT style. Any other colour, including an empty one,
                                // yields a ComplexStyle carrying that colour.
                                if ("#FCEFC7".equals(colour)) {
                                    return new SimpleStyle(ExcelStylesEnum.Cell.CATEGORY_HIT);
                                } else {
                                    return new ComplexStyle(ExcelStylesEnum.Cell.CATEGORY_HIT, colour);
                                }
                            } else {
                                return new SimpleStyle(ExcelStylesEnum.Cell.CATEGORY_HIT);
                            }
                        } else {
                            // Rows outside this category fall back to the usual hit, disabled and
                            // no-hit styles.
                            if (inlineElement.isHasHit()) {
                                if (inlineElement.isColorDisabled()) {
                                    return new SimpleStyle(ExcelStylesEnum.Cell.CELL_STYLE_DISABLED);
                                } else {
                                    return new SimpleStyle(ExcelStylesEnum.Cell.CELL_STYLE);
                                }
                            } else {
                                return new SimpleStyle(ExcelStylesEnum.Cell.NO_HITS_STYLE);
                            }
                        }
                    }
            ).addTag("Responsibility").addTag("Category");


    /**
     * Per-report factory: the header text comes from the i18n bundle in readabilityParameters, and
     * the width is fixed at 15. Each recognised legend entry becomes a label in its own font, and
     * every label is followed by "\n".
     */
    public static final Function<ReadabilityParameters, Column> READABILITY_CATEGORY = (final ReadabilityParameters readabilityParameters) ->
            new Column(
                    new ColumnHeader.Builder().header(new SimpleString(readabilityParameters.getI18n().getString("category"))).width(15).
                            headerCellStyle(ExcelStylesEnum.Cell.BOLD_STYLE).
                            build(),
                    inlineElement -> {
                        final ComplexString complexString = new ComplexString();
                        final Set<String> categories = inlineElement.getContext().getLegend();
                        categories.forEach( category -> {
                            // Only five legend names are recognised, and any other entry adds
                            // nothing. Passive and HiddenVerb appear only when isUseFlesch is
                            // true. The Passive label is the raw category name, and Hidden Verb is
                            // fixed English text rather than an i18n lookup.
                            if(category.equals("Sentence")) {
                                complexString.append(readabilityParameters.getI18n().getString("long-sentence-heading-suggestion") + "\n", ExcelStylesEnum.Font.LONG_SENTENCE);
                            }
                            else if (category.equals("Long Word")) {
                                complexString.append(readabilityParameters.getI18n().getString("long-word") + "\n", ExcelStylesEnum.Font.UNDERLINE);
                            }
                            else if(category.equals("Passive") && readabilityParameters.isUseFlesch()) {
                                complexString.append(category + "\n", ExcelStylesEnum.Font.PASSIVE);
                            }
                            else if(category.equals("HiddenVerb") && readabilityParameters.isUseFlesch()) {
                                complexString.append("Hidden Verb\n", ExcelStylesEnum.Font.HIDDEN_VERB);
                            }
                            else if(category.equals("VeryLongSentence")) {
                                complexString.append(readabilityParameters.getI18n().getString("very-long-sentence") + "\n", ExcelStylesEnum.Font.VERY_LONG_SENTENCE);
                            }

                        });
                        return complexString;
                    },
                    (inlineElement, value) -> {
                        return new SimpleStyle(ExcelStylesEnum.Cell.WRAP);

                    }
            ).addTag("Readability").addTag("Category");

    /**
     * Content column 75 wide whose highlighting comes entirely from
     * ExcelHelper.highlightReadabilityHit; every cell gets DOC_CONTENT.
     */
    public static final Function<ReadabilityParameters, Column> READABILITY_CONTENT = (final ReadabilityParameters readabilityParameters) ->
            new Column(
                    new ColumnHeader.Builder().header(new SimpleString(readabilityParameters.getI18n().getString("document-content"))).width(75).
                            headerCellStyle(ExcelStylesEnum.Cell.BOLD_STYLE).
                            build(),
                    inlineElement -> ExcelHelper.highlightReadabilityHit(
                            inlineElement.getContext()),
                    (inlineElement, value) -> {
                        return new SimpleStyle(ExcelStylesEnum.Cell.DOC_CONTENT);
                    }
            ).addTag("Readability").addTag("Content");

    public static final Function<ReadabilityParameters, Column> READABILITY_FLESCH = (final ReadabilityParameters readabilityParameters) ->
            new Column(
                    new ColumnHeader.Builder().header(new SimpleString("Readability (Flesch)")).width(25).
                            headerCellStyle(ExcelStylesEnum.Cell.BOLD_STYLE).
                            build(),
                    inlineElement -> {
                        // The null check on the context must precede reading its properties. A
                        // stored "67.5" is shown as "67.5/100", and a missing score still shows
                        // "/100".
                        boolean readingLevelAvailable = inlineElement.getContext() != null && inlineElement.getContext().getParagraphProperties().has(PlainLanguageAttributeNames.READABILITY_SCORE.toString());
                        String readabilityScore = (readingLevelAvailable)? inlineElement.getContext().paragraphProperties.getString(PlainLanguageAttributeNames.READABILITY_SCORE.toString()):"";
                        return new SimpleString(readabilityScore+"/100");
                    },
                    (inlineElement, value) -> {
                        boolean  readingLevelAvailable = inlineElement.getContext() != null && inlineElement.getContext().getParagraphProperties().has(PlainLanguageAttributeNames.READABILITY_SCORE.toString());
                        // For colouring, the stored score is parsed with Float.valueOf and
                        // truncated by intValue, so "67.9" is looked up as 67 under the report's
                        // readability stat type. Without a score, the empty colour code is passed
                        // straight to getCellColor.
                        String colorCode = readingLevelAvailable ? readabilityParameters.getThresholdSettings().getColorCode(readabilityParameters.getReadabilityStatType(), Float.valueOf(inlineElement.getContext().paragraphProperties
                        .getString(PlainLanguageAttributeNames.READABILITY_SCORE.toString())).intValue()) : "";
                        return new SimpleStyle(ExcelStylesEnum.getCellColor(colorCode));
                    }
            ).addTag("Readability").addTag("Flesch");

    /**
     * Shows the stored LIX_READABILITY_SCORE text with no suffix. For colouring it is truncated to
     * an int the same way as the Flesch score and looked up under the same stat type.
     */
    public static final Function<ReadabilityParameters, Column> READABILITY_LIX = (final ReadabilityParameters readabilityParameters) ->
            new Column(
                    new ColumnHeader.Builder().header(new SimpleString("Readability (LIX)")).width(25).
                            headerCellStyle(ExcelStylesEnum.Cell.BOLD_STYLE).
                            build(),
                    inlineElement -> {
                        boolean readingLevelAvailable = inlineElement.getContext() != null && inlineElement.getContext().getParagraphProperties().has(PlainLanguageAttributeNames.READABILITY_SCORE.toString());
                        String readabilityScore = (readingLevelAvailable)? inlineElement.getContext().paragraphProperties.getString(PlainLanguageAttributeNames.LIX_READABILITY_SCORE.toString()):"";
                        return new SimpleString(readabilityScore);
                    },
                    (inlineElement, value) -> {
                        boolean  readingLevelAvailable = inlineElement.getContext() != null && inlineElement.getContext().getParagraphProperties().has(PlainLanguageAttributeNames.READABILITY_SCORE.toString());
                        String colorCode = readingLevelAvailable ? readabilityParameters.getThresholdSettings().getColorCode(readabilityParameters.getReadabilityStatType(), Float.valueOf(inlineElement.getContext().paragraphProperties
                                .getString(PlainLanguageAttributeNames.LIX_READABILITY_SCORE.toString())).intValue()) : "";
                        return new SimpleStyle(ExcelStylesEnum.getCellColor(colorCode));
                    }
            ).addTag("Readability").addTag("Lix");

    public static final Function<ReadabilityParameters, Column> GRADE_LEVEL = (final ReadabilityParameters readabilityParameters) ->
            new Column(
                    new ColumnHeader.Builder().header(new SimpleString("Grade Level")).width(20).
                            headerCellStyle(ExcelStylesEnum.Cell.BOLD_STYLE).
                            build(),
                    inlineElement -> {
                        boolean readingLevelAvailable = inlineElement.getContext() != null && inlineElement.getContext().getParagraphProperties().has(PlainLanguageAttributeNames.READABILITY_SCORE.toString());
                        // Reads GRADE_LEVEL when isUseFlesch is set and LIX_GRADE_LEVEL otherwise,
                        // then parses it as a float and prints it with Java's float formatting.
                        // "8.5" gives "Grade 8.5", "8" gives "Grade 8.0", and a missing score
                        // gives "Grade 0.0".
                        String paragraphGradeLevelType = (readabilityParameters.isUseFlesch())? PlainLanguageAttributeNames.GRADE_LEVEL.toString() : PlainLanguageAttributeNames.LIX_GRADE_LEVEL.toString();
                        float gradeLevel = readingLevelAvailable ? Float.parseFloat(inlineElement.getContext().paragraphProperties.getString(paragraphGradeLevelType)) : 0f;
                        return new SimpleString("Grade " + gradeLevel);
                    },
                    (inlineElement, value) -> {
                        boolean  readingLevelAvailable = inlineElement.getContext() != null && inlineElement.getContext().getParagraphProperties().has(PlainLanguageAttributeNames.READABILITY_SCORE.toString());
                        String paragraphGradeLevelType = (readabilityParameters.isUseFlesch())? PlainLanguageAttributeNames.GRADE_LEVEL.toString() : PlainLanguageAttributeNames.LIX_GRADE_LEVEL.toString();
                        float gradeLevel = readingLevelAvailable ? Float.parseFloat(inlineElement.getContext().paragraphProperties.getString(paragraphGradeLevelType)) : 0f;
                        // Unlike the score columns, the grade goes to getColorCode untruncated and
                        // under a fixed threshold key rather than the report's stat type. Without
                        // a score the colour code is empty.
                        String gradeLevelClass = readingLevelAvailable ?
                                readabilityParameters.getThresholdSettings().getColorCode("treshold_grade_level", gradeLevel) : "";
                        return new SimpleStyle(ExcelStylesEnum.getCellColor(gradeLevelClass));
                    }
            ).addTag("Readability").addTag("Grade_level");

    /**
     * PDFs show "Page n", using the same integer parse as LOCATION. Other files show only the
     * heading name, not the full heading path.
     */
    public static final Function<ReadabilityParameters, Column> READABILITY_LOCATION = (final ReadabilityParameters readabilityParameters) ->
            new Column(
                    new ColumnHeader.Builder().header(new SimpleString(readabilityParameters.getI18n().getString("location"))).width(40).
                            headerCellStyle(ExcelStylesEnum.Cell.BOLD_STYLE).
                            build(),
                    inlineElement -> {
                        return new SimpleString(
                        FileTypeUtils.isPdfFile(inlineElement.getBaseElementContext().getDocument().getName()) ?
                        "Page " +
                                Integer.parseInt(inlineElement.getContext()
                                        .getPageNo())
                                : inlineElement.getContext().getHeadingName());
                    },
                    (inlineElement, value) -> {
                        return new SimpleStyle(ExcelStylesEnum.Cell.WRAP);
                    }
            ).addTag("Readability").addTag("Location");

    /**
     * Concatenates the issues text for every key of the paragraph's suggestions, and each block is
     * followed by a blank line. The text therefore ends with "\n\n" whenever there is at least one
     * key, and is empty when there are none. All of it uses the READ_TITLE font.
     */
    public static final Column SUGGESTIONS = new Column(
            new ColumnHeader.Builder().header(new SimpleString("Suggestions")).width(50).
                                                headerCellStyle(ExcelStylesEnum.Cell.BOLD_STYLE).
                                                build(),
            inlineElement -> {
                StringBuilder stringBuilder = new StringBuilder();
                for(String hintTerm : inlineElement.getContext().suggestions.issues.keySet()) {
                    stringBuilder.append(inlineElement.getContext().suggestions.getIssues(hintTerm)).append("\n\n");
                   }
                return new SimpleString(stringBuilder.toString(), ExcelStylesEnum.Font.READ_TITLE);
            },
            (inlineElement, value) -> {
                return new SimpleStyle(ExcelStylesEnum.Cell.WRAP);
            }
    ).addTag("Readability").addTag("Suggestions");

    /**
     * Compare columns choose their style from the row-status string returned by
     * ExcelHelper.getRowStatus, matched against RowStatus.IDENTICAL's toString. Heading columns
     * use the no-wrap modified style for changed rows. StringUtils.defaultString turns a null
     * location into empty text.
     */
    public static final Column COMPARE_OLD_HEADING = new Column(
        ColumnHeaderUtils.COMPARE_OLD_HEADING,
        (compareElement, value) -> {
            String rowStatus = ExcelHelper.getRowStatus(compareElement);
            if (rowStatus.equals(RowStatus.IDENTICAL.toString())) {
                return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_IDENTICAL_SUMMARY);
            } else {
                return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_MODIFIED_NO_WRAP);
            }
        },
        compareElement -> {
            return new SimpleString(StringUtils.defaultString(
                compareElement.getComparedParagraphInfo().getOldLocation()));
        }
    ).addTag("Heading");

    /**
     * Shows the same old-location text as COMPARE_OLD_HEADING; only the styles and the tag differ.
     */
    public static final Column COMPARE_OLD_PAGE_NO = new Column(
        ColumnHeaderUtils.COMPARE_OLD_PAGE_NO,
        (compareElement, value) -> {
            String rowStatus = ExcelHelper.getRowStatus(compareElement);
            if (rowStatus.equals(RowStatus.IDENTICAL.toString())) {
                return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_IDENTICAL);
            } else {
                return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_MODIFIED);
            }
        },
        compareElement -> {
            return new SimpleString(StringUtils.defaultString(
                compareElement.getComparedParagraphInfo().getOldLocation()));
        }
    ).addTag("Page No");

    /**
     * Old reference text, with null turned into empty text, in the plain identical or modified
     * style.
     */
    public static final Column COMPARE_OLD_REF = new Column(
        ColumnHeaderUtils.COMPARE_OLD_REF,
        (compareElement, value) -> {
            String rowStatus = ExcelHelper.getRowStatus(compareElement);
            if (rowStatus.equals(RowStatus.IDENTICAL.toString())) {
                return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_IDENTICAL);
            } else {
                return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_MODIFIED);
            }
        },
        compareElement -> {
            return new SimpleString(StringUtils.defaultString(
                compareElement.getComparedParagraphInfo().getOldRef()));
        }
    ).addTag("Ref");

    /**
     * Factory for numbered old-side content columns. Identical rows get COMPARE_IDENTICAL and all
     * others get COMPARE_MODIFIED_RED. Diffs are drawn with the fixed COMPARE_RED and COMPARE_BLUE
     * fonts.
     */
    public static final BiFunction<Integer, ExcelStylesEnum.Font, Column> COMPARE_OLD_CONTENT = (final Integer columnId, final ExcelStylesEnum.Font baseFont) ->
        new Column(
            ColumnHeaderUtils.COMPARE_OLD_CONTENT,
            (compareElement, value) -> {
                String rowStatus = ExcelHelper.getRowStatus(compareElement);
                if (rowStatus.equals(RowStatus.IDENTICAL.toString())) {
                    return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_IDENTICAL);
                } else {
                    return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_MODIFIED_RED);
                }
            },
            compareElement -> {
                // A table row takes cell columnId, so it needs more than columnId cells. Each
                // compared paragraph in that cell is highlighted from its old content, and the
                // results are joined with a blank line. This branch calls highlightCompared for
                // every paragraph, without the ifContentHasDiffs test used for other rows.
                if (compareElement instanceof CompareTableRowElement tableRowElement) {
                    CompareTableCellElement tableCellElement = tableRowElement.
                        getCompareTableCellElements().get(columnId);
                    return ExcelHelper.createCompareComplexString(
                        tableCellElement.getComparedParagraphInfos(),
                        (ComparedParagraphInfo paragraphInfo) ->
                            ExcelHelper.highlightCompared(
                                paragraphInfo.getOldContent(),
                                ExcelStylesEnum.Font.COMPARE_RED,
                                ExcelStylesEnum.Font.COMPARE_BLUE
                            ),
                        "\n\n");
                } else if (ExcelHelper.ifContentHasDiffs(compareElement.getComparedParagraphInfo().getOldContent())) {
                    return ExcelHelper.highlightCompared(
                        compareElement.getComparedParagraphInfo().getOldContent(),
                        ExcelStylesEnum.Font.COMPARE_RED,
                        ExcelStylesEnum.Font.COMPARE_BLUE);
                } else {
                    return new ComplexString().append(
                        compareElement.getComparedParagraphInfo().getOldContent().getContent(),
                        ExcelStylesEnum.Font.COMPARE_BLUE);
                }
            }
        ).addTag("Compare Content").addTag("Old Content").addTag("Multiple");


    /**
     * Version without column numbers: it behaves like the non-table branch of COMPARE_OLD_CONTENT
     * and has no table handling.
     */
    public static final Column COMPARE_SIMPLE_OLD_CONTENT = new Column(
            ColumnHeaderUtils.COMPARE_SIMPLE_OLD_CONTENT,
            (compareElement, value) -> {
                String rowStatus = ExcelHelper.getRowStatus(compareElement);
                if (rowStatus.equals(RowStatus.IDENTICAL.toString())) {
                    return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_IDENTICAL);
                } else {
                    return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_MODIFIED_RED);
                }
            },
            compareElement -> {
                if (ExcelHelper.ifContentHasDiffs(compareElement.getComparedParagraphInfo().getOldContent())) {
                    return ExcelHelper.highlightCompared(
                            compareElement.getComparedParagraphInfo().getOldContent(),
                            ExcelStylesEnum.Font.COMPARE_RED,
                            ExcelStylesEnum.Font.COMPARE_BLUE);
                } else {
                    return new ComplexString().append(
                            compareElement.getComparedParagraphInfo().getOldContent().getContent(),
                            ExcelStylesEnum.Font.COMPARE_BLUE);
                }
            }
    ).addTag("Compare Content").addTag("Old Content");

    /**
     * New-side twin of COMPARE_SIMPLE_OLD_CONTENT, diffing the new content with the same fonts and
     * styles.
     */
    public static final Column COMPARE_SIMPLE_NEW_CONTENT = new Column(
        ColumnHeaderUtils.COMPARE_SIMPLE_NEW_CONTENT,
        (compareElement, value) -> {
            String rowStatus = ExcelHelper.getRowStatus(compareElement);
            if (rowStatus.equals(RowStatus.IDENTICAL.toString())) {
                return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_IDENTICAL);
            } else {
                return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_MODIFIED_RED);
            }
        },
        compareElement -> {
            if (ExcelHelper.ifContentHasDiffs(compareElement.getComparedParagraphInfo().getNewContent())) {
                return ExcelHelper.highlightCompared(
                    compareElement.getComparedParagraphInfo().getNewContent(),
                    ExcelStylesEnum.Font.COMPARE_RED,
                    ExcelStylesEnum.Font.COMPARE_BLUE);
            } else {
                return new ComplexString().append(
                    compareElement.getComparedParagraphInfo().getNewContent().getContent(),
                    ExcelStylesEnum.Font.COMPARE_BLUE);
            }
        }
    ).addTag("Compare Content").addTag("New Content");

    /**
     * Ordinary rows print their status enum through toString. Table rows hand all of their cells
     * to ExcelHelper.getTableStatus, which returns the content for the whole row.
     */
    public static final Column COMPARE_STATUS = new Column(
        ColumnHeaderUtils.COMPARE_STATUS,
        (compareElement, value) -> {
            String rowStatus = ExcelHelper.getRowStatus(compareElement);
            if (rowStatus.equals(RowStatus.IDENTICAL.toString())) {
                return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_IDENTICAL);
            } else {
                return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_MODIFIED_RED);
            }
        },
        compareElement -> {
            if (compareElement instanceof CompareTableRowElement tableRowElement) {
                List<CompareTableCellElement> tableCellElements = tableRowElement.getCompareTableCellElements();
                return ExcelHelper.getTableStatus(tableCellElements);
            } else {
                return new SimpleString(compareElement.getComparedParagraphInfo().getStatus().toString());
            }
        }
    ).addTag("Compare Status");

    /**
     * New-side heading: the new location, with null turned into empty text, styled like
     * COMPARE_OLD_HEADING.
     */
    public static final Column COMPARE_NEW_HEADING = new Column(
        ColumnHeaderUtils.COMPARE_NEW_HEADING,
        (compareElement, value) -> {
            String rowStatus = ExcelHelper.getRowStatus(compareElement);
            if (rowStatus.equals(RowStatus.IDENTICAL.toString())) {
                return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_IDENTICAL_SUMMARY);
            } else {
                return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_MODIFIED_NO_WRAP);
            }
        },
        compareElement -> {
            return new SimpleString(StringUtils.defaultString(
                compareElement.getComparedParagraphInfo().getNewLocation()));
        }
    ).addTag("Heading");


    /**
     * Shows the same new-location text as COMPARE_NEW_HEADING, with the plain identical or
     * modified style.
     */
    public static final Column COMPARE_NEW_PAGE_NO = new Column(
        ColumnHeaderUtils.COMPARE_NEW_PAGE_NO,
        (compareElement, value) -> {
            String rowStatus = ExcelHelper.getRowStatus(compareElement);
            if (rowStatus.equals(RowStatus.IDENTICAL.toString())) {
                return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_IDENTICAL);
            } else {
                return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_MODIFIED);
            }
        },
        compareElement -> {
            return new SimpleString(StringUtils.defaultString(
                compareElement.getComparedParagraphInfo().getNewLocation()));
        }
    ).addTag("Page no");

    /**
     * New reference text, with null turned into empty text.
     */
    public static final Column COMPARE_NEW_REF = new Column(
        ColumnHeaderUtils.COMPARE_NEW_REF,
        (compareElement, value) -> {
            String rowStatus = ExcelHelper.getRowStatus(compareElement);
            if (rowStatus.equals(RowStatus.IDENTICAL.toString())) {
                return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_IDENTICAL);
            } else {
                return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_MODIFIED);
            }
        },
        compareElement -> {
            return new SimpleString(StringUtils.defaultString(
                compareElement.getComparedParagraphInfo().getNewRef()));
        }
    ).addTag("Ref");

    /**
     * New-side twin of COMPARE_OLD_CONTENT. It follows the same table-cell rule, join, diff test
     * and styles, applied to getNewContent.
     */
    public static final BiFunction<Integer, ExcelStylesEnum.Font, Column> COMPARE_NEW_CONTENT = (final Integer columnId, final ExcelStylesEnum.Font font) ->
        new Column(
            ColumnHeaderUtils.COMPARE_NEW_CONTENT,
            (compareElement, value) -> {
                String rowStatus = ExcelHelper.getRowStatus(compareElement);
                if (rowStatus.equals(RowStatus.IDENTICAL.toString())) {
                    return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_IDENTICAL);
                } else {
                    return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_MODIFIED_RED);
                }
            },
            compareElement -> {
                if (compareElement instanceof CompareTableRowElement tableRowElement) {
                    CompareTableCellElement tableCellElement = tableRowElement.
                        getCompareTableCellElements().get(columnId);
                    return ExcelHelper.createCompareComplexString(
                        tableCellElement.getComparedParagraphInfos(),
                        (ComparedParagraphInfo paragraphInfo) ->
                            ExcelHelper.highlightCompared(
                                paragraphInfo.getNewContent(),
                                ExcelStylesEnum.Font.COMPARE_RED,
                                ExcelStylesEnum.Font.COMPARE_BLUE),
                        "\n\n");
                } else {
                    if (ExcelHelper.ifContentHasDiffs(compareElement.getComparedParagraphInfo().getNewContent())) {
                        return ExcelHelper.highlightCompared(
                            compareElement.getComparedParagraphInfo().getNewContent(),
                            ExcelStylesEnum.Font.COMPARE_RED,
                            ExcelStylesEnum.Font.COMPARE_BLUE);
                    } else {
                        return new ComplexString().append(
                            compareElement.getComparedParagraphInfo().getNewContent().getContent(),
                            ExcelStylesEnum.Font.COMPARE_BLUE);
                    }
                }
            }
        ).addTag("Compare Content").addTag("New Content").addTag("Multiple");

    /**
     * Empty compare cell in the default compare style, tagged like SUMMARY_TITLE.
     */
    public static final Column BLANK = new Column(
        ColumnHeaderUtils.BLANK,
        (compareElement, value) -> {
            return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_DEFAULT_STYLE);
        },
        compareElement -> {
            return new SimpleString("");
        }
    ).addTag("Summary Title");

    /**
     * Summary columns read a ComparedSummary rather than paragraph info. A status equal to the
     * IDENTICAL exclusion text, ignoring case, selects the identical-summary style, and any other
     * status selects the default compare style. The six SUMMARY_ columns all share this style
     * rule.
     */
    public static final Column SUMMARY_TITLE = new Column(
        ColumnHeaderUtils.SUMMARY_TITLE,
        (compareElement, value) -> {
            if (compareElement.getComparedSummary().getStatus().equalsIgnoreCase(CompareReport.ExclusionType.IDENTICAL.getText())) {
                return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_IDENTICAL_SUMMARY);
            } else {
                return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_DEFAULT_STYLE);
            }
        } ,
        compareElement -> {
            return new SimpleString(compareElement.getComparedSummary().getSheetsComparedTitle());
        }
    ).addTag("Summary Title");

    public static final Column SUMMARY_OLD_CONTENT = new Column(
        ColumnHeaderUtils.SUMMARY_OLD_CONTENT,
        (compareElement, value) -> {
            if (compareElement.getComparedSummary().getStatus().equalsIgnoreCase(CompareReport.ExclusionType.IDENTICAL.getText())) {
                return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_IDENTICAL_SUMMARY);
            } else {
                return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_DEFAULT_STYLE);
            }
        },
        compareElement -> {
            // Old sheet name from the summary, shown as plain text.
            return new SimpleString(compareElement.getComparedSummary().getOldSheet());
        }
    ).addTag("Summary Old Content");
    public static final Column SUMMARY_VERSUS = new Column(
        ColumnHeaderUtils.SUMMARY_VERSUS,
        (compareElement, value) -> {
            if (compareElement.getComparedSummary().getStatus().equalsIgnoreCase(CompareReport.ExclusionType.IDENTICAL.getText())) {
                return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_IDENTICAL_SUMMARY);
            } else {
                return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_DEFAULT_STYLE);
            }
        },
        compareElement -> {
            // Fixed separator text "vs" between the old and new sheet names.
            return new SimpleString("vs");
        }
    ).addTag("Summary Versus");
    public static final Column SUMMARY_NEW_CONTENT = new Column(
        ColumnHeaderUtils.SUMMARY_NEW_CONTENT,
        (compareElement, value) -> {
            if (compareElement.getComparedSummary().getStatus().equalsIgnoreCase(CompareReport.ExclusionType.IDENTICAL.getText())) {
                return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_IDENTICAL_SUMMARY);
            } else {
                return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_DEFAULT_STYLE);
            }
        },
        compareElement -> {
            // New sheet name from the summary, shown as plain text.
            return new SimpleString(compareElement.getComparedSummary().getNewSheet());
        }
    ).addTag("Summary New Content");
    public static final Column SUMMARY_RESULTS = new Column(
        ColumnHeaderUtils.SUMMARY_RESULTS,
        (compareElement, value) -> {
            if (compareElement.getComparedSummary().getStatus().equalsIgnoreCase(CompareReport.ExclusionType.IDENTICAL.getText())) {
                return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_IDENTICAL_SUMMARY);
            } else {
                return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_DEFAULT_STYLE);
            }
        },
        compareElement -> {
            // An identical status, matched ignoring case, or the literal "No content in sheets" is
            // shown plain. The five sheet-level exclusion texts, covering deletion, addition and
            // the three unknown kinds, are shown whole in red. These five comparisons are exact,
            // so a status that differs from one of them only in case falls through to the split
            // branch.
            if (compareElement.getComparedSummary().getStatus().equalsIgnoreCase(CompareReport.ExclusionType.IDENTICAL.getText()) || compareElement.getComparedSummary().getStatus().equals("No content in sheets")) {
                return new SimpleString(compareElement.getComparedSummary().getStatus());
            }
            else if (compareElement.getComparedSummary().getStatus().equals(CompareReport.ExclusionType.SHEET_DELETION.getText()) ||
                compareElement.getComparedSummary().getStatus().equals(CompareReport.ExclusionType.SHEET_ADDITION.getText()) ||
                compareElement.getComparedSummary().getStatus().equals(CompareReport.ExclusionType.UNKNOWN.getText()) ||
                compareElement.getComparedSummary().getStatus().equals(CompareReport.ExclusionType.UNKNOWN_ADDED.getText()) ||
                compareElement.getComparedSummary().getStatus().equals(CompareReport.ExclusionType.UNKNOWN_REMOVED.getText()))
            {
                return new ComplexString().append(compareElement.getComparedSummary().getStatus(), ExcelStylesEnum.Font.COMPARE_RED);
            }
            else {
                // The fallback splits the status at the first space into at most two parts. "4
                // cells changed" gives a red "4", then " ", then "cells changed" in the default
                // font. A status without a space has no second part, so index 1 throws
                // ArrayIndexOutOfBoundsException.
                return new ComplexString().append(compareElement.getComparedSummary().getStatus().split(" ", 2)[0], ExcelStylesEnum.Font.COMPARE_RED).append(" ").append(compareElement.getComparedSummary().getStatus().split(" ", 2)[1]);
            }
        }
    ).addTag("Summary Result");
    public static final Column SUMMARY_LINK = new Column(
        ColumnHeaderUtils.SUMMARY_LINK,
        (compareElement, value) -> {
            if (compareElement.getComparedSummary().getStatus().equalsIgnoreCase(CompareReport.ExclusionType.IDENTICAL.getText())) {
                return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_IDENTICAL_SUMMARY);
            } else {
                return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_DEFAULT_STYLE);
            }
        },
        compareElement -> {
            // A null sheet location gives an empty cell. Otherwise the cell is a "Go" segment in
            // the compare link font and blue ARGB colour, with the sheet location passed along.
            if (compareElement.getComparedSummary().getSheetLocation() == null) {
                return new SimpleString("");
            } else {
                return new ComplexString().append("Go", ExcelStylesEnum.Font.COMPARE_LINK, ExcelColor.blue.getARGBHex(), compareElement.getComparedSummary().getSheetLocation());
            }
        }
    ).addTag("Summary Link");

    public static final Column COMPARE_OLD_EXCEL_REF = new Column(
        ColumnHeaderUtils.COMPARE_OLD_REF,
        (compareElement, value) -> {

            // The EXCEL compare columns test the status enum directly with
            // equals(RowStatus.IDENTICAL) rather than the row-status string, and turn a null ref
            // into empty text with an explicit check.
            if (compareElement.getComparedParagraphInfo().getStatus().equals(RowStatus.IDENTICAL)) {
                return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_IDENTICAL);
            } else {
                return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_MODIFIED);
            }
        },
        compareElement -> {
            return new SimpleString(compareElement.getComparedParagraphInfo().getOldRef() == null ? "" : compareElement.getComparedParagraphInfo().getOldRef());
        }
    ).addTag("Ref");

    /**
     * Old content without diffs is written in COMPARE_IDENTICAL_TEXT rather than COMPARE_BLUE. A
     * null content string is first turned into empty text.
     */
    public static final Column COMPARE_OLD_EXCEL_CONTENT = new Column(
        ColumnHeaderUtils.COMPARE_OLD_EXCEL_CONTENT,
        (compareElement, value) -> {

            if (compareElement.getComparedParagraphInfo().getStatus().equals(RowStatus.IDENTICAL)) {
                return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_IDENTICAL);
            } else {
                return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_MODIFIED_RED);
            }
        },
        compareElement -> {
            if (ExcelHelper.ifContentHasDiffs(compareElement.getComparedParagraphInfo().getOldContent())) {
                return ExcelHelper.highlightCompared(
                        compareElement.getComparedParagraphInfo().getOldContent(),
                        ExcelStylesEnum.Font.COMPARE_RED,
                        ExcelStylesEnum.Font.COMPARE_BLUE);
            } else {
                return new ComplexString().append(
                        compareElement.getComparedParagraphInfo().getOldContent().getContent() == null ? "" : compareElement.getComparedParagraphInfo().getOldContent().getContent(),
                        ExcelStylesEnum.Font.COMPARE_IDENTICAL_TEXT);
            }
        }
    ).addTag("Old Content");

    /**
     * Uses the same header as COMPARE_STATUS but always prints the paragraph's own status, with no
     * table-row branch.
     */
    public static final Column COMPARE_EXCEL_STATUS = new Column(
        ColumnHeaderUtils.COMPARE_STATUS,
        (compareElement, value) -> {

            if (compareElement.getComparedParagraphInfo().getStatus().equals(RowStatus.IDENTICAL)) {
                return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_IDENTICAL);
            } else {
                return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_MODIFIED_RED);
            }
        },
        compareElement -> {
            return new SimpleString(compareElement.getComparedParagraphInfo().getStatus().toString());
        }
    ).addTag("Compare Status");

    /**
     * New-side reference for spreadsheet comparisons, with the enum status test and explicit
     * null-to-empty mapping of COMPARE_OLD_EXCEL_REF.
     */
    public static final Column COMPARE_NEW_EXCEL_REF = new Column(
        ColumnHeaderUtils.COMPARE_NEW_REF,
        (compareElement, value) -> {

            if (compareElement.getComparedParagraphInfo().getStatus().equals(RowStatus.IDENTICAL)) {
                return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_IDENTICAL);
            } else {
                return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_MODIFIED);
            }
        },
        compareElement -> {
            return new SimpleString(compareElement.getComparedParagraphInfo().getNewRef() == null ? "" : compareElement.getComparedParagraphInfo().getNewRef());
        }
    ).addTag("Ref");

    /**
     * New-side twin of COMPARE_OLD_EXCEL_CONTENT: diff highlighting when differences exist,
     * otherwise the new text, or empty text for null, in COMPARE_IDENTICAL_TEXT.
     */
    public static final Column COMPARE_NEW_EXCEL_CONTENT = new Column(
        ColumnHeaderUtils.COMPARE_NEW_EXCEL_CONTENT,
        (compareElement, value) -> {

            if (compareElement.getComparedParagraphInfo().getStatus().equals(RowStatus.IDENTICAL)) {
                return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_IDENTICAL);
            } else {
                return new SimpleStyle(ExcelStylesEnum.Cell.COMPARE_MODIFIED_RED);
            }
        },
        compareElement -> {
            if (ExcelHelper.ifContentHasDiffs(compareElement.getComparedParagraphInfo().getNewContent())) {
                return ExcelHelper.highlightCompared(
                        compareElement.getComparedParagraphInfo().getNewContent(),
                        ExcelStylesEnum.Font.COMPARE_RED,
                        ExcelStylesEnum.Font.COMPARE_BLUE);
            } else {
                return new ComplexString().append(
                        compareElement.getComparedParagraphInfo().getNewContent().getContent() == null ? "" : compareElement.getComparedParagraphInfo().getNewContent().getContent(),
                        ExcelStylesEnum.Font.COMPARE_IDENTICAL_TEXT);
            }
        }
    ).addTag("New Content");

    /**
     * Blocks instantiation; the class is used only through its static members.
     */
    private ColumnUtils() {}

}
