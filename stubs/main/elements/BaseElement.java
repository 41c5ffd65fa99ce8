// Plain stand-in for an unidentified Compose node type (cast only, in MailLambda kind 4 that nothing builds).
package elements;

public interface BaseElement {
}
