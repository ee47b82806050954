/*
 * Builds a two-level dictionary tree and serializes it to JSON. DictionaryTreeBuilder owns the
 * root's empty attributes and child list. withTheme appends a category node and returns a
 * ChildNodeBuilder bound to that node and to the builder. addNoun appends leaf nodes under that
 * theme, and and() returns to the builder for the next theme. For example,
 * builder().withTheme("A").addNoun("x","d").and().withTheme("B").build() yields a root with theme
 * A holding one noun and theme B holding none.
 */
package com.calvitra.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.enums.DictionaryTermType;
import com.calvitra.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

//Class used as a convenience to generate and allow easy navigation of Dictionary tree structure
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@Slf4j
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class DictionaryTree {

    private DictAttributes attributes;
    private List<DictionaryTree> childNodes;

    public static DictionaryTreeBuilder builder() {
        return new DictionaryTreeBuilder();
    }

    /**
     * Uses a fresh ObjectMapper on each call, with any modules found on the classpath registered.
     * If serialization fails, the error is logged at debug level and the empty string is returned
     * instead of an exception being thrown.
     */
    public String toJson() {
        String jsonString = "";

        try {
            ObjectMapper mapper = new ObjectMapper();
            mapper.findAndRegisterModules();
            jsonString = mapper.writeValueAsString(this);
        } catch (JsonProcessingException e) {
            CommonUtils.getStackTrace(e);
            log.debug("Failed to serialize DictionaryTree to JSON", e);
        }

        return jsonString;
    }

    /**
     * Requires themeNode to have a non-null child list, as createThemeNode guarantees; otherwise
     * addNoun would fail when it appends.
     */
    public static class ChildNodeBuilder {

        private DictionaryTree themeNode;
        private DictionaryTreeBuilder parentContext;

        public ChildNodeBuilder(DictionaryTree themeNode, DictionaryTreeBuilder parentContext) {
            this.themeNode = themeNode;
            this.parentContext = parentContext;
        }

        /**
         * Appends without checking for duplicates, so adding the same name twice gives two sibling
         * nodes, kept in insertion order.
         */
        public ChildNodeBuilder addNoun (String name, String description, DictionaryTermType dictionaryTermType) {
            DictionaryTree node = createNode(name, description, dictionaryTermType);
            this.themeNode.getChildNodes().add(node);
            return this;
        }

        public ChildNodeBuilder addNoun (String name, String description) {
            return addNoun(name, description, DictionaryTermType.STRING);
        }

        public DictionaryTreeBuilder and() {
            return parentContext;
        }

        private DictionaryTree createNode(String name, String description, DictionaryTermType dictionaryTermType) {
            DictAttributes att = new DictAttributes();
            att.setRawName(name);
            att.setRawDescription(description);
            att.setDictionaryTermType(dictionaryTermType);

            DictionaryTree node = new DictionaryTree();
            node.setAttributes(att);
            // Leaves get an empty list rather than null, so under NON_NULL their JSON still
            // carries an empty childNodes array.
            node.setChildNodes(new ArrayList<>());

            return node;
        }
    }

    public static class DictionaryTreeBuilder {
        private DictAttributes attributes;
        private List<DictionaryTree> childNodes;

        public DictionaryTreeBuilder() {
            this.attributes = new DictAttributes();
            this.childNodes = new ArrayList<>();
        }

        public ChildNodeBuilder withTheme(String name) {
            DictionaryTree themeNode = createThemeNode(name);
            this.childNodes.add(themeNode);
            return new ChildNodeBuilder(themeNode, this);
        }

        /**
         * The tree receives the builder's own attributes object and child list, not copies, so
         * themes added after build also appear in it.
         */
        public DictionaryTree build() {
            return new DictionaryTree(this.attributes, this.childNodes);
        }

        protected List<DictionaryTree> getChildNodes() {
            return this.childNodes;
        }

        protected DictAttributes getAttributes() {
            return this.attributes;
        }

        private DictionaryTree createThemeNode(String name) {
            DictAttributes att = new DictAttributes();
            // Themes are flagged as categories and given an empty description rather than null, so
            // the field is still written under NON_NULL.
            att.setIsCategory(true);
            att.setRawName(name);
            att.setRawDescription("");

            DictionaryTree themeNode = new DictionaryTree();
            themeNode.setAttributes(att);
            themeNode.setChildNodes(new ArrayList<>());

            return themeNode;
        }
    }
}
