/*
 * Saves a window's size and screen location to a file by serialization and later applies them
 * again; restore returns false when no saved file exists.
 */
package evnovia;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class WindowPos implements Serializable {
	private Point 		iLoc  = null;
	private Dimension 	iSize = null;
	
	public static final String WINPOSFILE = "win.pos";
	
	
	public static boolean restore(String path, Window window) throws Exception {
		File file = new File(path);
		boolean result = file.exists();
		
		if (result) {
			FileInputStream stream = new FileInputStream(path);
			WindowPos pos = null;
			try {
				ObjectInputStream in = new ObjectInputStream(stream);
				pos = (WindowPos) in.readObject();
			} finally {
				stream.close();
			}

			// Size is set before location, then validate lays out the contents at the new size.
			window.setSize(pos.iSize);
			window.setLocation(pos.iLoc);
			window.validate();
		}
		return result;
	}


	/**
	 * getLocationOnScreen requires the window to be showing, so the position must be captured
	 * before the window is hidden.
	 */
	public WindowPos(Window window) {
		iSize = window.getSize();
		iLoc = window.getLocationOnScreen();
	}
	
	public void write(String path) throws IOException {
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path));
		try {
			out.writeObject(this);
		} finally {
			out.close();
		}
	}
}
