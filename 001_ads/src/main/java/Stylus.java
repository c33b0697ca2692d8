/*
 * The Stylus class will load areas and create interests on screen
 * from the input read from the user thanks to the Stylus.
 * Usefull for different input style menus (i.e S40 Vs Touchscreen menus)
 */

public class Stylus {	
	// Holds the zones for the interests on screen.
	public static int[] zoneArray;
	// Holds the number of zones in the area
	public static int nbZones;

	// Parameters for the zones
	public static final int ZONE_PARAM_X = 0;
	public static final int ZONE_PARAM_Y = 1;
	public static final int ZONE_PARAM_W = 2;
	public static final int ZONE_PARAM_H = 3;
	public static final int ZONE_PARAM_ID = 4;
	/**
	 * Each zone would take MAX_ZONE_PARAM ints in zoneArray, laid out by the offsets above.
	 */
	public static final int MAX_ZONE_PARAM = 5;

	static public void init(int part){
		// Currently none available for non is touch mode. Left as a filer
	}
	
	public static void reset(){
		// Currently none available for non is touch mode. Left as a filer
	}

	/**
	 * This centres the zone across the canvas width.
	 */
	public static void addZoneCentered(int y, int w, int h, int id){
		addZone((MOBCanvas.CANVAS_WIDTH - w)/2, y, w, h, id);
	}
	
	/**
	 * This does nothing, so zoneArray and nbZones are never filled.
	 */
	public static void addZone(int x, int y, int w, int h, int id){
		
	}
	
	// In Non-Touch mode, always return -1
	public static int getZone(int x, int y){
		// Not usable in non-touch mode
		return -1;
	}
	
	
}
