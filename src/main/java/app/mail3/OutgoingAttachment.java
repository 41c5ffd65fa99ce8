/*
 * Holds one outgoing attachment's file name, MIME type and bytes, with equals, hashCode and
 * toString over all three fields.
 */
package app.mail3;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class OutgoingAttachment {
   public final String name;
   public final String mime;
   public final byte[] data;

   /**
    * The parameter order is data, name, mime, unlike the field order, so callers must pass the
    * bytes first.
    */
   public OutgoingAttachment(byte[] data, String name, String mime) {
      // Only name and mime are checked for null; a null data array is accepted.
      Intrinsics.checkNotNullParameter(name, "name");
      Intrinsics.checkNotNullParameter(mime, "mime");
      this.name = name;
      this.mime = mime;
      this.data = data;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof OutgoingAttachment)) {
         return false;
      } else {
         OutgoingAttachment attachment = (OutgoingAttachment) other;
         if (!Intrinsics.areEqual(this.name, attachment.name)) {
            return false;
         } else if (!Intrinsics.areEqual(this.mime, attachment.mime)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.data, attachment.data);
         }
      }
   }

   @Override
   public final int hashCode() {
      // The data array is hashed by content, and Arrays.hashCode gives 0 for null data; name and
      // mime are folded in through hashing.HashSteps.f.
      return Arrays.hashCode(this.data) + hashing.HashSteps.f(this.name.hashCode() * 31, 31, this.mime);
   }

   @Override
   public final String toString() {
      // Prints every byte of data, so large attachments give very long strings.
      String dataText = Arrays.toString(this.data);
      StringBuilder builder = new StringBuilder();
      builder.append("OutgoingAttachment(name=");
      builder.append(this.name);
      builder.append(", mime=");
      builder.append(this.mime);
      builder.append(", data=");
      builder.append(dataText);
      builder.append(")");
      return builder.toString();
   }
}
