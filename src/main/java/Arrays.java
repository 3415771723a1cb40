/*
 * Static helpers treat fixed-size arrays as pools of slots: null marks an empty Object slot and
 * INT_NULL marks an empty int slot. Adds fill the first free slot, and removals clear a slot
 * without shifting the others. "index" arguments to the lookup and change helpers count only
 * occupied slots, skipping any gaps. Saving writes the count and then the occupied values in
 * order, and loading reads that layout back, packed from slot 0.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Arrays {
	
	/**
	 * Sentinel for an empty int slot; a real value equal to it is counted and looked up as empty
	 * by every helper.
	 */
	final static int INT_NULL = -1979;
	
	public final Object[] resizeArray(Object[] arrayToResize, int newSize)
	{
		Object[] newArray = new Object[newSize];
		// Copies arrayToResize.length items, so newSize must be at least the old length; any extra
		// slots stay null.
		System.arraycopy(arrayToResize, 0, newArray, 0, arrayToResize.length);
		return newArray;
	}

	public static int getNonNullValuesCount(int[] array)
	{
		int count =  0;
		for(int i = 0; i < array.length; i++ )	if(array[i] != INT_NULL)  count ++ ;
		return count;
	}
	final static int objectsInArray(Object[] objArray)
	{
		int counter = 0;
		for(int i = 0; i < objArray.length; i++)
		{
			if(objArray[i] != null)
			{
				counter++;
			}
		}
		return counter;
	}
	/**
	 * Returns the index-th non-null element, e.g. {a,null,b} with index 1 gives b; null if there
	 * are not that many elements.
	 */
	final static Object objectInArray(Object[] objArray, int index)
	{
		int counter = 0;
		for(int i  = 0; i < objArray.length; i++)
		{
			if(objArray[i] != null)
			{
				if(counter == index)
				{
					return objArray[i];
				}
				counter++;
			}
		}
		return null;
	}
	final static void resetObjectsArray(Object[] objArray)
	{
		if(objArray == null)
		{ 
			return;
		}
		for(int i = 0; i < objArray.length; i++)
		{
			objArray[i] = null;
		}
	}
	/**
	 * Writes obj into the first null slot; when no slot is null, nothing is stored.
	 */
	final static void addObjectToArray(Object[] objArray, Object obj)
	{
		for(int i = 0; i < objArray.length; i++)
		{
			if(objArray[i] == null)
			{
				objArray[i] = obj;
				break;
			}
		}
	}
	final static boolean arrayContainsObject(Object[] objArray, Object obj)
	{
		for(int i = 0; i < objArray.length; i++)
		{
			if(objArray[i] == obj)
			{
				return true;
			}
		}
		return false;
	}
	
	
	final static void resetIntsArray(int[] intArray)
	{
		int len = intArray.length;
		for(int i  = 0; i < len; i++)
		{
			intArray[i] = INT_NULL;
		}
	}
	/**
	 * Returns the slot written, or -1 when no slot holds INT_NULL.
	 */
	final static int addIntToArray(int[] intArray, int intVal)
	{
		int len = intArray.length;
		for(int i  = 0; i < len; i++)
		{
			if(intArray[i] == INT_NULL)
			{
				intArray[i] = intVal;
				return i;
			}
		}
		return -1;
	}
	/**
	 * index counts occupied slots only: {5,INT_NULL,7} with index 1 returns 7; INT_NULL if there
	 * are not that many values.
	 */
	final static int intInArray(int[] intArray, int index)
	{
		int counter = 0;
		int len = intArray.length;
		for(int i  = 0; i < len; i++)
		{
			if(intArray[i] != INT_NULL)
			{
				if(counter == index)
				{
					return intArray[i];
				}
				counter++;
			}
		}
		return INT_NULL;
	}
	/**
	 * Uses the same occupied-slot counting as intInArray; an index past the occupied count changes
	 * nothing.
	 */
	final static void changeIntInArray(int[] intArray, int index, int val)
	{
		int counter = 0;
		int len = intArray.length;
		for(int i  = 0; i < len; i++)
		{
			if(intArray[i] != INT_NULL)
			{
				if(counter == index)
				{
					intArray[i] = val;
					return;
				}
				counter++;
			}
		}
	}
	final static int intsInArray(int[] intArray)
	{
		int counter = 0;
		int len = intArray.length;
		for(int i  = 0; i < len; i++)
		{
			if(intArray[i] != INT_NULL)
			{
				counter++;
			}
		}
		return counter;
	}
	final static int countIntInArray(int[] intArray, int intVal)
	{
		int counter = 0;
		int len = intArray.length;
		for(int i  = 0; i < len; i++)
		{
			if(intArray[i] == intVal)
			{
				counter++;
			}
		}
		return counter;
	}
	final static boolean arrayContainsInt(int[] intArray, int intVal)
	{
		int len = intArray.length;
		for(int i  = 0; i < len; i++)
		{
			if(intArray[i] == intVal)
			{
				return true;
			}
		}
		return false;
	}
	final static void addUniqueIntToArray(int[] intArray, int intVal)
	{
		if(!arrayContainsInt(intArray, intVal))
		{
			addIntToArray(intArray, intVal);
		}
	}
	final static void addUniqueIntsToArray(int[] intArray, int[] intVals)
	{
		for(int i = 0; i < intVals.length; i ++)
		{
			addUniqueIntToArray(intArray, intVals[i]);
		}
	}
	final static void addIntsToArray(int[] intArray, int[] intVals)
	{
		for(int i = 0; i < intVals.length; i ++)
		{
			addIntToArray(intArray, intVals[i]);
		}
	}
	final static void swapIntArrayVals(int[] intArray, int idx1, int idx2)
	{
		int tmp = intArray[idx1];
		intArray[idx1] = intArray[idx2];
		intArray[idx2] = tmp;
	}
	
	/**
	 * Each intInArray call rescans from the start; every value is printed followed by a comma.
	 */
	final static void printIntArray(int[] intArray)
	{
		int len = intsInArray(intArray);
		for(int i = 0; i < len; i ++)
		{
			System.out.print(intInArray(intArray, i) + ",");
		}
		System.out.println("");
	}
	/**
	 * Scans from the end, so only the last matching slot is cleared and earlier copies remain.
	 */
	final static void removeIntFromArray(int[] intArray, int intVal)
	{
		int len = intArray.length - 1;
		for(int i = len; i >= 0; i --)
		{
			if(intArray[i] == intVal)
			{
				intArray[i] = INT_NULL;
				break;
			}
		}
	}
	
	/**
	 * Gaps are dropped, so values come back packed from slot 0 when read by loadIntArrayValues.
	 */
	final static void saveIntArrayValues(int[] intArray, DataOutputStream data) throws IOException
	{
		int len = intsInArray(intArray);
		data.writeInt(len);
		for(int i = 0; i < len; i ++)
		{
			data.writeInt(intInArray(intArray, i));
		}
	}
	/**
	 * Resetting first leaves slots past len empty; the array must have at least len slots.
	 */
	final static void loadIntArrayValues(int[] intArray, DataInputStream data) throws IOException
	{
		int len = data.readInt();
		resetIntsArray(intArray);
		for(int i = 0; i < len; i ++)
		{
			intArray[i] = data.readInt();
		}
	}
}
