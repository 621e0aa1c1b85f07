/*
 * Holds the C2D_MESSAGE permission name as a constant in a nested permission class.
 */
package brasaria.android.newpay.lib;

public final class Manifest 
{
	  public static final class permission 
	  {
	    //需要应用的包名而定 
		    public static final String C2D_MESSAGE 
		    	  = "com.brasaria.payopayo.egame.permission.C2D_MESSAGE";//包名 permission
	  }
}
