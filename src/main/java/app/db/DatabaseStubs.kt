/*
 * Supplies fallback database operations: executing SQL always throws
 * UnsupportedOperationException, and the transaction check always reports false for any database.
 */
package app.db

import androidx.sqlite.db.SupportSQLiteDatabase

/** Default implementations of optional database operations. */
internal object DatabaseStubs {
  @JvmStatic
  fun execSql(db: SupportSQLiteDatabase?, sql: String, params: Array<Any?>?) {
    throw UnsupportedOperationException()
  }

  @JvmStatic
  fun isInTransaction(db: SupportSQLiteDatabase?): Boolean = false
}
