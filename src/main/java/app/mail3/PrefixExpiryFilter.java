/*
 * Decides for one map entry, whose value is a StampedKey, from its updatedAt time and its key, and
 * returns the answer as a boxed Boolean.
 */
package app.mail3;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class PrefixExpiryFilter implements kotlin.jvm.functions.Function1 {
   public final long cutoffTime;
   public final String keyPrefix;

   public PrefixExpiryFilter(String keyPrefix, long cutoffTime) {
      this.cutoffTime = cutoffTime;
      this.keyPrefix = keyPrefix;
   }

   // true unless the entry is newer than the cutoff and its key starts with "prefix:"
   @Override
   public final Object invoke(Object o) {
      Map.Entry entry = (Map.Entry) o;
      Intrinsics.checkNotNullParameter(entry, "it");
      boolean result;
      if (((StampedKey) entry.getValue()).updatedAt > this.cutoffTime) {
         String key = (String) entry.getKey();
         // With keyPrefix "img" and cutoff 1000: "img:a" at 1500 gives false; "img2:a" at 1500
         // gives true because the colon must follow; "img:a" at exactly 1000 gives true.
         String prefix = this.keyPrefix + ":";
         result = false;
         if (!kotlin.text.StringsKt.startsWith(key, prefix, false)) {
            result = true;
         }
      } else {
         result = true;
      }

      return result;
   }
}
