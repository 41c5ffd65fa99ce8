// Stand-in for androidx.activity.result.contract.ActivityResultContract: parseResult(data, resultCode) -> parseResult(resultCode, data).
package fields;

import android.content.Intent;
import androidx.activity.result.contract.ActivityResultContract;

public abstract class GaloisField<I, O> extends ActivityResultContract<I, O> {
    /**
     * Extra overload, absent from ActivityResultContract; it only swaps arguments.
     */
    public final O parseResult(Intent data, int resultCode) {
        return parseResult(resultCode, data);
    }
}
