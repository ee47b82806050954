/*
 * Builds docx4j paragraphs and adjusts table layout for the acronym report. Every public createP
 * overload goes through the private createP. That method makes a paragraph holding one run with
 * one text node and empty paragraph and run properties, then applies an optional Consumer<P> that
 * edits that run. The toBold, withStyle and withColor consumers find the run through findChild, so
 * they only work while the paragraph has exactly one run. The acronym variant instead discards
 * that run and rebuilds the paragraph from slices of the acronym's sentence, while
 * changeEachColumnWidth validates width fractions and then rewrites both the grid and every cell.
 */
package com.calvitra.docx.impl;

import com.calvitra.acronym.entity.Acronym;
import com.calvitra.acronym.entity.Definition;
import com.calvitra.docx.exception.ChildNotFoundException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.docx4j.jaxb.Context;
import org.docx4j.wml.ArrayListWml;
import org.docx4j.wml.BooleanDefaultTrue;
import org.docx4j.wml.CTShd;
import org.docx4j.wml.Color;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.P;
import org.docx4j.wml.PPr;
import org.docx4j.wml.RPr;
import org.docx4j.wml.RStyle;
import org.docx4j.wml.Tbl;
import org.docx4j.wml.TblGridCol;
import org.docx4j.wml.TblWidth;
import org.docx4j.wml.Tc;
import org.docx4j.wml.TcPr;
import org.docx4j.wml.Text;
import org.docx4j.wml.Tr;

/**
 * Utility class for building docx4j paragraphs and tweaking tables.
 */
@SuppressWarnings("unchecked")
public final class AcronymDocUtils {

    private AcronymDocUtils() {
        // Intentionally blank
    }

    /**
     * Replaces the cell's whole TcPr with a new one holding only the shading, so any width or
     * other cell property set earlier is lost; calling this after changeEachColumnWidth drops the
     * width it wrote to that cell.
     */
    public static void fillCellWithColor(final Tc tc, final String hexFillColor) {

        final CTShd shd = new CTShd();
        shd.setFill(hexFillColor);

        final TcPr tcProperty = new TcPr();
        tcProperty.setShd(shd);

        tc.setTcPr(tcProperty);
    }

    public static P createP(final String pContent) {
        return createP(pContent, (Consumer<P>) null);
    }

    /**
     * Color is applied first, then bold; both edit the same single run.
     */
    public static P createP(final String pContent, final String hexTextColor, final Boolean isBold) {
        return createP(pContent,
                withColor(hexTextColor).andThen(toBold(isBold))
        );
    }

    public static P createP(final String pContent, final Boolean isBold) {
        return createP(pContent,
                toBold(isBold)
        );
    }

    public static P createP(final String pContent, final String styleId) {
        return createP(pContent,
                withStyle(styleId)
        );
    }

    /**
     * The text in pContent does not survive here: the consumer clears the paragraph and rebuilds
     * it from the acronym's sentence.
     */
    public static P createP(final String pContent, final Acronym acronym, final String hexNewColor,
                            final Boolean isBold) {

        return createP(pContent,
                withColorAndBoldForAcronymAndDefinition(acronym, hexNewColor, isBold)
        );
    }

    /**
     * The empty PPr and RPr are created before the consumer runs because the formatting consumers
     * call run.getRPr() directly and would otherwise get null; a null consumer leaves a plain
     * unformatted paragraph.
     */
    private static P createP(final String pContent, final java.util.function.Consumer<P> consumer) {
        ObjectFactory factory = Context.getWmlObjectFactory();

        P paragraph = factory.createP();
        org.docx4j.wml.R run = factory.createR();
        Text t = factory.createText();

        t.setValue(pContent);
        run.getContent().add(t);
        paragraph.getContent().add(run);

        paragraph.setPPr(new PPr());
        run.setRPr(new RPr());

        if (Objects.nonNull(consumer)) {
            consumer.accept(paragraph);
        }

        return paragraph;
    }

    public static Consumer<P> toBold(final Boolean isBold) {

        // A false value is still written as an explicit bold element set to false, not left out.
        return paragraph -> {
            final BooleanDefaultTrue bool = new BooleanDefaultTrue();
            bool.setVal(isBold);

            org.docx4j.wml.R run = findChild(paragraph.getContent(), org.docx4j.wml.R.class);
            run.getRPr()
                    .setB(bool);
        };
    }

    public static Consumer<P> withStyle(final String styleId) {

        // Sets a run-level style reference by id, replacing any RStyle already on the run.
        return paragraph -> {
            final ObjectFactory factory = Context.getWmlObjectFactory();

            org.docx4j.wml.R run = findChild(paragraph.getContent(), org.docx4j.wml.R.class);

            RStyle rStyle = factory.createRStyle();
            rStyle.setVal(styleId);

            run.getRPr()
                    .setRStyle(rStyle);
        };
    }

    public static Consumer<P> withColor(final String hexColor) {

        return paragraph -> {
            final Color color = new Color();
            color.setVal(hexColor);

            org.docx4j.wml.R run = findChild(paragraph.getContent(), org.docx4j.wml.R.class);
            run.getRPr()
                    .setColor(color);
        };
    }

    /**
     * Splits acronym.getSentence() into up to five runs so the acronym and, when present, its
     * definition get the color and bold flag while the text around them is explicitly not bold.
     * getSentenceEnd() is treated as the index of the definition's last character, hence the +1.
     * Example: for "The World Health Organization (WHO) said" with the definition at 4..28 and the
     * acronym at 31, the else branch yields "The ", the definition content, " (", "WHO" and ")
     * said".
     */
    private static Consumer<P> withColorAndBoldForAcronymAndDefinition(final Acronym acronym,
                                                                       final String hexColor, final boolean isBold) {

        return paragraph -> {

            final Color color = new Color();
            color.setVal(hexColor);

            final BooleanDefaultTrue bool = new BooleanDefaultTrue();
            bool.setVal(isBold);

            final BooleanDefaultTrue boolFalse = new BooleanDefaultTrue();
            boolFalse.setVal(false);

            List<org.docx4j.wml.R> rList = new ArrayListWml<>(paragraph);
            Definition definition = acronym.getDefinition();

            if (definition != null && definition.getWords() != null) {

                // The definition counts as following the acronym when it starts at or past the
                // acronym's end; an acronym at 4 with length 3 puts that boundary at 7.
                if (definition.getSentenceStart() >= (acronym.getSentenceStart() + acronym.getAcronym().length())) {

                    rList.add(getRunWithColorAndBold(acronym.getSentence().substring(0, acronym.getSentenceStart()),
                            null, boolFalse));

                    rList.add(getRunWithColorAndBold(acronym.getAcronym(), color, bool));

                    rList.add(getRunWithColorAndBold(
                            acronym.getSentence().substring(
                                    acronym.getSentenceStart() + acronym.getAcronym().length(),
                                    definition.getSentenceStart()),
                            null, boolFalse)
                    );

                    // The highlighted definition run uses definition.getContent(), not a slice of
                    // the sentence.
                    rList.add(getRunWithColorAndBold(definition.getContent(), color, bool));

                    rList.add(getRunWithColorAndBold(
                            acronym.getSentence().substring(definition.getSentenceEnd() + 1), null, boolFalse
                    ));

                } else {
                    rList.add(getRunWithColorAndBold(
                            acronym.getSentence().substring(0, definition.getSentenceStart()), null, boolFalse
                    ));
                    rList.add(getRunWithColorAndBold(definition.getContent(), color, bool));

                    rList.add(getRunWithColorAndBold(
                            acronym.getSentence().substring(definition.getSentenceEnd() + 1,
                                    acronym.getSentenceStart()),
                            null, boolFalse
                    ));

                    rList.add(getRunWithColorAndBold(acronym.getAcronym(), color, bool));
                    rList.add(getRunWithColorAndBold(
                            acronym.getSentence().substring(acronym.getSentenceStart() + acronym.getAcronym().length()),
                            null, boolFalse
                    ));

                }
            } else {
                // With no definition or no words, only the acronym itself is highlighted.
                rList.add(getRunWithColorAndBold(acronym.getSentence().substring(0, acronym.getSentenceStart()), null,
                        boolFalse));
                rList.add(getRunWithColorAndBold(acronym.getAcronym(), color, bool));
                rList.add(getRunWithColorAndBold(
                        acronym.getSentence().substring(acronym.getSentenceStart() + acronym.getAcronym().length()),
                        null, boolFalse));
            }

            // Clearing drops the run created from pContent, so only the rebuilt sentence remains.
            paragraph.getContent().clear();
            paragraph.getContent().addAll(rList);
        };
    }

    private static org.docx4j.wml.R getRunWithColorAndBold(final String text, final Color color,
                                                           final BooleanDefaultTrue isBold) {
        final Text newText = new Text();
        newText.setValue(text);
        // Preserving space keeps the leading and trailing blanks of each sentence slice, which XML
        // whitespace handling would otherwise trim.
        newText.setSpace("preserve");
        final org.docx4j.wml.R newRun = new org.docx4j.wml.R();
        newRun.getContent().add(newText);
        newRun.setRPr(new RPr());
        // The Color and BooleanDefaultTrue objects passed in are set on every run built in one
        // call, so all those runs share them.
        newRun.getRPr().setB(isBold);
        if (color != null) {
            newRun.getRPr().setColor(color);
        }
        return newRun;
    }

    /**
     * The arguments are fractions of the table, one per grid column, whose sum times 100 must come
     * to exactly 100 after truncation: {0.25, 0.75} passes, {25.0, 75.0} fails. An empty list
     * fails on the empty reduce, a count unlike the grid column count fails the second check, and
     * the table width is the sum of the current grid widths.
     */
    public static void changeEachColumnWidth(final Tbl tbl, final Double... columnWidthPercentages) {
        Objects.requireNonNull(tbl);

        final Integer columnNumber = tbl.getTblGrid().getGridCol().size();
        final Integer columnsArgsLength = columnWidthPercentages.length;
        // intValue truncates, so a sum such as 1.009 gives 100 and is accepted.
        final Integer columnTotalPercentage = Arrays.stream(columnWidthPercentages)
                .map(BigDecimal::valueOf)
                .reduce(BigDecimal::add)
                .orElseThrow(IllegalArgumentException::new)
                .multiply(BigDecimal.valueOf(100))
                .intValue();

        if (!columnTotalPercentage.equals(100)) {
            throw new IllegalArgumentException("Each width has to sum up 100%");
        }

        if (!columnsArgsLength.equals(columnNumber)) {
            throw new IllegalArgumentException("No valid arguments");
        }

        final BigInteger tableWidth = tbl.getTblGrid()
                .getGridCol().stream()
                .map(TblGridCol::getW)
                .reduce(BigInteger::add)
                .orElseThrow(IllegalArgumentException::new);

        changeColumnWidth(tbl, columnNumber, tableWidth, columnWidthPercentages);
    }

    /**
     * Each new width is tableWidth times the fraction, truncated toward zero: a 9000-wide grid
     * with 0.25 gives 2250. One TblWidth object per column is then set on every cell of that
     * column.
     */
    private static void changeColumnWidth(final Tbl tbl, final Integer columnNumber, final BigInteger tableWidth,
                                          final Double[] columnWidthPercentages) {

        List<TblWidth> tblWidths = new ArrayList<>();

        IntStream.range(0, columnNumber)
                .forEach(index -> {

                    Double colPercentage = columnWidthPercentages[index];
                    BigInteger newWidth = BigDecimal.valueOf(tableWidth.doubleValue()
                            * colPercentage.doubleValue()).toBigInteger();

                    final TblGridCol gridCol = tbl.getTblGrid().getGridCol().get(index);
                    gridCol.setW(newWidth);

                    TblWidth tcW = buildTblWidth(newWidth);
                    tblWidths.add(tcW);
                });

        // Every table content element is cast to Tr and the first columnNumber children of each
        // row to Tc, and each cell must already have a TcPr, so the table must hold only rows of
        // that shape.
        tbl.getContent().stream()
                .map(Tr.class::cast)
                .forEach(tr -> IntStream.range(0, columnNumber)
                        .forEach(index -> {

                            TblWidth tcW = tblWidths.get(index);

                            final Tc tc = (Tc) tr.getContent().get(index);
                            tc.getTcPr().setTcW(tcW);
                        }));
    }

    private static TblWidth buildTblWidth(final BigInteger newWidth) {
        TblWidth tcW = new TblWidth();
        tcW.setW(newWidth);
        // dxa is twentieths of a point, the unit of the grid column widths too.
        tcW.setType("dxa");
        return tcW;
    }

    /**
     * Returns the single element of the given class, throwing ChildNotFoundException when there
     * are none or several. A Supplier rebuilds the stream because a stream can be consumed only
     * once, and counting and finding the first each need one.
     */
    protected static <T, R> T findChild(final Collection<R> content, final Class<T> clazz) {

        Supplier<Stream<T>> streamSupplier = () -> content.stream()
                .filter(clazz::isInstance)
                .map(clazz::cast);

        final Long occurences = streamSupplier.get().count();
        final Optional<T> element = streamSupplier.get().findFirst();

        if (element.isPresent() && occurences.longValue() == 1) {
            return element.get();
        }

        if (occurences > 0) {
            throw new ChildNotFoundException(String.format("More than one child for %s", clazz.getName()));
        }

        throw new ChildNotFoundException(String.format("Element of class %s not found", clazz.getName()));
    }

}
