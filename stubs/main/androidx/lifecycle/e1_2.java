// Stand-in for androidx.lifecycle.ViewModelStore: a -> its private map (a copied ViewModelProviderImpl reads and writes it directly).
package androidx.lifecycle;

import java.util.LinkedHashMap;
import java.util.Map;

public class e1_2 extends ViewModelStore {
    public final Map<String, ViewModel> a = new LinkedHashMap<>();
}
