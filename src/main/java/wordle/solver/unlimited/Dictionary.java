/*
 * Builds the list of selectable word lists from the app's dictionaries XML resource, one object
 * per dictionary element, read with a pull parser. loadDictionaries fills a new object from the
 * element's attributes on its start tag and adds it to the result on the matching end tag,
 * stopping at the closing dictionaries tag or the end of the document. SolverSettings OR-s each
 * object's index into its word-list masks. getWordCount returns the count formatted from the XML,
 * or for a personal list the count currently stored in settings.
 */
package wordle.solver.unlimited;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.preference.CheckBoxPreference;
import android.util.Log;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import word.solver.unlimited.R;

public class Dictionary {
    public String key;
    public String name;
    public String description;
    /**
     * Formatted once at parse time with the default locale's grouping, e.g. 12345 becomes "12,345"
     * in an English locale; null if the element has no words attribute.
     */
    private String wordCount;
    /**
     * 0 when the element has no index attribute.
     */
    public int index;
    public boolean isPersonal, isDefault;

    /**
     * Not assigned by loadDictionaries.
     */
    public CheckBoxPreference preference;

    /**
     * Parses the resource afresh on each call. IO and parse failures are logged and rethrown
     * unchecked, and the parser is closed in every case.
     */
    public static ArrayList<Dictionary> loadDictionaries(Context context) {
        final ArrayList<Dictionary> dictionaries = new ArrayList<>();

        final XmlResourceParser xml = context.getResources().getXml(R.xml.dictionaries);
        try {
            Dictionary currentDictionary = null;
            boolean done = false;
            // The current event is handled before next() advances, so the first event is seen too;
            // done ends the loop at the closing dictionaries tag even if more content follows.
            for(int eventType = xml.getEventType(); eventType != XmlPullParser.END_DOCUMENT && !done; eventType = xml.next()) {
                switch(eventType) {
                    case XmlPullParser.START_TAG: {
                        // Other start tags are ignored, so child elements inside a dictionary do
                        // not replace the object being filled.
                        if(xml.getName().toLowerCase().equals("dictionary")) {
                            currentDictionary = new Dictionary();
                            for(int i = 0; i < xml.getAttributeCount(); i++) {
                                // Names are lowercased so attribute case does not matter; unknown
                                // attributes are skipped and a repeated attribute keeps its last
                                // value.
                                switch(xml.getAttributeName(i).toLowerCase()) {
                                    case "index":
                                        currentDictionary.index = xml.getAttributeIntValue(i, -1);
                                        break;
                                    case "name":
                                        currentDictionary.name = xml.getAttributeValue(i);
                                        break;
                                    case "words":
                                        currentDictionary.wordCount = NumberFormat.getIntegerInstance().format(xml.getAttributeIntValue(i, 0));
                                        break;
                                    case "description":
                                        currentDictionary.description = xml.getAttributeValue(i);
                                        break;
                                    case "default":
                                        currentDictionary.isDefault = xml.getAttributeValue(i).equalsIgnoreCase("true");
                                        break;
                                    case "key":
                                        // Prefixed to match the checkbox preference keys, e.g.
                                        // key="personal" gives "word_list_personal", the key
                                        // isPersonalWordList reads.
                                        currentDictionary.key = "word_list_" + xml.getAttributeValue(i);
                                        break;
                                    case "type":
                                        currentDictionary.isPersonal = xml.getAttributeValue(i).equalsIgnoreCase("personal");
                                        break;
                                }
                            }
                        }
                    } break;
                    case XmlPullParser.END_TAG: {
                        final String tag = xml.getName();
                        // The null check skips an end tag with no started dictionary; clearing
                        // after adding keeps a stray second end tag from adding it twice.
                        if(tag.equalsIgnoreCase("dictionary") && currentDictionary != null) {
                            dictionaries.add(currentDictionary);
                            currentDictionary = null;
                        } else if(tag.equalsIgnoreCase("dictionaries")) {
                            done = true;
                        }
                    } break;
                }
            }
        } catch (IOException e) {
            Log.e("WordleSolver", "Failed to read dictionary XML", e);
            throw new RuntimeException("Failed to read dictionary XML");
        } catch (XmlPullParserException e) {
            Log.e("WordleSolver", "Cannot parse dictionary XML", e);
            throw new RuntimeException("Cannot parse dictionary XML");
        } finally {
            xml.close();
        }
        return dictionaries;
    }

    /**
     * A personal list's count is read from settings on each call, so it reflects the stored value
     * rather than the XML.
     */
    public String getWordCount(Context context) {
        if(isPersonal) {
            return NumberFormat.getIntegerInstance().format(SolverSettings.getPersonalCount(context));
        } else {
            return wordCount;
        }
    }
}
