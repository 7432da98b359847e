package com.app.eqdictation;

public class ReplaceSymbol {

	// This function is to remove any special character from file title.
	// Blank spaces are removed as well

	public static String replaceSpecialCharacter(String strMessage) {
		// Digits are dropped too: "My file-2" becomes "Myfile".
		String strNewMessage = strMessage.replaceAll("[^a-zA-Z_]", " ");
		strMessage = strNewMessage.replaceAll("\\s", "");
		return strMessage;
	}
}
