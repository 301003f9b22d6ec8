package functional;

import base.FunctionBase;

import java.io.Serializable;

/**
 * A five-arity function.
 *
 * @param <P1> first parameter affected by the function
 * @param <P2> second parameter affected by the function
 * @param <P3> third parameter affected by the function
 * @param <P4> fourth parameter affected by the function
 * @param <P5> fifth parameter affected by the function
 * @param <R>  return value of the function
 */
public interface Function5<P1, P2, P3, P4, P5, R> extends FunctionBase<R> {

    /**
     * Arguments and result are not bound to the type parameters; the fifth argument must be
     * Serializable.
     */
    Object invoke(Object p1, Object p2, Object p3, Object p4, Serializable p5);
}
