/*
 * Value holder for a name, a claim and a list, with equals, hashCode and toString over all three;
 * toString labels the list as domains.
 */
package app.mail3;

import java.util.List;

public final class Brand {
   public final String claim;
   public final String name;
   public final List character;

   public Brand(String name, String claim, List character) {
      this.name = name;
      this.claim = claim;
      this.character = character;
   }

   public final String getClaim() {
      return this.claim;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Brand)) {
         return false;
      } else {
         Brand brand = (Brand)other;
         // areEqual treats two nulls as equal, so equals accepts null fields.
         if (!kotlin.jvm.internal.Intrinsics.areEqual(this.name, brand.name)) {
            return false;
         } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.claim, brand.claim)) {
            return false;
         } else {
            return kotlin.jvm.internal.Intrinsics.areEqual(this.character, brand.character);
         }
      }
   }

   @Override
   public final int hashCode() {
      // hashCode calls name.hashCode and character.hashCode directly, so it needs both to be
      // non-null even though equals does not.
      int hash = this.name.hashCode();
      hash = hashing.HashSteps.f(hash * 31, 31, this.claim);
      return this.character.hashCode() + hash;
   }

   @Override
   public final String toString() {
      StringBuilder builder = a5.h_2.p("Brand(name=", this.name, ", claim=", this.claim, ", domains=");
      builder.append(this.character);
      builder.append(")");
      return builder.toString();
   }
}
