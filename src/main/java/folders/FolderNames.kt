package folders

/** Splits a folder setting (a role folder name, or a prefix list) into folder ids, in order, blanks dropped. */
object FolderNames {
    fun split(setting: String): List<String> = setting.split(',', '\n').map { it.trim() }.filter { it.isNotEmpty() }
}
