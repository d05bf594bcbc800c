import java.util.Vector;

/**
 * Key handlers for the menu screens. All shared state lives in static BattleScreen fields, so
 * stage, state and the cursors set here are read by the other handlers. Each negative key code
 * shares a case with a number-pad code: 50, 52, 53, 54 and 56 are keys 2, 4, 5, 6 and 8.
 */
public class GameMenu implements Renderable {
    GameCanvas canvas;

    /* ---- Dismiss (state 32) / revive (state 57) member screen ---- */
    void handleDismissKey(int i) {
        // Stage 1 is a list with lastSelection over playerUnits in state 32 or recentUnits in
        // state 57. Stage 2 is a three-entry sub-menu for that entry, with idleCount from 0 to 2.
        switch (i) {
            case -7:
                if (BattleScreen.stage == 1) {
                    showGameOver();
                    break;
                }
                if (BattleScreen.stage == 2) {
                    BattleScreen.stage--;
                }
                break;

            case -6:
            case -5:
            case 53:
                if (BattleScreen.stage == 1) {
                    if (BattleScreen.state == 32) {
                        // An empty roster cannot open the sub-menu, since entries 0 and 1 index
                        // playerUnits[lastSelection].
                        if (BattleScreen.playerUnits != null && BattleScreen.playerUnits.length > 0) {
                            BattleScreen.stage = 2;
                            BattleScreen.idleCount = 0;
                        }
                        break;
                    }
                    if (BattleScreen.state == 57) {
                        BattleScreen.stage = 2;
                        BattleScreen.idleCount = 0;
                    }
                    break;
                }
                if (BattleScreen.stage == 2) {
                    switch (BattleScreen.idleCount) {
                        case 0:
                            if (BattleScreen.state == 32) {
                                // Nothing is dismissed until confirmed is true. The first press
                                // only shows the dialog.
                                if (!BattleScreen.confirmed) {
                                    BattleScreen.showConfirmDialog("\u662f\u5426\u786e\u5b9a\u89e3\u96c7\u6b64\u961f\u5458\uff1f");
                                    break;
                                }
                                // flushQueue gets the member before withoutMember drops it,
                                // because afterwards lastSelection points at a different member or
                                // past the end.
                                flushQueue(BattleScreen.playerUnits[BattleScreen.lastSelection]);
                                BattleScreen.playerUnits = withoutMember(BattleScreen.playerUnits, BattleScreen.playerUnits[BattleScreen.lastSelection]);
                                BattleScreen.confirmed = false;
                                BattleScreen.stage--;
                                // Moving the cursor back keeps it inside the shorter array. With 3
                                // members and index 2 dismissed, it becomes 1 for length 2.
                                // Dismissing index 0 keeps it at 0.
                                BattleScreen.lastSelection--;
                                if (BattleScreen.lastSelection < 0) BattleScreen.lastSelection = 0;
                                BattleScreen.showMessage("\u89e3\u96c7\u5b8c\u6210\uff0c\u7269\u54c1\u81ea\u52a8\u5f52\u5165\u4ed3\u5e93");
                                BattleScreen.messageDelay = 21;
                                break;
                            }
                            if (BattleScreen.state == 57) {
                                Actor lc = (Actor)BattleScreen.recentUnits.elementAt(BattleScreen.lastSelection);
                                // The cost is worked out before the confirm check, so the dialog
                                // and the deduction use the same value.
                                int j = getItemValue(lc);
                                if (!BattleScreen.confirmed) {
                                    BattleScreen.showConfirmDialog((new StringBuffer()).append("\u590d\u6d3b ").append(lc.name).append("(").append(lc.level).append("\u7ea7) \u9700\u8981 ").append(j).append(" \u91d1\u5e01\uff0c\u662f\u5426\u786e\u5b9a").toString());
                                } else {
                                    String s4 = "";
                                    // The roster is capped at 50. A full roster refuses the
                                    // revival before any gold is checked or taken.
                                    if (BattleScreen.playerUnits.length < 50) {
                                        // The balance in farDistance is checked before deducting,
                                        // so this path never drives it below zero. A null from
                                        // addUnit leaves playerUnits as it was.
                                        if (BattleScreen.farDistance - j < 0) {
                                            Battle.showNotEnoughGold();
                                        } else {
                                            BattleScreen.farDistance -= j;
                                            BattleScreen.recentUnits.removeElement(lc);
                                            Actor alc[] = BattleScreen.addUnit(BattleScreen.playerUnits, lc, false);
                                            if (alc != null) BattleScreen.playerUnits = alc;
                                            alc = null;
                                            String s5 = (new StringBuffer()).append("").append(lc.name).append(" \u5df2\u7ecf\u5f52\u961f").toString();
                                            BattleScreen.lastSelection--;
                                            if (BattleScreen.lastSelection < 0) BattleScreen.lastSelection = 0;
                                            // When no fallen members remain, the screen closes.
                                            // Otherwise it goes back to the list.
                                            if (BattleScreen.recentUnits.size() <= 0) showGameOver();
                                            else BattleScreen.stage--;
                                            BattleScreen.showMessage(s5);
                                        }
                                    } else {
                                        BattleScreen.showMessage("\u961f\u4f0d\u4eba\u6570\u5df2\u7ecf\u6ee1\uff0c\u65e0\u6cd5\u6dfb\u52a0\u961f\u5458");
                                    }
                                    // confirmed is cleared on every confirmed path, including a
                                    // full roster or too little gold, so the next attempt asks
                                    // again.
                                    BattleScreen.confirmed = false;
                                }
                                lc = null;
                            }
                            break;

                        case 1:
                            // nextScreen records this screen so the one opened by beginUnitMove
                            // can come back to it.
                            BattleScreen.nextScreen = BattleScreen.state;
                            if (BattleScreen.state == 32) BattleScreen.beginUnitMove(BattleScreen.playerUnits[BattleScreen.lastSelection]);
                            else
                            if (BattleScreen.state == 57) BattleScreen.beginUnitMove((Actor)BattleScreen.recentUnits.elementAt(BattleScreen.lastSelection));
                            BattleScreen.stage--;
                            break;

                        case 2:
                            BattleScreen.stage--;
                            break;

                        default:
                            break;
                    }
                }
                break;

            case -4:
            case 54:
                if (BattleScreen.stage == 1 && BattleScreen.wrappedLines != null) {
                    BattleScreen.lineScroll++;
                    if (BattleScreen.lineScroll > BattleScreen.wrappedLines.length - 1) BattleScreen.lineScroll = 0;
                }
                break;

            case -3:
            case 52:
                if (BattleScreen.stage == 1 && BattleScreen.wrappedLines != null) {
                    BattleScreen.lineScroll--;
                    if (BattleScreen.lineScroll < 0) BattleScreen.lineScroll = BattleScreen.wrappedLines.length - 1;
                }
                break;

            case -2:
            case 56:
                if (BattleScreen.stage == 1) {
                    if (BattleScreen.state == 32) {
                        if (BattleScreen.playerUnits == null) return;
                        BattleScreen.lastSelection++;
                        if (BattleScreen.lastSelection >= BattleScreen.playerUnits.length) BattleScreen.lastSelection = 0;
                    } else
                    if (BattleScreen.state == 57) {
                        if (BattleScreen.recentUnits == null) return;
                        int i1 = BattleScreen.recentUnits.size();
                        BattleScreen.lastSelection++;
                        if (BattleScreen.lastSelection >= i1) BattleScreen.lastSelection = 0;
                    }
                    // Clearing wrappedLines whenever the selection changes makes the text for the
                    // new entry get rebuilt.
                    BattleScreen.wrappedLines = null;
                    break;
                }
                if (BattleScreen.stage == 2) {
                    BattleScreen.idleCount++;
                    if (BattleScreen.idleCount > 2) BattleScreen.idleCount = 0;
                }
                break;

            case -1:
            case 50:
                if (BattleScreen.stage == 1) {
                    if (BattleScreen.state == 32) {
                        if (BattleScreen.playerUnits == null) return;
                        BattleScreen.lastSelection--;
                        if (BattleScreen.lastSelection < 0) BattleScreen.lastSelection = BattleScreen.playerUnits.length - 1;
                    } else
                    if (BattleScreen.state == 57) {
                        if (BattleScreen.recentUnits == null) return;
                        int j1 = BattleScreen.recentUnits.size();
                        BattleScreen.lastSelection--;
                        if (BattleScreen.lastSelection < 0) BattleScreen.lastSelection = j1 - 1;
                    }
                    BattleScreen.wrappedLines = null;
                    break;
                }
                if (BattleScreen.stage == 2) {
                    BattleScreen.idleCount--;
                    if (BattleScreen.idleCount < 0) BattleScreen.idleCount = 2;
                }
                break;

            default:
                break;
        }
    }

    /* ---- Add / recruit hero screen ---- */
    void handleRecruitKey(int i) {
        // State 31 picks from the full icon table and pays gold. State 51 picks from the other
        // table and uses up loadMax. loadProgress is the index into whichever table applies.
        switch (i) {
            case -7:
                // In state 51 this key cannot leave the list stage; it only shows a message. In
                // the sub-menu it steps back.
                if (BattleScreen.state == 51) {
                    if (BattleScreen.stage == 1) {
                        BattleScreen.showMessage("\u8bf7\u9009\u62e9\u4f60\u7684\u6218\u58eb");
                    } else {
                        BattleScreen.stage--;
                    }
                    return;
                }
                if (BattleScreen.stage == 1) {
                    showGameOver();
                    break;
                }
                if (BattleScreen.stage == 2) BattleScreen.stage--;
                break;

            case -6:
            case -5:
            case 53:
                if (BattleScreen.stage == 1) {
                    BattleScreen.stage = 2;
                    BattleScreen.idleCount = 0;
                    break;
                }
                if (BattleScreen.stage == 2) {
                    switch (BattleScreen.idleCount) {
                        case 0:
                            int ai[] = null;
                            // The table is rebuilt on each press. loadProgress must index the same
                            // table that lines 272 and 281 wrap against, which is the full table
                            // in state 31 and the other one elsewhere.
                            if (BattleScreen.state == 31) ai = BattleScreen.buildFullIconTable();
                            else
                                ai = BattleScreen.buildIconTable();
                            String s = "";
                            // Only state 31 costs gold. The price is Actor.loadInt of the chosen
                            // table entry, checked before anything is added.
                            if (BattleScreen.state == 31 && BattleScreen.farDistance - Actor.loadInt(ai[BattleScreen.loadProgress]) < 0) {
                                Battle.showNotEnoughGold();
                                return;
                            }
                            Actor alc[] = addToTeam(BattleScreen.playerUnits, ai[BattleScreen.loadProgress]);
                            String s2;
                            if (alc != null) {
                                BattleScreen.playerUnits = alc;
                                s2 = "\u65b0\u6210\u5458\u5df2\u7ecf\u52a0\u5165";
                                // Gold and loadMax are charged only after addToTeam returns a new
                                // array. With a null result nothing is charged.
                                if (BattleScreen.state == 31) BattleScreen.farDistance -= Actor.loadInt(ai[BattleScreen.loadProgress]);
                                if (BattleScreen.state == 51) BattleScreen.loadMax--;
                                // The new member is taken as the last element of the returned
                                // array.
                                openDialog(BattleScreen.playerUnits[BattleScreen.playerUnits.length - 1], -1);
                                BattleScreen.stage--;
                            } else {
                                s2 = "\u961f\u4f0d\u5df2\u6ee1\uff0c\u65e0\u6cd5\u7ee7\u7eed\u6dfb\u52a0\u6210\u5458";
                            }
                            ai = null;
                            BattleScreen.showMessage(s2);
                            s2 = null;
                            break;

                        case 1:
                            BattleScreen.stage--;
                            break;

                        default:
                            break;
                    }
                }
                break;

            case -4:
            case 54:
                if (BattleScreen.stage == 1) {
                    if (BattleScreen.wrappedLines != null) {
                        BattleScreen.lineScroll++;
                        // On this screen scrolling stops at both ends instead of wrapping.
                        if (BattleScreen.lineScroll > BattleScreen.wrappedLines.length - 1) BattleScreen.lineScroll = BattleScreen.wrappedLines.length - 1;
                    }
                    break;
                }
                if (BattleScreen.stage == 2) {
                    BattleScreen.idleCount++;
                    if (BattleScreen.idleCount > 1) BattleScreen.idleCount = 0;
                }
                break;

            case -3:
            case 52:
                if (BattleScreen.stage == 1) {
                    if (BattleScreen.wrappedLines != null) {
                        BattleScreen.lineScroll--;
                        if (BattleScreen.lineScroll < 0) BattleScreen.lineScroll = 0;
                    }
                    break;
                }
                if (BattleScreen.stage == 2) {
                    BattleScreen.idleCount--;
                    if (BattleScreen.idleCount < 0) BattleScreen.idleCount = 1;
                }
                break;

            case -2:
            case 56:
                if (BattleScreen.stage == 1) {
                    BattleScreen.loadProgress++;
                    // The wrap bound comes from the same state-dependent table used on confirm.
                    if (BattleScreen.loadProgress >= (BattleScreen.state == 31 ? BattleScreen.buildFullIconTable().length : BattleScreen.buildIconTable().length)) BattleScreen.loadProgress = 0;
                    BattleScreen.wrappedLines = null;
                }
                break;

            case -1:
            case 50:
                if (BattleScreen.stage == 1) {
                    BattleScreen.loadProgress--;
                    if (BattleScreen.loadProgress < 0) BattleScreen.loadProgress = (BattleScreen.state == 31 ? BattleScreen.buildFullIconTable().length : BattleScreen.buildIconTable().length) - 1;
                    BattleScreen.wrappedLines = null;
                }
                break;

            default:
                break;
        }
    }

    /* ---- Give-item-to-hero screen ---- */
    void handleGiveItemKey(int i) {
        // An empty roster ignores every key. Here idleCount is the index of the member receiving
        // the item.
        if (BattleScreen.playerUnits == null || BattleScreen.playerUnits.length == 0) return;
        switch (i) {
            case -7:
                // For pendingAction 23, this key stores the pending item with enqueue. The state
                // is restored only if enqueue succeeds, so when storage is full the item stays
                // pending and the screen stays open. For 35, the key returns without clearing
                // pendingItem.
                if (BattleScreen.pendingAction == 23) {
                    String s = "";
                    String s4;
                    if (enqueue(BattleScreen.pendingItem)) {
                        s4 = "\u5df2\u7ecf\u628a\u7269\u54c1\u653e\u5165\u4ed3\u5e93 ";
                        BattleScreen.pendingItem = null;
                        BattleScreen.state = BattleScreen.pendingAction;
                        BattleScreen.pendingAction = -1;
                    } else {
                        s4 = "\u4ed3\u5e93\u5df2\u6ee1\uff0c\u64cd\u4f5c\u5931\u8d25";
                    }
                    BattleScreen.showMessage(s4);
                    BattleScreen.messageDelay = 21;
                    break;
                }
                if (BattleScreen.pendingAction == 35) {
                    BattleScreen.state = BattleScreen.pendingAction;
                    BattleScreen.pendingAction = -1;
                }
                break;

            case -6:
            case -5:
            case 53:
                String s = "";
                if (BattleScreen.pendingAction == 23) {
                    String s2;
                    // Each member carries at most 10 items, checked before adding.
                    if (BattleScreen.playerUnits[BattleScreen.idleCount].items.size() >= 10) {
                        s2 = "\u6b64\u4eba\u5df2\u5e26\u6ee1\u4e86\u7269\u54c1\uff0c\u65e0\u6cd5\u7ed9\u4e88";
                    } else {
                        s2 = "\u7ed9\u4e88\u6210\u529f";
                        BattleScreen.playerUnits[BattleScreen.idleCount].items.addElement(BattleScreen.pendingItem);
                        BattleScreen.pendingItem = null;
                        BattleScreen.state = BattleScreen.pendingAction;
                        BattleScreen.pendingAction = -1;
                    }
                    BattleScreen.showMessage(s2);
                    BattleScreen.messageDelay = 21;
                    break;
                }
                if (BattleScreen.pendingAction == 35) {
                    if (BattleScreen.playerUnits[BattleScreen.idleCount].items.size() >= 10) {
                        BattleScreen.showMessage("\u6b64\u4eba\u5df2\u5e26\u6ee1\u4e86\u7269\u54c1\uff0c\u65e0\u6cd5\u7ee7\u7eed\u7ed9\u4e88");
                        break;
                    }
                    // Gathers the logEntries whose x equals loadMax before the item leaves the
                    // list. If that group is empty after the removal, or no entries remain at all,
                    // the list stage closes.
                    int k = BattleScreen.logEntries.size();
                    Vector vector = new Vector();
                    for (int l1 = 0; l1 < k; l1++) {
                        SpriteFrame lag1 = (SpriteFrame)BattleScreen.logEntries.elementAt(l1);
                        if (lag1.x == BattleScreen.loadMax) vector.addElement(lag1);
                    }

                    BattleScreen.playerUnits[BattleScreen.idleCount].items.addElement(BattleScreen.pendingItem);
                    BattleScreen.logEntries.removeElement(BattleScreen.pendingItem);
                    String s3 = "\u7ed9\u4e88\u5b8c\u6210";
                    vector.removeElement(BattleScreen.pendingItem);
                    BattleScreen.pendingItem = null;
                    if (vector.size() == 0 || BattleScreen.logEntries.size() == 0) BattleScreen.stage--;
                    // Stepping loadProgress back keeps it within the shortened list. It is clamped
                    // at 0.
                    BattleScreen.loadProgress--;
                    if (BattleScreen.loadProgress < 0) BattleScreen.loadProgress = 0;
                    BattleScreen.wrappedLines = null;
                    BattleScreen.state = BattleScreen.pendingAction;
                    BattleScreen.pendingAction = -1;
                    BattleScreen.showMessage(s3);
                    BattleScreen.messageDelay = 21;
                    s3 = null;
                }
                break;

            case -2:
            case 56:
                BattleScreen.idleCount++;
                if (BattleScreen.idleCount >= BattleScreen.playerUnits.length) BattleScreen.idleCount = 0;
                break;

            case -1:
            case 50:
                BattleScreen.idleCount--;
                if (BattleScreen.idleCount < 0) BattleScreen.idleCount = BattleScreen.playerUnits.length - 1;
                break;

            default:
                break;
        }
    }

    /**
     * The new member comes from createUnit with a name from randomHeroName. This returns addUnit's
     * result as is, and callers treat null as no room and keep their old array.
     */
    Actor[] addToTeam(Actor alc[], int i) {
        int j = 0;
        Actor lc = BattleScreen.createUnit(i, j, -1, -1, randomHeroName(BattleScreen.random), Actor.loadList(i, j), 1, 0, GameMidlet.randomInt(BattleScreen.random, 9), false);
        Actor alc1[] = BattleScreen.addUnit(alc, lc, false);
        lc = null;
        return alc1;
    }

    /* ---- Destination list navigation ---- */
    void handleNavKey(int i) {
        // -7 returns to state 21. Confirming hands over to confirmNavSelection.
        switch (i) {
            case -7:
                BattleScreen.wrappedLines = null;
                BattleScreen.state = 21;
                break;

            case -6:
            case -5:
            case 53:
                confirmNavSelection();
                break;

            case -4:
            case 54:
                if (BattleScreen.wrappedLines != null) {
                    BattleScreen.lineScroll++;
                    if (BattleScreen.lineScroll > BattleScreen.wrappedLines.length - 1) BattleScreen.lineScroll = 0;
                }
                break;

            case -3:
            case 52:
                if (BattleScreen.wrappedLines != null) {
                    BattleScreen.lineScroll--;
                    if (BattleScreen.lineScroll < 0) BattleScreen.lineScroll = BattleScreen.wrappedLines.length - 1;
                }
                break;

            case -2:
            case 56:
                // The index list is rebuilt on every press, and its length bounds loadProgress.
                int ai[] = buildIndexList();
                BattleScreen.loadProgress++;
                if (BattleScreen.loadProgress >= ai.length) BattleScreen.loadProgress = 0;
                ai = null;
                BattleScreen.wrappedLines = null;
                break;

            case -1:
            case 50:
                int ai1[] = buildIndexList();
                BattleScreen.loadProgress--;
                if (BattleScreen.loadProgress < 0) BattleScreen.loadProgress = ai1.length - 1;
                ai1 = null;
                BattleScreen.wrappedLines = null;
                break;

            default:
                break;
        }
    }

    /* ---- Roster pick before setting out ---- */
    void handleRosterKey(int i) {
        // Stage 1 moves loadProgress through playerUnits, while unitList holds the members picked
        // so far. Stage 2 is the hintLines menu from buildDeployMenu, with idleCount as its
        // cursor.
        switch (i) {
            case -7:
                if (BattleScreen.stage == 1) {
                    // Leaving discards the picks in unitList.
                    BattleScreen.unitList = null;
                    showResult();
                    break;
                }
                if (BattleScreen.stage == 2) {
                    BattleScreen.hintLines = null;
                    BattleScreen.stage--;
                }
                break;

            case -6:
            case -5:
            case 53:
                if (BattleScreen.stage == 1) {
                    BattleScreen.stage = 2;
                    BattleScreen.idleCount = 0;
                    buildDeployMenu();
                    break;
                }
                if (BattleScreen.stage == 2) handleDeployChoice();
                break;

            case -2:
            case 56:
                if (BattleScreen.stage == 1) {
                    if (BattleScreen.playerUnits == null || BattleScreen.playerUnits.length < 1) return;
                    BattleScreen.loadProgress++;
                    if (BattleScreen.loadProgress >= BattleScreen.playerUnits.length) BattleScreen.loadProgress = 0;
                } else
                if (BattleScreen.stage == 2) {
                    BattleScreen.idleCount++;
                    // hintLines is set on entering stage 2 and cleared whenever the stage steps
                    // back, so it is always present here.
                    if (BattleScreen.idleCount >= BattleScreen.hintLines.length) BattleScreen.idleCount = 0;
                }
                break;

            case -1:
            case 50:
                if (BattleScreen.stage == 1) {
                    if (BattleScreen.playerUnits == null || BattleScreen.playerUnits.length < 1) return;
                    BattleScreen.loadProgress--;
                    if (BattleScreen.loadProgress < 0) BattleScreen.loadProgress = BattleScreen.playerUnits.length - 1;
                } else
                if (BattleScreen.stage == 2) {
                    BattleScreen.idleCount--;
                    if (BattleScreen.idleCount < 0) BattleScreen.idleCount = BattleScreen.hintLines.length - 1;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds the sub-menu for the member at loadProgress from the number already picked (i) and
     * the number the level needs (j from getTier). The label s comes first when i equals j. Next
     * comes the remove label if the member is in unitList, or the add label only while i is below
     * j. Then s is added if it is still missing and i is above 0, followed by the status and
     * cancel labels. For example, with j = 3 and i = 1 for an unpicked member, the order is add,
     * s, status, cancel. With i = 0 it is add, status, cancel. With i = j for an unpicked member
     * it is s, status, cancel, with no add entry.
     */
    void buildDeployMenu() {
        Actor lc = null;
        lc = BattleScreen.playerUnits[BattleScreen.loadProgress];
        int i = BattleScreen.unitList.size();
        int j = getTier(BattleScreen.levelNumber);
        Vector vector = new Vector();
        String s = "\u5f00\u59cb\u51fa\u5f81";
        if (i == j) vector.addElement(s);
        if (BattleScreen.unitList.indexOf(lc) != -1) vector.addElement("\u64a4\u4e0b\u6b64\u4eba");
        else
        if (i < j) vector.addElement("\u6d3e\u4e0a\u6b64\u4eba");
        if (i > 0 && vector.indexOf(s) == -1) vector.addElement(s);
        vector.addElement("\u4eba\u7269\u72b6\u6001");
        vector.addElement("\u53d6\u6d88");
        int k = vector.size();
        BattleScreen.hintLines = new String[k];
        for (int l1 = 0; l1 < k; l1++) BattleScreen.hintLines[l1] = (String)vector.elementAt(l1);
    }

    /**
     * Picked members become the new playerUnits in the order they were picked. Every other member
     * is appended to cellList, which is created on first use. unitList is read before it is
     * cleared, so it must not be nulled earlier.
     */
    void applyDeployment() {
        int i = BattleScreen.unitList.size();
        Actor alc[] = new Actor[i];
        int j = i;
        for (i = 0; i < j; i++) alc[i] = (Actor)BattleScreen.unitList.elementAt(i);

        if (BattleScreen.cellList == null) BattleScreen.cellList = new Vector();
        for (i = 0; i < BattleScreen.playerUnits.length; i++) if (BattleScreen.unitList.indexOf(BattleScreen.playerUnits[i]) == -1) BattleScreen.cellList.addElement(BattleScreen.playerUnits[i]);

        BattleScreen.unitList = null;
        BattleScreen.playerUnits = null;
        BattleScreen.playerUnits = alc;
        alc = null;
    }

    void handleDeployChoice() {
        // Choices are matched by label text, so these strings must stay identical to the ones
        // buildDeployMenu puts in hintLines.
        String s = BattleScreen.hintLines[BattleScreen.idleCount];
        if (s.equals("\u6d3e\u4e0a\u6b64\u4eba")) {
            BattleScreen.unitList.addElement(BattleScreen.playerUnits[BattleScreen.loadProgress]);
            // Filling the last open slot moves idleCount to the label that leads to
            // applyDeployment, if the current hintLines has it, and calls this method again so the
            // confirmation dialog shows at once. Below the limit the menu closes and goes back to
            // the list.
            if (BattleScreen.unitList.size() == getTier(BattleScreen.levelNumber)) {
                for (int i = 0; i < BattleScreen.hintLines.length; i++) if (BattleScreen.hintLines[i].equals("\u5f00\u59cb\u51fa\u5f81")) {
                    BattleScreen.idleCount = i;
                    break;
                }

                handleDeployChoice();
            } else {
                BattleScreen.stage--;
                BattleScreen.hintLines = null;
            }
        } else
        if (s.equals("\u64a4\u4e0b\u6b64\u4eba")) {
            BattleScreen.unitList.removeElement(BattleScreen.playerUnits[BattleScreen.loadProgress]);
            BattleScreen.hintLines = null;
            BattleScreen.stage--;
        } else
        if (s.equals("\u4eba\u7269\u72b6\u6001")) {
            BattleScreen.nextScreen = BattleScreen.state;
            BattleScreen.beginUnitMove(BattleScreen.playerUnits[BattleScreen.loadProgress]);
        } else
        if (s.equals("\u53d6\u6d88")) {
            BattleScreen.hintLines = null;
            BattleScreen.stage--;
        } else
        if (s.equals("\u5f00\u59cb\u51fa\u5f81")) if (!BattleScreen.confirmed) {
            BattleScreen.showConfirmDialog((new StringBuffer()).append("\u914d\u7f6e\u5b8c\u6bd5\uff0c\u662f\u5426\u51fa\u5f81 ").append(getTitle(BattleScreen.levelNumber)).append(" ?").toString());
        } else {
            applyDeployment();
            BattleScreen.confirmed = false;
            BattleScreen.label = getTitle(BattleScreen.levelNumber);
            BattleScreen.pendingText2 = getStoryText(BattleScreen.levelNumber);
            canvas.command = 0;
            canvas.processCommand();
        }
    }

    /**
     * Remembers the current screen in nextScreen and opens state 42 with all cursors reset.
     * activeIndex must be a valid playerUnits index.
     */
    void openMemberDetail() {
        BattleScreen.nextScreen = BattleScreen.state;
        BattleScreen.state = 42;
        BattleScreen.lastSelection = 0;
        BattleScreen.loadProgress = 0;
        BattleScreen.stage = 1;
        BattleScreen.scrollPos = 0;
        BattleScreen.scrollX = BattleScreen.playerUnits[BattleScreen.activeIndex].imageIndex;
    }

    /* ---- Single hero detail ---- */
    void handleDetailKey(int i) {
        // A four-entry menu with idleCount from 0 to 3. Both -7 and entry 3 clear activeUnit, go
        // back to lastMode and reset lastMode to 0.
        switch (i) {
            case -7:
                BattleScreen.activeUnit = null;
                BattleScreen.state = BattleScreen.lastMode;
                BattleScreen.lastMode = 0;
                break;

            case -6:
            case -5:
            case 53:
                switch (BattleScreen.idleCount) {
                    case 0:
                        canvas.command = 9;
                        BattleScreen.lastKey = -99;
                        break;

                    case 1:
                        beginPhase();
                        break;

                    case 2:
                        BattleScreen.nextScreen = BattleScreen.state;
                        BattleScreen.beginUnitMove(BattleScreen.activeUnit);
                        break;

                    case 3:
                        BattleScreen.activeUnit = null;
                        BattleScreen.state = BattleScreen.lastMode;
                        BattleScreen.lastMode = 0;
                        break;

                    default:
                        break;
                }
                break;

            case -2:
            case 56:
                BattleScreen.idleCount++;
                if (BattleScreen.idleCount > 3) BattleScreen.idleCount = 0;
                break;

            case -1:
            case 50:
                BattleScreen.idleCount--;
                if (BattleScreen.idleCount < 0) BattleScreen.idleCount = 3;
                break;

            default:
                break;
        }
    }

    /* ---- Slot picker (0..8) ---- */
    void handleSlotKey(int i) {
        // The cursor runs from 0 to 8 and wraps, and all four directions move it. Confirm and back
        // both return to state 55, but only confirm writes ownerId.
        switch (i) {
            case -7:
                BattleScreen.state = 55;
                break;

            case -6:
            case -5:
            case 53:
                BattleScreen.activeUnit.ownerId = BattleScreen.loadProgress;
                BattleScreen.state = 55;
                break;

            case -4:
            case -2:
            case 54:
            case 56:
                BattleScreen.loadProgress++;
                if (BattleScreen.loadProgress > 8) BattleScreen.loadProgress = 0;
                break;

            case -3:
            case -1:
            case 50:
            case 52:
                BattleScreen.loadProgress--;
                if (BattleScreen.loadProgress < 0) BattleScreen.loadProgress = 8;
                break;

            default:
                break;
        }
    }

    /* ---- Pause menu ---- */
    void handleSaveExitKey(int i) {
        // A four-entry menu with menuIndex from 0 to 3. Both -7 and entry 3 return to nextScreen
        // and reset it to -1. Saving and quitting each ask for confirmation first, and quitting
        // calls clearAssets before canvas command 1 with menuId 64.
        switch (i) {
            case -7:
                BattleScreen.state = BattleScreen.nextScreen;
                BattleScreen.nextScreen = -1;
                break;

            case -6:
            case -5:
            case 53:
                switch (BattleScreen.menuIndex) {
                    case 0:
                        if (!BattleScreen.confirmed) {
                            BattleScreen.showConfirmDialog("\u8fc7\u53bb\u7684\u6e38\u620f\u5b58\u6863\u5c06\u88ab\u8986\u76d6\uff0c\u662f\u5426\u786e\u5b9a\u4fdd\u5b58\uff1f");
                            break;
                        }
                        BattleScreen.confirmed = false;
                        BattleScreen.saveGame(BattleScreen.state);
                        break;

                    case 1:
                        Battle.startBattle();
                        break;

                    case 2:
                        if (!BattleScreen.confirmed) {
                            BattleScreen.showConfirmDialog("\u662f\u5426\u786e\u5b9a\u9000\u51fa\u6e38\u620f\uff1f");
                            break;
                        }
                        BattleScreen.confirmed = false;
                        clearAssets();
                        canvas.command = 1;
                        canvas.menuId = 64;
                        canvas.processCommand();
                        break;

                    case 3:
                        BattleScreen.state = BattleScreen.nextScreen;
                        BattleScreen.nextScreen = -1;
                        break;

                    default:
                        break;
                }
                break;

            case -2:
            case 56:
                BattleScreen.menuIndex++;
                if (BattleScreen.menuIndex >= 4) BattleScreen.menuIndex = 0;
                break;

            case -1:
            case 50:
                BattleScreen.menuIndex--;
                if (BattleScreen.menuIndex < 0) BattleScreen.menuIndex = 3;
                break;

            default:
                break;
        }
    }
}
