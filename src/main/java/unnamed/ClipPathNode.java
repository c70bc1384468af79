/*
 * An SVG group node whose tag name is clipPath.
 */
package unnamed;

public final class ClipPathNode extends SvgGroup implements HiddenElement {
    public Boolean enabled;

    @Override
    public final String tagName() {
        return "clipPath";
    }
}
