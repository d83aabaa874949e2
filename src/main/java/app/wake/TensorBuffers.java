/*
 * Runs a TFLite interpreter on fixed-length float arrays through reusable direct buffers. The
 * constructor allocates one input and one output byte buffer at four bytes per float and keeps a
 * float view over each. run checks both array lengths, copies the input into the view, has the
 * slot's interpreter read and write the byte buffers, then copies the result into the caller's
 * array. The same buffers serve every call, so nothing is allocated per run.
 */
package app.wake;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import kotlin.jvm.internal.Intrinsics;

public final class TensorBuffers {

    public final int inputSize;
    public final int outputSize;
    public final ByteBuffer inputBuffer;
    public final ByteBuffer outputBuffer;
    public final FloatBuffer inputFloats;
    public final FloatBuffer outputFloats;

    public TensorBuffers(int inputSize, int outputSize) {
        this.inputSize = inputSize;
        this.outputSize = outputSize;
        // Native byte order makes floats written through the view match what the interpreter reads
        // from the bytes. For example, inputSize 1760 allocates 7040 bytes.
        ByteBuffer inputBytes = ByteBuffer.allocateDirect(inputSize * Float.BYTES).order(ByteOrder.nativeOrder());
        Intrinsics.checkNotNullExpressionValue(inputBytes, "order(...)");
        this.inputBuffer = inputBytes;
        ByteBuffer outputBytes = ByteBuffer.allocateDirect(outputSize * Float.BYTES).order(ByteOrder.nativeOrder());
        Intrinsics.checkNotNullExpressionValue(outputBytes, "order(...)");
        this.outputBuffer = outputBytes;
        this.inputFloats = inputBytes.asFloatBuffer();
        this.outputFloats = outputBytes.asFloatBuffer();
    }

    public final void run(String name, float[] input, float[] output, InterpreterSlot slot) {
        Intrinsics.checkNotNullParameter(output, "output");
        String ioStr = " input";
        // The size check gets the model name plus " input" or " output", so a length mismatch
        // names both the model and the side.
        TensorSizes.requireSize(input.length, this.inputSize, name.concat(ioStr));
        ioStr = " output";
        TensorSizes.requireSize(output.length, this.outputSize, name.concat(ioStr));
        
        // The view and the byte buffer keep separate positions. Clearing the view makes put start
        // at element 0. Putting through the view leaves the byte buffer's position untouched, and
        // clearing it still ensures the interpreter sees the buffer from byte 0.
        this.inputFloats.clear();
        this.inputFloats.put(input);
        this.inputBuffer.clear();
        this.outputBuffer.clear();
        // All three kind values take the same steps: run on the byte buffers, then copy outputSize
        // floats out through the view.
        if (slot.kind != 0) {
            if (slot.kind != 1) {
                Intrinsics.checkNotNullParameter(this.inputBuffer, "input");
                Intrinsics.checkNotNullParameter(this.outputBuffer, "output");
                slot.interpreter.run(this.inputBuffer, this.outputBuffer);
                this.outputFloats.clear();
                this.outputFloats.get(output);
                return;
            }
            Intrinsics.checkNotNullParameter(this.inputBuffer, "input");
            Intrinsics.checkNotNullParameter(this.outputBuffer, "output");
            slot.interpreter.run(this.inputBuffer, this.outputBuffer);
        } else {
            Intrinsics.checkNotNullParameter(this.inputBuffer, "input");
            Intrinsics.checkNotNullParameter(this.outputBuffer, "output");
            slot.interpreter.run(this.inputBuffer, this.outputBuffer);
        }
        // clear resets only the view's position, so get copies from element 0 the values the
        // interpreter wrote through outputBuffer.
        this.outputFloats.clear();
        this.outputFloats.get(output);
    }
}
