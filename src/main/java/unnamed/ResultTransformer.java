/*
 * Declares one operation that maps a result and an input to a new result.
 */
package unnamed;

public interface ResultTransformer {
    ResultValue transform(ResultValue result, TransformInput input);
}
