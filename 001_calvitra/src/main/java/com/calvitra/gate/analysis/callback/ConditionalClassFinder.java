package com.calvitra.gate.analysis.callback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import org.docx4j.finders.ClassFinder;

/**
 * This is an extension of the docx4j ClassFinder that produces list of objects of the provided type
 * given a WordprocessingMl object. It has been extended to allow for stopping traversal on given conditions
 * and also to allow for filtering of resultant objects of the provided type.
 */
public class ConditionalClassFinder extends ClassFinder {
	
	/**
	 * A node is traversed only if every predicate here accepts it.
	 */
	private final List<Predicate<Object>> traversalConditions = new ArrayList<>();
	/**
	 * Extra filters on matches; nothing in this class adds to this list, so every exact-type match
	 * is kept.
	 */
	private final List<Predicate<Object>> finalConditions = new ArrayList<>();

	public ConditionalClassFinder(Class<?> typeToFind) {
		super((Class)typeToFind);
	}
	
	public void addTypeNotTraversed(Class<?> typeToAvoid) {
		// Compares exact classes, so subclasses of typeToAvoid are still traversed.
		traversalConditions.add(o -> !o.getClass().equals(typeToAvoid));
	}
	
	public boolean shouldTraverse(Object o) {
		return traversalConditions.stream().allMatch(c -> c.test(o));
	}
	
	@Override
	public List<Object> apply(Object o) {
		// Exact class match as well; matches collect in results and the returned list is always
		// empty.
		if( o.getClass().equals(typeToFind) && finalConditions.stream().allMatch(c -> c.test(o))) {
			results.add(o);
		}
		return Collections.emptyList();
	}
}
