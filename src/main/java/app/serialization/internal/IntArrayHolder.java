/*
 * Abstracts an array with a size tracked separately; increment adds one to the size without
 * touching the array.
 */
package app.serialization.internal;

public abstract class IntArrayHolder<Array> {

    public abstract Array getArray();
    public abstract int getSize();
    public abstract void setSize(int i);

    public static void increment(IntArrayHolder intArrayHolder) {
        int i = intArrayHolder.getSize();
        intArrayHolder.setSize(i + 1);
    }
}
