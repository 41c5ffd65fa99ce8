// Stand-in for org.jsoup.nodes.DataNode (raw text such as style content): ctor(data) is DataNode(data).
package nodes;

import org.jsoup.nodes.DataNode;

public class RawTextNode extends DataNode {
    public RawTextNode(String data) {
        super(data);
    }
}
