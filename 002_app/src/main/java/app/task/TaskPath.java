/*
 * Tracks a player's progress along a task's route of scenes and reports which portal to head for
 * next. loadTask reads one task's route from /tkp.bin into parallel scene and port arrays and
 * resets progress. onStep is then called for each portal crossing: it either moves pathIndex along
 * the route or, once the player strays, fills a separate list of wrong scenes. getNextScene and
 * getPathStatus turn that state into guidance, and getDirection gives a compass direction between
 * two points. save and load keep progress in a record store, so loadTask must run, directly or
 * through load, before the route methods are used.
 */
package app.task;

import java.io.IOException;

import javax.microedition.rms.RecordStoreException;

import app.storage.DataReader;

public class TaskPath {
	public static final byte STATUS_NONE = 0;
	public static final byte STATUS_ON_PATH = 1;
	/**
	 * Equals the -1 that getNextScene returns for the end scene, so callers can compare either
	 * method's result against these constants.
	 */
	public static final byte STATUS_FINISH_SCENE = -2;
	public static final byte STATUS_END_SCENE = -1;

	/**
	 * Parallel with scenePorts: entry i is a route scene, and crossing port scenePorts[i] there
	 * moves onStep to entry i+1.
	 */
	byte[] sceneUids;  // 任务途径场景_ID
	byte[] scenePorts; //任务途径中场景传送门_唯一ID
	byte sceneCount; // 任务途径的场景数量

	boolean onPath;
	/**
	 * Index into sceneUids of the scene the player is in while onPath is true.
	 */
	byte pathIndex;
	byte pathLength;
	/**
	 * pathScenes and pathPorts hold pathLength wrong-route scenes, each with the nextTeleId given
	 * when it was entered; their capacity is the pathLen passed to loadTask.
	 */
	byte[] pathPorts;
	byte[] pathScenes;

	byte finishSceneUid;
	byte finishSceneCol;
	byte finishSceneRow;
	byte finishSceneRange;
	byte endSceneUid;  //任务终点场景 场景_ID
	byte endNpcUid;    // 任务终点NPC   场景NPC ID
	/**
	 *终点模式(true时以终点场景为目标, false时以完成场景为目标)
	 */
	boolean endMode = false;
	
	byte taskId;   //当前任务ID
	public boolean active = false; //该存储数据是否有效
	/**
	 * The record layout matches save. loadTask runs first because it allocates the path arrays and
	 * resets progress, and the reads that follow then overwrite that progress. The result is false
	 * if the flag was 0 or the task id has no entry in /tkp.bin.
	 */
	public boolean load(String name)
	{
		try {
			byte[] buf = DataReader.readRecord(name);
			int offset = 0;
			active = buf[offset++] == 1;
			if (active)
			{
				loadTask(buf[offset++], buf[offset++]);
				pathIndex = buf[offset++];
				endMode = buf[offset++] == 1;
				onPath = buf[offset++] == 1;
				pathLength = buf[offset++];
				for (int i=0; i<pathLength; ++i)
				{
					pathScenes[i] = buf[offset++];
					pathPorts[i] = buf[offset++];
				}
			}
			buf = null;
			
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return active;
	}

	public void save(String name)
	{
		// The header is seven bytes plus two per wrong-route entry, so pathLength 3 gives 13
		// bytes. When inactive, the buffer keeps this length but only the leading 0 is written.
		int length = 7 + pathLength * 2;
		byte[] buf = new byte[length];
		int offset = 0;
		if (active)
		{
			buf[offset++] = 1;
			buf[offset++] = taskId;
			// The array capacity, not pathLength, is stored so that load can pass it back to
			// loadTask as pathLen.
			buf[offset++] = (byte)pathScenes.length;
			buf[offset++] = pathIndex;
			if (endMode) buf[offset++] = 1;
			else buf[offset++] = 0;
			if (onPath) buf[offset++] = 1;
			else buf[offset++] = 0;
			buf[offset++] = pathLength;
			for (int i=0; i<pathLength; ++i)
			{
				buf[offset++] = pathScenes[i];
				buf[offset++] = pathPorts[i];
			}			
		}
		else buf[offset++] = 0;

		DataReader.writeRecord(name, buf, length);
		buf = null;
	}
	
	/**
	 * After this the route and path arrays are null, so loadTask must run again before onStep or
	 * any method that indexes them.
	 */
	public void reset()
	{
		sceneUids = null;
		scenePorts = null;
		pathPorts= null;
		pathScenes = null;
		pathIndex = 0;
		sceneCount = 0;
		pathLength = 0;
	}
	
	public void printInfo(){
		System.out.println("mFinishSceneUid:"+finishSceneUid);
		System.out.println("mEndSceneUid:"+endSceneUid);
		System.out.println("mEndNpcUid:"+endNpcUid);
		System.out.println("mTaskSceneCount:"+sceneCount);
		for(int i = 0; i<sceneCount;++i)
			System.out.println(""+sceneUids[i]+ "_" +scenePorts[i]);
	}
	
	/**
	 * The header is a count followed by entries of an id byte and an int offset. On a match, the
	 * offset is skipped from just past that entry, then the finish scene with its column, row and
	 * range, the end scene, the end NPC, the scene count and that many uid/port pairs are read.
	 * The path arrays are reallocated and progress restarts on the route even when no entry
	 * matched; in that case active stays false and the route arrays keep their earlier contents.
	 */
	public void loadTask(int toTaskId, int pathLen) throws IOException{
		DataReader dis = new DataReader("/tkp.bin");
		active = false;
		//文件头: 任务数量, 之后每项为任务ID和数据偏移
		int tcnt = dis.readUnsignedByte();
		for(int i = 0; i<tcnt;++i)
		{
			int ttaskid = dis.readUnsignedByte();
			System.out.println("ttaskid:" + ttaskid);
			int toff = dis.readInt();			
			if (ttaskid == toTaskId)
			{
				active = true;
				taskId = (byte)ttaskid;
				dis.skip(toff);
				
				finishSceneUid = (byte)dis.readUnsignedByte();
				System.out.println("mFinishSceneUid:"+finishSceneUid);
				finishSceneCol = (byte)dis.readUnsignedByte();
				System.out.println("mFinishSceneCol:"+finishSceneCol);
				finishSceneRow = (byte)dis.readUnsignedByte();
				System.out.println("mFinishSceneRow:"+finishSceneRow);
				finishSceneRange = (byte) dis.readUnsignedByte();
				System.out.println("mFinishSceneRange:"+finishSceneRange);
				
				endSceneUid = (byte)dis.readUnsignedByte();
				System.out.println("mEndSceneUid:"+endSceneUid);
				endNpcUid = (byte)dis.readUnsignedByte();
				System.out.println("mEndNpcUid:"+endNpcUid);
				sceneCount = (byte)dis.readUnsignedByte();
				
				System.out.println("mTaskSceneCount:"+sceneCount);
				
				sceneUids = null;
				scenePorts = null;
				sceneUids = new byte[sceneCount];
				scenePorts = new byte[sceneCount];
				for(int j=0; j < sceneCount; ++j){
					sceneUids[j] = (byte) dis.readUnsignedByte();
					System.out.println("mTaskSceneUid["+j+"]:"+sceneUids[j]);
					scenePorts[j] = (byte) dis.readUnsignedByte();
					System.out.println("mTaskScenePort["+j+"]:"+scenePorts[j]);
				}
				break;
			}
		}
		dis.close();
		
		pathPorts = null;
		pathPorts = new byte[pathLen];
		pathScenes = null;
		pathScenes = new byte[pathLen];
		pathLength = 0;
		pathIndex = 0;
		onPath = true;
		endMode = false;
		printInfo();
	}
	
	public void setEndMode(boolean mode)
	{
		endMode = mode;
	}
	
	public boolean getEndMode()
	{
		return endMode;
	}
	
	public int getFinishSceneCol()
	{	
		return finishSceneCol;
	}
	
	public int getFinishSceneRow()
	{	
		return finishSceneRow;
	}
	public int getFinishSceneRange()
	{
		return finishSceneRange;
	}
	public int getEndNpcUid()
	{
		return endNpcUid;
	}
	
	/**
	 * On the route this returns -1 at the end scene in end mode, or STATUS_FINISH_SCENE at the
	 * finish scene otherwise; in any other scene it returns the port to cross. Off the route it
	 * returns the port stored for the latest wrong scene, which needs pathLength of at least 1,
	 * and onStep records one entry whenever it leaves the route.
	 */
	public int getNextScene()//得到下一步需面向的传送门
	{
		//在正确路径上
		if (onPath)
		{
			if (endMode)
			{
				if (sceneUids[pathIndex] == endSceneUid)
				{
					return -1;
				}
			}
			else
			{
				if (sceneUids[pathIndex] == finishSceneUid)
				{
					return STATUS_FINISH_SCENE;
				}
			}
							
			return scenePorts[pathIndex];
		}
		//不在正确路径上时, 返回最后记录的传送门
		else{
			return pathPorts[pathLength-1];
		}
	}

	/**
	 * Unlike getNextScene, this ignores endMode and checks the end scene before the finish scene,
	 * so a scene that is both reports STATUS_END_SCENE.
	 */
	public byte getPathStatus()
	{
		if (onPath)
		{
			if (sceneUids[pathIndex] == endSceneUid)
			{
				return STATUS_END_SCENE;
			}
			if (sceneUids[pathIndex] == finishSceneUid)
			{
				return STATUS_FINISH_SCENE;
			}
			
			return STATUS_ON_PATH;			
		}
		else{
			return STATUS_NONE;
		}
	}
	
	
	/**
	 * Returns the first route index that holds the scene id, or -1 if none does.
	 */
	int indexOfScene(int nextSceneId){
		for(int i =0; i<sceneCount; ++i){
			if(this.sceneUids[i] == nextSceneId){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * If the scene is already in the wrong-route list, the list is cut back to end at it, dropping
	 * the detour after it. For example, with pathScenes 5,8,9 and id 8, pathLength becomes 2 and
	 * the port stored for 8 is kept. Otherwise the scene and its port are appended.
	 */
	void recordPath(int nextSceneId,int ptr){
		for(int i=0; i<pathLength; ++i){
			if(this.pathScenes[i] == nextSceneId){
				pathLength = (byte)(i+1);
				return;
			}
		}
		this.pathScenes[this.pathLength] = (byte)nextSceneId;
		this.pathPorts[this.pathLength] = (byte)ptr;
		this.pathLength++;
	}
	
	//返回0-7的八个方向, 在误差范围内返回8
	public int getDirection(int strX,int strZ,int clsX, int clsZ,int errRange){
		// The direction is measured from (clsX,clsZ) toward (strX,strZ): 0 for decreasing z, 2 for
		// increasing x, 4 for increasing z, 6 for decreasing x, and odd values for the diagonals
		// between them.
		int mDirection = 0;
		
		int tstrX = (strX - clsX);
		int tstrZ = (strZ - clsZ);
		
		int tabsX = (tstrX>0) ? tstrX : (0-tstrX);
		int tabsZ = (tstrZ>0) ? tstrZ : (0-tstrZ);
		
		// Both offsets must be strictly below errRange, so errRange 0 never yields 8.
		if (tabsX < errRange && tabsZ < errRange)
		{
			mDirection = 8;
		}
		else if(tstrX == 0)
		{
			mDirection = (tstrZ<0)?0:4;
		}
		else if(tstrZ == 0)
		{
			mDirection = (tstrX<0)?6:2;				
		}
		else if(tstrX>0&&tstrZ<0)
		{
			// Within a quadrant, the result snaps to the axis when the smaller offset is under 41%
			// of the larger, which is close to tan 22.5° and so splits the circle into 45°
			// sectors. For example, dx 3 with dz -10 gives 30 and direction 0, while dx 5 with dz
			// -10 gives 50 and direction 1. Equal offsets take the else branch, where the ratio
			// 100 gives the diagonal.
			if(tabsX < tabsZ)
				mDirection = (tabsX*100/tabsZ)<41?0:1;
			else 
				mDirection = (tabsZ*100/tabsX)<41?2:1;
		}
		else if(tstrX>0 && tstrZ>0)
		{
			if(tabsX < tabsZ)
				mDirection = (tabsX*100/tabsZ)<41?4:3;
			else 
				mDirection = (tabsZ*100/tabsX)<41?2:3;
		}
		else if(tstrX<0 && tstrZ>0)
		{
			if(tabsX < tabsZ)
				mDirection = (tabsX*100/tabsZ)<41?4:5;
			else
				mDirection = (tabsZ*100/tabsX)<41?6:5;
		}
		else if(tstrX<0&&tstrZ<0)
		{
			if(tabsX < tabsZ)
				mDirection = (tabsX*100/tabsZ)<41?0:7;
			else 
				mDirection = (tabsZ*100/tabsX)<41?6:7;
		}
		
		return mDirection;
	}
	
	/**
	 * The arguments are the crossed port, the destination scene and a port id stored with that
	 * destination. On the route, the method advances when the current scene's route port is used
	 * and a next scene exists. It steps back when the destination is the previous route scene.
	 * Otherwise it leaves the route and restarts the wrong-route list with the destination.
	 */
	public void onStep(int teleId,int targetSceneId,int nextTeleId){
		int index;
		if (this.onPath)//当前现场景在正确路径中
		{
			//经过当前路径场景的正确传送门
			if (pathIndex < sceneCount - 1 && teleId == scenePorts[pathIndex])
			{
				pathIndex++;//加入正确路径,指示向下个
				System.out.println("进入正确路径,路径指示加1" + pathIndex);
				return;
			}
			else if (pathIndex > 0 && targetSceneId == sceneUids[pathIndex-1])
			{//离开当前正确场景
				pathIndex--;
				System.out.println("往回走一个正确场景。" + pathIndex);
				return;
			}
			else
			{//不是任务途中场景
				onPath = false;
				pathLength = 0;
				this.pathScenes[pathLength] = (byte)targetSceneId;
				this.pathPorts[pathLength] = (byte)nextTeleId;
				this.pathLength++;
			}			
		}
		else
		{//当前在非正确场景
			// Off the route, reaching any route scene rejoins the route at that scene's index and
			// discards the wrong-route list; any other scene goes to recordPath.
			index =  indexOfScene(targetSceneId);
			if(index >= 0)
			{
				pathLength = 0;
				this.onPath = true;
				this.pathIndex = (byte) index;				
				System.out.println("进入正确场景" + pathIndex);
			}
			else
			{
				System.out.println("添加一个错误路径" + pathIndex);
				recordPath(targetSceneId,nextTeleId);
			}
		}
	}
}
