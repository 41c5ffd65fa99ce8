// Plain stand-in for an unidentified library interface that DynamicHolder implements and delegates to (dead copy): entriesFor(index).
package entries;

import java.util.List;

public interface EntryProvider {
    List<Object> entriesFor(Integer index);
}
