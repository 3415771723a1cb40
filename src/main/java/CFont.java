/*
 * Lays out and draws text on a MIDP Graphics, measuring with either a system Font or a bitmap font
 * sheet sliced into equal cells. The preprocess methods wrap a string into lines no wider than a
 * given width and return a Vector of those lines whose last two elements are space-separated lists
 * of per-line space counts and tag widths. addSpaces can then widen the spaces of each line toward
 * full width, and drawLineSeparatedText draws a screen-high window of lines, passing each to
 * drawTagText when bTags is set. Inline tags start with '~': b, u, l, d, c with a six-digit hex
 * colour, and i or p with a three-digit index into imgTempPic. Working state lives in fields that
 * the preprocess methods append to (vecLineSepStr, sbSpaces, sbTags, fixedSB, the static sb), so
 * reset() clears them before new text is laid out; otherwise earlier lines stay at the front of
 * the result.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Custom font
 */
public class CFont {
	/**
	 * After either setFont call, only one of fntActiveFont and imgActiveFontImage is non-null, and
	 * stringWidth measures with whichever one is set; fntDefFont keeps the last system Font passed
	 * in.
	 */
	public Font fntActiveFont, fntDefFont;
	public Font fntBoldFont, fntDefaultF;
	public Image imgActiveFontImage;
	/**
	 * Characters of the bitmap font in the order of their cells, row by row; a character's index
	 * in this string selects its cell.
	 */
	public String sActiveFontCharMap;
	/**
	 * Bitmap metrics filled in by setFont(Image, ...): iCharsInLine cells per row, iStepX cell
	 * width, iCharHeight cell height; iMaxSpaces caps how many spaces addSpaces adds per gap.
	 */
	public int iLengthOfAlphabet, iCharsInLine, iCharHeight, iCharGap, iNbRows, iStepX, iMaxSpaces;
	/**
	 * Output of the preprocess methods: wrapped lines followed by the spaces list and the tags
	 * list; it accumulates across calls until reset().
	 */
	public Vector vecLineSepStr;
	public String sHlpString;
	/**
	 * sbStr collects the words of the line being built; sbSpaces and sbTags collect " n" entries,
	 * one per emitted line, later appended as the last two elements of the result.
	 */
	public StringBuffer sbStr = new StringBuffer();
	public StringBuffer sbSpaces = new StringBuffer();
	public StringBuffer sbTags = new StringBuffer();
	/**
	 * Output buffer of deleteTags and deleteTagsP; deleteTags appends to it without clearing,
	 * deleteTagsP clears it first.
	 */
	public StringBuffer fixedSB = new StringBuffer();
	/**
	 * Static, so every instance shares it, and each constructor call replaces it with a new
	 * buffer.
	 */
	public static StringBuffer sb = null;
	
	/**
	 * Result of addSpaces, built in the same layout as vecLineSepStr.
	 */
	public Vector linesAddSpaces;
	public int nbOfLinesOnScreen;
	public int iLinesOnScreen;
	public int FONT_HEIGHT;
	public int iExitColor;
	/**
	 * screenWidth is stored by preprocessText, preprocessChina and preprocessTextCh, and
	 * drawTagText uses it to centre ~p pictures.
	 */
	public int screenWidth, dilatationY;
	/**
	 * Per absolute line index, the colour in force at the start of that line as a decimal string,
	 * so a ~c colour carries on to the following lines when drawn.
	 */
	public Vector vecDefColor;
	public boolean bAddedSpaces = false;
	/**
	 * When false, drawLineSeparatedText draws lines with plain drawString and tags are not
	 * interpreted; deleteTags sets it to false.
	 */
	public boolean bTags = true;
	public int iLineSpacing;
	public boolean bCentering;
	/**
	 * Indexed by the three digits of ~i and ~p tags; a null entry means the picture is absent, and
	 * the array must be set before tagged text with these tags is preprocessed or drawn.
	 */
	public Image[] imgTempPic; //for images in text
	/**
	 * One entry per emitted text line in preprocessText and preprocessTextCh: vecIsImage holds "1"
	 * when a picture belongs to the line, vecImageH holds its height or "0".
	 */
	public Vector vecImageH, vecIsImage;
	public boolean bImgInLine = false;
	/**
	 * Extra vertical offset built up by ~i icons taller or shorter than a text line;
	 * drawLineSeparatedText sets it to zero before each pass and adds it to the y of every
	 * following line.
	 */
	public static int iAditionalSpacing = 0;
	
	public CFont() {
		imgActiveFontImage = null;
		sActiveFontCharMap  = null;
		fntActiveFont = null;
		bTags = true;
		vecLineSepStr = new Vector();
		linesAddSpaces = new Vector();
		vecDefColor = new Vector();
		iMaxSpaces = 4;
		vecImageH = new Vector();
		vecIsImage = new Vector();
		sb = new StringBuffer();
		fntBoldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	}
	
	public void setFont(Font objFont) {
		imgActiveFontImage = null;
		fntActiveFont = objFont;
		fntDefFont = objFont;
	}
	
	public void setFontHeight(int fontHeight) {
		FONT_HEIGHT = fontHeight;
	}
	
	/**
	 * With a 64-character map and 4 rows, iCharsInLine is 16; a 128x40 sheet then gives iStepX 8
	 * and iCharHeight 10. Integer division means the map length should be a multiple of nbOfRows
	 * and the sheet width a multiple of the row count.
	 */
	public void setFont(Image picFont, String chrMap, int nbOfRows) {
		fntActiveFont = null;
		imgActiveFontImage = picFont;
		sActiveFontCharMap = chrMap;
		iNbRows = nbOfRows;
		iLengthOfAlphabet = sActiveFontCharMap.length();
		iCharsInLine = iLengthOfAlphabet / iNbRows;
		iStepX = imgActiveFontImage.getWidth() / iCharsInLine;
		iCharHeight = imgActiveFontImage.getHeight() / iNbRows;
	}
	
	/**
	 * The bitmap width is a fixed cell width per character and ignores the gap drawFont adds; -1
	 * means no font has been set.
	 */
	public int stringWidth(String string) {
		if(fntActiveFont != null) return  fntActiveFont.stringWidth(string);
		if(imgActiveFontImage != null) return string.length() * iStepX;
		return -1;
	}
	
	/**
	 * vecImageH and vecIsImage are not cleared here.
	 */
	public void reset() {
		sb.setLength(0);
		vecDefColor.setSize(0);
		vecLineSepStr.setSize(0);
		linesAddSpaces.setSize(0);
		sbStr.setLength(0);
		sbSpaces.setLength(0);
		sbTags.setLength(0);
		fixedSB.setLength(0);
		iAditionalSpacing = 0;
	}
	
	/**
	 * Reads the idx-th integer (from 0) from a list such as " 3 0 2" whose entries each follow a
	 * space, as built in sbSpaces and sbTags. For idx 1 the loop first finds the spaces at 0 and
	 * 2, then 2 and 4, so it parses "0"; for the last entry no following space is found and the
	 * rest of the string is parsed.
	 */
	public int getIntFromString(String str, int idx) {
		int iValue = 0;
		int sIdx = 0;
		int iStIdx = 0;
		int nIdx = 0;
		int actualIdx = 0;
		while(actualIdx <= idx) {
			sIdx = str.indexOf(" ", iStIdx);
			nIdx = str.indexOf(" ", sIdx + 1);
			actualIdx++;
			iStIdx = nIdx;
		}
		
		if(nIdx != -1)
		 iValue = Integer.parseInt(str.substring(sIdx + 1, nIdx));
		else
			 iValue = Integer.parseInt(str.substring(sIdx + 1, str.length()));
		
		return iValue;
	}
	
	/**
	 * Replaces the first nbRepleacement occurrences of regex, matched as plain text, with
	 * replacement, scanning left to right. Each search restarts just past the inserted
	 * replacement, so inserted text is not matched again. The count must not exceed the
	 * occurrences found, because the loop does not stop when indexOf returns -1.
	 */
	public String nbOfReplacementRepleace(int nbRepleacement, String str, String regex, String replacement) {
		String string = str;
		int repLength = replacement.length();
		int regLength = regex.length();
		int idx = str.indexOf(regex);
		// A space at index 0 is skipped, so a leading space is not widened; the reference
		// comparison holds for the " " literal that addSpaces passes.
		if(idx == 0 && regex == " ")
			idx = str.indexOf(regex, idx+1);
		// The static sb is cleared here, so a caller that built the replacement in sb must turn it
		// into a String before the call, as addSpaces does.
		sb.setLength(0);
		if(idx != -1) {
			for (int i = 0; i < nbRepleacement; i++) {
				String leftString = string.substring(0, idx);
				String rightString = string.substring(idx + regLength, string.length());
				string = sb.append(leftString).append(replacement).append(rightString).toString();
				idx = string.indexOf(regex, idx + repLength);
				sb.setLength(0);
			}
		}
		System.out.println("kokot tu1 > "); 
		return string;
	}
	
	/**
	 * Draws str with the bitmap font, one cell per character, advancing iStepX plus the gap iMinT
	 * for each character; it writes iMinT into iCharGap.
	 */
	public void drawFont(int iPosX, int iPosY, String str, int iMinT, Graphics g) {
		int iEnd = str.length();
		int iX = iPosX;
		
		iCharGap = iMinT;
		int iAdvance = iStepX + iCharGap;
		
		for (int i = 0; i < iEnd; i++) {
			char c = str.charAt(i);			
			// A character's cell is found from its index in the character map: column is index mod
			// cells per row, row is index divided by it.
			int iIdx = sActiveFontCharMap.indexOf(c);
			int ix = iIdx % iCharsInLine;
			int iy = iIdx / iCharsInLine;
			g.setClip(iX, iPosY, iStepX, iCharHeight);
			// The clip limits drawing to one cell, and the whole font image is shifted so that
			// cell lands at iX. For example, index 18 with 16 per row is column 2, row 1, so the
			// image is drawn at iX - 2*iStepX and iPosY - iCharHeight.
			// The clip stays set after the loop.
			g.drawImage(imgActiveFontImage, iX - ix * iStepX, iPosY - iy * iCharHeight, Graphics.TOP | Graphics.LEFT);
			iX += iAdvance; 
		}		 
	}
	
	/**
	 * lineThick is a divisor of the font height: 1 places the line at the bottom of the text, 2 at
	 * half the font height.
	 */
	private void drawUnderlineText(String str, int posX, int posY, int lineThick, Graphics g) {	
		drawString(str, posX, posY, g);
		g.drawLine(posX, posY + fntActiveFont.getHeight() / lineThick, posX + stringWidth(str), posY + fntActiveFont.getHeight() / lineThick);

	}
	
	/**
	 * Always uses the Graphics' current font, not the bitmap font.
	 */
	public void drawString(String string, int iPosX, int iPosY, Graphics g) {
		g.drawString(string, iPosX, iPosY, Graphics.LEFT | Graphics.TOP);
	}
	
	/**
	 * Removes every '~' tag from str: ~c drops ten characters (tag plus colour), any other tag
	 * drops two. Text between tags is copied from iHlpPosition, which each tag moves past itself.
	 */
	public String deleteTags(String str) {
		int iPosition = 0, iHPosition = 0, iHlpPosition = 0;
		char sTag;
		
		while((str.indexOf('~', iPosition)) != -1) {
			iHPosition = str.indexOf('~', iPosition);
			sTag = str.charAt(iHPosition + 1);
			iPosition = iHPosition + 1;
			
			switch(sTag) {
			case 'c':	fixedSB.append(str.substring(iHlpPosition, iHPosition));
						// skip "~c" and the "(RRGGBB)" colour value
						iHlpPosition = iHPosition + 10;
						break;
			default:	fixedSB.append(str.substring(iHlpPosition, iHPosition));
						iHlpPosition = iHPosition + 2;						
						break;
			}
		}
			
		if(iHlpPosition < str.length()) fixedSB.append(str.substring(iHlpPosition, str.length()));
		// Marks that the text now has no tags, so drawLineSeparatedText draws it with plain
		// drawString.
		bTags = false;
		return fixedSB.toString();
	}
	
	
	/**
	 * Removes only ~p picture tags; for other tags iHlpPosition is left alone, so they are copied
	 * through with the surrounding text.
	 */
	public String deleteTagsP(String str) {
		int iPosition = 0, iHPosition = 0, iHlpPosition = 0;
		char sTag;
		
		fixedSB.setLength(0); //important
		
		while((str.indexOf('~', iPosition)) != -1) {
			iHPosition = str.indexOf('~', iPosition);
			sTag = str.charAt(iHPosition + 1);
			iPosition = iHPosition + 1;
			
			switch(sTag) {
			
			case 'p':	fixedSB.append(str.substring(iHlpPosition, iHPosition));
						// skip the whole picture tag of 7 characters
						iHlpPosition = iHPosition + 7;
						break;
			}
		}
			
		if(iHlpPosition < str.length()) fixedSB.append(str.substring(iHlpPosition, str.length()));
		return fixedSB.toString();
	}
	
	
	/**
	 * Preprocess line separated, nontagged text and fit it to screen
	 * @param str Text
	 * @param iScreenWidth Width for break line
	 */
	public Vector preprocessTextSL(String str, int iScreenWidth) {		
		// Word wrap: each pass takes the next token up to the nearer of the next space or newline,
		// appends it to sbStr and keeps sbStr as the last fitting candidate. When a token
		// overflows, the candidate is emitted and scanning restarts just after the last token that
		// fitted, so the overflowing word begins the next line. Example: if "ab cd " fits but "ab
		// cd ef" does not, "ab cd " is emitted with 1 space counted (the trailing one is
		// subtracted) and "ef" starts the next line.
		int iLengthOfString = str.length();
		int iActualPosition = 0, iStartPosOfSubstr = 0, iEndPosOfSubstr = 0, iPosOfEndLn = 0, iPosOfSpace = 0;
		int iNbOfSpaces = 0, iHlpActualPos = 0, iHlpSpaces = 0, iHlpTags = 0;
		int iTagWidth = 0;
	
		boolean newLine = false;
		
		if(iLengthOfString != 0) {
			while(iActualPosition < iLengthOfString) {
				iPosOfEndLn = str.indexOf('\n', iActualPosition);
				iPosOfSpace = str.indexOf(' ' , iActualPosition);
				

				// No space or newline left: the rest of the string is the final token and the scan
				// position jumps to the end.
				if(iPosOfEndLn == -1 && iPosOfSpace == -1) {
					iActualPosition = iLengthOfString;
					iEndPosOfSubstr = iLengthOfString;
				}
				else if(iPosOfEndLn != -1 && iPosOfSpace != -1) {
					if(iPosOfEndLn < iPosOfSpace) {
						iEndPosOfSubstr = iPosOfEndLn; 
						newLine = true;
					}
					if(iPosOfEndLn > iPosOfSpace) {
						iEndPosOfSubstr = iPosOfSpace;
						iNbOfSpaces++;
					}
				}
				if(iPosOfEndLn != -1 && iPosOfSpace == -1) {
					iEndPosOfSubstr = iPosOfEndLn;
					newLine = true;
				}
				if(iPosOfEndLn == -1 && iPosOfSpace != -1) {
					iEndPosOfSubstr = iPosOfSpace;
					iNbOfSpaces++;
				}
			
				// The delimiter is kept in the token, so a space-ended token carries its trailing
				// space and a newline-ended token its '\n'.
				if(iPosOfEndLn == -1 && iPosOfSpace == -1) sbStr.append(str.substring(iStartPosOfSubstr, iEndPosOfSubstr));
				else sbStr.append(str.substring(iStartPosOfSubstr, iEndPosOfSubstr + 1));
				
				// This is for only one word in one line
				if((iNbOfSpaces == 0 || iNbOfSpaces == 1) && stringWidth(sbStr.toString()) > iScreenWidth) {
					// A single word wider than the screen cannot be wrapped; it is emitted as its
					// own line as is. The trailing space is discounted first so that "word "
					// counts as zero spaces.
					if(sbStr.toString().charAt(sbStr.toString().length() - 1) == ' ') iNbOfSpaces--;
					if(iNbOfSpaces == 0) {
						iStartPosOfSubstr++;
						iActualPosition++;
						vecLineSepStr.addElement(sbStr.toString());
						sbSpaces.append(" ").append(Integer.toString(iHlpSpaces));
						sbTags.append(" ").append(Integer.toString(iHlpTags));
						sbStr.setLength(0);
						iNbOfSpaces = 0;
					}
				}
				
				// The line still fits: it becomes the candidate, with its space count corrected
				// for a leading space (dropped from the text) and a trailing space (kept in the
				// text but not counted).
				if(stringWidth(sbStr.toString()) <= iScreenWidth) {
					sHlpString = sbStr.toString();
					iHlpSpaces = iNbOfSpaces;
					iHlpTags = iTagWidth;
					
					if(sHlpString.length() > 1 && sHlpString.charAt(0) == ' ') {
						sHlpString = sHlpString.substring(1, sHlpString.length());
						iHlpSpaces--;
					}
					if(sHlpString.length() != 0 && sHlpString.charAt(sHlpString.length() - 1) == ' ') iHlpSpaces--;
					
					// A newline ends the line here: the last character, the '\n', is cut off; a
					// one-character line becomes empty instead of causing an out-of-range
					// substring.
					if(newLine) {
						if(sHlpString.length() - 1 == 0) sHlpString = " "; 
						sHlpString = sHlpString.substring(0, sHlpString.length() - 1);
						vecLineSepStr.addElement(sHlpString);
						
						sbSpaces.append(" ").append(Integer.toString(iHlpSpaces));
						sbTags.append(" ").append(Integer.toString(iHlpTags));
						
						newLine = false;
						sbStr.setLength(0);
						iNbOfSpaces = 0;
					}
					
					// iHlpActualPos remembers the end of the last token that fitted, which is
					// where the else branch restarts after an overflow.
					iHlpActualPos = iEndPosOfSubstr;
					iStartPosOfSubstr = iEndPosOfSubstr + 1;
					iActualPosition = iEndPosOfSubstr + 1;
				}
				else {
					// Overflow: the previous candidate is emitted and the word that did not fit is
					// scanned again from iHlpActualPos + 1.
					vecLineSepStr.addElement(sHlpString);
					sbSpaces.append(" ").append(Integer.toString(iHlpSpaces));
					sbTags.append(" ").append(Integer.toString(iHlpTags));
					
					sbStr.setLength(0);
					iNbOfSpaces = 0;
					iStartPosOfSubstr = iHlpActualPos + 1;
					iActualPosition = iHlpActualPos + 1;
				}
			// End of while()		
			}
			// The last candidate is emitted after the loop, then the two count lists close the
			// result; with an empty input nothing at all is added.
			if(sHlpString.length() > 0) {
				vecLineSepStr.addElement(sHlpString);
		
				if(sHlpString.length() != 0 && sHlpString.charAt(sHlpString.length() - 1) == ' ') {
					iNbOfSpaces--;
				}
				
				sbSpaces.append(" ").append(Integer.toString(iNbOfSpaces));
				sbTags.append(" ").append(Integer.toString(iTagWidth));
				
				sbStr.setLength(0);
			}
			vecLineSepStr.addElement(sbSpaces.toString());
			vecLineSepStr.addElement(sbTags.toString());	
		} // End of if
		
		return vecLineSepStr;
	}
	
	public Font getFont() {
		return fntActiveFont;
	}
	/**
	 * Preprocess line separated, tagged text and fit it to screen
	 * @param str Text
	 * @param iScreenWidth Width for break line
	 */
	public Vector preprocessText(String str, int iScreenWidth) {
		// Same wrapping as preprocessTextSL, but widths are measured without tag text: for each
		// line, the width of its tags is subtracted from stringWidth and the width of its ~i icons
		// is added. Lines ended by a newline record 0 spaces, so addSpaces leaves them as they
		// are. A ~p picture ends its line and is followed by enough empty lines to leave room for
		// the picture's height.
		int iFontHeight = fntActiveFont.getHeight();
		int iLineInImg=0;
		screenWidth = iScreenWidth;
		int iLengthOfString = str.length();
		int iActualPosition = 0, iStartPosOfSubstr = 0, iEndPosOfSubstr = 0, iPosOfEndLn = 0, iPosOfSpace = 0;
		int iNbOfSpaces = 0, iHlpActualPos = 0, iHlpSpaces = 0, iHlpTags = 0, iPosOfTag = 0, iIdxOfTag = 0;
		int iTagWidth = 0, iIcoWidth = 0, iTmpImageH = 0, iNb = 0;
		char chTag = ' ';
		boolean newLine = false;
		
		String sHlpText = null;
		
		// Widths of the two-character tag heads, added up per line in iTagWidth so wrapping
		// ignores them.
		int iBTag = stringWidth("~b");
		int iUTag = stringWidth("~u");
		int iDTag = stringWidth("~d");
		int iLTag = stringWidth("~l");
		int iCTag = stringWidth("~c");
		int iITag = stringWidth("~i");
		sbStr.setLength(0);
		
		if(iLengthOfString != 0) {
			while(iActualPosition < iLengthOfString) {
				iPosOfEndLn = str.indexOf('\n', iActualPosition);
				iPosOfSpace = str.indexOf(' ' , iActualPosition);

				if(iPosOfEndLn == -1 && iPosOfSpace == -1) {
					iActualPosition = iLengthOfString;
					iEndPosOfSubstr = iLengthOfString;
				}
				else if(iPosOfEndLn != -1 && iPosOfSpace != -1) {
					if(iPosOfEndLn < iPosOfSpace) {
						iEndPosOfSubstr = iPosOfEndLn; 
						newLine = true;
					}
					if(iPosOfEndLn > iPosOfSpace) {
						iEndPosOfSubstr = iPosOfSpace;
						iNbOfSpaces++;
					}
				}
				if(iPosOfEndLn != -1 && iPosOfSpace == -1) {
					iEndPosOfSubstr = iPosOfEndLn;
					newLine = true;
				}
				if(iPosOfEndLn == -1 && iPosOfSpace != -1) {
					iEndPosOfSubstr = iPosOfSpace;
					iNbOfSpaces++;
				}
			
				if(iPosOfEndLn == -1 && iPosOfSpace == -1) sbStr.append(str.substring(iStartPosOfSubstr, iEndPosOfSubstr));
				else sbStr.append(str.substring(iStartPosOfSubstr, iEndPosOfSubstr + 1));
				
				// Tag widths are measured again on the whole of sbStr after each token, because
				// sbStr holds the full line so far.
				iTagWidth = iPosOfTag = iIcoWidth = 0;				
				while(sbStr.toString().indexOf("~", iPosOfTag) != -1) {
					iIdxOfTag = sbStr.toString().indexOf("~", iPosOfTag);
					chTag = sbStr.toString().charAt(iIdxOfTag + 1);
						
					if(iIdxOfTag != -1) {
						switch(chTag) {
							case 'u': iTagWidth += iUTag; iPosOfTag = iIdxOfTag + 1; break;
							case 'l': iTagWidth += iLTag; iPosOfTag = iIdxOfTag + 1; break;
							case 'b': iTagWidth += iBTag; iPosOfTag = iIdxOfTag + 1; break;
							case 'd': iTagWidth += iDTag; iPosOfTag = iIdxOfTag + 1; break;
							// A colour tag counts "~c" plus the eight characters after it, the hex
							// value and its two delimiters.
							case 'c': sHlpText = sbStr.toString().substring(iIdxOfTag + 2, iIdxOfTag + 10);
									  iTagWidth += iCTag + stringWidth(sHlpText); iPosOfTag = iIdxOfTag + 1; break;
							// For an icon, the three-digit index sits three characters past '~';
							// the icon's width is added, and the tag itself counts "~i" plus the
							// five characters after it.
							case 'i': sHlpText = sbStr.toString().substring(iIdxOfTag + 3, iIdxOfTag + 6);  //calculate expressly image's width for break after these images
									  iNb = Integer.parseInt(sHlpText);
									  if(imgTempPic[iNb] != null) iIcoWidth += imgTempPic[iNb].getWidth();
									  sHlpText = sbStr.toString().substring(iIdxOfTag + 2, iIdxOfTag + 7);
									  iTagWidth += iITag + stringWidth(sHlpText); iPosOfTag = iIdxOfTag + 1; break;
							// newLine is cleared first and set again only when the picture exists,
							// so an existing picture always ends the line; a missing one is
							// stripped from sbStr instead.
							case 'p': newLine = false; bImgInLine = false;
									  sHlpText = sbStr.toString().substring(iIdxOfTag + 3, iIdxOfTag + 6);
									  iNb = Integer.parseInt(sHlpText);
									  if(imgTempPic[iNb] != null)
									  {
										  iTmpImageH = imgTempPic[iNb].getHeight();
										  if(iTmpImageH <= 0) iTmpImageH = 1;
										  // Empty lines reserved under the picture: height / font
										  // height when the tag starts the line, one more when
										  // text comes before it. Example: a 40-pixel picture with
										  // a 14-pixel font gives 2 lines at the start of a line,
										  // 3 after text.
										  if(iIdxOfTag == 0) iLineInImg = iTmpImageH / iFontHeight;
										  if(iIdxOfTag > 1) iLineInImg = iTmpImageH / iFontHeight+1;
										  newLine = true; bImgInLine = true;
									  }
									  else
									  {
										  // No image: strip the picture tag from the line
										  String tmpStr = deleteTagsP(sbStr.toString());
										  sbStr.setLength(0);
										  sbStr.append(tmpStr);
									  }
						   			  iPosOfTag = iIdxOfTag + 1;
						   			  break;						   			  
						}
					}
				}
				
				// This is for only one word in one line
				if((stringWidth(sbStr.toString()) - iTagWidth + iIcoWidth > iScreenWidth) && (iNbOfSpaces == 0 || iNbOfSpaces == 1)) {
					if(sbStr.toString().charAt(sbStr.toString().length() - 1) == ' ') iNbOfSpaces--;
					if(iNbOfSpaces == 0) {
						iStartPosOfSubstr++;
						iActualPosition++;
						vecLineSepStr.addElement(sbStr.toString());
						sbSpaces.append(" ").append(Integer.toString(iHlpSpaces));
						sbTags.append(" ").append(Integer.toString(iHlpTags));
						
						// The picture flag, its height and the reserved empty lines go with the
						// emitted line; the empty lines get 0 spaces and 0 tags so addSpaces and
						// centering leave them alone.
						if(bImgInLine)
						{
							vecIsImage.addElement(Integer.toString(1));
							vecImageH.addElement(Integer.toString(iTmpImageH));
							for(int i=0; i < iLineInImg; i++)
							{
								vecLineSepStr.addElement("");
								sbSpaces.append(" ").append(Integer.toString(0));
								sbTags.append(" ").append(Integer.toString(0));
							}
						}
						else
						{
							vecIsImage.addElement(Integer.toString(0));
							vecImageH.addElement(Integer.toString(0));
						}
						
						bImgInLine = false;
						iTmpImageH = 0;
						sbStr.setLength(0);
						iNbOfSpaces = 0;
					}
				}

				if(stringWidth(sbStr.toString()) - iTagWidth + iIcoWidth <= iScreenWidth) {
					sHlpString = sbStr.toString();
					iHlpSpaces = iNbOfSpaces;
					// Icon widths are taken off the stored tag width so that stringWidth(line)
					// minus this value gives the width drawn. Example: string width 100, tags 20,
					// icon 15 stores 5, and 100 - 5 = 95 is 80 of text plus the icon.
					iHlpTags = iTagWidth - iIcoWidth;

					
					if(sHlpString.length() > 1 && sHlpString.charAt(0) == ' ') {
						sHlpString = sHlpString.substring(1, sHlpString.length());
						iHlpSpaces--;
					}
					if(sHlpString.length() != 0 && sHlpString.charAt(sHlpString.length() - 1) == ' ') iHlpSpaces--;
				
					if(newLine) {
						if(sHlpString.length() - 1 == 0) sHlpString = " ";
						sHlpString = sHlpString.substring(0, sHlpString.length() - 1);
						vecLineSepStr.addElement(sHlpString);
						// 0 spaces is recorded for a newline-ended line, so addSpaces does not
						// justify it.
						sbSpaces.append(" ").append(Integer.toString(0));
						sbTags.append(" ").append(Integer.toString(iHlpTags));
						
						if(bImgInLine)
						{
							vecIsImage.addElement(Integer.toString(1));
							vecImageH.addElement(Integer.toString(iTmpImageH));
							for(int i=0; i < iLineInImg; i++)
							{
								vecLineSepStr.addElement("");
								sbSpaces.append(" ").append(Integer.toString(0));
								sbTags.append(" ").append(Integer.toString(0));
							}
						}
						else
						{
							vecIsImage.addElement(Integer.toString(0));
							vecImageH.addElement(Integer.toString(0));
						}
						
						bImgInLine = false;
						iTmpImageH = 0;
									
						newLine = false;
						sbStr.setLength(0);
						iNbOfSpaces = 0;
					}
					
					iHlpActualPos = iEndPosOfSubstr;
					iStartPosOfSubstr = iEndPosOfSubstr + 1;
					iActualPosition = iEndPosOfSubstr + 1;
				}
				else {
					// Overflow: the last fitting candidate is emitted with its picture data, and
					// scanning restarts after the last fitting token.
					vecLineSepStr.addElement(sHlpString);
					sbSpaces.append(" ").append(Integer.toString(iHlpSpaces));
					sbTags.append(" ").append(Integer.toString(iHlpTags));
					
					if(bImgInLine)
					{
						vecIsImage.addElement(Integer.toString(1));
						vecImageH.addElement(Integer.toString(iTmpImageH));
						for(int i=0; i < iLineInImg; i++)
						{
							vecLineSepStr.addElement("");
							sbSpaces.append(" ").append(Integer.toString(0));
							sbTags.append(" ").append(Integer.toString(0));
						}
					}
					else
					{
						vecIsImage.addElement(Integer.toString(0));
						vecImageH.addElement(Integer.toString(0));
					} 
					
					bImgInLine = false;
					iTmpImageH = 0;
										
					sbStr.setLength(0);
					iNbOfSpaces = 0;
					iStartPosOfSubstr = iHlpActualPos + 1;
					iActualPosition = iHlpActualPos + 1;
				}
			// End of while()		
			}
			// The final line gets its picture data; here the reserved empty lines repeat the
			// line's own spaces and tags counts.
			if(sHlpString.length() > 0) {
				vecLineSepStr.addElement(sHlpString);
				
				if(bImgInLine) {
					for(int i=0; i < iLineInImg; i++){
						vecLineSepStr.addElement("");
						sbSpaces.append(" ").append(Integer.toString(iHlpSpaces));
						sbTags.append(" ").append(Integer.toString(iHlpTags));
					}
					vecIsImage.addElement(Integer.toString(1));
					vecImageH.addElement(Integer.toString(iTmpImageH));
				} else {
						vecIsImage.addElement(Integer.toString(0));
						vecImageH.addElement(Integer.toString(0));
					} 
					
				bImgInLine = false;
				iTmpImageH = 0;
				
		
				if(sHlpString.length() != 0 && sHlpString.charAt(sHlpString.length() - 1) == ' ') iNbOfSpaces--;
				
				sbSpaces.append(" ").append(Integer.toString(iNbOfSpaces));
				sbTags.append(" ").append(Integer.toString(iTagWidth));
				
				sbStr.setLength(0);
			}
			vecLineSepStr.addElement(sbSpaces.toString());
			vecLineSepStr.addElement(sbTags.toString());			
		}
		
		for(int i = 0; i < vecLineSepStr.size(); i++)
			System.out.println( i + " " + vecLineSepStr.elementAt(i).toString());
		return vecLineSepStr;
	}
	
	/**
	 * Wraps text character by character instead of at spaces: sbHlp1 holds the raw characters of
	 * the current line for measuring, sbHlp2 the same characters with '\n' turned into a space for
	 * output. The result holds only lines and pictures, and ends with two "1" elements where the
	 * count lists would be, so getIntFromString reads 1 for every line from them. spaces and tags
	 * are built up as strings but not added to the result.
	 */
	public Vector preprocessChina(String str, int iScreenWidth) {
		int iFontHeight = fntActiveFont.getHeight();
		int iActualPosition = 0;
		int iLengthOfString = str.length();
		screenWidth = iScreenWidth;
		int iTmpTag = 0;
		char chinesseCh = ' ';
		boolean bNextLine = false;
		
		Vector preprocessTxt = new Vector();
		String spaces = null;
		String tags = null;
		StringBuffer sbHlp1 = new StringBuffer();
		StringBuffer sbHlp2 = new StringBuffer();
		
		while(iActualPosition < iLengthOfString) {
			chinesseCh = str.charAt(iActualPosition);
			
			//Ak je dane znamienko znamienko pre tag za nim je 'c' tiez navysim premennu 
			if(chinesseCh == '~') {
				// A colour tag always counts as the width of "~c(000000)"; the '~' itself is still
				// appended below as an ordinary character.
				if(str.charAt(iActualPosition + 1) == 'c') iTmpTag = iTmpTag + stringWidth("~c(000000)");  // 000000 reprezentuje tu moznu velkost hex. cisla 
				if(str.charAt(iActualPosition + 1) == 'd') iTmpTag = iTmpTag + stringWidth("~d");
				if(str.charAt(iActualPosition + 1) == 'u') iTmpTag = iTmpTag + stringWidth("~u");
				if(str.charAt(iActualPosition + 1) == 'l') iTmpTag = iTmpTag + stringWidth("~l");
				if(str.charAt(iActualPosition + 1) == 'b') iTmpTag = iTmpTag + stringWidth("~b");
				// An existing picture flushes the current line, then becomes an element of its own
				// (the 7-character tag), followed by height / font height elements of one space
				// each to reserve room.
				if(str.charAt(iActualPosition + 1) == 'p') {
					int iHlpIdx = Integer.parseInt(str.substring(iActualPosition + 3, iActualPosition + 6));
					if(imgTempPic[iHlpIdx] == null) { iActualPosition = iActualPosition + 7; continue; } // no image: skip the tag
					int iHlpPicHeight = imgTempPic[iHlpIdx].getHeight();
					int iCounter = iHlpPicHeight / iFontHeight;
					if(sbHlp2.toString().length() != 0) {
						preprocessTxt.addElement(sbHlp2.toString());
						sbHlp2.setLength(0);
					}
					preprocessTxt.addElement(str.substring(iActualPosition, iActualPosition + 7));
					for(int i = 0; i < iCounter; i++) {
						preprocessTxt.addElement(" ");
					}
					iActualPosition = iActualPosition + 7;
					continue; // the character after the tag is read at the top of the loop
				}
			}
			iActualPosition++;
			sbHlp1.append(chinesseCh);
			if(chinesseCh == '\n') bNextLine = true; 
			
			// Line is full: store it and process the current character again
			if(stringWidth(sbHlp1.toString()) - iTmpTag > iScreenWidth) {
				preprocessTxt.addElement(sbHlp2.toString());
				spaces = spaces + " 0";
				tags = tags + " " + Integer.toString(iTmpTag);
				iTmpTag = 0;
				sbHlp1.setLength(0);
				sbHlp2.setLength(0);
				
				iActualPosition--;
			}
			else {
				if(chinesseCh == '\n') chinesseCh = ' ';
				sbHlp2.append(chinesseCh);

				
				// A newline ends the line; a line of at most two characters, counting the
				// newline's space, is dropped instead of stored.
				if(bNextLine)//this is used for break text formating nothing more
				{
					if(sbHlp2.length() <= 2)
					{
						sbHlp1.setLength(0);
						sbHlp2.setLength(0);
						bNextLine = false;
					}
					else
					{
						preprocessTxt.addElement(sbHlp2.toString());
						spaces = spaces + " 0";
						tags = tags + " " + Integer.toString(iTmpTag);
						iTmpTag = 0;
						sbHlp1.setLength(0);
						sbHlp2.setLength(0);
						bNextLine = false;
					}
				}
			}			
		}
		
		// Whatever is left, possibly empty, becomes the last line.
		preprocessTxt.addElement(sbHlp2.toString());
		for(int i = 1; i >= 0; i--)
			preprocessTxt.addElement("1");
		
		for(int i = 0; i < preprocessTxt.size(); i++)
			System.out.println(preprocessTxt.elementAt(i).toString());
		return preprocessTxt;
	}
	
	/**
	 * Same as preprocessText, except that ~i tags are neither measured nor given icon widths, so
	 * every tag width is subtracted in full.
	 */
	public Vector preprocessTextCh(String str, int iScreenWidth) {
		int iFontHeight = fntActiveFont.getHeight();
		int iLineInImg=0;
		screenWidth = iScreenWidth;
		int iLengthOfString = str.length();
		int iActualPosition = 0, iStartPosOfSubstr = 0, iEndPosOfSubstr = 0, iPosOfEndLn = 0, iPosOfSpace = 0;
		int iNbOfSpaces = 0, iHlpActualPos = 0, iHlpSpaces = 0, iHlpTags = 0, iPosOfTag = 0, iIdxOfTag = 0;
		int iTagWidth = 0, iTmpImageH = 0;
		char chTag = ' ';
		boolean newLine = false;
		
		String sHlpText = null;
	
		int iBTag = stringWidth("~b");
		int iUTag = stringWidth("~u");
		int iDTag = stringWidth("~d");
		int iLTag = stringWidth("~l");
		int iCTag = stringWidth("~c");
		sbStr.setLength(0);
		
		if(iLengthOfString != 0) {
			while(iActualPosition < iLengthOfString) {
				iPosOfEndLn = str.indexOf('\n', iActualPosition);
				iPosOfSpace = str.indexOf(' ' , iActualPosition);
				
				
				if(iPosOfEndLn == -1 && iPosOfSpace == -1) {
					iActualPosition = iLengthOfString;
					iEndPosOfSubstr = iLengthOfString;
				}
				else if(iPosOfEndLn != -1 && iPosOfSpace != -1) {
					if(iPosOfEndLn < iPosOfSpace) {
						iEndPosOfSubstr = iPosOfEndLn; 
						newLine = true;
					}
					if(iPosOfEndLn > iPosOfSpace) {
						iEndPosOfSubstr = iPosOfSpace;
						iNbOfSpaces++;
					}
				}
				if(iPosOfEndLn != -1 && iPosOfSpace == -1) {
					iEndPosOfSubstr = iPosOfEndLn;
					newLine = true;
				}
				if(iPosOfEndLn == -1 && iPosOfSpace != -1) {
					iEndPosOfSubstr = iPosOfSpace;
					iNbOfSpaces++;
				}
			
				if(iPosOfEndLn == -1 && iPosOfSpace == -1) sbStr.append(str.substring(iStartPosOfSubstr, iEndPosOfSubstr));
				else sbStr.append(str.substring(iStartPosOfSubstr, iEndPosOfSubstr + 1));
				
				// Tag widths are summed over the whole line so far after each token, as in
				// preprocessText.
				iTagWidth = iPosOfTag = 0;				
				while(sbStr.toString().indexOf("~", iPosOfTag) != -1) {
					iIdxOfTag = sbStr.toString().indexOf("~", iPosOfTag);
					chTag = sbStr.toString().charAt(iIdxOfTag + 1);
						
					if(iIdxOfTag != -1) {
						switch(chTag) {
							case 'u': iTagWidth += iUTag; iPosOfTag = iIdxOfTag + 1; break;
							case 'l': iTagWidth += iLTag; iPosOfTag = iIdxOfTag + 1; break;
							case 'b': iTagWidth += iBTag; iPosOfTag = iIdxOfTag + 1; break;
							case 'd': iTagWidth += iDTag; iPosOfTag = iIdxOfTag + 1; break;
							case 'c': sHlpText = sbStr.toString().substring(iIdxOfTag + 2, iIdxOfTag + 10);
									  iTagWidth += iCTag + stringWidth(sHlpText); iPosOfTag = iIdxOfTag + 1; break;
							case 'p': newLine = false; bImgInLine = false;
									  sHlpText = sbStr.toString().substring(iIdxOfTag + 3, iIdxOfTag + 6);
									  int iNb = Integer.parseInt(sHlpText);
									  if(imgTempPic[iNb] != null)
									  {
										  iTmpImageH = imgTempPic[iNb].getHeight();
										  if(iTmpImageH <= 0) iTmpImageH = 1;
										  if(iIdxOfTag == 0) iLineInImg = iTmpImageH / iFontHeight;
										  if(iIdxOfTag > 1) iLineInImg = iTmpImageH / iFontHeight+1;
										  newLine = true; bImgInLine = true;
									  }
									  else
									  {
										  // No image: strip the picture tag from the line
										  String tmpStr = deleteTagsP(sbStr.toString());
										  sbStr.setLength(0);
										  sbStr.append(tmpStr);
									  }
						   			  iPosOfTag = iIdxOfTag + 1;
						   			  break;						   			  
							case 'i': iPosOfTag = iIdxOfTag + 1; break; // an icon is not measured here
						}
					}
				}
				
				// This is for only one word in one line
				if(stringWidth(sbStr.toString()) - iTagWidth > iScreenWidth && (iNbOfSpaces == 0 || iNbOfSpaces == 1)) {
					// One word wider than the screen is emitted on its own line, together with any
					// picture data it carries.
					if(sbStr.toString().charAt(sbStr.toString().length() - 1) == ' ') iNbOfSpaces--;
					if(iNbOfSpaces == 0) {
						iStartPosOfSubstr++;
						iActualPosition++;
						vecLineSepStr.addElement(sbStr.toString());
						sbSpaces.append(" ").append(Integer.toString(iHlpSpaces));
						sbTags.append(" ").append(Integer.toString(iHlpTags));
						
						if(bImgInLine)
						{
							vecIsImage.addElement(Integer.toString(1));
							vecImageH.addElement(Integer.toString(iTmpImageH));
							for(int i=0; i < iLineInImg; i++)
							{
								vecLineSepStr.addElement("");
								sbSpaces.append(" ").append(Integer.toString(0));
								sbTags.append(" ").append(Integer.toString(0));
							}
						}
						else
						{
							vecIsImage.addElement(Integer.toString(0));
							vecImageH.addElement(Integer.toString(0));
						}
						
						bImgInLine = false;
						iTmpImageH = 0;
						sbStr.setLength(0);
						iNbOfSpaces = 0;
					}
				}

				// The line fits: the candidate is updated with corrected space count; a newline
				// ends the line and records 0 spaces.
				if(stringWidth(sbStr.toString()) - iTagWidth <= iScreenWidth) {
					sHlpString = sbStr.toString();
					iHlpSpaces = iNbOfSpaces;
					iHlpTags = iTagWidth;

					
					if(sHlpString.length() > 1 && sHlpString.charAt(0) == ' ') {
						sHlpString = sHlpString.substring(1, sHlpString.length());
						iHlpSpaces--;
					}
					if(sHlpString.length() != 0 && sHlpString.charAt(sHlpString.length() - 1) == ' ') iHlpSpaces--;
				
					if(newLine) {
						if(sHlpString.length() - 1 == 0) sHlpString = " ";
						sHlpString = sHlpString.substring(0, sHlpString.length() - 1);
						vecLineSepStr.addElement(sHlpString);
						sbSpaces.append(" ").append(Integer.toString(0));
						sbTags.append(" ").append(Integer.toString(iHlpTags));
						
						if(bImgInLine)
						{
							vecIsImage.addElement(Integer.toString(1));
							vecImageH.addElement(Integer.toString(iTmpImageH));
							for(int i=0; i < iLineInImg; i++)
							{
								vecLineSepStr.addElement("");
								sbSpaces.append(" ").append(Integer.toString(0));
								sbTags.append(" ").append(Integer.toString(0));
							}
						}
						else
						{
							vecIsImage.addElement(Integer.toString(0));
							vecImageH.addElement(Integer.toString(0));
						}
						
						bImgInLine = false;
						iTmpImageH = 0;
									
						newLine = false;
						sbStr.setLength(0);
						iNbOfSpaces = 0;
					}
					
					iHlpActualPos = iEndPosOfSubstr;
					iStartPosOfSubstr = iEndPosOfSubstr + 1;
					iActualPosition = iEndPosOfSubstr + 1;
				}
				else {
					// Overflow: the last fitting candidate is emitted with its picture data, and
					// the overflowing word is scanned again.
					vecLineSepStr.addElement(sHlpString);
					sbSpaces.append(" ").append(Integer.toString(iHlpSpaces));
					sbTags.append(" ").append(Integer.toString(iHlpTags));
					
					if(bImgInLine)
					{
						vecIsImage.addElement(Integer.toString(1));
						vecImageH.addElement(Integer.toString(iTmpImageH));
						for(int i=0; i < iLineInImg; i++)
						{
							vecLineSepStr.addElement("");
							sbSpaces.append(" ").append(Integer.toString(0));
							sbTags.append(" ").append(Integer.toString(0));
						}
					}
					else
					{
						vecIsImage.addElement(Integer.toString(0));
						vecImageH.addElement(Integer.toString(0));
					} 
					
					bImgInLine = false;
					iTmpImageH = 0;
										
					sbStr.setLength(0);
					iNbOfSpaces = 0;
					iStartPosOfSubstr = iHlpActualPos + 1;
					iActualPosition = iHlpActualPos + 1;
				}
			// End of while()		
			}
			// The last candidate is emitted, then the spaces and tags lists close the result.
			if(sHlpString.length() > 0) {
				vecLineSepStr.addElement(sHlpString);
				
				if(bImgInLine)
				{
					for(int i=0; i < iLineInImg; i++)
					{
						vecLineSepStr.addElement("");
						sbSpaces.append(" ").append(Integer.toString(iHlpSpaces));
						sbTags.append(" ").append(Integer.toString(iHlpTags));
					}
					vecIsImage.addElement(Integer.toString(1));
					vecImageH.addElement(Integer.toString(iTmpImageH));
				} else {
						vecIsImage.addElement(Integer.toString(0));
						vecImageH.addElement(Integer.toString(0));
					} 
					
				bImgInLine = false;
				iTmpImageH = 0;
				
		
				if(sHlpString.length() != 0 && sHlpString.charAt(sHlpString.length() - 1) == ' ') iNbOfSpaces--;
				
				sbSpaces.append(" ").append(Integer.toString(iNbOfSpaces));
				sbTags.append(" ").append(Integer.toString(iTagWidth));
				
				sbStr.setLength(0);
			}
			vecLineSepStr.addElement(sbSpaces.toString());
			vecLineSepStr.addElement(sbTags.toString());			
		}
		
		return vecLineSepStr;
	}
	
	/**
	 * Justifies preprocessed lines: the free width of each line, in whole space widths, is shared
	 * out over its counted spaces. Example: screen 176, visible width 140, space width 4 gives 9
	 * spare spaces; with 2 gaps each gets 4 more (9 / 2) and 1 remainder widens one more space.
	 * Both values are capped at iMaxSpaces. Lines with 0 spaces are added unchanged, and two "0"
	 * elements replace the count lists at the end.
	 */
	public Vector addSpaces(Vector vecWithoutSpaces, int iScreenWidth) {
		// The last two elements of the input are the spaces and tags lists, not lines.
		int nbOfElements = vecWithoutSpaces.size() - 2; //number of lines
		int spbS = stringWidth(" ");
		String nbOfSpaces = vecWithoutSpaces.elementAt(nbOfElements).toString();
		String nbOfTags = vecWithoutSpaces.elementAt(nbOfElements+1).toString();
		bAddedSpaces = true;
		
		for (int i = 0; i < nbOfElements; i++) {
			sHlpString = vecWithoutSpaces.elementAt(i).toString();
			// Visible width of the line: its tag width is subtracted so tag text does not take up
			// spare room.
			int iWidthOfLine = stringWidth(sHlpString) - getIntFromString(nbOfTags, i);
			
			int iTotalSpaces = (iScreenWidth - iWidthOfLine) / spbS;
			
			int parseint = getIntFromString(nbOfSpaces, i);
			if(parseint == 0) {
				linesAddSpaces.addElement(sHlpString);
				continue;
			}
	
			int addForEach = 0, addSpace = 0;
			if(parseint >= 0)
				addForEach = iTotalSpaces / parseint;
			
			if (addForEach > iMaxSpaces)
				addForEach = iMaxSpaces;
		
			if(parseint >= 0)
			addSpace = iTotalSpaces % parseint;
			
			if (addSpace > iMaxSpaces)
				addSpace = iMaxSpaces;
			
			// sb holds the run that replaces each single space: one space plus addForEach more; it
			// is turned into a String before nbOfReplacementRepleace clears it.
			sb.append(" ");
			
			// Two stages for adding spaces for every one and for remainings
			if (addForEach != 0) {
				for (int x = 0; x < addForEach; x++)
					sb.append(" ");
				sHlpString = nbOfReplacementRepleace(parseint, sHlpString, " ", sb.toString());
				// The remainder then widens the first addSpace spaces found from the left by one
				// character each.
				sHlpString = nbOfReplacementRepleace(addSpace, sHlpString, " ", "  ");
				linesAddSpaces.addElement(sHlpString);
				
			}
			if (addSpace != 0 && addForEach == 0) {
				sHlpString = nbOfReplacementRepleace(addSpace, sHlpString, " ", "  ");
				linesAddSpaces.addElement(sHlpString);
			}
			
			
			if (addForEach == 0 && addSpace == 0)
				linesAddSpaces.addElement(sHlpString);
			
			sb.setLength(0);
		}
		linesAddSpaces.addElement("0");
		linesAddSpaces.addElement("0");
		return linesAddSpaces;
	}

	
	/**
	 * Draws one line with its tags: text before the first tag in the current colour, then each
	 * tag's segment, which runs from after the tag to the next '~' or the end of the line. The
	 * line's absolute index iLine + iStart selects its starting colour in vecDefColor, and after
	 * drawing the colour it leaves (iExitColor) is stored for the next index. Colour and font are
	 * set per segment and put back at the end.
	 */
	public void drawTagText(String str, int iPosX, int iPosY, int iHlpIdx, int iLine, int iLinesCount, int iStart, Graphics g) {
		int iEndIdx = 0, iExtent = 0, iNb = 0;
		char sTag = ' ';
		int iTxtIdx;
		
		int iTmpColor = g.getColor();
		Font fntTmp = g.getFont();
		int iKeyIdx;
		String sHlpText = " ";
		
		sHlpString = str;
		
		if(str.length() != 0) {
			iEndIdx = sHlpString.indexOf("~");
			iKeyIdx = sHlpString.indexOf("~", iEndIdx + 1);
			iTxtIdx = iLine + iStart;
		
			if(vecDefColor.size() == 0) {
				vecDefColor.addElement(Integer.toString(iTmpColor));
				iExitColor = iTmpColor;
			}			
			// This is used for start color when is no other color active		
			if(vecDefColor.size() == iTxtIdx)
			{
				vecDefColor.addElement(Integer.toString(iExitColor));
			}
			
			// Needs an entry for this line: lines must first be drawn in order from index 0 for
			// entries to exist.
			if(vecDefColor.size() >= iTxtIdx)
			{
				g.setColor(Integer.parseInt(vecDefColor.elementAt(iTxtIdx).toString()));
			}
			
			// No tag: the whole line is drawn as is and the tag loop is skipped.
			if(iEndIdx == -1) {
				iEndIdx = 0;
				drawString(str, iPosX, iPosY, g);
			}
			else { 
				if(iKeyIdx == -1) { // no further tag: text runs to the end of the line
					iKeyIdx = sHlpString.length();
				}
			
				// Text before the first tag is drawn, and iExtent tracks the x offset where the
				// next segment starts.
				String str1 = sHlpString.substring(0, iEndIdx);
				sTag = sHlpString.charAt(iEndIdx + 1);
				iExtent = stringWidth(str1);
				drawString(str1, iPosX, iPosY, g);
			}
					
			while(iEndIdx != -1) {
				switch(sTag) {
					case 'u': sHlpText = sHlpString.substring(iEndIdx + 2, iKeyIdx);
							  drawUnderlineText(sHlpText, iPosX + iExtent, iPosY, 1, g); 
							  iExtent += stringWidth(sHlpText); break;
					case 'l': sHlpText = sHlpString.substring(iEndIdx + 2, iKeyIdx);
							 drawUnderlineText(sHlpText, iPosX + iExtent, iPosY, 2, g); 
							 iExtent += stringWidth(sHlpText); break;
					case 'b': sHlpText = sHlpString.substring(iEndIdx + 2, iKeyIdx);
							 // Bold stays set for the following segments until a ~d tag puts back
							 // fntActiveFont; the width is measured with the bold font so the next
							 // segment starts after it.
							 fntDefaultF = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
							 g.setFont(fntDefaultF); // use the bold font
							 drawString(sHlpText, iPosX + iExtent, iPosY, g);
							 
							 iExtent += fntDefaultF.stringWidth(sHlpText); break;
					case 'd': sHlpText = sHlpString.substring(iEndIdx + 2, iKeyIdx);
							  // ~d returns to the colour the Graphics had on entry and to the
							  // active font, and makes that colour carry on to the next line.
							  g.setColor(iTmpColor);
							  g.setFont(fntActiveFont);
							  drawString(sHlpText, iPosX + iExtent, iPosY, g);
							  iExtent += stringWidth(sHlpText); iExitColor = iTmpColor; break;
					// Characters 3 to 8 after '~' are parsed as hex RGB, and the segment's text
					// starts ten characters after '~'. Example: "~c(FF0000)Hi" draws "Hi" in
					// 0xFF0000.
					case 'c': sHlpText = sHlpString.substring(iEndIdx + 2, iKeyIdx);
							  int farba = Integer.parseInt(sHlpText.substring(1, 7), 16);
							  sHlpText = sHlpString.substring(iEndIdx + 10, iKeyIdx);
							  g.setColor(farba);
							  drawString(sHlpText, iPosX + iExtent, iPosY, g);
							  iExtent += stringWidth(sHlpText); iExitColor = farba; break;
					// The icon is drawn at the current x, the text after the 7-character tag
					// follows it, and the difference between icon height and line height is added
					// to iAditionalSpacing, moving later lines down.
					case 'i': sHlpText = sHlpString.substring(iEndIdx + 7, iKeyIdx);
							  String sHlpText1 = sHlpString.substring(iEndIdx + 3 , iEndIdx + 6);
							  iNb = Integer.parseInt(sHlpText1);
							  
							  int iFontHeight = fntActiveFont.getHeight() + iLineSpacing;
							  if(imgTempPic[iNb] == null) break;
							  iAditionalSpacing+=Math.abs(imgTempPic[iNb].getHeight()-iFontHeight);
							  
							  if(imgTempPic[iNb] != null) g.drawImage(imgTempPic[iNb], iPosX + iExtent, iPosY, 0);
							  iExtent = iExtent + imgTempPic[iNb].getWidth();
							  drawString(sHlpText, iPosX + iExtent, iPosY, g);
							
							  iExtent += stringWidth(sHlpText); break;
					// Pictures are centred on screenWidth from preprocessing: with 176 and a
					// 64-pixel image, x is 88 - 32 = 56 past iPosX. A picture after text is drawn
					// one font height lower.
					case 'p': sHlpText = sHlpString.substring(iEndIdx + 3, iEndIdx + 6);
							  iNb = Integer.parseInt(sHlpText);
							  if(imgTempPic[iNb] != null)
							  {							  	
								  if(iEndIdx == 0) //Centering of the stand alone pictures in text 
								  {
									  int iTmpPosX = (screenWidth>>1)-(imgTempPic[iNb].getWidth()>>1);								  
									  g.drawImage(imgTempPic[iNb], iPosX+iTmpPosX, iPosY, 0);
							  	  }
								  else // picture follows text: draw it one line lower
								  {
									  int iTmpPosX = (screenWidth>>1)-(imgTempPic[iNb].getWidth()>>1);  // Use for make it screen size independed 
									  g.drawImage(imgTempPic[iNb], iPosX+iTmpPosX, iPosY+fntActiveFont.getHeight(), 0);
								  }
							  }
							  break;
				}
				// When no '~' is left, iEndIdx becomes -1 and the loop ends; charAt(0) only fills
				// sTag.
				iEndIdx = sHlpString.indexOf("~", iEndIdx + 1);
				sTag = sHlpString.charAt(iEndIdx + 1);
				iKeyIdx = sHlpString.indexOf("~", iEndIdx + 1);
				if(iKeyIdx == -1) iKeyIdx = sHlpString.length();
			}
			// The caller's colour and font are put back, so tags never change them outside this line.
			g.setColor(iTmpColor);
			g.setFont(fntTmp);
		} 
		
		// Also stores the exit colour for an empty line, so the indices of vecDefColor stay in
		// step with line numbers.
		iTxtIdx = iLine + iStart; 
		if(vecDefColor.size() == iTxtIdx) vecDefColor.addElement(Integer.toString(iExitColor));
	}
	
	
	
	// Draw line separated text, starting at the given line
	public void drawLineSeparatedText(Vector vecText, int iFirstItem, int iPosX, int iPosY, int iScreenWidth, int iScreenHeight, Graphics g) {
		// Draws the lines of a preprocessed Vector starting at iFirstItem, as many as fit in
		// iScreenHeight, each iFontHeight lower than the previous one. Line i gets absolute index
		// iFirstItem + i, which drawTagText uses for its colour.
		int iFontHeight = fntActiveFont.getHeight() + iLineSpacing;
		int iTmpY = iPosY;
		// Example: height 208 with a 14-pixel font and iLineSpacing 2 gives 13 lines.
		iLinesOnScreen = iScreenHeight / iFontHeight;
		String sTags = null;
		int iHTag = 0;
		int iSize = vecText.size() - 2; // the last two elements hold the spaces and tags counts
		
		// Last element is the tags list, needed to find each line's visible width for centering.
		sTags = vecText.elementAt(vecText.size() - 1).toString();		
		// Reset on each call, so icon offsets from the previous pass are not applied again.
		iAditionalSpacing = 0;
		g.setFont(fntActiveFont);
		
		// The text is at least a screen long: at most iLinesOnScreen lines are drawn, stopping at
		// the last line; dilatationY is added only for tagged lines here.
		if(iSize >= iLinesOnScreen) {
			for(int i=0; i < iLinesOnScreen; i++) {
				if(iFirstItem + i >= iSize) break;
				
				// Centering: spare width is screen width minus the line's visible width
				// (stringWidth minus its tag width), and half of it is added to x. Example: 176
				// screen, string 120 wide, tags 20 gives 76, so x moves 38.
				if(bCentering) iHTag = iScreenWidth - stringWidth(vecText.elementAt(iFirstItem + i).toString()) + getIntFromString(sTags, iFirstItem + i);
				else iHTag = 0;
				
				if(bTags) drawTagText(vecText.elementAt(iFirstItem + i).toString(), iPosX + iHTag/2, iTmpY + dilatationY + iAditionalSpacing, i - iFirstItem, i, iLinesOnScreen, iFirstItem, g);
				else if(!bTags) drawString(vecText.elementAt(iFirstItem + i).toString(), iPosX + iHTag/2, iTmpY + iAditionalSpacing, g);
				iTmpY += iFontHeight;
			}
		}
		else {
			// Shorter text: all lines from iFirstItem to the last are drawn.
			for(int i=0; i < iSize - iFirstItem; i++) {
				if(bCentering) iHTag = iScreenWidth - stringWidth(vecText.elementAt(iFirstItem + i).toString()) + getIntFromString(sTags, iFirstItem + i);
				else iHTag = 0;
				
				if(bTags) drawTagText(vecText.elementAt(iFirstItem + i).toString(), iPosX + iHTag/2, iTmpY + iAditionalSpacing, i - iFirstItem, i, iLinesOnScreen, iFirstItem, g);
				else if(!bTags) drawString(vecText.elementAt(iFirstItem + i).toString(), iPosX + iHTag/2, iTmpY + iAditionalSpacing, g);
				iTmpY += iFontHeight;
			}
		}
		
		g.setFont(fntActiveFont);
	}
}
