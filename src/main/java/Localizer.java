/*
 * Holds the game's text as a table of 116 strings read in order from a UTF resource and looked up
 * by index; load must run before getString.
 */
import java.io.DataInputStream;
import java.io.InputStream;

public class Localizer
{
	private static String[] strings;

	public static String getString(int index){
		return strings[index];
	}

    public static void load( String filename )
    {
		InputStream stream = null;
		DataInputStream dis = null;
        try
        {
        	// The count is fixed, and entries after a read failure stay null.
        	strings = new String[116];
            stream = strings.getClass().getResourceAsStream( filename );
            dis = new DataInputStream( stream );

            for( int i = 0; i < strings.length; i++ )
            {
            	strings[i] = dis.readUTF();
                System.out.println(strings[i]);
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
		finally
		{
	        try {
	            if (dis != null) {
	                dis.close();
	            }
	
	            if (stream != null) {
	                stream.close();
	            }
	        } catch (Exception e2) {
	        }
		}
    }
}
