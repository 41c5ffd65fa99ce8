/*
 * One Function1 doing one of two jobs, chosen by which constructor built it and recorded in
 * branch. Branch 0 takes a Uri, takes the pending OutgoingAttachment and CompletableDeferred out
 * of two MutableStates and hands them with the Uri and Context to j5.a0_2.u on the scope. Branch 1
 * takes a Long time value, works out an elapsed value from a stored start and a float divisor, and
 * advances each entry held in the m.w_2 holder, restarting them when the start is unset or the
 * divisor changes.
 */
package app.mail3;

import android.content.Context;
import android.net.Uri;

/**
 * target and context are typed Object because each branch stores different types in them and casts
 * them back in invoke.
 */
public final class UriOrAnimationTask implements kotlin.jvm.functions.Function1 {
    public final int branch;
    public final androidx.compose.runtime.MutableState sourceState;
    public final Object target;
    public final Object context;
    public final kotlinx.coroutines.CoroutineScope scope;

    /**
     * Builds the branch 1 task: target holds the m.w_2 holder and context the a5.p_2 holder.
     */
    public UriOrAnimationTask(androidx.compose.runtime.MutableState sourceState, m.w_2 holder, a5.p_2 floatHolder, kotlinx.coroutines.CoroutineScope scope) {
        this.branch = 1;
        this.sourceState = sourceState;
        this.target = holder;
        this.context = floatHolder;
        this.scope = scope;
    }

    /**
     * Builds the branch 0 task: target holds the MutableState of the pending CompletableDeferred
     * and context the Context.
     */
    public UriOrAnimationTask(kotlinx.coroutines.CoroutineScope scope, androidx.compose.runtime.MutableState sourceState, androidx.compose.runtime.MutableState target, Context context) {
        this.branch = 0;
        this.scope = scope;
        this.sourceState = sourceState;
        this.target = target;
        this.context = context;
    }

    @Override
    public final Object invoke(Object obj) {
        kotlin.Unit unitValue = kotlin.Unit.INSTANCE;
        switch (this.branch) {
            case 0:
                Uri uri = (Uri) obj;
                androidx.compose.runtime.MutableState source = this.sourceState;
                OutgoingAttachment outgoingAttachment = (OutgoingAttachment) source.getValue();
                // Both states are cleared before the launch, so each pending pair is used once; a
                // second Uri arriving before they are set again sees null for both.
                source.setValue(null);
                androidx.compose.runtime.MutableState target = (androidx.compose.runtime.MutableState) this.target;
                kotlinx.coroutines.CompletableDeferred value = (kotlinx.coroutines.CompletableDeferred) target.getValue();
                target.setValue(null);
                j5.a0_2.u(this.scope, null, null, new androidx.lifecycle.i0_2(uri, outgoingAttachment, value, (Context) this.context, null, 7), 3);
                return unitValue;
            default:
                long longValue = (Long) obj;
                m.w_2 holder = (m.w_2) this.target;
                a5.p_2 floatHolder = (a5.p_2) this.context;
                androidx.compose.runtime.State value2 = (androidx.compose.runtime.State) this.sourceState.getValue();
                // When sourceState holds a State, its number is used as the current time;
                // otherwise the Long passed in is used.
                long j = value2 != null ? ((Number) value2.getValue()).longValue() : longValue;
                // The start is reset to the incoming value, and every entry gets its y marker set,
                // when no start has been recorded yet or when m.c_2.e of the scope's context no
                // longer matches the stored divisor; the new divisor is then stored.
                if (holder.c == Long.MIN_VALUE || floatHolder.c != m.c_2.e(this.scope.getCoroutineContext())) {
                    holder.c = longValue;
                    e0.e_2 referenceArray = holder.a;
                    Object[] objArr = referenceArray.c;
                    int i2 = referenceArray.p;
                    for (int i3 = 0; i3 < i2; i3++) {
                        ((m.u_2) objArr[i3]).y = true;
                    }
                    floatHolder.c = m.c_2.e(this.scope.getCoroutineContext());
                }
                // A divisor of 0 skips the division: every entry is set straight to q.c and marked
                // y.
                if (floatHolder.c == 0.0f) {
                    e0.e_2 referenceArray2 = holder.a;
                    Object[] objArr2 = referenceArray2.c;
                    int i4 = referenceArray2.p;
                    for (int i5 = 0; i5 < i4; i5++) {
                        m.u_2 animation = (m.u_2) objArr2[i5];
                        animation.p.setValue(animation.q.c);
                        animation.y = true;
                    }
                } else {
                    // Example: time 1500, start 1000 and divisor 2.0 give an elapsed value of 250,
                    // truncated toward zero.
                    long j2 = (long) ((j - holder.c) / floatHolder.c);
                    e0.e_2 referenceArray3 = holder.a;
                    Object[] objArr3 = referenceArray3.c;
                    int i6 = referenceArray3.p;
                    boolean z = true;
                    for (int i7 = 0; i7 < i6; i7++) {
                        m.u_2 animation = (m.u_2) objArr3[i7];
                        if (!animation.x) {
                            animation.Y.b.setValue(Boolean.FALSE);
                            // An entry with y set takes the current elapsed value as its own
                            // origin X, so its local time starts at 0; with X at 250, a later
                            // elapsed value of 400 gives 150.
                            if (animation.y) {
                                animation.y = false;
                                animation.X = j2;
                            }
                            long j3 = j2 - animation.X;
                            animation.p.setValue(animation.q.b(j3));
                            // Entries whose x is set are skipped on later passes and keep their
                            // last value.
                            animation.x = animation.q.d(j3);
                        }
                        if (!animation.x) {
                            z = false;
                        }
                    }
                    // holder.d is set to true while at least one entry still has x false, and to
                    // false once every entry has x set.
                    holder.d.setValue(!z);
                }
                return unitValue;
        }
    }
}
