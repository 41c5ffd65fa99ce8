// Plain stand-in for the R8 class app.mail2.e_2 (a lambda capturing a File): only c0.y1_2 kind 8, which nothing builds, makes one.
package app.mail2;

public final class e_2 {
    public e_2(java.io.File file, int kind) {
    }
}
