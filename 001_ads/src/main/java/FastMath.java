/**
 * <b>Description: </b>This class computes math with fixed point math. It defines basic functions such as
 * sin, cos and tan. It also defines all the precision, scale and other constants used
 * in the calculations.
 */
public class FastMath
{

	static final long _sq2p1 = 2531486;
	static final long _sq2m1 = 434334;

	static final long _p4 = 16938320;		// atan minimax coeffs
	static final long _p3 = 281464512;
	static final long _p2 = 1209038848;
	static final long _p1 = 1866891392;
	static final long _p0 = 940348224;
	static final long _q4 = 61820864;
	static final long _q3 = 562315008;
	static final long _q2 = 1747749504;
	static final long _q1 = 2180340736l;
	static final long _q0 = 940348224;

	public static final long _PI = 3294198;
	public static final long _PIO2 = 1647099; //(_PI/2)

	static final long _a3 = 1647028;	// acos minimax coeffs
	static final long _a2 = 222417;
	static final long _a1 = 77868;
	static final long _a0 = 19639;

	private static int [] SinCos = { 0,  18300,  36594,  54878,  73144,  91389, 109606, 127789, 145933, 164033,
		182083, 200077, 218011, 235878, 253673, 271391, 289026, 306573, 324027, 341382,
		358634, 375776, 392803, 409711, 426494, 443147, 459665, 476043, 492276, 508359,
		524288, 540056, 555660, 571095, 586356, 601438, 616337, 631048, 645567, 659890,
		674011, 687927, 701634, 715127, 728402, 741455, 754282, 766879, 779243, 791370,
		803255, 814896, 826289, 837430, 848315, 858943, 869308, 879409, 889242, 898805,
		908093, 917105, 925837, 934288, 942453, 950332, 957921, 965219, 972222, 978930,
		985339, 991448, 997255,1002758,1007955,1012846,1017428,1021701,1025662,1029310,
		1032645,1035666,1038371,1040760,1042831,1044585,1046021,1047138,1047937,1048416,
		1048575};


	public static long sin(long x)
	{
		long  f, inf, sup;
		int ind;

		// Angle in degrees (fixed point)
		f = (x*__P2D)>>20;
		// The whole-degree part of the angle becomes the table index. The remainder is kept in f
		// for the series correction.
		ind = (int)(f>>20);

		// Fractional degree converted back to radians
		f = ((f - ind*UNITAGE) * __D2P)>>20;

		// Java % keeps the sign, so negative angles are moved into 0..359 below.
		ind = ind % 360;

		if (ind < 0)
			ind += 360;

		// Each quadrant maps to a 0..90 index through symmetry. inf and sup take the signs of sin
		// and cos for that quadrant.
		if (ind <= 90)
		{
			inf = SinCos[ind];
			sup = SinCos[90-ind];
		}
		else
			if (ind < 180)
			{
				inf = SinCos[180-ind];
				sup = -SinCos[ind-90];
			}
			else
				if (ind < 270)
				{
					inf = -SinCos[ind-180];
					sup = -SinCos[270-ind];
				}
				else
				{
					inf = -SinCos[360-ind];
					sup = SinCos[ind-270];
				}

		// Combine the table values with series approximations of cos and sin of the remainder
		return (inf*(UNITAGE-((f*f>>20)*(UNITAGE/2-f*f/(UNITAGE*24))>>20))
				+ sup*(f*(UNITAGE-((f*f>>20)*(UNITAGE/6+f*f/(UNITAGE*120))>>20))>>20))>>20;
	}

	public static long cos(long x)
	{
		long f, inf, sup;
		int ind;

		// Angle in degrees (fixed point)
		f = (x*__P2D)>>20;
		ind = (int)(f>>20);

		// Fractional degree converted back to radians
		f = ((f - ind*UNITAGE) * __D2P)>>20;

		ind = ind % 360;

		if(ind < 0)
			ind += 360;

		if(ind <= 90)
		{
			inf = SinCos[ind];
			sup = SinCos[90-ind];
		}
		else
			if(ind < 180)
			{
				inf = SinCos[180-ind];
				sup = -SinCos[ind-90];
			} else
				if(ind < 270)
				{
					inf = -SinCos[ind-180];
					sup = -SinCos[270-ind];
				}
				else
				{
					inf = -SinCos[360-ind];
					sup = SinCos[ind-270];
				}

		// Combine the table values with series approximations of cos and sin of the remainder
        return (sup*(UNITAGE-((f*f>>20)*(UNITAGE/2-f*f/(UNITAGE*24))>>20))
				- inf*(f*(UNITAGE-((f*f>>20)*(UNITAGE/6+f*f/(UNITAGE*120))>>20))>>20))>>20;
	}

	public static long tan(long x)
	{
		// Throws ArithmeticException wherever cos rounds to exactly zero.
		return ((sin(x)<<20) / cos(x));
	}


	/*
	* Arccos in fixed point.
	*
	* Using acos(|x|) = sqrt(1-|x|)*(a3 - a2|x| + a1|x|^2 - a0|x|^3)
	* and acos(x) = PI - acos(|x|) for negative x.
	*/
	public static long acos(long x)
	{
		int sign;								/* sign of return value	*/
		long ax;									/* abs value of x	*/
		long y;
		// Trap extra cases
		if (x >= UNITAGE)
			return 0;
		if (x <= -UNITAGE)
			return _PI;

		if( x < 0 )
		{
			sign = 1;
			ax = Math.abs(x);
		}
		else
		{
			sign = 0;
			ax = Math.abs(x);
		}

		// Apply formula
		CheckMutl( _a0, ax, "acos" ) ;
		// Get fastsqrtf(1-|x|)
		y = fastSqrt((UNITAGE-ax)<<20);
		// Horner form of the cubic. At x = 0 the result is _a3.
		y = y * ( _a3 - ( ax * ( _a2 - ( ax * ( _a1 - ( _a0 * ax >> 20 ) ) >> 20 ) ) >> 20 ) ) >> 20 ;

		// If < 0 then subtract from PI
		if( sign != 0 )
			return( _PI - y );
		else
			return( y );
	}


	public static long atan(long x)
	{
		if (x > 0)
			return msatan(x);
		else
			return -(msatan(-x));
	}

	public static long sign(long x)
	{
		if (x < 0)
			return -UNITAGE;
		else
			return UNITAGE;
	}

	// Fixed point arctangent function
	// Two arguments, Y and X, with unitage UNITAGE).
	// Output is in the same units, covering the range -pi to pi
	public static long atan2f(long Y, long X)
	{
		long x, z;
		long w, fl;

		if(X==0)
		{
			if (Y>0)
				return (_PI/2);
			else if(Y==0)
				return 0;
			else
				return -(_PI/2);
		}

		CheckMutl( Y, UNITAGE, "atan2f" ) ;
		z = ((Y<<20)/X);

		if(Math.abs(z) > Integer.MIN_VALUE)
		{
			// fl scales z down so the square fits in a long. The result is w = z², in UNITAGE
			// units.
			fl = (Math.abs(z)>>31) + 1;
			w = z/fl;

			CheckMutl( w, w, "sqad" ) ;
			CheckMutl( ((w*w)>>20), fl ) ;
			CheckMutl( ((w*w>>20)*fl), fl ) ;
			w = ((w*w>>20)*fl)*fl;

		}
		else
		{
			CheckMutl( z, z, "sqad" ) ;
			w = z*z>>20;
		}

		if(Math.abs(z) < UNITAGE)
		{
			// Range |z| < 1 uses atan z ≈ z/(1+0.28z²). The ±_PI shifts move the result into the
			// quadrant of X.
			x = (z<<20)/(UNITAGE+w*28/100);

			if (X < 0)
				if (Y>=0)
					return (x+3294198);
				else
					return (x-3294198);
		}
		else
		{
			x = _PIO2;

			// For |z| ≥ 1 it uses atan z = π/2 − z/(z²+0.28).
			x -= (z<<20)/(w+UNITAGE*28/100);

			if (Y<0)
				return(x-3294198);
		}
		return (x);
	}


	// Rational minimax approximation of the arctangent for small arguments

	private static long mxatan(long x)
	{
		long  p, q, z;
		CheckMutl( x, x, "mxatanA" ) ;
		CheckMutl( x, x, "mxatanC" ) ;
		z = ((x*x)>>20);
		CheckMutl( z, _p4, "mxatanD" ) ;
		p = ((((((_p4*z)>>20) + _p3) * z >>20) + _p2) * z >>20) + _p1 ;
		p = (((p*z)>>20) + _p0) ;

		CheckMutl( p, UNITAGE, "mxatanE" ) ;
		p = (p << 20) / (((((((((_q4*z)>>20) + _q3) * z >>20) + _q2) * z >>20) + _q1) * z >>20) + _q0) ;

		CheckMutl( p, x, "maxtananG" ) ;
		p = (p*x)>>20 ;
		return( p ) ;
	}


	/* split into 3 intervals */
	private static long msatan(long x)
	{
		if (x < _sq2m1)
			return( mxatan( x ));
		else
		if (x > _sq2p1)
			return( (_PI/2) - mxatan( (UNITAGE*UNITAGE/x ) ));
		else
			return( (_PI/4) + mxatan( (((x-UNITAGE)<<20)/(x+UNITAGE) )));
	}


	///////////////////////////////////////   FastSqrt  //////////////////////////////////////
	/*****************************************************************************\

	Function: 	fastSqrt

	Description:    Performs an integer square root of <val>, one result bit per
					iteration, with no multiplications.

	Input:			long <val>

	Return:			long sqrt


	\*****************************************************************************/
	public static long fastSqrt(long val)
	{
		long temp,g,b;

		// Starts at the highest even bit power, then finds one result bit per step. A negative val
		// never satisfies temp <= val, so it returns 0.
		b= 0x4000000000000000L;
		g=0;

		while(b > 0)
		{
			temp = (g+b);
			g = (g>>1);
			if (temp <= val)
			{
				val -= temp;
				g +=b;
			}
			b= (b>>2);
		}

		return g;
	}

	public static int fastSqrt(int val)
	{
		int temp,g,b;

		b= 0x40000000;
		g=0;

		while(b > 0)
		{
			temp = (g+b);
			g = (g>>1);
			if (temp <= val)
			{
				val -= temp;
				g +=b;
			}
			b= (b>>2);
		}

		return g;
	}


 //Fixed point precision specification notice
 //Values are fixed point numbers with PRECISION fractional bits
 public static int seed = (int)System.currentTimeMillis();

 public static final long PRECISION = 20;
 public static final long PRECISION_SQUARE = 40;
 public static final long PRECISION_ROOT = 10;

 public static final long UNITAGE = (1 << PRECISION);
 public static final long UNITAGE_SQUARE = 1099511627776l;

 public static final long UNITAGE_ROOT = 1024;
 public static final float _LONG_FLOAT = (1/(float)UNITAGE);

 public static final long UNITAGE_MASK = UNITAGE-1;
 public static final long UNITAGE_MASK_SQUARE = 1099511627775l;
 public static final long UNITAGE_MASK_ROOT = UNITAGE_ROOT-1;

 public static final long INT_MAX = 9223372036854775807l;

 public static final long MULT_LIMIT = 31;
 public static final long __D2P = 18301;
 public static final long __P2D = 60078991;

 public static int getNextInt()
 {
     // Linear congruential step. Int overflow wraps modulo 2^32, as the method relies on.
     seed = seed * 1664525 + 1013904223;
     return (int)(seed);
 }

 public static int GetRandom(int max)
 {
     int nR = 0;
     if (max != 0)
         nR = (Math.abs(getNextInt()) % (max + 1));
     return nR;
 }

 public static int _COMPUTE_BITS(long val)		//Return the number of bits of a number
 {
	if(Math.abs(val) == 0)
		return 0;

	int N = 64;
	long n = Long.MIN_VALUE;

	// Counts down from the top bit to the highest set bit of |val|. For example, val = 5 gives 3.
	// Long.MIN_VALUE stays negative under abs and gives 64.
	while((n & Math.abs(val)) == 0)
	{
		n >>=1;
		N -= 1;
	}

	return N;
 }

 public static void CheckMutl(long val1, long val2)								//Multiplication overflow check without a label
 {
	CheckMutl(val1, val2, "");
 }

 /**
  * Empty body, so every CheckMutl call has no effect on results.
  */
 public static void CheckMutl(long val1, long val2, String s)					//Multiplication overflow check hook, does nothing
 {
 }

 public static long mutl(long val1, long val2)								//The mutiplication function of fixed point calculation
 {
	long valH1 = val1>>PRECISION;
	long val_1 = val1 & UNITAGE_MASK;
	long valH2 = val2>>PRECISION;
	long val_2 = val2 & UNITAGE_MASK;

	CheckMutl(valH1,valH2);	//Check if the multiplication will reach the limit
	CheckMutl(valH1*valH2, UNITAGE);
	CheckMutl(val_1,valH2);
	CheckMutl(valH1,val_2);

	// Splits each factor into integer and fraction parts and recombines the four products. No full
	// 40-bit fraction product is formed before the shift.
	return (valH1*valH2<<PRECISION) + (val_1*val_2>>PRECISION) + val_1*valH2 + valH1*val_2;
 }



}
