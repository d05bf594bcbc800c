import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Shared drawing routines for the shop and storage screens. Every method reads its selection and
 * scroll state from GameState and writes none of it back, except loadMax, wrappedLines and
 * lineScroll.
 */
public class GameMenu implements GameConstants {
    GameCanvas canvas;

    void drawSlotRow(Graphics g, int x, int w, int y, int h) {
        int cellW = 16;
        int blocks = w / cellW;
        int leftover = w % cellW;
        // There are always 14 tabs, and each tab index is also the tabIcons frame drawn for it.
        int n = 14;
        int maxShow = n > blocks ? blocks : n;
        int top = 0;
        int bottom = 0;
        // The visible window is anchored at the start until the selected tab would fall off. After
        // that the selected tab stays in the last visible cell. For example, w = 176 gives 11
        // cells, and tabIndex 12 shows tabs 2 to 12.
        if (GameState.tabIndex < blocks) {
            top = 0;
            bottom = (top + blocks < n) ? (top + blocks) : n;
        } else {
            top = GameState.tabIndex - (blocks - 1);
            bottom = (top + blocks < n) ? (top + blocks) : n;
        }
        int idx = 0;
        for (int i = top; i < bottom; i++) {
            // Half of the width left over after whole 16-pixel cells is added on the left, so the
            // row is centred.
            int ox = x + idx * cellW + (leftover / 2);
            int oy = y + 3;
            // the selected tab bobs up and down while a shop or storage screen is active
            int f = (((((GameState.state == 23) || (GameState.state == 33)) || (GameState.state == 35)) || (GameState.state == 38)) || (GameState.state == 42)) || (GameState.state == 52) ? (GameState.menuMode == 1 ? (GameState.tabIndex == i ? (((GameState.tick / 4) % 2) * 2 + 1) : 0) : 0) : 0;
            // The bobbing offset f is 1 or 3 pixels and flips every 4 ticks. Unselected tabs use
            // 0.
            GameMidlet.drawTile(g, GameState.slotImage, ox, oy + f, 16, 16, 0);
            GameMidlet.drawTile(g, GameState.tabIcons, ox + 3, (oy + 3) + f, 10, 10, i);
            idx++;
        }
        if ((((((GameState.state == 23) || (GameState.state == 35)) || (GameState.state == 33)) || (GameState.state == 38)) || (GameState.state == 42)) || (GameState.state == 52)) {
            int f2 = GameState.menuMode == 1 ? (GameState.tick / 6) % 2 : 0;
            if (GameState.menuMode == 1) {
                // The side arrows appear only when tabs are hidden on that side. f2 flips every 6
                // ticks, nudging them 2 pixels.
                if (top > 0) GameMidlet.drawTile(g, GameState.arrowImage, 0 + f2 * 2, y + 3, 8, 14, 0);
                if (bottom < n) GameMidlet.drawTile(g, GameState.arrowImage, canvas.getWidth() - 8 - f2 * 2, y + 3, 8, 14, 1);
            }
        }
        // The header is drawn after the row, so it stays on top where they overlap.
        drawHeader(g);
    }

    void drawHeader(Graphics g) {
        GameState.drawFramedPanel(g, 0, 0, 60, 15, 0, 0, 100, -1, -1, 255, 5, 2, false);
        g.drawImage(GameState.iconImage1, 3, 3, 0);
        GameState.drawNumber(g, GameState.farDistance, 10, 3);
    }

    void drawWelcome(Graphics g, int x, int w, int y, int h) {
        int txy = 0;
        g.setColor(255, 255, 255);
        int fh = GameCanvas.font.getHeight();
        String title = "";
        if (GameState.menuMode == 1) {
            // loadMax is a category key, not a tab index. drawItemList and drawStorage set it, so
            // the title follows the last category drawn. A key with no case leaves the title
            // empty. Keys 30 and 32 share one title.
            switch(GameState.loadMax) {
                case 0:
                title = "\u6B22\u8FCE\u9009\u8D2D \u9053\u5177";
                break;
                case 4:
                title = "\u6B22\u8FCE\u9009\u8D2D \u7532";
                break;
                case 6:
                title = "\u6B22\u8FCE\u9009\u8D2D \u5F13";
                break;
                case 8:
                title = "\u6B22\u8FCE\u9009\u8D2D \u76FE";
                break;
                case 10:
                title = "\u6B22\u8FCE\u9009\u8D2D \u888D";
                break;
                case 12:
                title = "\u6B22\u8FCE\u9009\u8D2D \u5E3D\u5B50";
                break;
                case 14:
                title = "\u6B22\u8FCE\u9009\u8D2D \u76D4";
                break;
                case 18:
                title = "\u6B22\u8FCE\u9009\u8D2D \u9879\u94FE";
                break;
                case 20:
                title = "\u6B22\u8FCE\u9009\u8D2D \u6212\u6307";
                break;
                case 22:
                title = "\u6B22\u8FCE\u9009\u8D2D \u978B";
                break;
                case 24:
                title = "\u6B22\u8FCE\u9009\u8D2D \u67AA";
                break;
                case 26:
                title = "\u6B22\u8FCE\u9009\u8D2D \u5251";
                break;
                case 28:
                title = "\u6B22\u8FCE\u9009\u8D2D \u65A7";
                break;
                case 30:
                case 32:
                title = "\u6B22\u8FCE\u9009\u8D2D \u6756";
                break;
            }
            int twFull = GameCanvas.font.stringWidth(title);
            int tx = x + ((w - twFull) >> 1);
            int ty = y + ((h - fh) >> 1);
            g.drawString(title, tx, ty, txy);
            return;
        }
        if (GameState.menuMode == 2) {
            // The wrapped description is built once and reused while wrappedLines is non-null. It
            // changes only after wrappedLines is cleared, and rebuilding it resets lineScroll to
            // the top.
            if (GameState.wrappedLines == null) {
                String d = SpriteFrame.descOf(SpriteFrame.gridOf(GameState.loadMax, GameState.scrollX)[GameState.itemIndex]);
                GameState.wrappedLines = GameState.wrapText(d, w - 10);
                GameState.lineScroll = 0;
            }
            // The leftover pixels are split to centre the lines vertically. For example, h = 40
            // and fh = 12 give linesH 37, 3 lines and 1 spare pixel.
            int linesH = h - 3;
            int availLines = linesH / fh;
            int extra = linesH - (availLines * fh);
            if (GameState.lineScroll > 0) {
                int lx = x - 5 + ((GameState.tick / 4) % 2) * 2;
                int ly = y + ((h - GameState.arrowImage.getHeight()) >> 1);
                GameMidlet.drawTile(g, GameState.arrowImage, lx, ly, 8, 14, 0);
            }
            // The right arrow shows until the last line is the first one visible, not until the
            // last page.
            if (GameState.lineScroll < GameState.wrappedLines.length - 1) {
                int rx = x + w - 3 - ((GameState.tick / 4) % 2) * 2;
                int ry = y + ((h - GameState.arrowImage.getHeight()) >> 1);
                GameMidlet.drawTile(g, GameState.arrowImage, rx, ry, 8, 14, 1);
            }
            for (int i = 0; i < availLines; i++) {
                if (GameState.lineScroll + i < GameState.wrappedLines.length) {
                    int ttx = x + 5;
                    int tty = y + 3 + (i * fh) + (extra / 2);
                    GameState.drawRichText(g, GameState.wrappedLines[GameState.lineScroll + i], ttx, tty);
                }
            }
        }
    }

    void drawItemList(Graphics g, int x, int w, int y, int h) {
        int key = 0;
        // This tab-to-key table must match the one in drawStorage, or a tab would show different
        // categories in the shop and in storage. A tabIndex outside 0 to 13 leaves loadMax
        // unchanged and uses key 0.
        switch(GameState.tabIndex) {
            case 0:
            GameState.loadMax = 0;
            key = 0;
            break;
            case 1:
            GameState.loadMax = 26;
            key = 26;
            break;
            case 2:
            GameState.loadMax = 24;
            key = 24;
            break;
            case 3:
            GameState.loadMax = 28;
            key = 28;
            break;
            case 4:
            GameState.loadMax = 6;
            key = 6;
            break;
            case 5:
            GameState.loadMax = 30;
            key = 30;
            break;
            case 6:
            GameState.loadMax = 4;
            key = 4;
            break;
            case 7:
            GameState.loadMax = 10;
            key = 10;
            break;
            case 8:
            GameState.loadMax = 14;
            key = 14;
            break;
            case 9:
            GameState.loadMax = 12;
            key = 12;
            break;
            case 10:
            GameState.loadMax = 22;
            key = 22;
            break;
            case 11:
            GameState.loadMax = 8;
            key = 8;
            break;
            case 12:
            GameState.loadMax = 18;
            key = 18;
            break;
            case 13:
            GameState.loadMax = 20;
            key = 20;
            break;
        }
        int[] items = SpriteFrame.gridOf(key, GameState.scrollX);
        // A null grid means the category has nothing for sale. The message is centred on the whole
        // canvas, not within x and w.
        if (items == null) {
            g.setColor(255, 255, 255);
            String n2 = "\u6CA1\u6709\u5546\u54C1\u51FA\u552E";
            int txp = canvas.getWidth() - GameCanvas.font.stringWidth(n2);
            g.drawString(n2, txp >> 1, y + 5, 0);
            return;
        }
        int fh = GameCanvas.font.getHeight();
        int maxShow = h / fh;
        int it = h % fh;
        int n = items.length;
        int top = 0;
        int bottom = 0;
        int disStart = 0;
        int disEnd = 0;
        // This uses the same scrolling rule as the tab row. For example, h = 60 and fh = 15 show 4
        // rows, and itemIndex 5 shows rows 2 to 5.
        if (GameState.itemIndex < maxShow) {
            top = 0;
            bottom = (top + maxShow < n) ? (top + maxShow) : n;
        } else {
            top = GameState.itemIndex - (maxShow - 1);
            bottom = (top + maxShow < n) ? (top + maxShow) : n;
        }
        int idx = 0;
        g.setColor(255, 255, 255);
        for (int i = top; i < bottom; i++) {
            int ox = x;
            // Half of the height left over after whole rows is added on top, so the rows are
            // centred vertically.
            int or = y + (it / 2);
            if (GameState.menuMode == 2) {
                if (GameState.itemIndex == i) {
                    g.drawImage(GameState.arrowImage2, ox + 2 * ((GameState.tick / 5) % 2), or + (idx * fh), 0);
                }
            }
            GameMidlet.drawTile(g, SpriteFrame.imageOf(SpriteFrame.levelOf(items[i])), ox + 15, or + (idx * fh), 14, 14, SpriteFrame.valueOf(items[i]));
            g.drawString(SpriteFrame.textOf(items[i]), ox + 30, or + (idx * fh), 0);
            // (fh - 9) >> 1 centres the 9-pixel-high icon and number within a text row.
            g.drawImage(GameState.iconImage1, ox + w - 41, or + (idx * fh) + ((fh - 9) >> 1), 0);
            GameState.drawNumber(g, SpriteFrame.countOf(items[i]), ox + w - 35, or + (idx * fh) + ((fh - 9) >> 1));
            idx++;
        }
        if (GameState.menuMode == 2) {
            int f = ((GameState.tick / 6) % 2);
            if (top > 0) {
                int ox = x + ((w - 14) >> 1);
                int oy = y - 3 - f * 2;
                GameMidlet.drawTile(g, GameState.pageArrowImage, ox, oy, 14, 8, 0);
            }
            if (bottom < n) {
                int ox2 = x + ((w - 14) >> 1);
                int oy2 = y + h - f * 2;
                GameMidlet.drawTile(g, GameState.pageArrowImage, ox2, oy2, 14, 8, 1);
            }
        }
    }

    void drawChoiceBox(Graphics g, String info, String[] options, int x, int w, int panelStyle, int sel) {
        int color = g.getColor();
        int fh = GameCanvas.font.getHeight();
        String[] infoStr = GameState.wrapText(info, w - 6);
        // The height is one row per wrapped info line, one row for the options and 6 pixels of
        // padding. For example, 2 info lines at fh 12 give 42. The box is then centred vertically.
        int bh = ((infoStr.length + 1) * fh) + 2 + 2 + 2;
        int by = canvas.getHeight() - bh;
        by >>= 1;
        GameState.drawPanel(g, x, by, w, bh, panelStyle);
        for (int i = 0; i < infoStr.length; i++) {
            int tx = x + 3;
            int ty = by + 3 + (i * fh);
            GameState.drawRichText(g, infoStr[i], tx, ty);
        }
        int opty = by + (3 + (infoStr.length * fh));
        // w must be at least 6. Otherwise w / 6 is zero and the modulo throws ArithmeticException.
        int back = w % (w / 6) / 2;
        String str;
        g.setColor(255, 255, 255);
        // Exactly two options are read: options[0] is left-aligned after the cursor space and
        // options[1] is right-aligned. sel must be 0 or 1 for the cursor to line up.
        g.drawString(options[0], x + 20, opty, 0);
        str = options[1];
        int wx = x + w - GameCanvas.font.stringWidth(options[1]) - 3;
        g.drawString(str, wx, opty, 0);
        // the cursor sits before the left option when sel is 0, before the right one when sel is 1
        g.drawImage(GameState.arrowImage2, x + sel * (w - GameCanvas.font.stringWidth(options[1]) - 3 - 20) + ((GameState.tick / 6) % 2) * 2, opty, 0);
        // The caller's colour is restored, so callers need not reset it.
        g.setColor(color);
    }

    void drawItemsFor(Graphics g, Actor c, int x, int y, int w, int h, int sel, boolean showCursor) {
        // A null actor draws nothing, not even the empty-list message.
        if (c == null) return;
        drawItemVector(g, c.items, c, x, y, w, h, sel, showCursor);
    }

    /**
     * sel indexes v, not the visible rows. The window scrolls so that sel stays on screen, using
     * the same rule as drawItemList.
     */
    void drawItemVector(Graphics g, Vector v, Actor owner, int x, int y, int w, int h, int sel, boolean showCursor) {
        int color = g.getColor();
        g.setColor(255, 255, 255);
        if (v.size() > 0) {
            int fh = GameCanvas.font.getHeight();
            int maxShow = h / fh;
            int n = v.size();
            int top = 0;
            int bottom = 0;
            int disStart = 0;
            int disEnd = 0;
            if (sel < maxShow) {
                top = 0;
                bottom = (top + maxShow < n) ? (top + maxShow) : n;
            } else {
                top = sel - (maxShow - 1);
                bottom = (top + maxShow < n) ? (top + maxShow) : n;
            }
            int idx = 0;
            int x0 = x;
            int y0 = y + 3;
            for (int i = top; i < bottom; i++) {
                SpriteFrame frame = (SpriteFrame) v.elementAt(i);
                int ox = x0;
                if (sel == i && showCursor) {
                    g.drawImage(GameState.arrowImage2, x0 + ((showCursor ? ((GameState.tick / 6) % 2) * 3 : 0)) - 4, y0, 0);
                }
                if (owner != null && GameState.isItemEquipped(frame, owner)) {
                    g.drawImage(GameState.equipImage, x0 + 8, y0, 0);
                }
                GameMidlet.drawTile(g, frame.icon, ox + 16, y0, 14, 14, frame.timer);
                String name = SpriteFrame.textOf(frame.kind);
                // With no owner the colour is never changed, so every name stays white. With an
                // owner, every row sets its colour, so grey does not carry over.
                if (owner != null) {
                    // items the owner cannot use are greyed out
                    if ((!SpriteFrame.checkFlag(frame, owner, true)) && (!SpriteFrame.flagOf(frame, owner, true))) {
                        g.setColor(12961221);
                    } else {
                        g.setColor(255, 255, 255);
                    }
                }
                g.drawString(name, ox + 18 + GameState.textIndent, y0, 0);
                {
                    int useful = frame.side;
                    // A positive side value is drawn as a number. Zero or less is drawn as a fixed
                    // glyph instead.
                    if (useful > 0) {
                        GameState.drawNumber(g, useful, x0 + w - 33, y0 + ((fh - 9) >> 1));
                    } else {
                        g.drawString("\u574F", x0 + w - 33, y0, 0);
                    }
                }
                y0 += fh;
                idx++;
            }
            int f = ((GameState.tick / 6) % 2);
            if (top > 0) {
                // The page arrows are centred on the canvas width, ignoring x and w.
                int ox = (canvas.getWidth() - 14) >> 1;
                int oy = y - 6 - f * 2;
                GameMidlet.drawTile(g, GameState.pageArrowImage, ox, oy, 14, 8, 0);
            }
            if (bottom < n) {
                int ox = (canvas.getWidth() - 14) >> 1;
                int oy = y + h - f * 2;
                GameMidlet.drawTile(g, GameState.pageArrowImage, ox, oy, 14, 8, 1);
            }
        } else {
            // The empty message is centred within w, 20 pixels below y.
            String s = "\u65E0\u7269\u54C1";
            int sw = GameCanvas.font.stringWidth("\u65E0\u7269\u54C1");
            int stx = w - sw;
            stx >>= 1;
            int sty = 20;
            g.drawString(s, x + stx, y + sty, 0);
        }
        g.setColor(color);
    }

    // Ids are stored as "id@id@...@"; text after the last '@' is ignored.
    int[] parseItemIds(int itemId) {
        String n = SpriteFrame.titleOf(itemId);
        // "-1" from titleOf means there are no ids at all. An empty title falls back to bodyOf,
        // which follows the same "-1" rule.
        if (n.equals("-1")) return null;
        int fromIndex = 0;
        int[] retValue = null;
        if (!n.equals("")) {
            Vector v = new Vector();
            int start = 0;
            while ((fromIndex = n.indexOf("@", start)) != -1) {
                v.addElement(n.substring(start, fromIndex));
                start = fromIndex + 1;
            }
            int size = v.size();
            int[] ls = new int[size];
            for (int i = 0; i < size; i++) {
                String o = (String) v.elementAt(i);
                ls[i] = Integer.parseInt(o);
            }
            retValue = ls;
        } else {
            n = SpriteFrame.bodyOf(itemId);
            if (n.equals("-1")) return null;
            // An empty body returns null.
            if (n.equals("")) return retValue;
            Vector v = new Vector();
            int start = 0;
            while ((fromIndex = n.indexOf("@", start)) != -1) {
                v.addElement(n.substring(start, fromIndex));
                start = fromIndex + 1;
            }
            int size = v.size();
            int[] ls = new int[size];
            for (int i = 0; i < size; i++) {
                String o = (String) v.elementAt(i);
                ls[i] = Integer.parseInt(o);
            }
            retValue = ls;
        }
        return retValue;
    }

    void drawStorage(Graphics g, int x, int y, int w, int h, int typeListIndex, int typeDrawIndex, int py, int ph) {
        int key = 0;
        int color = g.getColor();
        // This table must stay in step with the one in drawItemList.
        switch(typeListIndex) {
            case 0:
            key = 0;
            break;
            case 1:
            key = 26;
            break;
            case 2:
            key = 24;
            break;
            case 3:
            key = 28;
            break;
            case 4:
            key = 6;
            break;
            case 5:
            key = 30;
            break;
            case 6:
            key = 4;
            break;
            case 7:
            key = 10;
            break;
            case 8:
            key = 14;
            break;
            case 9:
            key = 12;
            break;
            case 10:
            key = 22;
            break;
            case 11:
            key = 8;
            break;
            case 12:
            key = 18;
            break;
            case 13:
            key = 20;
            break;
        }
        // loadMax is set here so that the category key matches the list drawn below.
        GameState.loadMax = key;
        int size = GameState.logEntries.size();
        int fh = GameCanvas.font.getHeight();
        g.setColor(255, 255, 255);
        if (size > 0) {
            Vector vi = new Vector();
            for (int i = 0; i < size; i++) {
                SpriteFrame frame = (SpriteFrame) GameState.logEntries.elementAt(i);
                // Only entries whose x equals the category key are listed, so the indices used
                // below count within this filtered list.
                if (frame.x == key) vi.addElement(frame);
            }
            drawItemVector(g, vi, null, x, y, w, h, typeDrawIndex, GameState.menuMode == 2);
            if (vi.size() > 0) {
                // The description comes from itemIndex, while the list cursor uses typeDrawIndex.
                // itemIndex must be below vi.size(), or elementAt throws.
                SpriteFrame frame = (SpriteFrame) vi.elementAt(GameState.itemIndex);
                String d = "";
                // Mode 2 and mode 3 both show the scrolling description of the current item. Other
                // modes show only a centred caption for the current state.
                if (GameState.menuMode != 2) {
                    if (GameState.menuMode != 3) {
                        if (GameState.state == 33) {
                            d = "\u5356\u7269\u54C1";
                        } else if (GameState.state == 35) {
                            d = "\u6574\u7406\u4ed3\u5e93";
                        } else if (GameState.state == 38) {
                            d = "\u53D6\u51FA\u7269\u54C1";
                        }
                        g.drawString(d, x + ((w - GameCanvas.font.stringWidth(d)) >> 1), py + ((ph - fh) >> 1), 0);
                    } else {
                        if (GameState.wrappedLines == null) {
                            d = SpriteFrame.descOf(frame.kind);
                            GameState.wrappedLines = GameState.wrapText(d, w - 10);
                            GameState.lineScroll = 0;
                        }
                        int linesH = ph - 3;
                        int availLines = linesH / fh;
                        int extra = linesH - (availLines * fh);
                        if (GameState.lineScroll > 0) {
                            int lx = x - 5 + ((GameState.tick / 4) % 2) * 2;
                            int ly = py + ((ph - GameState.arrowImage.getHeight()) >> 1);
                            GameMidlet.drawTile(g, GameState.arrowImage, lx, ly, 8, 14, 0);
                        }
                        if (GameState.lineScroll < GameState.wrappedLines.length - 1) {
                            int rx = x + w - 3 - ((GameState.tick / 4) % 2) * 2;
                            int ry = py + ((ph - GameState.arrowImage.getHeight()) >> 1);
                            GameMidlet.drawTile(g, GameState.arrowImage, rx, ry, 8, 14, 1);
                        }
                        for (int i = 0; i < availLines; i++) {
                            if (GameState.lineScroll + i < GameState.wrappedLines.length) {
                                int ttx = x + 5;
                                int tty = py + 3 + (i * fh) + (extra / 2);
                                GameState.drawRichText(g, GameState.wrappedLines[GameState.lineScroll + i], ttx, tty);
                            }
                        }
                    }
                } else {
                    if (GameState.wrappedLines == null) {
                        d = SpriteFrame.descOf(frame.kind);
                        GameState.wrappedLines = GameState.wrapText(d, w - 10);
                        GameState.lineScroll = 0;
                    }
                    int linesH = ph - 3;
                    int availLines = linesH / fh;
                    int extra = linesH - (availLines * fh);
                    if (GameState.lineScroll > 0) {
                        int lx = x - 5 + ((GameState.tick / 4) % 2) * 2;
                        int ly = py + ((ph - GameState.arrowImage.getHeight()) >> 1);
                        GameMidlet.drawTile(g, GameState.arrowImage, lx, ly, 8, 14, 0);
                    }
                    if (GameState.lineScroll < GameState.wrappedLines.length - 1) {
                        int rx = x + w - 3 - ((GameState.tick / 4) % 2) * 2;
                        int ry = py + ((ph - GameState.arrowImage.getHeight()) >> 1);
                        GameMidlet.drawTile(g, GameState.arrowImage, rx, ry, 8, 14, 1);
                    }
                    for (int i = 0; i < availLines; i++) {
                        if (GameState.lineScroll + i < GameState.wrappedLines.length) {
                            int ttx = x + 5;
                            int tty = py + 3 + (i * fh) + (extra / 2);
                            GameState.drawRichText(g, GameState.wrappedLines[GameState.lineScroll + i], ttx, tty);
                        }
                    }
                }
                // In mode 3 on state 35 an action menu is drawn over the list. Its width is twice
                // the caption width, and its height is 4 rows plus 6 pixels of padding. It is
                // centred on the canvas, and idleCount is the selected row.
                if (GameState.menuMode == 3 && GameState.state == 35) {
                    g.setColor(255, 255, 255);
                    String info = "\u4EBA\u7269\u72B6\u6001";
                    int plyStateW = GameCanvas.font.stringWidth(info);
                    plyStateW <<= 1;
                    int plyStateX = canvas.getWidth() - plyStateW;
                    plyStateX >>= 1;
                    String[] str = new String[4];
                    str[0] = "\u7ED9\u4E88\u961F\u5458";
                    str[1] = "\u5356\u51FA\u7269\u54C1";
                    str[2] = "\u4E22\u5F03\u7269\u54C1";
                    str[3] = "\u53D6\u6D88";
                    int plyStateH = fh * str.length;
                    plyStateH += 2 + 2 + 2;
                    int plyStateY = canvas.getHeight() - plyStateH;
                    plyStateY >>= 1;
                    paintMenuList(g, str, plyStateX, plyStateY, plyStateW, plyStateH, GameState.idleCount);
                }
            } else {
                String d = "";
                if (GameState.state == 33) {
                    d = "\u5356\u7269\u54C1";
                    g.drawString(d, x + ((w - GameCanvas.font.stringWidth(d)) >> 1), py + ((ph - fh) >> 1), 0);
                } else if (GameState.state == 35) {
                    d = "\u6574\u7406\u4ed3\u5e93";
                    g.drawString(d, x + ((w - GameCanvas.font.stringWidth(d)) >> 1), py + ((ph - fh) >> 1), 0);
                }
            }
        } else {
            // With nothing stored at all, the category name is shown in the list area and the
            // state caption below it, with no list drawn.
            String d = new StringBuffer().append("\u4ED3\u5E93\u65E0 ").append(SpriteFrame.categoryName(key)).toString();
            g.drawString(d, x + ((w - GameCanvas.font.stringWidth(d)) >> 1), y + ((h - fh) >> 1), 0);
            if (GameState.state == 33) {
                d = "\u5356\u7269\u54C1";
            } else if (GameState.state == 35) {
                d = "\u6574\u7406\u4ed3\u5e93";
            } else if (GameState.state == 38) {
                d = "\u53D6\u51FA\u7269\u54C1";
            }
            g.drawString(d, x + ((w - GameCanvas.font.stringWidth(d)) >> 1), py + ((ph - fh) >> 1), 0);
        }
        // The caller's colour is restored after every path.
        g.setColor(color);
    }
}
