package app.launch;

import java.util.List;

/** A launcher layout as the server holds it: its tiles in order and its revision. */
public final class Layout {
    public final List tiles;
    public final int revision;

    public Layout(List tiles, int revision) {
        this.tiles = tiles;
        this.revision = revision;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Layout)) return false;
        Layout other = (Layout) obj;
        return revision == other.revision && tiles.equals(other.tiles);
    }

    @Override
    public int hashCode() {
        return tiles.hashCode() * 31 + revision;
    }

    @Override
    public String toString() {
        return "Layout(tiles=" + tiles + ", revision=" + revision + ")";
    }
}
