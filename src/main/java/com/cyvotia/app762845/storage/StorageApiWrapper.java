package com.cyvotia.app762845.storage;

/**
 * Used to determine whether certain APIs are present in the current API level.
 * 
 */
public class StorageApiWrapper
{
	private static boolean isGetExternalFilesDirMethodAvailable = false;

	/**
	 * Probes once, at class load, whether Context declares getExternalFilesDir(String).
	 */
	static
	{
		try
		{
			Class.forName("android.content.Context").getDeclaredMethod("getExternalFilesDir", String.class);
			isGetExternalFilesDirMethodAvailable = true;
		}
		catch (ClassNotFoundException e)
		{
			// Context is always present on Android, so a missing class is treated as fatal.
			throw new RuntimeException(e);
		}
		catch (NoSuchMethodException e)
		{
		}
	}
	
	public static boolean GetIsGetExternalFilesDirMethodAvailable()
	{
		return isGetExternalFilesDirMethodAvailable;
	}

	/**
	 * Empty on purpose; calling it forces the static probe to run.
	 */
	public static void prepare() {}
}
