/*
 * Turns an extractor's report acronyms into one or more Word tables by cutting the list into
 * chunks of config.splitAt() entries and building a separate docx4j table per chunk. Each table
 * gets a header row of configured titles, then one row per acronym whose cells are produced by a
 * column-indexed map of paragraph builders. The acronym's flags are reduced to a status and colour
 * that tint most cells. Column width ratios are applied last. Header repetition and whether rows
 * may break across pages come from the TableConfig held by the instance.
 */
package com.calvitra.docx.impl;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.calvitra.acronym.AcronymExtractor;
import com.calvitra.acronym.entity.Acronym;
import com.calvitra.docx.AcronymWordTable;
import com.calvitra.docx.TableConfig;

import jakarta.xml.bind.JAXBElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiFunction;
import java.util.stream.IntStream;

import org.apache.poi.hssf.util.HSSFColor;
import org.docx4j.model.table.TblFactory;
import org.docx4j.wml.BooleanDefaultTrue;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.P;
import org.docx4j.wml.Tbl;
import org.docx4j.wml.Tc;
import org.docx4j.wml.Tr;
import org.docx4j.wml.TrPr;

public class SplitDetailedAcronymWordTable implements AcronymWordTable<AcronymExtractor, List<Tbl>> {

  private final TableConfig config;

  public SplitDetailedAcronymWordTable(TableConfig config) {
    this.config = config;
  }

  @Override
  public List<Tbl> fill(Integer writableWidthTwips, AcronymExtractor dataProvider) {
    List<Tbl> tables = new ArrayList<>();
    List<String> tableTitles = config.getTitles();
    List<Acronym> acronyms = dataProvider.getAcronymsForReport();
    // Guava partitions into consecutive views of at most splitAt() items, so 25 acronyms with
    // splitAt 10 give 10, 10 and 5, hence three tables; an empty list gives no tables, and Guava
    // rejects a non-positive size.
    List<List<Acronym>> partitionedAcronyms = Lists.partition(acronyms, config.splitAt());

    partitionedAcronyms
        .forEach(
            acronymSublist -> {
              // Rows are the chunk size plus one header row. The even starting width uses integer
              // division, e.g. 9000 twips over 6 titles gives 1500 per column, and it is then
              // replaced by the ratios below.
              Tbl tbl =
                  TblFactory.createTable(
                      acronymSublist.size() + 1,
                      tableTitles.size(),
                      writableWidthTwips / (tableTitles.size()));

              fillWithTitles(tbl, tableTitles, config);
              fillWithData(tbl, acronymSublist, dataProvider);
              // The six ratios sum to 1.0, one for each column index 0 to 5 in cellFunctionsMap.
              AcronymDocUtils.changeEachColumnWidth(tbl, 0.1, 0.18, 0.12, 0.1, 0.46, 0.04);
              tables.add(tbl);
            });

    return tables;
  }

  private void fillWithTitles(Tbl table, List<String> colTitles, TableConfig config) {
    // TblFactory already filled each cell with a paragraph, so the content is cleared before the
    // title is added to leave just one paragraph.
    Tr headerRow = (Tr) table.getContent().get(0);

    IntStream.range(0, colTitles.size())
        .forEach(
            index -> {
              String title = colTitles.get(index);
              Tc tc = (Tc) headerRow.getContent().get(index);
              tc.getContent().clear();
              tc.getContent().add(AcronymDocUtils.createP(title, config.getTitleColor(), true));
              AcronymDocUtils.fillCellWithColor(tc, config.getTitleBackgroundColor());
            });
    checkCanRepeat(headerRow, config.canRepeat());
  }

  private void fillWithData(Tbl table, List<Acronym> acronymSublist, AcronymExtractor dataProvider) {
    Map<Integer, BiFunction<Acronym, AcronymStatusStyle, P>> cellFunctions =
        cellFunctionsMap(dataProvider);
    // Starts at 1 so the first acronym lands in row 1, below the header; a holder is used because
    // the lambda cannot reassign a local.
    AtomicInteger counter = new AtomicInteger(1);
    acronymSublist.forEach(
        acronym -> {
          Tr tr = (Tr) table.getContent().get(counter.get());
          // Cell count equals the number of titles, so every index up to it needs an entry in
          // cellFunctions or apply would hit a null builder.
          Integer cellsNumber = tr.getContent().size();

          IntStream.range(0, cellsNumber)
              .forEach(
                  (index) -> {
                    Tc cell = (Tc) tr.getContent().get(index);
                    AcronymStatusStyle style = acronymState(acronym);
                    BiFunction<Acronym, AcronymStatusStyle, P> cellFunction =
                        cellFunctions.get(index);

                    P p = cellFunction.apply(acronym, style);
                    cell.getContent().clear();
                    cell.getContent().add(p);
                  });
          // Applied to data rows only; the header row is handled by checkCanRepeat.
          checkCanSplit(tr, config.canSplit());
          counter.getAndIncrement();
        });
  }

  /**
   * Later checks overwrite earlier ones, giving precedence CONFLICTED over REPEATED over
   * NOT_BEFORE over OK or UNDEFINED. For example, a defined acronym with repeated definitions ends
   * as REPEATED in brown, or as CONFLICTED in red if it also has multiple definitions.
   */
  private AcronymStatusStyle acronymState(Acronym acronym) {
    AcronymStatusStyle st;
    if (acronym.isDefined()) {
      st = new AcronymStatusStyle(AcronymStates.OK, HSSFColor.HSSFColorPredefined.BLACK.getColor());
    } else {
      st =
          new AcronymStatusStyle(
              AcronymStates.UNDEFINED, HSSFColor.HSSFColorPredefined.RED.getColor());
    }
    // A non-null definedAfterUse counts only without repeated definitions. The repeated case is
    // reported as REPEATED just below instead.
    if (acronym.isUsedBeforeDefinition()
        || (acronym.getDefinedAfterUse() != null && !acronym.hasRepeatedDefinitions())) {
      st =
          new AcronymStatusStyle(
              AcronymStates.NOT_BEFORE, HSSFColor.HSSFColorPredefined.BROWN.getColor());
    }
    if (acronym.hasRepeatedDefinitions()) {
      st =
          new AcronymStatusStyle(
              AcronymStates.REPEATED, HSSFColor.HSSFColorPredefined.BROWN.getColor());
    }
    if (acronym.hasMultipleDefinitions()) {
      st =
          new AcronymStatusStyle(
              AcronymStates.CONFLICTED, HSSFColor.HSSFColorPredefined.RED.getColor());
    }
    return st;
  }

  private Map<Integer, BiFunction<Acronym, AcronymStatusStyle, P>> cellFunctionsMap(
      AcronymExtractor dataProvider) {
    // Keys are column positions. Column 1 shows "-" when there is no definition. Column 5 asks the
    // extractor for a usage count by acronym text. Column 4 passes whether the status is OK into
    // createP.
    return ImmutableMap.<Integer, BiFunction<Acronym, AcronymStatusStyle, P>>builder()
        .put(
            0,
            (acronym, style) ->
                AcronymDocUtils.createP(acronym.getAcronym(), style.getHexColor(), true))
        .put(
            1,
            (acronym, style) ->
                AcronymDocUtils.createP(
                    acronym.getDefinition() != null ? acronym.getDefinition().getContent() : "-",
                    style.getHexColor(),
                    false))
        .put(
            2,
            (acronym, style) ->
                AcronymDocUtils.createP(style.getStatus(), style.getHexColor(), false))
        .put(3, (acronym, style) -> AcronymDocUtils.createP(acronym.getLocation()))
        .put(
            4,
            (acronym, style) ->
                AcronymDocUtils.createP(
                    acronym.getSentence(),
                    acronym,
                    style.getHexColor(),
                    AcronymStates.OK.getStatus().equals(style.getStatus())))
        .put(
            5,
            (acronym, style) ->
                AcronymDocUtils.createP(String.valueOf(dataProvider.getAcronymUsageCount(acronym.getAcronym()))))
        .build();
  }

  /**
   * The flag is unboxed, so a null config value throws. When it is true, a tblHeader element is
   * added to the row properties, creating them if absent, so Word repeats this row at the top of
   * each page.
   */
  private void checkCanRepeat(Tr headerRow, Boolean canRepeat) {
    if (canRepeat) {
      ObjectFactory factory = ObjectFactory.get();
      JAXBElement<BooleanDefaultTrue> canRepeatElement =
          factory.createCTTrPrBaseTblHeader(factory.createBooleanDefaultTrue());
      TrPr trPr = Optional.ofNullable(headerRow.getTrPr()).orElse(factory.createTrPr());
      trPr.getCnfStyleOrDivIdOrGridBefore().add(canRepeatElement);
      headerRow.setTrPr(trPr);
    }
  }

  /**
   * When splitting is not allowed, a cantSplit element is added to the row's properties, which are
   * created if missing, so Word keeps the row whole on one page. A null flag throws on unboxing.
   */
  private void checkCanSplit(Tr tr, Boolean canSplit) {
    if (!canSplit) {
      ObjectFactory factory = ObjectFactory.get();
      BooleanDefaultTrue boolValue = factory.createBooleanDefaultTrue();
      JAXBElement<BooleanDefaultTrue> cantSplitElement =
          factory.createCTTrPrBaseCantSplit(boolValue);
      TrPr trPr = Optional.ofNullable(tr.getTrPr()).orElse(factory.createTrPr());
      trPr.getCnfStyleOrDivIdOrGridBefore().add(cantSplitElement);
      tr.setTrPr(trPr);
    }
  }
}
