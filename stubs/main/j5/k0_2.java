// Stand-in for kotlinx.coroutines.Dispatchers: a is Dispatchers.Default (as q5.e_2).
package j5;

public final class k0_2 {
    public static final q5.e_2 a = new q5.e_2();

    private k0_2() {
    }
}
