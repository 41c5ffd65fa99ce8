// Plain stand-in for the internal androidx.compose.runtime.KeyInfo as the dead Pending.keyMap copy uses it: key, data = objectKey.
package runtime;

public class KeyedItem {
    public int key;
    public Object data;
}
