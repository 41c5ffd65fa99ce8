// Plain stand-in for an unidentified library type: second argument of a never-called DynamicHolder constructor; no members used.
package links;

public interface LinkSink {
}
