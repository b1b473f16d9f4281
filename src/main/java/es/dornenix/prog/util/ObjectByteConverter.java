/*
 * Turns an object into bytes with Java serialization and back: getBytes writes through
 * MyObjectOutputStream into memory, getObject reads with a plain ObjectInputStream, so bytes
 * round-trip only in the standard stream format.
 */
package es.dornenix.prog.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;


public class ObjectByteConverter {
	
	   public static byte[] getBytes(Object res) throws IOException{
           ByteArrayOutputStream bos = new ByteArrayOutputStream() ;
           MyObjectOutputStream oos = new MyObjectOutputStream(bos, null);
           oos.writeObject(res);
           // Flush before toByteArray, which copies only bytes already written; the object stream
           // may still hold buffered data.
           oos.flush();
           byte[] data = bos.toByteArray();
           oos.close();
           bos.close();
	   
           return data;
       }

       public static Object getObject(byte[] byteList)throws IOException, ClassNotFoundException {
           ByteArrayInputStream bis = new ByteArrayInputStream(byteList);
           ObjectInputStream ois = new ObjectInputStream(bis);
           Object myObj=null;
           myObj = ois.readObject();
           ois.close();
           bis.close() ;
           return myObj;
       }
       
}
