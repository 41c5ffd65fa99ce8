// Stand-in for org.bouncycastle.operator.OperatorCreationException: ctor(String), ctor(String, Throwable)
package l9;

import org.bouncycastle.operator.OperatorCreationException;

public class d_2 extends OperatorCreationException {
    public d_2(String message) {
        super(message);
    }

    public d_2(String message, Throwable cause) {
        super(message, cause);
    }
}
