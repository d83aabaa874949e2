package app.wake;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads a TFLite FlatBuffer in place. Every position is bounds-checked, and a bad one is reported
 * as a malformed model naming the label of what was being read.
 */
public final class ModelBufferReader {

    /** Little-endian view of the model bytes; writes go through to the array. */
    public final ByteBuffer buffer;

    public ModelBufferReader(byte[] bytes) {
        this.buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    public final int checkedPosition(long position, long length, String label) throws WakeModelException {
        if (position < 0 || length < 0 || position + length > buffer.capacity()) {
            throw new WakeModelException("Malformed TFLite model: " + label + " at " + position + " (+" + length
                    + " bytes) lies outside the " + buffer.capacity() + "-byte model", null);
        }
        return (int) position;
    }

    /** Follows the unsigned offset stored at position. */
    public final int readOffset(int position, String label) throws WakeModelException {
        int at = checkedPosition(position, 4L, label);
        long target = at + (buffer.getInt(at) & 0xffffffffL);
        return checkedPosition(target, 4L, label);
    }

    /** The vector that field fieldIndex of the table points to, or null when the field is absent. */
    public final ModelVector vectorField(int table, int fieldIndex, String label) throws WakeModelException {
        int at = checkedPosition(table, 4L, label);
        int vtable = checkedPosition((long) at - buffer.getInt(at), 4L, label + " vtable");
        int vtableSize = buffer.getShort(vtable) & 0xffff;
        int slot = 4 + 2 * fieldIndex;
        if (slot + 2 > vtableSize) {
            return null;
        }
        int fieldOffset = buffer.getShort(checkedPosition((long) vtable + slot, 2L, label + " vtable")) & 0xffff;
        if (fieldOffset == 0) {
            return null;
        }
        int vector = readOffset(at + fieldOffset, label);
        int count = buffer.getInt(vector);
        if (count < 0) {
            throw new WakeModelException("Malformed TFLite model: " + label + " has a negative length", null);
        }
        checkedPosition(vector + 4L, count * 4L, label);
        return new ModelVector(vector + 4, count);
    }

    /** Table element index of a vector of tables. */
    public final int tableAt(ModelVector block, int index, String label) throws WakeModelException {
        if (index < 0 || index >= block.count) {
            throw new WakeModelException("Malformed TFLite model: " + label + " is outside a vector of " + block.count, null);
        }
        return readOffset(checkedPosition(block.offset + 4L * index, 4L, label), label);
    }

    public final int[] readIntVector(ModelVector block, String label) throws WakeModelException {
        int start = checkedPosition(block.offset, 4L * block.count, label);
        int[] values = new int[block.count];
        for (int i = 0; i < values.length; i++) {
            values[i] = buffer.getInt(start + 4 * i);
        }
        return values;
    }
}
