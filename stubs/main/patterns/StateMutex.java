// Stand-in for kotlin.text.Regex (the same class as text.StateMutex, built from a provider claim pattern).
package patterns;

public class StateMutex extends text.StateMutex {
    public StateMutex(String pattern, int option) {
        super(pattern, option);
    }
}
