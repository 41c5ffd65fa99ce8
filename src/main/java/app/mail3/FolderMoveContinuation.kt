/*
 * Writes a message update into the local cache while holding the repository's write lock, and then
 * republishes all cached messages. With kind 0 it moves a message to another folder. Any other
 * kind writes restore fields onto the cached copy.
 */
package app.mail3

class FolderMoveContinuation(
  private val viewModel: MailRepository,
  private val original: MailItem,
  private val updated: MailItem,
  private val kind: Int
) {
  suspend fun invoke(): Any? {
    val mutex = viewModel.writeLock
    // With kind 0, null is returned without any write if the message is not found or is no longer
    // in its original folder.
    if (kind == 0) {
      mutex.lock()
      try {
        val dao = viewModel.cache
        val current = dao.findMessage(original.id, false) ?: return null
        if (current.folder != original.folder) {
          return null
        }
        val folderMoved = MailItem.copy(current, updated.id, updated.uid, updated.folder, 0L, false, null, false, null, false, null, 0, null, null,
          false, null, false, null, 0, null, 0L, updated.remoteFolder, false, null, 0, updated.labelRevision, null, false, (1 or 4 or 8 or 536870912).inv(), 2.inv())
        val merged = ServerLabels.mergeVersion(current, folderMoved)
        dao.upsert(merged)
        // If the merge produced a different id, the previous record is stored again under a local
        // folder name so that it is not lost.
        if (current.id != merged.id) {
          // Keep a local record under the old id
          val tombstone = current.copy(
            folder = "local:移動済み記録"
          )
          dao.upsert(tombstone)
        }
        viewModel.messages.value = dao.allMessages()
        return merged
      } finally {
        mutex.unlock()
      }
    }
    mutex.lock()
    try {
      val dao = viewModel.cache
      // If nothing is cached, the passed-in original is used instead, so the restore still writes
      // a record.
      val current = dao.findMessage(original.id, true) ?: original
      dao.upsert(MailItem.copy(current, null, null, null, 0L, false, null, false, null, false, null, 0, null, null, false, null, false, null, 0,
        updated.restoreFolder, updated.restoreAt, null, false, null, 0, 0L, null, false, (134217728 or 268435456).inv(), 15))
      viewModel.messages.value = dao.allMessages()
    } finally {
      mutex.unlock()
    }
    return Unit
  }
}
