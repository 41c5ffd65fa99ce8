// Plain stand-in for an interface of MailFolderBridge with no member of its own (no served library type identified from its one use)
package p0;

public interface e_2 {
}
