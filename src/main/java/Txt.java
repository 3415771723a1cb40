/*
 * Wraps a string into lines that fit a pixel width, precomputes where each line starts so it is
 * centered on the screen, and draws a scrolling window of those lines. All state is static and
 * shared: prepareText fills vecTexts, iActualTextPosX, paintableLines and the offsets, and
 * drawText, drawCenteredText and the scroll methods then read them. The constructor must run first
 * because it creates both fonts. prepareText must run before any drawing.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Txt
{
    /**
     * Wrapped lines from the last prepareText call; drawText indexes this by line number in step
     * with iActualTextPosX.
     */
    private static Vector vecTexts;
    
    private static Font sysFnt;
    private static BmpFont bmpFnt;
    
    private static int iSysFntH;
    private static int iBmpFntH;
   
    private static int iTextLines;
    private static int iFontHeight;
    private static int iFontType;
    
    private static int iActualTextPosY;
    /**
     * Left x of each wrapped line. It starts with room for 100 lines and prepareText swaps in a
     * larger array when a text wraps into more.
     */
    private static int[] iActualTextPosX = new int[100];
    /**
     * Vertical offset that centers the painted block inside the height given to prepareText;
     * drawCenteredText adds it to the caller's y.
     */
    private static int iDiffPosY;

    
    Txt(Image imgFnt)
    {
        //init vector for storing actual text 
        vecTexts = new Vector();
        
        //create system font
        sysFnt = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

        iSysFntH = sysFnt.getHeight();

        iBmpFntH = sysFnt.getHeight();
        
        bmpFnt = new BmpFont(imgFnt, Fnt.caFontChar, Fnt.iaFontCharXPos, Fnt.iaFontCharWidth, 0, false);

        // The bitmap font's own height replaces the system font height stored a few lines above.
        iBmpFntH = bmpFnt.iHeight;
    }
    
    public int returnItextLines()
    {
        return iTextLines;
    }
    //Number of lines that fit into the given height
    int textHeight = 0;
    /**
     * Holds a pixel height, not a line count: the number of visible lines times the font height.
     */
    int availableTextOnPage = 0;
    
    /**
     * Returns a line count: how many whole font heights fit in the height last passed to
     * prepareText.
     */
    public int returnTextHeight()
    {
        return textHeight;
    }
    /**
     * Resets scrolling to the first line, so calling it again for new text always starts at the
     * top.
     */
    public void prepareText(String text, int w, int h, int iFntType)
    {

        //only the system font is used
    	iFntType = 0;
        actualLine = 0;
        iDiffPosY = 0;
        iFontType = 0;

        if(iFntType == 0)   //system
        {
            vecTexts = separateText(text, w, iFntType);
            iFontHeight = iSysFntH;
        }
        else if(iFntType == 1)  //for bmp font
        {
            vecTexts = separateText(text, w, iFntType);
            iFontHeight = iBmpFntH;
        }

        // For example, h = 100 with a 14-pixel font gives 7 lines per page.
        textHeight = h / iFontHeight;
        iTextLines = vecTexts.size();
        if (iTextLines > iActualTextPosX.length) iActualTextPosX = new int[iTextLines];

        // With 7 lines per page and 14-pixel lines, 10 wrapped lines give 98 pixels, but 3 lines
        // give only 42.
        if (iTextLines >= textHeight)
            availableTextOnPage = textHeight * iFontHeight;
        else if (iTextLines < textHeight)
            availableTextOnPage = iTextLines * iFontHeight;
        System.out.println(vecTexts);

        if(iFntType == 0)
        {
            for (int i = 0; i < iTextLines; i++)
            {
                // Centers on the full screen width, not on w: a 100-pixel line on a 240-pixel
                // screen starts at 70.
                iActualTextPosX[i] = (GameDef._WIDTH - sysFnt.stringWidth(vecTexts.elementAt(i).toString())) >> 1;
            }
        }
        else if(iFntType == 1)
        {
            for (int i = 0; i < iTextLines; i++)
            {
                iActualTextPosX[i] = (GameDef._WIDTH - bmpFnt.GetTextWidth(vecTexts.elementAt(i).toString().toUpperCase())) >> 1;
            }
        }
        // With h = 100, a 98-pixel block sits 1 pixel down and a 42-pixel block sits 29 pixels
        // down.
        iDiffPosY = (h - availableTextOnPage) >> 1;

        // Never more than a page, so drawText stays within vecTexts when actualLine is 0.
        paintableLines = (iTextLines <= textHeight ? iTextLines : textHeight);
    }
    public int getAvailableLinesOnPage()
    {
        return availableTextOnPage;
    }
    
    /**
     * Breaks only at spaces and newlines, so a word is never split. The width test is strict, so a
     * line exactly iWidth wide counts as too wide. When a run overflows, the line ends at the last
     * space that still fit.
     */
    public static final Vector separateText(String strText, int iWidth, int iFontType)
    {
        char[] acText = strText.toCharArray();

        Vector vecResult = new Vector();

        int iLen = acText.length;

        int iStartIndex = 0;
        int iLastOkIndex = 0;

        for(int i = 0; i < iLen; i++)
        {
            if(acText[i] == ' ' || acText[i] == '\n')
            {
                if(getCharsWidth(acText, iStartIndex, i - iStartIndex, iFontType) < iWidth)
                {
                    // A newline ends the line even if there is room left, and the newline itself
                    // is not kept.
                    if(acText[i] == '\n')
                    {
                        vecResult.addElement(new String(acText, iStartIndex, i - iStartIndex));

                        iStartIndex = i + 1;

                        iLastOkIndex = iStartIndex;
                    }
                    else
                        iLastOkIndex = i;
                }
                else
                {
                    // iLastOkIndex is 0 only before any break is recorded. In that case the whole
                    // overlong run becomes one line, even though it is wider than iWidth.
                    if(iLastOkIndex != 0)
                    {
                        vecResult.addElement(new String(acText, iStartIndex, iLastOkIndex - iStartIndex));

                        // Stepping back makes the loop visit this newline again, so it can still
                        // end the line that follows.
                        if(acText[i] == '\n')
                            i--;

                        // Skips the breaking space so the next line does not begin with it.
                        iStartIndex = acText[iLastOkIndex] == ' ' ? iLastOkIndex + 1 : iLastOkIndex;

                        iLastOkIndex = i + 1;
                    }
                    else
                    {
                        vecResult.addElement(new String(acText, iStartIndex, i - iStartIndex));

                        iStartIndex = i + 1;

                        iLastOkIndex = iStartIndex;
                    }
                }
            }
        }

        // Example: for "aa bb cc", where "aa bb" fits but the whole text does not, this emits "aa
        // bb" and then "cc".
        if(iStartIndex < iLen)
        {
            if(getCharsWidth(acText, iStartIndex, acText.length - iStartIndex, iFontType) < iWidth)
                vecResult.addElement(new String(acText, iStartIndex, iLen - iStartIndex));
            else
            {
                vecResult.addElement(new String(acText, iStartIndex, iLastOkIndex - iStartIndex));
                if (iLastOkIndex < iLen && acText[iLastOkIndex] == ' ') iLastOkIndex++;

                vecResult.addElement(new String(acText, iLastOkIndex, acText.length - iLastOkIndex));
            }
        }

        acText = null;
        System.gc();

        return vecResult;
    }

    /**
     * Type 0 measures with the system font; any other value measures with the bitmap font.
     */
    public static final int getCharsWidth(char[] acText, int iOffset, int iLength, int ifntType)
    {
        if(ifntType == 0) //system
            return sysFnt.charsWidth(acText, iOffset, iLength);
        else
            return bmpFnt.getCharsWidth(acText, iOffset, iLength);
    }
    static int paintableLines = 0;
    /**
     * Draws from actualLine for paintableLines lines, top-left anchored, starting at posY.
     */
    public static final void drawText(Graphics g, int posY)
    {
        iActualTextPosY = posY;
        if (iFontType == 0)
        {
           g.setColor(0x00ffffff);
            g.setFont(sysFnt);
                for (int i = actualLine; i < paintableLines + actualLine; i++)
                {
                    g.drawString(vecTexts.elementAt(i).toString(), iActualTextPosX[i], iActualTextPosY, 0);
                    // Each line is placed one font height below the previous one.
                    iActualTextPosY += iFontHeight;
                }
        }
        else if(iFontType == 1)
        {
            for (int i = actualLine; i < paintableLines; i++)
            {
                bmpFnt.DrawText(g, iActualTextPosX[i], iActualTextPosY, vecTexts.elementAt(i).toString().toUpperCase());
                iActualTextPosY += iFontHeight;
            }
        }
    }
    static int actualLine = 0;
    void scrollTextUp()
    {
        if(actualLine > 0)
            actualLine--;
    }
    void scrollTextDown()
    {
        if (actualLine < iTextLines-paintableLines)
            actualLine++;
    }
    public static final void drawCenteredText(Graphics g, int posY)
    {
        drawText(g, posY + iDiffPosY);
    }
    
    public static int getSysFntH()
    {
        return iSysFntH;
    }
    
    public static int getBmpFntH()
    {
        return iBmpFntH;
    }
    public Vector getVecTex(){
    	return vecTexts;	
    }
    public static void paintBmpTextCenter(Graphics g,String text,int x,int y){
    	// With x = 0 this centers the text: a width of 80 on a 240-pixel screen gives 80. A
    	// nonzero x moves the text by x/2.
    	bmpFnt.DrawText(g, (x+(GameDef._WIDTH - bmpFnt.GetTextWidth(text)))>> 1, y, text);	
    }
    
    public static int getVecSize(){
    	return iTextLines;	
    }
}
