/*
 * Exposes part of a shared array as a list of length items that sit in alternate slots after a
 * fixed offset; the constructor keeps the caller's array reference rather than copying it.
 */
package app.measurement;

import com.google.android.gms.internal.measurement.k0_2;
import com.google.android.gms.internal.measurement.v0_2;

public final class ArrayBackedList extends v0_2<Object> {
    public final transient Object[] elements;
    public final transient int offset;
    public final transient int length;

    public ArrayBackedList(Object[] elements, int offset, int length) {
        this.elements = elements;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final Object get(int index) {
        // With offset 1, index 2 maps to slot (2 << 1) + 1 = 5, so the array must hold offset + 2
        // * length - 1 slots for every index to be readable.
        k0_2.b(index, this.length);
        // Elements are stored at every second slot starting at the offset
        return this.elements[(index << 1) + this.offset];
    }

    @Override
    public final int size() {
        return this.length;
    }

    @Override
    public final boolean o() {
        return true;
    }
}
