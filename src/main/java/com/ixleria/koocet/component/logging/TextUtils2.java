/*
 * Converts arbitrary objects to text and joins them. Streams and readers are read to the end,
 * arrays and collections are joined with ", " recursively, and anything else uses toString. join
 * drops blank elements after the first.
 */
package com.ixleria.koocet.component.logging;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public class TextUtils2 {

    public static <T> String join(String delimiter, T... elements) {
        return join(delimiter, Arrays.asList(elements));
    }

    public static <T> String join(String delimiter, Collection<T> elements) {
        // Null or empty input gives the empty string rather than failing.
        if (elements == null || elements.isEmpty())
            return "";
        Iterator<T> it = elements.iterator();
        // The first element is kept even when blank, while later blank ones are dropped along with
        // their delimiter: join("-", "", "b", " ", "c") gives "-b-c".
        StringBuilder builder = new StringBuilder(toText(it.next()));
        while (it.hasNext()) {
            T element = it.next();
            if (isNotBlank(element))
                builder.append(delimiter).append(toText(element));
        }
        return builder.toString();
    }

    public static boolean isNotBlank(Object obj) {
        return toText(obj).trim().length() != 0;
    }

    public static String toText(Object obj) {
        return toTextOr(obj, "");
    }

    public static String toTextOr(Object obj, String def) {
        if (null == obj)
            return def;
        if (obj instanceof InputStream)
            return readText((InputStream) obj);
        if (obj instanceof Reader)
            return readText((Reader) obj);
        // Only reference arrays match here; a primitive array such as int[] falls through to
        // toString.
        if (obj instanceof Object[])
            return join(", ", (Object[]) obj);
        if (obj instanceof Collection)
            return join(", ", (Collection<?>) obj);
        return obj.toString();
    }

    public static String readText(InputStream in) {
        StringWriter out = new StringWriter();
        // Decodes the stream as UTF-8 and reads it to the end, so the stream is consumed by this
        // call.
        InputStreamReader reader = new InputStreamReader(in,
                Charset.forName("utf-8"));
        copyChars(reader, out);
        return out.toString();
    }

    public static String readText(Reader reader) {
        StringWriter out = new StringWriter();
        copyChars(reader, out);
        return out.toString();
    }

    public static int copyChars(Reader reader, Writer writer) {
        long written = copyAll(reader, writer);
        // Returns -1 instead of a truncated count when more than Integer.MAX_VALUE chars were
        // copied.
        return (written > Integer.MAX_VALUE) ? -1 : (int) written;
    }

    public static long copyAll(Reader from, Writer to) {
        try {
            char[] buf = new char[0x1000];
            int read = 0;
            long total = 0;
            while (-1 != (read = from.read(buf))) {
                to.write(buf, 0, read);
                total += read;
            }
            return total;
        } catch (IOException e) {
            // I/O failures surface as unchecked RuntimeException, which is why the read helpers
            // declare no exceptions.
            throw new RuntimeException(e);
        }
    }

}
