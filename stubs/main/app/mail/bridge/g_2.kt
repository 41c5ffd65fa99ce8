// Stand-in for androidx.work.impl.model.SystemIdInfo (final, so a type alias): ctor (workSpecId, generation, systemId).
package app.mail.bridge

typealias g_2 = androidx.work.impl.model.SystemIdInfo
