/*
 * Static helpers that pull script tags out of an HTML file and write strings to temporary files.
 * getScriptTags reads the whole file as UTF-8 and puts a line break before every '<', so each
 * scanned line holds at most one tag. It then matches the shared patterns line by line, pairing an
 * opening tag with the next closing tag and keeping self-closing tags as they are. createFile
 * writes a string into a new temporary file and turns any I/O failure into an Error.
 */
package com.elletix.eclipse.gadgetholder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParserUtils {

  private static Logger logger = Logger.getLogger(ParserUtils.class.getName());

  private ParserUtils() {
    
  }
  /**
   * The match ends at the tag's first '>', and the last character before it must not be '/', so
   * self-closing tags never count as an opening tag.
   */
  private static Pattern beginPattern = Pattern.compile("<script[^>\n]+[^/]>", Pattern.CASE_INSENSITIVE);
  private static Pattern endPattern = Pattern.compile("</script>", Pattern.CASE_INSENSITIVE);
  /**
   * Matches a self-closing tag; beginPattern rejects '/' before '>', so only the isMono branch
   * adds such a tag.
   */
  private static Pattern monoPattern = Pattern.compile("<script.+/>", Pattern.CASE_INSENSITIVE);
  /**
   * HTMLファイルをパースしてscriptタグのリストを返す
   * 
   * @throws ParseException ファイルの読み込みに失敗した場合
   */
  public static List<String> getScriptTags(File file) throws ParseException {

    assert file != null;

    // --- ファイルの内容をこの文字列にコピー。文字列解析の準備
    StringBuilder inputAsString = new StringBuilder();

    // ## ファイルの中身を一気読み
    BufferedReader br = null;
    try {
      br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
      String line = null;

      // readLine drops line terminators, so input lines are joined directly; only the '\n'
      // inserted before each '<' separates scanned lines, and a tag split across lines ends up on
      // one line.
      while ((line = br.readLine()) != null) {
        // タグの前に改行文字を付加する。
        // 複数行にまたがるscriptタグに備える。
        inputAsString.append(line.replaceAll("<", "\n<"));
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      throw new ParseException(e);
    } catch (IOException e) {
      e.printStackTrace();
      throw new ParseException(e);
    } finally {
      if (br != null) {
        try {
          // Close failures are ignored because the content has already been fully read.
          br.close();
        } catch (IOException e) {
        }
      } else {
        br = null;
      }
    }

    List<String> tags = new ArrayList<String>();
    String beginTag = null;
    // ## 構文解析 <script>と</script>のペアをスクリプトのタグ群として記録する。
    Scanner scanner = new Scanner(inputAsString.toString());
    while (scanner.hasNextLine()) {
      String nextLine = scanner.nextLine();
      Matcher beginMatcher = beginPattern.matcher(nextLine);
      Matcher endMatcher = endPattern.matcher(nextLine);
      Matcher monoMatcher = monoPattern.matcher(nextLine);
      boolean isBegin = beginMatcher.find();
      boolean isEnd = endMatcher.find();
      boolean isMono = monoMatcher.find();

      if (isBegin && isEnd) {
        // 同じ行に開始タグと終了タグが存在する
        String s = beginMatcher.group();
        tags.add(s);
        logger.fine("begin and end : " + s);
      } else if (isBegin) {
        // Only the tag is kept, and any script body after '>' is dropped: '<script
        // src="a.js">x</script>' splits into '<script src="a.js">x' and '</script>', giving
        // '<script src="a.js"></script>'. A second opening tag before a close replaces the pending
        // one.
        beginTag = beginMatcher.group();
        logger.fine("begin : " + beginTag);
      } else if (isEnd) {
        logger.fine("end : " + endMatcher.group());
        // A closing tag with no pending opening tag is ignored.
        if (beginTag != null) {
          // 開始タグと終了タグのペアを結成する
          tags.add(beginTag + endMatcher.group());
          beginTag = null;
        }
      }

      if (isMono) {
        logger.fine("mono : " + monoMatcher.group());
        // 1行で完結するスクリプト
        tags.add(monoMatcher.group());
      }

    }

    return tags;
  }

  /**
   * ファイルを生成する。
   * 
   * @param prefix 接頭辞
   * @param suffix 接尾辞
   * @param data 必須 文字列データ
   * @return 生成したファイル。 生成に成功した場合はnull以外を返す。生成に失敗した場合は例外的な状況なためエラーをスローする。
   */
  public static File createFile(String prefix, String suffix, String data) {

    // データは必須
    assert data != null;

    File ret = null;
    PrintWriter out = null;
    try {
      // createTempFile uses the default temporary directory, needs a prefix of at least three
      // characters, and uses ".tmp" when suffix is null.
      ret = File.createTempFile(prefix, suffix);
      logger.info("create temp file = " + ret.getAbsoluteFile().toString());
      out = new PrintWriter(new BufferedWriter(new FileWriter(ret)));
      out.print(data);
    } catch (IOException e) {
      // ファイルの生成に失敗した場合は例外的な状況のためエラーをスローする
      logger.severe(e.getClass() + " : " + e.getMessage());
      e.printStackTrace();
      // Wrapping in Error means callers never receive null.
      throw new Error(e);
    } finally {
      if (out != null) {
        // Closing flushes the buffered writer; without it, data could stay unwritten.
        out.close();
      } else {
        out = null;
      }
    }

    return ret;
  }


}
