// Stand-in for androidx.work.impl.constraints.ConstraintsState.ConstraintsNotMet (final, so a type alias): ctor(reason).
package constraints

typealias ConstraintsNotMet = androidx.work.impl.constraints.ConstraintsState.ConstraintsNotMet
