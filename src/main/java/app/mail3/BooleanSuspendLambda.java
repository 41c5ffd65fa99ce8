/*
 * A two-argument suspend lambda over a Boolean whose behaviour depends on index. invoke unboxes
 * the flag and asks j for a fresh instance that holds it in value. It then runs that instance's m
 * with UnitValue.INSTANCE to get the answer. Indexes 0 to 3 return the flag as given, and any
 * other index returns its negation.
 */
package app.mail3;

import results.DebugLog;
import units.UnitValue;

public final class BooleanSuspendLambda extends r4.i_2 implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    /**
     * Selects the branch in invoke, j and m; j keeps 0 to 3 as they are and turns every other
     * index into 4 on the new instance.
     */
    public final int index;
    /**
     * Set by j on the new instance before m reads it; the instance that only dispatches invoke
     * keeps its default false.
     */
    public boolean value;

    public BooleanSuspendLambda(int arity, kotlin.coroutines.Continuation continuation, int index) {
        super(arity, continuation);
        this.index = index;
    }

    @Override
    public final Object invoke(Object flagArg, Object continuationArg) {
        int index = this.index;
        Boolean flag = (Boolean) flagArg;
        // Unboxing makes a null flag fail here with a NullPointerException before any new instance
        // is built.
        flag.booleanValue();
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) continuationArg;
        // All branches do the same thing here; index only changes the result later, inside m.
        switch (index) {
            case 0:
                return ((BooleanSuspendLambda) j(flag, continuation)).m(UnitValue.INSTANCE);
            case 1:
                return ((BooleanSuspendLambda) j(flag, continuation)).m(UnitValue.INSTANCE);
            case 2:
                return ((BooleanSuspendLambda) j(flag, continuation)).m(UnitValue.INSTANCE);
            case 3:
                return ((BooleanSuspendLambda) j(flag, continuation)).m(UnitValue.INSTANCE);
            default:
                return ((BooleanSuspendLambda) j(flag, continuation)).m(UnitValue.INSTANCE);
        }
    }

    @Override
    public final kotlin.coroutines.Continuation j(Object flag, kotlin.coroutines.Continuation continuation) {
        switch (this.index) {
            case 0: {
                BooleanSuspendLambda lambda = new BooleanSuspendLambda(2, continuation, 0);
                lambda.value = ((Boolean) flag).booleanValue();
                return lambda;
            }
            case 1: {
                BooleanSuspendLambda lambda = new BooleanSuspendLambda(2, continuation, 1);
                lambda.value = ((Boolean) flag).booleanValue();
                return lambda;
            }
            case 2: {
                BooleanSuspendLambda lambda = new BooleanSuspendLambda(2, continuation, 2);
                lambda.value = ((Boolean) flag).booleanValue();
                return lambda;
            }
            case 3: {
                BooleanSuspendLambda lambda = new BooleanSuspendLambda(2, continuation, 3);
                lambda.value = ((Boolean) flag).booleanValue();
                return lambda;
            }
            default: {
                BooleanSuspendLambda lambda = new BooleanSuspendLambda(2, continuation, 4);
                lambda.value = ((Boolean) flag).booleanValue();
                return lambda;
            }
        }
    }

    @Override
    public final Object m(Object result) {
        switch (this.index) {
            case 0: {
                boolean current = this.value;
                // value is read first, and the Boolean is returned only if DebugLog.throwIfFailure
                // returns normally for the resume result.
                DebugLog.throwIfFailure(result);
                return Boolean.valueOf(current);
            }
            case 1: {
                boolean current = this.value;
                DebugLog.throwIfFailure(result);
                return Boolean.valueOf(current);
            }
            case 2: {
                boolean current = this.value;
                DebugLog.throwIfFailure(result);
                return Boolean.valueOf(current);
            }
            case 3: {
                boolean current = this.value;
                DebugLog.throwIfFailure(result);
                return Boolean.valueOf(current);
            }
            default: {
                // For index 4, value true gives true ^ true = false, and value false gives true.
                boolean current = true ^ this.value;
                DebugLog.throwIfFailure(result);
                return Boolean.valueOf(current);
            }
        }
    }
}
