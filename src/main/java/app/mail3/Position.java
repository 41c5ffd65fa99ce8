/*
 * Three placements declared in the order BEFORE, INSIDE, AFTER, which gives them ordinals 0 to 2.
 */
package app.mail3;

public enum Position {
    BEFORE,
    INSIDE,
    AFTER
}
