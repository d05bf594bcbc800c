import javax.microedition.lcdui.Graphics;

/**
 * Draws the roster, item and help screens from shared BattleScreen state. Cached wrapped text in
 * BattleScreen.wrappedLines is rebuilt only when it is null.
 */
public class GameMenu implements Renderable {
	GameCanvas canvas;

	void drawRoster(Graphics g) {
		paintCheckerBackground(g);

		int marginX = 5;
		int listW = canvas.getWidth() - 10;
		int statsPanelH = 40;
		// The list takes the height left after the 40-px info panel and 30 px of margins. With a
		// 320-px canvas the list is 250 high and the info panel starts at 270.
		int rosterListH = canvas.getHeight() - statsPanelH - 20 - 10;
		int rosterListTop = 15;
		int statsPanelY = rosterListTop + rosterListH + 5;
		BattleScreen.drawPanel(g, marginX, rosterListTop, listW, rosterListH, 0, 0, 100, -1, -1, 255, 5, 3, true);
		BattleScreen.drawPanel(g, marginX, statsPanelY, listW, statsPanelH, 0, 100, 0, -1, 255, -1, 5, 2, true);

		int rosterRowH = GameCanvas.font.getHeight();

		// Stays null for any other menuState, which shows the empty hint below.
		Unit[] rosterData = null;
		if (BattleScreen.menuState == 32) {
			rosterData = BattleScreen.party;
		} else if (BattleScreen.menuState == 57) {
			rosterData = new Unit[BattleScreen.deadMembers.size()];
			BattleScreen.deadMembers.copyInto(rosterData);
		}
		drawUnitList(g, rosterData, marginX, rosterListTop, listW, rosterListH, BattleScreen.selectedIndex, null, null,
				BattleScreen.subState == 1);

		if (rosterData == null || rosterData.length <= 0) {
			String emptyHint = "\u6682\u65e0\u961f\u5458";
			// Minus binds tighter than the shift, so this centres the text: ((listW - textWidth)
			// >> 1). With listW 230 and width 60 the offset is 85.
			g.drawString(emptyHint, marginX + (listW - GameCanvas.font.stringWidth(emptyHint) >> 1),
					statsPanelY + (statsPanelH - rosterRowH >> 1), 0);
		} else {
			// The description is wrapped only once per cache. lineScroll is reset with it so the
			// scroll position never points past the new lines.
			if (BattleScreen.wrappedLines == null) {
				BattleScreen.wrappedLines = BattleScreen.wrapText(
						Unit.getLabel(rosterData[BattleScreen.selectedIndex].typeId), listW - 10);
				BattleScreen.lineScroll = 0;
			}

			if (BattleScreen.lineScroll > 0) {
				// The arrow alternates between 0 and 2 px of offset every 4 ticks.
				GameMidlet.drawTile(g, BattleScreen.pageArrowImage, marginX - 5 + BattleScreen.animTick / 4 % 2 * 2,
						statsPanelY + (statsPanelH - BattleScreen.pageArrowImage.getHeight() >> 1), 8, 14, 0);
			}
			// The right arrow shows while at least one more line can be scrolled to.
			if (BattleScreen.lineScroll < BattleScreen.wrappedLines.length - 1) {
				GameMidlet.drawTile(g, BattleScreen.pageArrowImage,
						marginX + listW - 3 - BattleScreen.animTick / 4 % 2 * 2,
						statsPanelY + (statsPanelH - BattleScreen.pageArrowImage.getHeight() >> 1), 8, 14, 1);
			}
			// With a row height of 16: (40 - 3) / 16 = 2 rows, leftover 5, so the text sits 2 px
			// lower to centre it.
			int statsMaxRows = (statsPanelH - 3) / rosterRowH;
			int statsLeftover = statsPanelH - 3 - statsMaxRows * rosterRowH;
			for (int i = 0; i < statsMaxRows; i++) {
				if (BattleScreen.lineScroll + i < BattleScreen.wrappedLines.length) {
					BattleScreen.drawRichText(g, BattleScreen.wrappedLines[BattleScreen.lineScroll + i],
							marginX + 5, statsPanelY + 3 + i * rosterRowH + statsLeftover / 2);
				}
			}
		}

		if (BattleScreen.subState == 2) {
			String optionsTitle = "\u4eba\u7269\u72b6\u6001";
			// The popup is twice the title's width. The longest option strings are assumed to fit
			// in it.
			int optionsWidth = GameCanvas.font.stringWidth(optionsTitle) * 2;
			int optionsX = canvas.getWidth() - optionsWidth >> 1;

			String[] optionsWithDelete = new String[3];
			// Option 0 depends on menuState. Any other state leaves it null.
			if (BattleScreen.menuState == 32) {
				optionsWithDelete[0] = "\u89e3\u96c7\u961f\u5458";
			} else if (BattleScreen.menuState == 57) {
				optionsWithDelete[0] = "\u590d\u6d3b\u961f\u5458";
			}
			optionsWithDelete[1] = "\u4eba\u7269\u72b6\u6001";
			optionsWithDelete[2] = "\u53d6\u6d88";

			int optionsHeight = rosterRowH * optionsWithDelete.length + 6;
			int yOffset = canvas.getHeight() - optionsHeight >> 1;
			paintMenuList(g, optionsWithDelete, optionsX, yOffset, optionsWidth, optionsHeight, BattleScreen.idleCount);
		}

		drawHeader(g);

		BattleScreen.drawScrollArrows(g, true, true);
	}

	void drawItemMenu(Graphics g) {
		paintCheckerBackground(g);

		int marginX = 5;
		int listW = canvas.getWidth() - 10;
		int storageInfoH = 40;
		int storageListH = canvas.getHeight() - storageInfoH - 20 - 10;
		int storageListTop = 15;
		int storageInfoY = storageListTop + storageListH + 5;
		BattleScreen.drawPanel(g, marginX, storageListTop, listW, storageListH, 0, 0, 100, -1, -1, 255, 5, 3, true);
		BattleScreen.drawPanel(g, marginX, storageInfoY, listW, storageInfoH, 0, 100, 0, -1, 255, -1, 5, 2, true);

		int storageRowHeight = GameCanvas.font.getHeight();
		g.setColor(255, 255, 255);
		if (BattleScreen.subState == 1) {
			drawUnitList(g, BattleScreen.party, marginX, storageListTop, listW, storageListH,
					BattleScreen.selectedIndex, null, null, true);

			// Stays empty for menu states other than 34, 30 and 53.
			String nameTipStr = "";
			if (BattleScreen.party != null && BattleScreen.party.length > 0) {
				switch (BattleScreen.menuState) {
				case 34:
					nameTipStr = "\u6574\u7406 " + BattleScreen.party[BattleScreen.selectedIndex].name
							+ " \u7684\u7269\u54c1";
					break;
				case 30:
					nameTipStr = "\u5356 " + BattleScreen.party[BattleScreen.selectedIndex].name
							+ " \u7684\u7269\u54c1";
					break;
				case 53:
					nameTipStr = "\u4fee\u7406 " + BattleScreen.party[BattleScreen.selectedIndex].name
							+ " \u7684\u7269\u54c1";
					break;
				default:
					break;
				}
			} else {
				nameTipStr = "\u6682\u65e0\u961f\u5458";
			}
			g.drawString(nameTipStr, marginX + (listW - GameCanvas.font.stringWidth(nameTipStr) >> 1),
					storageInfoY + (storageInfoH - storageRowHeight * 2 >> 1), 0);
			String bottomHint = "* \u952e\u8fdb\u5165\u4ed3\u5e93";
			g.drawString(bottomHint, marginX + (listW - GameCanvas.font.stringWidth(bottomHint) >> 1),
					storageInfoY + ((storageInfoH - storageRowHeight * 2 >> 1) + storageRowHeight), 0);

		} else if (BattleScreen.subState == 2 || BattleScreen.subState == 3) {
			drawItemsFor(g, BattleScreen.party[BattleScreen.selectedIndex], marginX + 10, storageListTop, listW,
					storageListH, BattleScreen.cursor, BattleScreen.subState == 2);

			// The description is read only when the member holds items, so elementAt(cursor) has
			// something to return.
			if (BattleScreen.party[BattleScreen.selectedIndex].items.size() > 0) {
				if (BattleScreen.wrappedLines == null) {
					SpriteFrame.gridOf(BattleScreen.loadMax, BattleScreen.scrollX);
					String itemDesc = SpriteFrame.descOf(((SpriteFrame) BattleScreen.party[BattleScreen.selectedIndex].items
							.elementAt(BattleScreen.cursor)).kind);

					BattleScreen.wrappedLines = BattleScreen.wrapText(itemDesc, listW - 10);
					BattleScreen.lineScroll = 0;
				}

				if (BattleScreen.lineScroll > 0) {
					// The arrows animate only in subState 2 and are still in subState 3.
					GameMidlet.drawTile(g, BattleScreen.pageArrowImage,
							marginX - 5 + (BattleScreen.subState == 2 ? BattleScreen.animTick / 4 % 2 * 2 : 0),
							storageInfoY + (storageInfoH - BattleScreen.pageArrowImage.getHeight() >> 1), 8, 14, 0);
				}
				if (BattleScreen.lineScroll < BattleScreen.wrappedLines.length - 1) {
					GameMidlet.drawTile(g, BattleScreen.pageArrowImage,
							marginX + listW - 3 - (BattleScreen.subState == 2 ? BattleScreen.animTick / 4 % 2 * 2 : 0),
							storageInfoY + (storageInfoH - BattleScreen.pageArrowImage.getHeight() >> 1), 8, 14, 1);
				}
				int itemMaxDescLines = (storageInfoH - 3) / storageRowHeight;
				int itemDescLeftover = storageInfoH - 3 - itemMaxDescLines * storageRowHeight;
				for (int i = 0; i < itemMaxDescLines; i++) {
					if (BattleScreen.lineScroll + i < BattleScreen.wrappedLines.length) {
						BattleScreen.drawRichText(g, BattleScreen.wrappedLines[BattleScreen.lineScroll + i],
								marginX + 5, storageInfoY + 3 + i * storageRowHeight + itemDescLeftover / 2);
					}
				}
			}
		}
		// Requires the selected member to hold at least one item. Vector.elementAt throws
		// ArrayIndexOutOfBoundsException otherwise.
		if (BattleScreen.subState == 3 && BattleScreen.menuState == 34) {
			SpriteFrame hoveredItem = (SpriteFrame) BattleScreen.party[BattleScreen.selectedIndex].items
					.elementAt(BattleScreen.cursor);
			g.setColor(255, 255, 255);
			String optionsTitle = "\u4eba\u7269\u72b6\u6001";
			int optionsWidth = GameCanvas.font.stringWidth(optionsTitle) * 2;
			int optionsX = canvas.getWidth() - optionsWidth >> 1;

			boolean isEquipable = false;
			if (SpriteFrame.flagOf(hoveredItem, BattleScreen.party[BattleScreen.selectedIndex], true)) {
				isEquipable = true;
			}

			// Equipable items get an equip or unequip entry at index 0. This shifts every other
			// option down by one, so the meaning of an index depends on the array's length.
			if (isEquipable) {
				BattleScreen.hintLines = new String[6];

				BattleScreen.hintLines[1] = "\u653e\u5165\u4ed3\u5e93";
				BattleScreen.hintLines[2] = "\u5356\u51fa\u7269\u54c1";
				BattleScreen.hintLines[3] = "\u4e22\u5f03\u7269\u54c1";
				BattleScreen.hintLines[4] = "\u4eba\u7269\u72b6\u6001";
				BattleScreen.hintLines[5] = "\u53d6\u6d88";

				if (BattleScreen.isItemEquipped(hoveredItem, BattleScreen.party[BattleScreen.selectedIndex])) {
					BattleScreen.hintLines[0] = "\u5378\u4e0b";
				} else {
					BattleScreen.hintLines[0] = "\u88c5\u5907";
				}
			} else {
				BattleScreen.hintLines = new String[5];

				BattleScreen.hintLines[0] = "\u653e\u5165\u4ed3\u5e93";
				BattleScreen.hintLines[1] = "\u5356\u51fa\u7269\u54c1";
				BattleScreen.hintLines[2] = "\u4e22\u5f03\u7269\u54c1";
				BattleScreen.hintLines[3] = "\u4eba\u7269\u72b6\u6001";
				BattleScreen.hintLines[4] = "\u53d6\u6d88";
			}
			int optionsHeight = storageRowHeight * BattleScreen.hintLines.length + 6;
			int yOffset = canvas.getHeight() - optionsHeight >> 1;
			paintMenuList(g, BattleScreen.hintLines, optionsX, yOffset, optionsWidth, optionsHeight,
					BattleScreen.idleCount);
		}
		drawHeader(g);

		BattleScreen.drawScrollArrows(g, true, true);
	}

	void drawSummary(Graphics g) {
		paintCheckerBackground(g);
		paintHireMenu(g);

		drawHeader(g);

		BattleScreen.drawScrollArrows(g, true, true);
	}

	/**
	 * Lists units in a window that follows selIdx. If units is null or empty, it shows emptyStr
	 * wrapped instead, or a default message when emptyStr is null or "".
	 */
	void drawUnitList(Graphics g, Unit[] units, int x, int y, int w, int h, int selIdx,
			String emptyStr, SpriteFrame hoveredItem, boolean showArrow) {
		int rowHeight = GameCanvas.font.getHeight();
		if (units == null || units.length < 1) {
			g.setColor(255, 255, 255);

			String empty = emptyStr;
			if (empty == null || empty.equals("")) {
				empty = "\u60a8\u8fd8\u6ca1\u6709\u96c7\u4f63\u5175\uff0c\u8bf7\u53bb<r>\u804c\u4e1a\u4ecb\u7ecd\u6240</>\u62db\u52df\u65b0\u961f\u5458";
			}
			String[] emptyLines = BattleScreen.wrapText(empty, w - 10);
			for (int i = 0; i < emptyLines.length; i++) {
				BattleScreen.drawRichText(g, emptyLines[i], x + 5, y + 5 + i * rowHeight);
			}
			return;
		}

		// Visible rows are counted from the first unit's sprite height. Rows are stacked by each
		// unit's own height, so they line up only when all heights match. With h 250 and height
		// 24: 244 / 24 = 10 rows, leftover 10, so rows start 5 px lower.
		int maxVisibleRows = (h - 6) / units[0].spriteHeight;
		int unitListLeftover = h % units[0].spriteHeight;

		int startIdx = 0;
		int endIdx = 0;
		// Once the selection passes the first page, it stays in the last visible row. With selIdx
		// 12 and 10 rows, the window is 3..12.
		if (selIdx < maxVisibleRows) {
			startIdx = 0;
			endIdx = startIdx + maxVisibleRows < units.length ? startIdx + maxVisibleRows : units.length;
		} else {
			startIdx = selIdx - (maxVisibleRows - 1);
			endIdx = startIdx + maxVisibleRows < units.length ? startIdx + maxVisibleRows : units.length;
		}
		int rowCount = 0;
		g.setColor(255, 255, 255);
		for (int i = startIdx; i < endIdx; i++) {
			// Cursor arrow next to the selected row
			if (i == selIdx && showArrow) {
				g.drawImage(BattleScreen.cursorIcon, x + BattleScreen.animTick / 5 % 2 * 2,
						y + 3 + unitListLeftover / 2 + rowCount * units[i].spriteHeight + 5, 0);
			}

			GameMidlet.drawTile(g, units[i].sprite, x + 15,
					y + 3 + unitListLeftover / 2 + rowCount * units[i].spriteHeight,
					units[i].spriteWidth, units[i].spriteHeight, BattleScreen.animTick / 6 % 2);

			int levelW = BattleScreen.drawStatRow(g, x + 15 + units[i].spriteWidth + 5,
					y + 3 + unitListLeftover / 2 + rowCount * units[i].spriteHeight + 5, units[i]);

			// Units that can use or equip the hovered item stay white. Others are grey, 12961221
			// being 0xC5C5C5.
			if (hoveredItem != null) {
				if (SpriteFrame.checkFlag(hoveredItem, units[i], true)
						|| SpriteFrame.flagOf(hoveredItem, units[i], true)) {
					g.setColor(255, 255, 255);
				} else {
					g.setColor(12961221);
				}
			}

			// In menuState 46 this colour replaces any colour chosen for the hovered item.
			if (BattleScreen.menuState == 46) {
				if (BattleScreen.unitList.indexOf(units[i]) != -1) {
					g.setColor(16777215);
				} else {
					g.setColor(12961221);
				}
			}

			g.drawString(units[i].name, x + 15 + units[i].spriteWidth + levelW + 10,
					y + 3 + unitListLeftover / 2 + rowCount * units[i].spriteHeight
							+ (units[i].spriteHeight - rowHeight >> 1), 0);

			// An ownerId of -1 means no head icon. The icon is 24 px wide and sits 5 px from the
			// right edge.
			if (units[i].ownerId != -1) {
				BattleScreen.drawHeadIcon(g, x + w - 5 - 24,
						y + 3 + unitListLeftover / 2 + rowCount * units[i].spriteHeight, units[i].ownerId);
			}

			rowCount++;
		}
		g.setColor(255, 255, 255);
		if (showArrow) {
			// The up and down arrows mark rows hidden above startIdx or past endIdx.
			if (startIdx > 0) {
				GameMidlet.drawTile(g, BattleScreen.verticalArrowImage, w - 14 >> 1,
						y - 3 - BattleScreen.animTick / 6 % 2 * 2, 14, 8, 0);
			}
			if (endIdx < units.length) {
				GameMidlet.drawTile(g, BattleScreen.verticalArrowImage, w - 14 >> 1,
						y + h - 8 - BattleScreen.animTick / 6 % 2 * 2, 14, 8, 1);
			}
		}
	}

	/**
	 * Draws five tabs in a wrapping carousel and returns the bar's bottom y, 35. cavalryType
	 * 22..26 maps to tab 0..4.
	 */
	int drawTabBar(Graphics g) {
		int tabMenuHeight = 30;
		int tabMenuWidth = canvas.getWidth() - 10;
		int tabMenuX = 5;
		int tabMenuY = 5;
		BattleScreen.drawPanel(g, tabMenuX, tabMenuY, tabMenuWidth, tabMenuHeight, 100, 0, 0, 255, -1, -1, 5, 2,
				true);
		int current = BattleScreen.cavalryType - 22;
		int tabitemsT = 0;
		int tabitemsF = 4;
		int[] magicIcons;
		if (BattleScreen.scrollDir == 0) {
			magicIcons = new int[3];
			magicIcons[1] = current;
			// Wraps around: tab 0's left neighbour is 4, and tab 4's right neighbour is 0.
			if (current - 1 < tabitemsT) {
				magicIcons[0] = tabitemsF;
			} else {
				magicIcons[0] = current - 1;
			}
			if (current + 1 > tabitemsF) {
				magicIcons[2] = tabitemsT;
			} else {
				magicIcons[2] = current + 1;
			}
			// Three 18-px icons with 15-px gaps span 84 px. This centres them, and puts the 28-px
			// focus frame exactly over the middle icon.
			int startX = canvas.getWidth() - 84 >> 1;
			int startY = tabMenuY + 5;
			for (int i = 0; i < magicIcons.length; i++) {
				GameMidlet.drawTile(g, BattleScreen.magicIcon, startX, startY, 18, 18, magicIcons[i]);
				startX += 15;
				startX += 18;
			}
			GameMidlet.drawTile(g, BattleScreen.focusImage, canvas.getWidth() - 28 >> 1, startY - 5, 28, 28,
					BattleScreen.menuState == 21 ? BattleScreen.animTick / 4 % 2 + 2 : 2);
			if (BattleScreen.menuState == 21) {
				GameMidlet.drawTile(g, BattleScreen.pageArrowImage, 10 - 2 * (BattleScreen.animTick / 4 % 2),
						tabMenuY + (tabMenuHeight - 14 >> 1), 8, 14, 0);
				GameMidlet.drawTile(g, BattleScreen.pageArrowImage,
						canvas.getWidth() - 18 + 2 * (BattleScreen.animTick / 4 % 2),
						tabMenuY + (tabMenuHeight - 14 >> 1), 8, 14, 1);
			}
		} else {
			// While sliding, a fourth icon is drawn on the side being scrolled toward. It moves
			// scrollStep * 3 px opposite to scrollDir.
			magicIcons = new int[4];
			if (BattleScreen.scrollDir == 1) {
				magicIcons[1] = current;
				if (current - 1 < tabitemsT) {
					magicIcons[0] = tabitemsF;
				} else {
					magicIcons[0] = current - 1;
				}
				if (current + 1 > tabitemsF) {
					magicIcons[2] = tabitemsT;
				} else {
					magicIcons[2] = current + 1;
				}
				if (magicIcons[2] + 1 > tabitemsF) {
					magicIcons[3] = tabitemsT;
				} else {
					magicIcons[3] = magicIcons[2] + 1;
				}
			} else {
				magicIcons[2] = current;
				if (current - 1 < tabitemsT) {
					magicIcons[1] = tabitemsF;
				} else {
					magicIcons[1] = current - 1;
				}
				if (magicIcons[1] - 1 < tabitemsT) {
					magicIcons[0] = tabitemsF;
				} else {
					magicIcons[0] = magicIcons[1] - 1;
				}
				if (magicIcons[2] + 1 > tabitemsF) {
					magicIcons[3] = tabitemsT;
				} else {
					magicIcons[3] = magicIcons[2] + 1;
				}
			}
			int startX = canvas.getWidth() - 84 >> 1;
			// Scrolling left starts one 33-px slot earlier so the current tab, at index 2, begins
			// in the centre slot.
			if (BattleScreen.scrollDir == -1) {
				startX -= 33;
			}
			int startY = tabMenuY + 5;
			for (int i = 0; i < magicIcons.length; i++) {
				GameMidlet.drawTile(g, BattleScreen.magicIcon,
						startX + -1 * BattleScreen.scrollDir * BattleScreen.scrollStep * 3, startY, 18, 18,
						magicIcons[i]);
				startX += 15;
				startX += 18;
			}
		}

		return tabMenuY + tabMenuHeight;
	}

	/**
	 * Returns the buildIndexList entry after the highest id stored in errorLog, clamped to the
	 * last entry. It returns 0 when the log is null or empty. Entries must be decimal strings, or
	 * parseInt throws NumberFormatException. With "0" and "2" stored, the result is venue[3].
	 */
	int nextStageId() {
		if (BattleScreen.errorLog == null) {
			return 0;
		}
		int count = BattleScreen.errorLog.size();
		if (count == 0) {
			return 0;
		}
		int highest = -1;
		for (int i = 0; i < count; i++) {
			int completedId = Integer.parseInt((String) BattleScreen.errorLog.elementAt(i));
			if (completedId > highest) {
				highest = completedId;
			}
		}
		int[] venue = buildIndexList();
		int nextIndex = highest + 1;
		int resultM = nextIndex >= venue.length ? venue[venue.length - 1] : venue[nextIndex];
		return resultM;
	}

	void drawHelpPage(Graphics g) {
		paintCheckerBackground(g);

		int btnHeight = 40;
		int btnWidth = 20;
		int btnListW = canvas.getWidth() - 10;
		int btnListH = canvas.getHeight() - btnHeight - btnWidth - 20;
		int btnListX = 5;
		// The list starts 5 px below the tab bar, at 40.
		int btnListY = 5 + drawTabBar(g);

		int statInfoDrawX = 5;
		int statInfoDrawY = btnListY + btnListH + 5;
		BattleScreen.drawPanel(g, btnListX, btnListY, btnListW, btnListH, 0, 0, 100, -1, -1, 255, 5, 3, true);
		BattleScreen.drawPanel(g, statInfoDrawX, statInfoDrawY, btnListW, btnHeight, 0, 100, 0, -1, 255, -1, 5, 2,
				true);
		String st = "";
		int rowH = GameCanvas.font.getHeight();

		if (BattleScreen.wrappedLines == null) {
			// The text for 22 includes the next stage's title. It is read only when the cache is
			// rebuilt.
			switch (BattleScreen.cavalryType) {
			case 22:
				st = "<r>\u8fdb\u5165\u6218\u573a:</>\u8fdb\u5165\u4e0b\u4e00\u4e2a\u4efb\u52a1 {"
						+ getTitle(nextStageId()) + "}";
				break;
			case 23:
				st = "<y>\u88c5\u5907\u5546\u5e97:</>\u4e70\u5356\u5404\u7c7b\u88c5\u5907\u9053\u5177\uff0c\u5f3a\u5316\u81ea\u5df1\u7684\u961f\u4f0d,150\u4f59\u79cd\u88c5\u5907\u9053\u5177\uff0c\u4efb\u4f60\u968f\u610f\u642d\u914d";
				break;
			case 24:
				st = "<g>\u804c\u4e1a\u4ecb\u7ecd\u6240:</>\u8d2d\u4e70\u65b0\u7684\u6210\u5458\uff0c\u4e0d\u65ad\u58ee\u5927\u6218\u6597\u529b\uff0c30\u591a\u79cd\u804c\u4e1a\uff0c\u968f\u610f\u7ec4\u5efa\u4f60\u81ea\u5df1\u7684\u6218\u961f";
				break;
			case 25:
				st = "<r>\u4efb\u52a1\u5de5\u4f1a:</>\u63a5\u624b\u5404\u79cd\u4efb\u52a1\u6362\u53d6\u62a5\u916c\uff0c\u953b\u70bc\u961f\u4f0d";
				break;
			case 26:
				st = "<b>\u7269\u54c1\u7ba1\u7406</>\u6574\u7406\u4e00\u4e0b\u81ea\u5df1\u7684\u7269\u54c1\uff0c\u4f7f\u6bcf\u4ef6\u7269\u54c1\u53d1\u6325\u6700\u5927\u529f\u6548";
				break;
			default:
				break;
			}
			BattleScreen.wrappedLines = BattleScreen.wrapText(st, btnListW - 10);
			BattleScreen.lineScroll = 0;
		}
		if (BattleScreen.lineScroll > 0) {
			// Plus binds tighter than the shift, so the whole sum is halved. With a 240-px canvas,
			// (5 + 216) >> 1 gives 110.
			GameMidlet.drawTile(g, BattleScreen.verticalArrowImage, btnListX + (btnListW - 14) >> 1,
					btnListY - 3 - BattleScreen.animTick / 6 % 2 * 2, 14, 8, 0);
		}
		if (BattleScreen.lineScroll < BattleScreen.wrappedLines.length - 1) {
			GameMidlet.drawTile(g, BattleScreen.verticalArrowImage, btnListX + (btnListW - 14) >> 1,
					btnListY + btnListH - BattleScreen.animTick / 6 % 2 * 2, 14, 8, 1);
		}

		int rowCount = (btnListH - 3) / rowH;
		int mrgY = btnListH - 3 - rowCount * rowH;
		for (int i = 0; i < rowCount; i++) {
			if (BattleScreen.lineScroll + i < BattleScreen.wrappedLines.length) {
				BattleScreen.drawRichText(g, BattleScreen.wrappedLines[BattleScreen.lineScroll + i], btnListX + 5,
						btnListY + 3 + i * rowH + mrgY / 2);
			}
		}

		st = "";
		switch (BattleScreen.cavalryType) {
		case 22:
			st = "\u8fdb\u5165\u6218\u573a";
			// The 24-px head icon is centred vertically in the 40-px panel, 8 px from its top.
			BattleScreen.drawHeadIcon(g, statInfoDrawX + 3, statInfoDrawY + (btnHeight - 24 >> 1), 7);
			break;
		case 23:
			st = "\u88c5\u5907\u5546\u5e97";
			BattleScreen.drawHeadIcon(g, statInfoDrawX + 3, statInfoDrawY + (btnHeight - 24 >> 1), 5);
			break;
		case 24:
			st = "\u804c\u4e1a\u4ecb\u7ecd\u6240";
			BattleScreen.drawHeadIcon(g, statInfoDrawX + 3, statInfoDrawY + (btnHeight - 24 >> 1), 3);
			break;
		case 25:
			st = "\u4efb\u52a1\u5de5\u4f1a";
			BattleScreen.drawHeadIcon(g, statInfoDrawX + 3, statInfoDrawY + (btnHeight - 24 >> 1), 0);
			break;
		case 26:
			st = "\u7269\u54c1\u7ba1\u7406\u4e2d\u5fc3";
			BattleScreen.drawHeadIcon(g, statInfoDrawX + 3, statInfoDrawY + (btnHeight - 24 >> 1), 2);
			break;
		default:
			break;
		}
		g.setColor(255, 255, 255);
		// The label is centred in the part of the panel right of the 30-px icon column.
		g.drawString(st, statInfoDrawX + 30 + (btnListW - 30 - GameCanvas.font.stringWidth(st) >> 1),
				statInfoDrawY + (btnHeight - rowH >> 1), 0);
		BattleScreen.drawScrollArrows(g, true, true);
	}
}
