// Plain stand-in for the compose animation-core internal Animations interface: getAt(i) is get(i).
package math;

public interface Lookup {
    Evaluator getAt(int index);
}
