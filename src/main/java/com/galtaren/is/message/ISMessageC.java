/*
 * Holds a message's properties, timings and server id, and turns them into a delimited text record
 * and back. getToString writes {properties}|{timings}|serverId|^ and walks the property map
 * through serMap. populateObject reads the same layout through desMap and returns whatever follows
 * the first '^', so subclasses can append their own fields after the base record and parse them
 * from that remainder. String property values pass through escape on the way out and unescape on
 * the way in, and both use one static table of delimiters and replacement words. Nested HashMap
 * values are framed by square brackets and use a backtick between entries instead of a comma.
 */
package com.galtaren.is.message;

import com.galtaren.log.LogFactory;
import com.galtaren.util.Tuple;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements the ISMessage interface for transferring the message in serialized form.
 *
 */
public class ISMessageC implements ISMessage {

    private static final long serialVersionUID = -5059836610467344547L;
    /**
     * Live map returned by getProperties and replaced by setProperties; populateObject adds parsed
     * entries into it without clearing what is already there.
     */
    protected Map properties = new HashMap();
    protected Timing timing = new TimingC(); //Timing info
    protected String serverId = null;
    /**
     * Transient, like providerKey, so Java serialization skips it, and getToString does not write
     * either of them.
     */
    private transient boolean isWarmupMessage = false;
    /**
     * Parallel arrays: first[i] is a character that would break the text form, and second[i] is
     * the word escape writes in its place; the static block fills all ten slots.
     */
    protected static Tuple<String[], String[]> specialCharTuple = new Tuple<String[], String[]>(new String[10], new String[10]);
    protected transient String providerKey;
    /** Any word of the table, for escape to mark one that is already in the text. */
    private static final Pattern literalWord;
    /** A backslash before a backslash or a word, or a bare word, for unescape. */
    private static final Pattern escapedWord;

    static {
        // The initializer of specialCharTuple is declared earlier, so it runs before this block
        // and the arrays already exist here.
        specialCharTuple.first[0] = "^";
        specialCharTuple.second[0] = "OBJ_SEPARATOR";
        specialCharTuple.first[1] = "|";
        specialCharTuple.second[1] = "PIPE";
        specialCharTuple.first[2] = "{";
        specialCharTuple.second[2] = "OPEN_CURLY_BRACE";
        specialCharTuple.first[3] = "}";
        specialCharTuple.second[3] = "CLOSE_CURLY_BRACE";
        specialCharTuple.first[4] = "[";
        specialCharTuple.second[4] = "OPEN_BRACE";
        specialCharTuple.first[5] = "]";
        specialCharTuple.second[5] = "CLOSE_BRACE";
        specialCharTuple.first[6] = "$";
        specialCharTuple.second[6] = "COLL_SEPARATOR";
        specialCharTuple.first[7] = "~";
        specialCharTuple.second[7] = "TILDE";
        specialCharTuple.first[8] = ",";
        specialCharTuple.second[8] = "COMMA";
        specialCharTuple.first[9] = "`";
        specialCharTuple.second[9] = "APOS";
        String words = "";
        // Joins the words with '|' into one regex alternation; Pattern.quote makes each word match
        // literally.
        for (int index = 0; index < specialCharTuple.second.length; index++) {
            words += (index == 0 ? "" : "|") + Pattern.quote(specialCharTuple.second[index]);
        }
        literalWord = Pattern.compile(words);
        // find scans from the left, so a doubled backslash is consumed as one unit and a word
        // after it is read as bare: the stored text \\PIPE unescapes to \ followed by |.
        escapedWord = Pattern.compile("\\\\(?:\\\\|" + words + ")|" + words);
    }

    /**
     * Returns a map of properties set for this message
     */
    @Override
    public Map getProperties() {
        // Returns the map itself, not a copy, so changes made through it show up in getToString.
        return properties;
    }

    /**
     * Populates the properties
     */
    public void setProperty(Serializable key, Serializable value) {
        // Null values are dropped here; serMap also skips null values found in nested maps.
        if (value == null)
            return;
        properties.put(key, value);
    }

    /**
     * Returns the property for the given key
     */
    public Object getProperty(Serializable key) {
        return properties.get(key);
    }

    public Timing getTiming() {
        return timing;
    }

    public void setTiming(Timing timing) {
        this.timing = timing;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /** @see ISMessage#getProviderKey() **/
    @Override
    public String getProviderKey() {
        return providerKey;
    }

    /** @see ISMessage#setProviderKey(String providerKey) **/
    @Override
    public void setProviderKey(String providerKey) {
        this.providerKey = providerKey;
    }

    public boolean isWarmupMessage() {
        return isWarmupMessage;
    }

    public void setAsWarmupMessage(boolean isWarmupMessage) {
        this.isWarmupMessage = isWarmupMessage;
    }

    /**
     * None of the subclasses shown override this, so each of them reports STRING as well.
     */
    public SerializationType getSerializationType() {
        return SerializationType.STRING;
    }

    /**
     * Example: properties {a="x,y"}, no timings and a null serverId give
     * {java.lang.String~a~xCOMMAy,}|{}|null|^ .
     */
    public String getToString() throws Exception {
        StringBuffer sb = new StringBuffer();

        sb.append('{');
        serMap(properties, sb, ',');
        sb.append('}').append('|');
        sb.append('{');

        //timing
        Map timings = getTiming().getAllTimings();
        // An empty or null timing map still writes its braces, so populateObject always finds two
        // brace pairs.
        if(timings != null && timings.size() > 0) {
            Iterator timeItr = timings.keySet().iterator();
            while(timeItr.hasNext()) {
                Object key = timeItr.next();
                // Values are written with their own toString and read back with Long.parseLong, so
                // they must print as whole numbers.
                sb.append(key).append('~').append(timings.get(key)).append(',');
            }
        }

        sb.append('}').append('|');
        // A null server id is written as the text null, which populateObject treats as unset.
        sb.append(serverId).append('|');
        // Ends the base record; subclasses append their fields after this '^', and populateObject
        // hands back exactly that tail.
        sb.append('^');
        return sb.toString();
    }

    /**
     * Writes each entry as type~key~value followed by the separator passed in: ',' at top level
     * and '`' inside a nested HashMap at every depth; entries follow the map's own iteration
     * order.
     */
    private void serMap(Map properties, StringBuffer sb, char COMMA) {
        if (properties.size() == 0) return;

        Iterator propItr = properties.keySet().iterator();
        while (propItr.hasNext()) {

            Object key = propItr.next();
            Object value = properties.get(key);
            // Null values are skipped, and types not listed below are logged and left out, so
            // neither survives a round trip.
            if (value == null) continue;
            String objectType = value.getClass().getName();

            // Only string values are escaped; the numbers and booleans below print with none of
            // the table's delimiters.
            if (value instanceof String)
                sb.append(objectType).append('~').append(key).append('~').append(escape((String) properties.get(key))).append(COMMA);

            else if (value instanceof Long)
                sb.append(objectType).append('~').append(key).append('~').append(properties.get(key)).append(COMMA);

            else if (value instanceof Double)
                sb.append(objectType).append('~').append(key).append('~').append(properties.get(key)).append(COMMA);

            else if (value instanceof Integer)
                sb.append(objectType).append('~').append(key).append('~').append(properties.get(key)).append(COMMA);

            else if (value instanceof Timestamp) {
                // Both date kinds are stored as epoch milliseconds under their class name, which
                // desMap matches to decide which type to rebuild.
                long time = ((Timestamp) value).getTime();
                sb.append(objectType).append('~').append(key).append('~').append(time).append(COMMA);
            }
            else if (value instanceof java.util.Date) {
                long time = ((java.util.Date) value).getTime();
                sb.append(objectType).append('~').append(key).append('~').append(time).append(COMMA);
            }
            else if (value instanceof Float)
                sb.append(objectType).append('~').append(key).append('~').append(properties.get(key)).append(COMMA);

            else if (value instanceof HashMap) {
                // Example: {m={a=1L}} gives java.util.HashMap~m~[java.lang.Long~a~1`], so the
                // inner entries keep to the brackets.
                sb.append(objectType).append('~').append(key).append('~');
                sb.append('[');
                HashMap sm = (HashMap) value;
                serMap(sm, sb, '`');
                sb.append(']');
                sb.append(COMMA);
            }
            else if (value instanceof Boolean)
                sb.append(objectType).append('~').append(key).append('~').append(properties.get(key)).append(COMMA);

            else

                LogFactory.getLog(getClass()).warn("ISMessageC.getToString : objectType " + objectType + " is not handled.");
        }
    }

    /**
     * Expects the layout written by getToString; text after the first '^' is returned untouched
     * for a subclass to parse.
     */
    public String populateObject(String data) throws Exception {
        int idxStart = 0;
        int idxEnd = 0;
        int idxClose = 0;

        // Without a '^', indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
        idxEnd = data.indexOf('^');
        String head = data.substring(idxStart, idxEnd);
        String returnStr = data.substring(idxEnd + 1);

        idxEnd = head.indexOf('{');
        // The first '}' closes the properties, because escaped string values and bracketed nested
        // maps carry no '}'.
        idxClose = head.indexOf('}');
        String tempStr = head.substring(idxEnd + 1, idxClose);
        idxStart = idxClose + 1;
        // Parsed entries are merged into the current map: keys already present are overwritten and
        // the others stay.
        desMap(properties, tempStr, ',');

        idxEnd = head.indexOf('{', idxStart);
        idxClose = head.indexOf('}', idxEnd);
        tempStr = head.substring(idxEnd + 1, idxClose);
        idxStart = idxClose + 1;

        // Timings always start from a fresh TimingC, which replaces any earlier timing object.
        Timing timings = new TimingC();
        setTiming(timings);
	  int tilIdx;
        // Each comma-terminated key~millis pair becomes one setTime call; any text after the last
        // comma is ignored, and getToString output leaves none there.
        while((idxClose = tempStr.indexOf(',')) != -1) {
            idxEnd = 0;
            String tempstr2 = tempStr.substring(idxEnd, idxClose);
            tilIdx = tempstr2.indexOf('~');
            timings.setTime(tempstr2.substring(0, tilIdx) , Long.parseLong(tempstr2.substring(tilIdx+1)));
            tempStr = tempStr.substring(idxClose+1);
        }

        // idxStart sits on the '|' after the timings brace, so this step moves past it to the
        // start of the server id.
        idxEnd = head.indexOf('|', idxStart);
        idxStart = idxEnd + 1;

        idxEnd = head.indexOf('|', idxStart);
        tempStr = head.substring(idxStart, idxEnd);
        // The text null leaves serverId as it was rather than clearing it.
        if (!tempStr.equals("null"))
            setServerId(tempStr);

        return returnStr;
    }

    /**
     * Parses separator-ended entries written by serMap into the given map, recursing with '`' for
     * nested maps, and returns what follows the last separator.
     */
    private String desMap(Map properties, String tempStr, char COMMA) {
        int idxEnd = 0;
        int idxComma;
        int tilIdx;
        while ((idxComma = indexOfSeparator(tempStr, COMMA)) != -1) {

            idxEnd = 0;
            String tempstr2 = tempStr.substring(idxEnd, idxComma);
            // The type runs to the first '~', the key to the second, and the value is the rest of
            // the entry.
            idxEnd = tempstr2.indexOf('~');
            String objectType = tempstr2.substring(0, idxEnd);
            tempstr2 = tempstr2.substring(idxEnd + 1);
            tilIdx = tempstr2.indexOf('~');

            if (objectType.equals("java.lang.String"))
                properties.put(tempstr2.substring(0, tilIdx), unescape(tempstr2.substring(tilIdx + 1)));

            else if (objectType.equals("java.lang.Long"))
                properties.put(tempstr2.substring(0, tilIdx), new Long(tempstr2.substring(tilIdx + 1)));

            else if (objectType.equals("java.lang.Double"))
                properties.put(tempstr2.substring(0, tilIdx), new Double(tempstr2.substring(tilIdx + 1)));

            else if (objectType.equals("java.lang.Integer"))
                properties.put(tempstr2.substring(0, tilIdx), new Integer(tempstr2.substring(tilIdx + 1)));

            else if (objectType.equals("java.sql.Timestamp")) {
                long time = Long.parseLong(tempstr2.substring(tilIdx + 1));
                java.sql.Timestamp ts = new java.sql.Timestamp(time);
                properties.put(tempstr2.substring(0, tilIdx), ts);
            }
            else if (objectType.equals("java.util.Date")) {
                long date = Long.parseLong(tempstr2.substring(tilIdx + 1));
                java.util.Date dt = new java.util.Date(date);
                properties.put(tempstr2.substring(0, tilIdx), dt);

            } else if (objectType.equals("java.lang.Float"))
                properties.put(tempstr2.substring(0, tilIdx), new Float(tempstr2.substring(tilIdx + 1)));

            else if (objectType.equals("java.util.HashMap")) {
                Map props = new HashMap();
                properties.put(tempstr2.substring(0, tilIdx), props);
                // The first '[' and the last ']' of the entry frame the nested entries, so deeper
                // maps stay inside the slice passed down.
                int openIdx = tempstr2.indexOf('[');
                int closeIdx = tempstr2.lastIndexOf(']');
                tempstr2 = tempstr2.substring(openIdx + 1, closeIdx);
                // The map is already stored under its key, and this call fills that same object.
                desMap(props, tempstr2, '`');

            } else if (objectType.equals("java.lang.Boolean"))
                properties.put(tempstr2.substring(0, tilIdx), new Boolean(tempstr2.substring(tilIdx + 1)));
            else

                LogFactory.getLog(getClass()).warn("ISMessageC.populateObject : objectType " + objectType + " is not handled.");

            // Unknown types are logged and skipped, but parsing still moves on to the next entry.
            tempStr = tempStr.substring(idxComma + 1);

        }
        return tempStr;
    }

    /**
     * Returns the index of the first sep outside square brackets, or -1. Example: with sep '`' in
     * java.util.HashMap~m~[java.lang.Long~a~1`]`x the backtick inside the brackets is passed over
     * and the one right after ']' is returned, which lets maps at every depth share the '`'
     * separator.
     */
    private static int indexOfSeparator(String s, char sep) {
        int depth = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '[') depth++;
            else if (c == ']') depth--;
            else if (c == sep && depth == 0) return i;
        }
        return -1;
    }

    /**
     * Null passes through unchanged. A backslash is doubled and a word of the table already in the
     * text gets a backslash before it, so unescape keeps it as text; then each delimiter is
     * replaced by its word in table order. Text with neither is written as before.
     */
    protected static String escape(String s) {
        if (s != null) {
            String[] delimiters = specialCharTuple.first;
            String[] replaceWith = specialCharTuple.second;

            if (delimiters != null) {
                // Backslashes are doubled first, so the backslash added before a word can be told
                // apart from one already in the text: a|PIPE\ becomes a|\PIPE\\ and then
                // aPIPE\PIPE\\.
                s = literalWord.matcher(s.replace("\\", "\\\\")).replaceAll("\\\\$0");
                for (int index = 0; index < delimiters.length; index++) {
                    // No replacement word holds a table delimiter or a backslash, so later passes
                    // never alter words put in by earlier ones.
                    s = s.replace(delimiters[index], replaceWith[index]);
                }
            }
        }
        return s;
    }

    /**
     * Reverses escape in one pass from the left: a backslash before a backslash or a word keeps
     * that as text, and each other word becomes its delimiter.
     */
    protected static String unescape(String s) {
        if (s != null) {
            String[] delimiters = specialCharTuple.second;
            String[] replaceWith = specialCharTuple.first;

            if (delimiters != null) {
                StringBuffer sb = new StringBuffer();
                Matcher m = escapedWord.matcher(s);
                while (m.find()) {
                    // After a backslash the text itself; a bare word is found in the table below.
                    String with = m.group().substring(1);
                    for (int index = 0; index < delimiters.length; index++) {
                        // A match that starts with a backslash never equals a table word, so only
                        // bare words are swapped here.
                        if (m.group().equals(delimiters[index])) with = replaceWith[index];
                    }
                    // quoteReplacement stops a '$' or '\' in the replacement from being read as a
                    // group reference or an escape.
                    m.appendReplacement(sb, Matcher.quoteReplacement(with));
                }
                s = m.appendTail(sb).toString();
            }
        }
        return s;
    }

    /**
     * Replaces the map reference, so later setProperty calls and getToString use the map passed
     * in.
     */
    public void setProperties(Map properties) {
        this.properties = properties;
    }

}
