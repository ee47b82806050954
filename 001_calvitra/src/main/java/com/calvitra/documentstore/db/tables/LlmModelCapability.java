/*
 * Describes the llm_model_capability table of the public schema to jOOQ. It has four required
 * columns and a primary key, with no foreign keys or checks of its own. llm_flow_setting's model
 * foreign key points at this table, and llmFlowSetting walks that key backwards from the parent
 * side, caching the path for each instance. The shared LLM_MODEL_CAPABILITY instance is the base
 * table, and the as, rename and where methods return new instances instead of changing it.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.LlmModelCapabilityRecord;

import java.time.OffsetDateTime;
import java.util.Collection;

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
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

public class LlmModelCapability extends TableImpl<LlmModelCapabilityRecord> {
    private static final long serialVersionUID = 1L;
    /**
     * The base instance that every alias and path constructor refers back to.
     */
    public static final LlmModelCapability LLM_MODEL_CAPABILITY = new LlmModelCapability();
    public Class<LlmModelCapabilityRecord> getRecordType() {
        return LlmModelCapabilityRecord.class;
    }
    public final TableField<LlmModelCapabilityRecord,String> PROVIDER = createField(DSL.name("provider"), SQLDataType.VARCHAR(64).nullable(false), this, "");
    /**
     * Holds at most 255 characters and may not be null.
     */
    public final TableField<LlmModelCapabilityRecord,String> MODEL = createField(DSL.name("model"), SQLDataType.VARCHAR(255).nullable(false), this, "");
    public final TableField<LlmModelCapabilityRecord,String> UPDATED_BY = createField(DSL.name("updated_by"), SQLDataType.VARCHAR(160).nullable(false), this, "");
    /**
     * The database fills this with CURRENT_TIMESTAMP only when an insert leaves it out. Updates
     * must set it themselves.
     */
    public final TableField<LlmModelCapabilityRecord,OffsetDateTime> LAST_UPDATED = createField(DSL.name("last_updated"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");
    /**
     * Filled by the first llmFlowSetting call. Transient, so it is rebuilt after deserialization.
     */
    private transient LlmFlowSetting.LlmFlowSettingPath _llmFlowSetting;
    private LlmModelCapability(Name alias, Table<LlmModelCapabilityRecord> aliased) {
        this(alias, aliased, (Field<?>[])null, null);
    }
    /**
     * All non-path constructors end here. aliased marks an alias, and where filters rows.
     */
    private LlmModelCapability(Name alias, Table<LlmModelCapabilityRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }
    public LlmModelCapability(String alias) {
        this(DSL.name(alias), LLM_MODEL_CAPABILITY);
    }
    public LlmModelCapability(Name alias) {
        this(alias, LLM_MODEL_CAPABILITY);
    }
    /**
     * Builds the unaliased table named llm_model_capability.
     */
    public LlmModelCapability() {
        this(DSL.name("llm_model_capability"), null);
    }
    /**
     * Builds this table as reached from another one. Join paths pass either a child-side key or an
     * inverse key.
     */
    public <O extends Record> LlmModelCapability(Table<O> path, ForeignKey<O, LlmModelCapabilityRecord> childPath, InverseForeignKey<O, LlmModelCapabilityRecord> parentPath) {
        super(path, childPath, parentPath, LLM_MODEL_CAPABILITY);
    }
    /**
     * Keeps the Path type across aliasing so implicit joins still work on an aliased path.
     */
    public static class LlmModelCapabilityPath extends LlmModelCapability implements Path<LlmModelCapabilityRecord> {
        private static final long serialVersionUID = 1L;
        public <O extends Record> LlmModelCapabilityPath(Table<O> path, ForeignKey<O, LlmModelCapabilityRecord> childPath, InverseForeignKey<O, LlmModelCapabilityRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private LlmModelCapabilityPath(Name alias, Table<LlmModelCapabilityRecord> aliased) {
            super(alias, aliased);
        }
        @Override
        public LlmModelCapabilityPath as(String alias) {
            return new LlmModelCapabilityPath(DSL.name(alias), this);
        }
        @Override
        public LlmModelCapabilityPath as(Name alias) {
            return new LlmModelCapabilityPath(alias, this);
        }
        @Override
        public LlmModelCapabilityPath as(Table<?> alias) {
            return new LlmModelCapabilityPath(alias.getQualifiedName(), this);
        }
    }
    @Override
    public Schema getSchema() {
        // An alias is rendered by its own name, with no public qualifier.
        return aliased() ? null : Public.PUBLIC;
    }
    @Override
    public UniqueKey<LlmModelCapabilityRecord> getPrimaryKey() {
        // getReferences is not overridden, so this table reports no outgoing foreign keys.
        return Keys.LLM_MODEL_CAPABILITY_PKEY;
    }
    /**
     * Takes the flow setting's foreign key and inverts it, with no child key, so the path runs
     * from a capability row to the flow settings that refer to it.
     */
    public LlmFlowSetting.LlmFlowSettingPath llmFlowSetting() {
        if (_llmFlowSetting == null)
            _llmFlowSetting = new LlmFlowSetting.LlmFlowSettingPath(this, null, Keys.LLM_FLOW_SETTING__LLM_FLOW_SETTING_MODEL_FKEY.getInverseKey());
        return _llmFlowSetting;
    }
    @Override
    public LlmModelCapability as(String alias) {
        return new LlmModelCapability(DSL.name(alias), this);
    }
    @Override
    public LlmModelCapability as(Name alias) {
        return new LlmModelCapability(alias, this);
    }
    @Override
    public LlmModelCapability as(Table<?> alias) {
        return new LlmModelCapability(alias.getQualifiedName(), this);
    }
    @Override
    public LlmModelCapability rename(String name) {
        // A null aliased makes the result a new table under the new name and not an alias.
        return new LlmModelCapability(DSL.name(name), null);
    }
    @Override
    public LlmModelCapability rename(Name name) {
        return new LlmModelCapability(name, null);
    }
    @Override
    public LlmModelCapability rename(Table<?> name) {
        return new LlmModelCapability(name.getQualifiedName(), null);
    }
    @Override
    public LlmModelCapability where(Condition condition) {
        // An alias is rebuilt on top of this instance. An unaliased table starts over, so it
        // carries only this condition.
        return new LlmModelCapability(getQualifiedName(), aliased() ? this : null, null, condition);
    }
    @Override
    public LlmModelCapability where(Collection<? extends Condition> conditions) {
        // ANDs the conditions together and delegates to the single-condition form.
        return where(DSL.and(conditions));
    }
    @Override
    public LlmModelCapability where(Condition... conditions) {
        return where(DSL.and(conditions));
    }
    @Override
    public LlmModelCapability where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }
    @Override
    @PlainSQL
    public LlmModelCapability where(SQL condition) {
        return where(DSL.condition(condition));
    }
    @Override
    @PlainSQL
    public LlmModelCapability where(String condition) {
        // The SQL string is inserted as written. Use the binds variant to send values as
        // parameters.
        return where(DSL.condition(condition));
    }
    @Override
    @PlainSQL
    public LlmModelCapability where(String condition, Object... binds) {
        return where(DSL.condition(condition, binds));
    }
    @Override
    @PlainSQL
    public LlmModelCapability where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }
    @Override
    public LlmModelCapability whereExists(Select<?> select) {
        // Restricts rows to those for which the subquery finds any row.
        return where(DSL.exists(select));
    }
    @Override
    public LlmModelCapability whereNotExists(Select<?> select) {
        // Restricts rows to those for which the subquery finds no row.
        return where(DSL.notExists(select));
    }
}
