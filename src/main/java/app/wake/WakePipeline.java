/*
 * Groups the mel, embedding and classifier interpreter slots, each paired with its own
 * TensorBuffers, plus a one-element float array for the classifier's result; all of them are
 * allocated once, when the pipeline is built.
 */
package app.wake;

/**
 * The three loaded interpreters with the direct buffers each stage runs through.
 */
public final class WakePipeline {

    public final InterpreterSlot melSlot;
    public final TensorBuffers melBuffers;
    public final InterpreterSlot embeddingSlot;
    public final TensorBuffers embeddingBuffers;
    public final InterpreterSlot classifierSlot;
    public final TensorBuffers classifierBuffers;
    public final float[] classifierOutput;

    /**
     * The buffer sizes are fixed constants here and are not read from the slots passed in.
     */
    public WakePipeline(InterpreterSlot melSlot, InterpreterSlot embeddingSlot, InterpreterSlot classifierSlot) {
        this.melSlot = melSlot;
        this.melBuffers = new TensorBuffers(1760, 256);
        this.embeddingSlot = embeddingSlot;
        this.embeddingBuffers = new TensorBuffers(2432, 96);
        this.classifierSlot = classifierSlot;
        this.classifierBuffers = new TensorBuffers(1536, 1);
        this.classifierOutput = new float[1];
    }
}
