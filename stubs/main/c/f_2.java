// Plain stand-in for core-splashscreen's SplashScreenViewProvider.ViewImpl lazy initializer (inflate splash_screen_view): the real installSplashScreen does this.
package c;

import kotlin.jvm.functions.Function0;

public final class f_2 implements Function0<Object> {
    public final Object owner;
    public final int kind;

    public f_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        throw new UnsupportedOperationException("SplashScreenViewProvider.ViewImpl splash view, not served");
    }
}
