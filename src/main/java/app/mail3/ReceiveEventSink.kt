/*
 * Routes each value a flow emits to one receiver chosen by the fixed integer kind: kind 0 passes a
 * JSONObject to a JsonEventHandler, kind 1 shows a String as a long toast, kind 3 forwards it into
 * a producer channel, and every other kind updates an interaction collection.
 */
package app.mail3

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject

/**
 * 受け取った値を、種別 [kind] に応じた処理で [target] へ渡す。
 */
class ReceiveEventSink(val target: Any?, val kind: Int) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // Both target and value are cast for the chosen kind, so a mismatched pairing fails with
        // ClassCastException at the first emit.
        when (kind) {
            0 -> (target as JsonEventHandler).handle(value as JSONObject)
            1 -> Toast.makeText(target as Context, value as String, Toast.LENGTH_LONG).show()
            2 -> (target as m1.l1_2).c.g((value as Number).toFloat())
            // null は専用の印に置き換えて送る
            3 -> (target as kotlinx.coroutines.channels.ProducerScope<Any?>).channel.send(value ?: n5.c_2.b)
            else -> {
                val interaction = value as q.e_2
                val interactions = target as m0.q_2
                // Subtypes not listed here are ignored, and some are removed through a property
                // they carry rather than as themselves.
                when (interaction) {
                    is q.c_2 -> interactions.add(interaction)
                    is q.d_2 -> interactions.remove(interaction.enter)
                    is q.a_2 -> interactions.add(interaction)
                    is q.b_2 -> interactions.remove(interaction.focus)
                    is q.h_2 -> interactions.add(interaction)
                    is q.i_2 -> interactions.remove(interaction.press)
                    is q.g_2 -> interactions.remove(interaction.press)
                }
            }
        }
    }
}
