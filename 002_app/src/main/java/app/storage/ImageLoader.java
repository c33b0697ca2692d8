package app.storage;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class ImageLoader {
	
	static final short HEADER_END = 10; 
	
	public static Image loadImage(String path) throws IOException {
		DataReader dataS = new DataReader (path);
		
		//#if MIDP == "1.0"
		//#elif MIDP == "2.0"
		
		Image img = null;
		boolean isPng;
		
		// A six-byte tag must match exactly. Any other file gives null, and the stream is still
		// closed.
		isPng = !(dataS.readUnsignedByte() != 115 || dataS.readUnsignedByte() != 101 
				|| dataS.readUnsignedByte() != 112 || dataS.readUnsignedByte() != 110 || dataS.readUnsignedByte() != 103 
				|| HEADER_END != dataS.readUnsignedByte());
		if (isPng) {
			//Read the sizes of both parts
			int offset = dataS.readInt();
			int length = dataS.readInt();
			//Full image size
			int fullLength = offset + length;
			byte []data = new byte[fullLength];
			
			// the part stored first goes after the offset
			DataInputStream in = new DataInputStream(dataS.getStream());
			in.readFully(data, offset, length);
			// the part stored second goes to the start
			in.readFully(data, 0, offset);
			img = Image.createImage (data, 0, fullLength);
		}
		
		dataS.close ();
		
		return img;
		
		//#endif
	}

}
