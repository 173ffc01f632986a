/*
 * Static helpers for file text: reading a whole file as UTF-8, pulling out the bodies of a named
 * tag, and writing text to a new temporary file. extractTagContents reads the file through
 * fileToString and turns a read failure into a ParseException. createFile logs a write failure and
 * rethrows it as an Error, so callers need not declare IOException. The private constructor keeps
 * the class from being instantiated.
 */
package com.elletix.common.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParserUtils {

    private static Logger logger = Logger.getLogger(ParserUtils.class.getName());

    private ParserUtils() {
    }

    /**
     * ファイルの内容を、改行も含めてそのまま文字列として返す。ファイルはUTF-8で読む
     */
    public static String fileToString(File file) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            char[] buffer = new char[4096];
            int length;
            // Reads up to 4096 chars at a time; read returns -1 only at end of file, so a partial
            // last chunk is still appended.
            while ((length = br.read(buffer)) != -1) {
                sb.append(buffer, 0, length);
            }
        } finally {
            // br stays null when opening the stream throws. A close failure is ignored so that it
            // cannot hide the text already read or the original exception.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ignore) {
                }
            }
        }
        return sb.toString();
    }

    /**
     * Returns the body of each tag in the file exactly as written, line breaks included, from the
     * end of the opening tag to the next closing tag.
     */
    public static List<String> extractTagContents(File file, String tag) throws ParseException {
        assert file != null;

        String input = null;
        try {
            input = fileToString(file);
        } catch (IOException e) {
            e.printStackTrace();
            throw new ParseException(e);
        }

        List<String> contents = new ArrayList<String>();
        // The tag name goes into the regex unescaped. [^>]* lets the opening tag carry attributes,
        // and the reluctant group stops at the first closing tag. DOTALL lets a body span lines,
        // and CASE_INSENSITIVE also matches upper-case tags. Example: tag "textarea" on "<textarea
        // rows=5>a\nb</TEXTAREA>" yields "a\nb".
        Pattern pattern = Pattern.compile(new StringBuilder("<").append(tag).append("[^>]*>(.*?)</").append(tag).append(">").toString(),
                Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        Matcher matcher = pattern.matcher(input);
        while (matcher.find()) {
            // Group 1 is the raw body. A file with no match gives an empty list, not an exception.
            contents.add(matcher.group(1));
        }

        return contents;
    }

    public static File createFile(String prefix, String postfix, String text) {
        assert text != null;

        File createFile = null;
        PrintWriter out = null;
        try {
            createFile = File.createTempFile(prefix, postfix);
            logger.info(new StringBuilder("create temp file = ").append(createFile.getAbsoluteFile().toString()).toString());
            // FileWriter writes in the platform default encoding, unlike fileToString, which
            // always reads UTF-8.
            out = new PrintWriter(new BufferedWriter(new FileWriter(createFile)));
            out.print(text);
        } catch (IOException e) {
            logger.severe(e.getClass() + " : " + e.getMessage());
            e.printStackTrace();
            throw new Error(e);
        } finally {
            if (out != null) {
                out.close();
            }
        }
        return createFile;
    }
}
