/*
 * Stand-in for TensorFlow Lite's Tensor (org.tensorflow.lite.Tensor), whose interpreter is served
 * but whose native libraries are built for Android and do not load on a Linux JVM. It carries the
 * shape and data type that the Interpreter read from the model file.
 */
package org.tensorflow.lite;

public final class Tensor {

    public final int[] shape;
    /** Data type code as the app reads it: 1 FLOAT32, 2 INT32, 3 UINT8, 4 INT64, 5 STRING, 6 BOOL, 7 INT16, 8 INT8. */
    public final int dataType;

    public Tensor(int[] shape, int dataType) {
        this.shape = shape;
        this.dataType = dataType;
    }

    /** shape() */
    public int[] b() {
        return shape.clone();
    }

    /** dataType() */
    public int a() {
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
