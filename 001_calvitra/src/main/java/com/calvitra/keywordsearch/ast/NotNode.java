package com.calvitra.keywordsearch.ast;

/** AST node for a NOT (negation) of an expression. */
public record NotNode(SearchExpression operand) implements SearchExpression {
    public NotNode {
        if (operand == null) {
            throw new IllegalArgumentException("NotNode operand cannot be null");
        }
    }

    @Override
    public <T> T accept(SearchExpressionVisitor<T> visitor) {
        return visitor.visitNot(this);
    }
}
