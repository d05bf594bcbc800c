/*
 * Drives the menu screens shown between battles: the town tab carousel, shop, hire office, roster
 * and storage lists, mission list, deployment picker, hero profile and pause menu. Their data
 * lives in static BattleScreen fields: state names the screen, subState its stage, and menuCursor,
 * popupCursor, loadProgress, lastSelection and cursor hold the selections. Each tick, update
 * advances animTick, replays a held key through updateTimer into dispatchKey and runs per-state
 * work, and paint picks a drawer from the same state. Confirmed actions take two passes: the first
 * calls showConfirmDialog, and handleDialogKey later sets confirmed and replays the key into the
 * afterState handler.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Renderable, so paint, update and the show and hide hooks are called from outside.
 * handleKey and onKey arm and disarm key repeat, and dispatchKey routes each key to a screen
 * handler. The only instance fields are the canvas and the singleton, so every screen's data
 * outlives release and a new instance.
 */
public class GameMenu implements Renderable {
	
	/**
	 * Singleton slot that getInstance fills on first use and release sets back to null, so the
	 * next getInstance call builds a new menu around whichever canvas it is then given.
	 */
	static GameMenu instance = null;
	BattleScreen    unused;
	/**
	 * Gives the canvas size used in every layout calculation, and carries the command field,
	 * menuId and processCommand used to hand control back when a mission starts or the game quits.
	 */
	GameCanvas canvas;
	
	public GameMenu (GameCanvas parCanvas)
	{
		canvas = parCanvas;
	}
	
	/**
	 * Creates the single menu lazily. The parCanvas argument is read only on the first call after
	 * construction or release; later calls return the existing instance and ignore it, even if a
	 * different canvas is passed.
	 */
	public static GameMenu getInstance(GameCanvas parCanvas)
	{
		if (instance == null)
		{
			instance = new GameMenu(parCanvas);
		}
		return instance;
	}

	public void onHide() {
	}

	/**
	 * Runs when the menu is first shown; showStartScreen loads the menu images and unit sheets and
	 * then opens either the new-game welcome text or the town.
	 */
	public void init() {
		//
		// 在本例中,只需要画开机屏幕
		//
		showStartScreen();
	}
	
	/**
	 * Empties the roster data between games. The two unit arrays become null, while fallenUnits,
	 * reserveUnits, items and storage are emptied in place, so those four Vectors must already
	 * exist or removeAllElements throws NullPointerException.
	 */
	static void clearLists() {
		BattleScreen.playerUnits       = null;
		BattleScreen.enemyUnits        = null;

		BattleScreen.fallenUnits.removeAllElements();
		BattleScreen.reserveUnits.removeAllElements();
		BattleScreen.items.removeAllElements();
		BattleScreen.storage.removeAllElements();

	}
	
	/**
	 * Does not act on the key at once. It stores the key for updateTimer, which dispatches it on
	 * the next update tick and keeps repeating it with shrinking gaps until onKey stores the -99
	 * marker. Both cooldown and shakeTimer start at 10 ticks, the length of the first gap.
	 */
	public void handleKey(int key)
	{
		// 设置动画相位字段并初始化计时器。
		BattleScreen.lastKey = key;
		BattleScreen.animating = true;
		BattleScreen.cooldown = 10;
		// shakeTimer counts down inside updateTimer, and when it reaches 0 the stored key is
		// dispatched again.
		BattleScreen.shakeTimer = BattleScreen.cooldown;
	}

	/**
	 * Routes a key to the handler for BattleScreen.state. The state groups match those in paint,
	 * so screens that share a drawer also share a handler, and states with no case here, such as
	 * 16, 45 or 70, drop the key. Every case returns, so at most one handler runs per key.
	 */
	public void dispatchKey(int key) {
		//
		// 按当前状态分发按键
		//
			switch(BattleScreen.state) {
			// Shop states; handleShopKey tells them apart by state where their behaviour differs.
			case 23:
			case 42:
			case 52:
				handleShopKey(key);
				return;
			// State 21 is the town carousel drawn by drawTownScreen.
			case 21:
				handleTownKey(key);
				return;

			// Dismiss and revive lists, both drawn by drawRoster.
			case 57:
			case 32:
				handleDismissKey(key);
				return;

			// Recruit lists for paid hiring and for the starting picks.
			case 31:
			case 51:
				handleRecruitKey(key);
				return;

			// State 36 is the give-item screen opened by openGiveItem.
			case 36:
				handleGiveItemKey(key);
				return;

			// State 55 is the hero profile opened by openProfile.
			case 55:
				handleDetailKey(key);
				return;

			// State 46 is the deployment picker opened by resetSelection.
			case 46:
				handleRosterKey(key);
				return;

			// State 44 is the mission list opened by openMissionList.
			case 44:
				handleMissionListKey(key);
				return;

			// Storage screens; onKeyAction tells 33, 35 and 38 apart, and in state 54 only its
			// shared tab and list moves apply.
			case 33:
			case 35:
			case 38:
			case 54:
				onKeyAction(key);
				return;
			// Dialog handles state 69 itself. Afterwards repeat is disarmed with the -99 marker,
			// animating off and cooldown 10, the same reset onKey does, so a held key reaches this
			// dialog only once.
			case 69:
				Dialog.handleKey(key);
				BattleScreen.lastKey = -99;
				BattleScreen.animating = false;
				BattleScreen.cooldown = 10;
				return;

			// Sell, organize and repair member screens, all drawn by drawItemMenu.
			case 30:
			case 34:
			case 53:
				handleInventoryKey(key);
				return;

			// State 56 is the head icon picker opened by openIconPicker.
			case 56:
				handleIconPickerKey(key);
				return;

			// State 3 is the unit status screen that paint draws with BattleScreen.drawUnitStatus;
			// callers of showUnitStatus set nextScreen first so it can return to them.
			case 3:
				BattleScreen.handleStatusKey(key);
				return;

			// State 24 is the hire office menu drawn by drawHireOffice.
			case 24:
				handleMenuKey(key);
				return;

			// State 68 is the pause menu opened by showPause.
			case 68:
				handleSaveExitKey(key);
				return;

				// State 50 is the paged text screen opened by showTextScreen, where every key
				// turns the page.
				case 50:
					handleTextKey(key);
					return;
					// State 19 is handled by handleDialogKey, which restores afterState and may
					// set confirmed before replaying the key.
					case 19:
						handleDialogKey(key);
						return;

				// State 26 is the item center menu drawn by drawOrganizeMenu.
				case 26:
					handleOrganizeKey(key);
					return;

			// Any state not listed ignores the key.
			default:
				break;
				}
			}
	
	
	/**
	 * Keys are ignored until BattleScreen.gaugeIsFull returns true. A confirm key then restores
	 * afterState and sets confirmed; unless Dialog has a pending choice or a selected action, the
	 * same key is replayed into the handler for afterState, which sees confirmed and performs the
	 * action it asked about. Key -7 restores afterState without confirming and resets the Dialog
	 * fields, and any other key is dropped.
	 */
	void handleDialogKey(int key)
	{
		if(BattleScreen.gaugeIsFull())
		{
			switch(key)
			{
				case -5:
				case -6:
				case 53:
					// The state is restored before the replay below, so the handler sees its own
					// state and not the popup's.
					BattleScreen.state = BattleScreen.afterState;
					BattleScreen.confirmed = true;

					// if dialog selection is True->enter the selection logic
					if(Dialog.pending)
					{
						Dialog.confirmAction();
						return;
					}
					// -99 is the no-action value, the same one the -7 branch restores; any other
					// index hands the choice to Dialog.runAction instead of replaying the key.
					if(Dialog.selectedIndex != -99)
					{
						Dialog.runAction();
						return;
					}
					// With no Dialog work pending, this break leads on to the replay below.
					break;
				default:
					// Keys other than confirm and -7 are dropped while the popup is up.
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
				// Every state whose handler calls showConfirmDialog appears in this list, so the
				// confirming press performs the action at once. A new state whose handler uses
				// confirm dialogs has to be added here too, or its action would wait for another
				// press with confirmed already true.
				default:
					break;

					case 21:
						handleTownKey(key);
						break;
					case 23:
					case 42:
					case 52:
						handleShopKey(key);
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
						handleMissionListKey(key);
						break;
					case 32:
					case 57:
						handleDismissKey(key);
						break;
				}
			}
		}


	
	/**
	 * Fixed price of one chest draw, read for both the text in the confirm dialog and the gold
	 * check, so the two always agree.
	 */
	int getLotteryCost()
	{
		return 300;
	}
	

	
	/**
	 * Key handler for shop states 23, 42 and 52. Stage 0 is the six-entry shop menu on menuCursor,
	 * stage 1 picks one of 14 category tabs with lastSelection, stage 2 moves loadProgress through
	 * the items of that category, and stage 3 is the buy popup on popupCursor, which only state 23
	 * opens. drawItemList turns the tab into loadMax during paint, so loadMax here is the category
	 * of the last drawn tab.
	 */
	void handleShopKey(int key)
	{

		
		switch (key) {
		default:
			break;
		// Right moves forward: the tab index stops at 13, the description scroll wraps back to the
		// first line, and the popup choice flips between its two values.
		case -4:
		case 54:			// '6'
			switch(BattleScreen.subState)
			{
				// A new tab resets loadProgress to 0, because the old item index may not exist in
				// the new category's list.
				case 1:
					BattleScreen.lastSelection++;
					if(BattleScreen.lastSelection > 13)
					{
						BattleScreen.lastSelection = 13;
					}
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
						BattleScreen.popupCursor++;
						// popupCursor only toggles between 0 and 1, acting as a two-choice selector.
						if(BattleScreen.popupCursor > 1)
						{
							BattleScreen.popupCursor = 0;
						}
						break;
					}
			break;

		// Left mirrors the right key: the tab stops at 0, the scroll wraps to the last line and
		// the popup choice flips.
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
					BattleScreen.popupCursor--;
					if(BattleScreen.popupCursor < 0)
					{
						BattleScreen.popupCursor = 1;
					}
					break;
				}
			break;

		// Down moves the item cursor in stage 2, clamped at the last entry, and the six-entry menu
		// cursor in stage 0, wrapping from 5 to 0. Clearing wrappedLines makes drawWelcome wrap
		// the description of the newly selected item.
		case -2:
		case 56:			// '8'
			if(BattleScreen.subState == 2)
			{
				BattleScreen.loadProgress++;
				// Stage 2 is only entered after stage 1 found this list non-null, so its length
				// can be read here; the list is rebuilt from loadMax and jobFilter only to get
				// that length.
				int grid[] = SpriteFrame.itemIdsByType(BattleScreen.loadMax, BattleScreen.jobFilter);
				if(BattleScreen.loadProgress >= grid.length)
				{
					BattleScreen.loadProgress = grid.length - 1;
				}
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

		// Up mirrors down: the item cursor stops at 0 and the menu cursor wraps from 0 to 5.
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

		// Back steps out one stage at a time, and from the menu it returns to the town state 21.
		// In stage 1, states 23 and 52 go back to the shop menu, while state 42, which
		// openShopForMember starts in stage 1, only sets canvas.command to 13. Stage 3 returns to
		// the item list.
		case -7:
			if(BattleScreen.subState == 0)
			{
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


		// Confirm acts on the current stage; in stage 0 each menuCursor value opens a different
		// shop function.
		case -5:
		case -6:
		case 53:			// '5'
			if(BattleScreen.subState == 0)
			{
				// Entry 0 opens the category tabs, 1 the sell screen through openTrade, 2 the
				// repair screen, 3 a chest draw, 4 the town, and 5 calls Dialog.finish.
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
					// The chest draw takes two passes: without confirmed it shows the confirm text
					// with the cost and stops, and the replay from handleDialogKey arrives with
					// confirmed set and runs the draw.
					int chestCost = getLotteryCost();
					if(!BattleScreen.confirmed)
					{
						BattleScreen.showConfirmDialog((new StringBuffer()).append("开启幸运宝箱有机会获得极品装备，每次 ").append(chestCost).append(" 金币，是否开启？").toString());
						break;

					}
					// confirmed is cleared before the gold check, so a draw refused for lack of
					// gold does not leave it set for the next action.
					BattleScreen.confirmed = false;
					String chestMessage = "";
					if(BattleScreen.gold - chestCost < 0)
					{
						Dialog.notEnough();
						break;
					}
					BattleScreen.gold -= chestCost;
					// luckyChestItem returns -1 for an empty draw; any other value is an item id.
					// A won item is built with durability SpriteFrame.durability(id), the same
					// value a repair restores, so it arrives fully repaired.
					int chestItemId = BattleScreen.luckyChestItem(0);
					if(chestItemId != -1)
					{
						SpriteFrame item = new SpriteFrame();
						item.set(chestItemId, SpriteFrame.durability(chestItemId), SpriteFrame.slotGroup(chestItemId), SpriteFrame.itemIcon(SpriteFrame.slotGroup(chestItemId)), SpriteFrame.iconIndex(chestItemId));
						addToStorage(item);
						chestMessage = (new StringBuffer()).append("运气不错，开到 ").append(SpriteFrame.itemName(item.kind)).append(" ，已经放入仓库!").toString();
					} else
					{
						chestMessage = "运气真差，什么也没有开到，请继续努力！";
					}
					BattleScreen.showMessage(chestMessage);
					break;
				}
				// Entry 4 goes back to the town through showTown, which also resets townTab to the
				// first tab.
				if(BattleScreen.menuCursor == 4)
				{
					showTown();
					break;
				}
				if(BattleScreen.menuCursor == 5)
				{
					Dialog.finish();
				}
				break;
			}
			// Confirming a tab opens its item list only when itemIdsByType returns a list for the
			// category and jobFilter; a null leaves the player on the tab row. wrappedLines is
			// cleared so the first item's description gets wrapped.
			if(BattleScreen.subState == 1)
			{
				int itemIds[] = SpriteFrame.itemIdsByType(BattleScreen.loadMax, BattleScreen.jobFilter);
				if(itemIds == null)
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
				// State 23 opens the buy popup with its cursor on the first choice, state 42 buys
				// right here after a confirm dialog, and state 52 does nothing on this press.
				if(BattleScreen.state == 23)
				{
					BattleScreen.popupCursor = 0;
					BattleScreen.subState = 3;
				} else
				{
				if(BattleScreen.state == 42)
					{
						// loadProgress indexes the same list that drawItemList showed for the
						// current loadMax and jobFilter.
						int itemId = SpriteFrame.itemIdsByType(BattleScreen.loadMax, BattleScreen.jobFilter)[BattleScreen.loadProgress];
						if(!BattleScreen.confirmed)
						{
							BattleScreen.showConfirmDialog((new StringBuffer()).append("是否确定购买 ").append(SpriteFrame.itemName(itemId)).append(" 金币").append(SpriteFrame.itemPrice(itemId)).toString());
							break;
						}
						SpriteFrame item1 = new SpriteFrame();
						item1.set(itemId, SpriteFrame.durability(itemId), SpriteFrame.slotGroup(itemId), SpriteFrame.itemIcon(SpriteFrame.slotGroup(itemId)), SpriteFrame.iconIndex(itemId));
						String buyMessage = "";
						int price = SpriteFrame.itemPrice(itemId);
						// Gold is checked before anything changes, so a refused purchase leaves
						// gold, the unit's items and storage as they were.
						if(BattleScreen.gold - price < 0)
						{
							BattleScreen.confirmed = false;
							Dialog.notEnough();
							return;
						}
						BattleScreen.gold -= price;
						// The bought item goes to the unit at activeIndex, or to storage once that
						// unit holds 10 items, the carrying limit used throughout this class.
						if(BattleScreen.playerUnits[BattleScreen.activeIndex].items.size() == 10)
						{
							buyMessage = "身上已经满，物品放入仓库";
							addToStorage(item1);
						} else
						{
							BattleScreen.playerUnits[BattleScreen.activeIndex].items.addElement(item1);
							buyMessage = "购买成功";
						}
						BattleScreen.showMessage(buyMessage);
						BattleScreen.messageDelay = 15;
						BattleScreen.confirmed = false;
					}
				}
				break;
		}
		// Popup choice 0 buys the item under loadProgress, and choice 1 just closes the popup.
		// Either way the screen returns to the item list in stage 2.
		if(BattleScreen.subState == 3)
		{
				if(BattleScreen.popupCursor == 0)
				{
				int selectedId = SpriteFrame.itemIdsByType(BattleScreen.loadMax, BattleScreen.jobFilter)[BattleScreen.loadProgress];
				SpriteFrame item2 = new SpriteFrame();
				item2.set(selectedId, SpriteFrame.durability(selectedId), SpriteFrame.slotGroup(selectedId), SpriteFrame.itemIcon(SpriteFrame.slotGroup(selectedId)), SpriteFrame.iconIndex(selectedId));
				String purchaseMessage = "";
				int buyPrice = SpriteFrame.itemPrice(selectedId);
				if(BattleScreen.gold - buyPrice < 0)
				{
					BattleScreen.confirmed = false;
					Dialog.notEnough();
					return;
				}
				BattleScreen.gold -= buyPrice;
				// Without a roster the item goes straight to storage; otherwise openGiveItem
				// switches to state 36, where the player picks the member, and records 23 in
				// pendingAction so handleGiveItemKey can return to the shop.
				if(BattleScreen.playerUnits == null || BattleScreen.playerUnits.length <= 0)
				{
					purchaseMessage = "购买成功，物品已经放入仓库";
					addToStorage(item2);
				} else
				{
					purchaseMessage = "购买成功,开始分配";
					openGiveItem(item2);
				}
				BattleScreen.showMessage(purchaseMessage);
				BattleScreen.messageDelay = 15;
				BattleScreen.subState = 2;
				}
			else
				{
					// Choice 1 leaves gold and items untouched.
					BattleScreen.subState = 2;
				}
			}
			break;
		}
	}
	
	/**
	 * Opens dismiss state 32 on the first member in stage 1. enterRepairMode, enterRecruitMode and
	 * enterReviveMode below follow the same pattern for states 53, 31 and 57, and each clears
	 * wrappedLines so the new screen wraps its own description on the next paint.
	 */
	void enterDismissMode()
	{
		BattleScreen.wrappedLines = null;
		BattleScreen.lastSelection = 0;
		BattleScreen.subState = 1;
		BattleScreen.state = 32;
	}
	
	/**
	 * Repair state 53 shares handleInventoryKey and drawItemMenu with the sell and organize
	 * screens and starts on the member list.
	 */
	void enterRepairMode()
	{
		BattleScreen.wrappedLines = null;
		BattleScreen.lastSelection = 0;
		BattleScreen.subState = 1;
		BattleScreen.state = 53;
	}
	
	/**
	 * The recruit list indexes its class table with loadProgress, so that is the cursor reset here
	 * instead of lastSelection.
	 */
	void enterRecruitMode()
	{
		BattleScreen.loadProgress = 0;
		BattleScreen.wrappedLines = null;
		BattleScreen.subState = 1;
		BattleScreen.state = 31;
	}
	
	/**
	 * Revive state 57 lists fallenUnits with lastSelection; handleMenuKey only calls this when
	 * fallenUnits is not empty.
	 */
	void enterReviveMode()
	{
		BattleScreen.wrappedLines = null;
		BattleScreen.lastSelection = 0;
		BattleScreen.subState = 1;
		BattleScreen.state = 57;
	}

	/**
	 * Key handler shared by sell state 30, organize state 34 and repair state 53. Stage 1 picks a
	 * member with lastSelection, stage 2 picks one of that member's items with cursor, and in
	 * state 34 stage 3 is the option menu that drawItemMenu builds into hintLines. Selling and
	 * repairing act straight from stage 2, each through a confirm dialog.
	 */
	void handleInventoryKey(int key)
	{


		switch(key)
		{
		default:
			break;
		// Left scrolls the description in stage 2 and, in state 30, flips the two-choice cursor in
		// stage 3.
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
					BattleScreen.popupCursor--;
					if (BattleScreen.popupCursor < 0)
					{
						BattleScreen.popupCursor = 1;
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
				// The member index wraps at both ends of playerUnits.
				BattleScreen.lastSelection++;
				if (BattleScreen.lastSelection >= BattleScreen.playerUnits.length)
				{
					BattleScreen.lastSelection = 0;
				}
				break;

			case 2: // List Item Selection
				// The item cursor wraps over the selected member's items, and clearing
				// wrappedLines makes drawItemMenu wrap the newly selected item's description.
				BattleScreen.cursor++;
				int itemCount = BattleScreen.playerUnits[BattleScreen.lastSelection].items.size();
				if (BattleScreen.cursor >= itemCount)
				{
					BattleScreen.cursor = 0;
				}
				BattleScreen.wrappedLines = null;
				break;

			case 3:
				// The option menu cursor stops at the last entry instead of wrapping; the menu
				// holds 5 or 6 labels depending on whether drawItemMenu found the item equippable.
				if (BattleScreen.state == 34)
				{
					BattleScreen.popupCursor++;
					if (BattleScreen.popupCursor >= BattleScreen.hintLines.length)
					{
						BattleScreen.popupCursor = BattleScreen.hintLines.length - 1;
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
				int listSize = BattleScreen.playerUnits[BattleScreen.lastSelection].items.size();
				if (BattleScreen.cursor < 0)
				{
					BattleScreen.cursor = listSize - 1;
				}
				BattleScreen.wrappedLines = null;
				break;

			case 3: // Item option menu (hintLines)
				// The option menu cursor stops at the first entry.
				if (BattleScreen.state == 34)
				{
					BattleScreen.popupCursor--;
					if (BattleScreen.popupCursor < 0)
					{
						BattleScreen.popupCursor = 0;
					}
				}
				break;
			}
			break;

		// Right scrolls the description forward with wrap in stage 2 and flips the two-choice
		// cursor in stage 3 of state 30.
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
					BattleScreen.popupCursor++;
					if (BattleScreen.popupCursor > 1)
					{
						BattleScreen.popupCursor = 0;
					}
				}
				break;
			}
			break;


		case -7:
			// Back from stage 1 leaves the screen: sell and repair return to the shop menu,
			// through openShopWithReturnState when returnState is not -1 so it stays at 23, and
			// organize returns to the item center. From stages 2 and 3 it steps back one stage.
			if(BattleScreen.subState == 1)
			{
				if(BattleScreen.state == 30)
				{
					if(BattleScreen.returnState == -1)
					{
						openShop();
						break;
					}
					openShopWithReturnState();
					break;
				}
				if(BattleScreen.state == 34)
				{
					openItemCenter();
					break;
				}
				if(BattleScreen.state == 53)
				{
					if(BattleScreen.returnState == -1)
					{
						openShop();
						break;
					}
					openShopWithReturnState();
				}
				break;
			}
			BattleScreen.subState--;
			break;

		case -5:
		case -6:
		case 53:			// '5'
			if(BattleScreen.subState == 1)
			{
				// Only a non-empty roster opens the item stage, starting on the first item with
				// its description wrapped again.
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
					// An empty item list ignores confirm in stage 2, so no item is read from it.
					if(BattleScreen.playerUnits[BattleScreen.lastSelection].items.size() > 0)
					{
						// Selling takes two passes through showConfirmDialog. The confirming pass
						// adds getItemPrice to gold, clears the item from the unit's slots and
						// items, and moves the cursor up one so it stays inside the shorter list.
						if(BattleScreen.state == 30)
						{
							SpriteFrame item = (SpriteFrame)BattleScreen.playerUnits[BattleScreen.lastSelection].items.elementAt(BattleScreen.cursor);
							if(!BattleScreen.confirmed)
							{
								BattleScreen.showConfirmDialog((new StringBuffer()).append("是否确定将 ").append(SpriteFrame.itemName(item.kind)).append(" 出售 ").append(getItemPrice(item)).append(" 金币").toString());
							} else
							{
								BattleScreen.gold += getItemPrice(item);
								// removeItemFromSlots is called while the item is still in items,
								// before removeElement takes it out.
								BattleScreen.removeItemFromSlots(item, BattleScreen.playerUnits[BattleScreen.lastSelection]);
								BattleScreen.playerUnits[BattleScreen.lastSelection].items.removeElement(item);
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
								SpriteFrame item = (SpriteFrame)BattleScreen.playerUnits[BattleScreen.lastSelection].items.elementAt(BattleScreen.cursor);
								// Repair cost is the price per point times the missing points,
								// using integer division. For example, price 600, full durability 10
								// and durability 4 give (600/10)*(10-4) = 360. A result of zero or
								// less becomes a flat 50.
								int repairCost = (SpriteFrame.itemPrice(item.kind) / SpriteFrame.durability(item.kind)) * (SpriteFrame.durability(item.kind) - item.durability);
								if(repairCost <= 0)
								{
									repairCost = 50;
								}
								// The gold check runs before the dialog, so a player who cannot
								// pay gets Dialog.notEnough and never sees the repair cost.
								if(BattleScreen.gold - repairCost < 0)
								{
									Dialog.notEnough();
									break;
								}
								if(!BattleScreen.confirmed)
								{
									// "修理 %s 将会耗费%d金币"
									BattleScreen.showConfirmDialog((new StringBuffer()).append("修理 ").append(SpriteFrame.itemName(item.kind)).append(" 将会耗费").append(repairCost).append("金币").toString());
								} else
								{
									// The cost is recomputed on the confirming pass from the same
									// formula and the same item, so the amount charged matches the
									// one shown.
									BattleScreen.gold -= repairCost;
									// A repair restores durability to its full SpriteFrame.durability value.
									item.durability = SpriteFrame.durability(item.kind);
									BattleScreen.confirmed = false;
									BattleScreen.showMessage("修理完毕");
								}
							} else
							{
								// Organize opens the option menu on its first entry; drawItemMenu
								// builds the labels on the next paint.
								BattleScreen.popupCursor = 0;
								BattleScreen.subState = 3;
							}
						}
					}
				} else
				{
					if(BattleScreen.subState == 3)
					{
						// Stage 3 confirm is acted on only in state 34, where executeItemCommand
						// runs the label under popupCursor.
						if(BattleScreen.state == 34)
						{
							executeItemCommand();
						}
					}
				}
			}
			break;

		// The star key moves from these member screens to storage: organize goes to storage state
		// 35 and sell to state 33, while repair has no storage screen here. setScreen starts the
		// new screen on tab 0 in stage 1.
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

	/**
	 * Key handler for the hire office menu, state 24. menuCursor wraps over five entries: 0
	 * recruit, 1 dismiss, 2 revive, 3 back to the town and 4 Dialog.finish. Left and right are
	 * taken and do nothing.
	 */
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
			// The hire menu has five entries, and the cursor wraps over 0..4.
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
			// Each entry opens its screen directly; only revive first checks that someone has
			// fallen.
			if(BattleScreen.menuCursor == 3)
			{
				showTown();
			} else
			if(BattleScreen.menuCursor == 1)
			{
				enterDismissMode();
			} else
			if(BattleScreen.menuCursor == 0)
			{
				enterRecruitMode();
			} else
			if(BattleScreen.menuCursor == 2)
			{
				// Revive is offered only when fallenUnits holds someone.
				if(BattleScreen.fallenUnits.size() > 0)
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

		// Back returns to the town state 21 without touching townTab, so the carousel shows the
		// tab it was left on; wrappedLines is cleared so that tab's text is wrapped again.
		case -7:
			BattleScreen.wrappedLines = null;
			BattleScreen.state = 21;
			break;
		}
	}




	// 复制除指定成员以外的所有成员
	Actor[] withoutMember(Actor units[],Actor unit)
	{
		// Builds an array of length countUnits(units) - 1 holding every other entry in order,
		// matched by reference. For example, with members A, B, C and D and B removed, the result
		// is A, C, D. The unit must appear exactly once and countUnits must equal the entries
		// copied; otherwise the loop writes more or fewer entries than the new array holds.
		int unitCount = BattleScreen.countUnits(units);
		int newLength = unitCount-1;
		Actor remaining[] = new Actor[newLength];


		int leftUnitNum = 0;
		for (int i = 0; i < units.length; i++)
		{
			if (units[i] != unit)
			{
				remaining[leftUnitNum] = units[i];
				leftUnitNum++;
			}
		}

		return remaining;

	}




/**
 * Key handlers for the menu screens. All shared state lives in static BattleScreen fields, so
 * subState, state and the cursors set here are read by the other handlers. Each negative key code
 * shares a case with a number-pad code: 50, 52, 53, 54 and 56 are keys 2, 4, 5, 6 and 8.
 */

    /* ---- Dismiss (state 32) / revive (state 57) member screen ---- */
    void handleDismissKey(int key) {
        // Stage 1 is a list with lastSelection over playerUnits in state 32 or fallenUnits in
        // state 57. Stage 2 is a three-entry sub-menu for that entry, with popupCursor from 0 to 2.
        switch (key) {
            // Back closes the sub-menu in stage 2, and from the list in stage 1 returns to the
            // hire office.
            case -7:
                if (BattleScreen.subState == 1) {
                    openJobAgency();
                    break;
                }
                if (BattleScreen.subState == 2) {
                    BattleScreen.subState--;
                }
                break;

            case -6:
            case -5:
            case 53:
                // Dismiss opens the sub-menu only when the roster has members; revive opens it
                // whenever the state is 57, since fallenUnits is not empty while that screen is
                // open.
                if (BattleScreen.subState == 1) {
                    if (BattleScreen.state == 32) {
                        if (BattleScreen.playerUnits != null && BattleScreen.playerUnits.length > 0) {
                            BattleScreen.subState = 2;
                            BattleScreen.popupCursor = 0;
                        }
                        break;
                    }
                    if (BattleScreen.state == 57) {
                        BattleScreen.subState = 2;
                        BattleScreen.popupCursor = 0;
                    }
                    break;
                }
                if (BattleScreen.subState == 2) {
                    switch (BattleScreen.popupCursor) {
                        case 0:
                            if (BattleScreen.state == 32) {
                                // Dismissing takes two passes through showConfirmDialog. The
                                // confirming pass moves the member's items to storage, drops the
                                // member and moves the selection up one row so it still points
                                // inside the shorter roster.
                                if (!BattleScreen.confirmed) {
                                    BattleScreen.showConfirmDialog("\u662f\u5426\u786e\u5b9a\u89e3\u96c7\u6b64\u961f\u5458\uff1f");
                                    break;
                                }
                                // moveItemsToStorage gets the member before withoutMember drops it,
                                // because afterwards lastSelection points at a different member or
                                // past the end.
                                moveItemsToStorage(BattleScreen.playerUnits[BattleScreen.lastSelection]);
                                BattleScreen.playerUnits = withoutMember(BattleScreen.playerUnits, BattleScreen.playerUnits[BattleScreen.lastSelection]);
                                BattleScreen.confirmed = false;
                                BattleScreen.subState--;
                                BattleScreen.lastSelection--;
                                if (BattleScreen.lastSelection < 0) BattleScreen.lastSelection = 0;
                                BattleScreen.showMessage("\u89e3\u96c7\u5b8c\u6210\uff0c\u7269\u54c1\u81ea\u52a8\u5f52\u5165\u4ed3\u5e93");
                                BattleScreen.messageDelay = 21;
                                break;
                            }
                            if (BattleScreen.state == 57) {
                                Actor fallenUnit = (Actor)BattleScreen.fallenUnits.elementAt(BattleScreen.lastSelection);
                                // The cost is computed from the same member before the dialog and
                                // again on the confirming pass, so the shown and charged amounts
                                // match.
                                int reviveCost = getReviveCost(fallenUnit);
                                if (!BattleScreen.confirmed) {
                                    BattleScreen.showConfirmDialog((new StringBuffer()).append("\u590d\u6d3b ").append(fallenUnit.name).append("(").append(fallenUnit.level).append("\u7ea7) \u9700\u8981 ").append(reviveCost).append(" \u91d1\u5e01\uff0c\u662f\u5426\u786e\u5b9a").toString());
                                } else {
                                    // 50 is the roster cap, the same figure drawHireList shows
                                    // beside the number already hired.
                                    if (BattleScreen.playerUnits.length < 50) {
                                        // The balance in gold is checked before deducting,
                                        // so this path never drives it below zero. A null from
                                        // addUnit leaves playerUnits as it was.
                                        if (BattleScreen.gold - reviveCost < 0) {
                                            Dialog.notEnough();
                                        } else {
                                            BattleScreen.gold -= reviveCost;
                                            BattleScreen.fallenUnits.removeElement(fallenUnit);
                                            Actor newRoster[] = BattleScreen.addUnit(BattleScreen.playerUnits, fallenUnit, false);
                                            if (newRoster != null) BattleScreen.playerUnits = newRoster;
                                            String message = (new StringBuffer()).append("").append(fallenUnit.name).append(" \u5df2\u7ecf\u5f52\u961f").toString();
                                            BattleScreen.lastSelection--;
                                            if (BattleScreen.lastSelection < 0) BattleScreen.lastSelection = 0;
                                            // With no fallen members left the screen closes to the
                                            // hire office; otherwise it stays on the list with the
                                            // selection one row up.
                                            if (BattleScreen.fallenUnits.size() <= 0) openJobAgency();
                                            else BattleScreen.subState--;
                                            BattleScreen.showMessage(message);
                                        }
                                    } else {
                                        BattleScreen.showMessage("\u961f\u4f0d\u4eba\u6570\u5df2\u7ecf\u6ee1\uff0c\u65e0\u6cd5\u6dfb\u52a0\u961f\u5458");
                                    }
                                    // confirmed is cleared on every confirming pass, whether the
                                    // revive succeeded, lacked gold or hit the cap, so the next
                                    // confirm shows a fresh dialog.
                                    BattleScreen.confirmed = false;
                                }
                            }
                            break;

                        case 1:
                            // nextScreen records this screen so the one opened by showUnitStatus
                            // can come back to it.
                            BattleScreen.nextScreen = BattleScreen.state;
                            if (BattleScreen.state == 32) BattleScreen.showUnitStatus(BattleScreen.playerUnits[BattleScreen.lastSelection]);
                            else
                            if (BattleScreen.state == 57) BattleScreen.showUnitStatus((Actor)BattleScreen.fallenUnits.elementAt(BattleScreen.lastSelection));
                            BattleScreen.subState--;
                            break;

                        // Entry 2 closes the sub-menu without any action.
                        case 2:
                            BattleScreen.subState--;
                            break;

                        default:
                            break;
                    }
                }
                break;

            case -4:
            case 54:
                // Left and right scroll the description only on the list in stage 1, wrapping at
                // both ends; they do nothing in the sub-menu.
                if (BattleScreen.subState == 1 && BattleScreen.wrappedLines != null) {
                    BattleScreen.lineScroll++;
                    if (BattleScreen.lineScroll > BattleScreen.wrappedLines.length - 1) BattleScreen.lineScroll = 0;
                }
                break;

            case -3:
            case 52:
                if (BattleScreen.subState == 1 && BattleScreen.wrappedLines != null) {
                    BattleScreen.lineScroll--;
                    if (BattleScreen.lineScroll < 0) BattleScreen.lineScroll = BattleScreen.wrappedLines.length - 1;
                }
                break;

            case -2:
            case 56:
                // Up and down move the selection through playerUnits in state 32 or fallenUnits in
                // state 57, wrapping at both ends. Clearing wrappedLines makes drawRoster wrap the
                // class description of the new row.
                if (BattleScreen.subState == 1) {
                    if (BattleScreen.state == 32) {
                        if (BattleScreen.playerUnits == null) return;
                        BattleScreen.lastSelection++;
                        if (BattleScreen.lastSelection >= BattleScreen.playerUnits.length) BattleScreen.lastSelection = 0;
                    } else
                    if (BattleScreen.state == 57) {
                        if (BattleScreen.fallenUnits == null) return;
                        int fallenCount = BattleScreen.fallenUnits.size();
                        BattleScreen.lastSelection++;
                        if (BattleScreen.lastSelection >= fallenCount) BattleScreen.lastSelection = 0;
                    }
                    BattleScreen.wrappedLines = null;
                    break;
                }
                if (BattleScreen.subState == 2) {
                    // In the sub-menu the cursor wraps over its three entries.
                    BattleScreen.popupCursor++;
                    if (BattleScreen.popupCursor > 2) BattleScreen.popupCursor = 0;
                }
                break;

            case -1:
            case 50:
                if (BattleScreen.subState == 1) {
                    if (BattleScreen.state == 32) {
                        if (BattleScreen.playerUnits == null) return;
                        BattleScreen.lastSelection--;
                        if (BattleScreen.lastSelection < 0) BattleScreen.lastSelection = BattleScreen.playerUnits.length - 1;
                    } else
                    if (BattleScreen.state == 57) {
                        if (BattleScreen.fallenUnits == null) return;
                        int fallenCount = BattleScreen.fallenUnits.size();
                        BattleScreen.lastSelection--;
                        if (BattleScreen.lastSelection < 0) BattleScreen.lastSelection = fallenCount - 1;
                    }
                    BattleScreen.wrappedLines = null;
                    break;
                }
                if (BattleScreen.subState == 2) {
                    BattleScreen.popupCursor--;
                    if (BattleScreen.popupCursor < 0) BattleScreen.popupCursor = 2;
                }
                break;

            default:
                break;
        }
    }

    /* ---- Add / recruit hero screen ---- */
    void handleRecruitKey(int key) {
        // State 31 picks from the hireableClasses table and pays gold. State 51 picks from the
        // startingClasses table and uses up loadMax. loadProgress is the index into whichever table
        // applies.
        switch (key) {
            // In state 51 back cannot leave the list, because the starting picks must be made, so
            // a message shows instead; from the popup it returns to the list. State 31 returns to
            // the hire office from the list.
            case -7:
                if (BattleScreen.state == 51) {
                    if (BattleScreen.subState == 1) {
                        BattleScreen.showMessage("\u8bf7\u9009\u62e9\u4f60\u7684\u6218\u58eb");
                    } else {
                        BattleScreen.subState--;
                    }
                    return;
                }
                if (BattleScreen.subState == 1) {
                    openJobAgency();
                    break;
                }
                if (BattleScreen.subState == 2) BattleScreen.subState--;
                break;

            case -6:
            case -5:
            case 53:
                // Confirm on the list opens the two-choice popup with its cursor on choice 0.
                if (BattleScreen.subState == 1) {
                    BattleScreen.subState = 2;
                    BattleScreen.popupCursor = 0;
                    break;
                }
                if (BattleScreen.subState == 2) {
                    switch (BattleScreen.popupCursor) {
                        case 0:
                            int classIds[];
                            // The table is rebuilt on each press. loadProgress must index the same
                            // table that the up and down keys below wrap against, which is the full
                            // table in state 31 and the other one elsewhere.
                            if (BattleScreen.state == 31) classIds = BattleScreen.hireableClasses();
                            else
                                classIds = BattleScreen.startingClasses();
                            // Only state 31 costs gold. The price is Actor.classPrice of the chosen
                            // table entry, checked before anything is added.
                            if (BattleScreen.state == 31 && BattleScreen.gold - Actor.classPrice(classIds[BattleScreen.loadProgress]) < 0) {
                                Dialog.notEnough();
                                return;
                            }
                            // addToTeam returns null when addUnit does not take the new member;
                            // then gold, loadMax and the roster stay as they were and only a
                            // message shows.
                            Actor newRoster[] = addToTeam(BattleScreen.playerUnits, classIds[BattleScreen.loadProgress]);
                            String message;
                            if (newRoster != null) {
                                BattleScreen.playerUnits = newRoster;
                                message = "\u65b0\u6210\u5458\u5df2\u7ecf\u52a0\u5165";
                                // Gold is charged only after the member was added, using the same
                                // classIds entry that passed the check above.
                                if (BattleScreen.state == 31) BattleScreen.gold -= Actor.classPrice(classIds[BattleScreen.loadProgress]);
                                // In state 51 loadMax counts the picks left. openStarterHire
                                // starts it at 3, and update moves on to the next text screen once
                                // it reaches 0.
                                if (BattleScreen.state == 51) BattleScreen.loadMax--;
                                // The new member is the last roster entry. openProfile with -1
                                // records this hire state in lastMode, so closing the profile
                                // returns here.
                                openProfile(BattleScreen.playerUnits[BattleScreen.playerUnits.length - 1], -1);
                                // subState drops after the switch to state 55, so when the profile
                                // closes the hire list reopens on its list stage.
                                BattleScreen.subState--;
                            } else {
                                message = "\u961f\u4f0d\u5df2\u6ee1\uff0c\u65e0\u6cd5\u7ee7\u7eed\u6dfb\u52a0\u6210\u5458";
                            }
                            BattleScreen.showMessage(message);
                            break;

                        case 1:
                            // Choice 1 closes the popup back to the list.
                            BattleScreen.subState--;
                            break;

                        default:
                            break;
                    }
                }
                break;

            case -4:
            case 54:
                // Unlike most screens, description scrolling here clamps at the first and last
                // line instead of wrapping.
                if (BattleScreen.subState == 1) {
                    if (BattleScreen.wrappedLines != null) {
                        BattleScreen.lineScroll++;
                        if (BattleScreen.lineScroll > BattleScreen.wrappedLines.length - 1) BattleScreen.lineScroll = BattleScreen.wrappedLines.length - 1;
                    }
                    break;
                }
                if (BattleScreen.subState == 2) {
                    // In the popup, right and left both flip between the two choices.
                    BattleScreen.popupCursor++;
                    if (BattleScreen.popupCursor > 1) BattleScreen.popupCursor = 0;
                }
                break;

            case -3:
            case 52:
                if (BattleScreen.subState == 1) {
                    if (BattleScreen.wrappedLines != null) {
                        BattleScreen.lineScroll--;
                        if (BattleScreen.lineScroll < 0) BattleScreen.lineScroll = 0;
                    }
                    break;
                }
                if (BattleScreen.subState == 2) {
                    BattleScreen.popupCursor--;
                    if (BattleScreen.popupCursor < 0) BattleScreen.popupCursor = 1;
                }
                break;

            case -2:
            case 56:
                // The list wraps over whichever class table belongs to the state, the same table
                // the confirm branch indexes, and wrappedLines is cleared so drawHireList wraps
                // the new class description.
                if (BattleScreen.subState == 1) {
                    BattleScreen.loadProgress++;
                    if (BattleScreen.loadProgress >= (BattleScreen.state == 31 ? BattleScreen.hireableClasses().length : BattleScreen.startingClasses().length)) BattleScreen.loadProgress = 0;
                    BattleScreen.wrappedLines = null;
                }
                break;

            case -1:
            case 50:
                if (BattleScreen.subState == 1) {
                    BattleScreen.loadProgress--;
                    if (BattleScreen.loadProgress < 0) BattleScreen.loadProgress = (BattleScreen.state == 31 ? BattleScreen.hireableClasses().length : BattleScreen.startingClasses().length) - 1;
                    BattleScreen.wrappedLines = null;
                }
                break;

            default:
                break;
        }
    }

    /* ---- Give-item-to-hero screen ---- */
    void handleGiveItemKey(int key) {
        // An empty roster ignores every key. Here popupCursor is the index of the member receiving
        // the item.
        if (BattleScreen.playerUnits == null || BattleScreen.playerUnits.length == 0) return;
        switch (key) {
            case -7:
                // For pendingAction 23, this key stores the pending item with addToStorage. The state
                // is restored only if addToStorage succeeds, so when storage is full the item stays
                // pending and the screen stays open. For 35, the key returns without clearing
                // pendingItem.
                if (BattleScreen.pendingAction == 23) {
                    String message;
                    if (addToStorage(BattleScreen.pendingItem)) {
                        message = "\u5df2\u7ecf\u628a\u7269\u54c1\u653e\u5165\u4ed3\u5e93 ";
                        BattleScreen.pendingItem = null;
                        BattleScreen.state = BattleScreen.pendingAction;
                        BattleScreen.pendingAction = -1;
                    } else {
                        message = "\u4ed3\u5e93\u5df2\u6ee1\uff0c\u64cd\u4f5c\u5931\u8d25";
                    }
                    BattleScreen.showMessage(message);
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
                // pendingAction is the state openGiveItem was called from: 23 for an item just
                // bought in the shop, 35 for an item handed out from storage.
                if (BattleScreen.pendingAction == 23) {
                    String message;
                    // A member carrying 10 items is refused with a message, and the screen stays
                    // open so another member can be picked.
                    if (BattleScreen.playerUnits[BattleScreen.popupCursor].items.size() >= 10) {
                        message = "\u6b64\u4eba\u5df2\u5e26\u6ee1\u4e86\u7269\u54c1\uff0c\u65e0\u6cd5\u7ed9\u4e88";
                    } else {
                        message = "\u7ed9\u4e88\u6210\u529f";
                        BattleScreen.playerUnits[BattleScreen.popupCursor].items.addElement(BattleScreen.pendingItem);
                        BattleScreen.pendingItem = null;
                        // The state returns to the shop and pendingAction goes back to -1, its
                        // value when nothing is pending.
                        BattleScreen.state = BattleScreen.pendingAction;
                        BattleScreen.pendingAction = -1;
                    }
                    BattleScreen.showMessage(message);
                    BattleScreen.messageDelay = 21;
                    break;
                }
                if (BattleScreen.pendingAction == 35) {
                    if (BattleScreen.playerUnits[BattleScreen.popupCursor].items.size() >= 10) {
                        BattleScreen.showMessage("\u6b64\u4eba\u5df2\u5e26\u6ee1\u4e86\u7269\u54c1\uff0c\u65e0\u6cd5\u7ee7\u7eed\u7ed9\u4e88");
                        break;
                    }
                    // Gathers the storage whose group equals loadMax before the item leaves the
                    // list. If that group is empty after the removal, or no entries remain at all,
                    // the list stage closes.
                    int storageCount = BattleScreen.storage.size();
                    Vector sameGroup = new Vector();
                    for (int index = 0; index < storageCount; index++) {
                        SpriteFrame item = (SpriteFrame)BattleScreen.storage.elementAt(index);
                        if (item.group == BattleScreen.loadMax) sameGroup.addElement(item);
                    }

                    BattleScreen.playerUnits[BattleScreen.popupCursor].items.addElement(BattleScreen.pendingItem);
                    BattleScreen.storage.removeElement(BattleScreen.pendingItem);
                    String message = "\u7ed9\u4e88\u5b8c\u6210";
                    sameGroup.removeElement(BattleScreen.pendingItem);
                    BattleScreen.pendingItem = null;
                    if (sameGroup.size() == 0 || BattleScreen.storage.size() == 0) BattleScreen.subState--;
                    // The storage cursor moves up one so it stays inside the shorter category list
                    // when state 35 is shown again.
                    BattleScreen.loadProgress--;
                    if (BattleScreen.loadProgress < 0) BattleScreen.loadProgress = 0;
                    BattleScreen.wrappedLines = null;
                    // The return to state 35 comes after the storage update, so the storage screen
                    // is drawn with the item already gone.
                    BattleScreen.state = BattleScreen.pendingAction;
                    BattleScreen.pendingAction = -1;
                    BattleScreen.showMessage(message);
                    BattleScreen.messageDelay = 21;
                }
                break;

            case -2:
            case 56:
                // Up and down wrap popupCursor over the whole roster; left and right are ignored.
                BattleScreen.popupCursor++;
                if (BattleScreen.popupCursor >= BattleScreen.playerUnits.length) BattleScreen.popupCursor = 0;
                break;

            case -1:
            case 50:
                BattleScreen.popupCursor--;
                if (BattleScreen.popupCursor < 0) BattleScreen.popupCursor = BattleScreen.playerUnits.length - 1;
                break;

            default:
                break;
        }
    }

    /**
     * Creates a member of classId through BattleScreen.createUnit, with a name from
     * randomHeroName, the starting items from Actor.startingItems and a
     * GameMidlet.randomInt(random, 9) value, then appends it with addUnit. A null from addUnit is
     * passed straight back, and callers leave the roster unchanged on null.
     */
    Actor[] addToTeam(Actor roster[], int classId) {
        int j = 0;
        Actor recruit = BattleScreen.createUnit(classId, j, -1, -1, randomHeroName(BattleScreen.random), Actor.startingItems(classId, j), 1, 0, GameMidlet.randomInt(BattleScreen.random, 9), false);
        return BattleScreen.addUnit(roster, recruit, false);
    }

    /* ---- Mission list (state 44) ---- */
    void handleMissionListKey(int key) {
        // -7 returns to state 21. Confirming hands over to deploy.
        switch (key) {
            case -7:
                BattleScreen.wrappedLines = null;
                BattleScreen.state = 21;
                break;

            case -6:
            case -5:
            case 53:
                // deploy uses loadProgress as the index into buildIndexList whenever the state is
                // not 21, so the highlighted mission is the one started.
                deploy();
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
                // The mission list is the fixed 21-entry table from buildIndexList, so the cursor
                // wraps over 21 rows; clearing wrappedLines makes drawTaskDetail wrap the new
                // mission's details.
                int levelIds[] = buildIndexList();
                BattleScreen.loadProgress++;
                if (BattleScreen.loadProgress >= levelIds.length) BattleScreen.loadProgress = 0;
                BattleScreen.wrappedLines = null;
                break;

            case -1:
            case 50:
                int levelIdList[] = buildIndexList();
                BattleScreen.loadProgress--;
                if (BattleScreen.loadProgress < 0) BattleScreen.loadProgress = levelIdList.length - 1;
                BattleScreen.wrappedLines = null;
                break;

            default:
                break;
        }
    }

    /* ---- Roster pick before setting out ---- */
    void handleRosterKey(int key) {
        // Stage 1 moves loadProgress through playerUnits, while unitList holds the members picked
        // so far. Stage 2 is the hintLines menu from buildDeployMenu, with popupCursor as its
        // cursor.
        switch (key) {
            // Back from the list drops all picks and returns to the mission list; from the
            // sub-menu it discards the labels and returns to the list.
            case -7:
                if (BattleScreen.subState == 1) {
                    BattleScreen.unitList = null;
                    openMissionList();
                    break;
                }
                if (BattleScreen.subState == 2) {
                    BattleScreen.hintLines = null;
                    BattleScreen.subState--;
                }
                break;

            case -6:
            case -5:
            case 53:
                if (BattleScreen.subState == 1) {
                    // Confirm needs a roster; it opens the sub-menu on its first entry and
                    // rebuilds the labels for the member under loadProgress, so they match the
                    // current picks.
                    if (BattleScreen.playerUnits == null || BattleScreen.playerUnits.length < 1) return;
                    BattleScreen.subState = 2;
                    BattleScreen.popupCursor = 0;
                    buildDeployMenu();
                    break;
                }
                // handleDeployChoice acts on the label under popupCursor.
                if (BattleScreen.subState == 2) handleDeployChoice();
                break;

            case -2:
            case 56:
                if (BattleScreen.subState == 1) {
                    if (BattleScreen.playerUnits == null || BattleScreen.playerUnits.length < 1) return;
                    // The member cursor wraps over playerUnits; moving does not change the picks
                    // in unitList.
                    BattleScreen.loadProgress++;
                    if (BattleScreen.loadProgress >= BattleScreen.playerUnits.length) BattleScreen.loadProgress = 0;
                } else
                if (BattleScreen.subState == 2) {
                    BattleScreen.popupCursor++;
                    // hintLines is not null here because buildDeployMenu filled it when the stage
                    // opened.
                    if (BattleScreen.popupCursor >= BattleScreen.hintLines.length) BattleScreen.popupCursor = 0;
                }
                break;

            case -1:
            case 50:
                if (BattleScreen.subState == 1) {
                    if (BattleScreen.playerUnits == null || BattleScreen.playerUnits.length < 1) return;
                    BattleScreen.loadProgress--;
                    if (BattleScreen.loadProgress < 0) BattleScreen.loadProgress = BattleScreen.playerUnits.length - 1;
                } else
                if (BattleScreen.subState == 2) {
                    BattleScreen.popupCursor--;
                    if (BattleScreen.popupCursor < 0) BattleScreen.popupCursor = BattleScreen.hintLines.length - 1;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds the sub-menu for the member at loadProgress from the number already picked
     * (pickedCount) and the most the level allows (limit, from getSquadSize). The label startLabel
     * comes first when pickedCount equals limit. Next comes the remove label if the member is in
     * unitList, or the add label only while pickedCount is below limit. Then startLabel is added
     * if it is still missing and pickedCount is above 0, followed by the status and cancel labels.
     * For example, with limit = 3 and pickedCount = 1 for an unpicked member, the order is add,
     * start, status, cancel. With pickedCount = 0 it is add, status, cancel. With pickedCount =
     * limit for an unpicked member it is start, status, cancel, with no add entry.
     */
    void buildDeployMenu() {
        // The member is the one under loadProgress, and the limit comes from the mission deploy
        // chose and stored in levelNumber.
        Actor member = BattleScreen.playerUnits[BattleScreen.loadProgress];
        int pickedCount = BattleScreen.unitList.size();
        int limit = getSquadSize(BattleScreen.levelNumber);
        Vector labels = new Vector();
        String startLabel = "\u5f00\u59cb\u51fa\u5f81";
        // When the squad is already full the start label leads the menu, and the add label is left
        // out below.
        if (pickedCount == limit) labels.addElement(startLabel);
        // Membership is tested by reference with indexOf, so each Actor can be picked only once.
        if (BattleScreen.unitList.indexOf(member) != -1) labels.addElement("\u64a4\u4e0b\u6b64\u4eba");
        else
        if (pickedCount < limit) labels.addElement("\u6d3e\u4e0a\u6b64\u4eba");
        if (pickedCount > 0 && labels.indexOf(startLabel) == -1) labels.addElement(startLabel);
        labels.addElement("\u4eba\u7269\u72b6\u6001");
        labels.addElement("\u53d6\u6d88");
        int labelCount = labels.size();
        BattleScreen.hintLines = new String[labelCount];
        // hintLines gets a fresh array sized to the labels; drawDeployMenu sizes its box from this
        // length and handleRosterKey wraps popupCursor over it.
        for (int index = 0; index < labelCount; index++) BattleScreen.hintLines[index] = (String)labels.elementAt(index);
    }

    /**
     * Picked members become the new playerUnits in the order they were picked. Every other member
     * is appended to reserveUnits, which is created on first use. unitList is read before it is
     * cleared, so it must not be nulled earlier.
     */
    void applyDeployment() {
        // i first holds the pick count and is then reused as the loop index.
        int i = BattleScreen.unitList.size();
        Actor picked[] = new Actor[i];
        int pickedCount = i;
        for (i = 0; i < pickedCount; i++) picked[i] = (Actor)BattleScreen.unitList.elementAt(i);

        // reserveUnits is created only when null; otherwise the members left behind are appended
        // to what it already holds.
        if (BattleScreen.reserveUnits == null) BattleScreen.reserveUnits = new Vector();
        for (i = 0; i < BattleScreen.playerUnits.length; i++) if (BattleScreen.unitList.indexOf(BattleScreen.playerUnits[i]) == -1) BattleScreen.reserveUnits.addElement(BattleScreen.playerUnits[i]);

        BattleScreen.unitList = null;
        BattleScreen.playerUnits = null;
        // The roster becomes the picked members alone, in pick order.
        BattleScreen.playerUnits = picked;
    }

    /**
     * Acts on the label under popupCursor by comparing its text, so the literals here must stay
     * identical to the ones buildDeployMenu adds.
     */
    void handleDeployChoice() {
        String choice = BattleScreen.hintLines[BattleScreen.popupCursor];
        if (choice.equals("\u6d3e\u4e0a\u6b64\u4eba")) {
            // Add appends the member under loadProgress to the picks.
            BattleScreen.unitList.addElement(BattleScreen.playerUnits[BattleScreen.loadProgress]);
            // Filling the last open slot rebuilds the menu, which then holds the label that leads
            // to applyDeployment, moves popupCursor to it and calls this method again so the
            // confirmation dialog shows at once. Below the limit the menu closes and goes back to
            // the list.
            if (BattleScreen.unitList.size() == getSquadSize(BattleScreen.levelNumber)) {
                buildDeployMenu();
                for (int i = 0; i < BattleScreen.hintLines.length; i++) if (BattleScreen.hintLines[i].equals("\u5f00\u59cb\u51fa\u5f81")) {
                    BattleScreen.popupCursor = i;
                    break;
                }

                handleDeployChoice();
            } else {
                BattleScreen.subState--;
                BattleScreen.hintLines = null;
            }
        } else
        if (choice.equals("\u64a4\u4e0b\u6b64\u4eba")) {
            // Remove drops the member from the picks by reference and returns to the list.
            BattleScreen.unitList.removeElement(BattleScreen.playerUnits[BattleScreen.loadProgress]);
            BattleScreen.hintLines = null;
            BattleScreen.subState--;
        } else
        if (choice.equals("\u4eba\u7269\u72b6\u6001")) {
            // Status records state 46 in nextScreen so the status screen can come back to this
            // picker.
            BattleScreen.nextScreen = BattleScreen.state;
            BattleScreen.showUnitStatus(BattleScreen.playerUnits[BattleScreen.loadProgress]);
        } else
        if (choice.equals("\u53d6\u6d88")) {
            BattleScreen.hintLines = null;
            BattleScreen.subState--;
        } else
        if (choice.equals("\u5f00\u59cb\u51fa\u5f81")) if (!BattleScreen.confirmed) {
            BattleScreen.showConfirmDialog((new StringBuffer()).append("\u914d\u7f6e\u5b8c\u6bd5\uff0c\u662f\u5426\u51fa\u5f81 ").append(getTitle(BattleScreen.levelNumber)).append(" ?").toString());
        } else {
            applyDeployment();
            BattleScreen.confirmed = false;
            BattleScreen.missionTitle = getTitle(BattleScreen.levelNumber);
            BattleScreen.missionStory = getStoryText(BattleScreen.levelNumber);
            canvas.command = 0;
            canvas.processCommand();
        }
    }

    /**
     * Opens shop state 42 directly on the category tabs, remembering the current state in
     * nextScreen and filtering items by the class of the member at activeIndex through jobFilter.
     * In state 42, stage 2 buys right after a confirm dialog instead of opening the buy popup.
     */
    void openShopForMember() {
        BattleScreen.nextScreen = BattleScreen.state;
        BattleScreen.state = 42;
        BattleScreen.lastSelection = 0;
        BattleScreen.loadProgress = 0;
        BattleScreen.subState = 1;
        BattleScreen.scrollPos = 0;
        BattleScreen.jobFilter = BattleScreen.playerUnits[BattleScreen.activeIndex].classId;
    }

    /* ---- Single hero detail ---- */
    void handleDetailKey(int key) {
        // A four-entry menu with popupCursor from 0 to 3. Both -7 and entry 3 clear activeUnit, go
        // back to lastMode and reset lastMode to 0.
        switch (key) {
            case -7:
                BattleScreen.activeUnit = null;
                BattleScreen.state = BattleScreen.lastMode;
                BattleScreen.lastMode = 0;
                break;

            case -6:
            case -5:
            case 53:
                switch (BattleScreen.popupCursor) {
                    case 0:
                        // Entry 0 hands the canvas command 9 and disarms key repeat with -99 so
                        // the held confirm key is not replayed.
                        canvas.command = 9;
                        BattleScreen.lastKey = -99;
                        break;

                    case 1:
                        // Entry 1 opens the icon picker, which returns to this state 55 on confirm
                        // or back.
                        openIconPicker();
                        break;

                    case 2:
                        // nextScreen records state 55 so the status screen can return to this
                        // profile.
                        BattleScreen.nextScreen = BattleScreen.state;
                        BattleScreen.showUnitStatus(BattleScreen.activeUnit);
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
                // The cursor wraps over the four entries; left and right do nothing.
                BattleScreen.popupCursor++;
                if (BattleScreen.popupCursor > 3) BattleScreen.popupCursor = 0;
                break;

            case -1:
            case 50:
                BattleScreen.popupCursor--;
                if (BattleScreen.popupCursor < 0) BattleScreen.popupCursor = 3;
                break;

            default:
                break;
        }
    }

    /* ---- Head icon picker (0..8) ---- */
    void handleIconPickerKey(int key) {
        // The cursor runs from 0 to 8 and wraps, and all four directions move it. Confirm and back
        // both return to state 55, but only confirm writes headIndex.
        switch (key) {
            case -7:
                BattleScreen.state = 55;
                break;

            case -6:
            case -5:
            case 53:
                // loadProgress, reset to 0 by openIconPicker, becomes the unit's headIndex;
                // activeUnit must be set, as openProfile does before the profile opens.
                BattleScreen.activeUnit.headIndex = BattleScreen.loadProgress;
                BattleScreen.state = 55;
                break;

            case -4:
            case -2:
            case 54:
            case 56:
                // Right and down step forward and left and up step back, walking the grid drawn by
                // paintIconPicker in index order.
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
    void handleSaveExitKey(int key) {
        // Pause menu, state 68, with four entries on menuIndex: 0 save, 1 Dialog.finish, 2 quit
        // and 3 resume. Back and entry 3 both restore the state showPause saved in nextScreen and
        // reset nextScreen to -1.
        switch (key) {
            case -7:
                BattleScreen.state = BattleScreen.nextScreen;
                BattleScreen.nextScreen = -1;
                break;

            case -6:
            case -5:
            case 53:
                switch (BattleScreen.menuIndex) {
                    case 0:
                        // Saving takes two passes through showConfirmDialog. On the confirming
                        // pass handleDialogKey has already restored afterState, so saveGame
                        // receives 68 as the current state.
                        if (!BattleScreen.confirmed) {
                            BattleScreen.showConfirmDialog("\u8fc7\u53bb\u7684\u6e38\u620f\u5b58\u6863\u5c06\u88ab\u8986\u76d6\uff0c\u662f\u5426\u786e\u5b9a\u4fdd\u5b58\uff1f");
                            break;
                        }
                        BattleScreen.confirmed = false;
                        BattleScreen.saveGame(BattleScreen.state);
                        break;

                    case 1:
                        Dialog.finish();
                        break;

                    case 2:
                        if (!BattleScreen.confirmed) {
                            BattleScreen.showConfirmDialog("\u662f\u5426\u786e\u5b9a\u9000\u51fa\u6e38\u620f\uff1f");
                            break;
                        }
                        // Quitting releases the cached images with clearAssets before handing the
                        // canvas command 1 with menuId 64.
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
                // The cursor wraps over the four entries.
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

    /**
     * Disarms key repeat: lastKey gets the -99 marker that updateTimer checks, animating is
     * cleared, and cooldown returns to 10 so the next handleKey starts with the full first gap.
     */
    public void onKey(int key) {
        BattleScreen.lastKey = -99;
        BattleScreen.animating = false;
        BattleScreen.cooldown = 10;
    }

    // Repeats the held key; the delay between repeats shrinks each time
    void updateTimer() {
        // -99 is the no-key marker that onKey stores; nothing repeats until another value is
        // stored.
        if (BattleScreen.lastKey != -99) {
            // For example, after handleKey sets cooldown and shakeTimer to 10: tick 1 dispatches
            // the key and shakeTimer counts down, and at tick 10 it hits 0 and cooldown drops by
            // (10-10+1)*2 = 2 to 8. Tick 11 dispatches again, and 8 ticks later cooldown drops by
            // 6 to 2. Tick 19 dispatches, tick 20 drops cooldown by 18 to -16, and from tick 21
            // the key is dispatched every tick.
            if (BattleScreen.animating) {
                dispatchKey(BattleScreen.lastKey);
                if (BattleScreen.cooldown > 1) {
                    // While cooldown is above 1, each dispatch clears animating, so the next one
                    // waits for shakeTimer to run out.
                    BattleScreen.animating = false;
                }
                // shakeTimer restarts at the current cooldown after each dispatch, so the next gap
                // lasts cooldown ticks.
                BattleScreen.shakeTimer = BattleScreen.cooldown;
            }
            // Once cooldown is 1 or less, animating stays set and the key is dispatched on every
            // tick.
            if (BattleScreen.cooldown <= 1) {
                BattleScreen.animating = true;
            } else {
                BattleScreen.shakeTimer--;
                if (BattleScreen.shakeTimer <= 0) {
                    // The drop grows as cooldown falls, so the gaps shrink from 10 ticks to 8,
                    // then 2, then none.
                    BattleScreen.cooldown -= (10 - BattleScreen.cooldown + 1) * 2;
                    BattleScreen.animating = true;
                }
            }
        }
    }

    /**
     * Chooses the drawing method from BattleScreen.state after setting the clip to the whole
     * canvas. The state groups match dispatchKey, and a state with no case paints nothing here.
     */
    public void paint(Graphics graphics) {
        graphics.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
        switch (BattleScreen.state) {
            case 3:
                BattleScreen.drawUnitStatus(graphics);
                break;
            case 16:
            case 19:
                BattleScreen.drawInfoPopup(graphics);
                break;
            case 21:
                drawTownScreen(graphics);
                break;
            case 23:
            case 42:
            case 52:
                paintShop(graphics);
                break;
            case 24:
                drawHireOffice(graphics);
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
                // State 45 draws a loading screen and has no key handler or per-tick work in this
                // class.
                BattleScreen.drawLoadingScreen(graphics);
                break;
            case 46:
                drawDeployScreen(graphics);
                break;
            case 50:
                paintDialogScreen(graphics);
                break;
            case 55:
                paintProfile(graphics);
                break;
            case 56:
                paintIconPicker(graphics);
                break;
            case 68:
                paintPauseMenu(graphics);
                break;
            case 69:
                // States 69 and 70 are both drawn by Dialog, but only 69 takes keys in
                // dispatchKey.
                Dialog.paintPrimary(graphics);
                break;
            case 70:
                Dialog.paintSecondary(graphics);
                break;
            default:
                break;
        }
    }

    /**
     * Drops the singleton so the next getInstance builds a new menu; all screen data is static in
     * BattleScreen and is kept.
     */
    public void release() {
        instance = null;
    }

    public void onShow() {}

    /**
     * Runs once per tick. animTick counts from 0 to 999 and wraps, and the drawers derive their
     * blinking from it; animTick / 6 % 2, for example, flips every 6 ticks. updateTimer then
     * replays any held key before the state's own per-tick work, so a repeated key can change the
     * state first.
     */
    public void update() {
        BattleScreen.animTick++;
        if (BattleScreen.animTick >= 1000) {
            BattleScreen.animTick = 0;
        }
        updateTimer();
        switch (BattleScreen.state) {
            case 16:
                // State 16 is drawn by drawInfoPopup like state 19 but advances through
                // updateMessages.
                BattleScreen.updateMessages();
                break;
            case 19:
                {
                    BattleScreen.updateInfoPopup();
                    break;
                }
            case 21:
                // The town advances tab slides here.
                updateMenuSelection();
                break;
            case 50:
                // The text screen fills its gauge here.
                updateDialogBox();
                break;
            case 51:
                if (BattleScreen.loadMax == 0) {
                    // This runs on every tick while state is 51 and loadMax is 0.
                    showTextScreen(getDialogText("\u5f00\u59cb2"), 44);
                }
                break;
            default:
                break;
        }
    }

    void updateMenuSelection() {
        // transition is the pending move (1, -1 or 0), and transitionTimer counts its ticks up to
        // 12. With no move pending, a count of exactly 12 opens the entry for townTab. The
        // count is then reset to 0 so the entry opens once.
        if (BattleScreen.transition == 0) {
            // A finished slide leaves transitionTimer at 12 with transition cleared, so on the
            // next tick this branch calls openPlace for the tab the slide landed on, and the reset
            // to 0 below keeps it from repeating. handleTownKey sets the timer to 0 when a slide
            // starts.
            if (BattleScreen.transitionTimer == 12) {
                switch (BattleScreen.townTab) {
                    case 22:
                        BattleScreen.openPlace("\u8fdb\u5165\u6218\u573a");
                        // Leaving the place returns to state 21, the state whose tick drives this
                        // method.
                        BattleScreen.returnPhase = 21;
                        break;
                    case 23:
                        BattleScreen.openPlace("\u88c5\u5907\u5546\u5e97");
                        BattleScreen.returnPhase = 21;
                        break;
                    case 24:
                        BattleScreen.openPlace("\u804c\u4e1a\u4ecb\u7ecd\u6240");
                        BattleScreen.returnPhase = 21;
                        break;
                    case 25:
                        BattleScreen.openPlace("\u4efb\u52a1\u5de5\u4f1a");
                        BattleScreen.returnPhase = 21;
                        break;
                    case 26:
                        BattleScreen.openPlace("\u7269\u54c1\u7ba1\u7406\u4e2d\u5fc3");
                        BattleScreen.returnPhase = 21;
                        break;
                    default:
                        break;
                }
                BattleScreen.transitionTimer = 0;
            }
            return;
        }
        // The timer counts 12 ticks; drawTabBar shifts the icons by transitionTimer * 3 px, so the
        // last frame of a slide, at 11, is 33 px off, the 15 + 18 px spacing of one icon.
        BattleScreen.transitionTimer++;
        if (BattleScreen.transitionTimer >= 12) {
            int min = 22;
            int max = 26;
            // townTab stays within 22..26: stepping past 26 wraps to 22, and stepping below
            // 22 wraps to 26.
            if (BattleScreen.transition == 1) {
                if (BattleScreen.townTab + 1 > max) {
                    BattleScreen.townTab = min;
                } else {
                    BattleScreen.townTab++;
                }
            } else if (BattleScreen.transition == -1) {
                if (BattleScreen.townTab - 1 < min) {
                    BattleScreen.townTab = max;
                } else {
                    BattleScreen.townTab--;
                }
            }
            // Ending the slide clears wrappedLines so drawTownScreen wraps the new tab's
            // description.
            BattleScreen.transition = 0;
            BattleScreen.wrappedLines = null;
        }
    }

    /**
     * Each tick in state 50 adds 30 to the gauge until gaugeIsFull; showTextScreen and
     * handleTextKey set it back with setGauge(0, 0, 250).
     */
    void updateDialogBox() {
        if (!BattleScreen.gaugeIsFull()) {
            BattleScreen.fillGauge(30);
        }
    }

    /**
     * Returns the fixed text for an id string, or the placeholder "123" for an unknown id. The
     * last branch covers any id containing the tested substring and parses the characters from
     * index 2 on as a level number for getStoryText, so a two-character prefix followed by 7 gives
     * getStoryText(7); a tail that is not a decimal integer throws NumberFormatException.
     */
    String getDialogText(String id) {
        String text = "123";
        if (id.equals("\u5f00\u59cb")) {
            text = "\u9996\u5148\uff0c\u6b22\u8fce\u6765\u5230 \u5723\u706b\u7eb9\u7ae0 \u7684\u6e38\u620f\u4e16\u754c,\u8fd9\u662f\u4e00\u4e2a\u5b8c\u5168\u5f00\u653e\u7684\u6e38\u620f\u738b\u56fd\u3002\u5728\u8fd9\u91cc\u4f60\u53ef\u4ee5\u4efb\u610f\u96c7\u4f63\u5404\u79cd\u804c\u4e1a\u7684\u6218\u58eb\u7ec4\u5efa\u81ea\u5df1\u7684\u6218\u961f\uff0c\u968f\u610f\u6311\u6218\u5404\u79cd\u96be\u5ea6\u7684\u5173\u5361\uff0c\u4e0d\u518d\u6709\u7ea7\u522b\u9650\u5236\u3002\u73b0\u5728\uff0c\u4f60\u53ef\u4ee5\u9009\u62e9\u4efb\u610f3\u540d\u6218\u58eb\u7ec4\u5efa\u4f60\u7684\u9a91\u58eb\u56e2\u3002";
        } else if (id.equals("\u5f00\u59cb2")) {
            text = "OK\uff0c\u4f60\u73b0\u5728\u5df2\u7ecf\u62e5\u6709\u4e00\u652f\u4f60\u81ea\u5df1\u7684\u6218\u961f\u4e86\uff0c\u73b0\u5728\u8ba9\u6211\u4eec\u53bb\u6218\u573a\u4e0a\u770b\u770b\u8fd9\u652f\u961f\u4f0d\u6218\u6597\u529b\u5982\u4f55\u3002";
        } else if (id.equals("\u5546\u5e97")) {
            text = "\u600e\u6837\u8ba9\u81ea\u5df1\u7684\u961f\u5458\u66f4\u5f3a\u5927\uff1f\u53bb\u5546\u5e97\u770b\u770b\u5404\u79cd\u6b66\u5668\u9632\u5177\uff0c\u4f60\u5c31\u80fd\u627e\u5230\u7b54\u6848\uff01";
        } else if (id.equals("\u6218\u573a-1")) {
            text = "\u73b0\u5728\u6211\u4eec\u6765\u5230\u4e86\u6218\u573a\uff0c\u4f60\u7684\u4efb\u52a1\u662f\u6d88\u706d\u5730\u56fe\u4e0a\u6240\u6709\u654c\u4eba\uff08\u7ea2\u8272\uff09\u3002\u9009\u62e9\u6211\u65b9\u6218\u58eb\uff08\u84dd\u8272\uff09\u79fb\u52a8\u5230\u654c\u4eba\u5468\u56f4\u9009\u62e9\u6b66\u5668\u5bf9\u5176\u8fdb\u884c\u653b\u51fb\uff0c\u5c06\u5176\u4f53\u529b\u4e0b\u964d\u52300\u5373\u7b97\u80dc\u5229\u3002";
        } else if (id.indexOf("\u6218\u573a") != -1) {
            text = getStoryText(Integer.parseInt(id.substring(2, id.length())));
        }
        return text;
    }

    /**
     * Shop layout: the middle panel starts at y 15 and is the canvas height minus 70 tall, and the
     * 40 px bottom panel sits 5 px below it. With a 208 px canvas the middle panel covers 15 to
     * 153 and the bottom panel 158 to 198.
     */
    void paintShop(Graphics graphics) {
        paintCheckerBackground(graphics);
        int width = canvas.getWidth() - 10;
        int bottomHeight = 40;
        int middleHeight = canvas.getHeight() - bottomHeight - 20 - 10;
        int top = 0;
        int left = 5;
        top += 15;
        int middleY = top;
        int bottomY = top + middleHeight;
        bottomY += 5;
        paintShopPanels(graphics, width, left, middleHeight, middleY, bottomHeight, bottomY);
        BattleScreen.drawSoftKeys(graphics, true, true);
    }

    // Scrolling checkerboard behind the menus
    static void paintCheckerBackground(Graphics graphics) {
        int cellWidth = 30;
        int cellHeight = 30;
        // Columns and rows round up to cover the canvas and get two more of each, so the grid
        // still covers it when shifted up and left by as much as 58 px. A 176 px width gives 176 /
        // 30 = 5, plus 1 for the remainder, plus 2, so 8 columns or 240 px.
        int columns = BattleScreen.canvas.getWidth() / cellWidth;
        if (BattleScreen.canvas.getWidth() % cellWidth > 0) {
            columns++;
        }
        columns += 2;
        int rows = BattleScreen.canvas.getHeight() / cellHeight;
        if (BattleScreen.canvas.getHeight() % cellHeight > 0) {
            rows++;
        }
        rows += 2;
        // The offset steps every 4 ticks through 0, -2, ..., -58 and then returns to 0. The step
        // after -58 would be -60, two whole cells, which looks the same as 0 because the colours
        // alternate every cell, so the scroll shows no jump.
        int offset = BattleScreen.animTick / 4 % cellWidth * -2;
        for (int row = 0; row < rows; row++) {
            int color;
            // Each row starts on the colour opposite the row above and colours alternate along the
            // row, which makes the checkerboard; the same offset moves x and y, so it scrolls
            // diagonally.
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

    void paintShopPanels(Graphics graphics, int width, int left, int middleHeight, int middleY, int bottomHeight, int bottomY) {
        // Stage 0 shows only the centred shop menu and the gold header. Later stages show the 20
        // px tab strip, the item list under it and the bottom panel, and stage 3 adds the buy
        // popup on top.
        if (BattleScreen.subState == 0) {
            paintShopMenu(graphics);
            drawHeader(graphics);
        } else {
            int titleHeight = 20;
            BattleScreen.drawFramedPanel(graphics, left, middleY, width, titleHeight, 0, 0, 100, -1, -1, 255, 5, 2, true);
            drawSlotRow(graphics, left, width, middleY, middleHeight);
            int listHeight = middleHeight - titleHeight;
            int listY = middleY + titleHeight;
            BattleScreen.drawFramedPanel(graphics, left, listY, width, listHeight, 0, 0, 100, -1, -1, 255, 5, 2, false);
            BattleScreen.drawFramedPanel(graphics, left, bottomY, width, bottomHeight, 0, 100, 0, -1, 255, -1, 5, 2, true);
            drawItemList(graphics, left, width, listY, listHeight);
            drawWelcome(graphics, left, width, bottomY, bottomHeight);
            // The soft keys are drawn a second time after the popup so they stay above it.
            if (BattleScreen.subState == 3) {
                paintBuyDialog(graphics);
                BattleScreen.drawSoftKeys(graphics, true, true);
            }
        }
    }

    /**
     * The box is twice as wide as the measured literal and one font line per entry plus 10 px
     * tall, centred on the canvas. menuCursor marks the row, and its 0..5 range in handleShopKey
     * matches the six entries here.
     */
    void paintShopMenu(Graphics graphics) {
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
        int height = items.length * lineHeight + 10;
        drawMenuBox(graphics, items, this.canvas.getWidth() - width >> 1, this.canvas.getHeight() - height >> 1, width, height, BattleScreen.menuCursor);
    }

    /**
     * Draws a framed box, the items in white 30 px from its left edge and 5 px below its top, one
     * font line apart, and the finger beside row cursor. The box size comes from the caller, and
     * the caller's colour is restored at the end.
     */
    static void drawMenuBox(Graphics graphics, String[] items, int x, int y, int width, int height, int cursor) {
        BattleScreen.drawFramedPanel(graphics, x, y, width, height, 0, 0, 100, -1, -1, 250, 5, 3, true);
        int color = graphics.getColor();
        graphics.setColor(255, 255, 255);
        int lineHeight = GameCanvas.font.getHeight();
        for (int index = 0; index < items.length; index++) {
            graphics.drawString(items[index], x + 30, y + 5 + index * lineHeight, 0);
        }
        // animTick / 6 % 2 * 2 is 0 or 2, so the finger nudges 2 px right and back every 6 ticks;
        // most cursors in this class use the same blink.
        graphics.drawImage(BattleScreen.fingerImage, x + 5 + BattleScreen.animTick / 6 % 2 * 2, y + 5 + cursor * lineHeight, 0);
        graphics.setColor(color);
    }

    /**
     * Same layout as paintShopMenu with five entries, matching the 0..4 range handleMenuKey wraps
     * menuCursor over, and sized from its own measured literal.
     */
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
        drawMenuBox(graphics, items, x, this.canvas.getHeight() - height >> 1, width, height, BattleScreen.menuCursor);
    }

    /**
     * Buy popup for shop stage 3, 150 px wide: the wrapped name and price with the two choices on
     * the next line, a 20 px caption bar, and a grid of class sprites from parseJobIds for the
     * item, or one centred line when parseJobIds returns null. The stack is centred vertically
     * from the text and grid heights.
     */
    void paintBuyDialog(Graphics graphics) {
        int lineHeight = GameCanvas.font.getHeight();
        int color = graphics.getColor();
        int itemId = SpriteFrame.itemIdsByType(BattleScreen.loadMax, BattleScreen.jobFilter)[BattleScreen.loadProgress];
        int captionHeight = 20;
        // loadProgress indexes the same itemIdsByType list the key handler uses, so both must read
        // the same loadMax and jobFilter.
        int[] professions = parseJobIds(itemId);
        int width = 150;
        int listHeight;
        if (professions == null) {
            listHeight = 20;
        } else {
            int count = professions.length;
            int perRow = width / BattleScreen.tileWidth;
            // Rows round up. With a tileWidth of 24, perRow is 150 / 24 = 6, so 8 professions
            // need 2 rows.
            int rows = count / perRow;
            if (count % perRow > 0) {
                rows++;
            }
            listHeight = rows * BattleScreen.tileHeight + 10;
        }
        String[] lines = BattleScreen.wrapText(new StringBuffer().append("<y>").append(SpriteFrame.itemName(itemId)).append("</>\u4ef7\u683c<y>")
                .append(SpriteFrame.itemPrice(itemId)).append("</>\u91d1\u5e01").toString(), width - 6);
        // One extra line is reserved under the wrapped text for the two choices drawn at choiceY.
        int infoHeight = (lines.length + 1) * lineHeight + 6;
        int x = this.canvas.getWidth() - width >> 1;
        int y = this.canvas.getHeight() - (infoHeight + listHeight) >> 1;
        int captionY = y + infoHeight;
        int listY = y + infoHeight + captionHeight;
        BattleScreen.drawFramedPanel(graphics, x, y, width, infoHeight, 100, 0, 0, 255, -1, -1, 5, 2, true);
        BattleScreen.drawFramedPanel(graphics, x, y + infoHeight, width, captionHeight, 0, 0, 100, -1, -1, 255, 5, 3, false);
        BattleScreen.drawFramedPanel(graphics, x, y + infoHeight + captionHeight, width, listHeight, 0, 100, 0, -1, 255, -1, 5, 2, false);
        graphics.setColor(255, 255, 255);
        for (int line = 0; line < lines.length; line++) {
            BattleScreen.drawRichText(graphics, lines[line], x + 3, y + 3 + line * lineHeight);
        }
        // The choices sit on the line right after the wrapped text, inside the space reserved
        // above.
        int choiceY = y + lines.length * lineHeight;
        choiceY += 3;
        graphics.drawString("\u4e70", x + 20, choiceY, 0);
        String decline = "\u4e0d\u4e70";
        graphics.drawString(decline, x + width - GameCanvas.font.stringWidth(decline) - 3, choiceY, 0);
        Image cursor = BattleScreen.fingerImage;
        int choice = BattleScreen.popupCursor;
        // popupCursor is 0 or 1. At 0 the cursor sits at x, 20 pixels left of the first label. At
        // 1 it sits 20 pixels left of the right-aligned second label.
        graphics.drawImage(cursor, x + choice * (width - GameCanvas.font.stringWidth(decline) - 3 - 20) + BattleScreen.animTick / 6 % 2 * 2, choiceY, 0);
        String caption = "\u4ee5\u4e0b\u804c\u4e1a\u53ef\u7528";
        int screenWidth = this.canvas.getWidth();
        graphics.drawString(caption, screenWidth - GameCanvas.font.stringWidth(caption) >> 1, captionY + (captionHeight - lineHeight >> 1), 0);
        // A null from parseJobIds draws one centred label where the sprite grid would go.
        if (professions == null) {
            String allProfessions = "\u5168\u90e8\u804c\u4e1a";
            graphics.drawString(allProfessions, screenWidth - GameCanvas.font.stringWidth(allProfessions) >> 1, listY + (listHeight - lineHeight >> 1), 0);
        } else {
            int count = professions.length;
            int perRow = width / BattleScreen.tileWidth;
            int spareX = width % BattleScreen.tileWidth;
            // listHeight is rows * tileHeight + 10, so this yields the row count again, and spareY
            // is the 10-pixel margin, split above and below.
            int rows = listHeight / BattleScreen.tileHeight;
            int spareY = listHeight % BattleScreen.tileHeight;
            for (int row = 0; row < rows; row++) {
                for (int column = 0; column < perRow && row * perRow + column < count; column++) {
                    GameMidlet.drawTile(graphics, Actor.loadPlayerSheet(professions[row * perRow + column]), x + spareX / 2 + column * BattleScreen.tileWidth,
                            listY + spareY / 2 + row * BattleScreen.tileHeight, BattleScreen.tileWidth, BattleScreen.tileHeight, BattleScreen.animTick / 6 % 2);
                }
            }
        }
        graphics.setColor(color);
    }

    void paintPauseMenu(Graphics graphics) {
        // Same width as the shop menu, but this menu follows menuIndex instead of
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
        drawMenuBox(graphics, items, this.canvas.getWidth() - width >> 1, this.canvas.getHeight() - height >> 1, width, height, BattleScreen.menuIndex);
    }

    /**
     * Nine head icons in a 4-wide grid of 30 px cells inside a 130 x 100 box: icon i sits in
     * column i % 4 and row i / 4, so icons 0 to 3 fill row 0, 4 to 7 row 1, and 8 starts row 2
     * alone. The cell under loadProgress gets a filled highlight behind its icon.
     */
    public void paintIconPicker(Graphics graphics) {
        int color = graphics.getColor();
        paintCheckerBackground(graphics);
        int width = 130;
        int height = 100;
        int x = canvas.getWidth() - width >> 1;
        int y = canvas.getHeight() - height >> 1;
        BattleScreen.drawFramedPanel(graphics, x, y, width, height, 100, 0, 0, 250, -1, -1, 5, 2, true);
        for (int icon = 0; icon < 9; icon++) {
            if (BattleScreen.loadProgress == icon) {
                graphics.setColor(0, 0, 200);
                graphics.fillRect(x + 5 + icon % 4 * 30, y + 5 + icon / 4 * 30, 30, 30);
                graphics.setColor(255, 255, 255);
            }
            // Icons are inset 3 px inside their 30 px cells.
            BattleScreen.drawHeadIcon(graphics, x + 5 + icon % 4 * 30 + 3, y + 5 + 3 + icon / 4 * 30, icon);
        }
        BattleScreen.drawSoftKeys(graphics, true, true);
        graphics.setColor(color);
    }

    /**
     * Profile for activeUnit, state 55: an 85 px info panel with name, head icon, class sprite and
     * class name, and a four-row menu below matching the four entries of handleDetailKey.
     * activeUnit must be set, as openProfile does.
     */
    void paintProfile(Graphics graphics) {
        int color = graphics.getColor();
        paintCheckerBackground(graphics);
        int lineHeight = GameCanvas.font.getHeight();
        int width = 130;
        int infoHeight = 85;
        int menuHeight = lineHeight * 4 + 8;
        int x = this.canvas.getWidth() - width >> 1;
        int y = this.canvas.getHeight() - (infoHeight + menuHeight) >> 1;
        // The info and menu panels are stacked and centred on the canvas as one block.
        BattleScreen.drawFramedPanel(graphics, x, y, width, infoHeight, 100, 0, 0, 250, -1, -1, 5, 2, true);
        BattleScreen.drawFramedPanel(graphics, x, y + infoHeight, width, menuHeight, 0, 0, 100, -1, -1, 250, 5, 2, false);
        graphics.setColor(255, 255, 255);
        String nameLabel = "\u540d\u5b57\uff1a";
        int nameLabelX = x + 3;
        graphics.drawString(nameLabel, nameLabelX, y + 5, 0);
        int nameX = nameLabelX + GameCanvas.font.stringWidth(nameLabel);
        nameX += 5;
        graphics.drawString(BattleScreen.activeUnit.name, nameX, y + 5, 0);
        int headLabelX = x + 3;
        String headLabel = "\u5934\u50cf:";
        graphics.drawString(headLabel, headLabelX, y + 5 + lineHeight + 5, 0);
        int headX = headLabelX + GameCanvas.font.stringWidth(headLabel);
        headX += 10;
        BattleScreen.drawHeadIcon(graphics, headX, y + 5 + lineHeight + 5, BattleScreen.activeUnit.headIndex);
        GameMidlet.drawTile(graphics, BattleScreen.activeUnit.sprite, x + 3, y + 10 + lineHeight + 26, 24, 24, BattleScreen.animTick / 6 % 2);
        graphics.drawString(Actor.className(BattleScreen.activeUnit.classId), x + 30, y + 10 + lineHeight + 26 + (24 - lineHeight >> 1), 0);
        // All four menu labels are placed from the width of the first label, so they share one
        // left edge even if their widths differ.
        graphics.drawString("\u66f4\u6539\u540d\u5b57",
                x + 20 + (width - GameCanvas.font.stringWidth("\u66f4\u6539\u540d\u5b57") >> 1), y + infoHeight + 3, 0);
        graphics.drawString("\u66f4\u6539\u5934\u50cf",
                x + 20 + (width - GameCanvas.font.stringWidth("\u66f4\u6539\u540d\u5b57") >> 1), y + infoHeight + 3 + lineHeight, 0);
        graphics.drawString("\u4eba\u7269\u72b6\u6001",
                x + 20 + (width - GameCanvas.font.stringWidth("\u66f4\u6539\u540d\u5b57") >> 1), y + infoHeight + 3 + lineHeight * 2, 0);
        graphics.drawString("\u786e\u5b9a\u8fd4\u56de",
                x + 20 + (width - GameCanvas.font.stringWidth("\u66f4\u6539\u540d\u5b57") >> 1), y + infoHeight + 3 + lineHeight * 3, 0);
        // popupCursor 0..3 picks one of the four rows; this cursor toggles every 5 ticks.
        graphics.drawImage(BattleScreen.fingerImage, x + 10 + BattleScreen.animTick / 5 % 2 * 2, y + infoHeight + 3 + BattleScreen.popupCursor * lineHeight, 0);
        BattleScreen.drawSoftKeys(graphics, true, true);
        graphics.setColor(color);
    }

    /**
     * Text screen, state 50: the moving background under the box that BattleScreen.drawDialogBox
     * draws.
     */
    void paintDialogScreen(Graphics graphics) {
        paintCheckerBackground(graphics);
        BattleScreen.drawDialogBox(graphics);
    }

	/**
	 * Deployment picker, state 46: a title bar with the picked count over the squad limit, the
	 * roster from drawUnitList, which colours picked and unpicked members differently in this
	 * state, and the label menu in stage 2. The finger and page arrows show only in stage 1.
	 */
	void drawDeployScreen(Graphics g) {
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
		String str = "出征人数";
		g.drawString(str, px + 4, 8, 0);

		int textX = px + 4 + GameCanvas.font.stringWidth(str);
		textX += 4;

		// 已选人数 / 上限
		int unitCount = BattleScreen.unitList.size();
		int squadSize = getSquadSize(BattleScreen.levelNumber);
		// drawNumber's return is added to textX, moving the cursor past the digits; (20 - 9) >> 1
		// = 5 centres 9 px high digits in the 20 px bar.
		textX += BattleScreen.drawNumber(g, unitCount, textX, py + (titleBarHeight - 9 >> 1));
		// Frame 10 of digitsImage, one 6 x 9 tile, goes between the two numbers, and textX moves 6
		// px past it.
		GameMidlet.drawTile(g, BattleScreen.digitsImage, textX, py + (titleBarHeight - 9 >> 1), 6, 9, 10);
		textX += 6;
		textX += BattleScreen.drawNumber(g, squadSize, textX, py + (titleBarHeight - 9 >> 1));

		drawUnitList(g, BattleScreen.playerUnits, px, listY, panelWidth, contentHeight,
				BattleScreen.loadProgress, null, null, BattleScreen.subState == 1);

		if (BattleScreen.subState == 2) {
			drawDeployMenu(g);
		}

		BattleScreen.drawSoftKeys(g, true, true);

		g.setColor(colorSaved);
	}

	/**
	 * Sizes the box from the current hintLines, one font line per label plus 6 px, twice as wide
	 * as the measured literal and centred; drawMenuBox marks popupCursor.
	 */
	void drawDeployMenu(Graphics g) {

		g.setColor(255, 255, 255);
		String str = "开始出征";

		// 菜单宽度 = 两倍文字宽度
		int bw = GameCanvas.font.stringWidth(str) * 2;
		int bx = this.canvas.getWidth() - bw >> 1;
		// 菜单高度 = 文字高度 * 选项数量 + 6
		int bh = GameCanvas.font.getHeight() * BattleScreen.hintLines.length + 6;
		int by = this.canvas.getHeight() - bh >> 1;

		drawMenuBox(g, BattleScreen.hintLines, bx, by, bw, bh, BattleScreen.popupCursor);

	}

	/*
	 * 绘制任务详情页面
	 */
	void drawTaskDetail(Graphics g) {
		// Mission list, state 44: the completion percentage in the title bar, a scrolling list of
		// the 21 missions with completion marks, numbers, titles and difficulty, and the selected
		// mission's difficulty, reward and story wrapped into the bottom panel.
		int fontHeight = GameCanvas.font.getHeight();
		int colorSaved = g.getColor();

		paintCheckerBackground(g);

		int panelWidth = this.canvas.getWidth() - 10; // 内容面板宽度
		int titleBarHeight = 20; // 标题区高度
		int statusHeight = 40; // 状态栏高度
		// The content panel is the canvas height minus 80 tall, starting at y 35 under the title
		// bar at y 15.
		int panelHeight = this.canvas.getHeight() - titleBarHeight - statusHeight - 20; // 内容面板高度
		int py = 15; // 标题区位置
		int px = 5;
		int panelY = 35; // 主内容面板位置
		int statusY = panelY + panelHeight + 5;

		BattleScreen.drawFramedPanel(g, px, py, panelWidth, titleBarHeight, 100, 0, 0, 250, -1, -1, 5, 2, true);
		BattleScreen.drawFramedPanel(g, px, panelY, panelWidth, panelHeight, 0, 0, 100, -1, -1, 250, 5, 2, false);

		// 状态栏面板
		BattleScreen.drawFramedPanel(g, px, statusY, panelWidth, statusHeight, 0, 100, 0, -1, 250, -1, 5, 2, true);

		int completedCount = BattleScreen.completedMissions.size();
		int[] taskIds = buildIndexList();
		// One slot more than the task count for the tutorial, which completedMissions also holds once it is
		// won: the 21 tasks and the tutorial show 22 * 100 / 22 = 100%.
		int taskSlots = taskIds.length + 1;

		String str = "当前完成度：";
		g.setColor(255, 255, 255);
		g.drawString(str, px + 3, py + (titleBarHeight - fontHeight >> 1), 0);

		int textX = px + 3;
		textX += 3;
		textX += GameCanvas.font.stringWidth(str);
		// The percent sign is placed after the number using the width drawNumber returns, plus 1
		// px.
		g.drawString("%", textX + BattleScreen.drawNumber(g, completedCount * 100 / taskSlots, textX,
				py + (titleBarHeight - 9 >> 1)) + 1, py + (titleBarHeight - fontHeight >> 1), 0);

		// Rows use the panel height less 3 px, and the leftover pixels are split above and below
		// the list.
		int visibleRows = (panelHeight - 3) / fontHeight;
		int extraPixels = (panelHeight - 3) % fontHeight;
		int taskCount = taskIds.length;

		int topIdx;
		int bottomIdx;
		// The list scrolls only once loadProgress passes the last visible row, and then keeps the
		// selection on the bottom row. With 8 visible rows and loadProgress 10, rows 3 to 10 are
		// shown.
		if (BattleScreen.loadProgress < visibleRows) {
			topIdx = 0;
			bottomIdx = topIdx + visibleRows < taskCount ? topIdx + visibleRows : taskCount;
		} else {
			topIdx = BattleScreen.loadProgress - (visibleRows - 1);
			bottomIdx = topIdx + visibleRows < taskCount ? topIdx + visibleRows : taskCount;
		}

		int row = 0;
		String selectedDifficulty = "";
		// 绘制任务列表
		for (int i = topIdx; i < bottomIdx; i++) {
			int difficulty = getDifficulty(taskIds[i]); // 难度等级

			if (i == BattleScreen.loadProgress) {
				// 闪动的选择箭头
				g.drawImage(BattleScreen.fingerImage, px + 3 + 2 * (BattleScreen.animTick / 6 % 2),
						panelY + 3 + extraPixels / 2 + row * fontHeight, 0);
				// selectedDifficulty only picks up the selected row's level, so this loop must run
				// before the description is wrapped below.
				selectedDifficulty = "" + difficulty;
			}
			g.setColor(255, 255, 255);

			// 已完成任务的标记
			if (isMissionCompleted(taskIds[i])) {
				// A completed mission is marked with frame 1 of softKeyImage.
				GameMidlet.drawTile(g, BattleScreen.softKeyImage, px + 20,
						panelY + 3 + extraPixels / 2 + (fontHeight - 8 >> 1) + row * fontHeight, 10, 8, 1);
			}

			// 任务序号从1开始
			BattleScreen.drawNumber(g, i + 1, px + 30,
					panelY + 3 + extraPixels / 2 + (fontHeight - 9 >> 1) + row * fontHeight);

			g.drawString(getTitle(taskIds[i]), px + 45, panelY + 3 + extraPixels / 2 + row * fontHeight, 0);

			// Difficulty is drawn in its own colour near the right edge of the row.
			g.setColor(255, 255, 0);
			BattleScreen.drawNumber(g, difficulty, px + panelWidth - 45, panelY + 3 + extraPixels / 2 + row * fontHeight);

			row++;
		}

		// Page arrows show above when rows are hidden above and below when rows are hidden below,
		// bobbing 2 px every 6 ticks.
		if (topIdx > 0) {
			// 上箭头
			GameMidlet.drawTile(g, BattleScreen.pageArrowImage, px + (panelWidth - 14 >> 1),
					panelY - BattleScreen.animTick / 6 % 2 * 2, 14, 8, 0);
		}
		if (bottomIdx < taskCount) {
			// 下箭头
			GameMidlet.drawTile(g, BattleScreen.pageArrowImage, px + (panelWidth - 14 >> 1),
					panelY + panelHeight - BattleScreen.animTick / 6 % 2 * 2 - 3, 14, 8, 1);
		}

		// The text is rebuilt only when wrappedLines is null; handleMissionListKey clears it on
		// each move, so it follows the selection, and lineScroll restarts at the top.
		if (BattleScreen.wrappedLines == null) {
			BattleScreen.wrappedLines = BattleScreen.wrapText("<y>难度级别</>  <r>" + selectedDifficulty + "级</>&<y>任务报酬</>  <r>"
					+ getMissionReward(taskIds[BattleScreen.loadProgress]) + "金币</>&"
					+ getStoryText(taskIds[BattleScreen.loadProgress]), panelWidth - 10);
			BattleScreen.lineScroll = 0;
		}

		// Side arrows show when there are lines before or after the current scroll position.
		if (BattleScreen.lineScroll > 0) {
			GameMidlet.drawTile(g, BattleScreen.arrowImage, px - 5 + BattleScreen.animTick / 4 % 2 * 2,
					statusY + (statusHeight - BattleScreen.arrowImage.getHeight() >> 1), 8, 14, 0);
		}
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

		drawHeader(g);

		BattleScreen.drawSoftKeys(g, true, true);

		g.setColor(colorSaved);
	}

	/**
	 * Hire list for states 31 and 51: a count bar, a list of classes 24 px per row, the class
	 * description and the hire popup in stage 2. State 51 shows loadMax, the picks left, and hides
	 * prices; state 31 shows the roster size out of 50 and each class price.
	 */
	void drawHireList(Graphics g) {
		paintCheckerBackground(g);

		int statusHeight = 40;
		int squadBarH = 20;
		int panelWidth = this.canvas.getWidth() - 10;
		// The list is the canvas height minus 80 tall, starting at y 35 under the 20 px bar at y
		// 15.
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

		// The count bar is drawn after the two panels, at the fixed y 15.
		BattleScreen.drawFramedPanel(g, px, 15, panelWidth, 20, 100, 0, 0, 255, -1, -1, 5, 3, true);

		if (BattleScreen.state == 51) {
			String str = "还能选择";
			int labelX = px + 3;
			g.drawString(str, labelX, 15 + (20 - fontHeight >> 1), 0);

			int numberX = labelX + (GameCanvas.font.stringWidth(str) + 3);
			// The word after the number is placed from the width drawNumber returns.
			g.drawString("人", numberX + BattleScreen.drawNumber(g, BattleScreen.loadMax, numberX, 20) + 3,
					15 + (20 - fontHeight >> 1), 0);
		} else {
			String str = "已经雇佣";
			int labelX = px + 3;
			g.drawString(str, labelX, 15 + (20 - fontHeight >> 1), 0);

			int numberX = labelX + (GameCanvas.font.stringWidth(str) + 3);
			int countX;
			// A null roster counts as 0 hired.
			if (BattleScreen.playerUnits == null) {
				countX = numberX + BattleScreen.drawNumber(g, 0, numberX, 20);
			} else {
				countX = numberX + BattleScreen.drawNumber(g, BattleScreen.playerUnits.length, numberX, 20);
			}
			// Frame 10 of digitsImage sits between the hired count and the cap of 50.
			GameMidlet.drawTile(g, BattleScreen.digitsImage, countX, 20, 6, 9, 10);
			countX += 7;
			g.drawString("人", countX + BattleScreen.drawNumber(g, 50, countX, 20) + 3, 15 + (20 - fontHeight >> 1), 0);
		}

		// State 31 lists hireableClasses and startingClasses is used otherwise; state 31 is also
		// where drawHireConfirm shows a price instead of the hire question.
		int[] classIds = BattleScreen.state == 31 ? BattleScreen.hireableClasses() : BattleScreen.startingClasses();

		// Rows are 24 px, the height of the class sprites.
		int maxRows = (contentHeight - 6) / 24;
		int rowLeftover = contentHeight % 24;
		int length = classIds.length;

		int fromIndex;
		int toIndex;
		// Same window rule as the mission list: scrolling starts once loadProgress passes the last
		// visible row.
		if (BattleScreen.loadProgress < maxRows) {
			fromIndex = 0;
			toIndex = fromIndex + maxRows < length ? fromIndex + maxRows : length;
		} else {
			fromIndex = BattleScreen.loadProgress - (maxRows - 1);
			toIndex = fromIndex + maxRows < length ? fromIndex + maxRows : length;
		}

		int row = 0;
		g.setColor(255, 255, 255);
		for (int i = fromIndex; i < toIndex; i++) {
			// The finger shows only on the list stage, not under the popup.
			if (i == BattleScreen.loadProgress && BattleScreen.subState == 1) {
				g.drawImage(BattleScreen.fingerImage, px + BattleScreen.animTick / 5 % 2 * 2,
						panelY + 3 + rowLeftover / 2 + row * 24 + 5, 0);
			}

			GameMidlet.drawTile(g, Actor.loadPlayerSheet(classIds[i]), px + 15, panelY + 3 + rowLeftover / 2 + row * 24, 24, 24,
					BattleScreen.animTick / 6 % 2);

			g.setColor(255, 255, 255);
			g.drawString(Actor.className(classIds[i]), px + 15 + 24 + 10,
					panelY + 3 + rowLeftover / 2 + row * 24 + (24 - fontHeight >> 1), 0);

			// 雇佣价格
			if (BattleScreen.state != 51) {
				// Prices are left out in state 51, where picks cost no gold.
				g.drawImage(BattleScreen.moneyImage, px + panelWidth - 41, panelY + 3 + rowLeftover / 2 + row * 24 + 8, 0);
				BattleScreen.drawNumber(g, Actor.classPrice(classIds[i]), px + panelWidth - 35,
						panelY + 3 + rowLeftover / 2 + row * 24 + 8);
			}

			row++;
		}

		g.setColor(255, 255, 255);

		// Page arrows show only on the list stage.
		if (BattleScreen.subState == 1) {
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
			// The description is rebuilt only when wrappedLines is null; handleRecruitKey clears
			// it on each move.
			BattleScreen.wrappedLines = BattleScreen.wrapText(Actor.classDescription(classIds[BattleScreen.loadProgress]),
					panelWidth - 10);
			BattleScreen.lineScroll = 0;
			classIds = null;
		}

		if (BattleScreen.lineScroll > 0) {
			GameMidlet.drawTile(g, BattleScreen.arrowImage, px - 5 + BattleScreen.animTick / 4 % 2 * 2,
					statusY + (statusHeight - BattleScreen.arrowImage.getHeight() >> 1), 8, 14, 0);
		}
		if (BattleScreen.lineScroll < BattleScreen.wrappedLines.length - 1) {
			GameMidlet.drawTile(g, BattleScreen.arrowImage, px + panelWidth - 3 - BattleScreen.animTick / 4 % 2 * 2,
					statusY + (statusHeight - BattleScreen.arrowImage.getHeight() >> 1), 8, 14, 1);
		}

		// The 40 px description panel uses the same line fit as the other bottom panels.
		int visibleLines = (statusHeight - 3) / fontHeight;
		int descLeftover = statusHeight - 3 - visibleLines * fontHeight;
		for (int i = 0; i < visibleLines; i++) {
			if (BattleScreen.lineScroll + i < BattleScreen.wrappedLines.length) {
				BattleScreen.drawRichText(g, BattleScreen.wrappedLines[BattleScreen.lineScroll + i], px + 5,
						statusY + 3 + i * fontHeight + descLeftover / 2);
			}
		}

		if (BattleScreen.subState == 2) {
			// 选中武将后确认是否雇佣
			drawHireConfirm(g, classIds[BattleScreen.loadProgress]);
		}

		drawHeader(g);

		BattleScreen.drawSoftKeys(g, true, true);
	}

	/**
	 * Hire popup for class id: wrapped text with the name and price in state 31 or a question
	 * elsewhere, the hire and refuse choices, a caption, and sprites of the classes from
	 * Actor.classChangeOptions(id), or one centred label when that returns null.
	 */
	void drawHireConfirm(Graphics g, int id) {
		int fontHeight = GameCanvas.font.getHeight();
		int colorSaved = g.getColor();
		int captionHeight = 20; // 转职标题栏高度
		int dialogWidth = 150; // 对话框宽度
		int[] promotions = Actor.classChangeOptions(id);
		int imgAreaHeight;
		if (promotions == null) {
			imgAreaHeight = 20;
		} else {
			int count = promotions.length;
			int perRow = dialogWidth / BattleScreen.tileWidth;
			// Rows round up: with the 150 px width and 24 px tiles, 6 sprites fit per row, so 7
			// options need 2 rows.
			int rowCount = count / perRow;
			if (count % perRow > 0) {
				rowCount++;
			}
			imgAreaHeight = rowCount * BattleScreen.tileHeight + 10;
		}

		String str;
		if (BattleScreen.state == 31) {
			str = "<y>" + Actor.className(id) + "</>价格<y>" + Actor.classPrice(id) + "</>金币";
		} else {
			str = "<y>" + Actor.className(id) + "</>是否确定雇佣？";
		}
		String[] lines = BattleScreen.wrapText(str, dialogWidth - 6);
		// One extra text line reserves room for the hire / refuse row drawn at dialogY +
		// lines.length * fontHeight + 3.
		int textHeight = (lines.length + 1) * fontHeight + 6;
		int dialogX = this.canvas.getWidth() - dialogWidth >> 1;
		int dialogY = this.canvas.getHeight() - (textHeight + imgAreaHeight) >> 1;
		int titleY = dialogY + textHeight;
		int imgTop = dialogY + textHeight + captionHeight;

		BattleScreen.drawFramedPanel(g, dialogX, dialogY, dialogWidth, textHeight, 100, 0, 0, 255, -1, -1, 5, 2, true);
		BattleScreen.drawFramedPanel(g, dialogX, dialogY + textHeight, dialogWidth, captionHeight, 0, 0, 100, -1, -1, 255,
				5, 3, false);
		BattleScreen.drawFramedPanel(g, dialogX, dialogY + textHeight + captionHeight, dialogWidth, imgAreaHeight, 0, 0,
				100, -1, -1, 250, 5, 2, false);

		g.setColor(255, 255, 255);
		for (int i = 0; i < lines.length; i++) {
			BattleScreen.drawRichText(g, lines[i], dialogX + 3, dialogY + 3 + i * fontHeight);
		}

		// 雇佣 / 不雇 选项
		int choiceY = dialogY + lines.length * fontHeight;
		choiceY += 3;
		g.drawString("雇佣", dialogX + 20, choiceY, 0);
		String refuse = "不雇";
		g.drawString(refuse, dialogX + dialogWidth - GameCanvas.font.stringWidth(refuse) - 3, choiceY, 0);
		Image cursor = BattleScreen.fingerImage;
		int choice = BattleScreen.popupCursor;
		// popupCursor 0 or 1 puts the cursor 20 px left of the first option or 20 px left of the
		// refuse label.
		g.drawImage(cursor, dialogX + choice * (dialogWidth - GameCanvas.font.stringWidth(refuse) - 3 - 20)
				+ BattleScreen.animTick / 6 % 2 * 2, choiceY, 0);

		String caption = "可以转职为";
		int screenWidth = this.canvas.getWidth();
		g.drawString(caption, screenWidth - GameCanvas.font.stringWidth(caption) >> 1,
				titleY + (captionHeight - fontHeight >> 1), 0);

		if (promotions == null) {
			String unknown = "未知职业";
			g.drawString(unknown, screenWidth - GameCanvas.font.stringWidth(unknown) >> 1,
					imgTop + (imgAreaHeight - fontHeight >> 1), 0);
		} else {
			int count = promotions.length;
			int perRow = dialogWidth / BattleScreen.tileWidth;
			int spareX = dialogWidth % BattleScreen.tileWidth;
			// This equals the row count computed above whenever tileHeight exceeds 10. The index
			// check in the inner loop stops at promotions.length, so any extra row draws nothing.
			int rows = imgAreaHeight / BattleScreen.tileHeight;
			int spareY = imgAreaHeight % BattleScreen.tileHeight;
			for (int row = 0; row < rows; row++) {
				for (int j = 0; j < perRow && row * perRow + j < count; j++) {
					GameMidlet.drawTile(g, Actor.loadPlayerSheet(promotions[row * perRow + j]),
							dialogX + spareX / 2 + j * BattleScreen.tileWidth,
							imgTop + spareY / 2 + row * BattleScreen.tileHeight, BattleScreen.tileWidth,
							BattleScreen.tileHeight, BattleScreen.animTick / 6 % 2);
				}
			}
		}

		g.setColor(colorSaved);
	}

	/**
	 * Storage screens 33, 35, 38 and 54: the tab strip at the top, the storage list for the tab in
	 * lastSelection, and the bottom panel; drawStorage draws the list and description and sets
	 * loadMax from the tab.
	 */
	void drawListScreen(Graphics g) {
		paintCheckerBackground(g);

		// 面板宽度
		int width = this.canvas.getWidth() - 10;

		int statusHeight = 40; // 状态栏高度
		int titleBarHeight = 20; // 标题区高度

		// contentHeight covers the tab strip and the list together, so the list itself gets
		// contentHeight minus 20.
		int contentHeight = this.canvas.getHeight() - statusHeight - titleBarHeight - 10;

		int px = 5;
		int py = 15; // 标题区位置
		int statusY = py + contentHeight;
		statusY += 5;

		// 标题区
		BattleScreen.drawFramedPanel(g, px, py, width, titleBarHeight, 0, 0, 100, -1, -1, 255, 5, 2, true);
		drawSlotRow(g, px, width, py, titleBarHeight);

		// 道具列表
		int listHeight = contentHeight - titleBarHeight;
		int listY = py + titleBarHeight;
		BattleScreen.drawFramedPanel(g, px, listY, width, listHeight, 0, 0, 100, -1, -1, 255, 5, 3, false);

		// 底部状态栏面板
		BattleScreen.drawFramedPanel(g, px, statusY, width, statusHeight, 0, 100, 0, -1, 255, -1, 5, 2, true);

		drawStorage(g, px, listY, width, listHeight, BattleScreen.lastSelection, BattleScreen.loadProgress,
				statusY, statusHeight);

		drawHeader(g);

		BattleScreen.drawSoftKeys(g, true, true);
	}

	/**
	 * Give-item screen, state 36: the roster with pendingItem, so drawUnitList colours members who
	 * can neither use nor equip it differently, and a bottom line saying whether the member under
	 * popupCursor can.
	 */
	void drawItemUseCheck(Graphics g) {
		paintCheckerBackground(g);

		int panelWidth = this.canvas.getWidth() - 10;
		int statusHeight = 40; // 状态栏高度
		int panelHeight = this.canvas.getHeight() - statusHeight - 20 - 10;
		int px = 5; // 左右留白
		int panelY = 15;
		int statusY = panelY + panelHeight;
		statusY += 5;

		// 队伍面板
		BattleScreen.drawFramedPanel(g, px, panelY, panelWidth, panelHeight, 0, 0, 100, -1, -1, 255, 5, 3, true);

		// 状态栏面板
		BattleScreen.drawFramedPanel(g, px, statusY, panelWidth, statusHeight, 0, 100, 0, -1, 255, -1, 5, 2, true);

		int fontHeight = GameCanvas.font.getHeight();

		// 队伍成员列表
		drawUnitList(g, BattleScreen.playerUnits, px, panelY, panelWidth, panelHeight, BattleScreen.popupCursor,
				null, BattleScreen.pendingItem, true);

		// playerUnits is indexed with popupCursor below, so the message is skipped when there are no
		// units; drawUnitList above still receives the array as it is.
		if (BattleScreen.playerUnits != null && BattleScreen.playerUnits.length > 0) {
			String str;
			// 判断是否可以使用此物品
			if (!SpriteFrame.canUseConsumable(BattleScreen.pendingItem, BattleScreen.playerUnits[BattleScreen.popupCursor], true)
					&& !SpriteFrame.canEquip(BattleScreen.pendingItem, BattleScreen.playerUnits[BattleScreen.popupCursor],
							true)) {
				str = "无法使用此物品";
			} else {
				str = "此人可以使用此物品";
			}

			g.drawString(str, px + (panelWidth - GameCanvas.font.stringWidth(str) >> 1), statusY + (statusHeight - fontHeight >> 1),
					0);
		}

		drawHeader(g);
		BattleScreen.drawSoftKeys(g, true, true);
	}

	/**
	 * Item center menu, state 26, with three entries matching the 0..2 range handleOrganizeKey
	 * wraps menuCursor over.
	 */
	void drawOrganizeMenu(Graphics g) {
		paintCheckerBackground(g);
		int fontHeight = GameCanvas.font.getHeight();
		String str = "整理队伍";
		int menuWidth = GameCanvas.font.stringWidth(str) * 2;
		int menuX = this.canvas.getWidth() - menuWidth >> 1;
		String[] items = { "整理队伍", "整理仓库", "上一页" };
		int menuHeight = fontHeight * items.length + 6;
		drawMenuBox(g, items, menuX, this.canvas.getHeight() - menuHeight >> 1, menuWidth, menuHeight,
				BattleScreen.menuCursor);
		drawHeader(g);
		BattleScreen.drawSoftKeys(g, true, true);
	}

/**
 * Draws the roster, member item and hire office screens from shared BattleScreen state. Cached
 * wrapped text in BattleScreen.wrappedLines is rebuilt only when it is null.
 */

	void drawRoster(Graphics g) {
		// Dismiss and revive lists, states 32 and 57. For revive, fallenUnits is copied into a
		// fresh array on every paint so drawUnitList can take it like playerUnits.
		paintCheckerBackground(g);

		int marginX = 5;
		int listW = canvas.getWidth() - 10;
		int statsPanelH = 40;
		int rosterListH = canvas.getHeight() - statsPanelH - 20 - 10;
		int rosterListTop = 15;
		int statsPanelY = rosterListTop + rosterListH + 5;
		BattleScreen.drawFramedPanel(g, marginX, rosterListTop, listW, rosterListH, 0, 0, 100, -1, -1, 255, 5, 3, true);
		BattleScreen.drawFramedPanel(g, marginX, statsPanelY, listW, statsPanelH, 0, 100, 0, -1, 255, -1, 5, 2, true);

		int rosterRowH = GameCanvas.font.getHeight();

		// Stays null for any other state, which shows the empty hint below.
		Actor[] rosterData = null;
		if (BattleScreen.state == 32) {
			rosterData = BattleScreen.playerUnits;
		} else if (BattleScreen.state == 57) {
			rosterData = new Actor[BattleScreen.fallenUnits.size()];
			BattleScreen.fallenUnits.copyInto(rosterData);
		}
		drawUnitList(g, rosterData, marginX, rosterListTop, listW, rosterListH, BattleScreen.lastSelection, null, null,
				BattleScreen.subState == 1);

		if (rosterData == null || rosterData.length <= 0) {
			String emptyHint = "\u6682\u65e0\u961f\u5458";
			g.drawString(emptyHint, marginX + (listW - GameCanvas.font.stringWidth(emptyHint) >> 1),
					statsPanelY + (statsPanelH - rosterRowH >> 1), 0);
		} else {
			// The class description of the selected member is wrapped once; handleDismissKey
			// clears wrappedLines on every move.
			if (BattleScreen.wrappedLines == null) {
				BattleScreen.wrappedLines = BattleScreen.wrapText(
						Actor.classDescription(rosterData[BattleScreen.lastSelection].classId), listW - 10);
				BattleScreen.lineScroll = 0;
			}

			if (BattleScreen.lineScroll > 0) {
				GameMidlet.drawTile(g, BattleScreen.arrowImage, marginX - 5 + BattleScreen.animTick / 4 % 2 * 2,
						statsPanelY + (statsPanelH - BattleScreen.arrowImage.getHeight() >> 1), 8, 14, 0);
			}
			if (BattleScreen.lineScroll < BattleScreen.wrappedLines.length - 1) {
				GameMidlet.drawTile(g, BattleScreen.arrowImage,
						marginX + listW - 3 - BattleScreen.animTick / 4 % 2 * 2,
						statsPanelY + (statsPanelH - BattleScreen.arrowImage.getHeight() >> 1), 8, 14, 1);
			}
			int statsMaxRows = (statsPanelH - 3) / rosterRowH;
			int statsLeftover = statsPanelH - 3 - statsMaxRows * rosterRowH;
			for (int i = 0; i < statsMaxRows; i++) {
				if (BattleScreen.lineScroll + i < BattleScreen.wrappedLines.length) {
					BattleScreen.drawRichText(g, BattleScreen.wrappedLines[BattleScreen.lineScroll + i],
							marginX + 5, statsPanelY + 3 + i * rosterRowH + statsLeftover / 2);
				}
			}
		}

		// The three rows of the sub-menu match handleDismissKey's popupCursor entries: 0 the
		// state's action, 1 status and 2 cancel.
		if (BattleScreen.subState == 2) {
			String optionsTitle = "\u4eba\u7269\u72b6\u6001";
			int optionsWidth = GameCanvas.font.stringWidth(optionsTitle) * 2;
			int optionsX = canvas.getWidth() - optionsWidth >> 1;

			String[] optionsWithDelete = new String[3];
			// Option 0 depends on state. Any other state leaves it null.
			if (BattleScreen.state == 32) {
				optionsWithDelete[0] = "\u89e3\u96c7\u961f\u5458";
			} else if (BattleScreen.state == 57) {
				optionsWithDelete[0] = "\u590d\u6d3b\u961f\u5458";
			}
			optionsWithDelete[1] = "\u4eba\u7269\u72b6\u6001";
			optionsWithDelete[2] = "\u53d6\u6d88";

			int optionsHeight = rosterRowH * optionsWithDelete.length + 6;
			int yOffset = canvas.getHeight() - optionsHeight >> 1;
			drawMenuBox(g, optionsWithDelete, optionsX, yOffset, optionsWidth, optionsHeight, BattleScreen.popupCursor);
		}

		drawHeader(g);

		BattleScreen.drawSoftKeys(g, true, true);
	}

	/**
	 * Sell, organize and repair screens, states 30, 34 and 53. Stage 1 lists the roster with a
	 * prompt naming the selected member; stages 2 and 3 list that member's items with the
	 * description of the item under cursor. In state 34, stage 3 rebuilds hintLines on every
	 * paint, and executeItemCommand later reads the label under popupCursor from it.
	 */
	void drawItemMenu(Graphics g) {
		paintCheckerBackground(g);

		int marginX = 5;
		int listW = canvas.getWidth() - 10;
		int infoH = 40;
		int listH = canvas.getHeight() - infoH - 20 - 10;
		int listTop = 15;
		int infoY = listTop + listH + 5;
		BattleScreen.drawFramedPanel(g, marginX, listTop, listW, listH, 0, 0, 100, -1, -1, 255, 5, 3, true);
		BattleScreen.drawFramedPanel(g, marginX, infoY, listW, infoH, 0, 100, 0, -1, 255, -1, 5, 2, true);

		int rowHeight = GameCanvas.font.getHeight();
		g.setColor(255, 255, 255);
		if (BattleScreen.subState == 1) {
			drawUnitList(g, BattleScreen.playerUnits, marginX, listTop, listW, listH,
					BattleScreen.lastSelection, null, null, true);

			String nameTipStr = "";
			if (BattleScreen.playerUnits != null && BattleScreen.playerUnits.length > 0) {
				switch (BattleScreen.state) {
				case 34:
					nameTipStr = "\u6574\u7406 " + BattleScreen.playerUnits[BattleScreen.lastSelection].name
							+ " \u7684\u7269\u54c1";
					break;
				case 30:
					nameTipStr = "\u5356 " + BattleScreen.playerUnits[BattleScreen.lastSelection].name
							+ " \u7684\u7269\u54c1";
					break;
				case 53:
					nameTipStr = "\u4fee\u7406 " + BattleScreen.playerUnits[BattleScreen.lastSelection].name
							+ " \u7684\u7269\u54c1";
					break;
				default:
					break;
				}
			} else {
				nameTipStr = "\u6682\u65e0\u961f\u5458";
			}
			g.drawString(nameTipStr, marginX + (listW - GameCanvas.font.stringWidth(nameTipStr) >> 1),
					infoY + (infoH - rowHeight * 2 >> 1), 0);
			String bottomHint = "* \u952e\u8fdb\u5165\u4ed3\u5e93";
			g.drawString(bottomHint, marginX + (listW - GameCanvas.font.stringWidth(bottomHint) >> 1),
					infoY + ((infoH - rowHeight * 2 >> 1) + rowHeight), 0);

		} else if (BattleScreen.subState == 2 || BattleScreen.subState == 3) {
			drawItemsFor(g, BattleScreen.playerUnits[BattleScreen.lastSelection], marginX + 10, listTop, listW,
					listH, BattleScreen.cursor, BattleScreen.subState == 2);

			// Descriptions show only for a member with items, so elementAt(cursor) is not called
			// on an empty list.
			if (BattleScreen.playerUnits[BattleScreen.lastSelection].items.size() > 0) {
				if (BattleScreen.wrappedLines == null) {
					String itemDesc = SpriteFrame.itemDescription(((SpriteFrame) BattleScreen.playerUnits[BattleScreen.lastSelection].items
							.elementAt(BattleScreen.cursor)).kind);

					BattleScreen.wrappedLines = BattleScreen.wrapText(itemDesc, listW - 10);
					BattleScreen.lineScroll = 0;
				}

				// The side arrows bob only in stage 2; under the stage 3 menu they stand still.
				if (BattleScreen.lineScroll > 0) {
					GameMidlet.drawTile(g, BattleScreen.arrowImage,
							marginX - 5 + (BattleScreen.subState == 2 ? BattleScreen.animTick / 4 % 2 * 2 : 0),
							infoY + (infoH - BattleScreen.arrowImage.getHeight() >> 1), 8, 14, 0);
				}
				if (BattleScreen.lineScroll < BattleScreen.wrappedLines.length - 1) {
					GameMidlet.drawTile(g, BattleScreen.arrowImage,
							marginX + listW - 3 - (BattleScreen.subState == 2 ? BattleScreen.animTick / 4 % 2 * 2 : 0),
							infoY + (infoH - BattleScreen.arrowImage.getHeight() >> 1), 8, 14, 1);
				}
				int itemMaxDescLines = (infoH - 3) / rowHeight;
				int itemDescLeftover = infoH - 3 - itemMaxDescLines * rowHeight;
				for (int i = 0; i < itemMaxDescLines; i++) {
					if (BattleScreen.lineScroll + i < BattleScreen.wrappedLines.length) {
						BattleScreen.drawRichText(g, BattleScreen.wrappedLines[BattleScreen.lineScroll + i],
								marginX + 5, infoY + 3 + i * rowHeight + itemDescLeftover / 2);
					}
				}
			}
		}
		if (BattleScreen.subState == 3 && BattleScreen.state == 34) {
			SpriteFrame hoveredItem = (SpriteFrame) BattleScreen.playerUnits[BattleScreen.lastSelection].items
					.elementAt(BattleScreen.cursor);
			g.setColor(255, 255, 255);
			String optionsTitle = "\u4eba\u7269\u72b6\u6001";
			int optionsWidth = GameCanvas.font.stringWidth(optionsTitle) * 2;
			int optionsX = canvas.getWidth() - optionsWidth >> 1;

			boolean isEquipable = false;
			if (SpriteFrame.canEquip(hoveredItem, BattleScreen.playerUnits[BattleScreen.lastSelection], true)) {
				isEquipable = true;
			}

			// An equippable item gets an extra first entry whose label depends on isItemEquipped,
			// and the other five move down one. Because indices differ between the 5- and 6-entry
			// layouts, executeItemCommand matches by label, not by index.
			if (isEquipable) {
				BattleScreen.hintLines = new String[6];

				BattleScreen.hintLines[1] = "\u653e\u5165\u4ed3\u5e93";
				BattleScreen.hintLines[2] = "\u5356\u51fa\u7269\u54c1";
				BattleScreen.hintLines[3] = "\u4e22\u5f03\u7269\u54c1";
				BattleScreen.hintLines[4] = "\u4eba\u7269\u72b6\u6001";
				BattleScreen.hintLines[5] = "\u53d6\u6d88";

				if (BattleScreen.isItemEquipped(hoveredItem, BattleScreen.playerUnits[BattleScreen.lastSelection])) {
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
			int optionsHeight = rowHeight * BattleScreen.hintLines.length + 6;
			int yOffset = canvas.getHeight() - optionsHeight >> 1;
			drawMenuBox(g, BattleScreen.hintLines, optionsX, yOffset, optionsWidth, optionsHeight,
					BattleScreen.popupCursor);
		}
		drawHeader(g);

		BattleScreen.drawSoftKeys(g, true, true);
	}

	/**
	 * Hire office, state 24: background, the five-entry menu, gold header and soft keys.
	 */
	void drawHireOffice(Graphics g) {
		paintCheckerBackground(g);
		paintHireMenu(g);

		drawHeader(g);

		BattleScreen.drawSoftKeys(g, true, true);
	}

	/**
	 * Draws units as rows, each with its sprite, the stat row from drawStatRow, the name and the
	 * head icon. The finger on selIdx and the page arrows show only with showArrow. A null or
	 * empty array shows emptyStr wrapped, or a default hint when emptyStr is null or empty.
	 */
	void drawUnitList(Graphics g, Actor[] units, int x, int y, int w, int h, int selIdx,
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

		// The visible row count and leftover come from the first unit's sprite height.
		int maxVisibleRows = (h - 6) / units[0].spriteHeight;
		int unitListLeftover = h % units[0].spriteHeight;

		int startIdx = 0;
		int endIdx = 0;
		// Scrolling starts once selIdx passes the last visible row, and keeps it on the bottom row
		// after that.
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
				g.drawImage(BattleScreen.fingerImage, x + BattleScreen.animTick / 5 % 2 * 2,
						y + 3 + unitListLeftover / 2 + rowCount * units[i].spriteHeight + 5, 0);
			}

			GameMidlet.drawTile(g, units[i].sprite, x + 15,
					y + 3 + unitListLeftover / 2 + rowCount * units[i].spriteHeight,
					units[i].spriteWidth, units[i].spriteHeight, BattleScreen.animTick / 6 % 2);

			// drawStatRow returns the width it drew, which places the name after it.
			int levelW = BattleScreen.drawStatRow(g, x + 15 + units[i].spriteWidth + 5,
					y + 3 + unitListLeftover / 2 + rowCount * units[i].spriteHeight + 5, units[i]);

			// With an item given, members who can neither use nor equip it get the same second
			// colour drawItemVector uses for unusable entries.
			if (hoveredItem != null) {
				if (SpriteFrame.canUseConsumable(hoveredItem, units[i], true)
						|| SpriteFrame.canEquip(hoveredItem, units[i], true)) {
					g.setColor(255, 255, 255);
				} else {
					g.setColor(12961221);
				}
			}

			// In state 46 this colour replaces any colour chosen for the hovered item.
			if (BattleScreen.state == 46) {
				if (BattleScreen.unitList.indexOf(units[i]) != -1) {
					g.setColor(16777215);
				} else {
					g.setColor(12961221);
				}
			}

			// Names sit after the sprite and stat row, centred vertically in the row.
			g.drawString(units[i].name, x + 15 + units[i].spriteWidth + levelW + 10,
					y + 3 + unitListLeftover / 2 + rowCount * units[i].spriteHeight
							+ (units[i].spriteHeight - rowHeight >> 1), 0);

			// An headIndex of -1 means no head icon. The icon is 24 px wide and sits 5 px from the
			// right edge.
			if (units[i].headIndex != -1) {
				BattleScreen.drawHeadIcon(g, x + w - 5 - 24,
						y + 3 + unitListLeftover / 2 + rowCount * units[i].spriteHeight, units[i].headIndex);
			}

			rowCount++;
		}
		g.setColor(255, 255, 255);
		if (showArrow) {
			if (startIdx > 0) {
				GameMidlet.drawTile(g, BattleScreen.pageArrowImage, w - 14 >> 1,
						y - 3 - BattleScreen.animTick / 6 % 2 * 2, 14, 8, 0);
			}
			if (endIdx < units.length) {
				GameMidlet.drawTile(g, BattleScreen.pageArrowImage, w - 14 >> 1,
						y + h - 8 - BattleScreen.animTick / 6 % 2 * 2, 14, 8, 1);
			}
		}
	}

	/**
	 * Draws five tabs in a wrapping carousel and returns the bar's bottom y, 35. townTab
	 * 22..26 maps to tab 0..4.
	 */
	int drawTabBar(Graphics g) {
		int tabMenuHeight = 30;
		int tabMenuWidth = canvas.getWidth() - 10;
		int tabMenuX = 5;
		int tabMenuY = 5;
		BattleScreen.drawFramedPanel(g, tabMenuX, tabMenuY, tabMenuWidth, tabMenuHeight, 100, 0, 0, 255, -1, -1, 5, 2,
				true);
		int current = BattleScreen.townTab - 22;
		int firstTab = 0;
		int lastTab = 4;
		int[] shownTabs;
		// At rest three icons show: the previous, current and next tab, wrapping between 0 and 4,
		// with the focus frame over the middle one. Three 18 px icons with 15 px gaps span 84 px,
		// so (width - 84) / 2 centres them.
		if (BattleScreen.transition == 0) {
			shownTabs = new int[3];
			shownTabs[1] = current;
			if (current - 1 < firstTab) {
				shownTabs[0] = lastTab;
			} else {
				shownTabs[0] = current - 1;
			}
			if (current + 1 > lastTab) {
				shownTabs[2] = firstTab;
			} else {
				shownTabs[2] = current + 1;
			}
			int startX = canvas.getWidth() - 84 >> 1;
			int startY = tabMenuY + 5;
			for (int i = 0; i < shownTabs.length; i++) {
				GameMidlet.drawTile(g, BattleScreen.shopIcon, startX, startY, 18, 18, shownTabs[i]);
				startX += 15;
				startX += 18;
			}
			// The focus frame alternates between frames 2 and 3 only in state 21; elsewhere it
			// stays on frame 2 and the side arrows are left out.
			GameMidlet.drawTile(g, BattleScreen.focusImage, canvas.getWidth() - 28 >> 1, startY - 5, 28, 28,
					BattleScreen.state == 21 ? BattleScreen.animTick / 4 % 2 + 2 : 2);
			if (BattleScreen.state == 21) {
				GameMidlet.drawTile(g, BattleScreen.arrowImage, 10 - 2 * (BattleScreen.animTick / 4 % 2),
						tabMenuY + (tabMenuHeight - 14 >> 1), 8, 14, 0);
				GameMidlet.drawTile(g, BattleScreen.arrowImage,
						canvas.getWidth() - 18 + 2 * (BattleScreen.animTick / 4 % 2),
						tabMenuY + (tabMenuHeight - 14 >> 1), 8, 14, 1);
			}
		} else {
			// While sliding, a fourth icon is drawn on the side being scrolled toward. It moves
			// transitionTimer * 3 px opposite to transition.
			shownTabs = new int[4];
			// Sliding right shows current - 1 to current + 2 from the resting x; sliding left
			// shows current - 2 to current + 1 from 33 px further left. Either way the current tab
			// starts in the centre slot and moves one slot during the slide.
			if (BattleScreen.transition == 1) {
				shownTabs[1] = current;
				if (current - 1 < firstTab) {
					shownTabs[0] = lastTab;
				} else {
					shownTabs[0] = current - 1;
				}
				if (current + 1 > lastTab) {
					shownTabs[2] = firstTab;
				} else {
					shownTabs[2] = current + 1;
				}
				if (shownTabs[2] + 1 > lastTab) {
					shownTabs[3] = firstTab;
				} else {
					shownTabs[3] = shownTabs[2] + 1;
				}
			} else {
				shownTabs[2] = current;
				if (current - 1 < firstTab) {
					shownTabs[1] = lastTab;
				} else {
					shownTabs[1] = current - 1;
				}
				if (shownTabs[1] - 1 < firstTab) {
					shownTabs[0] = lastTab;
				} else {
					shownTabs[0] = shownTabs[1] - 1;
				}
				if (shownTabs[2] + 1 > lastTab) {
					shownTabs[3] = firstTab;
				} else {
					shownTabs[3] = shownTabs[2] + 1;
				}
			}
			int startX = canvas.getWidth() - 84 >> 1;
			if (BattleScreen.transition == -1) {
				startX -= 33;
			}
			int startY = tabMenuY + 5;
			for (int i = 0; i < shownTabs.length; i++) {
				// Every icon moves by -transition * transitionTimer * 3 px, left while sliding
				// right and right while sliding left.
				GameMidlet.drawTile(g, BattleScreen.shopIcon,
						startX + -1 * BattleScreen.transition * BattleScreen.transitionTimer * 3, startY, 18, 18,
						shownTabs[i]);
				startX += 15;
				startX += 18;
			}
		}

		return tabMenuY + tabMenuHeight;
	}

	/**
	 * Returns the buildIndexList entry after the highest id stored in completedMissions, clamped to the
	 * last entry. It returns 0 when the log is null or empty. Entries must be decimal strings, or
	 * parseInt throws NumberFormatException. With "0" and "2" stored, the result is levelIds[3].
	 */
	int nextStageId() {
		if (BattleScreen.completedMissions == null) {
			return 0;
		}
		int count = BattleScreen.completedMissions.size();
		if (count == 0) {
			return 0;
		}
		int highest = -1;
		for (int i = 0; i < count; i++) {
			int completedId = Integer.parseInt((String) BattleScreen.completedMissions.elementAt(i));
			if (completedId > highest) {
				highest = completedId;
			}
		}
		// buildIndexList maps index i to id i, so the result is highest + 1 capped at 20. A log
		// holding only "-1" gives mission 0, the same as an empty log.
		int[] levelIds = buildIndexList();
		int nextIndex = highest + 1;
		return nextIndex >= levelIds.length ? levelIds[levelIds.length - 1] : levelIds[nextIndex];
	}

	/**
	 * Town, state 21: the tab carousel, a text panel describing the tab in townTab, and a label
	 * panel with a head icon and the place name. The description is wrapped only when wrappedLines
	 * is null; updateMenuSelection clears it when the tab changes.
	 */
	void drawTownScreen(Graphics g) {
		paintCheckerBackground(g);

		int labelPanelH = 40;
		int btnWidth = 20;
		int textPanelW = canvas.getWidth() - 10;
		// The text panel is the canvas height minus 85 tall, starting at y 40 under the tab bar,
		// with the 40 px label panel 5 px below it.
		int textPanelH = canvas.getHeight() - labelPanelH - btnWidth - 25;
		int textPanelX = 5;
		// The text panel starts 5 px below the tab bar, at 40.
		int textPanelY = 5 + drawTabBar(g);

		int labelPanelX = 5;
		int labelPanelY = textPanelY + textPanelH + 5;
		BattleScreen.drawFramedPanel(g, textPanelX, textPanelY, textPanelW, textPanelH, 0, 0, 100, -1, -1, 255, 5, 3, true);
		BattleScreen.drawFramedPanel(g, labelPanelX, labelPanelY, textPanelW, labelPanelH, 0, 100, 0, -1, 255, -1, 5, 2,
				true);
		String st = "";
		int rowH = GameCanvas.font.getHeight();

		// The mission tab's text names the mission from nextStageId, the same one deploy starts
		// from the town.
		if (BattleScreen.wrappedLines == null) {
			switch (BattleScreen.townTab) {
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
			BattleScreen.wrappedLines = BattleScreen.wrapText(st, textPanelW - 10);
			BattleScreen.lineScroll = 0;
		}
		if (BattleScreen.lineScroll > 0) {
			GameMidlet.drawTile(g, BattleScreen.pageArrowImage, textPanelX + (textPanelW - 14) >> 1,
					textPanelY - 3 - BattleScreen.animTick / 6 % 2 * 2, 14, 8, 0);
		}
		if (BattleScreen.lineScroll < BattleScreen.wrappedLines.length - 1) {
			GameMidlet.drawTile(g, BattleScreen.pageArrowImage, textPanelX + (textPanelW - 14) >> 1,
					textPanelY + textPanelH - BattleScreen.animTick / 6 % 2 * 2, 14, 8, 1);
		}

		int rowCount = (textPanelH - 3) / rowH;
		int mrgY = textPanelH - 3 - rowCount * rowH;
		for (int i = 0; i < rowCount; i++) {
			if (BattleScreen.lineScroll + i < BattleScreen.wrappedLines.length) {
				BattleScreen.drawRichText(g, BattleScreen.wrappedLines[BattleScreen.lineScroll + i], textPanelX + 5,
						textPanelY + 3 + i * rowH + mrgY / 2);
			}
		}

		st = "";
		// The label panel is rebuilt every frame from townTab, each tab with a fixed head icon
		// index.
		switch (BattleScreen.townTab) {
		case 22:
			st = "\u8fdb\u5165\u6218\u573a";
			BattleScreen.drawHeadIcon(g, labelPanelX + 3, labelPanelY + (labelPanelH - 24 >> 1), 7);
			break;
		case 23:
			st = "\u88c5\u5907\u5546\u5e97";
			BattleScreen.drawHeadIcon(g, labelPanelX + 3, labelPanelY + (labelPanelH - 24 >> 1), 5);
			break;
		case 24:
			st = "\u804c\u4e1a\u4ecb\u7ecd\u6240";
			BattleScreen.drawHeadIcon(g, labelPanelX + 3, labelPanelY + (labelPanelH - 24 >> 1), 3);
			break;
		case 25:
			st = "\u4efb\u52a1\u5de5\u4f1a";
			BattleScreen.drawHeadIcon(g, labelPanelX + 3, labelPanelY + (labelPanelH - 24 >> 1), 0);
			break;
		case 26:
			st = "\u7269\u54c1\u7ba1\u7406\u4e2d\u5fc3";
			BattleScreen.drawHeadIcon(g, labelPanelX + 3, labelPanelY + (labelPanelH - 24 >> 1), 2);
			break;
		default:
			break;
		}
		g.setColor(255, 255, 255);
		g.drawString(st, labelPanelX + 30 + (textPanelW - 30 - GameCanvas.font.stringWidth(st) >> 1),
				labelPanelY + (labelPanelH - rowH >> 1), 0);
		BattleScreen.drawSoftKeys(g, true, true);
	}
/**
 * Shared drawing routines for the shop and storage screens. Every method reads its selection and
 * scroll state from BattleScreen and writes none of it back, except loadMax, wrappedLines and
 * lineScroll.
 */

    void drawSlotRow(Graphics g, int x, int w, int y, int h) {
        int cellW = 16;
        int blocks = w / cellW;
        int leftover = w % cellW;
        // There are always 14 tabs, and each tab index is also the weaponIconImage frame drawn
        // for it.
        int n = 14;
        int top = 0;
        int bottom = 0;
        // The visible window is anchored at the start until the selected tab would fall off. After
        // that the selected tab stays in the last visible cell. For example, w = 176 gives 11
        // cells, and lastSelection 12 shows tabs 2 to 12.
        if (BattleScreen.lastSelection < blocks) {
            top = 0;
            bottom = (top + blocks < n) ? (top + blocks) : n;
        } else {
            top = BattleScreen.lastSelection - (blocks - 1);
            bottom = (top + blocks < n) ? (top + blocks) : n;
        }
        int idx = 0;
        for (int i = top; i < bottom; i++) {
            int ox = x + idx * cellW + (leftover / 2);
            int oy = y + 3;
            // the selected tab bobs up and down while a shop or storage screen is active
            int f = (((((BattleScreen.state == 23) || (BattleScreen.state == 33)) || (BattleScreen.state == 35)) || (BattleScreen.state == 38)) || (BattleScreen.state == 42)) || (BattleScreen.state == 52) ? (BattleScreen.subState == 1 ? (BattleScreen.lastSelection == i ? (((BattleScreen.animTick / 4) % 2) * 2 + 1) : 0) : 0) : 0;
            GameMidlet.drawTile(g, BattleScreen.slotFrameImage, ox, oy + f, 16, 16, 0);
            GameMidlet.drawTile(g, BattleScreen.weaponIconImage, ox + 3, (oy + 3) + f, 10, 10, i);
            idx++;
        }
        // Side arrows show only on the stage 1 tab row of the shop and storage states, when tabs
        // are hidden off either end.
        if ((((((BattleScreen.state == 23) || (BattleScreen.state == 35)) || (BattleScreen.state == 33)) || (BattleScreen.state == 38)) || (BattleScreen.state == 42)) || (BattleScreen.state == 52)) {
            int f2 = BattleScreen.subState == 1 ? (BattleScreen.animTick / 6) % 2 : 0;
            if (BattleScreen.subState == 1) {
                if (top > 0) GameMidlet.drawTile(g, BattleScreen.arrowImage, 0 + f2 * 2, y + 3, 8, 14, 0);
                if (bottom < n) GameMidlet.drawTile(g, BattleScreen.arrowImage, canvas.getWidth() - 8 - f2 * 2, y + 3, 8, 14, 1);
            }
        }
        // The gold header is drawn again after the tabs.
        drawHeader(g);
    }

    /**
     * Gold header: a 60 x 15 panel at the top-left corner with moneyImage and BattleScreen.gold as
     * digits.
     */
    void drawHeader(Graphics g) {
        BattleScreen.drawFramedPanel(g, 0, 0, 60, 15, 0, 0, 100, -1, -1, 255, 5, 2, false);
        g.drawImage(BattleScreen.moneyImage, 3, 3, 0);
        BattleScreen.drawNumber(g, BattleScreen.gold, 10, 3);
    }

    /**
     * Bottom panel of the shop. Stage 1 shows one centred greeting chosen by loadMax, the category
     * key drawItemList set from the tab, and a key with no case leaves the title empty. Stage 2
     * shows the wrapped description of the item under loadProgress with scroll arrows. Other
     * stages leave the panel empty.
     */
    void drawWelcome(Graphics g, int x, int w, int y, int h) {
        int anchor = 0;
        g.setColor(255, 255, 255);
        int fh = GameCanvas.font.getHeight();
        String title = "";
        if (BattleScreen.subState == 1) {
            // The keys are the category keys from the tab table in drawItemList; keys 30 and 32
            // share one greeting.
            switch(BattleScreen.loadMax) {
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
            g.drawString(title, tx, ty, anchor);
            return;
        }
        if (BattleScreen.subState == 2) {
            // The description is rebuilt only when wrappedLines is null; handleShopKey clears it
            // when the item cursor moves.
            if (BattleScreen.wrappedLines == null) {
                String d = SpriteFrame.itemDescription(SpriteFrame.itemIdsByType(BattleScreen.loadMax, BattleScreen.jobFilter)[BattleScreen.loadProgress]);
                BattleScreen.wrappedLines = BattleScreen.wrapText(d, w - 10);
                BattleScreen.lineScroll = 0;
            }
            int linesH = h - 3;
            int availLines = linesH / fh;
            int extra = linesH - (availLines * fh);
            if (BattleScreen.lineScroll > 0) {
                int lx = x - 5 + ((BattleScreen.animTick / 4) % 2) * 2;
                int ly = y + ((h - BattleScreen.arrowImage.getHeight()) >> 1);
                GameMidlet.drawTile(g, BattleScreen.arrowImage, lx, ly, 8, 14, 0);
            }
            if (BattleScreen.lineScroll < BattleScreen.wrappedLines.length - 1) {
                int rx = x + w - 3 - ((BattleScreen.animTick / 4) % 2) * 2;
                int ry = y + ((h - BattleScreen.arrowImage.getHeight()) >> 1);
                GameMidlet.drawTile(g, BattleScreen.arrowImage, rx, ry, 8, 14, 1);
            }
            for (int i = 0; i < availLines; i++) {
                if (BattleScreen.lineScroll + i < BattleScreen.wrappedLines.length) {
                    int ttx = x + 5;
                    int tty = y + 3 + (i * fh) + (extra / 2);
                    BattleScreen.drawRichText(g, BattleScreen.wrappedLines[BattleScreen.lineScroll + i], ttx, tty);
                }
            }
        }
    }

    void drawItemList(Graphics g, int x, int w, int y, int h) {
        int key = 0;
        // This tab-to-key table must match the one in drawStorage, or a tab would show different
        // categories in the shop and in storage. A lastSelection outside 0 to 13 leaves loadMax
        // unchanged and uses key 0.
        switch(BattleScreen.lastSelection) {
            case 0:
            BattleScreen.loadMax = 0;
            key = 0;
            break;
            case 1:
            BattleScreen.loadMax = 26;
            key = 26;
            break;
            case 2:
            BattleScreen.loadMax = 24;
            key = 24;
            break;
            case 3:
            BattleScreen.loadMax = 28;
            key = 28;
            break;
            case 4:
            BattleScreen.loadMax = 6;
            key = 6;
            break;
            case 5:
            BattleScreen.loadMax = 30;
            key = 30;
            break;
            case 6:
            BattleScreen.loadMax = 4;
            key = 4;
            break;
            case 7:
            BattleScreen.loadMax = 10;
            key = 10;
            break;
            case 8:
            BattleScreen.loadMax = 14;
            key = 14;
            break;
            case 9:
            BattleScreen.loadMax = 12;
            key = 12;
            break;
            case 10:
            BattleScreen.loadMax = 22;
            key = 22;
            break;
            case 11:
            BattleScreen.loadMax = 8;
            key = 8;
            break;
            case 12:
            BattleScreen.loadMax = 18;
            key = 18;
            break;
            case 13:
            BattleScreen.loadMax = 20;
            key = 20;
            break;
        }
        // A null list means the category has nothing for jobFilter; a centred message replaces the
        // rows.
        int[] items = SpriteFrame.itemIdsByType(key, BattleScreen.jobFilter);
        if (items == null) {
            g.setColor(255, 255, 255);
            String emptyText = "\u6CA1\u6709\u5546\u54C1\u51FA\u552E";
            int txp = canvas.getWidth() - GameCanvas.font.stringWidth(emptyText);
            g.drawString(emptyText, txp >> 1, y + 5, 0);
            return;
        }
        int fh = GameCanvas.font.getHeight();
        int maxShow = h / fh;
        int leftover = h % fh;
        int n = items.length;
        int top = 0;
        int bottom = 0;
        // This uses the same scrolling rule as the tab row. For example, h = 60 and fh = 15 show 4
        // rows, and loadProgress 5 shows rows 2 to 5.
        if (BattleScreen.loadProgress < maxShow) {
            top = 0;
            bottom = (top + maxShow < n) ? (top + maxShow) : n;
        } else {
            top = BattleScreen.loadProgress - (maxShow - 1);
            bottom = (top + maxShow < n) ? (top + maxShow) : n;
        }
        int idx = 0;
        g.setColor(255, 255, 255);
        // Each row is one font line: the finger in stage 2, the item icon, the name, and the price
        // with moneyImage 41 px from the right edge.
        for (int i = top; i < bottom; i++) {
            int firstRowY = y + (leftover / 2);
            if (BattleScreen.subState == 2) {
                if (BattleScreen.loadProgress == i) {
                    g.drawImage(BattleScreen.fingerImage, x + 2 * ((BattleScreen.animTick / 5) % 2), firstRowY + (idx * fh), 0);
                }
            }
            GameMidlet.drawTile(g, SpriteFrame.itemIcon(SpriteFrame.slotGroup(items[i])), x + 15, firstRowY + (idx * fh), 14, 14, SpriteFrame.iconIndex(items[i]));
            g.drawString(SpriteFrame.itemName(items[i]), x + 30, firstRowY + (idx * fh), 0);
            g.drawImage(BattleScreen.moneyImage, x + w - 41, firstRowY + (idx * fh) + ((fh - 9) >> 1), 0);
            BattleScreen.drawNumber(g, SpriteFrame.itemPrice(items[i]), x + w - 35, firstRowY + (idx * fh) + ((fh - 9) >> 1));
            idx++;
        }
        // Page arrows show only while the list has focus in stage 2.
        if (BattleScreen.subState == 2) {
            int f = ((BattleScreen.animTick / 6) % 2);
            if (top > 0) {
                int ox = x + ((w - 14) >> 1);
                int oy = y - 3 - f * 2;
                GameMidlet.drawTile(g, BattleScreen.pageArrowImage, ox, oy, 14, 8, 0);
            }
            if (bottom < n) {
                int ox2 = x + ((w - 14) >> 1);
                int oy2 = y + h - f * 2;
                GameMidlet.drawTile(g, BattleScreen.pageArrowImage, ox2, oy2, 14, 8, 1);
            }
        }
    }

    /**
     * Centred two-choice box: the wrapped info text, then options[0] and options[1] on the line
     * after it, with the finger before option sel. options needs at least two entries, and the box
     * height reserves one extra line for them.
     */
    void drawChoiceBox(Graphics g, String info, String[] options, int x, int w, int panelStyle, int sel) {
        int color = g.getColor();
        int fh = GameCanvas.font.getHeight();
        String[] infoStr = BattleScreen.wrapText(info, w - 6);
        int bh = ((infoStr.length + 1) * fh) + 2 + 2 + 2;
        int by = canvas.getHeight() - bh;
        by >>= 1;
        BattleScreen.drawPanel(g, x, by, w, bh, panelStyle);
        for (int i = 0; i < infoStr.length; i++) {
            int tx = x + 3;
            int ty = by + 3 + (i * fh);
            BattleScreen.drawRichText(g, infoStr[i], tx, ty);
        }
        int opty = by + (3 + (infoStr.length * fh));
        int back = w % (w / 6) / 2;
        g.setColor(255, 255, 255);
        g.drawString(options[0], x + 20, opty, 0);
        int wx = x + w - GameCanvas.font.stringWidth(options[1]) - 3;
        g.drawString(options[1], wx, opty, 0);
        // the cursor sits before the left option when sel is 0, before the right one when sel is 1
        g.drawImage(BattleScreen.fingerImage, x + sel * (w - GameCanvas.font.stringWidth(options[1]) - 3 - 20) + ((BattleScreen.animTick / 6) % 2) * 2, opty, 0);
        g.setColor(color);
    }

    /**
     * A null unit draws nothing; otherwise the unit's items are drawn with the unit as owner, so
     * equip marks and colouring apply.
     */
    void drawItemsFor(Graphics g, Actor c, int x, int y, int w, int h, int sel, boolean showCursor) {
        if (c == null) return;
        drawItemVector(g, c.items, c, x, y, w, h, sel, showCursor);
    }

    /**
     * Lists SpriteFrames with the same window rule as the other lists. With an owner, equipped
     * items get equipImage and items the owner can neither use nor equip get a second colour;
     * storage passes no owner, so neither applies. Each row ends with the durability, and an empty
     * vector shows a centred message.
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
            if (sel < maxShow) {
                top = 0;
                bottom = (top + maxShow < n) ? (top + maxShow) : n;
            } else {
                top = sel - (maxShow - 1);
                bottom = (top + maxShow < n) ? (top + maxShow) : n;
            }
            int x0 = x;
            int y0 = y + 3;
            for (int i = top; i < bottom; i++) {
                SpriteFrame frame = (SpriteFrame) v.elementAt(i);
                if (sel == i && showCursor) {
                    g.drawImage(BattleScreen.fingerImage, x0 + ((showCursor ? ((BattleScreen.animTick / 6) % 2) * 3 : 0)) - 4, y0, 0);
                }
                if (owner != null && BattleScreen.isItemEquipped(frame, owner)) {
                    g.drawImage(BattleScreen.equipImage, x0 + 8, y0, 0);
                }
                GameMidlet.drawTile(g, frame.icon, x0 + 16, y0, 14, 14, frame.iconIndex);
                String name = SpriteFrame.itemName(frame.kind);
                if (owner != null) {
                    // items the owner cannot use are greyed out
                    if ((!SpriteFrame.canUseConsumable(frame, owner, true)) && (!SpriteFrame.canEquip(frame, owner, true))) {
                        g.setColor(12961221);
                    } else {
                        g.setColor(255, 255, 255);
                    }
                }
                g.drawString(name, x0 + 18 + BattleScreen.textIndent, y0, 0);
                {
                    int durability = frame.durability;
                    // A positive durability is drawn as a number. Zero or less is drawn as a fixed
                    // glyph instead.
                    if (durability > 0) {
                        BattleScreen.drawNumber(g, durability, x0 + w - 33, y0 + ((fh - 9) >> 1));
                    } else {
                        g.drawString("\u574F", x0 + w - 33, y0, 0);
                    }
                }
                y0 += fh;
            }
            // Page arrows are centred on the canvas, not on the x and w given.
            int f = ((BattleScreen.animTick / 6) % 2);
            if (top > 0) {
                int ox = (canvas.getWidth() - 14) >> 1;
                int oy = y - 6 - f * 2;
                GameMidlet.drawTile(g, BattleScreen.pageArrowImage, ox, oy, 14, 8, 0);
            }
            if (bottom < n) {
                int ox = (canvas.getWidth() - 14) >> 1;
                int oy = y + h - f * 2;
                GameMidlet.drawTile(g, BattleScreen.pageArrowImage, ox, oy, 14, 8, 1);
            }
        } else {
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
    int[] parseJobIds(int itemId) {
        String jobList = SpriteFrame.useJobs(itemId);
        // "-1" from useJobs means any job may use the item and gives null. An empty string
        // falls back to requiredJobs, which follows the same "-1" rule.
        if (jobList.equals("-1")) return null;
        int atIndex = 0;
        int[] retValue = null;
        if (!jobList.equals("")) {
            Vector v = new Vector();
            int start = 0;
            // Each '@' closes one id, so "3@7@" gives {3, 7}, while a string with no '@' at all
            // gives an empty array, not null.
            while ((atIndex = jobList.indexOf("@", start)) != -1) {
                v.addElement(jobList.substring(start, atIndex));
                start = atIndex + 1;
            }
            int size = v.size();
            int[] ids = new int[size];
            for (int i = 0; i < size; i++) {
                String token = (String) v.elementAt(i);
                ids[i] = Integer.parseInt(token);
            }
            retValue = ids;
        } else {
            // An empty useJobs string falls back to requiredJobs, parsed the same way.
            jobList = SpriteFrame.requiredJobs(itemId);
            if (jobList.equals("-1")) return null;
            // An empty requiredJobs string returns null.
            if (jobList.equals("")) return retValue;
            Vector v = new Vector();
            int start = 0;
            while ((atIndex = jobList.indexOf("@", start)) != -1) {
                v.addElement(jobList.substring(start, atIndex));
                start = atIndex + 1;
            }
            int size = v.size();
            int[] ids = new int[size];
            for (int i = 0; i < size; i++) {
                String token = (String) v.elementAt(i);
                ids[i] = Integer.parseInt(token);
            }
            retValue = ids;
        }
        return retValue;
    }

    /**
     * Storage list for the tab in tabIndex. The tab maps to a category key with the same table as
     * drawItemList, the key is stored in loadMax, and only storage entries of that group are
     * listed. The bottom panel shows a prompt for the state or the selected item's description,
     * and stage 3 of state 35 adds the four-entry action menu onKeyAction reads from popupCursor.
     */
    void drawStorage(Graphics g, int x, int y, int w, int h, int tabIndex, int selectedIndex, int py, int ph) {
        int key = 0;
        int color = g.getColor();
        switch(tabIndex) {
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
        // loadMax is written during paint, and onKeyAction filters storage by it on the next key,
        // so the keys act on the tab last shown.
        BattleScreen.loadMax = key;
        int size = BattleScreen.storage.size();
        int fh = GameCanvas.font.getHeight();
        g.setColor(255, 255, 255);
        if (size > 0) {
            Vector categoryItems = new Vector();
            for (int i = 0; i < size; i++) {
                SpriteFrame frame = (SpriteFrame) BattleScreen.storage.elementAt(i);
                // Only entries whose group equals the category key are listed, so the indices used
                // below count within this filtered list.
                if (frame.group == key) categoryItems.addElement(frame);
            }
            drawItemVector(g, categoryItems, null, x, y, w, h, selectedIndex, BattleScreen.subState == 2);
            if (categoryItems.size() > 0) {
                // The description comes from loadProgress, while the list cursor uses selectedIndex.
                // loadProgress must be below categoryItems.size(), or elementAt throws.
                SpriteFrame frame = (SpriteFrame) categoryItems.elementAt(BattleScreen.loadProgress);
                String d = "";
                if (BattleScreen.subState != 2) {
                    if (BattleScreen.subState != 3) {
                        if (BattleScreen.state == 33) {
                            d = "\u5356\u7269\u54C1";
                        } else if (BattleScreen.state == 35) {
                            d = "\u6574\u7406\u4ed3\u5e93";
                        } else if (BattleScreen.state == 38) {
                            d = "\u53D6\u51FA\u7269\u54C1";
                        }
                        g.drawString(d, x + ((w - GameCanvas.font.stringWidth(d)) >> 1), py + ((ph - fh) >> 1), 0);
                    } else {
                        if (BattleScreen.wrappedLines == null) {
                            d = SpriteFrame.itemDescription(frame.kind);
                            BattleScreen.wrappedLines = BattleScreen.wrapText(d, w - 10);
                            BattleScreen.lineScroll = 0;
                        }
                        int linesH = ph - 3;
                        int availLines = linesH / fh;
                        int extra = linesH - (availLines * fh);
                        if (BattleScreen.lineScroll > 0) {
                            int lx = x - 5 + ((BattleScreen.animTick / 4) % 2) * 2;
                            int ly = py + ((ph - BattleScreen.arrowImage.getHeight()) >> 1);
                            GameMidlet.drawTile(g, BattleScreen.arrowImage, lx, ly, 8, 14, 0);
                        }
                        if (BattleScreen.lineScroll < BattleScreen.wrappedLines.length - 1) {
                            int rx = x + w - 3 - ((BattleScreen.animTick / 4) % 2) * 2;
                            int ry = py + ((ph - BattleScreen.arrowImage.getHeight()) >> 1);
                            GameMidlet.drawTile(g, BattleScreen.arrowImage, rx, ry, 8, 14, 1);
                        }
                        for (int i = 0; i < availLines; i++) {
                            if (BattleScreen.lineScroll + i < BattleScreen.wrappedLines.length) {
                                int ttx = x + 5;
                                int tty = py + 3 + (i * fh) + (extra / 2);
                                BattleScreen.drawRichText(g, BattleScreen.wrappedLines[BattleScreen.lineScroll + i], ttx, tty);
                            }
                        }
                    }
                } else {
                    if (BattleScreen.wrappedLines == null) {
                        d = SpriteFrame.itemDescription(frame.kind);
                        BattleScreen.wrappedLines = BattleScreen.wrapText(d, w - 10);
                        BattleScreen.lineScroll = 0;
                    }
                    int linesH = ph - 3;
                    int availLines = linesH / fh;
                    int extra = linesH - (availLines * fh);
                    if (BattleScreen.lineScroll > 0) {
                        int lx = x - 5 + ((BattleScreen.animTick / 4) % 2) * 2;
                        int ly = py + ((ph - BattleScreen.arrowImage.getHeight()) >> 1);
                        GameMidlet.drawTile(g, BattleScreen.arrowImage, lx, ly, 8, 14, 0);
                    }
                    if (BattleScreen.lineScroll < BattleScreen.wrappedLines.length - 1) {
                        int rx = x + w - 3 - ((BattleScreen.animTick / 4) % 2) * 2;
                        int ry = py + ((ph - BattleScreen.arrowImage.getHeight()) >> 1);
                        GameMidlet.drawTile(g, BattleScreen.arrowImage, rx, ry, 8, 14, 1);
                    }
                    for (int i = 0; i < availLines; i++) {
                        if (BattleScreen.lineScroll + i < BattleScreen.wrappedLines.length) {
                            int ttx = x + 5;
                            int tty = py + 3 + (i * fh) + (extra / 2);
                            BattleScreen.drawRichText(g, BattleScreen.wrappedLines[BattleScreen.lineScroll + i], ttx, tty);
                        }
                    }
                }
                // In mode 3 on state 35 an action menu is drawn over the list. Its width is twice
                // the caption width, and its height is 4 rows plus 6 pixels of padding. It is
                // centred on the canvas, and popupCursor is the selected row.
                if (BattleScreen.subState == 3 && BattleScreen.state == 35) {
                    g.setColor(255, 255, 255);
                    String info = "\u4EBA\u7269\u72B6\u6001";
                    int menuW = GameCanvas.font.stringWidth(info);
                    menuW <<= 1;
                    int menuX = canvas.getWidth() - menuW;
                    menuX >>= 1;
                    String[] options = new String[4];
                    options[0] = "\u7ED9\u4E88\u961F\u5458";
                    options[1] = "\u5356\u51FA\u7269\u54C1";
                    options[2] = "\u4E22\u5F03\u7269\u54C1";
                    options[3] = "\u53D6\u6D88";
                    int menuH = fh * options.length;
                    menuH += 2 + 2 + 2;
                    int menuY = canvas.getHeight() - menuH;
                    menuY >>= 1;
                    drawMenuBox(g, options, menuX, menuY, menuW, menuH, BattleScreen.popupCursor);
                }
            } else {
                String d = "";
                if (BattleScreen.state == 33) {
                    d = "\u5356\u7269\u54C1";
                    g.drawString(d, x + ((w - GameCanvas.font.stringWidth(d)) >> 1), py + ((ph - fh) >> 1), 0);
                } else if (BattleScreen.state == 35) {
                    d = "\u6574\u7406\u4ed3\u5e93";
                    g.drawString(d, x + ((w - GameCanvas.font.stringWidth(d)) >> 1), py + ((ph - fh) >> 1), 0);
                }
            }
        } else {
            // With storage empty the list area names the category from SpriteFrame.typeName and
            // the bottom panel keeps the state prompt.
            String d = new StringBuffer().append("\u4ED3\u5E93\u65E0 ").append(SpriteFrame.typeName(key)).toString();
            g.drawString(d, x + ((w - GameCanvas.font.stringWidth(d)) >> 1), y + ((h - fh) >> 1), 0);
            if (BattleScreen.state == 33) {
                d = "\u5356\u7269\u54C1";
            } else if (BattleScreen.state == 35) {
                d = "\u6574\u7406\u4ed3\u5e93";
            } else if (BattleScreen.state == 38) {
                d = "\u53D6\u51FA\u7269\u54C1";
            }
            g.drawString(d, x + ((w - GameCanvas.font.stringWidth(d)) >> 1), py + ((ph - fh) >> 1), 0);
        }
        g.setColor(color);
    }

	/**
	 * Levels -1 and 0 share a squad size. The values run from 5 to 12, and any level outside
	 * -1 to 20 gives 0.
	 */
	int getSquadSize(int level) {
        int size = 0;
        // deploy compares the team size with this value and sends a larger team to the picker,
        // where buildDeployMenu stops offering the add entry once the picks reach it.
        switch(level) {
        case -1: 
        case 0:
        	size = 5;
            break;

        case 1:
        	 size = 8;
        	break;

        case 2:
        	size = 9;
        	break;

        case 3:
        	size = 9;
        	break;

        case 4:
        	size = 9;
        	break;

        case 5:
        	size = 9;
        	break;

        case 6:
        	size = 6;
        	break;

        case 7:
        	size = 8;
        	break;

        case 8:
        	size = 8;
        	break;

        case 9:
        	size = 9;
        	break;

        case 10:
        case 11:
        case 12:
        	size = 8;
        	break;

        case 13: 
        case 14: 
        	size = 10;
        	break;

        case 15: 
        	size = 9;
        	break;

        case 16: 
        	size = 8;
        	break;

        case 17: 
        	size = 10;
        	break;

        case 18: 
        	size = 10;
        	break;

        case 19: 
        	size = 11;
        	break;

        case 20: 
        	size = 12;
        	break;
        default:
            break;
        }
        return size;
    }

	/**
	 * Levels outside -1 to 20 give 0, which also makes getMissionReward 0.
	 */
	int getDifficulty(int level) {
        // drawTaskDetail shows this value beside each mission and in the selected mission's
        // details.
        switch(level) {
        case -1: 
        case 0:
        	return 2;
        case 1:
        	return 5;
        case 2:
        	return 5;
        case 3:
        	return 10; 
        case 4:
        	return 10;
        case 5:
        	return 15;
        case 6:
        	return 15;
        case 7:
        	return 20;
        case 8:
        	return 25;
        case 9:
        	return 30;
        case 10:
        	return 35; 
        case 11:
        	return 35;
        case 12:
        	return 40;
        case 13:
        	return 46;
        case 14:
        	return 50;
        case 15:
        	return 58;
        case 16:
        	return 60;
        case 17:
        	return 65;
        case 18:
        	return 73;
        case 19:
        	return 80;
        case 20:
        	return 90;
        default:
            return 0;
        }
	}
	
	//得到关卡名称
	String getTitle(int level) {
        // Title per level, empty outside -1 to 20; level -1 is the one handleTextKey starts after
        // the welcome texts.
        String s = "";
        switch(level) {
        case -1:
            s = "新手试练";
            break;
        case 0:
            s = "剿灭土匪1";
            break;
        case 1:
            s = "剿灭土匪2";
            break;
        case 2:
            s = "叛军要塞";
            break;
        case 3:
            s = "反击";
            break;
        case 4:
            s = "勇士大厅";
            break;
        case 5:
            s = "魔龙塔1层";
            break;
        case 6:
            s = "魔龙塔2层";
            break;
        case 7:
            s = "魔龙塔3层";
            break;
        case 8:
            s = "魔龙塔4层";
            break;
        case 9:
            s = "魔龙塔5层";
            break;
        case 10:
            s = "魔龙塔6层";
            break;
        case 11:
            s = "魔龙塔7层";
            break;
        case 12:
            s = "魔龙塔8层";
            break;
        case 13:
            s = "魔龙塔顶层";
            break;
        case 14:
            s = "神契骑士团";
            break;
        case 15:
            s = "圣光的末日";
            break;
        case 16:
            s = "挑战骷髅军";
            break;
        case 17:
            s = "讨伐银翼团";
            break;
        case 18:
        	s = "国王的宝藏";
        	break;
        case 19:
        	s = "星月的挑战";
        	break;
        case 20:
        	s = "抗衡魔界军";
        	break;
        default:
        	break;
        }
        return s;
    }

    String getStoryText(int level) {
        // Levels -1 and 0 share one story, and an unknown level gives an empty string.
        String s = "";
        switch(level) {
        case -1: 
        case 0: 
            s = "新塔村西山最近出现了一批土匪为非作歹，村民们请求你帮助消灭土匪，还村民一片和平！";
            break;

        case 1: 
            s = "虽然在新塔村击退了土匪，但是并未还村民彻底的安宁，我们需要直捣土匪老巢，将其一网打尽！";
            break;

        case 2: 
            s = "最近一支反叛军控制了一所要塞，他们经常去掠夺四周村庄，可是那块地方四大骑士团谁也不管，村民只有通过骑士公会寻找能赶走反叛军的骑士团。";
            break;

        case 3: 
            s = "听说了吗？北部格勒镇被不明怪物霸占，死伤不少无辜百姓，该是给它们点颜色看看了！不过怪物很厉害，小心了";
            break;

        case 4: 
            s = "勇士塔底楼,宝剑与它的主人长眠与此，不久前勇士大厅的封印不知道被谁破坏了，很多的冒险者都想进去搞到一些厉害的武器装备，你们也去试试运气，顺便干掉里面的敌人。";
            break;

        case 5: 
            s = "听说远古魔龙帝国的遗迹有很多宝藏，不过守卫魔塔的护卫可不容易对付，如果能杀掉塔顶的魔龙，那么你将会拥有很多梦寐以求的东西，财富，名声，勇气甚至美女";
            break;

        case 6: 
            s = "魔龙塔第2层，盗贼系此关必不可少！";
            break;

        case 7: 
            s = "魔龙塔第3层，此关全为间接攻击敌人，近战系战士需要小心！";
            break;

        case 8: 
            s = "魔龙塔第4层，此关主要为强力近战型战士，需要做好后方补给支援配合！";
            break;

        case 9: 
            s = "魔龙塔第5层,传说中的火龙王镇守此层，虽然暗藏宝藏，但是没有一个战士能活着通过这里。。。";
            break;

        case 10: 
            s = "魔龙塔第6层,传说中的冰龙王镇守此层，生性冷酷残忍，极难对付！";
            break;

        case 11: 
            s = "魔龙塔第7层,传说中的光明之龙王主宰，牧师法师之间的相互支援是个头疼的问题！";
            break;

        case 12: 
            s = "魔龙塔第8层,黑暗之龙王主宰此层，邪恶，黑暗的气息弥漫整个空间。一定要先消灭召唤师，不然过程会非常艰难！";
            break;

        case 13: 
            s = "魔龙塔顶层,敌人异常强大,雷龙和风龙是这里的主人,打倒他们就能获得稀有宝藏,努力吧!";
            break;

        case 14: 
            s = "神契骑士团一小部分叛军,经常为非作歹,奸淫掳掠无所不做,绝对应该杀之而后快!";
            break;

        case 15: 
            s = "在5大骑士团中,圣光骑士团实力最弱,何不将其一举拿下!";
            break;

        case 16: 
            s = "法罗城的空中城堡被骷髅大军占领,需要靠你的骑士团进行解救.";
            break;

        case 17: 
            s = "银翼骑士团的存在使得民不聊生,但是畏惧其强大的势力,没有人敢和他们对抗,你的骑士团是时候和他们一较高下了!";
            break;

        case 18: 
        	s = "巴拉隆法去世后,遗留下来一大笔财宝,现在由圣尼亚皇家骑士团镇守,如果能夺得这比财宝,将能很好得帮助你壮大自己的军队!只是皇家骑士团非常强大,需要格外小心";
        	break;

        case 19: 
        	s = "以飞行系和魔法系职业为主的星月骑士团向你发出了挑战,证明你是星羽大陆第一骑士团的时候到了!";
        	break;

        case 20: 
        	s = "战火,纷乱,仇杀,报复...开启了被封印千年的魔界之门,魔界大军一涌而出,星羽大陆面临前所未有的劫难....";
        	break;
        default: 
        	break;
        }
        return s;
    }

	//建立关卡ID标识
    int[] buildIndexList() {
        // Returns a new array of ids 0 to 20 on each call, with index i holding id i, so cursor
        // positions and level ids coincide. Id -1 is not included.
        int missionIds[] = new int[21];
        for(int i = 0; i < missionIds.length; i++)
        	missionIds[i] = i;

        return missionIds;
    }

	/**
	 * Each completedMissions entry must be a String holding a decimal integer. Any other entry makes
	 * parseInt or the cast throw.
	 */
	static boolean isMissionCompleted(int missionId) {
        // A linear scan that parses every entry on each call; drawTaskDetail calls it for each
        // visible row on every frame.
        int count = BattleScreen.completedMissions.size();
        for(int k = 0; k < count; k++)
            if(Integer.parseInt((String)BattleScreen.completedMissions.elementAt(k)) == missionId)
                return true;

        return false;
    }

	/**
	 * Opens the paged text screen, state 50, at its first page with the gauge reset. followUp goes
	 * into nextScreen, and handleTextKey acts on it after the last page: 44 starts level -1
	 * through canvas command 0, 51 opens starter hiring and 52 the shop.
	 */
	void showTextScreen(String text, int followUp) {
        BattleScreen.state = 50;
        BattleScreen.loadProgress = 0;
        BattleScreen.setGauge(0, 0, 250);
        BattleScreen.pendingText = text;
        BattleScreen.lineScroll = 0;
        BattleScreen.wrappedLines = null;
        BattleScreen.nextScreen = followUp;
    }

    /**
     * Starter hiring, state 51, with three picks in loadMax, on the class list stage; update
     * leaves for the next text screen once loadMax reaches 0.
     */
    void openStarterHire() {
        BattleScreen.state = 51;
        BattleScreen.loadProgress = 0;
        BattleScreen.loadMax = 3;
        BattleScreen.subState = 1;
        BattleScreen.wrappedLines = null;
    }

    /**
     * The state is set to 23 before clearMenuState, because that call resets returnState to -1.
     * The last line then copies 23 back into returnState, so moving it above clearMenuState
     * would leave returnState at -1.
     */
    void openShopWithReturnState() {
        BattleScreen.state = 23;
        
        clearMenuState();
        
        BattleScreen.returnState = BattleScreen.state;
    }

    /**
     * A state of -1 means return to the current state. Any other value is the state to return to
     * once the profile screen (state 55) closes.
     */
    void openProfile(Actor unit, int state) {
        if (state == -1) {
            BattleScreen.lastMode = BattleScreen.state;
        } else {
            BattleScreen.lastMode = state;
        }
        BattleScreen.activeUnit = unit;
        BattleScreen.state = 55;
        // The profile opens with its cursor on entry 3, the one that closes it.
        BattleScreen.popupCursor = 3;
    }

	/**
	 * The picker starts on icon 0, not on the unit's current headIndex.
	 */
	void openIconPicker() {
        BattleScreen.loadProgress = 0;
        BattleScreen.state = 56;
    }

	/**
	 * Resets the shop to its menu stage with no tab or item selected; jobFilter -1 is the value
	 * openShop leaves, while openShopForMember sets a class id instead.
	 */
	void clearMenuState() {
        BattleScreen.lastSelection = 0;
        BattleScreen.loadProgress = 0;
        BattleScreen.subState = 0;
        BattleScreen.menuCursor = 0;
        BattleScreen.jobFilter = -1;
        BattleScreen.returnState = -1;
    }

	/**
	 * Clearing runs first, and then state 23 is set. This leaves returnState at -1, unlike
	 * openShopWithReturnState.
	 */
	void openShop() {
        clearMenuState();
        BattleScreen.state = 23;
    }
	
	/**
	 * Loads the player sheets for class ids 0 to 34. Progress grows by 3 at i = 0, 5, ..., 30,
	 * seven times.
	 */
	void loadUnitImages() {
        for(int i = 0; i < 35; i++) {
            Actor.loadPlayerSheet(i);
            if(i % 5 == 0)
                BattleScreen.addProgress(3, false);
        }

    }
	
	/**
	 * Adds 35 progress in total: 20 from loadItemIcons (four steps of 5) and 15 from the three
	 * steps here.
	 */
	static void loadImages() {
		loadItemIcons();
        
		BattleScreen.shopIcon = GameMidlet.loadImage(BattleScreen.shopIcon,"/shopicon.png");
        BattleScreen.focusImage = GameMidlet.loadImage(BattleScreen.focusImage, "/focus.png");
        BattleScreen.addProgress(5, false);
        BattleScreen.equipImage = GameMidlet.loadImage(BattleScreen.equipImage, "/e.png");
        BattleScreen.slotFrameImage = GameMidlet.loadImage(BattleScreen.slotFrameImage, "/frame.png");
        BattleScreen.weaponIconImage = GameMidlet.loadImage(BattleScreen.weaponIconImage, "/weaponicon.png");
        BattleScreen.moneyImage = GameMidlet.loadImage(BattleScreen.moneyImage, "/money.png");
        BattleScreen.addProgress(5, false);
        BattleScreen.headImage = GameMidlet.loadImage(BattleScreen.headImage, "/bhead.png");
        BattleScreen.expImage = GameMidlet.loadImage(BattleScreen.expImage, "/exp.png");
        BattleScreen.letterImage = GameMidlet.loadImage(BattleScreen.letterImage, "/letter.png");
        BattleScreen.upArrowImage = GameMidlet.loadImage(BattleScreen.upArrowImage, "/upArrow.png");
        BattleScreen.downArrowImage = GameMidlet.loadImage(BattleScreen.downArrowImage, "/downArrow.png");
        BattleScreen.addProgress(5, false);
        // digitsImage is loaded after the last progress step, so it adds no progress of its own.
        BattleScreen.digitsImage = GameMidlet.loadImage(BattleScreen.digitsImage, "/lchars.png");
    }
	
	/**
	 * Loads the item icon sheets by fixed group. The progress steps split the loading into four
	 * parts of 5 each.
	 */
	static void loadItemIcons() {
		// The groups requested are the category keys drawItemList maps tabs to, each requested
		// once, and the return values are discarded.
		int index = 4;
		SpriteFrame.itemIcon(index);
		index = 28;
		SpriteFrame.itemIcon(index);
		index = 0;
        SpriteFrame.itemIcon(index);
        index = 6;
        SpriteFrame.itemIcon(index);
        
        BattleScreen.addProgress(5, false);
        index = 8;
        SpriteFrame.itemIcon(index);
        index = 10;
        SpriteFrame.itemIcon(index);
        index = 12;
        SpriteFrame.itemIcon(index);
        
        BattleScreen.addProgress(5, false);
        index = 14;
        SpriteFrame.itemIcon(index);
        index = 18;
        SpriteFrame.itemIcon(index);
        index = 20;
        SpriteFrame.itemIcon(index);
        index = 22;
        SpriteFrame.itemIcon(index);
        BattleScreen.addProgress(5, false);
        index = 24;
        SpriteFrame.itemIcon(index);
        index = 26;
        SpriteFrame.itemIcon(index);
        
        index = 30;
        SpriteFrame.itemIcon(index);
        BattleScreen.addProgress(5, false);
		
	}

	//重新开始游戏,处理各界面状态;
	void showStartScreen() {
        // Progress added on this path: 2 here, 35 from loadImages, 21 from loadUnitImages and 5
        // below, for 63 in total.
        BattleScreen.lastKey = -99;
        System.gc();
        BattleScreen.addProgress(2, false);
        loadImages();
        loadUnitImages();
        BattleScreen.addProgress(5, false);
        // -2 matches no level in getTitle, getSquadSize or getDifficulty.
        BattleScreen.levelNumber = -2;
        // In a new game the welcome text is shown first and then leads on to screen 51.
        // Otherwise the town screen opens at once.
        if(BattleScreen.newGame)
            showTextScreen(getDialogText("开始"), 51);
        else
            showTown();
    }
	
	/**
	 * Opens the town on the first tab, 22, with any slide cancelled; clearing wrappedLines makes
	 * drawTownScreen wrap that tab's text.
	 */
	void showTown() {
        BattleScreen.state = 21;
        BattleScreen.townTab = 22;
        BattleScreen.wrappedLines = null;
        BattleScreen.transition = 0;
    }
	
	/**
	 * Integer division happens before the multiply. For example, classPrice of 10 and a level of 3
	 * gives 3 * (10 / 4) = 6. Any classPrice below 4 gives 0 whatever the level.
	 */
	int getReviveCost(final Actor unit) {
        final int hirePrice = Actor.classPrice(unit.classId);
        return unit.level * (hirePrice / 4);
    }

	/**
	 * Hire office, state 24, with the cursor on its first entry.
	 */
	void openJobAgency() {
        BattleScreen.menuCursor = 0;
        BattleScreen.state = 24;
    }
	
	/**
	 * Mission list, state 44, on the first mission, with its details wrapped on the next paint.
	 */
	void openMissionList() {
        BattleScreen.popupCursor = 0;
        BattleScreen.loadProgress = 0;
        BattleScreen.wrappedLines = null;
        BattleScreen.state = 44;
    }

	/**
	 * Keys are ignored while a tab slide runs. -4 and -3 start a slide right or left that
	 * updateMenuSelection finishes after 12 ticks, up and down scroll the text with wrap, -7 opens
	 * the pause menu, and confirm opens the tab under townTab.
	 */
	void handleTownKey(int key) {
        if(BattleScreen.transition != 0) return;
        
        switch(key) {
        case -7:
        	showPause();
            break;
        case 53: // '5'
        case -6: 
        case -5: 
        	// Confirm acts on townTab. Values outside 22 to 26 do nothing.
        	switch (BattleScreen.townTab) {
            case 22:
                deploy();
                break;
			case 23:
				openShop();
				break;
			case 24:
				openJobAgency();
			    break;
			case 25:
				openMissionList();
				break;
			case 26: 
                openItemCenter();
				break;
			}
            break;

        case -4: 
        	BattleScreen.transition = 1;
        	BattleScreen.transitionTimer = 0;
            break;

        case -3: 
        	BattleScreen.transition = -1;
        	BattleScreen.transitionTimer = 0;
            break;

        case -2: 
        case 56: 
            if(BattleScreen.wrappedLines != null) {
                BattleScreen.lineScroll++;
                if(BattleScreen.lineScroll > BattleScreen.wrappedLines.length - 1)
                    BattleScreen.lineScroll = 0;
            }
            break;

        case -1: 
        case 50: 
            if(BattleScreen.wrappedLines != null) {
                BattleScreen.lineScroll--;
                if(BattleScreen.lineScroll < 0)
                    BattleScreen.lineScroll = BattleScreen.wrappedLines.length - 1;
            }
            break;
        }
    }

	// Remembers the current state and switches to the pause screen
	void showPause() {
        // nextScreen is the same field showTextScreen uses for its follow-up screen, so pausing
        // overwrites any pending target with the screen to return to.
        BattleScreen.nextScreen = BattleScreen.state;
        BattleScreen.state = 68;
        BattleScreen.menuIndex = 0;
        BattleScreen.popupCursor = 0;
    }
	
     /**
      * Moves the unit's items into storage until it holds 200 entries. The item list is then
      * cleared in full, so items that did not fit are dropped, not kept for later.
      */
     void moveItemsToStorage(final Actor unit) {
        final int size = unit.items.size();
        // The loop stops at the first item addToStorage refuses, and the list is cleared either
        // way.
        for (int i = 0; i < size && addToStorage((SpriteFrame) unit.items.elementAt(i)); ++i) {}
        unit.items.removeAllElements();
    }

     /**
      * Returns false and leaves storage unchanged once it holds exactly 200 entries.
      */
     static boolean addToStorage(final SpriteFrame item) {
        if (BattleScreen.storage.size() == 200) {
            return false;
        }
        BattleScreen.storage.addElement(item);
        return true;
    }

	/**
	 * The reward is the mission's difficulty level times 100. For example, mission 13 has difficulty
	 * level 46, so it pays 4600 gold.
	 */
	int getMissionReward(int missionId) {
        return getDifficulty(missionId) * 100;
    }
	
	


    /**
     * Resets the selection state and switches to screen 46 with an empty list of chosen units.
     */
    void resetSelection() {
        BattleScreen.state = 46;
        BattleScreen.loadProgress = 0;
        BattleScreen.popupCursor = 0;
        BattleScreen.subState = 1;
        // unitList starts empty; buildDeployMenu, handleDeployChoice, drawUnitList and
        // drawDeployScreen read it as the picks so far.
        BattleScreen.unitList = new Vector();
    }
    /**
     * Resets the menu cursor and switches to screen 26.
     */
    void openItemCenter() {

        BattleScreen.menuCursor = 0;
        BattleScreen.state = 26;

    }
    /**
     * Switches to screen 34 with a cleared selection.
     */
    void openTeamOrganizer() {
        BattleScreen.lastSelection = 0;
        BattleScreen.subState = 1;
        BattleScreen.wrappedLines = null;
        BattleScreen.state = 34;

    }
    /**
     * Resets the selection state and switches to the given screen.
     */
    void setScreen(int screenId) {

        BattleScreen.lastSelection = 0;
        BattleScreen.loadProgress = 0;

        BattleScreen.subState = 1;
        BattleScreen.menuCursor = 0;
        BattleScreen.state = screenId;
    }
    /**
     * Switches to screen 30 with a cleared selection.
     */
    void openTrade() {
        BattleScreen.lastSelection = 0;
        BattleScreen.subState = 1;
        BattleScreen.wrappedLines = null;

        BattleScreen.state = 30;
    }

    /**
     * Returns the sell price of an item: half its base value, scaled by its
     * remaining share; 10 when nothing of it is left.
     */
    int getItemPrice(SpriteFrame item) {
        int itemId = item.kind;
        // Only a durability of exactly 0 takes the flat 10, where the scaled formula would give 0.
        // SpriteFrame.durability for the kind must not be 0, or the division below throws.
        if (item.durability == 0) {
            return 10;
        }
        int base = SpriteFrame.itemPrice(itemId) / 2;
        int maxDurability = SpriteFrame.durability(itemId);
        // Integer arithmetic truncates the remaining share to a whole percent before scaling. For
        // example, an itemPrice of 300 gives base 150, and durability 1 out of a maximum of 3
        // gives 33, so the price is 150 * 33 / 100 = 49.
        return base * (item.durability * 100 / maxDurability) / 100;

    }

    /**
     * Starts the selected mission after confirmation, or lets the player choose
     * the units when the team is larger than the mission allows.
     */
    void deploy() {

        // An empty team gets a confirm dialog, and its confirming pass opens the hire office
        // instead of a mission.
        int unitCount = BattleScreen.countUnits(BattleScreen.playerUnits);
        if (unitCount <= 0) {
            if (!BattleScreen.confirmed) {
                BattleScreen.showConfirmDialog("抱歉，你的队伍还没有队员，无法出战，请先去职业介绍所雇佣战士！");
            } else {
                // With no units, accepting the dialog opens the job agency (state 24) to hire some.
                openJobAgency();
                BattleScreen.confirmed = false;
            }
            return;
        }
        int levelId;
        // From the town the mission after the highest completed one is chosen; from the mission
        // list it is the one under loadProgress.
        if (BattleScreen.state == 21) {

            levelId = nextStageId();

            BattleScreen.levelNumber = levelId;
        } else {
            levelId = (buildIndexList())[BattleScreen.loadProgress];
            BattleScreen.levelNumber = levelId;
        }

        int maxUnits = getSquadSize(levelId);
        // maxUnits is the most units the mission allows. A larger team is sent to unit selection on
        // screen 46 instead of starting.
        if (unitCount <= maxUnits) {
            if (!BattleScreen.confirmed) {
                BattleScreen.showConfirmDialog("你接手了 " + getTitle(levelId) + " 是否现在出战?");

            } else {
                // Levels below 18 start through canvas command 0; level 18 and above go through
                // Dialog.start with the level id after the same title and story are recorded.
                if (levelId < 18) {
                    BattleScreen.confirmed = false;
                    BattleScreen.missionTitle = getTitle(levelId);
                    BattleScreen.levelNumber = levelId;
                    BattleScreen.missionStory = getStoryText(levelId);
                    canvas.command = 0;
                    canvas.processCommand();
                } else {
                    BattleScreen.missionTitle = getTitle(levelId);
                    BattleScreen.missionStory = getStoryText(levelId);
                    Dialog.start((byte) levelId);
                }

            }
        } else {
            // resetSelection opens the picker with no picks; levelNumber was set above, so the
            // picker's limit is this mission's.
            resetSelection();
            BattleScreen.showMessage("此任务最多只能派 " + maxUnits + " 人出征，开始选择出征的战士");

        }

    }

    /**
     * Advances the text pages; after the last page runs the pending follow-up action.
     */
    void handleTextKey(int key) {

        switch (key) {
            default:
                // Every key takes this same path, and keys pressed without wrapped text do nothing.
                if (BattleScreen.wrappedLines != null) {
                    BattleScreen.setGauge(0, 0, 250);
                    BattleScreen.lineScroll++;
                    // The follow-up runs only once the scroll passes the last page. nextScreen is
                    // then set to -1, so later keys fall into the empty default branch.
                    if (BattleScreen.lineScroll > BattleScreen.wrappedLines.length - 1) {
                        switch (BattleScreen.nextScreen) {
                            default:
                                break;
                            // Follow-up 44 starts level -1, with its title from getTitle and its
                            // story from getDialogText for the id built from the level number.
                            case 44:
                                BattleScreen.levelNumber =  -1;
                                BattleScreen.missionTitle = getTitle(BattleScreen.levelNumber);
                                BattleScreen.missionStory = getDialogText("战场" + BattleScreen.levelNumber);
                                canvas.command = 0;
                                canvas.processCommand();
                                break;
                            // Follow-up 52 opens the shop with returnState set to 23.
                            case 52:
                                openShopWithReturnState();
                                break;
                            // Follow-up 51 opens starter hiring.
                            case 51:
                                openStarterHire();
                                break;
                        }
                        BattleScreen.nextScreen =  -1;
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
        // pendingAction holds the state to return to, the same use openGiveItem makes of it.
        BattleScreen.pendingAction = BattleScreen.state;
        setScreen(38);
    }

    /**
     * Remembers the current screen and the given item, then switches to screen 36.
     */
    void openGiveItem(SpriteFrame item) {

        // pendingAction records the calling state, which handleGiveItemKey checks for 23 or 35 and
        // restores once the item is placed.
        BattleScreen.pendingAction = BattleScreen.state;
        BattleScreen.pendingItem = item;
        BattleScreen.popupCursor = 0;
        BattleScreen.state = 36;

    }

    /**
     * Handles key input on the three-entry menu.
     */
    void handleOrganizeKey(int code) {
        // Item center menu, state 26: up and down wrap menuCursor over 0..2, confirm opens team
        // organizing (34), storage organizing (35) or the town, and back returns to the town.
        switch (code) {
            case -7:
                BattleScreen.wrappedLines = null;
                BattleScreen.state = 21;
                break;
            case -6:
            case -5:
            case 53:
                switch (BattleScreen.menuCursor) {
                    case 0:
                        openTeamOrganizer();
                        return;
                    case 1:
                        setScreen(35);
                        return;
                    case 2:
                        showTown();
                        return;
                }
                break;
            case -1:
            case 50:
                BattleScreen.menuCursor--;
                if (BattleScreen.menuCursor < 0) {
                    BattleScreen.menuCursor = 2;
                }
                break;
            case -2:
            case 56:
                BattleScreen.menuCursor++;
                if (BattleScreen.menuCursor > 2) {
                    BattleScreen.menuCursor = 0;
                }
                return;
        }
    }

    /**
     * Handles key input on the item list screens (selling, managing and taking out items).
     */
    void onKeyAction(int code) {
        Vector matches;
        SpriteFrame item;
        int count;
        String message;
        switch (code) {
            default:
                break;
            // Back from stage 1 leaves the storage screen: 33 returns to the member sell screen,
            // 35 to the item center, and 38 sets canvas.command to 14. From later stages it steps
            // back one stage.
            case -7:
                if (BattleScreen.subState == 1) {
                    if (BattleScreen.state == 33) {
                        openTrade();
                    } else if (BattleScreen.state == 35) {
                        openItemCenter();
                    } else if (BattleScreen.state == 38) {
                        canvas.command = 14;
                    }
                } else {
                    BattleScreen.subState--;
                }
                break;
            case -6:
            case -5:
            case 53:
                if (BattleScreen.subState == 1) {
                    matches = new Vector();
                    count = BattleScreen.storage.size();
                    for (int i = 0; i < count; i++) {
                        item = (SpriteFrame) BattleScreen.storage.elementAt(i);
                        // Only entries whose group equals loadMax are listed, and level 2 opens only
                        // if at least one matches.
                        if (item.group == BattleScreen.loadMax) {
                            matches.addElement(item);
                        }
                    }
                    // The list opens on its first entry with the description wrapped again.
                    if (matches.size() > 0) {
                        BattleScreen.wrappedLines = null;
                        BattleScreen.loadProgress = 0;
                        BattleScreen.subState = 2;
                    }
                } else if (BattleScreen.subState == 2) {
                    // Selling from storage takes two passes through showConfirmDialog; the
                    // confirming pass pays getItemPrice, removes the item by reference, and steps
                    // back to the tab row once the category or storage is empty.
                    if (BattleScreen.state == 33) {
                        matches = new Vector();
                        count = BattleScreen.storage.size();
                        for (int j = 0; j < count; j++) {
                            item = (SpriteFrame) BattleScreen.storage.elementAt(j);
                            if (item.group == BattleScreen.loadMax) {
                                matches.addElement(item);
                            }
                        }
                        // loadProgress indexes this filtered view, not storage, so the view is
                        // rebuilt before every lookup.
                        item = (SpriteFrame) matches.elementAt(BattleScreen.loadProgress);
                        if (!BattleScreen.confirmed) {
                            BattleScreen.showConfirmDialog("是否确定将 " + SpriteFrame.itemName(item.kind) + " 出售" + getItemPrice(item) + "金币");
                        } else {
                            BattleScreen.gold += getItemPrice(item);
                            BattleScreen.storage.removeElement(item);
                            matches.removeElement(item);
                            if (matches.size() == 0 || BattleScreen.storage.size() == 0) {
                                BattleScreen.subState--;
                            }
                            BattleScreen.confirmed = false;
                            BattleScreen.loadProgress--;
                            if (BattleScreen.loadProgress < 0) {
                                BattleScreen.loadProgress = 0;
                            }
                            BattleScreen.wrappedLines = null;
                        }
                    } else if (BattleScreen.state == 35) {
                        // Storage organizing opens the action menu on its first entry.
                        BattleScreen.popupCursor = 0;
                        BattleScreen.subState = 3;
                    } else if (BattleScreen.state == 38) {
                        // Taking out moves the item to the member at activeIndex after a confirm
                        // dialog.
                        matches = new Vector();
                        count = BattleScreen.storage.size();
                        for (int k = 0; k < count; k++) {
                            item = (SpriteFrame) BattleScreen.storage.elementAt(k);
                            if (item.group == BattleScreen.loadMax) {
                                matches.addElement(item);
                            }
                        }
                        item = (SpriteFrame) matches.elementAt(BattleScreen.loadProgress);
                        if (!BattleScreen.confirmed) {
                            BattleScreen.showConfirmDialog("是否取出 " + SpriteFrame.itemName(item.kind) + " ?");
                            break;
                        }
                        // a unit carries at most 10 items
                        if (BattleScreen.playerUnits[BattleScreen.activeIndex].items.size() == 10) {
                            message = "身上已经放满了，不能再拿了";
                        } else {
                            BattleScreen.playerUnits[BattleScreen.activeIndex].items.addElement(item);
                            BattleScreen.storage.removeElement(item);
                            matches.removeElement(item);
                            if (matches.size() == 0 || BattleScreen.storage.size() == 0) {
                                BattleScreen.subState--;
                            }
                            BattleScreen.confirmed = false;
                            BattleScreen.loadProgress--;
                            if (BattleScreen.loadProgress < 0) {
                                BattleScreen.loadProgress = 0;
                            }
                            BattleScreen.wrappedLines = null;
                            message = "已经取出！";
                        }
                        // The message shows on both outcomes, and confirmed is cleared again so
                        // the full-inventory path also ends the confirm.
                        BattleScreen.showMessage(message);
                        BattleScreen.confirmed = false;
                    }
                } else if (BattleScreen.subState == 3) {
                    if (BattleScreen.state == 35) {
                        // The action menu entries are 0 give to a member, 1 sell, 2 discard and 3
                        // cancel, the order drawStorage draws them in.
                        switch (BattleScreen.popupCursor) {
                            case 0:
                                // Giving needs a roster; openGiveItem switches to state 36 with
                                // the selected storage item pending.
                                if (BattleScreen.playerUnits != null && BattleScreen.playerUnits.length != 0) {
                                    matches = new Vector();
                                    count = BattleScreen.storage.size();
                                    for (int l = 0; l < count; l++) {
                                        item = (SpriteFrame) BattleScreen.storage.elementAt(l);
                                        if (item.group == BattleScreen.loadMax) {
                                            matches.addElement(item);
                                        }
                                    }
                                    // openGiveItem records screen 35 as the screen to return to and
                                    // switches to 36, then the level is stepped back.
                                    openGiveItem((SpriteFrame) matches.elementAt(BattleScreen.loadProgress));
                                } else {
                                    BattleScreen.showMessage("没有队员，操作失败!");
                                }
                                BattleScreen.subState--;
                                break;
                            case 1:
                            case 2:
                                matches = new Vector();
                                count = BattleScreen.storage.size();
                                for (int i1 = 0; i1 < count; i1++) {
                                    item = (SpriteFrame) BattleScreen.storage.elementAt(i1);
                                    if (item.group == BattleScreen.loadMax) {
                                        matches.addElement(item);
                                    }
                                }
                                item = (SpriteFrame) matches.elementAt(BattleScreen.loadProgress);
                                if (BattleScreen.popupCursor == 1) {
                                    if (!BattleScreen.confirmed) {
                                        BattleScreen.showConfirmDialog("是否确定将 " + SpriteFrame.itemName(item.kind) + " 出售" + getItemPrice(item) + "金币");
                                    } else {
                                        BattleScreen.gold += getItemPrice(item);
                                        BattleScreen.storage.removeElement(item);
                                        matches.removeElement(item);
                                        if (matches.size() == 0 || BattleScreen.storage.size() == 0) {
                                            BattleScreen.subState--;
                                        }
                                        BattleScreen.confirmed = false;
                                        // After a sale or discard the stage drops once more for
                                        // the menu, so with an empty category the screen falls
                                        // back to the tab row, otherwise to the list.
                                        BattleScreen.subState--;
                                        BattleScreen.loadProgress--;
                                        if (BattleScreen.loadProgress < 0) {
                                            BattleScreen.loadProgress = 0;
                                        }
                                        BattleScreen.wrappedLines = null;
                                    }
                                } else if (!BattleScreen.confirmed) {
                                    BattleScreen.showConfirmDialog("是否确定丢弃？");
                                } else {
                                    BattleScreen.storage.removeElement(item);
                                    matches.removeElement(item);
                                    if (matches.size() == 0 || BattleScreen.storage.size() == 0) {
                                        BattleScreen.subState--;
                                    }
                                    BattleScreen.confirmed = false;
                                    BattleScreen.subState--;
                                    BattleScreen.loadProgress--;
                                    if (BattleScreen.loadProgress < 0) {
                                        BattleScreen.loadProgress = 0;
                                    }
                                    BattleScreen.wrappedLines = null;
                                }
                                break;
                            case 3:
                                BattleScreen.subState--;
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            case -4:
            case 54:
                if (BattleScreen.subState == 1) {
                    // Tabs clamp at 0 and 13 instead of wrapping, the 14 tabs drawSlotRow shows,
                    // and the list cursor restarts at the first entry of the new tab.
                    BattleScreen.lastSelection++;
                    if (BattleScreen.lastSelection > 13) {
                        BattleScreen.lastSelection = 13;
                    }
                    BattleScreen.loadProgress = 0;
                } else if (BattleScreen.subState == 3) {
                    if (BattleScreen.state == 33) {
                        BattleScreen.popupCursor++;
                        if (BattleScreen.popupCursor > 1) {
                            BattleScreen.popupCursor = 0;
                        }
                    }
                } else if (BattleScreen.subState == 2 && BattleScreen.wrappedLines != null) {
                    BattleScreen.lineScroll++;
                    if (BattleScreen.lineScroll > BattleScreen.wrappedLines.length - 1) {
                        BattleScreen.lineScroll = 0;
                    }
                }
                return;
            case -3:
            case 52:
                if (BattleScreen.subState == 1) {
                    BattleScreen.lastSelection--;
                    if (BattleScreen.lastSelection < 0) {
                        BattleScreen.lastSelection = 0;
                    }
                    BattleScreen.loadProgress = 0;
                } else if (BattleScreen.subState == 3) {
                    if (BattleScreen.state == 33) {
                        BattleScreen.popupCursor--;
                        if (BattleScreen.popupCursor < 0) {
                            BattleScreen.popupCursor = 1;
                        }
                    }
                } else if (BattleScreen.subState == 2 && BattleScreen.wrappedLines != null) {
                    BattleScreen.lineScroll--;
                    if (BattleScreen.lineScroll < 0) {
                        BattleScreen.lineScroll = BattleScreen.wrappedLines.length - 1;
                    }
                }
                return;
            case -2:
            case 56:
                if (BattleScreen.subState == 2) {
                    // The list cursor clamps at the last matching entry, counted by rebuilding the
                    // filtered list.
                    BattleScreen.loadProgress++;
                    count = BattleScreen.storage.size();
                    matches = new Vector();
                    for (int index = 0; index < count; index++) {
                        item = (SpriteFrame) BattleScreen.storage.elementAt(index);
                        if (item.group == BattleScreen.loadMax) {
                            matches.addElement(item);
                        }
                    }
                    if (BattleScreen.loadProgress >= matches.size()) {
                        BattleScreen.loadProgress = matches.size() - 1;
                    }
                    BattleScreen.wrappedLines = null;
                } else if (BattleScreen.subState == 3 && BattleScreen.state == 35) {
                    // The storage action menu has four entries, and its cursor clamps at 0 and 3.
                    BattleScreen.popupCursor++;
                    if (BattleScreen.popupCursor >= 4) {
                        BattleScreen.popupCursor = 3;
                    }
                }
                return;
            case -1:
            case 50:
                if (BattleScreen.subState == 2) {
                    BattleScreen.loadProgress--;
                    if (BattleScreen.loadProgress < 0) {
                        BattleScreen.loadProgress = 0;
                    }
                    BattleScreen.wrappedLines = null;
                } else if (BattleScreen.subState == 3 && BattleScreen.state == 35) {
                    BattleScreen.popupCursor--;
                    if (BattleScreen.popupCursor < 0) {
                        BattleScreen.popupCursor = 0;
                    }
                }
                return;
        }
    }

    /**
     * Executes the selected item command from the option menu.
     */
    void executeItemCommand() {
        // The command is chosen by matching the label text at hintLines[popupCursor], so these
        // literals must stay identical to the labels placed in hintLines.
        String label = BattleScreen.hintLines[BattleScreen.popupCursor];
        // Equip and unequip go through BattleScreen and close the menu back to the item list.
        if (label.equals("装备")) {
            BattleScreen.equipItem((SpriteFrame) BattleScreen.playerUnits[BattleScreen.lastSelection].items.elementAt(BattleScreen.cursor), BattleScreen.playerUnits[BattleScreen.lastSelection]);
            BattleScreen.hintLines = null;
            BattleScreen.subState--;
        } else if (label.equals("卸下")) {
            BattleScreen.removeItemFromSlots((SpriteFrame) BattleScreen.playerUnits[BattleScreen.lastSelection].items.elementAt(BattleScreen.cursor), BattleScreen.playerUnits[BattleScreen.lastSelection]);
            BattleScreen.hintLines = null;
            BattleScreen.subState--;
        } else if (label.equals("放入仓库")) {
            SpriteFrame item = (SpriteFrame) BattleScreen.playerUnits[BattleScreen.lastSelection].items.elementAt(BattleScreen.cursor);
            String message = "";

            if (addToStorage(item)) {
                // The item goes to storage first; only when that succeeds is it cleared from the
                // slots and removed by index, with the cursor pulled back to stay in range.
                BattleScreen.removeItemFromSlots((SpriteFrame) BattleScreen.playerUnits[BattleScreen.lastSelection].items.elementAt(BattleScreen.cursor), BattleScreen.playerUnits[BattleScreen.lastSelection]);
                message = "已将物品放入仓库";
                BattleScreen.playerUnits[BattleScreen.lastSelection].items.removeElementAt(BattleScreen.cursor);
                BattleScreen.cursor--;
                if (BattleScreen.cursor < 0) {
                    BattleScreen.cursor = 0;
                }
                BattleScreen.wrappedLines = null;
            } else {
                message = "仓库已满，操作失败";
            }
            BattleScreen.subState--;
            BattleScreen.showMessage(message);
            BattleScreen.messageDelay = 21;
            BattleScreen.hintLines = null;
        } else if (label.equals("卖出物品")) {
            // Selling takes two passes through showConfirmDialog; the confirming pass clears the
            // slots, pays getItemPrice and removes the item.
            SpriteFrame item = (SpriteFrame) BattleScreen.playerUnits[BattleScreen.lastSelection].items.elementAt(BattleScreen.cursor);
            if (!BattleScreen.confirmed) {
                BattleScreen.showConfirmDialog("是否确定将 " + SpriteFrame.itemName(item.kind) + " 出售 " + getItemPrice(item) + " 金币");
            } else {
                BattleScreen.removeItemFromSlots((SpriteFrame) BattleScreen.playerUnits[BattleScreen.lastSelection].items.elementAt(BattleScreen.cursor), BattleScreen.playerUnits[BattleScreen.lastSelection]);
                BattleScreen.gold += getItemPrice(item);
                BattleScreen.playerUnits[BattleScreen.lastSelection].items.removeElement(item);
                BattleScreen.confirmed = false;
                BattleScreen.subState--;
                BattleScreen.cursor--;
                if (BattleScreen.cursor < 0) {
                    BattleScreen.cursor = 0;
                }
                BattleScreen.hintLines = null;
                BattleScreen.wrappedLines = null;
            }
        } else if (label.equals("丢弃物品")) {
            if (!BattleScreen.confirmed) {
                BattleScreen.showConfirmDialog("是否确定丢弃？");
            } else {
                BattleScreen.removeItemFromSlots((SpriteFrame) BattleScreen.playerUnits[BattleScreen.lastSelection].items.elementAt(BattleScreen.cursor), BattleScreen.playerUnits[BattleScreen.lastSelection]);
                BattleScreen.subState--;
                // removeElementAt uses the cursor index, so the cursor must still be on the item
                // the menu was opened for.
                BattleScreen.playerUnits[BattleScreen.lastSelection].items.removeElementAt(BattleScreen.cursor);
                BattleScreen.confirmed = false;
                BattleScreen.cursor--;
                if (BattleScreen.cursor < 0) {
                    BattleScreen.cursor = 0;
                }
                BattleScreen.hintLines = null;
                BattleScreen.wrappedLines = null;
            }
        } else if (label.equals("人物状态")) {
            // nextScreen records state 34 so the status screen can return to the item list.
            BattleScreen.nextScreen = BattleScreen.state;
            BattleScreen.showUnitStatus(BattleScreen.playerUnits[BattleScreen.lastSelection]);
            // The menu closes back to the item list while the status screen opens.
            BattleScreen.subState--;
            BattleScreen.hintLines = null;
        } else if (label.equals("取消")) {
            BattleScreen.hintLines = null;
            BattleScreen.subState--;
        }
    }

    // ---------------------------------------------------------------------------
    // Asset unloading
    // ---------------------------------------------------------------------------
    /**
     * Releases the cached resources, then triggers GC.
     */
    void clearAssets() {
        // Only the fields named here are released; images such as shopIcon and moneyImage that
        // loadImages sets are not among them and keep their references.
        BattleScreen.darkMagicImage = null;

        BattleScreen.tileImage = null;
        BattleScreen.heroImage = null;
        BattleScreen.frameImage = null;
        BattleScreen.panelImage = null;
        BattleScreen.arrowImage = null;
        BattleScreen.fingerImage = null;
        BattleScreen.expImage = null;
        BattleScreen.portraitImage = null;
        BattleScreen.faceImage = null;
        BattleScreen.effectImage = null;
        BattleScreen.hitImage = null;
        BattleScreen.numberImage = null;
        BattleScreen.deathEyeIcon = null;
        BattleScreen.itemImage = null;
        BattleScreen.weaponImage = null;
        BattleScreen.armorImage = null;
        BattleScreen.enemyImage = null;
        BattleScreen.bossImage = null;
        BattleScreen.waterImage = null;
        BattleScreen.treeImage = null;
        BattleScreen.houseImage = null;

        BattleScreen.flagImage = null;
        BattleScreen.warriorImage = null;
        BattleScreen.titleImage = null;
        BattleScreen.menuImage = null;
        BattleScreen.logoImage = null;
        BattleScreen.fontImage = null;
        BattleScreen.uiImage = null;
        BattleScreen.enemyEnvokerImage = null;
        BattleScreen.statusImage = null;
        BattleScreen.gridImage = null;
        BattleScreen.dialogImage = null;
        BattleScreen.attackImage = null;
        BattleScreen.healImage = null;
        BattleScreen.magicImage = null;
        BattleScreen.deathImage = null;
        BattleScreen.skillImage = null;
        BattleScreen.boxImage = null;
        BattleScreen.borderImage = null;
        BattleScreen.bowmanImage = null;
        BattleScreen.bulletImage = null;
        BattleScreen.groundImage = null;

        BattleScreen.infoImage = null;
        BattleScreen.coinImage = null;
        BattleScreen.hpImage = null;
        // System.gc is only a request; the images are collected once nothing else refers to them.
        System.gc();
    }

    /**
     * Picks a random unit name from the fixed name pool.
     */
    String randomHeroName(Random rnd) {
        // Picks one of 20 fixed names with GameMidlet.randomInt(rnd, 20); a value outside 0 to 19
        // falls to the default name.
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
