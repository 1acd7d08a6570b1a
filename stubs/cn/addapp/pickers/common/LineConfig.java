// Stand-in for cn.addapp pickers' LineConfig: colour and alpha of the lines between wheel items.
package cn.addapp.pickers.common;

public class LineConfig {
    private int color = 0xFF83CDE6;
    private int alpha = 255;

    public void setColor(int color) {
        this.color = color;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /** The colour with the alpha applied. */
    public int getColor() {
        return (alpha << 24) | (color & 0xFFFFFF);
    }
}
