/**
 * Turns a raw key code into the code the canvas queues. One table applies while MainMidlet.started
 * is false or BlackjackScreen.showingMenu is true, and a second applies otherwise; the second
 * lacks the 50 and 56 remaps.
 */
public class KeyMapper {

     public static int mapKey(int key) {
            System.out.println("key pressed "+ key );
            // Negative codes fold onto positive ones, so -53 is treated as 53.
            key = Math.abs( key );

            if (!MainMidlet.started )
	    {
		if (key == 20)
		 key = 8;
                if (key == 52)
		 key = 2;
                if (key == 54)
		 key = 5;
                if (key == 50)
		 key = 1;

		if (key == 56)
		 key = 6;
		//remapping
		if (key == 53)
		 key = 8;
                // The checks run in order: 35 becomes 8, and 42 becomes 35 only afterwards, so 42
                // ends at 35, the value isKeyEnd accepts, not at 8.
                if (key == 35)
		 key = 8;
                if (key == 42)
		 key = 35;

                if (key == 21)
		 key = 35;
                if (key == 22)
		 key = 8;

	    }else
             if (BlackjackScreen.showingMenu )
	    {
		if (key == 20)
		 key = 8;
                if (key == 52)
		 key = 2;
                if (key == 54)
		 key = 5;
                if (key == 50)
		 key = 1;

		if (key == 56)
		 key = 6;
		//remapping
		if (key == 53)
		 key = 8;
                if (key == 35)
		 key = 8;
                if (key == 42)
		 key = 35;

                if (key == 21)
		 key = 35;
                if (key == 22)
		 key = 8;

	    }

            else
             {

		if (key == 52)
		 key = 2;
                if (key == 54)
		 key = 5;
		//remapping
		if (key == 53)
		 key = 8;
                if (key == 20)
		 key = 8;
                if (key == 35)
		 key = 8;
                if (key == 42)
		 key = 35;

                if (key == 53)
		 key = 8;


		if (key == 21)
		 key = 35;
                if (key == 22)
		 key = 8;
	    }
             System.out.println(  "key out  "+key );
              return key;

        }
}
