package app.mail3;

public final class PageCounterAction implements z4.a_2 {
    public final int kind;
    public final c0.k1_2 pageIndex;

    public PageCounterAction( final c0.k1_2 pageIndex, int param ) {
        this.kind = param;
        this.pageIndex = pageIndex;
    }

    /**
     * No bounds are checked here. The page index stays within 0..count-1 only because the viewer
     * enables each button just when the step is in range.
     */
    @Override
    public final Object a() {
    	switch( this.kind ) {
    	case 0 -> {
    		pageIndex.h(pageIndex.g() - 1);
            return l4.o_2.a;
    	}
    	default -> {
    		pageIndex.h(pageIndex.g() + 1);
            return l4.o_2.a;
    	}
    	}
    }
}
