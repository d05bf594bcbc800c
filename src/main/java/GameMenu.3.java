import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameMenu implements Renderable {
    static GameMenu instance = null;
    GameCanvas canvas;

    public void resetState(int mode) {
        // Puts key repeat in its idle state: no key held, no pending dispatch, and the delay back
        // at 10.
        GameCore.breakFlag = -99;
        GameCore.shouldDrawFull = false;
        GameCore.delayTicks = 10;
    }

    // Repeats the held key; the delay between repeats shrinks each time
    void updateTimer() {
        // -99 is the no-key marker that resetState stores; nothing repeats until another value is
        // stored.
        if (GameCore.breakFlag != -99) {
            if (GameCore.shouldDrawFull) {
                dispatchKey(GameCore.breakFlag);
                if (GameCore.delayTicks > 1) {
                    GameCore.shouldDrawFull = false;
                }
                // The countdown is re-armed from the current delay. When the delay is above 1, the
                // else branch below takes one tick off it in this same call.
                GameCore.delayTimer = GameCore.delayTicks;
            }
            if (GameCore.delayTicks <= 1) {
                GameCore.shouldDrawFull = true;
            } else {
                GameCore.delayTimer--;
                if (GameCore.delayTimer <= 0) {
                    // Each repeat shortens the delay faster, because the step is (10 - delay + 1)
                    // * 2: from 10 it goes 10 → 8 → 2 → -16. Once the delay is 1 or less, the
                    // branch above stops clearing the flag, so the key fires on every tick.
                    GameCore.delayTicks -= (10 - GameCore.delayTicks + 1) * 2;
                    GameCore.shouldDrawFull = true;
                }
            }
        }
    }

    public void paintScene(Graphics graphics) {
        // The clip is reset to the full screen so a clip left from earlier drawing cannot cut this
        // frame. Phases without a case draw nothing here.
        graphics.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
        switch (GameCore.phase) {
            case 3:
                GameCore.drawStartScreen(graphics);
                break;
            case 16:
            case 19:
                GameCore.drawInfoPopup(graphics);
                break;
            case 21:
                drawTown(graphics);
                break;
            case 23:
            case 42:
            case 52:
                paintBattleBoard(graphics);
                break;
            case 24:
                drawSummary(graphics);
                break;
            case 26:
                drawOrganizeMenu(graphics);
                break;
            case 30:
            case 34:
            case 53:
                drawItemMenu(graphics);
                break;
            case 31:
            case 51:
                drawHireList(graphics);
                break;
            case 32:
            case 57:
                drawRoster(graphics);
                break;
            case 33:
            case 35:
            case 38:
            case 54:
                drawListScreen(graphics);
                break;
            case 36:
                drawItemUseCheck(graphics);
                break;
            case 44:
                drawTaskDetail(graphics);
                break;
            case 45:
                GameCore.drawLoadingScreen(graphics);
                break;
            case 46:
                drawRecruitMenu(graphics);
                break;
            case 50:
                paintBackdrop(graphics);
                break;
            case 55:
                paintProfile(graphics);
                break;
            case 56:
                paintIconPicker(graphics);
                break;
            case 68:
                paintStorageMenu(graphics);
                break;
            case 69:
                SubScreen.paintPrimary(graphics);
                break;
            case 70:
                SubScreen.paintSecondary(graphics);
                break;
            default:
                break;
        }
    }

    public void clearInstance() {
        instance = null;
    }

    public void onIdle() {}

    public void tick() {
        GameCore.animTick++;
        // animTick / 4 % 30 is 9 at 999 and 0 after the wrap, so the background offset jumps once
        // per wrap.
        if (GameCore.animTick >= 1000) {
            GameCore.animTick = 0;
        }
        updateTimer();
        switch (GameCore.phase) {
            case 16:
                GameCore.updateMessages();
                break;
            case 19:
                {
                    GameCore.updateInfoPopup();
                    break;
                }
            case 21:
                updateMenuSelection();
                break;
            case 50:
                updateMainMenu();
                break;
            case 51:
                if (GameCore.subMenu == 0) {
                    // This runs on every tick while phase is 51 and subMenu is 0.
                    startChallenge(getDialogText("\u5f00\u59cb2"), 44);
                }
                break;
            default:
                break;
        }
    }

    void updateMenuSelection() {
        // libraryY is the pending move (1, -1 or 0), and selectedItemIndex counts its ticks up to
        // 12. With no move pending, a count of exactly 12 opens the entry for libraryIndex. The
        // count is then reset to 0 so the entry opens once.
        if (GameCore.libraryY == 0) {
            if (GameCore.selectedItemIndex == 12) {
                switch (GameCore.libraryIndex) {
                    case 22:
                        GameCore.openPlace("\u8fdb\u5165\u6218\u573a");
                        // Leaving the place returns to phase 21, the phase whose tick drives this
                        // method.
                        GameCore.returnPhase = 21;
                        break;
                    case 23:
                        GameCore.openPlace("\u88c5\u5907\u5546\u5e97");
                        GameCore.returnPhase = 21;
                        break;
                    case 24:
                        GameCore.openPlace("\u804c\u4e1a\u4ecb\u7ecd\u6240");
                        GameCore.returnPhase = 21;
                        break;
                    case 25:
                        GameCore.openPlace("\u4efb\u52a1\u5de5\u4f1a");
                        GameCore.returnPhase = 21;
                        break;
                    case 26:
                        GameCore.openPlace("\u7269\u54c1\u7ba1\u7406\u4e2d\u5fc3");
                        GameCore.returnPhase = 21;
                        break;
                    default:
                        break;
                }
                GameCore.selectedItemIndex = 0;
            }
            return;
        }
        GameCore.selectedItemIndex++;
        if (GameCore.selectedItemIndex >= 12) {
            int min = 22;
            int max = 26;
            // libraryIndex stays within 22..26: stepping past 26 wraps to 22, and stepping below
            // 22 wraps to 26.
            if (GameCore.libraryY == 1) {
                if (GameCore.libraryIndex + 1 > max) {
                    GameCore.libraryIndex = min;
                } else {
                    GameCore.libraryIndex++;
                }
            } else if (GameCore.libraryY == -1) {
                if (GameCore.libraryIndex - 1 < min) {
                    GameCore.libraryIndex = max;
                } else {
                    GameCore.libraryIndex--;
                }
            }
            GameCore.libraryY = 0;
            GameCore.lastLineLen = null;
        }
    }

    void updateMainMenu() {
        // fillGauge(30) is called on every tick until gaugeIsFull reports true.
        if (!GameCore.gaugeIsFull()) {
            GameCore.fillGauge(30);
        }
    }

    String getDialogText(String id) {
        String text = "123";
        // An id that matches no branch returns "123".
        if (id.equals("\u5f00\u59cb")) {
            text = "\u9996\u5148\uff0c\u6b22\u8fce\u6765\u5230 \u5723\u706b\u7eb9\u7ae0 \u7684\u6e38\u620f\u4e16\u754c,\u8fd9\u662f\u4e00\u4e2a\u5b8c\u5168\u5f00\u653e\u7684\u6e38\u620f\u738b\u56fd\u3002\u5728\u8fd9\u91cc\u4f60\u53ef\u4ee5\u4efb\u610f\u96c7\u4f63\u5404\u79cd\u804c\u4e1a\u7684\u6218\u58eb\u7ec4\u5efa\u81ea\u5df1\u7684\u6218\u961f\uff0c\u968f\u610f\u6311\u6218\u5404\u79cd\u96be\u5ea6\u7684\u5173\u5361\uff0c\u4e0d\u518d\u6709\u7ea7\u522b\u9650\u5236\u3002\u73b0\u5728\uff0c\u4f60\u53ef\u4ee5\u9009\u62e9\u4efb\u610f3\u540d\u6218\u58eb\u7ec4\u5efa\u4f60\u7684\u9a91\u58eb\u56e2\u3002";
        } else if (id.equals("\u5f00\u59cb2")) {
            text = "OK\uff0c\u4f60\u73b0\u5728\u5df2\u7ecf\u62e5\u6709\u4e00\u652f\u4f60\u81ea\u5df1\u7684\u6218\u961f\u4e86\uff0c\u73b0\u5728\u8ba9\u6211\u4eec\u53bb\u6218\u573a\u4e0a\u770b\u770b\u8fd9\u652f\u961f\u4f0d\u6218\u6597\u529b\u5982\u4f55\u3002";
        } else if (id.equals("\u5546\u5e97")) {
            text = "\u600e\u6837\u8ba9\u81ea\u5df1\u7684\u961f\u5458\u66f4\u5f3a\u5927\uff1f\u53bb\u5546\u5e97\u770b\u770b\u5404\u79cd\u6b66\u5668\u9632\u5177\uff0c\u4f60\u5c31\u80fd\u627e\u5230\u7b54\u6848\uff01";
        } else if (id.equals("\u6218\u573a-1")) {
            text = "\u73b0\u5728\u6211\u4eec\u6765\u5230\u4e86\u6218\u573a\uff0c\u4f60\u7684\u4efb\u52a1\u662f\u6d88\u706d\u5730\u56fe\u4e0a\u6240\u6709\u654c\u4eba\uff08\u7ea2\u8272\uff09\u3002\u9009\u62e9\u6211\u65b9\u6218\u58eb\uff08\u84dd\u8272\uff09\u79fb\u52a8\u5230\u654c\u4eba\u5468\u56f4\u9009\u62e9\u6b66\u5668\u5bf9\u5176\u8fdb\u884c\u653b\u51fb\uff0c\u5c06\u5176\u4f53\u529b\u4e0b\u964d\u52300\u5373\u7b97\u80dc\u5229\u3002";
        } else if (id.indexOf("\u6218\u573a") != -1) {
            // The id must be a two-character prefix followed by a number. Any other tail makes
            // parseInt throw NumberFormatException.
            text = getStoryText(Integer.parseInt(id.substring(2, id.length())));
        }
        return text;
    }

    void paintBattleBoard(Graphics graphics) {
        paintCheckerBackground(graphics);
        int spacing = 30;
        int width = canvas.getWidth() - 10;
        int bottomHeight = 40;
        // For a 208-high screen, the middle area is 138 high starting at y = 15, and the bottom
        // panel runs from 158 to 198. A 5-pixel margin stays on each side.
        int middleHeight = canvas.getHeight() - bottomHeight - 20 - 10;
        int top = 0;
        int left = 5;
        top += 15;
        int middleY = top;
        int bottomY = top + middleHeight;
        bottomY += 5;
        paintFramedPanel(graphics, width, left, middleHeight, middleY, bottomHeight, bottomY);
        GameCore.drawScrollArrows(graphics, true, true);
    }

    // Scrolling checkerboard behind the menus
    static void paintCheckerBackground(Graphics graphics) {
        int cellWidth = 30;
        int cellHeight = 30;
        int columns = GameCore.canvas.getWidth() / cellWidth;
        if (GameCore.canvas.getWidth() % cellWidth > 0) {
            columns++;
        }
        // The two spare columns and rows cover the up to 58 pixels the offset pulls the grid left
        // and up. For a 176-wide screen: 176 / 30 = 5 remainder 26, giving 6 + 2 = 8 columns.
        columns += 2;
        int rows = GameCore.canvas.getHeight() / cellHeight;
        if (GameCore.canvas.getHeight() % cellHeight > 0) {
            rows++;
        }
        rows += 2;
        int start = 0;
        // The offset runs 0, -2, ... -58 in steps of 2 and then returns to 0. A 60-pixel jump is
        // two whole cells, so the pattern looks the same and the scroll has no seam. It moves x
        // and y together, so the drift is diagonal.
        int offset = GameCore.animTick / 4 % cellWidth * -2;
        for (int row = 0; row < rows; row++) {
            int color;
            // Each row starts on the opposite colour to the row above and flips on every cell,
            // which gives the checkerboard.
            if (row % 2 == 0) {
                color = 4859164;
            } else {
                color = 8470576;
            }
            for (int column = 0; column < columns; column++) {
                graphics.setColor(color);
                graphics.fillRect(offset + column * cellWidth, offset + row * cellHeight, cellWidth, cellHeight);
                if (color == 8470576) {
                    color = 4859164;
                } else {
                    color = 8470576;
                }
            }
        }
    }

    void paintFramedPanel(Graphics graphics, int width, int left, int middleHeight, int middleY, int bottomHeight, int bottomY) {
        // Step 0 shows only the top-level menu; the panels and item list appear for any other
        // step.
        if (GameCore.shopStep == 0) {
            paintRepairMenu(graphics);
            drawShopHint(graphics);
        } else {
            int titleHeight = 20;
            GameCore.drawFramedPanel(graphics, left, middleY, width, titleHeight, 0, 0, 100, -1, -1, 255, 5, 2, true);
            drawSlotRow(graphics, left, width, middleY, middleHeight);
            // The list sits under the 20-pixel title strip and takes the rest of the middle area.
            int listHeight = middleHeight - titleHeight;
            int listY = middleY + titleHeight;
            GameCore.drawFramedPanel(graphics, left, listY, width, listHeight, 0, 0, 100, -1, -1, 255, 5, 2, false);
            GameCore.drawFramedPanel(graphics, left, bottomY, width, bottomHeight, 0, 100, 0, -1, 255, -1, 5, 2, true);
            drawItemList(graphics, left, width, listY, listHeight);
            drawWelcome(graphics, left, width, bottomY, bottomHeight);
            // The buy dialog is drawn last so it overlays the shop panels.
            if (GameCore.shopStep == 3) {
                paintBuyDialog(graphics);
                GameCore.drawScrollArrows(graphics, true, true);
            }
        }
    }

    void paintRepairMenu(Graphics graphics) {
        String widest = "\u4fee\u7406\u88c5\u5907";
        int width = GameCanvas.font.stringWidth(widest) * 2;
        int lineHeight = GameCanvas.font.getHeight();
        String[] items = new String[6];
        items[0] = "\u4e70\u7269\u54c1";
        items[1] = "\u5356\u7269\u54c1";
        items[2] = "\u4fee\u7406\u88c5\u5907";
        items[3] = "\u5e78\u8fd0\u5b9d\u7bb1";
        items[4] = "\u4e0a\u4e00\u9875";
        items[5] = "\u8d85\u7ea7\u5546\u5e97";
        // Six lines plus 10 pixels, which leaves 5 above and 5 below, since drawMenuBox starts
        // text at y + 5.
        int height = items.length * lineHeight + 10;
        // Shift binds looser than minus, so this is (screen - box) / 2, which centres the box.
        drawMenuBox(graphics, items, this.canvas.getWidth() - width >> 1, this.canvas.getHeight() - height >> 1, width, height, GameCore.menuCursor);
    }

    /**
     * Text starts at x + 30 and the cursor at x + 5, so callers make the box twice as wide as its
     * widest label.
     */
    static void drawMenuBox(Graphics graphics, String[] items, int x, int y, int width, int height, int cursor) {
        GameCore.drawFramedPanel(graphics, x, y, width, height, 0, 0, 100, -1, -1, 250, 5, 3, true);
        // The caller's colour is saved here and restored at the end.
        int color = graphics.getColor();
        graphics.setColor(255, 255, 255);
        int lineHeight = GameCanvas.font.getHeight();
        for (int index = 0; index < items.length; index++) {
            graphics.drawString(items[index], x + 30, y + 5 + index * lineHeight, 0);
        }
        // animTick / 6 % 2 * 2 bobs the cursor 2 pixels, toggling every 6 ticks.
        graphics.drawImage(GameCore.cursorImage, x + 5 + GameCore.animTick / 6 % 2 * 2, y + 5 + cursor * lineHeight, 0);
        graphics.setColor(color);
    }

    void paintHireMenu(Graphics graphics) {
        String widest = "\u96c7\u4f63\u65b0\u6210\u5458";
        int width = GameCanvas.font.stringWidth(widest) * 2;
        int x = this.canvas.getWidth() - width >> 1;
        String[] items = new String[5];
        items[0] = "\u96c7\u4f63\u65b0\u6210\u5458";
        items[1] = "\u89e3\u96c7\u6210\u5458";
        items[2] = "\u590d\u6d3b\u6210\u5458";
        items[3] = "\u4e0a\u4e00\u9875";
        items[4] = "\u8d85\u7ea7\u5546\u5e97";
        int lineHeight = GameCanvas.font.getHeight();
        int height = items.length * lineHeight + 10;
        drawMenuBox(graphics, items, x, this.canvas.getHeight() - height >> 1, width, height, GameCore.menuCursor);
    }

    void paintBuyDialog(Graphics graphics) {
        int lineHeight = GameCanvas.font.getHeight();
        int color = graphics.getColor();
        int item = ItemData.getItems(GameCore.subMenu, GameCore.listPage)[GameCore.listCursor];
        int labelWidth = 50;
        int captionHeight = 20;
        int[] professions = usableProfessions(item);
        int spareTop = 0;
        int width = 150;
        int listHeight;
        // A null list means any profession can use the item. A 20-pixel box with one text line
        // then replaces the icon grid.
        if (professions == null) {
            listHeight = 20;
        } else {
            int count = professions.length;
            int perRow = width / GameCore.iconWidth;
            // Rows round up. With an iconWidth of 24, perRow is 150 / 24 = 6, so 8 professions
            // need 2 rows.
            int rows = count / perRow;
            if (count % perRow > 0) {
                rows++;
            }
            listHeight = rows * GameCore.iconHeight + 10;
        }
        String[] lines = GameCore.wrapText(new StringBuffer().append("<y>").append(ItemData.getName(item)).append("</>\u4ef7\u683c<y>")
                .append(ItemData.getPrice(item)).append("</>\u91d1\u5e01").toString(), width - 6);
        // One line more than the wrapped text leaves room for the buy / don't-buy row.
        int infoHeight = (lines.length + 1) * lineHeight + 6;
        int x = this.canvas.getWidth() - width >> 1;
        int y = this.canvas.getHeight() - (infoHeight + listHeight) >> 1;
        int captionY = y + infoHeight;
        int listY = y + infoHeight + captionHeight;
        GameCore.drawFramedPanel(graphics, x, y, width, infoHeight, 100, 0, 0, 255, -1, -1, 5, 2, true);
        GameCore.drawFramedPanel(graphics, x, y + infoHeight, width, captionHeight, 0, 0, 100, -1, -1, 255, 5, 3, false);
        GameCore.drawFramedPanel(graphics, x, y + infoHeight + captionHeight, width, listHeight, 0, 100, 0, -1, 255, -1, 5, 2, false);
        graphics.setColor(255, 255, 255);
        for (int line = 0; line < lines.length; line++) {
            GameCore.drawRichText(graphics, lines[line], x + 3, y + 3 + line * lineHeight);
        }
        int choiceY = y + lines.length * lineHeight;
        choiceY += 3;
        graphics.drawString("\u4e70", x + 20, choiceY, 0);
        String decline = "\u4e0d\u4e70";
        graphics.drawString(decline, x + width - GameCanvas.font.stringWidth(decline) - 3, choiceY, 0);
        Image cursor = GameCore.cursorImage;
        int choice = GameCore.choiceCursor;
        // choiceCursor is 0 or 1. At 0 the cursor sits at x, 20 pixels left of the first label. At
        // 1 it sits 20 pixels left of the right-aligned second label.
        graphics.drawImage(cursor, x + choice * (width - GameCanvas.font.stringWidth(decline) - 3 - 20) + GameCore.animTick / 6 % 2 * 2, choiceY, 0);
        String caption = "\u4ee5\u4e0b\u804c\u4e1a\u53ef\u7528";
        int screenWidth = this.canvas.getWidth();
        graphics.drawString(caption, screenWidth - GameCanvas.font.stringWidth(caption) >> 1, captionY + (captionHeight - lineHeight >> 1), 0);
        if (professions == null) {
            String allProfessions = "\u5168\u90e8\u804c\u4e1a";
            int screenWidth1 = this.canvas.getWidth();
            graphics.drawString(allProfessions, screenWidth1 - GameCanvas.font.stringWidth(allProfessions) >> 1, listY + (listHeight - lineHeight >> 1), 0);
        } else {
            int count = professions.length;
            int perRow = width / GameCore.iconWidth;
            int spareX = width % GameCore.iconWidth;
            // listHeight is rows * iconHeight + 10, so this yields the row count again, and spareY
            // is the 10-pixel margin, split above and below.
            int rows = listHeight / GameCore.iconHeight;
            int spareY = listHeight % GameCore.iconHeight;
            for (int row = 0; row < rows; row++) {
                // The count check stops drawing partway through the last, partly filled row.
                for (int column = 0; column < perRow && row * perRow + column < count; column++) {
                    GameMidlet.drawSprite(graphics, Fighter.getProfessionSprite(professions[row * perRow + column]), x + spareX / 2 + column * GameCore.iconWidth,
                            listY + spareY / 2 + row * GameCore.iconHeight, GameCore.iconWidth, GameCore.iconHeight, GameCore.animTick / 6 % 2);
                }
            }
        }
        graphics.setColor(color);
    }

    void paintStorageMenu(Graphics graphics) {
        // Same width as the repair menu, but this menu follows systemMenuCursor instead of
        // menuCursor.
        String widest = "\u4fee\u7406\u88c5\u5907";
        int width = GameCanvas.font.stringWidth(widest) * 2;
        int lineHeight = GameCanvas.font.getHeight();
        String[] items = new String[4];
        items[0] = "\u5b58\u50a8\u6e38\u620f";
        items[1] = "\u8d85\u7ea7\u5546\u5e97";
        items[2] = "\u9000\u51fa\u6e38\u620f";
        items[3] = "\u8fd4\u56de";
        int height = items.length * lineHeight + 10;
        drawMenuBox(graphics, items, this.canvas.getWidth() - width >> 1, this.canvas.getHeight() - height >> 1, width, height, GameCore.systemMenuCursor);
    }

    public void paintIconPicker(Graphics graphics) {
        int color = graphics.getColor();
        paintCheckerBackground(graphics);
        int width = 130;
        int height = 100;
        int x = canvas.getWidth() - width >> 1;
        int y = canvas.getHeight() - height >> 1;
        GameCore.drawFramedPanel(graphics, x, y, width, height, 100, 0, 0, 250, -1, -1, 5, 2, true);
        // Nine heads go in a 4-column grid of 30-pixel cells. That makes three rows, ending at 125
        // by 95 with the 5-pixel margin, inside the 130 by 100 panel.
        for (int icon = 0; icon < 9; icon++) {
            if (GameCore.iconCursor == icon) {
                graphics.setColor(0, 0, 200);
                // The highlight is filled before the icon so the icon is drawn on top of it.
                graphics.fillRect(x + 5 + icon % 4 * 30, y + 5 + icon / 4 * 30, 30, 30);
                graphics.setColor(255, 255, 255);
            }
            GameCore.drawHeadIcon(graphics, x + 5 + icon % 4 * 30 + 3, y + 5 + 3 + icon / 4 * 30, icon);
        }
        GameCore.drawScrollArrows(graphics, true, true);
        graphics.setColor(color);
    }

    void paintProfile(Graphics graphics) {
        int color = graphics.getColor();
        paintCheckerBackground(graphics);
        int lineHeight = GameCanvas.font.getHeight();
        int width = 130;
        int infoHeight = 85;
        int menuHeight = lineHeight * 4 + 8;
        int x = this.canvas.getWidth() - width >> 1;
        int y = this.canvas.getHeight() - (infoHeight + menuHeight) >> 1;
        // The 85-pixel info box holds the name row, the head row and the 24-pixel sprite, which
        // ends at y + 60 + lineHeight. It fits while lineHeight is 25 or less.
        GameCore.drawFramedPanel(graphics, x, y, width, infoHeight, 100, 0, 0, 250, -1, -1, 5, 2, true);
        GameCore.drawFramedPanel(graphics, x, y + infoHeight, width, menuHeight, 0, 0, 100, -1, -1, 250, 5, 2, false);
        graphics.setColor(255, 255, 255);
        String nameLabel = "\u540d\u5b57\uff1a";
        int nameLabelX = x + 3;
        graphics.drawString(nameLabel, nameLabelX, y + 5, 0);
        int nameX = nameLabelX + GameCanvas.font.stringWidth(nameLabel);
        nameX += 5;
        graphics.drawString(GameCore.player.name, nameX, y + 5, 0);
        int headLabelX = x + 3;
        String headLabel = "\u5934\u50cf:";
        graphics.drawString(headLabel, headLabelX, y + 5 + lineHeight + 5, 0);
        int headX = headLabelX + GameCanvas.font.stringWidth(headLabel);
        headX += 10;
        GameCore.drawHeadIcon(graphics, headX, y + 5 + lineHeight + 5, GameCore.player.head);
        GameMidlet.drawSprite(graphics, GameCore.player.sprite, x + 3, y + 10 + lineHeight + 26, 24, 24, GameCore.animTick / 6 % 2);
        // Centred vertically on the 24-pixel sprite.
        graphics.drawString(Fighter.getProfessionName(GameCore.player.profession), x + 30, y + 10 + lineHeight + 26 + (24 - lineHeight >> 1), 0);
        // All four labels are placed using the width of the first one, so they form one column,
        // shifted 20 pixels right to leave room for the cursor.
        graphics.drawString("\u66f4\u6539\u540d\u5b57",
                x + 20 + (width - GameCanvas.font.stringWidth("\u66f4\u6539\u540d\u5b57") >> 1), y + infoHeight + 3, 0);
        graphics.drawString("\u66f4\u6539\u5934\u50cf",
                x + 20 + (width - GameCanvas.font.stringWidth("\u66f4\u6539\u540d\u5b57") >> 1), y + infoHeight + 3 + lineHeight, 0);
        graphics.drawString("\u4eba\u7269\u72b6\u6001",
                x + 20 + (width - GameCanvas.font.stringWidth("\u66f4\u6539\u540d\u5b57") >> 1), y + infoHeight + 3 + lineHeight * 2, 0);
        graphics.drawString("\u786e\u5b9a\u8fd4\u56de",
                x + 20 + (width - GameCanvas.font.stringWidth("\u66f4\u6539\u540d\u5b57") >> 1), y + infoHeight + 3 + lineHeight * 3, 0);
        // choiceCursor 0..3 picks one of the four rows; this cursor toggles every 5 ticks.
        graphics.drawImage(GameCore.cursorImage, x + 10 + GameCore.animTick / 5 % 2 * 2, y + infoHeight + 3 + GameCore.choiceCursor * lineHeight, 0);
        GameCore.drawScrollArrows(graphics, true, true);
        graphics.setColor(color);
    }

    void paintBackdrop(Graphics graphics) {
        paintCheckerBackground(graphics);
        GameCore.drawDialogBox(graphics);
    }
}
