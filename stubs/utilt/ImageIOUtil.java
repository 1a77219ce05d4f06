// Stand-in for the maker's utilt image library, which no registry serves:
// only the members this project calls, done with javax.imageio.
package utilt;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Image load, resize and JPEG write.
 */
public class ImageIOUtil {
    public static BufferedImage load(String path) throws Exception {
        BufferedImage image = ImageIO.read(new File(path));
        if (image == null) Utility.throwError("Not an image: " + path);
        return image;
    }

    /**
     * Scales image, keeping its aspect, so that its longer side is maxDimen.
     */
    public static BufferedImage resize(BufferedImage image, int maxDimen) {
        double scale = (double) maxDimen / Math.max(image.getWidth(), image.getHeight());
        int width = Math.max(1, (int) Math.round(image.getWidth() * scale));
        int height = Math.max(1, (int) Math.round(image.getHeight() * scale));
        BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = result.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, width, height, null);
        g.dispose();
        return result;
    }

    /**
     * Writes image as a JPEG at quality 0 to 100.
     */
    public static void writeJpeg(BufferedImage image, String path, int quality) throws Exception {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(quality / 100f);
        new File(path).delete();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(new File(path))) {
            writer.setOutput(out);
            writer.write(null, new IIOImage(image, null, null), param);
        }
        finally { writer.dispose(); }
    }
}
