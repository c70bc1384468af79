/*
 * Adds nothing to BaseHolder; construction just hands params to the superclass.
 */
package unnamed;

public final class ContextWrapperHolder
        extends BaseHolder
{

    public ContextWrapperHolder(HolderParams params)
    {
        super(params);
    }
}
