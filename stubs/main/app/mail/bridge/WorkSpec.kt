// Stand-in for androidx.work.impl.model.WorkSpec (final, so a type alias): constraints, expedited, workerClassName are its fields.
package app.mail.bridge

typealias WorkSpec = androidx.work.impl.model.WorkSpec
