/*
 * Builds a Compose PDF page viewer from state the caller owns: a title, a back action, and mutable
 * states for loading, status text, page bitmap, page index and page count. kind 0 takes a color
 * derived from the current ColorScheme and passes a kind 1 copy of itself, sharing the same state
 * objects, as content to z.u0_2.a. kind 1 builds a column holding a header row (title and the
 * onBack action), loading and status output, then the page image or a weighted filler, then a
 * controls row. In the controls row, previous and next PageCounterAction instances surround a page
 * counter.
 */
package app.mail3;

import android.graphics.Bitmap;

import androidx.compose.foundation.layout.LayoutWeightElement;

public final class PdfViewerContent implements kotlin.jvm.functions.Function2 {
    /**
     * kind chooses the branch in invoke: 0 for the outer wrapper, and any other value for the page
     * layout.
     */
    public final int kind;
    public final String title;
    public final kotlin.jvm.functions.Function0 onBack;
    public final androidx.compose.runtime.MutableState loading;
    public final androidx.compose.runtime.MutableState pageBitmap;
    public final androidx.compose.runtime.MutableIntState pageIndex;
    public final androidx.compose.runtime.MutableIntState pageCount;
    public final androidx.compose.runtime.MutableState statusText;

    /**
     * statusText comes before pageBitmap in the parameters, unlike the field order. The kind 0
     * branch passes them in this constructor order.
     */
    public PdfViewerContent(
            final String title,
            final kotlin.jvm.functions.Function0 onBack,
            final androidx.compose.runtime.MutableState loading,
            final androidx.compose.runtime.MutableState statusText,
            final androidx.compose.runtime.MutableState pageBitmap,
            final androidx.compose.runtime.MutableIntState pageIndex,
            final androidx.compose.runtime.MutableIntState pageCount, int kind) {
        this.kind = kind;
        this.title = title;
        this.onBack = onBack;
        this.loading = loading;
        this.statusText = statusText;
        this.pageBitmap = pageBitmap;
        this.pageIndex = pageIndex;
        this.pageCount = pageCount;
    }

    @Override
    public final Object invoke(Object param, Object param1) {
       final androidx.compose.runtime.Composer composer;
       int bits;
       kotlin.Unit unit = kotlin.Unit.INSTANCE;
       switch (this.kind){
           case 0:
               composer = (androidx.compose.runtime.Composer)param;
               bits = (Integer)param1;
               // shouldExecute decides from the changed bits whether this group must run.
               // Otherwise skipToGroupEnd keeps the previous output.
               if (composer.shouldExecute((bits & 3) != 2, bits & 1)) {
                  long background = new z.q_2((androidx.compose.material3.ColorScheme) composer.consume(z.r_2.a)).p;
                  // The inner kind 1 instance receives the very same MutableState objects, so
                  // changes made by the caller or by the page actions show up inside it.
                  androidx.compose.runtime.internal.ComposableLambda content = k0.j_2.d(473489606, new PdfViewerContent(this.title, this.onBack, this.loading, this.statusText, this.pageBitmap, this.pageIndex, this.pageCount, 1), composer);
                  z.u0_2.a(androidx.compose.foundation.layout.a_2.b, null, background, 0.0F, content, composer, 12582918, 122);
               } else {
                  composer.skipToGroupEnd();
               }
               break;
           default:
               composer = (androidx.compose.runtime.Composer)param;
               bits = (Integer)param1;
               if (composer.shouldExecute((bits & 3) != 2, bits & 1)) {
                   androidx.compose.ui.Modifier paddedModifier = androidx.compose.foundation.layout.a_2.d(androidx.compose.foundation.layout.a_2.b, 12);
                   androidx.compose.foundation.layout.Arrangement.Vertical topArrangement = s.e_2.a;
                   androidx.compose.ui.layout.MeasurePolicy columnPolicy = s.j_2.a(composer);
                   int columnKeyHash = Long.hashCode(composer.getCompositeKeyHashCode());
                   androidx.compose.runtime.CompositionLocalMap columnLocals = composer.getCurrentCompositionLocalMap();
                   androidx.compose.ui.Modifier columnModifier = vb.g_2.M(composer, paddedModifier);
                   l1.i_2.O0.getClass();
                   kotlin.jvm.functions.Function0 nodeFactory = l1.h_2.b;
                   // Each of the three layout nodes is opened with startReusableNode, created when
                   // inserting and reused otherwise. The header is closed after the back action,
                   // and the controls row and column are closed by the two final endNode calls.
                   composer.startReusableNode();
                   if (composer.getInserting()) {
                       composer.createNode(nodeFactory);
                   } else {
                       composer.useNode();
                   }
                   kotlin.jvm.functions.Function2 setMeasurePolicy = l1.h_2.e;
                   // Measure policy, composition locals, key hash and modifier are applied in this
                   // order to each node, and the same sequence is repeated for the header and
                   // controls rows.
                   c0.b_2.p(composer, columnPolicy, setMeasurePolicy);
                   kotlin.jvm.functions.Function2 setLocals = l1.h_2.d;
                   c0.b_2.p(composer, columnLocals, setLocals);
                   kotlin.jvm.functions.Function2 setKeyHash = l1.h_2.f;
                   // The key hash is re-applied only when inserting or when it differs from the
                   // remembered value, so an unchanged node skips that update.
                   if (composer.getInserting() || !kotlin.jvm.internal.Intrinsics.areEqual(composer.rememberedValue(), columnKeyHash)) {
                       composer.updateRememberedValue(columnKeyHash);
                       composer.apply(columnKeyHash, setKeyHash);
                   }
                   kotlin.jvm.functions.Function2 setModifier = l1.h_2.c;
                   c0.b_2.p(composer, columnModifier, setModifier);
                   androidx.compose.foundation.layout.Arrangement.Horizontal rowArrangement = s.e_2.e;
                   androidx.compose.ui.Alignment.Vertical verticalAlignment = o0.b_2.b1;
                   androidx.compose.ui.layout.MeasurePolicy headerPolicy = s.c0_2.a(rowArrangement, verticalAlignment, composer, 6);
                   int headerKeyHash = Long.hashCode(composer.getCompositeKeyHashCode());
                   androidx.compose.runtime.CompositionLocalMap headerLocals = composer.getCurrentCompositionLocalMap();
                   androidx.compose.ui.Modifier emptyModifier = androidx.compose.foundation.layout.a_2.a;
                   androidx.compose.ui.Modifier headerModifier = vb.g_2.M(composer, emptyModifier);
                   composer.startReusableNode();
                   if (composer.getInserting()) {
                       composer.createNode(nodeFactory);
                   } else {
                       composer.useNode();
                   }
                   c0.b_2.p(composer, headerPolicy, setMeasurePolicy);
                   c0.b_2.p(composer, headerLocals, setLocals);
                   if (composer.getInserting() || !kotlin.jvm.internal.Intrinsics.areEqual(composer.rememberedValue(), headerKeyHash)) {
                       composer.updateRememberedValue(headerKeyHash);
                       composer.apply(headerKeyHash, setKeyHash);
                   }
                   c0.b_2.p(composer, headerModifier, setModifier);
                   // The title, page image and filler all use weight 1.0 with fill true. Each
                   // LayoutWeightElement is created only after the positive-weight check.
                   double weight = 1.0F;
                   if (!(weight > 0.0)) {
                       t.a_2.a("invalid weight; must be greater than zero");
                   }
                   // Weighting the title makes it take the header row's leftover width, so the
                   // back action that follows sits at the row's end.
                   LayoutWeightElement titleWeight = new LayoutWeightElement(1.0F, true);
                   z.w0_2.b(this.title, titleWeight, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, composer, 0, 262140);
                   kotlin.jvm.functions.Function3 backContent = MailUtils.backContent;
                   z.k0_2.c(this.onBack, null, false, null, null, null, backContent, composer, 805306368, 510);
                   composer.endNode();
                   androidx.compose.runtime.State loadingState = this.loading;
                   // The loading and non-loading branches open replace groups with different keys.
                   // Because the non-loading branch opens an empty group, the single
                   // endReplaceGroup after the if balances either case.
                   if ((Boolean)loadingState.getValue()) {
                       composer.startReplaceGroup(-739327840);
                       z.i0_2.a(emptyModifier, 0L, 0L, 0, 0.0F, composer, 6);
                   } else {
                       composer.startReplaceGroup(-1446836814);
                   }

                   composer.endReplaceGroup();
                   String status = (String)this.statusText.getValue();
                   // A null status emits nothing but still opens and closes its own keyed group,
                   // which keeps the group structure the same across recompositions.
                   if (status == null) {
                       composer.startReplaceGroup(-1444260188);
                       composer.endReplaceGroup();
                   } else {
                       composer.startReplaceGroup(-1444260187);
                       z.w0_2.b(status, null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, composer, 0, 262142);
                       composer.endReplaceGroup();
                   }

                   final Bitmap bitmap = (Bitmap)this.pageBitmap.getValue();
                   androidx.compose.runtime.MutableIntState index = this.pageIndex;
                   Object emptyValue = c0.l_2.a;
                   // imageShown is unit when a page image was emitted and null otherwise. The
                   // check below uses it to add the weighted filler only when there is no image.
                   kotlin.Unit imageShown;
                   if (bitmap == null) {
                       composer.startReplaceGroup(-1444223329);
                       composer.endReplaceGroup();
                       imageShown = null;
                   } else {
                       composer.startReplaceGroup(-1444223328);
                       r0.b_2 imageBitmap = new r0.b_2(bitmap, 8);
                       // The description uses the page number counted from one, so index 0 yields
                       // page 1 between "PDF " and "ページ".
                       String description = a5.h_2.f(index.getIntValue() + 1, "PDF ", "ページ");
                       if (!(weight > 0.0)) {
                           t.a_2.a("invalid weight; must be greater than zero");
                       }
                       androidx.compose.ui.Modifier imageModifier = emptyModifier.then(new LayoutWeightElement(1.0F, true));
                       androidx.compose.ui.Alignment alignment = o0.b_2.x;
                       // The painter is remembered and rebuilt only when the wrapped bitmap
                       // reports a change or nothing has been remembered yet (emptyValue).
                       boolean imageChanged = composer.changed(imageBitmap);
                       Object painter = composer.rememberedValue();
                       if (imageChanged || painter == emptyValue) {
                           int width = bitmap.getWidth();
                           int height = bitmap.getHeight();
                           // The width goes in the high 32 bits and the height in the low 32 bits
                           // of one long. For example, 600 by 800 gives (600L << 32) | 800.
                           a1.a_2 bitmapPainter = new a1.a_2(imageBitmap.image, height & 0xffffffffL | (long) width << 32);
                           painter = bitmapPainter;
                           bitmapPainter.f = 1;
                           composer.updateRememberedValue(painter);
                       }

                       sb.b_2.a((a1.a_2)painter, description, imageModifier, alignment, j1.h_2.a, composer, 24576);
                       composer.endReplaceGroup();
                       imageShown = unit;
                   }

                   // Without a bitmap, a weight-1 element from s.m0_2.a takes the image's place,
                   // so the column's leftover space is still filled.
                   if (imageShown == null) {
                       composer.startReplaceGroup(-739320885);
                       if (!(weight > 0.0)) {
                           t.a_2.a("invalid weight; must be greater than zero");
                       }
                       s.m0_2.a(composer, new LayoutWeightElement(1.0F, true));
                   } else {
                       composer.startReplaceGroup(-739324729);
                   }

                   composer.endReplaceGroup();
                   androidx.compose.ui.layout.MeasurePolicy controlsPolicy = s.c0_2.a(rowArrangement, verticalAlignment, composer, 6);
                   int controlsKeyHash = Long.hashCode(composer.getCompositeKeyHashCode());
                   androidx.compose.runtime.CompositionLocalMap controlsLocals = composer.getCurrentCompositionLocalMap();
                   androidx.compose.ui.Modifier controlsModifier = vb.g_2.M(composer, emptyModifier);
                   composer.startReusableNode();
                   if (composer.getInserting()) {
                       composer.createNode(nodeFactory);
                   } else {
                       composer.useNode();
                   }

                   c0.b_2.p(composer, controlsPolicy, setMeasurePolicy);
                   c0.b_2.p(composer, controlsLocals, setLocals);
                   if (composer.getInserting() || !kotlin.jvm.internal.Intrinsics.areEqual(composer.rememberedValue(), controlsKeyHash)) {
                       composer.updateRememberedValue(controlsKeyHash);
                       composer.apply(controlsKeyHash, setKeyHash);
                   }

                   c0.b_2.p(composer, controlsModifier, setModifier);
                   // Each page action is remembered against index and rebuilt only when index
                   // reports a change or nothing is remembered. kind 0 builds the decrement
                   // action, and kind 1 the increment.
                   boolean previousChanged = composer.changed(index);
                   Object previousAction = composer.rememberedValue();
                   if (previousChanged || previousAction == emptyValue) {
                       previousAction = new PageCounterAction(index, 0);
                       composer.updateRememberedValue(previousAction);
                   }

                   // Previous is enabled only while not loading and when index > 0, so the
                   // decrement cannot go below 0. On the first page (index 0) it is disabled.
                   z.k0_2.c((kotlin.jvm.functions.Function0)previousAction, null, !(Boolean)loadingState.getValue() && index.getIntValue() > 0, null, null, null, MailUtils.previousContent,
                           composer, 805306368, 506);
                   androidx.compose.runtime.MutableIntState count = this.pageCount;
                   // With count 5 and index 2 the text reads "3 / 5". Until count is positive, it
                   // shows the loading text 読み込み中… instead.
                   z.w0_2.b(count.getIntValue() > 0 ? index.getIntValue() + 1 + " / " + count.getIntValue() : "読み込み中…",
                           null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, composer, 0, 262142);
                   boolean nextChanged = composer.changed(index);
                   Object nextAction = composer.rememberedValue();
                   if (nextChanged || nextAction == emptyValue) {
                       nextAction = new PageCounterAction(index, 1);
                       composer.updateRememberedValue(nextAction);
                   }

                   // Next is enabled only while not loading and when index + 1 < count, so the
                   // index stops at count - 1. With count 5, index 4 disables it.
                   z.k0_2.c((kotlin.jvm.functions.Function0)nextAction, null, !(Boolean)loadingState.getValue() && index.getIntValue() + 1 < count.getIntValue(), null, null, null,
                           MailUtils.nextContent, composer, 805306368, 506);
                   composer.endNode();
                   composer.endNode();
               } else {
                   composer.skipToGroupEnd();
               }
               break;
       }
       return unit;
    }
}
