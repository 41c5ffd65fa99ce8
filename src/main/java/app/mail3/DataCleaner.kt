/*
 * Lists four DELETE statements that empty tables, and runs two suspend steps only after deletion
 * is confirmed.
 */
package app.mail3

internal object DataCleaner {
  val clearStatements: List<String> = listOf(
    "DELETE FROM cache_read_backup",
    "DELETE FROM mail_summary",
    "DELETE FROM mail",
    "DELETE FROM local_folders"
  )

  suspend fun clearAllData(
    confirmed: Boolean,
    task: suspend () -> Unit,
    action: suspend () -> Unit
  ) {
    if (!confirmed) {
      throw IllegalArgumentException("削除の確認が必要です")
    }
    // The task step finishes before the action step starts, so an exception thrown by the task
    // skips the action.
    task()
    action()
  }
}
