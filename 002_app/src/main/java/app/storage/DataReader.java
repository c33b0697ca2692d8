/*
 * Reads little-endian numbers, variable-length integers and strings from a resource stream, and
 * keeps a static byte buffer with a cursor for record-store data. Static use runs loadStore then
 * next calls, or allocate then write calls, each ended by saveStore, which writes only after
 * allocate and drops the buffer in both cases. Record 1 is the only record read or written.
 */
package app.storage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class DataReader {
	
	private InputStream in;

	public DataReader (String resName) {
		in = DataReader.class.getResourceAsStream( resName );
	}

	public void close () throws IOException { 
		in.close();
		in = null;
	}

	public void skip (int n) throws IOException { in.skip(n); }
	public int readUnsignedByte () throws IOException {
		int b = in.read();
		// At end of stream read returns -1, which becomes 255 here.
		if (b < 0) b += 256;
		return b;
	}
	public short readShort () throws IOException {
		return (short) (
			(readUnsignedByte() & 0xFF) | 
			((readUnsignedByte() & 0xFF) << 8)
		);
	}
	public int readInt () throws IOException {
		return (readUnsignedByte() & 0xFF) | 
			((readUnsignedByte() & 0xFF) << 8) | 
			((readUnsignedByte() & 0xFF) << 16) | 
			((readUnsignedByte() & 0xFF) << 24);
	}

	public InputStream getStream () {
		return in;
	}

	public String readIndexedString (int index) throws IOException {
		readShort();
		int offset;
		skip (index * 4);
		// Stored offsets are absolute: after the 2-byte header and 4*index+4 bytes, this skip
		// lands on the stored offset, so index 1 with offset 20 reads the string from byte 20.
		offset = readInt() - 2;
		skip (offset - (4 * index + 4));
		return readPrefixedString();
	}

	public String readString (int byteLen) throws IOException {
		String s;

		//#if MIDP == "2.0"
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		
		for (int i = 0;i < byteLen; i ++) {
			int b = readUnsignedByte();
			// Space
			if (b != 32) {
				out.write (b);
			}
		}
		
		byte arr[] = out.toByteArray();
		
		out.reset ();
		out.close();
		out = null;
		s = new String (arr, "UTF-8");

		//#elif MIDP == "1.0"
		//#endif

		return s;
	}

	// variable-length integer: one byte below 128, otherwise two bytes
	public int readVarInt () throws IOException {
		int code = readUnsignedByte();

		if (code < 128) {
			return code;
		}
		
		int next = readUnsignedByte();
		// A second byte of 0 makes the first a signed byte (200 gives -56), 1 keeps it as
		// 128..255, and any other value joins its 7 low bits with the second byte shifted by 7:
		// 0x85 then 2 gives 5 + 256 = 261.
		if (next == 0) {
			return (byte) code;
		}
		if (next == 1) 
			return code;
		else {
			return (code & 0x7F) | (next << 7);
		}
	}
	
	public String readPrefixedString ()
	throws IOException {
		return readString (readVarInt());
	}
	
	public static short toShort (byte a, byte b) 
	{
		// Little-endian: a 0x34 and b 0x12 give 0x1234.
		return (short)((a & 0xff) | (b << 8) & 0xff00);
	}
	
	public static int toInt (byte a, byte b, byte c, byte d) 
	{
		return 
			((a & 0xff) | 
			(b << 8 & 0xff00) | 
			(c << 16 & 0xff0000) | 
			(d << 24 & 0xff000000));
	}

	public static byte[] readRecord (String name) throws RecordStoreException {
		byte[] buffer = null;
		// Open RecordStore file
		RecordStore rms = RecordStore.openRecordStore(name,false);
		// Get the first record
		buffer = rms.getRecord(1);
		rms.closeRecordStore();
		return buffer;
	}
	
	public static void writeRecord(String name, byte[] buffer, int size) {
	    // Open RecordStore file
	    try {
	    	RecordStore rms = RecordStore.openRecordStore(name,true);           
	    	// If RecordStore is just created, add the record
	    	if (rms.getNumRecords()==0){
	    		rms.addRecord (buffer, 0, size);
	    	}           
	    	// A new store first gets record 1 from addRecord; either way setRecord then writes
	    	// record 1, and store errors are ignored.
	    	rms.setRecord (1, buffer, 0, size);
	    	// Close RecordStore
	    	rms.closeRecordStore();
	    } catch (RecordStoreException ex) {}
	}
	
	static String storeName;
	static byte[] buffer;
	static int position;
	static boolean reading;
	
	public static boolean loadStore (String name){
		storeName = name;
		reading = true;
		position = 0;
		
		try {
			buffer = readRecord (name);
			return true;
		} catch (RecordStoreException e) {				   
		    return false;
		}
	}
	
	public static void saveStore () {
		if (!reading) {
			writeRecord(storeName, buffer, buffer.length);
		}
		buffer = null;
		position = 0;
	}
	
	public static byte nextByte () {
		return buffer[position++];
	}
	
	public static short nextShort () {
		// Java evaluates arguments left to right, so the first byte read becomes the low byte.
		return toShort (buffer[position++], buffer[position++]);
	}
	
	public static int nextInt () {
		return toInt (
				buffer[position++], 
				buffer[position++],
				buffer[position++], 
				buffer[position++]);
	}
	
	/**
	 * The name is kept; saveStore writes to the store with this name.
	 */
	public static void allocate (String name, int size){
		storeName = name;
		buffer = new byte[size];
		position = 0;
		reading = false;
	}
	
	public static void writeByte (byte n){
		buffer[position++] = n;
	}
	
	public static void writeShort (short n){
		buffer[position++] = (byte)(n & 0xff);
		buffer[position++] = (byte)((n >> 8) & 0xff);
	}
	
	public static void writeInt (int n){
		buffer[position++] = (byte)(n & 0xff);
		buffer[position++] = (byte)((n >> 8) & 0xff);
		buffer[position++] = (byte)((n >> 16) & 0xff);
		buffer[position++] = (byte)((n >> 24) & 0xff);
	}
}
