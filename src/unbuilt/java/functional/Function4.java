package functional;

import base.FunctionBase;

/**
 * A four-arity function.
 *
 * @param <P1> first parameter affected by the function
 * @param <P2> second parameter affected by the function
 * @param <P3> third parameter affected by the function
 * @param <P4> fourth parameter affected by the function
 * @param <R>  return value of the function
 */
public interface Function4<P1, P2, P3, P4, R> extends FunctionBase<R> {

    /**
     * Called with all four arguments; returns the function's result.
     */
    R invoke(P1 p1, P2 p2, P3 p3, P4 p4);
}
