/*
 * Names three kinds of list change: none, add or remove.
 */
package unnamed;

public enum ListOperation {
    NO_OP,
    ADD,
    REMOVE
}
