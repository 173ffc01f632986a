/*
 * Keeps the plugin's gadgets in one shared list and saves them in a properties file under a state
 * directory. Each gadget's source is also written into its own HTML page in that directory. The
 * singleton needs setStateLocation before loadGadget, which reads the file, rebuilds each gadget
 * and its page, and records the path that saveProperties later writes back to. importGadget turns
 * script tags parsed from a file into new gadgets with pages, while exportGadget joins all sources
 * into one page. I/O failures are printed and rethrown as Error.
 */
package com.elletix.eclipse.gadgetholder;

import com.elletix.eclipse.gadgetholder.model.Gadget;
import com.elletix.eclipse.gadgetholder.model.GadgetList;
import com.elletix.eclipse.gadgetholder.views.GadgetView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

public class GadgetHolderManager {

	private static Logger logger = Logger.getLogger(GadgetHolderManager.class
			.getName());
	/**
	 * Created eagerly, and the constructor is private, so getInstance always returns this one
	 * object.
	 */
	private static GadgetHolderManager instance = new GadgetHolderManager();
	/**
	 * Static, so the list is shared by every caller of getGadgets. loadGadget appends to it
	 * without clearing it first.
	 */
	private static GadgetList gadgets = new GadgetList();
	private static String PROPERTIES_FILE = "gadgetholder.properties";
	private String stateLocation;
	/**
	 * Set only by loadGadget, even when the file is missing. saveProperties asserts it, so a save
	 * needs a load first.
	 */
	private String propPath;
	private GadgetView gadgetView;

	private GadgetHolderManager() {
	}

	public static GadgetHolderManager getInstance() {
		return instance;
	}

	public void setStateLocation(String stateLocation) {
		assert stateLocation != null;
		this.stateLocation = stateLocation;
	}

	public synchronized void loadGadget() {

		assert stateLocation != null;

		// For example, a state directory of /ws/meta gives /ws/meta/gadgetholder.properties.
		propPath = stateLocation + File.separator + PROPERTIES_FILE;

		logger.fine("Loading properties = " + propPath);
		File propFile = new File(propPath);
		// No file yet means there are no saved gadgets, so the list is left unchanged.
		if (!propFile.exists()) {
			logger.fine("properties not found.");
			return;
		}

		Properties prop = new Properties();
		FileInputStream fs = null;
		try {
			// load properties.
			fs = new FileInputStream(propFile);
			prop.load(fs);
		} catch (Exception e) {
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

		// An empty file is skipped, so a missing gadget.size value is never parsed.
		if (prop.isEmpty()) {
			return;
		}

		// Keys are indexed from 0 to size-1, as saveProperties writes them. For example,
		// gadget.size=2 reads gadget.0.* and gadget.1.*. A missing or non-numeric count throws
		// NumberFormatException.
		int gadgetSize = Integer.parseInt(prop.getProperty("gadget.size"));
		Gadget gadget = null;

		for (int i = 0; i < gadgetSize; i++) {
			gadget = new Gadget();

			// Gadget id
			int id = Integer.valueOf(prop.getProperty("gadget." + i + ".id"));
			gadget.setId(id);

			// Source data
			String source = prop.getProperty("gadget." + i + ".source");
			gadget.setSource(source);

			// Create html file to show in browser.
			File file = createHtmlFile(gadget);
			gadget.setFile(file);

			// Add to gadget list.
			gadgets.add(gadget);
		}
	}

	public File createHtmlFile(Gadget gadget) {
		int id = gadget.getId();
		String source = gadget.getSource();
		assert id >= 0 && source != null;
		assert stateLocation != null;

		// Named by id, so id 5 gives gadget.5.html, and gadgets sharing an id share one file.
		File file = new File(stateLocation + File.separator + "gadget." + id
				+ ".html");
		logger.fine("HTML file = " + file.getAbsolutePath());
		PrintWriter out = null;
		// Written as UTF-8 to match the charset declared in the page's meta tag.
		try {
			// create html file.
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8")));

			// HTML data
			String html = scriptTagToHtml(source);

			// write to file.
			out.print(html);
		} catch (IOException e) {
			e.printStackTrace();
			// A partly written page is scheduled for deletion at JVM exit before the Error
			// propagates.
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

	public void removeHtmlFile() {
		assert stateLocation != null;
		File dir = new File(stateLocation);
		// Matches every name ending in .html, not only the pages createHtmlFile wrote.
		String[] files = dir.list(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".html");
			}
		});

		if (files.length == 0)
			return;

		StringBuilder sb = new StringBuilder("remove file = \n");
		File removeFile = null;
		for (String fileName : files) {
			removeFile = new File(stateLocation + File.separator + fileName);
			sb.append(removeFile.getAbsolutePath());
			sb.append("\n");
			// Deletion is deferred to JVM exit, so the pages stay usable for the rest of the
			// session.
			removeFile.deleteOnExit();
		}

		logger.fine(sb.toString());
	}

	/**
	 * The source is inserted into the body verbatim, without escaping.
	 */
	private String scriptTagToHtml(String source) {
		assert source != null;

		StringBuilder sb = new StringBuilder();
		sb.append("<html><head>\n");
		sb.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>\n");
		sb.append("</head><body>\n");
		sb.append(source);
		sb.append("\n</body>\n</html>\n");
		return sb.toString();
	}

	public GadgetList getGadgets() {
		return gadgets;
	}

	public synchronized void saveProperties() {

		Properties prop = new Properties();

		// HTMLファイル数
		int size = gadgets.size();
		// The count is written first so loadGadget knows how many indexed entries to read.
		prop.setProperty("gadget.size", String.valueOf(size));

		// HTMLファイル
		for (int i = 0; i < size; i++) {
			Gadget gadget = gadgets.get(i);
			prop.setProperty("gadget." + i + ".id", String.valueOf(gadget
					.getId()));
			prop.setProperty("gadget." + i + ".source", gadget.getSource());
		}

		assert propPath != null;
		FileOutputStream fs = null;
		try {
			fs = new FileOutputStream(propPath);
			// store replaces the whole file with the current list, so removed gadgets drop out of
			// it.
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

	public synchronized GadgetList importGadget(File file)
			throws ParseException {
		logger.fine("import file = " + file.getAbsolutePath());

		List<String> scriptTags = null;
		try {
			scriptTags = ParserUtils.getScriptTags(file);
		} catch (Exception e) {
			logger.warning(e.getClass() + " : " + e.getMessage());
			// Any failure from the parser, whatever its type, surfaces as ParseException after a
			// warning is logged.
			throw new ParseException(e);
		}

		GadgetList newGadgets = new GadgetList();

		Gadget newGadget;
		File htmlFile;
		// One gadget and one page are made per script tag, and they are collected into a fresh
		// list that is returned.
		for (String scriptTag : scriptTags) {
			newGadget = gadgets.createGadget();
			newGadget.setSource(scriptTag);

			htmlFile = createHtmlFile(newGadget);
			newGadget.setFile(htmlFile);

			newGadgets.add(newGadget);
		}

		return newGadgets;
	}

	public synchronized void exportGadget(File file) {
		assert file != null && file.getAbsolutePath() != null;
		logger.fine("export file = " + file.getAbsolutePath());

		PrintWriter out = null;
		try {
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8")));

			/* create html file */
			StringBuilder sb = new StringBuilder();
			// All sources go into one body, separated by a blank line. An empty list yields a page
			// with an empty body.
			for (Gadget g : gadgets) {
				sb.append(g.getSource());
				sb.append("\n\n");
			}

			// HTML data
			String html = scriptTagToHtml(sb.toString());

			// write to file.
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
	}

	public GadgetView getGatgetView() {
		return gadgetView;
	}

	public void setGadgetView(GadgetView gadgetView) {
		this.gadgetView = gadgetView;
	}

}
