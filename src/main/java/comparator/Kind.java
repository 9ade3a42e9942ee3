/*
 * Tag with two values, APK or Jump, kept in Record.kind.
 */
package comparator;

public enum Kind {
    APK,
    Jump;
}
