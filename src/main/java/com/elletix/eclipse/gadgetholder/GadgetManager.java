/*
 * Manages all gadgets as one eagerly created singleton that holds a static GadgetList. The list is
 * persisted as numbered entries in gadgetholder.properties under the plug-in state directory. Each
 * gadget's source is also written to its own temporary HTML page there. Gadgets can be exported to
 * an HTML page that keeps each source inside a textarea, and importGadget reads them back from
 * those textareas. setStateLocation must be called before any method that builds a path, because
 * each of them starts from stateLocation or propPath.
 */
package com.elletix.eclipse.gadgetholder;

import com.elletix.common.io.ParseException;
import com.elletix.common.io.ParserUtils;
import com.elletix.eclipse.gadgetholder.model.Gadget;
import com.elletix.eclipse.gadgetholder.model.GadgetList;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Logger;

/**
 * ガジェット全体をマネージメントするクラス
 *
 */
public class GadgetManager {

    /** ロガー */
    private static Logger logger = Logger.getLogger(GadgetManager.class.getName());

    /** シングルトンインスタンス*/
    private static GadgetManager instance;

    /** ガジェットリスト*/
    private static GadgetList gadgets;

    /** プロパティファイル */
    private static String PROPERTIES_FILE = "gadgetholder.properties";

    /** プラグインデータ保存先ディレクトリ */
    private String stateLocation;

	/** プロパティファイルパス */
	private String propPath;

    static {
        // Both are built when the class loads, so getInstance never returns null and every caller
        // shares the one list.
        instance = new GadgetManager();
        gadgets = new GadgetList();
    }

    private GadgetManager() {
    }

    public static GadgetManager getInstance() {
        return instance;
    }

    /**
     * プラグインデータが保存されるディレクトリを指定する
     *
     * @param stateLocation
     */
	public synchronized void setStateLocation(String stateLocation) {
        assert stateLocation != null;
        this.stateLocation = stateLocation;
		// Example: stateLocation "/ws/meta" gives propPath "/ws/meta/gadgetholder.properties" with
		// a "/" separator.
		this.propPath = new StringBuilder(String.valueOf(stateLocation)).append(File.separator).append(PROPERTIES_FILE).toString();
    }

    /**
     * 保存されたガジェットを読み込む
     *
     */
    public synchronized void loadGadget() {
        // The assert runs only with assertions enabled. Otherwise an unset location makes new
        // File(propPath) throw NullPointerException.
        assert stateLocation != null;

        logger.fine(new StringBuilder("Loading properties = ").append(propPath).toString());

        File propFile = new File(propPath);
        // With no saved file the list is left as it was, which is the case on first use.
        if (!propFile.exists()) {
            logger.fine("properties not found.");
            return;
        }

        Properties prop = new Properties();
        FileInputStream fs = null;
        try {
            fs = new FileInputStream(propFile);
            prop.load(fs);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while reading the properties is rethrown as an Error.
            throw new Error(e);
        } finally {
            try {
                if (fs != null) {
                    fs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // An empty file loads nothing. A non-empty file must contain gadget.size, or parseInt
        // throws NumberFormatException.
        if (prop.isEmpty()) {
            return;
        }

        int gadgetSize = Integer.parseInt(prop.getProperty("gadget.size"));
        Gadget gadget = null;
        for (int i = 0; i < gadgetSize; i++) {
            gadget = gadgets.createGadget();
            // Entries read from gadget.0 up to gadget.(size-1), the same keys saveProperties
            // writes. A loaded gadget is marked as not new, so the next save writes it back.
            gadget.setNew(false);

            /* ソースコード取得 */
            String source = prop.getProperty(new StringBuilder("gadget.").append(i).append(".source").toString());
            gadget.setSource(source);

            /* 文字セット取得 */
            String charset = prop.getProperty(new StringBuilder("gadget.").append(i).append(".charset").toString());
            if (charset != null) {
                gadget.setCharset(charset);
            }

            /* ファイル生成 */
            File file = createHtmlFile(gadget);
            // The HTML page is written after the source and charset are set, because
            // createHtmlFile uses both.
            gadget.setFile(file);

            /* 順序を設定 */
            String order = prop.getProperty(new StringBuilder("gadget.").append(i).append(".order").toString());
            if (order != null) {
                // A missing order key leaves the gadget's order unchanged.
                gadget.setOrder(Integer.valueOf(order));
            }

            /* 配置を設定 */
            String bounds = prop.getProperty(new StringBuilder("gadget.").append(i).append(".bounds").toString());
            if (bounds != null) {
                int[] pos = new int[4];
                StringTokenizer stk = new StringTokenizer(bounds, Constants.COMMA);
                // Bounds are stored as "x,y,width,height". Example: "10,20,300,200" gives location
                // (10,20), width 300 and height 200. Missing tokens leave 0, tokens after the
                // fourth are ignored, and a non-numeric token throws NumberFormatException.
                for (int j = 0; stk.hasMoreTokens() && j < 4; j++) {
                    pos[j] = Integer.valueOf(stk.nextToken());
                }
                gadget.getLocation().x = pos[0];
                gadget.getLocation().y = pos[1];
                gadget.setWidth(pos[2]);
                gadget.setHeight(pos[3]);
            }

            /* Backup */
            gadget.backup();
        }

        /* 順序でソートする */
        Collections.sort(gadgets);
    }

    /**
     * テンポラリHTMLファイルを生成する
     *
     * @param gadget
     */
    public File createHtmlFile(Gadget gadget) {
        // Writes to stateLocation/gadget.<id>.html, so id 3 gives gadget.3.html, replacing any
        // earlier file for that id.
        int id = gadget.getId();
        String source = gadget.getSource();

        assert id >= 0 && source != null;
        assert stateLocation != null;

        File file = new File(new StringBuilder(String.valueOf(stateLocation)).append(File.separator).append("gadget").append(".").append(id).append(".html").toString());
        logger.fine(new StringBuilder("HTML file = ").append(file.getAbsolutePath()).toString());

        PrintWriter out = null;
        try {
			// Bytes are written in the gadget's own charset, and scriptTagToHtml declares the same
			// charset in the meta tag, so a browser decodes the page the way it was encoded.
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), gadget.getCharset())));
			String html = scriptTagToHtml(source, gadget.getCharset());
			out.print(html);
        } catch (IOException e) {
            e.printStackTrace();
            // On a write failure the file is marked for deletion at exit and the IOException is
            // rethrown as an Error.
            file.deleteOnExit();
            throw new Error(e);
        } finally {
            if (out != null) {
                out.close();
                out = null;
            }
        }
        return file;
    }

    /**
     * 全てのスクリプトを含んだテンポラリHTMLファイルを生成する
     */
    public File createUnifiedHtmlFile() {
        assert stateLocation != null;

        StringBuilder sb = new StringBuilder();
        // Joins every gadget's source in list order, separated by a <br>, into one page written and
        // declared as UTF-8.
        for (Gadget g : gadgets) {
            sb.append(g.getSource());
            sb.append("\n<br>\n");
        }
        String source = sb.toString();

		// The name gadget.all.html is fixed, so each call replaces the previous unified page. Its
		// .html suffix means removeHtmlFile also picks it up.
		File file = new File(new StringBuilder(String.valueOf(stateLocation)).append(File.separator).append("gadget.").append("all")
				.append(".html").toString());
		logger.fine(new StringBuilder("HTML file = ").append(file.getAbsolutePath()).toString());

        PrintWriter out = null;
        try {
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), Constants.CHARSET_UTF8)));
			String html = scriptTagToHtml(source, Constants.CHARSET_UTF8);
			out.print(html);
        } catch (IOException e) {
            e.printStackTrace();
            file.deleteOnExit();
            throw new Error(e);
        } finally {
            if (out != null) {
                out.close();
                out = null;
            }
        }
        return file;
    }

	/**
	 * テンポラリHTMLファイルを終了時に削除するよう登録する
	 *
	 */
    public void removeHtmlFile() {
        assert stateLocation != null;

        File dir = new File(stateLocation);
		// Matches every .html file in the state directory: the per-gadget pages and
		// gadget.all.html.
		String[] files = dir.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".html");
			}
		});
		if (files.length == 0) {
			return;
		}

        StringBuilder sb = new StringBuilder("remove file = \n");
        File removeFile = null;
        for (String fileName : files) {
            removeFile = new File(new StringBuilder(String.valueOf(stateLocation)).append(File.separator).append(fileName).toString());
            sb.append(removeFile.getAbsolutePath()).append("\n");
            // deleteOnExit only registers the file, so it stays usable until the JVM exits.
            // Activator calls this at both start and stop.
            removeFile.deleteOnExit();
        }
        logger.fine(sb.toString());
    }

    /**
     * ソースを指定した文字セットのHTML文書で包む
     */
    private String scriptTagToHtml(String source, String charset) {
        assert source != null;

        StringBuilder sb = new StringBuilder();
        sb.append("<html><head>\n");
        // Example: charset "EUC-JP" gives <meta http-equiv="Content-Type" content="text/html;
        // charset=EUC-JP"/>.
        sb.append(new StringBuilder("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=").append(charset).append("\"/>\n").toString());
        sb.append("</head><body>\n");
        sb.append(source);
        sb.append("\n</body>\n</html>\n");
        return sb.toString();
    }

    /**
     * Returns the shared static list itself, so changes made by callers are what saveProperties
     * and exportGadget later write.
     */
    public GadgetList getGadgets() {
        return gadgets;
    }

    /**
     * 作成したガジェットのプロパティを保存する
     *
     */
    public synchronized void saveProperties() {
        Properties prop = new Properties();

        int size = gadgets.size();
        // Indexes count only the gadgets written, so they have no gaps and gadget.size is the
        // number of entries that loadGadget reads back.
        int saved = 0;

        for (int i = 0; i < size; i++) {
            Gadget gadget = gadgets.get(i);
            // Only gadgets not marked new are written. Example: three gadgets whose middle one is
            // new are saved as gadget.0 and gadget.1, with gadget.size 2.
            if (!gadget.isNew()) {
                /* 内部IDを保存する */
                prop.setProperty(new StringBuilder("gadget.").append(saved).append(".id").toString(), String.valueOf(gadget.getId()));
                /* ソースコードを保存する */
                prop.setProperty(new StringBuilder("gadget.").append(saved).append(".source").toString(), gadget.getSource());
                // Order is saved so that loadGadget can restore it and sort the list by it.
                prop.setProperty(new StringBuilder("gadget.").append(saved).append(".order").toString(), String.valueOf(gadget.getOrder()));
                /* 文字セットを保存する */
                prop.setProperty(new StringBuilder("gadget.").append(saved).append(".charset").toString(), gadget.getCharset());
                /* 矩形範囲を保存する */
                prop.setProperty(new StringBuilder("gadget.").append(saved).append(".bounds").toString(), gadget.getBounds());
                saved++;
            }
        }
        // Always written, even as 0, so that a saved file is never empty and loadGadget finds the
        // count.
        prop.setProperty("gadget.size", String.valueOf(saved));

        assert this.propPath != null;

        FileOutputStream fs = null;
        try {
            fs = new FileOutputStream(propPath);
            prop.store(fs, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new Error(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new Error(e);
        } finally {
            try {
                if (fs != null)
                    fs.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * ファイルからGadgetデータを取り込む
     *
     * @param file
     * @throws ParseException
     */
    public synchronized GadgetList importGadget(File file) throws ParseException {
        logger.fine(new StringBuilder("import file = ").append(file.getAbsolutePath()).toString());

        List<String> scriptTags = null;
        try {
            // Reads the bodies of textarea tags, the same place exportGadget writes each source,
            // so an exported page imports back to the same sources.
            scriptTags = ParserUtils.extractTagContents(file, "textarea");
        } catch (Exception e) {
            logger.warning(e.getClass() + " : " + e.getMessage());
            throw new ParseException(e);
        }

        GadgetList newGadgets = new GadgetList();
        // Imported gadgets are not marked as not new, so saveProperties skips them until something
        // else changes that flag. Each one gets its HTML page right away and is returned in a
        // separate list.
        for (String scriptTag : scriptTags) {
            /* ソースコードを保存する */
            Gadget newGadget = gadgets.createGadget();
            newGadget.setSource(scriptTag);

            /* ファイルを生成する */
            File htmlFile = this.createHtmlFile(newGadget);
            newGadget.setFile(htmlFile);

            newGadgets.add(newGadget);
        }

        return newGadgets;
    }

    /**
     * ファイルにGadgetデータを書き出す
     *
     * @param file
     */
    public synchronized void exportGadget(File file) {
        assert file != null && file.getAbsolutePath() != null;
        logger.fine(new StringBuilder("export file = ").append(file.getAbsolutePath()).toString());

        PrintWriter out = null;
        try {
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), Constants.CHARSET_UTF8)));
			StringBuilder sb = new StringBuilder();
			// Each source is written twice: once as live markup, and once inside a textarea, which
			// importGadget later reads back.
			for (Gadget g : gadgets) {
				sb.append(g.getSource());
				sb.append("\n\n");
				sb.append("<textarea rows=\"5\" cols=\"50\">");
				sb.append(g.getSource());
				sb.append("</textarea>");
				sb.append("\n\n");
			}
			// The whole export is written and declared as UTF-8.
			String html = this.scriptTagToHtml(sb.toString(), Constants.CHARSET_UTF8);
			out.print(html);
        } catch (IOException e) {
            e.printStackTrace();
            // On a write failure the partial export is marked for deletion at exit and the
            // IOException is rethrown as an Error.
            file.deleteOnExit();
            throw new Error(e);
        } finally {
            if (out != null) {
                out.close();
                out = null;
            }
        }
    }
}
