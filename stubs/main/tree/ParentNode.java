// Plain stand-in for an unidentified Compose node type (target of a safe cast in MailLambda kind 4 that nothing builds).
package tree;

public interface ParentNode {
}
