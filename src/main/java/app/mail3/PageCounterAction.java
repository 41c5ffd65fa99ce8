/*
 * Moves a shared MutableIntState page index by one: kind 0 decrements it, and any other kind
 * increments it.
 */
package app.mail3;

public final class PageCounterAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final androidx.compose.runtime.MutableIntState pageIndex;

    public PageCounterAction( final androidx.compose.runtime.MutableIntState pageIndex, int param ) {
        this.kind = param;
        this.pageIndex = pageIndex;
    }

    @Override
    public final Object invoke() {
    	// No bounds are checked here. PdfViewerContent keeps the index in range by enabling these
    	// actions only when the move stays valid.
    	switch( this.kind ) {
    	case 0 -> {
    		pageIndex.setIntValue(pageIndex.getIntValue() - 1);
            return kotlin.Unit.INSTANCE;
    	}
    	default -> {
    		pageIndex.setIntValue(pageIndex.getIntValue() + 1);
            return kotlin.Unit.INSTANCE;
    	}
    	}
    }
}
