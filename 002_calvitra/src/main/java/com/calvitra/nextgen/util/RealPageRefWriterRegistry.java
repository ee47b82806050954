/*
 * Supplies a docx4j HTML writer registry whose simple-field writer carries a page-reference
 * handler that keeps the page number already stored in the field. INSTANCE registers table,
 * symbol, break, simple-field, bookmark-start and hyperlink writers, with the subclassed field
 * writer in the field slot. That writer adds RealPageRefHandler after the inherited handlers. The
 * handler returns the field's existing content, turned into a hyperlink when the \h switch is
 * present, and falls back to the base handler when that content has no text. In the fallback, the
 * base handler builds its reference through createPageref.
 */
package com.calvitra.nextgen.util;

import javax.xml.transform.TransformerException;

import org.docx4j.convert.out.common.AbstractWmlConversionContext;
import org.docx4j.convert.out.common.AbstractWriterRegistry;
import org.docx4j.convert.out.common.writer.AbstractHyperlinkWriterModel;
import org.docx4j.convert.out.common.writer.AbstractPagerefHandler;
import org.docx4j.convert.out.common.writer.HyperlinkUtil;
import org.docx4j.convert.out.html.BookmarkStartWriter;
import org.docx4j.convert.out.html.BrWriter;
import org.docx4j.convert.out.html.FldSimpleWriter;
import org.docx4j.convert.out.html.HyperlinkWriter;
import org.docx4j.convert.out.html.SymbolWriter;
import org.docx4j.convert.out.html.TableWriter;
import org.docx4j.model.fields.FldSimpleModel;
import org.docx4j.model.fields.FormattingSwitchHelper;
import org.docx4j.utils.FoNumberFormatUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class RealPageRefWriterRegistry {

    private RealPageRefWriterRegistry() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * A single instance shared across conversions; it registers exactly six writers, and the
     * simple-field slot holds the subclass below.
     */
    static final AbstractWriterRegistry INSTANCE = new AbstractWriterRegistry() {
        @Override
        protected void registerDefaultWriterInstances() {
            registerWriter(new TableWriter());
            registerWriter(new SymbolWriter());
            registerWriter(new BrWriter());
            registerWriter(new RealPageRefFldSimpleWriter());
            registerWriter(new BookmarkStartWriter());
            registerWriter(new HyperlinkWriter());
        }
    };

    private static class RealPageRefFldSimpleWriter extends FldSimpleWriter {
        @Override
        protected void registerHandlers() {
            // The inherited handlers are registered first, and this handler is registered after
            // them.
            super.registerHandlers();
            registerHandler(new RealPageRefHandler());
        }
    }

    private static class RealPageRefHandler extends AbstractPagerefHandler {

        RealPageRefHandler() {
            super(1);
        }

        // Keeps the field's existing result when it has text; otherwise falls back to a generated reference.
        @Override
        public Node toNode(final AbstractWmlConversionContext context, final FldSimpleModel model, final Document doc)
                throws TransformerException {
            Node node = model.getContent();
            // A field whose content has no text node, for example only empty runs, counts as empty
            // and takes the generated fallback.
            if (node == null || findTextNode(node) == null) {
                return super.toNode(context, model, doc);
            }
            // With the \h switch the stored result is rebuilt as a hyperlink from the field model;
            // without it the content is returned unchanged.
            if (FormattingSwitchHelper.hasSwitch("\\h", model.getFldParameters())) {
                final AbstractHyperlinkWriterModel hyperlinkModel = new AbstractHyperlinkWriterModel();
                hyperlinkModel.build(context, model, node);
                node = HyperlinkUtil.toNode(outputType, context, hyperlinkModel, node, doc);
            }
            return node;
        }

        @Override
        protected Node createPageref(final AbstractWmlConversionContext context, final Document doc,
                final String bookmarkId) {
            // The fallback always renders page number 1, formatted with the page-number format of
            // the current section.
            final Element ret = doc.createElement("span");
            final String pageNumberFormat = FormattingSwitchHelper.getFoPageNumberFormat(
                    context.getSections().getCurrentSection().getPageNumberInformation().getNumpagesFormat());
            ret.appendChild(doc.createTextNode(FoNumberFormatUtil.format(1, pageNumberFormat)));
            return ret;
        }
    }
}
