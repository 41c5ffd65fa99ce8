/*
 * When invoked, acquires the wake lock with a timeout, offers UnitValue.INSTANCE to the channel
 * and returns UnitValue.INSTANCE.
 */
package app.mail3;

import android.os.PowerManager;
import functions.ConditionSupplier;
import results.DebugLog;
import runtime.SignalOwner;
import units.UnitValue;

public final class WakeLockSignalTask extends a5.g_2 implements ConditionSupplier {
    public final kotlinx.coroutines.channels.SendChannel channel;
    public final PowerManager.WakeLock wakeLock;

    public WakeLockSignalTask(kotlinx.coroutines.CoroutineScope coroutineScopeHolder, kotlinx.coroutines.channels.SendChannel configHolder, PowerManager.WakeLock wakeLock) {
        super(0, SignalOwner.class, "signal", "invokeSuspend$signal(Lkotlinx/coroutines/CoroutineScope;Lkotlinx/coroutines/channels/Channel;Landroid/os/PowerManager$WakeLock;)V", 0);
        this.channel = configHolder;
        this.wakeLock = wakeLock;
    }

    @Override
    public final Object invoke() {
        PowerManager.WakeLock wakeLock = this.wakeLock;
        kotlinx.coroutines.channels.SendChannel configHolder = this.channel;
        try {
            // With the 15000 ms timeout, the system releases the lock after 15 seconds even if
            // release is never called.
            wakeLock.acquire(15000L);
        } catch (Throwable e) {
            // A failure from acquire goes to DebugLog.captureFailure instead of propagating, so
            // the offer below still runs.
            DebugLog.captureFailure(e);
        }
        configHolder.offer(UnitValue.INSTANCE);
        return UnitValue.INSTANCE;
    }
}
