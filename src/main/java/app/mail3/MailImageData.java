/*
 * Holds an image's MIME type and raw bytes in two final fields, with equals, hashCode and toString
 * built from both.
 */
package app.mail3;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class MailImageData {
   public final String mime;
   public final byte[] bytes;

   public MailImageData(String mime, byte[] bytes) {
      this.mime = mime;
      this.bytes = bytes;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof MailImageData)) {
         return false;
      } else {
         MailImageData data = (MailImageData) other;
         if (!Intrinsics.areEqual(this.mime, data.mime)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.bytes, data.bytes);
         }
      }
   }

   @Override
   public final int hashCode() {
      // Hashing calls hashCode on mime directly, so a null mime throws NullPointerException here;
      // the array is hashed by content.
      return this.mime.hashCode() * 31 + Arrays.hashCode(this.bytes);
   }

   @Override
   public final String toString() {
      // Every byte is printed as a decimal list, so large images give very long strings.
      String bytesText = Arrays.toString(this.bytes);
      return "MailImageData(mime=" + this.mime + ", bytes=" + bytesText + ")";
   }
}
