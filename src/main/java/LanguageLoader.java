/*
 * Loads the game's display texts from the first language resource it finds, trying a fixed list of
 * files that each have their own character encoding. The whole file is decoded into one buffer and
 * split on newlines into the requested number of trimmed entries, and the last entry takes
 * everything after the final split. It returns null when no resource exists or reading fails, so
 * callers need their own fallback texts.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Loads the game texts from a language file.
 */
public class LanguageLoader {

	/**
	 * 
	 * @param textsLength
	 *            length of texts
	 * @return returns the ordered texts in an array
	 */
	public String[] ReadLangFile(int textsLength) {
		// stores the file texts
		String[] texts = new String[textsLength];
		InputStream is = null;
		InputStreamReader isr = null;
		StringBuffer sb = null;
		try {
			Class clazz = this.getClass();
			is = clazz.getResourceAsStream("/iso-8859-1.txt");
			if (is != null) {
				sb = new StringBuffer();
				isr = new InputStreamReader(is, "ISO8859_1");
			} else {
				is = clazz.getResourceAsStream("/utf8.txt");
				if (is != null) {
					sb = new StringBuffer();
					isr = new InputStreamReader(is, "UTF-8");
				} else {
					is = clazz.getResourceAsStream("/utf16.txt");
					if (is != null) {
						sb = new StringBuffer();
						isr = new InputStreamReader(is, "UTF16");
					} else {
						is = clazz.getResourceAsStream("/utf16be.txt");
						if (is != null) {
							sb = new StringBuffer();
							isr = new InputStreamReader(is, "UnicodeBig");
						} else {
							is = clazz.getResourceAsStream("/utf16le.txt");
							if (is != null) {
								sb = new StringBuffer();
								isr = new InputStreamReader(is, "UnicodeLittle");
							} else {
								is = clazz.getResourceAsStream("/gb2312.txt");
								if (is != null) {
									sb = new StringBuffer();
									isr = new InputStreamReader(is, "GB2312");
								} else {
									is = clazz.getResourceAsStream("/big5.txt");
									if (is != null) {
										sb = new StringBuffer();
										isr = new InputStreamReader(is,
												"Big5");
									} else {
										System.err
												.println("Missing language file!");
										return null;
									}
								}
							}
						}
					}
				}
			}
			int i;
			while ((i = isr.read()) != -1) {
				sb.append((char) i);
			}
			is.close();
			String textFile = sb.toString();
			int beginIndex = 0;
			int j = 0;
			// Each pass takes text from beginIndex up to the next newline, searching from one past
			// beginIndex so that the newline ending the previous entry is skipped, and trim
			// removes it. For "A\nB\nC" and 3 texts: entry 0 is "A" ending at 1, entry 1 is "\nB"
			// trimmed to "B" ending at 3, and entry 2 is "\nC" trimmed to "C".
			while (j < textsLength - 1) {
				texts[j] = textFile.substring(beginIndex, textFile.indexOf("\n",
						beginIndex + 1)).trim();
				beginIndex = textFile.indexOf("\n", beginIndex + 1);
				j++;
			}
			texts[j] = textFile.substring(beginIndex).trim();
			return texts;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
