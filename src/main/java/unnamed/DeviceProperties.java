/*
 * Reads a properties resource bundled with the application into a static table of messages and
 * answers lookups from it. getMessage fills the table on first use through loadDevices, which
 * opens the resource and passes the stream to loadProperties. That parser reads lines with
 * readLine, joins continued lines, splits each key from its value and unescapes both before
 * storing them. A lookup then replaces each outermost brace group in the stored text through
 * formatArgument. A missing resource, a missing key or a bad unicode escape ends in the text "???"
 * rather than an exception.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * All state is static, so every caller shares one table.
 */
public final class DeviceProperties {
    /**
     * Maps keys to message text; null until a load creates it.
     */
    private static Hashtable messages;
    /** Whether the last character readLine read was a CR. */
    private static boolean lastWasCR;

    /**
     * Loads message library corresponding to device specification.
     * @return true for success, false for failure.
     */
    public static boolean loadDevices() {
        // The runtime's class only serves to reach getResourceAsStream. The leading slash makes
        // the path absolute, so it is not resolved against that class's package.
        Class runtime = Runtime.getRuntime().getClass();

        try {
            InputStream is;
            if ((is = runtime.getResourceAsStream("/devices/device-N73.properties")) == null) {
                formatArgument("Error when reading devices properties, reason: {0}", new Object[]{"No messages found"});
                return false;
            } else {
                // The table is created before parsing starts. If parsing fails part way, later
                // lookups see whatever was read; messages stays null only when the failure comes
                // before this point.
                messages = new Hashtable();
                try {
                    loadProperties(is);
                } finally {
                    // The stream is closed whether parsing succeeds or throws. A parse failure is
                    // then caught below and reported as false.
                    is.close();
                }
                return true;
            }
        } catch (Exception e) {
            formatArgument("Error when reading devices properties, reason: {0}", new Object[]{e.getMessage()});
            return false;
        }
    }

    /**
     * Get message from the device properties.
     * @param key message identifier
     * @return message text, "???" if missing
     */
    public static final String getMessage(String key) {
        String messageKey = key;

        // if devices messages not initialized yet
        // then load them.
        if (messages == null && !loadDevices()) {
            return "???";
        } else {
            StringBuffer formatedMsg = new StringBuffer();

            String pattern;
            if ((pattern = (String) messages.get(messageKey)) == null) {
                return "???";
            } else {
                int msgLength = pattern.length();
                int formatStart = 0;
                int endAcc = 0;
                int oldEnd = -1;

                int idx;
                for (idx = 0; idx < msgLength; ++idx) {
                    // formatStart is the brace depth. Only a '{' that raises it to 1 opens a
                    // group: it flushes the literal text since endAcc and records in oldEnd where
                    // the group starts.
                    if (pattern.charAt(idx) == '{' && ++formatStart == 1) {
                        oldEnd = idx;
                        formatedMsg.append(pattern.substring(endAcc, idx));
                        endAcc = idx;
                    }

                    // A '}' closes a group only at depth 1. Inner braces just change the depth, so
                    // "{a{b}c}" becomes one group whose text is a{b}c.
                    if (pattern.charAt(idx) == '}') {
                        if (formatStart == 1) {
                            // formatArgument is given no argument array, so every group is
                            // replaced by "???". For example, "Score {0} pts" yields "Score ???
                            // pts".
                            formatedMsg.append(formatArgument(pattern.substring(oldEnd + 1, idx), (Object[]) null));
                            oldEnd = -1;
                            endAcc = idx + 1;
                        }

                        --formatStart;
                    }
                }

                // A group still open at the end is formatted from its start to the end of the
                // text. Otherwise the literal tail after the last group is kept, which is the
                // whole text when there are no braces.
                if (formatStart > 0) {
                    formatedMsg.append(formatArgument(pattern.substring(oldEnd + 1), (Object[]) null));
                } else {
                    formatedMsg.append(pattern.substring(endAcc));
                }

                pattern = formatedMsg.toString();
                return pattern;
            }
        }
    }

    /**
     * Leading blanks are skipped and blank lines are ignored. A key ends at its first unescaped
     * '=', ':' or blank. A key that appears again replaces the earlier value, because
     * Hashtable.put overwrites.
     */
    private static synchronized void loadProperties(InputStream is) throws IOException {
        InputStreamReader reader = new InputStreamReader(is);
        String line = "";

        while ((line = readLine(reader)) != null) {
            if (line.length() > 0) {
                int lineLength = line.length();

                int keyStart;
                for (keyStart = 0; keyStart < lineLength && " \t\r\n\f".indexOf(line.charAt(keyStart)) != -1; ++keyStart) {
                    ;
                }

                if (keyStart != lineLength) {
                    char ch;
                    // Lines whose first non-blank character is '#' (35) or '!' (33) are comments
                    // and are skipped.
                    if ((ch = line.charAt(keyStart)) != 35 && ch != 33) {
                        // Each pass drops the line's final backslash, strips leading blanks from
                        // the next line and appends it, so "a=b\" followed by "   c" becomes
                        // "a=bc". At end of input the next line counts as empty.
                        while (isLineContinued(line)) {
                            String nextLine;
                            if ((nextLine = readLine(reader)) == null) {
                                nextLine = "";
                            }

                            String head = line.substring(0, lineLength - 1);

                            int tailStart;
                            for (tailStart = 0; tailStart < nextLine.length() && " \t\r\n\f".indexOf(nextLine.charAt(tailStart)) != -1; ++tailStart) {
                                ;
                            }

                            String tail = nextLine.substring(tailStart, nextLine.length());
                            line = new String(head.toString() + tail.toString());
                            lineLength = line.length();
                        }

                        int keyEnd;
                        for (keyEnd = keyStart; keyEnd < lineLength; ++keyEnd) {
                            // A backslash makes the next character part of the key. For example,
                            // "a\=b=c" gives the key a\=b, which unescape turns into a=b, with the
                            // value c.
                            if ((ch = line.charAt(keyEnd)) == 92) {
                                ++keyEnd;
                            } else if ("=: \t\r\n\f".indexOf(ch) != -1) {
                                break;
                            }
                        }

                        int valueStart;
                        for (valueStart = keyEnd; valueStart < lineLength && " \t\r\n\f".indexOf(line.charAt(valueStart)) != -1; ++valueStart) {
                            ;
                        }

                        // At most one '=' or ':' is consumed, together with the blanks around it,
                        // so "k = = v" gives the value "= v".
                        if (valueStart < lineLength && "=:".indexOf(line.charAt(valueStart)) != -1) {
                            ++valueStart;
                        }

                        for (; valueStart < lineLength && " \t\r\n\f".indexOf(line.charAt(valueStart)) != -1; ++valueStart) {
                            ;
                        }

                        String rawKey = line.substring(keyStart, keyEnd);
                        // A key that runs to the end of the line gets an empty value, so a line
                        // holding only "flag" stores flag with "".
                        String rawValue = keyEnd < lineLength ? line.substring(valueStart, lineLength) : "";
                        String propertyKey = unescape(rawKey);
                        String propertyValue = unescape(rawValue);
                        messages.put(propertyKey, propertyValue);
                    }
                }
            }
        }

    }

    /**
     * CR, LF and CRLF each end a line. Returns null only at end of input with nothing read; a last
     * line without a terminator is still returned.
     */
    private static String readLine(InputStreamReader in) throws IOException {
        String result = "";
        StringBuffer buffer = new StringBuffer(result);

        int read;
        // lastWasCR is static and carries over between calls. A CR that ended the previous line
        // therefore causes an LF read at the start of this call to be skipped.
        while ((read = in.read()) != -1) {
            char ch = (char) read;
            // The LF of a CRLF is skipped: the CR has already ended the line.
            boolean afterCR = lastWasCR;
            lastWasCR = ch == 13;
            if (ch == 10 && afterCR) {
                continue;
            }
            if (ch == 13 || ch == 10) {
                // An empty line returns "" rather than null, so the caller's loop keeps going.
                return buffer.toString();
            }

            buffer.append(ch);
        }

        if (buffer.length() > 0) {
            result = buffer.toString();
            return result;
        } else {
            return null;
        }
    }

    private static boolean isLineContinued(String line) {
        int backslashes = 0;
        int pos = line.length() - 1;

        // Counts the backslashes at the end of the line. An odd count means the last one is not
        // itself escaped: a line ending in one backslash continues, while one ending in two does
        // not.
        while (pos >= 0 && line.charAt(pos--) == 92) {
            ++backslashes;
        }

        if (backslashes % 2 == 1) {
            return true;
        } else {
            return false;
        }
    }

    private static String unescape(String text) {
        int length = text.length();
        StringBuffer buffer = new StringBuffer(length);
        int pos = 0;

        parsing:
        while (true) {
            while (true) {
                while (true) {
                    if (pos >= length) {
                        break parsing;
                    }

                    char ch;
                    if ((ch = text.charAt(pos++)) != 92) {
                        buffer.append(ch);
                    } else if ((ch = text.charAt(pos++)) == 117) {
                        ch = 0;

                        for (int digit = 0; digit < 4; ++digit) {
                            char hex;
                            switch (hex = text.charAt(pos++)) {
                                case '0':
                                case '1':
                                case '2':
                                case '3':
                                case '4':
                                case '5':
                                case '6':
                                case '7':
                                case '8':
                                case '9':
                                    ch = (char) ((ch << 4) + hex - 48);
                                    break;
                                case ':':
                                case ';':
                                case '<':
                                case '=':
                                case '>':
                                case '?':
                                case '@':
                                case 'G':
                                case 'H':
                                case 'I':
                                case 'J':
                                case 'K':
                                case 'L':
                                case 'M':
                                case 'N':
                                case 'O':
                                case 'P':
                                case 'Q':
                                case 'R':
                                case 'S':
                                case 'T':
                                case 'U':
                                case 'V':
                                case 'W':
                                case 'X':
                                case 'Y':
                                case 'Z':
                                case '[':
                                case '\\':
                                case ']':
                                case '^':
                                case '_':
                                case '`':
                                case 'g':
                                case 'h':
                                case 'i':
                                case 'j':
                                case 'k':
                                case 'l':
                                case 'm':
                                case 'n':
                                case 'o':
                                case 'p':
                                case 'q':
                                case 'r':
                                case 's':
                                case 't':
                                case 'u':
                                case 'v':
                                case 'w':
                                case 'x':
                                case 'y':
                                case 'z':
                                // Any character that is not a hex digit makes the whole result
                                // "???", not just this escape.
                                default:
                                    return "???";
                                case 'A':
                                case 'B':
                                case 'C':
                                case 'D':
                                case 'E':
                                case 'F':
                                    // Upper and lower case letters both count as 10 to 15; 'C'
                                    // gives 10 + 67 - 65 = 12.
                                    ch = (char) ((ch << 4) + 10 + hex - 65);
                                    break;
                                case 'a':
                                case 'b':
                                case 'c':
                                case 'd':
                                case 'e':
                                case 'f':
                                    ch = (char) ((ch << 4) + 10 + hex - 97);
                            }
                        }

                        buffer.append(ch);
                    } else {
                        if (ch == 116) {
                            ch = 9;
                        } else if (ch == 114) {
                            ch = 13;
                        } else if (ch == 110) {
                            ch = 10;
                        } else if (ch == 102) {
                            ch = 12;
                        }

                        buffer.append(ch);
                    }
                }
            }
        }

        String result = buffer.toString();
        return result;
    }

    /**
     * Returns, as a string, the element at the index the text names. Non-numeric text, a null
     * array, an index outside the array or a null element each give "???". With "1" and {"a", "b"}
     * the result is "b".
     */
    private static String formatArgument(String inputArgument, Object[] input) {
        try {
            int idx = Integer.parseInt(inputArgument);
            return input == null || idx < 0 || idx >= input.length ? "???" : (input[idx] != null ? input[idx].toString() : "???");
        } catch (NumberFormatException ex) {
            return "???";
        }
    }
}
