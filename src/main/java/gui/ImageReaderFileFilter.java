/*
 * Swing file-chooser filter that accepts files whose path ends in a suffix advertised by any
 * ImageIO reader registered when it is built, and optionally accepts directories too. The suffix
 * list is gathered once in the constructor from the default IIORegistry, and accept only compares
 * strings against it.
 */
package gui;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.imageio.spi.IIORegistry;
import javax.imageio.spi.ImageReaderSpi;
import javax.swing.filechooser.FileFilter;

public class ImageReaderFileFilter extends FileFilter
{
	private String[] m_suffixes;
	private boolean m_acceptDirectory;
	
	/**
	 * @param acceptDirectory ディレクトリも受け付ける場合、true.
	 */
	public ImageReaderFileFilter(boolean acceptDirectory)
	{
		IIORegistry registry = IIORegistry.getDefaultInstance();
	    Iterator<ImageReaderSpi> spiItr    =
	        registry.getServiceProviders(ImageReaderSpi.class, false);
	    List<String> suffixList = new LinkedList<String>();
	    while (spiItr.hasNext())
	    {
		    ImageReaderSpi readerSpi = spiItr.next();
		    String[] suffixes = readerSpi.getFileSuffixes();
		    suffixList.addAll(Arrays.asList(suffixes));
	    }
        m_suffixes = suffixList.toArray(new String[0]);
        
        // 小文字に変更
        for (int i = 0; i < m_suffixes.length; i++)
        {
        	// Adds a leading dot and lowercases the suffix, so "JPG" becomes ".jpg"; because
        	// accept lowercases the path too, "Photo.JPG" matches.
        	m_suffixes[i] = "." + m_suffixes[i].toLowerCase();
        }
        
        m_acceptDirectory = acceptDirectory;
	}
	
	public ImageReaderFileFilter()
	{
		this(false);
	}

	@Override
	public boolean accept(File file)
	{
		// Without the flag, a directory can never pass, because of the isFile check below.
		if (m_acceptDirectory && file.isDirectory()) return true;
		for (String suffix : m_suffixes)
		{
			// The isFile test rejects a directory whose name happens to end in an image suffix,
			// such as "pics.png".
			if (file.getPath().toLowerCase().endsWith(suffix) && file.isFile())
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public String getDescription()
	{
		return "画像ファイル";
	}

}
