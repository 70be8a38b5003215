/*
 * Maps NoteDraft rows to and from the NoteDraft entity over the given database. Reads run db.query
 * and turn each cursor row into a NoteDraft through read, which finds each column by name. Writes
 * compile one statement per call, fill slots 1 to 6 through bind in the table's column order, and
 * close the statement once it has run. bindLong and bindString turn a null field into SQL NULL.
 */
package com.obvalia.note.data

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement

/**
 * The implementation of [NoteDraftDao] on the NoteDraft table (the class the Room compiler would
 * generate from the queries there). Values go in as bound parameters.
 */
class NoteDraftDao_Impl(private val db: RoomDatabase) : NoteDraftDao {

    /**
     * A COUNT(*) query yields one row, so the 0 branch covers only a cursor that has none.
     */
    override fun count(): Int {
        db.query("SELECT COUNT(*) FROM NoteDraft", null).use { cursor ->
            return if (cursor.moveToFirst()) cursor.getInt(0) else 0
        }
    }

    override fun queryAll(): List<NoteDraft> {
        // Most recently updated drafts come first. SQLite sorts NULL lower than any value, so rows
        // with a NULL updateTime come last.
        db.query("SELECT * FROM NoteDraft ORDER BY updateTime DESC", null).use { cursor ->
            val drafts = ArrayList<NoteDraft>()
            while (cursor.moveToNext()) {
                drafts.add(read(cursor))
            }
            return drafts
        }
    }

    override fun queryById(id: Long): NoteDraft? {
        // draftId is the primary key, so at most one row matches. No match gives null.
        db.query("SELECT * FROM NoteDraft WHERE draftId = ?", arrayOf<Any?>(id)).use { cursor ->
            return if (cursor.moveToFirst()) read(cursor) else null
        }
    }

    override fun insert(draft: NoteDraft) {
        // Because of OR ABORT, inserting a draftId that is already in the table fails with a
        // constraint error and changes nothing. A null draftId lets SQLite assign the next rowid,
        // and that id is not returned here.
        val statement = db.compileStatement(
            "INSERT OR ABORT INTO `NoteDraft` (`draftId`,`title`,`content`,`createTime`," +
                    "`updateTime`,`photos`) VALUES (?,?,?,?,?,?)"
        )
        bind(statement, draft)
        statement.use { it.executeInsert() }
    }

    override fun update(draft: NoteDraft) {
        val statement = db.compileStatement(
            "UPDATE OR ABORT `NoteDraft` SET `draftId` = ?,`title` = ?,`content` = ?," +
                    "`createTime` = ?,`updateTime` = ?,`photos` = ? WHERE `draftId` = ?"
        )
        bind(statement, draft)
        // bind fills slots 1 to 6, so the WHERE id goes in slot 7. The row is matched by the same
        // draftId it is rewritten with. An id found in no row, or a null id, updates nothing.
        bindLong(statement, 7, draft.draftId)
        statement.use { it.executeUpdateDelete() }
    }

    override fun delete(id: Long) {
        val statement = db.compileStatement("DELETE FROM NoteDraft WHERE draftId = ?")
        statement.bindLong(1, id)
        statement.use { it.executeUpdateDelete() }
    }

    private fun bind(statement: SupportSQLiteStatement, draft: NoteDraft) {
        bindLong(statement, 1, draft.draftId)
        bindString(statement, 2, draft.title)
        bindString(statement, 3, draft.content)
        bindLong(statement, 4, draft.createTime)
        bindLong(statement, 5, draft.updateTime)
        // photos is bound directly because its column is NOT NULL.
        statement.bindString(6, draft.photos)
    }

    private fun bindLong(statement: SupportSQLiteStatement, index: Int, value: Long?) {
        if (value == null) statement.bindNull(index) else statement.bindLong(index, value)
    }

    private fun bindString(statement: SupportSQLiteStatement, index: Int, value: String?) {
        if (value == null) statement.bindNull(index) else statement.bindString(index, value)
    }

    private fun read(cursor: Cursor): NoteDraft {
        fun long(column: String): Long? {
            val index = cursor.getColumnIndexOrThrow(column)
            return if (cursor.isNull(index)) null else cursor.getLong(index)
        }

        fun text(column: String): String? {
            val index = cursor.getColumnIndexOrThrow(column)
            return if (cursor.isNull(index)) null else cursor.getString(index)
        }
        // A NULL photos column is read as an empty string.
        return NoteDraft(
            long("draftId"), text("title"), text("content"), long("createTime"),
            long("updateTime"), text("photos") ?: ""
        )
    }
}
