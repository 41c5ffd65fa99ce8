// Stand-in for androidx.work.impl.model.WorkGenerationalId (final, so a type alias): a -> workSpecId, b -> generation.
package app.mail.bridge

typealias j_2 = androidx.work.impl.model.WorkGenerationalId

val j_2.a: String get() = workSpecId
val j_2.b: Int get() = generation
