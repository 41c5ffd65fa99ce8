// Stand-in for org.bouncycastle.crypto.params.SkeinParameters: values -> getParameters() (settable, as the copied SkeinMac fills it); SkeinState builds the real parameters from it
package params;

import java.util.Hashtable;

import org.bouncycastle.crypto.CipherParameters;

public class SkeinKeyedParams implements CipherParameters {
    public Hashtable values = new Hashtable();

    public SkeinKeyedParams() {
    }
}
