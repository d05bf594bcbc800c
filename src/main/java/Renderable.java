import javax.microedition.lcdui.Graphics;

/**
 * A screen that GameCanvas shows: it is painted and updated every frame and takes the keys.
 */
public interface Renderable {
    void paint(Graphics g);

    void update();

    void handleKey(int key);

    void onKey(int key);

    void init();

    void release();

    void onShow();

    void onHide();
}
