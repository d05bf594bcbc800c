import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * Saves and restores the game in the record store "fire" as a flat run of records. saveGame and
 * loadGame must walk the sections in the same order, because no record says what it holds and each
 * reader finds its place only by counting ids.
 */
public class GameSaver
{
	BattleScreen game;
	GameCanvas host;
	
	public GameSaver(GameCanvas host)
	{
		// Taken at construction. loadState replaces it when a saved battle is restored.
		game = BattleScreen.instance;
		this.host = host;
	}
	
	/**
	 * Rebuilds one actor from its record. The read order must match writeLevel field for field.
	 * Any failed read returns null instead of a partial actor.
	 */
	Actor parseLevel(final byte[] levelInfo, final Vector items2)
	{
		Actor level = null;
		
		try
		{
			ByteArrayInputStream bais = null;
			
			bais = new ByteArrayInputStream(levelInfo);

			// The local names below do not match the Actor fields they feed; only position pairs
			// them. To add or remove a field, change writeLevel and this method at the same place.
			DataInputStream dis = new DataInputStream(bais);
			//byte配列のDataを読み込む。

			//DataInputStream型のdisを使います。
			
			//readInt();の度に byte→int
			final int ownerId = dis.readInt();
			final int x = dis.readInt();
			final int y = dis.readInt();
			final String name = dis.readUTF();
			final int _x = dis.readInt();
			final int _y = dis.readInt();
			final int centerX = dis.readInt();
			final int centerY = dis.readInt();
			final int w = dis.readInt();
			final int h = dis.readInt();
			final int direction = dis.readInt();
			final int type = dis.readInt();
			final int HP = dis.readInt();
			final int MHP = dis.readInt();
			final int level0 = dis.readInt();
			final int attack = dis.readInt();
			final int magic = dis.readInt();
			final int defense = dis.readInt();
			final int speed = dis.readInt();
			final int count = dis.readInt();
			final int moveCount = dis.readInt();
			final int attackCount = dis.readInt();
			final int state = dis.readInt();
			final int imageId = dis.readInt();
			final int animFrame = dis.readInt();
			final int animScript = dis.readInt();
			final int anim_ImageTopLeftX = dis.readInt();
			final int anim_ImageTopLeftY = dis.readInt();
			final int anim_ScreenX = dis.readInt();
			final int anim_DisplayWidth = dis.readInt();
			final int spriteSource = dis.readInt();
			final boolean flipped = dis.readBoolean();
			final int spriteImageId = dis.readInt();
			final int anim_ClipWidth = dis.readInt();
			final int anim_ClipHeight = dis.readInt();
			final int hpBarWidth = dis.readInt();
			final int hpBarHeight = dis.readInt();
			final int anim_SplashImageId = dis.readInt();
			final int spriteIndex = dis.readInt();
			final int animDelay = dis.readInt();
			final int modelId = dis.readInt();
			final int flipMode = dis.readInt();
			final int baseHP = dis.readInt();
			final int baseMagic = dis.readInt();
			final int baseAttack = dis.readInt();
			final int baseDefense = dis.readInt();
			final int baseSpeed = dis.readInt();
			final int equipmentCount = dis.readInt();
			final int equipmentIndex1 = dis.readInt();
			final int equipmentIndex2 = dis.readInt();
			final int equipmentIndex3 = dis.readInt();
			final int equipmentIndex4 = dis.readInt();
			final int equipmentIndex5 = dis.readInt();
			final int equipmentIndex6 = dis.readInt();
			final boolean isEnemy = dis.readBoolean();
			// These seven values are positions in items2, the marker list read just before this
			// record. -1 means no marker.
			final int header_Index = dis.readInt();
			final int effect_Index = dis.readInt();
			final int overdrive_Index = dis.readInt();
			final int northernPole_Index = dis.readInt();
			final int southernPole_Index = dis.readInt();
			final int AIIcon_Index = dis.readInt();
			final int pet_Index = dis.readInt();
			// This is the target's position in playerUnits, which linkLevels resolves later.
			final int target_Index = dis.readInt();
			
			level = new Actor(game);
			level.ownerId = ownerId;
			level.tileX = x;
			level.tileY = y;
			level.name = name;
			level.prevPosX = _x;
			level.stepDelta = _y;
			level.posX = centerX;
			level.centerY = centerY;
			level.drawY = w;
			level.layer = h;
			level.prevLayer = direction;
			level.frameCounter = type;
			level.hp = HP;
			level.delayTicks = MHP;
			level.level = level0;
			level.spriteIndex = attack;
			level.fromX = magic;
			level.fromY = defense;
			level.startX = speed;
			level.startY = count;
			level.speed = moveCount;
			level.screenX = attackCount;
			level.mass = state;
			level.baseW = imageId;
			level.baseH = animFrame;
			level.drawH = animScript;
			level.defense = anim_ImageTopLeftX;
			level.drawWidth = anim_ImageTopLeftY;
			level.range = anim_ScreenX;
			level.drawHeight = anim_DisplayWidth;
			level.frameDelay = spriteSource;
			level.visible = flipped;
			level.imageIndex = spriteImageId;
			level.hitDelay = anim_ClipWidth;
			level.animTicks = anim_ClipHeight;
			level.fxType = hpBarWidth;
			level.fxTimer = hpBarHeight;
			level.fxParam = anim_SplashImageId;
			level.deathFxType = spriteIndex;
			level.deathFxTimer = animDelay;
			level.deathFxParam = modelId;
			level.hitFxType = flipMode;
			level.hitFxTimer = baseHP;
			level.hitFxParam = baseMagic;
			level.lastDamage = baseAttack;
			level.killCount = baseDefense;
			level.spawnDelay = baseSpeed;
			level.hideTimer = equipmentCount;
			level.drawOffsetX = equipmentIndex1;
			level.drawOffsetY = equipmentIndex2;
			level.halfCellY = equipmentIndex3;
			level.offsetX = equipmentIndex4;
			level.offsetY = equipmentIndex5;
			level.halfCellX = equipmentIndex6;
			level.isBoss = isEnemy;
			level.targetIndex = target_Index;
			
			if (header_Index != -1)
			{
				level.effectFire = (SpriteFrame) items2.elementAt(header_Index);
			}
			
			if (effect_Index != -1)
			{
				level.effectIce = (SpriteFrame) items2.elementAt(effect_Index);
			}
			
			if (overdrive_Index != -1)
			{
				level.effectPoison = (SpriteFrame) items2.elementAt(overdrive_Index);
			}
			
			if (northernPole_Index != -1)
			{
				level.effectStun = (SpriteFrame) items2.elementAt(northernPole_Index);
			}
			
			if (southernPole_Index != -1)
			{
				level.effectShield = (SpriteFrame) items2.elementAt(southernPole_Index);
			}
			
			if (AIIcon_Index != -1)
			{
				level.effectBuff = (SpriteFrame) items2.elementAt(AIIcon_Index);
			}
			
			if (pet_Index != -1)
			{
				level.effectCurse = (SpriteFrame) items2.elementAt(pet_Index);
			}
			
			// Sprite size and animSpeed are not saved, so every loaded actor gets these fixed
			// values.
			level.items = items2;
			level.spriteHeight = 24;
			level.spriteWidth = 24;
			// This runs after all saved fields are set and before the sprite is loaded.
			level.recalculate();

			// Only 0 and 1 load a sprite; any other value leaves sprite unset.
			switch (level.frameDelay)
			{
				case 0:
					level.sprite = Actor.loadImage(level.imageIndex);
					break;
				case 1:
					level.sprite = Actor.loadIcon(level.imageIndex);
					break;
			}
			level.animSpeed = 3;

			bais.close();
			bais = null;
			dis.close();
			dis = null;
		} catch (final Exception e)
		{
			return null;
		}

		return level;
	}
	/**
	 * Reads the item list whose count record follows recordId and returns the id of the last
	 * record consumed. BattleScreen.items is replaced only once every entry has been read.
	 */
	int readItemList(final RecordStore store, int recordId)
	{
		try
		{
			recordId++;
			final byte[] itemInfo = store.getRecord(recordId);
			// The count is one byte read unsigned, so a list holds 0 to 255 entries; storage holds
			// at most 200.
			final int itemLengthInt = itemInfo[0] & 0xFF;
			final Vector list = new Vector();
			for (int i = 0; i < itemLengthInt; i++)
			{
				BattleScreen.addProgress(1, false);
				recordId++;
				final byte[] RecordData = store.getRecord(recordId);
				final Slot item = parseReference(RecordData);
				list.addElement(item);
			}
			BattleScreen.items = list;
		} catch (final Exception e) {}
		return recordId;
	}
	/**
	 * Reverses writeReference: id, value, then either -99 or the four SpriteFrame fields.
	 */
	Slot parseReference(final byte[] itemInfo)
	{
		//byteからSlotを復元

		Slot item = null;
		try
		{
			ByteArrayInputStream bais = null;
			
			bais = new ByteArrayInputStream(itemInfo);

			DataInputStream dis = new DataInputStream(bais);
			//byte配列のDataを読み込む。

			//DataInputStream型のdisを使います。

			SpriteFrame nextItemMarker = null;

			final int id = dis.readInt();
			final int X = dis.readInt();
			//-99はSpriteFrameなしの印
			final int spriteIndex = dis.readInt();

			if (spriteIndex != -99)
			{
				new SpriteFrame(game);

				final int _x = dis.readInt();
				final int _y = dis.readInt();
				final int _z = dis.readInt();

				nextItemMarker = new SpriteFrame(game);
				nextItemMarker.kind = spriteIndex;
				nextItemMarker.durability = _x;
				nextItemMarker.group = _y;
				nextItemMarker.iconIndex = _z;

				// The icon is chosen by the stored group, not by kind.
				nextItemMarker.icon = SpriteFrame.itemIcon(_y);
			}

			item = new Slot(id, X, nextItemMarker);

			bais.close();
			bais = null;
			dis.close();
			dis = null;
		} catch (final Exception e) {}
		return item;
	}
	/**
	 * Reverses writeMarker: kind, durability, group, iconIndex.
	 */
	SpriteFrame parseMarker(final byte[] itemInfo)
	{
		SpriteFrame item = null;
		try
		{
			ByteArrayInputStream bais = null;
			
			bais = new ByteArrayInputStream(itemInfo);

			DataInputStream dis = new DataInputStream(bais);
			//byte配列のDataを読み込む。

			//DataInputStream型のdisを使います。

			final int spriteIndex = dis.readInt();
			final int _x = dis.readInt();
			final int _y = dis.readInt();
			final int _z = dis.readInt();
			item = new SpriteFrame(game);
			item.kind = spriteIndex;
			item.durability = _x;
			item.group = _y;
			item.iconIndex = _z;
			item.icon = SpriteFrame.itemIcon(_y);

			bais.close();
			bais = null;
			dis.close();
			dis = null;
		} catch (final Exception e) {}
		return item;
	}
	/**
	 * Each targetIndex points into targets, the player list, which must be complete before linking.
	 */
	void linkLevels(final Actor[] levelList, final Actor[] targets)
	{
		if (levelList == null)
		{
			return;
		}
		for (int i = 0; i < levelList.length; i++)
		{
			if (levelList[i].targetIndex != -1)
			{
				levelList[i].target = targets[levelList[i].targetIndex];
			}
		}
	}
	/**
	 * Returns the last record id consumed as a String in slot 0 and the markers in slot 1. If
	 * reading fails, slot 0 stays null, so the caller's Integer.parseInt throws and ends the
	 * caller's try block.
	 */
	Object[] readMarkerList(final RecordStore store, int recordId)
	{
		final Object[] info = new Object[2];
		try
		{
			recordId++;
			final byte[] itemInfo = store.getRecord(recordId);
			final int itemLengthInt = itemInfo[0] & 0xFF;
			final Vector list = new Vector();
			for (int i = 0; i < itemLengthInt; i++)
			{
				recordId++;
				BattleScreen.addProgress(1, false);
				final SpriteFrame item = parseMarker(store.getRecord(recordId));
				list.addElement(item);
			}
			info[0] = "" + recordId;
			info[1] = list;
		} catch (final Exception e) {}
		return info;
	}
	/**
	 * Only codes 99 and 98 keep the list; any other code drops it.
	 */
	void storeLevels(final Actor[] levelList, final int pilot)
	{
		final Vector list = new Vector();
		for (int i = 0; i < levelList.length; i++)
		{
			list.addElement(levelList[i]);
		}
		if (pilot == 99)
		{
			BattleScreen.fallenUnits = list;
		}
		else
		if (pilot == 98)
		{
			BattleScreen.reserveUnits = list;
		}
	}
	/**
	 * Reads one actor list: a count record, then for each actor its marker list followed by its
	 * own record. pilot picks where the list goes: 0 player, 1 enemy, 99 fallenUnits, 98 reserveUnits.
	 */
	int readLevelList(final RecordStore store, int recordId, final int pilot)
	{
		int recordId1 = recordId;

		try
		{
			recordId1++;
			//数を持つRecordIdのLevelListを入手する。
			final byte[] levelListInfo = store.getRecord(recordId1);
			// The count byte, read unsigned, is the array size.
			Actor[] levelList = new Actor[levelListInfo[0] & 0xFF];

			for (int i = 0; i < levelList.length; i++)
			{
				BattleScreen.addProgress(1, false);

				//各Actorの前にそのmarker一覧がある
				Object[] markerListInfo = readMarkerList(store, recordId1);
				recordId1 = Integer.parseInt((String) markerListInfo[0]);
				Vector items2 = (Vector) markerListInfo[1];
				markerListInfo = null;

				recordId1++;
				byte[] levelInfo = store.getRecord(recordId1);

				levelList[i] = parseLevel(levelInfo, items2);

				levelInfo = null;
				items2 = null;
			}

			// Targets are linked before the list is published, so the destination never holds
			// unresolved targets. The player list is read before the enemy list.
			linkLevels(levelList, pilot == 1 ? BattleScreen.playerUnits : levelList);

			if (pilot == 0)
			{
				BattleScreen.playerUnits = levelList;
			}
			else
			if (pilot == 1)
			{
				BattleScreen.enemyUnits = levelList;
			}
			else
			if (pilot == 99)
			{
				storeLevels(levelList, 99);
			}
			else
			if (pilot == 98)
			{
				storeLevels(levelList, 98);
			}

			levelList = null;
		} catch (final Exception e) {}
		return recordId1;
	}
	/**
	 * Same return shape as readMarkerList: the last record id as a String, then the strings, one
	 * record each.
	 */
	Object[] readStringList(final RecordStore store, int recordId)
	{
		final Object[] info = new Object[2];
		try
		{
			recordId++;
			final byte[] stringListInfo = store.getRecord(recordId);
			final int len = stringListInfo[0] & 0xFF;
			int recordId1 = recordId;
			final Vector list = new Vector();
			for (int j = 0; j < len; j++)
			{
				recordId++;
				recordId1++;
				
				final byte[] strInfo = store.getRecord(recordId1);
				ByteArrayInputStream bais = null;
				
				bais = new ByteArrayInputStream(strInfo);

				DataInputStream dis = new DataInputStream(bais);
				//byte配列のDataを読み込む。

				list.addElement(dis.readUTF());
				bais.close();
				bais = null;
				dis.close();
				dis = null;
			}
			info[0] = "" + recordId;
			info[1] = list;
		} catch (final Exception e) {}
		return info;
	}
	/**
	 * Reads the sections in the order saveGame writes them: state, items, cell list, log strings,
	 * log markers, recent units, player units, enemy units.
	 */
	void loadGame()
	{
		RecordStore store = null;
		try
		{
			store = RecordStore.openRecordStore("fire", true);
			store.getNumRecords();
			BattleScreen.newGame = false;
			GameMenu.clearLists();
			BattleScreen.addProgress(1, false);
			// Record ids in the store start at 1, so reading begins by incrementing from 0.
			int recordId = loadState(store, 0);
			recordId = readItemList(store, recordId);
			recordId = readLevelList(store, recordId, 98);
			final Object[] stringListInfo = readStringList(store, recordId);
			recordId = Integer.parseInt((String) stringListInfo[0]);
			BattleScreen.completedMissions = (Vector) stringListInfo[1];
			Object[] markerListInfo = null;
			markerListInfo = readMarkerList(store, recordId);
			recordId = Integer.parseInt((String) markerListInfo[0]);
			BattleScreen.storage = (Vector) markerListInfo[1];
			markerListInfo = null;
			recordId = readLevelList(store, recordId, 99);
			recordId = readLevelList(store, recordId, 0);
			// This is the last section, so its returned id is not needed.
			readLevelList(store, recordId, 1);
			store.closeRecordStore();
			store = null;
			// A levelNumber of -1 or above means a battle was saved. Below that, loadState has
			// already switched to the menu.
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
			try { if (store != null) store.closeRecordStore(); } catch (final Exception x) {}
		}
	}
	/**
	 * Writes a count record, then every non-null actor. The reader expects exactly as many actors
	 * as this count, so it must match the non-null entries written below.
	 */
	void writeLevels(final RecordStore store, final Actor[] levelList)
	{
		try
		{
			int countEnemyUnits = 0;
			
			if (levelList != null)
			{
				countEnemyUnits = BattleScreen.countUnits(levelList);
			}
			final byte[] enemyCountInfo = new byte[1];
			enemyCountInfo[0] = (byte) countEnemyUnits;
			//byte[]にlengthを書き込む。
			store.addRecord(enemyCountInfo, 0, enemyCountInfo.length);

			if (countEnemyUnits > 0)
			{
				for (int i = 0; i < levelList.length; i++)
				{
					BattleScreen.addProgress(1, false);
					if (levelList[i] != null)
					{
						writeLevel(store, levelList[i]);
					}
				}
			}

		} catch (final Exception e) {}
	}
	/**
	 * A null list still writes a zero count record, so the reader always consumes one record for
	 * the count.
	 */
	void writeMarkers(final RecordStore store, final Vector items2)
	{
		try
		{
			if (items2 == null)
			{
				final byte[] referenceCountInfo = new byte[1];
				referenceCountInfo[0] = 0;
				store.addRecord(referenceCountInfo, 0, referenceCountInfo.length);
				return;
			}
			final int referenceCountInt = items2.size();
			final byte[] referenceCountInfo = new byte[1];
			referenceCountInfo[0] = (byte) referenceCountInt;
			store.addRecord(referenceCountInfo, 0, referenceCountInfo.length);
			for (int i = 0; i < referenceCountInt; i++)
			{
				BattleScreen.addProgress(1, false);
				writeMarker(store, (SpriteFrame) items2.elementAt(i));
			}
		} catch (final Exception e) {}
	}
	/**
	 * Same shape as writeFirstLevels, but for reserveUnits, which is read back with code 98.
	 */
	void writeLevelCache(final RecordStore store)
	{
		try
		{
			if (BattleScreen.reserveUnits == null)
			{
				final byte[] cachedUnitInfo = new byte[1];
				cachedUnitInfo[0] = 0;
				store.addRecord(cachedUnitInfo, 0, cachedUnitInfo.length);
				return;
			}
			final Actor[] cachedUnits = new Actor[BattleScreen.reserveUnits.size()];
			BattleScreen.reserveUnits.copyInto(cachedUnits);
			BattleScreen.addProgress(1, false);
			writeLevels(store, cachedUnits);
		} catch (final Exception e) {}
	}
	/**
	 * Writes fallenUnits, which is read back with code 99.
	 */
	void writeFirstLevels(final RecordStore store)
	{
		try
		{
			if (BattleScreen.fallenUnits == null)
			{
				final byte[] reserveCountInfo = new byte[1];
				reserveCountInfo[0] = 0;
				store.addRecord(reserveCountInfo, 0, reserveCountInfo.length);
				return;
			}
			final Actor[] reserveUnits = new Actor[BattleScreen.fallenUnits.size()];
			BattleScreen.fallenUnits.copyInto(reserveUnits);
			writeLevels(store, reserveUnits);
		} catch (final Exception e) {}
	}
	/**
	 * Each string gets its own record. writeUTF limits one string to 65535 encoded bytes.
	 */
	void writeStringList(final RecordStore store)
	{
		try
		{
			if (BattleScreen.completedMissions == null)
			{
				final byte[] logCountInfo = new byte[1];
				logCountInfo[0] = 0;
				store.addRecord(logCountInfo, 0, logCountInfo.length);
				return;
			}
			final int number = BattleScreen.completedMissions.size();
			byte[] stringCountInfo = new byte[1];
			stringCountInfo[0] = (byte) number;
			store.addRecord(stringCountInfo, 0, stringCountInfo.length);
			for (int i = 0; i < number; i++)
			{
				final String _str = (String) BattleScreen.completedMissions.elementAt(i);
				ByteArrayOutputStream baos = null;
				
				baos = new ByteArrayOutputStream();

				DataOutputStream dos = new DataOutputStream(baos);
				//byte配列のDataを書き込む。

				dos.writeUTF(_str);
				dos.flush();
				stringCountInfo = baos.toByteArray();
				dos.close();
				dos = null;
				baos.close();
				baos = null;
				store.addRecord(stringCountInfo, 0, stringCountInfo.length);
				stringCountInfo = null;
			}
		} catch (final Exception e) {}
	}
	void writeReferences(final RecordStore store, final Vector items2)
	{
		try
		{
			if (items2 == null)
			{
				final byte[] referenceCountInfo = new byte[1];
				referenceCountInfo[0] = 0;
				store.addRecord(referenceCountInfo, 0, referenceCountInfo.length);
				return;
			}
			final int referenceCountInt = items2.size();
			final byte[] referenceCountInfo = new byte[1];
			referenceCountInfo[0] = (byte) referenceCountInt;
			store.addRecord(referenceCountInfo, 0, referenceCountInfo.length);
			for (int i = 0; i < referenceCountInt; i++)
			{
				BattleScreen.addProgress(1, false);
				writeReference(store, (Slot) items2.elementAt(i));
			}
		} catch (final Exception e) {}
	}
	/**
	 * parseReference reads this layout back. -99 marks a missing marker, so a marker whose kind is
	 * -99 would also read back as no marker.
	 */
	void writeReference(final RecordStore store, final Slot item)
	{
		try
		{
			ByteArrayOutputStream baos = null;
			
			baos = new ByteArrayOutputStream();

			DataOutputStream dos = new DataOutputStream(baos);
			//byte配列のDataを書き込む。

			final SpriteFrame marker = item.owner;

			dos.writeInt(item.index);
			dos.writeInt(item.value);

			//markerがなければ-99を書き込む
			if (marker == null)
			{
				dos.writeInt(-99);
			}
			else
			{
				dos.writeInt(marker.kind);
				dos.writeInt(marker.durability);
				dos.writeInt(marker.group);
				dos.writeInt(marker.iconIndex);
			}

			final byte[] rawName = baos.toByteArray();
			baos.close();
			baos = null;
			dos.close();
			dos = null;
			store.addRecord(rawName, 0, rawName.length);
		} catch (final Exception e) {}
	}
	/**
	 * Reads the first record and returns its id. For a battle save it switches the host screen to
	 * BattleScreen and restores the map and camera; otherwise it switches to the menu.
	 */
	int loadState(final RecordStore store, int recordId)
	{
		try
		{
			recordId++;
			byte[] itemInfo = null;
			itemInfo = store.getRecord(recordId);
			BattleScreen.addProgress(1, false);

			ByteArrayInputStream bais = null;
			
			bais = new ByteArrayInputStream(itemInfo);

			DataInputStream dis = new DataInputStream(bais);
			//byte配列のDataを読み込む。

			BattleScreen.gold = dis.readInt();
			BattleScreen.addProgress(1, false);
			BattleScreen.levelNumber = dis.readInt();
			if (BattleScreen.levelNumber >= -1)
			{
				BattleScreen.addProgress(1, false);
				game = BattleScreen.getInstance(host);
				host.screen.release();
				host.screen = null;
				host.screen = game;
				host.lastCommand = 0;
				game.resetState();
				game.targetX = dis.readInt();
				game.targetY = dis.readInt();
				final int lastStep = dis.readInt();
				BattleScreen.addProgress(1, false);
				// Saved as a full int but kept as a byte.
				game.turn = (byte) lastStep;
				
				game.mapWidth = dis.readInt();
				game.mapHeight = dis.readInt();
				game.cellData = null;
				BattleScreen.addProgress(1, false);
				// Only layer 0 of each cell is saved, so layer 1 starts at zero after a load.
				game.cellData = new byte[game.mapWidth][game.mapHeight][2];
				game.mapIndex = BattleScreen.levelNumber;
				// Cells are read column by column, with width as the outer loop, matching
				// saveState. A 10 by 8 map takes 80 ints, which is 320 bytes.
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
				GameMenu menu = null;
				menu = GameMenu.getInstance(host);
				host.screen.release();
				host.screen = null;
				host.screen = menu;
				host.lastCommand = 2;
			}
			bais.close();
			bais = null;
			dis.close();
			dis = null;
			itemInfo = null;
		} catch (final Exception e) {}
		return recordId;
	}
	/**
	 * Must write exactly the fields loadState reads, in the same order and under the same
	 * levelNumber test.
	 */
	void saveState(final RecordStore store)
	{
		try
		{
			ByteArrayOutputStream baos = null;
			
			baos = new ByteArrayOutputStream();

			DataOutputStream dos = new DataOutputStream(baos);
			//byte配列のDataを書き込む。

			BattleScreen.addProgress(1, false);
			//Write開始
			dos.writeInt(BattleScreen.gold);
			dos.writeInt(BattleScreen.levelNumber);
			BattleScreen.addProgress(1, false);
			if (BattleScreen.levelNumber >= -1)
			{
				dos.writeInt(game.targetX);
				dos.writeInt(game.targetY);
				BattleScreen.addProgress(1, false);
				dos.writeInt(game.turn);
				dos.writeInt(game.mapWidth);
				dos.writeInt(game.mapHeight);
				BattleScreen.addProgress(1, false);
				for (int i = 0; i < game.mapWidth; i++)
				{
					for (int j = 0; j < game.mapHeight; j++)
					{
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
			baos = null;
			dos.close();
			dos = null;
		} catch (final Exception e) {}
	}
	void saveGame()
	{
		try
		{
			// Deleting first lets the new store number its records from 1, which loadGame relies
			// on. The very first save has no store to delete.
			try { RecordStore.deleteRecordStore("fire"); } catch (final Exception e) {}
			RecordStore store = null;
			store = RecordStore.openRecordStore("fire", true);
			BattleScreen.addProgress(1, false);
			store.getNumRecords();
			// This section order must match loadGame.
			saveState(store);
			writeReferences(store, BattleScreen.items);
			writeLevelCache(store);
			writeStringList(store);
			writeMarkers(store, BattleScreen.storage);
			writeFirstLevels(store);
			writeLevels(store, BattleScreen.playerUnits);
			writeLevels(store, BattleScreen.enemyUnits);
			BattleScreen.addProgress(1, true);
			store.closeRecordStore();
			store = null;
		} catch (final Exception e) {}
	}
	/**
	 * Counts only non-null entries, the same numbering writeLevels produces by skipping nulls. In
	 * [A, null, B], B is at 1.
	 */
	int indexOfLevel(final Actor[] levelList, final Actor countTarget)
	{
		if (levelList == null)
		{
			return -1;
		}
		int index = 0;
		for (int i = 0; i < levelList.length; i++)
		{
			if (levelList[i] != null)
			{
				if (levelList[i] == countTarget)
				{
					return index;
				}
				index++;
			}
		}
		return -1;
	}
	public void writeLevel(final RecordStore store, final Actor level)
	{
		try
		{
			//Actorの前にmarker一覧を書き込む
			writeMarkers(store, level.items);

			ByteArrayOutputStream baos = null;
			
			baos = new ByteArrayOutputStream();

			final DataOutputStream dos = new DataOutputStream(baos);

			dos.writeInt(level.ownerId);
			dos.writeInt(level.tileX);
			dos.writeInt(level.tileY);
			dos.writeUTF(level.name);
			dos.writeInt(level.prevPosX);
			dos.writeInt(level.stepDelta);
			dos.writeInt(level.posX);
			dos.writeInt(level.centerY);
			dos.writeInt(level.drawY);
			dos.writeInt(level.layer);
			dos.writeInt(level.prevLayer);
			dos.writeInt(level.frameCounter);
			dos.writeInt(level.hp);
			dos.writeInt(level.delayTicks);
			dos.writeInt(level.level);
			dos.writeInt(level.spriteIndex);
			dos.writeInt(level.fromX);
			dos.writeInt(level.fromY);
			dos.writeInt(level.startX);
			dos.writeInt(level.startY);
			dos.writeInt(level.speed);
			dos.writeInt(level.screenX);
			dos.writeInt(level.mass);
			dos.writeInt(level.baseW);
			dos.writeInt(level.baseH);
			dos.writeInt(level.drawH);
			dos.writeInt(level.defense);
			dos.writeInt(level.drawWidth);
			dos.writeInt(level.range);
			dos.writeInt(level.drawHeight);
			dos.writeInt(level.frameDelay);
			dos.writeBoolean(level.visible);
			dos.writeInt(level.imageIndex);
			dos.writeInt(level.hitDelay);
			dos.writeInt(level.animTicks);
			dos.writeInt(level.fxType);
			dos.writeInt(level.fxTimer);
			dos.writeInt(level.fxParam);
			dos.writeInt(level.deathFxType);
			dos.writeInt(level.deathFxTimer);
			dos.writeInt(level.deathFxParam);
			dos.writeInt(level.hitFxType);
			dos.writeInt(level.hitFxTimer);
			dos.writeInt(level.hitFxParam);
			dos.writeInt(level.lastDamage);
			dos.writeInt(level.killCount);
			dos.writeInt(level.spawnDelay);
			dos.writeInt(level.hideTimer);
			dos.writeInt(level.drawOffsetX);
			dos.writeInt(level.drawOffsetY);
			dos.writeInt(level.halfCellY);
			dos.writeInt(level.offsetX);
			dos.writeInt(level.offsetY);
			dos.writeInt(level.halfCellX);
			dos.writeBoolean(level.isBoss);

			//markerはitems内の位置で書き込む
			if (level.effectFire != null)
			{
				// indexOf gives -1 for a marker that is not in items, and that reads back as no
				// marker.
				dos.writeInt(level.items.indexOf(level.effectFire));
			}
			else
			{
				dos.writeInt(-1);
			}

			if (level.effectIce != null)
			{
				dos.writeInt(level.items.indexOf(level.effectIce));
			}
			else
			{
				dos.writeInt(-1);
			}
			if (level.effectPoison != null)
			{
				dos.writeInt(level.items.indexOf(level.effectPoison));
			}
			else
			{
				dos.writeInt(-1);
			}
			if (level.effectStun != null)
			{
				dos.writeInt(level.items.indexOf(level.effectStun));
			}
			else
			{
				dos.writeInt(-1);
			}
			if (level.effectShield != null)
			{
				dos.writeInt(level.items.indexOf(level.effectShield));
			}
			else
			{
				dos.writeInt(-1);
			}
			if (level.effectBuff != null)
			{
				dos.writeInt(level.items.indexOf(level.effectBuff));
			}
			else
			{
				dos.writeInt(-1);
			}
			if (level.effectCurse != null)
			{
				dos.writeInt(level.items.indexOf(level.effectCurse));
			}
			else
			{
				dos.writeInt(-1);
			}

			if (level.target == null)
			{
				dos.writeInt(-1);
			}
			else
			{
				// The position is always taken in playerUnits, whichever list this actor is
				// written with.
				dos.writeInt(indexOfLevel(BattleScreen.playerUnits, level.target));
			}
			dos.flush();
			final byte[] rawName = baos.toByteArray();
			baos.close();
			dos.close();
			store.addRecord(rawName, 0, rawName.length);
		} catch (final Exception e) {}
	}
	/**
	 * Failures go to the caller instead of being caught here.
	 */
	public void writeMarker(final RecordStore store, final SpriteFrame f) throws Exception
	{
		ByteArrayOutputStream baos = null;
		
		baos = new ByteArrayOutputStream();

		DataOutputStream dos = new DataOutputStream(baos);

		dos.writeInt(f.kind);
		dos.writeInt(f.durability);
		dos.writeInt(f.group);
		dos.writeInt(f.iconIndex);
		dos.flush();
		final byte[] rawName = baos.toByteArray();
		baos.close();
		baos = null;
		dos.close();
		dos = null;
		store.addRecord(rawName, 0, rawName.length);
	}
}
