// Stand-in for kotlinx.coroutines.channels.ProducerScope (a type alias, so the real scopes pass the casts).
package l5

typealias v_2 = kotlinx.coroutines.channels.ProducerScope<Any?>
