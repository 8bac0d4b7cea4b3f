package com.raldalor.thor;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Read or write the contents of a file to and from a byte array
 */

public class FileReaderWriter {
	static String TAG = "FileReaderWriter";
	
	/**
	 * Read and return the entire contents of the file with the 
	 * pathName 'pathName' as a byte array.
	 * 
	 * @param pathName
	 * @return the file contents, or null if the file could not be read
	 */
	public static byte[] readFile(String pathName) {
		Log.i(TAG, "readFile: "+pathName); 
		byte[] fileBytes = null;
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		DataInputStream dis = null;

		try {
			//Get the size of the file
			File f = new File(pathName);
			// The length is cast to int, so the whole file must fit in one array. A missing file
			// reports 0 here, then fails at FileInputStream and returns null.
			int size = (int) f.length();
			Log.i(TAG, "File Size: "+size+" bytes");

			//Create the byte array with the same size as the file
			fileBytes = new byte[size];
			
			//Create an input stream and pull in the bytes
			fis = new FileInputStream(f);
			bis = new BufferedInputStream(fis);
			dis = new DataInputStream(bis);
			int dataRead = 0;
			// Copies one byte at a time until available() reports nothing left.
			while (dis.available() > 0) {
				fileBytes[dataRead] = dis.readByte();
				dataRead++;
			}
			
			//Close the input stream and return bytes
			fis.close();
			bis.close();
			dis.close();
			// Sizes are logged in whole kilobytes, so 1500 bytes logs as 1kb.
			Log.i(TAG, "File '"+pathName+"' (size: "+fileBytes.length/1024+"kb) has been read."); 
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		catch (IOException e1) {
			e1.printStackTrace();
			return null;
		}
		return fileBytes;
	}


	/**
	 * Save 'dataArray' to file 'pathName'
	 * 
	 * @param pathName
	 * @param dataArray
	 * @return true if the file was written
	 */
	public static boolean writeFile(String pathName, byte[] dataArray) {
		Log.i(TAG, "writeFile: "+pathName); 
		try {
			// Creates or truncates the file. A null dataArray makes write throw
			// NullPointerException, which is not caught.
			FileOutputStream fos = new FileOutputStream(pathName);
			fos.write(dataArray);
			fos.close();
			Log.i(TAG, "File '"+pathName+"' (size: "+dataArray.length/1024+"kb) has been written."); 
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
