import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BmpFont {
       // characters
       public short[] iSupChar; // unique chars sorted in increasing order
       public short[] iSupCharXPos; // char's x position in the image
       public byte[] iSupCharWidth; // char's width
       // font image
       // assumption: chars are stored in the image horizontally (one
       // vertical line of chars can be in the image - not more)
       public Image iImg;
       public int iHeight;
       // maximal widths of numbers & all other chars
       public int iMaxNumChrWidth, iMaxTxtChrWidth;
       // horizontal space between characters
       public int iHSpacing;
       // copies of the width table, char table and spacing used by getCharsWidth
       private byte[] abSupportedCharsWidth;
       private short[] asSupportedChars;
       private int iHorizontalSpacing;
       //
       // sorts aArray in increasing order; if aCreateIndexTable then index
       // table is created - index of smallest elem is in
       // indexTable[0] ... index of largest elem is in indexTable[length-1]
       // sorted array is stored in place of original one (modification is not
       // on copy of original array => makes sense to create index table)
       //
       // it returns index table or null if not created
       public static short[] SortArray(short[] aArray, boolean aCreateIndexTable) {
              //
              // create index table ?
              short[] indexTable = null;
              if (aCreateIndexTable) {
                     int i;
                     indexTable = new short[ i = aArray.length ];
                     while (i-- != 0) indexTable[i] = (short)i;
              }
              //
              // selection sort
              for (int i=0; i<aArray.length-1; ++i) {
                     int min_index = i;
                     for (int j=i+1; j<aArray.length; ++j)
                           if (aArray[j] < aArray[min_index]) min_index=j;
                     //
                     // put min. value on i-th position (swap them)
                     int tmp = aArray[min_index];
                     aArray[min_index] = aArray[i];
                     aArray[i] = (short)tmp;
                     //
                     if (indexTable != null) {
                           tmp = indexTable[min_index];
                           indexTable[min_index] = indexTable[i];
                           indexTable[i] = (short)tmp;
                     }
              }
              //
              return indexTable;
       }
       //
       public BmpFont(Image aImg, short[] aSupChar, short[] aSupCharXPos,
                      byte[] aSupCharWidth,
                      int aHSpacing, boolean aFastNumFont) {
              iImg = aImg;
              //
              iHeight = aImg.getHeight();
              //
              iHSpacing = aHSpacing;
              //
              // set supported characters and their print-positions in the image
              iSupChar = aSupChar;
              iSupCharXPos = aSupCharXPos;
              iSupCharWidth = aSupCharWidth;
              //
              iMaxTxtChrWidth = iMaxNumChrWidth = 0;
              if (aFastNumFont == false) {
                     // sort aSupChar array and according to it sort aSupCharXPos
                     // and aSupCharWidth arrays
                     //
                     // 1/ sort supported characters array; get index table
                     short[] indexTable = BmpFont.SortArray(aSupChar, true);
                     // 2/ copy original arrays to temp. arrays
                     int i, n;
                     short[] chrXPos = new short[ n=indexTable.length ];
                     byte[] chrWidth = new byte[ n ];
                     System.arraycopy(aSupCharXPos , 0, chrXPos , 0, n);
                     System.arraycopy(aSupCharWidth, 0, chrWidth, 0, n);
                     // 3/ sort all arrays according to index table
                     for (i=n; i-- != 0; ) {
                           iSupCharXPos [i] = chrXPos [indexTable[i]];
                           iSupCharWidth[i] = chrWidth[indexTable[i]];
                     }
                     //
                     // set maximal number & text characters width
                     for (i=iSupChar.length; i-- != 0; ) {
                           int width = iSupCharWidth[i];
                           short chr;
                           if ((chr=iSupChar[i]) >= '0' && chr <= '9') {
                                  if (width > iMaxNumChrWidth)
                                         iMaxNumChrWidth = width;
                           } else {
                                  if (width > iMaxTxtChrWidth)
                                         iMaxTxtChrWidth = width;
                           }
                     }
              } else {
                     for (int i=iSupCharWidth.length; i-- != 0; ) {
                           if (iSupCharWidth[i] > iMaxNumChrWidth)
                                  iMaxNumChrWidth = iSupCharWidth[i];
                     }
              }
              
              iHorizontalSpacing =  iHSpacing;
              abSupportedCharsWidth = aSupCharWidth;
              asSupportedChars = aSupChar;
       }
       //
       // format command character; it is not drawn and the character following
       // it is skipped as well
       private static final char cChrFormat = '\\';
       public static final char KChrFormat = cChrFormat; 
       //
       public int GetCharWidth(char aChar) {
              int i;
              if ((i=BmpFont.BinarySearchA(iSupChar, (short)aChar)) >= 0) {
                     return iSupCharWidth[i];
              }
              return 0;
       }
       public int GetTextWidth(String aText) {
              return GetTextWidth(aText, 0, aText.length());
       }
       public int GetTextWidth(String aText, int aFrom, int aLen) {
              int txtWidth = 0;
              int i;
              for (; aLen-->0; ) {
                     short chr;
                     if ((chr=(short)aText.charAt(aFrom++)) != cChrFormat) {
                           if ((i=BmpFont.BinarySearchA(iSupChar, chr)) >= 0) txtWidth += iSupCharWidth[i] + iHSpacing;
                     } else {
                           // skip over one character (processed during print)
                           aFrom++;
                           aLen--;
                     }
              }
              return txtWidth - iHSpacing; // last char doesn't need space
       }
       public int getCharsWidth(char[] acText, int iFrom, int iLen) {
              int iTextWidth = 0;
              int iCharId;

              while (iLen-- > 0) {
                     short sChar;

                     if ((sChar = (short) acText[iFrom++]) != cChrFormat) {
                           if ((iCharId = BinarySearchA(asSupportedChars, sChar)) >= 0) {
                                  iTextWidth += abSupportedCharsWidth[iCharId] + iHorizontalSpacing;
                           }
                     } else {
                           iFrom++;
                           iLen--;
                     }
              }
              return iTextWidth - iHorizontalSpacing; // last char doesn't need space
       }
       //
       public int DrawText(Graphics aG, int aX, int aY, String aText)
       {
             return DrawText(aG, aX, aY, aText, 0, aText.length());
       }
           public static void BitBlt(Image aSrc, Graphics aDes,
                         int aSrcX, int aSrcY, int aSrcW, int aSrcH,
                         int aDesX, int aDesY) {
                  aDes.setClip(aDesX, aDesY, aSrcW, aSrcH);
                  // subtracting aSrcX...
                  aDes.drawImage(aSrc, aDesX - aSrcX, aDesY - aSrcY, Graphics.LEFT|Graphics.TOP);
           }
           // characters are looked up by binary search in the sorted char list
           //
           // aFrom>=0
           public int DrawText(Graphics aG,
                             int aX, int aY,
                             String aText, int aFrom, int aLen)
           {
                  int cY = aG.getClipY(), cH = aG.getClipHeight(),
                         cX = aG.getClipX(), cW = aG.getClipWidth();
                
                  int pos = aX;
                  for (; aLen-->0; )
                  {
                        short chr;
                        if ((chr=(short)aText.charAt(aFrom++)) != cChrFormat)
                        {
                               int i, chrWidth;
                               // look up the character among supported ones
                              if ((i=BmpFont.BinarySearchA(iSupChar, chr)) >= 0)
                              {
                                    chrWidth = iSupCharWidth[i];
                                    if (chr != ' ')
                                    {
                                          BmpFont.BitBlt(iImg, aG,
                                    // subtracting aSrcX in the Bitblt method...
                                           iSupCharXPos[i], 0, chrWidth, iHeight,
                                           pos, aY);
                                    }
                                    pos += chrWidth + iHSpacing;
                              }
                         } else
                                { // "chr == cChrFormat" => skip over one character (processed during print)
                              aFrom++;
                              aLen--;
                         }
                  }
                  aG.setClip(cX, cY, cW, cH);
                  return pos;
           }
           //
           // converts aValue to array of digits needed to print it in FastNumFont
           // (least significant digit first); conversion starts at aOffset+1 &
           // aArray[0] is filled with last used index in the array
           public static void ConvertNum2FastNumFontArray(int aValue, byte[] aArray, int aOffset) {
                  int pos = 1;
                  do {
                        aArray[aOffset + pos++] = (byte)(aValue % 10);
                  }   while ((aValue /= 10) != 0);
                  aArray[0] = (byte)(aOffset + pos - 1);
           }
           //
           // computes width of an array that was converted with conv (see above) method
           public int GetFastNumFontArrayWidth(byte[] aArray) {
                  int width = 0;
                  for (int i=aArray[0]; i-- != 0; )
                         width += iSupCharWidth[aArray[1 + i]] + iHSpacing;
                  return width - iHSpacing;
           }
           //
       // binary search in a sorted array; returns index of aKey or
       // ~(insertion point) if not found
       public static int BinarySearchA(short[] aArray, short aKey) {
              int l = 0, h = aArray.length - 1;
              while( l <= h ) {
                     int m = (l+h) >>> 1;
                     int v = aArray[m];
                     if (v<aKey) {
                           l = m+1;
                     } else if (v>aKey) {
                           h = m-1;
                     } else return m;
              }
              return ~l;
       }
}
