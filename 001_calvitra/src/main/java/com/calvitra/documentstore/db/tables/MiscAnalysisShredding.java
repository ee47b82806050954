/*
 * Maps the misc_analysis_shredding table of the public schema for jOOQ. Each row pairs a required
 * misc analysis id with a required shredding report id, under a primary key and two foreign keys
 * from the shared Keys constants. MISC_ANALYSIS_SHREDDING is the unaliased base table; as(),
 * rename() and where() each return a new instance. miscAnalysis() and shreddingReport() cache the
 * paths that let a query join to either parent table.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.MiscAnalysis.MiscAnalysisPath;
import com.calvitra.documentstore.db.tables.ShreddingReport.ShreddingReportPath;
import com.calvitra.documentstore.db.tables.records.MiscAnalysisShreddingRecord;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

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

public class MiscAnalysisShredding extends TableImpl<MiscAnalysisShreddingRecord>
{
  private static final long serialVersionUID = 1L;

  public static final MiscAnalysisShredding MISC_ANALYSIS_SHREDDING = new MiscAnalysisShredding();

  @Override
  public Class<MiscAnalysisShreddingRecord> getRecordType()
  {
    return MiscAnalysisShreddingRecord.class;
  }

  public final TableField<MiscAnalysisShreddingRecord, Integer> MISC_ANALYSIS_ID = createField(DSL.name("misc_analysis_id"), SQLDataType.INTEGER.nullable(false), this, "");

  /**
   * Declared not null like MISC_ANALYSIS_ID, so the schema accepts no row that lacks either side
   * of the pairing.
   */
  public final TableField<MiscAnalysisShreddingRecord, Integer> SHREDDING_REPORT_ID = createField(DSL.name("shredding_report_id"), SQLDataType.INTEGER.nullable(false), this, "");

  private transient MiscAnalysisPath _miscAnalysis;

  public MiscAnalysisPath miscAnalysis()
  {
    // Set once and then reused. Because the field is transient, it is null after deserialization,
    // and the next call rebuilds the path from the analysis foreign key.
    if (_miscAnalysis == null)
      _miscAnalysis = new MiscAnalysis.MiscAnalysisPath(this, Keys.MISC_ANALYSIS_SHREDDING__MISC_ANALYSIS_SHREDDING_ANALYSIS_FK, null);

    return _miscAnalysis;
  }

  private transient ShreddingReportPath _shreddingReport;

  public ShreddingReportPath shreddingReport()
  {
    // Cached the same way as miscAnalysis(), but navigates through the report foreign key.
    if (_shreddingReport == null)
      _shreddingReport = new ShreddingReport.ShreddingReportPath(this, Keys.MISC_ANALYSIS_SHREDDING__MISC_ANALYSIS_SHREDDING_REPORT_FK, null);

    return _shreddingReport;
  }

  private MiscAnalysisShredding(Name alias, Table<MiscAnalysisShreddingRecord> aliased)
  {
    this(alias, aliased, null, null);
  }

  private MiscAnalysisShredding(Name alias, Table<MiscAnalysisShreddingRecord> aliased, Field<?>[] parameters, Condition where)
  {
    // All constructors end here. The schema is passed as null because getSchema supplies it, and a
    // non-null where condition is stored on this instance.
    super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
  }

  public MiscAnalysisShredding(String alias)
  {
    this(DSL.name(alias), MISC_ANALYSIS_SHREDDING);
  }

  public MiscAnalysisShredding(Name alias)
  {
    this(alias, MISC_ANALYSIS_SHREDDING);
  }

  /**
   * A null aliased table marks this as the real table; this is how MISC_ANALYSIS_SHREDDING is
   * created.
   */
  public MiscAnalysisShredding()
  {
    this(DSL.name("misc_analysis_shredding"), null);
  }

  /**
   * Reached when another table navigates here; MISC_ANALYSIS_SHREDDING supplies the definitions
   * behind the path.
   */
  public <O extends Record> MiscAnalysisShredding(Table<O> path, ForeignKey<O, MiscAnalysisShreddingRecord> childPath, InverseForeignKey<O, MiscAnalysisShreddingRecord> parentPath)
  {
    super(path, childPath, parentPath, MISC_ANALYSIS_SHREDDING);
  }

  public static class MiscAnalysisShreddingPath extends MiscAnalysisShredding implements Path<MiscAnalysisShreddingRecord>
  {
    private static final long serialVersionUID = 1L;

    public <O extends Record> MiscAnalysisShreddingPath(Table<O> path, ForeignKey<O, MiscAnalysisShreddingRecord> childPath, InverseForeignKey<O, MiscAnalysisShreddingRecord> parentPath)
    {
      super(path, childPath, parentPath);
    }

    /**
     * Private, so aliases of a path are made only through the as() overrides below, which keep the
     * path type.
     */
    private MiscAnalysisShreddingPath(Name alias, Table<MiscAnalysisShreddingRecord> aliased)
    {
      super(alias, aliased);
    }

    @Override
    public MiscAnalysisShreddingPath as(String alias)
    {
      return new MiscAnalysisShreddingPath(DSL.name(alias), this);
    }

    @Override
    public MiscAnalysisShreddingPath as(Name alias)
    {
      return new MiscAnalysisShreddingPath(alias, this);
    }

    @Override
    public MiscAnalysisShreddingPath as(Table<?> alias)
    {
      return new MiscAnalysisShreddingPath(alias.getQualifiedName(), this);
    }
  }

  @Override
  public Schema getSchema()
  {
    // Aliased instances drop the schema, so SQL names them only by their alias.
    return aliased() ? null : Public.PUBLIC;
  }

  /**
   * getIndexes is not overridden, so this table declares no indexes of its own, only this key and
   * the two references below.
   */
  @Override
  public UniqueKey<MiscAnalysisShreddingRecord> getPrimaryKey()
  {
    return Keys.MISC_ANALYSIS_SHREDDING_PKEY;
  }

  @Override
  public List<ForeignKey<MiscAnalysisShreddingRecord, ?>> getReferences()
  {
    // The analysis key comes first and the report key second, matching the navigation methods
    // above.
    return Arrays.<ForeignKey<MiscAnalysisShreddingRecord, ?>>asList(Keys.MISC_ANALYSIS_SHREDDING__MISC_ANALYSIS_SHREDDING_ANALYSIS_FK, Keys.MISC_ANALYSIS_SHREDDING__MISC_ANALYSIS_SHREDDING_REPORT_FK);
  }

  @Override
  public MiscAnalysisShredding as(String alias)
  {
    return new MiscAnalysisShredding(DSL.name(alias), this);
  }

  @Override
  public MiscAnalysisShredding as(Name alias)
  {
    return new MiscAnalysisShredding(alias, this);
  }

  @Override
  public MiscAnalysisShredding as(Table<?> alias)
  {
    return new MiscAnalysisShredding(alias.getQualifiedName(), this);
  }

  @Override
  public MiscAnalysisShredding rename(String name)
  {
    // Builds a standalone table under the new name, not an alias, so getSchema still reports the
    // public schema.
    return new MiscAnalysisShredding(DSL.name(name), null);
  }

  @Override
  public MiscAnalysisShredding rename(Name name)
  {
    return new MiscAnalysisShredding(name, null);
  }

  @Override
  public MiscAnalysisShredding rename(Table<?> name)
  {
    return new MiscAnalysisShredding(name.getQualifiedName(), null);
  }

  @Override
  public MiscAnalysisShredding where(Condition condition)
  {
    // Keeps the same name and passes this only when already aliased, so a filtered alias renders
    // under its alias.
    return new MiscAnalysisShredding(getQualifiedName(), aliased() ? this : null, null, condition);
  }

  @Override
  public MiscAnalysisShredding where(Collection<? extends Condition> conditions)
  {
    return where(DSL.and(conditions));
  }

  @Override
  public MiscAnalysisShredding where(Condition... conditions)
  {
    // An empty varargs list gives jOOQ's no-op condition, so nothing is filtered out.
    return where(DSL.and(conditions));
  }

  @Override
  public MiscAnalysisShredding where(Field<Boolean> condition)
  {
    // Wraps a boolean-typed expression so that it can act as the filter condition.
    return where(DSL.condition(condition));
  }

  @Override
  @PlainSQL
  public MiscAnalysisShredding where(SQL condition)
  {
    return where(DSL.condition(condition));
  }

  @Override
  @PlainSQL
  public MiscAnalysisShredding where(String condition)
  {
    return where(DSL.condition(condition));
  }

  @Override
  @PlainSQL
  public MiscAnalysisShredding where(String condition, Object... binds)
  {
    // The text is inserted as written, and the binds go in as parameters for its ? markers.
    return where(DSL.condition(condition, binds));
  }

  @Override
  @PlainSQL
  public MiscAnalysisShredding where(String condition, QueryPart... parts)
  {
    return where(DSL.condition(condition, parts));
  }

  @Override
  public MiscAnalysisShredding whereExists(Select<?> select)
  {
    // Keeps rows for which the subquery returns at least one row; whereNotExists below keeps the
    // others.
    return where(DSL.exists(select));
  }

  @Override
  public MiscAnalysisShredding whereNotExists(Select<?> select)
  {
    return where(DSL.notExists(select));
  }
}
