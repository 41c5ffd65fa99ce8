/*
 * Packs many small callbacks into one Function1: c picks the branch in invoke, d holds the
 * captured object that branch casts and acts on, and p1 is the call argument. A wrong c and d
 * pairing only shows up as a ClassCastException when the callback is invoked.
 */
package c0

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.webkit.ValueCallback
import app.mail2.b_2
import app.mail2.e_2
import jakarta.mail.Folder
import jakarta.mail.Store
import java.io.File
import java.util.concurrent.CancellationException
import mail.EmbeddedView
import mail.MailDatabase
import mail.MailMessage
import mail.UiState
import org.eclipse.angus.mail.imap.IMAPFolder
import org.json.JSONArray
import org.json.JSONObject

open class y1_2(@JvmField val d: Any?, @JvmField val c: Int) : Function1<Any?, Any?> {

  /**
   * Fixes c at 17, so invoking the instance unlocks this mutex; the second argument only selects
   * this constructor.
   */
  constructor(target: kotlinx.coroutines.sync.Mutex, ignored: s5.b_2) : this(target, 17)

  override fun invoke(p1: Any?): Any? =
    when (c) {
      0 -> {
        (d as a0_2).u(p1)
        Unit
      }
      1 -> {
        val recomposer = d as f2_2
        val cause = p1 as Throwable?
        val cancellation = CancellationException("Recomposer effect job completed")
        // The incoming throwable, possibly null, becomes the cause, so it stays visible on the
        // cancellation.
        cancellation.initCause(cause)
        synchronized(recomposer.b) {
          val job = recomposer.c
          // With a job present, the state goes to ShuttingDown and the job gets the cancellation
          // plus a completion handler; with none, the cancellation is kept in d and the state goes
          // straight to ShutDown.
          if (job != null) {
            recomposer.t.k(null, b2_2.ShuttingDown)
            job.a(cancellation)
            recomposer.q = null
            job.c(z1_2(1, recomposer, cause))
          } else {
            recomposer.d = cancellation
            recomposer.t.k(null, b2_2.ShutDown)
          }
        }
        Unit
      }
      2 -> {
        val target = d as k.d0_2
        // Only m0.w_2 arguments get f(4) before being handed to target.a; anything else passes
        // through unchanged.
        if (p1 is m0.w_2) {
          p1.f(4)
        }
        target.a(p1)
        Unit
      }
      3 -> (d as Function0<*>).invoke()
      4 -> {
        val message = d as MailMessage
        val database = p1 as MailDatabase
        val values = ContentValues()
        values.put("folder", message.folder)
        values.put("stamp", message.timestamp)
        values.put("unread", if (message.unread) 1 else 0)
        val writableDatabase: SQLiteDatabase = database.writableDatabase
        val id = message.itemId
        // The mail and mail_summary rows with this id get the same folder, stamp and unread (1 or
        // 0) values; after both writes, the cache entry is replaced if a cache exists.
        writableDatabase.update("mail", values, "id=?", arrayOf(id))
        database.writableDatabase.update("mail_summary", values, "id=?", arrayOf(id))
        database.cache?.put(id, message)
        Unit
      }
      5 -> {
        val folder: Folder = (d as Store).getFolder(p1 as String)
        (folder as IMAPFolder).getUIDValidity()
      }
      6 -> d as UiState
      7 -> {
        // Builds the object text by hand from the p1-th entry, with quote adding the surrounding
        // quotes and escapes to each string value.
        val item = (d as JSONArray).getJSONObject(p1 as Int)
        "{\"address\":" + JSONObject.quote(item.getString("address")) + ",\"verdict\":" +
          JSONObject.quote(item.getString("verdict")) + "}"
      }
      8 -> e_2(d as File, 3)
      9 -> {
        val holder = d as e1_2
        val uris = p1 as List<Uri>
        val callback = holder.value as ValueCallback<Array<Uri>?>?
        if (callback != null) {
          // An empty selection is delivered as null rather than as an empty array.
          val selected = if (uris.isEmpty()) null else uris
          callback.onReceiveValue(selected?.toTypedArray())
        }
        // With the holder cleared, a later call finds no callback and delivers nothing.
        holder.value = null
        Unit
      }
      10 -> {
        (d as Context).startActivity(Intent("android.intent.action.VIEW", p1 as Uri))
        Unit
      }
      11 -> (d as EmbeddedView).view
      12 -> {
        val uri = d as Uri?
        val state = p1 as UiState
        val hasUri = uri != null
        val text: String? = if (uri != null) uri.toString() else null
        state.copy(hasUri = hasUri, uri = text ?: "")
      }
      13 -> {
        val observer = d as m0.t_2
        synchronized(observer.g) {
          val scope = observer.i!!
          val key = scope.b!!
          val token = scope.d
          var set = scope.c
          // The set is created once per scope and registered in scope.f under the key before p1 is
          // recorded; i and b must be non-null, or !! throws.
          if (set == null) {
            set = k.a0_2()
            scope.c = set
            scope.f.m(key, set)
          }
          scope.c(p1, token, key, set)
        }
        Unit
      }
      // Self references print as a placeholder, so a collection that contains itself does not
      // recurse forever in toString.
      14 -> if (p1 === (d as m4.a_2)) "(this Collection)" else p1.toString()
      15 -> {
        val map = d as m4.f_2
        val entry = p1 as Map.Entry<*, *>
        val builder = StringBuilder()
        val key = entry.key
        val keyPart = builder.append(if (key === map) "(this Map)" else key.toString()).append('=')
        val value = entry.value
        keyPart.append(if (value !== map) value.toString() else "(this Map)").toString()
      }
      16 -> {
        val found = d as kotlin.jvm.internal.Ref.BooleanRef
        if (!found.element) {
          // the node is never of the expected container type, so the cast always fails
          throw ClassCastException()
        }
        found.element = true
        false
      }
      17 -> {
        (d as kotlinx.coroutines.sync.Mutex).unlock(null)
        Unit
      }
      else -> {
        val resolver = d as y1.e_2
        val request = p1 as y1.q_2
        resolver.a(y1.q_2(null, request.b, request.c, request.d, request.e)).c
      }
    }
}
