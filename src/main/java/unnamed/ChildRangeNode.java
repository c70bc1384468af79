/*
 * Narrows another AbstractRange to a start and end bound and forwards most queries to it. The
 * constructor merges the given bounds with the delegate's own bounds, and uses the Ranges.ROOT
 * bounds when the delegate or its bounds are null. Size, depth, type, emptiness, options, format,
 * visiting and flushing come from the delegate, or from Ranges.ROOT when there is none. setFormat,
 * reset, release, setType and setSize go to Failures.unsupported. subRange and lookup use
 * fromStart to choose between letting the delegate apply the merged bounds and wrapping an
 * end-only result from it.
 */
package unnamed;

public final class ChildRangeNode extends AbstractRange
{
    public final AbstractRange delegate;
    public final boolean fromStart;
    public final boolean cancelDelegate;
    public Function startBound;
    public Function endBound;
    public final long createdAt;

    /**
     * forward is passed to Ranges.mergeStart and kept as fromStart; cancelDelegate decides whether
     * markDirty reaches the delegate.
     */
    public ChildRangeNode(AbstractRange abstractRange, Function start, Function end, boolean forward, boolean cancelDelegate)
    {
        super(
            0L,
            RangeType.NONE,
            Ranges.mergeStart(start, startOf(abstractRange), forward),
            Ranges.mergeEnd(end, endOf(abstractRange)));
        delegate = abstractRange;
        fromStart = forward;

        this.cancelDelegate = cancelDelegate;
        // These are read after super(...) has run, so they hold the merged bounds, not the raw
        // start and end arguments.
        startBound = startFunction;
        endBound = endFunction;
        createdAt = TimeSource.now();

    }

    /**
     * Gives the delegate's start without a null check at the call site: a null range or a null
     * getStartBound() both yield the ROOT start.
     */
    private static Function startOf(AbstractRange abstractRange)
    {
        Function bound;
        if (abstractRange == null || (bound = abstractRange.getStartBound()) == null)
            bound = Ranges.ROOT.startFunction;
        return bound;
    }

    private static Function endOf(AbstractRange abstractRange)
    {
        Function bound;
        if (abstractRange == null || (bound = abstractRange.getEnd()) == null)
            bound = Ranges.ROOT.endFunction;
        return bound;
    }

    @Override
    public final void setFormat(RangeFormat textLayout)
    {
        Failures.unsupported();
        throw null;
    }

    @Override
    public final AbstractRange subRange(Function newStart, Function newEnd)
    {
        // The requested bounds are first clipped to this node's own bounds, so a sub-range never
        // reaches outside them.
        newStart = Ranges.mergeStart(newStart, startBound, true);
        newEnd = Ranges.mergeEnd(newEnd, endBound);

        // When fromStart is false, the delegate is cut only at the end and the start is applied by
        // a new wrapper whose cancelDelegate is true, so marking that wrapper dirty also marks the
        // delegate it holds.
        return fromStart ? getDelegate().subRange(newStart, newEnd) :
            new ChildRangeNode(
                    getDelegate().subRange(null, newEnd),
                    newStart,
                    newEnd,
                    false,
                    true
            );

    }

    public final AbstractRange getDelegate() {
        AbstractRange d = delegate;
        return d == null ? Ranges.ROOT : d;
    }

    @Override
    public final void markDirty()
    {
        // Propagation reads the raw delegate field, so Ranges.ROOT is never marked through
        // getDelegate's fallback.
        dirty = true;
        if(cancelDelegate)
            if(delegate != null)
                delegate.markDirty();

    }

    @Override
    public final RangeType getType() {
        return getDelegate().getType();
    }

    @Override
    public final Function getStart() {
        return startBound;
    }

    @Override
    public final boolean isEmpty()
    {
        return getDelegate().isEmpty();
    }

    @Override
    public final long getSize()
    {
        return getDelegate().getSize();
    }

    @Override
    public final int getDepth()
    {
        return getDelegate().getDepth();
    }

    @Override
    public final Function getEnd() {
        return endBound;
    }

    @Override
    public final void reset()
    {
        Failures.unsupported();
        throw null;
    }

    @Override
    public final void release()
    {
        Failures.unsupported();
        throw null;
    }

    @Override
    public final void flush()
    {
        getDelegate().flush();
    }

    @Override
    public final void visit(RangeVisitor visitor)
    {
        getDelegate().visit(visitor);
    }

    @Override
    public final void setType(RangeType type)
    {
        Failures.unsupported();
        throw null;
    }

    @Override
    public final void setSize(long size)
    {
        Failures.unsupported();
        throw null;
    }

    @Override
    public final void setDepth(int depth)
    {
        getDelegate().setDepth(depth);
    }

    @Override
    public final LookupResult lookup(Function textPoint)
    {
        textPoint = Ranges.mergeStart(textPoint, startBound, true);

        return fromStart ? getDelegate().lookup(textPoint) :
                Ranges.wrapLookup(
                        getDelegate().lookup(null),
                        textPoint,
                        true
                );

    }

    @Override
    public final RangeOptions getOptions() {
        return getDelegate().getOptions();
    }

    @Override
    public final RangeFormat getFormat() {
        return getDelegate().getFormat();
    }

    @Override
    public final Function getStartBound() {
        return startBound;
    }
}
