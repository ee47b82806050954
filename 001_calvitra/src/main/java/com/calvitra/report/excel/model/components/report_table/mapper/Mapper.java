/*
 * Base for turning an input list into per-group lists of report elements. It holds group
 * predicates registered fluently, a shared BaseElementContext to attach to elements, and the last
 * element built in each group so that subclasses can chain elements together. mapElementsToTypes
 * gives every registered group, plus DEFAULT, an empty list up front.
 */
package com.calvitra.report.excel.model.components.report_table.mapper;

import com.calvitra.report.excel.model.components.report_table.elements.BaseElement;
import com.calvitra.report.excel.model.components.report_table.elements.BaseElementContext;
import com.calvitra.report.excel.model.components.report_table.elements.ElementGroup;
import com.calvitra.terms.ParagraphInfo;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public abstract class Mapper {

  /**
   * EnumMap iterates in enum declaration order, not registration order. Registering a group again
   * replaces its predicate.
   */
  final Map<ElementGroup, Predicate<ParagraphInfo>> groupToPredicate;
  final Map<ElementGroup, BaseElement> lastBaseElementOfGroup;
  BaseElementContext baseElementContext;

  Mapper() {
    groupToPredicate = new EnumMap<>(ElementGroup.class);
    lastBaseElementOfGroup = new EnumMap<>(ElementGroup.class);
  }

  public Mapper addGroupPredicate(final ElementGroup elementGroup, final Predicate<ParagraphInfo> predicate) {
    this.groupToPredicate.put(elementGroup, predicate);
    return this;
  }

  public Mapper setBaseElementContext(final BaseElementContext baseElementContext) {
    this.baseElementContext = baseElementContext;
    return this;
  }

  public abstract Map<ElementGroup, List<BaseElement>> from(List<?> t);

  @NotNull
  Map<ElementGroup, List<BaseElement>> mapElementsToTypes() {
    Map<ElementGroup, List<BaseElement>> typeToElements = new EnumMap<>(ElementGroup.class);
    groupToPredicate.forEach((elementGroup, paragraphInfoPredicate) -> {
      typeToElements.put(elementGroup, new ArrayList<>());
    });
    // DEFAULT is always present even without a predicate, because table and row elements are
    // placed in it.
    typeToElements.put(ElementGroup.DEFAULT, new ArrayList<>());
    return typeToElements;
  }
}
