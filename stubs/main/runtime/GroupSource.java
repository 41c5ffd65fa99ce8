// Plain stand-in for the internal androidx.compose.runtime.Pending as the dead keyMap copy uses it: items = keyInfos.
package runtime;

import java.util.ArrayList;

public class GroupSource {
    public ArrayList items;
}
