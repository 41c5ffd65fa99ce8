package app.mail3;

/**
 * Keeps a fixed value, a consumed marker that starts false, and a job created at construction.
 */
public final class MonitorFlag {
    public boolean consumed;
    public final boolean value;
    public final j5.o_2 job;

    public MonitorFlag(boolean value) {
        this.value = value;
        j5.o_2 job = new j5.o_2(true);
        job.U(null);
        this.job = job;
    }
}
