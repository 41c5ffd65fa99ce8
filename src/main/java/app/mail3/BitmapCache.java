/*
 * An LruCache from String keys to Bitmaps that weighs each entry by its byte count, so maxSize
 * acts as a byte budget.
 */
package app.mail3;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapCache extends LruCache {
   public final int kind;

   public BitmapCache(int maxSize, int kind) {
      super(maxSize);
      this.kind = kind;
   }

   @Override
   public final int sizeOf(Object key, Object value) {
      int size = this.kind;
      String name = (String)key;
      Bitmap bitmap = (Bitmap)value;
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(name, "key");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bitmap, "value");
      // kind does not change the size, because every branch returns getByteCount; for example, a
      // 100x100 ARGB_8888 bitmap weighs 40000.
      switch (size) {
         case 0:
            size = bitmap.getByteCount();
            break;
         default:
            size = bitmap.getByteCount();
      }

      return size;
   }
}
