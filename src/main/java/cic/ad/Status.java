/*
 * Defines five status constants and maps each one to a fixed integer code from 0 to 4.
 */
package cic.ad;

public enum Status {
	SUCCESS,
	DATA,
	OBJ,
	ALL,
	ERROR;

	public static int getValue(Status s)
	{
		// Stays -1 only for a constant without a case.
		int index = -1;
		
		switch (s)
		{
			case SUCCESS:
				index = 0;
				break;
			case DATA:
				index = 1;
				break;
			case OBJ:
				index = 2;
				break;
			case ALL:
				index = 3;
				break;
			case ERROR:
				index = 4;
				break;
			
		}
		
		return index;
	}
}
