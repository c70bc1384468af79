/*
 * Declares a zero default flag; the static initializer fetches the class loader and discards it.
 */
package unnamed;

public abstract class Constants{
    public static final int DEFAULT_FLAG = 0;
    static {
        Constants.class.getClassLoader();
    }
}
