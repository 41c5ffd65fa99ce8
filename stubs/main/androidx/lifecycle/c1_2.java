// Stand-in for androidx.lifecycle.ViewModelProvider.Factory: a -> create(Class), b -> create(Class, CreationExtras), c -> create(KClass, CreationExtras).
package androidx.lifecycle;

import androidx.lifecycle.viewmodel.CreationExtras;
import kotlin.reflect.KClass;

public interface c1_2 extends ViewModelProvider.Factory {
    default <T extends ViewModel> T a(Class<T> modelClass) {
        return create(modelClass);
    }

    default <T extends ViewModel> T b(Class<T> modelClass, CreationExtras extras) {
        return create(modelClass, extras);
    }

    default <T extends ViewModel> T c(KClass<T> modelClass, CreationExtras extras) {
        return create(modelClass, extras);
    }
}
