package telsaro.tools;

import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

/**
 * Ecrit une suite d'images dans un GIF animé, avec le writer GIF de l'ImageIO du JDK.
 * Chaque image passée à writeToSequence devient une trame ; close() termine la séquence
 * mais laisse le flux ouvert (l'appelant le ferme).
 */
public class GifSequenceWriter
{
    private ImageWriter gifWriter;
    private ImageWriteParam imageWriteParam;
    private IIOMetadata imageMetaData;

    /**
     * @param out flux de sortie, déjà ouvert
     * @param imageType type BufferedImage des trames (TYPE_INT_ARGB, ...)
     * @param delay délai entre trames en millisecondes (le GIF le garde en centièmes de seconde)
     * @param loop true pour boucler sans fin
     */
    public GifSequenceWriter(ImageOutputStream out, int imageType, int delay, boolean loop) throws IOException
    {
        gifWriter = ImageIO.getImageWritersBySuffix("gif").next();
        imageWriteParam = gifWriter.getDefaultWriteParam();
        ImageTypeSpecifier type = ImageTypeSpecifier.createFromBufferedImageType(imageType);
        imageMetaData = gifWriter.getDefaultImageMetadata(type, imageWriteParam);

        String format = imageMetaData.getNativeMetadataFormatName();
        IIOMetadataNode root = (IIOMetadataNode) imageMetaData.getAsTree(format);

        IIOMetadataNode gce = getNode(root, "GraphicControlExtension");
        gce.setAttribute("disposalMethod", "none");
        gce.setAttribute("userInputFlag", "FALSE");
        gce.setAttribute("transparentColorFlag", "FALSE");
        gce.setAttribute("delayTime", Integer.toString(delay / 10));
        gce.setAttribute("transparentColorIndex", "0");

        // Extension NETSCAPE2.0 : nombre de boucles (0 = sans fin)
        IIOMetadataNode appExtensions = getNode(root, "ApplicationExtensions");
        IIOMetadataNode appNode = new IIOMetadataNode("ApplicationExtension");
        appNode.setAttribute("applicationID", "NETSCAPE");
        appNode.setAttribute("authenticationCode", "2.0");
        int boucles = loop ? 0 : 1;
        appNode.setUserObject(new byte[] {0x1, (byte) (boucles & 0xFF), (byte) ((boucles >> 8) & 0xFF)});
        appExtensions.appendChild(appNode);

        imageMetaData.setFromTree(format, root);

        gifWriter.setOutput(out);
        gifWriter.prepareWriteSequence(null);
    }

    /** Ajoute une trame à la séquence */
    public void writeToSequence(RenderedImage img) throws IOException
    {
        gifWriter.writeToSequence(new IIOImage(img, null, imageMetaData), imageWriteParam);
    }

    /** Termine la séquence ; le flux de sortie reste ouvert */
    public void close() throws IOException
    {
        gifWriter.endWriteSequence();
    }

    /** Renvoie le fils nodeName de rootNode, créé s'il n'existe pas */
    private static IIOMetadataNode getNode(IIOMetadataNode rootNode, String nodeName)
    {
        for (int i = 0; i < rootNode.getLength(); i++)
        {
            if (rootNode.item(i).getNodeName().equalsIgnoreCase(nodeName))
            {
                return (IIOMetadataNode) rootNode.item(i);
            }
        }
        IIOMetadataNode node = new IIOMetadataNode(nodeName);
        rootNode.appendChild(node);
        return node;
    }
}
