// Stand-in for androidx.work.ListenableWorker.Result.Failure (final, so a type alias): q_2() is Result.failure().
package w3

typealias q_2 = androidx.work.ListenableWorker.Result.Failure
