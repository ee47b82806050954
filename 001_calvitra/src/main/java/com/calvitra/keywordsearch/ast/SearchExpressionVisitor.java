package com.calvitra.keywordsearch.ast;

/** Visitor for traversing the AST. */
public interface SearchExpressionVisitor<T> {
    T visitTerm(TermNode node);

    T visitAnd(AndNode node);

    T visitOr(OrNode node);

    T visitNot(NotNode node);
}
