/*
 * Asks the user for a gadget script in a JFace input dialog and, on OK, builds a Gadget from it.
 * open() creates the gadget through the list held by the GadgetManager instance, stores the
 * entered script as its source, and attaches the HTML file the manager creates for it. Callers
 * must call open() and check for Window.OK before calling getNewGadget().
 */
package com.elletix.eclipse.gadgetholder.dialogs;

import com.elletix.eclipse.gadgetholder.GadgetManager;
import com.elletix.eclipse.gadgetholder.model.Gadget;
import com.elletix.eclipse.gadgetholder.model.GadgetList;

import java.io.File;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * スクリプトのタグを元に新しいガジェットの登録画面を表示する。
 * 
 */
public class NewGadgetDialog {

  private Logger logger = Logger.getLogger(this.getClass().getName());

  private InputDialog dialog;

  private GadgetManager manager;

  private GadgetList gadgets;

  private Gadget newGadget;


  /**
   * 入力バリデータ。 バリデーションが完了しなければ「ＯＫ」ボタンが押下できない
   */
  private IInputValidator validator = new IInputValidator() {

    @Override
    public String isValid(String newText) {
      // null か 空文字ならエラー
      if (newText == null || newText.length() == 0) {
        // A non-null result marks the input invalid and disables OK, and the empty string shows no
        // message; whitespace-only input passes.
        return "";
      } else {
        return null;
      }
    }
  };

  public NewGadgetDialog(Shell parentShell) {
    dialog =
        new InputDialog(parentShell, "New Gadget",
            "Please enter the gadget script. \nex <script>...</scirpt>", null, validator);
    this.manager = GadgetManager.getInstance();
    this.gadgets = manager.getGadgets();
  }

  /**
   * 入力ダイアログを表示する。
   * 
   * このメソッドが呼び出された後、新しいGadgetを取得する。
   * 
   * @see #getNewGadget()
   * @return OK ならWindow.OK キャンセル ならWindow.CANCEL
   */
  public int open() {
    int ret = dialog.open();
    if (ret == Window.OK) {
      logger.fine("OK");

      // 新しいガジェットを作る
      this.newGadget = gadgets.createGadget();

      // 入力されたスクリプトを設定する
      String script = dialog.getValue();
      // The source is set before createHtmlFile, so the manager receives the gadget with its
      // script already in place.
      this.newGadget.setSource(script);
      // HTMLファイルを作成する
      File file = this.manager.createHtmlFile(newGadget);
      this.newGadget.setFile(file);

    } else {
      // ユーザがガジェットの登録をキャンセルした
      logger.fine("CANCEL");

    }

    return ret;
  }

  /**
   * open() でOKが押された後に呼び出して使う
   * 
   * @return 新しいガジェット
   */
  public Gadget getNewGadget() {
    // Without assertions enabled, this returns null before open or after a cancel; a later
    // cancelled open keeps the previous gadget.
    assert this.newGadget != null;
    return this.newGadget;
  }

}
