public class GameMenu implements Renderable {
	
	static GameMenu instance = null;
	BattleScreen    gameData;
	GameCanvas canvas;
	
	public GameMenu (GameCanvas parCanvas)
	{
		canvas = parCanvas;
	}
	
	/**
	 * Lazily creates one shared menu. Only the first caller's canvas is kept; the argument is
	 * ignored on later calls.
	 */
	public static GameMenu getInstance(GameCanvas parCanvas)
	{
		if (instance == null)
		{
			instance = new GameMenu(parCanvas);
		}
		return instance;
	}

	public void deactivate() {
	}

	public void activate() {
		//
		// 在本例中,只需要画开机屏幕
		//
		showStartScreen();
	}
	
	/**
	 * Drops both party arrays and empties the shared Vectors in place, so code holding those
	 * Vector references sees them empty rather than stale.
	 */
	static void clearLists() {
		BattleScreen.playerUnits       = null;
		BattleScreen.enemyUnits        = null;

		BattleScreen.recentUnits.removeAllElements();
		BattleScreen.cellList.removeAllElements();
		BattleScreen.items.removeAllElements();
		BattleScreen.logEntries.removeAllElements();

	}
	
	/**
	 * The cooldown of 10 is copied into shakeTimer so that both counters start from the same
	 * value.
	 */
	public void beginTransition(int i)
	{
		// 设置动画相位字段并初始化计时器。
		BattleScreen.lastKey = i;
		BattleScreen.animating = true;
		BattleScreen.cooldown = 10;
		BattleScreen.shakeTimer = BattleScreen.cooldown;
	}

	/**
	 * Routes the key by BattleScreen.state. States not listed here ignore the key.
	 */
	public void dispatchKey(int i) {
		//
		// 按当前状态分发按键
		//
			switch(BattleScreen.state) {
			case 23:
			case 42:
			case 52:
				handleLotteryKey(i);
				return;
			case 21:
				handleKey2(i);
				return;

			case 57:
			case 32:
				handleDismissKey(i);
				return;

			case 31:
			case 51:
				handleRecruitKey(i);
				return;

			case 36:
				handleGiveItemKey(i);
				return;

			case 55:
				handleDetailKey(i);
				return;

			case 46:
				handleRosterKey(i);
				return;

			case 44:
				handleNavKey(i);
				return;

			case 33:
			case 35:
			case 38:
			case 54:
				onKeyAction(i);
				return;
			case 69:
				Dialog.handleKey(i);
				// Once the dialog has taken the key, the stored key and animation flag are reset
				// so no transition carries over.
				BattleScreen.lastKey = -99;
				BattleScreen.animating = false;
				BattleScreen.cooldown = 10;
				return;

			case 30:
			case 34:
			case 53:
				handleInventoryKey(i);
				return;

			case 56:
				handleSlotKey(i);
				return;

			case 3:
				BattleScreen.handleMenuKey(i);
				return;

			case 24:
				handleMenuKey(i);
				return;

			case 68:
				handleSaveExitKey(i);
				return;

				case 50:
					onTimer(i);
					return;
					case 19:
						handleDialogKey(i);
						return;

				case 26:
					handleKey(i);
					return;

			default:
				break;
				}
			}
	
	
	void handleDialogKey(int key)
	{
		// Keys are ignored until the gauge reports full.
		if(BattleScreen.gaugeIsFull())
		{
			switch(key)
			{
				case -5:
				case -6:
				case 53:
					// Confirming restores the earlier state and sets confirmed. If no dialog
					// action runs, the key is passed again to that state's handler below. That
					// handler then sees confirmed as true and completes the purchase, sale or
					// repair it asked about on the first press.
					BattleScreen.state = BattleScreen.afterState;
					BattleScreen.confirmed = true;

					// if dialog selection is True->enter the selection logic
					if(Dialog.pending)
					{
						Dialog.confirmAction();
						return;
					}
					if(Dialog.selectedIndex != -99)
					{
						Dialog.runAction();
						return;
					}
					break;
				default:
					return;
				//
				// 对话框模式还原到原来的状态
				//
				case -7:
					//
					BattleScreen.state = BattleScreen.afterState;
					//
					// reset dialog to default values
					//
					Dialog.pending = false;
					Dialog.target = null;
					Dialog.selectedIndex = -99;
					return;
			}
			
			//
			// 根据状态切换对应的处理函数
			//
			switch(BattleScreen.afterState)
			{
				default:
					break;

					case 21:
						handleKey2(key);
						break;
					case 23:
					case 42:
						handleLotteryKey(key);
						break;
					case 33:
					case 35:
					case 38:
					case 54:
						onKeyAction(key);
						break;
					case 34:
					case 53:
						handleInventoryKey(key);
						break;
					case 69:
						Dialog.handleKey(key);
						break;
					case 68:
						handleSaveExitKey(key);
						break;
					case 46:
						handleRosterKey(key);
						break;
					case 30:
						handleInventoryKey(key);
						break;
					case 44:
						handleNavKey(key);
						break;
					case 32:
					case 57:
						handleDismissKey(key);
						break;
				}
			}
		}


	
	/**
	 * The chest price is fixed at 300 gold, used both in the prompt text and in the deduction.
	 */
	int getLotteryCost()
	{
		return 300;
	}
	

	
	void handleLotteryKey(int key)
	{

		
		switch (key) {
		default:
			break;
		case -4:
		case 54:			// '6'
			switch(BattleScreen.subState)
			{
				case 1:
					BattleScreen.lastSelection++;
					// The selection is clamped to 0..13 rather than wrapped, unlike menuCursor,
					// which wraps over 0..5.
					if(BattleScreen.lastSelection > 13)
					{
						BattleScreen.lastSelection = 13;
					}
					// Resetting loadProgress makes the next list open at its first entry.
					BattleScreen.loadProgress = 0;
					break;
				case 2: // scroll description
					if(BattleScreen.wrappedLines != null)
					{
						BattleScreen.lineScroll++;
						if(BattleScreen.lineScroll > BattleScreen.wrappedLines.length - 1)
						{
							BattleScreen.lineScroll = 0;
						}
					}
					break;

					case 3:
						BattleScreen.idleCount++;
						// idleCount only toggles between 0 and 1, acting as a two-choice selector.
						if(BattleScreen.idleCount > 1)
						{
							BattleScreen.idleCount = 0;
						}
						break;
					}
			break;

		case -3:
		case 52:			// '4'
			switch(BattleScreen.subState)
			{
				case 1:
					BattleScreen.lastSelection--;
					if(BattleScreen.lastSelection < 0)
					{
					BattleScreen.lastSelection = 0;
					}
					BattleScreen.loadProgress = 0;
					break;

				case 2: // scroll description
					if(BattleScreen.wrappedLines != null)
					{
						BattleScreen.lineScroll--;
						if(BattleScreen.lineScroll < 0)
						{
							BattleScreen.lineScroll = BattleScreen.wrappedLines.length - 1;
						}
					}
					break;

				case 3:
					BattleScreen.idleCount--;
					if(BattleScreen.idleCount < 0)
					{
						BattleScreen.idleCount = 1;
					}
					break;
				}
			break;

		case -2:
		case 56:			// '8'
			if(BattleScreen.subState == 2)
			{
				BattleScreen.loadProgress++;
				int grid[] = Item.gridOf(BattleScreen.loadMax, BattleScreen.scrollX);
				// Clamps loadProgress to the last index of the current grid. For example, with 4
				// entries it stays at 3.
				if(BattleScreen.loadProgress >= grid.length)
				{
					BattleScreen.loadProgress = grid.length - 1;
				}
				// Clearing wrappedLines makes the description wrap again for the newly selected
				// entry.
				BattleScreen.wrappedLines = null;
				break;
			}
			if(BattleScreen.subState == 0)
			{
				BattleScreen.menuCursor++;
				if(BattleScreen.menuCursor > 5)
				{
					BattleScreen.menuCursor = 0;
				}
			}
			break;

		case -1:
		case 50:			// '2'
			if(BattleScreen.subState == 2)
			{
				BattleScreen.loadProgress--;
				if(BattleScreen.loadProgress < 0)
				{
					BattleScreen.loadProgress = 0;
				}
				BattleScreen.wrappedLines = null;
				break;
			}
			if(BattleScreen.subState == 0)
			{
				BattleScreen.menuCursor--;
				if(BattleScreen.menuCursor < 0)
				{
					BattleScreen.menuCursor = 5;
				}
			}
			break;

		case -7:
			if(BattleScreen.subState == 0)
			{
				// Leaving this menu sets subState to -1 before switching to state 21.
				BattleScreen.subState--;
				BattleScreen.wrappedLines = null;
				BattleScreen.state = 21;
				break;
			}
			if(BattleScreen.subState == 1)
			{
				if(BattleScreen.state == 23 || BattleScreen.state == 52)
				{
					BattleScreen.subState = 0;
					break;
				}
				if(BattleScreen.state == 42)
				{
				canvas.command = 13;
				}
			break;
			}
			if(BattleScreen.subState == 2)
			{
				BattleScreen.subState = 1;
				break;
			}
			if(BattleScreen.subState == 3)
			{
				BattleScreen.subState = 2;
			}
			break;


		case -5:
		case -6:
		case 53:			// '5'
			if(BattleScreen.subState == 0)
			{
				if(BattleScreen.menuCursor == 0)
				{
					BattleScreen.subState++;
					break;
				}
				if(BattleScreen.menuCursor == 1)
				{
					openTrade();
					break;
				}
				if(BattleScreen.menuCursor == 2)
				{
					enterRepairMode();
					break;
				}
				if(BattleScreen.menuCursor == 3)
				{
					int i1 = getLotteryCost();
					if(!BattleScreen.confirmed)
					{
						// The first press only asks. The real opening happens when the dialog
						// sends the key back with confirmed set.
						BattleScreen.showConfirmDialog((new StringBuffer()).append("开启幸运宝箱有机会获得极品装备，每次 ").append(i1).append(" 金币，是否开启？").toString());
						break;

					}
					BattleScreen.confirmed = false;
					String s5 = "";
					// Gold is checked before it is deducted, so these purchases never make gold
					// negative.
					if(BattleScreen.gold - i1 < 0)
					{
						Dialog.notEnough();
						break;
					}
					BattleScreen.gold -= i1;
					// A result of -1 means the chest gave nothing, but the 300 gold has still been
					// taken.
					int k8 = BattleScreen.randomizeSkill(0);
					if(k8 != -1)
					{
						Item item = new Item();
						item.set(k8, Item.indexOf(k8), Item.levelOf(k8), Item.imageOf(Item.levelOf(k8)), Item.valueOf(k8));
						enqueue(item);
						s5 = (new StringBuffer()).append("运气不错，开到 ").append(Item.textOf(item.kind)).append(" ，已经放入仓库!").toString();
					} else
					{
						s5 = "运气真差，什么也没有开到，请继续努力！";
					}
					BattleScreen.showMessage(s5);
					break;
				}
				if(BattleScreen.menuCursor == 4)
				{
					showTitle();
					break;
				}
				if(BattleScreen.menuCursor == 5)
				{
					Dialog.finish();
				}
				break;
			}
			if(BattleScreen.subState == 1)
			{
				int ai[] = Item.gridOf(BattleScreen.loadMax, BattleScreen.scrollX);
				// If there is no grid for the current selection, the view stays at subState 1.
				if(ai == null)
				{
					return;
				} else
				{
					BattleScreen.wrappedLines = null;
					BattleScreen.subState = 2;
					return;
				}
			}
			if(BattleScreen.subState == 2)
			{
				if(BattleScreen.state == 23)
				{
					BattleScreen.idleCount = 0;
					BattleScreen.subState = 3;
				} else
				{
				if(BattleScreen.state == 42)
					{
						int k7 = Item.gridOf(BattleScreen.loadMax, BattleScreen.scrollX)[BattleScreen.loadProgress];
						Item item1 = null;
						if(!BattleScreen.confirmed)
						{
							BattleScreen.showConfirmDialog((new StringBuffer()).append("是否确定购买 ").append(Item.textOf(k7)).append(" 金币").append(Item.countOf(k7)).toString());
							break;
						}
						item1 = new Item();
						item1.set(k7, Item.indexOf(k7), Item.levelOf(k7), Item.imageOf(Item.levelOf(k7)), Item.valueOf(k7));
						String s4 = "";
						int j4 = Item.countOf(k7);
						if(BattleScreen.gold - j4 < 0)
						{
							BattleScreen.confirmed = false;
							Dialog.notEnough();
							return;
						}
						BattleScreen.gold -= j4;
						// A unit carries at most 10 items. Once that is reached, the purchase goes
						// to storage instead.
						if(BattleScreen.playerUnits[BattleScreen.activeIndex].items.size() == 10)
						{
							s4 = "身上已经满，物品放入仓库";
							enqueue(item1);
						} else
						{
							BattleScreen.playerUnits[BattleScreen.activeIndex].items.addElement(item1);
							s4 = "购买成功";
						}
						BattleScreen.showMessage(s4);
						BattleScreen.messageDelay = 15;
						BattleScreen.confirmed = false;
					}
				}
				break;
		}
		// In subState 3, choice 0 buys the entry, and any other choice returns to the list without
		// spending gold.
		if(BattleScreen.subState == 3)
		{
				if(BattleScreen.idleCount == 0)
				{
				int k2 = Item.gridOf(BattleScreen.loadMax, BattleScreen.scrollX)[BattleScreen.loadProgress];
				Item item2 = new Item();
				item2.set(k2, Item.indexOf(k2), Item.levelOf(k2), Item.imageOf(Item.levelOf(k2)), Item.valueOf(k2));
				String s3 = "";
				int j2 = Item.countOf(k2);
				if(BattleScreen.gold - j2 < 0)
				{
					BattleScreen.confirmed = false;
					Dialog.notEnough();
					return;
				}
				BattleScreen.gold -= j2;
				// With no party, the item goes straight to storage. Otherwise the player picks who
				// receives it.
				if(BattleScreen.playerUnits == null || BattleScreen.playerUnits.length <= 0)
				{
					s3 = "购买成功，物品已经放入仓库";
					enqueue(item2);
				} else
				{
					s3 = "购买成功,开始分配";
					selectItem(item2);
				}
				item2 = null;
				BattleScreen.showMessage(s3);
				BattleScreen.messageDelay = 15;
				BattleScreen.subState = 2;
				}
			else
				{
					BattleScreen.subState = 2;
				}
			}
			break;
		}
	}
	
	void enterHealMode()
	{
		BattleScreen.wrappedLines = null;
		BattleScreen.lastSelection = 0;
		BattleScreen.subState = 1;
		BattleScreen.state = 32;
	}
	
	void enterRepairMode()
	{
		BattleScreen.wrappedLines = null;
		BattleScreen.lastSelection = 0;
		BattleScreen.subState = 1;
		BattleScreen.state = 53;
	}
	
	void enterEquipMode()
	{
		BattleScreen.loadProgress = 0;
		BattleScreen.wrappedLines = null;
		BattleScreen.subState = 1;
		BattleScreen.state = 31;
	}
	
	void enterReviveMode()
	{
		BattleScreen.wrappedLines = null;
		BattleScreen.lastSelection = 0;
		BattleScreen.subState = 1;
		BattleScreen.state = 57;
	}

	void handleInventoryKey(int key)
	{


		switch(key)
		{
		default:
			break;
		case -3:
		case 52:			// '4'
			switch (BattleScreen.subState)
			{
			default:
				break;
			case 2: // Description Scroll
				if (BattleScreen.wrappedLines != null)
				{
					BattleScreen.lineScroll--;
					if (BattleScreen.lineScroll < 0)
					{
						BattleScreen.lineScroll = BattleScreen.wrappedLines.length - 1;
					}
				}
				break;

			case 3:	// Confirmation Dialog
				if (BattleScreen.state == 30)
				{
					BattleScreen.idleCount--;
					if (BattleScreen.idleCount < 0)
					{
						BattleScreen.idleCount = 1;
					}
				}
				break;
			}
			break;

		case -2:
		case 56:			// '8'
			switch (BattleScreen.subState)
			{
			case 1: // Team Member Selection
				BattleScreen.lastSelection++;
				// The cursor wraps over the party. playerUnits must be non-null here.
				if (BattleScreen.lastSelection >= BattleScreen.playerUnits.length)
				{
					BattleScreen.lastSelection = 0;
				}
				break;

			case 2: // List Item Selection
				BattleScreen.cursor++;
				int i = BattleScreen.playerUnits[BattleScreen.lastSelection].items.size();
				if (BattleScreen.cursor >= i)
				{
					BattleScreen.cursor = 0;
				}
				BattleScreen.wrappedLines = null;
				break;

			case 3:
				if (BattleScreen.state == 34)
				{
					BattleScreen.idleCount++;
					// The hint cursor is clamped to the hintLines range and does not wrap.
					if (BattleScreen.idleCount >= BattleScreen.hintLines.length)
					{
						BattleScreen.idleCount = BattleScreen.hintLines.length - 1;
					}
				}
				break;
			}

			break;

		case -1:
		case 50:			// '2'
			switch (BattleScreen.subState)
			{
			default:
				break;

			case 1: // Team Member Selection
				BattleScreen.lastSelection--;
				if (BattleScreen.lastSelection < 0)
				{
					BattleScreen.lastSelection = BattleScreen.playerUnits.length - 1;
				}
				break;

			case 2: // List Item Selection
				BattleScreen.cursor--;
				int j = BattleScreen.playerUnits[BattleScreen.lastSelection].items.size();
				if (BattleScreen.cursor < 0)
				{
					BattleScreen.cursor = j - 1;
				}
				BattleScreen.wrappedLines = null;
				break;

			case 3: // Confirmation dialog
				if (BattleScreen.state == 34)
				{
					BattleScreen.idleCount--;
					if (BattleScreen.idleCount < 0)
					{
						BattleScreen.idleCount = 0;
					}
				}
				break;
			}
			break;

		case -4:
		case 54:			// '6'
			switch (BattleScreen.subState)
			{
			default:
				break;
			case 2: // Description Scroll
				if (BattleScreen.wrappedLines != null)
				{
					BattleScreen.lineScroll++;
					if (BattleScreen.lineScroll > BattleScreen.wrappedLines.length - 1)
					{
						BattleScreen.lineScroll = 0;
					}
				}
				break;

			case 3:	// Confirmation Dialog
				if (BattleScreen.state == 30)
				{
					BattleScreen.idleCount++;
					if (BattleScreen.idleCount > 1)
					{
						BattleScreen.idleCount = 0;
					}
				}
				break;
			}
			break;


		case -7:
			if(BattleScreen.subState == 1)
			{
				if(BattleScreen.state == 30)
				{
					if(BattleScreen.pickIndex == -1)
					{
						restartLevel();
						break;
					}
					resetToMenu();
					break;
				}
				if(BattleScreen.state == 34)
				{
					returnToMain();
					break;
				}
				if(BattleScreen.state == 53)
				{
					if(BattleScreen.pickIndex == -1)
					{
						restartLevel();
						break;
					}
					resetToMenu();
				}
				break;
			}
			// In subStates 2 and 3, Back steps down one level. Only subState 1 leaves the mode.
			BattleScreen.subState--;
			break;

		case -5:
		case -6:
		case 53:			// '5'
			if(BattleScreen.subState == 1)
			{
				// Advancing to the item list needs at least one party member.
				if(BattleScreen.playerUnits != null && BattleScreen.playerUnits.length > 0)
				{
					BattleScreen.cursor = 0;
					BattleScreen.wrappedLines = null;
					BattleScreen.subState++;
				}
			} else
			{
				if(BattleScreen.subState == 2)
				{
					if(BattleScreen.playerUnits[BattleScreen.lastSelection].items.size() > 0)
					{
						if(BattleScreen.state == 30)
						{
							Item item = (Item)BattleScreen.playerUnits[BattleScreen.lastSelection].items.elementAt(BattleScreen.cursor);
							if(!BattleScreen.confirmed)
							{
								BattleScreen.showConfirmDialog((new StringBuffer()).append("是否确定将 ").append(Item.textOf(item.kind)).append(" 出售 ").append(getItemPrice(item)).append(" 金币").toString());
							} else
							{
								// The sale pays out, and then the cursor moves up one, but never
								// below 0, so it stays on a valid row after removal.
								BattleScreen.gold += getItemPrice(item);
								BattleScreen.playerUnits[BattleScreen.lastSelection].items.removeElement(item);
								item = null;
								BattleScreen.confirmed = false;
								BattleScreen.cursor--;
								if(BattleScreen.cursor < 0)
								{
									BattleScreen.cursor = 0;
								}
								BattleScreen.wrappedLines = null;
							}
						} else
						{
							if(BattleScreen.state == 53)
							{
								Item item = (Item)BattleScreen.playerUnits[BattleScreen.lastSelection].items.elementAt(BattleScreen.cursor);
								// Repair cost is the price per point times the missing points,
								// using integer division. For example, countOf 600, indexOf 10 and
								// side 4 give (600/10)*(10-4) = 360. A result of zero or less
								// becomes a flat 50.
								int k = (Item.countOf(item.kind) / Item.indexOf(item.kind)) * (Item.indexOf(item.kind) - item.side);
								if(k <= 0)
								{
									k = 50;
								}
								// The gold check happens before the confirm prompt, so a repair
								// the player cannot afford is refused without asking.
								if(BattleScreen.gold - k < 0)
								{
									Dialog.notEnough();
									break;
								}
								if(!BattleScreen.confirmed)
								{
									// "修理 %s 将会耗费%d金币"
									BattleScreen.showConfirmDialog((new StringBuffer()).append("修理 ").append(Item.textOf(item.kind)).append(" 将会耗费").append(k).append("金币").toString());
								} else
								{
									BattleScreen.gold -= k;
									// A repair restores side to its full indexOf value.
									item.side = Item.indexOf(item.kind);
									BattleScreen.confirmed = false;
									BattleScreen.showMessage("修理完毕");
								}
							} else
							{
								BattleScreen.idleCount = 0;
								BattleScreen.subState = 3;
							}
						}
					}
				} else
				{
					if(BattleScreen.subState == 3)
					{
						if(BattleScreen.state == 34)
						{
							executeItemCommand();
						}
					}
				}
			}
			break;

		case 42:			// '*'
			if(BattleScreen.state == 34)
			{
				setScreen(35);
			} else
			{
				if(BattleScreen.state == 30)
				{
					setScreen(33);
				}
			}
			break;
		}
	}

	void handleMenuKey(int key)
	{

		switch(key)
		{
		default:
			break;

		case -3:
		case 52:			// '4'
		case -4:
		case 54:			// '6'
			break;

		case -2:
		case 56:			// '8'
			BattleScreen.menuCursor++;
			// The main menu has five entries, and the cursor wraps over 0..4.
			if(BattleScreen.menuCursor > 4)
			{
				BattleScreen.menuCursor = 0;
			}
			break;

		case -1:
		case 50:			// '2'
			BattleScreen.menuCursor--;
			if(BattleScreen.menuCursor < 0)
			{
				BattleScreen.menuCursor = 4;
			}
			break;

		case -5:
		case -6:
		case 53:			// '5'
			if(BattleScreen.menuCursor == 3)
			{
				showTitle();
			} else
			if(BattleScreen.menuCursor == 1)
			{
				enterHealMode();
			} else
			if(BattleScreen.menuCursor == 0)
			{
				enterEquipMode();
			} else
			if(BattleScreen.menuCursor == 2)
			{
				// Revive is offered only when recentUnits holds someone.
				if(BattleScreen.recentUnits.size() > 0)
				{
					enterReviveMode();
				} else
				{
					BattleScreen.showMessage("没有阵亡的队员");
				}
			} else
			if(BattleScreen.menuCursor == 4)
			{
				Dialog.finish();
			}
			break;

		case -7:
			BattleScreen.wrappedLines = null;
			BattleScreen.state = 21;
			break;
		}
	}




	// 复制除指定成员以外的所有成员
	Unit[] withoutMember(Unit units[],Unit unit)
	{
		int j = BattleScreen.countFreeUnits(units);
		int unitsLength = j-1;
		Unit tempArray[] = new Unit[unitsLength];


		int leftUnitNum = 0;
		for (int i = 0; i < units.length; i++)
		{
			if (units[i] != unit)
			{
				tempArray[leftUnitNum] = units[i];
				leftUnitNum++;
			}
		}

		return tempArray;

	}




}
