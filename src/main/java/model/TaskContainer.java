package model;

/** Holds the MailRepository that an account task (l0_2 kind 11) runs against. */
public final class TaskContainer {
    public final Object payload;

    public TaskContainer(Object payload) {
        this.payload = payload;
    }
}
