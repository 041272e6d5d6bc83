/*
 * Gives each table-specific DAO shared save, insert, update, delete and query logic on top of
 * DbExecutor. Subclasses supply the row-to-model conversion, the table name and the id column.
 * save chooses update or insert from the model's id, where -1 means not yet stored. insert writes
 * the generated row id back into the model, so later saves become updates. setDatabase has to be
 * called first, because every operation passes the stored helper to DbExecutor, which returns 0 or
 * an empty list when the helper is null.
 */
package com.tencent.klevin.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.List;

public abstract class BaseDao<T extends DbModel>
{
    /**
     * Adapts the subclass's fromCursor to the RowMapper interface so queryList can hand it to
     * DbExecutor.query.
     */
    private class CursorMapper implements DbExecutor.RowMapper<T> {
        @Override
        public T mapRow(Cursor rawData) {
            return BaseDao.this.fromCursor(rawData);
        }
    }

    protected DbHelper database;

    public void setDatabase(DbHelper db) {
        this.database = db;
    }

    protected abstract ContentValues toContentValues(T model);

    protected abstract T fromCursor(Cursor rawData);

    protected abstract String getTableName();

    protected abstract String getIdColumn();

    public abstract void onCreate(SQLiteDatabase sql);

    public abstract void onUpgrade(SQLiteDatabase sql);

    /**
     * Returns -1 for a null model and 0 when toContentValues yields null; otherwise it returns the
     * result of DbExecutor.insert. Only a positive id is copied into the model, narrowed to int.
     */
    public long insert(T model)
    {
        if (model == null)
        {
            return -1L;
        }
        ContentValues values = toContentValues(model);
        if (values != null)
        {
            long id = insertValues(values);
            if (id > 0L)
            {
                model.setId((int)id);
            }
            return id;
        }
        return 0L;
    }

    /**
     * For a stored model, returns its own id when exactly one row changed, otherwise the raw
     * update count (0 when nothing matched or the update failed). New models go through insert.
     */
    public long save(T model)
    {
        if (model == null)
        {
            return -1L;
        }
        if (model.getId() != -1)
        {
            int result = update(model);
            return result == 1 ? model.getId() : result;
        }
        return insert(model);
    }

    public int update(T model)
    {
        if (model == null || model.getId() == -1)
        {
            return 0;
        }
        String idColumn = getIdColumn();
        if (TextUtils.isEmpty(idColumn))
        {
            return 0;
        }
        ContentValues values = toContentValues(model);
        if (values == null)
        {
            return 0;
        }
        int id = model.getId();
        // Writes the id into the values as well, so the updated row keeps its key even if
        // toContentValues left it out or set a different one.
        values.put(idColumn, id);
        String selection = idColumn + " = ?";
        String[] selectionArgs = new String[] { String.valueOf(id) };
        return DbExecutor.update(database, getTableName(), values, selection, selectionArgs);
    }

    protected long insertValues(ContentValues values)
    {
        return DbExecutor.insert(database, getTableName(), values);
    }

    /**
     * An empty selection returns 0 without deleting, so this method cannot clear the whole table.
     */
    protected int deleteRows(String selection, String[] selectionArgs)
    {
        if (TextUtils.isEmpty(selection))
        {
            return 0;
        }
        return DbExecutor.delete(database, getTableName(), selection, selectionArgs);
    }

    protected List<T> queryList(String[] columns, String selection, String[] selectionArgs, String orderBy)
    {
        return DbExecutor.query(database, getTableName(), columns, selection, selectionArgs, null, null, orderBy, new CursorMapper());
    }
}
