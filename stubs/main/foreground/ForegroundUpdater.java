// Stand-in for androidx.work.ForegroundUpdater.
package foreground;

public interface ForegroundUpdater extends androidx.work.ForegroundUpdater {
}
