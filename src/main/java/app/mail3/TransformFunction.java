/*
 * Wraps a Function1 and applies it according to kind. kind 0 applies it to a non-null Account, and
 * kind 1 to a Long. Any other kind applies it to an m0.l_2 value and folds the result's g() into
 * m0.n_2.d while holding a lock.
 */
package app.mail3;

public final class TransformFunction implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final kotlin.jvm.functions.Function1 transform;

    public TransformFunction(kotlin.jvm.functions.Function1 transform, int param) {
        super();
        this.kind = param;
        this.transform = transform;
    }

    @Override
    public final Object invoke(Object param1) {
    	switch( this.kind ) {
    	case 0 -> {
    		kotlin.jvm.functions.Function1 transform = this.transform;
    		    final Account account = (Account)param1;
    		    // A null account throws IllegalArgumentException with a Japanese missing-account
    		    // message, and transform is never called.
    		    if (account == null) {
    		        throw new IllegalArgumentException("アカウントがありません");
    		    } else {
    		        return (Account)transform.invoke(account);
    		    }
    	}
    	case 1 -> {
    		kotlin.jvm.functions.Function1 transform = this.transform;
    		    Long value = (Long)param1;
    		    // Unboxing means a null param1 throws NullPointerException here, before transform
    		    // runs.
    		    value.longValue();
    		    return transform.invoke(value);
    	}
    	default -> {
    		m0.f_2 it = (m0.f_2)this.transform.invoke((m0.l_2)param1);
    		    // Locking m0.n_2.c makes the read and replacement of m0.n_2.d a single step for
    		    // any thread that locks the same object.
    		    synchronized(m0.n_2.c) {
    		        m0.n_2.d = m0.n_2.d.e(it.g());
    		    }
    		    return it;
    	}
    	}
    }
}
