package com.elletix.common.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers for reading tag-based text files and writing temporary files.
 */
public class ParserUtils {

    private static Logger logger = Logger.getLogger(ParserUtils.class.getName());

    private ParserUtils() {
    }

    /**
     * ファイルの各行を連結し、各タグの前に改行を入れた文字列を返す
     */
    public static String fileToString(File file) throws IOException {
        // replaceAll treats the first element as a regex, and "<" is literal there, so every "<"
        // gets a newline before it. For example, "a<b>c</b>" becomes "a\n<b>c\n</b>".
        String[] replaces = new String[] { "<", "\n<" };

        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            String line = null;
            while ((line = br.readLine()) != null) {
                // readLine strips the line breaks and they are not added back, so the only line
                // breaks in the result are the ones inserted before tags.
                sb.append(line.replaceAll(replaces[0], replaces[1]));
            }
        } finally {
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
     * Returns the text collected between each opening-tag line and the following closing-tag line,
     * with newlines removed. This relies on fileToString starting every tag on its own line.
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
        // The tag is put into the regex as is, so it must not contain regex metacharacters.
        // Matching ignores case.
        Pattern beginPattern = Pattern.compile(new StringBuilder("<").append(tag).toString(), Pattern.CASE_INSENSITIVE);
        Pattern endPattern = Pattern.compile(new StringBuilder("</").append(tag).append(">").toString(), Pattern.CASE_INSENSITIVE);

        StringBuilder sb = null;
        boolean doit = false;
        Scanner scanner = new Scanner(input);
        while (scanner.hasNextLine()) {
            String nextLine = scanner.nextLine();
            Matcher beginMatcher = beginPattern.matcher(nextLine);
            Matcher endMatcher = endPattern.matcher(nextLine);

            // An opening tag always starts a fresh buffer, so text collected for an earlier
            // unclosed tag is dropped.
            if (beginMatcher.find()) {
                doit = true;
                sb = new StringBuilder();
            } else if (endMatcher.find()) {
                contents.add(sb.toString().replace("\n", ""));
                doit = false;
                sb = null;
            } else {
                if (doit)
                    sb.append(nextLine);
            }
        }

        return contents;
    }

    /**
     * Writes the text to a new temp file and returns it. An I/O failure is logged and rethrown as
     * an Error, so callers see no checked exception.
     */
    public static File createFile(String prefix, String postfix, String text) {
        assert text != null;

        File createFile = null;
        PrintWriter out = null;
        try {
            createFile = File.createTempFile(prefix, postfix);
            logger.info(new StringBuilder("create temp file = ").append(createFile.getAbsoluteFile().toString()).toString());
            out = new PrintWriter(new BufferedWriter(new FileWriter(createFile)));
            out.print(text);
        } catch (IOException e) {
            logger.severe(e.getClass() + " : " + e.getMessage());
            e.printStackTrace();
            throw new Error(e);
        } finally {
            if (out != null) {
                out.close();
            } else {
                out = null;
            }
        }
        return createFile;
    }
}
