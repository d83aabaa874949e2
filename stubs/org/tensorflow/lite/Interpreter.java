/*
 * Stand-in for TensorFlow Lite's Interpreter (org.tensorflow.lite.Interpreter). The real one is
 * served, but its native libraries are built for Android and do not load on a Linux JVM.
 *
 * It reads subgraph 0 of the .tflite FlatBuffer it is given (input 0 and output 0: shape and type)
 * and runs no operators. Instead each run computes float32 outputs from float32 inputs by one rule,
 * chosen by the shapes, with output element i taken from input slice [i*N/M, (i+1)*N/M):
 *   - a [1, n] input (audio samples) with a multi-value output: the slice level in dBFS,
 *     10*log10(mean((x/32768)^2) + 1e-10), so -100 for digital silence and 0 at full scale;
 *   - a single-value output: the score 1 / (1 + exp(-2 * (mean(input) + 2))), the mean taken
 *     over the whole input;
 *   - any other shape: the slice mean (average pooling).
 * Through the wake pipeline (mel values scaled v/10+2) this makes sound sustained above about
 * -40 dBFS over the classifier's window score above 0.5, and silence score near 0; the app's own
 * windows, threshold, consecutive-hop gate and cooldown decide from there.
 */
package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class Interpreter implements AutoCloseable {

    private Tensor input;
    private final Tensor output;
    private boolean closed;

    public Interpreter(ByteBuffer model) {
        ByteBuffer buffer = model.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        buffer.rewind();
        ByteBuffer bytes = buffer.slice().order(ByteOrder.LITTLE_ENDIAN);
        try {
            int root = bytes.getInt(0);
            int subgraphs = vector(bytes, root, 2);
            if (subgraphs < 0 || bytes.getInt(subgraphs) < 1) {
                throw new IllegalArgumentException("model has no subgraphs");
            }
            int subgraph = element(bytes, subgraphs, 0);
            int tensors = vector(bytes, subgraph, 0);
            int inputs = vector(bytes, subgraph, 1);
            int outputs = vector(bytes, subgraph, 2);
            if (tensors < 0 || inputs < 0 || outputs < 0 || bytes.getInt(inputs) < 1 || bytes.getInt(outputs) < 1) {
                throw new IllegalArgumentException("subgraph 0 has no input or output tensor");
            }
            input = tensor(bytes, element(bytes, tensors, bytes.getInt(inputs + 4)));
            output = tensor(bytes, element(bytes, tensors, bytes.getInt(outputs + 4)));
        } catch (IndexOutOfBoundsException malformed) {
            throw new IllegalArgumentException("malformed TensorFlow Lite model", malformed);
        }
    }

    private static int field(ByteBuffer bytes, int table, int index) {
        int vtable = table - bytes.getInt(table);
        int vtableSize = bytes.getShort(vtable) & 0xffff;
        int slot = 4 + 2 * index;
        if (slot >= vtableSize) {
            return -1;
        }
        int offset = bytes.getShort(vtable + slot) & 0xffff;
        return offset == 0 ? -1 : table + offset;
    }

    private static int vector(ByteBuffer bytes, int table, int index) {
        int position = field(bytes, table, index);
        return position < 0 ? -1 : position + bytes.getInt(position);
    }

    private static int element(ByteBuffer bytes, int vector, int index) {
        if (index < 0 || index >= bytes.getInt(vector)) {
            throw new IllegalArgumentException("tensor index " + index + " out of range");
        }
        int position = vector + 4 + 4 * index;
        return position + bytes.getInt(position);
    }

    private static Tensor tensor(ByteBuffer bytes, int table) {
        int shapeVector = vector(bytes, table, 0);
        int[] shape = new int[shapeVector < 0 ? 0 : bytes.getInt(shapeVector)];
        for (int i = 0; i < shape.length; i++) {
            shape[i] = bytes.getInt(shapeVector + 4 + 4 * i);
        }
        int typeField = field(bytes, table, 1);
        int type = typeField < 0 ? 0 : bytes.get(typeField);
        // schema TensorType to the Java data type code
        int code;
        switch (type) {
            case 0: code = 1; break;
            case 2: code = 2; break;
            case 3: code = 3; break;
            case 4: code = 4; break;
            case 5: code = 5; break;
            case 6: code = 6; break;
            case 7: code = 7; break;
            case 9: code = 8; break;
            default: code = 0; break;
        }
        return new Tensor(shape, code);
    }

    /** Only input 0 exists here. */
    public void resizeInput(int index, int[] dims) {
        checkOpen();
        checkIndex(index);
        input = new Tensor(dims.clone(), input.dataType);
    }

    public void allocateTensors() {
        checkOpen();
    }

    public Tensor getInputTensor(int index) {
        checkOpen();
        checkIndex(index);
        return input;
    }

    public Tensor getOutputTensor(int index) {
        checkOpen();
        checkIndex(index);
        return output;
    }

    public void run(Object in, Object out) {
        checkOpen();
        FloatBuffer source = ((ByteBuffer) in).duplicate().order(ByteOrder.nativeOrder()).asFloatBuffer();
        FloatBuffer target = ((ByteBuffer) out).duplicate().order(ByteOrder.nativeOrder()).asFloatBuffer();
        int n = input.elementCount();
        int m = output.elementCount();
        float[] x = new float[n];
        source.rewind();
        source.get(x);
        float[] y = new float[m];
        if (m == 1) {
            double sum = 0.0d;
            for (float v : x) {
                sum += v;
            }
            double mean = n == 0 ? 0.0d : sum / n;
            y[0] = (float) (1.0d / (1.0d + Math.exp(-2.0d * (mean + 2.0d))));
        } else {
            boolean audio = input.shape.length == 2;
            for (int i = 0; i < m; i++) {
                int from = (int) ((long) i * n / m);
                int to = Math.max(from + 1, (int) ((long) (i + 1) * n / m));
                double sum = 0.0d;
                for (int k = from; k < to && k < n; k++) {
                    double v = audio ? x[k] / 32768.0d : x[k];
                    sum += audio ? v * v : v;
                }
                double mean = sum / (to - from);
                y[i] = (float) (audio ? 10.0d * Math.log10(mean + 1e-10d) : mean);
            }
        }
        target.rewind();
        target.put(y);
    }

    @Override
    public void close() {
        closed = true;
    }

    private static void checkIndex(int index) {
        if (index != 0) {
            throw new IllegalArgumentException("Invalid tensor index " + index + ": this model has one input and one output.");
        }
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("Internal error: The Interpreter has already been closed.");
        }
    }
}
