/*
 * Holds one gadget's state: source text, generated HTML file, charset, tab order, palette bounds,
 * and the new, removed and modified flags that GadgetList reads in commit and rollback. backup
 * records the source and charset as saved, and restore puts only those two back. Order, file,
 * location and size therefore keep whatever values they have at rollback. Gadgets sort by order
 * alone.
 */
package com.elletix.eclipse.gadgetholder.model;

import com.elletix.eclipse.gadgetholder.Constants;

import java.io.File;

import org.eclipse.swt.graphics.Point;

/**
 * ガジェット1つ分のデータです。ソース、表示用HTMLファイル、文字セット、並び順、パレット上の配置を持ちます。
 */
public class Gadget implements Comparable<Gadget> {

    /** 内部ID */
    private int id;

    /** ソースコード(scriptタグなど) */
    private String source;

    /** 表示用のHTMLファイル */
    private File file;

    /** 文字セット */
    private String charset = Constants.CHARSET_UTF8;

    /** タブの並び順 */
    private int order;

    /** パレット上の位置 */
    private Point location = new Point(0, 0);

    /** パレット上の幅。配置が保存されるまでは0 */
    private int width;

    /** パレット上の高さ。配置が保存されるまでは0 */
    private int height;

    /** 未保存の新規ガジェットかどうか */
    private boolean isNew;

    /** 削除対象かどうか */
    private boolean removed;

    /** 変更されたかどうか */
    private boolean modified;

    /** 保存時点のソースコード */
    private String savedSource;

    /** 保存時点の文字セット */
    private String savedCharset;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * パレット上の位置を返します。呼び出し側はこのインスタンスのx, yを直接書き換えます。
     */
    public Point getLocation() {
        return location;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * 配置を "x,y,width,height" の形で返します。GadgetManager.loadGadget がこの形を読み戻します。
     */
    public String getBounds() {
        // With location (10,20), width 300 and height 200 the result is "10,20,300,200"; width and
        // height stay 0 until they are set.
        return new StringBuilder().append(location.x).append(Constants.COMMA).append(location.y).append(Constants.COMMA)
                .append(width).append(Constants.COMMA).append(height).toString();
    }

    /**
     * 保存時点のソースコードと文字セットを退避します。ロールバックで戻す値になります。
     */
    public void backup() {
        // Copies references only, which is enough because strings are immutable; GadgetList.commit
        // calls this for every gadget it keeps.
        savedSource = source;
        savedCharset = charset;
    }

    /**
     * 退避したソースコードと文字セットを戻します。
     */
    void restore() {
        // Package-private, so only GadgetList rolls back; before the first backup both saved
        // fields are null and are copied as null.
        source = savedSource;
        charset = savedCharset;
    }

    /**
     * 並び順で比較します。
     */
    @Override
    public int compareTo(Gadget other) {
        // Only order counts, so two gadgets with equal order compare as 0 and a stable sort keeps
        // their list order; Integer.compare cannot overflow as a subtraction could.
        return Integer.compare(order, other.order);
    }
}
