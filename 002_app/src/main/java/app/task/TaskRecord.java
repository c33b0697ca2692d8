/*
 * Holds one task's definition read from a binary table file. load finds the offset for index mid
 * in the table header and positions the reader on that record. read then decodes the fields in a
 * fixed order, with extra parameters whose layout depends on taskType. print dumps the fields, and
 * clearStrings drops the text and parameter references.
 */
package app.task;

import java.io.IOException;

import app.storage.DataReader;

class TaskRecord {
	public int mid;
	public java.lang.String title;
	public java.lang.String description;
	public byte taskType;
	/**
	 * For types 0 and 1 this holds pairs of a short and an unsigned byte, so its length is twice
	 * the pair count. For type 3 it holds five values, and other types leave it unchanged.
	 */
	public short[] taskPara;
	public java.lang.String hint;
	public short prize;
	public java.lang.String scriptName;
	public short finishNpcId;
	public byte finishNpcSubId;
	public short finishNpcExValue;	
	public byte value0;
	public byte value1;
	
	public void print()
	{
		System.out.println("MID:"+mid);
		System.out.println( title);
		System.out.println( description);
		System.out.println( this.hint);
		System.out.println( "prize:"+prize);
		System.out.println( "mScriptName:"+scriptName);
		System.out.println( "mTaskType:"+taskType);
		System.out.println( "mFinishNpcId:"+finishNpcId);
		System.out.println( "mFinishNpcSubId:"+finishNpcSubId);
		System.out.println( "mFinishNpcExValue:"+finishNpcExValue);
		System.out.println( "mValue0:"+value0);
		System.out.println( "mValue1:"+value1);
		if(taskPara==null)
		System.out.println( "mTaskPara:null");
		else
		{
		// Halving the length gives the pair count for types 0 and 1.
		System.out.print( "mTaskPara:"+taskPara.length/2+" ");
		for(int i=0; i<taskPara.length;++i) System.out.print(""+(short)taskPara[i]+" ");	
		System.out.println();
		}
	}
	
	/**
	 * Numeric fields are left unchanged.
	 */
	public void clearStrings()
	{
		if (title != null)
		{
			title = null;
		}

		if (description != null)
		{
			description = null;
		}
		
		if (taskPara != null)
		{
			taskPara = null;
		}
		
		if ( hint != null)
		{
			hint = null;
		}
		
		if(scriptName!=null)
		{
			scriptName = null;
		}
	}
	
	
	
	public TaskRecord() {
		
	}

	/**
	 * The reads follow the file's field order: title, type, finish NPC id, sub id and extra value,
	 * script name, description, value0, value1, then the type-dependent parameters. hint is set
	 * here, not read from the stream.
	 */
	public void read(DataReader dr,int mid) throws IOException
	{
		title = dr.readPrefixedString();
		System.out.println(title);
		taskType = (byte) dr.readUnsignedByte();
		System.out.println(taskType);
		finishNpcId = dr.readShort();
		System.out.println(taskType);
		finishNpcSubId = (byte) dr.readUnsignedByte();
		System.out.println(taskType);
		finishNpcExValue = dr.readShort();
		System.out.println("mFinishNpcExValue"+finishNpcExValue);
		scriptName = dr.readPrefixedString();
		System.out.println(scriptName);
		
		// "n" in the file marks a task without a script, which is stored as null.
		if (scriptName.equals("n"))
		{
			scriptName = null;
		}
		description = dr.readPrefixedString();
		hint = "none";
		value0 = (byte)dr.readUnsignedByte();
		value1 = (byte)dr.readUnsignedByte();
		
		int temp = 0;
		switch(this.taskType){
		case 0:
		case 1:
			temp = dr.readUnsignedByte();
			taskPara = new short[2*temp];
			// Each entry is a short followed by an unsigned byte, placed in consecutive slots.
			for(int i =0;i<temp;i++){
				taskPara[2*i+0] =  dr.readShort();
				taskPara[2*i+1] = (short) dr.readUnsignedByte();
			}
			break;
		case 3:
			taskPara = new short[5];
			taskPara[0] = (short) dr.readUnsignedByte();
			taskPara[1] = (short) dr.readUnsignedByte();
			taskPara[2] = (short) dr.readShort();
			taskPara[3] = (short) dr.readShort();
			taskPara[4] = (short) dr.readUnsignedByte();
			break;
		// These types, and any unlisted one, have no extra parameters in the record.
		case 4:
			
		case 5:

		case 6:
		case 7:
		case 9:
		case 10:
		
		default:
			break;
		}
	}
	
	public void load(java.lang.String stn,int mid) throws Exception {
		this.mid = mid;
		System.out.println(stn+" " +mid);
		DataReader dr = new DataReader(stn);
		short temp = dr.readShort();
		System.out.println("tcnt:"+temp);
		// mid is used as a zero-based index into the table of int offsets and is not checked
		// against the count.
		dr.skip(4*mid);
		int toff = dr.readInt();
		System.out.println("toff:"+toff);
		// The stored offset counts from the start of the file, but the reader is already past the
		// 2-byte count, the 4*mid skipped bytes and the int just read. For example, mid 3 with
		// offset 100 leaves 100 - 18 = 82 bytes to skip.
		toff = toff - (2+4+4*mid);
		dr.skip(toff);
		System.out.println("toff:"+toff);
		
		read(dr,mid);
		
		dr.close();
		dr=null;
	}
	
}
