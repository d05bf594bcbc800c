/*
 * Saves and restores a whole game in the record store named "fire" as a flat run of records.
 * saveGame deletes the store and appends sections in a fixed order: state, slots, reserve units,
 * missions, storage, fallen units, player units, enemy units. loadGame walks the same order with a
 * running record id; each reader advances that id past the records it consumes and hands it to the
 * next. Every list is a one-byte count record followed by its entries, and every actor record
 * follows its own item list, so equipment can be stored as positions in that list. Readers publish
 * their results into static fields of BattleScreen, and loadState also swaps the host's screen.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

public class GameSaver
{
	/**
	 * Starts as BattleScreen.instance and is replaced in loadState by getInstance when a battle is
	 * restored, so actors and items parsed after that are built against the new instance.
	 */
	BattleScreen game;
	/**
	 * Owner of the current screen; loadState replaces host.screen, and loadGame casts it to
	 * GameMenu on the menu path.
	 */
	GameCanvas host;
	
	public GameSaver(GameCanvas host)
	{
		game = BattleScreen.instance;
		this.host = host;
	}
	
	/**
	 * Rebuilds one actor from its record. The read order must match writeUnit field for field.
	 * Any failed read returns null instead of a partial actor.
	 */
	Actor parseUnit(final byte[] unitInfo, final Vector items)
	{
		Actor unit = null;
		
		try
		{
			ByteArrayInputStream bais = new ByteArrayInputStream(unitInfo);

			// Only position pairs these values with the Actor fields they feed. To add or remove a
			// field, change writeUnit and this method at the same place.
			DataInputStream dis = new DataInputStream(bais);
			//byte配列のDataを読み込む。

			//DataInputStream型のdisを使います。
			
			//readInt();の度に byte→int
			final int portrait = dis.readInt();
			final int x = dis.readInt();
			final int y = dis.readInt();
			final String name = dis.readUTF();
			final int maxHpTotal = dis.readInt();
			final int currentHp = dis.readInt();
			final int maxHpBase = dis.readInt();
			final int defenseBase = dis.readInt();
			final int defenseTotal = dis.readInt();
			final int moveBase = dis.readInt();
			final int moveTotal = dis.readInt();
			final int frameCounter = dis.readInt();
			final int exp = dis.readInt();
			final int fightState = dis.readInt();
			final int unitLevel = dis.readInt();
			final int nextLevelExp = dis.readInt();
			final int fromX = dis.readInt();
			final int fromY = dis.readInt();
			final int startX = dis.readInt();
			final int startY = dis.readInt();
			final int strengthBase = dis.readInt();
			final int strengthTotal = dis.readInt();
			final int skillBase = dis.readInt();
			final int skillTotal = dis.readInt();
			final int speedBase = dis.readInt();
			final int speedTotal = dis.readInt();
			final int magicBase = dis.readInt();
			final int magicTotal = dis.readInt();
			final int luckBase = dis.readInt();
			final int luckTotal = dis.readInt();
			final int side = dis.readInt();
			final boolean canAct = dis.readBoolean();
			final int classId = dis.readInt();
			final int attackBase = dis.readInt();
			final int attackTotal = dis.readInt();
			final int fxType = dis.readInt();
			final int fxTimer = dis.readInt();
			final int fxParam = dis.readInt();
			final int deathFxType = dis.readInt();
			final int deathFxTimer = dis.readInt();
			final int deathFxParam = dis.readInt();
			final int hitFxType = dis.readInt();
			final int hitFxTimer = dis.readInt();
			final int hitFxParam = dis.readInt();
			final int lastDamage = dis.readInt();
			final int killCount = dis.readInt();
			final int spawnDelay = dis.readInt();
			final int hideTimer = dis.readInt();
			final int hitTotal = dis.readInt();
			final int evadeTotal = dis.readInt();
			final int criticalTotal = dis.readInt();
			final int hitBase = dis.readInt();
			final int evadeBase = dis.readInt();
			final int criticalBase = dis.readInt();
			final boolean isBoss = dis.readBoolean();
			// These seven values are the equipped items' positions in items, the item list read just
			// before this record. -1 means an empty slot.
			final int weaponIndex = dis.readInt();
			final int shieldIndex = dis.readInt();
			final int headgearIndex = dis.readInt();
			final int necklaceIndex = dis.readInt();
			final int bodyIndex = dis.readInt();
			final int shoesIndex = dis.readInt();
			final int ringIndex = dis.readInt();
			// This is the target's position in playerUnits, which linkTargets resolves later.
			final int targetIndex = dis.readInt();
			
			unit = new Actor(game);
			unit.headIndex = portrait;
			unit.tileX = x;
			unit.tileY = y;
			unit.name = name;
			// The total goes to maxHp and the base to baseMaxHp; the other stats below follow the
			// same total and base split.
			unit.maxHp = maxHpTotal;
			unit.currentHp = currentHp;
			unit.baseMaxHp = maxHpBase;
			unit.baseDefence = defenseBase;
			unit.defence = defenseTotal;
			unit.baseMove = moveBase;
			unit.move = moveTotal;
			unit.frameCounter = frameCounter;
			unit.experience = exp;
			unit.fightState = fightState;
			unit.level = unitLevel;
			unit.nextLevelExperience = nextLevelExp;
			unit.fromX = fromX;
			unit.fromY = fromY;
			unit.startX = startX;
			unit.startY = startY;
			unit.baseStrength = strengthBase;
			unit.strength = strengthTotal;
			unit.baseSkill = skillBase;
			unit.skill = skillTotal;
			unit.baseSpeed = speedBase;
			unit.speed = speedTotal;
			unit.baseMagic = magicBase;
			unit.magic = magicTotal;
			unit.baseLuck = luckBase;
			unit.luck = luckTotal;
			unit.side = side;
			unit.canAct = canAct;
			unit.classId = classId;
			unit.baseAttack = attackBase;
			unit.attack = attackTotal;
			unit.buffType = fxType;
			unit.buffTimer = fxTimer;
			unit.buffAmount = fxParam;
			unit.ailmentType = deathFxType;
			unit.ailmentTimer = deathFxTimer;
			unit.ailmentParam = deathFxParam;
			unit.debuffType = hitFxType;
			unit.debuffTimer = hitFxTimer;
			unit.debuffAmount = hitFxParam;
			unit.lastDamage = lastDamage;
			unit.killCount = killCount;
			unit.spawnDelay = spawnDelay;
			unit.hideTimer = hideTimer;
			unit.hit = hitTotal;
			unit.evade = evadeTotal;
			unit.critical = criticalTotal;
			unit.baseHit = hitBase;
			unit.baseEvade = evadeBase;
			unit.baseCritical = criticalBase;
			unit.isBoss = isBoss;
			unit.targetIndex = targetIndex;
			
			// -1 is the only value skipped; an index outside items makes elementAt throw, and the
			// catch turns that into a null actor.
			if (weaponIndex != -1)
			{
				unit.weapon = (SpriteFrame) items.elementAt(weaponIndex);
			}
			
			if (shieldIndex != -1)
			{
				unit.shield = (SpriteFrame) items.elementAt(shieldIndex);
			}
			
			if (headgearIndex != -1)
			{
				unit.headgear = (SpriteFrame) items.elementAt(headgearIndex);
			}
			
			if (necklaceIndex != -1)
			{
				unit.necklace = (SpriteFrame) items.elementAt(necklaceIndex);
			}
			
			if (bodyIndex != -1)
			{
				unit.armour = (SpriteFrame) items.elementAt(bodyIndex);
			}
			
			if (shoesIndex != -1)
			{
				unit.shoes = (SpriteFrame) items.elementAt(shoesIndex);
			}
			
			if (ringIndex != -1)
			{
				unit.ring = (SpriteFrame) items.elementAt(ringIndex);
			}
			
			// The actor keeps the same Vector that the slots above were taken from, so each
			// equipped item is an element of its own items, which writeUnit's indexOf depends on.
			unit.items = items;
			// The sprite size is fixed here and is not part of the record.
			unit.spriteHeight = 24;
			unit.spriteWidth = 24;
			// Runs only after every stat and every equipment slot is set, so whatever it derives
			// sees the complete actor.
			unit.recalculate();

			// Only sides 0 and 1 get a sheet loaded; any other side leaves sprite as the
			// constructor set it.
			switch (unit.side)
			{
				case 0:
					unit.sprite = Actor.loadPlayerSheet(unit.classId);
					break;
				case 1:
					unit.sprite = Actor.loadEnemySheet(unit.classId);
					break;
			}
			unit.animSpeed = 3;

			bais.close();
			dis.close();
		} catch (final Exception e)
		{
			return null;
		}

		return unit;
	}
	/**
	 * Reads the Slot list whose count record follows recordId and returns the id of the last
	 * record consumed. BattleScreen.items is replaced only once every entry has been read.
	 */
	int readSlotList(final RecordStore store, int recordId)
	{
		try
		{
			// recordId is the last id consumed, so the count sits in the next record. Example:
			// after state record 1, the count is at 2; with two slots at 3 and 4, 4 is returned.
			recordId++;
			final byte[] countInfo = store.getRecord(recordId);
			// The count is one byte read unsigned, so a list holds 0 to 255 entries; storage holds
			// at most 200.
			final int count = countInfo[0] & 0xFF;
			final Vector list = new Vector();
			for (int i = 0; i < count; i++)
			{
				BattleScreen.addProgress(1, false);
				recordId++;
				final byte[] slotInfo = store.getRecord(recordId);
				// parseSlot returns null for an unreadable record, and that null is added to the
				// list like any slot.
				final Slot slot = parseSlot(slotInfo);
				list.addElement(slot);
			}
			BattleScreen.items = list;
		} catch (final Exception e) {}
		// If an exception occurs, the id returned is the last one reached, so the next section
		// starts from wherever reading stopped.
		return recordId;
	}
	/**
	 * Reverses writeSlot: id, value, then either -99 or the four SpriteFrame fields.
	 */
	Slot parseSlot(final byte[] slotInfo)
	{
		//byteからSlotを復元

		Slot slot = null;
		try
		{
			ByteArrayInputStream bais = new ByteArrayInputStream(slotInfo);

			DataInputStream dis = new DataInputStream(bais);
			//byte配列のDataを読み込む。

			//DataInputStream型のdisを使います。

			SpriteFrame slotItem = null;

			// The first int was written from slot.index and goes back in as the constructor's
			// first argument.
			final int id = dis.readInt();
			final int value = dis.readInt();
			//-99はSpriteFrameなしの印
			final int kind = dis.readInt();

			// The other three ints exist only when kind is not the marker. An empty slot record is
			// 12 bytes (id, value, -99), so reading further would throw.
			if (kind != -99)
			{
				final int durability = dis.readInt();
				final int group = dis.readInt();
				final int iconIndex = dis.readInt();

				slotItem = new SpriteFrame(game);
				slotItem.kind = kind;
				slotItem.durability = durability;
				slotItem.group = group;
				slotItem.iconIndex = iconIndex;

				// The icon is chosen by the stored group, not by kind.
				slotItem.icon = SpriteFrame.itemIcon(group);
			}

			slot = new Slot(id, value, slotItem);

			bais.close();
			dis.close();
		} catch (final Exception e) {}
		return slot;
	}
	/**
	 * Reverses writeItem: kind, durability, group, iconIndex.
	 */
	SpriteFrame parseItem(final byte[] itemInfo)
	{
		// Stays null if the record is short or missing; readItems adds that null to its list
		// unchanged.
		SpriteFrame item = null;
		try
		{
			ByteArrayInputStream bais = new ByteArrayInputStream(itemInfo);

			DataInputStream dis = new DataInputStream(bais);
			//byte配列のDataを読み込む。

			//DataInputStream型のdisを使います。

			final int kind = dis.readInt();
			final int durability = dis.readInt();
			final int group = dis.readInt();
			final int iconIndex = dis.readInt();
			item = new SpriteFrame(game);
			item.kind = kind;
			item.durability = durability;
			item.group = group;
			item.iconIndex = iconIndex;
			// The icon is not stored; it is looked up from group again on every load.
			item.icon = SpriteFrame.itemIcon(group);

			bais.close();
			dis.close();
		} catch (final Exception e) {}
		return item;
	}
	/**
	 * Each targetIndex points into targets, which must be complete before linking. readUnitList
	 * passes the player list when it reads the enemy list, and the list itself otherwise.
	 */
	void linkTargets(final Actor[] units, final Actor[] targets)
	{
		if (units == null)
		{
			return;
		}
		for (int i = 0; i < units.length; i++)
		{
			// Any value other than -1 must be a valid index into targets, or the array access
			// throws out to the caller's catch.
			if (units[i].targetIndex != -1)
			{
				units[i].target = targets[units[i].targetIndex];
			}
		}
	}
	/**
	 * Returns the last record id consumed as a String in slot 0 and the items in slot 1. If
	 * reading fails, slot 0 stays null, so the caller's Integer.parseInt throws and ends the
	 * caller's try block.
	 */
	Object[] readItems(final RecordStore store, int recordId)
	{
		final Object[] info = new Object[2];
		try
		{
			recordId++;
			final byte[] countInfo = store.getRecord(recordId);
			// Example: called with 10 and a count byte of 3 in record 11, it reads items from 12,
			// 13 and 14 and returns "14".
			final int count = countInfo[0] & 0xFF;
			final Vector list = new Vector();
			for (int i = 0; i < count; i++)
			{
				recordId++;
				BattleScreen.addProgress(1, false);
				final SpriteFrame item = parseItem(store.getRecord(recordId));
				list.addElement(item);
			}
			info[0] = "" + recordId;
			info[1] = list;
		} catch (final Exception e) {}
		return info;
	}
	void storeUnits(final Actor[] units, final int destination)
	{
		// Copies the array in order, nulls included; codes other than 99 and 98 leave both fields
		// unchanged.
		final Vector list = new Vector();
		for (int i = 0; i < units.length; i++)
		{
			list.addElement(units[i]);
		}
		if (destination == 99)
		{
			BattleScreen.fallenUnits = list;
		}
		else
		if (destination == 98)
		{
			BattleScreen.reserveUnits = list;
		}
	}
	/**
	 * Reads one actor list: a count record, then for each actor its item list followed by its own
	 * record. destination picks where the list goes: 0 player, 1 enemy, 99 fallenUnits, 98
	 * reserveUnits.
	 */
	int readUnitList(final RecordStore store, int recordId, final int destination)
	{
		try
		{
			recordId++;
			//数を持つRecordIdのunitsを入手する。
			final byte[] countInfo = store.getRecord(recordId);
			// The count byte, read unsigned, is the array size.
			Actor[] units = new Actor[countInfo[0] & 0xFF];

			for (int i = 0; i < units.length; i++)
			{
				BattleScreen.addProgress(1, false);

				//各Actorの前にそのitems一覧がある
				Object[] itemListInfo = readItems(store, recordId);
				// If readItems failed, parseInt throws here and ends the whole list read before
				// anything is published.
				recordId = Integer.parseInt((String) itemListInfo[0]);
				Vector items = (Vector) itemListInfo[1];

				// The actor record is the one right after its last item.
				recordId++;
				byte[] unitInfo = store.getRecord(recordId);

				units[i] = parseUnit(unitInfo, items);
			}

			// Targets are linked before the list is published, so the destination never holds
			// unresolved targets. The player list is read before the enemy list.
			linkTargets(units, destination == 1 ? BattleScreen.playerUnits : units);

			// Codes 0 and 1 store the array itself; 99 and 98 go through storeUnits, which wraps
			// it in a Vector.
			if (destination == 0)
			{
				BattleScreen.playerUnits = units;
			}
			else
			if (destination == 1)
			{
				BattleScreen.enemyUnits = units;
			}
			else
			if (destination == 99)
			{
				storeUnits(units, 99);
			}
			else
			if (destination == 98)
			{
				storeUnits(units, 98);
			}
		} catch (final Exception e) {}
		return recordId;
	}
	/**
	 * Same return shape as readItems: the last record id as a String, then the strings, one
	 * record each.
	 */
	Object[] readStringList(final RecordStore store, int recordId)
	{
		final Object[] info = new Object[2];
		try
		{
			recordId++;
			final byte[] countInfo = store.getRecord(recordId);
			final int count = countInfo[0] & 0xFF;
			final Vector list = new Vector();
			for (int j = 0; j < count; j++)
			{
				recordId++;
				
				// Each record holds one string in writeUTF form: a two-byte length followed by the
				// encoded characters.
				final byte[] strInfo = store.getRecord(recordId);
				ByteArrayInputStream bais = new ByteArrayInputStream(strInfo);

				DataInputStream dis = new DataInputStream(bais);
				//byte配列のDataを読み込む。

				list.addElement(dis.readUTF());
				bais.close();
				dis.close();
			}
			info[0] = "" + recordId;
			info[1] = list;
		} catch (final Exception e) {}
		return info;
	}
	/**
	 * Reads the sections in the order saveGame writes them: state, items (Slots), reserveUnits,
	 * completedMissions, storage, fallenUnits, player units, enemy units.
	 */
	void loadGame()
	{
		RecordStore store = null;
		try
		{
			// Passing true creates an empty store if none exists, so opening does not fail when
			// there has been no save yet.
			store = RecordStore.openRecordStore("fire", true);
			store.getNumRecords();
			BattleScreen.newGame = false;
			GameMenu.clearLists();
			BattleScreen.addProgress(1, false);
			// Record ids start at 1, so passing 0 makes loadState read record 1, the state record
			// saveGame writes first.
			int recordId = loadState(store, 0);
			recordId = readSlotList(store, recordId);
			recordId = readUnitList(store, recordId, 98);
			final Object[] stringListInfo = readStringList(store, recordId);
			recordId = Integer.parseInt((String) stringListInfo[0]);
			BattleScreen.completedMissions = (Vector) stringListInfo[1];
			Object[] storageInfo = readItems(store, recordId);
			recordId = Integer.parseInt((String) storageInfo[0]);
			BattleScreen.storage = (Vector) storageInfo[1];
			recordId = readUnitList(store, recordId, 99);
			recordId = readUnitList(store, recordId, 0);
			// The returned id is not kept because the enemy list is the last section.
			readUnitList(store, recordId, 1);
			// The store is closed before images load; setting it to null keeps the catch from
			// closing it a second time.
			store.closeRecordStore();
			store = null;
			// This is the same test loadState used to decide whether map state was present; here
			// it chooses between rebuilding the battle screen and starting the menu screen that
			// loadState installed.
			if (BattleScreen.levelNumber >= -1)
			{
				GameMenu.loadImages();
				BattleScreen.addProgress(1, false);
				game.loadMapImages(BattleScreen.levelNumber);
				game.enemyRows = game.buildEnemies(BattleScreen.levelNumber);
				BattleScreen.addProgress(1, false);
				game.drawMap(true);
				game.attachUnits();
				game.loadImages();
				BattleScreen.addProgress(1, false);
				game.releaseUnusedImages();
				BattleScreen.addProgress(1, true);
				BattleScreen.resumePlayerPhase();
				return;
			}
			((GameMenu) host.screen).init();
			return;
		} catch (final Exception e) {
			// A failure ends loading at that point. Only the store is closed, and fields already
			// set stay set.
			try { if (store != null) store.closeRecordStore(); } catch (final Exception x) {}
		}
	}
	void writeUnits(final RecordStore store, final Actor[] units)
	{
		try
		{
			int count = 0;
			
			if (units != null)
			{
				// The count comes from countUnits, while the loop below walks the whole array and
				// writes records only for non-null entries.
				count = BattleScreen.countUnits(units);
			}
			final byte[] countInfo = new byte[1];
			// The cast keeps the low eight bits, and readers undo it with & 0xFF. Example: 200 is
			// stored as -56 and read back as 200.
			countInfo[0] = (byte) count;
			//byte[]にlengthを書き込む。
			store.addRecord(countInfo, 0, countInfo.length);

			// With a count of 0 no actor records follow, which matches a reader that loops zero
			// times.
			if (count > 0)
			{
				for (int i = 0; i < units.length; i++)
				{
					BattleScreen.addProgress(1, false);
					if (units[i] != null)
					{
						writeUnit(store, units[i]);
					}
				}
			}

		} catch (final Exception e) {}
	}
	void writeItems(final RecordStore store, final Vector items)
	{
		try
		{
			// A null list is written as an empty one, so the reader still finds the count record
			// it expects.
			if (items == null)
			{
				final byte[] countInfo = new byte[1];
				countInfo[0] = 0;
				store.addRecord(countInfo, 0, countInfo.length);
				return;
			}
			final int count = items.size();
			final byte[] countInfo = new byte[1];
			countInfo[0] = (byte) count;
			store.addRecord(countInfo, 0, countInfo.length);
			for (int i = 0; i < count; i++)
			{
				BattleScreen.addProgress(1, false);
				// writeItem does not catch its own errors, so the first failure skips the rest of
				// this list.
				writeItem(store, (SpriteFrame) items.elementAt(i));
			}
		} catch (final Exception e) {}
	}
	/**
	 * Same shape as writeFallenUnits, but for reserveUnits, which is read back with code 98.
	 */
	void writeReserveUnits(final RecordStore store)
	{
		try
		{
			if (BattleScreen.reserveUnits == null)
			{
				final byte[] countInfo = new byte[1];
				countInfo[0] = 0;
				store.addRecord(countInfo, 0, countInfo.length);
				return;
			}
			final Actor[] units = new Actor[BattleScreen.reserveUnits.size()];
			// copyInto needs an array at least as long as the Vector, which the size used above
			// guarantees.
			BattleScreen.reserveUnits.copyInto(units);
			BattleScreen.addProgress(1, false);
			writeUnits(store, units);
		} catch (final Exception e) {}
	}
	/**
	 * Writes fallenUnits, which is read back with code 99.
	 */
	void writeFallenUnits(final RecordStore store)
	{
		try
		{
			if (BattleScreen.fallenUnits == null)
			{
				final byte[] countInfo = new byte[1];
				countInfo[0] = 0;
				store.addRecord(countInfo, 0, countInfo.length);
				return;
			}
			final Actor[] units = new Actor[BattleScreen.fallenUnits.size()];
			BattleScreen.fallenUnits.copyInto(units);
			// The Vector is copied to an array because writeUnits takes an array.
			writeUnits(store, units);
		} catch (final Exception e) {}
	}
	void writeStringList(final RecordStore store)
	{
		try
		{
			// A null list is written as a count of 0, so readStringList still consumes exactly one
			// record.
			if (BattleScreen.completedMissions == null)
			{
				final byte[] countInfo = new byte[1];
				countInfo[0] = 0;
				store.addRecord(countInfo, 0, countInfo.length);
				return;
			}
			final int count = BattleScreen.completedMissions.size();
			byte[] rawData = new byte[1];
			rawData[0] = (byte) count;
			store.addRecord(rawData, 0, rawData.length);
			for (int i = 0; i < count; i++)
			{
				final String mission = (String) BattleScreen.completedMissions.elementAt(i);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				DataOutputStream dos = new DataOutputStream(baos);
				//byte配列のDataを書き込む。

				dos.writeUTF(mission);
				dos.flush();
				rawData = baos.toByteArray();
				dos.close();
				baos.close();
				// Each mission becomes its own record, the layout readStringList reads one string
				// at a time.
				store.addRecord(rawData, 0, rawData.length);
			}
		} catch (final Exception e) {}
	}
	void writeSlots(final RecordStore store, final Vector slots)
	{
		try
		{
			// Same empty-list handling as writeItems, so readSlotList always finds a count record.
			if (slots == null)
			{
				final byte[] countInfo = new byte[1];
				countInfo[0] = 0;
				store.addRecord(countInfo, 0, countInfo.length);
				return;
			}
			final int count = slots.size();
			final byte[] countInfo = new byte[1];
			countInfo[0] = (byte) count;
			store.addRecord(countInfo, 0, countInfo.length);
			for (int i = 0; i < count; i++)
			{
				BattleScreen.addProgress(1, false);
				// Slots are written in Vector order, and readSlotList rebuilds the list in that
				// same order.
				writeSlot(store, (Slot) slots.elementAt(i));
			}
		} catch (final Exception e) {}
	}
	/**
	 * parseSlot reads this layout back. -99 marks a missing item, so an item whose kind is -99
	 * would also read back as no item.
	 */
	void writeSlot(final RecordStore store, final Slot slot)
	{
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			DataOutputStream dos = new DataOutputStream(baos);
			//byte配列のDataを書き込む。

			final SpriteFrame slotItem = slot.item;

			// index is written first because parseSlot reads the first int as the slot's id.
			dos.writeInt(slot.index);
			dos.writeInt(slot.value);

			//slotItemがなければ-99を書き込む
			if (slotItem == null)
			{
				dos.writeInt(-99);
			}
			else
			{
				dos.writeInt(slotItem.kind);
				dos.writeInt(slotItem.durability);
				dos.writeInt(slotItem.group);
				dos.writeInt(slotItem.iconIndex);
			}

			final byte[] rawData = baos.toByteArray();
			baos.close();
			dos.close();
			store.addRecord(rawData, 0, rawData.length);
		} catch (final Exception e) {}
	}
	int loadState(final RecordStore store, int recordId)
	{
		try
		{
			recordId++;
			byte[] stateInfo = store.getRecord(recordId);
			BattleScreen.addProgress(1, false);

			ByteArrayInputStream bais = new ByteArrayInputStream(stateInfo);

			DataInputStream dis = new DataInputStream(bais);
			//byte配列のDataを読み込む。

			BattleScreen.gold = dis.readInt();
			BattleScreen.addProgress(1, false);
			BattleScreen.levelNumber = dis.readInt();
			// A value of -1 or more means the record carries map state after gold and level;
			// otherwise it holds just those two ints and the menu screen is installed.
			if (BattleScreen.levelNumber >= -1)
			{
				BattleScreen.addProgress(1, false);
				game = BattleScreen.getInstance(host);
				// The old screen is released before host points at the battle screen.
				host.screen.release();
				host.screen = null;
				host.screen = game;
				host.lastCommand = 0;
				// Called before the reads below so the loaded values are set after the reset.
				game.resetState();
				game.targetX = dis.readInt();
				game.targetY = dis.readInt();
				final int turn = dis.readInt();
				BattleScreen.addProgress(1, false);
				game.turn = (byte) turn;
				
				game.mapWidth = dis.readInt();
				game.mapHeight = dis.readInt();
				game.cellData = null;
				BattleScreen.addProgress(1, false);
				// Two bytes are allocated per cell, but only index 0 comes from the record; each
				// value was written as a full int and is cast back to byte here.
				game.cellData = new byte[game.mapWidth][game.mapHeight][2];
				game.mapIndex = BattleScreen.levelNumber;
				// The x loop is outside and the y loop inside, the same nesting saveState writes;
				// swapping them would transpose the map unless width equals height.
				for (int i = 0; i < game.mapWidth; i++)
				{
					for (int j = 0; j < game.mapHeight; j++)
					{
						game.cellData[i][j][0] = (byte) dis.readInt();
					}
				}
				BattleScreen.addProgress(1, false);
				game.cursorX = dis.readInt();
				game.cursorY = dis.readInt();
				BattleScreen.addProgress(1, false);
				game.cameraTileX = dis.readInt();
				game.cameraTileY = dis.readInt();
				BattleScreen.addProgress(1, false);
				game.bgX = dis.readInt();
				game.bgY = dis.readInt();
				final int cameraX = dis.readInt();
				final int cameraY = dis.readInt();
				BattleScreen.addProgress(1, false);
				game.cameraX = cameraX;
				game.cameraY = cameraY;
				game.viewX = dis.readInt();
				game.viewY = dis.readInt();
				BattleScreen.addProgress(1, false);
				game.playerX = dis.readInt();
				game.playerY = dis.readInt();
			}
			else
			{
				GameMenu menu = GameMenu.getInstance(host);
				host.screen.release();
				host.screen = null;
				host.screen = menu;
				host.lastCommand = 2;
			}
			bais.close();
			dis.close();
		} catch (final Exception e) {}
		// Returns 1 both on success and on failure, since the id is advanced before the read.
		return recordId;
	}
	void saveState(final RecordStore store)
	{
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			DataOutputStream dos = new DataOutputStream(baos);
			//byte配列のDataを書き込む。

			BattleScreen.addProgress(1, false);
			//Write開始
			dos.writeInt(BattleScreen.gold);
			dos.writeInt(BattleScreen.levelNumber);
			BattleScreen.addProgress(1, false);
			// The map block is written only under the same test loadState uses to read it, so both
			// sides agree on the record's length.
			if (BattleScreen.levelNumber >= -1)
			{
				dos.writeInt(game.targetX);
				dos.writeInt(game.targetY);
				BattleScreen.addProgress(1, false);
				// Written as an int; loadState casts it back to byte.
				dos.writeInt(game.turn);
				dos.writeInt(game.mapWidth);
				dos.writeInt(game.mapHeight);
				BattleScreen.addProgress(1, false);
				for (int i = 0; i < game.mapWidth; i++)
				{
					for (int j = 0; j < game.mapHeight; j++)
					{
						// Only layer 0 of each cell is written, as a full int, so each map cell
						// costs four bytes in this record.
						dos.writeInt(game.cellData[i][j][0]);
					}
				}
				BattleScreen.addProgress(1, false);
				dos.writeInt(game.cursorX);
				dos.writeInt(game.cursorY);
				dos.writeInt(game.cameraTileX);
				dos.writeInt(game.cameraTileY);
				dos.writeInt(game.bgX);
				dos.writeInt(game.bgY);
				BattleScreen.addProgress(1, false);
				dos.writeInt(game.cameraX);
				dos.writeInt(game.cameraY);
				dos.writeInt(game.viewX);
				dos.writeInt(game.viewY);
				BattleScreen.addProgress(1, false);
				dos.writeInt(game.playerX);
				dos.writeInt(game.playerY);
			}
			final byte[] rawData = baos.toByteArray();
			store.addRecord(rawData, 0, rawData.length);
			baos.close();
			dos.close();
		} catch (final Exception e) {}
	}
	void saveGame()
	{
		try
		{
			// Deleting first lets the new store number its records from 1, which loadGame relies
			// on. The very first save has no store to delete.
			try { RecordStore.deleteRecordStore("fire"); } catch (final Exception e) {}
			// Deleting first and reopening with true gives a fresh, empty store for the records
			// below.
			RecordStore store = RecordStore.openRecordStore("fire", true);
			BattleScreen.addProgress(1, false);
			store.getNumRecords();
			// The calls below write the records in the order loadGame reads them; moving a writer
			// means moving its reader to the same place.
			saveState(store);
			writeSlots(store, BattleScreen.items);
			writeReserveUnits(store);
			writeStringList(store);
			writeItems(store, BattleScreen.storage);
			writeFallenUnits(store);
			writeUnits(store, BattleScreen.playerUnits);
			writeUnits(store, BattleScreen.enemyUnits);
			// The true argument marks the final progress step, as it does at the end of loadGame.
			BattleScreen.addProgress(1, true);
			store.closeRecordStore();
		} catch (final Exception e) {}
	}
	/**
	 * Counts only non-null entries, the same numbering writeUnits produces by skipping nulls. In
	 * [A, null, B], B is at 1.
	 */
	int indexOfUnit(final Actor[] units, final Actor unit)
	{
		if (units == null)
		{
			return -1;
		}
		int index = 0;
		for (int i = 0; i < units.length; i++)
		{
			if (units[i] != null)
			{
				// Compares by reference, so only the very same Actor object matches.
				if (units[i] == unit)
				{
					return index;
				}
				index++;
			}
		}
		return -1;
	}
	public void writeUnit(final RecordStore store, final Actor unit)
	{
		try
		{
			//Actorの前にitems一覧を書き込む
			writeItems(store, unit.items);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			final DataOutputStream dos = new DataOutputStream(baos);

			dos.writeInt(unit.headIndex);
			dos.writeInt(unit.tileX);
			dos.writeInt(unit.tileY);
			// name is the only field of variable length; writeUTF gives it a length prefix, so the
			// ints after it still line up when read.
			dos.writeUTF(unit.name);
			dos.writeInt(unit.maxHp);
			dos.writeInt(unit.currentHp);
			dos.writeInt(unit.baseMaxHp);
			dos.writeInt(unit.baseDefence);
			dos.writeInt(unit.defence);
			dos.writeInt(unit.baseMove);
			dos.writeInt(unit.move);
			dos.writeInt(unit.frameCounter);
			dos.writeInt(unit.experience);
			dos.writeInt(unit.fightState);
			dos.writeInt(unit.level);
			dos.writeInt(unit.nextLevelExperience);
			dos.writeInt(unit.fromX);
			dos.writeInt(unit.fromY);
			dos.writeInt(unit.startX);
			dos.writeInt(unit.startY);
			dos.writeInt(unit.baseStrength);
			dos.writeInt(unit.strength);
			dos.writeInt(unit.baseSkill);
			dos.writeInt(unit.skill);
			dos.writeInt(unit.baseSpeed);
			dos.writeInt(unit.speed);
			dos.writeInt(unit.baseMagic);
			dos.writeInt(unit.magic);
			dos.writeInt(unit.baseLuck);
			dos.writeInt(unit.luck);
			dos.writeInt(unit.side);
			dos.writeBoolean(unit.canAct);
			dos.writeInt(unit.classId);
			dos.writeInt(unit.baseAttack);
			dos.writeInt(unit.attack);
			dos.writeInt(unit.buffType);
			dos.writeInt(unit.buffTimer);
			dos.writeInt(unit.buffAmount);
			dos.writeInt(unit.ailmentType);
			dos.writeInt(unit.ailmentTimer);
			dos.writeInt(unit.ailmentParam);
			dos.writeInt(unit.debuffType);
			dos.writeInt(unit.debuffTimer);
			dos.writeInt(unit.debuffAmount);
			dos.writeInt(unit.lastDamage);
			dos.writeInt(unit.killCount);
			dos.writeInt(unit.spawnDelay);
			dos.writeInt(unit.hideTimer);
			dos.writeInt(unit.hit);
			dos.writeInt(unit.evade);
			dos.writeInt(unit.critical);
			dos.writeInt(unit.baseHit);
			dos.writeInt(unit.baseEvade);
			dos.writeInt(unit.baseCritical);
			dos.writeBoolean(unit.isBoss);

			//装備品はitems内の位置で書き込む
			if (unit.weapon != null)
			{
				// indexOf gives -1 for an item that is not in items, and that reads back as an
				// empty slot.
				dos.writeInt(unit.items.indexOf(unit.weapon));
			}
			else
			{
				dos.writeInt(-1);
			}

			if (unit.shield != null)
			{
				dos.writeInt(unit.items.indexOf(unit.shield));
			}
			else
			{
				dos.writeInt(-1);
			}
			if (unit.headgear != null)
			{
				dos.writeInt(unit.items.indexOf(unit.headgear));
			}
			else
			{
				dos.writeInt(-1);
			}
			if (unit.necklace != null)
			{
				dos.writeInt(unit.items.indexOf(unit.necklace));
			}
			else
			{
				dos.writeInt(-1);
			}
			if (unit.armour != null)
			{
				dos.writeInt(unit.items.indexOf(unit.armour));
			}
			else
			{
				dos.writeInt(-1);
			}
			if (unit.shoes != null)
			{
				dos.writeInt(unit.items.indexOf(unit.shoes));
			}
			else
			{
				dos.writeInt(-1);
			}
			if (unit.ring != null)
			{
				dos.writeInt(unit.items.indexOf(unit.ring));
			}
			else
			{
				dos.writeInt(-1);
			}

			// The target is stored as its position among the non-null entries of playerUnits,
			// whatever list this actor is in; a target not found there is written as -1.
			if (unit.target == null)
			{
				dos.writeInt(-1);
			}
			else
			{
				dos.writeInt(indexOfUnit(BattleScreen.playerUnits, unit.target));
			}
			dos.flush();
			final byte[] rawData = baos.toByteArray();
			baos.close();
			dos.close();
			store.addRecord(rawData, 0, rawData.length);
		} catch (final Exception e) {}
	}
	/**
	 * Writes four ints, 16 bytes per item record, in the layout parseItem reads; errors reach
	 * writeItems.
	 */
	public void writeItem(final RecordStore store, final SpriteFrame item) throws Exception
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		DataOutputStream dos = new DataOutputStream(baos);

		dos.writeInt(item.kind);
		dos.writeInt(item.durability);
		dos.writeInt(item.group);
		dos.writeInt(item.iconIndex);
		dos.flush();
		final byte[] rawData = baos.toByteArray();
		baos.close();
		dos.close();
		store.addRecord(rawData, 0, rawData.length);
	}
}
