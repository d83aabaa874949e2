/*
 * Pairs a TFLite interpreter with an integer kind code. WakeModelLoader builds one slot per model,
 * with kinds 0, 1 and 2.
 */
package app.wake;

public final class InterpreterSlot {

    public final org.tensorflow.lite.Interpreter interpreter;
    public final int kind; // 0=mel, 1=embedding, 2=classifier

    public InterpreterSlot(org.tensorflow.lite.Interpreter interpreter, int kind) {
        this.kind = kind;
        this.interpreter = interpreter;
    }
}
