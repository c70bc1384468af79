/*
 * Contract for an object that reports its Session and whether it is currently active.
 */
package unnamed;

public interface ActivityState {
    Session getSession();
    boolean isActive();
}
