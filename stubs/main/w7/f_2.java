// Plain stand-in for the element type of a handler array in a dead copied BouncyCastle constructor of MailFolderBridge (type only; no member is used)
package w7;

public interface f_2 {
}
