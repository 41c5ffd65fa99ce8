// Plain stand-in for the java.util.concurrent.Callable of a WorkManager DAO's Room createFlow (R8-merged).
package f4;

import java.util.concurrent.Callable;

public interface p_2 extends Callable<Object> {
}
