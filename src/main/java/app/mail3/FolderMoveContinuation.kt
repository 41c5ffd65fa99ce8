package app.mail3

class FolderMoveContinuation(
  private val viewModel: MailRepository,
  private val original: MailItem,
  private val updated: MailItem,
  private val kind: Int
) {
  suspend fun invoke(): Any? {
    val mutex = viewModel.writeLock
    if (kind == 0) {
      mutex.lock()
      try {
        val dao = viewModel.store
        // Returns null without writing if the row is gone or no longer in the original folder.
        val current = dao.find(original.id, false) ?: return null
        if (current.folder != original.folder) {
          return null
        }
        // Local fields come from the stored row; server identity comes from updated.
        val folderMoved = current.copy(
          folder = updated.folder,
          uid = updated.uid,
          id = updated.id,
          remoteRef = updated.remoteRef,
          remoteVersion = updated.remoteVersion
        )
        val merged = ServerLabels.merge(current, folderMoved)
        dao.put(merged)
        if (current.id != merged.id) {
          // Keep a local record under the old id
          val tombstone = current.copy(
            folder = "local:移動済み記録"
          )
          dao.put(tombstone)
        }
        viewModel.messages.value = dao.all()
        return merged
      } finally {
        mutex.unlock()
      }
    }
    mutex.lock()
    try {
      val dao = viewModel.store
      // Falls back to original when no stored row is found, so the deletion is recorded anyway.
      val current = dao.find(original.id, true) ?: original
      dao.put(current.copy(deletionMarker = updated.deletionMarker, deleted = true))
      viewModel.messages.value = dao.all()
    } finally {
      mutex.unlock()
    }
    return Unit
  }
}
