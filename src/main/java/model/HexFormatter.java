package model;

/**
 * Maps a server reply's text for ApiClient.execute. Kind 13 keeps the text itself, for replies
 * read by the caller (the wake tuning JSON).
 */
public final class HexFormatter implements j2.l_2 {

    public final int kind;

    public HexFormatter(int kind) {
        this.kind = kind;
    }

    @Override
    public Object e(Object text) {
        return (String) text;
    }
}
