/*
 * A slot operation that reads a source anchor from argument 0 and a value factory from argument 1,
 * then, inside one beginEdit/endEdit pair, stores factory.create(source) in the editor under the
 * factory.
 */
package unnamed;

public final class ChainedStepRunner extends SlotOperation {
    public static final ChainedStepRunner DEFAULT = new ChainedStepRunner(0, 2, 1);

    @Override
    public final void runStep(OperationArgs args, NodeApplier applier, SlotEditor editor, EventHub hub, OperationContext context) {
        ValueFactory factory = (ValueFactory) args.get(1);
        SourceAnchor source = (SourceAnchor) args.get(0);
        editor.beginEdit();
        editor.put(factory, factory.create(source));
        editor.endEdit();
    }

    public ChainedStepRunner(int i, int i1, int i2) {
        super(i, i1, i2);
    }
}
