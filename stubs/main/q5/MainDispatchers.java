// Stand-in for kotlinx.coroutines.scheduling.DefaultScheduler (as q5.e_2, under another name): hands every block to Dispatchers.Default.
package q5;

public final class MainDispatchers extends e_2 {
}
