import java.util.Random;
import java.util.Vector;

public class GameMenu implements GameComponent {

    GameCanvas canvas;

    /**
     * Resets the selection state and switches to screen 46 with an empty list of chosen units.
     */
    void resetSelection() {
        GameData.state = 46;
        GameData.loadProgress = 0;
        GameData.optionIndex = 0;
        GameData.menuLevel = 1;
        GameData.chosenUnits = null;
        // Screen 46 always starts with an empty, non-null list of chosen units.
        GameData.chosenUnits = new Vector();
    }
    /**
     * Resets the menu cursor and switches to screen 26.
     */
    void returnToMain() {

        GameData.menuCursor = 0;
        GameData.state = 26;

    }
    /**
     * Switches to screen 34 with a cleared selection.
     */
    void openMainMenu() {
        GameData.lastSelection = 0;
        GameData.menuLevel = 1;
        GameData.wrappedLines = null;
        GameData.state = 34;

    }
    /**
     * Resets the selection state and switches to the given screen.
     */
    void setScreen(int screenId) {

        GameData.lastSelection = 0;
        // Every switch through here starts at level 1 with the cursor and list positions at 0.
        GameData.loadProgress = 0;

        GameData.menuLevel = 1;
        GameData.menuCursor = 0;
        GameData.state = screenId;
    }
    /**
     * Switches to screen 30 with a cleared selection.
     */
    void openTrade() {
        GameData.lastSelection = 0;
        GameData.menuLevel = 1;
        GameData.wrappedLines = null;

        GameData.state = 30;
    }

    /**
     * Returns the sell price of an item: half its base value, scaled by its
     * remaining share; 10 when nothing of it is left.
     */
    int getItemPrice(Item item) {
        int value = item.kind;
        // A zero remaining share skips the formula and always sells for a flat 10.
        if (item.side == 0) {
            return 10;
        }
        int base = Item.countOf(value) / 2;
        int maxCond = Item.indexOf(value);
        // Integer arithmetic truncates the remaining share to a whole percent before scaling. For
        // example, countOf 300 gives base 150, and side 1 of indexOf 3 gives 33, so the price is
        // 150 * 33 / 100 = 49.
        return base * (item.side * 100 / maxCond) / 100;

    }

    /**
     * Starts the selected mission after confirmation, or lets the player choose
     * the units when the team is larger than the mission allows.
     */
    void deploy() {

        int unitCount = GameData.countFreeUnits(GameData.playerUnits);
        if (unitCount <= 0) {
            // Confirmation takes two calls. The first shows the dialog; the call made after the
            // player accepts sees confirmed set and acts.
            if (!GameData.confirmed) {
                GameData.showConfirmDialog("抱歉，你的队伍还没有队员，无法出战，请先去职业介绍所雇佣战士！");
            } else {
                // With no free units, accepting the dialog ends the game.
                showGameOver();
                GameData.confirmed = false;
            }
            return;
        }
        int levelId;
        // From state 21 the next story stage is used; from any other state the stage is taken from
        // buildIndexList() at loadProgress.
        if (GameData.state == 21) {

            levelId = nextStageId();

            GameData.levelNumber = levelId;
        } else {
            levelId = (buildIndexList())[GameData.loadProgress];
            GameData.levelNumber = levelId;
        }

        int tier = getTier(levelId);
        // tier is the most units the mission allows. A larger team is sent to unit selection on
        // screen 46 instead of starting.
        if (unitCount <= tier) {
            if (!GameData.confirmed) {
                GameData.showConfirmDialog("你接手了 " + getTitle(levelId) + " 是否现在出战?");

            } else {
                // Stages below 18 go through canvas command 0 with title and story text set, while
                // the others start the battle directly.
                if (levelId < 18) {
                    GameData.confirmed = false;
                    GameData.label = getTitle(levelId);
                    GameData.levelNumber = levelId;
                    GameData.pendingText2 = getStoryText(levelId);
                    canvas.command = 0;
                    canvas.processCommand();
                } else {
                    GameData.label = getTitle(levelId);
                    GameData.pendingText2 = getStoryText(levelId);
                    Battle.start((byte) levelId);
                }

            }
        } else {
            resetSelection();
            GameData.showMessage("此任务最多只能派 " + tier + " 人出征，开始选择出征的战士");

        }

    }

    /**
     * Advances the text pages; after the last page runs the pending follow-up action.
     */
    void onTimer(int timerId) {

        switch (timerId) {
            default:
                // Every timer id takes this same path, and ticks without wrapped text do nothing.
                if (GameData.wrappedLines != null) {
                    GameData.setGauge(0, 0, 250);
                    GameData.lineScroll++;
                    // The follow-up runs only once the scroll passes the last page. nextScreen is
                    // then set to -1, so later ticks fall into the empty default branch.
                    if (GameData.lineScroll > GameData.wrappedLines.length - 1) {
                        switch (GameData.nextScreen) {
                            default:
                                break;
                            case 44:
                                // With levelNumber -1 the dialog key becomes "战场-1".
                                GameData.levelNumber =  -1;
                                GameData.label = getTitle(GameData.levelNumber);
                                GameData.pendingText2 = getDialogText("战场" + GameData.levelNumber);
                                canvas.command = 0;
                                canvas.processCommand();
                                break;
                            case 52:
                                resetToMenu();
                                break;
                            case 51:
                                prepareRetry();
                                break;
                        }
                        GameData.nextScreen =  -1;
                    }
                }
                break;
        }
        return;

    }

    /**
     * Remembers the current screen and switches to screen 38.
     */
    void pushScreen() {
        // pendingAction holds the screen to come back to.
        GameData.pendingAction = GameData.state;
        setScreen(38);
    }

    /**
     * Remembers the current screen and the given item, then switches to screen 36.
     */
    void selectItem(Item item) {

        // The current screen is kept as the return target before switching to 36.
        GameData.pendingAction = GameData.state;
        GameData.selectedItem = item;
        GameData.optionIndex = 0;
        GameData.state = 36;

    }

    /**
     * Handles key input on the three-entry menu.
     */
    void handleKey(int code) {
        // 53, 50 and 56 are the MIDP key codes for the 5, 2 and 8 keys, each handled like the
        // negative code listed beside it.
        switch (code) {
            case -7:
                GameData.wrappedLines = null;
                GameData.state = 21;
                break;
            case -6:
            case -5:
            case 53:
                switch (GameData.menuCursor) {
                    case 0:
                        openMainMenu();
                        return;
                    case 1:
                        setScreen(35);
                        return;
                    case 2:
                        showTitle();
                        return;
                }
                break;
            case -1:
            case 50:
                // The cursor wraps over the three entries 0..2 in both directions.
                GameData.menuCursor--;
                if (GameData.menuCursor < 0) {
                    GameData.menuCursor = 2;
                }
                break;
            case -2:
            case 56:
                GameData.menuCursor++;
                if (GameData.menuCursor > 2) {
                    GameData.menuCursor = 0;
                }
                return;
        }
    }

    /**
     * Handles key input on the item list screens (selling, managing and taking out items).
     */
    void onKeyAction(int code) {
        Vector vector1;
        Item item;
        int count;
        String action;
        switch (code) {
            default:
                break;
            case -7:
                // Back at level 1 leaves the screen according to state; at deeper levels it only
                // steps up one level.
                if (GameData.menuLevel == 1) {
                    if (GameData.state == 33) {
                        openTrade();
                    } else if (GameData.state == 35) {
                        returnToMain();
                    } else if (GameData.state == 38) {
                        // Screen 38 leaves through canvas command 14 rather than a direct state
                        // change.
                        canvas.command = 14;
                    }
                } else {
                    GameData.menuLevel--;
                }
                break;
            case -6:
            case -5:
            case 53:
                if (GameData.menuLevel == 1) {
                    vector1 = new Vector();
                    count = GameData.logEntries.size();
                    for (int i = 0; i < count; i++) {
                        item = (Item) GameData.logEntries.elementAt(i);
                        // Only entries whose x equals loadMax are listed, and level 2 opens only
                        // if at least one matches.
                        if (item.x == GameData.loadMax) {
                            vector1.addElement(item);
                        }
                    }
                    if (vector1.size() > 0) {
                        GameData.wrappedLines = null;
                        GameData.loadProgress = 0;
                        GameData.menuLevel = 2;
                    }
                    vector1 = null;
                } else if (GameData.menuLevel == 2) {
                    if (GameData.state == 33) {
                        vector1 = new Vector();
                        count = GameData.logEntries.size();
                        for (int j = 0; j < count; j++) {
                            item = (Item) GameData.logEntries.elementAt(j);
                            if (item.x == GameData.loadMax) {
                                vector1.addElement(item);
                            }
                        }
                        // loadProgress indexes this filtered view, not logEntries, so the view is
                        // rebuilt before every lookup.
                        item = (Item) vector1.elementAt(GameData.loadProgress);
                        if (!GameData.confirmed) {
                            GameData.showConfirmDialog("是否确定将 " + Item.textOf(item.kind) + " 出售" + getItemPrice(item) + "金币");
                        } else {
                            GameData.farDistance += getItemPrice(item);
                            GameData.logEntries.removeElement(item);
                            vector1.removeElement(item);
                            if (vector1.size() == 0 || GameData.logEntries.size() == 0) {
                                GameData.menuLevel--;
                            }
                            vector1 = null;
                            GameData.confirmed = false;
                            // After a removal the cursor steps back and clamps at 0 so it stays
                            // inside the shrunken list.
                            GameData.loadProgress--;
                            if (GameData.loadProgress < 0) {
                                GameData.loadProgress = 0;
                            }
                            GameData.wrappedLines = null;
                        }
                        vector1 = null;
                        item = null;
                    } else if (GameData.state == 35) {
                        GameData.optionIndex = 0;
                        GameData.menuLevel = 3;
                    } else if (GameData.state == 38) {
                        vector1 = new Vector();
                        count = GameData.logEntries.size();
                        for (int k = 0; k < count; k++) {
                            item = (Item) GameData.logEntries.elementAt(k);
                            if (item.x == GameData.loadMax) {
                                vector1.addElement(item);
                            }
                        }
                        item = (Item) vector1.elementAt(GameData.loadProgress);
                        if (!GameData.confirmed) {
                            GameData.showConfirmDialog("是否取出 " + Item.textOf(item.kind) + " ?");
                            break;
                        }
                        // a unit carries at most 10 items
                        if (GameData.playerUnits[GameData.activeIndex].items.size() == 10) {
                            action = "身上已经放满了，不能再拿了";
                        } else {
                            GameData.playerUnits[GameData.activeIndex].items.addElement(item);
                            GameData.logEntries.removeElement(item);
                            vector1.removeElement(item);
                            if (vector1.size() == 0 || GameData.logEntries.size() == 0) {
                                GameData.menuLevel--;
                            }
                            vector1 = null;
                            GameData.confirmed = false;
                            GameData.loadProgress--;
                            if (GameData.loadProgress < 0) {
                                GameData.loadProgress = 0;
                            }
                            GameData.wrappedLines = null;
                            action = "已经取出！";
                        }
                        // When the unit is full nothing moves and only the message is shown;
                        // confirmed is cleared on both paths.
                        GameData.showMessage(action);
                        GameData.confirmed = false;
                    }
                } else if (GameData.menuLevel == 3) {
                    if (GameData.state == 35) {
                        switch (GameData.optionIndex) {
                            case 0:
                                if (GameData.playerUnits != null && GameData.playerUnits.length != 0) {
                                    vector1 = new Vector();
                                    count = GameData.logEntries.size();
                                    for (int l = 0; l < count; l++) {
                                        item = (Item) GameData.logEntries.elementAt(l);
                                        if (item.x == GameData.loadMax) {
                                            vector1.addElement(item);
                                        }
                                    }
                                    // selectItem records screen 35 as the screen to return to and
                                    // switches to 36, then the level is stepped back.
                                    selectItem((Item) vector1.elementAt(GameData.loadProgress));
                                } else {
                                    GameData.showMessage("没有队员，操作失败!");
                                }
                                GameData.menuLevel--;
                                break;
                            case 1:
                            case 2:
                                vector1 = new Vector();
                                count = GameData.logEntries.size();
                                for (int i1 = 0; i1 < count; i1++) {
                                    item = (Item) GameData.logEntries.elementAt(i1);
                                    if (item.x == GameData.loadMax) {
                                        vector1.addElement(item);
                                    }
                                }
                                item = (Item) vector1.elementAt(GameData.loadProgress);
                                if (GameData.optionIndex == 1) {
                                    if (!GameData.confirmed) {
                                        GameData.showConfirmDialog("是否确定将 " + Item.textOf(item.kind) + " 出售" + getItemPrice(item) + "金币");
                                    } else {
                                        GameData.farDistance += getItemPrice(item);
                                        GameData.logEntries.removeElement(item);
                                        vector1.removeElement(item);
                                        if (vector1.size() == 0 || GameData.logEntries.size() == 0) {
                                            GameData.menuLevel--;
                                        }
                                        vector1 = null;
                                        GameData.confirmed = false;
                                        // Together with the decrement above, this returns to level
                                        // 1 when the filtered list has just become empty, and to
                                        // level 2 otherwise.
                                        GameData.menuLevel--;
                                        GameData.loadProgress--;
                                        if (GameData.loadProgress < 0) {
                                            GameData.loadProgress = 0;
                                        }
                                        GameData.wrappedLines = null;
                                    }
                                } else if (!GameData.confirmed) {
                                    GameData.showConfirmDialog("是否确定丢弃？");
                                } else {
                                    GameData.logEntries.removeElement(item);
                                    vector1.removeElement(item);
                                    if (vector1.size() == 0 || GameData.logEntries.size() == 0) {
                                        GameData.menuLevel--;
                                    }
                                    vector1 = null;
                                    GameData.confirmed = false;
                                    // As with selling, this lands on level 1 if the list just
                                    // emptied, otherwise on level 2.
                                    GameData.menuLevel--;
                                    GameData.loadProgress--;
                                    if (GameData.loadProgress < 0) {
                                        GameData.loadProgress = 0;
                                    }
                                    GameData.wrappedLines = null;
                                }
                                vector1 = null;
                                item = null;
                                break;
                            case 3:
                                GameData.menuLevel--;
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            case -4:
            case 54:
                if (GameData.menuLevel == 1) {
                    GameData.lastSelection++;
                    // lastSelection is clamped to 0..13 without wrapping, and the list cursor
                    // restarts at 0.
                    if (GameData.lastSelection > 13) {
                        GameData.lastSelection = 13;
                    }
                    GameData.loadProgress = 0;
                } else if (GameData.menuLevel == 3) {
                    if (GameData.state == 33) {
                        GameData.optionIndex++;
                        // On screen 33 the level-3 choice wraps between 0 and 1, while on screen
                        // 35 up/down clamp it to 0..3 instead.
                        if (GameData.optionIndex > 1) {
                            GameData.optionIndex = 0;
                        }
                    }
                } else if (GameData.menuLevel == 2 && GameData.wrappedLines != null) {
                    // Left/right at level 2 page through the wrapped text, wrapping around at both
                    // ends.
                    GameData.lineScroll++;
                    if (GameData.lineScroll > GameData.wrappedLines.length - 1) {
                        GameData.lineScroll = 0;
                    }
                }
                return;
            case -3:
            case 52:
                if (GameData.menuLevel == 1) {
                    GameData.lastSelection--;
                    if (GameData.lastSelection < 0) {
                        GameData.lastSelection = 0;
                    }
                    GameData.loadProgress = 0;
                } else if (GameData.menuLevel == 3) {
                    if (GameData.state == 33) {
                        GameData.optionIndex--;
                        if (GameData.optionIndex < 0) {
                            GameData.optionIndex = 1;
                        }
                    }
                } else if (GameData.menuLevel == 2 && GameData.wrappedLines != null) {
                    GameData.lineScroll--;
                    if (GameData.lineScroll < 0) {
                        GameData.lineScroll = GameData.wrappedLines.length - 1;
                    }
                }
                return;
            case -2:
            case 56:
                if (GameData.menuLevel == 2) {
                    GameData.loadProgress++;
                    count = GameData.logEntries.size();
                    vector1 = new Vector();
                    for (int value = 0; value < count; value++) {
                        item = (Item) GameData.logEntries.elementAt(value);
                        if (item.x == GameData.loadMax) {
                            vector1.addElement(item);
                        }
                    }
                    // The cursor is clamped to the last entry of the filtered list.
                    if (GameData.loadProgress >= vector1.size()) {
                        GameData.loadProgress = vector1.size() - 1;
                    }
                    vector1 = null;
                    // The wrapped text of the previous entry is dropped whenever the cursor moves.
                    GameData.wrappedLines = null;
                } else if (GameData.menuLevel == 3 && GameData.state == 35) {
                    GameData.optionIndex++;
                    if (GameData.optionIndex >= 4) {
                        GameData.optionIndex = 3;
                    }
                }
                return;
            case -1:
            case 50:
                if (GameData.menuLevel == 2) {
                    GameData.loadProgress--;
                    if (GameData.loadProgress < 0) {
                        GameData.loadProgress = 0;
                    }
                    GameData.wrappedLines = null;
                } else if (GameData.menuLevel == 3 && GameData.state == 35) {
                    GameData.optionIndex--;
                    if (GameData.optionIndex < 0) {
                        GameData.optionIndex = 0;
                    }
                }
                return;
        }
    }

    /**
     * Executes the selected item command from the option menu.
     */
    void executeItemCommand() {
        // The command is chosen by matching the label text at hintLines[optionIndex], so these
        // literals must stay identical to the labels placed in hintLines.
        String equip = GameData.hintLines[GameData.optionIndex];
        if (equip.equals("装备")) {
            GameData.equipItem((Item) GameData.playerUnits[GameData.lastSelection].items.elementAt(GameData.cursor), GameData.playerUnits[GameData.lastSelection]);
            GameData.hintLines = null;
            GameData.menuLevel--;
        } else if (equip.equals("卸下")) {
            GameData.removeItemFromSlots((Item) GameData.playerUnits[GameData.lastSelection].items.elementAt(GameData.cursor), GameData.playerUnits[GameData.lastSelection]);
            GameData.hintLines = null;
            GameData.menuLevel--;
        } else if (equip.equals("放入仓库")) {
            Item item = (Item) GameData.playerUnits[GameData.lastSelection].items.elementAt(GameData.cursor);
            String info = "";

            if (enqueue(item)) {
                // removeItemFromSlots looks the item up again through the cursor index, so it must
                // run before the item leaves the list. In the other order it would be handed a
                // different item, or fail when the cursor is on the last entry.
                GameData.removeItemFromSlots((Item) GameData.playerUnits[GameData.lastSelection].items.elementAt(GameData.cursor), GameData.playerUnits[GameData.lastSelection]);
                info = "已将物品放入仓库";
                // The item is removed by index only after the slot update, and the cursor then
                // steps back, clamped at 0.
                GameData.playerUnits[GameData.lastSelection].items.removeElementAt(GameData.cursor);
                GameData.cursor--;
                if (GameData.cursor < 0) {
                    GameData.cursor = 0;
                }
                GameData.wrappedLines = null;
            } else {
                info = "仓库已满，操作失败";
            }
            GameData.menuLevel--;
            GameData.showMessage(info);
            GameData.messageDelay = 21;
            GameData.hintLines = null;
        } else if (equip.equals("卖出物品")) {
            Item item = (Item) GameData.playerUnits[GameData.lastSelection].items.elementAt(GameData.cursor);
            if (!GameData.confirmed) {
                GameData.showConfirmDialog("是否确定将 " + Item.textOf(item.kind) + " 出售 " + getItemPrice(item) + " 金币");
            } else {
                // Same order as for storing: the slots are cleared through the cursor index before
                // the item is removed from the list.
                GameData.removeItemFromSlots((Item) GameData.playerUnits[GameData.lastSelection].items.elementAt(GameData.cursor), GameData.playerUnits[GameData.lastSelection]);
                GameData.farDistance += getItemPrice(item);
                GameData.playerUnits[GameData.lastSelection].items.removeElement(item);
                item = null;
                GameData.confirmed = false;
                GameData.menuLevel--;
                GameData.cursor--;
                if (GameData.cursor < 0) {
                    GameData.cursor = 0;
                }
                GameData.hintLines = null;
                GameData.wrappedLines = null;
            }
            item = null;
        } else if (equip.equals("丢弃物品")) {
            if (!GameData.confirmed) {
                GameData.showConfirmDialog("是否确定丢弃？");
            } else {
                // The slots are cleared through the cursor index before removeElementAt shifts the
                // list.
                GameData.removeItemFromSlots((Item) GameData.playerUnits[GameData.lastSelection].items.elementAt(GameData.cursor), GameData.playerUnits[GameData.lastSelection]);
                GameData.menuLevel--;
                GameData.playerUnits[GameData.lastSelection].items.removeElementAt(GameData.cursor);
                GameData.confirmed = false;
                GameData.cursor--;
                if (GameData.cursor < 0) {
                    GameData.cursor = 0;
                }
                GameData.hintLines = null;
                GameData.wrappedLines = null;
            }
        } else if (equip.equals("人物状态")) {
            // The current screen is kept in nextScreen before the unit view opens.
            GameData.nextScreen = GameData.state;
            GameData.beginUnitMove(GameData.playerUnits[GameData.lastSelection]);
            GameData.menuLevel--;
            GameData.hintLines = null;
        } else if (equip.equals("取消")) {
            GameData.hintLines = null;
            GameData.menuLevel--;
        }
    }

    // ---------------------------------------------------------------------------
    // Asset unloading
    // ---------------------------------------------------------------------------
    /**
     * Releases the cached resources, then triggers GC.
     */
    void clearAssets() {
        GameData.backgroundImage = null;

        GameData.tileImage = null;
        GameData.heroImage = null;
        GameData.frameImage = null;
        GameData.panelImage = null;
        GameData.arrowImage = null;
        GameData.cursorImage = null;
        GameData.iconImage = null;
        GameData.portraitImage = null;
        GameData.faceImage = null;
        GameData.effectImage = null;
        GameData.hitImage = null;
        GameData.numberImage = null;
        GameData.barImage = null;
        GameData.itemImage = null;
        GameData.weaponImage = null;
        GameData.armorImage = null;
        GameData.enemyImage = null;
        GameData.bossImage = null;
        GameData.waterImage = null;
        GameData.treeImage = null;
        GameData.houseImage = null;

        GameData.flagImage = null;
        GameData.buttonImage = null;
        GameData.titleImage = null;
        GameData.menuImage = null;
        GameData.logoImage = null;
        GameData.fontImage = null;
        GameData.uiImage = null;
        GameData.shadowImage = null;
        GameData.markImage = null;
        GameData.gridImage = null;
        GameData.dialogImage = null;
        GameData.attackImage = null;
        GameData.healImage = null;
        GameData.magicImage = null;
        GameData.deathImage = null;
        GameData.skillImage = null;
        GameData.boxImage = null;
        GameData.borderImage = null;
        GameData.digitImage = null;
        GameData.bulletImage = null;
        GameData.groundImage = null;

        GameData.infoImage = null;
        GameData.coinImage = null;
        GameData.hpImage = null;
        // System.gc() is only a request; the images are freed only if nothing else still refers to
        // them.
        System.gc();
    }

    /**
     * Picks a random unit name from the fixed name pool.
     */
    String randomHeroName(Random rnd) {
        // The pool holds 20 names for the bound 20, and any value outside 0..19 falls back to the
        // generic name.
        switch (GameMidlet.randomInt(rnd, 20)) {
            case 0:
                return "米多";
            case 1:
                return "雅木";
            case 2:
                return "达古达";
            case 3:
                return "本特利";
            case 4:
                return "撒哈";
            case 5:
                return "米歇尔";
            case 6:
                return "汤母";
            case 7:
                return "黑山";
            case 8:
                return "克丽斯";
            case 9:
                return "达客";
            case 10:
                return "奥古斯";
            case 11:
                return "巴尼";
            case 12:
                return "奥新";
            case 13:
                return "西曼";
            case 14:
                return "里贝里";
            case 15:
                return "威倪";
            case 16:
                return "萨拉";
            case 17:
                return "路飞";
            case 18:
                return "因巴斯";
            case 19:
                return "海根";
            default:
                return "战士";
        }
    }
}
