/*
 * Builds the editor tab that GadgetView.openInputFormTab places in its folder: a label, a Save and
 * Cancel button row, and a multi-line text field prefilled from clipboard text. Save turns the
 * text into a new gadget, writes it to an HTML file through the manager, replaces this tab with a
 * browser tab and recomputes action states. Cancel only closes the tab. Both buttons close the
 * folder's selected tab, so they rely on this form being the selected tab when clicked.
 */
package com.elletix.eclipse.gadgetholder.views;

import com.elletix.eclipse.gadgetholder.Activator;
import com.elletix.eclipse.gadgetholder.Constants;
import com.elletix.eclipse.gadgetholder.GadgetManager;
import com.elletix.eclipse.gadgetholder.Messages;
import com.elletix.eclipse.gadgetholder.model.Gadget;

import java.io.File;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * 入力フォームです。
 */
public class InputForm extends Composite {

    /** ロガーです。 */
    private static Logger logger = Logger.getLogger(InputForm.class.getName());

    /** ガジェットマネージャです。 */
    private GadgetManager manager;

    /** ガジェットの入力を行うテキストフィールドです。 */
    private Text text;

    /** 保存ボタンです。 */
    private Button saveButton;

    /** ビューです。 */
    private GadgetView view;

    /**
     * Create the composite.
     * 
     * @param parent
     * @param style
     */
    public InputForm(Composite parent, int style) {
        super(parent, style);

        manager = GadgetManager.getInstance();
        // The cast requires a GadgetView to be the active part when the form is built;
        // openInputFormTab meets this because it runs inside that view.
        view = (GadgetView) Activator.getDefault().getActivePart();

        createContents();
    }

    /**
     * Create contents of the composite.
     */
    private void createContents() {

        // One column stacks the label, the button row and the text field, and only the text field
        // is set to grow in both directions.
        setLayout(new GridLayout(1, false));
        setLayoutData(new GridData(GridData.FILL_VERTICAL));

        /*
         * ラベルを作成
         */
        Label label = new Label(this, SWT.NONE);
        label.setText(Messages.getString("dialog.input.message"));

        /*
         * ボタンの管理用コンポジット作成
         */
        Composite buttonComposite = new Composite(this, SWT.NONE);

        /*
         * ボタンの管理用コンポジット設定
         */
        RowLayout rowLayout = new RowLayout(SWT.HORIZONTAL);
        buttonComposite.setLayout(rowLayout);

        /*
         * ボタンの作成
         */
        saveButton = new Button(buttonComposite, SWT.PUSH);

        /*
         * ボタンの設定
         */
        saveButton.setText(Constants.ACTION_NAME_SAVE);
        // Both buttons get a fixed 80 by 20 pixel size from RowData.
        saveButton.setLayoutData(new RowData(80, 20));
        // Save starts disabled, and the modify listener below enables it as soon as the text is
        // non-empty.
        saveButton.setEnabled(false);
        /*
         * とりあえずは、ここで、保存ボタンをおした時の処理を記述していいよね。
         */
        saveButton.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent e) {
                // ダミー
            }

            /**
             * こいつに文字列を渡すと出来上がってくるんだよね。
             */
            public void widgetSelected(SelectionEvent e) {
                logger.fine("OK");
                try {
                    // The file must be created and set before addBrowser, which loads
                    // gadget.getFile() into the new browser.
                    Gadget newGadget = manager.getGadgets().createGadget();
                    String source = text.getText();
                    newGadget.setSource(source);
                    File file = manager.createHtmlFile(newGadget);
                    // The selected form tab is disposed before addBrowser, because addBrowser
                    // selects its new tab and reversing the order would dispose the new browser
                    // instead.
                    newGadget.setFile(file);

                    // 現在有効な状態の入力フォームを削除
                    view.disposeSelectedTab();

                    // 最新のガジェットを追加
                    view.addBrowser(newGadget);

                    // どっかで変更されたわけだから状態設定
                    view.setEnabledActions();
                } catch (Throwable t) {
                    // Any failure is only printed; if it happens before the tab is disposed, the
                    // form stays open with its text.
                    t.printStackTrace();
                }
            }
        });

        /*
         * ボタンの作成
         */
        Button cancelButton = new Button(buttonComposite, SWT.PUSH);

        /*
         * ボタンの設定
         */
        cancelButton.setText(Constants.ACTION_NAME_CANCEL);
        cancelButton.setLayoutData(new RowData(80, 20));
        /* ボタンのリスナー */
        cancelButton.addSelectionListener(new SelectionListener() {

            // ダミー
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            // Cancel creates no gadget; it only disposes the selected tab, which is this form.
            public void widgetSelected(SelectionEvent e) {
                logger.fine("CANCEL");
                try {
                    // 現在有効な状態の入力フォームを削除
                    view.disposeSelectedTab();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });

        /*
         * テキストボックスの作成・・・ほんとにこんなの作っていいのかなあー
         */
        text = new Text(this, SWT.BORDER | SWT.WRAP | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);

        /*
         * テキストボックスの設定
         */
        text.setLayoutData(new GridData(GridData.FILL_BOTH));

        /* 文字の入力を監視する。 */
        text.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                // Save is enabled exactly while the text is non-empty; whitespace alone counts as
                // content.
                if (e.widget instanceof Text) {
                    final Text text = (Text) e.widget;
                    if (text.getText().length() > 0) {
                        saveButton.setEnabled(true);
                    } else {
                        saveButton.setEnabled(false);
                    }
                }
            }
        });

        /*
         * 取り敢えずクリップにHTML的な情報が複製されてる場合は表示しておくか・・・
         */
        Clipboard clip = new Clipboard(getDisplay());
        // A clipboard without text yields null, and the field then stays empty; the clipboard
        // holds a native resource, so it is disposed right after this single read.
        String clipContents = (String) clip.getContents(TextTransfer.getInstance());
        clip.dispose();
        if (clipContents != null) {
            // setText fires the modify listener, so non-empty clipboard text enables Save
            // immediately.
            text.setText(clipContents);
        }
        // ドロップターゲットインスタンス
        DropTarget target = new DropTarget(text, DND.DROP_COPY | DND.DROP_DEFAULT);
        // データタイプ
        Transfer[] types = new Transfer[] { TextTransfer.getInstance() };
        // ドロップ可能データタイプ
        target.setTransfer(types);
        // アクション処理リスナをドロップターゲットに登録
        target.addDropListener(new DropTargetListener() {
            // ドラッグ状態になった時の処理
            @Override
            public void dragEnter(DropTargetEvent e) {
                // A default drop is turned into a copy, the only operation this target accepts
                // besides the default.
                if (e.detail == DND.DROP_DEFAULT) {
                    e.detail = DND.DROP_COPY;
                }
            }

            @Override
            public void dragLeave(DropTargetEvent e) {
            }

            @Override
            public void dragOperationChanged(DropTargetEvent e) {
            }

            @Override
            public void dragOver(DropTargetEvent e) {
            }

            // ドロップされた時の処理
            @Override
            public void drop(DropTargetEvent e) {
                logger.fine("drop data = " + e.data);
                // A drop replaces the whole text rather than inserting at the caret, and through
                // the modify listener it also updates Save.
                text.setText(e.data.toString());
            }

            @Override
            public void dropAccept(DropTargetEvent e) {
            }
        });

        layout();
    }

    public boolean setFocus() {
        // openInputFormTab's setFocus call on this form ends up in the text field.
        return text.setFocus();
    }
}
