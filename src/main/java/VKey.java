/*
 * Shows a horizontally scrolling strip of letters for picking one character, with arrows at each
 * end and a selector frame in the middle. updateKeyboard slides the strip a few pixels per call.
 * Each time the slide reaches a cell width, every slot moves on by one letter and the offset
 * resets. After keyReleased, sliding continues to the next cell boundary and then freezes until
 * keyPressed. initVkey must run before paint, updateKeyboard or getChar, because it builds
 * chAlphabet.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class VKey {

    static final int COLOR_FONT = 0x000000;
    static final int COLOR_SELECTOR = 0xff0000;
    static final int COLOR_ARROWS = 0x000000;

	/**
	 * 26 letters, so indices run from 0 to 25, and 25 is the wrap bound used throughout.
	 */
	static char chars[] = {
		'A','B','C','D','E','F',
                'G','H','I','J','K','L',
                'M','N','O','P','Q','R',
                'S','T',
               'U',
                'V','W',
                'X','Y','Z',};	
	
        /**
         * Letter index shown in each on-screen slot; every entry shifts together when the strip
         * moves by a cell.
         */
        static int[] chAlphabet;
        
        static int iNbOfChars;
		
	private static int iPosY            = 0;
        private static int iPosX            = 0;
        private static int iKeyboardX       = 0;
        private static int iKeyboardY       = 0;
        
        private static int SqrPosY;
        private static int SqrW             = 30;
        private static int SqrH             = 30;
        
        /**
         * Pixels the strip moves per updateKeyboard call while a direction is held.
         */
        private static int iScrollInc       = 3;
        private static int iPosXOffset      = 0;
        
        private static int iWidth;
        
        static boolean keyReleased          = false;
        /**
         * When set, updateKeyboard ignores input. It is set at a cell boundary after a release, so
         * the strip never stops between letters.
         */
        static boolean allKeysReleased      = false;
        
        public static StringBuffer sb       = new StringBuffer();
        
        private static int iMiddleY         = 0;
        
	
    /**
     * Example: a 16-pixel font makes 32-pixel cells. With w = 240 this gives 240/32 + 4 = 11
     * slots, holding letters 0 to 10.
     */
    public static void initVkey(int w, Font fnt) {

        SqrW            = fnt.getHeight() << 1;
        SqrH            = fnt.getHeight() << 1;

        iWidth           = w;
        
        iNbOfChars = (w / SqrW) + 4;
        chAlphabet = new int[iNbOfChars];
        
        int hlpW = w >> 1;
        hlpW = hlpW / SqrW;
        
        // Slot i is drawn at (i-1)*SqrW plus this offset, so slot 1 starts this far from the left
        // edge.
        iPosXOffset = (Defines.WIDTH >> 1) - (hlpW * SqrW);
        
        // Vertical gap that centers the font inside a cell; paint lifts the selector frame by it.
        SqrPosY = (SqrH - fnt.getHeight()) >> 1;
        iMiddleY = fnt.getHeight() >> 1;
        
        for (int i = 0; i < iNbOfChars; i++)
            chAlphabet[i] = i;

        iKeyboardX = (Defines.WIDTH - w) >> 1;
        iKeyboardY = 0;
    }
    
    public static void setPosition(int y)
    {
        iPosY = y;
    }	
     
    /**
     * Reads the middle slot's letter index minus one, wrapping 0 to 25 ('Z'). With 11 slots and
     * index 5 in the middle slot, this returns 'E'.
     */
    public static char getChar()
    {
           int idx = chAlphabet[iNbOfChars >> 1] - 1 < 0 ? 25 : chAlphabet[(iNbOfChars >> 1)] - 1;
           return chars[idx];
    }
    public static String getString(){
       // Clears the shared buffer first so only the one selected letter is returned.
       sb.setLength(0);
          int idx = chAlphabet[iNbOfChars >> 1] - 1 < 0 ? 25 : chAlphabet[(iNbOfChars >> 1)] - 1;
          return sb.append(chars[idx]).toString();
    }
	
    public static void updateKeyboard(boolean bLeft, boolean bRight) {

        if(allKeysReleased)
            return;
        
        if(bLeft)
            iPosX += iScrollInc;
        
        if(bRight)
            iPosX -= iScrollInc;

        // With 32-pixel cells the threshold is 31, reached after 11 calls (33 pixels). Any pixels
        // past the cell width are dropped when iPosX resets to 0.
        if(Math.abs(iPosX) >= SqrW - 1)
        {
            if(iPosX < 0)
            {
                // A negative offset moves every slot one letter forward, with 25 wrapping to 0.
                for(int i = 0; i < iNbOfChars; i++)
                    chAlphabet[i] = chAlphabet[i] + 1 > 25 ? 0 : chAlphabet[i] + 1;
            }
            if(iPosX > 0)
            {
                for(int i = 0; i < iNbOfChars; i++)
                    chAlphabet[i] = chAlphabet[i] - 1 < 0 ? 25 : chAlphabet[i] - 1;
            }

            iPosX = 0;
            
            if(keyReleased)
                allKeysReleased = true;                
        }
    }

    public static void paint(Graphics g) {

        g.setClip(0, 0, Defines.WIDTH, Defines.HEIGHT);
        
        g.setColor(COLOR_ARROWS);
        //left
        g.fillTriangle(iKeyboardX, iPosY + (iMiddleY) , iKeyboardX + 25, iPosY, iKeyboardX + 25, iPosY + (iMiddleY <<1 ));
        //right
        g.fillTriangle(iKeyboardX + iWidth, iPosY + (iMiddleY) , iKeyboardX + iWidth - 25, iPosY, iKeyboardX + iWidth - 25, iPosY + (iMiddleY << 1));
        
        // Limits letters to the band between the arrows, 26 pixels in from each side, so scrolled
        // letters do not overlap the arrows.
        g.setClip(iKeyboardX + 26, 0, iWidth - 52, Defines.HEIGHT);
        
        g.setColor(COLOR_FONT);

        for (int i = 0; i < iNbOfChars; i++)
            g.drawString(chars[chAlphabet[i]] + "", ((i-1) * SqrW) + iPosX + iPosXOffset, iPosY, 0);
        
        g.setColor(COLOR_SELECTOR);
        // The second rectangle is one pixel larger on each side, giving a two-pixel frame.
        g.drawRect(iKeyboardX + (iWidth>>1)-((SqrW-1)>>1), iPosY - SqrPosY ,(SqrW-1), (SqrH-1));
        g.drawRect(iKeyboardX + (iWidth>>1)-((SqrW+1)>>1), iPosY - SqrPosY-1 ,(SqrW+1), (SqrH+1));
    }
    
    public static void keyReleased()
    {
        keyReleased = true;
    }
    
    public static void keyPressed()
    {
        keyReleased = false;
        allKeysReleased = false;
    }
    
    public static int getPosKeyboard()
    {
        return iPosY;
    }
    
    /**
     * Touch zone: 50 pixels wide at the left end, from 50 pixels above the strip down to the
     * bottom of the letter row.
     */
    public static boolean isVKeyLeft(int x, int y)
    {
        return (y > iPosY - 50 && y < iPosY + (iMiddleY << 1) && x > iKeyboardX && x < iKeyboardX + 50);
    }
    
    public static boolean isVKeyRight(int x, int y)
    {
        return (y > iPosY - 50 && y < iPosY + (iMiddleY << 1) && x > iKeyboardX + iWidth - 50 && x < iKeyboardX + iWidth);
    }
    
    public static boolean isVKeySelect(int x, int y)
    {
        // The area between the two arrow zones; an x exactly 50 pixels from either end matches
        // none of the three tests.
        return (y > iPosY - 50 && y < iPosY + (iMiddleY << 1) && x < iKeyboardX + iWidth - 50 &&  x > iKeyboardX + 50);
    }
    
    
}
