import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameMenu implements Renderable {
	GameCanvas canvas;

	void drawRecruitMenu(Graphics g) {
		// The colour saved here is restored at the end so drawing done afterwards keeps its
		// colour.
		int colorSaved = g.getColor();

		paintCheckerBackground(g);

		int panelWidth = this.canvas.getWidth() - 10;
		int contentHeight = 160;
		int titleBarHeight = 20; // 标签栏高度
		int px = 5;
		int py = 5;
		int listY = 10 + titleBarHeight; // 队伍列表的y坐标

		// 标签栏与队伍列表面板
		BattleScreen.drawFramedPanel(g, px, py, panelWidth, titleBarHeight, 100, 0, 0, 250, -1, -1, 5, 2, true);
		BattleScreen.drawFramedPanel(g, px, listY, panelWidth, contentHeight, 0, 0, 100, -1, -1, 250, 5, 2, true);

		g.setColor(255, 255, 255);
		GameCanvas.font.getHeight();
		String str = "出征人数";
		g.drawString(str, px + 4, 8, 0);

		int tempx = px + 4 + GameCanvas.font.stringWidth(str);
		tempx += 4;

		// 已选人数 / 上限
		int unitCount = BattleScreen.unitList.size();
		int tier = getTier(BattleScreen.levelNumber);
		// drawNumber's return is added to tempx, moving the cursor past the digits; (20 - 9) >> 1
		// = 5 centres 9 px high digits in the 20 px bar.
		tempx += BattleScreen.drawNumber(g, unitCount, tempx, py + (titleBarHeight - 9 >> 1));
		GameMidlet.drawTile(g, BattleScreen.separatorImage, tempx, py + (titleBarHeight - 9 >> 1), 6, 9, 10);
		// Matches the 6 px width of the separator tile drawn just before.
		tempx += 6;
		tempx += BattleScreen.drawNumber(g, tier, tempx, py + (titleBarHeight - 9 >> 1));

		drawUnitList(g, BattleScreen.playerUnits, px, listY, panelWidth, contentHeight,
				BattleScreen.loadProgress, null, null, BattleScreen.selectMode == 1);

		// Drawn after the list so the confirm menu overlays it.
		if (BattleScreen.selectMode == 2) {
			drawStartButton(g);
		}

		BattleScreen.drawScrollArrows(g, true, true);

		g.setColor(colorSaved);
	}

	void drawStartButton(Graphics g) {

		g.setColor(255, 255, 255);
		String str = "开始出征";

		// 菜单宽度 = 两倍文字宽度
		int bw = GameCanvas.font.stringWidth(str) * 2;
		// Shift binds looser than subtraction, so this is (width - bw) / 2, centering the box; a
		// 240-wide canvas and a 96-wide box give x = 72.
		int bx = this.canvas.getWidth() - bw >> 1;
		// 菜单高度 = 文字高度 * 选项数量 + 6
		int bh = GameCanvas.font.getHeight() * BattleScreen.hintLines.length + 6;
		int by = this.canvas.getHeight() - bh >> 1;

		paintMenuList(g, BattleScreen.hintLines, bx, by, bw, bh, BattleScreen.idleCount);

	}

	/*
	 * 绘制任务详情页面
	 */
	void drawTaskDetail(Graphics g) {
		int fontHeight = GameCanvas.font.getHeight();
		int colorSaved = g.getColor();

		paintCheckerBackground(g);

		int panelWidth = this.canvas.getWidth() - 10; // 内容面板宽度
		int titleBarHeight = 20; // 标题区高度
		int statusHeight = 40; // 状态栏高度
		// Title, status bar and gaps take 80 px; on a 320-high canvas the panel is 240 high, and
		// the status bar starts at 35 + 240 + 5 = 280 and ends flush with the bottom edge.
		int panelHeight = this.canvas.getHeight() - titleBarHeight - statusHeight - 20; // 内容面板高度
		int py = 15; // 标题区位置
		int px = 5;
		int panelY = 35; // 主内容面板位置
		int statusY = panelY + panelHeight + 5;

		BattleScreen.drawFramedPanel(g, px, py, panelWidth, titleBarHeight, 100, 0, 0, 250, -1, -1, 5, 2, true);
		BattleScreen.drawFramedPanel(g, px, panelY, panelWidth, panelHeight, 0, 0, 100, -1, -1, 250, 5, 2, false);

		// 状态栏面板
		BattleScreen.drawFramedPanel(g, px, statusY, panelWidth, statusHeight, 0, 100, 0, -1, 250, -1, 5, 2, true);

		int total = BattleScreen.errorLog.size();
		int[] taskIds = buildIndexList();
		// One slot more than the task count keeps the divisor above zero when the list is empty;
		// with 3 logged entries and 5 tasks the title shows 3 * 100 / 6 = 50%.
		int taskSlots = taskIds.length + 1;

		String str = "当前完成度：";
		g.setColor(255, 255, 255);
		g.drawString(str, px + 3, py + (titleBarHeight - fontHeight >> 1), 0);

		int tempx = px + 3;
		tempx += 3;
		tempx += GameCanvas.font.stringWidth(str);
		g.drawString("%", tempx + BattleScreen.drawNumber(g, total * 100 / taskSlots, tempx,
				py + (titleBarHeight - 9 >> 1)) + 1, py + (titleBarHeight - fontHeight >> 1), 0);

		// Whole text rows that fit below the 3 px inset, with the leftover pixels split so the
		// rows sit centred. With panelHeight 240 and fontHeight 16 that is 14 rows, 13 spare px, 6
		// of them above the first row.
		int cnt = (panelHeight - 3) / fontHeight;
		int extraPixels = (panelHeight - 3) % fontHeight;
		int totalMenu = taskIds.length;
		int visible = totalMenu > cnt ? cnt : totalMenu;

		int topIdx;
		int bottomIdx;
		// Until the cursor passes the first page the window starts at 0; after that the cursor
		// stays on the last visible row. With 14 rows and loadProgress 20 the window covers rows 7
		// to 20.
		if (BattleScreen.loadProgress < cnt) {
			topIdx = 0;
			bottomIdx = topIdx + cnt < totalMenu ? topIdx + cnt : totalMenu;
		} else {
			topIdx = BattleScreen.loadProgress - (cnt - 1);
			bottomIdx = topIdx + cnt < totalMenu ? topIdx + cnt : totalMenu;
		}

		int vis = 0;
		String listContent = "";
		// 绘制任务列表
		for (int i = topIdx; i < bottomIdx; i++) {
			int diff = getExpRequired(taskIds[i]); // 难度等级

			if (i == BattleScreen.loadProgress) {
				// 闪动的选择箭头
				g.drawImage(BattleScreen.arrowImage2, px + 3 + 2 * (BattleScreen.animTick / 6 % 2),
						panelY + 3 + extraPixels / 2 + vis * fontHeight, 0);
				// listContent only picks up the selected row's level, so this loop must run before
				// the description is wrapped below.
				listContent = "" + diff;
			}
			g.setColor(255, 255, 255);

			// 已完成任务的标记
			if (isInSavedList(taskIds[i])) {
				GameMidlet.drawTile(g, BattleScreen.footerImage, px + 20,
						panelY + 3 + extraPixels / 2 + (fontHeight - 8 >> 1) + vis * fontHeight, 10, 8, 1);
			}

			// 任务序号从1开始
			BattleScreen.drawNumber(g, i + 1, px + 30,
					panelY + 3 + extraPixels / 2 + (fontHeight - 9 >> 1) + vis * fontHeight);

			g.drawString(getTitle(taskIds[i]), px + 45, panelY + 3 + extraPixels / 2 + vis * fontHeight, 0);

			g.setColor(255, 255, 0);
			BattleScreen.drawCountLabel(g, diff, px + panelWidth - 45, panelY + 3 + extraPixels / 2 + vis * fontHeight);

			vis++;
		}

		if (topIdx > 0) {
			// 上箭头
			GameMidlet.drawTile(g, BattleScreen.pageArrowImage, px + (panelWidth - 14 >> 1),
					panelY - BattleScreen.animTick / 6 % 2 * 2, 14, 8, 0);
		}
		if (bottomIdx < totalMenu) {
			// 下箭头
			GameMidlet.drawTile(g, BattleScreen.pageArrowImage, px + (panelWidth - 14 >> 1),
					panelY + panelHeight - BattleScreen.animTick / 6 % 2 * 2 - 3, 14, 8, 1);
		}

		// The description is wrapped once and reused while wrappedLines stays non-null, so a new
		// selection shows only after wrappedLines is set back to null. loadProgress must be a
		// valid index into taskIds here, so an empty task list would throw.
		if (BattleScreen.wrappedLines == null) {
			BattleScreen.wrappedLines = BattleScreen.wrapText("<y>难度级别</>  <r>" + listContent + "级</>&<y>任务报酬</>  <r>"
					+ getCost(taskIds[BattleScreen.loadProgress]) + "金币</>&"
					+ getStoryText(taskIds[BattleScreen.loadProgress]), panelWidth - 10);
			BattleScreen.lineScroll = 0;
		}

		if (BattleScreen.lineScroll > 0) {
			GameMidlet.drawTile(g, BattleScreen.arrowImage, px - 5 + BattleScreen.animTick / 4 % 2 * 2,
					statusY + (statusHeight - BattleScreen.arrowImage.getHeight() >> 1), 8, 14, 0);
		}
		// The right arrow stays while lines remain after lineScroll; the left one shows while it
		// is above 0.
		if (BattleScreen.lineScroll < BattleScreen.wrappedLines.length - 1) {
			GameMidlet.drawTile(g, BattleScreen.arrowImage, px + panelWidth - 3 - BattleScreen.animTick / 4 % 2 * 2,
					statusY + (statusHeight - BattleScreen.arrowImage.getHeight() >> 1), 8, 14, 1);
		}

		// 任务描述行
		int descCnt = (statusHeight - 3) / fontHeight;
		int descOffset = statusHeight - 3 - descCnt * fontHeight;
		for (int i = 0; i < descCnt; i++) {
			if (BattleScreen.lineScroll + i < BattleScreen.wrappedLines.length) {
				BattleScreen.drawRichText(g, BattleScreen.wrappedLines[BattleScreen.lineScroll + i], px + 5,
						statusY + 3 + i * fontHeight + descOffset / 2);
			}
		}

		drawHeaderBar(g);

		BattleScreen.drawScrollArrows(g, true, true);

		g.setColor(colorSaved);
	}

	void drawHireList(Graphics g) {
		paintCheckerBackground(g);

		int statusHeight = 40;
		int squadBarH = 20;
		int panelWidth = this.canvas.getWidth() - 10;
		// Same layout as the task page: on a 320-high canvas the list is 240 high and the 40 px
		// help bar ends at the bottom edge.
		int contentHeight = this.canvas.getHeight() - statusHeight - squadBarH - 20;
		int py = 0;
		int px = 5;
		py += 15;
		py += 20;
		int panelY = py;
		int statusY = py + contentHeight;
		statusY += 5;

		// 单位列表面板
		BattleScreen.drawFramedPanel(g, px, panelY, panelWidth, contentHeight, 0, 0, 100, -1, -1, 255, 5, 3,
				BattleScreen.state != 51);
		// 说明面板
		BattleScreen.drawFramedPanel(g, px, statusY, panelWidth, statusHeight, 0, 100, 0, -1, 255, -1, 5, 2, true);

		int fontHeight = GameCanvas.font.getHeight();

		g.setColor(255, 255, 255);

		BattleScreen.drawFramedPanel(g, px, 15, panelWidth, 20, 100, 0, 0, 255, -1, -1, 5, 3, true);

		// State 51 shows the picks left from loadMax; other states show hired units against a
		// fixed cap of 50, counting a null unit array as 0.
		if (BattleScreen.state == 51) {
			String str = "还能选择";
			int preDrawX = px + 3;
			g.drawString(str, preDrawX, 15 + (20 - fontHeight >> 1), 0);

			int tempx = preDrawX + (GameCanvas.font.stringWidth(str) + 3);
			g.drawString("人", tempx + BattleScreen.drawNumber(g, BattleScreen.loadMax, tempx, 20) + 3,
					15 + (20 - fontHeight >> 1), 0);
		} else {
			String str = "已经雇佣";
			int preDrawX = px + 3;
			g.drawString(str, preDrawX, 15 + (20 - fontHeight >> 1), 0);

			int tempx = preDrawX + (GameCanvas.font.stringWidth(str) + 3);
			int countX;
			if (BattleScreen.playerUnits == null) {
				countX = tempx + BattleScreen.drawNumber(g, 0, tempx, 20);
			} else {
				countX = tempx + BattleScreen.drawNumber(g, BattleScreen.playerUnits.length, tempx, 20);
			}
			GameMidlet.drawTile(g, BattleScreen.separatorImage, countX, 20, 6, 9, 10);
			countX += 7;
			g.drawString("人", countX + BattleScreen.drawNumber(g, 50, countX, 20) + 3, 15 + (20 - fontHeight >> 1), 0);
		}

		// State 31 lists the full icon table and the filtered one is used otherwise; state 31 is
		// also where drawHireConfirm shows a price instead of the hire question.
		int[] sortedEnemies = BattleScreen.state == 31 ? BattleScreen.buildFullIconTable() : BattleScreen.buildIconTable();

		// Each row is a 24 px icon, so 240 px holds (240 - 6) / 24 = 9 rows.
		int allowNum = (contentHeight - 6) / 24;
		int scroll = contentHeight % 24;
		int length = sortedEnemies.length;
		int visible = length > allowNum ? allowNum : length;

		int fromIndex;
		int toIndex;
		// Same windowing rule as the task list: the cursor stays on the last visible row once it
		// passes the first page.
		if (BattleScreen.loadProgress < allowNum) {
			fromIndex = 0;
			toIndex = fromIndex + allowNum < length ? fromIndex + allowNum : length;
		} else {
			fromIndex = BattleScreen.loadProgress - (allowNum - 1);
			toIndex = fromIndex + allowNum < length ? fromIndex + allowNum : length;
		}

		int vis = 0;
		g.setColor(255, 255, 255);
		for (int i = fromIndex; i < toIndex; i++) {
			if (i == BattleScreen.loadProgress && BattleScreen.selectMode == 1) {
				g.drawImage(BattleScreen.arrowImage2, px + BattleScreen.animTick / 5 % 2 * 2,
						panelY + 3 + scroll / 2 + vis * 24 + 5, 0);
			}

			GameMidlet.drawTile(g, Actor.loadImage(sortedEnemies[i]), px + 15, panelY + 3 + scroll / 2 + vis * 24, 24, 24,
					BattleScreen.animTick / 6 % 2);

			g.setColor(255, 255, 255);
			g.drawString(Actor.loadText(sortedEnemies[i]), px + 15 + 24 + 10,
					panelY + 3 + scroll / 2 + vis * 24 + (24 - fontHeight >> 1), 0);

			// 雇佣价格
			if (BattleScreen.state != 51) {
				g.drawImage(BattleScreen.iconImage1, px + panelWidth - 41, panelY + 3 + scroll / 2 + vis * 24 + 8, 0);
				BattleScreen.drawNumber(g, Actor.loadInt(sortedEnemies[i]), px + panelWidth - 35,
						panelY + 3 + scroll / 2 + vis * 24 + 8);
			}

			vis++;
		}

		g.setColor(255, 255, 255);

		if (BattleScreen.selectMode == 1) {
			if (fromIndex > 0) {
				GameMidlet.drawTile(g, BattleScreen.pageArrowImage, panelWidth - 14 >> 1,
						panelY - 3 - BattleScreen.animTick / 6 % 2 * 2, 14, 8, 0);
			}
			if (toIndex < length) {
				GameMidlet.drawTile(g, BattleScreen.pageArrowImage, panelWidth - 14 >> 1,
						panelY + contentHeight - 8 - BattleScreen.animTick / 6 % 2 * 2, 14, 8, 1);
			}
		}

		if (BattleScreen.wrappedLines == null) {
			BattleScreen.wrappedLines = BattleScreen.wrapText(Actor.getLabel(sortedEnemies[BattleScreen.loadProgress]),
					panelWidth - 10);
			BattleScreen.lineScroll = 0;
			sortedEnemies = null;
		}

		if (BattleScreen.lineScroll > 0) {
			GameMidlet.drawTile(g, BattleScreen.arrowImage, px - 5 + BattleScreen.animTick / 4 % 2 * 2,
					statusY + (statusHeight - BattleScreen.arrowImage.getHeight() >> 1), 8, 14, 0);
		}
		if (BattleScreen.lineScroll < BattleScreen.wrappedLines.length - 1) {
			GameMidlet.drawTile(g, BattleScreen.arrowImage, px + panelWidth - 3 - BattleScreen.animTick / 4 % 2 * 2,
					statusY + (statusHeight - BattleScreen.arrowImage.getHeight() >> 1), 8, 14, 1);
		}

		int visibleLines = (statusHeight - 3) / fontHeight;
		int heig = statusHeight - 3 - visibleLines * fontHeight;
		for (int i = 0; i < visibleLines; i++) {
			if (BattleScreen.lineScroll + i < BattleScreen.wrappedLines.length) {
				BattleScreen.drawRichText(g, BattleScreen.wrappedLines[BattleScreen.lineScroll + i], px + 5,
						statusY + 3 + i * fontHeight + heig / 2);
			}
		}

		if (BattleScreen.selectMode == 2) {
			// 选中武将后确认是否雇佣
			drawHireConfirm(g, sortedEnemies[BattleScreen.loadProgress]);
		}

		drawHeaderBar(g);

		BattleScreen.drawScrollArrows(g, true, true);
	}

	void drawHireConfirm(Graphics g, int id) {
		int fontHeight = GameCanvas.font.getHeight();
		int co = g.getColor();
		int pic_height = 20; // 转职标题栏高度
		int pic_width = 150; // 对话框宽度
		int[] imgs = Actor.loadPalette(id);
		int imgAreaHeight;
		if (imgs == null) {
			imgAreaHeight = 20;
		} else {
			int imgnum = imgs.length;
			// Icons per row, then rows rounded up. 150 px with 24 px tiles fits 6 per row, so 8
			// icons need 2 rows and an area of 2 * tileHeight + 10. tileWidth must be above zero.
			int imgwnum = pic_width / BattleScreen.tileWidth;
			int imghnum = imgnum / imgwnum;
			if (imgnum % imgwnum > 0) {
				imghnum++;
			}
			imgAreaHeight = imghnum * BattleScreen.tileHeight + 10;
		}

		String str;
		if (BattleScreen.state == 31) {
			str = "<y>" + Actor.loadText(id) + "</>价格<y>" + Actor.loadInt(id) + "</>金币";
		} else {
			str = "<y>" + Actor.loadText(id) + "</>是否确定雇佣？";
		}
		String[] wordw = BattleScreen.wrapText(str, pic_width - 6);
		// One extra text line reserves room for the hire / refuse row drawn at panel_top + lines *
		// fontHeight + 3.
		int textHeight = (wordw.length + 1) * fontHeight + 6;
		int pic_left = this.canvas.getWidth() - pic_width >> 1;
		int panel_top = this.canvas.getHeight() - (textHeight + imgAreaHeight) >> 1;
		int titleY = panel_top + textHeight;
		int imgTop = panel_top + textHeight + pic_height;

		BattleScreen.drawFramedPanel(g, pic_left, panel_top, pic_width, textHeight, 100, 0, 0, 255, -1, -1, 5, 2, true);
		BattleScreen.drawFramedPanel(g, pic_left, panel_top + textHeight, pic_width, pic_height, 0, 0, 100, -1, -1, 255,
				5, 3, false);
		BattleScreen.drawFramedPanel(g, pic_left, panel_top + textHeight + pic_height, pic_width, imgAreaHeight, 0, 0,
				100, -1, -1, 250, 5, 2, false);

		g.setColor(255, 255, 255);
		for (int i = 0; i < wordw.length; i++) {
			BattleScreen.drawRichText(g, wordw[i], pic_left + 3, panel_top + 3 + i * fontHeight);
		}

		// 雇佣 / 不雇 选项
		int choiceY = panel_top + wordw.length * fontHeight;
		choiceY += 3;
		g.drawString("雇佣", pic_left + 20, choiceY, 0);
		String refuse = "不雇";
		g.drawString(refuse, pic_left + pic_width - GameCanvas.font.stringWidth(refuse) - 3, choiceY, 0);
		Image cursor = BattleScreen.arrowImage2;
		int choice = BattleScreen.idleCount;
		// idleCount 0 or 1 puts the cursor 20 px left of the first option or 20 px left of the
		// refuse label.
		g.drawImage(cursor, pic_left + choice * (pic_width - GameCanvas.font.stringWidth(refuse) - 3 - 20)
				+ BattleScreen.animTick / 6 % 2 * 2, choiceY, 0);

		String caption = "可以转职为";
		int screenWidth = this.canvas.getWidth();
		g.drawString(caption, screenWidth - GameCanvas.font.stringWidth(caption) >> 1,
				titleY + (pic_height - fontHeight >> 1), 0);

		if (imgs == null) {
			String unknown = "未知职业";
			int screenWidth1 = this.canvas.getWidth();
			g.drawString(unknown, screenWidth1 - GameCanvas.font.stringWidth(unknown) >> 1,
					imgTop + (imgAreaHeight - fontHeight >> 1), 0);
		} else {
			int imgnum = imgs.length;
			int imgwnum = pic_width / BattleScreen.tileWidth;
			int imagLeft = pic_width % BattleScreen.tileWidth;
			// This equals the row count computed above whenever tileHeight exceeds 10. The index
			// check in the inner loop stops at imgs.length, so any extra row draws nothing.
			int rows = imgAreaHeight / BattleScreen.tileHeight;
			int imagLeftTop = imgAreaHeight % BattleScreen.tileHeight;
			for (int row = 0; row < rows; row++) {
				for (int j = 0; j < imgwnum && row * imgwnum + j < imgnum; j++) {
					GameMidlet.drawTile(g, Actor.loadImage(imgs[row * imgwnum + j]),
							pic_left + imagLeft / 2 + j * BattleScreen.tileWidth,
							imgTop + imagLeftTop / 2 + row * BattleScreen.tileHeight, BattleScreen.tileWidth,
							BattleScreen.tileHeight, BattleScreen.animTick / 6 % 2);
				}
			}
		}

		g.setColor(co);
	}

	void drawListScreen(Graphics g) {
		paintCheckerBackground(g);

		// 面板宽度
		int width = this.canvas.getWidth() - 10;

		int statusHeight = 40; // 状态栏高度
		int titleBarHeight = 20; // 标题区高度

		int contentHeight = this.canvas.getHeight() - statusHeight - titleBarHeight - 10;

		int px = 5;
		int py = 15; // 标题区位置
		int statusY = py + contentHeight;
		statusY += 5;

		// 标题区
		BattleScreen.drawFramedPanel(g, px, py, width, titleBarHeight, 0, 0, 100, -1, -1, 255, 5, 2, true);
		drawListTitle(g, px, width, py, titleBarHeight);

		// 道具列表
		int listHeight = contentHeight - titleBarHeight;
		int listY = py + titleBarHeight;
		BattleScreen.drawFramedPanel(g, px, listY, width, listHeight, 0, 0, 100, -1, -1, 255, 5, 3, false);

		// 底部状态栏面板
		BattleScreen.drawFramedPanel(g, px, statusY, width, statusHeight, 0, 100, 0, -1, 255, -1, 5, 2, true);

		drawStorage(g, px, listY, width, listHeight, BattleScreen.lastSelection, BattleScreen.loadProgress,
				statusY, statusHeight);

		drawHeaderBar(g);

		BattleScreen.drawScrollArrows(g, true, true);
	}

	void drawItemUseCheck(Graphics g) {
		paintCheckerBackground(g);

		int paw = this.canvas.getWidth() - 10;
		int statusHeight = 40; // 状态栏高度
		int panelHeight = this.canvas.getHeight() - statusHeight - 20 - 10;
		int px = 5; // 左右留白
		int sy = 15;
		int pay = sy + panelHeight;
		pay += 5;

		// 队伍面板
		BattleScreen.drawFramedPanel(g, px, sy, paw, panelHeight, 0, 0, 100, -1, -1, 255, 5, 3, true);

		// 状态栏面板
		BattleScreen.drawFramedPanel(g, px, pay, paw, statusHeight, 0, 100, 0, -1, 255, -1, 5, 2, true);

		int fontHeight = GameCanvas.font.getHeight();

		// 队伍成员列表
		drawUnitList(g, BattleScreen.playerUnits, px, sy, paw, panelHeight, BattleScreen.idleCount,
				null, BattleScreen.pendingItem, true);

		// playerUnits is indexed with idleCount below, so the message is skipped when there are no
		// units; drawUnitList above still receives the array as it is.
		if (BattleScreen.playerUnits != null && BattleScreen.playerUnits.length > 0) {
			String str;
			// 判断是否可以使用此物品
			if (!SpriteFrame.checkFlag(BattleScreen.pendingItem, BattleScreen.playerUnits[BattleScreen.idleCount], true)
					&& !SpriteFrame.flagOf(BattleScreen.pendingItem, BattleScreen.playerUnits[BattleScreen.idleCount],
							true)) {
				str = "无法使用此物品";
			} else {
				str = "此人可以使用此物品";
			}

			g.drawString(str, px + (paw - GameCanvas.font.stringWidth(str) >> 1), pay + (statusHeight - fontHeight >> 1),
					0);
		}

		drawHeaderBar(g);
		BattleScreen.drawScrollArrows(g, true, true);
	}

	void drawOrganizeMenu(Graphics g) {
		paintCheckerBackground(g);
		int fontHeight = GameCanvas.font.getHeight();
		String str = "整理队伍";
		// The box width is twice the first label's width, so every label must fit in that.
		int menuWidth = GameCanvas.font.stringWidth(str) * 2;
		int menuX = this.canvas.getWidth() - menuWidth >> 1;
		String[] strs = { "整理队伍", "整理仓库", "上一页" };
		int menuHeight = fontHeight * strs.length + 6;
		paintMenuList(g, strs, menuX, this.canvas.getHeight() - menuHeight >> 1, menuWidth, menuHeight,
				BattleScreen.menuCursor);
		drawHeaderBar(g);
		BattleScreen.drawScrollArrows(g, true, true);
	}

}
