/*
 * Stand-in for TensorFlow Lite's Tensor (org.tensorflow.lite.Tensor), whose interpreter is served
 * but whose native libraries are built for Android and do not load on a Linux JVM. It carries the
 * shape and data type that the Interpreter read from the model file.
 */
package org.tensorflow.lite;

public final class Tensor {

    final int[] shape;
    /** Data type code as the app reads it: 1 FLOAT32, 2 INT32, 3 UINT8, 4 INT64, 5 STRING, 6 BOOL, 7 INT16, 8 INT8. */
    final int dataType;

    public Tensor(int[] shape, int dataType) {
        this.shape = shape;
        this.dataType = dataType;
    }

    public int[] shape() {
        return shape.clone();
    }

    /** The data type as its code (see the field); the library's own returns the DataType enum. */
    public int dataType() {
        return dataType;
    }

    public int elementCount() {
        int count = 1;
        for (int dim : shape) {
            count *= dim;
        }
        return count;
    }
}
