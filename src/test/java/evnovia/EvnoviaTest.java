/*
 * Checks the evnovia helpers. These cover standard colors found by name, thumbnails scaled from a
 * source image and written as JPEG, and window bounds saved to a file and restored. They also
 * cover preferences that clone, assign and serialize their values. Files go to a per-test
 * temporary folder.
 */
package evnovia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Path;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EvnoviaTest {
    @TempDir Path iDir;

    @Test
    void colorsAreFoundByNameAndMatchTheirNames() throws Exception {
        assertTrue(Arrays.asList(StdColor.names()).contains("PALEYELLOW"));
        assertEquals(Color.ORANGE.getRGB(), StdColor.forName("ORANGE").getRGB());
        assertEquals(Color.PINK.getRGB(), StdColor.forName("PINK").getRGB());
        StdColor random = StdColor.random();
        // A random color must come back from forName under its own name.
        assertEquals(random, StdColor.forName(random.name()));
    }

    @Test
    void thumbnailIsScaledAndWrittenAsJpeg() throws Exception {
        String path = iDir + "/big.png";
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", new File(path));
        ThumbnailImage thumb = new ThumbnailImage();
        // A missing file makes read return false rather than throw.
        assertFalse(thumb.read(iDir + "/none.png"));
        assertTrue(thumb.read(path));
        // iconSize gives 300, the width of the 300 × 200 source.
        assertEquals(300, thumb.iconSize());
        thumb.setup(ImageIO.read(new File(path)), 60);
        assertEquals(60, thumb.getIconWidth());
        // Scaling to 60 keeps the 3:2 aspect: 300 × 200 becomes 60 × 40.
        assertEquals(40, thumb.getIconHeight());
        thumb.write(iDir + "/thumb.jpg");
        assertEquals(60, ImageIO.read(new File(iDir + "/thumb.jpg")).getWidth());
    }

    @Test
    void windowPosIsSavedAndRestored() throws Exception {
        JFrame frame = new JFrame();
        frame.setBounds(40, 50, 300, 200);
        frame.setVisible(true);
        // The location is read from the screen after showing, since the window system may place
        // the frame away from the requested 40, 50.
        Point loc = frame.getLocationOnScreen();
        String path = iDir + "/" + WindowPos.WINPOSFILE;
        // No file has been written yet, so restore must report false.
        assertFalse(WindowPos.restore(path, frame));
        new WindowPos(frame).write(path);
        // without its window on the display, no late resize from the X server overrides the restore
        frame.dispose();
        // Other bounds are set first, so the checks below can only pass through the restore.
        frame.setBounds(0, 0, 100, 100);
        assertTrue(WindowPos.restore(path, frame));
        assertEquals(new Dimension(300, 200), frame.getSize());
        assertEquals(loc, frame.getLocation());
    }

    @Test
    void preferencesCopyAndKeepTheirValues() throws Exception {
        Preferences pref = new Preferences();
        assertEquals(StdColor.PALEYELLOW, pref.entryBackColor());
        pref.setErrorMsgColor(Color.blue);
        pref.setUseBoldFonts(true);
        assertTrue(pref.menuFont().isBold());
        Preferences copy = (Preferences) pref.clone();
        assertNotSame(pref, copy);
        Preferences other = new Preferences();
        // The bold flag set on the original survives both clone and assign, as monoFont shows.
        other.assign(copy);
        assertEquals(Color.blue, other.errorMsgColor());
        assertTrue(other.monoFont().isBold());
        other.setUseBoldFonts(false);
        other.helpPrefs();
        assertFalse(other.menuFont().isBold());
    }

    @Test
    void mainWritesTheDefaultPreferences() throws Exception {
        String userDir = System.getProperty("user.dir");
        // main runs with user.dir pointed at the temporary folder. The property is put back in
        // finally, so it is not left changed for other tests.
        System.setProperty("user.dir", iDir.toString());
        try {
            Preferences.main(new String[0]);
        }
        finally { System.setProperty("user.dir", userDir); }
        // The written file is read as one serialized Preferences object holding the defaults.
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(iDir + "/pref.dat"));
        Preferences pref = (Preferences) in.readObject();
        in.close();
        assertEquals(Preferences.DEFFONTNAME, pref.fontName());
        assertEquals(Color.red, pref.errorMsgColor());
    }
}
