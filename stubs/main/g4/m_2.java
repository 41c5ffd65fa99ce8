// Stand-in for androidx.work.impl.utils.SerialExecutorImpl: execute -> execute.
package g4;

import androidx.work.impl.utils.SerialExecutorImpl;
import java.util.concurrent.Executor;

public class m_2 extends SerialExecutorImpl {
    public m_2(Executor executor) {
        super(executor);
    }
}
