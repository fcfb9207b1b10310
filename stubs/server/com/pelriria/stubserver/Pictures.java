// Stands in for the app's back end: the pictures it serves, those it was sent and a plain one for each of its own.
package com.pelriria.stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * A picture the server was sent (kept by Store.putFile) is served at the path it answered for it.
 * The pictures its data names (the img/... fields of the seed and of rows added since, and the
 * centre items' icons) have no files: each is a small PNG of one solid colour, its own.
 */
final class Pictures {
    private static final int SIZE = 64;

    private Pictures() {
    }

    static void register(StubServer server) {
        server.register(new StubServer.Files() {
            @Override
            public byte[] file(String path, Store store) {
                byte[] sent = store.file(path);
                return sent == null && path.startsWith("img/") && (store.holds(path) || icon(store, path)) ? placeholder(path) : sent;
            }
        });
    }

    private static boolean icon(Store store, String path) {
        for (Map<String, String> item : store.rows("center_item")) {
            if (path.equals(SpokesmanEndpoints.icon(item))) {
                return true;
            }
        }
        return false;
    }

    /** A PNG filled with the colour (RGB) that the path's hash names. */
    private static byte[] placeholder(String path) {
        BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                image.setRGB(x, y, path.hashCode());
            }
        }
        return png(image);
    }

    /** The image as a PNG file's bytes. */
    static byte[] png(BufferedImage image) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return png.toByteArray();
    }
}
