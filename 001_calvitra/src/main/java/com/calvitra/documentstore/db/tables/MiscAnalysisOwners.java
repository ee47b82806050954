/*
 * Maps the misc_analysis_owners table of the public schema for jOOQ queries: four typed columns,
 * the primary key, one index and three foreign keys, all taken from the shared Keys and Indexes
 * constants. The static MISC_ANALYSIS_OWNERS instance is the unaliased base table. The as(),
 * rename() and where() methods return new instances and leave the current one unchanged. The
 * navigation methods lazily cache path objects, so a query can join to a referenced table through
 * one named foreign key.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.MiscAnalysis.MiscAnalysisPath;
import com.calvitra.documentstore.db.tables.WorkspaceUsers.WorkspaceUsersPath;
import com.calvitra.documentstore.db.tables.records.MiscAnalysisOwnersRecord;

import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Index;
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

public class MiscAnalysisOwners extends TableImpl<MiscAnalysisOwnersRecord>
{
  private static final long serialVersionUID = 1L;

  /**
   * Created by the no-argument constructor during class initialization, so it is the unaliased
   * table that the alias and path constructors below point back to.
   */
  public static final MiscAnalysisOwners MISC_ANALYSIS_OWNERS = new MiscAnalysisOwners();

  @Override
  public Class<MiscAnalysisOwnersRecord> getRecordType()
  {
    return MiscAnalysisOwnersRecord.class;
  }

  public final TableField<MiscAnalysisOwnersRecord, Integer> MISC_ANALYSIS_ID = createField(DSL.name("misc_analysis_id"), SQLDataType.INTEGER.nullable(false), this, "");

  public final TableField<MiscAnalysisOwnersRecord, Integer> WORKSPACE_USER_ID = createField(DSL.name("workspace_user_id"), SQLDataType.INTEGER.nullable(false), this, "");

  /**
   * Unlike the two id columns, no nullable(false) is applied here, so rows may leave the assigner
   * empty.
   */
  public final TableField<MiscAnalysisOwnersRecord, Integer> ASSIGNED_BY = createField(DSL.name("assigned_by"), SQLDataType.INTEGER, this, "");

  /**
   * Timestamp with time zone at six fractional-second digits. The CURRENT_TIMESTAMP default is raw
   * SQL, so when an insert omits this column the database sets the time, not Java.
   */
  public final TableField<MiscAnalysisOwnersRecord, OffsetDateTime> ASSIGNED_AT = createField(DSL.name("assigned_at"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

  private transient WorkspaceUsersPath _fkMiscOwnersAssignedBy;

  /**
   * Both this method and fkMiscOwnersUser return a workspace users path, so the method you pick
   * decides which column the implicit join matches on.
   */
  public WorkspaceUsersPath fkMiscOwnersAssignedBy()
  {
    if (_fkMiscOwnersAssignedBy == null)
      _fkMiscOwnersAssignedBy = new WorkspaceUsers.WorkspaceUsersPath(this, Keys.MISC_ANALYSIS_OWNERS__FK_MISC_OWNERS_ASSIGNED_BY, null);

    return _fkMiscOwnersAssignedBy;
  }

  private transient MiscAnalysisPath _miscAnalysis;

  /**
   * Built on the first call and then served from the transient cache, which is null again after
   * deserialization and gets rebuilt then. The trailing null is the inverse-key argument, because
   * this navigation goes from child to parent.
   */
  public MiscAnalysisPath miscAnalysis()
  {
    if (_miscAnalysis == null)
      _miscAnalysis = new MiscAnalysis.MiscAnalysisPath(this, Keys.MISC_ANALYSIS_OWNERS__FK_MISC_OWNERS_MISC_ANALYSIS, null);

    return _miscAnalysis;
  }

  private transient WorkspaceUsersPath _fkMiscOwnersUser;

  public WorkspaceUsersPath fkMiscOwnersUser()
  {
    if (_fkMiscOwnersUser == null)
      _fkMiscOwnersUser = new WorkspaceUsers.WorkspaceUsersPath(this, Keys.MISC_ANALYSIS_OWNERS__FK_MISC_OWNERS_USER, null);

    return _fkMiscOwnersUser;
  }

  private MiscAnalysisOwners(Name alias, Table<MiscAnalysisOwnersRecord> aliased)
  {
    this(alias, aliased, null, null);
  }

  /**
   * Every other constructor ends here. The null schema argument is filled in by getSchema instead,
   * and the empty comment with plain table options describes an ordinary table.
   */
  private MiscAnalysisOwners(Name alias, Table<MiscAnalysisOwnersRecord> aliased, Field<?>[] parameters, Condition where)
  {
    super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
  }

  public MiscAnalysisOwners(String alias)
  {
    this(DSL.name(alias), MISC_ANALYSIS_OWNERS);
  }

  public MiscAnalysisOwners(Name alias)
  {
    this(alias, MISC_ANALYSIS_OWNERS);
  }

  public MiscAnalysisOwners()
  {
    this(DSL.name("misc_analysis_owners"), null);
  }

  /**
   * Used when another table navigates to this one; the path table and the child or inverse key
   * tell jOOQ how to join.
   */
  public <O extends Record> MiscAnalysisOwners(Table<O> path, ForeignKey<O, MiscAnalysisOwnersRecord> childPath, InverseForeignKey<O, MiscAnalysisOwnersRecord> parentPath)
  {
    super(path, childPath, parentPath, MISC_ANALYSIS_OWNERS);
  }

  public static class MiscAnalysisOwnersPath extends MiscAnalysisOwners implements Path<MiscAnalysisOwnersRecord>
  {
    private static final long serialVersionUID = 1L;

    public <O extends Record> MiscAnalysisOwnersPath(Table<O> path, ForeignKey<O, MiscAnalysisOwnersRecord> childPath, InverseForeignKey<O, MiscAnalysisOwnersRecord> parentPath)
    {
      super(path, childPath, parentPath);
    }

    private MiscAnalysisOwnersPath(Name alias, Table<MiscAnalysisOwnersRecord> aliased)
    {
      super(alias, aliased);
    }

    @Override
    public MiscAnalysisOwnersPath as(String alias)
    {
      return new MiscAnalysisOwnersPath(DSL.name(alias), this);
    }

    @Override
    public MiscAnalysisOwnersPath as(Name alias)
    {
      return new MiscAnalysisOwnersPath(alias, this);
    }

    @Override
    public MiscAnalysisOwnersPath as(Table<?> alias)
    {
      return new MiscAnalysisOwnersPath(alias.getQualifiedName(), this);
    }
  }

  @Override
  public Schema getSchema()
  {
    // An aliased instance reports no schema, so SQL names it only by its alias. The base table and
    // renamed tables report the public schema.
    return aliased() ? null : Public.PUBLIC;
  }

  @Override
  public List<Index> getIndexes()
  {
    return Arrays.<Index>asList(Indexes.IDX_MISC_OWNERS_USER);
  }

  @Override
  public UniqueKey<MiscAnalysisOwnersRecord> getPrimaryKey()
  {
    return Keys.MISC_ANALYSIS_OWNERS_PKEY;
  }

  @Override
  public List<ForeignKey<MiscAnalysisOwnersRecord, ?>> getReferences()
  {
    return Arrays.<ForeignKey<MiscAnalysisOwnersRecord, ?>>asList(Keys.MISC_ANALYSIS_OWNERS__FK_MISC_OWNERS_ASSIGNED_BY, Keys.MISC_ANALYSIS_OWNERS__FK_MISC_OWNERS_MISC_ANALYSIS, Keys.MISC_ANALYSIS_OWNERS__FK_MISC_OWNERS_USER);
  }

  @Override
  public MiscAnalysisOwners as(String alias)
  {
    return new MiscAnalysisOwners(DSL.name(alias), this);
  }

  @Override
  public MiscAnalysisOwners as(Name alias)
  {
    return new MiscAnalysisOwners(alias, this);
  }

  @Override
  public MiscAnalysisOwners as(Table<?> alias)
  {
    return new MiscAnalysisOwners(alias.getQualifiedName(), this);
  }

  @Override
  public MiscAnalysisOwners rename(String name)
  {
    // A null aliased table makes the result a standalone table under the new name rather than an
    // alias. For example, rename("x") still reports the public schema.
    return new MiscAnalysisOwners(DSL.name(name), null);
  }

  @Override
  public MiscAnalysisOwners rename(Name name)
  {
    return new MiscAnalysisOwners(name, null);
  }

  @Override
  public MiscAnalysisOwners rename(Table<?> name)
  {
    return new MiscAnalysisOwners(name.getQualifiedName(), null);
  }

  @Override
  public MiscAnalysisOwners where(Condition condition)
  {
    // Keeps the current name and passes this as the aliased source only when already aliased, so a
    // filtered alias keeps rendering under its alias.
    return new MiscAnalysisOwners(getQualifiedName(), aliased() ? this : null, null, condition);
  }

  @Override
  public MiscAnalysisOwners where(Collection<? extends Condition> conditions)
  {
    // Joins the conditions with AND; an empty collection yields jOOQ's no-op condition.
    return where(DSL.and(conditions));
  }

  @Override
  public MiscAnalysisOwners where(Condition... conditions)
  {
    return where(DSL.and(conditions));
  }

  @Override
  public MiscAnalysisOwners where(Field<Boolean> condition)
  {
    return where(DSL.condition(condition));
  }

  @Override
  @PlainSQL
  public MiscAnalysisOwners where(SQL condition)
  {
    return where(DSL.condition(condition));
  }

  @Override
  @PlainSQL
  public MiscAnalysisOwners where(String condition)
  {
    // Plain SQL: the string is inserted as written, while the binds overload sends values as bind
    // parameters.
    return where(DSL.condition(condition));
  }

  @Override
  @PlainSQL
  public MiscAnalysisOwners where(String condition, Object... binds)
  {
    return where(DSL.condition(condition, binds));
  }

  @Override
  @PlainSQL
  public MiscAnalysisOwners where(String condition, QueryPart... parts)
  {
    return where(DSL.condition(condition, parts));
  }

  @Override
  public MiscAnalysisOwners whereExists(Select<?> select)
  {
    return where(DSL.exists(select));
  }

  @Override
  public MiscAnalysisOwners whereNotExists(Select<?> select)
  {
    return where(DSL.notExists(select));
  }
}
