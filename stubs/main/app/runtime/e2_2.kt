// Plain stand-in for a compose runtime internal: the Recomposer.recompositionRunner block (suspend CoroutineScope.(MonotonicFrameClock) -> Unit); only dead copied Recomposer code casts to it.
package app.runtime

interface e2_2
