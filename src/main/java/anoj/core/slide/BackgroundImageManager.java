/*
 * Loads background images for the AnoGakki instance, either from one file or from every readable
 * image in a directory, and tracks whether a multi-image slideshow is active. init registers this
 * object with the event dispatcher for "KeyPressed" events so that Enter advances the background,
 * and destroy unregisters it. SlideButton reads the slide-mode flag to decide whether it draws and
 * whether it reacts to clicks. Setting or clearing a single image turns slide mode off, and only a
 * directory load that yields at least one image turns it on.
 */
package anoj.core.slide;

import anoj.core.AnoGakki;
import anoj.core.event.Event;
import anoj.core.event.EventConsumer;
import anoj.core.event.EventDispatcher;
import anoj.core.eventsource.RepeatlessKeyEvent;

import gui.Notifier;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;

public class BackgroundImageManager implements EventConsumer
{
	private AnoGakki m_anoGakki;
	
	/**
	 * True only after openImageFilesDirectory has handed images to the background; setImage and
	 * unsetImage reset it.
	 */
	private boolean m_slideMode = false;
	private SlideButton m_slideButton;

	public BackgroundImageManager(AnoGakki anoGakki)
	{
		m_anoGakki = anoGakki;
		m_slideButton = new SlideButton(this);
	}
	
	public void init()
	{
		m_anoGakki.getEventDispatcher().addEventConsumer(this);
	}
	
	public void destroy()
	{
		m_anoGakki.getEventDispatcher().removeEventConsumer(this);
	}
	
	@Override
	public void eventFired(Event event, EventDispatcher dispatcher)
	{
		// The cast below assumes that every event of type "KeyPressed" is a RepeatlessKeyEvent.
		if (!"KeyPressed".equals(event.getType())) return;
		
		RepeatlessKeyEvent e = (RepeatlessKeyEvent)event;
		if (e.getKeyCode() == KeyEvent.VK_ENTER)
		{
			// Enterキーが押された
			m_anoGakki.getBackground().nextImage();	// 次の画像を表示
		}
	}

	@Override
	public String[] getConsumingEventType()
	{
		return new String[]{"KeyPressed"};
	}

	/**
	 * 指定されたファイルからImageを読み込み、背景Imageを変更する
	 * @param file
	 * @throws IOException
	 * @throws IIOException
	 */
	public void setImage(File file) throws IOException, IIOException
	{
		// Slide mode is cleared before the read, so a failing read still leaves slide mode off
		// while the background stays unchanged.
		m_slideMode = false;
		if (file == null)
		{
			unsetImage();
			return;
		}
		BufferedImage image = ImageIO.read(file);
		// ImageIO.read returns null when no registered reader recognises the file, and that case
		// is reported as an IIOException.
		if (image == null)
		{
			throw new IIOException("対応していない画像ファイルです。" + file.getName());
		}
		m_anoGakki.getBackground().setImage(image);
	}
	
	public void unsetImage()
	{
		m_slideMode = false;
		m_anoGakki.getBackground().setImage(null);
	}
	
	
	
	/**
	 * 指定されたディレクトリの中に含まれる全ての画像ファイルを読み込んでスライドショー表示を行う。
	 * @param dir 対象ディレクトリ
	 * @throws IOException 対象ディレクトリがないとき
	 */
	public void openImageFilesDirectory(File dir) throws IOException
	{
		// listFiles returns null when dir is not a directory or cannot be read.
		File[] files = dir.listFiles();
		if (files == null)
		{
			throw new IOException("指定されたディレクトリの読み込みに失敗しました。");
		}
		
		final List<File> failedFile = new LinkedList<File>();
		final List<BufferedImage> images = new LinkedList<BufferedImage>();
		
		for (File f : files)
		{
			// Subdirectories and names starting with a dot are skipped silently and are not
			// counted as failures.
			if (f.isFile() && !f.getName().startsWith("."))
			{
				BufferedImage img;
				// An IOException on any file aborts the whole load, and the images read so far are
				// dropped; an OutOfMemoryError only shows an error and returns, leaving the
				// background and slide mode unchanged.
				try
				{
					img = ImageIO.read(f);
				}
				catch (IOException e)
				{
					//読み込み失敗
					throw new IOException("ファイルの読み込みに失敗しました：" + f.getName());
				}
				catch (OutOfMemoryError e)
				{
					//OutOfMemory
					Notifier.error(new String[]{"メモリ不足が発生しました。読み込みを中止します。",
								   "今までに読み込んだ画像ファイル数：" + images.size()});
					return;
				}
				
				// A null result means an unsupported format, so the file is kept for the warning
				// and the loop continues.
				if (img == null)
				{
					failedFile.add(f);
				}
				else
				{
					images.add(img);
				}
			}
		}
		
		if (failedFile.size() != 0)
		{
			// One header line plus one quoted name per file, so two ignored files give a
			// three-line message.
			String[] msg = new String[failedFile.size()+1];
			msg[0] = "下記のファイルは対応していない画像ファイルのため、無視しました。";
			int i=1;
			for (File f : failedFile)
			{
				msg[i++] = "\"" + f.getName() + "\"";
			}
			Notifier.warning(msg);
		}

		// The warning is shown before this check, so a directory holding only unsupported files
		// produces both the warning and this exception.
		if (images.size() == 0)
		{
			throw new IOException("指定されたディレクトリには、画像ファイルが見つかりません。");
		}
		
		m_slideMode = true;
		m_anoGakki.getBackground().setImages(images.toArray(new BufferedImage[0]));
	}
	
	public SlideButton getSlideButton()
	{
		return m_slideButton;
	}
	
	public void nextImage()
	{
		m_anoGakki.getBackground().nextImage();
	}
	
	public boolean isSlideMode()
	{
		return m_slideMode;
	}

	public AnoGakki getAnoGakki()
	{
		return m_anoGakki;
	}

}
