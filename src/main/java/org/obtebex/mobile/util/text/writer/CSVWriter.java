/*
 * Builds CSV text in memory: addField appends to the last line, addLine starts a new one, and
 * getCSVData wraps every field in quotes, joins fields with commas and ends each line with CRLF.
 */
package org.obtebex.mobile.util.text.writer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.obtebex.mobile.util.text.Text;

public class CSVWriter {

	private static final String QUOTE = "\"";
	private static final String NEWLINE = "\r\n";
	
	private List lines;
	private Map replacements;
	
	public CSVWriter() {
		setLines(new ArrayList());
		// Starting with one empty line lets addField work before any addLine call.
		addLine();
		
		setReplacements(new HashMap());
		// Doubles embedded quotes, so the field a"b is written as "a""b".
		getReplacements().put(QUOTE, QUOTE + QUOTE);
	}
	
	public void addReplacement(String find, String replacement) {
		getReplacements().put(find, replacement);
	}

	public String getCSVData() {
		StringBuffer sb = new StringBuffer();
		for (Iterator lineIter = getLines().iterator(); lineIter.hasNext();) {
			List line = (List) lineIter.next();
			for (int i = 0; i < line.size(); i++) {
				if (i > 0) {
					sb.append(',');
				}
				// Every field is quoted, even an empty one, which becomes "".
				sb.append(QUOTE + applyReplacements((String) line.get(i)) + QUOTE);
			}
			// A line with no fields is written as a bare CRLF.
			sb.append(NEWLINE);
		}
		return sb.toString();
	}

	private String applyReplacements(String toChange) {
		String toReturn = toChange;
		// Every registered find string is replaced in turn; each replacement works on the output
		// of the previous ones.
		for (Iterator keyIter = getReplacements().keySet().iterator(); keyIter.hasNext();) {
			String key = (String) keyIter.next();
			toReturn = Text.replaceAll(toReturn, key, (String) getReplacements().get(key));
		}
		return toReturn;
	}
	

	public void addLine() {
		getLines().add(new ArrayList());
	}
	
	public void addField(String fieldValue) {
		currentLine().add(fieldValue);
	}
	
	private List currentLine() {
		int size = getLines().size();
		// The list is never empty, because the constructor adds the first line.
		return (List) getLines().get(size - 1);
	}

	private List getLines() {
		return lines;
	}

	private void setLines(List lines) {
		this.lines = lines;
	}

	private Map getReplacements() {
		return this.replacements;
	}
	
	private void setReplacements(Map replacements) {
		this.replacements = replacements;
	}
 
}
