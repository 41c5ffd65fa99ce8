package app.mail2

/** What c0.y1_2 kind 8 builds from a File (its kind 3); nothing builds y1_2 kind 8, so no body reads it. */
class e_2(@JvmField val file: java.io.File, @JvmField val kind: Int)
