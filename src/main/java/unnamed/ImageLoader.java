/*
 * Static helpers that load an image resource, printing or swallowing any failure so the caller
 * gets null, and that drop the stream reference and request garbage collection.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ImageLoader {
    private static InputStream stream = null;

    public static Image loadImage(String path) {
        Image image = null;
        try {
            try {
                image = Image.createImage(path);
            } catch (Exception ex) {
                System.out.println(ex);
            }
        } catch (Throwable ignored) {
        }
        return image;
    }

    public static void release() {
        stream = null;
        System.gc();
    }
}
