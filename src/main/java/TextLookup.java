/**
 * Maps a fixed set of message keys to StringTable entries, plain through getString or with one
 * argument through getFormattedString; any other key throws IllegalArgumentException naming it,
 * and a null key fails on equals with a NullPointerException.
 */
public class TextLookup{

	public static String getString(String key)
	{
		
	  if(key.equals("exitconfirmation.title") ) return StringTable.get(0x3A);
	  if(key.equals("exitconfirmation.text") ) return StringTable.get(0x46);
	  if(key.equals("changeownnameconfirmation.text")) return StringTable.get(0x28);
	  if(key.equals("menu.info.help.text")) return StringTable.get(0x30);
	  if(key.equals("resume.title")) return StringTable.get(0x3F);
	  if(key.equals("resume.text")) return StringTable.get(0x42);
	  if(key.equals("menu.info.help.text_touch")) return StringTable.get(0x38);


	  throw new IllegalArgumentException("Invalid locale for 3ukfix: " + key);
	}

	public static String getFormattedString(String key, String arg)
	{
	   if(key.equals("menu.info.manufacturer.text3ukfix")) return StringTable.format(0x00, arg);

	   throw new IllegalArgumentException("Invalid locale for 3ukfix: " + key);
	}

}
