// Stand-in for kotlinx.coroutines.flow.SharedFlow (collected as m5.h_2).
package m5;

import kotlinx.coroutines.flow.SharedFlow;

public interface m0_2 extends SharedFlow, h_2 {
}
