/*
 * Filter that carries only a display name. matches rejects every input, and toString returns the
 * name.
 */
package unnamed;

public final class NamedFilter implements Filter {
    public final String name;

    public NamedFilter(String name) {
        this.name = name;
    }

    @Override
    public final boolean matches(FilterInput input) {
        return false;
    }

    @Override
    public final String toString() {
        return name;
    }
}
