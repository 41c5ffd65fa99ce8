// Stand-in for androidx.work.ListenableWorker.Result.Success (final, so a type alias): s_2() is Result.success().
package w3

typealias s_2 = androidx.work.ListenableWorker.Result.Success
