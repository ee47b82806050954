/*
 * Describes the llm_flow_setting table of the public schema to jOOQ. It has six required columns,
 * a primary key, one foreign key to llm_model_capability, and a check that max_output_tokens is
 * positive. The shared LLM_FLOW_SETTING instance is the base table. Aliasing, renaming and
 * filtering each return a new instance built from it or afresh. LlmFlowSettingPath lets a join
 * arrive at this table by key. llmModelCapability follows the foreign key to the capability row
 * and caches the path for each instance.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.LlmFlowSettingRecord;

import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jooq.Check;
import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.InverseForeignKey;
import org.jooq.Name;
import org.jooq.Path;
import org.jooq.PlainSQL;
import org.jooq.QueryPart;
import org.jooq.Record;
import org.jooq.SQL;
import org.jooq.Schema;
import org.jooq.Select;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.Internal;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

public class LlmFlowSetting extends TableImpl<LlmFlowSettingRecord> {
    private static final long serialVersionUID = 1L;
    /**
     * The alias and path constructors point back at this unaliased base instance.
     */
    public static final LlmFlowSetting LLM_FLOW_SETTING = new LlmFlowSetting();
    public Class<LlmFlowSettingRecord> getRecordType() {
        return LlmFlowSettingRecord.class;
    }
    public final TableField<LlmFlowSettingRecord,String> PROVIDER = createField(DSL.name("provider"), SQLDataType.VARCHAR(64).nullable(false), this, "");
    public final TableField<LlmFlowSettingRecord,String> MODEL = createField(DSL.name("model"), SQLDataType.VARCHAR(255).nullable(false), this, "");
    /**
     * Holds at most 64 characters and may not be null.
     */
    public final TableField<LlmFlowSettingRecord,String> FLOW_NAME = createField(DSL.name("flow_name"), SQLDataType.VARCHAR(64).nullable(false), this, "");
    /**
     * The check in getChecks requires a value above zero, so the database rejects an insert or
     * update that stores 0 or a negative count.
     */
    public final TableField<LlmFlowSettingRecord,Integer> MAX_OUTPUT_TOKENS = createField(DSL.name("max_output_tokens"), SQLDataType.INTEGER.nullable(false), this, "");
    public final TableField<LlmFlowSettingRecord,String> UPDATED_BY = createField(DSL.name("updated_by"), SQLDataType.VARCHAR(160).nullable(false), this, "");
    /**
     * Defaults to CURRENT_TIMESTAMP with microsecond precision (6). A column default applies only
     * when an insert leaves the column out, so an update has to set the value itself.
     */
    public final TableField<LlmFlowSettingRecord,OffsetDateTime> LAST_UPDATED = createField(DSL.name("last_updated"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");
    /**
     * Holds the path after the first llmModelCapability call. Being transient, it is rebuilt after
     * deserialization.
     */
    private transient LlmModelCapability.LlmModelCapabilityPath _llmModelCapability;
    private LlmFlowSetting(Name alias, Table<LlmFlowSettingRecord> aliased) {
        this(alias, aliased, (Field<?>[])null, null);
    }
    /**
     * A non-null aliased makes this an alias of that table. A non-null where filters its rows.
     */
    private LlmFlowSetting(Name alias, Table<LlmFlowSettingRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }
    public LlmFlowSetting(String alias) {
        this(DSL.name(alias), LLM_FLOW_SETTING);
    }
    public LlmFlowSetting(Name alias) {
        this(alias, LLM_FLOW_SETTING);
    }
    /**
     * Builds the unaliased table named llm_flow_setting.
     */
    public LlmFlowSetting() {
        this(DSL.name("llm_flow_setting"), null);
    }
    /**
     * Builds the table as reached from another table by key. Exactly one of childPath or
     * parentPath says which side holds the foreign key.
     */
    public <O extends Record> LlmFlowSetting(Table<O> path, ForeignKey<O, LlmFlowSettingRecord> childPath, InverseForeignKey<O, LlmFlowSettingRecord> parentPath) {
        super(path, childPath, parentPath, LLM_FLOW_SETTING);
    }
    /**
     * Overrides the as methods so an aliased path stays a Path and keeps working in implicit
     * joins.
     */
    public static class LlmFlowSettingPath extends LlmFlowSetting implements Path<LlmFlowSettingRecord> {
        private static final long serialVersionUID = 1L;
        public <O extends Record> LlmFlowSettingPath(Table<O> path, ForeignKey<O, LlmFlowSettingRecord> childPath, InverseForeignKey<O, LlmFlowSettingRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private LlmFlowSettingPath(Name alias, Table<LlmFlowSettingRecord> aliased) {
            super(alias, aliased);
        }
        @Override
        public LlmFlowSettingPath as(String alias) {
            return new LlmFlowSettingPath(DSL.name(alias), this);
        }
        @Override
        public LlmFlowSettingPath as(Name alias) {
            return new LlmFlowSettingPath(alias, this);
        }
        @Override
        public LlmFlowSettingPath as(Table<?> alias) {
            return new LlmFlowSettingPath(alias.getQualifiedName(), this);
        }
    }
    @Override
    public Schema getSchema() {
        // Aliases carry no schema, so they are rendered by alias name alone.
        return aliased() ? null : Public.PUBLIC;
    }
    @Override
    public UniqueKey<LlmFlowSettingRecord> getPrimaryKey() {
        return Keys.LLM_FLOW_SETTING_PKEY;
    }
    @Override
    public List<ForeignKey<LlmFlowSettingRecord, ?>> getReferences() {
        // This table's only foreign key, which llmModelCapability also uses to build its join.
        return Arrays.<ForeignKey<LlmFlowSettingRecord, ?>>asList(Keys.LLM_FLOW_SETTING__LLM_FLOW_SETTING_MODEL_FKEY);
    }
    /**
     * Builds the path with this table as the child side and no inverse key, leading from a flow
     * setting to its capability row.
     */
    public LlmModelCapability.LlmModelCapabilityPath llmModelCapability() {
        if (_llmModelCapability == null)
            _llmModelCapability = new LlmModelCapability.LlmModelCapabilityPath(this, Keys.LLM_FLOW_SETTING__LLM_FLOW_SETTING_MODEL_FKEY, null);
        return _llmModelCapability;
    }
    @Override
    public List<Check<LlmFlowSettingRecord>> getChecks() {
        return Arrays.<Check<LlmFlowSettingRecord>>asList(
              Internal.createCheck(this, DSL.name("llm_flow_setting_max_output_tokens_positive"), "((max_output_tokens > 0))", true)
        );
    }
    @Override
    public LlmFlowSetting as(String alias) {
        return new LlmFlowSetting(DSL.name(alias), this);
    }
    @Override
    public LlmFlowSetting as(Name alias) {
        return new LlmFlowSetting(alias, this);
    }
    @Override
    public LlmFlowSetting as(Table<?> alias) {
        return new LlmFlowSetting(alias.getQualifiedName(), this);
    }
    @Override
    public LlmFlowSetting rename(String name) {
        // Passes null as aliased, so this gives an unrelated table under the new name rather than
        // an alias.
        return new LlmFlowSetting(DSL.name(name), null);
    }
    @Override
    public LlmFlowSetting rename(Name name) {
        return new LlmFlowSetting(name, null);
    }
    @Override
    public LlmFlowSetting rename(Table<?> name) {
        return new LlmFlowSetting(name.getQualifiedName(), null);
    }
    @Override
    public LlmFlowSetting where(Condition condition) {
        // An alias is rebuilt on top of this instance. An unaliased table is rebuilt from scratch,
        // so only the new condition applies to it.
        return new LlmFlowSetting(getQualifiedName(), aliased() ? this : null, null, condition);
    }
    @Override
    public LlmFlowSetting where(Collection<? extends Condition> conditions) {
        // Combines the conditions with AND before delegating.
        return where(DSL.and(conditions));
    }
    @Override
    public LlmFlowSetting where(Condition... conditions) {
        return where(DSL.and(conditions));
    }
    @Override
    public LlmFlowSetting where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }
    @Override
    @PlainSQL
    public LlmFlowSetting where(SQL condition) {
        return where(DSL.condition(condition));
    }
    @Override
    @PlainSQL
    public LlmFlowSetting where(String condition) {
        return where(DSL.condition(condition));
    }
    @Override
    @PlainSQL
    public LlmFlowSetting where(String condition, Object... binds) {
        // Plain SQL text whose binds are sent as bind parameters and not spliced into the text.
        return where(DSL.condition(condition, binds));
    }
    @Override
    @PlainSQL
    public LlmFlowSetting where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }
    @Override
    public LlmFlowSetting whereExists(Select<?> select) {
        // Keeps rows for which the subquery finds at least one row.
        return where(DSL.exists(select));
    }
    @Override
    public LlmFlowSetting whereNotExists(Select<?> select) {
        // Keeps rows for which the subquery finds none.
        return where(DSL.notExists(select));
    }
}
